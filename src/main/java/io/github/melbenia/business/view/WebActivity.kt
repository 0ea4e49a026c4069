package io.github.melbenia.business.view

import android.os.Bundle
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import io.github.melbenia.business.databinding.ActivityExternalLinkBinding
import io.github.melbenia.business.ext.startBasicSetting
import io.github.melbenia.business.utils.ActivityManager

/**
 * A portal page opened with extras "url" and "pageName"; it registers under its pageName so the
 * page's pageRemove can close it by name. It reuses the external-link layout, a single web view.
 */
class WebActivity : BaseWebActivity() {

    private lateinit var binding: ActivityExternalLinkBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExternalLinkBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registered before the page loads, so the page's first pageRemove can already find this
        // screen by name.
        ActivityManager.addActivity(intent.getStringExtra("pageName") ?: "", this)
        mWebView = binding.mWebView
        mWebView.startBasicSetting(this)
        mWebView.webViewClient = object : BridgeWebViewClient(mWebView) {

        }
        mWebView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
