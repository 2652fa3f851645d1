// Stand-in for the app's backend, for tests and the start only: the settings pages' endpoints.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;
import stub.server.StubState.User;

/** checkUserInfo: the personal information the signed-in user left (stubdata/settings.json). */
final class SettingsEndpoints {
    private SettingsEndpoints() {
    }

    static void register(StubServer s) {
        s.route("/apiv2/user/checkUserInfo", SettingsEndpoints::checkUserInfo);
    }

    static Reply checkUserInfo(Req r, StubState st) {
        User u = st.userForKey(r.param("securityKey"));
        if (u == null) {
            return Endpoints.notSignedIn();
        }
        JsonElement left = st.data("settings").getAsJsonObject().get(String.valueOf(u.userId));
        JsonObject mine = left == null ? new JsonObject() : left.getAsJsonObject();
        JsonArray cards = mine.has("bankCards") ? mine.getAsJsonArray("bankCards") : new JsonArray();
        StringBuilder bankNum = new StringBuilder();
        for (JsonElement card : cards) {
            bankNum.append(bankNum.length() == 0 ? "" : "，").append(card.getAsString());
        }
        String wechatCard = text(mine, "wechatCard");
        JsonObject info = new JsonObject();
        info.addProperty("nickName", u.nickName);
        info.addProperty("openId", u.openId);
        info.addProperty("unionId", u.unionId);
        info.addProperty("cardWechatCount", wechatCard.isEmpty() ? 0 : 1);
        info.addProperty("cardWechatUrl", wechatCard);
        info.addProperty("bankCount", cards.size());
        info.addProperty("bankNum", bankNum.toString());
        info.addProperty("collectCount", mine.has("collects") ? mine.get("collects").getAsInt() : 0);
        JsonObject orders = new JsonObject();
        orders.addProperty("orderCount", mine.has("orders") ? mine.get("orders").getAsInt() : 0);

        // One group per identity card type, and the groups of names, phone numbers and e-mails
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        JsonArray contacts = mine.has("contacts") ? mine.getAsJsonArray("contacts") : new JsonArray();
        for (JsonElement e : contacts) {
            JsonObject c = e.getAsJsonObject();
            for (String group : new String[] {text(c, "cardType"), "姓名", "电话号码", "邮箱"}) {
                if (!group.isEmpty()) {
                    groups.computeIfAbsent(group, g -> new JsonArray()).add(c);
                }
            }
        }
        JsonArray contactsList = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("name", g.getKey());
            group.addProperty("total", g.getValue().size());
            group.add("list", g.getValue());
            contactsList.add(group);
        }
        JsonObject o = new JsonObject();
        o.add("userInfo", info);
        o.add("orderInfo", orders);
        o.add("contactsList", contactsList);
        return Reply.ok(o);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }
}
