/*
 * Runs one blocking HTTP POST on a background thread as an AsyncTask. onPreExecute, then
 * onPostExecute or onCancelled, run on the UI thread around doInBackground, and the optional
 * PopupController is the only state they share. A non-200 status and an I/O failure both end in a
 * null result, which onPostExecute turns into the network-error toast.
 */
package com.pelmero.net;

import android.os.AsyncTask;
import android.util.Log;

import com.pelmero.device.Constants;
import com.pelmero.popup.PopupController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 请求 SDK 接口
 * Posts params=<encoded request> to Constants.apiUrl. The argument is already encoded by
 * ParamsEncoder.encodeParams and URL-encoded. The result is the raw reply body, which callers
 * decode with Md5Utils.decodeXor, or null when the server can't be reached. The calling window's
 * loading dialog is shown before and dismissed after the request.
 */
public class HttpRequestTask extends AsyncTask<String, String, String> {

    private static final String TAG = "HttpRequestTask";

    /**
     * Null when the no-argument constructor is used; every use is null-checked, so such a task
     * shows no dialog and no toast.
     */
    private PopupController callback;

    public HttpRequestTask() {
    }

    public HttpRequestTask(PopupController callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) callback.showDialog();
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            // Timeouts are in milliseconds, 10 s to connect and 15 s to read; going over either
            // throws an IOException, so the result is null.
            connection = (HttpURLConnection) new URL(Constants.apiUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            // Only params[0] is sent, so callers pass exactly one encoded string, which becomes
            // the value of the form field.
            out.write(("params=" + params[0]).getBytes("UTF-8"));
            out.close();
            // Any status other than 200 is handled like an unreachable server and gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "doInBackground: HTTP " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            // trim drops surrounding whitespace before the caller decodes the body.
            return body.toString("UTF-8").trim();
        } catch (IOException e) {
            Log.e(TAG, "doInBackground: ", e);
            return null;
        } finally {
            // The finally block runs on every path, including the early returns, so the connection
            // is always released.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (callback != null) {
            callback.dismissDialog();
            if (result == null) callback.showToast(Constants.networkErrorMessage);
        }
    }

    @Override
    protected void onCancelled(String result) {
        // onPostExecute is not called after a cancel, so the dialog is dismissed here and no error
        // toast is shown.
        if (callback != null) callback.dismissDialog();
    }
}
