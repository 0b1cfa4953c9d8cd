/*
 * Boots the app as the launcher would: it reads the package's launch intent, builds that activity
 * class with Robolectric, and lets AppStart.settle drain pending work. The server's init values
 * include voiceCheck 1, so the test can see the init reply copied into InitConfig2. The request
 * log shows the init action htg_getloginkey sent exactly once. The server is stopped in finally so
 * that a failed assertion does not leave it running.
 */
package com.pelmero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalveren.gamesdk.AppStart;
import com.pelmero.device.DeviceInfo;
import com.pelmero.store.InitConfig2;
import com.selletia.sdk.impl.HTWeixinApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartReachesInitialAndCopiesTheInitSettings() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            server.pointAppAtMe();
            server.initValues.put("voiceCheck", "1");
            Context context = RuntimeEnvironment.getApplication();
            // The Robolectric application is HTWeixinApplication, so its own start has already run
            // before the activity is built.
            assertTrue(context instanceof HTWeixinApplication);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            AppStart.settle();

            assertSame(activity, SdkController.getInstance().getActivity());
            assertEquals("100001", DeviceInfo.getInstance().getAppId());
            assertEquals(1, server.requests.stream().filter(r -> "htg_getloginkey".equals(r.getString("ac"))).count());
            assertTrue(InitConfig2.getInstance().isVoiceCheckOn());
        } finally {
            server.stop();
        }
    }
}
