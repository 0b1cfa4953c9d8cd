/*
 * Shows the account's real-name verification state and lets the user submit a name and ID card
 * number through RealNameApi. showAtCenter reads the flag from GAccount. A verified account gets
 * locked fields, a restyled button and a getUserInfo request, whose answer arrives in
 * showRealNameResult, is cached and is filled into the form. Pressing the button on a verified
 * page only unlocks the form; a later press validates the input and sends verifyIdCard. On success
 * the account is marked verified and the user center opens.
 */
package com.pelmero.login;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.ParamsRealName;
import com.pelmero.bean.model.ResultRealName;
import com.pelmero.device.DeviceInfo;
import com.pelmero.account2.RealNameApi;
import com.pelmero.view.RealNameView;
import com.pelmero.popup.PresenterPopup;
import com.pelmero.store.InitConfig2;
import com.pelmero.util.CommonUtils;
import com.pelmero.util.ValidationUtils;
import com.pelmero.widget.FloatView;

public class RealNamePage extends PresenterPopup<RealNameApi> implements RealNameView {

    private EditText nameField;
    private EditText idCardField;
    private TextView statusText;
    private Button submitButton;
    /**
     * True while the page shows a verified account with locked fields; the submit listener uses it
     * to choose between unlocking the form and sending a request.
     */
    private boolean verified;
    /**
     * Latest stored verification data from getUserInfo; null until showRealNameResult runs, then
     * used to refill the form on dismiss.
     */
    private ResultRealName result;
    private LoginNavigator navigator;

    public RealNamePage(Activity activity, LoginNavigator navigator) {
        super(activity, navigator);
        this.navigator = navigator;
    }

    @Override
    public void dismissPopup() {
        // With cached data the form is restored to the stored, masked values rather than emptied,
        // so reopening after an abandoned re-verify shows the stored identity again.
        if (result != null) {
            fillForm(result);
        } else {
            nameField.setText(null);
            idCardField.setText(null);
        }
        super.dismissPopup();
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("htsdk_win_center_realname");
    }

    @Override
    public void showAtCenter() {
        if (GAccount.get().isshiming()) {
            verified = true;
            statusText.setText(TextUtils.concat("认证状态", " : ", Html.fromHtml("<font color='#65BC81'>已认证</font>")));
            nameField.setEnabled(false);
            idCardField.setEnabled(false);
            submitButton.setText("重新认证>");
            // Resource 0 removes the button background, leaving only the colored text.
            submitButton.setBackgroundResource(0);
            submitButton.setTextColor(activity.getResources().getColor(getColorId("color_30b960")));
        } else {
            statusText.setText(TextUtils.concat("认证状态", " : ", Html.fromHtml("<font color='#D3404C'>未认证</font>")));
        }
        // Stored identity details are requested only for a verified account; the answer comes back
        // through showRealNameResult.
        if (GAccount.get().isshiming()) {
            ParamsRealName params = new ParamsRealName();
            params.setProductId(DeviceInfo.getInstance().getAppId());
            params.setSessionid(GAccount.get().getSessionid());
            params.setUid(GAccount.get().getUid());
            presenter.getUserInfo(params);
        }
        super.showAtCenter();
    }

    @Override
    public void onRealNameSuccess() {
        // The flag is written before dismissPopup, so the next showAtCenter treats the account as
        // verified.
        GAccount.get().setIsshiming("1");
        dismissPopup();
        navigator.showUserCenter();
    }

    @Override
    public RealNameApi createPresenter() {
        return new RealNameApi(this);
    }

    @Override
    public void onViewBound(View contentView) {
        super.onViewBound(contentView);
        TextView titleLabel = contentView.findViewById(
                getViewId("tv_title"));
        titleLabel.setText(getStringId("real_name"));
        contentView.findViewById(getViewId("btn_close")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopup();
                    }
                });
        nameField = contentView.findViewById(getViewId("et_username"));
        idCardField = contentView.findViewById(getViewId("et_idcard"));
        statusText = contentView.findViewById(getViewId("tv_realtype"));
        submitButton = contentView.findViewById(getViewId("btn_submit"));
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
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In verified mode the first press only switches the form to editing: the fields
                // are emptied and enabled, the button gets its normal submit look, and verified
                // becomes false so the next press takes the else branch.
                if (verified) {
                    submitButton.setText(activity.getResources()
                            .getString(getStringId("submit_check")));
                    submitButton.setBackgroundResource(getDrawableId("htsdk_btn_login"));
                    submitButton.setTextColor(activity.getResources().getColor(android.R.color.white));
                    nameField.setText(null);
                    idCardField.setText(null);
                    nameField.setEnabled(true);
                    idCardField.setEnabled(true);
                    verified = false;
                    statusText.setText(TextUtils.concat("认证状态", " : ", Html.fromHtml("<font color='#D3404C'>重新认证</font>")));
                } else {
                    String realName = nameField.getText().toString();
                    String idCard = idCardField.getText().toString();
                    if (TextUtils.isEmpty(realName)) {
                        showToast("请输入真实姓名");
                    } else if (!ValidationUtils.isValidIdCard(idCard)) {
                        showToast("请输入正确的身份证号码");
                    } else {
                        ParamsRealName params = new ParamsRealName();
                        params.setUsername(GAccount.get().getUsername());
                        params.setRealname(realName);
                        params.setIdcard(idCard);
                        // Type follows the account flag, not the page state. After unlocking a
                        // verified account, GAccount still reports it as verified, so the request
                        // carries "2"; an account that was never verified sends "1".
                        params.setType(GAccount.get().isshiming() ? "2" : "1");
                        params.setHtsmrz(InitConfig2.getInstance().getHtsmrz());
                        params.setHtfcm(InitConfig2.getInstance().getHtfcm());
                        presenter.verifyIdCard(params);
                    }
                }
            }
        });
    }

    private void fillForm(ResultRealName result) {
        nameField.setText(result.getRealname());
        // The ID card number goes through CommonUtils.maskIdCard, so the field holds the masked
        // text, not the stored number.
        idCardField.setText(CommonUtils.maskIdCard(result.getIdcard()));
    }

    @Override
    public void showRealNameResult(ResultRealName result) {
        // Caching the result lets dismissPopup restore these values later.
        this.result = result;
        fillForm(result);
    }
}
