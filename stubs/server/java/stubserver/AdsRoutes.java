// Stand-in for the ads config API (https://api.service.example/api.php?m=ads&code=...): one line of
// Base64 of the DES-encrypted (stand-in keys) config in stubs/server/data/ads-config.json.
package stubserver;

final class AdsRoutes {
    private AdsRoutes() {}

    static void register(StandInServer server) {
        server.route("api.service.example/api.php", (ex, s) -> {
            if (!"ads".equals(StandInServer.query(ex).get("m"))) {
                StandInServer.reply(ex, 400, "text/plain", "unknown m");
                return;
            }
            String config = com.google.gson.JsonParser.parseString(s.text("ads-config.json")).toString();
            StandInServer.reply(ex, 200, "text/plain", s.encrypt("DES", "des", config));
        });
    }
}
