/*
 * Reads phone and SIM identifiers and the SIM operator through TelephonyManager. The id lists drop
 * empty and repeated values, and come back empty, not null, when reading fails.
 */
package com.dataeye.tracking.sdk.internal.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SIM and phone ids; each is left out when the permission or the value is missing.
 */
public class TelephonyUtil {
    private static TelephonyManager manager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static List<String> getImeiList(Context context) {
        List<String> list = new ArrayList<>();
        try {
            TelephonyManager tm = manager(context);
            // From Android 8 (O) each of two slots is read with getImei; older systems only offer
            // the single getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                for (int slot = 0; slot < 2; slot++) {
                    addIfPresent(list, tm.getImei(slot));
                }
            } else {
                addIfPresent(list, tm.getDeviceId());
            }
        } catch (Exception e) {
            // no permission
        }
        return list;
    }

    public static List<String> getImsiList(Context context) {
        List<String> list = new ArrayList<>();
        try {
            addIfPresent(list, manager(context).getSubscriberId());
        } catch (Exception e) {
            // no permission
        }
        return list;
    }

    public static String getOperatorIso(Context context) {
        // Unlike the id lists, these two calls catch nothing, so a failure reaches the caller.
        return manager(context).getSimCountryIso();
    }

    public static String getOperatorName(Context context) {
        return manager(context).getSimOperatorName();
    }

    private static void addIfPresent(List<String> list, String value) {
        // A dual-SIM phone reporting the same value in both slots gives a single entry.
        if (!TextUtils.isEmpty(value) && !list.contains(value)) {
            list.add(value);
        }
    }
}
