/*
 * Reads device facts for tracking: network, screen, locale, hardware and OS build values, root
 * state and identifiers. Each call reads a system service, setting or Build constant afresh, with
 * no caching. getMacAddress is the only method that catches failures, returning null.
 */
package com.dataeye.tracking.sdk.internal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceUtil {
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any exception, such as a missing wifi service, is caught and turned into null.
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * The active network's type name ("WIFI", "MOBILE"), or "NONE".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is connected, which maps to "NONE".
        return info == null ? "NONE" : info.getTypeName();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width then height in pixels joined by "*", e.g. "1080*1920"; the metrics follow the
        // current orientation.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getCpuInfo() {
        // The first ABI in the device's preference order, or "" when the list is empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static boolean isRooted() {
        // True if a su binary exists at either of two fixed system paths.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }
}
