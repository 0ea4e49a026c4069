package io.github.melbenia.business.view

import android.content.Intent
import com.tencent.mmkv.MMKV
import io.github.melbenia.business.nextStartedActivity
import io.github.melbenia.business.stubs.StandIns
import io.github.melbenia.business.withApiReply
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val kv get() = MMKV.defaultMMKV()!!

    @Before
    fun setUp() {
        StandIns.start()
    }

    private fun start(): Intent {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return nextStartedActivity()
    }

    @Test
    fun noStoredTokenGoesHome() {
        assertEquals(HomeActivity::class.java.name, start().component!!.className)
    }

    @Test
    fun validTokenIsRenewedThenHome() {
        val old = StandIns.api.refreshTokenFor("zhangsan")
        kv.encode("refreshToken", old)
        assertEquals(HomeActivity::class.java.name, start().component!!.className)
        assertNotNull(kv.decodeString("token"))
        assertNotEquals(old, kv.decodeString("refreshToken"))
    }

    @Test
    fun staleTokenClearsAllButGuideAndRememberedThenHome() {
        mapOf("refreshToken" to "stale", "token" to "t", "guide" to "1", "rememberAccount" to "zhangsan",
            "rememberPassword" to "Zs@123456").forEach { (k, v) -> kv.encode(k, v) }
        val next = start()
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, next.flags)
        assertNull(kv.decodeString("token"))
        assertNull(kv.decodeString("refreshToken"))
        assertEquals(listOf("1", "zhangsan", "Zs@123456"),
            listOf("guide", "rememberAccount", "rememberPassword").map { kv.decodeString(it) })
    }

    @Test
    fun serverFailureGoesToLogin() {
        kv.encode("refreshToken", "any")
        withApiReply(MockResponse().setResponseCode(500)) {
            assertEquals(LoginActivity::class.java.name, start().component!!.className)
        }
    }
}
