/*
 * Shows an update prompt whose chainable setters each return the same instance, so text, listeners
 * and cancelability are set before showing. The setters only store fields; onCreateView inflates
 * the binding and initView copies those fields into the views and wires both buttons, so later
 * setter calls leave the shown text unchanged. onStart then sizes the window against the screen.
 */
package io.github.melbenia.business.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import io.github.melbenia.business.databinding.DialogUpdateBinding

class UpdateDialog: DialogFragment() {

    /**
     * An empty lambda by default lets the click handlers call it without a null check.
     */
    private var closeListener: (() -> Unit) = {}

    private var updateListener: (() -> Unit) = {}

    private var versionStr: String = "版本: V → V"

    private var contentStr: String = ""

    private var binding: DialogUpdateBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // 设置透明背景
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 使用ViewBinding视图绑定
        binding = DialogUpdateBinding.inflate(inflater)
        initView()
        return binding!!.root
    }

    private fun initView() = binding!!.run {
        tvVersion.text = versionStr
        tvContent.text = contentStr

        btnClose.setOnClickListener {
            // Close dismisses before running its listener, while the update button never
            // dismisses, leaving that choice to the caller's lambda.
            dismiss()
            closeListener()
        }

        btnUpdate.setOnClickListener {
            updateListener()
        }
    }

    override fun onStart() {
        super.onStart()
        resizeDialogFragment()
    }

    /**
     * 设置版本信息
     */
    fun setVersionStr(old: String, updateDate: String):UpdateDialog {
        versionStr = "更新日期: $updateDate"
        return this
    }

    /**
     * 设置具体更新内容
     */
    fun setContent(content: String): UpdateDialog {
        contentStr = "版本更新：业务功能优化"
        return this
    }

    /**
     * 设置更新监听
     */
    fun setOnUpdate(event: () -> Unit): UpdateDialog {
        updateListener = event
        return this
    }

    /**
     * 设置关闭按钮的点击事件
     */
    fun setOnClose(event: () -> Unit): UpdateDialog {
        closeListener = event
        return this
    }

    /**
     * 设置dialog是否能被取消
     */
    fun setIsCancelable(cancelable: Boolean): UpdateDialog {
        // DialogFragment's isCancelable controls whether Back or an outside touch can dismiss the
        // dialog.
        isCancelable = cancelable
        return this
    }


    /**
     * 将弹窗的宽设置为屏幕宽度的7/9，
     * 高设置为屏幕高度的2/5。
     */
    private fun resizeDialogFragment() {

        dialog?.apply {
            val params: WindowManager.LayoutParams = this.window!!.attributes
            // Integer math multiplies before dividing; a 1080×1920 screen gives height 1920*2/5 =
            // 768 and width 1080*7/9 = 840.
            params.height = QMUIDisplayHelper.getScreenHeight(this@UpdateDialog.context) * 2 / 5
            params.width = QMUIDisplayHelper.getScreenWidth(this@UpdateDialog.context) * 7 / 9
            window?.setLayout(params.width, params.height)
        }
    }
}
