// Stand-in for the ByteDance AppLog SDK's AppLog: logs and records what it is given.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppLog {

    /** Every call this tracker was given, as [method, arguments...]. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(Object... call) {
        String text = Arrays.toString(call);
        Log.i("AppLog", text);
        calls.add(text);
    }

    public static void setEnableLog(boolean enabled) {
        record("setEnableLog", enabled);
    }

    public static void init(Context context, InitConfig config) {
        record("init", config.aid, config.channel, config.appName, config.uriConfig, config.enablePlay);
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID", id);
    }
}
