/*
 * Forwards app-wide resume, pause and stop events for activities to one listener and logs every
 * lifecycle callback. getInstance builds a single process-wide instance, and its constructor
 * registers the callbacks on the application context, so only the first caller's context is ever
 * used. setListener has to be called before any activity resumes, pauses or stops, because those
 * callbacks call the listener directly. A later setListener call replaces the earlier listener.
 */
package com.pelmero.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class ActivityTracker {

    private final String tag = ActivityTracker.class.getSimpleName();
    /**
     * Created lazily by getInstance without synchronization; context arguments passed on later
     * calls are ignored.
     */
    private static ActivityTracker instance;
    private Context context;
    private ActivityLifecycleListener listener;

    /**
     * Receives only these three events; create, start, save-state and destroy events are logged
     * but not forwarded.
     */
    public interface ActivityLifecycleListener {
        void onActivityPaused(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityStopped(Activity activity);
    }

    private ActivityTracker(Context context) {
        this.context = context;
        registerCallbacks();
    }

    public static ActivityTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityTracker(context);
        }
        return instance;
    }

    public void setListener(ActivityLifecycleListener listener) {
        this.listener = listener;
    }

    private void registerCallbacks() {
        // The callbacks are registered on the Application, so they fire for every activity of the
        // app, not just the caller's.
        final Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.i(tag, "onActivityCreated: ");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.i(tag, "onActivityStarted: ");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.i(tag, "onActivityResumed: ");
                // The listener field is read when each event arrives, so the most recent
                // setListener value receives it.
                listener.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.i(tag, "onActivityPaused: ");
                listener.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.i(tag, "onActivityStopped: ");
                listener.onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.i(tag, "onActivitySaveInstanceState: ");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.i(tag, "onActivityDestroyed: ");
            }
        });
    }
}
