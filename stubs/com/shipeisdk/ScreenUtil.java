// Stand-in for the ShiPei screen-adaptation library's ScreenUtil: gives the top inset (the
// status bar height) that the game keeps clear of a notch.
package com.shipeisdk;

import android.app.Activity;

public class ScreenUtil {

    private static final ScreenUtil INSTANCE = new ScreenUtil();

    public static ScreenUtil getInstance() {
        return INSTANCE;
    }

    /** The status bar height in px, as text; "0" when the system defines none. */
    public String getLiuHaiHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
        return String.valueOf(height);
    }
}
