/*
 * Keeps one process-wide cookie holder, created empty on first use. It can be replaced either with
 * a ready object or with one parsed from JSON text.
 */
package com.library.data;

import com.google.gson.reflect.TypeToken;
import com.library.util.GsonUtils;

import java.util.HashMap;

public class TheCookie {

    public String cookie;
    static TheCookie instance;

    /**
     * Synchronized, so concurrent first calls create only one holder.
     */
    public static synchronized TheCookie getInstance() {
        return (instance == null) ?
                instance = new TheCookie() : instance;
    }

    public static synchronized void setInstance(TheCookie newCopy) {
        instance = newCopy;
    }
    public static synchronized void setInstance(String newCopyRaw) {
        // Replaces the shared holder with the object GsonUtils builds from the text. Later
        // getInstance calls return that object.
        instance = GsonUtils.transferByStr(newCopyRaw, new TypeToken<TheCookie>(){}.getType());
    }


    public HashMap<String, String> parse() {
        // Converts the cookie string into a map of string pairs, using a Gson type token for
        // HashMap<String, String>.
        return GsonUtils.transferByStr(cookie, new TypeToken<HashMap<String, String>>(){}.getType());
    }
}
