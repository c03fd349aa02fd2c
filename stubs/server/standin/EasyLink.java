/*
 * Stand-in for the EasyLink side of cameras waiting to be put on Wi-Fi, on one UDP port on
 * loopback (the setting easylink.port points the FogCloud SDK stand-in here). A waiting camera
 * takes the Wi-Fi name and password from "EASYLINK\n<ssid>\n<password>", answers
 * "JOINED\n<name>" once, and from then on answers each "SEARCH\n<service>" with
 * "FOUND\n{"Name","IP","MAC"}".
 */
package standin;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class EasyLink {
    private final DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());

    public EasyLink(List<Camera> waiting) throws Exception {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[1500];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket d = new DatagramPacket(buffer, buffer.length);
                    socket.receive(d);
                    String[] f = new String(d.getData(), 0, d.getLength(), StandardCharsets.UTF_8).split("\n", -1);
                    for (Camera c : waiting) {
                        String answer = null;
                        if (f[0].equals("EASYLINK") && f.length == 3 && c.wifi == null) {
                            c.wifi = f[1];
                            c.wifiPassword = f[2];
                            c.online = true;
                            answer = "JOINED\n" + c.name;
                        } else if (f[0].equals("SEARCH") && c.wifi != null) {
                            answer = "FOUND\n" + new JSONObject().put("Name", c.name).put("IP", "127.0.0.1").put("MAC", c.mac);
                        }
                        if (answer != null) {
                            byte[] a = answer.getBytes(StandardCharsets.UTF_8);
                            socket.send(new DatagramPacket(a, a.length, d.getSocketAddress()));
                        }
                    }
                } catch (Exception e) {
                    if (!socket.isClosed()) e.printStackTrace();
                }
            }
        }, "EasyLink");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }
}
