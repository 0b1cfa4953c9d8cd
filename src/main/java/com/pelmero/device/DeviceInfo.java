/*
 * Lazily created singleton that gathers device and app identifiers. init(Context) must run first:
 * it stores the context, and initAll fills the cached fields (app id, OAID, IMEI and Android id,
 * version, language, network type, MAC address, a random code and the channel). Most getters
 * return these cached values, and some repeat their lookup while the value is empty. Battery,
 * location, operator, country and screen size are queried on each call. Before init the context is
 * null, so context-based methods either throw or fall back to null or "unknown".
 */
package com.pelmero.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.pelmero.walle.WalleChannelReader;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class DeviceInfo {

    /**
     * Letter pool for the random-code prefix: 24 letters, with 'l' and 'o' left out.
     */
    private static final char[] randomChars = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i',
            'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
            'y', 'z', };
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile DeviceInfo deviceInfo;

    private String androidId;
    private String appId;
    private String channel;
    private String randomCode;
    private String imei;
    private String versionName;// 版本名
    private String networkType;
    private String imei2;
    private String language;
    private String macAddress;
    /**
     * Set only when WifiManager is unavailable; getWifiState reports it as "2".
     */
    private boolean wifiUnavailable;
    private String oaid;
    private Context context;

    private DeviceInfo() {
    }

    /**
     * Third MAC source. It finds the interface bound to the first non-loopback IPv4 address and
     * formats its hardware address as lowercase colon-separated hex, e.g. bytes 0x0a, 0x1b give
     * "0a:1b". Any failure or missing data gives the placeholder 02:00:00:00:00:00, which
     * initMacAddress treats as not found.
     */
    private String getMacFromInetAddress() {
        try {
            InetAddress inetAddress = getLocalInetAddress();
            if (inetAddress != null) {
                NetworkInterface networkInterface = NetworkInterface.
                        getByInetAddress(inetAddress);
                if (networkInterface != null) {
                    byte[] mac = networkInterface.getHardwareAddress();
                    if (mac != null && mac.length > 0) {
                        StringBuilder builder = new StringBuilder();
                        for (byte aMac : mac) {
                            builder.append(String.format("%02x:", aMac));
                        }
                        // Cuts the trailing colon left by the loop, e.g. "0a:1b:" becomes "0a:1b".
                        return builder.substring(0, builder.length() - 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Second MAC source. It scans the interfaces for one named wlan0 (case-insensitive) and
     * formats its address the same way. An interface with no hardware address is skipped rather
     * than ending the search.
     */
    private String getWlanMac() {
        try {
            Enumeration<NetworkInterface> all = NetworkInterface
                    .getNetworkInterfaces();
            while (all.hasMoreElements()) {
                NetworkInterface nif = all.nextElement();
                if (nif == null) continue;
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null || macBytes.length <= 0) {
                        continue;
                    }
                    StringBuilder builder = new StringBuilder();
                    for (byte b : macBytes) {
                        builder.append(String.format("%02x:", b));
                    }
                    builder.deleteCharAt(builder.length() - 1);
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private String getWifiMac() {
        try {
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo != null) return wifiInfo.getMacAddress();
            } else {
                wifiUnavailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Fills every cached field in one pass. The OAID may arrive later through its callback, so
     * getDeviceId can return the IMEI right after init.
     */
    private void initAll() {
        initAppId();
        initOaid();
        initImei();
        initVersion();
        initLanguage();
        initNetworkType();
        initMacAddress();
        initRandomCode();
        channel = WalleChannelReader.getChannel(context);
    }

    private void initAppId() {
        appId = getMetaData("PELMERO_APPID");
    }

    private void initRandomCode() {
        // Computed once per init; getRandomCode keeps returning this value until init runs again.
        randomCode = generateRandomCode().toString();
    }

    private void initLanguage() {
        language = Locale.getDefault().getLanguage();
    }

    public static DeviceInfo getInstance() {
        // The unlocked check skips the lock once the instance exists. The check inside the lock
        // stops two racing threads from both constructing one.
        if (deviceInfo == null) synchronized (DeviceInfo.class) {
            if (deviceInfo == null) deviceInfo = new DeviceInfo();
        }
        return deviceInfo;
    }

    /**
     * One random letter followed by the current millisecond time with its first seven digits
     * dropped. For a time of 1234567890123, substring(7) keeps "890123", giving something like
     * "k890123". The digit part repeats every 1,000,000 ms, about 17 minutes.
     */
    public static CharSequence generateRandomCode() {
        Random random = new Random();
        char prefix = randomChars[random.nextInt(randomChars.length)];
        String time = String.valueOf(System.currentTimeMillis());
        return TextUtils.concat(String.valueOf(prefix), time.substring(7, time.length()));
    }

    /**
     * Returns the first address on an up interface that is not loopback and has no colon in its
     * text form, which excludes IPv6. Returns null when none is found or on SocketException.
     */
    private InetAddress getLocalInetAddress() {
        try {
            Enumeration<NetworkInterface> enCards = NetworkInterface.getNetworkInterfaces();
            while (enCards.hasMoreElements()) {
                NetworkInterface card = enCards.nextElement();
                if (card.isUp()) {
                    Enumeration<InetAddress> enAddresses = card.getInetAddresses();
                    while (enAddresses.hasMoreElements()) {
                        InetAddress addr = enAddresses.nextElement();
                        if (addr.isLoopbackAddress() || addr.getHostAddress().indexOf(':') >= 0) continue;
                        return addr;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getAppId() {
        // Retries the lookup when empty.
        if (TextUtils.isEmpty(appId)) initAppId();
        return appId;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public String getBatteryLevel() {
        // Registering a null receiver for the sticky battery broadcast only returns its last
        // intent.
        Intent batteryInfoIntent = context.registerReceiver(null,
                new IntentFilter(
                        Intent.ACTION_BATTERY_CHANGED));
        String batteryLevel = "unknown";
        if (batteryInfoIntent != null) {
            int level = batteryInfoIntent.getIntExtra(
                    BatteryManager.EXTRA_LEVEL, 0);
            int scale = batteryInfoIntent.getIntExtra(
                    BatteryManager.EXTRA_SCALE, 100);
            // Integer percentage, e.g. level 45 of scale 50 gives "90". If the extras are missing,
            // the defaults 0 and 100 give "0".
            batteryLevel = String.valueOf((level * 100 / scale));
        }
        return batteryLevel;
    }

    public String getCountry() {
        // Country comes from the resources' configuration locale, while getLanguage uses
        // Locale.getDefault().
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public String getScreenSize() {
        // Width and height in pixels joined by an underscore, e.g. "1080_2340".
        return context.getResources().getDisplayMetrics().widthPixels + "_" +
                context.getResources().getDisplayMetrics().heightPixels;
    }

    public String getDeviceId() {
        // Prefers the OAID and falls back to the IMEI while the OAID is empty, for example before
        // its callback has run.
        return TextUtils.isEmpty(oaid) ? imei : oaid;
    }

    public String getImei2() {
        return imei2;
    }

    public String getLanguage() {
        if (TextUtils.isEmpty(language)) initLanguage();
        return language;
    }

    /**
     * Walks the enabled providers and returns the first last-known fix as longitude, an
     * underscore, then latitude. No fix, or any failure such as a missing permission, gives
     * "unknown".
     */
    public String getLocation() {
        try {
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = locationManager.getProviders(true);
            for (String provider : providers) {
                @SuppressLint("MissingPermission")
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    Log.i("HTGSDk", "getAddress: " + location.getLongitude() + "," + location.getLatitude());
                    return location.getLongitude() + "_" + location.getLatitude();
                }
            }
        } catch (Throwable ignored) {
        }
        return "unknown";

    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        // Strips all whitespace from the model name, e.g. "AB 12 C" becomes "AB12C". A null model
        // gives "".
        return Build.MODEL != null ? Build.MODEL
                .trim().replaceAll("\\s*", "") : "";
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getOperator() {
        // Reads the SIM operator code on each call. Returns null when there is no telephony
        // service or no code.
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operatorCode = telephonyManager != null ? telephonyManager.getSimOperator() : null;
        if (null == operatorCode) return null;
        // Known operator codes map to a carrier name; anything else is returned as is
        switch (operatorCode) {
            case "46000":
            case "46002":
            case "46007":
                return "中国移动";
            case "46003":
            case "46011":
            case "46010":
            case "46008":
                return "中国电信";
            case "46001":
            case "46006":
                return "中国联通";
            default:
                return operatorCode;
        }
    }

    public String getVersionName() {
        if (TextUtils.isEmpty(versionName)) initVersion();
        return versionName;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Also reads the Android id. That happens before the try, so it is kept even when the
     * permission-guarded IMEI calls throw; those throws are caught and leave imei and imei2
     * unchanged.
     */
    public void initImei() {
        androidId = Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (tm != null) {
                // getImei exists from API 26 and getDeviceId(int) from API 23.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = tm.getImei();
                    imei2 = tm.getImei(1);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imei = tm.getDeviceId(0);
                    imei2 = tm.getDeviceId(1);
                } else {
                    // Below API 23 only one slot is read, so imei2 stays unset.
                    imei = tm.getDeviceId();
                }
                tm.getDeviceId();
            }
        } catch (Throwable e) {
            Log.i("HTGSDk", "initIMEI: 未获取手机识别码权限");
        }
    }

    /**
     * Tries the three sources in turn and moves to the next only while the result is the
     * placeholder. If all three fail, macAddress keeps the placeholder.
     */
    public void initMacAddress() {
        try {
            macAddress = getWifiMac();
            if ("02:00:00:00:00:00".equals(macAddress)) {
                macAddress = getWlanMac();
                if ("02:00:00:00:00:00".equals(macAddress)) {
                    macAddress = getMacFromInetAddress();
                    if ("02:00:00:00:00:00".equals(macAddress)) {
                        return;
                    }
                }
            }
        } catch (Throwable e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Reads the active network once; with no active network, networkType stays null. Wi-Fi gives
     * "Wifi". A mobile network with the UMTS subtype gives "4G", and every other case gives
     * lowercase "4g".
     */
    public void initNetworkType() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager
                        .getActiveNetworkInfo();
                if (networkInfo != null) {
                    int type = networkInfo.getType();
                    int subtype = networkInfo.getSubtype();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        networkType = "Wifi";
                    } else if (type == ConnectivityManager.TYPE_MOBILE
                            && subtype == TelephonyManager.NETWORK_TYPE_UMTS) {
                        networkType = "4G";
                    } else {
                        networkType = "4g";
                    }
                }

            }
        } catch (Throwable e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Starts the identifier SDK. Its listener stores the OAID whenever the SDK calls back, which
     * the SDK's own async code says can be later and on a worker thread. So oaid may still be null
     * when init returns.
     */
    public void initOaid() {
        Log.i("HTGSDk", "initOAID before: " + System.currentTimeMillis());
        int ret = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {

            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                Log.i("HTGSDk", "OAID: " + supplier.getOAID());
                Log.i("HTGSDk", "AAID: " + supplier.getAAID());
                Log.i("HTGSDk", "VAID: " + supplier.getVAID());
                oaid = supplier.getOAID();
                Log.i("HTGSDk", "initOAID success: " + System.currentTimeMillis());
            }

        });
        Log.i("HTGSDk", "initOAID after: " + System.currentTimeMillis());
        // Result codes returned by the MSA SDK initialisation
        switch (ret) {
            case 1008612:
                Log.i("HTGSDk", "getOAID: 不支持的设备");
                break;

            case 1008613:
                Log.i("HTGSDk", "getOAID: 加载配置文件出错");
                break;

            case 1008611:
                Log.i("HTGSDk", "getOAID: 不支持的设备厂商");
                break;

            case 1008614:
                Log.i("HTGSDk", "getOAID: 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
                break;

            case 1008615:
                Log.i("HTGSDk", "getOAID: 反射调用出错");
                break;

            default:
                Log.i("HTGSDk", "getOAID: 获取成功");
                break;
        }

    }

    /**
     * If the package is not found, versionName stays empty, and getVersionName tries again on its
     * next call.
     */
    public void initVersion() {
        try {
            PackageInfo infoPkg = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            int versionCode = infoPkg.versionCode;
            versionName = infoPkg.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getWifiState() {
        return wifiUnavailable ? "2" : "1";
    }

    /**
     * Must be called before any context-based method. Calling it again re-runs every lookup
     * against the new context.
     */
    public void init(Context context) {
        this.context = context;
        initAll();
    }

    /**
     * For SDK_CHANNEL_ID, a non-empty Constants.channelId takes precedence over the manifest.
     * Other values go through String.valueOf, so numeric meta-data such as 123 comes back as
     * "123".
     */
    public String getMetaData(String metaName) {
        if ("SDK_CHANNEL_ID".equals(metaName) && !TextUtils.isEmpty(Constants.channelId))
            return Constants.channelId;
        String value = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            // A missing key gives null; missing metaData gives a swallowed exception and null.
            Object obj = bundle.get(metaName);
            value = obj == null ? null : String.valueOf(obj);
        } catch (Exception ignored) {
        }
        return value;
    }
}
