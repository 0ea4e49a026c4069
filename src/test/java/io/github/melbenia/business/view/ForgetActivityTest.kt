/*
 * Drives the forgotten-password screen for lisi. It requests a code, is refused with a wrong code,
 * and then resets the password with the code StandIns.api last recorded for the phone.
 */
package io.github.melbenia.business.view

import android.view.View
import android.widget.EditText
import android.widget.TextView
import io.github.melbenia.business.R
import io.github.melbenia.business.idleUntil
import io.github.melbenia.business.stubs.StandIns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForgetActivityTest {
    private lateinit var activity: ForgetActivity

    @Before
    fun setUp() {
        StandIns.start()
        activity = Robolectric.buildActivity(ForgetActivity::class.java).setup().get()
    }

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun resetNeedsTheSentCode() {
        // lisi's password is "reset" to its seeded value, so other tests still sign in with it
        type(R.id.etUsername, "lisi")
        type(R.id.etPhone, "13800000002")
        click(R.id.tvCheck)
        // The toast 发送成功 (sent) arrives asynchronously, so the test idles until it shows; the send
        // button then shows a countdown, a number followed by s.
        idleUntil { ShadowToast.getTextOfLatestToast() == "发送成功" }
        assertTrue(activity.findViewById<TextView>(R.id.tvCheck).text.matches(Regex("\\d+s")))
        type(R.id.etCheck, "000000")
        type(R.id.etPassword, "Ls@123456")
        type(R.id.etPasswordR, "Ls@123456")
        click(R.id.btnForget)
        // A wrong code gives the toast 验证码错误 and leaves the screen open.
        idleUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(activity.isFinishing)
        // lastCode returns the code sent to that phone; the passwords typed earlier are still in
        // their fields.
        type(R.id.etCheck, StandIns.api.lastCode("13800000002")!!)
        click(R.id.btnForget)
        // Success finishes the activity and toasts 重置密码成功.
        idleUntil { activity.isFinishing }
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast())
    }
}
