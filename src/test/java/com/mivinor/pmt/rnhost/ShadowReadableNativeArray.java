/*
 * Readable arrays answer from the inherited list. getLocalArray returns its values, and
 * getLocalTypeArray gives each value's type at the same index.
 */
package com.mivinor.pmt.rnhost;

import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableType;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ReadableNativeArray.class, isInAndroidSdk = false)
public class ShadowReadableNativeArray extends ShadowNativeArray {
    @Implementation
    protected static void __staticInitializer__() {}

    @Implementation
    protected Object[] getLocalArray() {
        // Returns a new array, so later changes to the list do not show in it.
        return values.toArray();
    }

    @Implementation
    protected ReadableType[] getLocalTypeArray() {
        ReadableType[] types = new ReadableType[values.size()];
        // Types come from ShadowNativeMap.typeOf, one per value in list order.
        for (int i = 0; i < types.length; i++) types[i] = ShadowNativeMap.typeOf(values.get(i));
        return types;
    }
}
