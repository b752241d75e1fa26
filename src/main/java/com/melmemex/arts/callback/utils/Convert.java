/*
 * Wraps Gson parsing: one shared default Gson for plain classes, and a per-call Gson that carries
 * a date pattern for generic types.
 */
package com.melmemex.arts.callback.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class Convert {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** Parses with the given date pattern, e.g. "yyyy-MM-dd hh:mm:ss". */
    public static <T> T fromJson(String json, Type type, String dateFormat) {
        // A new Gson is built on each call to carry the pattern.
        return new GsonBuilder().setDateFormat(dateFormat).create().fromJson(json, type);
    }
}
