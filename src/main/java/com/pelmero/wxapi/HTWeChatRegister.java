/*
 * Receives a broadcast and registers the app id from the PELMERO_WXAPPID meta-data with a fresh
 * WeChat API object; it does nothing when that value is empty.
 */
package com.pelmero.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelmero.util.ValidationUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/*
 * app_id注册
 */
public class HTWeChatRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The API is created without an app id, and the id is supplied by registerApp below.
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);

		String appid = ValidationUtils.getMetaDataString(context, "PELMERO_WXAPPID");
		if(!TextUtils.isEmpty(appid)){
			api.registerApp(appid);
		}
	}
}
