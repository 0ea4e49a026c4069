/*
 * Configures a JsBridge web view and registers the named handlers through which page scripts drive
 * native behaviour. startBasicSetting has to run before the page calls any handler. Each handler
 * parses the JSON string it receives, then does one or more of three things: starts an activity
 * through the passed FragmentActivity, reads or writes the default MMKV store, or answers through
 * the bridge callback. The MMKV state is shared. logout and the login route wipe the store but
 * carry three keys across, while saveCache, getCache and deleteCache give the page direct access
 * to any key, including the token read by getToken.
 */
package io.github.melbenia.business.ext

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.permissionx.guolindev.PermissionX
import com.tencent.mmkv.MMKV

import io.github.melbenia.business.AppContext
import io.github.melbenia.business.R
import io.github.melbenia.business.network.Api
import io.github.melbenia.business.utils.ActivityManager
import io.github.melbenia.business.utils.AppUtils
import io.github.melbenia.business.utils.DataCleanManager
import io.github.melbenia.business.view.ExternalLinkActivity
import io.github.melbenia.business.view.HomeActivity
import io.github.melbenia.business.view.LoginActivity
import io.github.melbenia.business.view.PdfReaderActivity
import io.github.melbenia.business.view.ScanActivity
import io.github.melbenia.business.view.UpdateDialog
import io.github.melbenia.business.view.WebActivity

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import rx_activity_result2.RxActivityResult

fun BridgeWebView.startBasicSetting(context: FragmentActivity?) {
    // Makes the WebView draw the whole document rather than only the visible part, so a full-page
    // capture has content outside the viewport.
    WebView.enableSlowWholeDocumentDraw()
    val webSettings: WebSettings = this.settings
    this.isHorizontalScrollBarEnabled = false
    this.isVerticalScrollBarEnabled = false
    // Renders the view into a hardware layer, which trades memory for smoother compositing of the
    // page.
    this.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    //允许执行js
    webSettings.javaScriptEnabled = true
    //是否设置显示缩放控件
    webSettings.displayZoomControls = false
    //调用本地存储
    webSettings.domStorageEnabled = true
    //访问文件权限
    webSettings.allowFileAccess = true
    //解决无法承载https图片
    webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
    //网络图片加载
    webSettings.blockNetworkImage = false
    // This switch is static, so it opens every WebView in the process to remote inspection, not
    // just this one.
    WebView.setWebContentsDebuggingEnabled(true)
    webSettings.setAppCacheEnabled(true)
    webSettings.cacheMode = WebSettings.LOAD_DEFAULT
    webSettings.useWideViewPort = true
    // Appends the app version so the page can detect it is hosted here, e.g. version name 1.2.0
    // yields "<default agent> sample-app/1.2.0"; calling this method twice on the same view
    // appends the suffix twice.
    webSettings.userAgentString += " sample-app/" + AppUtils.getAppVersionName(AppContext)
    // 拦截长按事件
    this.isLongClickable = true
    // Returning true consumes the long press, so the WebView never shows its default selection or
    // context menu.
    this.setOnLongClickListener { true }
    // JSONObject(data) throws on malformed data, and optString turns a missing key into an empty
    // string, so the new WebActivity may receive empty url or pageName extras.
    this.registerHandler("pageInit") { data, _ ->
        val paramsJSONObject = JSONObject(data)
        val url = paramsJSONObject.optString("url")
        val pageName = paramsJSONObject.optString("pageName")
        val actIntent = Intent(context, WebActivity::class.java)
        actIntent.putExtra("url", url)
        actIntent.putExtra("pageName", pageName)
        context?.startActivity(actIntent)
    }
    this.registerHandler("toNativePage") { data, _ ->
        val paramsJSONObject = JSONObject(data)
        // Only the name "login" is acted on; any other name is silently ignored.
        when (paramsJSONObject.optString("name")) {
            "login" -> {
                // Reads the three keys that must survive before clearAll wipes the store, then
                // writes them back; every other key, the token included, is lost.
                val mmkv = MMKV.defaultMMKV()
                val guide = mmkv?.decodeString("guide", "")
                val rememberAccount = mmkv?.decodeString("rememberAccount")
                val rememberPassword = mmkv?.decodeString("rememberPassword")
                mmkv?.clearAll()
                mmkv?.encode("guide", guide)
                mmkv?.encode("rememberAccount", rememberAccount)
                mmkv?.encode("rememberPassword", rememberPassword)

                ActivityManager.reset()

                // NEW_TASK together with CLEAR_TASK drops every existing activity in the task, so
                // the login screen becomes the only one left.
                val actIntent = Intent(context, LoginActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context?.startActivity(actIntent)
            }
        }
    }

    this.registerHandler("pageRemove") { data, _ ->
        val paramsJSONObject = JSONObject(data)
        // Type "0" and any unrecognised type both close through the no-argument finishActivity;
        // only "2" closes by page name.
        when (paramsJSONObject.optString("type")) {
            "0" -> {
                ActivityManager.finishActivity()
            }
            "1" -> {
            }
            "2" -> {
                // A missing pageName array leaves the list empty, and that empty list is still
                // passed on.
                val pageNameArray = paramsJSONObject.optJSONArray("pageName")
                val pageNames = mutableListOf<String>()
                pageNameArray?.let {
                    for (i in 0 until it.length()) {
                        pageNames.add(it.getString(i))
                    }
                }
                ActivityManager.finishActivity(pageNames)
            }
            else -> {
                ActivityManager.finishActivity()
            }
        }
    }

    // Same key preservation as the login route above, but the cleared task restarts at
    // HomeActivity; the incoming data is ignored.
    this.registerHandler("logout") { data, _ ->
        val mmkv = MMKV.defaultMMKV()
        val guide = mmkv?.decodeString("guide", "")
        val rememberAccount = mmkv?.decodeString("rememberAccount")
        val rememberPassword = mmkv?.decodeString("rememberPassword")
        mmkv?.clearAll()
        mmkv?.encode("guide", guide)
        mmkv?.encode("rememberAccount", rememberAccount)
        mmkv?.encode("rememberPassword", rememberPassword)

        ActivityManager.reset()

        val actIntent = Intent(context, HomeActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context?.startActivity(actIntent)
    }

    this.registerHandler("checkUpdate") { _, _ ->
        context?.lifecycleScope?.launch {
            try {
                val resp = Api.getNewVersion()
                if (resp.code == 200) {
                    // Only the first entry is used; a null or empty list throws here and lands in
                    // the catch below.
                    val apk = resp.data!![0]
                    // Compares the server's appversion, parsed as a Long, to the installed version
                    // code, e.g. "12" against 11 shows the dialog while "11" against 11 shows the
                    // toast; a non-numeric value throws NumberFormatException, which is caught.
                    if (apk.appversion.toLong() > (AppUtils.getAppVersionCode(context))) {
                        UpdateDialog().setContent(apk.upadteremark)
                            .setVersionStr(AppUtils.getAppVersionName(context) ?: "", apk.updatedate)
                            .setIsCancelable(false)
                            .setOnUpdate {
                                // The dialog cannot be dismissed; confirming downloads the APK
                                // directly, re-downloading even if a copy already exists.
                                AllenVersionChecker
                                    .getInstance()
                                    .downloadOnly(UIData.create().apply {
                                        setTitle("检查更新")
                                        setContent(apk.upadteremark)
                                        setDownloadUrl(apk.appurl)
                                    })
                                    .setDirectDownload(true)
                                    .setForceRedownload(true)
                                    .executeMission(context)
                            }
                            .show(context.supportFragmentManager, null)
                    } else {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show()
                        }
                        Log.i("checkUpdate", "No New Version")
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show()
                    }
                    // Throwing after the toast routes a non-200 reply into the shared catch, which
                    // only prints the trace, so the page never hears of the failure.
                    throw IOException(resp.message)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    this.registerHandler("clearCache") { _, call ->
        DataCleanManager.clearAllCache(AppContext)
        // Clearing runs synchronously on the bridge call, so the empty JSON reply tells the page
        // the clearing has already finished.
        call.onCallBack("{}")
    }

    this.registerHandler("callUp") { data, _ ->
        val paramsJSONObject = JSONObject(data)
        // opt returns null for a missing key, which the template renders as "tel:null".
        val phone = paramsJSONObject.opt("mobile")
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed and no
        // call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phone")
        context?.startActivity(intent)
    }

    this.registerHandler("getToken") { _, call ->
        val mmkv = MMKV.defaultMMKV()
        // Replies with null when no token is stored.
        call.onCallBack(mmkv?.decodeString("token"))
    }

    this.registerHandler("loadMapApp") {data, call ->
        val paramsJSONObject = JSONObject(data)
            //0:百度
            //1:高德
            when (paramsJSONObject.optString("type")) {//0:百度 1：高德 2：腾讯
                "0" -> {//百度
                    if (AppUtils.isInstalledPackage(AppContext, "com.baidu.BaiduMap")) {//检查是否安装地图
                        val bdIntent = Intent()
                        // Latitude comes before longitude; the title and address are URL-encoded,
                        // but the coordinates are inserted as given.
                        bdIntent.data =
                            Uri.parse(
                                ("baidumap://map/marker?location="
                                        + paramsJSONObject.optString("latitude") + ","
                                        + paramsJSONObject.optString("longitude")//维度,经度
                                        + "&title="
                                        + Uri.encode(paramsJSONObject.optString("title"))//检查目的地名称
                                        + "&content="
                                        + Uri.encode(paramsJSONObject.optString("address"))//检查目的地地址
                                        + "&src=andr.zinc.temp")
                            )
                        context?.startActivity(bdIntent)
                    } else {
                        Toast.makeText(AppContext, "您未安装百度地图", Toast.LENGTH_SHORT).show()
                    }
                }
                "1" -> {//高德
                    if (AppUtils.isInstalledPackage(AppContext, "com.autonavi.minimap")) {
                        val gdIntent = Intent()
                        // resources here is the view's own, so the source name is the app_name
                        // string resource.
                        gdIntent.data = Uri.parse(
                            "androidamap://viewMap?sourceApplication="
                                    + resources.getString(R.string.app_name)
                                    + "&poiname="
                                    + Uri.encode(paramsJSONObject.optString("title"))
                                    + "&lat="
                                    + paramsJSONObject.optString("latitude")
                                    + "&lon="
                                    + paramsJSONObject.optString("longitude")
                        )
                        context?.startActivity(gdIntent)
                    } else {
                        Toast.makeText(AppContext, "您未安装高德地图", Toast.LENGTH_SHORT).show()
                    }
                }
                "2" -> {//腾讯
                    if (AppUtils.isInstalledPackage(AppContext, "com.tencent.map")) {
                        val tencentIntent = Intent()
                        // This scheme joins its marker fields with semicolons rather than query
                        // parameters.
                        tencentIntent.data = Uri.parse(
                            "qqmap://map/marker=coord:"
                                    + paramsJSONObject.optString("latitude") + ","
                                    + paramsJSONObject.optString("longitude") + ";title:"
                                    + Uri.encode(paramsJSONObject.optString("title")) + ";addr:"
                                    + Uri.encode(paramsJSONObject.optString("address"))
                        )
                        context?.startActivity(tencentIntent)
                    } else {
                        Toast.makeText(AppContext, "您未安装腾讯地图", Toast.LENGTH_SHORT).show()
                    }
                }
            }
    }


    this.registerHandler("saveCache") { data, call ->
        val mmkv = MMKV.defaultMMKV()
        val paramsJSONObject = JSONObject(data)
        val name = paramsJSONObject.optString("name")
        // optString turns a non-string value into text, so a number 5 is stored as "5"; getCache
        // therefore always returns strings.
        val value = paramsJSONObject.optString("value")
        mmkv?.encode(name, value)
        call.onCallBack("{}")
    }

    this.registerHandler("getCache") { data, call ->
        val mmkv = MMKV.defaultMMKV()
        val paramsJSONObject = JSONObject(data)
        val name = paramsJSONObject.optString("name")
        // Replies with null when the key has never been saved or was deleted.
        call.onCallBack(mmkv?.decodeString(name))
    }
    this.registerHandler("deleteCache") { data, call ->
        val mmkv = MMKV.defaultMMKV()
        val paramsJSONObject = JSONObject(data)
        val name = paramsJSONObject.optString("name")
        mmkv?.removeValueForKey(name)
        // Replies with "{}" whether or not the key existed.
        call.onCallBack("{}")
    }

    this.registerHandler("scanQRCode") { _, _ ->
        PermissionX.init(context!!)
            .permissions(Manifest.permission.CAMERA)
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(
                    deniedList,
                    "使用此功能必须依赖下列权限, 您需要去应用程序设置当中手动开启权限",
                    "手动开启",
                    "取消"
                )
            }
            .request { allGranted, _, _ ->
                if (allGranted) {
                    val intent = Intent(context, ScanActivity::class.java)
                    //通过RxActivityResult跳转回调
                    RxActivityResult.on(context).startIntent(intent)
                        .subscribe { result ->
                            val data = result.data()
                            val resObj = JSONObject()
                            // Result code 1 carries the scanned text with state "1", and 2 gives
                            // state "2" with an empty code. Every other code, including RESULT_OK
                            // (-1) and RESULT_CANCELED (0), falls through to state "3".
                            if (result.resultCode() == 1) {
                                resObj.put("code", data.getStringExtra("code"))
                                resObj.put("state", "1")
                                // The page's reply to this call is ignored.
                                this.callHandler("QRCodeStringRes", resObj.toString()) {}
                            } else if (result.resultCode() == 2) {
                                resObj.put("code", "")
                                resObj.put("state", "2")
                                this.callHandler("QRCodeStringRes", resObj.toString()) {}
                            } else {
                                resObj.put("code", "")
                                resObj.put("state", "3")
                                this.callHandler("QRCodeStringRes", resObj.toString()) {}
                            }
                        }
                }
            }
    }

    this.registerHandler("openExternalLink") { data, _ ->
        val paramsJSONObject = JSONObject(data)
        val linkUrl = paramsJSONObject.optString("linkUrl")
        // The link is passed unchecked; an absent linkUrl becomes an empty string.
        val actIntent = Intent(context, ExternalLinkActivity::class.java)
        actIntent.putExtra("linkUrl", linkUrl)
        context?.startActivity(actIntent)
    }

    this.registerHandler("getAppVersion") { _, call ->
        call.onCallBack(AppUtils.getAppVersionName(AppContext))
    }

    this.registerHandler("sharePdf") { data, call ->
        val paramsJSONObject = JSONObject(data)

        val pdfIntent = Intent(context, PdfReaderActivity::class.java)
        pdfIntent.putExtra("url", paramsJSONObject.optString("url"))
        pdfIntent.putExtra("filename", paramsJSONObject.optString("name"))
        context?.startActivity(pdfIntent)
        // The empty reply is sent as soon as the reader is started, not after the PDF has loaded
        // or been shared.
        call.onCallBack("")
    }
}
