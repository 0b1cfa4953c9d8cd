package com.pelmero.wxapi;

import com.pelmero.bean.model.ResultLogin;

/**
 * 登录回调方法
 */

public interface LoginCallback {

    /**
     * 登录成功，父类回调
     *
     * @param resultLogin 登录成功后的本地 UI 业务数据保存
     */
    void onSuccess(ResultLogin resultLogin);

    /**
     * 登录失败，父类回调
     */
    void onFail();

    /**
     * 登录请求失败，父类回调
     *
     * @param message 错误消息
     */
    void onFailure(String message);

    /**
     * 登录请求服务端失败，父类回调
     *
     * @param message 接口错误消息
     */
    void onServerError(String message);
}
