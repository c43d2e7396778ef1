// Stand-in for the VPN config API (https://api.service-host.example/api.php?m=init...): the server
// list of stubs/server/data/vpn-servers.json, each password AES-encrypted and the whole answer
// DES-encrypted with the stand-in keys, as the app's DecodeUtils expects.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class VpnRoutes {
    private VpnRoutes() {}

    static void register(StandInServer server) {
        server.route("api.service-host.example/api.php", (ex, s) -> {
            if (!"init".equals(StandInServer.query(ex).get("m"))) {
                StandInServer.reply(ex, 400, "text/plain", "unknown m");
                return;
            }
            StandInServer.reply(ex, 200, "text/plain", s.encrypt("DES", "des", serverList(s).toString()));
        });
    }

    static JsonObject serverList(StandInServer s) throws Exception {
        JsonObject bean = s.json("vpn-servers.json");
        String ca = new String(Files.readAllBytes(new File(
                System.getProperty("standin.cert", "target/test-net/server.crt")).toPath()), StandardCharsets.UTF_8);
        bean.remove("username");
        for (JsonElement e : bean.getAsJsonArray("servers")) {
            JsonObject server = e.getAsJsonObject();
            server.addProperty("enpass", s.encrypt("AES", "aes", server.remove("password").getAsString()));
            server.addProperty("ca", ca);
        }
        return bean;
    }
}
