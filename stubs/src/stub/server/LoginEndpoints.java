// Stand-in for the app's backend and WeChat's sign-in service, for tests and the start only: login endpoints.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stub.server.LoginState.WxAccount;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;
import stub.server.StubState.User;

/** SMS codes, phone and WeChat login, phone binding; WeChat's access_token and userinfo in WeChat's own JSON. */
final class LoginEndpoints {
    static final int NOT_REGISTERED = 1005;
    static final int PHONE_TO_BIND = 1006;

    private LoginEndpoints() {
    }

    static void register(StubServer s) {
        s.route("/appapi/public/sendLoginSmsCode", LoginEndpoints::sendCode);
        s.route("/appapi/public/userLogin", LoginEndpoints::userLogin);
        s.route("/appapi/public/loginByWechat", LoginEndpoints::loginByWechat);
        s.route("/appapi/public/bindingPhone", LoginEndpoints::bindPhone);
        s.route("/sns/oauth2/access_token", LoginEndpoints::accessToken);
        s.route("/sns/userinfo", LoginEndpoints::wxUserInfo);
    }

    static Reply sendCode(Req r, StubState st) {
        String phone = r.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.error(StubServer.BAD_REQUEST, "手机号格式不正确");
        }
        st.login.sendCode(phone, "1".equals(r.param("isVoice")));
        JsonObject o = new JsonObject();
        o.addProperty("sendState", 1);
        return Reply.ok(o);
    }

    static Reply userLogin(Req r, StubState st) {
        String phone = r.param("phone");
        String wrong = st.login.useCode(phone, r.param("msgCode"));
        if (wrong != null) {
            return Reply.error(StubServer.BAD_REQUEST, wrong);
        }
        User u = st.userByPhone(phone);
        return u == null ? Reply.error(StubServer.NO_DATA, "该手机号未注册") : signedIn(st, u, u.unionId);
    }

    /** A user with this unionid is signed in; a following WeChat account must bind a phone; else not registered. */
    static Reply loginByWechat(Req r, StubState st) {
        String unionid = r.param("unionid");
        Integer boundTo = st.login.boundUser(unionid);
        if (boundTo != null) {
            return signedIn(st, st.user(boundTo), unionid);
        }
        for (User u : st.users()) {
            if (u.unionId != null && u.unionId.equals(unionid)) {
                return signedIn(st, u, unionid);
            }
        }
        WxAccount a = st.login.account(unionid);
        if (a != null && a.followed) {
            return Reply.error(PHONE_TO_BIND, "请绑定手机号");
        }
        return Reply.error(NOT_REGISTERED, "请先关注公众号完成注册");
    }

    /** Binds the WeChat account (unionid) to the user of the phone, once the phone's code is right. */
    static Reply bindPhone(Req r, StubState st) {
        String phone = r.param("phone");
        String wrong = st.login.useCode(phone, r.param("msgCode"));
        if (wrong != null) {
            return Reply.error(StubServer.BAD_REQUEST, wrong);
        }
        User u = st.userByPhone(phone);
        if (u == null) {
            return Reply.error(StubServer.NO_DATA, "该手机号未注册");
        }
        String unionid = r.param("unionid");
        if (unionid == null || unionid.isEmpty()) {
            return signedIn(st, u, u.unionId);
        }
        st.login.bind(unionid, u.userId);
        return signedIn(st, u, unionid);
    }

    private static Reply signedIn(StubState st, User u, String unionid) {
        JsonObject o = new JsonObject();
        o.addProperty("securityKey", st.issueKey(u.userId));
        o.addProperty("fromWechatId", u.fromWechatId);
        o.addProperty("isPromoter", u.isPromoter);
        o.addProperty("isShowFunMoney", u.isShowFunMoney);
        o.addProperty("nickName", u.nickName);
        o.addProperty("headerImgUrl", u.headerImgUrl);
        o.addProperty("unionId", unionid);
        return Reply.ok(o);
    }

    static Reply accessToken(Req r, StubState st) {
        // Only grant_type and code are checked here and any appid or secret is ignored, unlike
        // WeChat's access_token service, which rejects a request whose appid or secret is wrong.
        if (!"authorization_code".equals(r.param("grant_type"))) {
            return wxError(40002, "invalid grant_type");
        }
        String token = st.login.token(r.param("code"));
        if (token == null) {
            return wxError(40029, "invalid code");
        }
        WxAccount a = st.login.byToken(token);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("expires_in", 7200);
        // The refresh_token is just the access token with "r" appended, and no route registered
        // here takes it, unlike WeChat, where a refresh token renews an access token that has
        // expired.
        o.addProperty("refresh_token", token + "r");
        o.addProperty("openid", a.openid);
        o.addProperty("scope", "snsapi_userinfo");
        o.addProperty("unionid", a.unionid);
        return Reply.plain(o);
    }

    static Reply wxUserInfo(Req r, StubState st) {
        WxAccount a = st.login.byToken(r.param("access_token"));
        if (a == null) {
            return wxError(40001, "invalid credential");
        }
        if (!a.openid.equals(r.param("openid"))) {
            return wxError(40003, "invalid openid");
        }
        JsonObject o = new JsonObject();
        o.addProperty("openid", a.openid);
        o.addProperty("nickname", a.nickname);
        o.addProperty("sex", 0);
        o.addProperty("headimgurl", a.headimgurl);
        o.add("privilege", new JsonArray());
        o.addProperty("unionid", a.unionid);
        return Reply.plain(o);
    }

    private static Reply wxError(int errcode, String errmsg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", errcode);
        o.addProperty("errmsg", errmsg);
        return Reply.plain(o);
    }
}
