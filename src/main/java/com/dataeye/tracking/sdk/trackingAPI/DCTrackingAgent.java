package com.dataeye.tracking.sdk.trackingAPI;

import android.content.Context;

import com.dataeye.tracking.sdk.internal.AppInfo;
import com.dataeye.tracking.sdk.internal.TrackingConfig;
import com.dataeye.tracking.sdk.persist.DeviceIdStore;
import com.dataeye.tracking.sdk.persist.PrefsHelper;
import com.dataeye.tracking.sdk.persist.TaskExecutor;
import com.dataeye.tracking.sdk.persist.Uploader;

/**
 * The tracker's entry: init once, then resume and pause with the activity. Events (see
 * DCTrackingPoint) are kept in SQLite and sent on pause.
 */
public final class DCTrackingAgent {
    private DCTrackingAgent() {
    }

    /**
     * Starts the tracker; a second call for the same app does nothing. Packets that failed
     * before are sent again.
     */
    public static void initWithAppIdAndChannelId(Context context, String appId, String channelId) {
        // Keeps the application context, not the activity, so it can outlive the activity.
        final Context app = context.getApplicationContext();
        // Skips only when both the context and appId match; appId must not be null.
        if (app == TrackingConfig.getContext() && appId.equals(AppInfo.getAppId(app))) {
            return;
        }
        AppInfo.set(appId, channelId);
        TrackingConfig.setContext(app);
        // PrefsHelper is set up before DeviceIdStore.init, which reads and writes through it.
        PrefsHelper.init(app);
        DeviceIdStore.init(app);
        // Queued on TaskExecutor, so it runs after work already queued and never alongside it.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Uploader.uploadHistoryOnNetworkChange(app);
            }
        });
    }

    public static void resume(Context context) {
        // The wall-clock start that sessionTime counts from.
        TrackingConfig.sessionStart = System.currentTimeMillis();
        if (TrackingConfig.trackOnlineEnabled) {
            TrackingConfig.lastTrackOnlineTime = System.currentTimeMillis();
        }
    }

    /**
     * Sends the events saved so far.
     */
    public static void pause(Context context) {
        Uploader.uploadAsync(context.getApplicationContext());
    }

    /**
     * The device id the packets carry.
     */
    public static String getUID(Context context) {
        // Fills the id on first use when called before init.
        if (DeviceIdStore.getDeviceId() == null) {
            DeviceIdStore.init(context);
        }
        return DeviceIdStore.getDeviceId();
    }
}
