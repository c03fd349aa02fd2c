/*
 * Stand-in for the transit server (UDP on loopback) that relays video for cameras marked
 * "transit": 3074 "0;mobile;devId;appCode;appVer;appId" opens a session with a port for the app
 * (pcPort) and one for the camera (devPort), answered 0 + "-;-;-;ip;pcPort;devPort"; 3075 on
 * pcPort registers the app; then datagrams are relayed between the two; 3077 "devId;type" ends it.
 */
package standin;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Map;

public class Transit extends UdpPeer {
    private final Map<String, Relay> relays = new HashMap<>();
    public volatile int relayed;

    public Transit() throws Exception {
    }

    @Override
    protected synchronized void handle(Packet p) throws Exception {
        String[] f = p.text().split(";", -1);
        if (p.cmd == 3074 && f.length > 2) {
            Relay old = relays.remove(f[2]);
            if (old != null) old.close();
            Relay r = new Relay();
            relays.put(f[2], r);
            send(p.from, Packet.reply(3074, 0, "-;-;-;127.0.0.1;" + r.pc.getLocalPort() + ";" + r.dev.getLocalPort()));
        } else if (p.cmd == 3077 && relays.containsKey(f[0])) {
            relays.remove(f[0]).close();
        }
    }

    class Relay {
        final DatagramSocket pc = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        final DatagramSocket dev = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        volatile SocketAddress app, camera;

        Relay() throws Exception {
            pump(pc, true);
            pump(dev, false);
        }

        private void pump(DatagramSocket in, boolean fromApp) {
            Thread thread = new Thread(() -> {
                byte[] buffer = new byte[1500];
                while (!in.isClosed()) {
                    try {
                        DatagramPacket d = new DatagramPacket(buffer, buffer.length);
                        in.receive(d);
                        Packet p = Packet.parse(d.getData(), d.getLength(), d.getSocketAddress());
                        if (fromApp && p != null && p.cmd == 3075) {
                            app = d.getSocketAddress();
                            continue;
                        }
                        if (!fromApp) camera = d.getSocketAddress();
                        SocketAddress to = fromApp ? camera : app;
                        if (to != null) {
                            (fromApp ? dev : pc).send(new DatagramPacket(d.getData(), d.getLength(), to));
                            relayed++;
                        }
                    } catch (Exception e) {
                        if (!in.isClosed()) e.printStackTrace();
                    }
                }
            }, "Transit");
            thread.setDaemon(true);
            thread.start();
        }

        void close() {
            pc.close();
            dev.close();
        }
    }
}
