/*
 * Logs a user in with WeChat through two server actions: oauthLogin, which sends a fresh
 * authorization code, and wxLogin. Both encode the parameters with encodeParams and post them
 * through HttpRequestTask. On the main thread, each decodes the reply, parses a ResultLogin and
 * treats code 1 as success. On success each refreshes GAccount, reports the login to the analytics
 * SDKs enabled by their flags, stores the WeChat identity with saveAccount, and then calls the
 * callback. A null reply or any exception goes to onFailure. setCallback must be called before
 * either login, because every outcome calls the callback.
 */
package com.pelmero.wxapi;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint;
import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.ParamsBase;
import com.pelmero.bean.model.ParamsLogin;
import com.pelmero.bean.model.ResultLogin;
import com.pelmero.device.Constants;
import com.pelmero.net.HttpRequestTask;
import com.pelmero.sdk.HTGameSDK;
import com.pelmero.util.AccountManager;
import com.pelmero.util.JsonParser;
import com.pelmero.util.Md5Utils;
import com.pelmero.util.PrefsUtils;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;
import com.umeng.analytics.game.UMGameAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

/**
 * 微信登录
 */

public class WeChatLogin {
    private Context context;
    /**
     * Used by every login outcome, so it must be set before a login starts.
     */
    private LoginCallback callback;

    public WeChatLogin(Context context) {
        this.context = context;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * 授权登录
     *
     * @param paramsLogin 登录参数
     */
    public void oauthLogin(ParamsLogin paramsLogin) {
        // Selects the server action; wxLogin sends a different one through the same path.
        paramsLogin.setAc("htg_wxoauthlogin");
        new HttpRequestTask() {
            @Override
            protected void onPostExecute(String result) {
                try {
                    // A null reply means the request itself failed, so it is reported as a network
                    // error with no server code.
                    if (result != null) {
                        result = Md5Utils.decodeXor(result);
                        logInfo("HTG_WXOAUTHLOGIN: " + result);

                        ResultLogin resultLogin = JsonParser.getInstance().fromJson(result, ResultLogin.class);

                        // Any code other than 1 is a server-side refusal and goes to onServerError
                        // with the server's message.
                        if (resultLogin.getCode() == 1) {

                            // Must come before saveAccount, which reads this key back into
                            // GAccount; without it the previous login's code, or null, would be
                            // used.
                            PrefsUtils.saveString(context, Constants.prefName, Constants.wxCodeKey, paramsLogin.getUserInfo().getCode());

                            // GAccount is refreshed before the analytics calls and the callback,
                            // so they see the new account.
                            GAccount.get().createNewData(resultLogin);

                            // 新注册用户
                            if ("1".equals(resultLogin.getIsnew())) {
                                // 第三方手游数据分析平台关联账号
                                if (Constants.isTalkingDataCpaOn) TalkingDataAppCpa.onRegister(resultLogin.getUid());
                                // For a new account, registration events are reported in addition
                                // to the login events below. For an existing one, only the login
                                // events are sent.
                                if (Constants.isDataEyeOn) DCTrackingPoint.createAccount(resultLogin.getUid());
                                if (Constants.isTalkingDataGaOn)
                                    TDGAAccount.setAccount(resultLogin.getUid()).setAccountName(resultLogin.getUsername());
                                if (HTGameSDK.isOpenTouTiao)
                                    GameReportHelper.onEventRegister("wxoauthlogin", true);
                            }

                            // 第三方手游数据分析平台关联账号
                            if (Constants.isTalkingDataCpaOn) TalkingDataAppCpa.onLogin(resultLogin.getUid());
                            if (Constants.isDataEyeOn) DCTrackingPoint.login(resultLogin.getUid());
                            if (Constants.isTalkingDataGaOn)
                                TDGAAccount.setAccount(resultLogin.getUid()).setAccountName(resultLogin.getUsername());
                            if (HTGameSDK.isOpenTouTiao) {
                                //统计App运营数据
                                AppLog.setUserUniqueID(resultLogin.getUid());
                                GameReportHelper.onEventLogin("htg_wxlogin", true);
                            }
                            if (Constants.isUmengOn)
                                UMGameAgent.onProfileSignIn("htg_wxlogin", resultLogin.getUid());

                            // Runs before onSuccess, so the callback sees the stored WeChat
                            // identity in both preferences and GAccount.
                            saveAccount(resultLogin);
                            callback.onSuccess(resultLogin);

                        } else {
                            callback.onServerError(resultLogin.getMsg());
                        }
                    } else {
                        callback.onFailure("网络错误,请检查网络");
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    // Runtime failures, such as a reply that parses to null, end here with the
                    // generic network-error message.
                    callback.onFailure(Constants.networkErrorMessage);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailure(Constants.networkErrorMessage);

                }
                // Called after the callback on every path.
                super.onPostExecute(result);
            }
        }.execute(encodeParams(paramsLogin));
    }

    /**
     * Saves the WeChat identity in three places: the username, openid and unionid in preferences,
     * an entry in the local account store, and the in-memory GAccount.
     */
    private void saveAccount(ResultLogin account) {
        // UnionId登录成功后，拷贝一份用户名数据到本地
        String wxUsername = account.getUsername();
        PrefsUtils.saveString(context, Constants.prefName, Constants.wxUsernameKey, wxUsername);
        // openId 保存到本地
        PrefsUtils.saveString(context, Constants.prefName, Constants.wxOpenidKey, account.getOpenid());
        // unionId 保存到本地
        PrefsUtils.saveString(context, Constants.prefName, Constants.wxUnionidKey, account.getUnionid());

        // The account entry uses fixed texts instead of a phone number and password. Its date is
        // the current time in milliseconds, written as a string.
        ContentValues cv = new ContentValues();
        cv.put("phone", "wechat");
        cv.put("name", wxUsername);
        cv.put("pwd", "unionid");
        cv.put("date", String.valueOf(new Date().getTime()));
        new AccountManager(context).saveAccount("account", cv);

        // 内存数据刷新
        GAccount gAccount = GAccount.get();
        // The code read here is whatever oauthLogin last stored. wxLogin does not store one, so
        // after it this holds an earlier code or null.
        String wxCode = PrefsUtils.getString(context, Constants.prefName, Constants.wxCodeKey, null);
        gAccount.setWxCode(wxCode);
        gAccount.setWxOpenid(account.getOpenid());
        gAccount.setWxUnionid(account.getUnionid());

    }

    public void wxLogin(ParamsLogin paramsLogin) {
        // Same flow as oauthLogin except that no code is stored, no registration events are sent,
        // and a refusal calls onFail() without the server message.
        paramsLogin.setAc("htg_wxlogin");
        new HttpRequestTask() {
            @Override
            protected void onPostExecute(String result) {
                try {
                    if (result != null) {
                        result = Md5Utils.decodeXor(result);
                        logInfo("HTG_WXLOGIN: " + result);

                        ResultLogin resultLogin = JsonParser.getInstance().fromJson(result, ResultLogin.class);
                        if (resultLogin.getCode() == 1) {
                            GAccount.get().createNewData(resultLogin);

                            // 第三方手游数据分析平台关联账号
                            if (Constants.isTalkingDataCpaOn) TalkingDataAppCpa.onLogin(resultLogin.getUid());
                            if (Constants.isDataEyeOn) DCTrackingPoint.login(resultLogin.getUid());
                            if (Constants.isTalkingDataGaOn)
                                TDGAAccount.setAccount(resultLogin.getUid()).setAccountName(resultLogin.getUsername());
                            if (HTGameSDK.isOpenTouTiao) {
                                //统计App运营数据
                                AppLog.setUserUniqueID(resultLogin.getUid());
                                GameReportHelper.onEventLogin("htg_wxlogin", true);
                            }
                            if (Constants.isUmengOn)
                                UMGameAgent.onProfileSignIn("htg_wxlogin", resultLogin.getUid());

                            saveAccount(resultLogin);
                            callback.onSuccess(resultLogin);

                        } else {
                            // Unlike oauthLogin, the server's message is not passed on here.
                            callback.onFail();
                        }
                    } else {
                        // 联网失败没有 code 状态码
                        callback.onFailure("网络错误,请检查网络");
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    callback.onFailure(Constants.networkErrorMessage);
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.onFailure(Constants.networkErrorMessage);

                }
                super.onPostExecute(result);
            }
        }.execute(encodeParams(paramsLogin));
    }

    /**
     * Serializes the parameters to JSON, passes them through Md5Utils.encodeXor, and URL-encodes
     * the result as UTF-8. UTF-8 is always supported, so the catch is not reached in practice; if
     * it were, the encoded string would be returned without URL-encoding.
     */
    public String encodeParams(ParamsBase base) {
        String params = JsonParser.getInstance().toJson(base);
        params = Md5Utils.encodeXor(params);

        try {
            params = URLEncoder.encode(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }

    public void logInfo(String message) {
        // All login replies are logged under the fixed tag "Convert".
        Log.i("Convert", message);
    }
}
