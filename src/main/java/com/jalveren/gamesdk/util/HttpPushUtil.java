/*
 * Sends signed form POSTs with OkHttp and retries failed attempts. post copies every parameter
 * into a form body, then appends an MD5 signature from sign plus a signType field. doPost enqueues
 * the request asynchronously and re-enqueues it on a network failure or a non-2xx status. The
 * caller's Callback gets code 0 with the response body, or code 1 with a message. tryCount is
 * static, so a single count is shared by every request in flight.
 */
package com.jalveren.gamesdk.util;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpPushUtil {
    public static final String TAG = "pu->http_utils";

    private static final String MD5 = "md5";
    private static final String PRIKEY = "YOUR_PRIKEY";

    public interface Callback {
        void onResult(int code, String result);
    }

    private static int tryCount = 0;
    public static void post(final String url, final HashMap<String, String> paramsMap, final Callback callback) {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(httpLoggingInterceptor)
                .build();

        StringBuilder sb = new StringBuilder();
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : paramsMap.keySet()) {
            String value = paramsMap.get(key);
            // A null value is replaced with an empty string and written back into the map, so sign
            // appends "" rather than the text null. Replacing an existing key's value does not
            // change the key set being iterated.
            if(null == value) {
                value = "";
                paramsMap.put(key, value);
            }
            builder.add(key, value);
            sb.append("&" + key + "=" + value);
        }

        // sign and signType go only into the form, not into paramsMap, so neither is part of the
        // signed data.
        builder.add("sign", sign(paramsMap));
        builder.add("signType", MD5);
        sb.append("&sign=" + sign(paramsMap));
        sb.append("&signType=" + MD5);

        Log.w(TAG, "post: url-> " + url + "?" +sb.toString());
        try{
            RequestBody postBody = builder.build();
            final Request request = new Request.Builder().url(url).post(postBody).build();

            doPost(client, request, callback, url);

        }catch (Exception e){
            e.printStackTrace();
            callback.onResult(1, "url req failed : " + url);
        }
    }

    private static void doPost(final OkHttpClient client, final Request request, final Callback callback, final String url){

        Log.e(TAG, "req post" + " trycount = " + tryCount + " for url : " + url);
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // tryCount starts at 0 and rises before each retry, so one request makes up to
                // four attempts. Failures at counts 0, 1 and 2 retry; the failure at 3 reports
                // code 1 and resets the counter.
                if(tryCount >= 3){
                    callback.onResult(1, "url req failed : " + url);
                    tryCount = 0;
                } else {
                    tryCount++;
                    doPost(client, request, callback, url);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d(TAG, "rsp code = " + response.code() + " for " + url);
                if(!response.isSuccessful()){
                    response.close();
                    if(tryCount >= 3){
                        callback.onResult(1, "url req failed : " + url);
                        tryCount = 0;
                    } else {
                        tryCount++;
                        doPost(client, request, callback, url);
                    }
                } else {
                    // isSuccessful means a 2xx status. The body is read on OkHttp's callback
                    // thread, so the caller's Callback also runs there.
                    String retJson = response.body().string();
                    Log.d(TAG, " rsp json = " + retJson);
                    callback.onResult(0, retJson);
                    tryCount = 0;
                }
            }
        });
    }

    private static String sign(HashMap<String, String> paramsMap) {
        // Keys are sorted in natural String order and only their values are concatenated. PRIKEY
        // is then appended and the result is hashed with MD5Util.MD5. For example, {b=2, a=1}
        // hashes "12" followed by PRIKEY.
        ArrayList<String> keyArray = new ArrayList<>(paramsMap.keySet());
        String beforeSort = "[";
        for(String key : keyArray) {
            beforeSort += key;
            beforeSort += ", ";
        }
        beforeSort += "]";
        Log.d(TAG, "before sorting, keyArray = " + beforeSort);
        Collections.sort(keyArray);
        String afterSort = "[";
        for(String key : keyArray) {
            afterSort += key;
            afterSort += ", ";
        }
        afterSort += "]";
        Log.d(TAG, "after sorting, keyArray = " + afterSort);

        StringBuilder builder = new StringBuilder();
        for(String key : keyArray) {
            builder.append(paramsMap.get(key));
        }
        builder.append(PRIKEY);
        String md5 = MD5Util.MD5(builder.toString());
        Log.d(TAG, "md5 = " + md5);
        return md5;
    }
}
