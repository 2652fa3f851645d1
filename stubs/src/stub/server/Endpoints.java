// Stand-in for the app's backend, for tests and the start only: the endpoints and their logic.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;
import stub.server.StubState.User;

/** Endpoint logic on the seeded state; paths as in the app's Retrofit interfaces. */
final class Endpoints {
    private Endpoints() {
    }

    static void register(StubServer s) {
        s.route("/appapi/messagecenter/appLatestVersion", Endpoints::latestVersion);
        s.route("/appapi/public/getAslt", (r, st) -> Reply.ok(object("aslt", st.aslt())));
        s.route("/apiv2/qiyu/kfUrl", (r, st) -> config(st, "kefu"));
        s.route("/appapi/public/getaddress", Endpoints::address);
        s.route("/appapi/public/mergeConfig", (r, st) -> config(st, "mergeConfig"));
        s.route("/appapi/public/configInfo", (r, st) -> config(st, "configInfo"));
        s.route("/mapi/admin/getParams", (r, st) -> config(st, "params"));
        s.route("/v2/util/trace", Endpoints::trace);
        s.route("/appapi/public/getUserInfo", Endpoints::userInfo);
        s.route("/appapi/public/verifySecurityKey", Endpoints::verifyKey);
        s.route("/appapi/advertise/getStartAd", Endpoints::startAd);
        s.route("/apiv2/marketing/cityProvince", (r, st) -> Reply.ok(st.data("regions")));
        CityEndpoints.register(s);
        LoginEndpoints.register(s);
        SettingsEndpoints.register(s);
        WithdrawEndpoints.register(s);
        MaterialEndpoints.register(s);
        MiscEndpoints.register(s);
        PromotionEndpoints.register(s);
        PosterEndpoints.register(s);
        PayEndpoints.register(s);
        PublishEndpoints.register(s);
    }

    static Reply latestVersion(Req r, StubState st) {
        JsonObject best = null;
        for (JsonElement e : st.data("versions").getAsJsonArray()) {
            JsonObject v = e.getAsJsonObject();
            if (best == null || compareVersions(v.get("version").getAsString(), best.get("version").getAsString()) > 0) {
                best = v;
            }
        }
        return best == null ? Reply.error(StubServer.NO_DATA, "No version published") : Reply.ok(best);
    }

    /** Dotted versions part by part as numbers (a non-numeric part counts 0); more parts win a tie. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            int d = Integer.compare(number(x[i]), number(y[i]));
            if (d != 0) {
                return d;
            }
        }
        return Integer.compare(x.length, y.length);
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Reply config(StubState st, String name) {
        JsonElement c = st.data("config").getAsJsonObject().get(name);
        return c == null ? Reply.error(StubServer.NO_DATA, "No " + name + " configured") : Reply.ok(c);
    }

    static Reply address(Req r, StubState st) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(r.param("lat"));
            lng = Double.parseDouble(r.param("long"));
        } catch (RuntimeException e) {
            return Reply.error(StubServer.BAD_REQUEST, "lat and long must be numbers");
        }
        if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) {
            return Reply.error(StubServer.BAD_REQUEST, "lat or long out of range");
        }
        Regions.Place p = new Regions(st).nearest(lat, lng);
        if (p == null) {
            return Reply.error(StubServer.NO_DATA, "No city known");
        }
        String district = p.district == null ? "" : p.district.districtName;
        String province = p.province.provinceName;
        JsonObject o = object("province", province);
        o.addProperty("city", p.city.cityName);
        o.addProperty("district", district);
        o.addProperty("addrStr", (province.equals(p.city.cityName) ? "" : province) + p.city.cityName + district);
        o.addProperty("cityCode", p.city.cityCode);
        o.addProperty("street", "");
        return Reply.ok(o);
    }

    static Reply trace(Req r, StubState st) {
        if (r.param("e") == null || r.param("e").isEmpty()) {
            return Reply.error(StubServer.BAD_REQUEST, "No event given");
        }
        Map<String, String> event = new LinkedHashMap<>();
        for (String k : new String[] {"s", "u", "tt", "e", "extra"}) {
            if (r.param(k) != null) {
                event.put(k, r.param(k));
            }
        }
        st.recordTrace(event);
        return Reply.ok(new JsonObject());
    }

    static Reply userInfo(Req r, StubState st) {
        User u = st.userForKey(r.param("securityKey"));
        if (u == null) {
            return notSignedIn();
        }
        JsonObject o = object("userId", u.userId);
        o.addProperty("openId", u.openId);
        return Reply.ok(o);
    }

    static Reply verifyKey(Req r, StubState st) {
        String key = r.param("securityKey");
        User u = st.userForKey(key);
        if (u == null) {
            return notSignedIn();
        }
        JsonObject o = object("securityKey", key);
        o.addProperty("fromWechatId", u.fromWechatId);
        o.addProperty("isPromoter", u.isPromoter);
        o.addProperty("isShowFunMoney", u.isShowFunMoney);
        o.addProperty("nickName", u.nickName);
        o.addProperty("headerImgUrl", u.headerImgUrl);
        o.addProperty("unionId", u.unionId);
        return Reply.ok(o);
    }

    /** The ads of the named city first, then the ads for every city (cityCode ""). */
    static Reply startAd(Req r, StubState st) {
        Regions.Place p = new Regions(st).city(r.param("cityName"));
        String cityCode = p == null ? null : p.city.cityCode;
        JsonArray ads = st.data("ads").getAsJsonArray();
        JsonArray list = new JsonArray();
        for (String wanted : new String[] {cityCode, ""}) {
            for (JsonElement ad : ads) {
                if (wanted != null && wanted.equals(ad.getAsJsonObject().get("cityCode").getAsString())) {
                    list.add(ad);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("ad", list);
        return Reply.ok(o);
    }

    /** The answer to a call whose securityKey names no signed-in user (every area's endpoints). */
    static Reply notSignedIn() {
        return Reply.error(StubServer.BAD_KEY, "Not signed in or the sign-in has expired");
    }

    private static JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, StubServer.GSON.toJsonTree(value));
        return o;
    }
}
