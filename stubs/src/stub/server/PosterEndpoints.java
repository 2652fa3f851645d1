// Stand-in for the app's backend, for tests and the start only: posters, short URLs and share records.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;
import stub.server.StubState.User;

/** getPoster, mycenter/share, getShortUrl and the two share records (publicEvent/share, promoterShare). */
public final class PosterEndpoints {
    private PosterEndpoints() {
    }

    /** Issued short URLs, promotion codes, poster requests and recorded shares. */
    public static final class State {
        private final Map<String, String> shortUrls = new HashMap<>();
        private final Map<Integer, String> promotions = new HashMap<>();
        private final List<Map<String, String>> posters = new ArrayList<>();
        private final List<Map<String, String>> shares = new ArrayList<>();

        /** One short URL per long URL: the same one again for the same URL. */
        public synchronized String shorten(String url) {
            String s = shortUrls.get(url);
            if (s == null) {
                s = "https://s.example/" + Integer.toString(shortUrls.size() + 1000, 36);
                shortUrls.put(url, s);
            }
            return s;
        }

        synchronized String promotion(int userId) {
            return promotions.computeIfAbsent(userId, id -> UUID.randomUUID().toString().substring(0, 8));
        }

        synchronized int addPoster(Map<String, String> poster) {
            posters.add(poster);
            return posters.size();
        }

        synchronized void record(Map<String, String> share) {
            shares.add(share);
        }

        /** Recorded shares in order; "kind" is "publicEvent" or "promoter". */
        public synchronized List<Map<String, String>> shares() {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> s : shares) {
                copy.add(new LinkedHashMap<>(s));
            }
            return copy;
        }
    }

    static void register(StubServer s) {
        s.route("/appapi/promotionmall/getShortUrl", PosterEndpoints::shortUrl);
        s.route("/apiv2/mycenter/share", PosterEndpoints::shareContent);
        s.route("/apiv2/marketing/getPoster", PosterEndpoints::poster);
        s.route("/api/publicEvent/share", PosterEndpoints::publicShare);
        s.route("/apiv2/Usercenter/promoterShare", PosterEndpoints::promoterShare);
    }

    static Reply shortUrl(Req r, StubState st) {
        String url = r.param("url");
        if (url == null || url.trim().isEmpty()) {
            return Reply.error(StubServer.BAD_REQUEST, "No url given");
        }
        JsonObject o = new JsonObject();
        o.addProperty("shortUrl", st.posters.shorten(url.trim()));
        return Reply.ok(o);
    }

    /** The signed-in user's promotion code, which share links carry as &promotion=. */
    static Reply shareContent(Req r, StubState st) {
        User u = st.userForKey(r.param("securityKey"));
        if (u == null) {
            return Endpoints.notSignedIn();
        }
        JsonObject o = new JsonObject();
        o.addProperty("promotion", st.posters.promotion(u.userId));
        return Reply.ok(o);
    }

    /** A poster for the product image and link: the URL of the rendered poster (the server answers it with a picture). */
    static Reply poster(Req r, StubState st) {
        User u = st.userForKey(r.param("securityKey"));
        if (u == null) {
            return Endpoints.notSignedIn();
        }
        String url = r.param("url");
        if (url == null || url.isEmpty()) {
            return Reply.error(StubServer.BAD_REQUEST, "No url given");
        }
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userId", String.valueOf(u.userId));
        for (String k : new String[] {"productImg", "url", "productId", "type", "weChatId"}) {
            p.put(k, r.param(k) == null ? "" : r.param(k));
        }
        int n = st.posters.addPoster(p);
        JsonArray imgs = new JsonArray();
        imgs.add("https://api.marketing.example/apiv2/marketing/getPosterUrl?id=" + n + "&url=" + URLEncoder.encode(url, StandardCharsets.UTF_8));
        JsonObject o = new JsonObject();
        o.add("posterImg", imgs);
        return Reply.ok(o);
    }

    /** Records a finished share: type 0 a product (param = goodId), 1 any other page (param = URL). */
    static Reply publicShare(Req r, StubState st) {
        String type = r.param("shareType");
        if (!"0".equals(type) && !"1".equals(type)) {
            return Reply.error(StubServer.BAD_REQUEST, "shareType must be 0 or 1");
        }
        User u = st.userForKey(r.param("securityKey"));
        Map<String, String> share = new LinkedHashMap<>();
        share.put("kind", "publicEvent");
        share.put("userId", u == null ? "" : String.valueOf(u.userId));
        share.put("shareType", type);
        share.put("shareParam", r.param("shareParam") == null ? "" : r.param("shareParam"));
        st.posters.record(share);
        return Reply.ok(new JsonObject());
    }

    /** Records a promoter's product share (saved or shared poster). */
    static Reply promoterShare(Req r, StubState st) {
        User u = st.userForKey(r.param("securityKey"));
        if (u == null) {
            return Endpoints.notSignedIn();
        }
        Map<String, String> share = new LinkedHashMap<>();
        share.put("kind", "promoter");
        share.put("userId", String.valueOf(u.userId));
        share.put("productId", String.valueOf(r.param("productId")));
        share.put("activityId", String.valueOf(r.param("activityId")));
        st.posters.record(share);
        return Reply.ok(new JsonObject());
    }
}
