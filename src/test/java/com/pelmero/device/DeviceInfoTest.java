/*
 * Checks that HTGameSDK.initial fills the DeviceInfo singleton and HtInfo from the device. Each
 * fact is first planted through Robolectric's shadows: the Android ID, the phone-state permission
 * with an IMEI and SIM operator, a connected Wi-Fi network with a MAC address, and a sticky
 * battery broadcast. A real activity is then built and passed to initial, and each getter is read
 * back. The app id, channel id and version name come from the test build itself, not from anything
 * set here. The static cp channel name is cleared before and after, so the test leaves that shared
 * state as it found it.
 */
package com.pelmero.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pelmero.bean.model.HtInfo;
import com.pelmero.sdk.HTGameSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void initialReadsTheDeviceForTheRequests() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Granted before initial runs, so the IMEI set below is the one reported as the device id.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setImei("860000000000001");
        shadowOf(telephony).setSimOperator("46001");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("aa:bb:cc:dd:ee:ff");
        // The broadcast is sticky, so initial can read it later without a receiver registered at
        // send time. A level of 45 on a scale of 50 gives 45 * 100 / 50 = 90, the "90" asserted
        // below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // With an empty cp channel name, HtInfo falls back to the manifest's channel id "10002".
        HTGameSDK.setCpChannelName("");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HTGameSDK.initial(activity);
        DeviceInfo device = DeviceInfo.getInstance();

        assertEquals("100001", device.getAppId());
        assertEquals("10002", device.getMetaData("SDK_CHANNEL_ID"));
        assertEquals("a1b2c3d4", device.getAndroidId());
        assertEquals("860000000000001", device.getDeviceId());
        // A connected TYPE_WIFI network is reported as "Wifi".
        assertEquals("Wifi", device.getNetworkType());
        assertEquals("aa:bb:cc:dd:ee:ff", device.getMacAddress());
        // The SIM operator code "46001" is turned into the operator name string asserted here.
        assertEquals("中国联通", device.getOperator());
        assertEquals("90", device.getBatteryLevel());
        // The screen size is width and height in pixels from the activity's display metrics,
        // joined by '_'.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels + "_"
                + activity.getResources().getDisplayMetrics().heightPixels, device.getScreenSize());
        // Robolectric's default locale gives "en".
        assertEquals("en", device.getLanguage());
        assertEquals("1.2.5", device.getVersionName());
        assertEquals("unknown", device.getChannel());

        HtInfo ht = HtInfo.get();
        // HtInfo's idfa carries the Android ID and its uuid carries the IMEI.
        assertEquals("a1b2c3d4", ht.getIdfa());
        assertEquals("860000000000001", ht.getUuid());
        assertEquals("10002", ht.getCpChannelName());
        // Every request's appmark.
        String mark = device.getRandomCode();
        // One lower-case letter followed by six digits, for example "k402917".
        assertTrue(mark, mark.matches("[a-z]\\d{6}"));

        // The game may name its own channel; it replaces the manifest's in every request.
        HTGameSDK.setCpChannelName("cp-7");
        assertEquals("cp-7", HtInfo.get().getCpChannelName());
        // The static name is cleared so later tests in the same JVM see the manifest's channel
        // again.
        HTGameSDK.setCpChannelName("");
    }
}
