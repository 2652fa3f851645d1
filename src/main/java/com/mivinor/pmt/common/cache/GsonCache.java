/*
 * Saves objects of one class as JSON strings in a named preference store, under the default key
 * "gsonContent" or a caller-chosen key, and records the write time in milliseconds beside each
 * key. Reads, writes and clears all hold one static lock that every GsonCache instance shares,
 * whatever its name or type.
 */
package com.mivinor.pmt.common.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class GsonCache<T> extends BaseCache {
    private static final Object LOCK = new Object();
    private Gson gson;
    private Class<T> type;

    public GsonCache(Context context, String name, Class<T> type) {
        super(context, name);

        this.type = type;
        this.gson = new Gson();
    }

    public void put(T content) {
        putValue(content, "gsonContent");
    }

    public T get() {
        return getValue("gsonContent");
    }

    public void putValue(T content, String key) {
        synchronized (LOCK) {
            // A null object writes nothing, so the earlier value and its timestamp stay in place.
            if (content == null) {
                return;
            }
            String value = this.gson.toJson(content);
            this.getStore().putString(key, value);
            saveTime(key, System.currentTimeMillis());
        }
    }

    public T getValue(String key) {
        synchronized (LOCK) {
            String value = getStore().getString(key);
            try {
                return (T) this.gson.fromJson(value, this.type);
            } catch (JsonSyntaxException ex) {
                return null;
            }
        }
    }


    private void saveTime(String key, long ms) {
        // The timestamp sits under the key plus "_time", so the default entry's time is under
        // "gsonContent_time".
        getStore().putLong(key + "_time", ms);
    }

    @Override
    public void clear() {
        synchronized (LOCK) {
            super.clear();
        }
    }
}
