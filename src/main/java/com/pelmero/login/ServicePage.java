/*
 * Web popup for the service page, opened through open with a tag naming the screen it was reached
 * from. The navigation button dismisses the popup and uses that tag to go back. "resetpwd" leads
 * to reset password, "bind_phone" to binding a phone, and anything else, including null, to the
 * user center. Pay status reports from the web bridge are ignored.
 */
package com.pelmero.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelmero.popup.BridgeWebPopup;
import com.pelmero.popup.ParamsEncoder;

public class ServicePage extends BridgeWebPopup<ParamsEncoder> {

    /**
     * Tag from the last open call; equals is called on the constants, so a null value falls
     * through to the user center.
     */
    private String source;
    private LoginNavigator navigator;

    public ServicePage(Activity activity, LoginNavigator navigator) {
        super(activity, navigator);
        this.navigator = navigator;
    }

    public void open(String source) {
        this.source = source;
        // Web content is only loaded here, so the page stays empty until open is
        // called.
        super.initWebView(contentView, "https://api.sdkhost.example/sdkapi.php?ac=htg_faq");
        super.showAtCenter();
    }

    @Override
    public void onPayStatus(String status) {
        // do nothing
    }

    @Override
    public ParamsEncoder createPresenter() {
        return new ParamsEncoder();
    }

    @Override
    public void onViewInflated(View contentView) {
        super.onViewInflated(contentView);
        contentView.findViewById(getViewId("btn_navigation")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                if ("resetpwd".equals(source)) {
                    navigator.showResetPassword();
                } else if ("bind_phone".equals(source)){
                    navigator.showBindPhone();
                } else {
                    navigator.showUserCenter();
                }
            }
        });
        // The close button also gets a listener in onViewBound; both only dismiss, so whichever is
        // set last behaves the same.
        contentView.findViewById(getViewId("btn_close")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopup();
                    }
                });
    }

    @Override
    public void onViewBound(View contentView) {
        super.onViewBound(contentView);
        TextView titleLabel = contentView.findViewById(
                getViewId("tv_title"));
        titleLabel.setText(getStringId("com_service"));
        contentView.findViewById(getViewId("btn_close")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopup();
                    }
                });
    }
}
