/*
 * Shows the page named by the intent's "url" extra in a full-screen WebView with JavaScript on,
 * titled by the "title" extra; a missing extra just skips its step.
 */
package com.jalveren.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Customer-service web page (Qiyu's question pages): loads the extra "url" under the extra "title".
 */
public class FYH5QYActivity extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, links the page opens load in this WebView rather than in an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
