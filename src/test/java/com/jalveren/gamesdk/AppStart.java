package com.jalveren.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.jalveren.gamesdk.bridge.FYJavaJsBridge;
import com.pelmero.widget.HTGFloatingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.SdkServer;

/**
 * The start command. Robolectric is the host: it creates the manifest's Application, then this
 * starts the launcher activity from the launch intent with the stand-in server running, and does
 * the engine's part: each bridge call given in the system property "calls" (tag=json;tag=json...)
 * goes to FYJavaJsBridge.gameJSShout. It prints each return value; the engine stand-in prints
 * each nativeShout that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            server.pointAppAtMe();
            // Marks external storage as mounted, so code that writes there can run.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Context context = RuntimeEnvironment.getApplication();
            // The host hands over the floating-ball service's binder when the app binds it.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(context, HTGFloatingService.class), Robolectric.setupService(HTGFloatingService.class).onBind(null));
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The launcher class is read from the manifest's launch intent, so no activity name is
            // fixed here.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(launcher, launch).setup();
            settle();
            System.out.println("started " + context.getApplicationContext().getClass().getName() + " and " + launcher.getName());
            // An unset property gives one empty entry, which is skipped. A param cannot contain
            // ';' because ';' separates the calls.
            for (String call : System.getProperty("calls", "").split(";")) {
                if (call.trim().isEmpty()) {
                    continue;
                }
                // Only the first '=' splits the call, so the JSON may contain '='. An entry with
                // no '=' is sent with an empty param.
                int eq = call.indexOf('=');
                String tag = eq < 0 ? call.trim() : call.substring(0, eq).trim();
                String param = eq < 0 ? "" : call.substring(eq + 1);
                System.out.println("gameJSShout(" + tag + ", " + param + ") returns " + FYJavaJsBridge.gameJSShout(tag, param));
                settle();
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the main looper and the background requests finish what the last step started. */
    public static void settle() throws InterruptedException {
        // Fifteen rounds of 100 ms give about 1.5 s. idle() runs posted main-looper work, and the
        // sleep lets background threads post their replies.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }
}
