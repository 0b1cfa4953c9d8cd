/*
 * Implements JsonParser's two conversions by delegating to one shared Gson instance with default
 * settings.
 */
package com.pelmero.util;

import com.google.gson.Gson;

class GsonJsonConverter extends JsonParser {

    private Gson gson = new Gson();

    @Override
    public String toJson(Object obj) {
        return gson.toJson(obj);
    }

    @Override
    public <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
