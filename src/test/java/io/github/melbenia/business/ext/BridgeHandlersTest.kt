package io.github.melbenia.business.ext

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.fragment.app.DialogFragment
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.tencent.mmkv.MMKV
import io.github.melbenia.business.AppContext
import io.github.melbenia.business.R
import io.github.melbenia.business.idleUntil
import io.github.melbenia.business.pageCall
import io.github.melbenia.business.stubs.StandIns
import io.github.melbenia.business.utils.ActivityManager
import io.github.melbenia.business.view.ExternalLinkActivity
import io.github.melbenia.business.view.HomeActivity
import io.github.melbenia.business.view.LoginActivity
import io.github.melbenia.business.view.PdfReaderActivity
import io.github.melbenia.business.view.ScanActivity
import io.github.melbenia.business.view.WebActivity
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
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
class BridgeHandlersTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the default MMKV instance again instead of holding one.
     */
    private val mmkv get() = MMKV.defaultMMKV()!!
    private lateinit var page: WebActivity

    @Before
    fun setUp() {
        StandIns.start()
        // Clearing the static list keeps screens from an earlier test out of pageRemove's lookups
        // by name.
        ActivityManager.reset()
        page = open("main")
    }

    /**
     * setup() runs create, start and resume, so onCreate has registered the page under its
     * pageName and set up the web view.
     */
    private fun open(pageName: String): WebActivity = Robolectric.buildActivity(
        WebActivity::class.java,
        Intent(app, WebActivity::class.java).putExtra("url", "about:blank").putExtra("pageName", pageName)
    ).setup().get()

    /** Calls [handler] as the page does and returns the reply the page gets (null if none). */
    private fun call(handler: String, data: String? = null, on: WebActivity = page): Any? {
        val web: BridgeWebView = on.mWebView
        // The URL from before the call tells a fresh reply from a stale one. If the URL is
        // unchanged, the handler did not answer synchronously and null is returned.
        val before = shadowOf(web).lastLoadedUrl
        web.pageCall(handler, data)
        val reply = shadowOf(web).lastLoadedUrl.takeIf { it != before } ?: return null
        // The _handleReply arguments, wrapped in brackets, parse as a JSON array; element 1 is the
        // data handed back to the page.
        return JSONArray("[" + reply.removePrefix("javascript:JsBridge._handleReply(").removeSuffix(")") + "]").get(1)
    }

    /**
     * Takes the oldest activity intent started on the application and not yet taken, or null when
     * none is left.
     */
    private fun next() = shadowOf(app).nextStartedActivity

    @Test
    fun pageCallsOpenTheirScreens() {
        // pageInit opens another WebActivity, passing its url and pageName as extras.
        call("pageInit", """{"url":"http://127.0.0.1/a","pageName":"detail"}""")
        next().let {
            assertEquals(WebActivity::class.java.name, it.component!!.className)
            assertEquals("http://127.0.0.1/a", it.getStringExtra("url"))
            assertEquals("detail", it.getStringExtra("pageName"))
        }
        call("openExternalLink", """{"linkUrl":"http://127.0.0.1/x"}""")
        next().let {
            assertEquals(ExternalLinkActivity::class.java.name, it.component!!.className)
            assertEquals("http://127.0.0.1/x", it.getStringExtra("linkUrl"))
        }
        // sharePdf replies with an empty string at once, then opens the reader.
        assertEquals("", call("sharePdf", """{"url":"http://127.0.0.1/f.pdf","name":"f.pdf"}"""))
        next().let {
            assertEquals(PdfReaderActivity::class.java.name, it.component!!.className)
            assertEquals("http://127.0.0.1/f.pdf", it.getStringExtra("url"))
            assertEquals("f.pdf", it.getStringExtra("filename"))
        }
        call("callUp", """{"mobile":"13800000000"}""")
        next().let {
            // ACTION_DIAL only pre-fills the dialer with the number, so the handler needs no call
            // permission.
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals(Uri.parse("tel:13800000000"), it.data)
        }
    }

    @Test
    fun loginAndLogoutResetTheSession() {
        // A token and a remembered account are seeded to show which one each handler clears.
        mmkv.encode("token", "t1")
        mmkv.encode("rememberAccount", "zhangsan")
        call("toNativePage", """{"name":"login"}""")
        next().let {
            assertEquals(LoginActivity::class.java.name, it.component!!.className)
            // NEW_TASK together with CLEAR_TASK leaves the login screen alone in a fresh task.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, it.flags)
        }
        assertTrue(page.isFinishing)
        assertNull(mmkv.decodeString("token"))
        assertEquals("zhangsan", mmkv.decodeString("rememberAccount"))

        // logout is called from a second page to show it closes whichever page calls it.
        val other = open("other")
        mmkv.encode("token", "t2")
        call("logout", on = other)
        // Unlike the login handler, logout goes to HomeActivity; in both cases only the token is
        // cleared.
        assertEquals(HomeActivity::class.java.name, next().component!!.className)
        assertTrue(other.isFinishing)
        assertNull(mmkv.decodeString("token"))
        assertEquals("zhangsan", mmkv.decodeString("rememberAccount"))
    }

    @Test
    fun pageRemoveFinishesByTypeAndName() {
        val a = open("a")
        val b = open("b")
        val c = open("c")
        // With type 2, the pages named in the list close, whichever page calls: here "a" and the
        // setUp page "main".
        call("pageRemove", """{"type":"2","pageName":["a","main"]}""", on = c)
        assertTrue(a.isFinishing && page.isFinishing)
        assertFalse(b.isFinishing || c.isFinishing)
        // With type 1, the calling page stays open.
        call("pageRemove", """{"type":"1"}""", on = c)
        assertFalse(c.isFinishing)
        // Type 0 finishes c, the newest open page, and leaves b.
        call("pageRemove", """{"type":"0"}""", on = c)
        assertTrue(c.isFinishing)
        assertFalse(b.isFinishing)
        // With no type at all, the call still closes the calling page b.
        call("pageRemove", "{}", on = b)
        assertTrue(b.isFinishing)
    }

    @Test
    fun checkUpdateWithoutNewerVersionTellsTheUser() {
        call("checkUpdate")
        idleUntil { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
        assertTrue(page.supportFragmentManager.fragments.none { it is DialogFragment })
    }

    @Test
    fun repliesCarryTokenVersionAndClearedCache() {
        mmkv.encode("token", "tok-1")
        assertEquals("tok-1", call("getToken"))
        // Matches the version name of the test build.
        assertEquals("1.0.14", call("getAppVersion"))
        // A file in a subfolder shows clearCache deletes recursively while keeping the cache
        // folder itself.
        val cached = File(AppContext.cacheDir, "d/f").apply { parentFile!!.mkdirs(); writeText("x") }
        assertEquals("{}", call("clearCache"))
        assertFalse(cached.exists())
        assertTrue(AppContext.cacheDir.exists())
    }

    @Test
    fun cacheRoundTrip() {
        assertEquals("{}", call("saveCache", """{"name":"k","value":"v1"}"""))
        // Reading from a newly opened page shows the value outlives the page that saved it.
        val later = open("later")
        assertEquals("v1", call("getCache", """{"name":"k"}""", on = later))
        assertEquals("{}", call("deleteCache", """{"name":"k"}""", on = later))
        // After deletion the reply is JSON null.
        assertEquals(JSONObject.NULL, call("getCache", """{"name":"k"}""", on = later))
    }

    @Test
    fun loadMapAppNeedsTheMapApp() {
        val place = """"latitude":"36.1","longitude":"120.3","title":"T","address":"A""""
        // Type 0 needs a map app that is not installed, so the handler only shows a toast and
        // starts nothing.
        call("loadMapApp", """{"type":"0",$place}""")
        assertEquals("您未安装百度地图", ShadowToast.getTextOfLatestToast())
        assertNull(next())
        // Installing the package that type 1 looks for lets that handler build and start its map
        // URI.
        shadowOf(app.packageManager).installPackage(
            PackageInfo().apply { packageName = "com.autonavi.minimap" })
        call("loadMapApp", """{"type":"1",$place}""")
        val name = app.getString(R.string.app_name)
        // The title becomes poiname, latitude and longitude become lat and lon, and the app name
        // is sourceApplication; the address is not in the URI.
        assertEquals(Uri.parse("androidamap://viewMap?sourceApplication=$name&poiname=T&lat=36.1&lon=120.3"), next().data)
    }

    @Test
    fun scanQRCodeSendsTheCodeToThePage() {
        // With CAMERA granted up front, the handler can start the scanner without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        call("scanQRCode")
        var scan: Intent? = null
        // The scanner is started for a result, possibly after a pass through the main looper, so
        // the test idles until the request appears.
        idleUntil { shadowOf(page).nextStartedActivityForResult?.intent?.also { scan = it } != null }
        assertEquals(ScanActivity::class.java.name, scan!!.component!!.className)
        // Request code 1 with a "code" extra stands for a finished scan.
        shadowOf(page).receiveResult(scan, 1, Intent().putExtra("code", "QR-42"))
        // The result reaches the page as a new bridge call, not as a reply, so the test waits for
        // a _handleCall URL.
        idleUntil { shadowOf(page.mWebView).lastLoadedUrl.startsWith("javascript:JsBridge._handleCall") }
        // Element 0 is the handler name and element 1 a JSON string whose state "1" comes with the
        // scanned code.
        val args = JSONArray("[" + shadowOf(page.mWebView).lastLoadedUrl.substringAfter("(").removeSuffix(")") + "]")
        assertEquals("QRCodeStringRes", args.getString(0))
        val res = JSONObject(args.getString(1))
        assertEquals("QR-42", res.getString("code"))
        assertEquals("1", res.getString("state"))
    }
}
