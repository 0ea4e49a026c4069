/*
 * Opens the address passed in the "linkUrl" intent extra inside a BridgeWebView. onCreate reads
 * the extra before initView, because initView configures the view and immediately loads linkUrl.
 */
package io.github.melbenia.business.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import io.github.melbenia.business.databinding.ActivityExternalLinkBinding
import io.github.melbenia.business.ext.startBasicSetting

/**
 * 加载链接的Webview
 */
class ExternalLinkActivity : AppCompatActivity() {

    private lateinit var binding: ActivityExternalLinkBinding
    private lateinit var linkUrl: String
    private lateinit var mWebView: BridgeWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityExternalLinkBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initData()
        initView()
    }

    private fun initData() {
        // The elvis fallback keeps the lateinit field assigned even when the extra is absent.
        linkUrl = intent.getStringExtra("linkUrl") ?: ""
    }

    private fun initView() {
        mWebView = binding.mWebView
        mWebView.startBasicSetting(this)
        // This subclass has no overrides, so navigation uses BridgeWebViewClient's behaviour as
        // is.
        mWebView.webViewClient = object : BridgeWebViewClient(mWebView) {

        }
        mWebView.loadUrl(linkUrl)
    }
}
