// Stand-in for the measurement SDK's upload API (https://logger.example and https://regional.example:
// /logPM with the Base64 JSON array of passive samples, /logCI and /logW with one JSON log) and for
// the Wi-Fi router that the SDK asks for its byte counters over UPnP: the device description of
// stubs/server/data/upnp-gateway.xml (URLBase from the request) and the WANCommonInterfaceConfig
// control point, whose counters are this machine's loopback counters (/proc/net/dev). The SSDP
// answers come from SsdpResponder.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SdkRoutes {
    private SdkRoutes() {}

    static final String DESCRIPTION_PATH = "/upnp/device.xml";
    private static final Pattern CONTROL = Pattern.compile("<controlURL>(.*?)</controlURL>");

    static void register(StandInServer server) throws IOException {
        for (String host : new String[]{"logger.example", "regional.example"}) {
            server.route(host + "/logPM", SdkRoutes::logPm);
            server.route(host + "/logCI", SdkRoutes::jsonLog);
            server.route(host + "/logW", SdkRoutes::jsonLog);
        }
        Matcher m = CONTROL.matcher(server.text("upnp-gateway.xml"));
        for (String host : SsdpResponder.hosts()) {
            server.route(host + DESCRIPTION_PATH, SdkRoutes::description);
            while (m.find()) {
                server.route(host + m.group(1), SdkRoutes::control);
            }
            m.reset();
        }
        SsdpResponder.start(server);
    }

    /** POST: Base64 of a JSON array of samples, each a non-empty JSON object; 200 with the count, else 400. */
    private static void logPm(HttpExchange ex, StandInServer s) throws Exception {
        if (!"POST".equals(ex.getRequestMethod())) {
            StandInServer.reply(ex, 405, "text/plain", "POST only");
            return;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII).trim();
        JsonArray samples;
        try {
            samples = JsonParser.parseString(new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (RuntimeException e) {
            StandInServer.reply(ex, 400, "text/plain", "not Base64 of a JSON array");
            return;
        }
        for (JsonElement sample : samples) {
            if (!sample.isJsonObject() || sample.getAsJsonObject().size() == 0) {
                StandInServer.reply(ex, 400, "text/plain", "empty or non-object sample");
                return;
            }
        }
        StandInServer.reply(ex, 200, "application/json", "{\"received\":" + samples.size() + "}");
    }

    /** POST of one JSON log; 200 with its number of fields, else 400. */
    private static void jsonLog(HttpExchange ex, StandInServer s) throws Exception {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            StandInServer.reply(ex, 200, "application/json",
                    "{\"received\":" + JsonParser.parseString(body).getAsJsonObject().size() + "}");
        } catch (RuntimeException e) {
            StandInServer.reply(ex, 400, "text/plain", "not a JSON object");
        }
    }

    /** The device description, with URLBase = the address the request was sent to. */
    private static void description(HttpExchange ex, StandInServer s) throws Exception {
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : ex.getLocalAddress().getAddress().getHostAddress()) + "/";
        String xml = s.text("upnp-gateway.xml").replaceFirst("(<specVersion>.*?</specVersion>)",
                "$1\n  <URLBase>" + base + "</URLBase>");
        StandInServer.reply(ex, 200, "text/xml; charset=\"utf-8\"", xml);
    }

    /** SOAP GetTotalBytesReceived / GetTotalBytesSent (ui4, so modulo 2^32); other actions: UPnP error 401. */
    private static void control(HttpExchange ex, StandInServer s) throws Exception {
        String soapAction = ex.getRequestHeaders().getFirst("SOAPAction");
        String action = soapAction == null ? "" : soapAction.replace("\"", "");
        String serviceType = action.contains("#") ? action.substring(0, action.indexOf('#')) : "";
        action = action.substring(action.indexOf('#') + 1);
        long[] counters = loopbackCounters();
        String field;
        long value;
        if (action.equals("GetTotalBytesReceived") && counters != null) {
            field = "NewTotalBytesReceived";
            value = counters[0];
        } else if (action.equals("GetTotalBytesSent") && counters != null) {
            field = "NewTotalBytesSent";
            value = counters[1];
        } else {
            StandInServer.reply(ex, 500, "text/xml; charset=\"utf-8\"", envelope(
                    "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                            + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>"
                            + (counters == null ? "501" : "401") + "</errorCode><errorDescription>"
                            + (counters == null ? "Action Failed" : "Invalid Action")
                            + "</errorDescription></UPnPError></detail></s:Fault>"));
            return;
        }
        StandInServer.reply(ex, 200, "text/xml; charset=\"utf-8\"", envelope(
                "<u:" + action + "Response xmlns:u=\"" + serviceType + "\"><" + field + ">"
                        + (value & 0xFFFFFFFFL) + "</" + field + "></u:" + action + "Response>"));
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body
                + "</s:Body></s:Envelope>";
    }

    /** {received, sent} bytes of the loopback interface, or null when /proc/net/dev can't be read. */
    private static long[] loopbackCounters() {
        try {
            List<String> lines = Files.readAllLines(Paths.get("/proc/net/dev"));
            for (String line : lines) {
                int colon = line.indexOf(':');
                if (colon < 0 || !line.substring(0, colon).trim().equals("lo")) continue;
                String[] f = line.substring(colon + 1).trim().split("\\s+");
                return new long[]{Long.parseLong(f[0]), Long.parseLong(f[8])};
            }
        } catch (IOException | RuntimeException ignore) {
        }
        return null;
    }
}
