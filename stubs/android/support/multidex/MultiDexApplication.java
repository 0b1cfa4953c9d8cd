// Stand-in for the Android support library's MultiDexApplication (served only from Google's
// repository). One dex file is all the JVM needs, so it is a plain Application.
package android.support.multidex;

import android.app.Application;

/**
 * Unlike the support library class, no MultiDex.install runs in attachBaseContext.
 */
public class MultiDexApplication extends Application {
}
