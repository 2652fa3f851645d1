// Stand-in for the app's backend, for tests and the start only: the material (post) endpoints.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;
import stub.server.StubState.User;

/** Feed, product materials, likes and the user's own posts (share content and posters: PosterEndpoints). */
final class MaterialEndpoints {
    private MaterialEndpoints() {
    }

    static void register(StubServer s) {
        s.route("/appapi/discovery/materialList", MaterialEndpoints::materialList);
        s.route("/appapi/discovery/giveLike", MaterialEndpoints::giveLike);
        s.route("/appapi/discovery/getMovingNews", MaterialEndpoints::movingNews);
        s.route("/appapi/discovery/getMovingNewsList", MaterialEndpoints::movingNewsList);
    }

    /** By product when goodId or hotelScenicId is given, else the feed by city and category; a key given must be valid. */
    static Reply materialList(Req r, StubState st) {
        String key = r.param("securityKey");
        User viewer = st.userForKey(key);
        if (viewer == null && key != null && !key.isEmpty()) {
            return Endpoints.notSignedIn();
        }
        try {
            List<JsonObject> list = r.param("goodId") != null || r.param("hotelScenicId") != null
                    ? st.materials.ofProduct(number(r, "goodId"), number(r, "hotelScenicId"), viewer)
                    : st.materials.feed(r.param("cityName"), (int) number(r, "cate"), viewer);
            return page(r, list);
        } catch (NumberFormatException e) {
            return Reply.error(StubServer.BAD_REQUEST, "bad number: " + e.getMessage());
        }
    }

    static Reply giveLike(Req r, StubState st) {
        User u = st.userForKey(r.param("securityKey"));
        if (u == null) {
            return Endpoints.notSignedIn();
        }
        Boolean liked;
        try {
            liked = st.materials.toggleLike(number(r, "materialId"), u);
        } catch (NumberFormatException e) {
            return Reply.error(StubServer.BAD_REQUEST, "bad materialId");
        }
        if (liked == null) {
            return Reply.error(StubServer.NO_DATA, "No such material");
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", liked ? 1 : 0);
        o.addProperty("result", true);
        return Reply.ok(o);
    }

    static Reply movingNews(Req r, StubState st) {
        User u = st.userForKey(r.param("securityKey"));
        if (u == null) {
            return Endpoints.notSignedIn();
        }
        JsonObject o = new JsonObject();
        o.addProperty("likeCount", st.materials.likesOn(u));
        o.addProperty("movingNewsCount", st.materials.postsOf(u).size());
        return Reply.ok(o);
    }

    static Reply movingNewsList(Req r, StubState st) {
        User u = st.userForKey(r.param("securityKey"));
        return u == null ? Endpoints.notSignedIn() : page(r, st.materials.postsOf(u));
    }

    /** Page (from 1) of limit items: {count, materialList}. */
    private static Reply page(Req r, List<JsonObject> all) {
        int page;
        int limit;
        try {
            page = Integer.parseInt(String.valueOf(r.param("page")));
            limit = Integer.parseInt(String.valueOf(r.param("limit")));
        } catch (NumberFormatException e) {
            return Reply.error(StubServer.BAD_REQUEST, "page and limit must be numbers");
        }
        if (page < 1 || limit < 1) {
            return Reply.error(StubServer.BAD_REQUEST, "page and limit start at 1");
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            list.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", all.size());
        o.add("materialList", list);
        return Reply.ok(o);
    }

    private static long number(Req r, String name) {
        String v = r.param(name);
        return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
    }
}
