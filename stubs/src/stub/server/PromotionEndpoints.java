// Stand-in for the app's backend, for tests and the start only: a promoter's promotion records.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;
import stub.server.StubState.User;

/** promoterShareList: the user's records of the last 7 days (stubdata/promotion.json), newest date first. */
final class PromotionEndpoints {
    static final int DAYS = 7;

    private PromotionEndpoints() {
    }

    static void register(StubServer s) {
        s.route("/apiv2/Usercenter/promoterShareList", PromotionEndpoints::shareList);
    }

    /** One page of pageSize records, grouped by date; count is the number of records in all pages. */
    static Reply shareList(Req r, StubState st) {
        User u = st.userForKey(r.param("securityKey"));
        if (u == null) {
            return Endpoints.notSignedIn();
        }
        int page;
        int size;
        try {
            page = Integer.parseInt(r.param("page"));
            size = Integer.parseInt(r.param("pageSize"));
        } catch (RuntimeException e) {
            return Reply.error(StubServer.BAD_REQUEST, "page and pageSize must be numbers");
        }
        if (page < 1 || size < 1) {
            return Reply.error(StubServer.BAD_REQUEST, "page and pageSize start at 1");
        }
        JsonArray seeded = st.data("promotion").getAsJsonObject().getAsJsonArray("records");
        List<JsonObject> records = new ArrayList<>();
        for (int day = 0; day < DAYS; day++) {
            for (JsonElement e : seeded) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("userId").getAsInt() == u.userId && o.get("daysAgo").getAsInt() == day) {
                    records.add(o);
                }
            }
        }
        JsonArray dates = new JsonArray();
        JsonObject group = null;
        for (int i = (page - 1) * size; i < Math.min(records.size(), page * size); i++) {
            JsonObject o = records.get(i);
            String date = LocalDate.now().minusDays(o.remove("daysAgo").getAsInt()).toString();
            o.remove("userId");
            if (group == null || !group.get("date").getAsString().equals(date)) {
                group = new JsonObject();
                group.addProperty("date", date);
                group.add("list", new JsonArray());
                dates.add(group);
            }
            group.getAsJsonArray("list").add(o);
        }
        JsonObject content = new JsonObject();
        content.addProperty("count", records.size());
        content.add("list", dates);
        return Reply.ok(content);
    }
}
