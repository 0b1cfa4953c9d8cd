/*
 * Sends HTTP GET or form-encoded UTF-8 POST requests through HttpURLConnection, with 10-second
 * connect and read timeouts. doRequest and postRequest go through request, which runs send on
 * ThreadPoolUtil's pool and hands the outcome to reply; getRequest calls send directly. A failed
 * asynchronous try is resubmitted at once as a new pool task with tryCount one higher, as long as
 * tryAgain is set and tryCount is below MAX_TRY.
 */
package com.jalveren.gamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP GET and form POST requests. The asynchronous ones run on ThreadPoolUtil's pool and report
 * to the Callback on the main thread; with tryAgain a failed request is sent again, up to
 * MAX_TRY more times.
 */
public class HttpReq {
    private static final String TAG = "pu_HttpReq";
    /**
     * Retry limit: starting from doRequest's tryCount 0, tries 0, 1, 2 and 3 run, so a request
     * that keeps failing is sent four times before code 1 is reported.
     */
    private static final int MAX_TRY = 3;
    private static final int TIMEOUT = 10000;

    private static HttpReq instance;

    public interface Callback {
        /**
         * @param code   0 with the response body, 1 with an error text
         */
        void onResult(int code, String result);
    }

    public static synchronized HttpReq getInstance() {
        if (instance == null) {
            instance = new HttpReq();
        }
        return instance;
    }

    /**
     * Asynchronous GET (isGet) or POST.
     */
    public void doRequest(boolean isGet, Context context, String urlString, Map<String, String> params,
                          Callback callback, boolean tryAgain) {
        request(isGet, context, urlString, params, 0, callback, tryAgain);
    }

    /**
     * Synchronous GET; returns the body, or null when the request fails.
     */
    public String getRequest(String urlString, Map<String, String> params) {
        // Runs send on the calling thread, which Android forbids on the main thread; it makes one
        // try only, and any IOException, a non-2xx status included, becomes null.
        try {
            return send(true, urlString, params);
        } catch (IOException e) {
            Log.w(TAG, "get failed: " + urlString, e);
            return null;
        }
    }

    /**
     * Asynchronous POST; tryCount is the number of tries already made.
     */
    public void postRequest(Context context, String urlString, Map<String, String> params, int tryCount,
                            Callback callback, boolean tryAgain) {
        // A caller that passes tryCount 3 with tryAgain gets a single try, since a retry needs
        // tryCount below MAX_TRY.
        request(false, context, urlString, params, tryCount, callback, tryAgain);
    }

    private void request(final boolean isGet, final Context context, final String urlString,
                         final Map<String, String> params, final int tryCount, final Callback callback,
                         final boolean tryAgain) {
        ThreadPoolUtil.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    reply(context, callback, 0, send(isGet, urlString, params));
                } catch (IOException e) {
                    Log.w(TAG, "req failed, trycount = " + tryCount + " for url : " + urlString, e);
                    if (tryAgain && tryCount < MAX_TRY) {
                        request(isGet, context, urlString, params, tryCount + 1, callback, tryAgain);
                    } else {
                        reply(context, callback, 1, "url req failed : " + urlString);
                    }
                }
            }
        });
    }

    private void reply(Context context, final Callback callback, final int code, final String result) {
        if (callback == null) {
            return;
        }
        // Replies go to the context's main looper, or to the process main looper when context is
        // null, so onResult runs on the main thread; with a null callback the response is dropped.
        Looper looper = context != null ? context.getMainLooper() : Looper.getMainLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, result);
            }
        });
    }

    private String send(boolean isGet, String urlString, Map<String, String> params) throws IOException {
        String query = encode(params);
        if (isGet && query.length() > 0) {
            urlString += (urlString.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // POST sends the same encoded string as the request body, so a null or empty map gives
            // an empty body.
            if (!isGet) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status outside 200–299 is thrown as an IOException, so it is retried and
            // reported just like a network error.
            if (code < 200 || code >= 300) {
                throw new IOException("rsp code = " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as an empty one, e.g. {k=null} encodes to "k="; pairs
                // follow the map's iteration order.
                String value = e.getValue() == null ? "" : e.getValue();
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }
}
