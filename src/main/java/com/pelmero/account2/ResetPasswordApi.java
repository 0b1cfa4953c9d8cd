/*
 * Submits a password reset under the action htg_reset and reports the result to a LogoutCallback.
 * The class extends CheckCodePresenter, passes it the same callback, and keeps its own reference
 * for the reset callbacks. resetPassword encodes the params with ParamsEncoder.encodeParams, and
 * an HttpRequestTask decodes the reply with Md5Utils.decodeXor and parses it in onPostExecute.
 */
package com.pelmero.account2;

import com.pelmero.bean.model.ParamsReset;
import com.pelmero.bean.model.ResultLogin;
import com.pelmero.device.Constants;
import com.pelmero.mvp.view.IResetPasswordApi;
import com.pelmero.view.LogoutCallback;
import com.pelmero.net.HttpRequestTask;
import com.pelmero.popup.ParamsEncoder;
import com.pelmero.util.JsonParser;
import com.pelmero.util.Md5Utils;

import java.io.IOException;

public class ResetPasswordApi extends CheckCodePresenter implements IResetPasswordApi {
    /**
     * Same object as the callback given to CheckCodePresenter, kept here for the reset outcome.
     */
    private LogoutCallback resetPasswordCallback;

    public ResetPasswordApi(LogoutCallback logoutCallback) {
        super(logoutCallback);
        this.resetPasswordCallback = logoutCallback;
    }

    public void resetPassword(ParamsReset params) {
        params.setAc("htg_reset");
        String s = ParamsEncoder.encodeParams(params);
        new HttpRequestTask(resetPasswordCallback) {
            @Override
            protected void onPostExecute(String responseBody) {
                try {
                    if (responseBody != null) {
                        String result = Md5Utils.decodeXor(responseBody);
                        ParamsEncoder.logInfo("HTG_RESET: " + result);
                        // The reply is parsed as ResultLogin, but only its code and message are
                        // used: code 1 shows the message and then calls onPasswordReset, other
                        // codes only show it.
                        ResultLogin resultLogin = JsonParser.get().fromJson(result, ResultLogin.class);
                        if (resultLogin.getCode() == 1) {
                            resetPasswordCallback.showMessage(resultLogin.getMsg());
                            resetPasswordCallback.onPasswordReset();
                        } else {
                            resetPasswordCallback.showMessage(resultLogin.getMsg());
                        }
                    } else {
                        resetPasswordCallback.showMessage("");
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    resetPasswordCallback.showMessage(Constants.networkErrorMessage);
                } catch (IOException e) {
                    e.printStackTrace();
                    resetPasswordCallback.showMessage(Constants.networkErrorMessage);
                }
                // Runs after both the success and error paths, so HttpRequestTask's own completion
                // step is never skipped.
                super.onPostExecute(responseBody);
            }
        }.execute(s);
    }

}
