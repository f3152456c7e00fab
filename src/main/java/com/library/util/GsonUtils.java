package com.library.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {

    private static final Gson gson = new Gson();

    /**
     * Parses JSON text into the given type, generic types included.
     */
    public static <T> T transferByStr(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
