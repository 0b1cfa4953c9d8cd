/*
 * Logs in with a phone number and verification code, where the server may also register a new
 * account, and reports the result to a LoginCallback. phoneLogin sends action
 * htg_phonelogin_code_v2. On a reply with code 1 it stores the account through GAccount and then
 * fires analytics events and the success callbacks. Each analytics call is gated by its own switch
 * in Constants or HTGameSDK. Registration events run first for a new account, and login events
 * follow on every successful login. Failures go to loginFailure rather than to a plain toast.
 */
package com.pelmero.account2;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.ParamsLogin;
import com.pelmero.bean.model.ResultLogin;
import com.pelmero.device.Constants;
import com.pelmero.net.HttpRequestTask;
import com.pelmero.popup.ParamsEncoder;
import com.pelmero.sdk.HTGameSDK;
import com.pelmero.util.JsonParser;
import com.pelmero.util.Md5Utils;
import com.pelmero.view.LoginCallback;
import com.pelmero.view.LoginView;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;
import com.umeng.analytics.game.UMGameAgent;

/**
 * @description:登录
 */
public class LoginPresenter extends CheckCodePresenter implements LoginView {

    private LoginCallback loginCallback;

    public LoginPresenter(LoginCallback view) {
        super(view);
        this.loginCallback = view;
    }

    /**
     * 验证码登录或自动注册
     *
     * @param paramsLogin
     */
    public void phoneLogin(ParamsLogin paramsLogin) {
        paramsLogin.setAc("htg_phonelogin_code_v2");
        String params =
                ParamsEncoder.encodeParams(paramsLogin);
        new HttpRequestTask(loginCallback) {
            @Override
            protected void onPostExecute(String json) {
                try {
                    if (json != null) {
                        String decodeResult =
                                Md5Utils.decodeXor(json);
                        ParamsEncoder.logInfo("HTG_PHONELOGIN_CODE: " +
                                decodeResult);
                        // Parsed as ResultLogin, which carries uid, username and isnew as well as
                        // code and msg.
                        ResultLogin response = JsonParser.getInstance().fromJson(decodeResult, ResultLogin.class);
                        int code = response.getCode();
                        if (code == 1) {
                            // Account data is stored before any event or callback runs, so
                            // handlers that read GAccount already see this login.
                            GAccount.get().createNewData(response);
                            // Only the exact string "1" marks a new account, and null or any other
                            // value skips these registration events. A new account therefore gets
                            // both its registration events and its login events from one reply.
                            if ("1".equals(response.getIsnew())) {
                                if (Constants.isTalkingDataCpaOn) {
                                    TalkingDataAppCpa.onRegister(response.getUid());
                                }
                                if (Constants.isDataEyeOn) {
                                    DCTrackingPoint.createAccount(response.getUid());
                                }
                                if (Constants.isTalkingDataGaOn) {
                                    TDGAAccount.setAccount(response.getUid())
                                            .setAccountName(response.getUsername());
                                }
                                if (HTGameSDK.isOpenTouTiao) {
                                    GameReportHelper.onEventRegister("htg_phonelogin_code", true);
                                }
                            }

                            if (Constants.isTalkingDataCpaOn) {
                                TalkingDataAppCpa.onLogin(response.getUid());
                            }

                            if (Constants.isDataEyeOn) {
                                DCTrackingPoint.login(response.getUid());
                            }

                            if (Constants.isTalkingDataGaOn) {
                                TDGAAccount.setAccount(response.getUid())
                                        .setAccountName(response.getUsername());
                            }

                            if (HTGameSDK.isOpenTouTiao) {
                                // The uid is set as the AppLog user id before the login event is
                                // reported.
                                AppLog.setUserUniqueID(response.getUid());
                                GameReportHelper.onEventLogin("htg_phonelogin_code", true);
                            }

                            if (Constants.isUmengOn) {
                                UMGameAgent.onProfileSignIn("htg_phonelogin_code", response.getUid());
                            }

                            loginCallback.showToast(response.getMsg());
                            loginCallback.onLoginSuccess(response);
                        } else {
                            // A code other than 1 goes to loginFailure with the server message.
                            // showToast is used only for a null reply or an exception.
                            loginCallback.loginFailure(response.getMsg());
                        }
                    } else {
                        loginCallback.showToast("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loginCallback.showToast(Constants.networkErrorMessage);
                }
                // Called after the callbacks on every path, because it sits outside the try.
                super.onPostExecute(json);
            }
        }.execute(params);
    }

}
