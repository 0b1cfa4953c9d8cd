package com.pelmero.sdk;

/**
 * 注销回调接口，提供注销操作的状态回调。
 */
public interface OnLogoutListener {

    /**
     * 注销成功时调用。
     *
     * @param message 注销结果的描述信息。
     */
    void logoutSuccess(String message);
}
