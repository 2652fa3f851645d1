// Stand-in for the app's backend, for tests and the start only: upload tokens and the uploaded files.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Issued image tokens (with their keys) and video signatures; uploaded bytes by key. */
public final class PublishState {
    private final Map<String, List<String>> tokenKeys = new HashMap<>();
    private final Map<String, Integer> signatures = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    /** A form-upload token in the cloud's shape (accessKey:sign:base64url policy) for these keys. */
    public synchronized String issueToken(List<String> keys) {
        String policy = "{\"scope\":\"materials\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = "stub:" + UUID.randomUUID().toString().replace("-", "") + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        tokenKeys.put(token, new ArrayList<>(keys));
        return token;
    }

    public synchronized String issueSignature(int userId) {
        String s = UUID.randomUUID().toString().replace("-", "");
        signatures.put(s, userId);
        return s;
    }

    /** Stores an image under key when the token was issued with that key; false otherwise. */
    public synchronized boolean putImage(String token, String key, byte[] data) {
        List<String> keys = tokenKeys.get(token);
        if (keys == null || key == null || !keys.remove(key) || data == null) {
            return false;
        }
        files.put(key, data);
        return true;
    }

    /** Uses up a signature; the user it was issued to, or null. */
    public synchronized Integer useSignature(String signature) {
        return signature == null ? null : signatures.remove(signature);
    }

    public synchronized void put(String key, byte[] data) {
        files.put(key, data);
    }

    /** The bytes uploaded under key, or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }
}
