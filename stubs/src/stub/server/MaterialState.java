// Stand-in for the app's backend, for tests and the start only: the materials (posts) and their likes.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import stub.server.StubState.User;

/** Posts seeded from stubdata/materials.json plus those published since; who liked which. */
public final class MaterialState {
    static final int APPROVED = 3;
    static final int PENDING = 2;

    private final StubState state;
    private final List<JsonObject> materials = new ArrayList<>();
    private final Map<Long, Set<Integer>> likers = new HashMap<>();
    private long lastId;

    MaterialState(StubState state) {
        this.state = state;
        for (JsonElement e : state.data("materials").getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            materials.add(0, m);
            lastId = Math.max(lastId, m.get("materialId").getAsLong());
        }
    }

    /** Approved posts of a city (blank: every city) and category (0: all), newest first, as viewer sees them. */
    public synchronized List<JsonObject> feed(String city, int cate, User viewer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : materials) {
            if (approved(m) && (city == null || city.isEmpty() || city.equals(str(m, "city")))
                    && (cate == 0 || cate == num(m, "cate"))) {
                list.add(render(m, viewer));
            }
        }
        return list;
    }

    /** Approved posts about a product, by goods id or else by scenic id. */
    public synchronized List<JsonObject> ofProduct(long goodId, long scenicId, User viewer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : materials) {
            boolean match = goodId != 0 ? num(m, "goodId") == goodId : scenicId != 0 && num(m, "hotelScenicId") == scenicId;
            if (approved(m) && match) {
                list.add(render(m, viewer));
            }
        }
        return list;
    }

    /** Every post of a user, whatever its audit status, newest first. */
    public synchronized List<JsonObject> postsOf(User user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : materials) {
            if (num(m, "userId") == user.userId) {
                list.add(render(m, user));
            }
        }
        return list;
    }

    /** Likes given to all posts of a user. */
    public synchronized int likesOn(User user) {
        int n = 0;
        for (JsonObject m : materials) {
            if (num(m, "userId") == user.userId) {
                n += likeCount(m);
            }
        }
        return n;
    }

    /** Likes the post for the user, or takes the like back: true when it is now liked, null for no such post. */
    public synchronized Boolean toggleLike(long materialId, User user) {
        for (JsonObject m : materials) {
            if (num(m, "materialId") == materialId) {
                Set<Integer> who = likers.computeIfAbsent(materialId, k -> new HashSet<>());
                return who.add(user.userId) || !who.remove(user.userId);
            }
        }
        return null;
    }

    /**
     * A published post (the publish request's fields: content, goodId, activityId, hotelScenicId, storeId,
     * imageList [{imgUrl, imgWidth, imgHeight}], videoFileId, videoCoverUrl, coverWidth, coverHeight), waiting
     * for review; returns its materialId.
     */
    public synchronized long addPost(User user, JsonObject info) {
        JsonObject m = new JsonObject();
        m.addProperty("materialId", ++lastId);
        m.addProperty("userId", user.userId);
        m.addProperty("auditStatus", PENDING);
        m.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        for (String k : new String[] {"content", "goodId", "activityId", "hotelScenicId", "storeId"}) {
            if (info.has(k)) {
                m.add(k, info.get(k));
            }
        }
        m.addProperty("isRelatedGoods", num(m, "goodId") != 0 || num(m, "hotelScenicId") != 0 ? 1 : 0);
        JsonArray urls = new JsonArray();
        JsonArray thumbs = new JsonArray();
        if (info.has("imageList")) {
            for (JsonElement i : info.getAsJsonArray("imageList")) {
                urls.add(i.getAsJsonObject().get("imgUrl"));
                thumbs.add(i);
            }
        }
        m.add("imageList", urls);
        m.add("imageThumbList", thumbs);
        if (!str(info, "videoFileId").isEmpty()) {
            JsonObject v = new JsonObject();
            for (String k : new String[] {"videoFileId", "videoCoverUrl", "coverWidth", "coverHeight"}) {
                v.add(k, info.get(k));
            }
            m.add("video", v);
        }
        materials.add(0, m);
        return lastId;
    }

    private JsonObject render(JsonObject m, User viewer) {
        JsonObject o = m.deepCopy();
        User author = state.user((int) num(m, "userId"));
        if (author != null) {
            o.addProperty("userName", author.nickName);
            o.addProperty("userPic", author.headerImgUrl);
        }
        o.addProperty("like", likeCount(m));
        Set<Integer> who = likers.get(num(m, "materialId"));
        o.addProperty("isGiveLike", viewer != null && who != null && who.contains(viewer.userId) ? 1 : 0);
        if (!o.has("imageThumbList")) {
            JsonArray size = o.has("imageSize") ? o.getAsJsonArray("imageSize") : null;
            JsonArray thumbs = new JsonArray();
            for (JsonElement url : o.has("imageList") ? o.getAsJsonArray("imageList") : new JsonArray()) {
                JsonObject t = new JsonObject();
                t.add("imgUrl", url);
                t.addProperty("imgWidth", size == null ? 640 : size.get(0).getAsInt());
                t.addProperty("imgHeight", size == null ? 640 : size.get(1).getAsInt());
                thumbs.add(t);
            }
            o.add("imageThumbList", thumbs);
        }
        return o;
    }

    private int likeCount(JsonObject m) {
        Set<Integer> who = likers.get(num(m, "materialId"));
        return (int) num(m, "like") + (who == null ? 0 : who.size());
    }

    private static boolean approved(JsonObject m) {
        return num(m, "auditStatus") == APPROVED;
    }

    private static long num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : 0;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
