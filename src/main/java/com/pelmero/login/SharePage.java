/*
 * Invite-friends popup that shows an activity web page and turns its callback into a system share.
 * open records where the user came from and loads the page. Any status from the page makes the
 * presenter fetch share info for the current account, and the result goes out as a plain-text
 * share intent. The back button returns to the recharge page or the user center, depending on that
 * source.
 */
package com.pelmero.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.ParamsShare;
import com.pelmero.bean.model.ResultShare;
import com.pelmero.device.DeviceInfo;
import com.pelmero.account2.ShareInfoApi;
import com.pelmero.view.ShareResultView;
import com.pelmero.popup.BridgeWebPopup;

import java.io.File;

public class SharePage extends BridgeWebPopup<ShareInfoApi> implements ShareResultView {

    private LoginNavigator host;
    private String source;

    public SharePage(Activity activity, LoginNavigator host) {
        super(activity, host);
        this.host = host;
    }

    @Override
    public void onPayStatus(String status) {
        // The status value is ignored; every call requests fresh share info.
        GAccount gAccount = GAccount.get();
        ParamsShare params = new ParamsShare();
        params.setUid(gAccount.getUid());
        params.setProductId(DeviceInfo.getInstance().getAppId());
        params.setSessionid(gAccount.getSessionid());
        params.setType("2");
        presenter.getShareInfo(params);
    }

    public void open(String source) {
        this.source = source;
        super.initWebView(contentView, "https://api.gamesdk.example/sdkapi.php?ac=htg_activity");
        super.showAtCenter();
    }

    @Override
    public void onViewInflated(View contentView) {
        super.onViewInflated(contentView);
        contentView.findViewById(getViewId("btn_navigation")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                // A source of "recharge" goes back to the recharge page; any other source, null
                // included, goes to the user center.
                if ("recharge".equals(source)) {
                    host.showRecharge();
                } else {
                    host.showUserCenter();
                }
            }
        });
    }

    @Override
    public void onViewBound(View contentView) {
        super.onViewBound(contentView);
        TextView titleView = contentView.findViewById(getViewId("tv_title"));
        titleView.setText(getStringId("invite_friends_get_money"));
        contentView.findViewById(getViewId("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
    }

    @Override
    public ShareInfoApi createPresenter() {
        return new ShareInfoApi(this);
    }

    @Override
    public void showShareResult(ResultShare result) {
        // The subject is the intro alone, and the text is the intro followed directly by the URL,
        // with no separator.
        shareText(result.getIntro(), result.getIntro() + result.getUrl(), null);
    }

    private void shareText(String title, String content, File attachFile) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The same text is also copied into the "sms_body" and "Kdescription" extras.
        intent.putExtra("sms_body", content);
        intent.putExtra("Kdescription", content);
        intent.setType("text/*");
        activity.startActivity(intent);
    }
}
