/*
 * Stand-in for the LAN router's UPnP service, on 127.0.0.1 port 1900 (runs point the app's
 * M-SEARCH here with the setting upnp.search.host): answers the search with its LOCATION, then
 * takes the SOAP AddPortMapping / DeletePortMapping requests over TCP and keeps the mappings.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Router {
    /** the UDP ports mapped now */
    public final Set<String> mappings = Collections.synchronizedSet(new LinkedHashSet<>());
    public volatile int deleted;
    private final DatagramSocket ssdp;
    private final ServerSocket control;

    public Router() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        ssdp = new DatagramSocket(new InetSocketAddress(loopback, 1900));
        control = new ServerSocket(1900, 10, loopback);
        daemon(() -> {
            byte[] buffer = new byte[1500];
            while (!ssdp.isClosed()) {
                DatagramPacket d = new DatagramPacket(buffer, buffer.length);
                ssdp.receive(d);
                if (new String(d.getData(), 0, d.getLength(), "US-ASCII").startsWith("M-SEARCH")) {
                    // Any M-SEARCH gets this reply, whatever its ST, with just ST and LOCATION; a
                    // UPnP device answers only matching targets and adds headers such as USN and
                    // CACHE-CONTROL.
                    byte[] answer = ("HTTP/1.1 200 OK\r\nST: upnp:rootdevice\r\n"
                            + "LOCATION: http://127.0.0.1:1900/rootDesc.xml\r\n\r\n").getBytes("US-ASCII");
                    ssdp.send(new DatagramPacket(answer, answer.length, d.getSocketAddress()));
                }
            }
        });
        daemon(() -> {
            while (!control.isClosed()) {
                try (Socket s = control.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    int length = 0;
                    String line;
                    while ((line = in.readLine()) != null && !line.isEmpty()) {
                        if (line.toUpperCase().startsWith("CONTENT-LENGTH:")) length = Integer.parseInt(line.substring(15).trim());
                    }
                    char[] body = new char[length];
                    for (int read = 0; read < length; ) {
                        int n = in.read(body, read, length - read);
                        if (n < 0) break;
                        read += n;
                    }
                    String soap = new String(body);
                    Matcher port = Pattern.compile("<NewExternalPort>(\\d+)</NewExternalPort>").matcher(soap);
                    // A request without NewExternalPort, such as a GET for rootDesc.xml, is closed
                    // unanswered, and deleting an unknown port still gets 200; a UPnP router would
                    // instead serve the description and return a SOAP fault.
                    if (!port.find()) continue;
                    if (soap.contains("<u:AddPortMapping")) {
                        mappings.add(port.group(1));
                    } else if (soap.contains("<u:DeletePortMapping") && mappings.remove(port.group(1))) {
                        deleted++;
                    }
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
                } catch (Exception e) {
                    if (!control.isClosed()) e.printStackTrace();
                }
            }
        });
    }

    interface Loop {
        void run() throws Exception;
    }

    private static void daemon(Loop loop) {
        Thread thread = new Thread(() -> {
            try {
                loop.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "Router");
        thread.setDaemon(true);
        thread.start();
    }
}
