/*
 * Web popup titled by the commision_extract string. Its page loads when the view is bound rather
 * than through a separate open call. The navigation button dismisses it and returns to the user
 * center, the close button only dismisses, and pay status reports are ignored.
 */
package com.pelmero.login;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelmero.popup.BridgeWebPopup;
import com.pelmero.popup.ParamsEncoder;

public class WithdrawPage extends BridgeWebPopup<ParamsEncoder> {

    private LoginNavigator navigator;

    public WithdrawPage(Activity activity, LoginNavigator navigator) {
        super(activity, navigator);
        this.navigator = navigator;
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
                navigator.showUserCenter();
            }
        });
    }

    @Override
    public void onViewBound(View contentView) {
        TextView titleLabel = contentView.findViewById(
                getViewId("tv_title"));
        titleLabel.setText(getStringId("commision_extract"));
        contentView.findViewById(getViewId("btn_close")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopup();
                    }
                });
        // Loading here starts the web content as part of view binding, once the title and close
        // button are set up.
        super.initWebView(contentView, "https://api.sdkhost.example/sdkapi.php?ac=htg_withdraw");
    }
}
