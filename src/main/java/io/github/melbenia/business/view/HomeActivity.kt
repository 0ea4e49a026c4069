/*
 * Hosts a web app in a bridged WebView and connects native features to it. onCreate inflates the
 * layout and reads the registration flag. It then starts an update check in a coroutine, sets up
 * the loading page, WebView and refresh button, and shows a consent dialog whenever the stored
 * version code differs from the installed one. The page calls named bridge handlers to hide the
 * loading view, color the status bar, play or stop bundled audio, and switch Back handling on or
 * off. onResume restores the saved color, notifies the page after the first pause, and watches
 * connectivity until the next pause, which also releases any player.
 */
package io.github.melbenia.business.view

import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.github.melbenia.business.AppContext
import io.github.melbenia.business.R
import io.github.melbenia.business.databinding.ActivityHomeBinding
import io.github.melbenia.business.ext.startBasicSetting
import io.github.melbenia.business.network.Api
import io.github.melbenia.business.utils.ActivityManager
import io.github.melbenia.business.utils.AppUtils
import io.github.melbenia.business.utils.ColorUtils
import io.github.melbenia.business.viewmodel.HomeViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.HttpURLConnection
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The systemUiVisibility flags used in the titleNavigationColor handler are deprecated, and this
 * annotation silences those warnings.
 */
@Suppress("DEPRECATION")
class HomeActivity : BaseWebActivity() {
    /**
     * Assigned first in onCreate; every handler and onDestroy reach the views through it.
     */
    private lateinit var binding: ActivityHomeBinding
    private val viewModel: HomeViewModel by viewModels()
    /**
     * Stays null until the page sends a color, so onResume only reapplies a color the page has
     * chosen.
     */
    private var statusBarColor: Int? = null
    private var fromRegister = false
    /**
     * At most one player is held; it is released on stopVoice, on onPause, or before a known type
     * replaces it.
     */
    private var mediaPlayer: MediaPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // initData must run before initView because initView reads fromRegister.
        initData()
        initView()
        showYSZC()
    }

    private fun initData() {
        ActivityManager.addActivity("home", this)

        fromRegister = intent.getBooleanExtra("fromRegister", false)

        checkUpdate()
    }

    private fun checkUpdate() {
        lifecycleScope.launch {
            try {
                val resp = Api.getNewVersion()
                // A non-200 code becomes an IOException that the catch below only logs, so a
                // failed check shows nothing.
                if (resp.code != 200) throw IOException(resp.message)
                val data = resp.data!![0]
                // The server version is compared as a Long with the installed code: "13" against
                // 12 opens the dialog, "12" against 12 only logs. A non-numeric value throws and
                // lands in the catch.
                if (data.appversion.toLong() <= AppUtils.getAppVersionCode(this@HomeActivity)) {
                    Log.i("checkUpdate", "No New Version")
                } else {
                    // Not cancelable, so the user must leave through the dialog's own buttons.
                    UpdateDialog()
                        .setContent(data.upadteremark)
                        .setVersionStr(AppUtils.getAppVersionName(this@HomeActivity) ?: "", data.updatedate)
                        .setIsCancelable(false)
                        .setOnUpdate {
                            AllenVersionChecker
                                .getInstance()
                                .downloadOnly(
                                    UIData.create().apply {
                                        title = "检查更新"
                                        content = data.upadteremark
                                        downloadUrl = data.appurl
                                    }
                                )
                                .setDirectDownload(true)
                                .setForceRedownload(true)
                                .executeMission(this@HomeActivity)
                        }
                        .show(supportFragmentManager, null)
                }
            } catch (e: Throwable) {
                // Any failure, including a missing or empty data list, ends here, so the update
                // check never blocks startup.
                e.printStackTrace()
            }
        }
    }

    private fun initView() {
        // The dialog appears only when the launching intent set fromRegister to true.
        if (fromRegister) {
            QMUIDialog.MessageDialogBuilder(this)
                .setMessage("您已注册成功招商引资数字化管理平台，管理员会在24小时之内为您分配操作权限，请您耐心等待。若24小时内未获取分配权限通知，请及时联系管理员处理，联系方式：13800000000。")
                .addAction("确认") { dialog, _ -> dialog.dismiss() }
                .create().show()
        }

        initLoadingView()
        initWebView()
        // The loading view shown here is hidden again only by the "ready" handler once the
        // reloaded page reports in.
        binding.btnRefresh.setOnClickListener {
            binding.refreshLayout.visibility = View.GONE
            binding.loadingView.visibility = View.VISIBLE
            mWebView.reload()
        }
    }

    private fun initLoadingView() {
        // The loading overlay is itself a web view that shows a bundled asset page.
        binding.loadingView.loadUrl("file:///android_asset/loading/loading.html")
    }

    private fun initWebView() {
        // mWebView comes from BaseWebActivity and must be assigned before any handler is
        // registered on it.
        mWebView = binding.webApp
        mWebView.startBasicSetting(this)

        // A BridgeWebViewClient is needed so messages from the page are dispatched to the handlers
        // registered below.
        mWebView.webViewClient = object : BridgeWebViewClient(mWebView) {

        }
        val url = if (AppUtils.isApkDebugMode(AppContext)) "https://portal.example:9091/mobile-app/" else "https://portal.example:9091/mobile-app/"
        mWebView.loadUrl(url)

        // The page signals it has loaded; the overlay is hidden and the page is answered through
        // its pageInitRes handler.
        mWebView.registerHandler("ready") { _, _ ->
            binding.loadingView.visibility = View.GONE
            mWebView.callHandler("pageInitRes", "") { }
        }

        mWebView.registerHandler("titleNavigationColor") { data, _ ->
            val obj = JSONObject(data)
            val backgroundColor = obj.optString("backgroundColor")
            // The color arrives without '#', so "1E88E5" becomes "#1E88E5". parseColor throws
            // IllegalArgumentException on a malformed value.
            statusBarColor = Color.parseColor("#$backgroundColor")

            // A light background gets dark status bar icons; otherwise the flags are reset to the
            // default.
            if (ColorUtils.isLight(backgroundColor))
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE

            window.statusBarColor = statusBarColor!!
        }

        mWebView.registerHandler("playVoice") { data, _ ->
            val obj = JSONObject(data)
            // Only "1" makes playback loop; any other value, or a missing field, plays once.
            val loop = obj.optString("loop")
            val type = obj.optString("type")
            // A known type replaces the current player, which is stopped and released first. An
            // unknown type leaves mediaPlayer unchanged, so the previous player, if still held, is
            // started again.
            if (type in arrayOf("0", "1", "2", "3")) {
                mediaPlayer?.stop()
                mediaPlayer?.release()
            }
            when (type) {
                "0" -> mediaPlayer = MediaPlayer.create(this, R.raw.shuiguang)
                "1" -> mediaPlayer = MediaPlayer.create(this, R.raw.fenghua)
                "2" -> mediaPlayer = MediaPlayer.create(this, R.raw.lvxing)
                "3" -> mediaPlayer = MediaPlayer.create(this, R.raw.xiatiandefeng)
            }
            mediaPlayer?.start()
            mediaPlayer?.isLooping = loop == "1"
        }
        mWebView.registerHandler("stopVoice") { _, callbackFunction ->
            mediaPlayer?.stop()
            mediaPlayer?.release()
            // Setting the field to null makes later stop or release calls no-ops.
            mediaPlayer = null
            callbackFunction.onCallBack("")
        }
        mWebView.registerHandler("headerLock") { data, callbackFunction ->
            val isBackValue = JSONObject(data).optString("isBack")
            // Stored on AppUtils, not on this activity. Only "0" enables Back handling; any other
            // value, including the empty string optString returns for a missing field, disables
            // it.
            AppUtils.isBack = isBackValue == "0"
            callbackFunction.onCallBack("")
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed here, so while isBack is false the key does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            if (AppUtils.isBack) {
                if (binding.webApp.canGoBack()) {
                    binding.webApp.goBack()
                } else {
                    // With no web history the app moves to the home screen instead of finishing,
                    // so this activity stays alive.
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.addCategory(Intent.CATEGORY_HOME)
                    startActivity(intent)
                }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Counts pauses so onResume can tell the first resume apart from later ones.
     */
    private var count = 0
    override fun onResume() {
        super.onResume()

        statusBarColor?.let { window.statusBarColor = it }

        // On the first resume count is 0 and the page is not notified; after any pause, every
        // resume calls pageShowRes.
        if (count >= 1) {
            mWebView.callHandler("pageShowRes", "") { }
        }

        // A new subscription starts on each resume and AutoDispose ends it at ON_PAUSE, so at most
        // one runs at a time.
        observeNetwork()
    }

    private fun observeNetwork() {
        // The first probe runs after 2000 ms and then every 10000 ms; an HTTP 200 on port 80
        // counts as connected.
        val observable = ReactiveNetwork.observeInternetConnectivity(
            InternetObservingSettings.builder()
                .initialInterval(2000)
                .interval(10000)
                .host("http://www.baidu.com")
                .port(80)
                .httpResponse(HttpURLConnection.HTTP_OK)
                .build()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.`as`(
            AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(
                    this, Lifecycle.Event.ON_PAUSE
                )
            )
        ).subscribe { isConnected ->
            Log.e("observeNetwork", "网络状态: $isConnected")
            // A lost connection only shows the offline overlay; it is hidden again only through
            // the refresh button.
            if (!isConnected) binding.refreshLayout.visibility = View.VISIBLE
        }
    }

    override fun onPause() {
        super.onPause()
        // onResume reads this count to decide whether to call pageShowRes.
        count++
        mediaPlayer?.stop()
        // Audio stops whenever the activity leaves the foreground and is not resumed on return.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both WebViews are destroyed explicitly because each holds its own page state.
        binding.webApp.destroy()
        binding.loadingView.destroy()
    }

    private fun showYSZC() {
        val spf = getSharedPreferences("business", MODE_PRIVATE)
        val edit = spf.edit()
        // The default of 0 means the consent dialog shows on first install and again after each
        // update that changes the version code.
        val storedVersionCode = spf.getLong("versionCode", 0)
        if (storedVersionCode != AppUtils.getAppVersionCode(this)) {
            //第一次进入
            AgreeDialog()
                .setOnClose { finish() }
                .setOnEnter {
                    it.dismiss()
                    // The version code is saved only on acceptance, so closing the dialog brings
                    // it back on the next launch.
                    edit.putLong("versionCode", AppUtils.getAppVersionCode(this))
                    edit.apply()
                    checkPermissions()
                }.setPrivacyClick {
                    // The privacy and agreement links open WebActivity with the base URL plus a
                    // fixed path.
                    val intent = Intent(this, WebActivity::class.java)
                    val url = if (AppUtils.isApkDebugMode(AppContext)) "https://portal.example:9091/mobile-app/" else "https://portal.example:9091/mobile-app/"
                    intent.putExtra("url", url + "user/privacy")
                    startActivity(intent)
                }.setAgreementClick {
                    val intent = Intent(this, WebActivity::class.java)
                    val url = if (AppUtils.isApkDebugMode(AppContext)) "https://portal.example:9091/mobile-app/" else "https://portal.example:9091/mobile-app/"
                    intent.putExtra("url", url + "user/agreement")
                    startActivity(intent)
                }
                .show(supportFragmentManager, null)
        } else {
            checkPermissions()
        }
    }

    fun checkPermissions() {}

}
