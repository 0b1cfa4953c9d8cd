/*
 * Connects the game bridge to HTGameSDK. Lifecycle hooks are passed through to the SDK. Login
 * registers one listener whose success path sends a JSON user record and then submits role data
 * built from the account. Payment parses a JSON order, decodes the Base64 item name and hands an
 * OrderParams to the SDK. Results reach the game through FYSDK.Callback, except certification,
 * which answers through FYJavaJsBridge. gameLogin stores its callback in a field that the login
 * listener reports to, so gameLogin must run before any login, failure or logout event arrives.
 */
package com.selletia.sdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.Base64;
import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.LoginResult;
import com.pelmero.bean.model.OrderParams;
import com.pelmero.bean.model.ResultOnline;
import com.pelmero.bean.model.RoleParams;
import com.pelmero.sdk.HTGameSDK;
import com.pelmero.sdk.OnAntiAddictionListener;
import com.pelmero.sdk.OnLoginListener;
import com.pelmero.sdk.OnLogoutListener;
import com.pelmero.sdk.OnOrderPayListener;
import com.jalveren.gamesdk.bridge.FYJavaJsBridge;
import com.jalveren.gamesdk.constants.ParamKey;
import com.jalveren.gamesdk.model.FYSDK;
import com.jalveren.gamesdk.model.JalverenSDK;
import com.jalveren.gamesdk.model.ResultBase;
import com.jalveren.gamesdk.util.SharedPreferencesUtil;

/**
 * Adapter between the Jalveren game bridge and HTGameSDK; every bridge call is forwarded or answered
 * here, and results go back through FYSDK.Callback.
 */
public class JalverenSDKImpl extends JalverenSDK {

    private static final String TAG = "thr_ht_weixin";
    /**
     * Set by each gameLogin call and read by all three login listener methods, so a later
     * gameLogin sends every later result to its own caller.
     */
    private FYSDK.Callback loginCallback;

    @Override
    public void sdkInit(Activity context, String param, FYSDK.Callback callback) {
        // Reports success at once without calling HTGameSDK; the SDK's own setup happens in
        // onCreate.
        callback.onResult(new ResultBase(0, "init succ"));
    }

    @Override
    public void onCreate(Activity context, String param) {
        // The SDK's onCreate is forwarded before initial is called on the same activity.
        HTGameSDK.onCreate(context);//SDK的onCreate
        HTGameSDK.initial(context);//SDK的初始化
    }

    @Override
    public void gameLogin(Activity context, String param, final FYSDK.Callback callback) {
        Log.w(TAG, "ht weixin login start--->" + param);
        loginCallback = callback;

        //登陆回调监听
        OnLoginListener loginListener = new OnLoginListener() {

            @Override
            public void loginSuccess(LoginResult loginResult) {
                Log.i(TAG, "loginSuccess: "+ loginResult.toString());

                // User details come from GAccount.get(), not from loginResult, which is only
                // logged.
                GAccount account = GAccount.get();
                String uid = account.getUid();
                String username = account.getUsername();
                String sessionid = account.getSessionid();
                String openid = account.getWxOpenid();
                String unionid = account.getWxUnionid();
                String nickname = account.getWxnickname();

                Log.w(TAG,uid+"-------"+username+"-----"+(sessionid != null ? "***" : "null"));
                Log.i(TAG, "openid = " + openid);
                Log.i(TAG, "unionid = " + unionid);
                Log.i(TAG, "nickname = " + nickname);

                //成功登录，获取用户信息
                JSONObject obj = new JSONObject();
                //登陆类型标签
                obj.put("loginTypeTag", "thirdLogin");
                // A null or empty WeChat nickname falls back to the HT username; for example,
                // nickname "" with username "u1" sends nickname "u1".
                if (nickname != null && !nickname.equals("")) {
                    obj.put("nickname", nickname);
                }
                else {obj.put("nickname", username);}
                // A non-empty unionid becomes userID and is persisted. Otherwise the HT uid is
                // sent, and any unionid stored by an earlier login is left in place.
                if (unionid != null && !unionid.equals("")) {
                    obj.put("userID", unionid);
                    // Read back by the bridge's login mode: a stored unionid means WeChat login.
                    SharedPreferencesUtil.saveData(context, "unionid", unionid);
                }
                else {obj.put("userID", uid);}
                //渠道ID
                obj.put("channelId", 10002);

                // The game receives the login result before the role submission below runs.
                loginCallback.onResult(new ResultBase(0, obj));

                Log.i(TAG, "上传角色信息  --- ");
                RoleParams roleParams = new RoleParams();

                // The role record reuses the HT uid and username and leaves level, server and
                // creation time empty; nothing here is taken from param.
                roleParams.setRoleId(uid);//用户id
                roleParams.setRoleName(username);//用户昵称
                roleParams.setRoleLevel("");//用户等级
                roleParams.setServerId("");//服务器id
                roleParams.setServerName("");//服务器名
                roleParams.setRolecTime("");//创建时间
                HTGameSDK.submitRoleInfoWithServerid(roleParams);


            }

            @Override
            public void loginFailure(String msg) {
                // The SDK's msg is only logged; the game always receives code 1 with a fixed
                // failure text.
                loginCallback.onResult(new ResultBase(1, "登录失败"));

                Log.i(TAG, "loginFailure: " + msg);
            }

            @Override
            public void logoutSuccess(String msg) {
                // A logout reported through this listener, including one forced by anti-addiction,
                // is answered on the login callback with code 0.
                loginCallback.onResult(new ResultBase(0, "logout success"));

                Log.i(TAG, "logoutSuccess: " +msg);
            }
        };

        //登陆监听
        HTGameSDK.login(loginListener);

        //防沉迷监听，需下线时登出
        HTGameSDK.antiAddiction(new OnAntiAddictionListener() {
            @Override
            public void result(ResultOnline bean) {
                if (bean.isOffline()) {
                    // Passing loginListener means the forced logout's result reaches logoutSuccess
                    // above and so the stored login callback.
                    HTGameSDK.logout(loginListener);
                }
            }
        });

    }

    @Override
    public void accountLogout(Activity context, String param, FYSDK.Callback callback) {
    }



    @Override
    public void thirdLogout(Activity context, String param, FYSDK.Callback callback) {
        Log.w(TAG, "ht weixin logout start--->" + param);
        // The callback is answered only from logoutSuccess.
        HTGameSDK.logout(new OnLogoutListener() {
            @Override
            public void logoutSuccess(String msg) {
                Log.i(TAG, "ht weixin logoutSuccess");

                callback.onResult(new ResultBase(0, "logout success"));
            }
        });

    }

    @Override
    public void shiharau(Activity context, String param, final FYSDK.Callback callback) {
        try {
            Log.w(TAG, "ht weixin pay start--->" + param);

            // param must be a JSON object with userId, itemPrice, orderNo and a Base64 itemName. A
            // null or unparseable param throws here and is answered as pay fail by the catch.
            JSONObject jo = JSON.parseObject(param);
            String userId = jo.getString("userId");//用户Id
            // getFloat unboxes to a primitive, so a missing itemPrice throws and ends up in the
            // catch below, which answers "pay fail".
            float itemPrice = jo.getFloat("itemPrice");//单价
            String orderNo = jo.getString("orderNo");//流水号
            String itemName = jo.getString("itemName");//名称
            // 商品名称以Base64编码传入
            String productName = new String(Base64.decodeFast(itemName));

            //支付参数
            OrderParams order = new OrderParams();
            order.setRoleId(userId);      //角色ID
            order.setCpOrderId(orderNo);     //商户订单号
            // The price is sent in Float's string form; for example, 6 becomes "6.0" and 0.5 stays
            // "0.5".
            order.setMoney(String.valueOf(itemPrice));       //金额
            order.setProductName(productName);       //商品名称
            // Every order carries server id "1".
            order.setServerId("1");       //服务器ID

            //支付回调监听
            HTGameSDK.pay(order, new OnOrderPayListener() {
                // The game gets code 0 or 1 with fixed texts; no order details from the SDK are
                // passed on.
                @Override
                public void untrustedPaySuccess() {
                    //支付成功
                    callback.onResult(new ResultBase(0, "pay success"));
                }

                @Override
                public void untrustedPayFailure() {
                    //支付失败
                    callback.onResult(new ResultBase(1, "pay fail"));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions thrown while building or submitting the order end here; later
            // payment outcomes come through the listener.
            callback.onResult(new ResultBase(1, "pay fail"));
        }
    }

    @Override
    public void exit(Activity context, String param, FYSDK.Callback callback) {


    }


    @Override
    public void certification(Activity context, String param, FYSDK.Callback callback) {
        Log.d(TAG, "ht certification");
        JSONObject object = new JSONObject();
        object.put("result", 0);
        object.put("age", 0);
        object.put("isCanVerify", false);
        object.put("isCanNotice", false);
        object.put("isRealName", false);
        // Answers through the JS bridge with code 1 and every flag false instead of using
        // callback.
        FYJavaJsBridge.callJs(ParamKey.CERTIFICATION, FYJavaJsBridge.buildResult(new ResultBase(1, object)));
    }

    @Override
    public void sublogin(Activity context, String param, FYSDK.Callback callback) {

    }

    @Override
    public void onPause(Activity context, String param) {
        // Each lifecycle hook calls the superclass first and then the matching HTGameSDK method;
        // onRequestPermissionsResult calls them in the reverse order.
        super.onPause(context, param);
        Log.w(TAG, "JalverenSDKImpl ht onPause start");
        HTGameSDK.onPause(context);//SDK的onPause
    }

    @Override
    public void onStop(Activity context, String param) {
        super.onStop(context, param);
        HTGameSDK.onStop(context);//SDK的onStop
    }

    @Override
    public void onResume(Activity context, String param) {
        super.onResume(context, param);
        Log.w(TAG, "JalverenSDKImpl ht onResume start");
        HTGameSDK.onResume(context);//SDK的onResume
    }

    @Override
    public void onDestroy(Activity context, String param) {
        super.onDestroy(context, param);
        HTGameSDK.onDestroy(context);//SDK的onDestroy
    }

    @Override
    public void onActivityResult(Activity context, String param, Intent data) {
        super.onActivityResult(context, param, data);
        Log.d(TAG, "ht onActivityResult: has param activity");
        try {
            // The request and result codes arrive as JSON inside param, and a missing key reads as
            // 0. If param cannot be parsed, the catch skips the SDK call.
            JSONObject jo = JSON.parseObject(param);
            int requestCode = jo.getIntValue("requestCode");
            int resultCode = jo.getIntValue("resultCode");

            Log.i(TAG, "ht sdk onActivityResult requestCode= " + requestCode);
            Log.i(TAG, "ht sdk onActivityResult resultCode= " + resultCode);
            HTGameSDK.onActivityResult(requestCode,resultCode,data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode,
                                           String[] permissions, int[] grantResults) {

        // 需要调用sdk中的onRequestPermissionsResult方法
        Log.i(TAG, "ht weixin onRequestPermissionsResult start");
        // The SDK sees the permission result before the superclass does.
        HTGameSDK.onRequestPermissionsResult(requestCode,permissions,grantResults);
        super.onRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

}
