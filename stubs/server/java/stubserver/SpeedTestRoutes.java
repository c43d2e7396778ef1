// Stand-in for the SDK's speed-test services: the server-list API (servers of
// stubs/server/data/speedtest-servers.json, with the caller's IP and the data file's ISP), each
// server's download (a large streamed body) and rate-limited upload sink, the CDN trace, the results
// API (SaveMobileTakenTest: the caller's IP and the ISP), the result-log endpoints and the remote
// SDK config (config-<cc>.json from stubs/server/data/sdk-config.json).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

final class SpeedTestRoutes {
    private SpeedTestRoutes() {}

    static void register(StandInServer server) throws IOException {
        for (String list : new String[]{"servers.example/Servers.svc/json/GetServersWithISP",
                "maps.regional.example/Map/GetServers", "servers-alt.example/Servers/GetServers"}) {
            server.route(list, SpeedTestRoutes::serverList);
        }
        JsonObject data = server.json("speedtest-servers.json");
        for (JsonElement e : data.getAsJsonArray("servers")) {
            JsonObject s = e.getAsJsonObject();
            String domain = s.get("Domain").getAsString();
            server.route(domain + s.get("DownloadFolderPath").getAsString() + "image31.jpg", SpeedTestRoutes::download);
            server.route(domain + s.get("UploadFolderPath").getAsString() + "upload." + s.get("Script").getAsString(), SpeedTestRoutes::upload);
            server.route(domain + "/cdn-cgi/trace", SpeedTestRoutes::trace);
        }
        server.route("www.results-api.example/TakenTests.svc/json/SaveMobileTakenTest", SpeedTestRoutes::saveResult);
        for (String host : new String[]{"logger.example", "regional.example"}) {
            for (String path : new String[]{"/logs", "/logC", "/logA", "/logSdkDebug"}) {
                server.route(host + path, SpeedTestRoutes::log);
            }
        }
        for (String cc : Locale.getISOCountries()) {
            server.route("settings.example/config-" + cc.toLowerCase(Locale.US) + ".json", SpeedTestRoutes::config);
        }
    }

    private static String caller(HttpExchange ex) {
        return ex.getRemoteAddress().getAddress().getHostAddress();
    }

    /**
     * POST with the user object; answers the server array, each with the caller's IP and ISP, or an
     * empty array for a mobile network (?mnc=) listed as unserved.
     */
    private static void serverList(HttpExchange ex, StandInServer s) throws Exception {
        if (!"POST".equals(ex.getRequestMethod())) {
            StandInServer.reply(ex, 405, "text/plain", "POST only");
            return;
        }
        String body = readAll(ex.getRequestBody());
        if (!body.isEmpty() && !JsonParser.parseString(body).getAsJsonObject().has("user")) {
            StandInServer.reply(ex, 400, "text/plain", "no user");
            return;
        }
        JsonObject data = s.json("speedtest-servers.json");
        JsonArray out = new JsonArray();
        String mnc = StandInServer.query(ex).get("mnc");
        if (mnc != null && data.getAsJsonArray("unservedNetworks").contains(new JsonPrimitive(mnc))) {
            StandInServer.reply(ex, 200, "application/json", out.toString());
            return;
        }
        for (JsonElement e : data.getAsJsonArray("servers")) {
            JsonObject server = e.getAsJsonObject();
            server.addProperty("UserIP", caller(ex));
            server.addProperty("UserISP", data.get("isp").getAsString());
            out.add(server);
        }
        StandInServer.reply(ex, 200, "application/json", out.toString());
    }

    /** Streams downloadBytes of data, or less when the client stops reading first. */
    private static void download(HttpExchange ex, StandInServer s) throws Exception {
        long size = s.json("speedtest-servers.json").get("downloadBytes").getAsLong();
        byte[] chunk = new byte[64 * 1024];
        for (int i = 0; i < chunk.length; i++) {
            chunk[i] = (byte) (i * 31 + 7);
        }
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.getResponseHeaders().set("CF-Cache-Status", "MISS");
        ex.sendResponseHeaders(200, size);
        try (OutputStream out = ex.getResponseBody()) {
            long left = size;
            while (left > 0) {
                int n = (int) Math.min(chunk.length, left);
                out.write(chunk, 0, n);
                left -= n;
            }
        } catch (IOException clientStopped) {
            // the client read what it needed and closed the connection
        }
    }

    /** Reads the whole body at uploadBytesPerSecond and answers the byte count. */
    private static void upload(HttpExchange ex, StandInServer s) throws Exception {
        long rate = s.json("speedtest-servers.json").get("uploadBytesPerSecond").getAsLong();
        long total = 0;
        long start = System.nanoTime();
        byte[] buffer = new byte[16 * 1024];
        try (InputStream in = ex.getRequestBody()) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                total += n;
                long dueNanos = total * 1_000_000_000L / rate;
                long waitMs = (dueNanos - (System.nanoTime() - start)) / 1_000_000L;
                if (waitMs > 0) {
                    Thread.sleep(waitMs);
                }
            }
        } catch (IOException clientStopped) {
            return;
        }
        try {
            StandInServer.reply(ex, 200, "text/plain", "size=" + total);
        } catch (IOException clientGone) {
            // the client does not wait for answers to large bodies
        }
    }

    /** The CDN trace: the caller's IP and the colo of the server named by the Host header. */
    private static void trace(HttpExchange ex, StandInServer s) throws Exception {
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String colo = "";
        for (JsonElement e : s.json("speedtest-servers.json").getAsJsonArray("servers")) {
            JsonObject server = e.getAsJsonObject();
            if (server.get("Domain").getAsString().equals(host) && server.has("colo")) {
                colo = server.get("colo").getAsString();
            }
        }
        StandInServer.reply(ex, 200, "text/plain", "fl=1\nh=" + host + "\nip=" + caller(ex) + "\nts="
                + (System.currentTimeMillis() / 1000.0) + "\ncolo=" + colo + "\n");
    }

    /** SaveMobileTakenTest: needs the mobileTakenTest object; answers the caller's IP and the ISP. */
    private static void saveResult(HttpExchange ex, StandInServer s) throws Exception {
        JsonObject body = JsonParser.parseString(readAll(ex.getRequestBody())).getAsJsonObject();
        if (!body.has("mobileTakenTest")) {
            StandInServer.reply(ex, 400, "text/plain", "no mobileTakenTest");
            return;
        }
        JsonObject location = new JsonObject();
        location.addProperty("IPAddress", caller(ex));
        JsonObject user = new JsonObject();
        user.add("Location", location);
        JsonObject provider = new JsonObject();
        provider.addProperty("Title", s.json("speedtest-servers.json").get("isp").getAsString());
        JsonObject result = new JsonObject();
        result.add("User", user);
        result.add("Provider", provider);
        JsonObject test = body.getAsJsonObject("mobileTakenTest");
        if (test.has("ServerId")) {
            result.add("ServerId", test.get("ServerId"));
        }
        JsonObject out = new JsonObject();
        out.add("SaveMobileTakenTestResult", result);
        StandInServer.reply(ex, 200, "application/json", out.toString());
    }

    /** The log endpoints: a JSON object body is taken (200), anything else refused (400). */
    private static void log(HttpExchange ex, StandInServer s) throws Exception {
        String body = readAll(ex.getRequestBody());
        try {
            JsonObject log = JsonParser.parseString(body).getAsJsonObject();
            StandInServer.reply(ex, 200, "application/json", "{\"received\":" + log.size() + "}");
        } catch (RuntimeException e) {
            StandInServer.reply(ex, 400, "text/plain", "not a JSON object");
        }
    }

    /** config-<cc>.json: the data file's config for the country of the path. */
    private static void config(HttpExchange ex, StandInServer s) throws Exception {
        String path = ex.getRequestURI().getPath();
        String cc = path.substring(path.lastIndexOf("config-") + 7, path.length() - 5);
        if (!Arrays.asList(Locale.getISOCountries()).contains(cc.toUpperCase(Locale.US))) {
            StandInServer.reply(ex, 404, "text/plain", "no config for " + cc);
            return;
        }
        JsonObject config = s.json("sdk-config.json");
        config.addProperty("countryCode", cc.toUpperCase(Locale.US));
        StandInServer.reply(ex, 200, "application/json", config.toString());
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
