/*
 * Stores and reads rows of the account table through AccountDbHelper and hands them out as
 * TimedRecord objects. saveAccount works as an upsert keyed on phone: it looks the phone up with
 * findByPhone, then either updates that row by its id or inserts a new row. Reads either list
 * every row with the newest date first or fetch the first row that matches a phone. The database
 * field is shared by the write methods, and saveAccount and deleteAccount reassign it from the
 * helper before they use it.
 */
package com.pelmero.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmero.store.TimedRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Every write method closes the shared database after one operation; the next operation reopens
 * it through the helper.
 */
public class AccountManager {

    /**
     * Shared handle used by update, insert and delete; closeDatabase closes this handle only.
     */
    private SQLiteDatabase database;

    private AccountDbHelper dbHelper;

    private Context context;

    public AccountManager(Context context) {
        this.context = context;
        openDatabase(context);
    }

    public void closeDatabase(Context context) {
        // The check keeps close from running on a handle that an earlier operation already closed.
        if (database.isOpen()) {
            database.close();
        }
    }

    public void openDatabase(Context context) {
        dbHelper = new AccountDbHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    public int updateAccount(String table, ContentValues values, int id) {
        // Returns the number of rows whose id matched, or 0 when none did.
        int rows = database.update(table, values, "id=?", new String[]{String.valueOf(id)});
        closeDatabase(context);
        return rows;
    }

    public List<TimedRecord> listAccounts() {
        List<TimedRecord> accounts = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Columns are read by position, so the order id, name, pwd, date, phone must match the
        // getters below; date is a varchar, so the sort is textual.
        Cursor cursor = db.rawQuery("select id, name, pwd, date, phone from account order by date DESC", new String[0]);
        while (cursor.moveToNext()) {
            TimedRecord acc = new TimedRecord();
            acc.setId(cursor.getInt(0));
            acc.setName(cursor.getString(1));
            acc.setPassword(cursor.getString(2));
            acc.setDate(cursor.getString(3));
            acc.setPhone(cursor.getString(4));
            accounts.add(acc);
        }
        cursor.close();
        closeDatabase(context);
        return accounts;
    }

    public void saveAccount(String table, ContentValues values) {
        // Takes a writable handle again because an earlier operation may have closed the shared
        // one.
        database = dbHelper.getWritableDatabase();
        String phone = values.getAsString("phone");
        // A row with the same phone is updated in place, using that row's id rather than anything
        // in values, so phone acts as the key for saving.
        TimedRecord acc = findByPhone(phone);
        if (acc != null) {
            updateAccount(table, values, acc.getId());
        } else {
            database.insert(table, null, values);
            closeDatabase(context);
        }
    }

    public void deleteAccount(String table, int id) {
        try {
            database = dbHelper.getWritableDatabase();
            database.delete(table, "id=?", new String[]{String.valueOf(id)});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeDatabase(context);
        }
    }

    public TimedRecord findByPhone(String phone) {
        TimedRecord acc = new TimedRecord();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select id, name, pwd, date, phone from account where phone = ?", new String[]{phone});
        // When several rows share the phone, only the first one returned is used; null means no
        // row matched.
        if (cursor.moveToNext()) {
            acc.setId(cursor.getInt(0));
            acc.setName(cursor.getString(1));
            acc.setPassword(cursor.getString(2));
            acc.setDate(cursor.getString(3));
            acc.setPhone(cursor.getString(4));
            cursor.close();
            return acc;
        } else {
            cursor.close();
            return null;
        }
    }

    public boolean clearAccounts() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "DELETE FROM account";
        db.execSQL(sql);
        // Always returns true, because a SQL failure throws instead of returning.
        return true;
    }
}
