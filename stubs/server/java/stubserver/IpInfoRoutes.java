// Stand-in for the IP-info services (https://ipinfo.io/json, http://ip-api.com/json/): answers from
// the caller's address and stubs/server/data/ipinfo.json.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

final class IpInfoRoutes {
    private IpInfoRoutes() {}

    static void register(StandInServer server) {
        server.route("ipinfo.io/json", (ex, s) -> {
            JsonObject info = lookup(ex, s);
            // Only ip, city, country and org (taken from the data file's isp) are sent, while
            // ipinfo.io's real answer also has fields such as region and loc.
            JsonObject out = new JsonObject();
            out.addProperty("ip", info.get("ip").getAsString());
            out.addProperty("city", info.get("city").getAsString());
            out.addProperty("country", info.get("country").getAsString());
            out.addProperty("org", info.get("isp").getAsString());
            StandInServer.reply(ex, 200, "application/json", out.toString());
        });
        server.route("ip-api.com/json/", (ex, s) -> {
            JsonObject info = lookup(ex, s);
            JsonObject out = new JsonObject();
            out.addProperty("status", "success");
            out.addProperty("query", info.get("ip").getAsString());
            out.addProperty("countryCode", info.get("country").getAsString());
            out.addProperty("city", info.get("city").getAsString());
            out.addProperty("isp", info.get("isp").getAsString());
            StandInServer.reply(ex, 200, "application/json", out.toString());
        });
    }

    static JsonObject lookup(HttpExchange ex, StandInServer s) throws java.io.IOException {
        JsonObject table = s.json("ipinfo.json");
        String caller = ex.getRemoteAddress().getAddress().getHostAddress();
        return table.has(caller) ? table.getAsJsonObject(caller) : table.getAsJsonObject("default");
    }
}
