/*
 * Receives the phone-binding result as well as the inherited code-request hooks.
 */
package com.pelmero.view;

public interface BindPhoneCallback extends CheckCodeCallback {

    /**
     * 绑定成功回调
     *
     * @param msg
     */
    void onBindSuccess(String msg);
}
