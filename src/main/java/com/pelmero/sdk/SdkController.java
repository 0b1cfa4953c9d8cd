/*
 * Central navigator that owns the SDK's login, account, payment and floating-ball windows and
 * switches between them when those same windows call back through LoginNavigator. init must run
 * first: it stores the activity and builds the pre-login windows. showLoginSuccess then builds the
 * account pages that several other show methods need. Login routing starts in showFirstLogin,
 * which may auto-login or choose among WeChat, fast, carrier one-key and SMS login. After login
 * the floating ball is bound as a service whose connection hands this controller back to it, and
 * each payment goes through a fresh RechargePage.
 */
package com.pelmero.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.LoginResult;
import com.pelmero.bean.model.OrderParams;
import com.pelmero.bean.model.RoleParams;
import com.pelmero.device.Constants;
import com.pelmero.login.AgreementWindow;
import com.pelmero.login.BindPhonePage;
import com.pelmero.login.CaptchaDialog;
import com.pelmero.login.ChangePasswordPage;
import com.pelmero.login.FastLoginPresenter;
import com.pelmero.login.LoginNavigator;
import com.pelmero.login.MsgLoginWindow;
import com.pelmero.login.NoticesWindow;
import com.pelmero.login.RealNamePage;
import com.pelmero.login.RealNamePresenter;
import com.pelmero.login.RechargePage;
import com.pelmero.login.ResetPasswordPage;
import com.pelmero.login.ServicePage;
import com.pelmero.login.SharePage;
import com.pelmero.login.UserCenterPage;
import com.pelmero.login.WithdrawPage;
import com.pelmero.login.WxLoginPage;
import com.pelmero.store.InitConfig2;
import com.pelmero.store.TimedRecord;
import com.pelmero.util.AccountManager;
import com.pelmero.util.AppUtils;
import com.pelmero.util.PrefsUtils;
import com.pelmero.util.ValidationUtils;
import com.pelmero.widget.FloatWidgetManager;
import com.pelmero.widget.FloatingWindowHelper;
import com.pelmero.widget.HTGFloatingService;

import java.util.List;
import java.util.Map;

public final class SdkController implements LoginNavigator {
    private static volatile SdkController instance;
    private Activity activity;
    private UserCenterPage userCenterPage;
    private RealNamePage realNamePage;
    private ResetPasswordPage resetPasswordPage;
    private ChangePasswordPage changePasswordPage;
    private BindPhonePage bindPhonePage;
    private ServicePage servicePage;
    private SharePage sharePage;
    private WithdrawPage withdrawPage;
    private RechargePage orderHelper;
    private FastLoginPresenter fastLoginPresenter;
    private WxLoginPage wxLoginPage;
    private MsgLoginWindow msgLoginWindow;
    private AgreementWindow agreementWindow;
    private CaptchaDialog captchaDialog;
    private NoticesWindow noticesWindow;
    private RealNamePresenter realNamePresenter;
    private FloatingWindowHelper floatingWindowHelper;

    private HTGFloatingService floatingService;
    /**
     * Passed to FloatWidgetManager when binding. On connect it takes the service from the
     * in-process LocalBinder and gives it the stored activity and this controller, so the floating
     * service can open windows through the navigator. A binder of any other type makes the cast
     * throw.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            floatingService = ((HTGFloatingService.LocalBinder) iBinder).getService();
            floatingService.setWindowListener(activity, SdkController.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Reads ask_floating from the xml_settings preferences and defaults to true when nothing is
     * stored, so the ball appears unless the setting was saved as false.
     */
    private void showFloatingIfEnabled() {
        boolean floatingEnabled = PrefsUtils.getBoolean(activity, "xml_settings", "ask_floating", true);
        if (floatingEnabled) {
            FloatWidgetManager.getInstance().setEnabled(true);
            // bindFloatingBall binds the floating service, which in turn hands this controller to it.
            bindFloatingBall(activity);
        }
    }

    private SdkController() {
    }

    /**
     * Returns an empty controller; nothing works until init has stored an activity.
     */
    protected static SdkController getInstance() {
        if (instance == null) {
            synchronized (SdkController.class) {
                if (instance == null) instance = new SdkController();
            }
        }
        return instance;
    }

    @Override
    public void showBindPhone() {
        bindPhonePage.showAtCenter();
    }

    @Override
    public void showChangePassword() {
        changePasswordPage.showAtCenter();
    }

    /**
     * Runs once login completes. It builds fresh post-login pages, replacing any from an earlier
     * login, then may bind the floating ball. showBindPhone, showChangePassword, showWithdraw,
     * showResetPassword, showRealNamePage, showUserCenter, showService, showShare and
     * setLogoutListener use these fields and throw NullPointerException if called before this.
     */
    @Override
    public void showLoginSuccess() {
        userCenterPage = new UserCenterPage(activity, this);
        realNamePage = new RealNamePage(activity, this);
        resetPasswordPage = new ResetPasswordPage(activity, this);
        changePasswordPage = new ChangePasswordPage(activity, this);
        bindPhonePage = new BindPhonePage(activity, this);
        servicePage = new ServicePage(activity, this);
        sharePage = new SharePage(activity, this);
        withdrawPage = new WithdrawPage(activity, this);
        showFloatingIfEnabled();
    }

    @Override
    public void showFastLogin() {
        fastLoginPresenter.showAtCenter();
    }

    @Override
    public void showMsgLogin() {
        msgLoginWindow.showAtCenter();
    }

    @Override
    public void showWithdraw() {
        withdrawPage.showAtCenter();
    }

    @Override
    public void showOneKeyLogin() {
        // Carrier one-key login only runs when the value read for FLASH_APP_ID is non-empty;
        // otherwise the SMS login window opens directly.
        String appId = ValidationUtils.getMetaDataString(activity, "FLASH_APP_ID");
        if (!TextUtils.isEmpty(appId)) {
            // Only landscape gets the landscape theme; portrait and any other orientation value,
            // including undefined, use the portrait theme.
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                OneKeyLoginManager.getInstance().setAuthThemeConfig(AuthThemeHelper.create(Configuration.ORIENTATION_LANDSCAPE));
            } else {
                OneKeyLoginManager.getInstance().setAuthThemeConfig(AuthThemeHelper.create(Configuration.ORIENTATION_PORTRAIT));
            }
            // The result arrives asynchronously, so showOneKeyLogin returns before any window
            // opens and the chosen window is shown from this callback.
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int i, String s) {
                    // 1022: number obtained, open one-key login; otherwise fall back to the SMS login window
                    Constants.isOneKeyLoginAvailable = i == 1022;
                    if (i == 1022) {
                        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
                            @Override
                            public void getOpenLoginAuthStatus(int i, String s) {
                                Log.i("HTGameApi", "getOpenLoginAuthStatus: " + i + " , " + s);
                            }
                        }, new OneKeyLoginListener() {
                            @Override
                            public void getOneKeyLoginStatus(int i, String s) {
                                Log.i("HTGameApi", "getOneKeyLoginStatus: " + i + " , " + s);
                                // The carrier's status code and message go unchanged to the
                                // fast-login presenter, which handles the outcome.
                                fastLoginPresenter.oneKeyLogin(i, s);
                            }
                        });
                    } else {
                        Log.i("HTGameApi", "getPhoneInfoStatus: " + i + " , " + s);
                        // A toast for the failure code appears before the SMS window. For example,
                        // 200006 takes its own message, and a code not listed in showCarrierError
                        // takes the default one.
                        showCarrierError(i);
                        msgLoginWindow.showAtCenter();
                    }
                }
            });
        } else {
            msgLoginWindow.showAtCenter();
        }
    }

    @Override
    public void showNotices() {
        // Created lazily on first use and reused afterwards, so it stays tied to the activity that
        // was current at that first call.
        if (noticesWindow == null) {
            noticesWindow = new NoticesWindow(activity, this);
        }
        noticesWindow.showAtCenter();
    }

    @Override
    public void showRecharge() {
        // orderHelper is set only by startOrderPay, so this shows the page of the latest order and
        // throws if no order has been started.
        orderHelper.showAtCenter();
    }

    @Override
    public void showResetPassword() {
        resetPasswordPage.showAtCenter();
    }

    @Override
    public void showRealNameVerify() {
        // Lazily created and then reused, like the notices window.
        if (realNamePresenter == null) {
            realNamePresenter = new RealNamePresenter(activity, this);
        }
        realNamePresenter.showAtCenter();
    }

    @Override
    public void showWxLogin() {
        wxLoginPage.showAtCenter();
    }

    @Override
    public void showRealNamePage() {
        realNamePage.showAtCenter();
    }

    @Override
    public void showUserCenter() {
        userCenterPage.showAtCenter();
    }

    @Override
    public void showService(String source) {
        servicePage.open(source);
    }

    @Override
    public void showAgreement(String source) {
        agreementWindow.open(source);
    }

    @Override
    public void showFirstLogin(boolean flag) {
        AccountManager recordStore = new AccountManager(activity);
        List<TimedRecord> accounts = recordStore.listAccounts();
        // Stored globally so other windows can tell whether saved accounts exist; it also selects
        // the fast-login branch below.
        Constants.hasSavedAccounts = !accounts.isEmpty();
        // auto_login falls back to HTGameSDK.gDefaultAutoLogin when nothing is stored.
        boolean autoLogin = PrefsUtils.getBoolean(activity, "xml_settings", "auto_login", HTGameSDK.gDefaultAutoLogin);
        // Auto-login is tried at most once while Constants.autoLoginTried stays true. Later calls
        // go straight to the window choice even if an account is saved.
        if (!Constants.autoLoginTried) {
            Constants.autoLoginTried = true;
            if (autoLogin && !accounts.isEmpty()) {
                // Logs in with the first record returned by listAccounts and returns without
                // showing any window.
                fastLoginPresenter.loginAccount(accounts.get(0));
                return;
            }
        }
        // When Constants.isFloatViewShowing is set nothing is shown. Otherwise the order is: an existing
        // session reports success at once, the "2" login switch forces the WeChat page, saved
        // accounts show fast login, and the rest go to carrier or SMS login.
        if (!Constants.isFloatViewShowing) {
            if (!TextUtils.isEmpty(GAccount.get().getSessionid())) {
                LoginResult loginResult = new LoginResult();
                loginResult.setUid(GAccount.get().getUid());
                // Reports success straight to the game through the listener in CallbackRegistry,
                // which must already be set, since a null listener throws here. Only the uid is
                // filled in.
                CallbackRegistry.getInstance().getLoginListener().loginSuccess(loginResult);
            } else if ("2".equals(InitConfig2.getInstance().getHtloginswitch())) {
                wxLoginPage.showAtCenter();
            } else if (Constants.hasSavedAccounts) {
                fastLoginPresenter.showAtCenter();
            } else {
                showOneKeyLogin();
            }
        }
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void initSettingsOnce() {
        fastLoginPresenter.initSettingsOnce();
    }

    public void bindFloatingService() {
        // Unlike bindFloatingBall, this checks that init has already stored an activity.
        if (activity != null && serviceConnection != null) {
            FloatWidgetManager.getInstance().bind(activity, serviceConnection);
        }
    }

    /**
     * Despite the parameter, both methods always use the stored activity.
     */
    @Override
    public void bindFloatingBall(Context context) {
        FloatWidgetManager.getInstance().bind(activity, serviceConnection);
    }

    @Override
    public void unbindFloatingBall(Context context) {
        FloatWidgetManager.getInstance().unbind(activity, serviceConnection);
    }

    public void hideFloatingWindow(Context context) {
        // No-op until the service connection has delivered the service.
        if (floatingService != null) {
            floatingService.removeView();
        }
    }

    /**
     * Must be the first call. It stores the activity every window uses and builds the pre-login
     * windows. Calling it again replaces those windows with new ones for the new activity, while
     * the post-login pages are rebuilt only by showLoginSuccess.
     */
    public void init(Activity activity) {
        this.activity = activity;
        this.fastLoginPresenter = new FastLoginPresenter(activity, this);
        this.wxLoginPage = new WxLoginPage(activity, this);
        this.msgLoginWindow = new MsgLoginWindow(activity, this);
        this.agreementWindow = new AgreementWindow(activity, this);
        this.captchaDialog = new CaptchaDialog(activity, this);
        // The helper is obtained with the application context, and it is given the callback below
        // on each init.
        floatingWindowHelper = FloatingWindowHelper.getInstance(activity.getApplicationContext());
        // Each choice from the floating window first closes the carrier authorization activity,
        // then opens the chosen SDK window.
        floatingWindowHelper.setCallback(new FloatingWindowHelper.FloatingWindowListener() {
            @Override
            public void onHistoryClick() {
                OneKeyLoginManager.getInstance().finishAuthActivity();
                fastLoginPresenter.showAtCenter();
            }

            @Override
            public void onMsgLoginClick() {
                OneKeyLoginManager.getInstance().finishAuthActivity();
                msgLoginWindow.showAtCenter();
            }

            @Override
            public void onWechatClick() {
                // WeChat login goes ahead only when the com.tencent.mm package is installed.
                // Otherwise only a toast is shown and the authorization activity stays open.
                if (AppUtils.isPackageInstalled(activity, "com.tencent.mm")) {
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                    fastLoginPresenter.verifyThenLogin("sy_253");
                } else {
                    fastLoginPresenter.showToast("未安装微信");
                }
            }
        });
    }

    @Override
    public void showShare(String source) {
        sharePage.open(source);
    }

    /**
     * Maps carrier error codes to toast text: 200002 and 200010 share one message, 200006 has its
     * own, and every other code gets the default. The toast sits at the top of the screen with a
     * 50-pixel vertical offset.
     */
    private void showCarrierError(int code) {
        String text;
        switch (code) {
            case 200002:
            case 200010:
                text = "imsi获取失败或者没有sim卡";
                break;
            case 200006:
                text = "用户未授权";
                break;
            default:
                text = "取号失败，跳短信验证码登录";
                break;
        }
        if (!TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 50);
            toast.show();
        }
    }

    /**
     * Hands the listener to the user center page, so showLoginSuccess must have run first.
     */
    public void setLogoutListener(OnLogoutListener listener) {
        userCenterPage.requestLogout(listener);
    }

    /**
     * Each payment builds a new RechargePage on the current activity and replaces the previous
     * one, so cancelOrder and showRecharge act on the latest order.
     */
    public void startOrderPay(OrderParams params) {
        orderHelper = new RechargePage(getActivity(), this);
        orderHelper.submitOrder(params);
    }

    @Override
    public void showCaptcha(String loginType, CaptchaDialog.CaptchaListener listener) {
        captchaDialog.show(loginType, listener);
    }

    public void cancelOrder() {
        // Before the first startOrderPay there is no page and this does nothing.
        if (orderHelper != null) {
            orderHelper.checkPendingOrder();
        }
    }

    /**
     * Role and event reports go to the fast-login presenter, so init must have run.
     */
    public void reportRole(RoleParams params) {
        fastLoginPresenter.reportRole(params);
    }

    public void reportEvent(String event, Map<String, Object> extras) {
        fastLoginPresenter.reportEvent(event, extras);
    }
}
