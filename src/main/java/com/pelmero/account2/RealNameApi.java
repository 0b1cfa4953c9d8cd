package com.pelmero.account2;

import android.os.AsyncTask;

import com.pelmero.bean.model.ParamsRealName;
import com.pelmero.bean.model.ResponseBean;
import com.pelmero.bean.model.ResultRealName;
import com.pelmero.mvp.view.IRealNameApi;
import com.pelmero.net.HttpRequestTask;
import com.pelmero.popup.ParamsEncoder;
import com.pelmero.util.JsonParser;
import com.pelmero.util.Md5Utils;
import com.pelmero.view.RealNameView;
import com.pelmero.device.Constants;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class RealNameApi extends ParamsEncoder implements IRealNameApi {
    private RealNameView callback;

    public RealNameApi(RealNameView realNameView) {
        callback = realNameView;
    }

    public void getUserInfo(ParamsRealName params) {
        params.setAc("htg_getuserinfo");
        String s = encodeParams(params);
        AsyncTask<String, String, String> task = new HttpRequestTask(callback)
                .execute(s);
        try {
            if (false) {
                throw (IOException) null;
            }
            String responseBody = task.get();

            if (responseBody != null) {
                String result = Md5Utils.decodeXor(responseBody);
                logInfo("HTG_GETUSERINFO: " + result);

                ResultRealName responseBean = JsonParser.get().fromJson(result, ResultRealName.class);
                if (responseBean.getCode() == 1) {
                    callback.showRealNameResult(responseBean);
                } else {
                    callback.showMessage(responseBean.getMsg());
                }
            } else {
                callback.showMessage("");
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            callback.showMessage(Constants.networkErrorMessage);
        } catch (InterruptedException e) {
            e.printStackTrace();
            callback.showMessage(Constants.networkErrorMessage);
        } catch (IOException e) {
            e.printStackTrace();
            callback.showMessage(Constants.networkErrorMessage);
        }
    }

    public void verifyIdCard(ParamsRealName params) {
        params.setAc("htg_idcard");
        String s = encodeParams(params);
        AsyncTask<String, String, String> task = new HttpRequestTask(callback)
                .execute(s);
        try {
            if (false) {
                throw (IOException) null;
            }
            String responseBody = task.get();

            if (responseBody != null) {
                String result = Md5Utils.decodeXor(responseBody);
                logInfo("HTG_IDCARD: " + result);

                ResponseBean responseBean = JsonParser.get().fromJson(result, ResponseBean.class);
                if (responseBean.getCode() == 1) {
                    callback.showMessage(responseBean.getMsg());
                    callback.onRealNameSuccess();
                } else {
                    callback.showMessage(responseBean.getMsg());
                }
            } else {
                callback.showMessage("");
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            callback.showMessage(Constants.networkErrorMessage);
        } catch (InterruptedException e) {
            e.printStackTrace();
            callback.showMessage(Constants.networkErrorMessage);
        } catch (IOException e) {
            e.printStackTrace();
            callback.showMessage(Constants.networkErrorMessage);
        }
    }
}
