// Stand-in for the app's backend, for tests and the start only: the city picker's hot cities.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;

/** Hot cities (stubdata/city.json names them) as whole cities of stubdata/regions.json. */
final class CityEndpoints {
    private CityEndpoints() {
    }

    static void register(StubServer s) {
        s.route("/appapi/promotionmall/getHotCityList", CityEndpoints::hotCities);
    }

    /** The named hot cities that regions.json holds, in their order; the asked-for city goes first. */
    static Reply hotCities(Req r, StubState st) {
        Regions regions = new Regions(st);
        Regions.Place asked = regions.city(r.param("city"));
        JsonArray list = new JsonArray();
        for (JsonElement name : st.data("city").getAsJsonObject().getAsJsonArray("hotCities")) {
            Regions.Place p = regions.city(name.getAsString());
            if (p == null) {
                continue;
            }
            JsonElement city = StubServer.GSON.toJsonTree(p.city);
            if (asked != null && asked.city.cityCode.equals(p.city.cityCode)) {
                JsonArray first = new JsonArray();
                first.add(city);
                first.addAll(list);
                list = first;
            } else {
                list.add(city);
            }
        }
        JsonObject o = new JsonObject();
        o.add("hotCityList", list);
        return Reply.ok(o);
    }
}
