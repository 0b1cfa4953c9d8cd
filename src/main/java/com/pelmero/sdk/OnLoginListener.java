package com.pelmero.sdk;

import com.pelmero.bean.model.LoginResult;

/**
 * 登录回调接口，提供登录相关的状态回调。
 */
public interface OnLoginListener extends OnLogoutListener {

    /**
     * 登录成功时调用。
     *
     * @param loginResult 登录结果 {@link LoginResult}。
     */
    void loginSuccess(LoginResult loginResult);

    /**
     * 登录失败时调用。
     *
     * @param errorMessage 失败原因描述。
     */
    void loginFailure(String errorMessage);
}
