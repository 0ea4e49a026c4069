/*
 * Collects a user's profile (name, department, phone, optional email, sex, posts and, when no
 * username is passed in, new login credentials) and submits it through UserInfoViewModel. onCreate
 * reads the intent extras and requests the department and post lists, then sets up the views, then
 * observes the view model's LiveData. The picker dialogs write the chosen department id and post
 * ids into the view model, and the Enter button reads them from there into a ProfileReq once
 * checkForm passes. A successful commit opens HomeActivity in a fresh task. Going back logs out
 * and returns to LoginActivity.
 */
package io.github.melbenia.business.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.children
import com.google.android.material.radiobutton.MaterialRadioButton
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.tencent.mmkv.MMKV
import io.github.melbenia.business.R
import io.github.melbenia.business.adapter.PostsData
import io.github.melbenia.business.databinding.ActivityUserInfoBinding
import io.github.melbenia.business.ext.addShowOrHidePassword
import io.github.melbenia.business.ext.isEmail
import io.github.melbenia.business.ext.isPassword
import io.github.melbenia.business.ext.isPhoneNumber
import io.github.melbenia.business.ext.isUserName
import io.github.melbenia.business.network.model.ProfileReq
import io.github.melbenia.business.utils.ActivityManager
import io.github.melbenia.business.viewmodel.UserInfoViewModel

class UserInfoActivity : BaseWebActivity() {

    lateinit var binding: ActivityUserInfoBinding

    private var openid: String? = null
    private var userName: String? = null
    private var password: String? = null
    private var phonenumber: String? = null
    private var fromRegister = false
    private var userId: Int = -1


    /**
     * Built in initView. The isLoading observer shows and dismisses it, so initView has to run
     * before initLiveData.
     */
    private lateinit var tipDialog: QMUITipDialog

    internal val viewModel: UserInfoViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // initData must run before initView, because initView reads userName and phonenumber to
        // choose which fields to hide or lock. initLiveData comes last so that tipDialog already
        // exists when the first isLoading value arrives.
        initData()

        initView()

        initLiveData()

    }

    private fun initData() {
        openid = intent.getStringExtra("openid")
        // A blank name counts as none: the user then types a username and password, which are sent.
        userName = intent.getStringExtra("username")?.ifBlank { null }
        // The password extra is kept only together with a username. On its own it is dropped, and
        // the typed password is sent instead.
        password = intent.getStringExtra("password").takeIf { userName != null }
        phonenumber = intent.getStringExtra("phone")
        fromRegister = intent.getBooleanExtra("fromRegister", false)
        // Stays -1 when the extra is absent; that value is passed into ProfileReq as it is.
        userId = intent.getIntExtra("userid", -1)

        // Both lists are requested up front because the pickers read their LiveData values
        // directly.
        viewModel.getDepartmentList()
        viewModel.getPostsList()
    }

    private fun initView() {
        initStatusBar()
        binding.etPassword.addShowOrHidePassword()
        binding.etPasswordR.addShowOrHidePassword()

        tipDialog = QMUITipDialog.Builder(this)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
            .create()

        binding.topbar.setTitle("用户信息")
        // The top bar's back arrow logs out, the same as the system back in onBackPressed.
        binding.topbar.addLeftImageButton(R.drawable.ic_back_white, R.id.topbar_back)
            .setOnClickListener { logout() }
        // A username passed in means the account already has credentials, so the username, both
        // password fields and the password tip are hidden, and checkForm skips them.
        if (!userName.isNullOrBlank()) {
            binding.layoutUsername.visibility = View.GONE
            binding.layoutPassword.visibility = View.GONE
            binding.layoutPasswordR.visibility = View.GONE
            binding.passTipLayout.visibility = View.GONE
        }
        // A passed-in phone number is shown read-only, but checkForm still validates it.
        if (phonenumber != null) {
            binding.etPhone.setText(phonenumber)
            binding.etPhone.isEnabled = false
        }
        // The text view and the icon next to it open the same picker, and the same holds for posts
        // below.
        binding.tvDepartment.setOnClickListener {
            showDepartmentList()
        }
        binding.ivDepartment.setOnClickListener {
            showDepartmentList()
        }
        binding.tvJob.setOnClickListener {
            showPostList()
        }
        binding.ivJob.setOnClickListener {
            showPostList()
        }

        binding.btnEnter.setOnClickListener {
            if (checkForm()) {
                // The department and post ids come from the view model, where the pickers stored
                // them, not from the text views. getRadioTag gives an empty string when no sex is
                // chosen.
                val req = ProfileReq(
                    userId,
                    openid,
                    binding.etName.text.toString(),
                    viewModel.departmentId,
                    binding.etPhone.text.toString(),
                    binding.etEmail.text.toString(),
                    getRadioTag(binding.rgSex),
                    viewModel.postIdList,
                    userName = userName
                    ?: binding.etUsername.text.toString(),//若外部传进名字不为空，则已经注册了用户名
                    password = password ?: binding.etPassword.text.toString(),
                )
                // The outcome comes back only through isSuccess, isLoading and toastStr, which
                // initLiveData observes.
                viewModel.commitUserInfo(req)
            }
        }
    }

    /**
     * Fields are checked top to bottom and the first failure returns false with that field's error
     * shown. Each field that passes hides its own error, but errors below the failing field keep
     * their earlier state.
     */
    private fun checkForm(): Boolean {
        if (binding.etName.text.toString().isBlank() || !binding.etName.text.toString()
                .isUserName()
        ) {
            binding.errorName.visibility = View.VISIBLE
            return false
        }
        binding.errorName.visibility = View.GONE

        // Department and posts are checked by their label text, which the pickers fill in, not by
        // the stored ids.
        if (binding.tvDepartment.text.toString().isBlank()) {
            binding.errorDepartment.visibility = View.VISIBLE
            return false
        }
        binding.errorDepartment.visibility = View.GONE

        if (binding.etPhone.text.toString().isEmpty()) {
            binding.tvPhoneError.text = "请输入手机号码"
            binding.errorPhone.visibility = View.VISIBLE
            return false
        }
        binding.errorPhone.visibility = View.GONE

        // An empty number and an invalid one show the same message.
        if (!binding.etPhone.text.toString().isPhoneNumber()) {
            binding.tvPhoneError.text = "请输入手机号码"
            binding.errorPhone.visibility = View.VISIBLE
            return false
        }
        binding.errorPhone.visibility = View.GONE

        if (binding.etEmail.text.toString().isNotBlank()) {
            if (!binding.etEmail.text.toString().isEmail()) {
                binding.errorEmail.visibility = View.VISIBLE
                return false
            }
            binding.errorEmail.visibility = View.GONE
        }

        if (binding.tvJob.text.toString().isBlank()) {
            binding.errorPost.visibility = View.VISIBLE
            return false
        }
        binding.errorPost.visibility = View.GONE
        // The credential fields are checked only when no username came in. The password must pass
        // isPassword, and the confirmation must be non-blank and match exactly.
        if (userName == null) {
            if (binding.etUsername.text.toString().isBlank()) {
                binding.errorUsername.visibility = View.VISIBLE
                return false
            }
            binding.errorUsername.visibility = View.GONE
            if (!binding.etPassword.text.toString().isPassword()) {
                binding.errorPassword.visibility = View.VISIBLE
                return false
            }
            binding.errorPassword.visibility = View.GONE
            if (binding.etPasswordR.text.toString().isBlank()) {
                binding.tvPassRError.text = "请再次确认密码"
                binding.errorPasswordR.visibility = View.VISIBLE
                return false
            }
            binding.errorPasswordR.visibility = View.GONE
            if (binding.etPasswordR.text.toString() != binding.etPassword.text.toString()) {
                binding.tvPassRError.text = "两次密码不一致"
                binding.errorPasswordR.visibility = View.VISIBLE
                return false
            }
            binding.errorPasswordR.visibility = View.GONE
        }

        return true
    }

    private fun initStatusBar() {
        window.statusBarColor = Color.parseColor("#2C4E9A")

        QMUIStatusBarHelper.setStatusBarDarkMode(this)
    }

    private fun showDepartmentList() {
        // Opens only once the department list has loaded; before that, or after it failed, a tap
        // does nothing. The position from the dialog indexes the same order as data, since labels
        // are mapped from it.
        val data = viewModel.department.value?.takeIf { it.isNotEmpty() }?.map { Pair(it.id, it.label) } ?: return
        // Labels keep the order of data, so the dialog's position indexes data directly.
        val labels = data.map { it.second }
        val dialog = BottomDialog()

        dialog.setDataList(labels)
        dialog.setOnCancelClickListener {
            it.dismiss()
        }
        dialog.setOnEnterClickListener { d: BottomDialog, position: Int ->
            val department = data[position]
            // Only the id is kept for the request; the label just fills the text view that
            // checkForm tests.
            viewModel.departmentId = department.first
            binding.tvDepartment.setText(department.second)
            d.dismiss()
        }
        dialog.show(supportFragmentManager, "department")
    }

    private fun showPostList() {
        // Each post's checked state comes from postIdList, so the dialog reopens with the previous
        // selection. Without a post list (an answer with no posts) a tap does nothing.
        val posts = viewModel.postList.value ?: return
        // Built from the same posts list as the dialog rows, so a selected position indexes the
        // matching id and name.
        val data = posts.map { Pair(it.postId, it.postName) }
        val dialog = BottomMultipleDialog()
        dialog.setDataList(posts.map {
            PostsData(
                it.postName,
                viewModel.postIdList.contains(it.postId)
            )
        })
        dialog.setOnCancelClickListener {
            dialog.dismiss()
        }
        dialog.setOnEnterClickListener { _: BottomMultipleDialog, positions: List<Int> ->
            val selectedPosts = positions.map { data[it] }
            viewModel.postIdList = selectedPosts.map { it.first }
            binding.tvJob.text = selectedPosts.map { it.second }.joinToString(",")
            dialog.dismiss()
        }
        dialog.show(supportFragmentManager, "mutiple")
    }

    /**
     * Items are added in data order, so the tapped position maps straight to its pair. The sheet
     * is dismissed before onClick runs.
     */
    private fun showBottomSheetList(data: List<Pair<Int, String>>, onClick: ((Pair<Int, String>) -> Unit)) {
        val bottomSheetBuilder = QMUIBottomSheet.BottomListSheetBuilder(this)
        bottomSheetBuilder
            .setGravityCenter(true)
            .setSkinManager(QMUISkinManager.defaultInstance(this))
            .setAllowDrag(true) //是否可滑动隐藏
            .setAddCancelBtn(true) // 是否添加取消按钮
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                onClick(data[position])
            }
        data.forEach {
            bottomSheetBuilder.addItem(it.second)
        }
        bottomSheetBuilder.build().show()
    }

    private fun showMultipleCheckDialog(
        data: List<Pair<Int, String>>,
        onClick: ((List<Pair<Int, String>>) -> Unit)
    ) {
        val items = data.map { it.second }.toTypedArray()
        val builder: QMUIDialog.MultiCheckableDialogBuilder = QMUIDialog.MultiCheckableDialogBuilder(this)
            .setSkinManager(QMUISkinManager.defaultInstance(this)).addItems(items) { dialog, which -> }
        builder.addAction(
            "取消"
        ) { dialog, index -> dialog.dismiss() }
        builder.addAction(
            "提交"
        ) { dialog, index ->
            val result: MutableList<Int?> = mutableListOf()
            val resultList = mutableListOf<Pair<Int, String>>()
            //获取选中元素下标
            result.addAll(builder.getCheckedItemIndexes().asList())
            result.forEach {
                resultList.add(data[it!!])
            }
            onClick(resultList)
            dialog.dismiss()
        }
        builder.create().show()
    }

    /**
     * Returns the tag of the first checked child as a string. Every child must be a
     * MaterialRadioButton, or the cast throws ClassCastException.
     */
    private fun getRadioTag(radioGroup: RadioGroup): String {
        radioGroup.children.forEach {
            val radio = it as MaterialRadioButton
            if (radio.isChecked) {
                return radio.tag.toString()
            }
        }
        return ""
    }

    /**
     * Reads three keys, wipes the default MMKV store, then writes those three back, so only they
     * survive the logout.
     */
    private fun logout() {
        val mmkv = MMKV.defaultMMKV()
        val guide = mmkv?.decodeString("guide", "")
        val rememberAccount = mmkv?.decodeString("rememberAccount")
        val rememberPassword = mmkv?.decodeString("rememberPassword")
        mmkv?.clearAll()
        mmkv?.encode("guide", guide)
        mmkv?.encode("rememberAccount", rememberAccount)
        mmkv?.encode("rememberPassword", rememberPassword)
        ActivityManager.reset()
        // These flags start LoginActivity in a new task and clear the existing one, so this screen
        // cannot be returned to.
        startActivity(
            Intent(this, LoginActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    override fun onBackPressed() {
        // logout runs first, and super then finishes this activity as usual.
        logout()
        super.onBackPressed()
    }


    private fun initLiveData() {
        // Only a true value navigates; on false the user stays on the form. fromRegister is passed
        // on to HomeActivity unchanged.
        viewModel.isSuccess.observe(this) {
            if (it) {
                startActivity(
                    Intent(
                        this,
                        HomeActivity::class.java
                    ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("fromRegister", fromRegister)
                )
            }
        }
        viewModel.isLoading.observe(this) {
            if (it) {
                tipDialog.show()
            } else {
                tipDialog.dismiss()
            }
        }
        // Blank messages are ignored, so the view model can post an empty string without a toast
        // appearing.
        viewModel.toastStr.observe(this) {
            if (it.isNotBlank()) {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
