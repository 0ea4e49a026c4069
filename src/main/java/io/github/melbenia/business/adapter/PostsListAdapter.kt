/*
 * Binds PostsData rows into a caller-supplied layout, which must contain tvLabel and checkbox
 * views.
 */
package io.github.melbenia.business.adapter

import android.widget.CheckBox

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import io.github.melbenia.business.R

class PostsListAdapter(@LayoutRes layoutResId: Int) :
    BaseQuickAdapter<PostsData, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: PostsData) {
        // The checkbox is set from item.checked on every rebind; this method only reads the flag
        // and never writes it back.
        holder.setText(R.id.tvLabel, item.label)
            .getView<CheckBox>(R.id.checkbox).isChecked = item.checked
    }
}
