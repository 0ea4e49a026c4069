/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a multi-select list of
 * PostsData and cancel and confirm buttons. The caller sets the data and both callbacks before the
 * view is created. onCreateView inflates the layout and wires the list, and onStart then moves the
 * window to the bottom. Tapping a row or its checkbox changes that item's checked flag, and
 * confirm reports the positions of the checked items. Neither button dismisses the dialog; each
 * callback receives the dialog so it can close it.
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
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import io.github.melbenia.business.R
import io.github.melbenia.business.adapter.PostsData
import io.github.melbenia.business.adapter.PostsListAdapter
import io.github.melbenia.business.databinding.DialogMutipleBottomBinding

/**
 * 底部多选列表弹框
 */
class BottomMultipleDialog: DialogFragment() {

    /**
     * Checked in initView, so setDataList must run before the view is created.
     */
    private lateinit var dataList: List<PostsData>
    private lateinit var cancelListener: (BottomMultipleDialog) -> Unit
    /**
     * Receives the dialog and the adapter positions of the checked rows, in ascending order.
     */
    private lateinit var okListener: (BottomMultipleDialog, List<Int>) -> Unit
    private lateinit var adapter: PostsListAdapter
    private lateinit var binding: DialogMutipleBottomBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title bar is dropped so the inflated layout alone fills the dialog.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogMutipleBottomBinding.inflate(inflater)
        initView()
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // The local copy lets the null check smart-cast the dialog property.
        val dialog = dialog
        if (dialog != null) {
            val dialogWindow = dialog.window
            val lp = dialogWindow?.attributes

            lp?.gravity = Gravity.BOTTOM
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.windowAnimations = R.style.BottomDialogAnimation
            // The edited attributes take effect only once they are assigned back to the window.
            dialogWindow?.attributes = lp
            // A transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            dialogWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    fun setOnEnterClickListener(listener: (BottomMultipleDialog, List<Int>) -> Unit) {
        this.okListener = listener
    }

    fun setOnCancelClickListener(listener: (BottomMultipleDialog) -> Unit) {
        this.cancelListener = listener
    }

    /**
     * The items are shared with the adapter, so checked flags set in the dialog stay on these
     * PostsData objects.
     */
    fun setDataList(list: List<PostsData>) {
        this.dataList = list
    }

    private fun initView() {
        adapter = PostsListAdapter(R.layout.item_post)
        binding.rvPostsList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        binding.rvPostsList.adapter = adapter
        // The adapter gets a copy of the list, so toggles change the shared PostsData items but
        // not the caller's list order or size. A copy that the system recreates (rotation, process
        // restore) has no list or listeners, so it closes itself.
        if (::dataList.isInitialized) adapter.setNewInstance(dataList.toMutableList()) else dismissAllowingStateLoss()

        // A row tap inverts the flag, and the redraw brings the checkbox in line with it.
        adapter.setOnItemClickListener { _, _, i ->
            adapter.data[i].checked = !adapter.data[i].checked
            adapter.notifyItemChanged(i)
        }

        adapter.addChildClickViewIds(R.id.checkbox)
        // The checkbox has already toggled itself, so its state is copied into the item rather
        // than flipped a second time.
        adapter.setOnItemChildClickListener { _, view, i ->
            val checkBox = view.findViewById<CheckBox>(R.id.checkbox)
            adapter.data[i].checked = checkBox.isChecked
            adapter.notifyItemChanged(i)
        }

        binding.btnCancel.setOnClickListener {
            cancelListener(this)
        }

        // For example, with three items where the first and third are checked, the callback
        // receives [0, 2].
        binding.btnEnter.setOnClickListener {
            val selectedList = mutableListOf<Int>()
            adapter.data.forEachIndexed { index, post ->
                if (post.checked) {
                    selectedList.add(index)
                }
            }
            // The dialog stays open; the callback decides whether to dismiss it.
            okListener(this, selectedList)
        }
    }
}
