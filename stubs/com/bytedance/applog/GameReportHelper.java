// Stand-in for the ByteDance AppLog SDK's GameReportHelper: logs and records the game events it
// is given.
package com.bytedance.applog;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each event is only logged and added to calls; nothing is sent anywhere.
 */
public class GameReportHelper {

    /** Every call this tracker was given, as [method, arguments...]. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(Object... call) {
        String text = Arrays.toString(call);
        Log.i("GameReportHelper", text);
        calls.add(text);
    }

    public static void onEventRegister(String method, boolean success) {
        record("onEventRegister", method, success);
    }

    public static void onEventLogin(String method, boolean success) {
        record("onEventLogin", method, success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        record("onEventPurchase", type, name, id, num, channel, currency, success, amount);
    }

    public static void onEventCheckOut(String type, String name, String id, int num, boolean virtualCurrency,
                                       String virtualCurrencyName, String currency, boolean success, int amount) {
        record("onEventCheckOut", type, name, id, num, virtualCurrency, virtualCurrencyName, currency, success, amount);
    }
}
