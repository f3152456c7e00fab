/*
 * Builds request parameters as an ordered map. Every constructor except the one taking a cookie
 * string fills the "cookie" entry from the shared TheCookie holder, and uses "" when that holder
 * has no cookie. The add and set methods return the same map, so calls can be chained.
 */
package com.library.data;

import java.util.LinkedHashMap;

public class RequestMap extends LinkedHashMap<String, Object> {
    public RequestMap() {
        // Reads the singleton twice, so a holder replaced between the two reads could supply a
        // different cookie than the one that was null-checked.
        setCookie(TheCookie.getInstance().cookie == null ? "" : TheCookie.getInstance().cookie);
    }

    public RequestMap(String key, Object value) {
        // Runs the default constructor first, so the cookie entry comes before the given pair in
        // iteration order.
        this();
        put(key, value);
    }

    /**
     * Skips the default constructor, so the shared cookie is not read, and the given value is
     * stored even when it is null.
     */
    public RequestMap(String cookie) {
        setCookie(cookie);
    }

    public RequestMap add(String key, Object value) {
        put(key, value);
        return this;
    }

    public RequestMap setPage(int page) {
        // The page number is sent under the short key "p".
        put("p", page);
        return this;
    }

    public RequestMap setLanguage(TheLanguage theLanguage) {
        put("language", theLanguage.value);
        return this;
    }

    public RequestMap setCookie(String cookie) {
        put("cookie", cookie);
        return this;
    }
}
