/*
 * Requests an SMS or voice verification code from the server and reports the outcome to one
 * CheckCodeCallback. Each method sets an action name on the caller's params, encodes them and
 * starts an HttpRequestTask. When the task completes, its handler decodes the reply with
 * Md5Utils.decodeXor, parses a ResponseBean and branches on the code. Code 1 shows the server
 * message and then fires the success hook, while any other code only shows the message. The login
 * and phone-binding presenters extend this class and reuse these methods with their own callbacks.
 */
package com.pelmero.account2;

import com.pelmero.bean.model.ParamsMsgCode;
import com.pelmero.bean.model.ResponseBean;
import com.pelmero.device.Constants;
import com.pelmero.net.HttpRequestTask;
import com.pelmero.popup.ParamsEncoder;
import com.pelmero.util.JsonParser;
import com.pelmero.util.Md5Utils;
import com.pelmero.view.CheckCodeCallback;
import com.pelmero.view.CheckCodeView;

/**
 * 获取验证码
 */
public class CheckCodePresenter extends StatisticalApi implements CheckCodeView {

    /**
     * This is the same object given to the StatisticalApi constructor, kept here as a
     * CheckCodeCallback so the success hooks can be reached.
     */
    private CheckCodeCallback view;

    public CheckCodePresenter(CheckCodeCallback view) {
        super(view);
        this.view = view;
    }

    /**
     * 短信验证码
     *
     * @param paramsMsgCode
     */
    public void checkCode(ParamsMsgCode paramsMsgCode) {
        paramsMsgCode.setAc("htg_checkcode_sy");
        String params =
                ParamsEncoder.encodeParams(paramsMsgCode);
        new HttpRequestTask(view) {
            @Override
            protected void onPostExecute(String json) {
                try {
                    if (json != null) {
                        String decodeResult =
                                Md5Utils.decodeXor(json);
                        ParamsEncoder.logInfo("HTG_CHECKCODE_SY: " +
                                decodeResult);
                        ResponseBean response =
                                JsonParser.getInstance().fromJson(decodeResult, ResponseBean.class);
                        // If fromJson returned null, this line throws, and the catch shows the
                        // network error message instead.
                        int code = response.getCode();
                        if (code == 1) {
                            view.showToast(response.getMsg());
                            view.onCodeSuccess();
                        } else {
                            view.showToast(response.getMsg());
                        }
                    } else {
                        // A null reply from the task gets an empty-string toast, not the network
                        // error message.
                        view.showToast("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showToast(Constants.networkErrorMessage);
                }
                // Runs after every branch, including a caught exception, because it sits outside
                // the try.
                super.onPostExecute(json);
            }
        }.execute(params);
    }

    /**
     * 语音验证码
     *
     * @param paramsMsgCode
     */
    public void checkVoiceCode(ParamsMsgCode paramsMsgCode) {
        // Differs from checkCode only in this action name and in calling onVoiceCodeSuccess on
        // success.
        paramsMsgCode.setAc("htg_checkcode_voice");
        String params =
                ParamsEncoder.encodeParams(paramsMsgCode);
        new HttpRequestTask(view) {
            @Override
            protected void onPostExecute(String json) {
                try {
                    if (json != null) {
                        String decodeResult =
                                Md5Utils.decodeXor(json);
                        ParamsEncoder.logInfo("HTG_CHECKCODE_VOICE: " +
                                decodeResult);
                        ResponseBean response =
                                JsonParser.getInstance().fromJson(decodeResult, ResponseBean.class);
                        int code = response.getCode();
                        if (code == 1) {
                            view.showToast(response.getMsg());
                            view.onVoiceCodeSuccess();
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
}
