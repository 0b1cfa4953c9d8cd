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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * 上报统计数据
 */

public class StatisticalTask extends AsyncTask<ParamsStatistical,String,String> {
    @Override
    protected String doInBackground(ParamsStatistical ... params) {

        try {
            // Quoted once as a whole: JSON remarks, Chinese operator names and spaces are not URL characters.
            String strUrl = Constants.statsUrl + new URI(null, null, null, "platform=1"+getParams(params[0]), null).toASCIIString();
            URL url = new URL(strUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.connect();
            InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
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
        }catch (URISyntaxException ex){
            ex.printStackTrace();
        }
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
        stringBuilder.append("&").append("productId=").append(paramsEntity.getProductId());
        stringBuilder.append("&").append("eventType=").append(paramsEntity.getEventType());
        stringBuilder.append("&").append("operator=").append(paramsEntity.getOperator());
        stringBuilder.append("&").append("network=").append(paramsEntity.getNetwork());
        stringBuilder.append("&").append("osVersion=").append(paramsEntity.getOsVersion());
        stringBuilder.append("&").append("deviceType=").append(paramsEntity.getDeviceType());
        stringBuilder.append("&").append("lang=").append(paramsEntity.getLang());
        stringBuilder.append("&").append("langCode=").append(paramsEntity.getLangCode());
        stringBuilder.append("&").append("country=").append(paramsEntity.getCountry());
        stringBuilder.append("&").append("uid=").append(paramsEntity.getUid());
        stringBuilder.append("&").append("userName=").append(paramsEntity.getUserName());
        stringBuilder.append("&").append("productName=").append(paramsEntity.getProductName());
        stringBuilder.append("&").append("amount=").append(paramsEntity.getAmount());
        stringBuilder.append("&").append("charId=").append(paramsEntity.getCharId());
        stringBuilder.append("&").append("orderId=").append(paramsEntity.getCpOrderId());
        stringBuilder.append("&").append("deviceId=").append(paramsEntity.getDeviceId());
        stringBuilder.append("&").append("ime1=").append(paramsEntity.getIme1());
        stringBuilder.append("&").append("ime2=").append(paramsEntity.getIme2());
        stringBuilder.append("&").append("mac=").append(paramsEntity.getMac());
        stringBuilder.append("&").append("androidId=").append(paramsEntity.getAndroidId());
        stringBuilder.append("&").append("advertisingId=").append(paramsEntity.getAdvertisingId());
        stringBuilder.append("&").append("dynamicChannelName=").append(paramsEntity.getDynamicChannelName());
        stringBuilder.append("&").append("cpChannelName=").append(paramsEntity.getCpChannelName());
        stringBuilder.append("&").append("remark=").append(paramsEntity.getRemark());
        stringBuilder.append("&").append("deviceModel=").append(paramsEntity.getDeviceModel());
        stringBuilder.append("&").append("deviceScreen=").append(paramsEntity.getDeviceScreen());
        stringBuilder.append("&").append("batteryLevel=").append(paramsEntity.getBatteryLevel());
        stringBuilder.append("&").append("address=").append(paramsEntity.getAddress());
        stringBuilder.append("&").append("isDevice=").append(paramsEntity.getIsDevice());

        Log.i("StatisticalTask", "getParams: " +stringBuilder.toString());
        return stringBuilder.toString();
    }
}
