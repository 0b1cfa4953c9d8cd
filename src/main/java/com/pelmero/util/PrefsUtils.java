/*
 * Reads and writes single string, boolean and long values, and can remove one key or clear a whole
 * named preferences file. Getters return the supplied default when the key is absent. Writes use
 * apply, so the in-memory values change at once and a read right after sees them, while the disk
 * write happens later in the background.
 */
package com.pelmero.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each call uses the application context and MODE_PRIVATE, so every method opens the same file
 * for a given prefName.
 */
public class PrefsUtils {

    public static void removePref(Context context, String prefName, String key) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit();
        editor.remove(key);
        // apply returns without waiting for the disk write and reports no failure, unlike commit,
        // which blocks and returns a result.
        editor.apply();
    }

    public static void saveString(Context context, String prefName, String key, String value) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void clearPrefs(Context context, String prefName) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit();
        // Removes every key in this prefName file only; other preference files are untouched.
        editor.clear();
        editor.apply();
    }

    public static void saveBoolean(Context context, String prefName, String key, boolean value) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static String getString(Context context, String prefName, String key, String def) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Returns def when the key is missing; a key stored with another type throws
        // ClassCastException.
        return preferences.getString(key, def);
    }

    public static void saveLong(Context context, String prefName, String key, long value) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String prefName, String key, boolean def) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Same default and type rules as getString, applied to booleans.
        return preferences.getBoolean(key, def);
    }

    public static long getLong(Context context, String prefName, String key, long def) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Same default and type rules as getString, applied to longs.
        return preferences.getLong(key, def);
    }
}
