/*
 * Connects the game to the Qiyu customer service SDK (Unicorn). openQiyu opens either an in-app
 * web page shown by FYH5QYActivity or the SDK's native service screen, both started from the
 * activity returned by FYActivity.getAppActivity(). setUserInfo turns a JSON user record into the
 * array of items the SDK displays, built by userInfoData and userInfoDataItem. logout releases the
 * SDK's user state.
 */
package com.jalveren.gamesdk.util;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.Base64;
import com.jalveren.gamesdk.activity.FYActivity;
import com.jalveren.gamesdk.activity.FYH5QYActivity;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

/**
 * 七鱼sdk初始化类
 *
 */
public class FYQYKeFuManager {
    public static final String TAG = "pu_FYQYKeFuManager";

    public static void openQiyu(int pageIndex,String qyUrl,String title){
        // Values 1 and 2 both open qyUrl in a web page. Value 3 ignores qyUrl and title and opens
        // the native screen. Any other value is only logged.
        switch (pageIndex) {
            // 加载web页面
            case 1:
            case 2:
                openWebQuestion(qyUrl,title);
                break;

            // 七鱼原生方法
            case 3:
                openQYService();
                break;
            default:
                Log.e(TAG, "###=七鱼 参数有误");
                    break;
        }
    }

    /**
     * 调用七鱼原生客服界面
     */
    private static void openQYService(){

        // 设置咨询来源相关信息
        String title = PUHWDeviceUtils.getAppName(FYActivity.getAppActivity());   // 来源描述

        ConsultSource source = new ConsultSource(null, title, null); // 来源：客户端标题

        // 设置客户端指定分组id
        source.groupId = Long.parseLong(PUHWDeviceUtils.getMetaData(FYActivity.getAppActivity(),
                "QY_KF_GROUP_ID_KEY"));
        Log.w(TAG, "###=七鱼groupId" + Long.parseLong(PUHWDeviceUtils.getMetaData(FYActivity.getAppActivity(),
                "QY_KF_GROUP_ID_KEY")));

        // 打开客服界面
        Unicorn.openServiceActivity(FYActivity.getAppActivity(), title, source);
    }

    /**
     * 加载七鱼提供的链接web页面
     * @param qyUrl 链接地址
     * @param title web页面  标题
     */
    private static void openWebQuestion(String qyUrl,String title){
        Intent intent = new Intent(FYActivity.getAppActivity(), FYH5QYActivity.class);
        intent.putExtra("url",qyUrl);
        intent.putExtra("title", title);
        FYActivity.getAppActivity().startActivity(intent);
    }

    /**
     * 传递用户信息给七鱼
     * @param userJson json串
     */
    public static void setUserInfo(String userJson){
        try {
            JSONObject json = JSON.parseObject(userJson);
            String userId = json.getString("account");//用户名
            // real_name arrives Base64-encoded and is decoded as UTF-8. A missing field is passed
            // to the decoder as an empty string rather than null.
            String name = new String(Base64.decodeFast(Objects.toString(json.getString("real_name"), "")), "UTF-8");//真实姓名
            String phone = json.getString("mobile_phone");//手机号
            String email = json.getString("email");//邮箱
            String sex = json.getString("sex");//性别
            String reg_data = json.getString("reg_data");//注册时间
            String last_login = json.getString("last_login");//最后登陆时间
            String nickname = new String(Base64.decodeFast(Objects.toString(json.getString("nickname"), "")), "UTF-8");//昵称
            String gamename = PUHWDeviceUtils.getAppName(FYActivity.getAppActivity());

        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = userId;// 填写您的用户ID
        userInfo.authToken = "auth-token-from-user-server";

//        index字段标识用户信息展示的位置
//        label根据需求来添加，可缺省

        userInfo.data = userInfoData(name, phone, email, userId,gamename,nickname).toJSONString(); // 设置用户信息，请务必使用JSON字符串，可以扩展成多个Item。
        Log.e(TAG + "=====", userInfoData(name, phone, email, userId,gamename,nickname).toJSONString());
        Unicorn.setUserInfo(userInfo);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    /**
     * 相关参数请参考七鱼
     * @param name
     * @param mobile
     * @param email
     * @param userId
     * @param gamename
     * @param nickname
     * @return
     */
    private static JSONArray userInfoData(String name, String mobile, String email, String userId,String gamename,String nickname) {
        // The first three items use index -1, which userInfoDataItem drops, so they carry no index
        // or label. Game name, gameid and nickname get display positions 0 to 2 with labels. The
        // gameid item holds the account value passed in as userId.
        JSONArray array = new JSONArray();
        // 真实姓名
        array.add(userInfoDataItem("real_name", name, false, -1, null, null));
        //手机号
        array.add(userInfoDataItem("mobile_phone", mobile, false, -1, null, null));
        // 邮箱
        array.add(userInfoDataItem("email", email, false, -1, null, null));
        // - 游戏名称
        array.add(userInfoDataItem("gamename", gamename, false, 0, "游戏名称", null));

        // 游戏id
        array.add(userInfoDataItem("gameid", userId, false, 1, "游戏ID", null));
        // 账号昵称
        array.add(userInfoDataItem("nickname", nickname, false, 2, "账号昵称", null));

        return array;
    }

    private static JSONObject userInfoDataItem(String key, Object value, boolean hidden, int index, String label, String href) {
        // Optional fields are written only when set: hidden only when true, index only when zero
        // or more, and label and href only when non-empty. For example, ("gameid", "u1", false, 1,
        // "游戏ID", null) yields {key: gameid, value: u1, index: 1, label: 游戏ID}.
        JSONObject item = new JSONObject();
        item.put("key", key);
        item.put("value", value);
        if (hidden) {
            item.put("hidden", true);
        }
        if (index >= 0) {
            item.put("index", index);
        }
        if (!TextUtils.isEmpty(label)) {
            item.put("label", label);
        }
        if (!TextUtils.isEmpty(href)) {
            item.put("href", href);
        }
        return item;
    }

    /**
     * 释放客服用户资源(退出登录调用)
     * FYQYKeFuManager.logout();
     */
    public static void logout(){
        Unicorn.logout();
    }
}
