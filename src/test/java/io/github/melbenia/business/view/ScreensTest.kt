/*
 * Tests the smaller screens: the two web screens and their JsBridge, the PDF download, the QR
 * scanner's result and torch, and the screenshot viewer that saves to the album. open builds an
 * activity with string extras. Downloads use a URL built from the business.api.url property, where
 * the apk file is served.
 */
package io.github.melbenia.business.view

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.SurfaceView
import android.view.View
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.github.lzyzsd.jsbridge.BridgeWebView
import io.github.melbenia.business.R
import io.github.melbenia.business.ext.IntentBinder
import io.github.melbenia.business.idleUntil
import io.github.melbenia.business.pageCall
import io.github.melbenia.business.stubs.StandIns
import java.io.ByteArrayOutputStream
import java.io.File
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
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * For a property value ending in /api/, the path becomes /app.apk.
     */
    private val apkUrl get() = System.getProperty("business.api.url")!!.replace("/api/", "/app.apk")

    @Before
    fun setUp() {
        StandIns.start()
    }

    private fun <T : Activity> open(type: Class<T>, vararg extras: Pair<String, String>): T =
        Robolectric.buildActivity(type, Intent(app, type).apply { extras.forEach { putExtra(it.first, it.second) } })
            .setup().get()

    @Test
    fun webScreensLoadTheUrlWithTheBridge() {
        // WebActivity reads its address from url, and ExternalLinkActivity reads it from linkUrl.
        val pages = mapOf(
            open(WebActivity::class.java, "url" to "https://portal.example/a", "pageName" to "a") to "https://portal.example/a",
            open(ExternalLinkActivity::class.java, "linkUrl" to "https://other.example/b") to "https://other.example/b"
        )
        for ((page, url) in pages) {
            val web = page.findViewById<BridgeWebView>(R.id.mWebView)
            assertEquals(url, shadowOf(web).lastLoadedUrl)
            // getAppVersion is answered through _handleReply with version 1.0.14.
            web.pageCall("getAppVersion")
            assertEquals("javascript:JsBridge._handleReply(\"p\",\"1.0.14\")", shadowOf(web).lastLoadedUrl)
        }
    }

    @Test
    fun pdfIsDownloadedIntoFilesDir() {
        open(PdfReaderActivity::class.java, "url" to apkUrl, "filename" to "doc.pdf")
        // The progress dialog closing marks the end of the download; the file is saved under
        // filesDir by its filename, with no failure toast.
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("stand-in apk", File(app.filesDir, "doc.pdf").readText())
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pdfOutsideFilesDirUnreachableOrMissingFails() {
        val missing = apkUrl.replace("app.apk", "missing.pdf")
        // Three failures: a name that leaves filesDir with ../, a port nothing listens on, and a
        // missing file; each must toast 加载失败.
        for ((url, name) in listOf(apkUrl to "../x.pdf", "http://127.0.0.1:18931/x.pdf" to "x.pdf", missing to "y.pdf")) {
            // The reset makes each loop wait for its own toast, not the previous one.
            ShadowToast.reset()
            open(PdfReaderActivity::class.java, "url" to url, "filename" to name)
            idleUntil { ShadowToast.getTextOfLatestToast() == "加载失败" }
        }
        // Nothing is written outside filesDir or for the missing file.
        assertFalse(File(app.filesDir.parentFile, "x.pdf").exists() || File(app.filesDir, "y.pdf").exists())
    }

    @Test
    fun scanReturnsTheCodeOrTheCameraError() {
        val decoded = open(ScanActivity::class.java)
        decoded.onScanQRCodeSuccess("QR-1")
        // A decoded code finishes with result 1 and the code extra; a camera error finishes with
        // result 2.
        assertEquals(1, shadowOf(decoded).resultCode)
        assertEquals("QR-1", shadowOf(decoded).resultIntent.getStringExtra("code"))
        assertTrue(decoded.isFinishing)
        val failed = open(ScanActivity::class.java)
        failed.onScanQRCodeOpenCameraError()
        assertEquals(2, shadowOf(failed).resultCode)
        assertTrue(failed.isFinishing)
    }

    @Test
    fun flashButtonTogglesTheTorch() {
        // Registering a camera and the flash feature makes a torch available under Robolectric.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo())
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        val scan = open(ScanActivity::class.java)
        val preview = scan.findViewById<SurfaceView>(R.id.bgaqrcode_camera_preview)
        // The fake surface never calls back on its own, so surfaceCreated is fired by hand and the
        // looper is idled to let the scanner open its camera.
        shadowOf(preview).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(preview.holder) }
        shadowOf(Looper.getMainLooper()).idle()
        // mCamera is private in QRCodeView, so reflection fetches it to read the flash mode.
        val camera = QRCodeView::class.java.getDeclaredField("mCamera")
            .apply { isAccessible = true }.get(scan.findViewById(R.id.zxingview)) as Camera
        scan.findViewById<View>(R.id.btnFlash).performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.parameters.flashMode)
        scan.findViewById<View>(R.id.btnFlash).performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.parameters.flashMode)
    }

    @Test
    fun screenshotIsShownAndSavedToTheAlbum() {
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        // The bitmap is passed inside an IntentBinder, stored as the myBinder binder extra.
        val intent = Intent(app, ScreenShotActivity::class.java)
            .putExtras(Bundle().apply { putBinder("myBinder", IntentBinder(bitmap)) })
        val shot = Robolectric.buildActivity(ScreenShotActivity::class.java, intent).setup().get()
        assertEquals(40, shot.findViewById<SubsamplingScaleImageView>(R.id.imageView).sWidth)
        val album = ByteArrayOutputStream()
        shadowOf(shot.contentResolver).run {
            // The output stream is registered in advance for the URI the insert is expected to
            // return, so the saved image bytes land in album.
            setNextDatabaseIdForInserts(0)
            registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), album)
        }
        shot.findViewById<View>(R.id.topbar_share).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "已存储到本地相册" }
        val insert = shadowOf(shot.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        // The image goes to Pictures/business, and the stored bytes decode to the 40-pixel width.
        assertEquals("Pictures/business", insert.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertEquals(40, BitmapFactory.decodeByteArray(album.toByteArray(), 0, album.size()).width)
    }
}
