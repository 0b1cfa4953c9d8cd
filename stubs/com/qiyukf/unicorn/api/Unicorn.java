// Stand-in for the Qiyu (NetEase) customer-service SDK's Unicorn (a hosted service).
// No chat screen opens; each call is logged and kept in the public fields for the tests.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

public class Unicorn {

    /** The title and source of the last service screen asked for, or null. */
    public static String openedTitle;
    public static ConsultSource openedSource;
    /** The user info last set; null after logout. */
    public static YSFUserInfo userInfo;
    public static int logoutCount;

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.i("Unicorn", "openServiceActivity: " + title + ", group " + source.groupId);
        openedTitle = title;
        openedSource = source;
    }

    /** Takes the user info; always accepted. */
    public static boolean setUserInfo(YSFUserInfo info) {
        Log.i("Unicorn", "setUserInfo: " + info.userId + " " + info.data);
        userInfo = info;
        return true;
    }

    public static void logout() {
        Log.i("Unicorn", "logout");
        userInfo = null;
        logoutCount++;
    }
}
