/*
 * Collects the outcomes of init, automatic login and registration. Each outcome succeeds with a
 * result bean or fails with a message string, on top of ResultCallback's login-report hooks.
 */
package com.pelmero.view;

import com.pelmero.bean.model.ResultInit;
import com.pelmero.bean.model.ResultLogin;

public interface InitCallback extends ResultCallback {

    void onInitSuccess(ResultInit resultInit);

    /**
     * 自动登录回调
     *
     * @param resultLogin
     */
    void onAutoLogin(ResultLogin resultLogin);

    /**
     * 注册回调
     *
     * @param resultLogin
     */
    void onRegisterSuccess(ResultLogin resultLogin);

    void onAutoLoginFailure(String msg);

    void onRegisterFailure(String errorMsg);
}
