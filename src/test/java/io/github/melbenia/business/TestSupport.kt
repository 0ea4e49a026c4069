package io.github.melbenia.business

import android.content.Intent
import android.os.Looper
import com.github.lzyzsd.jsbridge.BridgeWebView
import io.github.melbenia.business.stubs.StandIns
import java.net.URLEncoder
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs the paused main looper until [done] holds, while replies from the stand-in servers arrive
 * on background threads; fails after [timeoutMs].
 */
fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // idle runs only the tasks queued so far, so the loop checks again as background replies
        // post more.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "condition not reached in $timeoutMs ms" }
        // The short sleep gives background threads time between idles.
        Thread.sleep(20)
    }
}

/** Calls the bridge handler [handler] as the page does, with callbackId "p" (its reply: lastLoadedUrl). */
fun BridgeWebView.pageCall(handler: String, data: String? = null) {
    val query = "handler=$handler&callbackId=p" + (data?.let { "&data=" + URLEncoder.encode(it, "UTF-8") } ?: "")
    // Goes through the web view client as a real page load would, so the bridge parses the call as
    // coming from the page.
    shadowOf(this).webViewClient.shouldOverrideUrlLoading(this, "jsbridge://call?$query")
}

/** The next activity the app starts, idling as [idleUntil] until there is one. */
fun nextStartedActivity(timeoutMs: Long = 5000): Intent {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    idleUntil(timeoutMs) { app.peekNextStartedActivity() != null }
    // peek does not consume; nextStartedActivity then removes it, so the next call sees the
    // following start.
    return app.nextStartedActivity
}

/** Runs [block] while the stand-in API server answers every request with [reply]. */
fun withApiReply(reply: MockResponse, block: () -> Unit) {
    StandIns.apiServer.dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = reply
    }
    try {
        block()
    } finally {
        // The default dispatcher comes back even if block throws, so later tests get the normal
        // replies.
        StandIns.apiServer.dispatcher = StandIns.api
    }
}
