/*
 * Sends a change-password request and reports the outcome to a PayView. changePassword sets the
 * action code, encodes the params through the inherited encodeParams and runs an HttpRequestTask.
 * That task's onPostExecute decodes the body with Md5Utils.decodeXor, parses it into a
 * ResponseBean and calls back on the view.
 */
package com.pelmero.account2;

import com.pelmero.bean.model.ParamsReset;
import com.pelmero.bean.model.ResponseBean;
import com.pelmero.device.Constants;
import com.pelmero.mvp.view.IChangePasswordApi;
import com.pelmero.view.PayView;
import com.pelmero.net.HttpRequestTask;
import com.pelmero.popup.ParamsEncoder;
import com.pelmero.util.JsonParser;
import com.pelmero.util.Md5Utils;

import java.io.IOException;

public class ChangePasswordApi extends ParamsEncoder implements IChangePasswordApi {
    /**
     * The view that gets every message of this request, including error text, and the success
     * signal.
     */
    private PayView callback;

    public ChangePasswordApi(PayView payView) {
        callback = payView;
    }

    public void changePassword(ParamsReset params) {
        params.setAc("htg_changepassword");
        String s = encodeParams(params);
        new HttpRequestTask(callback) {
            @Override
            protected void onPostExecute(String responseBody) {
                try {
                    if (responseBody != null) {
                        String result = Md5Utils.decodeXor(responseBody);
                        logInfo("HTG_CHANGEPASSWORD: " + result);

                        ResponseBean responseBean = JsonParser.get().fromJson(result, ResponseBean.class);
                        // Code 1 means success: the server message is shown first and
                        // onPasswordChanged follows; any other code only shows the message.
                        if (responseBean.getCode() == 1) {
                            callback.showMessage(responseBean.getMsg());
                            callback.onPasswordChanged();
                        } else {
                            callback.showMessage(responseBean.getMsg());
                        }
                    } else {
                        callback.showMessage("");
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    callback.showMessage(Constants.networkErrorMessage);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.showMessage(Constants.networkErrorMessage);
                }
                // This runs after every branch, including both error paths, so HttpRequestTask's
                // own completion step is never skipped.
                super.onPostExecute(responseBody);
            }
        }.execute(s);
    }
}
