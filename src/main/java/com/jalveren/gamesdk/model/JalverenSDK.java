package com.jalveren.gamesdk.model;

import android.app.Activity;
import android.content.Intent;

/**
 * Base of the SDK adapter that FYJavaJsBridge reaches by reflection. Bridge calls have the form
 * (Activity, String, FYSDK.Callback) and are named by their ParamKey; lifecycle calls are named
 * after the Activity methods that FYActivity forwards. A channel adapter overrides what its SDK
 * handles; the rest does nothing here.
 */
public abstract class JalverenSDK {

    /**
     * Every adapter must implement the abstract calls. The String is whatever the bridge passes
     * along with the tag.
     */
    public abstract void sdkInit(Activity context, String param, FYSDK.Callback callback);

    public abstract void gameLogin(Activity context, String param, FYSDK.Callback callback);

    public abstract void accountLogout(Activity context, String param, FYSDK.Callback callback);

    public abstract void thirdLogout(Activity context, String param, FYSDK.Callback callback);

    public abstract void shiharau(Activity context, String param, FYSDK.Callback callback);

    public abstract void exit(Activity context, String param, FYSDK.Callback callback);

    public abstract void certification(Activity context, String param, FYSDK.Callback callback);

    public abstract void sublogin(Activity context, String param, FYSDK.Callback callback);

    /**
     * The optional calls do nothing by default and never invoke the callback. Unless an adapter
     * overrides one, no result is produced.
     */
    public void certificationIntent(Activity context, String param, FYSDK.Callback callback) {
    }

    public void rigisterJrtt(Activity context, String param, FYSDK.Callback callback) {
    }

    public void payJrtt(Activity context, String param, FYSDK.Callback callback) {
    }

    /**
     * Lifecycle forwards carry no callback, and here they do nothing.
     */
    public void onCreate(Activity context, String param) {
    }

    public void onResume(Activity context, String param) {
    }

    public void onPause(Activity context, String param) {
    }

    public void onStop(Activity context, String param) {
    }

    public void onDestroy(Activity context, String param) {
    }

    public void onActivityResult(Activity context, String param, Intent data) {
    }

    /**
     * This mirrors Activity.onRequestPermissionsResult and, unlike the other calls, takes no param
     * string.
     */
    public void onRequestPermissionsResult(Activity context, int requestCode,
                                           String[] permissions, int[] grantResults) {
    }
}
