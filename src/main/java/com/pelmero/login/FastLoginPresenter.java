/*
 * Runs the saved-account login window and the login requests behind it, all sent through the
 * LoginApi that createPresenter makes. The constructor sends the SDK init at once; onInitSuccess
 * stores the reply in InitConfig2 and sets initialized, which stops later initSettingsOnce calls.
 * A login starts from a saved row, the one-key result or WeChat; onAutoLogin, onRegisterSuccess
 * and the WeChat helper's onSuccess all pass through onLoggedIn, which sends the statistics, and
 * both outcomes of the login report end in routeAfterLogin. That method closes the window and
 * chooses real-name verification or continueLogin from GAccount's flags.
 */
package com.pelmero.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.pelmero.account.AccountActionListener;
import com.pelmero.account.AccountAdapter;
import com.pelmero.account2.LoginApi;
import com.pelmero.bean.model.ClientInfo;
import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.GameInfo;
import com.pelmero.bean.model.HtInfo;
import com.pelmero.bean.model.MobileInfo;
import com.pelmero.bean.model.ParamsInit;
import com.pelmero.bean.model.ParamsLogin;
import com.pelmero.bean.model.ParamsRole;
import com.pelmero.bean.model.ResultInit;
import com.pelmero.bean.model.ResultLogin;
import com.pelmero.bean.model.RoleParams;
import com.pelmero.bean.model.UserInfo;
import com.pelmero.device.Constants;
import com.pelmero.device.DeviceInfo;
import com.pelmero.popup.PresenterPopup;
import com.pelmero.sdk.CallbackRegistry;
import com.pelmero.store.InitConfig2;
import com.pelmero.store.TimedRecord;
import com.pelmero.util.AccountManager;
import com.pelmero.util.AppUtils;
import com.pelmero.util.CommonUtils;
import com.pelmero.util.PrefsUtils;
import com.pelmero.view.InitCallback;
import com.pelmero.widget.FloatView;
import com.pelmero.wxapi.HTWeChat;
import com.pelmero.wxapi.OnResponseListener;
import com.pelmero.wxapi.Response;
import com.pelmero.wxapi.WeChatLogin;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Saved-account window: lists the accounts saved on this device and logs in with the one picked
 * (a WeChat row through WeChatLogin). It also owns LoginApi's other requests: the SDK init, sent
 * once when it is created, the one-key carrier login, the role report and custom events.
 */
public class FastLoginPresenter extends PresenterPopup<LoginApi> implements InitCallback, AccountActionListener {
    private final String tag = FastLoginPresenter.class.getSimpleName();

    private LoginNavigator navigator;
    private AccountAdapter adapter;
    private WeChatLogin weChatHelper;
    private View wechatButton, registerButton;
    /**
     * Login type of the last verifyThenLogin call; the WeChat helper's onFail reuses it, so a
     * refused saved login retries with the same type, or with "fast_login" if none was set.
     */
    private String loginType = "fast_login";
    /**
     * Set only by onInitSuccess, so after a failed init the next initSettingsOnce sends the
     * request again; two calls made before the first reply both send it.
     */
    private boolean initialized;

    public FastLoginPresenter(Activity activity, LoginNavigator navigator) {
        super(activity, navigator);
        this.navigator = navigator;
        initSettingsOnce();
    }

    /**
     * Sends the SDK init; once it has succeeded, later calls do nothing.
     */
    public void initSettingsOnce() {
        if (initialized) {
            return;
        }
        ParamsInit params = new ParamsInit();
        params.setAppversion(DeviceInfo.getInstance().getVersionName());
        presenter.init(params);
    }

    @Override
    public LoginApi createPresenter() {
        return new LoginApi(this);
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("htsdk_win_fast_login");
    }

    @Override
    public void setupView(Context context, View root) {
        // The window is a FloatView covering the full screen width and height.
        popupWindow = new FloatView(root, CommonUtils.getScreenWidth(context), CommonUtils.getScreenHeight(context));
    }

    @Override
    public void onViewInflated(View root) {
        super.onViewInflated(root);
        adapter = new AccountAdapter(activity, this);
        ((ListView) root.findViewById(getViewId("lv_accounts"))).setAdapter(adapter);
        wechatButton = root.findViewById(getViewId("btn_wechat"));
        registerButton = root.findViewById(getViewId("btn_register"));

        root.findViewById(getViewId("iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        root.findViewById(getViewId("btn_msglogin")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                navigator.showMsgLogin();
            }
        });
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the WeChat app installed, the window stays open and only a toast is
                // shown.
                if (!AppUtils.isPackageInstalled(activity, "com.tencent.mm")) {
                    showToast("未安装微信");
                    return;
                }
                dismissPopup();
                verifyThenLogin("fast_login");
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                navigator.showOneKeyLogin();
            }
        });

        weChatHelper = new WeChatLogin(activity);
        weChatHelper.setCallback(new com.pelmero.wxapi.LoginCallback() {
            @Override
            public void onSuccess(ResultLogin result) {
                onLoggedIn(result);
            }

            @Override
            public void onServerError(String msg) {
                // A server error drops the saved WeChat login and reports the failure, with no
                // retry.
                clearWeChatAccount();
                loginFailure(msg);
            }

            @Override
            public void onFail() {
                // The saved WeChat login was refused: forget it and authorise with WeChat again.
                clearWeChatAccount();
                verifyThenLogin(loginType);
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    public void showAtCenter() {
        // Dismissal stays off while the window is shown; dismissPopup turns it back on right
        // before closing, so the window should be closed through that override.
        popupWindow.setDismissEnabled(false);
        // The saved accounts are read again on every show, so rows added or deleted elsewhere
        // appear.
        adapter.setAccounts(new AccountManager(activity).listAccounts());
        // Hiding is one-way: nothing here sets either button back to VISIBLE, so once hidden it
        // stays hidden on later shows.
        if ("3".equals(InitConfig2.getInstance().getHtloginswitch())) {
            wechatButton.setVisibility(View.GONE);
        }
        if (!Constants.isOneKeyLoginAvailable) {
            registerButton.setVisibility(View.GONE);
        }
        super.showAtCenter();
    }

    @Override
    public void dismissPopup() {
        popupWindow.setDismissEnabled(true);
        super.dismissPopup();
    }

    @Override
    public void onAccountClick(TimedRecord account, int position) {
        dismissPopup();
        loginAccount(account);
    }

    @Override
    public void onDeleteClick(TimedRecord account, int position) {
        // Deletes the stored row by its id, then drops the same position from the adapter so the
        // list matches without a reload.
        new AccountManager(activity).deleteAccount("account", account.getId());
        adapter.removeAccount(position);
    }

    /**
     * Logs in with a saved row: a WeChat row with the saved openid and unionid, any other row
     * with its name and password.
     */
    public void loginAccount(TimedRecord account) {
        ParamsLogin params = buildParams();
        // A saved WeChat account is marked by the phone value "wechat"; its openid and unionid
        // come from preferences and are null when they were not saved.
        if ("wechat".equals(account.getPhone())) {
            String openid = PrefsUtils.getString(activity, Constants.prefName, Constants.wxOpenidKey, null);
            String unionid = PrefsUtils.getString(activity, Constants.prefName, Constants.wxUnionidKey, null);
            params.setUserInfo(new UserInfo(account.getName(), openid, unionid));
            weChatHelper.wxLogin(params);
        } else {
            params.setUserInfo(new UserInfo(account.getName(), account.getPassword()));
            presenter.quickLogin(params);
        }
    }

    /**
     * Result of the one-key auth page: code 1000 carries the carrier token as JSON; anything else
     * falls back to the SMS login window.
     */
    public void oneKeyLogin(int code, String result) {
        // The carrier auth page is closed first, whatever the result code.
        OneKeyLoginManager.getInstance().finishAuthActivity();
        String token = null;
        if (code == 1000) {
            try {
                // optString gives "" for a missing token, so code 1000 with {"token":"abc"} logs
                // in with "abc", while 1000 without a token, bad JSON or any other code opens the
                // SMS login.
                token = new JSONObject(result).optString("token");
            } catch (JSONException e) {
                Log.e(tag, "oneKeyLogin: " + result, e);
            }
        }
        if (TextUtils.isEmpty(token)) {
            navigator.showMsgLogin();
            return;
        }
        ParamsLogin params = buildParams();
        params.setUserInfo(new UserInfo(token));
        presenter.loginByPhone(params);
    }

    /**
     * WeChat login, behind the captcha when autoCheck is on.
     */
    public void verifyThenLogin(String loginType) {
        this.loginType = loginType;
        if (InitConfig2.getInstance().isAutoCheckOn()) {
            navigator.showCaptcha(loginType, new CaptchaDialog.CaptchaListener() {
                @Override
                public void onResult(String value) {
                    // Only the captcha value "CHECK_Y" goes on to WeChat; any other value ends the
                    // attempt with a toast.
                    if ("CHECK_Y".equals(value)) {
                        startWeChatLogin();
                    } else {
                        showToast("验证失败");
                    }
                }
            });
        } else {
            startWeChatLogin();
        }
    }

    private void startWeChatLogin() {
        // Registers with WeChat, sets the listener and starts the authorisation; the reply arrives
        // later through the listener.
        HTWeChat.get(activity).register().setListener(new OnResponseListener() {
            @Override
            public void onCancel(int req) {
                loginFailure("微信登录取消");
            }

            @Override
            public void onFail(int req) {
                loginFailure("登录失败");
            }

            @Override
            public void onSuccess(int req, Response res) {
                // A WeChat code is required; an empty one reports failure with WeChat's error code
                // instead of calling the server.
                if (!TextUtils.isEmpty(res.getCode())) {
                    ParamsLogin params = buildParams();
                    // This request carries remark "2", unlike the saved-row and one-key requests,
                    // which leave it unset.
                    params.setRemark("2");
                    params.setUserInfo(new UserInfo(res.getCode()));
                    weChatHelper.oauthLogin(params);
                } else {
                    loginFailure("请检查微信参数是否正确：" + res.getErrCode());
                }
            }
        }).login().start();
    }

    public void reportRole(RoleParams roleParams) {
        ParamsRole params = new ParamsRole();
        params.putRoleParams(roleParams);
        // The session id is read from GAccount at call time, so a report sent before any login
        // carries whatever GAccount holds then.
        params.setSessionid(GAccount.get().getSessionid());
        presenter.uploadRoleInfo(params);
    }

    public void reportEvent(String eventName, Map<String, Object> extras) {
        presenter.sendCustomEvent(eventName, extras);
    }

    @Override
    public void onInitSuccess(ResultInit resultInit) {
        // The reply is copied into InitConfig2 before initialized is set; showAtCenter and
        // verifyThenLogin read their switches from there.
        InitConfig2.getInstance().copyFrom(resultInit);
        initialized = true;
    }

    @Override
    public void onAutoLogin(ResultLogin resultLogin) {
        // The account is saved before the statistics, so it is listed on the next show even if the
        // later steps fail.
        saveAccount(resultLogin);
        onLoggedIn(resultLogin);
    }

    @Override
    public void onRegisterSuccess(ResultLogin resultLogin) {
        saveAccount(resultLogin);
        onLoggedIn(resultLogin);
    }

    /**
     * A refused saved-account login: the user logs in again by SMS.
     */
    @Override
    public void onAutoLoginFailure(String msg) {
        showToast(msg);
        navigator.showMsgLogin();
    }

    /**
     * A refused one-key login: the user logs in again by SMS.
     */
    @Override
    public void onRegisterFailure(String errorMsg) {
        showToast(errorMsg);
        navigator.showMsgLogin();
    }

    /**
     * The report's outcome does not change the routing: success and failure both lead to
     * routeAfterLogin.
     */
    @Override
    public void onLoginReported() {
        routeAfterLogin();
    }

    @Override
    public void onLoginReportFailed() {
        routeAfterLogin();
    }

    private ParamsLogin buildParams() {
        // Each login request gets fresh ClientInfo, HtInfo, GameInfo and MobileInfo blocks, so
        // device data is current for each try.
        ParamsLogin params = new ParamsLogin();
        params.setClientInfo(ClientInfo.get());
        params.setHtInfo(HtInfo.get());
        params.setGameInfo(new GameInfo("1"));
        params.setMobileInfo(MobileInfo.get());
        return params;
    }

    private void saveAccount(ResultLogin result) {
        ContentValues values = new ContentValues();
        values.put("phone", result.getUserphone());
        values.put("name", result.getUsername());
        // An empty password is stored as the marker "###NO_PWD###"; date is the current time in
        // epoch milliseconds, as text.
        values.put("pwd", TextUtils.isEmpty(result.getPassword()) ? "###NO_PWD###" : result.getPassword());
        values.put("date", String.valueOf(new Date().getTime()));
        new AccountManager(activity).saveAccount("account", values);
    }

    /**
     * Statistics of a login the server accepted; their reply goes on with routeAfterLogin.
     */
    private void onLoggedIn(ResultLogin result) {
        if (Constants.isUmengOn) {
            Map<String, String> map = new HashMap<>();
            map.put("userid", result.getUid());
            MobclickAgent.onEvent(activity, "__login", map);
        }
        // Remark "1" or "2" sets Constants.isOnline; any other remark, null included, leaves it as
        // it was.
        if ("1".equals(result.getRemark()) || "2".equals(result.getRemark())) {
            Constants.isOnline = true;
        }
        // A new account sends its register log first, and then every login sends the login log.
        if (result.isNew()) {
            presenter.sendStatisticalLog(presenter.buildRegisterStatistical(result));
        }
        presenter.uploadLoginStatistical(presenter.buildLoginStatistical(result));
    }

    private void clearWeChatAccount() {
        PrefsUtils.removePref(activity, Constants.prefName, Constants.wxUsernameKey);
        PrefsUtils.removePref(activity, Constants.prefName, Constants.wxOpenidKey);
        PrefsUtils.removePref(activity, Constants.prefName, Constants.wxUnionidKey);
    }

    private void loginFailure(String msg) {
        // The game's login listener is told only when one is registered; the toast shows either
        // way.
        if (CallbackRegistry.getInstance().getLoginListener() != null) {
            CallbackRegistry.getInstance().getLoginListener().loginFailure(msg);
        }
        showToast(msg);
    }

    private void routeAfterLogin() {
        dismissPopup();
        // Trace: isSrn "1" and not verified opens verification; "0" opens it only when
        // isRealNameDisabled is true and the user is not verified; a verified user, or any other
        // isSrn value such as null, goes to continueLogin.
        if ("1".equals(GAccount.get().getIsSrn()) && !GAccount.get().isshiming()) {
            navigator.showRealNameVerify();
        } else if ("0".equals(GAccount.get().getIsSrn()) && InitConfig2.getInstance().isRealNameDisabled() && !GAccount.get().isshiming()) {
            navigator.showRealNameVerify();
        } else {
            RealNamePresenter.continueLogin(navigator);
        }
    }
}
