// Stand-in for the app's backend, for tests and the start only: crash reports, passphrases, live previews.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;
import stub.server.StubState.User;

/** errorReport, exchangeDetailPassphrase and getLivePreviewSettingNew on stubdata/misc.json. */
final class MiscEndpoints {
    /** Live previews' times in misc.json count in seconds from this server's start. */
    private static final long STARTED = System.currentTimeMillis() / 1000;

    private MiscEndpoints() {
    }

    static void register(StubServer s) {
        s.route("/appapi/public/errorReport", MiscEndpoints::errorReport);
        s.route("/apiv2/marketing/exchangeDetailPassphrase", MiscEndpoints::passphrase);
        s.route("/api/common/getLivePreviewSettingNew", MiscEndpoints::livePreviews);
    }

    /** Stores the posted report; the body is the app's ExceptionInfo, the key also in the query. */
    static Reply errorReport(Req r, StubState st) {
        String message = r.json == null || !r.json.has("errorMessage") ? null : r.json.get("errorMessage").getAsString();
        if (message == null || message.isEmpty()) {
            return Reply.error(StubServer.BAD_REQUEST, "No error message given");
        }
        st.misc.addReport(r.param("securityKey"), message);
        return Reply.ok(new JsonObject());
    }

    /** The product a passphrase stands for; the commission only for a signed-in promoter. */
    static Reply passphrase(Req r, StubState st) {
        String wanted = r.param("passphrase");
        for (JsonElement e : st.data("misc").getAsJsonObject().getAsJsonArray("passphrases")) {
            JsonObject p = e.getAsJsonObject();
            if (p.remove("passphrase").getAsString().equals(wanted)) {
                User u = st.userForKey(r.param("securityKey"));
                if (u == null || !u.isPromoter) {
                    p.remove("commission");
                }
                return Reply.ok(p);
            }
        }
        return Reply.error(StubServer.NO_DATA, "口令不存在或已失效");
    }

    /** Every preview with its times made absolute and its status from the clock: 1 coming, 2 live, 3 ended. */
    static Reply livePreviews(Req r, StubState st) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray list = new JsonArray();
        for (JsonElement e : st.data("misc").getAsJsonObject().getAsJsonArray("livePreviews")) {
            JsonObject p = e.getAsJsonObject();
            long start = STARTED + p.remove("startsIn").getAsLong();
            long end = start + p.remove("lasts").getAsLong();
            p.addProperty("startTime", start);
            p.addProperty("status", now < start ? 1 : now < end ? 2 : 3);
            list.add(p);
        }
        return Reply.ok(list);
    }
}
