/*
 * Walks JSON trees into React Native bridge maps and arrays according to each value's Java type.
 * It walks bridge values back into JSON according to their ReadableType tag, recursing into nested
 * objects and arrays. The bridge-to-JSON path also serves toObject, which hands the JSON text to
 * Gson, and the string helpers, which flatten values to text. Every number read from the bridge
 * passes through toJsonNumber.
 */
package com.mivinor.pmt.reactbridge;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Converts between the bridge's maps/arrays and JSON, string maps and entity objects.
 * Numbers from JS arrive as doubles; whole numbers are written without ".0".
 */
public final class ReactJsonConverter {

    /**
     * One shared instance with default settings; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    private ReactJsonConverter() {
    }

    // ---------------- JSON -> RN ----------------

    public static WritableMap toWritableMap(JSONObject jsonObject) {
        WritableMap map = Arguments.createMap();
        // Keys come in whatever order JSONObject's iterator gives.
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.opt(key);
            // opt gives null for a missing value and JSONObject.NULL for a JSON null; both become
            // a bridge null.
            if (value == null || value == JSONObject.NULL) {
                map.putNull(key);
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof JSONObject) {
                map.putMap(key, toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, toWritableArray((JSONArray) value));
            } else {
                // Strings and any other type are sent through toString.
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    public static WritableArray toWritableArray(JSONArray jsonArray) {
        WritableArray array = Arguments.createArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Same dispatch as toWritableMap, applied per index.
            Object value = jsonArray.opt(i);
            if (value == null || value == JSONObject.NULL) {
                array.pushNull();
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                array.pushInt((Integer) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof JSONObject) {
                array.pushMap(toWritableMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(toWritableArray((JSONArray) value));
            } else {
                array.pushString(value.toString());
            }
        }
        return array;
    }

    // ---------------- RN -> JSON ----------------

    public static JSONObject toJsonObject(ReadableMap readableMap) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            // All six ReadableType values are handled, so every key is written.
            switch (readableMap.getType(key)) {
                case Null:
                    jsonObject.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    jsonObject.put(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    // getDouble is the only numeric getter used, even for ints; toJsonNumber
                    // decides whether the value goes out as a long.
                    jsonObject.put(key, toJsonNumber(readableMap.getDouble(key)));
                    break;
                case String:
                    jsonObject.put(key, readableMap.getString(key));
                    break;
                case Map:
                    // Nested maps recurse, and a JSONException from any depth propagates to the
                    // caller.
                    jsonObject.put(key, toJsonObject(readableMap.getMap(key)));
                    break;
                case Array:
                    jsonObject.put(key, toJsonArray(readableMap.getArray(key)));
                    break;
            }
        }
        return jsonObject;
    }

    public static JSONArray toJsonArray(ReadableArray readableArray) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // Index order is kept, and each element converts as in toJsonObject.
        for (int i = 0; i < readableArray.size(); i++) {
            switch (readableArray.getType(i)) {
                case Null:
                    jsonArray.put(JSONObject.NULL);
                    break;
                case Boolean:
                    jsonArray.put(readableArray.getBoolean(i));
                    break;
                case Number:
                    jsonArray.put(toJsonNumber(readableArray.getDouble(i)));
                    break;
                case String:
                    jsonArray.put(readableArray.getString(i));
                    break;
                case Map:
                    jsonArray.put(toJsonObject(readableArray.getMap(i)));
                    break;
                case Array:
                    jsonArray.put(toJsonArray(readableArray.getArray(i)));
                    break;
            }
        }
        return jsonArray;
    }

    /**
     * 通过 JSON + Gson 转换为实体对象
     */
    public static <T> T toObject(ReadableMap readableMap, Class<T> cls) {
        try {
            // Only JSONException is caught; a Gson parse or type error propagates unchanged.
            return GSON.fromJson(toJsonObject(readableMap).toString(), cls);
        } catch (JSONException e) {
            // only NaN/Infinity numbers fail here, which JS cannot send over the bridge
            throw new IllegalArgumentException(e);
        }
    }

    // ---------------- RN -> strings ----------------

    /**
     * Flat string map (mutable); null values are left out, nested maps/arrays become JSON text.
     */
    public static Map<String, String> toStringMap(ReadableMap readableMap) {
        // Returns a new map on every call; null input yields an empty map, not null.
        Map<String, String> map = new HashMap<>();
        if (readableMap == null) {
            return map;
        }
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            String value = null;
            try {
                switch (readableMap.getType(key)) {
                    case Boolean:
                        value = String.valueOf(readableMap.getBoolean(key));
                        break;
                    case Number:
                        // Example: 2.0 becomes "2" and 2.5 becomes "2.5".
                        value = String.valueOf(toJsonNumber(readableMap.getDouble(key)));
                        break;
                    case String:
                        value = readableMap.getString(key);
                        break;
                    case Map:
                        // A nested map becomes its JSON text, e.g. {"a":1}.
                        value = toJsonObject(readableMap.getMap(key)).toString();
                        break;
                    case Array:
                        value = toJsonArray(readableMap.getArray(key)).toString();
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                // A value that fails to convert is logged and its key is omitted, while the other
                // keys are kept.
                e.printStackTrace();
            }
            if (value != null) {
                map.put(key, value);
            }
        }
        return map;
    }

    public static List<String> toStringList(ReadableArray readableArray) {
        List<String> list = new ArrayList<>();
        // Null input gives an empty list.
        if (readableArray == null) {
            return list;
        }
        for (int i = 0; i < readableArray.size(); i++) {
            // Null, Map and Array elements are dropped, so the list can be shorter than the array:
            // [1, null, "x"] gives ["1", "x"].
            switch (readableArray.getType(i)) {
                case Boolean:
                    list.add(String.valueOf(readableArray.getBoolean(i)));
                    break;
                case Number:
                    list.add(String.valueOf(toJsonNumber(readableArray.getDouble(i))));
                    break;
                case String:
                    list.add(readableArray.getString(i));
                    break;
                default:
                    break;
            }
        }
        return list;
    }

    /**
     * 3.0 -> 3L, 2.5 -> 2.5
     */
    private static Object toJsonNumber(double value) {
        // Equality with rint means no fractional part, and the 2^53 bound keeps the cast within
        // the range where every integer is exact. NaN fails the equality and infinities fail the
        // bound, so both stay doubles. 1e20 also stays a double, and -0.0 becomes 0.
        if (value == Math.rint(value) && Math.abs(value) < (1L << 53)) {
            return (long) value;
        }
        return value;
    }
}
