// Stands in for the app's API server (BaseUrl, app-server.example): every ApiService endpoint under
// /api/, plus the update package at /app.apk. Users, SMS codes and refresh tokens live in memory,
// seeded from stand-in-api.json; an SMS is a line on stdout.
package io.github.melbenia.business.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.UUID
import kotlin.random.Random
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

class ApiStandIn : Dispatcher() {
    private val gson = Gson()
    private val seed = gson.fromJson(javaClass.getResourceAsStream("/stand-in-api.json")!!.reader(), JsonObject::class.java)
    private val users = seed.getAsJsonArray("users").map { it.asJsonObject }.toMutableList()
    private val codes = HashMap<String?, String>()
    private val refreshTokens = HashMap<String?, JsonObject>()

    init {
        seed.getAsJsonObject("refreshTokens").entrySet().forEach { (t, n) -> refreshTokens[t] = find(n.asString)!! }
    }

    /** The last SMS code sent to [phone] and not yet used. */
    @Synchronized fun lastCode(phone: String): String? = codes[phone]

    /** A copy of the user named [userName] (password included). */
    @Synchronized fun user(userName: String): JsonObject? = find(userName)?.deepCopy()

    /** Copies of all users. */
    @Synchronized fun users(): List<JsonObject> = users.map { it.deepCopy() }

    /** A fresh refresh token for [userName], as a login would issue. */
    @Synchronized fun refreshTokenFor(userName: String): String = tokens(find(userName)!!)["refreshToken"].asString

    /** The version record's appversion (seeded); a test raises it to offer an update. */
    @Volatile var appVersion: String = seed.getAsJsonObject("version")["appversion"].asString

    @Synchronized override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        if (url.encodedPath == "/app.apk") return MockResponse().setBody("stand-in apk")
        if (!url.encodedPath.startsWith("/api/")) return MockResponse().setResponseCode(404)
        val body = request.body.readUtf8().let { gson.fromJson(it, JsonObject::class.java) ?: JsonObject() }
        val reply = when (url.encodedPath.removePrefix("/api/")) {
            "sendLoginCaptcha" -> {
                val phone = url.queryParameter("phoneNumber")
                codes[phone] = Random.nextInt(100000, 1000000).toString()
                println("SMS to $phone: ${codes[phone]}")
                ok()
            }
            "loginMobile" -> {
                val u = users.find { it.str("userName") == body.str("username") && it.str("password") == body.str("password") }
                if (u == null) fail("用户不存在/密码错误") else ok("token" to tokens(u), "user" to view(u))
            }
            "loginMobileByCode" -> {
                val phone = body.str("phoneNumber")
                if (!takeCode(phone, body.str("code"))) fail("验证码错误")
                else (users.find { it.str("phonenumber") == phone } ?: newUser("phonenumber" to phone))
                    .let { ok("user" to view(it), "data" to tokens(it)) }
            }
            "refreshMobileToken" -> {
                val u = refreshTokens.remove(body.str("refreshToken"))
                if (u == null) fail("登录状态已过期", 401) else ok("token" to tokens(u))
            }
            "loginByOpenId" -> {
                val u = bound(body.str("openId")).firstOrNull()
                if (u == null) fail("该微信未绑定账号") else ok("user" to view(u), "token" to tokens(u))
            }
            "system/user/list" -> {
                val rows = bound(url.queryParameter("openId"))
                ok("total" to JsonPrimitive(rows.size), "rows" to JsonArray().apply { rows.forEach { add(view(it)) } })
            }
            "system/dept/treeselect" -> ok("data" to seed["departments"])
            "system/user/getpostids" -> ok("posts" to seed["posts"])
            "system/version/getNewVersion" -> {
                val v = seed.getAsJsonObject("version").deepCopy()
                v.addProperty("appurl", "http://127.0.0.1:${url.port}/app.apk")
                v.addProperty("appversion", appVersion)
                ok("message" to JsonPrimitive("操作成功"), "data" to JsonArray().apply { add(v) })
            }
            "system/user/register" -> {
                val name = body.str("userName")
                val phone = body.str("phonenumber")
                when {
                    find(name) != null -> fail("保存用户'$name'失败，注册账号已存在")
                    !takeCode(phone, body.str("code")) -> fail("验证码错误")
                    else -> ok("user" to view(newUser("userName" to name, "phonenumber" to phone, "password" to body.str("password"))))
                }
            }
            "system/user/forgetpassword" -> {
                val u = find(body.str("userName"))?.takeIf { it.str("phonenumber") == body.str("phonenumber") }
                when {
                    u == null -> fail("用户名与手机号不匹配")
                    !takeCode(body.str("phonenumber"), body.str("code")) -> fail("验证码错误")
                    else -> { u.addProperty("password", body.str("password")); ok() }
                }
            }
            "system/user/createWXUser" -> {
                val openId = body.str("openId")
                if (bound(openId).isNotEmpty()) fail("该微信已绑定账号")
                else ok("data" to view(newUser("openId" to openId, "nickName" to body.str("nickName"))))
            }
            "system/user/weixinBind" -> {
                val u = find(body.str("userName"))?.takeIf { it.str("password") == body.str("password") }
                if (u == null) fail("用户不存在/密码错误")
                else { u.addProperty("openId", body.str("openId")); ok("token" to tokens(u), "user" to view(u)) }
            }
            "system/user/profile" -> {
                val u = users.find { it["userId"].asInt == body["userId"]?.asInt }
                val name = body.str("userName")
                when {
                    u == null -> fail("用户不存在")
                    !name.isNullOrEmpty() && find(name).let { it != null && it !== u } -> fail("用户名'$name'已存在")
                    else -> {
                        for (k in listOf("nickName", "phonenumber", "email", "sex", "openId", "userName", "password"))
                            body.str(k)?.takeIf { it.isNotEmpty() }?.let { u.addProperty(k, it) }
                        u.add("deptId", body["deptId"])
                        u.add("postIds", body["postIdList"])
                        ok()
                    }
                }
            }
            else -> return MockResponse().setResponseCode(404)
        }
        return MockResponse().setHeader("Content-Type", "application/json;charset=utf-8").setBody(reply.toString())
    }

    private fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun find(userName: String?) = users.find { it.str("userName") == userName }

    private fun bound(openId: String?) = users.filter { openId != null && it.str("openId") == openId }

    /** The user as replies show it: without the password. */
    private fun view(u: JsonObject) = u.deepCopy().apply { remove("password") }

    private fun takeCode(phone: String?, code: String?): Boolean =
        (code != null && codes[phone] == code).also { if (it) codes.remove(phone) }

    private fun tokens(u: JsonObject) = JsonObject().apply {
        val refresh = UUID.randomUUID().toString()
        refreshTokens[refresh] = u
        addProperty("token", UUID.randomUUID().toString())
        addProperty("refreshToken", refresh)
    }

    /** A new user without a department; userName defaults to "user<id>". */
    private fun newUser(vararg fields: Pair<String, String?>) = JsonObject().apply {
        val id = users.maxOf { it["userId"].asInt } + 1
        addProperty("userId", id)
        addProperty("userName", "user$id")
        addProperty("phonenumber", "")
        for ((k, v) in fields) if (v != null) addProperty(k, v)
        users += this
    }

    private fun ok(vararg fields: Pair<String, JsonElement>) = reply(200, "操作成功", *fields)

    private fun fail(msg: String, code: Int = 500) = reply(code, msg)

    private fun reply(code: Int, msg: String, vararg fields: Pair<String, JsonElement>) = JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
        for ((k, v) in fields) add(k, v)
    }
}
