// Starts the stand-ins for the servers the app can't reach here (ApiStandIn: the app's API server,
// WeChatStandIn: WeChat's OAuth) on 127.0.0.1 and points the app's address settings at them.
package io.github.melbenia.business.stubs

import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockWebServer

object StandIns {
    lateinit var api: ApiStandIn
        private set
    lateinit var wechat: WeChatStandIn
        private set
    /** The server ApiStandIn answers on; a test may swap its dispatcher to make the server fail. */
    lateinit var apiServer: MockWebServer
        private set
    private val urls = HashMap<String, String>()

    /**
     * Starts both servers once (per class loader; they run until the JVM exits) and, on every call,
     * sets business.api.url and business.wechat.url to them, so the caller's app talks to the same
     * servers its test reads.
     */
    @JvmStatic @Synchronized fun start() {
        if (urls.isEmpty()) {
            api = ApiStandIn()
            wechat = WeChatStandIn()
            apiServer = serve(api)
            urls["business.api.url"] = "http://127.0.0.1:${apiServer.port}/api/"
            urls["business.wechat.url"] = "http://127.0.0.1:${serve(wechat).port}/"
        }
        urls.forEach { (k, v) -> System.setProperty(k, v) }
    }

    private fun serve(dispatcher: Dispatcher) = MockWebServer().apply {
        this.dispatcher = dispatcher
        start(InetAddress.getByName("127.0.0.1"), 0)
    }
}
