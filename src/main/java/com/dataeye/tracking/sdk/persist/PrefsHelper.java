/*
 * Stores and reads string values in a private SharedPreferences file named from an app id, using
 * the pattern dc.tracking.<appId>.preferences. The plain getString and putString share one static
 * handle that init opens lazily for the id AppInfo reports. The WithAppId variants open the file
 * for an explicit id on every call and keep nothing. Every method catches its own exceptions, logs
 * them, and answers with the default value or false instead of throwing.
 */
package com.dataeye.tracking.sdk.persist;

import android.content.Context;
import android.content.SharedPreferences;

import com.dataeye.tracking.sdk.internal.AppInfo;

public class PrefsHelper {
    // 操作本地 SharedPreferences
    private static SharedPreferences prefs = null;

    /**
     * 根据 key 获取 SharedPreferences 存储节点
     */
    public static String getStringWithAppId(Context context, String appId, String key,
                                            String defaultValue) {
        try {
            SharedPreferences appPrefs = prefsForAppId(context, appId);
            if (appPrefs != null) {
                return appPrefs.getString(key, defaultValue);
            }
        } catch (Exception e) {
            LogUtil.debug("Get SharedPreferences Info , error" + e.getMessage(), e);
        }
        // Also reached after a thrown exception, so callers cannot tell a missing key from a read
        // failure.
        return defaultValue;
    }

    public static String getString(Context context, String key,
                                   String defaultValue) {
        try {
            if (prefs == null) {
                init(context);
            }
            if (prefs != null) {
                return prefs.getString(key, defaultValue);
            }
        } catch (Exception e) {
            LogUtil.debug("Get SharedPreferences Info , error" + e.getMessage(), e);
        }
        return defaultValue;
    }
    /**
     * Public, so calling it again reopens the shared handle for whatever id AppInfo returns at
     * that moment.
     */
    public static void init(Context context) {
        try {
            String appId = AppInfo.getAppId(context);
            prefs = context.getApplicationContext().getSharedPreferences(
                    String.format("dc.tracking.%1$s.preferences", appId), Context.MODE_PRIVATE);
        } catch (Exception e) {
            LogUtil.debug("SpManager init failure!");
        }
    }
    private static SharedPreferences prefsForAppId(Context context, String appId) {
        return context.getApplicationContext().getSharedPreferences(
                String.format("dc.tracking.%1$s.preferences", appId), Context.MODE_PRIVATE);
    }

    /**
     * 保存键值对到本地 SharedPreferences 存储节点
     */
    public static boolean putStringWithAppId(Context context, String appId, String key,
                                             String value) {
        try {
            SharedPreferences appPrefs = prefsForAppId(context, appId);
            if (appPrefs != null) {
                SharedPreferences.Editor editor = appPrefs.edit();
                editor.putString(key, value);
                // commit writes synchronously and returns whether the write reached storage, and
                // that becomes this method's result.
                return editor.commit();
            }
        } catch (Exception e) {
            LogUtil.debug("Get SharedPreferences Info , error" + e.getMessage(), e);
            return false;
        }
        return false;
    }

    public static boolean putString(Context context, String key,
                                    String value) {
        try {
            if (prefs == null) {
                init(context);
            }
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, value);
                return editor.commit();
            }
        } catch (Exception e) {
            LogUtil.debug("Get SharedPreferences Info , error" + e.getMessage(), e);
            return false;
        }
        return false;
    }

}
