/*
 * Receives WeChat SDK callbacks and turns a granted login authorization into the user's profile.
 * onCreate and onNewIntent both hand their intent to the SDK, which calls back onReq or onResp.
 * Anything other than a successful SendAuth response just closes the screen. login makes two HTTP
 * calls in order, access token first and user info second, then posts the result on EventBus and
 * finishes whether it worked or not.
 */
package io.github.melbenia.business.wxapi

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.github.melbenia.business.databinding.ActivityWxentryBinding
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

// The same placeholder as LoginActivity's WECHAT_APP_ID.
private const val APP_ID = "YOUR_WECHAT_APP_ID"
private const val APP_SECRET = "YOUR_WECHAT_APP_SECRET"

/**
 * Called back by the WeChat SDK. A granted SendAuth code is exchanged at WeChat's OAuth for the
 * user's info, which LoginActivity receives as WXPayEvent(201, json).
 */
class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    private lateinit var binding: ActivityWxentryBinding
    private lateinit var api: IWXAPI
    /**
     * Paths are appended straight after this base, so an override must end with '/', like the
     * default.
     */
    private val wechatUrl = System.getProperty("business.wechat.url") ?: "https://api.weixin.qq.com/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWxentryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        api = WXAPIFactory.createWXAPI(this, APP_ID, true)
        // An intent the SDK does not accept calls neither onReq nor onResp.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the latest delivery before the SDK handles it.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        // Requests coming from WeChat are not handled here; the screen simply closes.
        finish()
    }

    override fun onResp(resp: BaseResp) {
        // Cancelled or denied logins, and responses of any other type, take the else branch.
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            login(resp.code)
        } else {
            finish()
        }
    }

    private fun login(code: String) {
        lifecycleScope.launch {
            try {
                // OkHttp's execute blocks, so both calls run on the IO dispatcher. The second
                // needs access_token and openid from the first.
                val userInfo = withContext(Dispatchers.IO) {
                    val token = getJson("${wechatUrl}sns/oauth2/access_token?appid=$APP_ID&secret=$APP_SECRET&code=$code&grant_type=authorization_code")
                    getJson("${wechatUrl}sns/userinfo?access_token=${token.getString("access_token")}&openid=${token.getString("openid")}")
                }
                // This runs back on the main thread after withContext returns; 201 marks the
                // user-info result.
                EventBus.getDefault().post(WXPayEvent(201, userInfo.toString()))
            } catch (e: Exception) {
                // Any failure lands here and shows the same toast: network, a WeChat errcode, a
                // missing token field or bad JSON.
                e.printStackTrace()
                Toast.makeText(this@WXEntryActivity, "登录失败", Toast.LENGTH_SHORT).show()
            }
            // Runs on both paths, after the event or after the toast.
            finish()
        }
    }

    /** WeChat answers errors with a non-zero errcode and its errmsg. */
    private fun getJson(url: String): JSONObject {
        // use closes the response. A reply without a body throws from !!, and login's handler
        // catches it.
        val body = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
        val json = JSONObject(body)
        // optInt gives 0 when errcode is absent, so a normal reply without the field passes.
        if (json.optInt("errcode") != 0) throw IOException(json.optString("errmsg"))
        return json
    }
}
