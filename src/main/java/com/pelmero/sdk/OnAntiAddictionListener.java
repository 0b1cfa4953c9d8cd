package com.pelmero.sdk;

import com.pelmero.bean.model.ResultOnline;

/**
 * Callback for anti-addiction results; it is registered through HTGameSDK.antiAddiction, which
 * ignores null.
 */
public interface OnAntiAddictionListener {
    /**
     * 防沉迷结果回调。
     * @param bean 防沉迷结果 {@link ResultOnline}
     */
    void result(ResultOnline bean);

}
