/*
 * Drives the registration form. It checks fields locally, asks RegisterViewModel for a
 * verification code and for the registration itself, and reacts to the view model's LiveData. Each
 * field check runs when focus leaves the field and again on submit, always through showError,
 * which both toggles the error row and reports whether it is shown. A successful registration
 * passes the entered values to UserInfoActivity and closes this screen; a 60-second countdown
 * blocks repeated code requests.
 */
package io.github.melbenia.business.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.github.melbenia.business.R
import io.github.melbenia.business.databinding.ActivityRegisterBinding
import io.github.melbenia.business.ext.addShowOrHidePassword
import io.github.melbenia.business.ext.isPassword
import io.github.melbenia.business.ext.isPhoneNumber
import io.github.melbenia.business.viewmodel.RegisterViewModel

/**
 * The registration form; its checks, error rows and code countdown are those of ForgetActivity.
 */
class RegisterActivity : AppCompatActivity() {

    /**
     * viewModels() keeps the same view model across configuration changes of this activity.
     */
    private val viewModel: RegisterViewModel by viewModels()
    private lateinit var binding: ActivityRegisterBinding
    private lateinit var tipDialog: QMUITipDialog
    /**
     * Stays null until the first code request; onDestroy cancels it.
     */
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The observers are registered before initView creates tipDialog. This works because
        // LiveData delivers values only once the activity is started, which is after onCreate
        // returns.
        initObserve()
        initView()
    }

    private fun initObserve() {
        viewModel.toastStr.observe(this) {
            // An empty message shows no toast.
            if (it.isNotEmpty()) {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.isLoading.observe(this) {
            if (it) {
                // The isShowing check avoids calling show again when loading is reported true
                // twice in a row.
                if (!tipDialog.isShowing) tipDialog.show()
            } else {
                tipDialog.dismiss()
            }
        }
        // The account now exists; the profile screen finishes it and logs in with these values.
        viewModel.isRegistered.observe(this) {
            // Only a true first element navigates. The second and third elements are passed on as
            // username and userid.
            if (it.first) {
                startActivity(
                    Intent(this, UserInfoActivity::class.java)
                        .putExtra("username", it.second)
                        .putExtra("userid", it.third)
                        .putExtra("password", binding.etPassword.text.toString())
                        .putExtra("phone", binding.etPhone.text.toString())
                        .putExtra("fromRegister", true)
                )
                // Finishing takes the form off the back stack, so going back from the profile
                // screen does not return here.
                finish()
            }
        }
    }

    private fun initView() {
        // The same blue the code button returns to when the countdown ends.
        window.statusBarColor = Color.parseColor("#2C4E9A")
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_VISIBLE)
        binding.etPassword.addShowOrHidePassword()
        binding.etPasswordR.addShowOrHidePassword()

        binding.topbar.setTitle("注册")
        binding.topbar.addLeftImageButton(R.drawable.ic_back_white, R.id.topbar_back).setOnClickListener {
            finish()
        }
        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()
        binding.tvCheck.setOnClickListener {
            // An invalid number shows its error row and sends no request, so no countdown starts.
            if (phoneError()) return@setOnClickListener
            viewModel.getVerCode(binding.etPhone.text.toString())
            // The countdown starts at once, whatever the request's outcome.
            startVerCodeCD()
        }

        // The checks fire only when focus leaves a field, so errors appear after the user moves
        // on, not on each keystroke.
        binding.etUsername.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) usernameError() }
        binding.etPhone.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) phoneError() }
        binding.etCheck.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) codeError() }
        binding.etPassword.setOnFocusChangeListener { _, hasFocus -> if (!hasFocus) passError() }
        binding.etPasswordR.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val passR = binding.etPasswordR.text.toString()
                // On focus loss, emptiness decides the message: an empty confirmation gets the
                // first message, a filled but different one gets the second.
                binding.tvRError.text = if (passR.isEmpty()) "请再次确认密码" else "两次密码不一致"
                showError(binding.tvPassRError, passR.isEmpty() || passR != binding.etPassword.text.toString())
            }
        }

        binding.btnRegister.setOnClickListener {
            val pass = binding.etPassword.text.toString()
            val passR = binding.etPasswordR.text.toString()
            // Stops at the first invalid field, so only its error row shows.
            if (usernameError() || phoneError() || codeError() || passError()) return@setOnClickListener
            // As in ForgetActivity, the mismatch is checked before emptiness on submit.
            binding.tvRError.text = if (pass != passR) "两次密码不一致" else "请再次确认密码"
            // One row serves both cases. A mismatch or an empty confirmation shows it and stops
            // the click before register.
            if (showError(binding.tvPassRError, pass != passR || passR.isEmpty())) return@setOnClickListener
            // The confirmation is not sent; only the first password goes to the view model.
            viewModel.register(
                binding.etUsername.text.toString(),
                binding.etPhone.text.toString(),
                binding.etCheck.text.toString(),
                pass
            )
        }
    }

    /** Shows the row when [show], hides it otherwise, and returns [show]. */
    private fun showError(row: View, show: Boolean): Boolean {
        row.visibility = if (show) View.VISIBLE else View.GONE
        return show
    }

    /**
     * The username is checked only for emptiness, with no format rule.
     */
    private fun usernameError() = showError(binding.tvUsernameError, binding.etUsername.text.toString().isEmpty())

    private fun phoneError(): Boolean {
        val phone = binding.etPhone.text.toString()
        // The text is set before visibility is decided, so the row always carries the message
        // matching the current input.
        binding.tvPError.text = if (phone.isEmpty()) "请输入注册手机号码" else "请输入正确的手机号码"
        return showError(binding.tvPhoneError, !phone.isPhoneNumber())
    }

    /**
     * The code field is checked here only for emptiness.
     */
    private fun codeError() = showError(binding.tvCheckError, binding.etCheck.text.toString().isEmpty())

    /**
     * A password is valid exactly when the isPassword extension accepts it.
     */
    private fun passError() = showError(binding.tvPassError, !binding.etPassword.text.toString().isPassword())

    private fun startVerCodeCD() {
        // The button stays unclickable for the whole countdown, so a second tap cannot start
        // another timer.
        binding.tvCheck.isClickable = false
        timer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left, rounded down. For example, 59 500 ms left shows "59s".
                binding.tvCheck.text = "${millisUntilFinished/1000}s"
                binding.tvCheck.setTextColor(Color.parseColor("#999999"))
            }
            override fun onFinish() {
                // Restores the clickable state, the idle label and the blue colour.
                binding.tvCheck.isClickable = true
                binding.tvCheck.text = "获取验证码"
                binding.tvCheck.setTextColor(Color.parseColor("#2C4E9A"))
            }
        }
        timer?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks from touching the views of a destroyed activity. The timer is null
        // if no code was ever requested.
        timer?.cancel()
    }
}
