package com.pelmero.account2;

import android.os.AsyncTask;

import com.pelmero.bean.model.ParamsShare;
import com.pelmero.bean.model.ResultShare;
import com.pelmero.device.Constants;
import com.pelmero.mvp.view.IShareInfoApi;
import com.pelmero.view.ShareResultView;
import com.pelmero.net.HttpRequestTask;
import com.pelmero.popup.ParamsEncoder;
import com.pelmero.util.JsonParser;
import com.pelmero.util.Md5Utils;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class ShareInfoApi extends ParamsEncoder implements IShareInfoApi {
    private ShareResultView callback;

    public ShareInfoApi(ShareResultView shareResultView) {
        callback = shareResultView;

    }

    public void getShareInfo(ParamsShare params) {
        params.setAc("htg_getshareinfo");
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
                logInfo("HTG_GETSHAREINFO: " + result);

                ResultShare responseBean = JsonParser.get().fromJson(result, ResultShare.class);
                if (responseBean.getCode() == 1) {
                    callback.showShareResult(responseBean);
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
