/*
 * A task that opens the event database, lets Uploader send what is cached, then closes it.
 * closeDatabase sits in finally so the open count is released even if the upload throws.
 */
package com.dataeye.tracking.sdk.persist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Sends the cached events (see Uploader.uploadAsync).
 */
class UploadRunnable implements Runnable {
    private final Context context;

    UploadRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        EventCache.DbHelper helper = EventCache.getDbHelper();
        SQLiteDatabase db = helper.openDatabase();
        try {
            Uploader.uploadCachedData(context, db);
        } finally {
            helper.closeDatabase(db);
        }
    }
}
