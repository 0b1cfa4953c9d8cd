/*
 * LoginPresenter.phoneLogin calls onLoginSuccess after a success toast and otherwise calls
 * loginFailure with the server message.
 */
package com.pelmero.view;

import com.pelmero.bean.model.ResultLogin;

public interface LoginCallback extends CheckCodeCallback {

    /**
     * 登录成功回调
     *
     * @param resultLogin
     */
    void onLoginSuccess(ResultLogin resultLogin);

    /**
     * 登录失败回调
     *
     * @param loginMsg
     */
    void loginFailure(String loginMsg);
}
