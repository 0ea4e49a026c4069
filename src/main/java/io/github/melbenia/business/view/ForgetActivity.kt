/*
 * Runs the password reset screen: it checks each input when the user leaves that field and again
 * on submit, requests a verification code, and sends the reset through ForgetViewModel. onCreate
 * registers the LiveData observers before initView creates tipDialog. This order works because
 * LiveData only delivers values once the activity is started, and by then initView has run. The
 * ViewModel reports back through three streams: toast text, loading state and reset success. A
 * 60-second CountDownTimer locks the code button after each request.
 */
package io.github.melbenia.business.view

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.github.melbenia.business.R
import io.github.melbenia.business.databinding.ActivityForgetBinding
import io.github.melbenia.business.ext.addShowOrHidePassword
import io.github.melbenia.business.ext.isPassword
import io.github.melbenia.business.ext.isPhoneNumber
import io.github.melbenia.business.viewmodel.ForgetViewModel

class ForgetActivity: AppCompatActivity() {

    /**
     * The viewModels() delegate scopes the ViewModel to this activity, so its LiveData state
     * survives configuration changes.
     */
    private val viewModel: ForgetViewModel by viewModels()
    private lateinit var binding: ActivityForgetBinding
    private lateinit var tipDialog: QMUITipDialog
    /**
     * Stays null until the first code request. It is replaced on each new countdown and cancelled
     * in onDestroy.
     */
    private var timer: CountDownTimer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForgetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initObserve()
        initData()
        initView()
    }

    private fun initObserve() {
        viewModel.toastStr.observe(this) {
            // Empty strings are skipped, so clearing the message does not show a blank toast.
            if (it.isNotEmpty()) {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.isLoading.observe(this) {
            if (it) {
                // The isShowing guard stops a second show() call while the dialog is already
                // visible.
                if (!tipDialog.isShowing) tipDialog.show()
            } else {
                tipDialog.dismiss()
            }
        }
        viewModel.isForget.observe(this) {
            // Only a true value closes the screen. A false value leaves the user on the form to
            // retry.
            if (it) {
                Toast.makeText(this, "重置密码成功", Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    private fun initData() {

    }

    private fun initView() {
        window.statusBarColor = Color.parseColor("#2C4E9A")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        binding.etPassword.addShowOrHidePassword()
        binding.etPasswordR.addShowOrHidePassword()

        binding.topbar.setTitle("忘记密码")
        binding.topbar.addLeftImageButton(R.drawable.ic_back_white, R.id.topbar_back).setOnClickListener {
            finish()
        }
        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()
        // 获取验证码
        binding.tvCheck.setOnClickListener {
            // 判断手机号是否输入
            val phoneStr = binding.etPhone.text.toString()
            // tvPError holds the message text and tvPhoneError is the row whose visibility is
            // toggled. Empty and malformed numbers share one label with different text.
            if (phoneStr.isEmpty()) {
                binding.tvPError.text = "请输入注册手机号码"
                binding.tvPhoneError.visibility = View.VISIBLE
                return@setOnClickListener
            }
            // 判断手机号是否正确
            if (!phoneStr.isPhoneNumber()) {
                binding.tvPError.text = "请输入正确的手机号码"
                binding.tvPhoneError.visibility = View.VISIBLE
                return@setOnClickListener
            }
            else {
                binding.tvPhoneError.visibility = View.GONE
            }

            // The countdown starts right after the request is issued, whatever the ViewModel later
            // reports. A failed request still locks the button for the full minute.
            viewModel.getVerCode(phoneStr)
            // 开始验证码倒计时
            startVerCodeCD()
        }
        etLostFocus()

        // Fields are checked top to bottom and the first failure returns early. Error labels for
        // later fields keep whatever state they had before. For example, an empty username with a
        // bad phone number shows only the username error.
        binding.btnForget.setOnClickListener {
//        用户名：输入框，
//        手机号：输入框，
//        验证码：输入框，
//        密码：输入框，
//        密码确认：输入框。不能为空，和上方保持一致
            val user = binding.etUsername.text.toString()
            val phone = binding.etPhone.text.toString()
            val code = binding.etCheck.text.toString()
            val pass = binding.etPassword.text.toString()
            val passR = binding.etPasswordR.text.toString()
            if (user.isEmpty()) {
                binding.tvUsernameError.visibility = View.VISIBLE
                return@setOnClickListener
            } else {
                binding.tvUsernameError.visibility = View.GONE
            }
            if (phone.isEmpty()) {
                binding.tvPError.text = "请输入注册手机号码"
                binding.tvPhoneError.visibility = View.VISIBLE
                return@setOnClickListener
            } else {
                binding.tvPhoneError.visibility = View.GONE
            }
            // 判断手机号是否正确
            if (!phone.isPhoneNumber()) {
                binding.tvPError.text = "请输入正确的手机号码"
                binding.tvPhoneError.visibility = View.VISIBLE
                return@setOnClickListener
            }
            else {
                binding.tvPhoneError.visibility = View.GONE
            }
            if (code.isEmpty()) {
                binding.tvCheckError.visibility = View.VISIBLE
                return@setOnClickListener
            } else {
                binding.tvCheckError.visibility = View.GONE
            }
            if (!pass.isPassword()) {
                binding.tvPassError.visibility = View.VISIBLE
                return@setOnClickListener
            } else {
                binding.tvPassError.visibility = View.GONE
            }
            // The mismatch check runs before the empty check. With a password entered and an empty
            // confirmation, pass != passR is true, so the mismatch text is shown instead of the
            // prompt to re-enter.
            if (pass != passR) {
                binding.tvRError.text = "两次密码不一致"
                binding.tvPassRError.visibility = View.VISIBLE
                return@setOnClickListener
            } else {
                binding.tvPassRError.visibility = View.GONE
            }
            if (passR.isEmpty()) {
                binding.tvRError.text = "请再次确认密码"
                binding.tvPassRError.visibility = View.VISIBLE
                return@setOnClickListener
            } else {
                binding.tvPassRError.visibility = View.GONE
            }
            // Only the first password is passed on, because the equality check above has already
            // guaranteed passR matches it.
            viewModel.forget(user, phone, code, pass)
        }
    }

    /**
     * These listeners repeat the submit checks whenever a field loses focus, so errors appear
     * before the user presses the button. They run only on focus loss, never while typing.
     */
    private fun etLostFocus() {
        binding.etUsername.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (binding.etUsername.text.toString().isEmpty()) {
                    binding.tvUsernameError.visibility = View.VISIBLE
                } else {
                    binding.tvUsernameError.visibility = View.GONE
                }
            }
        }
        binding.etPhone.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val phoneStr = binding.etPhone.text.toString()
                if (phoneStr.isEmpty()) {
                    binding.tvPError.text = "请输入注册手机号码"
                    binding.tvPhoneError.visibility = View.VISIBLE
                } else if (!phoneStr.isPhoneNumber()) {
                    binding.tvPError.text = "请输入正确的手机号码"
                    binding.tvPhoneError.visibility = View.VISIBLE
                } else {
                    binding.tvPhoneError.visibility = View.GONE
                }
            }
        }
        // This field is only checked for being empty here and on submit. Whether the code is
        // correct is left to the ViewModel call.
        binding.etCheck.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // 先不判断对不对
                if (binding.etCheck.text.toString().isEmpty()) {
                    binding.tvCheckError.visibility = View.VISIBLE
                } else {
                    binding.tvCheckError.visibility = View.GONE
                }
            }
        }
        binding.etPassword.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (!binding.etPassword.text.toString().isPassword()) {
                    binding.tvPassError.visibility = View.VISIBLE
                } else {
                    binding.tvPassError.visibility = View.GONE
                }
            }
        }
        // The confirmation is compared with the password text at the moment focus leaves this
        // field. Editing the first password afterwards does not re-run this comparison until
        // submit.
        binding.etPasswordR.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // 判断是否为空
                if (binding.etPasswordR.text.toString().isEmpty()) {
                    binding.tvRError.text = "请再次确认密码"
                    binding.tvPassRError.visibility = View.VISIBLE
                } else {
                    // 跟上面一致
                    val rStr = binding.etPasswordR.text.toString()
                    if (rStr != binding.etPassword.text.toString()) {
                        binding.tvRError.text = "两次密码不一致"
                        binding.tvPassRError.visibility = View.VISIBLE
                    } else {
                        binding.tvPassRError.visibility = View.GONE
                    }
                }
            }
        }
    }
    /**
     * Counts down 60,000 ms in 1,000 ms ticks. The label uses integer division, so 45,500 ms
     * remaining shows "45s".
     */
    private fun startVerCodeCD() {
        // Turning off clickability blocks repeat requests until onFinish turns it back on.
        binding.tvCheck.isClickable = false
        timer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                binding.tvCheck.text = "${millisUntilFinished/1000}s"
                binding.tvCheck.setTextColor(Color.parseColor("#999999"))
            }
            override fun onFinish() {
                binding.tvCheck.isClickable = true
                binding.tvCheck.text = "获取验证码"
                binding.tvCheck.setTextColor(Color.parseColor("#2C4E9A"))
            }
        }
        timer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks from updating the binding's views after the activity is
        // destroyed.
        timer?.cancel()
    }

}
