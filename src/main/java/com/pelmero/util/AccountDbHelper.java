/*
 * Opens a local SQLite database at schema version 1 that holds one account table with text columns
 * for name, password, phone and date; upgrades leave the schema unchanged.
 */
package com.pelmero.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountDbHelper extends SQLiteOpenHelper {

    public AccountDbHelper(Context context) {
        super(context, "htsdk", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS account (id INTEGER primary key AutoIncrement,name varchar(20),pwd varchar(20), phone varchar(15), date varchar(14))";
        db.execSQL(sql);
    }

    /**
     * No migration runs here, so raising the version passed in the constructor keeps the existing
     * table exactly as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
