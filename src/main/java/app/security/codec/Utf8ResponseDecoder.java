/*
 * Decodes response bytes as UTF-8 and drops a leading byte-order mark; it serves unencrypted paths
 * directly and is also the first step of DecryptingResponseDecoder.
 */
package app.security.codec;

import java.io.UnsupportedEncodingException;

public final class Utf8ResponseDecoder implements ResponseDecoder {

    /**
     * 按 UTF-8 解码，并去掉开头的 BOM
     */
    public static String decodeUtf8(byte[] body) {
        try {
            // Null or empty input returns an empty string, not null.
            if (body == null || body.length <= 0) {
                return "";
            }
            String str = null;
            if (body != null) {
                str = new String(body, "UTF-8");
            }
            // Only a single BOM at the very start is removed.
            if (str != null && str.startsWith("\ufeff")) {
                str = str.substring(1);
            }
            return str;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String decode(byte[] response) {
        return decodeUtf8(response);
    }

}
