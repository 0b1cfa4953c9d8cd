/*
 * Shows the signed-in player's account panel as a screen-sized floating popup. It fills in
 * account, UID, app id, channel id, bound phone and real-name status from the shared GAccount, and
 * wires taps that close the panel and hand off to the LoginNavigator. When the commission feature
 * is on, onInit asks the presenter for commission info, and showCommission writes the amount.
 * requestLogout sends the logout through the presenter, and the onLogoutSuccess callback clears
 * the online state and account, then notifies the stored listener. The auto-login switch saves its
 * state to preferences, and that state is read back each time the view is bound.
 */
package com.pelmero.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.ParamsLogout;
import com.pelmero.bean.model.ParamsShare;
import com.pelmero.bean.model.ResultCommission;
import com.pelmero.device.Constants;
import com.pelmero.device.DeviceInfo;
import com.pelmero.account2.LogoutPresenter;
import com.pelmero.view.CommissionView;
import com.pelmero.popup.PresenterPopup;
import com.pelmero.sdk.CallbackRegistry;
import com.pelmero.sdk.HTGameSDK;
import com.pelmero.sdk.OnLoginListener;
import com.pelmero.sdk.OnLogoutListener;
import com.pelmero.store.InitConfig2;
import com.pelmero.util.CommonUtils;
import com.pelmero.util.PrefsUtils;
import com.pelmero.widget.FloatView;
import com.pelmero.widget.FloatWidgetManager;
import com.pelmero.widget.OnlineTimer;
import com.pelmero.widget.PromptDialog;
import com.pelmero.widget.SwitchButton;
import com.umeng.analytics.game.UMGameAgent;

/**
 * 个人用户中心
 */
public class UserCenterPage extends PresenterPopup<LogoutPresenter> implements CommissionView {

    /**
     * Kept apart from the superclass so that every screen switch, the floating-ball unbinding and
     * the optional reopening of the login page all go through it.
     */
    private LoginNavigator navigator;
    /**
     * Created once per page in the constructor and stopped only in onLogoutSuccess.
     */
    private OnlineTimer onlineTimer;

    private TextView realNameView;
    private TextView commissionView;
    private TextView phoneView;
    private Button logoutButton;
    private SwitchButton autoLoginSwitch;
    private TextView moveBannerView;

    /**
     * Set by requestLogout and read by onLogoutSuccess; while it is null the logout succeeds
     * without telling anyone.
     */
    private OnLogoutListener logoutListener;

    public UserCenterPage(Activity context, LoginNavigator navigator) {
        super(context, navigator);
        this.navigator = navigator;

        onlineTimer = new OnlineTimer(context);
    }


    @Override
    public int getLayoutResId() {
        return getLayoutId("htsdk_win_center");
    }

    /**
     * Rewrites the phone and real-name views on every show, not just when the view is bound, so a
     * phone bound or a real-name check done since then shows up. It also restarts the banner
     * scroll before the superclass displays the popup.
     */
    @Override
    public void showAtCenter() {
        GAccount gAccount = GAccount.get();
        // Covers both a null and an empty phone; the notice is colored through an HTML font tag,
        // while a bound number goes through CommonUtils.formatPhone.
        if (TextUtils.isEmpty(gAccount.getUserphone())) { //未绑定手机
            phoneView.setText(TextUtils.concat("手机号: ", Html.fromHtml("<font color='#FF575A'>未绑定</font>")));
        } else {
            phoneView.setText(TextUtils.concat("手机号: ", CommonUtils.formatPhone(gAccount.getUserphone())));
        }

        // Text and badge drawable are swapped together, so the two always agree with isshiming.
        if (gAccount.isshiming()) {
            realNameView.setText(activity.getResources().getString(getStringId("already_realname")));
            realNameView.setBackgroundResource(getDrawableId("htsdk_point_realname1"));
        } else {
            realNameView.setText(activity.getResources().getString(getStringId("not_realname")));
            realNameView.setBackgroundResource(getDrawableId("htsdk_point_realname0"));
        }


        startBannerAnimation(moveBannerView);

        super.showAtCenter();
    }

    /**
     * The request is sent only when the commission switch is on; otherwise commissionView keeps
     * whatever its layout gives it.
     */
    @Override
    public void onInit() {
        super.onInit();

        if (InitConfig2.getInstance().isCommissionOn()) {
            ParamsShare paramsShare = new ParamsShare();
            paramsShare.setUid(GAccount.get().getUid());
            paramsShare.setSessionid(GAccount.get().getSessionid());
            paramsShare.setProductId(DeviceInfo.getInstance().getAppId());
            paramsShare.setType("2");
            presenter.getCommissionInfo(paramsShare);
        }
    }

    /**
     * Order matters here: the stored online time is reset to 0 and the timer and floating widget
     * are shut down first, then isOnline is cleared and the account is wiped, all before the
     * listener is called, so the listener already sees a logged-out state.
     */
    @Override
    public void onLogoutSuccess() {
        PrefsUtils.saveLong(activity, Constants.xmlConstantName, Constants.onlineTimeKey, 0);
        onlineTimer.stop();
        FloatWidgetManager.getInstance().setEnabled(false);
        navigator.unbindFloatingBall(activity);


        Constants.isOnline = false;
        GAccount.get().clear();

        if (Constants.isUmengOn) {
            UMGameAgent.onProfileSignOff();
        }

        if (logoutListener != null) {
            // A listener that also implements OnLoginListener gets one label and any other
            // listener gets the other, so the caller can tell the two routes apart.
            if (logoutListener instanceof OnLoginListener) {
                logoutListener.logoutSuccess("推送");
            } else {
                logoutListener.logoutSuccess("主动");
            }
        }

        dismissPopup();

        // showFirstLogin(true) runs only when Constants.showLoginAfterLogout is set, and only after the popup
        // has been dismissed.
        if (Constants.showLoginAfterLogout) {
            navigator.showFirstLogin(true);
        }


    }


    @Override
    public LogoutPresenter createPresenter() {
        return new LogoutPresenter(this);
    }

    /**
     * 横幅循环滚动动画
     */
    private void startBannerAnimation(View moveBannerView) {
        // Moves along X from one own-width to the right to one own-width to the left, with Y
        // fixed; for a 300 px wide view that is +300 to -300 px.
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        // The scroll never stops on its own; it restarts from the right edge each pass and moves
        // at a constant speed.
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setInterpolator(new LinearInterpolator());
        // At 8000 ms per pass and a linear interpolator, the 300 px example travels 600 px at 75
        // px per second.
        translateAnimation.setDuration(8000);

        moveBannerView.startAnimation(translateAnimation);
    }


    /**
     * The window is sized once from the screen size at setup, so it does not follow later changes
     * in screen size.
     */
    @Override
    public void setupView(Context context, View popView) {
        popupWindow = new FloatView(popView, CommonUtils.getScreenWidth(context), CommonUtils.getScreenHeight(context));
    }

    /**
     * Assigns the view fields that showAtCenter and onViewInflated use, including moveBannerView
     * and logoutButton, which onViewInflated attaches listeners to; account and UID text are set
     * only here.
     */
    @Override
    public void onViewBound(View view) {
        super.onViewBound(view);

        ((ImageView) view.findViewById(getViewId("btn_navigation"))).setImageResource(getDrawableId("htsdk_ic_user"));

        //关闭
        view.findViewById(getViewId("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();
            }
        });


        realNameView = view.findViewById(getViewId("tv_realname"));
        commissionView = view.findViewById(getViewId("tv_commission"));
        TextView accountView = view.findViewById(getViewId("tv_account"));
        TextView uidView = view.findViewById(getViewId("tv_uid"));
        phoneView = view.findViewById(getViewId("tv_phone"));
        autoLoginSwitch = view.findViewById(getViewId("btn_switch"));
        moveBannerView = view.findViewById(getViewId("tv_move_banner"));

        logoutButton = view.findViewById(getViewId("btn_logout"));
        ((TextView) view.findViewById(getViewId("tv_appid"))).setText(DeviceInfo.getInstance().getAppId());

        // The literal text "null" is treated like a missing value; in either case tv_channelid
        // keeps the visibility its layout gives it.
        String channelId = DeviceInfo.getInstance().getMetaData("SDK_CHANNEL_ID");
        if (!TextUtils.isEmpty(channelId) && !"null".equals(channelId)) {
            TextView channelIdView = view.findViewById(getViewId("tv_channelid"));

            channelIdView.setText(channelId);
            channelIdView.setVisibility(View.VISIBLE);
        }

        //显示
        GAccount account = GAccount.get();
        accountView.setText(TextUtils.concat("账号  :  ", account.getUsername()));
        uidView.setText(TextUtils.concat("UID    :  ", account.getUid()));

        // HTGameSDK.gDefaultAutoLogin is the value only when nothing has been saved under this key
        // yet.
        boolean autoLogin = PrefsUtils.getBoolean(activity, "xml_settings", "auto_login", HTGameSDK.gDefaultAutoLogin);
        autoLoginSwitch.setChecked(autoLogin);

        // INVISIBLE rather than GONE, so the button's space stays in the layout.
        if (Constants.showLogoutButton) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onViewInflated(View view) {
        super.onViewInflated(view);

        view.findViewById(getViewId("iv_avatar")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();
                navigator.showRealNamePage();
            }
        });

        moveBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InitConfig2.getInstance().isShareOn()) {
                    dismissPopup();
                    //分享
                    navigator.showShare("center");
                } else {
                    showToast(activity.getString(getStringId("htsdk_not_open")));
                }
            }
        });

        //修改密码
        view.findViewById(getViewId("ll_rest_pwd")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GAccount gAccount = GAccount.get();
                // The prompt shows only when no phone is bound and Constants.isOnline is true.
                if (TextUtils.isEmpty(gAccount.getUserphone()) && Constants.isOnline) {
                    new PromptDialog(activity)
                            .setSubtitle(activity.getString(getStringId("tourist_login_cant_change_pwd")))
                            .setConfirmButton(activity.getString(getStringId("htsdk_to_bind")), new PromptDialog.DialogClickListener() {
                                @Override
                                public void onClick(Dialog dialog) {
                                    // The popup closes before the bind-phone page opens, and the
                                    // prompt closes last.
                                    dismissPopup();
                                    navigator.showBindPhone();
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    dismissPopup();
                    if (TextUtils.isEmpty(gAccount.getUserphone())) {
                        navigator.showChangePassword();
                    } else {
                        navigator.showResetPassword();
                    }
                }
            }
        });

        //客服
        view.findViewById(getViewId("ll_service")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();
                navigator.showService("center");
            }
        });

        //佣金
        view.findViewById(getViewId("ll_commission")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InitConfig2.getInstance().isCommissionOn()) {
                    dismissPopup();
                    navigator.showWithdraw();
                } else {
                    showToast(activity.getString(getStringId("htsdk_not_open")));
                }
            }
        });

        //退出登录
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the registry's login listener as the logout listener, which takes the
                // OnLoginListener branch in onLogoutSuccess.
                requestLogout(CallbackRegistry.getInstance().getLoginListener());
            }
        });


        //自动登录
        autoLoginSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                // Writes the same file and key that onViewBound reads, so the switch shows the
                // saved choice the next time the view is bound.
                if (isChecked) {
                    PrefsUtils.saveBoolean(activity, "xml_settings", "auto_login", true);
                    showToast("打开后每次可直接登录账号进入游戏");
                } else {
                    PrefsUtils.saveBoolean(activity, "xml_settings", "auto_login", false);
                    showToast("关闭后每次进入游戏可重新选择账号登录");
                }
            }
        });
    }


    /**
     * The listener is stored before the request is sent so the success callback can reach it; a
     * second call replaces the earlier listener.
     */
    public void requestLogout(OnLogoutListener listener) {
        this.logoutListener = listener;

        ParamsLogout paramsLogout = new ParamsLogout();
        paramsLogout.setUsername(GAccount.get().getUsername());
        paramsLogout.setSessionid(GAccount.get().getSessionid());
        presenter.logout(paramsLogout);
    }

    /**
     * The amount is shown as returned, after a currency-sign prefix, with no formatting of its
     * own.
     */
    @Override
    public void showCommission(ResultCommission result) {
        commissionView.setText(TextUtils.concat("￥:", result.getAmount()));
    }
}
