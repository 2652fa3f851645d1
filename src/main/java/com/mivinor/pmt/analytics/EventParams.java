/*
 * A chainable map of event parameters. Each put overload turns its value into a String with
 * String.valueOf, replaces any earlier value under that key, and returns this. toString renders
 * the pairs as key=value joined by "&".
 */
package com.mivinor.pmt.analytics;

import com.sollavex.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class EventParams {

    public final Map<String, String> params = new HashMap<>();

    public EventParams() {
    }

    /**
     * Copies the entries into this object's own map, so later puts on either object leave the
     * other unchanged.
     */
    public EventParams(EventParams original) {
        params.putAll(original.params);
    }

    public EventParams(Map<String, String> map) {
        params.putAll(map);
    }

    public EventParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public EventParams put(String key, boolean value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public EventParams put(String key, double value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public EventParams put(String key, int value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public EventParams put(String key, long value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // HashMap has no defined iteration order, so pairs may print in any order. A null value
        // prints as empty, so {a=null, b=1} gives "a=&b=1" or "b=1&a=". Keys and values are
        // appended without encoding.
        for (String key : params.keySet()) {
            String value = StringUtil.nullToEmpty(params.get(key));
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            sb.append(value);
        }
        return sb.toString();
    }
}
