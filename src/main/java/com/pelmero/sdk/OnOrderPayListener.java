/*
 * Callbacks that HTGameSDK.pay registers to report a payment outcome.
 */
package com.pelmero.sdk;

public interface OnOrderPayListener {

    /**
     * 不可信支付成功回调。
     */
    void untrustedPaySuccess();

    /**
     * 不可信支付失败回调。
     */
    void untrustedPayFailure();

}
