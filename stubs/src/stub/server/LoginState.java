// Stand-in for the app's backend and for WeChat's sign-in, for tests and the start only: SMS codes and WeChat accounts.
package stub.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Login codes sent per phone, and WeChat accounts with their sign-in codes and tokens (stubdata/login.json). */
public final class LoginState {
    /** A WeChat account; followed: it follows the public account, which registers it with the backend. */
    public static final class WxAccount {
        public String unionid;
        public String openid;
        public String nickname;
        public String headimgurl;
        public boolean followed;
    }

    private static final class Data {
        long codeTtlSeconds;
        List<WxAccount> wechat;
    }

    private static final class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private final long codeTtlMillis;
    private final Map<String, WxAccount> accounts = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, WxAccount> authCodes = new HashMap<>();
    private final Map<String, WxAccount> tokens = new HashMap<>();
    private final Map<String, Integer> bound = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    LoginState(StubState state) {
        Data d = StubServer.GSON.fromJson(state.data("login"), Data.class);
        codeTtlMillis = d.codeTtlSeconds * 1000;
        for (WxAccount a : d.wechat) {
            accounts.put(a.unionid, a);
        }
    }

    /** Sends a new 6-digit code to the phone as an SMS or voice call would: the log shows it. */
    public synchronized String sendCode(String phone, boolean voice) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new Code(code, System.currentTimeMillis() + codeTtlMillis));
        System.out.println("[stub " + (voice ? "voice" : "sms") + "] login code for " + phone + ": " + code);
        return code;
    }

    /** The code last sent to the phone (what its owner reads), else null. */
    public synchronized String codeFor(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    /** Uses up the phone's code when it is right and current; else the message the screen shows. */
    synchronized String useCode(String phone, String code) {
        Code c = codes.get(phone);
        if (c == null || !c.code.equals(code)) {
            return "验证码错误";
        }
        if (System.currentTimeMillis() > c.expires) {
            return "验证码已过期，请重新获取";
        }
        codes.remove(phone);
        return null;
    }

    public synchronized WxAccount account(String unionid) {
        return accounts.get(unionid);
    }

    /** Binds the WeChat account to a user (the seeded users keep their own unionId). */
    synchronized void bind(String unionid, int userId) {
        bound.put(unionid, userId);
    }

    /** The user the WeChat account was bound to, else null. */
    synchronized Integer boundUser(String unionid) {
        return bound.get(unionid);
    }

    /** The user follows the public account (scans the QR code in WeChat). */
    public synchronized void follow(String unionid) {
        accounts.get(unionid).followed = true;
    }

    /** The user agrees in WeChat to sign in to the app: the code WeChat hands back to the app. */
    public synchronized String authorize(String unionid) {
        String code = UUID.randomUUID().toString().replace("-", "");
        authCodes.put(code, accounts.get(unionid));
        return code;
    }

    /** Trades a sign-in code (once) for an access token, else null. */
    synchronized String token(String code) {
        WxAccount a = code == null ? null : authCodes.remove(code);
        if (a == null) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        return token;
    }

    synchronized WxAccount byToken(String token) {
        return token == null ? null : tokens.get(token);
    }
}
