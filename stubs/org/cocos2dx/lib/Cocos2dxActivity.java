// Stand-in for the Cocos2d-x engine's Cocos2dxActivity. There is no GL surface or engine here:
// the activity is a plain Activity and the "GL thread" is the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    /** Runs the task on the UI thread, where this stand-in keeps the engine's work. */
    public void runOnGLThread(Runnable runnable) {
        // From the UI thread this runs at once; the engine queues it to its GL thread instead.
        runOnUiThread(runnable);
    }
}
