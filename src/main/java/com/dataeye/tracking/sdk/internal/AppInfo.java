/*
 * Holds the app id and channel given at init, public fields for location and advertising id, and
 * reports the app and SDK versions.
 */
package com.dataeye.tracking.sdk.internal;

import android.content.Context;

import com.dataeye.tracking.model.ClientInfo;

/**
 * The app that is tracked: the app id and channel given at init, and its version.
 */
public class AppInfo {
    private static final String SDK_VERSION = "1.0.0";

    private static String appId;
    private static String channelId;
    public static ClientInfo clientInfo;
    public static String advertisingId;

    public static void set(String id, String channel) {
        appId = id;
        channelId = channel;
    }

    public static String getAppId(Context context) {
        return appId;
    }

    public static String getChannelId(Context context) {
        return channelId;
    }

    public static String getAppVersion(Context context) {
        try {
            // versionName comes from the package manager; any failure, such as the package not
            // being found, gives "" instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
