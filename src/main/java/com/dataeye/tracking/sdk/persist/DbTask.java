package com.dataeye.tracking.sdk.persist;

import android.database.sqlite.SQLiteDatabase;

/**
 * A piece of database work.
 */
abstract class DbTask {
    /**
     * The caller passes an open database; what is returned depends on the subclass.
     */
    public abstract Object execute(SQLiteDatabase db);
}
