// Stand-in for the SDK's UDP echo server (udp-echo.example, stubs/server/hosts): sends every datagram
// on UDP port 9999 (UdpTester's default port) back to its sender unchanged.
package stubserver;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

final class UdpEcho {
    private UdpEcho() {}

    static void start(StandInServer s) throws Exception {
        InetAddress address = InetAddress.getByName("udp-echo.example");
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(address, 9999));
        Thread t = new Thread(() -> serve(socket), "udp-echo-" + address.getHostAddress());
        t.setDaemon(true);
        t.start();
    }

    private static void serve(DatagramSocket socket) {
        byte[] buffer = new byte[65535];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                socket.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
            } catch (Exception ignored) {
                // a broken datagram; keep serving
            }
        }
    }
}
