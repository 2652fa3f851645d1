/*
 * Robolectric shadow letting JVM tests build WritableNativeMap without the native bridge: the
 * static initializer and initHybrid do nothing, and each put writes into the values map inherited
 * from ShadowReadableNativeMap.
 */
package com.mivinor.pmt.rnhost;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(value = WritableNativeMap.class, isInAndroidSdk = false)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {
    @Implementation
    protected static void __staticInitializer__() {}

    @Implementation
    protected static HybridData initHybrid() {
        return null;
    }

    @Implementation
    public void putBoolean(String k, boolean v) {
        values.put(k, v);
    }

    @Implementation
    public void putDouble(String k, double v) {
        values.put(k, v);
    }

    @Implementation
    public void putInt(String k, int v) {
        // Stored as a Double, like putDouble, so putInt("n", 3) reads back as 3.0.
        values.put(k, (double) v);
    }

    @Implementation
    public void putNull(String k) {
        values.put(k, null);
    }

    @Implementation
    public void putString(String k, String v) {
        values.put(k, v);
    }

    @Implementation
    protected void putNativeMap(String k, WritableNativeMap v) {
        values.put(k, v);
    }

    @Implementation
    protected void putNativeArray(String k, WritableNativeArray v) {
        values.put(k, v);
    }

    @Implementation
    protected void mergeNativeMap(ReadableNativeMap src) {
        // Copies every entry of src through the shadow Robolectric attached to it, overwriting
        // keys this map already has; src's shadow must be a ShadowNativeMap, or the cast throws
        // ClassCastException.
        values.putAll(((ShadowNativeMap) Shadow.extract(src)).values);
    }
}
