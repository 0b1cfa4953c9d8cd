/*
 * Builds account events and hands them to EventCache, which stores them on the task thread. Both
 * public calls go through save, which needs the context set by DCTrackingAgent's init.
 */
package com.dataeye.tracking.sdk.trackingAPI;

import android.content.Context;

import com.dataeye.tracking.model.EventRecord;
import com.dataeye.tracking.sdk.internal.TrackingConfig;
import com.dataeye.tracking.sdk.internal.util.TimeUtil;
import com.dataeye.tracking.sdk.persist.EventCache;

import java.util.HashMap;

/**
 * Account events; each is saved until the next upload. Nothing happens before init.
 */
public final class DCTrackingPoint {
    private DCTrackingPoint() {
    }

    public static void createAccount(String accountId) {
        save("createAccount", accountId);
    }

    public static void login(String accountId) {
        save("login", accountId);
    }

    private static void save(String name, String accountId) {
        Context context = TrackingConfig.getContext();
        // A null context means init has not run, so there is no database and the event is dropped.
        if (context == null) {
            return;
        }
        EventRecord record = new EventRecord();
        record.name = name;
        record.params = new HashMap<>();
        record.params.put("accountId", accountId);
        record.startTime = TimeUtil.currentSeconds();
        // Account events are instants, so start and end get the same second.
        record.endTime = record.startTime;
        EventCache.getInstance().saveRecord(context, record);
    }
}
