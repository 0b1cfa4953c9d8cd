/*
 * Fetches the login key, runs phone login and quick login, and uploads role info, reporting
 * results to an InitCallback. Each request method sets an action code on its params, encodes them
 * with ParamsEncoder.encodeParams and runs an HttpRequestTask; the reply is decoded with
 * Md5Utils.decodeXor and parsed into a result bean. On a successful login the account is stored in
 * the GAccount singleton before any analytics call or callback. Each analytics call runs only when
 * its flag in Constants or HTGameSDK is on.
 */
package com.pelmero.account2;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.ParamsInit;
import com.pelmero.bean.model.ParamsLogin;
import com.pelmero.bean.model.ParamsRole;
import com.pelmero.bean.model.ResultInit;
import com.pelmero.bean.model.ResultLogin;
import com.pelmero.device.Constants;
import com.pelmero.mvp.view.ILoginApi;
import com.pelmero.view.InitCallback;
import com.pelmero.net.HttpRequestTask;
import com.pelmero.popup.ParamsEncoder;
import com.pelmero.sdk.HTGameSDK;
import com.pelmero.util.JsonParser;
import com.pelmero.util.Md5Utils;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;
import com.umeng.analytics.game.UMGameAgent;

import java.io.IOException;

public class LoginApi extends StatisticalApi implements ILoginApi {
    /**
     * Receives every result of this class; the same object is handed to StatisticalApi as its
     * ResultCallback.
     */
    private InitCallback initCallback;

    public LoginApi(InitCallback callback) {
        super(callback);
        this.initCallback = callback;
    }

    /**
     * Requests the login key; on code 1 the whole ResultInit goes to onInitSuccess, otherwise only
     * its message is shown.
     */
    public void init(ParamsInit params) {
        params.setAc("htg_getloginkey");
        String s = ParamsEncoder.encodeParams(params);
        new HttpRequestTask(initCallback) {
            @Override
            protected void onPostExecute(String responseBody) {
                try {
                    if (responseBody != null) {
                        String result = Md5Utils.decodeXor(responseBody);
                        logInfo("HTG_GETLOGINKEY: " + result);
                        ResultInit resultLogin = JsonParser.get().fromJson(result, ResultInit.class);
                        if (resultLogin.getCode() == 1) {
                            initCallback.onInitSuccess(resultLogin);
                        } else {
                            initCallback.showMessage(resultLogin.getMsg());
                        }
                    } else {
                        // A null body, here and in the other handlers, shows an empty message
                        // rather than the network error.
                        initCallback.showMessage("");
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    initCallback.showMessage(Constants.networkErrorMessage);
                } catch (IOException e) {
                    e.printStackTrace();
                    initCallback.showMessage(Constants.networkErrorMessage);
                }
                super.onPostExecute(responseBody);
            }
        }.execute(s);
    }

    /**
     * Phone login: on success the account is stored, registration is reported when the server
     * flags a new user, and then the login is reported. The caller gets showMessage followed by
     * onRegisterSuccess; a non-1 code goes to onRegisterFailure instead.
     */
    public void loginByPhone(ParamsLogin params) {
        params.setAc("htg_phonelogin_nocode_v2");
        String s = ParamsEncoder.encodeParams(params);
        new HttpRequestTask(initCallback) {
            @Override
            protected void onPostExecute(String responseBody) {
                try {
                    if (responseBody != null) {
                        String result = Md5Utils.decodeXor(responseBody);
                        logInfo(result);
                        ResultLogin resultLogin = JsonParser.get().fromJson(result, ResultLogin.class);
                        // GAccount is filled before any tracker or callback runs, so code they
                        // trigger can already read the new account from the singleton.
                        if (resultLogin.getCode() == 1) {
                            //初始化账号信息
                            GAccount.get().createNewData(resultLogin);
                            //通知
                            if ("1".equals(resultLogin.getIsnew())) {
                                // Only the string "1" from getIsnew counts as a new account; these
                                // register events fire before the login events below, so a first
                                // login reports both.
                                if (Constants.isTalkingDataCpaOn) {
                                    TalkingDataAppCpa.onRegister(resultLogin.getUid());
                                }
                                if (Constants.isDataEyeOn) {
                                    DCTrackingPoint.createAccount(resultLogin.getUid());
                                }
                                if (Constants.isTalkingDataGaOn) {
                                    TDGAAccount.setAccount(resultLogin.getUid()).setAccountName(resultLogin.getUsername());
                                }
                                // The register event is sent with an empty label here, while
                                // quickLogin labels its login events with its action code.
                                if (HTGameSDK.isOpenTouTiao)
                                    GameReportHelper.onEventRegister("", true);
                            }
                            if (Constants.isTalkingDataCpaOn) {
                                TalkingDataAppCpa.onLogin(resultLogin.getUid());
                            }
                            if (Constants.isDataEyeOn) {
                                DCTrackingPoint.login(resultLogin.getUid());
                            }
                            if (Constants.isTalkingDataGaOn) {
                                TDGAAccount.setAccount(resultLogin.getUid()).setAccountName(resultLogin.getUsername());
                            }
                            if (HTGameSDK.isOpenTouTiao) {
                                AppLog.setUserUniqueID(resultLogin.getUid());
                                GameReportHelper.onEventLogin("", true);
                            }
                            if (Constants.isUmengOn) {
                                UMGameAgent.onProfileSignIn("", resultLogin.getUid());
                            }
                            initCallback.showMessage(resultLogin.getMsg());
                            initCallback.onRegisterSuccess(resultLogin);
                        } else {
                            initCallback.onRegisterFailure(resultLogin.getMsg());
                        }
                    } else {
                        initCallback.showMessage("");
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    initCallback.showMessage(Constants.networkErrorMessage);
                } catch (IOException e) {
                    e.printStackTrace();
                    initCallback.showMessage(Constants.networkErrorMessage);
                }
                super.onPostExecute(responseBody);
            }
        }.execute(s);
    }

    /**
     * Quick login reports only login events, never a registration, and labels the GameReportHelper
     * and UMGameAgent events with the action code. The result goes to onAutoLogin or
     * onAutoLoginFailure instead of the register callbacks.
     */
    public void quickLogin(ParamsLogin params) {
        params.setAc("htg_quicklogin");
        String s = ParamsEncoder.encodeParams(params);
        new HttpRequestTask(initCallback) {
            @Override
            protected void onPostExecute(String responseBody) {
                try {
                    if (responseBody != null) {
                        String result = Md5Utils.decodeXor(responseBody);
                        logInfo("HTG_QUICKLOGIN: " + result);
                        ResultLogin resultLogin = JsonParser.get().fromJson(result, ResultLogin.class);
                        // As in loginByPhone, GAccount is filled before the trackers and the
                        // callback run.
                        if (resultLogin.getCode() == 1) {
                            //初始化账号信息
                            GAccount.get().createNewData(resultLogin);
                            if (Constants.isTalkingDataCpaOn) {
                                TalkingDataAppCpa.onLogin(resultLogin.getUid());
                            }
                            if (Constants.isDataEyeOn) {
                                DCTrackingPoint.login(resultLogin.getUid());
                            }
                            if (Constants.isTalkingDataGaOn) {
                                TDGAAccount.setAccount(resultLogin.getUid()).setAccountName(resultLogin.getUsername());
                            }
                            if (HTGameSDK.isOpenTouTiao) {
                                AppLog.setUserUniqueID(resultLogin.getUid());
                                GameReportHelper.onEventLogin("htg_quicklogin", true);
                            }
                            if (Constants.isUmengOn) {
                                UMGameAgent.onProfileSignIn("htg_quicklogin", resultLogin.getUid());
                            }
                            //自动登录回调
                            initCallback.onAutoLogin(resultLogin);
                        } else {
                            initCallback.onAutoLoginFailure(resultLogin.getMsg());
                        }
                    } else {
                        initCallback.showMessage("");
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    initCallback.showMessage(Constants.networkErrorMessage);
                } catch (IOException e) {
                    e.printStackTrace();
                    initCallback.showMessage(Constants.networkErrorMessage);
                }
                super.onPostExecute(responseBody);
            }
        }.execute(s);
    }

    /**
     * The task is built without overriding onPostExecute, so nothing in this class decodes or
     * reports the reply to the role upload.
     */
    public void uploadRoleInfo(ParamsRole params) {
        params.setAc("htg_roleinfo");
        String s = ParamsEncoder.encodeParams(params);
        new HttpRequestTask().execute(s);
    }

}
