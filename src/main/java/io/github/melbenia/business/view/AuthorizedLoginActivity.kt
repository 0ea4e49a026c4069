/*
 * Takes an openid and a name from the launching intent and offers two paths. One button posts both
 * values to the backend to create a user, with a loading dialog shown during the call. On success
 * it opens UserInfoActivity with the openid and the returned user id. The other button opens
 * BindAccountActivity with just the openid. Any failure ends in a toast with the error text.
 */
package io.github.melbenia.business.view

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.github.melbenia.business.R
import io.github.melbenia.business.databinding.ActivityAuthorizedLoginBinding
import io.github.melbenia.business.network.Api
import io.github.melbenia.business.network.model.CreateWxUserReq
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

class AuthorizedLoginActivity : AppCompatActivity() {
    private lateinit var binding : ActivityAuthorizedLoginBinding
    private lateinit var openid : String
    private lateinit var name: String
    internal lateinit var tipDialog: QMUITipDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAuthorizedLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        initData()
    }

    private fun initData() {
        // Missing extras become empty strings, so the lateinit fields are set before any button
        // can read them.
        openid = intent.getStringExtra("openid") ?: ""
        name = intent.getStringExtra("name") ?: ""
    }

    private fun initView() {
        // 构造加载对话框
        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()
        initTopBar()
        // The listeners read openid and name when tapped, so it does not matter that initData runs
        // after initView.
        binding.btnAddInfo.setOnClickListener {
            createWXUser(openid, name)
        }
        binding.btnBind.setOnClickListener {
            val intent = Intent(this, BindAccountActivity::class.java)
            intent.putExtra("openid", openid)
            startActivity(intent)
        }
    }

    private fun initTopBar() {
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        binding.topbar.setTitle("授权登录")
        binding.topbar.addLeftImageButton(R.drawable.ic_back, R.id.topbar_back).setOnClickListener { finish() }
    }

    /**
     * 协程获取数据
     */
    private fun createWXUser(openid: String, name: String) {
        lifecycleScope.launch {
            try {
                val req = CreateWxUserReq(openid, name)
                val reqJson = Gson().toJson(req)
                val body = reqJson.toRequestBody("application/json;charset=utf-8".toMediaType())
                tipDialog.show()
                val result = Api.createWXUser(body)
                // The dialog is dismissed as soon as the call returns and before the code is
                // checked, so the loading dialog closes for both success and server errors.
                tipDialog.dismiss()
                // 接口未请求成功
                if (result.code != 200) throw IOException(result.msg)
                val intent = Intent(this@AuthorizedLoginActivity, UserInfoActivity::class.java)
                intent.putExtra("openid", openid)
                intent.putExtra("userid", result.data!!.userId)
                startActivity(intent)
            } catch (thr: Throwable) {
                thr.printStackTrace()
                Toast.makeText(this@AuthorizedLoginActivity, thr.localizedMessage ?: "网络异常", Toast.LENGTH_SHORT).show()
                tipDialog.dismiss()
            }
        }
    }
}
