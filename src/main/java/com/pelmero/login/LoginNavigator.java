package com.pelmero.login;

import android.content.Context;

/**
 * Routes the login, account and payment windows to each other; SdkController implements it and
 * every popup holds it. The method names are the ones the callers use, not what each one opens.
 */
public interface LoginNavigator {
    void showLoginPage();

    void showRegisterPage();

    void showLoginSuccess();

    void showPhoneLogin();

    void showAccountList();

    void showSwitchAccount();

    void showLoginCancel();

    void showRealNamePage();

    void showForgotPassword();

    void showBindPhone();

    void showRealNameVerify();

    void showAgreement();

    void showCaptcha();

    void showSettings();

    void showError(String src);

    void showAlert(String src);

    void setLoading(boolean flag);

    void detachContext(Context context);

    void attachContext(Context context);

    void showToast(String src);

    void verifyCode(String type, CaptchaDialog.CaptchaListener listener);
}
