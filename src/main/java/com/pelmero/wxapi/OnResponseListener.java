/*
 * Receives HTWeChat login and share outcomes; type is the broadcast's resp_type extra, or 4404 for
 * a failed share picture.
 */
package com.pelmero.wxapi;

public interface OnResponseListener {
	/**
	 * 分享或登录出现错误
	 */
	void onFail(int type);

	/**
	 * 分享或登录成功
	 */
	void onSuccess(int type, Response response);

	/**
	 * 用户手动取消或自动取消
	 */
	void onCancel(int type);
}
