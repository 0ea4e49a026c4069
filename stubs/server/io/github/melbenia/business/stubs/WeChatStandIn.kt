// Stands in for WeChat's OAuth API (api.weixin.qq.com): exchanges a code it issued for an access
// token and openid, and answers the user-info call. The codes come from authorize(), which plays
// the WeChat app handing a code to the SDK.
package io.github.melbenia.business.stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

class WeChatStandIn : Dispatcher() {
    private val users = HashMap<String, JsonObject>()
    private val codes = HashMap<String, String>()
    private val accessTokens = HashMap<String, String>()

    /** Makes (or renames) the WeChat user [openid] and returns a one-time code for it. */
    @Synchronized fun authorize(openid: String, nickname: String): String {
        users.getOrPut(openid) {
            JsonObject().apply {
                addProperty("openid", openid)
                addProperty("sex", 0)
                addProperty("province", "")
                addProperty("city", "")
                addProperty("country", "CN")
                addProperty("headimgurl", "")
                add("privilege", JsonArray())
                addProperty("unionid", "union-$openid")
            }
        }.addProperty("nickname", nickname)
        return UUID.randomUUID().toString().also { codes[it] = openid }
    }

    @Synchronized override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val reply = when (url.encodedPath) {
            "/sns/oauth2/access_token" -> {
                // WeChat also requires appid and secret on this call; this stub checks only
                // grant_type and code.
                val openid = url.queryParameter("code")?.takeIf { url.queryParameter("grant_type") == "authorization_code" }
                    ?.let { codes.remove(it) }
                if (openid == null) error(40029, "invalid code") else JsonObject().apply {
                    val token = UUID.randomUUID().toString()
                    accessTokens[token] = openid
                    addProperty("access_token", token)
                    // WeChat's access token lapses after this many seconds; here it never expires.
                    addProperty("expires_in", 7200)
                    addProperty("refresh_token", UUID.randomUUID().toString())
                    addProperty("openid", openid)
                    addProperty("scope", "snsapi_userinfo")
                    addProperty("unionid", users.getValue(openid)["unionid"].asString)
                }
            }
            "/sns/userinfo" -> {
                val openid = url.queryParameter("access_token")?.let { accessTokens[it] }
                if (openid == null || openid != url.queryParameter("openid")) error(40001, "invalid credential, access_token is invalid or not latest")
                else users.getValue(openid)
            }
            else -> return MockResponse().setResponseCode(404)
        }
        return MockResponse().setHeader("Content-Type", "application/json;charset=utf-8").setBody(reply.toString())
    }

    private fun error(code: Int, msg: String) = JsonObject().apply {
        addProperty("errcode", code)
        addProperty("errmsg", msg)
    }
}
