/*
 * Readable maps answer from the inherited entries. getLocalMap returns a copy of the values, and
 * getLocalTypeMap gives each key's type.
 */
package com.mivinor.pmt.rnhost;

import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ReadableNativeMap.class, isInAndroidSdk = false)
public class ShadowReadableNativeMap extends ShadowNativeMap {
    @Implementation
    protected static void __staticInitializer__() {}

    @Implementation
    protected HashMap<String, Object> getLocalMap() {
        // A HashMap copy, so insertion order is not kept here, unlike in toString.
        return new HashMap<>(values);
    }

    @Implementation
    protected HashMap<String, ReadableType> getLocalTypeMap() {
        HashMap<String, ReadableType> types = new HashMap<>();
        // An unsupported value type makes the whole call throw.
        for (Map.Entry<String, Object> e : values.entrySet()) types.put(e.getKey(), typeOf(e.getValue()));
        return types;
    }
}
