package com.dataeye.tracking.sdk.persist;

import android.content.Context;
import android.text.TextUtils;

import com.pelmero.device.Constants;

/**
 * The collector host (host[:port]) uploads go to: the one that last answered in place of the
 * setting, else the setting Constants.trackingHost.
 */
public class HostManager {
    private static String currentHost;

    public static String getHost(Context context) {
        // An empty host counts as unset and falls back to the setting.
        if (!TextUtils.isEmpty(currentHost)) {
            return currentHost;
        }
        return Constants.trackingHost;
    }

    public static void setHost(String host) {
        currentHost = host;
    }

    /**
     * After this, getHost returns the setting again.
     */
    public static void reset() {
        currentHost = null;
    }
}
