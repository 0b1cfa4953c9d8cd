/*
 * Sends account deregistration and commission-lookup requests and reports both to one
 * CommissionView. Each method sets its action on the caller's params, encodes them and handles the
 * reply by decoding it with Md5Utils.decodeXor and parsing it. Code 1 counts as success. The class
 * extends ParamsEncoder rather than the presenter chain, so it has none of the code-request
 * methods.
 */
package com.pelmero.account2;

import com.pelmero.bean.model.ParamsLogout;
import com.pelmero.bean.model.ParamsShare;
import com.pelmero.bean.model.ResultCommission;
import com.pelmero.bean.model.ResultLogin;
import com.pelmero.device.Constants;
import com.pelmero.net.HttpRequestTask;
import com.pelmero.popup.ParamsEncoder;
import com.pelmero.util.JsonParser;
import com.pelmero.util.Md5Utils;
import com.pelmero.view.CommissionView;
import com.pelmero.view.LogoutView;

/**
 * 注销
 */
public class LogoutPresenter extends ParamsEncoder implements LogoutView {

    /**
     * Receives both logout and commission results and is the only callback this class holds.
     */
    private CommissionView view;

    public LogoutPresenter(CommissionView view) {
        this.view = view;
    }

    /**
     * 注销
     *
     * @param paramsLogout
     */
    public void logout(ParamsLogout paramsLogout) {
        paramsLogout.setAc("htg_logout");
        String params = ParamsEncoder.encodeParams(paramsLogout);
        // Built with the no-argument HttpRequestTask constructor, whereas getCommissionInfo passes
        // view to its task.
        new HttpRequestTask() {
            @Override
            protected void onPostExecute(String json) {
                try {
                    if (json != null) {
                        String decodeResult = Md5Utils.decodeXor(json);
                        ParamsEncoder.logInfo("HTG_LOGOUT: " + decodeResult);
                        // Parsed as ResultLogin, but only code and msg are read here.
                        ResultLogin response = JsonParser.getInstance().fromJson(decodeResult, ResultLogin.class);
                        int code = response.getCode();
                        // On success the server message is shown before onLogoutSuccess is called.
                        // On failure only the message is shown.
                        if (code == 1) {
                            view.showToast(response.getMsg());
                            view.onLogoutSuccess();
                        } else {
                            view.showToast(response.getMsg());
                        }
                    } else {
                        view.showToast("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showToast(Constants.networkErrorMessage);
                }
                super.onPostExecute(json);
            }
        }.execute(params);
    }

    /**
     * 获取被推广信息
     *
     * @param paramsShare
     */
    public void getCommissionInfo(ParamsShare paramsShare) {
        paramsShare.setAc("htg_getcommissioninfo");
        String params =
                ParamsEncoder.encodeParams(paramsShare);
        new HttpRequestTask(view) {
            @Override
            protected void onPostExecute(String json) {
                try {
                    if (json != null) {
                        String decodeResult =
                                Md5Utils.decodeXor(json);
                        ParamsEncoder.logInfo("HTG_GETCOMMISSIONINFO: " +
                                decodeResult);
                        ResultCommission response = JsonParser.getInstance().fromJson(decodeResult, ResultCommission.class);
                        int code = response.getCode();
                        if (code == 1) {
                            // Success hands the whole ResultCommission to the view and shows no
                            // toast, while other codes show the server message.
                            view.showCommission(response);
                        } else {
                            view.showToast(response.getMsg());
                        }
                    } else {
                        view.showToast("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached on a parse error or a null parsed response, since getCode is then
                    // called on null.
                    view.showToast(Constants.networkErrorMessage);
                }
                super.onPostExecute(json);
            }
        }.execute(params);
    }
}
