/*
 * Reads facts about the device and the app: a device id, manifest meta-data, version name, label
 * and network kind. The four isThird* flags all go through isOn, which reads the meta-data value
 * with getMetaData and compares it with "true" ignoring case, so a missing key or any other value
 * means off.
 */
package com.jalveren.gamesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * Device, package and manifest facts the js bridge hands to the game.
 */
public class PUHWDeviceUtils {
    private static final String TAG = "pu_PUHWDeviceUtils";

    /**
     * The IMEI where the app may read it, otherwise the Android id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceID(Context context) {
        String id = null;
        // Any exception from the telephony calls, such as a missing phone-state permission, is
        // swallowed so that the Android id fallback still runs.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getImei is used on Android 8.0 (API 26) and later, getDeviceId below it.
                id = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            }
        } catch (Exception e) {
            Log.i(TAG, "getDeviceID: no phone state permission");
        }
        // An empty id triggers the fallback as well as a null one, and a null Android id ends as
        // "", so callers never get null.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * The application meta-data value as text (a number in the manifest is kept as an Integer),
     * or "" when the key is absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // get returns the value as the manifest typed it, so String.valueOf turns a boolean
            // true into "true" and 123 into "123"; both forms of true pass isOn.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * @return 1 on wifi, 2 on a mobile network, 0 when not connected or on any other network
     */
    @SuppressLint("MissingPermission")
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any other connected type, such as ethernet, also gives 0, the same as no network.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 0;
    }

    /**
     * Whether the channel SDK takes over login; meta-data JALVEREN_THIRD_LOGIN_KEY.
     */
    public static boolean isThirdLogin(Context context) {
        return isOn(context, "JALVEREN_THIRD_LOGIN_KEY");
    }

    public static boolean isThirdExit(Context context) {
        return isOn(context, "JALVEREN_THIRD_EXIT_KEY");
    }

    public static boolean isThirdPay(Context context) {
        return isOn(context, "JALVEREN_THIRD_PAY_KEY");
    }

    public static boolean isThirdLogout(Context context) {
        return isOn(context, "JALVEREN_THIRD_LOGOUT_KEY");
    }

    private static boolean isOn(Context context, String key) {
        // equalsIgnoreCase is called on the constant, so it cannot throw, and getMetaData returns
        // "" rather than null for a missing key.
        return "true".equalsIgnoreCase(getMetaData(context, key));
    }
}
