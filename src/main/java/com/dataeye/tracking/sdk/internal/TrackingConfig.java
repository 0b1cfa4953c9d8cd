package com.dataeye.tracking.sdk.internal;

import android.content.Context;

/**
 * The tracker's settings and state.
 */
public class TrackingConfig {
    public static boolean disableDeviceIds = false;
    public static long uploadInterval = 60000L;
    /** elapsedRealtime of the last successful upload. */
    public static long lastUploadTime;
    public static boolean trackOnlineEnabled = false;
    /** Wall-clock milliseconds when online tracking started. */
    public static long lastTrackOnlineTime;
    public static boolean debugMode = false;
    public static boolean proxyEnabled = false;
    /** Wall-clock milliseconds of the last resume. */
    public static long sessionStart;

    /**
     * Holds the application context given at init, so no activity is kept alive through it.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    /**
     * Seconds since the last resume, 0 before the first.
     */
    public static long sessionTime() {
        // Whole seconds, rounded down: a resume 90 500 ms ago gives 90.
        return sessionStart == 0L ? 0L : (System.currentTimeMillis() - sessionStart) / 1000L;
    }
}
