/*
 * Hosts the Cocos2d-x game and, after the engine's own handling, relays each lifecycle callback by
 * name to the SDK adapter through FYJavaJsBridge.invokeSDKLifeMethod. A static reference to the
 * latest created instance lets other code reach it, for instance to hide the launch image added
 * over the view in onCreate. It also reports wifi and mobile signal levels on a 0 to 4 scale.
 */
package com.jalveren.gamesdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.bravitix.rrzj2.R;
import com.jalveren.gamesdk.bridge.FYJavaJsBridge;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine runs the game in it, the js bridge works on it, and its lifecycle
 * is forwarded to the SDK adapter through FYJavaJsBridge. It shows the launch image until the game
 * closes the splash.
 */
public class FYActivity extends Cocos2dxActivity {

    private static FYActivity appActivity;
    private View launchImage;

    public static FYActivity getAppActivity() {
        return appActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so getAppActivity already returns this instance while
        // the engine's creation code runs.
        appActivity = this;
        super.onCreate(savedInstanceState);
        // Inflated with no parent and added over the engine's content at full size, so it covers
        // the game until hidden.
        launchImage = getLayoutInflater().inflate(R.layout.fy_launch_image, null);
        addContentView(launchImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        FYJavaJsBridge.invokeSDKLifeMethod("onCreate", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FYJavaJsBridge.invokeSDKLifeMethod("onResume", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        FYJavaJsBridge.invokeSDKLifeMethod("onPause", "");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FYJavaJsBridge.invokeSDKLifeMethod("onStop", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FYJavaJsBridge.invokeSDKLifeMethod("onDestroy", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The codes travel as a JSON string such as {"requestCode":1,"resultCode":-1}, and the
        // Intent is passed along as is.
        JSONObject obj = new JSONObject();
        obj.put("requestCode", requestCode);
        obj.put("resultCode", resultCode);
        FYJavaJsBridge.invokeSDKLifeMethod("onActivityResult", obj.toJSONString(), data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Here the raw request code and arrays go to the bridge without JSON wrapping.
        FYJavaJsBridge.invokeSDKLifeMethod("onRequestPermissionsResult", requestCode, permissions, grantResults);
    }

    /**
     * Hides the launch image once the game shows its first scene.
     */
    public void removeLaunchImage() {
        // Posted to the UI thread because views may only change there, so this can be called from
        // any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (launchImage != null) {
                    // GONE rather than INVISIBLE, so the image also stops taking layout space.
                    launchImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * @return the wifi signal level, 0 (none) to 4 (full)
     */
    @SuppressLint("MissingPermission")
    public int getWifiStrength() {
        try {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // calculateSignalLevel maps the RSSI into 5 levels, 0 to 4; any failure, such as no
            // wifi service, returns 0.
            return WifiManager.calculateSignalLevel(wm.getConnectionInfo().getRssi(), 5);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * @return the mobile signal level, 0 (none) to 4 (full); 0 before Android 9
     */
    public int getMobileStrength() {
        // TelephonyManager.getSignalStrength exists only from API 28 (P), so older systems report
        // 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            SignalStrength strength = tm.getSignalStrength();
            // A null SignalStrength counts as no signal.
            return strength == null ? 0 : strength.getLevel();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
