/*
 * Web-based human-verification popup shown during login. show records which login screen asked for
 * it and a result listener, then loads the captcha page, whose script reports back through a
 * JavaScript bridge. Both the close button and a bridge result dismiss the popup and reopen the
 * login screen named by loginType. Only the bridge result also reaches the listener.
 */
package com.pelmero.login;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelmero.popup.ParamsEncoder;
import com.pelmero.popup.WebPopup;

public class CaptchaDialog extends WebPopup<ParamsEncoder> {

    private String loginType;
    private LoginNavigator host;
    private View closeButton;
    private CaptchaListener listener;

    public CaptchaDialog(Activity activity, LoginNavigator host) {
        super(activity, host);
        this.host = host;
    }

    /**
     * Maps the recorded login type to its screen on the navigator; "sy_253" and unknown types open
     * nothing.
     */
    private void dispatchLoginType() {
        if ("wx_login".equals(loginType)) {
            host.showWxLogin();
        } else if ("msglogin".equals(loginType)) {
            host.showMsgLogin();
        } else if ("fast_login".equals(loginType)) {
            host.showFastLogin();
        } else if ("sy_253".equals(loginType)) {

        }
    }

    @Override
    public ParamsEncoder createPresenter() {
        return new ParamsEncoder();
    }

    @Override
    public void onWebReady() {
        ViewGroup.LayoutParams params = webParent.getLayoutParams();
        // Fixes the web container's height at 600 pixels before the page is loaded.
        params.height = 600;
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The bridge is exposed to page script under the name "Android", which is how the captcha
        // result reaches onJsBridgeListener.
        webView.addJavascriptInterface(new JsBridge(), "Android");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://api.gamesdk.example/sdkapi.php?ac=htg_aliyun_captcha");
    }

    public void show(String loginType, CaptchaListener listener) {
        // Both fields are set before the page loads, since the bridge and the close button read
        // them later.
        this.loginType = loginType;
        this.listener = listener;
        super.initWebView(contentView, "https://api.gamesdk.example/sdkapi.php?ac=htg_aliyun_captcha");
        super.showAtCenter();
    }

    @Override
    public void onViewBound(View contentView) {
        super.onViewBound(contentView);
        TextView titleView = contentView.findViewById(getViewId("tv_title"));
        titleView.setText("人机验证");
        closeButton = contentView.findViewById(getViewId("iv_close"));
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewInflated(View contentView) {
        super.onViewInflated(contentView);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                dispatchLoginType();
            }
        });
    }

    public interface CaptchaListener {

        void onResult(String result);
    }

    public class JsBridge {

        @JavascriptInterface
        public void onJsBridgeListener(final String result) {
            // Bridge calls are not on the UI thread, so the popup work is posted to it. The popup
            // closes and the login screen opens before the listener gets the result string.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissPopup();
                    dispatchLoginType();
                    listener.onResult(result);
                }
            });
        }
    }
}
