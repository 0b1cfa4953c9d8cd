/*
 * Popup that binds a phone number to the current account, or unbinds it when the shared account
 * already holds one. The send-code button asks the presenter for an SMS code, and on success a
 * countdown relabels and disables that button. The submit button sends the phone and code to the
 * presenter, and its success callback updates the stored phone and returns to the user center.
 * Views are looked up in onViewBound and get their listeners in onViewInflated, so the first must
 * run before the second.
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
import com.pelmero.bean.model.ParamsBingPhone;
import com.pelmero.bean.model.ParamsMsgCode;
import com.pelmero.device.DeviceInfo;
import com.pelmero.account2.BindPhonePresenter;
import com.pelmero.view.BindPhoneCallback;
import com.pelmero.popup.PresenterPopup;
import com.pelmero.util.CommonUtils;
import com.pelmero.util.ValidationUtils;
import com.pelmero.widget.FloatView;

public class BindPhonePage extends PresenterPopup<BindPhonePresenter> implements BindPhoneCallback {

    private LoginNavigator host;

    //绑定手机
    private EditText phoneInput, codeInput;

    //TextView
    private TextView getCodeButton, titleView, submitButton;

    //Timer
    private CodeCountdownTimer timer;

    public BindPhonePage(Activity activity, LoginNavigator host) {
        super(activity, host);
        this.host = host;
    }

    @Override
    public void dismissPopup() {
        // Clears both inputs so the next showing starts empty; in unbind mode showAtCenter fills
        // the phone field again.
        phoneInput.setText(null);
        codeInput.setText(null);
        // Calling onFinish by hand restores the button label and enables it before cancel stops
        // further ticks; the null lets onCodeSuccess start a fresh timer.
        if (timer != null) {
            timer.onFinish();
            timer.cancel();
            timer = null;
        }
        super.dismissPopup();
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("htsdk_win_center_bind_phone");
    }

    @Override
    public void showAtCenter() {
        super.showAtCenter();
        GAccount gAccount = GAccount.get();
        // No stored phone means bind mode with an editable field. Otherwise unbind mode shows the
        // masked number in a disabled field, and the requests use the stored number, not this
        // text.
        if (TextUtils.isEmpty(gAccount.getUserphone())) {
            titleView.setText(getStringId("bind"));
            submitButton.setText(getStringId("submit_bind"));
            phoneInput.setEnabled(true);
        } else {
            titleView.setText(getStringId("unbind"));
            submitButton.setText(getStringId("unbind"));
            phoneInput.setText(CommonUtils.maskPhone(gAccount.getUserphone()));
            phoneInput.setEnabled(false);
            codeInput.setFocusable(true);
            codeInput.setFocusableInTouchMode(true);
        }
    }

    @Override
    public BindPhonePresenter createPresenter() {
        return new BindPhonePresenter(this);
    }

    @Override
    public void setupView(Context context, View contentView) {
        // The floating window spans the full screen width and height read from the context.
        popupWindow = new FloatView(contentView, CommonUtils.getScreenWidth(context), CommonUtils.getScreenHeight(context));
    }

    @Override
    public void onViewBound(View contentView) {
        super.onViewBound(contentView);
        contentView.findViewById(getViewId("btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        // The listeners attached in onViewInflated and the countdown timer read these fields, so
        // they must be set before either runs.
        phoneInput = contentView.findViewById(getViewId("et_username"));
        codeInput = contentView.findViewById(getViewId("et_msgcode"));
        getCodeButton = contentView.findViewById(getViewId("btn_get_code"));
        titleView = contentView.findViewById(getViewId("tv_title"));
        submitButton = contentView.findViewById(getViewId("btn_submit"));
    }

    @Override
    public void onCodeSuccess() {
        // A 60 s countdown with a tick every second, giving about 59..1 "S" labels before
        // onFinish. An earlier timer is cancelled first, so only one updates the button.
        if (timer != null) timer.cancel();
        timer = new CodeCountdownTimer(60 * 1000, 1000);
        timer.start();
    }

    @Override
    public void onLoginReported() {

    }

    @Override
    public void onLoginReportFailed() {

    }

    @Override
    public void onViewInflated(View contentView) {
        super.onViewInflated(contentView);
        contentView.findViewById(getViewId("btn_navigation")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                host.showUserCenter();
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone;
                // In unbind mode the field holds a masked number, so the full stored number is
                // used instead.
                if (TextUtils.isEmpty(GAccount.get().getUserphone())) {
                    phone = phoneInput.getText().toString();
                } else {
                    phone = GAccount.get().getUserphone();
                }
                if (ValidationUtils.isValidPhone(phone)) {
                    ParamsMsgCode params = new ParamsMsgCode();
                    params.setProductId(DeviceInfo.getInstance().getAppId());
                    params.setPhone(phone);
                    params.setSessionid(GAccount.get().getSessionid());
                    params.setUsername(GAccount.get().getUsername());
                    // bindtype is "1" when binding (no stored phone) and "2" when unbinding; type
                    // is always "2" here.
                    params.setType("2");
                    params.setBindtype(TextUtils.isEmpty(GAccount.get().getUserphone()) ? "1" : "2");
                    // Only a number that passes isValidPhone reaches the presenter; the countdown
                    // starts later, in onCodeSuccess.
                    presenter.checkCode(params);
                } else {
                    showToast("手机号码格式不正确");
                }
            }
        });

        contentView.findViewById(getViewId("btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone;
                if (TextUtils.isEmpty(GAccount.get().getUserphone())) {
                    phone = phoneInput.getText().toString();
                } else {
                    phone = GAccount.get().getUserphone();
                }
                String code = codeInput.getText().toString();

                // Phone format is checked first, then a non-empty code; only when both pass is the
                // bind request built.
                if (!ValidationUtils.isValidPhone(phone)) {
                    showToast("手机号码格式不正确");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请输入短信验证码");
                } else {
                    ParamsBingPhone params = new ParamsBingPhone();
                    params.setProductId(DeviceInfo.getInstance().getAppId());
                    params.setPhone(phone);
                    params.setCode(code);
                    params.setSessionid(GAccount.get().getSessionid());
                    params.setType("2");
                    params.setUsername(GAccount.get().getUsername());
                    // Same bind/unbind choice as the code request, but passed here as an int, 1 or
                    // 2.
                    params.setBindtype(TextUtils.isEmpty(GAccount.get().getUserphone()) ? 1 : 2);
                    presenter.bindPhone(params);
                }
            }
        });

        contentView.findViewById(getViewId("btn_cant_receive")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                host.showService("bind_phone");
            }
        });
    }

    @Override
    public void onBindSuccess(String msg) {
        showToast(msg);
        // Toggles the stored phone: a bind stores the field text, an unbind clears it. phoneInput
        // must be read here, before the fields are cleared below.
        if (TextUtils.isEmpty(GAccount.get().getUserphone())) {
            GAccount.get().setUserphone(phoneInput.getText().toString());
        } else {
            GAccount.get().setUserphone(null);
        }
        phoneInput.setText(null);
        codeInput.setText(null);
        dismissPopup();
        host.showUserCenter();
    }

    @Override
    public void onVoiceCodeSuccess() {

    }

    /**
     * Countdown for the send-code button; its callbacks touch getCodeButton, so it only works once
     * the views are bound.
     */
    private class CodeCountdownTimer extends CountDownTimer {

        private CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Resets the label to the localized get-code text and re-enables the button;
            // dismissPopup also calls this directly.
            getCodeButton.setText(activity.getResources().getString(getStringId("get_msg_code")));
            getCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, e.g. 59,400 ms gives 59 and the label
            // "59S"; the button stays disabled while ticks arrive.
            int secondsRemaining = (int) (millisUntilFinished / 1000);
            getCodeButton.setText(TextUtils.concat(String.valueOf(secondsRemaining), "S"));
            getCodeButton.setEnabled(false);
        }
    }
}
