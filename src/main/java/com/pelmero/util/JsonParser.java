package com.pelmero.util;

/**
 * JSON conversion used by every request and reply; get() and getInstance() return the same
 * Gson-backed instance.
 */
public abstract class JsonParser {

    private static JsonParser instance;

    /**
     * Synchronized, so concurrent first calls still create one instance.
     */
    public static synchronized JsonParser getInstance() {
        if (instance == null) {
            instance = new GsonJsonConverter();
        }
        return instance;
    }

    public static JsonParser get() {
        return getInstance();
    }

    public abstract String toJson(Object obj);

    public abstract <T> T fromJson(String json, Class<T> cls);
}
