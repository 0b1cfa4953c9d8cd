// Stand-in for the Umeng common SDK's UMConfigure: logs and records what it is given.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UMConfigure {

    /** Every call this tracker was given, as [method, arguments...]. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(Object... call) {
        String text = Arrays.toString(call);
        Log.i("UMConfigure", text);
        calls.add(text);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        record("init", appKey, channel, deviceType, pushSecret);
    }

    public static void setProcessEvent(boolean enabled) {
        record("setProcessEvent", enabled);
    }
}
