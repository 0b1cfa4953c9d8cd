/*
 * Builds and sends analytics events for login, register, start, logout, pay and custom events.
 * Every build method starts from buildBaseStatistical, which fills device, locale and channel data
 * from the DeviceInfo singleton; the method then sets an event type code and the user or order
 * fields. The send methods hand the params to a StatisticalTask. Only uploadLoginStatistical reads
 * the reply: it tells the ResultCallback whether the login report succeeded and stores the
 * server's cloak flag in GAccount.
 */
package com.pelmero.account2;

import android.os.Build;
import android.text.TextUtils;

import com.pelmero.bean.model.GAccount;
import com.pelmero.bean.model.OrderParams;
import com.pelmero.bean.model.ParamsStatistical;
import com.pelmero.bean.model.ResultLogin;
import com.pelmero.bean.model.ResultStatistical;
import com.pelmero.device.DeviceInfo;
import com.pelmero.mvp.view.IStatisticalApi;
import com.pelmero.view.ResultCallback;
import com.pelmero.net.StatisticalTask;
import com.pelmero.popup.ParamsEncoder;
import com.pelmero.util.JsonParser;

import java.util.Map;

public class StatisticalApi extends ParamsEncoder implements IStatisticalApi {
    /**
     * Used only by uploadLoginStatistical; subclasses pass their own view here.
     */
    private ResultCallback callback;

    public StatisticalApi(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 统计API
     * 埋点上报(只管上传，不管返回，采用异步线程执行)
     */
    public void sendStatistical(ParamsStatistical params) {
        new StatisticalTask().execute(params);
    }

    /**
     * 上报完成后，根据结果回调
     *
     * @param params 统计参数
     */
    public void uploadLoginStatistical(ParamsStatistical params) {
        new StatisticalTask() {
            @Override
            protected void onPostExecute(String result) {
                try {
                    logInfo("uploadLoginStatistical: " + result);
                    if (result != null) {
                        ResultStatistical resultStatistical = JsonParser.get().fromJson(result, ResultStatistical.class);
                        // On success the cloak flag is saved in GAccount before onLoginReported
                        // fires, so it is already stored when the callback runs; a failed result,
                        // a null reply or a parse error all lead to onLoginReportFailed.
                        if (resultStatistical.success()) {
                            GAccount.get().setCloak(resultStatistical.isCloak());
                            callback.onLoginReported();
                        } else {
                            callback.onLoginReportFailed();
                        }
                    } else {
                        callback.onLoginReportFailed();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    callback.onLoginReportFailed();
                }
                super.onPostExecute(result);
            }
        }.execute(params);
    }

    /**
     * Same as sendStatistical: the params go to a StatisticalTask and this class does not examine
     * the reply.
     */
    public void sendStatisticalEvent(ParamsStatistical params) {
        new StatisticalTask().execute(params);
    }

    /**
     * Also identical to sendStatistical; only the event type set by the caller tells these records
     * apart.
     */
    public void sendStatisticalLog(ParamsStatistical params) {
        new StatisticalTask().execute(params);
    }

    /**
     * 登陆日志统计信息
     */
    public ParamsStatistical buildLoginStatistical(ResultLogin loginResult) {
        ParamsStatistical params = buildBaseStatistical();
        params.setEventType("0");
        params.setUid(loginResult.getUid());
        params.setUserName(loginResult.getUsername());
        return params;
    }

    /**
     * Register log: eventType "4", next after login 0, start 1, logout 2 and pay 3.
     */
    public ParamsStatistical buildRegisterStatistical(ResultLogin loginResult) {
        // Reuses the login builder so uid and username are filled, then overwrites the event type
        // from "0" to "4".
        ParamsStatistical params = buildLoginStatistical(loginResult);
        params.setEventType("4");
        return params;
    }

    /**
     * 启动日志
     */
    public ParamsStatistical buildStartStatistical() {
        ParamsStatistical params = buildBaseStatistical();
        params.setEventType("1");
        return params;
    }

    /**
     * 支付日志
     */
    public ParamsStatistical buildPayStatistical(OrderParams orderParams) {
        ParamsStatistical params = buildBaseStatistical();
        params.setEventType("3");
        // The user comes from the GAccount singleton, not from the order, so these fields are only
        // filled once a login has stored the account.
        params.setUid(GAccount.get().getUid());
        params.setUserName(GAccount.get().getUsername());
        params.setProductName(orderParams.getProductName());
        params.setAmount(orderParams.getMoney());
        params.setCharId(orderParams.getRoleId());
        params.setCpOrderId(orderParams.getCpOrderId());
        return params;
    }

    /**
     * 自定义事件
     *
     * @param eventType 事件类型
     * @param map       任意数目动态参数
     */
    public void sendCustomEvent(String eventType, Map<String, Object> map) {
        ParamsStatistical params = buildBaseStatistical();
        params.setEventType(eventType);
        // Any number of dynamic fields travel as one JSON string in the remark, serialized by
        // JsonParser.
        params.setRemark(JsonParser.get().toJson(map));
        GAccount account = GAccount.get();
        // Uid and username are added only when GAccount holds non-empty values, so events sent
        // before login go out without them.
        if (!TextUtils.isEmpty(account.getUid())) params.setUid(account.getUid());
        if (!TextUtils.isEmpty(account.getUsername())) params.setUserName(account.getUsername());
        new StatisticalTask().execute(params);
    }

    /**
     * 登出日志统计信息
     */
    public ParamsStatistical buildLogoutStatistical(ResultLogin loginResult) {
        ParamsStatistical params = buildBaseStatistical();
        params.setEventType("2");
        params.setUid(loginResult.getUid());
        params.setUserName(loginResult.getUsername());
        return params;
    }

    /**
     * 基础信息
     */
    private ParamsStatistical buildBaseStatistical() {
        ParamsStatistical params = new ParamsStatistical();
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        //基本信息
        params.setProductId(deviceInfo.getAppId());
        params.setOperator(deviceInfo.getOperator());
        params.setNetwork(deviceInfo.getNetworkType());
        // The OS version is the numeric API level as text, such as "30", not the release name.
        params.setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
        params.setDeviceType(deviceInfo.getManufacturer() + deviceInfo.getModel());
        params.setLang(deviceInfo.getLanguage());
        params.setLangCode(deviceInfo.getLanguage());
        params.setCountry(deviceInfo.getCountry());
        //设备信息
        params.setDeviceId(deviceInfo.getAndroidId());
        params.setIme1(deviceInfo.getDeviceId());
        params.setIme2(deviceInfo.getImei2());
        params.setMac(deviceInfo.getMacAddress());
        params.setAndroidId(deviceInfo.getAndroidId());
        params.setDeviceModel(deviceInfo.getModel());
        params.setDeviceScreen(deviceInfo.getScreenSize());
        params.setBatteryLevel(deviceInfo.getBatteryLevel());
        params.setAddress(deviceInfo.getLocation());
        params.setIsDevice(deviceInfo.getWifiState());
        //渠道信息
        params.setAdvertisingId("");
        params.setDynamicChannelName(deviceInfo.getChannel());
        // The CP channel name comes from the SDK_CHANNEL_ID metadata entry, separate from the
        // dynamic channel set just above.
        params.setCpChannelName(deviceInfo.getMetaData("SDK_CHANNEL_ID"));
        return params;
    }
}
