/*
 * Writes the tracker's messages to logcat under one tag. Debug output depends on
 * TrackingConfig.debugMode at the moment of each call, while info always logs.
 */
package com.dataeye.tracking.sdk.persist;

import android.util.Log;

import com.dataeye.tracking.sdk.internal.TrackingConfig;

/**
 * The tracker's log; debug lines only in debug mode.
 */
public class LogUtil {
    private static final String TAG = "DCTracking";

    public static void debug(String msg) {
        if (TrackingConfig.debugMode) {
            Log.d(TAG, msg);
        }
    }

    public static void debug(String msg, Throwable e) {
        if (TrackingConfig.debugMode) {
            Log.d(TAG, msg, e);
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }
}
