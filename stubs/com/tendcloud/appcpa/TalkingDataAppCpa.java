// Stand-in for the TalkingData ad-tracking SDK's TalkingDataAppCpa: logs and records what it is
// given; the device id it reports is the Android id.
package com.tendcloud.appcpa;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TalkingDataAppCpa {

    /** Every call this tracker was given, as [method, arguments...]. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(Object... call) {
        String text = Arrays.toString(call);
        Log.i("TalkingDataAppCpa", text);
        calls.add(text);
    }

    public static void init(Context context, String appId, String channel) {
        record("init", appId, channel);
    }

    public static void onRegister(String accountId) {
        record("onRegister", accountId);
    }

    public static void onLogin(String accountId) {
        record("onLogin", accountId);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
