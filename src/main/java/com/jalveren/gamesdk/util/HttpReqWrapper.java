package com.jalveren.gamesdk.util;

import android.content.Context;

import java.util.Map;

/**
 * HTTP请求包装
 */
public class HttpReqWrapper {

    private static HttpReqWrapper wrapper;


    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static HttpReqWrapper getInstance(){
        if (wrapper == null){
            wrapper = new HttpReqWrapper();
        }
        return wrapper;
    }


    /**
     * 异步Get请求
     * @param context
     * @param urlString
     * @param params
     * @param callback 异步请求返回接口
     */
    public void httpGetRequest(Context context, String urlString, Map<String,String> params, HttpReq.Callback callback, boolean tryAgain){
        HttpReq.getInstance().doRequest(true,context, urlString, params, callback, tryAgain);
    }

    /**
     * 同步Get请求
     * 这个方法并未调用doRequest
     * 所以用不了 tryAgain 变量
     * @param urlString
     * @param params
     */
    public String httpGetRequestSync(String urlString, Map<String, String> params){
        return HttpReq.getInstance().getRequest(urlString, params);
    }

    /**
     * Post请求
     * @param context
     * @param urlString
     * @param params
     */
    public void httpPostRequest(Context context, String urlString, Map<String,String> params, HttpReq.Callback callback, boolean tryAgain){
        // Forwards to postRequest with a fixed 0 as its fourth argument.
        HttpReq.getInstance().postRequest(context, urlString, params, 0,callback, tryAgain);
    }

}
