/*
 * Registers UDP port mappings on a router over UPnP and removes them again. PuAddUpnp opens a UDP
 * socket, starts a background thread running PrDataAnalysis and broadcasts an SSDP search. That
 * thread polls the socket's receive queue every 5 ms, passes each reply to PrSetRouteAddr, and
 * re-broadcasts roughly every 5 seconds while no router is known. Once a reply gives the router
 * address, one SOAP AddPortMapping request per listed port goes out over TCP. PuDelUpnp raises a
 * flag that the same thread answers with DeletePortMapping requests before the socket is stopped.
 */
package com.dalrolor.netsocket;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Universal Plug and Play 自动添加 udp 端口映射
public class ZUPnpHelper implements Runnable {
    private String m_Description;                   // 映射的描述
    private ZUdpHelper m_UdpHelper = new ZUdpHelper();
    private String m_HelperErrMsg = "";
    private Thread m_ThreadDataAnalysis;
    private volatile boolean m_ThreadDataAnalysisState = false;
    private ZUdpDataItem m_UdpDataItem = new ZUdpDataItem();
    /**
     * Empty until a usable LOCATION reply arrives; the empty value marks the router as not found,
     * both for re-broadcasting and for skipping deletes.
     */
    private String m_RouteIP = "";                  // 路由的IP地址
    private int m_RoutePort = 0;               // 路由端口
    private String m_UpnpIp = "";         // 要添加的upnp的ip地址
    private String[] m_UpnpPortList;      // 要添加的upnp的端口列表，只支持 UDP，不支持tcp
    /**
     * Counts analysis loop passes; with the 5 ms sleep, 1000 passes take at least 5 seconds.
     */
    private int m_WaitCount = 0;

    public ZUPnpHelper() {
    }

    /**
     * Body of the analysis thread started by PuAddUpnp.
     */
    @Override
    public void run() {
        PrDataAnalysis();
    }

    /**
     * 启动Upnp
     *
     * @param upnpIp       要添加的upnp channel 的 ip地址
     * @param description  upnp channel的描述
     * @param upnpPortList 端口映射的udp port 列表。
     */
    public void PuAddUpnp(String upnpIp, String description, String[] upnpPortList) {
        // Port 0 binds any free local port, and the router's replies come back to it; on failure
        // no thread starts and the error text is kept.
        if (!m_UdpHelper.PuStart(0)) {
            m_HelperErrMsg = m_UdpHelper.getUdpErrMsg();
            return;
        }
        m_UpnpIp = upnpIp;
        m_Description = description;
        m_UpnpPortList = upnpPortList;
        // Set before the thread starts so its loop does not exit on the first check.
        m_ThreadDataAnalysisState = true;
        m_ThreadDataAnalysis = new Thread(this);
        m_ThreadDataAnalysis.start();
        PrScanUpnpServer();
    }

    private volatile boolean m_DeleUpnp = false;

    /**
     * 删除所有的端口映射，等待数据分析线程删除完成后返回
     */
    public void PuDelUpnp() {
        // Returns after the analysis thread has sent every delete request and cleared the flag,
        // or at once when PuAddUpnp started no thread. The thread and its socket then end.
        m_DeleUpnp = true;
        // Also ends when the analysis state is false, so it never waits on a thread that was not
        // started.
        while (m_DeleUpnp && m_ThreadDataAnalysisState) {

            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Clearing the state makes the analysis loop exit on its next pass, before the socket it
        // polls is stopped.
        m_DeleUpnp = false;
        m_ThreadDataAnalysisState = false;
        m_UdpHelper.PuStop();
    }

    /**
     * 广播搜索路由上的 upnp 服务
     */
    private void PrScanUpnpServer() {
        // M-SEARCH
        String search = "M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nST:upnp:rootdevice\r\n" +
                "MAN:\"ssdp:discover\"\r\nMX:3\r\n\r\n";
        byte[] bBuffer = search.getBytes();
        // Sent as a limited broadcast to port 1900, unless the setting upnp.search.host names
        // another address. MX:3 asks devices to answer within 3 seconds.
        m_UdpHelper.PuSendToByte(System.getProperty("upnp.search.host", "255.255.255.255"), 1900, bBuffer, 0, bBuffer.length);
    }

    private void PrDataAnalysis() {
        while (m_ThreadDataAnalysisState) {
            // m_UdpDataItem is reused for every datagram and is only touched by this thread.
            if (m_UdpHelper.PuDataGet(m_UdpDataItem)) {
                PrSetRouteAddr(m_UdpDataItem.getData(), m_UdpDataItem.getDataLength());
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            m_WaitCount++;
            // The counter is reset only while no router is known, so re-broadcasting stops once a
            // reply has been accepted.
            if (m_WaitCount > 1000) {
                // 约5秒钟之内都没有找到路由，重新发包看看能否收到 upnp server
                if (m_RouteIP.isEmpty() && m_RoutePort == 0) {
                    m_WaitCount = 0;
                    PrScanUpnpServer();
                }
            }
            // 删除所有的端口映射
            if (m_DeleUpnp) {
                if (m_UpnpPortList != null) {
                    for (int i = 0; i < m_UpnpPortList.length; i++) {
                        PrDeletePortMapping(m_UpnpPortList[i]);
                    }
                }
                // Cleared only after every delete has been sent, which is what releases
                // PuDelUpnp's wait.
                m_DeleUpnp = false;
            }
        }
    }

    private String m_TmpStr0 = "";
    private String m_TmpStr1 = "";
    private String[] m_TmpStr2;
    private String[] m_TmpStr3;
    private int m_TmpInt0 = 0;

    private void PrSetRouteAddr(byte[] data, int length) {
        // Decoded with the platform default charset.
        String s = new String(data, 0, length);
        // LOCATION: http://192.168.0.1:1900/gatedesc.xml
        if (s.startsWith("HTTP/1.1 200 OK")) {
            String[] ss = s.split("\n");
            for (int i = 0; i < ss.length; i++) {
                String line = ss[i];
                if (line.startsWith("LOCATION") || line.startsWith("Location")) {
                    int t = line.indexOf("http://");
                    line = line.substring(t + 7, line.length() - 1);// 将结果去头去尾
                    // 现在移除了头部之后：就只剩：	192.168.0.1:1900/ett/device/desc
                    m_TmpStr3 = line.split(":");
                    if (m_TmpStr3.length < 2) {
                        return; // 没有指定的端口
                    }
                    m_TmpStr0 = m_TmpStr3[0]; //  ip
                    m_TmpStr1 = m_TmpStr3[1]; // 端口以及后面的路由地址
                    m_TmpStr2 = m_TmpStr1.split("/");
                    if (m_TmpStr2.length < 2) {
                        return; // 没有指定的路由地址
                    }
                    if (!isNumeric(m_TmpStr2[0])) {
                        return; // 不是数字
                    }
                    m_TmpInt0 = Integer.parseInt(m_TmpStr2[0]);
                    // Only a LOCATION on port 1900 is accepted; any other port leaves the router
                    // unknown, so the search is repeated.
                    if (m_TmpInt0 == 1900) {
                        m_RouteIP = m_TmpStr0;
                        m_RoutePort = m_TmpInt0;
                        // 添加端口映射
                        for (int j = 0; j < m_UpnpPortList.length; j++) {
                            PrAddPortMapping(m_Description, m_UpnpPortList[j]);
                        }
                    }
                    // Only the first LOCATION line of a reply is looked at.
                    return;
                }
            }
        }
    }

    /**
     * Maps the same external and internal UDP port to m_UpnpIp, with an empty lease duration,
     * through a SOAP POST to /ipc on the router.
     */
    private void PrAddPortMapping(final String description, String port) {
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope " +
                "xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"" +
                "http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:AddPortMapping " +
                "xmlns:u=\"urn:schemas-upnp-org:service:WANIPConnection:1\"><NewRemoteHost>" +
                "</NewRemoteHost><NewExternalPort>" + port + "</NewExternalPort><NewProtocol>" +
                "UDP</NewProtocol><NewInternalPort>" + port + "</NewInternalPort>" +
                "<NewInternalClient>" + m_UpnpIp + "</NewInternalClient>" +
                "<NewEnabled>1</NewEnabled><NewPortMappingDescription>" + description +
                "</NewPortMappingDescription><NewLeaseDuration></NewLeaseDuration>" +
                "</u:AddPortMapping></s:Body></s:Envelope>";
        // CONTENT-LENGTH counts the body's bytes in the default charset.
        String head = "POST /ipc HTTP/1.1\r\nCONTENT-TYPE: text/xml; charset=\"utf-8\"\r\n" +
                "HOST: " + m_RouteIP + ":" + m_RoutePort + "\r\nCONTENT-LENGTH: " + body.getBytes().length +
                "\r\nSOAPACTION: \"urn:schemas-upnp-org:service:WANIPConnection:1#AddPortMapping" +
                "\"\r\n\r\n";
        // The router's HTTP reply is never read; any exception is printed and swallowed, so one
        // failed port does not stop the loop over the others.
        try (Socket socket = new Socket(InetAddress.getByName(m_RouteIP), m_RoutePort)) {
            OutputStream outputStream = socket.getOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(outputStream);
            BufferedWriter bwriter = new BufferedWriter(writer);
            bwriter.write(head+body);
            bwriter.flush();
            bwriter.close();
            writer.close();
            outputStream.close();
            socket.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 删除端口映射
     *
     * @param port 要删除的UDP端口
     */
    private void PrDeletePortMapping(String port) {
        // Before the router is known there is nothing to address, so the delete is skipped.
        if (m_RouteIP == null || m_RouteIP.isEmpty())
            return;
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope " +
                "xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"" +
                "http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:DeletePortMapping " +
                "xmlns:u=\"urn:schemas-upnp-org:service:WANIPConnection:1\"><NewRemoteHost>" +
                "</NewRemoteHost><NewExternalPort>" + port + "</NewExternalPort><NewProtocol>" +
                "UDP</NewProtocol></u:DeletePortMapping></s:Body></s:Envelope>";

        // CONTENT-LENGTH is the body's character count here.
        String head = "POST /ipc HTTP/1.1\r\nCONTENT-TYPE: text/xml; charset=\"utf-8\"\r\n" +
                "HOST: " + m_RouteIP + ":" + m_RoutePort + "\r\nCONTENT-LENGTH: " + body.length() +
                "\r\nSOAPACTION: \"urn:schemas-upnp-org:service:WANIPConnection:1#DeletePortMapping" +
                "\"\r\n\r\n";
        // Same connection and error handling as PrAddPortMapping; closing the socket also ends its
        // streams.
        try (Socket socket = new Socket(InetAddress.getByName(m_RouteIP), m_RoutePort)) {
            OutputStream outputStream = socket.getOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(outputStream);
            BufferedWriter bwriter = new BufferedWriter(writer);
            bwriter.write(head+body);
            bwriter.flush();
            socket.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True when every character is an ASCII digit.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
}
