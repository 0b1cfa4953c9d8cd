/*
 * Stores pending events and failed upload packets in a SQLite database and reads them back for
 * upload. saveRecord schedules its own insert on TaskExecutor. The load, delete and packet methods
 * use a database the caller opened through DbHelper.openDatabase and must close with
 * closeDatabase. loadRecords appends the row ids it read to the shared loadedIds, a list
 * deleteRecords can take. Event params are kept as JSON text in records; packets are kept as their
 * toBytes blob.
 */
package com.dataeye.tracking.sdk.persist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dataeye.tracking.model.EventRecord;
import com.dataeye.tracking.model.UploadPacket;
import com.dataeye.tracking.sdk.internal.TrackingConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The events not sent yet (table records) and the packets whose upload failed (table packets),
 * in SQLite. Run its work on TaskExecutor: loadedIds is shared.
 */
public class EventCache {
    /**
     * Caps how many records one loadRecords call reads, oldest first.
     */
    private static final int MAX_RECORDS = 500;
    private static final EventCache INSTANCE = new EventCache();
    private static DbHelper dbHelper;

    /** The records.id values of the last loadRecords. */
    public static final List<Integer> loadedIds = new ArrayList<>();

    public static EventCache getInstance() {
        return INSTANCE;
    }

    public static void clearLoadedIds() {
        loadedIds.clear();
    }

    /**
     * The helper for the context given at init; a new init with another context opens anew.
     */
    public static synchronized DbHelper getDbHelper() {
        Context context = TrackingConfig.getContext();
        // Contexts are compared by identity, so a new Context object from a later init gives a new
        // helper.
        if (dbHelper == null || dbHelper.context != context) {
            dbHelper = new DbHelper(context);
        }
        return dbHelper;
    }

    /**
     * Saves one event on the task thread.
     */
    public void saveRecord(Context context, final EventRecord record) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DbHelper helper = getDbHelper();
                SQLiteDatabase db = helper.openDatabase();
                try {
                    // Params become a JSON object string; a null map stays SQL NULL, which
                    // parseParams turns back into null.
                    String params = record.params == null ? null : new JSONObject(record.params).toString();
                    new SqlExecTask("INSERT INTO records(name,params,start_time,end_time) VALUES(?,?,?,?)",
                            new Object[]{record.name, params, record.startTime, record.endTime}).execute(db);
                } catch (Exception e) {
                    LogUtil.debug("save event error: " + e.getMessage(), e);
                } finally {
                    // closeDatabase in finally keeps the open count balanced even when the insert
                    // throws.
                    helper.closeDatabase(db);
                }
            }
        });
    }

    public ArrayList<EventRecord> loadRecords(Context context, SQLiteDatabase db) {
        ArrayList<EventRecord> records = new ArrayList<>();
        // ORDER BY id on an AUTOINCREMENT key gives insertion order, and LIMIT bounds the batch:
        // with 700 stored rows, the first 500 load.
        Cursor cursor = db.rawQuery("SELECT id,name,params,start_time,end_time FROM records ORDER BY id LIMIT "
                + MAX_RECORDS, null);
        try {
            while (cursor.moveToNext()) {
                EventRecord record = new EventRecord();
                record.name = cursor.getString(1);
                record.params = parseParams(cursor.getString(2));
                record.startTime = cursor.getInt(3);
                record.endTime = cursor.getInt(4);
                records.add(record);
                // Ids are appended without clearing first, so loadedIds grows across calls until
                // clearLoadedIds runs.
                loadedIds.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /**
     * Deletes the given records; nothing when the list is empty.
     */
    public void deleteRecords(Context context, SQLiteDatabase db, List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // One placeholder for each id: three ids give "?,?,?".
        StringBuilder marks = new StringBuilder("?");
        for (int i = 1; i < ids.size(); i++) {
            marks.append(",?");
        }
        // ids.toArray binds the Integer values to the placeholders in list order.
        new SqlExecTask("DELETE FROM records WHERE id IN (" + marks + ")", ids.toArray()).execute(db);
    }

    /**
     * Deletes one saved packet.
     */
    public void deletePacket(Context context, SQLiteDatabase db, int packetId) {
        new SqlExecTask("DELETE FROM packets WHERE id=?", new Object[]{packetId}).execute(db);
    }

    public void savePacket(Context context, SQLiteDatabase db, UploadPacket packet) {
        new SqlExecTask("INSERT INTO packets(data) VALUES(?)", new Object[]{packet.toBytes()}).execute(db);
    }

    public HashMap<Integer, UploadPacket> loadPackets(Context context, SQLiteDatabase db) {
        HashMap<Integer, UploadPacket> packets = new HashMap<>();
        Cursor cursor = db.rawQuery("SELECT id,data FROM packets ORDER BY id", null);
        try {
            while (cursor.moveToNext()) {
                // A blob that fromBytes rejects is logged and skipped but stays in the table; the
                // other packets still load.
                try {
                    // The HashMap keyed by row id does not keep the ORDER BY order.
                    packets.put(cursor.getInt(0), UploadPacket.fromBytes(cursor.getBlob(1)));
                } catch (Exception e) {
                    LogUtil.debug("bad packet " + cursor.getInt(0), e);
                }
            }
        } finally {
            cursor.close();
        }
        return packets;
    }

    private static Map<String, String> parseParams(String text) {
        if (text == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        try {
            // Every value is read with optString, so numbers or nested objects come back as text;
            // text that is not a JSON object gives an empty map, not null.
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.optString(key));
            }
        } catch (Exception e) {
            LogUtil.debug("bad params: " + text, e);
        }
        return params;
    }

    /**
     * Opens dc_tracking.db at schema version 1 and counts open and close calls, so callers that
     * overlap share one connection.
     */
    public static class DbHelper extends SQLiteOpenHelper {
        private final Context context;
        private int openCount;

        DbHelper(Context context) {
            super(context, "dc_tracking.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE records(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, params TEXT,"
                    + " start_time INTEGER, end_time INTEGER)");
            db.execSQL("CREATE TABLE packets(id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public synchronized SQLiteDatabase openDatabase() {
            // The count rises before getWritableDatabase, which returns the same open database to
            // each caller until close runs.
            openCount++;
            return getWritableDatabase();
        }

        /**
         * Closes the database when the last opener is done; an extra call does nothing.
         */
        public synchronized void closeDatabase(SQLiteDatabase db) {
            if (openCount > 0 && --openCount == 0) {
                close();
            }
        }
    }
}
