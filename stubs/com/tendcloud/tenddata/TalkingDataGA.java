// Stand-in for the TalkingData game analytics SDK's TalkingDataGA: logs and records what it is given.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TalkingDataGA {

    /** Every call this tracker was given, as [method, arguments...]. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(Object... call) {
        String text = Arrays.toString(call);
        Log.i("TalkingDataGA", text);
        calls.add(text);
    }

    public static void init(Context context, String appId, String channel) {
        record("init", appId, channel);
    }
}
