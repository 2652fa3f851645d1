/*
 * Keeps RN's native arrays in a Java list that toString prints and the readable-array shadow
 * reads.
 */
package com.mivinor.pmt.rnhost;

import com.facebook.react.bridge.NativeArray;
import java.util.ArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NativeArray.class, isInAndroidSdk = false)
public class ShadowNativeArray {
    final ArrayList<Object> values = new ArrayList<>();

    @Implementation
    protected static void __staticInitializer__() {}

    @Implementation
    public String toString() {
        return values.toString();
    }
}
