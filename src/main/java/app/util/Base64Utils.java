/*
 * Decodes URL-safe Base64 text, with no line wrapping expected, into raw bytes using Android's
 * Base64 class.
 */
package app.util;

import android.util.Base64;

public final class Base64Utils {
    public static byte[] decode(String key) {
        return Base64.decode(key, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
