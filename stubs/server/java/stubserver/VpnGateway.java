// Stand-in for the VPN gateways: TCP port 500 on each gateway's loopback address (stubs/server/hosts).
// The stand-in charon sends "AUTH <user> <password>"; the gateway answers OK when they match the
// server's entry in stubs/server/data/vpn-servers.json, else DENIED.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class VpnGateway {
    private VpnGateway() {}

    static void start(StandInServer s) throws Exception {
        JsonObject bean = s.json("vpn-servers.json");
        String user = bean.get("username").getAsString();
        for (JsonElement e : bean.getAsJsonArray("servers")) {
            JsonObject server = e.getAsJsonObject();
            InetAddress address;
            try {
                address = InetAddress.getByName(server.get("host").getAsString());
            } catch (java.net.UnknownHostException unknown) {
                continue;
            }
            if (address.getHostAddress().equals("127.0.0.9")) {
                continue; // the unreachable gateway
            }
            ServerSocket socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(address, 500));
            String expected = "AUTH " + user + " " + server.get("password").getAsString();
            Thread t = new Thread(() -> serve(socket, expected), "gateway-" + address.getHostAddress());
            t.setDaemon(true);
            t.start();
        }
    }

    private static void serve(ServerSocket socket, String expected) {
        while (true) {
            try (Socket client = socket.accept()) {
                client.setSoTimeout(5000);
                String line = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
                OutputStream out = client.getOutputStream();
                out.write((expected.equals(line) ? "OK\n" : "DENIED\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (Exception ignored) {
                // a broken client connection; keep serving
            }
        }
    }
}
