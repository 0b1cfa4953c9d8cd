package com.pelmero.login;

import android.content.Context;

/**
 * Routes the login, account and payment windows to each other; SdkController implements it and
 * every popup holds it.
 */
public interface LoginNavigator {
    /**
     * Each method opens the named window. Popups call these to move between windows.
     */
    void showBindPhone();

    void showChangePassword();

    void showLoginSuccess();

    void showFastLogin();

    void showMsgLogin();

    void showWithdraw();

    void showOneKeyLogin();

    void showNotices();

    void showRecharge();

    void showResetPassword();

    void showRealNameVerify();

    void showWxLogin();

    void showRealNamePage();

    void showUserCenter();

    void showService(String source);

    void showAgreement(String source);

    void showFirstLogin(boolean flag);

    void bindFloatingBall(Context context);

    void unbindFloatingBall(Context context);

    void showShare(String source);

    /**
     * The listener is handed to the captcha window for the given login type.
     */
    void showCaptcha(String loginType, CaptchaDialog.CaptchaListener listener);
}
