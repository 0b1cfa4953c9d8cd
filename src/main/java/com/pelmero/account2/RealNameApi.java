/*
 * Looks up a user's real-name status and submits an ID-card verification, reporting to a
 * RealNameView. Both methods set an action code, encode the params through the inherited
 * encodeParams and run an HttpRequestTask whose onPostExecute decodes the body with
 * Md5Utils.decodeXor and parses it. getUserInfo parses into ResultRealName and hands the whole
 * object to the view. verifyIdCard uses the plain ResponseBean and only signals success. Every
 * failure goes to showMessage.
 */
package com.pelmero.account2;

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

public class RealNameApi extends ParamsEncoder implements IRealNameApi {
    /**
     * Receives both result callbacks and every message, including error text.
     */
    private RealNameView callback;

    public RealNameApi(RealNameView realNameView) {
        callback = realNameView;
    }

    public void getUserInfo(ParamsRealName params) {
        params.setAc("htg_getuserinfo");
        String s = encodeParams(params);
        new HttpRequestTask(callback) {
            @Override
            protected void onPostExecute(String responseBody) {
                try {
                    if (responseBody != null) {
                        String result = Md5Utils.decodeXor(responseBody);
                        logInfo("HTG_GETUSERINFO: " + result);

                        ResultRealName responseBean = JsonParser.get().fromJson(result, ResultRealName.class);
                        // Code 1 passes the parsed ResultRealName to showRealNameResult; other
                        // codes show only the server message, so the view gets no result object on
                        // failure.
                        if (responseBean.getCode() == 1) {
                            callback.showRealNameResult(responseBean);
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
                super.onPostExecute(responseBody);
            }
        }.execute(s);
    }

    public void verifyIdCard(ParamsRealName params) {
        params.setAc("htg_idcard");
        String s = encodeParams(params);
        new HttpRequestTask(callback) {
            @Override
            protected void onPostExecute(String responseBody) {
                try {
                    if (responseBody != null) {
                        String result = Md5Utils.decodeXor(responseBody);
                        logInfo("HTG_IDCARD: " + result);

                        ResponseBean responseBean = JsonParser.get().fromJson(result, ResponseBean.class);
                        // On success the server message is shown before onRealNameSuccess is
                        // called; a failure shows the message alone.
                        if (responseBean.getCode() == 1) {
                            callback.showMessage(responseBean.getMsg());
                            callback.onRealNameSuccess();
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
                super.onPostExecute(responseBody);
            }
        }.execute(s);
    }
}
