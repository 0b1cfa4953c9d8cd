/*
 * Checks an order under the action htg_chkorder and routes the server verdict to a PasswordView.
 * The class extends StatisticalApi and passes the same view up as its ResultCallback, so it also
 * carries the statistics-reporting methods. checkOrder encodes the params with the static
 * ParamsEncoder.encodeParams. An HttpRequestTask then decodes and parses the reply in
 * onPostExecute.
 */
package com.pelmero.account2;

import android.text.TextUtils;

import com.pelmero.bean.model.ParamsCheckOrder;
import com.pelmero.bean.model.ResponseBean;
import com.pelmero.device.Constants;
import com.pelmero.mvp.view.ICheckOrderApi;
import com.pelmero.view.PasswordView;
import com.pelmero.net.HttpRequestTask;
import com.pelmero.popup.ParamsEncoder;
import com.pelmero.util.JsonParser;
import com.pelmero.util.Md5Utils;

import java.io.IOException;

public class CheckOrderApi extends StatisticalApi implements ICheckOrderApi {
    /**
     * This is the same object as the ResultCallback held by StatisticalApi, kept here with its
     * PasswordView type for the password callbacks.
     */
    private PasswordView callback3;

    public CheckOrderApi(PasswordView passwordView) {
        super(passwordView);
        this.callback3 = passwordView;
    }

    public void checkOrder(ParamsCheckOrder params) {
        params.setAc("htg_chkorder");
        String s = ParamsEncoder.encodeParams(params);
        new HttpRequestTask(callback3) {
            @Override
            protected void onPostExecute(String responseBody) {
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    if (responseBody != null) {
                        String result = Md5Utils.decodeXor(responseBody);
                        logInfo("HTG_CHKORDER: " + result);
                        // An empty result or the literal text "null" is passed over without any
                        // callback, so in that case the view gets neither success, error nor a
                        // message.
                        if (!TextUtils.isEmpty(result) && !"null".equals(result)) {
                            ResponseBean responseBean = JsonParser.get().fromJson(result, ResponseBean.class);
                            // Code 1 passes the server message to onPasswordSuccess; any other
                            // code passes it to onPasswordError.
                            if (responseBean.getCode() == 1) {
                                callback3.onPasswordSuccess(responseBean.getMsg());
                            } else {
                                callback3.onPasswordError(responseBean.getMsg());
                            }
                        }
                    } else {
                        callback3.showMessage("");
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    callback3.showMessage(Constants.networkErrorMessage);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback3.showMessage(Constants.networkErrorMessage);
                }
                // This runs after the success path and both error paths alike.
                super.onPostExecute(responseBody);
            }
        }.execute(s);
    }
}
