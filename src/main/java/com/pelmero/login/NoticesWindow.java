/*
 * Shows the announcement page, whose address comes from InitConfig2, in a full-screen popup, and
 * completes the login when the player confirms. routeAfterLogin in MsgLoginWindow opens this
 * window, instead of reporting success itself, when notices are on. The confirm handler dismisses
 * the popup and reports success with the current account's uid to the registered login listener,
 * if any. It then shows the login-success screen.
 */
package com.pelmero.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.LoginResult;
import com.pelmero.popup.ActivityPopup;
import com.pelmero.sdk.CallbackRegistry;
import com.pelmero.store.InitConfig2;
import com.pelmero.util.CommonUtils;
import com.pelmero.widget.FloatView;

public class NoticesWindow extends ActivityPopup {
    private LoginNavigator navigator;

    public NoticesWindow(Activity activity, LoginNavigator navigator) {
        super(activity, navigator);
        this.navigator = navigator;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewBound(View contentView) {
        super.onViewBound(contentView);

        TextView titleView = contentView.findViewById(getViewId("tv_title"));
        titleView.setText(getStringId("announcement"));
        // With the close icon hidden, confirm is the only control here that leads to the success
        // report.
        contentView.findViewById(getViewId("iv_close")).setVisibility(View.GONE);

        WebView noticeWebView = contentView.findViewById(getViewId("webview"));
        WebSettings webSettings = noticeWebView.getSettings();
        // JavaScript is enabled before loadUrl, so the announcement page can run its scripts from
        // the first load.
        webSettings.setJavaScriptEnabled(true);
        noticeWebView.loadUrl(InitConfig2.getInstance().getGonggaourl());
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("htsdk_win_notices");
    }

    @Override
    public void setupView(Context context, View root) {
        popupWindow = new FloatView(root, CommonUtils.getScreenWidth(context), CommonUtils.getScreenHeight(context));
    }

    @Override
    public void onViewInflated(View root) {
        super.onViewInflated(root);

        root.findViewById(getViewId("btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();

                if (CallbackRegistry.getInstance().getLoginListener() != null) {
                    LoginResult result = new LoginResult();
                    result.setUid(GAccount.get().getUid());
                    CallbackRegistry.getInstance().getLoginListener().loginSuccess(result);
                }
                navigator.showLoginSuccess();
            }
        });
    }
}
