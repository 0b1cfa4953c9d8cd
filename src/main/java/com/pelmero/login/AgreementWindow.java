/*
 * Shows the user agreement in a centered web popup and, when it is closed, returns the player to
 * the login window that opened it. open records the caller's source tag, loads the agreement page
 * and shows the popup. onViewBound sets the title and reveals the close icon. onViewInflated
 * attaches the close handler, which reads the stored tag.
 */
package com.pelmero.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelmero.popup.ParamsEncoder;
import com.pelmero.popup.WebPopup;

public class AgreementWindow extends WebPopup<ParamsEncoder> {
    private View closeButton;
    private LoginNavigator navigator;
    /**
     * Source tag passed to open. Only "wx_login" and "msglogin" lead back to a login window; any
     * other value just closes the popup.
     */
    private String source;

    public AgreementWindow(Activity activity, LoginNavigator navigator) {
        super(activity, navigator);
        this.navigator = navigator;
    }

    public void open(String source) {
        this.source = source;
        super.initWebView(contentView, "https://api.gamesdk.example/sdkapi.php?ac=contact&op=agreement");
        super.showAtCenter();
    }

    @Override
    public ParamsEncoder createPresenter() {
        return new ParamsEncoder();
    }

    @Override
    public void onWebReady() {
        webView.loadUrl("https://api.gamesdk.example/sdkapi.php?ac=contact&op=agreement");
    }

    @Override
    public void onViewInflated(View root) {
        super.onViewInflated(root);

        // Relies on onViewBound having assigned closeButton before this handler is attached.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();

                if ("wx_login".equals(source)) {
                    navigator.showWxLogin();
                } else if ("msglogin".equals(source)) {
                    navigator.showMsgLogin();
                }
            }
        });
    }

    @Override
    public void onViewBound(View contentView) {
        super.onViewBound(contentView);
        TextView titleView = contentView.findViewById(getViewId("tv_title"));
        titleView.setText("用户协议");

        closeButton = contentView.findViewById(getViewId("iv_close"));
        closeButton.setVisibility(View.VISIBLE);
    }
}
