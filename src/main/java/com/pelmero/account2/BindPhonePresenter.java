/*
 * Binds a phone number to an account by sending an encoded request with action htg_bindaccount and
 * handling the reply when the task completes. The reply is passed through Md5Utils.decodeXor and
 * parsed as a ResponseBean. Code 1 leads to onBindSuccess with the server message, and any other
 * code only shows that message as a toast. Because the class extends CheckCodePresenter, the same
 * callback object also serves the inherited code-request methods.
 */
package com.pelmero.account2;

import com.pelmero.bean.model.ParamsBingPhone;
import com.pelmero.bean.model.ResponseBean;
import com.pelmero.device.Constants;
import com.pelmero.net.HttpRequestTask;
import com.pelmero.popup.ParamsEncoder;
import com.pelmero.util.JsonParser;
import com.pelmero.util.Md5Utils;
import com.pelmero.view.BindPhoneCallback;
import com.pelmero.view.BindPhoneView;

/**
 * @description:绑定手机
 */
public class BindPhonePresenter extends CheckCodePresenter implements BindPhoneView {

    private BindPhoneCallback bindPhoneCallback;

    public BindPhonePresenter(BindPhoneCallback view) {
        super(view);
        bindPhoneCallback = view;
    }

    public void bindPhone(ParamsBingPhone paramsBingPhone) {
        // Sets the action on the caller's own params object before it is encoded, so the object
        // keeps this action if it is reused.
        paramsBingPhone.setAc("htg_bindaccount");
        String params =
                ParamsEncoder.encodeParams(paramsBingPhone);
        new HttpRequestTask(bindPhoneCallback) {
            @Override
            protected void onPostExecute(String json) {
                try {
                    if (json != null) {
                        String decodeResult =
                                Md5Utils.decodeXor(json);
                        ParamsEncoder.logInfo("HTG_BINDACCOUNT: " +
                                decodeResult);
                        ResponseBean response =
                                JsonParser.getInstance().fromJson(decodeResult, ResponseBean.class);
                        int code = response.getCode();
                        if (code == 1) {
                            bindPhoneCallback.onBindSuccess(response.getMsg());
                        } else {
                            bindPhoneCallback.showToast(response.getMsg());
                        }
                    } else {
                        // A null reply shows an empty-string toast. A parse failure or a null
                        // parsed response ends in the catch below, which shows the network error
                        // message.
                        bindPhoneCallback.showToast("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bindPhoneCallback.showToast(Constants.networkErrorMessage);
                }
                super.onPostExecute(json);
            }
        }.execute(params);
    }
}
