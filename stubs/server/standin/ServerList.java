/*
 * Stand-in for the web server that hands the app its server list (AppIpList_Tyl400.txt). Runs
 * reach it as an HTTP proxy on loopback (http.proxyHost / http.proxyPort), so the app's own URL
 * stays; it answers every GET with an INI listing the given loopback cloud and transit servers.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ServerList {
    private final HttpServer server;

    public ServerList(int[] cloudPorts, int[] transitPorts) throws Exception {
        StringBuilder ini = new StringBuilder("[System]\r\nServiceListCount=" + cloudPorts.length
                + "\r\nTransitServiceListCount=" + transitPorts.length + "\r\n[ServiceList]\r\n");
        for (int i = 0; i < cloudPorts.length; i++) {
            ini.append("List").append(i + 1).append("=127.0.0.1,").append(cloudPorts[i]).append("\r\n");
        }
        ini.append("[TransitServiceList]\r\n");
        for (int i = 0; i < transitPorts.length; i++) {
            ini.append("List").append(i + 1).append("=127.0.0.1,").append(transitPorts[i]).append("\r\n");
        }
        final byte[] body = ini.toString().getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }
}
