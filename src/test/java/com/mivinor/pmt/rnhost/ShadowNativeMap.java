/*
 * Each map's entries live in a Java map here. typeOf gives the ReadableType of a stored value for
 * this shadow and the array shadows alike.
 */
package com.mivinor.pmt.rnhost;

import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import java.util.LinkedHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part under Robolectric: RN's native maps keep their values in Java (numbers as Double, as the JNI side does). */
@Implements(value = NativeMap.class, isInAndroidSdk = false)
public class ShadowNativeMap {
    /**
     * Insertion order is kept, so toString lists entries in the order they were put.
     */
    final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    @Implementation
    protected static void __staticInitializer__() {}

    @Implementation
    public String toString() {
        return values.toString();
    }

    /**
     * Any Number (Integer, Double and so on) maps to Number; a value of any other unlisted class
     * throws.
     */
    static ReadableType typeOf(Object v) {
        if (v == null) return ReadableType.Null;
        if (v instanceof Boolean) return ReadableType.Boolean;
        if (v instanceof Number) return ReadableType.Number;
        if (v instanceof String) return ReadableType.String;
        if (v instanceof ReadableMap) return ReadableType.Map;
        if (v instanceof ReadableArray) return ReadableType.Array;
        throw new IllegalArgumentException("unsupported " + v.getClass());
    }
}
