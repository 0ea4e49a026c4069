/*
 * Tests the registration screen, opened with the intent that LoginActivity sends from its register
 * link. Each test gets a fresh phone number. Registration expects the code that StandIns.api
 * recorded. The submit checks show one error row at a time, and a taken name brings up the
 * server's message.
 */
package io.github.melbenia.business.view

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import io.github.melbenia.business.R
import io.github.melbenia.business.idleUntil
import io.github.melbenia.business.stubs.StandIns
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    private lateinit var opened: Intent
    private lateinit var activity: RegisterActivity
    /**
     * 139 and the last eight digits of nanoTime, zero-padded, give an 11-digit number that is
     * unlikely to exist yet.
     */
    private val phone = "139%08d".format(System.nanoTime() % 100000000)
    /**
     * The error rows in form order; visibleRows lists those currently shown.
     */
    private val rows = listOf(R.id.tvUsernameError, R.id.tvPhoneError, R.id.tvCheckError, R.id.tvPassError, R.id.tvPassRError)

    @Before
    fun setUp() {
        StandIns.start()
        // versionCode 15 keeps the agreement dialog off LoginActivity, so its register link can be
        // clicked.
        RuntimeEnvironment.getApplication().getSharedPreferences("business", Context.MODE_PRIVATE)
            .edit().putLong("versionCode", 15L).commit()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tvRegister).performClick()
        // The intent LoginActivity started is used to build RegisterActivity, so the screen gets
        // exactly what the link sends.
        opened = shadowOf(login).nextStartedActivity
        activity = Robolectric.buildActivity(RegisterActivity::class.java, opened).setup().get()
    }

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun visibleRows() = rows.filter { activity.findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun registerOpensProfileWithTheNewAccount() {
        assertEquals(RegisterActivity::class.java.name, opened.component!!.className)
        // A nanoTime suffix keeps the user name unused from run to run.
        val name = "reg${System.nanoTime()}"
        type(R.id.etUsername, name)
        type(R.id.etPhone, phone)
        click(R.id.tvCheck)
        idleUntil { ShadowToast.getTextOfLatestToast() == "发送成功" }
        assertTrue(text(R.id.tvCheck).matches(Regex("\\d+s")))
        assertFalse(activity.findViewById<View>(R.id.tvCheck).isClickable)
        type(R.id.etCheck, StandIns.api.lastCode(phone)!!)
        type(R.id.etPassword, "Ab@12345")
        type(R.id.etPasswordR, "Ab@12345")
        click(R.id.btnRegister)
        var next: Intent? = null
        // Registering is asynchronous, so the test waits for the next started activity:
        // UserInfoActivity with the new account and fromRegister set.
        idleUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        next!!.run {
            assertEquals(UserInfoActivity::class.java.name, component!!.className)
            assertEquals(name, getStringExtra("username"))
            assertEquals("Ab@12345", getStringExtra("password"))
            // The userid extra equals the id StandIns.api stored for the new name.
            assertEquals(StandIns.api.user(name)!!["userId"].asInt, getIntExtra("userid", -1))
            assertEquals(phone, getStringExtra("phone"))
            assertTrue(getBooleanExtra("fromRegister", false))
        }
        assertTrue(activity.isFinishing)
        // Idling 61 seconds outlasts the countdown, after which the button reads 获取验证码 again and
        // is clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("获取验证码", text(R.id.tvCheck))
        assertTrue(activity.findViewById<View>(R.id.tvCheck).isClickable)
    }

    @Test
    fun submitShowsOnlyTheFirstFailingRow() {
        type(R.id.etUsername, "someone")
        // The 10-digit phone is the first failure, so only its row shows even though the password
        // is short too.
        type(R.id.etPhone, "1380000000")
        type(R.id.etPassword, "short")
        click(R.id.btnRegister)
        assertEquals(listOf(R.id.tvPhoneError), visibleRows())
        // The phone row's message is read from tvPError.
        assertEquals("请输入正确的手机号码", text(R.id.tvPError))
        type(R.id.etPhone, phone)
        type(R.id.etCheck, "123456")
        type(R.id.etPassword, "Ab@12345")
        click(R.id.btnRegister)
        // an empty confirmation is reported as a mismatch on submit
        assertEquals(listOf(R.id.tvPassRError), visibleRows())
        assertEquals("两次密码不一致", text(R.id.tvRError))
    }

    @Test
    fun takenNameShowsTheServerMessage() {
        // zhangsan exists already, so the server refuses it; the toast repeats the server's
        // message and the screen stays open.
        type(R.id.etUsername, "zhangsan")
        type(R.id.etPhone, phone)
        type(R.id.etCheck, "123456")
        type(R.id.etPassword, "Ab@12345")
        type(R.id.etPasswordR, "Ab@12345")
        click(R.id.btnRegister)
        idleUntil { ShadowToast.getTextOfLatestToast() == "保存用户'zhangsan'失败，注册账号已存在" }
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }
}
