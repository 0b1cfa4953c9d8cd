package com.pelmero.sdk;

import android.content.res.Configuration;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.pelmero.widget.FloatingWindowHelper;

/**
 * Theme of the one-key login page for an orientation. FloatingWindowHelper builds it, where type 1
 * means landscape; Configuration's portrait is 1 too, so the orientation is mapped, not passed on.
 * Needs SdkController.init, which creates the helper.
 */
final class AuthThemeHelper {
    private AuthThemeHelper() {
    }

    static ShanYanUIConfig create(int orientation) {
        // Any orientation but landscape, undefined included, gets type 0.
        int type = orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
        // Passes null, so this relies on the instance made during SdkController.init.
        return FloatingWindowHelper.getInstance(null).getConfig(type);
    }
}
