/*
 * Builds a binary upload packet from device and app parameters, an optional online-time record and
 * events read from the local EventCache, then posts it over HTTP to a host chosen by HostManager.
 * uploadCachedData is the live path: a packet that cannot be sent is saved back into the cache as
 * a whole. uploadHistory resends packets loaded from the cache one by one, deleting each only
 * after the server accepts it. upload judges the response and, through the static failCount,
 * decides when HostManager should drop the current host. The other static fields are shared
 * settings read while building and sending.
 */
package com.dataeye.tracking.sdk.persist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dataeye.tracking.codec.BinarySerializable;
import com.dataeye.tracking.codec.HexUtil;
import com.dataeye.tracking.model.ClientInfo;
import com.dataeye.tracking.model.EventRecord;
import com.dataeye.tracking.model.UploadPacket;
import com.dataeye.tracking.sdk.internal.AppInfo;
import com.dataeye.tracking.sdk.internal.TrackingConfig;
import com.dataeye.tracking.sdk.internal.util.CampaignUtil;
import com.dataeye.tracking.sdk.internal.util.DeviceUtil;
import com.dataeye.tracking.sdk.internal.util.PackageUtil;
import com.dataeye.tracking.sdk.internal.util.TelephonyUtil;
import com.dataeye.tracking.sdk.internal.util.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Uploader {

    /**
     * Failures counted against the default host since the last success; upload sets it back to 0,
     * and recordFailure resets the host once it reaches 4.
     */
    private static int failCount;
    /**
     * Each provider's params are merged into every online record, in list order.
     */
    public static ArrayList<ExtraParamsProvider> extraProviders = new ArrayList<>();

    /**
     * buildUrl puts the host in place of %1$s.
     */
    public static String uploadUrlTemplate = "https://%1$s/tracking/async";
    static HttpRequestRetryHandler retryHandler = new UploadRetryHandler();
    public static InvokeLogger invokeLogger = null;

    /**
     * The order sets what the packet holds: common params first, then the online record, so it
     * comes ahead of the cached events appended after it. The packet is serialized once more here
     * just to feed the debug log.
     */
    public static UploadPacket buildPayload(Context context, SQLiteDatabase sqLiteDatabase) {
        UploadPacket packet = new UploadPacket();
        fillCommonParams(context, packet);
        addOnlineRecord(packet);
        appendCachedRecords(context, sqLiteDatabase, packet);
        LogUtil.debug("PJ dcsync hexstr： " + HexUtil.toHexString(packet.toBytes()));
        return packet;
    }


    private static void appendCachedRecords(Context context, SQLiteDatabase sqLiteDatabase, UploadPacket packet) {
        // loadedIds is cleared before the load and after the delete, so deleteRecords only gets
        // ids gathered during this call.
        EventCache.clearLoadedIds();
        ArrayList<EventRecord> records = EventCache.getInstance().loadRecords(context, sqLiteDatabase);
        if (records != null && records.size() > 0) {
            if (packet.events == null) {
                packet.events = new ArrayList<>();
            }
            packet.events.addAll(records);
            // Clearing the loaded list does not touch packet.events, which already holds its own
            // references to the records.
            records.clear();
        }
        // The loaded rows leave the event table before any upload is tried; if sending then fails,
        // doUpload saves the whole packet, so the events survive in packet form instead.
        EventCache.getInstance().deleteRecords(context, sqLiteDatabase, EventCache.loadedIds);
        EventCache.clearLoadedIds();

    }

    private static void fillCommonParams(Context context, UploadPacket packet) {
        packet.appId = AppInfo.getAppId(context);
        packet.channelId = AppInfo.getChannelId(context);
        packet.appVersion = AppInfo.getAppVersion(context);
        packet.sdkVersion = AppInfo.getSdkVersion();
        packet.deviceId = DeviceIdStore.getDeviceId();
        packet.params = new HashMap<>();

        // Hardware and SIM identifiers are added only when TrackingConfig.disableDeviceIds is
        // false.
        if (!TrackingConfig.disableDeviceIds) {
            packet.params.put("mac", DeviceUtil.getMacAddress(context));

            List<String> imeiList = TelephonyUtil.getImeiList(context);
            String imei1 = "";
            String imei2 = "";
            if (imeiList != null && imeiList.size() > 0) {
                imei1 = imeiList.get(0);
            }
            // The second IMEI is taken only when the list has exactly two entries; with three,
            // only the first is sent. Empty values get no key at all.
            if (imeiList != null && imeiList.size() == 2) {
                imei2 = imeiList.get(1);
            }
            if (!TextUtils.isEmpty(imei1)) {
                packet.params.put("imei1", imei1);
            }
            if (!TextUtils.isEmpty(imei2)) {
                packet.params.put("imei2", imei2);
            }

            List<String> imsiList = TelephonyUtil.getImsiList(context);

            String imsi1 = "";
            String imsi2 = "";
            if (imsiList != null && imsiList.size() > 0) {
                imsi1 = imsiList.get(0);
            }
            if (imsiList != null && imsiList.size() == 2) {
                imsi2 = imsiList.get(1);
            }
            if (!TextUtils.isEmpty(imsi1)) {
                packet.params.put("imsi1", imsi1);
            }
            if (!TextUtils.isEmpty(imsi2)) {
                packet.params.put("imsi2", imsi2);
            }
            packet.params.put("operISO", TelephonyUtil.getOperatorIso(context));
            packet.params.put("oper", TelephonyUtil.getOperatorName(context));
        }

        if (invokeLogger != null) {
            packet.params.put("invokelog", invokeLogger.getLog());
        }

        // Concatenating with an empty string turns a null result into the text null rather than
        // leaving the value null.
        packet.params.put("sessionTime", "" + TrackingConfig.sessionTime());
        packet.params.put("tz", "" + DeviceUtil.getTimeZone());
        packet.params.put("pkg", "" + PackageUtil.getPackageName(context));
        packet.params.put("appId", "" + AppInfo.getAppId(context));
        packet.params.put("sign", PackageUtil.getSignature(context));
        // Sent only when the interval differs from 60000 ms.
        if (TrackingConfig.uploadInterval != 60000L) {
            packet.params.put("uploadInterval", TrackingConfig.uploadInterval + "");
        }
        ClientInfo info = AppInfo.clientInfo;
        // Position is sent only when both latitude and longitude are non-empty.
        if (info != null && !TextUtils.isEmpty(info.latitude) && !TextUtils.isEmpty(info.longitude)) {
            packet.params.put("lat", info.latitude);
            packet.params.put("lon", info.longitude);
        }

        packet.params.put("net", "" + DeviceUtil.getNetworkType(context));
        packet.params.put("brand", "" + DeviceUtil.getBrand());
        packet.params.put("model", "" + DeviceUtil.getModel());
        packet.params.put("screen", "" + DeviceUtil.getScreenSize(context));
        packet.params.put("lang", "" + DeviceUtil.getLanguage(context));
        packet.params.put("adrId", "" + DeviceUtil.getAndroidId(context));
        packet.params.put("os", "" + DeviceUtil.getOsVersion());
        packet.params.put("manu", "" + DeviceUtil.getManufacturer());
        packet.params.put("cpu", "" + DeviceUtil.getCpuInfo());
        packet.params.put("root", "" + DeviceUtil.isRooted());
        packet.params.put("sdkVer", "" + AppInfo.getSdkVersion());
        if (!TextUtils.isEmpty(AppInfo.advertisingId)) {
            packet.params.put("AdvertisingID", "" + AppInfo.advertisingId);
        }
        packet.params.put("compaignId", CampaignUtil.getCampaignId(context));

    }

    /**
     * Adds nothing unless online tracking was turned on and a track time has been recorded.
     */
    private static void addOnlineRecord(UploadPacket packet) {
        if (!TrackingConfig.trackOnlineEnabled) {
            LogUtil.debug("not track online , need invoke DCAgent.trackOnline");
            return;
        }
        if (TrackingConfig.lastTrackOnlineTime == 0L) {
            LogUtil.debug("not track online , lastTrackOnlineTime = 0");
            return;
        }
        if (packet.events == null) {
            packet.events = new ArrayList<>();
        }
        EventRecord onlineRecord = buildOnlineRecord();
        LogUtil.debug("online:" + onlineRecord.params.toString());
        packet.events.add(onlineRecord);
    }

    public static EventRecord buildOnlineRecord() {
        // Worked example: lastTrackOnlineTime 1700000000500 ms gives trackTime 1700000000; at
        // 1700000059 seconds onlineTime is 60, and the +1 makes a record built in the same second
        // count as 1.
        int trackTime = (int) (TrackingConfig.lastTrackOnlineTime / 1000L);
        int onlineTime = TimeUtil.currentSeconds() - trackTime + 1;
        EventRecord onlineRecord = new EventRecord();
        onlineRecord.name = "_DESelf_Online";

        HashMap<String, String> data = new HashMap<>();
        data.put("trackTime", "" + trackTime);
        data.put("onlineTime", "" + onlineTime);
        // putAll runs in list order, so a later provider overwrites an earlier one's key, and any
        // provider can overwrite trackTime or onlineTime.
        if (extraProviders != null && extraProviders.size() != 0) {
            for (int i = 0; i < extraProviders.size(); i++) {
                data.putAll(extraProviders.get(i).getParams());
            }
        }
        onlineRecord.params = data;
        // Two separate clock reads, so endTime can exceed startTime by one second when a second
        // boundary falls between them.
        onlineRecord.startTime = TimeUtil.currentSeconds();
        onlineRecord.endTime = TimeUtil.currentSeconds();
        return onlineRecord;
    }

    /**
     * False for a null context or when there is no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Any outcome other than a confirmed upload, whether no network, a rejected response or an
     * exception, saves the packet to the cache; only success stamps lastUploadTime.
     */
    private static boolean doUpload(Context context, UploadPacket packet,
                                    SQLiteDatabase sqLiteDatabase, String host) {
        if (!isNetworkAvailable(context)) {
            LogUtil.debug("Invoke CacheFactory.doUpload terminate, reason: network not connected ");
            EventCache.getInstance().savePacket(context, sqLiteDatabase, packet);
            return false;
        }
        try {
            if (upload(context, host, packet)) {
                TrackingConfig.lastUploadTime = SystemClock.elapsedRealtime();
                return true;
            }
        } catch (Throwable e) {
            LogUtil.debug("Invoke CacheFactory.doUpload error, reason:" + e.getMessage(), e);
        }

        // 上传未成功，数据留在本地缓存
        EventCache.getInstance().savePacket(context, sqLiteDatabase, packet);
        return false;

    }

    /**
     * Unlike doUpload, saves nothing on failure, since the packet already sits in the cache and
     * uploadHistory deletes it only after success.
     */
    private static boolean doUploadHistory(Context context, UploadPacket packet, String host) {
        if (!isNetworkAvailable(context)) {
            LogUtil.debug("Invoke CacheFactory.doUploadHistory terminate, reason: network not connected ");
            return false;
        }
        try {
            if (upload(context, host, packet)) {
                TrackingConfig.lastUploadTime = SystemClock.elapsedRealtime();
                return true;
            }
        } catch (Throwable e) {
            // 忽略所有异常
            LogUtil.debug("Invoke CacheFactory.doUploadHistory error, reason:" + e.getMessage(), e);
        }

        return false;

    }

    /**
     * Success needs the response body to be exactly {"code":0}; any other body counts as a
     * failure. An empty body, which post returns for non-200 statuses, counts as neither, so
     * failCount is left alone. On success with a host other than HostManager's current one,
     * HostManager.setHost stores it.
     */
    public static boolean upload(Context context, String host, BinarySerializable postData) {
        boolean success = false;
        String url = buildUrl(uploadUrlTemplate, host);
        String defaultHost = HostManager.getHost(context);
        try {
            String responseStr = post(url, postData);
            if (!TextUtils.isEmpty(responseStr)) {
                if ("{\"code\":0}".equals(responseStr)) {
                    if (!defaultHost.equals(host)) {
                        HostManager.setHost(host);
                    }
                    failCount = 0;
                    success = true;
                } else {
                    //如果调用网络请求失败，则记录失败信息
                    recordFailure(host, defaultHost);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            //如果上传失败，则记录失败信息
            recordFailure(host, defaultHost);
        }
        return success;
    }

    /**
     * A null or empty host falls back to the built-in collection host.
     */
    public static String buildUrl(String template, String host) {
        if (!TextUtils.isEmpty(host)) {
            return String.format(template, host);
        } else {
            return String.format(template, "collect.tracker.example");
        }
    }

    // 同一主机累计失败 4 次，或主机不一致时，重置上传主机
    private static void recordFailure(String host, String defaultHost) {
        // Example: three failures on the default host only count up; the fourth resets the host.
        // failCount is not cleared here, so each later failure resets again until a success. A
        // failure on any other host resets at once.
        if (defaultHost.equals(host)) {
            failCount++;
            if (failCount >= 4) {
                HostManager.reset();
            }
        } else {
            HostManager.reset();
        }
    }

    /**
     * Returns at once; the upload runs in UploadRunnable on TaskExecutor, and only errors from
     * handing it over are caught here.
     */
    public static void uploadAsync(final Context context) {
        LogUtil.debug("Invoke CacheFactory.uploadAsync start [A]");
        try {
            TaskExecutor.execute(new UploadRunnable(context));
        } catch (Throwable e) {
            LogUtil.debug("Tracker SDK upload data error(A) , reason" + e.getMessage(), e);
        }
    }

    public static void uploadHistoryOnNetworkChange(Context context) {
        LogUtil.debug("Invoke CacheFactory.uploadHistoryDataWhenNetworkChange start [N]");
        SQLiteDatabase db = null;
        try {
            // Errors from opening or uploading are logged, not thrown, so a network-change caller
            // never sees them.
            db = EventCache.getDbHelper().openDatabase();
            uploadHistory(context, db);
            EventCache.getDbHelper().closeDatabase(db);
        } catch (Throwable e) {
            LogUtil.debug("Tracker SDK upload data error(N) , reason" + e.getMessage(), e);
        } finally {
            try {
                if (null != db) {
                    EventCache.getDbHelper().closeDatabase(db);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }


    /**
     * The host is read before building, so the packet goes to the host current at that moment; any
     * throwable is logged and gives false.
     */
    static boolean uploadCachedData(Context context, SQLiteDatabase sqLiteDatabase) {
        boolean result = false;
        try {
            String host = HostManager.getHost(context);
            UploadPacket packet = buildPayload(context, sqLiteDatabase);
            result = doUpload(context, packet, sqLiteDatabase, host);
            if (result) {
                LogUtil.info("Tracker SDK upload data success!(A)");
            } else {
                LogUtil.info("Tracker SDK upload data fail!(A)");
            }
        } catch (Throwable e) {
            LogUtil.debug("Tracker SDK upload data error(A) , reason:" + e.getMessage(), e);
        }
        return result;
    }

    /**
     * A new client is made per call with 10-second connect and read timeouts, and its connection
     * manager is shut down in finally. Only a 200 status yields a body; any other status returns
     * an empty string. An IOException leaves unchecked through rethrow, so callers catching
     * Exception still see it.
     */
    public static String post(String url, BinarySerializable packet) {
        String responseStr = "";
        DefaultHttpClient client = null;
        try {
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);
            String userAgent = HttpProtocolParams.getUserAgent(httpParams);
            // Appends the debug flag to the default user agent; the X-Tracking header below
            // carries the same on or off value.
            HttpProtocolParams.setUserAgent(httpParams, userAgent + " X-Tracking/" + (TrackingConfig.debugMode ? "on" : "off"));
            // A proxy is set only when proxying is enabled and the active network's extra info
            // names a known WAP access point.
            if (TrackingConfig.proxyEnabled) {
                String proxyExtraInfo = getProxyExtraInfo(TrackingConfig.getContext());
                HttpHost proxy = parseProxy(proxyExtraInfo);
                if (proxy != null) {
                    httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                }
            }
            client = new DefaultHttpClient(httpParams);
            // retryHandler is one static instance shared by every client.
            client.setHttpRequestRetryHandler(retryHandler);

            HttpPost request = new HttpPost(url);

            request.setHeader(HTTP.CONTENT_TYPE, "tracker-binary-data");
            request.setHeader("X-Tracking", TrackingConfig.debugMode ? "on" : "off");
            request.setEntity(new ByteArrayEntity(packet.toBytes()));
            HttpResponse response = client.execute(request);
            int httpCode = response.getStatusLine().getStatusCode();
            if (httpCode == HttpStatus.SC_OK) {
                LogUtil.debug("response.getEntity():" + response.getEntity().getContentLength());
                responseStr = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                LogUtil.debug("responseStr:" + responseStr);
            }
        } catch (IOException e) {
            // 网络异常原样抛给调用方
            throw Uploader.<RuntimeException>rethrow(e);
        } finally {
            if (client != null && client.getConnectionManager() != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return responseStr;
    }

    /**
     * Returns the active network's extra info, or an empty string when no network is active and
     * available or the lookup throws.
     */
    private static String getProxyExtraInfo(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                return networkInfo.getExtraInfo();
            }
        } catch (Exception e) {
            LogUtil.debug("invoke DCUtils.getNetworkState error, reason:" + e.getMessage(), e);
            return "";
        }
        return "";
    }

    // 运营商 WAP 接入点对应的代理地址
    private static HttpHost parseProxy(String proxyInfo) {
        // Matching is by prefix after lowercasing: uniwap, 3gwap and cmwap map to one proxy host
        // and ctwap to another, all on port 80; anything else, such as cmnet, gets no proxy.
        if (TextUtils.isEmpty(proxyInfo)) {
            return null;
        }
        proxyInfo = proxyInfo.toLowerCase();
        if (proxyInfo.startsWith("uniwap") || proxyInfo.startsWith("3gwap")) {
            return new HttpHost("10.0.0.172", 80);
        } else if (proxyInfo.startsWith("cmwap")) {
            return new HttpHost("10.0.0.172", 80);
        } else if (proxyInfo.startsWith("ctwap")) {
            return new HttpHost("10.0.0.200", 80);
        } else {
            return null;
        }
    }

    static boolean uploadHistory(Context context, SQLiteDatabase sqLiteDatabase) {
        // Packets come in HashMap order, not their save order. The first failure stops the loop
        // and leaves that packet and every one not yet tried in the cache; each success deletes
        // its own row at once.
        HashMap<Integer, UploadPacket> packets = EventCache.getInstance().loadPackets(context, sqLiteDatabase);
        if (0 == packets.size()) {
            return false;
        }
        Iterator<Map.Entry<Integer, UploadPacket>> entries = packets.entrySet().iterator();
        boolean result = false;
        while (entries.hasNext()) {
            Map.Entry<Integer, UploadPacket> entry = entries.next();
            int key = entry.getKey();
            UploadPacket packet = entry.getValue();
            result = doUploadHistory(context, packet, HostManager.getHost(context));
            if (!result) {
                LogUtil.info("Tracker SDK upload data fail!(H)");
                return false;
            } else {
                EventCache.getInstance().deletePacket(context, sqLiteDatabase, key);
                LogUtil.info("Tracker SDK upload data success!(H)");
            }
        }
        return result;
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at run time, so the original throwable is thrown as is;
        // the RuntimeException return type only lets callers write throw before the call.
        throw (T) thrown;
    }
}
