/*
 * Screen that links a username and password to the openid it was launched with. The bind button
 * checks both fields and shows inline errors, then serializes a WeixinBindReq to JSON and posts it
 * through Api.weixinBind behind a loading dialog. The response picks the next screen: a user with
 * no deptId goes to UserInfoActivity carrying the credentials, and any other user has its tokens
 * stored in MMKV before HomeActivity replaces the task. Any failure, including a non-200 code,
 * dismisses the dialog and shows a Toast.
 */
package io.github.melbenia.business.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.mmkv.MMKV
import io.github.melbenia.business.R
import io.github.melbenia.business.databinding.ActivityBindAccountBinding
import io.github.melbenia.business.ext.addShowOrHidePassword
import io.github.melbenia.business.network.Api
import io.github.melbenia.business.network.model.WeixinBindReq
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class BindAccountActivity : AppCompatActivity() {
    private lateinit var binding: ActivityBindAccountBinding
    /**
     * Built in initView before the click listener exists, so it is ready before weixinBind can use
     * it.
     */
    lateinit var tipDialog: QMUITipDialog
    private lateinit var openid: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBindAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initData()
        initView()
    }

    private fun initData() {
        // Throws in onCreate if the launching intent has no "openid" extra, so callers must always
        // supply it.
        openid = intent.getStringExtra("openid")!!
    }

    private fun initView() {
        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).create()
        binding.etPassword.addShowOrHidePassword()
        initStatusBar()
        initTopBar()
        binding.btnBind.setOnClickListener {
            val username = binding.etAccount.text.toString() // 用户名
            val password = binding.etPassword.text.toString() // 密码
            // The username is checked first; while it is empty the password error keeps whatever
            // visibility it had from the last click.
            if (username.isEmpty()) {
                binding.errorUsername.visibility = View.VISIBLE
                return@setOnClickListener
            } else binding.errorUsername.visibility = View.GONE

            // Allows 6 to 20 characters inclusive: a 5-character password shows the error and a
            // 6-character one passes.
            if (password.isEmpty() || password.length < 6 || password.length > 20) {
                binding.errorPassword.visibility = View.VISIBLE
                return@setOnClickListener
            } else binding.errorPassword.visibility = View.GONE

            weixinBind(WeixinBindReq(username, password, openid))
        }
    }


    private fun initStatusBar() {
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.parseColor("#2C4E9A")
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
    }

    private fun initTopBar() {
        binding.topbar.setTitle("立即绑定")
        binding.topbar.addLeftImageButton(
            R.drawable.ic_back_white,
            R.id.topbar_back
        ).setOnClickListener { finish() }
    }

    private fun weixinBind(req: WeixinBindReq) {
        // Launched in the activity's lifecycle scope, so the request is cancelled when the
        // activity is destroyed.
        lifecycleScope.launchWhenCreated {
            try {
                val body = Gson().toJson(req).toRequestBody("application/json;charset=utf-8".toMediaType())
                tipDialog.show()
                val resp = Api.weixinBind(body)
                tipDialog.dismiss()
                // Turning a non-200 code into an IOException sends it to the catch block, which
                // dismisses the dialog and shows the server's msg in a Toast.
                if (resp.code != 200) throw IOException(resp.msg)
                // A null user throws here and ends in the same Toast path. A null deptId sends the
                // user to fill in profile details rather than logging in.
                if (resp.user!!.deptId == null) {
                    val i = Intent(
                        this@BindAccountActivity,
                        UserInfoActivity::class.java
                    )
                    i.putExtra("username", req.userName)
                    i.putExtra("password", req.password)
                    i.putExtra("userid", resp.user.userId)
                    i.putExtra("phone", resp.user.phonenumber)
                    startActivity(i)
                } else {
                    // defaultMMKV() may return null, and then neither token is saved but
                    // HomeActivity is still started.
                    val kv = MMKV.defaultMMKV()
                    kv?.encode("token", resp.token?.token)
                    kv?.encode("refreshToken", resp.token?.refreshToken)
                    val i = Intent(this@BindAccountActivity, HomeActivity::class.java)
                    // Clearing the task removes this screen and its predecessors from the back
                    // stack, so Back from HomeActivity does not return here.
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(i)
                }
            } catch (e: Throwable) {
                // Also reached when an error happens before show(), such as a JSON failure.
                tipDialog.dismiss()
                Toast.makeText(this@BindAccountActivity, e.localizedMessage, Toast.LENGTH_SHORT)
                    .show()
                e.printStackTrace()
            }
        }
    }
}
