/*
 * Runs the login screen, which offers account and password login with a local image captcha, phone
 * login with an SMS code, and WeChat authorization. Each click handler checks its inputs in a
 * fixed order and hands only complete input to LoginViewModel. initObserve turns the view model's
 * LiveData into a loading dialog, toasts and navigation. Startup first shows a consent dialog when
 * the stored version code differs from the app's. The EventBus registration made in onCreate and
 * dropped in onDestroy lets onEvent receive the WeChat authorization result on the main thread.
 */
package io.github.melbenia.business.view

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mmkv.MMKV
import io.github.melbenia.business.R
import io.github.melbenia.business.databinding.ActivityLoginBinding
import io.github.melbenia.business.ext.addShowOrHidePassword
import io.github.melbenia.business.ext.isPhoneNumber
import io.github.melbenia.business.utils.AppUtils
import io.github.melbenia.business.utils.CaptchaUtils
import io.github.melbenia.business.viewmodel.LoginViewModel
import io.github.melbenia.business.wxapi.WXPayEvent
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

// Debug and release builds use the same web base address.
private const val WEB_BASE_URL = "https://portal.example:9091/mobile-app/"

class LoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLoginBinding
    private lateinit var tipDialog: QMUITipDialog
    /**
     * Scoped to this activity through viewModels(), so the same instance outlives configuration
     * changes and keeps its LiveData values.
     */
    private val viewModel: LoginViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registration must come before any WeChat request can complete, otherwise onEvent would
        // miss the WXPayEvent; onDestroy undoes it.
        EventBus.getDefault().register(this)
        // The consent dialog goes through the fragment manager and does not block, so initView and
        // initObserve still run while it is on screen.
        showYSZC()
        initView()
        // Must follow initView, because the isLoading observer uses the lateinit tipDialog that
        // initView creates.
        initObserve()
    }

    private fun initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            QMUIStatusBarHelper.translucent(
                window, resources.getColor(R.color.background_blue, null)
            )
        }
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        MMKV.defaultMMKV()
        // A fresh captcha bitmap comes from the view model here, on a tap of the image, and after
        // an empty or wrong captcha entry, so a failed attempt never reuses the same image.
        binding.ivCaptcha.setImageBitmap(viewModel.refreshCaptcha())
        binding.etPassword.addShowOrHidePassword()
        // Built once and reused by the isLoading observer, which shows and dismisses this single
        // instance.
        tipDialog = QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()
        binding.btnAccountLogin.setOnClickListener {
            val isYSZC = binding.cbYSZC.isChecked
            val account = binding.etAccount.text.toString()
            val psw = binding.etPassword.text.toString()
            val isRemember = binding.cbRemember.isChecked
            val captcha = binding.etCaptcha.text.toString()
            // The checks run top to bottom and stop at the first failure. For example, an empty
            // account together with an unchecked consent box shows only the account toast. The
            // captcha is checked before consent, so a wrong captcha gives a new image even when
            // consent is missing.
            if (account.isEmpty()) {
                Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show()
            } else if (psw.isEmpty()) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show()
            } else if (captcha.isEmpty()) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
                binding.ivCaptcha.setImageBitmap(viewModel.refreshCaptcha())
            } else if (!CaptchaUtils.verifyCode(captcha)) {
                Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show()
                binding.ivCaptcha.setImageBitmap(viewModel.refreshCaptcha())
            } else if (!isYSZC) {
                Toast.makeText(this, "请阅读用户协议与隐私政策", Toast.LENGTH_SHORT).show()
            } else {
                viewModel.login(account,psw,isRemember)
            }
        }
        binding.tvYSZC1.setOnClickListener {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("url", WEB_BASE_URL + "user/agreement")
            startActivity(intent)
        }
        binding.tvYSZC3.setOnClickListener {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("url", WEB_BASE_URL + "user/privacy")
            startActivity(intent)
        }
        binding.tvYSZC0.setOnClickListener { binding.cbYSZC.isChecked = !binding.cbYSZC.isChecked }
        binding.tvAccountLogin.setOnClickListener {
            binding.tvAccountLogin.setTextColor(Color.parseColor("#000000"))
            binding.tvPhoneLogin.setTextColor(Color.parseColor("#999999"))
            // textSize is in pixels, and dividing by scaledDensity gives sp. For example, 54px at
            // scaledDensity 3 gives 18, so the tab is still small and gets enlarged. At 24 the tab
            // is already selected and the animation is skipped. toInt truncates, so 18.9 also
            // counts as 18.
            if ((binding.tvAccountLogin.textSize / resources.displayMetrics.scaledDensity).toInt() == 18) {
                val anim1 =
                    ObjectAnimator.ofFloat(binding.tvAccountLogin, "TextSize", 18F, 24F).apply {
                        duration = 100
                    }

                val anim2 = ObjectAnimator.ofFloat(binding.tvPhoneLogin, "TextSize", 24F, 18F)
                anim1.start()
                anim2.start()
            }
            // INVISIBLE rather than GONE keeps each view's layout space, so the two login forms
            // can share the same area without the layout shifting.
            binding.etPhone.visibility = View.INVISIBLE
            binding.etCheck.visibility = View.INVISIBLE
            binding.tvCheck.visibility = View.INVISIBLE
            binding.btnPhoneLogin.visibility = View.INVISIBLE
            binding.etAccount.visibility = View.VISIBLE
            binding.etPassword.visibility = View.VISIBLE
            binding.btnAccountLogin.visibility = View.VISIBLE
            binding.captchaLayout.visibility = View.VISIBLE
            binding.layoutRemember.visibility = View.VISIBLE
        }
        binding.tvPhoneLogin.setOnClickListener {
            binding.tvAccountLogin.setTextColor(Color.parseColor("#999999"))
            binding.tvPhoneLogin.setTextColor(Color.parseColor("#000000"))
            // Mirror of the account tab check, using the phone tab's current size to decide
            // whether to animate.
            if ((binding.tvPhoneLogin.textSize / resources.displayMetrics.scaledDensity).toInt() == 18) {
                val anim1 = ObjectAnimator.ofFloat(binding.tvAccountLogin, "TextSize", 24F, 18F)
                    .apply { duration = 100 }
                val anim2 = ObjectAnimator.ofFloat(binding.tvPhoneLogin, "TextSize", 18F, 24F)
                anim1.start()
                anim2.start()
            }
            binding.etPhone.visibility = View.VISIBLE
            binding.etCheck.visibility = View.VISIBLE
            binding.tvCheck.visibility = View.VISIBLE
            binding.btnPhoneLogin.visibility = View.VISIBLE

            binding.etAccount.visibility = View.INVISIBLE
            binding.etPassword.visibility = View.INVISIBLE
            binding.btnAccountLogin.visibility = View.INVISIBLE
            binding.captchaLayout.visibility = View.INVISIBLE
            // The remember-me row belongs to account login; switching back shows it again.
            binding.layoutRemember.visibility = View.INVISIBLE
        }
        binding.tvRegister.setOnClickListener {
            val intent = Intent(this, RegisterActivity::class.java)
            startActivity(intent)
        }
        binding.tvForgetPass.setOnClickListener {
            val intent = Intent(this, ForgetActivity::class.java)
            startActivity(intent)
        }
        binding.ivWechat.setOnClickListener {
            if (!binding.cbYSZC.isChecked) {
                Toast.makeText(this, "请阅读用户协议与隐私政策", Toast.LENGTH_SHORT).show()
            } else {
                // The API object is created and registered again on every tap. It needs the
                // consent box checked and WeChat installed before a request is sent.
                val api = WXAPIFactory.createWXAPI(
                    this, WECHAT_APP_ID, true
                )
                api.registerApp(WECHAT_APP_ID)
                if (!api.isWXAppInstalled) {
                    Toast.makeText(
                        this, "您没有安装微信，无法使用微信登录", Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    // Appending the current time in milliseconds gives each authorization request
                    // a different state value.
                    req.state = "business_wechat_login" + Date().time
                    api.sendReq(req)
                }
            }

        }
        // Sends a login SMS only for a non-empty number that passes isPhoneNumber. The button's
        // color, clickability and label are then driven by the checkText observer.
        binding.tvCheck.setOnClickListener {
            val phone = binding.etPhone.text.toString()
            if (phone.isEmpty()) {
                Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show()
            } else if (!phone.isPhoneNumber()) {
                Toast.makeText(this, "请输入正确手机号码", Toast.LENGTH_SHORT).show()
            } else {
                viewModel.sendLoginCaptcha(phone)
            }
        }
        binding.btnPhoneLogin.setOnClickListener {
            val phone = binding.etPhone.text.toString()
            val check = binding.etCheck.text.toString()
            val isYSZC = binding.cbYSZC.isChecked
            // Same order as the account form: phone presence, phone format, code presence, then
            // consent.
            if (phone.isEmpty()) {
                Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show()
            } else if (!phone.isPhoneNumber()) {
                Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show()
            } else if (check.isEmpty()) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
            } else if (!isYSZC) {
                Toast.makeText(this, "请阅读用户协议与隐私政策", Toast.LENGTH_SHORT).show()
            } else {
                viewModel.loginByCode(phone, check)
            }
        }
        binding.tvRemember.setOnClickListener {
            binding.cbRemember.isChecked = !binding.cbRemember.isChecked
        }
        binding.ivCaptcha.setOnClickListener {
            binding.ivCaptcha.setImageBitmap(viewModel.refreshCaptcha())
        }
    }

    private fun initObserve() {
        viewModel.isLoading.observe(this) {
            if (it) {
                // The isShowing check keeps repeated true values from calling show on a dialog
                // that is already visible.
                if (!tipDialog.isShowing) {
                    tipDialog.show()
                }
            } else {
                tipDialog.dismiss()
            }
        }
        viewModel.toastStr.observe(this) {
            // An empty string shows nothing, so the view model can post empty text without
            // producing a blank toast.
            if (it.isNotEmpty()) {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.isLogin.observe(this) {
            if (it) {
                val intent = Intent(this, HomeActivity::class.java)
                startActivity(intent)
                // finish removes the login screen, so pressing Back from HomeActivity does not
                // return here.
                finish()
            }
        }
        viewModel.isWxBind.observe(this){
            // first gates navigation, second is sent as openid and third as name to
            // AuthorizedLoginActivity. This activity stays open behind it.
            if (it.first){
                val intent = Intent(this, AuthorizedLoginActivity::class.java)
                intent.putExtra("openid", it.second)
                intent.putExtra("name", it.third)
                startActivity(intent)
            }
        }
        viewModel.checkText.observe(this) {
            // first sets both the color and the clickability of the send-code text, and second
            // replaces its label on every update.
            val enable = it.first
            val text = it.second
            if (enable) binding.tvCheck.setTextColor(Color.parseColor("#2C4E9A"))
            else binding.tvCheck.setTextColor(Color.parseColor("#999999"))
            binding.tvCheck.isClickable = enable
            binding.tvCheck.text = text
        }
        viewModel.userinfo.observe(this) {
            if (it.first) {
                val intent = Intent(this, UserInfoActivity::class.java)
                intent.putExtra("openid", it.second)
                // third is converted with toInt before it is passed as userid, while second
                // carries the openid.
                intent.putExtra("userid", it.third.toInt())
                startActivity(intent)
            }

        }
        // Here second is a user object whose name, password, id and phone number all go into the
        // extras for UserInfoActivity.
        viewModel.userinfoUsername.observe(this){
            if (it.first){
                val intent = Intent(this, UserInfoActivity::class.java)
                intent.putExtra("username", it.second.userName)
                intent.putExtra("password", it.second.password)
                intent.putExtra("userid", it.second.userId)
                intent.putExtra("phone", it.second.phonenumber)
                startActivity(intent)
            }
        }
        viewModel.userinfoPhone.observe(this){
            if (it.first){
                val intent = Intent(this, UserInfoActivity::class.java)
                intent.putExtra("phone", it.second)
                intent.putExtra("userid", it.third.toInt())
                startActivity(intent)
            }
        }
    }

    private fun showYSZC() {
        val sp = getSharedPreferences("business", Context.MODE_PRIVATE)
        val editor = sp.edit()
        // The stored value defaults to 0, so a first launch differs from any nonzero app version
        // code and shows the dialog. Storing the current code on accept means the dialog returns
        // after every version change.
        val versionCode = sp.getLong("versionCode", 0)
        if (versionCode != AppUtils.getAppVersionCode(this)) {
            // Closing the dialog without accepting finishes the activity, so the login screen
            // cannot be used without consent.
            AgreeDialog().setOnClose {
                finish()
            }.setOnEnter {
                it.dismiss()
                editor.putLong("versionCode", AppUtils.getAppVersionCode(this))
                // apply writes asynchronously, so the accepted version is in the in-memory
                // preferences at once even before it reaches disk.
                editor.apply()
                checkPermissions()
            }.setPrivacyClick {
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("url", WEB_BASE_URL + "user/privacy")
                startActivity(intent)
            }.setAgreementClick {
                val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("url", WEB_BASE_URL + "user/agreement")
                startActivity(intent)
            }.show(supportFragmentManager, null)
        } else {
            checkPermissions()
        }
    }

    private fun checkPermissions() {
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread, so it may show toasts and call the view model directly. Only result
     * 201 is handled, and any other event is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(wxPayEvent: WXPayEvent) {
        if (wxPayEvent.result == 201) {
            // The JSONObject constructor throws JSONException if resultMsg is not a valid JSON
            // object.
            val jsonObj = JSONObject(wxPayEvent.resultMsg)
            val nickname = jsonObj.optString("nickname")
            val openid = jsonObj.optString("openid")
            val unionid = jsonObj.optString("unionid")

            // optString returns an empty string for a missing key, so a reply without openid leads
            // to the failure toast instead of a login call.
            if (openid.isNotEmpty()) {
                viewModel.loginByWeChat(nickname, openid, unionid)
            } else {
                Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
