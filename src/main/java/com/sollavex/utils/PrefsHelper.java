/*
 * Wraps one SharedPreferences instance, either the default one or a named private file. Typed
 * getters supply fixed defaults, and each putter opens its own editor and calls apply(). Doubles
 * are kept as their String.valueOf text and parsed back on read. String lists are joined into one
 * string with a three-character separator and split on it again on read.
 */
package com.sollavex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PrefsHelper {
    Context context;
    /**
     * Set by either constructor; every accessor reads and writes through it.
     */
    SharedPreferences prefs;

    public PrefsHelper(Context p_context) {
        context = p_context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public PrefsHelper(Context p_context, String p_name) {
        context = p_context;
        openPreferences(p_name);
    }

    @SuppressLint("InlinedApi")
    public void openPreferences(String p_name) {
        // Both branches make the same MODE_PRIVATE call, so the API-level test does not change the
        // result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            prefs = context.getSharedPreferences(p_name, Context.MODE_PRIVATE);
        }
        else {
            prefs = context.getSharedPreferences(p_name, Context.MODE_PRIVATE);
        }
    }

    /**
     * A missing key reads as true here, while getBoolean defaults to false.
     */
    public boolean getBooleanOrTrue(String p_name) {
        return prefs.getBoolean(p_name, true);
    }

    public boolean getBoolean(String p_name) {
        return prefs.getBoolean(p_name, false);
    }

    public void putBoolean(String p_name, boolean p_value) {
        Editor edit = prefs.edit();
        edit.putBoolean(p_name, p_value);
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // following get on this file already sees the value.
        edit.apply();
    }

    public int getIntOrZero(String p_name) {
        return prefs.getInt(p_name, 0);
    }

    public int getInt(String p_name, int defaultValue) {
        return prefs.getInt(p_name, defaultValue);
    }

    public void putInt(String p_name, int p_value) {
        Editor edit = prefs.edit();
        edit.putInt(p_name, p_value);
        edit.apply();
    }

    public long getLong(String p_name) {
        return prefs.getLong(p_name, 0);
    }

    public void putLong(String p_name, long p_value) {
        Editor edit = prefs.edit();
        edit.putLong(p_name, p_value);
        edit.apply();
    }

    /**
     * A missing key reads as "", which parseDouble rejects, so absent or non-numeric values come
     * back as 0.
     */
    public double getDouble(String p_name) {
        String ret = getString(p_name);
        try {
            return Double.parseDouble(ret);
        }
        catch (NumberFormatException e) {
            return 0;
        }
    }

    public void putDouble(String p_name, double p_value) {
        // 1.5 is stored as the string "1.5", so it must be read with getDouble rather than a
        // numeric getter.
        putString(p_name, String.valueOf(p_value));
    }

    public String getString(String p_name) {
        return prefs.getString(p_name, "");
    }

    public void putString(String p_name, String p_value) {
        Editor edit = prefs.edit();
        edit.putString(p_name, p_value);
        edit.apply();
    }

    public ArrayList<String> getStringList(String p_name) {
        String stringList = prefs.getString(p_name, "");
        // An absent key gives "", which TextUtils.split turns into an empty list. An element that
        // itself contains the separator comes back as several elements.
        String[] parts = TextUtils.split(stringList, "\u201a\u2017\u201a");
        return new ArrayList<String>(Arrays.asList(parts));
    }

    public void putStringList(String p_name, ArrayList<String> p_array) {
        Editor edit = prefs.edit();
        // Joins with the same separator getStringList splits on; ["a","b"] is stored as "a",
        // separator, "b".
        String stringList = TextUtils.join("\u201a\u2017\u201a", (String[]) p_array.toArray(new String[p_array.size()]));
        edit.putString(p_name, stringList);
        edit.apply();
    }

    public void remove(String p_name) {
        Editor edit = prefs.edit();
        edit.remove(p_name);
        edit.apply();
    }

    /**
     * Removes every key in this preferences file, not just keys written through this helper.
     */
    public void clear() {
        Editor edit = prefs.edit();
        edit.clear();
        edit.apply();
    }
}
