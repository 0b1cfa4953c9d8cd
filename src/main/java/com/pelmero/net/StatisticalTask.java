/*
 * Reports a statistics event by sending one GET request to Constants.statsUrl on a background
 * thread and logging the reply. doInBackground builds the URL from a fixed platform=1 parameter
 * followed by the fields of the first ParamsStatistical, each URL-encoded. It then reads the whole
 * response body as text and returns it. onPostExecute runs on the main thread and only logs that
 * result. A network or URL error yields null, which is logged as the text null.
 */
package com.pelmero.net;

import android.os.AsyncTask;
import android.util.Log;

import com.pelmero.bean.model.ParamsStatistical;
import com.pelmero.device.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 上报统计数据
 */

public class StatisticalTask extends AsyncTask<ParamsStatistical,String,String> {
    @Override
    protected String doInBackground(ParamsStatistical ... params) {

        try {
            // Only params[0] is used. Calling execute with no arguments throws
            // ArrayIndexOutOfBoundsException, which the catches below do not handle. getParams
            // starts every pair with &, so its output follows platform=1 directly, as in
            // ?platform=1&productId=...
            String strUrl = Constants.statsUrl + "?platform=1" + getParams(params[0]);
            URL url = new URL(strUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            // getInputStream throws IOException when the connection fails, and for
            // HttpURLConnection also on an HTTP error status, so such replies return null.
            InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
            // No charset is given, so the reader uses the platform default charset.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line breaks, so a multi-line body comes back joined into one
                // string.
                stringBuilder.append(line);
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();
            return stringBuilder.toString();
        }catch (MalformedURLException ex){
            ex.printStackTrace();
        }catch (IOException ex){
            ex.printStackTrace();
        }
        // Null marks a failed request, and onPostExecute still runs and logs it.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.i("StatisticalTask", "onPostExecute: "+result);

    }

    /*
     * 封装参数
     * */
    private String getParams(ParamsStatistical paramsEntity) {
        StringBuilder stringBuilder = new StringBuilder();
        // Each pair is appended in this fixed order, with its value passed through encode. For
        // example, a productId of "a b&c" becomes &productId=a+b%26c.
        stringBuilder.append("&").append("productId=").append(encode(paramsEntity.getProductId()));
        stringBuilder.append("&").append("eventType=").append(encode(paramsEntity.getEventType()));
        stringBuilder.append("&").append("operator=").append(encode(paramsEntity.getOperator()));
        stringBuilder.append("&").append("network=").append(encode(paramsEntity.getNetwork()));
        stringBuilder.append("&").append("osVersion=").append(encode(paramsEntity.getOsVersion()));
        stringBuilder.append("&").append("deviceType=").append(encode(paramsEntity.getDeviceType()));
        stringBuilder.append("&").append("lang=").append(encode(paramsEntity.getLang()));
        stringBuilder.append("&").append("langCode=").append(encode(paramsEntity.getLangCode()));
        stringBuilder.append("&").append("country=").append(encode(paramsEntity.getCountry()));
        stringBuilder.append("&").append("uid=").append(encode(paramsEntity.getUid()));
        stringBuilder.append("&").append("userName=").append(encode(paramsEntity.getUserName()));
        stringBuilder.append("&").append("productName=").append(encode(paramsEntity.getProductName()));
        stringBuilder.append("&").append("amount=").append(encode(paramsEntity.getAmount()));
        stringBuilder.append("&").append("charId=").append(encode(paramsEntity.getCharId()));
        // The query key is orderId, but its value comes from getCpOrderId.
        stringBuilder.append("&").append("orderId=").append(encode(paramsEntity.getCpOrderId()));
        stringBuilder.append("&").append("deviceId=").append(encode(paramsEntity.getDeviceId()));
        stringBuilder.append("&").append("ime1=").append(encode(paramsEntity.getIme1()));
        stringBuilder.append("&").append("ime2=").append(encode(paramsEntity.getIme2()));
        stringBuilder.append("&").append("mac=").append(encode(paramsEntity.getMac()));
        stringBuilder.append("&").append("androidId=").append(encode(paramsEntity.getAndroidId()));
        stringBuilder.append("&").append("advertisingId=").append(encode(paramsEntity.getAdvertisingId()));
        stringBuilder.append("&").append("dynamicChannelName=").append(encode(paramsEntity.getDynamicChannelName()));
        stringBuilder.append("&").append("cpChannelName=").append(encode(paramsEntity.getCpChannelName()));
        stringBuilder.append("&").append("remark=").append(encode(paramsEntity.getRemark()));
        stringBuilder.append("&").append("deviceModel=").append(encode(paramsEntity.getDeviceModel()));
        stringBuilder.append("&").append("deviceScreen=").append(encode(paramsEntity.getDeviceScreen()));
        stringBuilder.append("&").append("batteryLevel=").append(encode(paramsEntity.getBatteryLevel()));
        stringBuilder.append("&").append("address=").append(encode(paramsEntity.getAddress()));
        stringBuilder.append("&").append("isDevice=").append(encode(paramsEntity.getIsDevice()));

        // Logs the full encoded query at info level, including the device identifier fields.
        Log.i("StatisticalTask", "getParams: " +stringBuilder.toString());
        return stringBuilder.toString();
    }

    /*
     * 参数值按 UTF-8 做 URL 编码，& = 空格等不会打乱查询串
     * */
    private static String encode(String value) {
        // String.valueOf turns a null field into the text null, so a missing value is sent as null
        // rather than left out.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
