package com.mivinor.pmt.rnhost;

import android.content.Context;
import com.facebook.soloader.SoLoader;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** No native RN library loads on the JVM: SoLoader records the names it is asked for. */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {
    public static final List<String> loaded = new ArrayList<>();

    @Implementation
    public static void init(Context c, boolean nativeExopackage) {}

    @Implementation
    public static void init(Context c, int flags) {}

    @Implementation
    public static boolean loadLibrary(String name) {
        loaded.add(name);
        return true;
    }

    @Implementation
    public static boolean isInitialized() {
        return true;
    }
}
