/*
 * Static string and byte helpers. They join arrays with a separator, test for null or empty
 * strings, strip characters outside printable ASCII, convert objects to and from Java
 * serialization bytes, and build a key from a colon-separated token whose third part is Base64
 * JSON.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONObject;

public final class DataUtils {

    /**
     * A null array gives null. Null elements add nothing, but the separator is still written
     * around them, so ["a", null, "b"] with "," gives "a,,b".
     */
    public static String join(String[] array, String separator) {
        if (array == null) {
            return null;
        }
        int arraySize = array.length;
        // The capacity is only an estimate: (first element length + separator length) × element
        // count. For ["ab","c","d"] with ":" that is (2+1)×3 = 9, and the result is "ab:c:d". A
        // null first element counts as length 16.
        int bufSize = (arraySize == 0 ? 0 : ((array[0] == null ? 16 : array[0]
                .length()) + ((separator != null && !separator.equals("")) ? separator
                .length() : 0)) * arraySize);
        StringBuilder buf = new StringBuilder(bufSize);

        for (int i = 0; i < arraySize; i++) {
            if (i > 0) {
                buf.append(separator);
            }
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
        return buf.toString();
    }

    public static boolean isEmpty(String key) {
        return key == null || "".equals(key);
    }

    public static String stripNonPrintable(String string) {
        StringBuilder result = new StringBuilder();
        char[] charArray = string.toCharArray();
        for (char ch : charArray) {
            // keep printable ASCII only
            if ((' ' <= ch && ch <= '~')) {
                result.append(ch);
            }
        }
        return result.toString();
    }

    public static byte[] serialize(Object o) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        byte[] bytes = null;
        try {
            oos = new ObjectOutputStream(byteArrayOutputStream);
            oos.writeObject(o);
            oos.flush();
            // The bytes are copied after flush, so everything the object stream buffered is
            // included.
            bytes = byteArrayOutputStream.toByteArray();
            oos.close();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            // Any IOException, including one for an object that cannot be serialized, leaves bytes
            // null, and null is returned.
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Returns null when the bytes cannot be read as a serialized object or the stored class cannot
     * be found.
     */
    public static Object deserialize(byte[] bytes) {
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream ois = null;
        Object o = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(byteArrayInputStream);
            o = ois.readObject();
            ois.close();
            byteArrayInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * The key is split on ':'. Part 0 is a bucket name, and part 2 is Base64 JSON with a "scope"
     * field. The result is the bucket followed by the scope's text before its first ':', so bucket
     * "b" with scope "s:k" gives "bs".
     */
    public static String extractKey(String key) {
        String[] keys = key.split(":");

        String bucket = keys[0];

        try {
            String json = new String(Base64Utils.decode(keys[2]), "utf-8");
            String scope = new JSONObject(json).getString("scope");

            keys = scope.split(":");

            key = bucket + keys[0];
        } catch (Exception e) {
            e.printStackTrace();
            key = null;
        }
        return key;
    }
}
