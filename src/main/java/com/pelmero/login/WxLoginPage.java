/*
 * Runs the WeChat login popup: a tap on the join button, with the agreement box checked, disables
 * the button, passes an optional captcha and asks WeChat for an auth code. A non-empty code goes
 * to wxLoginHelper.oauthLogin with remark "2", and that helper's callback records analytics
 * events, marks the session online and uploads login statistics through the LoginApi presenter.
 * The presenter's report outcome arrives at onLoginReported or onLoginReportFailed, and both run
 * proceedAfterLogin. That method picks real-name verification, notices or a success callback.
 * Shared state lives in Constants, the InitConfig2 singleton and the WeChat keys in preferences.
 */
package com.pelmero.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.pelmero.bean.model.ClientInfo;
import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.GameInfo;
import com.pelmero.bean.model.HtInfo;
import com.pelmero.bean.model.LoginResult;
import com.pelmero.bean.model.MobileInfo;
import com.pelmero.bean.model.ParamsLogin;
import com.pelmero.bean.model.ResultInit;
import com.pelmero.bean.model.ResultLogin;
import com.pelmero.bean.model.UserInfo;
import com.pelmero.device.Constants;
import com.pelmero.account2.LoginApi;
import com.pelmero.view.InitCallback;
import com.pelmero.popup.PresenterPopup;
import com.pelmero.sdk.CallbackRegistry;
import com.pelmero.store.InitConfig2;
import com.pelmero.util.CommonUtils;
import com.pelmero.util.PrefsUtils;
import com.pelmero.widget.FloatView;
import com.pelmero.wxapi.HTWeChat;
import com.pelmero.wxapi.LoginCallback;
import com.pelmero.wxapi.OnResponseListener;
import com.pelmero.wxapi.Response;
import com.pelmero.wxapi.WeChatLogin;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The page passes itself to the LoginApi it builds in createPresenter, and through InitCallback it
 * receives init, login, register and report outcomes.
 */
public class WxLoginPage extends PresenterPopup<LoginApi> implements InitCallback {
    private LoginNavigator navigator;
    /**
     * Created in onViewInflated; launchWxLogin hands the WeChat code to it, so a login can only
     * complete after the view has been inflated.
     */
    private WeChatLogin wxLoginHelper;
    /**
     * Set in onViewBound; onViewInflated attaches its click listener, so it relies on onViewBound
     * having run first. startWxLogin turns it off and the response handlers turn it back on, which
     * keeps two logins from overlapping.
     */
    private View joinGameButton;

    public WxLoginPage(Activity activity, LoginNavigator navigator) {
        super(activity, navigator);
        this.navigator = navigator;
    }

    @Override
    public LoginApi createPresenter() {
        return new LoginApi(this);
    }

    @Override
    public void setupView(Context context, View viewRef) {
        // Sizes the float window to the full screen width and height, so the login page covers the
        // whole display.
        int width = CommonUtils.getScreenWidth(context);
        int height = CommonUtils.getScreenHeight(context);
        popupWindow = new FloatView(viewRef, width, height);
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("htsdk_win_wxlogin");
    }

    @Override
    public void showAtCenter() {
        // The window cannot be dismissed while it is shown; dismissPopup allows it again first,
        // so the two calls must stay paired.
        popupWindow.setDismissEnabled(false);
        super.showAtCenter();
    }

    @Override
    public void dismissPopup() {
        popupWindow.setDismissEnabled(true);
        super.dismissPopup();
    }

    /**
     * Registration results are ignored on this page; new WeChat accounts are reported from the
     * oauthLogin callback instead.
     */
    @Override
    public void onRegisterSuccess(ResultLogin registerResultBean) {
    }

    @Override
    public void onAutoLogin(ResultLogin loginResultBean) {
        // Only remark "1" marks the session online here, while the WeChat callback also accepts "2".
        presenter.uploadLoginStatistical(presenter.buildLoginStatistical(loginResultBean));
        // isUmengOn is set by HTGameSDK.applicationOnCreate when a Umeng app key is found in the
        // metadata.
        if (Constants.isUmengOn) {
            Map<String, String> map = new HashMap<>();
            map.put("userid", loginResultBean.getUid());
            MobclickAgent.onEvent(activity, "__login", map);
        }
        if ("1".equals(loginResultBean.getRemark())) {
            Constants.isOnline = true;
        }
    }

    @Override
    public void onViewInflated(View viewRef) {
        super.onViewInflated(viewRef);
        // The agreement link closes this page before asking the navigator for the agreement, and
        // passes "wx_login" as the source.
        viewRef.findViewById(getViewId("btn_protocol")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();
                navigator.showAgreement("wx_login");
            }
        });
        joinGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is read on each tap, so its current state decides. An unchecked box
                // only shows the toast and leaves the button enabled.
                CheckBox checkBox = viewRef.findViewById(getViewId("check_protocol"));
                if (checkBox.isChecked()) {
                    startWxLogin();
                } else {
                    showToast("您须授权《示例游戏用户协议》协议");
                }
            }
        });

        // The helper's callback below handles the server side of the exchange, after launchWxLogin
        // has obtained a WeChat auth code.
        wxLoginHelper = new WeChatLogin(activity);
        wxLoginHelper.setCallback(new LoginCallback() {
            @Override
            public void onSuccess(ResultLogin loginResultBean) {
                if (Constants.isUmengOn) {
                    Map<String, String> map = new HashMap<>();
                    map.put("userid", loginResultBean.getUid());
                    MobclickAgent.onEvent(activity, "__login", map);
                }
                // launchWxLogin sends remark "2", so a successful WeChat exchange normally ends
                // with isOnline set to true.
                if ("1".equals(loginResultBean.getRemark()) || "2".equals(loginResultBean.getRemark())) {
                    Constants.isOnline = true;
                }
                // A new account gets the register log before the login log below.
                if (loginResultBean.isNew()) {
                    if (Constants.isUmengOn) {
                        Map<String, String> map = new HashMap<>();
                        map.put("userid", loginResultBean.getUid());
                        MobclickAgent.onEvent(activity, "__register", map);
                    }
                    // The register event goes through sendStatisticalLog, while every login, new
                    // or not, uses uploadLoginStatistical on the next step.
                    presenter.sendStatisticalLog(presenter.buildRegisterStatistical(loginResultBean));
                }
                presenter.uploadLoginStatistical(presenter.buildLoginStatistical(loginResultBean));
            }

            @Override
            public void onServerError(String errorMessage) {
                // 清除缓存的微信账号信息
                PrefsUtils.saveString(activity, Constants.prefName, Constants.wxUsernameKey, "");
                PrefsUtils.saveString(activity, Constants.prefName, Constants.wxOpenidKey, "");
                PrefsUtils.saveString(activity, Constants.prefName, Constants.wxUnionidKey, "");
                // Each WeChat key is first overwritten with an empty string and then removed, so
                // no cached username, openid or unionid survives the error.
                PrefsUtils.removePref(activity, Constants.prefName, Constants.wxUsernameKey);
                PrefsUtils.removePref(activity, Constants.prefName, Constants.wxOpenidKey);
                PrefsUtils.removePref(activity, Constants.prefName, Constants.wxUnionidKey);
                // The game's listener is registered by HTGameSDK.login and may still be null, so
                // each report to it is guarded.
                if (CallbackRegistry.getInstance().getLoginListener() != null) {
                    CallbackRegistry.getInstance().getLoginListener().loginFailure(errorMessage);
                }
            }

            @Override
            public void onFail() {
                // 清除缓存的微信账号信息后重新发起微信登录
                PrefsUtils.saveString(activity, Constants.prefName, Constants.wxUsernameKey, "");
                PrefsUtils.saveString(activity, Constants.prefName, Constants.wxOpenidKey, "");
                PrefsUtils.saveString(activity, Constants.prefName, Constants.wxUnionidKey, "");
                PrefsUtils.removePref(activity, Constants.prefName, Constants.wxUsernameKey);
                PrefsUtils.removePref(activity, Constants.prefName, Constants.wxOpenidKey);
                PrefsUtils.removePref(activity, Constants.prefName, Constants.wxUnionidKey);
                // The retry goes through startWxLogin, so the button is disabled again and a
                // captcha may be shown again; each failure starts one more attempt.
                startWxLogin();
            }

            @Override
            public void onFailure(String errorMessage) {
                // Only a toast is shown here; the cached WeChat keys and the game's login listener
                // are left untouched.
                showToast(errorMessage);
            }
        });
    }

    /**
     * The button is disabled before any check so a second tap cannot start a parallel login. It is
     * re-enabled by a failed captcha and in the WeChat response handlers.
     */
    private void startWxLogin() {
        joinGameButton.setEnabled(false);
        joinGameButton.setClickable(false);
        // With auto-check on, WeChat is contacted only after the captcha reports exactly
        // "CHECK_Y"; any other message counts as a failed check.
        if (InitConfig2.getInstance().isAutoCheckOn()) {
            navigator.showCaptcha("wx_login", new CaptchaDialog.CaptchaListener() {
                @Override
                public void onResult(String message) {
                    if ("CHECK_Y".equals(message)) {
                        launchWxLogin();
                    } else {
                        showToast("验证失败");
                        joinGameButton.setEnabled(true);
                        joinGameButton.setClickable(true);
                    }
                }
            });
        } else {
            launchWxLogin();
        }
    }

    private void launchWxLogin() {
        // register() is called before each request, and the listener set here receives the WeChat
        // authorization outcome for this login.
        HTWeChat.get(activity).register().setListener(new OnResponseListener() {
            @Override
            public void onCancel(int requestCode) {
                if (CallbackRegistry.getInstance().getLoginListener() != null) {
                    CallbackRegistry.getInstance().getLoginListener().loginFailure("微信登录取消");
                }
                joinGameButton.setEnabled(true);
                joinGameButton.setClickable(true);
            }

            @Override
            public void onFail(int requestCode) {
                if (CallbackRegistry.getInstance().getLoginListener() != null) {
                    CallbackRegistry.getInstance().getLoginListener().loginFailure("登录失败");
                }
                joinGameButton.setEnabled(true);
                joinGameButton.setClickable(true);
            }

            @Override
            public void onSuccess(int requestCode, Response response) {
                // An empty code means WeChat returned no usable authorization, so the game is told
                // the error code instead of calling the server.
                if (!TextUtils.isEmpty(response.getCode())) {
                    ParamsLogin paramsLogin = new ParamsLogin();
                    paramsLogin.setRemark("2");
                    paramsLogin.setHtInfo(HtInfo.get());
                    paramsLogin.setClientInfo(ClientInfo.get());
                    paramsLogin.setGameInfo(new GameInfo("1"));
                    paramsLogin.setUserInfo(new UserInfo(response.getCode()));
                    paramsLogin.setMobileInfo(MobileInfo.get());
                    wxLoginHelper.oauthLogin(paramsLogin);
                } else if (CallbackRegistry.getInstance().getLoginListener() != null) {
                    CallbackRegistry.getInstance().getLoginListener().loginFailure("请检查微信参数是否正确：" + response.getErrCode());
                }
                // The button is enabled again right after oauthLogin is called, whether or not the
                // code was usable.
                joinGameButton.setEnabled(true);
                joinGameButton.setClickable(true);
            }
        }).login().start();
    }

    /**
     * The popup is closed first, then the first matching branch wins. With IsSrn "1" and isshiming
     * false, verification is shown. With IsSrn "0", isshiming false and isRealNameDisabled true,
     * verification is shown too. Otherwise notices are shown when enabled. Only when none of these
     * match does the game's listener get loginSuccess with the account uid.
     */
    private void proceedAfterLogin() {
        dismissPopup();
        // 根据实名状态与初始化配置决定登录后的下一步
        if ("1".equals(GAccount.get().getIsSrn()) && !GAccount.get().isshiming()) {
            navigator.showRealNameVerify();
        } else if ("0".equals(GAccount.get().getIsSrn()) && !GAccount.get().isshiming() && InitConfig2.getInstance().isRealNameDisabled()) {
            navigator.showRealNameVerify();
        } else if (InitConfig2.getInstance().isGonggaoOn()) {
            navigator.showNotices();
        } else {
            if (CallbackRegistry.getInstance().getLoginListener() != null) {
                LoginResult result = new LoginResult();
                result.setUid(GAccount.get().getUid());
                CallbackRegistry.getInstance().getLoginListener().loginSuccess(result);
            }
            navigator.showLoginSuccess();
        }
    }

    @Override
    public void onViewBound(View viewRef) {
        super.onViewBound(viewRef);
        // This lookup must happen before onViewInflated uses joinGameButton.
        joinGameButton = viewRef.findViewById(getViewId("btn_join_game"));
    }

    @Override
    public void onInitSuccess(ResultInit initResultBean) {
        // The copied settings are read later by startWxLogin for the captcha switch and by
        // proceedAfterLogin for the real-name and notice branches.
        InitConfig2.getInstance().copyFrom(initResultBean);
    }

    @Override
    public void onLoginReported() {
        // Success and failure of the login report both continue the same way, so a failed report
        // never blocks the player.
        proceedAfterLogin();
    }

    @Override
    public void onRegisterFailure(String message) {
    }

    @Override
    public void onAutoLoginFailure(String message) {
        showToast(message);
        // The window is shown if needed, so dismissPopup always acts on a shown window before the
        // page switches to message login.
        if (!isPopupShowing()) {
            showAtCenter();
        }
        dismissPopup();
        navigator.showMsgLogin();
    }

    @Override
    public void onLoginReportFailed() {
        // Same path as onLoginReported; the outcome of the statistics upload does not change what
        // the player sees next.
        proceedAfterLogin();
    }
}
