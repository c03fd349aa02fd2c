/*
 * A UDP endpoint of the stand-ins on loopback: receives whole packets on its own thread and
 * hands them to handle().
 */
package standin;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;

public abstract class UdpPeer {
    protected final DatagramSocket socket;

    protected UdpPeer() throws Exception {
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[1500];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
                    socket.receive(datagram);
                    Packet p = Packet.parse(datagram.getData(), datagram.getLength(), datagram.getSocketAddress());
                    if (p != null) handle(p);
                } catch (Exception e) {
                    if (!socket.isClosed()) e.printStackTrace();
                }
            }
        }, getClass().getSimpleName());
        thread.setDaemon(true);
        thread.start();
    }

    protected abstract void handle(Packet p) throws Exception;

    public int getPort() {
        return socket.getLocalPort();
    }

    public void send(SocketAddress to, Packet p) {
        byte[] frame = p.frame();
        try {
            socket.send(new DatagramPacket(frame, frame.length, to));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
