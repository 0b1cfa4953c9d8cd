package com.dataeye.tracking.sdk.persist;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id the packets carry: made once and kept in the tracker's preferences.
 */
public class DeviceIdStore {
    private static final String KEY = "dc_device_id";
    private static String deviceId;

    public static void init(Context context) {
        String id = PrefsHelper.getString(context, KEY, null);
        // An empty value counts as missing, so a blank saved id is replaced too.
        if (TextUtils.isEmpty(id)) {
            // 32 hex characters: a random UUID without its four dashes.
            id = UUID.randomUUID().toString().replace("-", "");
            PrefsHelper.putString(context, KEY, id);
        }
        deviceId = id;
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
