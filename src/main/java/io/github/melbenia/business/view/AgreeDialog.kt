/*
 * Shows a consent dialog that cannot be cancelled by default, with two tappable colored titles in
 * the text and two buttons. Callers chain the set methods to install callbacks. The callbacks
 * default to no-ops and are read only at tap time, so they can be set before or after showing.
 * onCreateView builds the binding and the spans, and onStart sizes the window. Cancel dismisses
 * the dialog before calling its callback, while the enter callback receives the dialog and must
 * close it itself.
 */
package io.github.melbenia.business.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import io.github.melbenia.business.databinding.DialogAgreeBinding

class AgreeDialog : DialogFragment() {
    private lateinit var binding : DialogAgreeBinding
    private var enterListener : (AgreeDialog) -> Unit = { }
    private var closeListener : () -> Unit = { }

    init {
        // Back press and outside taps cannot close the dialog, so a choice is forced;
        // setIsCancelable, before or after show, can change this.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clears the default window background so only the inflated layout's own drawing shows
        // around the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Inflate the layout for this fragment
        binding = DialogAgreeBinding.inflate(inflater)
        initView()
        // Dismissal comes first, so the close callback runs with the dialog already going away.
        binding.btnCancel.setOnClickListener {
            dismiss()
            closeListener()
        }
        // Enter does not dismiss; the callback gets this dialog and decides whether to close it.
        binding.btnEnter.setOnClickListener {
            enterListener(this)
        }
        return binding.root
    }

    fun setOnEnter(event : (AgreeDialog) -> Unit) : AgreeDialog {
        this.enterListener = event
        return this
    }

    fun setOnClose(event : () -> Unit) : AgreeDialog {
        this.closeListener = event
        return this
    }

    fun setPrivacyClick(event : () -> Unit) : AgreeDialog {
        this.privacyClickListener = event
        return this
    }

    fun setAgreementClick(event : () -> Unit) : AgreeDialog {
        this.agreementClickListener = event
        return this
    }

    /**
     * Runs on every start, so the fixed size is reapplied once the dialog's window exists.
     */
    override fun onStart() {
        super.onStart()
        resizeDialogFragment()
    }

    private var privacyClickListener : () -> Unit = { }
    private var agreementClickListener : () -> Unit = { }
    private fun initView() {
        val agreeText = "感谢您信任并使用示例应用！\n" +
                "我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在使用我们的产品前，请务必审慎阅读《隐私条款》和《用户协议》内的所有条款，我们将严格按照经您同意的条款使用您的个人信息，以便为您提供更好的服务。\n" +
                "您点击“同意”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务。"
        val spannableStringBuilder = SpannableStringBuilder(agreeText)
        // This span starts at the first 《, which opens 《隐私条款》, and covers its 6 characters; taps
        // call privacyClickListener.
        spannableStringBuilder.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    privacyClickListener()
                }

                override fun updateDrawState(tp: TextPaint) {
                    super.updateDrawState(tp)
                    tp.color = Color.parseColor("#2C4E9A")
                }
            },
            agreeText.indexOf("《"),
            agreeText.indexOf("《") + "《隐私条款》".length, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // The end is the start plus 6 (the -1 + 7), which equals the length of 《用户协议》, so this
        // span covers exactly that title.
        spannableStringBuilder.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    agreementClickListener()
                }

                override fun updateDrawState(tp: TextPaint) {
                    super.updateDrawState(tp)
                    tp.color = Color.parseColor("#2C4E9A")
                }
            },
            agreeText.indexOf("《用"), agreeText.indexOf("《用") - 1 + 7, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        binding.tvContent.text = spannableStringBuilder
    }

    fun setIsCancelable(cancelable: Boolean) : AgreeDialog {
        this.isCancelable = cancelable
        return this
    }

    private fun resizeDialogFragment() {
        if (dialog != null) {
            val dialog = dialog
            // Integer math on a 1080 by 2340 screen gives a height of 2340*1/2 = 1170 and a width
            // of 1080*7/9 = 840 pixels, which setLayout then applies together.
            dialog!!.window!!.attributes.height = QMUIDisplayHelper.getScreenHeight(context) * 1 / 2
            dialog.window!!.attributes.width = QMUIDisplayHelper.getScreenWidth(context) * 7 / 9
            dialog.window!!.setLayout(dialog.window!!.attributes.width,
                dialog.window!!.attributes.height)
        }
    }
}
