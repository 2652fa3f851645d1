/*
 * Turns an encrypted response into plain text. The bytes are first decoded as UTF-8, and empty
 * text gives an empty result. Otherwise the text is decrypted with DesCipher's 3DES using a fixed
 * key and IV, and only the part before the first "###" is kept.
 */
package app.security.codec;

import com.sollavex.utils.DesCipher;
import com.sollavex.utils.StringUtil;

public final class DecryptingResponseDecoder implements ResponseDecoder {

    public DecryptingResponseDecoder(String encryptionKey) {
    }

    @Override
    public String decode(byte[] response) {
        try {
            String responseString = Utf8ResponseDecoder.decodeUtf8(response);
            if (StringUtil.isEmpty(responseString)) {
                return "";
            }
            String key = "abcdefghijklmnopqrstuvwx";
            String iv = "12345678";
            // A body such as "abc", with a quote at each end, becomes abc before decryption.
            if (responseString.startsWith("\"") && responseString.endsWith("\"")) {
                responseString = responseString.substring(1, responseString.length() - 1);
            }
            return DesCipher.decrypt3Des(key, iv, responseString).split("###")[0];
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
