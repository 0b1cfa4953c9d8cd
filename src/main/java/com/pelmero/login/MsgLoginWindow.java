/*
 * Runs the phone-and-code login popup, whose buttons lead through the LoginNavigator to WeChat
 * authorization, saved accounts, one-key login and the agreement. A code request goes through
 * phone validation, an optional captcha and then sendCode. A successful reply starts a 60-second
 * countdown and sets codeSent, and doLogin refuses to submit until that flag is set, sending the
 * remembered msgType with the code. Results return through the LoginCallback methods:
 * onLoginSuccess saves the account and uploads statistics, and both report callbacks end in
 * routeAfterLogin, which chooses real-name verification, notices or a direct success report.
 * dismissPopup clears the code, the flag and the timer, so each showing starts a fresh code cycle.
 */
package com.pelmero.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmero.account2.LoginPresenter;
import com.pelmero.bean.model.ClientInfo;
import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.GameInfo;
import com.pelmero.bean.model.HtInfo;
import com.pelmero.bean.model.LoginResult;
import com.pelmero.bean.model.MobileInfo;
import com.pelmero.bean.model.ParamsLogin;
import com.pelmero.bean.model.ParamsMsgCode;
import com.pelmero.bean.model.ResultLogin;
import com.pelmero.bean.model.UserInfo;
import com.pelmero.device.Constants;
import com.pelmero.device.DeviceInfo;
import com.pelmero.popup.PresenterPopup;
import com.pelmero.sdk.CallbackRegistry;
import com.pelmero.store.InitConfig2;
import com.pelmero.util.AccountManager;
import com.pelmero.util.AppUtils;
import com.pelmero.util.CommonUtils;
import com.pelmero.util.PrefsUtils;
import com.pelmero.util.ValidationUtils;
import com.pelmero.view.LoginCallback;
import com.pelmero.widget.FloatView;
import com.pelmero.wxapi.HTWeChat;
import com.pelmero.wxapi.OnResponseListener;
import com.pelmero.wxapi.Response;
import com.pelmero.wxapi.WeChatLogin;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The presenter is built in createPresenter with this window as its callback, so server replies
 * arrive through the LoginCallback methods below.
 */
public class MsgLoginWindow extends PresenterPopup<LoginPresenter> implements LoginCallback {
    private final String tag = MsgLoginWindow.class.getSimpleName();

    /**
     * Created in onViewInflated, so the OAuth exchange in startWeChatLogin depends on the view
     * having been inflated first.
     */
    private WeChatLogin weChatHelper;
    private EditText phoneEdit, codeEdit;
    private TextView getCodeButton;
    private View historyButton, wechatButton, msgLoginButton, registerButton;

    /**
     * Set only when the server confirms that a text or voice code was sent. doLogin rejects
     * submission while it is false, and dismissPopup resets it.
     */
    private boolean codeSent;
    /**
     * At most one timer runs at a time: each new code cancels the previous timer before starting
     * another, and dismissPopup finishes and drops it.
     */
    private CodeCountdownTimer countdownTimer;

    private LoginNavigator navigator;
    private String msgType; //短信码类型：11-短信登录 12-语音登录

    public MsgLoginWindow(Activity activity, LoginNavigator navigator) {
        super(activity, navigator);
        this.navigator = navigator;
    }

    /**
     * Forwards the failure to the registered login listener, if there is one, and always shows the
     * message as a toast.
     */
    @Override
    public void loginFailure(String msg) {
        if (CallbackRegistry.getInstance().getLoginListener() != null)
            CallbackRegistry.getInstance().getLoginListener().loginFailure(msg);
        showToast(msg);
    }

    /**
     * Validates the phone again because the captcha path calls this later from a callback. The
     * chosen type decides both the presenter request and msgType, which doLogin sends with the
     * code.
     */
    private void sendCode(String phone) {
        boolean isValidPhone = ValidationUtils.isValidPhone(phone);
        if (!isValidPhone) {
            phoneEdit.setError(CommonUtils.errorText("手机号码格式不正确"));
            showToast("手机号码格式不正确");
            return;
        }

        ParamsMsgCode params = new ParamsMsgCode();
        params.setPhone(phone);

        // With voice check on, type 12 goes through checkVoiceCode; otherwise type 11 goes through
        // checkCode. Either success reply starts the same countdown.
        if (InitConfig2.getInstance().isVoiceCheckOn()) {
            msgType = "12";
            params.setType("12");
            presenter.checkVoiceCode(params);
        } else {
            msgType = "11";
            params.setType("11");
            presenter.checkCode(params);
        }
    }

    /**
     * Closes this window, then picks exactly one next screen in priority order. Example: isSrn "1"
     * with an unverified account goes to real-name verification even when notices are on. isSrn
     * "0" does so only when isRealNameDisabled also returns true.
     */
    private void routeAfterLogin() {
        dismissPopup();

        if ("1".equals(GAccount.get().getIsSrn()) && !GAccount.get().isshiming()) {
            navigator.showRealNameVerify();
        } else if ("0".equals(GAccount.get().getIsSrn()) && InitConfig2.getInstance().isRealNameDisabled() && !GAccount.get().isshiming()) {
            navigator.showRealNameVerify();
        } else if (InitConfig2.getInstance().isGonggaoOn()) {
            navigator.showNotices();
        } else {
            if (CallbackRegistry.getInstance().getLoginListener() != null) {
                LoginResult loginResult = new LoginResult();
                loginResult.setUid(GAccount.get().getUid());
                CallbackRegistry.getInstance().getLoginListener().loginSuccess(loginResult);
            }
            navigator.showLoginSuccess();
        }
    }

    /**
     * Used by the WeChat button and again after an OAuth failure. Only a captcha result of CHECK_Y
     * continues to authorization.
     */
    private void verifyThenWeChat() {
        if (InitConfig2.getInstance().isAutoCheckOn()) {
            navigator.showCaptcha("msglogin", new CaptchaDialog.CaptchaListener() {
                @Override
                public void onResult(String value) {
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

    /**
     * Registers with HTWeChat and starts authorization. A returned code is exchanged through
     * weChatHelper, whose callback, set in onViewInflated, handles the outcome.
     */
    private void startWeChatLogin() {
        HTWeChat.get(activity)
                .register()
                .setListener(new OnResponseListener() {
                    @Override
                    public void onCancel(int req) {
                        //取消授权登录
                        if (CallbackRegistry.getInstance().getLoginListener() != null)
                            CallbackRegistry.getInstance().getLoginListener().loginFailure("微信登录取消");
                    }

                    @Override
                    public void onFail(int req) {
                        //认证失败
                        if (CallbackRegistry.getInstance().getLoginListener() != null)
                            CallbackRegistry.getInstance().getLoginListener().loginFailure("登录失败");
                    }

                    @Override
                    public void onSuccess(int req, Response res) {
                        Log.i(tag, "onSuccess: " + req + " , " + res.getCode());
                        // An empty code means authorization returned nothing usable, so the
                        // listener receives the error code instead of a login attempt starting.
                        if (!TextUtils.isEmpty(res.getCode())) {
                            ParamsLogin params = new ParamsLogin();
                            // Remark "2" is one of the two remark values that the weChatHelper
                            // success callback uses to set Constants.isOnline.
                            params.setRemark("2");
                            params.setClientInfo(ClientInfo.get());
                            params.setHtInfo(HtInfo.get());
                            params.setGameInfo(new GameInfo("1"));
                            params.setUserInfo(new UserInfo(res.getCode()));
                            params.setMobileInfo(MobileInfo.get());

                            weChatHelper.oauthLogin(params);
                        } else {
                            if (CallbackRegistry.getInstance().getLoginListener() != null)
                                CallbackRegistry.getInstance().getLoginListener().loginFailure("请检查微信参数是否正确：" + res.getErrCode());
                        }
                    }
                })
                .login()
                .start();
    }

    @Override
    public void onViewBound(View contentView) {
        // Fields assigned here are read by onViewInflated, showAtCenter and the timer. Only
        // historyButton and registerButton are null-checked, and only in showAtCenter.
        super.onViewBound(contentView);

        TextView titleView = contentView.findViewById(getViewId("tv_title"));
        titleView.setText(getStringId("message_code_login"));

        phoneEdit = contentView.findViewById(getViewId("et_username"));
        codeEdit = contentView.findViewById(getViewId("et_password"));
        getCodeButton = contentView.findViewById(getViewId("btn_get_code"));

        historyButton = contentView.findViewById(getViewId("btn_history"));
        wechatButton = contentView.findViewById(getViewId("btn_wechat"));

        msgLoginButton = contentView.findViewById(getViewId("btn_msglogin"));
        registerButton = contentView.findViewById(getViewId("btn_register"));

        // The same label is set again in showAtCenter and restored by the timer's onFinish when
        // voice mode is on.
        if (InitConfig2.getInstance().isVoiceCheckOn()) {
            getCodeButton.setText("接听语音验证码");
        }
    }

    /**
     * Both report outcomes route the same way, so the next screen does not depend on which of the
     * two callbacks the presenter invokes.
     */
    @Override
    public void onLoginReported() {
        routeAfterLogin();
    }

    @Override
    public void onLoginReportFailed() {
        routeAfterLogin();
    }

    /**
     * Cancelling first keeps an older timer from writing to the button alongside the new one after
     * a repeated request.
     */
    @Override
    public void onCodeSuccess() {
        codeSent = true;
        if (countdownTimer != null) countdownTimer.cancel();
        // A 60 000 ms total with 1 000 ms ticks gives about sixty label updates before onFinish
        // re-enables the button.
        countdownTimer = new CodeCountdownTimer(60 * 1000, 1000);
        countdownTimer.start();
    }

    /**
     * Same countdown as onCodeSuccess. The voice wording comes only from the timer reading
     * isVoiceCheckOn.
     */
    @Override
    public void onVoiceCodeSuccess() {
        codeSent = true;
        if (countdownTimer != null) countdownTimer.cancel();
        countdownTimer = new CodeCountdownTimer(60 * 1000, 1000);
        countdownTimer.start();
    }

    /**
     * Re-enables the dismissal that showAtCenter disabled, then clears the typed code and
     * codeSent, so a reopened window needs a new code.
     */
    @Override
    public void dismissPopup() {
        popupWindow.setDismissEnabled(true);

        codeEdit.setText(null);
        codeSent = false;
        if (countdownTimer != null) {
            // onFinish is called directly to restore the label and enable the button, because
            // CountDownTimer.cancel does not run it.
            countdownTimer.onFinish();
            countdownTimer.cancel();
            countdownTimer = null;
        }

        super.dismissPopup();
    }

    /**
     * Drives the get-code button's label and enabled state during the resend wait. Both callbacks
     * read isVoiceCheckOn on every call, so the label follows the current setting.
     */
    private class CodeCountdownTimer extends CountDownTimer {
        /**
         * @param millisInFuture 计时总时长  单位是ms(60 * 1000)
         * @param countDownInterval 计时间隔 单位是ms
         */
        private CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (InitConfig2.getInstance().isVoiceCheckOn()) {
                getCodeButton.setText("接听语音验证码");
            } else {
                getCodeButton.setText(activity.getResources().getString(getStringId("get_msg_code")));
            }
            getCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Seconds are truncated: 59 500 ms left shows "59S", or "接听电话 > 59S" in voice mode.
            int timeLeft = (int) (millisUntilFinished / 1000);
            if (InitConfig2.getInstance().isVoiceCheckOn()) {
                getCodeButton.setText(TextUtils.concat("接听电话 > ", String.valueOf(timeLeft), "S"));
            } else {
                getCodeButton.setText(TextUtils.concat(String.valueOf(timeLeft), "S"));
            }
            // Disabling the button on every tick blocks a second request during the wait.
            getCodeButton.setEnabled(false);
        }
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("htsdk_win_msg_login");
    }

    @Override
    public void showAtCenter() {
        // Dismissal stays disabled until dismissPopup re-enables it. The visibility switches below
        // are applied on every showing, since the flags may differ between showings.
        popupWindow.setDismissEnabled(false);

        // historyButton and registerButton are null-checked here, while wechatButton and
        // msgLoginButton are used directly, so onViewBound must already have found them.
        if (!Constants.hasSavedAccounts && historyButton != null) {
            historyButton.setVisibility(View.GONE);
        }
        if (!Constants.isOneKeyLoginAvailable && registerButton != null) {
            registerButton.setVisibility(View.GONE);
        }
        if ("3".equals(InitConfig2.getInstance().getHtloginswitch())) {
            wechatButton.setVisibility(View.GONE);
        }

        msgLoginButton.setVisibility(View.GONE);
        // The init settings may arrive after the window was built.
        if (countdownTimer == null && InitConfig2.getInstance().isVoiceCheckOn()) {
            getCodeButton.setText("接听语音验证码");
        }

        super.showAtCenter();
    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void setupView(Context context, View root) {
        // The float view spans the full screen width and height measured from the context.
        popupWindow = new FloatView(root, CommonUtils.getScreenWidth(context), CommonUtils.getScreenHeight(context));
    }

    @Override
    public void onViewInflated(final View root) {
        // Attaches every handler and creates weChatHelper. Most handlers dismiss this window
        // before handing over to the navigator, which also runs the code and timer reset in
        // dismissPopup.
        super.onViewInflated(root);

        root.findViewById(getViewId("iv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        root.findViewById(getViewId("btn_protocol")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                navigator.showAgreement("msglogin");
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();
                navigator.showFastLogin();
            }
        });

        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks for the WeChat package before dismissing, so a missing app leaves the
                // user on this window with a toast.
                if (!AppUtils.isPackageInstalled(activity, "com.tencent.mm")) {
                    showToast("未安装微信");
                    return;
                }

                dismissPopup();

                verifyThenWeChat();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();

                navigator.showOneKeyLogin();
            }
        });

        // On the keyboard's next action, a valid phone requests a code just as the get-code button
        // does. Returning false lets the default next-field handling still run.
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Spaces are stripped, so a number typed in spaced digit groups is checked as
                    // one digit string.
                    final String phone = v.getText().toString().replaceAll(" ", "");
                    boolean isValidPhone = ValidationUtils.isValidPhone(phone);
                    if (!isValidPhone) {
                        phoneEdit.setError(CommonUtils.errorText("手机号码格式不正确"));
                        showToast("手机号码格式不正确");
                        return false;
                    }

                    if (ValidationUtils.isValidPhone(phone)) {
                        if (InitConfig2.getInstance().isAutoCheckOn()) {
                            // Dismissing first also runs the reset in dismissPopup, so codeSent
                            // can only be set by the reply to the request sent after the captcha
                            // passes.
                            dismissPopup();
                            navigator.showCaptcha("msglogin", new CaptchaDialog.CaptchaListener() {
                                @Override
                                public void onResult(String value) {
                                    Log.i(tag, "AliMmvCaptcha.onCaptchaResult: " + value);
                                    if ("CHECK_Y".equals(value)) {
                                        //验证成功
                                        showToast("验证通过");
                                        sendCode(phone);
                                    } else {
                                        showToast("验证失败");
                                    }
                                }
                            });
                        } else {
                            sendCode(phone);
                        }
                    } else {
                        v.setError(CommonUtils.errorText("手机号码格式不正确"));
                    }
                }
                return false;
            }
        });

        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the code field submits after phone and empty-code checks; doLogin then
                // repeats these checks with toasts and adds the codeSent check.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 登录
                    final String phone = phoneEdit.getText().toString().replaceAll(" ", "");
                    String code = v.getText().toString();

                    if (ValidationUtils.isValidPhone(phone)) {
                        if (!TextUtils.isEmpty(code)) {
                            doLogin(phone, code);
                        } else {
                            v.setError(CommonUtils.errorText("请填写短信验证码"));
                        }
                    } else {
                        phoneEdit.setError(CommonUtils.errorText("手机号码格式不正确"));
                    }
                }
                return false;
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is captured before the popup is dismissed, so the captcha callback
                // still has it after the fields are reset.
                final String phone = phoneEdit.getText().toString().replaceAll(" ", "");
                boolean isValidPhone = ValidationUtils.isValidPhone(phone);
                if (!isValidPhone) {
                    phoneEdit.setError(CommonUtils.errorText("手机号码格式不正确"));
                    showToast("手机号码格式不正确");
                    return;
                }

                if (InitConfig2.getInstance().isAutoCheckOn()) {
                    dismissPopup();
                    navigator.showCaptcha("msglogin", new CaptchaDialog.CaptchaListener() {
                        @Override
                        public void onResult(String value) {
                            Log.i(tag, "AliMmvCaptcha.onCaptchaResult: " + value);
                            if ("CHECK_Y".equals(value)) {
                                //验证成功
                                showToast("验证通过");
                                sendCode(phone);
                            } else {
                                showToast("验证失败");
                            }
                        }
                    });
                } else {
                    sendCode(phone);
                }
            }
        });

        root.findViewById(getViewId("btn_test")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the app id and the SDK_CHANNEL_ID metadata value together as a toast.
                String appid = DeviceInfo.getInstance().getAppId();
                String channel = DeviceInfo.getInstance().getMetaData("SDK_CHANNEL_ID");
                showToast(appid + " / " + channel);
            }
        });

        root.findViewById(getViewId("btn_join_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = root.findViewById(getViewId("check_protocol"));
                // Login is submitted only with the protocol box checked. doLogin then applies its
                // own phone, code and codeSent checks.
                if (checkBox.isChecked()) {
                    String phone = phoneEdit.getText().toString().replaceAll(" ", "");
                    String code = codeEdit.getText().toString();

                    doLogin(phone, code);
                } else {
                    showToast("您须授权《示例游戏用户协议》协议");
                }
            }
        });

        // Handles the outcome of the OAuth exchange started in startWeChatLogin.
        weChatHelper = new WeChatLogin(activity);
        weChatHelper.setCallback(new com.pelmero.wxapi.LoginCallback() {
            @Override
            public void onSuccess(ResultLogin result) {
                // Umeng events are sent only when Constants.isUmengOn is set.
                if (Constants.isUmengOn) {
                    Map<String, String> map = new HashMap<>();
                    map.put("userid", result.getUid());
                    MobclickAgent.onEvent(activity, "__login", map);
                }
                if ("1".equals(result.getRemark()) || "2".equals(result.getRemark())) {
                    Constants.isOnline = true;
                }
                // A new account gets a register event and a register statistic before the login
                // statistic that every success uploads.
                if (result.isNew()) {
                    // 埋点：注册加载成功
                    if (Constants.isUmengOn) {
                        Map<String, String> map = new HashMap<>();
                        map.put("userid", result.getUid());
                        MobclickAgent.onEvent(activity, "__register", map);
                    }

                    presenter.sendStatisticalLog(presenter.buildRegisterStatistical(result));
                }

                presenter.uploadLoginStatistical(presenter.buildLoginStatistical(result));
            }

            @Override
            public void onServerError(String msg) {
                // onFailure only shows a toast. Here the stored WeChat username, openid and
                // unionid are also blanked, then removed, and the listener is told of the failure.
                onFailure(msg);

                PrefsUtils.saveString(activity, Constants.prefName, Constants.wxUsernameKey, "");
                PrefsUtils.saveString(activity, Constants.prefName, Constants.wxOpenidKey, "");
                PrefsUtils.saveString(activity, Constants.prefName, Constants.wxUnionidKey, "");
                PrefsUtils.removePref(activity, Constants.prefName, Constants.wxUsernameKey);
                PrefsUtils.removePref(activity, Constants.prefName, Constants.wxOpenidKey);
                PrefsUtils.removePref(activity, Constants.prefName, Constants.wxUnionidKey);

                if (CallbackRegistry.getInstance().getLoginListener() != null)
                    CallbackRegistry.getInstance().getLoginListener().loginFailure(msg);
            }

            @Override
            public void onFail() {
                // Clears the same stored WeChat values, then restarts from verifyThenWeChat, so
                // the user goes through the captcha, if enabled, and authorization again.
                PrefsUtils.saveString(activity, Constants.prefName, Constants.wxUsernameKey, "");
                PrefsUtils.saveString(activity, Constants.prefName, Constants.wxOpenidKey, "");
                PrefsUtils.saveString(activity, Constants.prefName, Constants.wxUnionidKey, "");
                PrefsUtils.removePref(activity, Constants.prefName, Constants.wxUsernameKey);
                PrefsUtils.removePref(activity, Constants.prefName, Constants.wxOpenidKey);
                PrefsUtils.removePref(activity, Constants.prefName, Constants.wxUnionidKey);

                verifyThenWeChat();
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Checks run in the order phone, code, codeSent, and the first failure marks its field and
     * shows a single toast. Example: a valid phone and a typed code entered before any code was
     * requested stop at the third check.
     */
    private void doLogin(String phone, String code) {
        boolean isValidPhone = ValidationUtils.isValidPhone(phone);
        if (!isValidPhone) {
            phoneEdit.setError(CommonUtils.errorText("手机号码格式不正确"));
            showToast("手机号码格式不正确");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            codeEdit.setError(CommonUtils.errorText("请填写短信验证码"));
            showToast("请填写短信验证码");
            return;
        }

        if (!codeSent) {
            codeEdit.setError(CommonUtils.errorText("请先获取验证码"));
            showToast("请先获取验证码");
            return;
        }

        ParamsLogin params = new ParamsLogin();
        params.setClientInfo(ClientInfo.get());
        params.setHtInfo(HtInfo.get());
        params.setGameInfo(new GameInfo("1"));
        // msgType is whatever the last sendCode chose, so the login carries the same type, 11 or
        // 12, as the last code request.
        params.setUserInfo(new UserInfo(phone, code, 0).setMsgtype(msgType));
        params.setMobileInfo(MobileInfo.get());

        presenter.phoneLogin(params);
    }

    /**
     * Stores the account locally and uploads the login statistic. Routing to the next screen
     * happens in onLoginReported or onLoginReportFailed, not here.
     */
    @Override
    public void onLoginSuccess(ResultLogin result) {
        ContentValues values = new ContentValues();
        values.put("phone", result.getUserphone());
        values.put("name", result.getUsername());
        // An empty password is stored as the marker ###NO_PWD### rather than as an empty value.
        values.put("pwd", TextUtils.isEmpty(result.getPassword()) ? "###NO_PWD###" : result.getPassword());
        // The save time is stored as epoch milliseconds in string form.
        values.put("date", String.valueOf(new Date().getTime()));
        new AccountManager(activity).saveAccount("account", values);

        // 埋点：登录加载成功
        presenter.uploadLoginStatistical(presenter.buildLoginStatistical(result));
        if (Constants.isUmengOn) {
            Map<String, String> map = new HashMap<>();
            map.put("userid", result.getUid());
            MobclickAgent.onEvent(activity, "__login", map);
        }
    }
}
