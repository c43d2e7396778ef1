// Stand-in for a Wi-Fi router's SSDP answers: UDP port 1900 on this machine (the SDK sends its
// M-SEARCH here when -Dssdp.address=127.0.0.1 points it away from the multicast group). Each
// "ssdp:discover" search is answered, unicast to the sender, once per search target of the device in
// stubs/server/data/upnp-gateway.xml that matches the request's ST (ssdp:all: every one), with the
// description URL served by SdkRoutes.
package stubserver;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SsdpResponder {
    private SsdpResponder() {}

    /** The address the responder listens on (the description and control routes use it as host). */
    static String[] hosts() {
        return new String[]{System.getProperty("standin.ssdp.bind", "127.0.0.1")};
    }

    static void start(StandInServer s) {
        try {
            String xml = s.text("upnp-gateway.xml");
            String udn = first(xml, "UDN");
            Set<String> targets = new LinkedHashSet<>();
            targets.add("upnp:rootdevice");
            targets.add(udn);
            Matcher m = Pattern.compile("<(deviceType|serviceType)>(.*?)</\\1>").matcher(xml);
            while (m.find()) {
                targets.add(m.group(2));
            }
            DatagramSocket socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(hosts()[0], 1900));
            Thread t = new Thread(() -> serve(socket, udn, targets), "ssdp-responder");
            t.setDaemon(true);
            t.start();
        } catch (Exception e) {
            System.err.println("stand-in SSDP responder not started: " + e);
        }
    }

    private static void serve(DatagramSocket socket, String udn, Set<String> targets) {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                socket.receive(in);
                String request = new String(in.getData(), 0, in.getLength(), StandardCharsets.US_ASCII);
                if (!request.startsWith("M-SEARCH * HTTP/1.1") || !"\"ssdp:discover\"".equals(header(request, "MAN"))) {
                    continue;
                }
                String st = header(request, "ST");
                List<String> answers = new ArrayList<>();
                for (String target : targets) {
                    if ("ssdp:all".equals(st) || target.equals(st)) answers.add(target);
                }
                String location = "http://" + socket.getLocalAddress().getHostAddress() + SdkRoutes.DESCRIPTION_PATH;
                // Answers go out at once and the request's MX header is ignored, while a UPnP
                // device spreads its answers over a random delay of up to MX seconds.
                for (String target : answers) {
                    String usn = target.equals(udn) ? udn : udn + "::" + target;
                    String reply = "HTTP/1.1 200 OK\r\n"
                            + "CACHE-CONTROL: max-age=1800\r\n"
                            + "EXT:\r\n"
                            + "LOCATION: " + location + "\r\n"
                            + "SERVER: Linux/5 UPnP/1.0 stand-in/1.0\r\n"
                            + "ST: " + target + "\r\n"
                            + "USN: " + usn + "\r\n"
                            + "\r\n";
                    byte[] bytes = reply.getBytes(StandardCharsets.US_ASCII);
                    socket.send(new DatagramPacket(bytes, bytes.length, in.getSocketAddress()));
                }
            } catch (Exception e) {
                if (socket.isClosed()) return;
            }
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static String first(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">(.*?)</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1).trim() : "";
    }
}
