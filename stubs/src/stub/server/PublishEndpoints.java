// Stand-in for the app's backend and its image and video upload hosts, for tests and the start only: publishing.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;
import stub.server.StubState.User;

/** Upload token, the image form upload, the video upload, and publishMaterial into the materials. */
final class PublishEndpoints {
    private PublishEndpoints() {
    }

    static void register(StubServer s) {
        s.route("/appapi/discovery/getUploadToken", PublishEndpoints::uploadToken);
        s.route("/appapi/discovery/publishMaterial", PublishEndpoints::publish);
        s.route("/", PublishEndpoints::formUpload);
        s.route("/appapi/video/upload", PublishEndpoints::videoUpload);
    }

    /** A token and imageCount keys for the image uploads, where they are served, and a video signature. */
    static Reply uploadToken(Req r, StubState st) {
        User u = st.userForKey(r.param("securityKey"));
        if (u == null) {
            return Reply.error(StubServer.BAD_KEY, "请重新登录");
        }
        int count;
        try {
            count = Integer.parseInt(String.valueOf(r.param("imageCount")));
        } catch (NumberFormatException e) {
            return Reply.error(StubServer.BAD_REQUEST, "bad imageCount");
        }
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            keys.add("material/" + u.userId + "/" + UUID.randomUUID() + ".jpg");
        }
        JsonObject o = new JsonObject();
        o.addProperty("token", st.publish.issueToken(keys));
        o.addProperty("imagStaticUrl", setting(st, "imageStaticUrl"));
        o.add("keyList", StubServer.GSON.toJsonTree(keys));
        o.addProperty("videoSignature", st.publish.issueSignature(u.userId));
        return Reply.ok(o);
    }

    /** The cloud's form upload (fields token, key, file): stores the bytes under the key, answers key and hash. */
    static Reply formUpload(Req r, StubState st) {
        Map<String, byte[]> form = multipart(r.bytes);
        String key = text(form.get("key"));
        byte[] file = form.get("file");
        JsonObject o = new JsonObject();
        if (!st.publish.putImage(text(form.get("token")), key, file)) {
            o.addProperty("error", "invalid token or key");
            return Reply.plain(o);
        }
        o.addProperty("key", key);
        o.addProperty("hash", sha1(file));
        return Reply.plain(o);
    }

    /** The video host (fields accessKey, signature, video, cover): stores both, answers their URLs and the video's key. */
    static Reply videoUpload(Req r, StubState st) {
        Map<String, byte[]> form = multipart(r.bytes);
        byte[] video = form.get("video");
        byte[] cover = form.get("cover");
        JsonObject o = new JsonObject();
        if (text(form.get("accessKey")).isEmpty() || video == null || cover == null
                || st.publish.useSignature(text(form.get("signature"))) == null) {
            o.addProperty("code", 403);
            return Reply.plain(o);
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        st.publish.put("video/" + id + ".mp4", video);
        st.publish.put("video/" + id + ".jpg", cover);
        o.addProperty("code", 0);
        o.addProperty("videoKey", id);
        o.addProperty("videoUrl", setting(st, "videoStaticUrl") + "video/" + id + ".mp4");
        o.addProperty("coverUrl", setting(st, "imageStaticUrl") + "video/" + id + ".jpg");
        return Reply.plain(o);
    }

    /**
     * Every image must have been uploaded; content with words of the list comes back as sensitiveWords, images
     * under the minimum side as antiporn (indexes), and neither is stored; otherwise the post joins my posts.
     */
    static Reply publish(Req r, StubState st) {
        User u = st.userForKey(r.param("securityKey"));
        if (u == null) {
            return Reply.error(StubServer.BAD_KEY, "请重新登录");
        }
        JsonObject info = r.json;
        if (info == null) {
            return Reply.error(StubServer.BAD_REQUEST, "no post");
        }
        JsonObject data = st.data("publish").getAsJsonObject();
        String staticUrl = data.get("imageStaticUrl").getAsString();
        int minSide = data.get("minImageSide").getAsInt();
        JsonArray rejected = new JsonArray();
        JsonArray images = info.has("imageList") ? info.getAsJsonArray("imageList") : new JsonArray();
        for (int i = 0; i < images.size(); i++) {
            JsonObject img = images.get(i).getAsJsonObject();
            String url = img.get("imgUrl").getAsString();
            if (!url.startsWith(staticUrl) || st.publish.file(url.substring(staticUrl.length())) == null) {
                return Reply.error(StubServer.BAD_REQUEST, "图片未上传：" + url);
            }
            if (img.get("imgWidth").getAsInt() < minSide || img.get("imgHeight").getAsInt() < minSide) {
                rejected.add(String.valueOf(i));
            }
        }
        String content = info.has("content") ? info.get("content").getAsString() : "";
        JsonArray words = new JsonArray();
        for (JsonElement w : data.getAsJsonArray("sensitiveWords")) {
            if (content.contains(w.getAsString())) {
                words.add(w);
            }
        }
        JsonObject o = new JsonObject();
        o.add("antiporn", rejected);
        o.add("sensitiveWords", words);
        if (rejected.size() == 0 && words.size() == 0) {
            o.addProperty("materialId", st.materials.addPost(u, info));
            o.addProperty("result", true);
        }
        return Reply.ok(o);
    }

    private static String setting(StubState st, String name) {
        return st.data("publish").getAsJsonObject().get(name).getAsString();
    }

    /** The parts of a multipart/form-data body by field name; the body's first line is its delimiter. */
    static Map<String, byte[]> multipart(byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (eol < 0) {
            return parts;
        }
        byte[] delimiter = ("\r\n" + new String(body, 0, eol, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = eol + 2;
        while (true) {
            int end = indexOf(body, delimiter, start);
            if (end < 0) {
                return parts;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int n = head.indexOf("name=\"");
                if (n >= 0) {
                    parts.put(head.substring(n + 6, head.indexOf('"', n + 6)), Arrays.copyOfRange(body, headEnd + 4, end));
                }
            }
            start = end + delimiter.length + 2;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String text(byte[] b) {
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    private static String sha1(byte[] b) {
        try {
            return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(b)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
