package io.github.melbenia.business.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.tencent.mm.opensdk.channel.a.a as WxChecksum
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mmkv.MMKV
import io.github.melbenia.business.R
import io.github.melbenia.business.idleUntil
import io.github.melbenia.business.nextStartedActivity
import io.github.melbenia.business.stubs.StandIns
import io.github.melbenia.business.wxapi.WXEntryActivity
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WeChatLoginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val kv get() = MMKV.defaultMMKV()!!
    private lateinit var login: ActivityController<LoginActivity>

    @Before
    fun setUp() {
        StandIns.start()
        app.getSharedPreferences("business", Context.MODE_PRIVATE).edit().putLong("versionCode", 15L).commit()
        login = Robolectric.buildActivity(LoginActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        login.destroy()
    }

    /** The WeChat app hands the SDK a code for [openid], which the SDK delivers to WXEntryActivity. */
    private fun wechatAuthorizes(openid: String, nickname: String) {
        val extras = Bundle().apply {
            putString("wx_token_key", "com.tencent.mm.openapi.token")
            putString("_mmessage_appPackage", "com.tencent.mm")
            putInt("_mmessage_sdkVersion", 0)
            putByteArray("_mmessage_checksum", WxChecksum.a(null, 0, "com.tencent.mm"))
            SendAuth.Resp().apply { errCode = 0; code = StandIns.wechat.authorize(openid, nickname) }.toBundle(this)
        }
        Robolectric.buildActivity(WXEntryActivity::class.java, Intent(app, WXEntryActivity::class.java).putExtras(extras)).setup()
    }

    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    @Test
    fun wechatNeedsAgreementThenTheApp() {
        login.get().v<View>(R.id.ivWechat).performClick()
        assertEquals("请阅读用户协议与隐私政策", ShadowToast.getTextOfLatestToast())
        login.get().v<CheckBox>(R.id.cbYSZC).isChecked = true
        login.get().v<View>(R.id.ivWechat).performClick()
        assertEquals("您没有安装微信，无法使用微信登录", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun newWechatUserGoesToAuthorizedLogin() {
        val openid = "o-" + UUID.randomUUID()
        wechatAuthorizes(openid, "微信新人")
        val next = nextStartedActivity()
        assertEquals(AuthorizedLoginActivity::class.java.name, next.component!!.className)
        assertEquals(openid, next.getStringExtra("openid"))
        assertEquals("微信新人", next.getStringExtra("name"))
    }

    @Test
    fun boundWechatUserGoesHome() {
        wechatAuthorizes("o-zhangsan", "张三")
        assertEquals(HomeActivity::class.java.name, nextStartedActivity().component!!.className)
        assertNotNull(kv.decodeString("token"))
    }

    @Test
    fun authorizedLoginBindsOrAddsInfoThenWechatLoginOpensUserInfo() {
        val openid = "o-" + UUID.randomUUID()
        val a = Robolectric.buildActivity(AuthorizedLoginActivity::class.java,
            Intent(app, AuthorizedLoginActivity::class.java).putExtra("openid", openid).putExtra("name", "微信新人")).setup().get()
        a.v<View>(R.id.btnBind).performClick()
        val bind = nextStartedActivity()
        assertEquals(BindAccountActivity::class.java.name, bind.component!!.className)
        assertEquals(openid, bind.getStringExtra("openid"))

        a.v<View>(R.id.btnAddInfo).performClick()
        val info = nextStartedActivity()
        assertEquals(UserInfoActivity::class.java.name, info.component!!.className)
        assertEquals(openid, info.getStringExtra("openid"))
        val userId = StandIns.api.users().single { it["openId"]?.asString == openid }["userId"].asInt
        assertEquals(userId, info.getIntExtra("userid", -1))
        // The created user is bound but has no department: WeChat login goes on to the profile.
        wechatAuthorizes(openid, "微信新人")
        val again = nextStartedActivity()
        assertEquals(UserInfoActivity::class.java.name, again.component!!.className)
        assertEquals(openid, again.getStringExtra("openid"))
        assertEquals(userId, again.getIntExtra("userid", -1))
    }

    private fun bind(openid: String, account: String, password: String): BindAccountActivity {
        val a = Robolectric.buildActivity(BindAccountActivity::class.java,
            Intent(app, BindAccountActivity::class.java).putExtra("openid", openid)).setup().get()
        a.v<EditText>(R.id.etAccount).setText(account)
        a.v<EditText>(R.id.etPassword).setText(password)
        a.v<View>(R.id.btnBind).performClick()
        return a
    }

    @Test
    fun bindShowsFirstFailingRowAndServerMessage() {
        val a = bind("o-x", "", "")
        val rows = { listOf(a.v<View>(R.id.errorUsername).visibility, a.v<View>(R.id.errorPassword).visibility) }
        assertEquals(listOf(View.VISIBLE, View.GONE), rows())
        a.v<EditText>(R.id.etAccount).setText("zhangsan")
        a.v<EditText>(R.id.etPassword).setText("x".repeat(21))
        a.v<View>(R.id.btnBind).performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE), rows())
        a.v<EditText>(R.id.etPassword).setText("wrong1")
        a.v<View>(R.id.btnBind).performClick()
        assertEquals(listOf(View.GONE, View.GONE), rows())
        idleUntil { ShadowToast.getTextOfLatestToast() == "用户不存在/密码错误" }
        a.v<EditText>(R.id.etPassword).setText("x".repeat(5))
        a.v<View>(R.id.btnBind).performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE), rows())
    }

    @Test
    fun bindUserWithDepartmentGoesHome() {
        bind("o-zhangsan", "zhangsan", "Zs@123456")
        val next = nextStartedActivity()
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        assertNotNull(kv.decodeString("token"))
        assertNotNull(kv.decodeString("refreshToken"))
    }

    @Test
    fun bindUserWithoutDepartmentGoesToUserInfo() {
        bind("o-" + UUID.randomUUID(), "lisi", "Ls@123456")
        val next = nextStartedActivity()
        assertEquals(UserInfoActivity::class.java.name, next.component!!.className)
        assertEquals("lisi", next.getStringExtra("username"))
        assertEquals("Ls@123456", next.getStringExtra("password"))
        assertEquals(2, next.getIntExtra("userid", -1))
        assertEquals("13800000002", next.getStringExtra("phone"))
    }
}
