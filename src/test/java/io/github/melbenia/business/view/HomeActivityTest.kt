/*
 * Tests how HomeActivity answers calls from its web page through pageCall. The calls cover page
 * ready, status bar colour, voice playback, the back-key lock, the offline panel and the update
 * check. setUp stores versionCode 15 before each test builds the activity with open. The update
 * test raises the version that StandIns.api reports above that value.
 */
package io.github.melbenia.business.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import io.github.melbenia.business.R
import io.github.melbenia.business.idleUntil
import io.github.melbenia.business.pageCall
import io.github.melbenia.business.stubs.StandIns
import io.github.melbenia.business.utils.AppUtils
import java.io.File
import org.junit.After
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
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        StandIns.start()
        // commit writes synchronously, so the value is in place before open builds the activity.
        app.getSharedPreferences("business", Context.MODE_PRIVATE).edit().putLong("versionCode", 15L).commit()
    }

    @After
    fun tearDown() {
        // isBack lives on AppUtils rather than on the activity, so it outlives a test; resetting
        // it keeps the header-lock test from leaking into later ones.
        AppUtils.isBack = true
    }

    private fun open() {
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    private fun view(id: Int) = home.findViewById<View>(id)

    @Test
    fun readyShowsThePageAndColoursTheStatusBar() {
        open()
        assertEquals(View.VISIBLE, view(R.id.loadingView).visibility)
        // Until the page reports ready, the loading view covers it; the app answers by loading a
        // JsBridge pageInitRes call into the WebView.
        home.mWebView.pageCall("ready")
        assertEquals(View.GONE, view(R.id.loadingView).visibility)
        assertTrue(shadowOf(home.mWebView).lastLoadedUrl.startsWith("javascript:JsBridge._handleCall(\"pageInitRes\","))
        home.mWebView.pageCall("titleNavigationColor", """{"backgroundColor":"FFFFFF"}""")
        // Background FFFFFF gives a white status bar, and the light-status-bar flag is the only
        // flag expected in systemUiVisibility.
        assertEquals(Color.WHITE, home.window.statusBarColor)
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, home.window.decorView.systemUiVisibility)
    }

    @Test
    fun voicePlaysLoopedAndStops() {
        val players = ArrayList<MediaPlayer>()
        // An empty MediaInfo for every source lets the shadow players prepare, and the listener
        // records each player in creation order.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        open()
        home.mWebView.pageCall("playVoice", """{"type":"1","loop":"1"}""")
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.single()).state)
        assertTrue(players[0].isLooping)
        // A second playVoice ends the first player and starts a new one.
        home.mWebView.pageCall("playVoice", """{"type":"2"}""")
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players[0]).state)
        val player = shadowOf(players[1])
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        home.mWebView.pageCall("stopVoice")
        assertEquals(ShadowMediaPlayer.State.END, player.state)
    }

    @Test
    fun headerLockHoldsTheBackKey() {
        open()
        // With no web history to go back through, the back key reaches the header-lock logic.
        shadowOf(home.mWebView).setCanGoBack(false)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        home.mWebView.pageCall("headerLock", """{"isBack":"1"}""")
        // isBack 1 swallows the back key: onKeyDown returns true, and nothing starts or finishes.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertNull(shadowOf(home).nextStartedActivity)
        assertFalse(home.isFinishing)
        home.mWebView.pageCall("headerLock", """{"isBack":"0"}""")
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        // isBack 0 lets back send the app to the home screen with a CATEGORY_HOME intent.
        assertTrue(shadowOf(home).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun offlinePanelShowsAndRetries() {
        open()
        // Waits, with a limit of 8000, for the offline panel; a retry click then hides it and
        // shows the loading view again.
        idleUntil(8000) { view(R.id.refresh_layout).visibility == View.VISIBLE }
        view(R.id.btnRefresh).performClick()
        assertEquals(View.GONE, view(R.id.refresh_layout).visibility)
        assertEquals(View.VISIBLE, view(R.id.loadingView).visibility)
    }

    @Test
    fun newerVersionIsDownloadedAndInstalled() {
        val seeded = StandIns.api.appVersion
        // A reported version of 16 is above the stored 15, so an update dialog must appear;
        // finally restores the shared value for the other tests.
        StandIns.api.appVersion = "16"
        try {
            open()
            var dialog: UpdateDialog? = null
            idleUntil { home.supportFragmentManager.fragments.firstOrNull { it is UpdateDialog && it.view != null }
                ?.also { dialog = it as UpdateDialog } != null }
            // The update dialog can't be dismissed.
            assertFalse(dialog!!.isCancelable)
            assertEquals("更新日期: 2024-06-01", dialog!!.requireView().findViewById<TextView>(R.id.tv_version).text.toString())
            dialog!!.requireView().findViewById<View>(R.id.btn_update).performClick()
            var install: Intent? = null
            // Pressing update downloads to filesDir/apk/app.apk, then starts an ACTION_VIEW intent
            // with the package-archive type to install it.
            idleUntil { shadowOf(app).nextStartedActivity?.also { install = it } != null }
            assertEquals(Intent.ACTION_VIEW, install!!.action)
            assertEquals("application/vnd.android.package-archive", install!!.type)
            assertEquals("stand-in apk", File(app.filesDir, "apk/app.apk").readText())
        } finally {
            StandIns.api.appVersion = seeded
        }
    }
}
