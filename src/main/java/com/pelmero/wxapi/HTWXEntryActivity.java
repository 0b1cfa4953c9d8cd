/*
 * Receives replies from the WeChat open SDK. onCreate builds an IWXAPI for the app id read from
 * the PELMERO_WXAPPID meta-data. Each intent, whether it launched the activity or arrived through
 * onNewIntent, goes to handleIntent, which calls back onReq or onResp. onResp copies the common
 * reply fields into a Response, adding the auth fields for a SendAuth.Resp, and broadcasts it as
 * JSON inside this package. Requests, and intents that carry no reply, only finish the activity.
 */
package com.pelmero.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pelmero.util.JsonParser;
import com.pelmero.util.ValidationUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调页面
 * WeChat opens <package>.wxapi.WXEntryActivity, a subclass of this one, with its reply. The reply
 * is handed on as HTWeChat's broadcast (type and Response JSON), which HTWeChat's receiver reads.
 */
public class HTWXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate before the first handle call, and handle needs it set.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appid = ValidationUtils.getMetaDataString(getApplicationContext(), "PELMERO_WXAPPID");
        api = WXAPIFactory.createWXAPI(getApplicationContext(), appid);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the latest reply rather than the intent that launched the
        // activity.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // handleIntent returns false when the intent carries no reply and then calls neither
        // callback, so nothing else would finish the activity.
        if (!api.handleIntent(intent, this)) {
            Log.i(HTWeChat.TAG, "handleIntent: not a WeChat reply");
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not acted on; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Response response = new Response();
        response.setErrCode(resp.errCode);
        response.setOpenId(resp.openId);
        response.setTransaction(resp.transaction);
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            response.setCode(authResp.code);
            response.setState(authResp.state);
            response.setLang(authResp.lang);
            response.setCountry(authResp.country);
            response.setUrl(authResp.url);
        }
        Intent intent = new Intent(HTWeChat.ACTION_WX_RESPONSE);
        intent.putExtra(HTWeChat.WX_TYPE, resp.getType());
        intent.putExtra(HTWeChat.EXTRA_RESULT, JsonParser.getInstance().toJson(response));
        // Limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }
}
