// Stand-in for the lzyzsd JsBridge library's BridgeWebViewClient: a WebViewClient for one
// BridgeWebView whose overrides fall back to the default behaviour.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    /**
     * The view is dropped; the library's client keeps it to deliver bridge messages.
     */
    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
