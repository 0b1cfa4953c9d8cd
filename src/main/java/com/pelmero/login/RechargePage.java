/*
 * Payment popup that submits a game order to a web payment page and reports the outcome.
 * submitOrder saves the order id, builds order and device parameters, has the presenter encode
 * them into the page URL and shows the page. The page's result comes back through
 * onPasswordSuccess or onPasswordError, which close the popup, notify the registered pay listener
 * and send analytics events. The saved order id lets checkPendingOrder ask the server about the
 * order later. The window cannot be dismissed until this class's dismissPopup re-enables it.
 */
package com.pelmero.login;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent;
import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.OrderParams;
import com.pelmero.bean.model.ParamsCheckOrder;
import com.pelmero.bean.model.ParamsOrder;
import com.pelmero.device.Constants;
import com.pelmero.device.DeviceInfo;
import com.pelmero.account2.CheckOrderApi;
import com.pelmero.view.PasswordView;
import com.pelmero.popup.BridgeWebPopup;
import com.pelmero.sdk.CallbackRegistry;
import com.pelmero.sdk.HTGameSDK;
import com.pelmero.store.InitConfig2;
import com.pelmero.util.Md5Utils;
import com.pelmero.util.PrefsUtils;
import com.pelmero.util.ValidationUtils;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

public class RechargePage extends BridgeWebPopup<CheckOrderApi> implements PasswordView {

    private View contentView2;
    private LoginNavigator host;
    /**
     * Last submitted order; showAtCenter resubmits it and the pay callbacks read it for reporting,
     * so they expect submitOrder to have run.
     */
    private OrderParams orderParams;

    public RechargePage(Activity activity, LoginNavigator host) {
        super(activity, host);
        this.host = host;
    }

    @Override
    public void onPasswordError(String string) {
        dismissPopup();
        // The pay listener is optional, so it is checked for null before each use.
        if (CallbackRegistry.getInstance().getOrderPayListener() != null) {
            CallbackRegistry.getInstance().getOrderPayListener().untrustedPayFailure();
        }
        if (HTGameSDK.isOpenTouTiao) {
            // Money that does not parse as an int is reported as 0; the false flag marks the
            // purchase as failed.
            GameReportHelper.onEventPurchase(orderParams.getProductName(), orderParams.getProductName(), orderParams.getCpOrderId(), 1, "三方支付", "¥", false, ValidationUtils.parseInt(orderParams.getMoney(), 0));
        }
    }

    @Override
    public void onPasswordSuccess(String string) {
        dismissPopup();
        if (CallbackRegistry.getInstance().getOrderPayListener() != null) {
            CallbackRegistry.getInstance().getOrderPayListener().untrustedPaySuccess();
        }
        if (HTGameSDK.isOpenTouTiao) {
            GameReportHelper.onEventPurchase(orderParams.getProductName(), orderParams.getProductName(), orderParams.getCpOrderId(), 1, "三方支付", "¥", true, ValidationUtils.parseInt(orderParams.getMoney(), 0));
        }
        if (Constants.isUmengOn) {
            // A non-numeric money string becomes 0.0 in the amount reports.
            double money = ValidationUtils.parseDouble(orderParams.getMoney(), 0.0);
            UMGameAgent.exchange(money, "CNY",
                    money, 64, orderParams.getCpOrderId());
            UMGameAgent.pay(money, orderParams.getCpOrderId(), 1, money, 64);

            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("userid", orderParams.getRoleId());
            eventParams.put("orderid", orderParams.getCpOrderId());
            eventParams.put("item", orderParams.getProductName());
            eventParams.put("amount", orderParams.getMoney());
            MobclickAgent.onEvent(activity, "__finish_payment", eventParams);
        }
        // The presenter builds the pay statistic from the same order and sends it after the
        // listener and analytics are told.
        presenter.sendStatistical(presenter.buildPayStatistical(orderParams));
    }

    @Override
    public void dismissPopup() {
        // Lets the window be dismissed again after setupView blocked it, before the base class dismisses it.
        popupWindow.setDismissEnabled(true);
        super.dismissPopup();
    }

    @Override
    public void onPayStatus(String status) {
        // Only "jestExit" acts, and it calls the base-class dismiss directly instead of this
        // class's override.
        if ("close".equals(status)) {

        } else if ("exit".equals(status)) {

        } else if ("jestExit".equals(status)) {
            super.dismissPopup();
        }
    }

    @Override
    public void showAtCenter() {
        // Resubmits the last order, which reloads the page and shows the window; with no order yet
        // the popup is dismissed instead.
        if (orderParams != null) {
            submitOrder(orderParams);
        } else {
            dismissPopup();
        }
    }

    public void checkPendingOrder() {
        // The stored id is cleared before the request, so each pending order id is checked at most
        // once from here.
        String data = PrefsUtils.getString(activity, Constants.xmlPurchaseName, Constants.orderIdKey, null);
        if (!TextUtils.isEmpty(data)) {
            PrefsUtils.saveString(activity, Constants.xmlPurchaseName, Constants.orderIdKey, null);
            ParamsCheckOrder params = new ParamsCheckOrder();
            params.setCporderid(data);
            params.setProductId(DeviceInfo.getInstance().getAppId());
            // The sign is the lowercase MD5 hex of the order id, the app id and a fixed suffix,
            // joined in that order.
            String str_sign = data + DeviceInfo.getInstance().getAppId() + "SIGN_SALT_PLACEHOLDER";
            String md5 = Md5Utils.md5Hex(TextUtils.concat(str_sign).toString()).toLowerCase();
            params.setSign(md5);
            presenter.checkOrder(params);
        }
    }

    @Override
    public void onViewBound(View contentView) {
        super.onViewBound(contentView);
        // Kept for submitOrder, which loads the payment page into this view.
        this.contentView2 = contentView;
        TextView titleView = contentView.findViewById(getViewId("tv_title"));
        titleView.setText("充值");
        contentView.findViewById(getViewId("btn_navigation")).setVisibility(View.GONE);
        contentView.findViewById(getViewId("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                // Closing by hand is reported to the listener as a failed payment.
                if (CallbackRegistry.getInstance().getOrderPayListener() != null) {
                    CallbackRegistry.getInstance().getOrderPayListener().untrustedPayFailure();
                }
            }
        });
    }

    @Override
    public CheckOrderApi createPresenter() {
        return new CheckOrderApi(this);
    }

    public void submitOrder(OrderParams orderParams) {
        this.orderParams = orderParams;
        // Saved before the request so that a later checkPendingOrder can look up this order if the
        // flow does not finish.
        PrefsUtils.saveString(activity, Constants.xmlPurchaseName, Constants.orderIdKey, orderParams.getCpOrderId());
        GAccount gAccount = GAccount.get();
        ParamsOrder params = new ParamsOrder();
        params.setAc("htg_pay");
        params.setCharId(orderParams.getRoleId());
        params.setSessionid(gAccount.getSessionid());
        params.setCallbackInfo(orderParams.getCallback());
        params.setServerId(orderParams.getServerId());
        params.setCporderid(orderParams.getCpOrderId());
        params.setSdkversion("sy_1.2.5");
        params.setOstype("and");
        params.setProductname(orderParams.getProductName());
        params.setProductId(DeviceInfo.getInstance().getAppId());
        params.setMoney(orderParams.getMoney());
        ParamsOrder.DeviceInfo deviceInfo = new ParamsOrder.DeviceInfo();
        // Each analytics key comes from manifest meta-data; the matching ids are added only when
        // the key is non-empty, otherwise those fields stay unset.
        String adkey = ValidationUtils.getMetaDataString(activity, "PELMERO_ADKEY");
        if (!TextUtils.isEmpty(adkey)) {
            deviceInfo.setAd_appid(adkey);
            String deviceId = TalkingDataAppCpa.getDeviceId(activity);
            deviceInfo.setAd_uid(deviceId);
        }
        String gakey = ValidationUtils.getMetaDataString(activity, "PELMERO_GAKEY");
        if (!TextUtils.isEmpty(gakey)) {
            deviceInfo.setGa_appid(gakey);
        }
        String dekey = ValidationUtils.getMetaDataString(activity, "PELMERO_DEKEY");
        if (!TextUtils.isEmpty(dekey)) {
            deviceInfo.setDe_appid(dekey);
            String uid = DCTrackingAgent.getUID(activity);
            deviceInfo.setDe_uid(uid);
        }

        // Device identifiers and the platform API level are always filled, whatever keys are
        // present.
        deviceInfo.setImei(DeviceInfo.getInstance().getDeviceId());
        deviceInfo.setAdrid(DeviceInfo.getInstance().getAndroidId());
        deviceInfo.setMac(DeviceInfo.getInstance().getMacAddress());
        deviceInfo.setOsversion(String.valueOf(Build.VERSION.SDK_INT));
        params.setDeviceInfo(deviceInfo);

        // The presenter encodes the whole parameter object into one string, appended to the page
        // URL as the params query value.
        String text = presenter.encodeParams(params);

        if (Constants.isUmengOn) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("userid", orderParams.getRoleId());
            eventParams.put("orderid", orderParams.getCpOrderId());
            eventParams.put("item", orderParams.getProductName());
            eventParams.put("amount", orderParams.getMoney());
            MobclickAgent.onEvent(activity, "__submit_payment", eventParams);
        }

        if (HTGameSDK.isOpenTouTiao) {
            GameReportHelper.onEventCheckOut(orderParams.getProductName(), orderParams.getProductName(), orderParams.getCpOrderId(), 1, true, orderParams.getMoney(), "¥", true, ValidationUtils.parseInt(this.orderParams.getMoney(), 0));
        }
        // Calls the base showAtCenter, not this class's override, which would submit the order
        // again.
        super.initWebView(contentView2, "https://api.gamesdk.example/sdkapi.php?params=" + text);
        super.showAtCenter();
        // With sharing on, the banner opens the share page with "recharge" as source, so its back
        // button returns here; otherwise it shows a toast.
        setBannerClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InitConfig2.getInstance().isShareOn()) {
                    dismissPopup();
                    host.showShare("recharge");
                } else {
                    showToast(activity.getString(getStringId("htsdk_not_open")));
                }
            }
        });
    }

    @Override
    public void setupView(Context context, View contentView) {
        super.setupView(context, contentView);
        // Cannot be dismissed (back key, base dismiss) until dismissPopup allows it again.
        popupWindow.setDismissEnabled(false);
    }

    @Override
    public void onLoginReported() {

    }

    @Override
    public void onLoginReportFailed() {

    }
}
