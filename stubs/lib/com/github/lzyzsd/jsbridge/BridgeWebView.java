/*
 * Stand-in for JsBridge (com.github.lzyzsd.jsbridge.BridgeWebView): a WebView that passes named
 * calls between the page and the app.
 *
 * Page -> app, by navigating to a URL on the bridge's scheme (query values URL-encoded, e.g.
 * encodeURIComponent or URLEncoder.encode(s, "UTF-8"); a missing data is null):
 *   jsbridge://call?handler=<name>&data=<data>&callbackId=<id>   calls a registered handler;
 *       without callbackId the handler's reply is dropped
 *   jsbridge://reply?callbackId=<id>&data=<data>                 answers a callHandler call
 * App -> page, by loadUrl (<data> is a JSON string literal or null, with '%' written as \u0025
 * because WebView percent-decodes javascript: URLs; the arguments read as a JSON array):
 *   javascript:JsBridge._handleReply("<id>",<data>)              a handler's reply
 *   javascript:JsBridge._handleCall("<name>",<data>,"<id>")      a callHandler call; ids are "native_<n>"
 * BridgeWebViewClient feeds the page's URLs to this view; one is installed here at creation.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private int lastId;

    public BridgeWebView(Context context) {
        super(context);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void callHandler(String name, String data, CallBackFunction callback) {
        String id = "native_" + (++lastId);
        callbacks.put(id, callback);
        loadUrl("javascript:JsBridge._handleCall(" + literal(name) + "," + literal(data) + "," + literal(id) + ")");
    }

    /** Dispatches a URL on the bridge's scheme and returns true; returns false for any other URL. */
    boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!"jsbridge".equals(uri.getScheme())) return false;
        String id = uri.getQueryParameter("callbackId");
        String data = uri.getQueryParameter("data");
        if ("reply".equals(uri.getHost())) {
            CallBackFunction callback = callbacks.remove(id);
            if (callback != null) callback.onCallBack(data);
        } else {
            BridgeHandler handler = handlers.get(uri.getQueryParameter("handler"));
            if (handler != null) handler.handler(data, reply -> {
                if (id != null) loadUrl("javascript:JsBridge._handleReply(" + literal(id) + "," + literal(reply) + ")");
            });
        }
        return true;
    }

    private static String literal(String s) {
        return s == null ? "null" : JSONObject.quote(s).replace("%", "\\u0025");
    }
}
