package io.github.melbenia.business.view

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.github.gzuliyujiang.wheelview.widget.WheelView
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import io.github.melbenia.business.R
import io.github.melbenia.business.idleUntil
import io.github.melbenia.business.network.Api
import io.github.melbenia.business.network.model.RegisterReq
import io.github.melbenia.business.stubs.StandIns
import io.github.melbenia.business.withApiReply
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val mmkv get() = MMKV.defaultMMKV()!!

    @Before
    fun setUp() {
        StandIns.start()
        app.getSharedPreferences("business", Context.MODE_PRIVATE).edit().putLong("versionCode", 15L).commit()
    }

    private fun start(extras: Intent.() -> Unit) = Robolectric.buildActivity(
        UserInfoActivity::class.java, Intent(app, UserInfoActivity::class.java).apply(extras)
    ).setup()

    private fun open(extras: Intent.() -> Unit) = start(extras).get()

    /** A registered user without a department, as RegisterActivity leaves one; returns its id. */
    private fun register(name: String, phone: String, password: String) = runBlocking {
        Api.sendLoginCaptcha(phone)
        val req = RegisterReq(name, phone, StandIns.api.lastCode(phone)!!, password)
        Api.register(Gson().toJson(req).toRequestBody("application/json".toMediaType())).user!!.userId
    }

    @Test
    fun profileLogsInAndWelcomesOnHome() {
        val name = "info${System.nanoTime()}"
        val phone = "139%08d".format(System.nanoTime() % 100000000)
        val id = register(name, phone, "Ab@12345")
        val a = open {
            putExtra("username", name).putExtra("password", "Ab@12345").putExtra("userid", id)
                .putExtra("phone", phone).putExtra("fromRegister", true)
        }
        idleUntil { a.viewModel.department.value!!.isNotEmpty() && a.viewModel.postList.value!!.isNotEmpty() }

        a.binding.tvDepartment.performClick()
        idleUntil { a.supportFragmentManager.findFragmentByTag("department")?.view != null }
        val wheel = a.supportFragmentManager.findFragmentByTag("department")!!.requireView()
        wheel.findViewById<WheelView>(R.id.wheel_view).value = 1
        wheel.findViewById<View>(R.id.btnEnter).performClick()
        assertEquals("项目服务科", a.binding.tvDepartment.text.toString())

        a.binding.tvJob.performClick()
        idleUntil { a.supportFragmentManager.findFragmentByTag("mutiple")?.view != null }
        val posts = a.supportFragmentManager.findFragmentByTag("mutiple")!!.requireView()
        val list = posts.findViewById<RecyclerView>(R.id.rvPostsList)
        idleUntil { list.childCount == 3 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.checkbox).performClick()
        posts.findViewById<View>(R.id.btnEnter).performClick()
        assertEquals("局长,科员", a.binding.tvJob.text.toString())

        a.binding.etName.setText("王五")
        a.binding.rbFemale.performClick()
        a.binding.btnEnter.performClick()
        var home: Intent? = null
        idleUntil { shadowOf(a).nextStartedActivity?.also { home = it } != null }
        assertEquals(HomeActivity::class.java.name, home!!.component!!.className)
        StandIns.api.user(name)!!.run {
            assertEquals(101, get("deptId").asInt)
            assertEquals("[1,3]", get("postIds").toString())
            assertEquals("王五", get("nickName").asString)
            assertEquals("1", get("sex").asString)
        }
        assertNotNull(mmkv.decodeString("token"))

        Robolectric.buildActivity(HomeActivity::class.java, home).setup()
        val found = ArrayList<View>()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(found, "您已注册成功", View.FIND_VIEWS_WITH_TEXT)
        assertTrue(ShadowDialog.getLatestDialog().isShowing && found.isNotEmpty())
    }

    @Test
    fun backLogsOutToLogin() {
        mmkv.encode("token", "t")
        mmkv.encode("rememberAccount", "lisi")
        val a = open { putExtra("userid", 2).putExtra("phone", "13800000002") }
        a.onBackPressed()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags)
        assertNull(mmkv.decodeString("token"))
        assertEquals("lisi", mmkv.decodeString("rememberAccount"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun blankPassedNameAsksForTypedCredentials() {
        val phone = "139%08d".format(System.nanoTime() % 100000000)
        val id = register("info${System.nanoTime()}", phone, "Ab@12345")
        val a = open { putExtra("username", " ").putExtra("password", "").putExtra("userid", id).putExtra("phone", phone) }
        a.binding.etName.setText("王五")
        a.binding.tvDepartment.setText("项目服务科")
        a.binding.tvJob.setText("局长")
        a.binding.btnEnter.performClick()
        assertEquals(View.VISIBLE, a.binding.errorUsername.visibility)
        val typed = "typed${System.nanoTime()}"
        a.binding.etUsername.setText(typed)
        a.binding.etPassword.setText("Cd@12345")
        a.binding.etPasswordR.setText("Cd@12345")
        a.binding.btnEnter.performClick()
        idleUntil { StandIns.api.user(typed)?.get("password")?.asString == "Cd@12345" }
    }

    @Test
    fun pickersOpenOnlyOnLoadedLists() {
        withApiReply(MockResponse().setResponseCode(500)) {
            val a = open { putExtra("userid", 2) }
            a.binding.tvDepartment.performClick()
            a.supportFragmentManager.executePendingTransactions()
            assertTrue(a.supportFragmentManager.fragments.isEmpty())
        }
        withApiReply(MockResponse().setBody("""{"code":200}""")) {
            val a = open { putExtra("userid", 2) }
            idleUntil { a.viewModel.department.value == null && a.viewModel.postList.value == null }
            a.binding.tvDepartment.performClick()
            a.binding.tvJob.performClick()
            a.supportFragmentManager.executePendingTransactions()
            assertTrue(a.supportFragmentManager.fragments.isEmpty())
        }
    }

    @Test
    fun pickersCloseWhenTheScreenIsRecreated() {
        val controller = start { putExtra("userid", 2).putExtra("phone", "13800000002") }
        val a = controller.get()
        idleUntil { a.viewModel.department.value!!.isNotEmpty() && a.viewModel.postList.value!!.isNotEmpty() }
        a.binding.tvDepartment.performClick()
        a.binding.tvJob.performClick()
        idleUntil { a.supportFragmentManager.fragments.size == 2 }
        controller.recreate()
        idleUntil { controller.get().supportFragmentManager.fragments.isEmpty() }
    }
}
