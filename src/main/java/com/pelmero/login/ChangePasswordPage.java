/*
 * Collects the old and new password, checks that neither is empty, and hands the presenter a
 * ParamsReset built from the current GAccount session and username. Field references are captured
 * in onViewBound and read later by the submit listener and by dismissPopup, so both need
 * onViewBound to have run first. Every way out of the page (close, back navigation, bind phone,
 * success) goes through dismissPopup, which wipes the typed passwords before the popup hides.
 * After that, the navigation buttons and the success callback hand control to the navigator.
 */
package com.pelmero.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.ParamsReset;
import com.pelmero.account2.ChangePasswordApi;
import com.pelmero.view.PayView;
import com.pelmero.popup.PresenterPopup;
import com.pelmero.util.CommonUtils;
import com.pelmero.widget.FloatView;

/**
 * Popup for changing the password of the signed-in account, using the old password plus a new one;
 * the ChangePasswordApi presenter sends the request and reports back through onPasswordChanged.
 */
public class ChangePasswordPage extends PresenterPopup<ChangePasswordApi> implements PayView {

    private EditText oldPasswordField;
    private EditText newPasswordField;
    /**
     * Used to move to the user center or the bind-phone screen after this popup closes.
     */
    private LoginNavigator navigator;

    public ChangePasswordPage(Activity activity, LoginNavigator navigator) {
        super(activity, navigator);
        this.navigator = navigator;
    }

    @Override
    public void onPasswordChanged() {
        // Success closes the popup first, which also wipes both password fields, and then opens
        // the user center.
        dismissPopup();
        navigator.showUserCenter();
    }

    @Override
    public void dismissPopup() {
        // Clearing before super.dismissPopup means a reopened popup does not show passwords typed
        // earlier.
        oldPasswordField.setText(null);
        newPasswordField.setText(null);
        super.dismissPopup();
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("htsdk_win_center_reset_pwd_old");
    }

    @Override
    public void setupView(Context context, View contentView) {
        // The float view spans the full screen width and height as reported by CommonUtils for
        // this context.
        popupWindow = new FloatView(
                contentView,
                CommonUtils.getScreenWidth(context),
                CommonUtils.getScreenHeight(context)
        );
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
        TextView usernameLabel = contentView.findViewById(
                getViewId("et_username"));
        // The username is only displayed here; the value sent on submit is read again from
        // GAccount.
        usernameLabel.setText(GAccount.get().getUsername());
        oldPasswordField = contentView.findViewById(
                getViewId("et_password"));
        newPasswordField = contentView.findViewById(
                getViewId("et_new_password"));
    }

    @Override
    public ChangePasswordApi createPresenter() {
        return new ChangePasswordApi(this);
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
        contentView.findViewById(getViewId("btn_bind_phone")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopup();
                        navigator.showBindPhone();
                    }
                }
        );
        contentView.findViewById(getViewId("btn_submit")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String oldPassword = oldPasswordField.getText().toString();
                        String newPassword = newPasswordField.getText().toString();
                        // Only emptiness is checked: an empty field shows a toast asking for the
                        // old or new password, and nothing is sent.
                        if (TextUtils.isEmpty(oldPassword)) {
                            showToast("请输入旧密码");
                        } else if (TextUtils.isEmpty(newPassword)) {
                            showToast("请输入新密码");
                        } else {
                            // Session id and username come from the GAccount singleton at click
                            // time, not from the form.
                            ParamsReset params = new ParamsReset();
                            params.setSessionid(GAccount.get().getSessionid());
                            params.setUsername(GAccount.get().getUsername());
                            params.setOldpassword(oldPassword);
                            params.setPassword(newPassword);
                            // The new password fills both password and password2, since the form
                            // has no separate confirmation field.
                            params.setPassword2(newPassword);
                            presenter.changePassword(params);
                        }
                    }
                }
        );
    }
}
