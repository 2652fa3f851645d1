/*
 * Robolectric shadow letting JVM tests build WritableNativeArray without the native bridge: the
 * static initializer and initHybrid do nothing, and each push appends to the values list inherited
 * from ShadowReadableNativeArray, which the read side then returns.
 */
package com.mivinor.pmt.rnhost;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = WritableNativeArray.class, isInAndroidSdk = false)
public class ShadowWritableNativeArray extends ShadowReadableNativeArray {
    @Implementation
    protected static void __staticInitializer__() {}

    @Implementation
    protected static HybridData initHybrid() {
        return null;
    }

    @Implementation
    public void pushNull() {
        values.add(null);
    }

    @Implementation
    public void pushBoolean(boolean v) {
        values.add(v);
    }

    @Implementation
    public void pushDouble(double v) {
        values.add(v);
    }

    @Implementation
    public void pushInt(int v) {
        // Stored as a Double, so a pushed 3 reads back as 3.0, the same type pushDouble stores.
        values.add((double) v);
    }

    @Implementation
    public void pushString(String v) {
        values.add(v);
    }

    @Implementation
    protected void pushNativeArray(WritableNativeArray v) {
        values.add(v);
    }

    @Implementation
    protected void pushNativeMap(WritableNativeMap v) {
        values.add(v);
    }
}
