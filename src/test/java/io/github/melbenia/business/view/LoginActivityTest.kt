/*
 * Tests the login screen end to end: the agreement dialog, the order of input checks, account and
 * SMS login, and where each kind of user goes next. Each test starts LoginActivity through start,
 * which records its controller so that tearDown can destroy it. Results are read from toasts,
 * started intents and MMKV. Outcomes depend on the users StandIns.api holds, such as zhangsan and
 * lisi.
 */
package io.github.melbenia.business.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tencent.mmkv.MMKV
import io.github.melbenia.business.R
import io.github.melbenia.business.idleUntil
import io.github.melbenia.business.nextStartedActivity
import io.github.melbenia.business.stubs.StandIns
import io.github.melbenia.business.utils.CaptchaUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("business", Context.MODE_PRIVATE)
    /**
     * Being a getter, it fetches the default MMKV instance anew on every access instead of holding
     * one from construction.
     */
    private val kv get() = MMKV.defaultMMKV()!!
    private val controllers = mutableListOf<ActivityController<LoginActivity>>()
    private lateinit var a: LoginActivity

    @Before
    fun setUp() {
        StandIns.start()
        // With versionCode 15 stored, start shows no agreement dialog; the agreement tests clear
        // the preferences to bring the dialog back.
        prefs.edit().putLong("versionCode", 15L).commit()
    }

    // Destroyed so that no finished test's LoginActivity stays on the EventBus.
    @After
    fun tearDown() = controllers.forEach { it.destroy() }

    private fun start(): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java).also { controllers += it }.setup().get().also { a = it }

    private fun <T : View> v(id: Int): T = a.findViewById(id)
    private fun type(id: Int, text: String?) = v<EditText>(id).setText(text)
    /**
     * Returns the latest toast, which may be left over from an earlier action if this click shows
     * none.
     */
    private fun click(id: Int): String? {
        v<View>(id).performClick()
        return ShadowToast.getTextOfLatestToast()
    }
    /**
     * Reads the private static code field of CaptchaUtils, which holds the text on the current
     * captcha image.
     */
    private fun captcha() = CaptchaUtils::class.java.getDeclaredField("code").apply { isAccessible = true }.get(null) as String

    /**
     * Fills every field validly and ticks the agreement box cbYSZC, so only the server's answer
     * decides the result.
     */
    private fun login(account: String, password: String) {
        type(R.id.etAccount, account)
        type(R.id.etPassword, password)
        type(R.id.etCaptcha, captcha())
        v<CheckBox>(R.id.cbYSZC).isChecked = true
        click(R.id.btnAccountLogin)
    }

    /**
     * single fails the test if no dialog, or more than one, is attached.
     */
    private fun agreeDialog() = a.supportFragmentManager.fragments.filterIsInstance<AgreeDialog>().single()

    @Test
    fun agreementLinksAndAcceptStoresVersion() {
        prefs.edit().clear().commit()
        start()
        val content = agreeDialog().requireView().findViewById<TextView>(R.id.tvContent)
        val text = content.text as Spanned
        // Spans are taken in text order; clicking each one must open WebActivity, whose url extra
        // is collected.
        val urls = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }.map {
            it.onClick(content)
            nextStartedActivity().also { i -> assertEquals(WebActivity::class.java.name, i.component!!.className) }
                .getStringExtra("url")!!
        }
        // The privacy link comes first, then the agreement, both under mobile-app/.
        assertEquals(listOf("user/privacy", "user/agreement"), urls.map { it.substringAfterLast("mobile-app/") })
        agreeDialog().requireView().findViewById<View>(R.id.btnEnter).performClick()
        // Entering stores versionCode 15, so a second start shows no dialog.
        assertEquals(15L, prefs.getLong("versionCode", 0))
        start()
        assertTrue(a.supportFragmentManager.fragments.none { it is AgreeDialog })
    }

    @Test
    fun agreementCloseFinishes() {
        prefs.edit().clear().commit()
        start()
        agreeDialog().requireView().findViewById<View>(R.id.btnCancel).performClick()
        // Cancel closes the login screen itself.
        assertTrue(a.isFinishing)
    }

    @Test
    fun accountChecksStopAtFirstFailure() {
        start()
        // Each click reports only the first unmet check, in this order: account, password,
        // captcha, correct captcha, agreement box.
        assertEquals("请输入账号", click(R.id.btnAccountLogin))
        type(R.id.etAccount, "zhangsan")
        assertEquals("请输入密码", click(R.id.btnAccountLogin))
        type(R.id.etPassword, "Zs@123456")
        assertEquals("请输入验证码", click(R.id.btnAccountLogin))
        val image: Drawable = v<ImageView>(R.id.ivCaptcha).drawable
        type(R.id.etCaptcha, "0000")
        assertEquals("验证码输入错误", click(R.id.btnAccountLogin))
        // A wrong captcha draws a new image, so the drawable is a different object.
        assertNotSame(image, v<ImageView>(R.id.ivCaptcha).drawable)
        type(R.id.etCaptcha, captcha().lowercase())
        assertEquals("请阅读用户协议与隐私政策", click(R.id.btnAccountLogin))
    }

    @Test
    fun wrongPasswordToastsServerMessage() {
        start()
        login("zhangsan", "wrong")
        // The toast repeats the msg that the server returns for a wrong password.
        idleUntil { ShadowToast.getTextOfLatestToast() == "用户不存在/密码错误" }
    }

    @Test
    fun userWithDepartmentIsRememberedAndGoesHome() {
        start()
        // With remember ticked, the account and password are saved in MMKV next to both tokens.
        v<CheckBox>(R.id.cbRemember).isChecked = true
        login("zhangsan", "Zs@123456")
        // zhangsan has deptId 100 (see NetworkTest) and goes to HomeActivity, and the login screen
        // finishes.
        assertEquals(HomeActivity::class.java.name, nextStartedActivity().component!!.className)
        assertNotNull(kv.decodeString("token"))
        assertNotNull(kv.decodeString("refreshToken"))
        assertEquals("zhangsan", kv.decodeString("rememberAccount"))
        assertEquals("Zs@123456", kv.decodeString("rememberPassword"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun userWithoutDepartmentGoesToUserInfo() {
        start()
        login("lisi", "Ls@123456")
        // lisi goes to UserInfoActivity instead, carrying the typed credentials and the server's
        // user id and phone.
        val next = nextStartedActivity()
        assertEquals(UserInfoActivity::class.java.name, next.component!!.className)
        assertEquals("lisi", next.getStringExtra("username"))
        assertEquals("Ls@123456", next.getStringExtra("password"))
        assertEquals(2, next.getIntExtra("userid", -1))
        assertEquals("13800000002", next.getStringExtra("phone"))
    }

    @Test
    fun passwordEyeTogglesVisibility() {
        start()
        val et = v<EditText>(R.id.etPassword)
        // An ACTION_UP at x = width - 1 touches the rightmost pixel of the field; each such tap
        // flips between plain and masked text.
        val tapEye = { et.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, et.width - 1f, 1f, 0)) }
        tapEye()
        assertTrue(et.transformationMethod is HideReturnsTransformationMethod)
        tapEye()
        assertTrue(et.transformationMethod is PasswordTransformationMethod)
    }

    @Test
    fun phoneChecksBeforeSendingCode() {
        start()
        click(R.id.tvPhoneLogin)
        // The send button refuses an empty phone and then 23800000000, each with its own toast.
        assertEquals("请输入手机号码", click(R.id.tvCheck))
        type(R.id.etPhone, "23800000000")
        assertEquals("请输入正确手机号码", click(R.id.tvCheck))
        assertEquals("请输入手机号码", click(R.id.btnPhoneLogin))
    }

    private fun smsLogin(phone: String) {
        start()
        click(R.id.tvPhoneLogin)
        type(R.id.etPhone, phone)
        click(R.id.tvCheck)
        // The countdown on tvCheck, a number followed by s, shows that sending succeeded; during
        // it the button is not clickable.
        idleUntil { v<TextView>(R.id.tvCheck).text.matches(Regex("\\d+s")) }
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast())
        assertFalse(v<TextView>(R.id.tvCheck).isClickable)
        type(R.id.etCheck, StandIns.api.lastCode(phone))
        v<CheckBox>(R.id.cbYSZC).isChecked = true
        click(R.id.btnPhoneLogin)
    }

    @Test
    fun smsLoginOfUserWithDepartmentGoesHome() {
        smsLogin("13800000001")
        assertEquals(HomeActivity::class.java.name, nextStartedActivity().component!!.className)
        assertNotNull(kv.decodeString("token"))
    }

    @Test
    fun smsLoginOfNewPhoneGoesToUserInfo() {
        // 139 plus the last eight digits of nanoTime, zero-padded: 1234567 gives 13901234567, so
        // the number is unlikely to belong to an existing user.
        val phone = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        smsLogin(phone)
        val next = nextStartedActivity()
        assertEquals(UserInfoActivity::class.java.name, next.component!!.className)
        assertEquals(phone, next.getStringExtra("phone"))
        // The userid extra must match the user record that the SMS login created for this phone.
        assertEquals(StandIns.api.users().single { it["phonenumber"].asString == phone }["userId"].asInt,
            next.getIntExtra("userid", -1))
    }
}
