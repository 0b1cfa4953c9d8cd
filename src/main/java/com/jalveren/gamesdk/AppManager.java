package com.jalveren.gamesdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide store of the objects the shell keeps alive, such as the SDK adapter instance that
 * FYJavaJsBridge caches under its class name.
 */
public class AppManager {
    private static final AppManager app = new AppManager();
    private final Map<String, Object> objects = new HashMap<>();

    public static AppManager getApp() {
        return app;
    }

    /**
     * Synchronized on the instance, so get and set may come from any thread.
     */
    public synchronized Object get(String key) {
        return objects.get(key);
    }

    public synchronized void set(String key, Object value) {
        // A second set with the same key replaces the earlier object.
        objects.put(key, value);
    }
}
