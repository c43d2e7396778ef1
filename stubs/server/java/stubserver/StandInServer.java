// Stand-in for the app's remote services (IP-info services, VPN config API and gateways, ads config
// API, ...): one program on 127.0.0.1 that computes its answers from the request and from the data
// files in stubs/server/data. Host names reach it through stubs/server/hosts.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
    /** Answers one request; the route key is "host/path". */
    public interface Route {
        void handle(HttpExchange exchange, StandInServer server) throws Exception;
    }

    private static StandInServer running;

    public final File dataDir;
    public final Properties keys = new Properties();
    private final Map<String, Route> routes = new LinkedHashMap<>();

    private StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        try (FileInputStream in = new FileInputStream(new File(dataDir, "keys.properties"))) {
            keys.load(in);
        }
        IpInfoRoutes.register(this);
        VpnRoutes.register(this);
        AdsRoutes.register(this);
        SpeedTestRoutes.register(this);
        SdkRoutes.register(this);
    }

    /** Starts the servers once per JVM (ports 80 and 443 on 127.0.0.1, the VPN gateways). */
    public static synchronized StandInServer start() throws Exception {
        if (running != null) {
            return running;
        }
        String base = System.getProperty("standin.dir", "stubs/server");
        StandInServer server = new StandInServer(new File(base, "data"));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", server::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(server.sslContext()));
        https.createContext("/", server::dispatch);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        VpnGateway.start(server);
        UdpEcho.start(server);
        running = server;
        return server;
    }

    public void route(String hostAndPath, Route route) {
        routes.put(hostAndPath, route);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        Route route = routes.get(host + exchange.getRequestURI().getPath());
        try {
            if (route == null) {
                reply(exchange, 404, "text/plain", "no stand-in for " + host + exchange.getRequestURI());
            } else {
                route.handle(exchange, this);
            }
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    // The server's TLS runs on Conscrypt when it is there: Robolectric installs Conscrypt first,
    // and SunJSSE's server side then fails on Conscrypt's EC parameters.
    private SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/test-net/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        SSLContext ssl;
        try {
            Provider conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt")
                    .getMethod("newProvider").invoke(null);
            ssl = SSLContext.getInstance("TLS", conscrypt);
        } catch (ReflectiveOperationException e) {
            ssl = SSLContext.getInstance("TLS");
        }
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public JsonObject json(String file) throws IOException {
        return JsonParser.parseString(text(file)).getAsJsonObject();
    }

    public String text(String file) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, file).toPath()), StandardCharsets.UTF_8);
    }

    /** Base64 of the cipher text, as the app's DecodeUtils expects it. */
    public String encrypt(String algorithm, String keyName, String plain) throws Exception {
        String alg = algorithm.equals("DES") ? "DES" : "AES";
        Cipher cipher = Cipher.getInstance(alg + "/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(keys.getProperty(keyName + ".key").getBytes(StandardCharsets.UTF_8), alg),
                new IvParameterSpec(keys.getProperty(keyName + ".iv").getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new LinkedHashMap<>();
        String q = exchange.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                map.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
        return map;
    }

    private static String decode(String s) {
        return java.net.URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the servers until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }
}
