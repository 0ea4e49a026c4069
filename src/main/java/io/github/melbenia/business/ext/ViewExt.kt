/*
 * Turns an EditText into a password field with a right-hand eye icon. A touch listener checks
 * whether ACTION_UP lands on that icon and, if so, flips between masked and visible text. The
 * showPassword flag lives in the closure, so each call keeps its own state.
 */
package io.github.melbenia.business.ext

import android.graphics.drawable.Drawable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.widget.EditText

import com.qmuiteam.qmui.util.QMUIKeyboardHelper

import io.github.melbenia.business.AppContext
import io.github.melbenia.business.R

/**
 * 扩展 EditText 密码输入框的 点击眼睛 事件
 */
@Suppress("DEPRECATION")
fun EditText.addShowOrHidePassword() {
    //默认不展示密码
    var showPassword = false
    // The icon must be set here, because the listener reads the end slot, compoundDrawables[2],
    // and ignores touches while it is null.
    setCompoundDrawablesWithIntrinsicBounds(null, null, AppContext.resources.getDrawable(R.drawable.ic_eyes), null)
    setOnTouchListener { v, event ->
        //右侧显示图标
        val drawableRight: Drawable = compoundDrawables[2] ?: return@setOnTouchListener false
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // Hit test against the icon's area, e.g. width 600, paddingEnd 20, icon 48 means x
                // must exceed 532.
                if (event.x > width - paddingEnd - drawableRight.intrinsicWidth) {
                    // Focus stays off until a later ACTION_UP outside the icon reaches the reset
                    // at the end.
                    v.isFocusableInTouchMode = false
                    v.isFocusable = false
                    QMUIKeyboardHelper.hideKeyboard(this)
                    //表示正在展示密码,点击后修改为隐藏
                    if (showPassword) {
                        showPassword = false
                        setCompoundDrawablesWithIntrinsicBounds(
                            null, null, AppContext.resources.getDrawable(R.drawable.ic_eyes), null
                        )
                        //密码不可见
                        transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    //密码隐藏,点击后设置为可见
                    else {
                        showPassword = true
                        setCompoundDrawablesWithIntrinsicBounds(
                            null, null, AppContext.resources.getDrawable(R.drawable.ic_eyes), null
                        )
                        //密码可见
                        transformationMethod = HideReturnsTransformationMethod.getInstance()
                    }
                    // Consuming the UP keeps the EditText from handling the icon tap itself.
                    return@setOnTouchListener true
                }
            }
            else -> return@setOnTouchListener false
        }
        // Reached only by ACTION_UP outside the icon; focus comes back and the event passes on.
        v.isFocusableInTouchMode = true
        v.isFocusable = true
        false
    }
}
