// Stand-in for the app's backend, for tests and the start only: all of the server's in-memory state.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Users, issued security keys, the salt, recorded trace events and the seed data files. */
public final class StubState {
    /** An account as seeded from stubdata/users.json. */
    public static final class User {
        public int userId;
        public String phone;
        public String nickName;
        public String headerImgUrl;
        public String unionId;
        public String openId;
        public int fromWechatId;
        public boolean isPromoter;
        public boolean isShowFunMoney;
    }

    private final Map<String, JsonElement> data = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> keys = new HashMap<>();
    private final List<Map<String, String>> traces = new ArrayList<>();
    private final String salt;
    /** Login codes and WeChat accounts (LoginEndpoints). */
    public final LoginState login;
    /** Promoters' withdraw accounts, SMS codes and withdrawals (WithdrawEndpoints). */
    public final WithdrawState withdraw;
    /** Materials (posts) and likes; publishing adds through addPost. */
    public final MaterialState materials = new MaterialState(this);
    /** Crash reports received (MiscEndpoints). */
    public final MiscState misc = new MiscState();
    /** Posters, short URLs and share records (PosterEndpoints). */
    public final PosterEndpoints.State posters = new PosterEndpoints.State();
    /** Orders marked paid (payResult). */
    public final PayEndpoints.Orders orders = new PayEndpoints.Orders();
    /** Upload tokens, signatures and uploaded files (PublishEndpoints). */
    public final PublishState publish = new PublishState();

    public StubState() {
        for (User u : StubServer.GSON.fromJson(data("users"), User[].class)) {
            users.put(u.userId, u);
        }
        byte[] b = new byte[18];
        new SecureRandom().nextBytes(b);
        salt = Base64.getEncoder().encodeToString(b);
        login = new LoginState(this);
        withdraw = new WithdrawState(this);
    }

    /** A copy of the seed file /stubdata/&lt;name&gt;.json from the class path. */
    public synchronized JsonElement data(String name) {
        JsonElement e = data.get(name);
        if (e == null) {
            try (InputStream in = StubState.class.getResourceAsStream("/stubdata/" + name + ".json")) {
                if (in == null) {
                    throw new IllegalStateException("missing /stubdata/" + name + ".json");
                }
                Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
                e = JsonParser.parseReader(r);
            } catch (IOException io) {
                throw new IllegalStateException(io);
            }
            data.put(name, e);
        }
        return e.deepCopy();
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized User user(int userId) {
        return users.get(userId);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone != null && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** Issues a new security key for a known user; only issued keys are valid. */
    public synchronized String issueKey(int userId) {
        if (!users.containsKey(userId)) {
            throw new IllegalArgumentException("no user " + userId);
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, userId);
        return key;
    }

    /** The user a valid key was issued to, else null. */
    public synchronized User userForKey(String key) {
        Integer id = key == null ? null : keys.get(key);
        return id == null ? null : users.get(id);
    }

    public synchronized boolean revokeKey(String key) {
        return keys.remove(key) != null;
    }

    /** The salt, as plain base64. */
    public String salt() {
        return salt;
    }

    /** The salt as the aslt field carries it: base64, URL-encoded. */
    public String aslt() {
        return URLEncoder.encode(salt, StandardCharsets.UTF_8);
    }

    public synchronized void recordTrace(Map<String, String> event) {
        traces.add(new LinkedHashMap<>(event));
    }

    public synchronized List<Map<String, String>> traces() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> t : traces) {
            copy.add(new LinkedHashMap<>(t));
        }
        return copy;
    }
}
