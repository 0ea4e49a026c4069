/*
 * Dialog fragment that builds its content as a wheel of strings with confirm and cancel buttons.
 * In onCreateView it fills the wheel and wires each button to the lambda the caller supplied,
 * passing the dialog itself, so closing it is the caller's job. In onStart it pins the window to
 * the bottom at full width with an animation style and a transparent background.
 */
package io.github.melbenia.business.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import io.github.melbenia.business.R
import io.github.melbenia.business.databinding.DialogBottomBinding

/**
 * Bottom-anchored picker showing a wheel of strings; setDataList and both listeners must be set
 * before it is shown. A copy that the system recreates (rotation, process restore) has neither and
 * closes itself.
 */
class BottomDialog : DialogFragment() {
    private lateinit var binding: DialogBottomBinding
    private lateinit var okListener: (BottomDialog, Int) -> Unit
    private lateinit var cancelListener: (BottomDialog) -> Unit
    private lateinit var dataList: List<String>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogBottomBinding.inflate(inflater)
        // Dismissing with state loss lets a recreated copy close even after the host has saved its
        // state.
        if (::dataList.isInitialized) binding.wheelView.setData(dataList) else dismissAllowingStateLoss()
        binding.btnCancel.setOnClickListener {
            cancelListener(this)
        }
        binding.btnEnter.setOnClickListener {
            // Reports the selected wheel index, which is a position in the list given to
            // setDataList.
            okListener(this, binding.wheelView.currentPosition)
        }
        return binding.root
    }

    /**
     * Window attributes are changed here, after the dialog and its window exist, and reassigning
     * them makes the window apply the edits.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val params = window?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.windowAnimations = R.style.BottomDialogAnimation
        window?.attributes = params
        // Replaces the default dialog frame so only the inflated layout is drawn.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setOnEnterClickListener(listener: (BottomDialog, Int) -> Unit) {
        this.okListener = listener
    }
    fun setOnCancelClickListener(listener: (BottomDialog) -> Unit) {
        this.cancelListener = listener
    }

    fun setDataList(list: List<String>) {
        this.dataList = list
    }
}
