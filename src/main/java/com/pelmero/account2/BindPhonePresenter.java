package com.pelmero.account2;

import android.os.AsyncTask;

import com.pelmero.bean.model.ParamsBingPhone;
import com.pelmero.bean.model.ResponseBean;
import com.pelmero.device.Constants;
import com.pelmero.net.HttpRequestTask;
import com.pelmero.popup.ParamsEncoder;
import com.pelmero.util.JsonParser;
import com.pelmero.util.Md5Utils;
import com.pelmero.view.BindPhoneCallback;
import com.pelmero.view.BindPhoneView;

import java.util.concurrent.ExecutionException;

/**
 * @description:绑定手机
 */
public class BindPhonePresenter extends CheckCodePresenter implements BindPhoneView {

    private BindPhoneCallback view2;

    public BindPhonePresenter(BindPhoneCallback view) {
        super(view);
        view2 = view;
    }

    public void bindPhone(ParamsBingPhone paramsBingPhone) {
        paramsBingPhone.setAc("htg_bindaccount");
        String params =
                ParamsEncoder.encodeParams(paramsBingPhone);
        HttpRequestTask requestTask =
                new HttpRequestTask(view2);
        AsyncTask<String, String, String> result = requestTask.execute(params);
        try {
            String json = result.get();
            if (json != null) {
                String decodeResult =
                        Md5Utils.decodeXor(json);
                ParamsEncoder.logInfo("HTG_BINDACCOUNT: " +
                        decodeResult);
                ResponseBean response =
                        JsonParser.getInstance().fromJson(decodeResult, ResponseBean.class);
                int code = response.getCode();
                if (code == 1) {
                    view2.onBindSuccess(response.getMsg());
                } else {
                    view2.showToast(response.getMsg());
                }
            } else {
                view2.showToast("");
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            view2.showToast(Constants.networkErrorMessage);
        } catch (InterruptedException e) {
            e.printStackTrace();
            view2.showToast(Constants.networkErrorMessage);
        }
    }
}
