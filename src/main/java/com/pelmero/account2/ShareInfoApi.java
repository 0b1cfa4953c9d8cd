/*
 * Fetches share information under the action htg_getshareinfo and passes it to a ShareResultView.
 * getShareInfo encodes the params through the inherited encodeParams and runs an HttpRequestTask.
 * Its onPostExecute decodes the body with Md5Utils.decodeXor, parses a ResultShare and, on code 1,
 * hands the whole object to showShareResult.
 */
package com.pelmero.account2;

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

public class ShareInfoApi extends ParamsEncoder implements IShareInfoApi {
    /**
     * The view that gets both the share result and all messages.
     */
    private ShareResultView callback;

    public ShareInfoApi(ShareResultView shareResultView) {
        callback = shareResultView;

    }

    public void getShareInfo(ParamsShare params) {
        params.setAc("htg_getshareinfo");
        String s = encodeParams(params);
        new HttpRequestTask(callback) {
            @Override
            protected void onPostExecute(String responseBody) {
                try {
                    if (responseBody != null) {
                        String result = Md5Utils.decodeXor(responseBody);
                        logInfo("HTG_GETSHAREINFO: " + result);

                        ResultShare responseBean = JsonParser.get().fromJson(result, ResultShare.class);
                        if (responseBean.getCode() == 1) {
                            callback.showShareResult(responseBean);
                        } else {
                            // Any code other than 1 shows only the server message; a null body
                            // shows an empty message, and decode or parse errors show the generic
                            // network error.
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
