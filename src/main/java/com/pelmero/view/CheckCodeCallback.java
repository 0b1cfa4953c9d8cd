/*
 * CheckCodePresenter calls these hooks after a successful code request.
 */
package com.pelmero.view;

public interface CheckCodeCallback extends ResultCallback {

    /**
     * 获取验证码成功
     */
    void onCodeSuccess();

    /**
     * 获取语音验证码成功
     */
    void onVoiceCodeSuccess();
}
