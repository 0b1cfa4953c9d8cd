package com.jalveren.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shell's own saved values (SDK init flag, WeChat unionid), in one preferences file.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "jalveren_shell";
    private static final String KEY_SDK_INITED = "isSdkInited";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves a String, Integer, Boolean, Float or Long under its own type; anything else as text.
     */
    public static void saveData(Context context, String key, Object data) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else {
            // Strings and every other type go through String.valueOf. A null data is stored as the
            // text "null".
            editor.putString(key, String.valueOf(data));
        }
        // apply writes to disk in the background. A read right after it already sees the new
        // value.
        editor.apply();
    }

    /**
     * Reads a value of the type of defValue; defValue when the key is not set.
     */
    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = getSp(context);
        // This check comes first so that defValue comes back exactly as given, even null, without
        // being turned into text.
        if (!sp.contains(key)) {
            return defValue;
        }
        // The type to read is taken from defValue. Reading a key that was stored as another type
        // throws ClassCastException.
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
    }

    /**
     * Deletes the account's saved values on logout. The SDK init flag is kept: the SDK stays
     * initialised when the player logs out.
     */
    public static void deleteData(Context context) {
        SharedPreferences sp = getSp(context);
        // The flag is read before clearing. In one editor, clear takes effect before the puts, so
        // the flag survives.
        boolean inited = sp.getBoolean(KEY_SDK_INITED, false);
        sp.edit().clear().putBoolean(KEY_SDK_INITED, inited).apply();
    }
}
