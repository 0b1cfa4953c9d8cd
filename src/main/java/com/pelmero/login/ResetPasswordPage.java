/*
 * Resets the account password with an SMS code sent to the phone stored in GAccount. The get-code
 * button asks the presenter to send a code. onCodeSuccess then starts a 60-second
 * CodeCountDownTimer that shows the remaining seconds on the button and keeps it disabled until
 * the timer finishes. Submit re-reads the phone, checks it and both inputs, and sends a
 * ParamsReset with the code and new password; onPasswordReset closes the page and opens the user
 * center. dismissPopup clears the inputs and stops any running countdown, relying on the views
 * captured in onViewBound.
 */
package com.pelmero.login;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.ParamsMsgCode;
import com.pelmero.bean.model.ParamsReset;
import com.pelmero.account2.ResetPasswordApi;
import com.pelmero.view.LogoutCallback;
import com.pelmero.popup.PresenterPopup;
import com.pelmero.util.CommonUtils;
import com.pelmero.util.ValidationUtils;
import com.pelmero.widget.FloatView;

public class ResetPasswordPage extends PresenterPopup<ResetPasswordApi> implements LogoutCallback {

    private TextView phoneLabel;
    private EditText msgCodeField;
    private EditText newPasswordField;
    private TextView getCodeButton;
    /**
     * Countdown for the latest code request; null before the first one and after dismiss.
     */
    private CodeCountDownTimer codeTimer;
    private LoginNavigator navigator;

    public ResetPasswordPage(Activity activity, LoginNavigator navigator) {
        super(activity, navigator);
        this.navigator = navigator;
    }

    @Override
    public void dismissPopup() {
        msgCodeField.setText(null);
        newPasswordField.setText(null);
        if (codeTimer != null) {
            // cancel alone would leave the button disabled and showing the last seconds value, so
            // onFinish is called by hand first to restore the get-code label and re-enable the
            // button.
            codeTimer.onFinish();
            codeTimer.cancel();
            codeTimer = null;
        }
        super.dismissPopup();
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("htsdk_win_center_reset_pwd_phone");
    }

    @Override
    public void showAtCenter() {
        super.showAtCenter();
        // The phone is set after super.showAtCenter and passed through CommonUtils.maskPhone, so
        // the label shows a masked number refreshed on each opening.
        phoneLabel.setText(CommonUtils.maskPhone(GAccount.get().getUserphone()));
    }

    @Override
    public void onViewBound(View contentView) {
        super.onViewBound(contentView);
        TextView titleLabel = contentView.findViewById(
                getViewId("tv_title"));
        titleLabel.setText(getStringId("change_password"));
        contentView.findViewById(getViewId("btn_close")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopup();
                    }
                });
        phoneLabel = contentView.findViewById(
                getViewId("et_username"));
        msgCodeField = contentView.findViewById(
                getViewId("et_msgcode"));
        newPasswordField = contentView.findViewById(
                getViewId("et_password"));
        getCodeButton = contentView.findViewById(getViewId("btn_get_code"));
    }

    @Override
    public void onCodeSuccess() {
        // Any earlier timer is cancelled first, so only one updates the button.
        if (codeTimer != null) codeTimer.cancel();
        // A 60,000 ms countdown with a tick every 1,000 ms; each tick rewrites the button text.
        codeTimer = new CodeCountDownTimer(60 * 1000, 1000);
        codeTimer.start();
    }

    /**
     * This page leaves the login-report and voice-code callbacks of LogoutCallback empty.
     */
    @Override
    public void onLoginReported() {

    }

    @Override
    public void onLoginReportFailed() {

    }

    @Override
    public void onVoiceCodeSuccess() {

    }

    @Override
    public void onPasswordReset() {
        dismissPopup();
        navigator.showUserCenter();
    }

    @Override
    public ResetPasswordApi createPresenter() {
        return new ResetPasswordApi(this);
    }

    @Override
    public void setupView(Context context, View contentView) {
        popupWindow = new FloatView(
                contentView,
                CommonUtils.getScreenWidth(context),
                CommonUtils.getScreenHeight(context)
        );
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
        contentView.findViewById(getViewId("btn_cant_receive")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing before the service screen is shown also stops any running
                        // code countdown.
                        dismissPopup();
                        navigator.showService("resetpwd");
                    }
                }
        );
        getCodeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The phone comes from the account, not from user input, and must pass
                        // isValidPhone before a code is requested; the type value "7" is sent as
                        // it stands.
                        String phone = GAccount.get().getUserphone();
                        if (ValidationUtils.isValidPhone(phone)) {
                            ParamsMsgCode params = new ParamsMsgCode();
                            params.setPhone(phone);
                            params.setType("7");
                            presenter.checkCode(params);
                        } else {
                            showToast("手机号码格式不正确");
                        }
                    }
                }
        );
        contentView.findViewById(getViewId("btn_submit")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The phone is read and checked again on submit; the SMS code and new
                        // password are only checked for emptiness.
                        String phone = GAccount.get().getUserphone();
                        String msgCode = msgCodeField.getText().toString();
                        String newPassword = newPasswordField.getText().toString();
                        if (!ValidationUtils.isValidPhone(phone)) {
                            showToast("手机号码格式不正确");
                        } else if (TextUtils.isEmpty(msgCode)) {
                            showToast("请输入短信验证码");
                        } else if (TextUtils.isEmpty(newPassword)) {
                            showToast("请输入新密码");
                        } else {
                            ParamsReset params = new ParamsReset();
                            params.setPhone(phone);
                            params.setCheckcode(msgCode);
                            params.setPassword(newPassword);
                            // The new password is sent as both password and password2.
                            params.setPassword2(newPassword);
                            presenter.resetPassword(params);
                        }
                    }
                }
        );
    }

    /**
     * Drives the get-code button: each tick shows the whole seconds left and keeps the button
     * disabled, and onFinish brings back the original label and enables it.
     */
    private class CodeCountDownTimer extends CountDownTimer {

        private CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText(activity.getResources().getString(getStringId("get_msg_code")));
            getCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,400 ms left shows "59S" and 999 ms shows "0S".
            int second = (int) (millisUntilFinished / 1000);
            getCodeButton.setText(TextUtils.concat(String.valueOf(second), "S"));
            getCodeButton.setEnabled(false);
        }
    }
}
