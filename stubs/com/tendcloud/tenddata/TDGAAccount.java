// Stand-in for the TalkingData game analytics SDK's TDGAAccount: logs and records what it is given.
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TDGAAccount {

    /** Every call this tracker was given, as [method, arguments...]. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(Object... call) {
        String text = Arrays.toString(call);
        Log.i("TDGAAccount", text);
        calls.add(text);
    }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        record("setAccount", accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountName(String name) {
        record("setAccountName", accountId, name);
    }
}
