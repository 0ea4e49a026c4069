// Stand-in for JsBridge (com.github.lzyzsd.jsbridge.BridgeWebViewClient): hands the page's
// navigations on the bridge's scheme to its BridgeWebView (URL forms in BridgeWebView.java).
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return webView.handleUrl(url) || super.shouldOverrideUrlLoading(view, url);
    }
}
