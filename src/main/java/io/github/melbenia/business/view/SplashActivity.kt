/*
 * Decides where the app goes at launch from a refresh token kept in the default MMKV store. With
 * no token it opens HomeActivity; with one it posts the token as JSON to Api.refreshToken in a
 * lifecycle-bound coroutine. Code 200 saves the new token pair, 401 wipes the store except three
 * keys and restarts HomeActivity in a new task, and anything else goes to LoginActivity. The check
 * reruns on every onResume.
 */
package io.github.melbenia.business.view

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import io.github.melbenia.business.databinding.ActivitySplashBinding
import io.github.melbenia.business.network.Api
import io.github.melbenia.business.network.model.TokenReq
import io.github.melbenia.business.utils.ActivityManager
import java.io.IOException
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initData() {
        checkHasLogin()
    }

    fun checkHasLogin() {
        // A null result, from a missing store or a missing key, and an empty string both take the
        // else branch.
        val refreshToken = MMKV.defaultMMKV()?.decodeString("refreshToken")
        if (!refreshToken.isNullOrEmpty()){
            refreshToken(refreshToken)
        } else {
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        }
    }

    private fun refreshToken(refreshToken: String) {
        lifecycleScope.launch {
            try {
                // Serializing inside the try means Gson or body-building failures also reach the
                // LoginActivity fallback.
                val reqJson = Gson().toJson(TokenReq(refreshToken))
                val body = reqJson.toRequestBody("application/json;charset=utf-8".toMediaType())
                val resp = Api.refreshToken(body)
                when (resp.code) {
                    200 -> {
                        val mmkv = MMKV.defaultMMKV()
                        mmkv?.encode("token", resp.token?.token)
                        mmkv?.encode("refreshToken", resp.token?.refreshToken)
                        // finish() removes the splash, so pressing Back from HomeActivity does not
                        // come back here.
                        startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
                        finish()
                    }
                    401 -> {
                        // Keep the guide flag and remembered credentials across the reset
                        val mmkv = MMKV.defaultMMKV()
                        // These reads must come before clearAll, which erases every key.
                        val guide = mmkv?.decodeString("guide", "")
                        val rememberAccount = mmkv?.decodeString("rememberAccount")
                        val rememberPassword = mmkv?.decodeString("rememberPassword")
                        mmkv?.clearAll()
                        mmkv?.encode("guide", guide)
                        mmkv?.encode("rememberAccount", rememberAccount)
                        mmkv?.encode("rememberPassword", rememberPassword)
                        ActivityManager.reset()
                        startActivity(Intent(this@SplashActivity, HomeActivity::class.java).apply {
                            // CLEAR_TASK with NEW_TASK drops every activity in the current task,
                            // this one included, so no finish() call follows.
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        })
                    }
                    else -> throw IOException(resp.msg)
                }
            } catch (t: Throwable) {
                // Codes other than 200 or 401 arrive here as an IOException carrying resp.msg,
                // together with network and parsing errors, and all of them open LoginActivity.
                t.printStackTrace()
                startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                finish()
            }
        }
    }

}
