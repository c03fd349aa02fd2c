/*
 * Stand-in for the FogCloud SDK's MiCODevice (the SDK is not served). EasyLink hands the Wi-Fi
 * name and password to cameras waiting to be set up, and the device search finds the cameras that
 * joined. Here both go over UDP on loopback only, to the port that the system property
 * "easylink.port" names (default 50100), where the stand-in cameras in stubs/server listen.
 * EasyLink ends with "stop success" to its callback, whether stopped or timed out:
 *   "EASYLINK\n<ssid>\n<password>" -> a camera that takes it answers "JOINED\n<name>"
 *   "SEARCH\n<service>"            -> each camera that joined answers "FOUND\n{Name, IP, MAC}"
 */
package io.fog.fog2sdk;

import android.content.Context;
import android.net.wifi.WifiManager;

import io.fogcloud.easylink.helper.EasyLinkCallBack;
import io.fogcloud.fog_mdns.helper.SearchDeviceCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class MiCODevice {
    private final Context context;
    private volatile boolean easyLinkRunning;
    private volatile boolean searchRunning;

    public MiCODevice(Context context) {
        this.context = context;
    }

    public String getSSID() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifi.getConnectionInfo().getSSID();
        return ssid == null ? "" : ssid.replace("\"", "");
    }

    public void startEasyLink(final String ssid, final String password, boolean isSendIp, final int timeoutMs,
                              int sleepTime, String extraData, String rc4key, final EasyLinkCallBack callback) {
        easyLinkRunning = true;
        final byte[] request = ("EASYLINK\n" + ssid + "\n" + password).getBytes(StandardCharsets.UTF_8);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long end = System.currentTimeMillis() + timeoutMs;
                try (DatagramSocket socket = new DatagramSocket()) {
                    socket.setSoTimeout(500);
                    callback.onSuccess(0, "EasyLink sending " + ssid);
                    while (easyLinkRunning && System.currentTimeMillis() < end) {
                        send(socket, request);
                        String[] reply = receive(socket);
                        if (reply != null && reply[0].equals("JOINED")) {
                            callback.onSuccess(0, reply[1] + " joined " + ssid);
                        }
                    }
                    if (easyLinkRunning) {
                        easyLinkRunning = false;
                        callback.onFailure(-1, "EasyLink timeout");
                    }
                    callback.onSuccess(0, "stop success");
                } catch (Exception e) {
                    callback.onFailure(-1, e.toString());
                }
            }
        }).start();
    }

    public void stopEasyLink(EasyLinkCallBack callback) {
        easyLinkRunning = false;
        callback.onSuccess(0, "stop success");
    }

    public void startSearchDevices(final String serviceName, final SearchDeviceCallBack callback) {
        searchRunning = true;
        final byte[] request = ("SEARCH\n" + serviceName).getBytes(StandardCharsets.UTF_8);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray known = new JSONArray();
                try (DatagramSocket socket = new DatagramSocket()) {
                    socket.setSoTimeout(500);
                    callback.onSuccess(0, "search " + serviceName);
                    while (searchRunning) {
                        send(socket, request);
                        JSONArray found = new JSONArray();
                        String[] reply;
                        while ((reply = receive(socket)) != null) {
                            if (reply[0].equals("FOUND")) {
                                found.put(new JSONObject(reply[1]));
                            }
                        }
                        if (found.length() > 0 && !found.toString().equals(known.toString())) {
                            known = found;
                            callback.onDevicesFind(0, found);
                        }
                    }
                } catch (Exception e) {
                    callback.onFailure(-1, e.toString());
                }
            }
        }).start();
    }

    public void stopSearchDevices(SearchDeviceCallBack callback) {
        searchRunning = false;
        callback.onSuccess(0, "stop search success");
    }

    private static void send(DatagramSocket socket, byte[] data) throws Exception {
        int port = Integer.parseInt(System.getProperty("easylink.port", "50100"));
        socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
    }

    /** the next answer as {kind, rest}, or null when none came within the socket's timeout */
    private static String[] receive(DatagramSocket socket) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
        try {
            socket.receive(packet);
        } catch (SocketTimeoutException e) {
            return null;
        }
        String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
        int split = text.indexOf('\n');
        return split < 0 ? new String[]{text, ""} : new String[]{text.substring(0, split), text.substring(split + 1)};
    }
}
