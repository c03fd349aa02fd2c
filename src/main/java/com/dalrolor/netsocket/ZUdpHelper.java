package com.dalrolor.netsocket;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;

public class ZUdpHelper implements Runnable {

    private String m_HelperName = "";         // Helper的名称

    // Udp服务的参数/////////////////////////////////////////////////////////////////////////////////
    private int m_ListenPort = 0;         // 创建的Udp服务端口
    private String m_ListenIp = "";
    private ZUdpDataManagement m_UdpDataManageReceive = new ZUdpDataManagement();             // 基类接收数据操作

    private DatagramSocket m_UdpSocket;                     // UDP服务
    private byte[] m_BufferSend = new byte[1500];        // 发送缓冲
    private byte[] m_BufferReceive = new byte[1500];     // 接收的缓冲
    private DatagramPacket m_UdpPackSend;                   // UDP包数据分析
    private DatagramPacket m_UdpPackReceive;                // UDP包数据分析

    private volatile boolean m_UdpSocketRunState = false;            // Udp是否在运行
    private String m_UdpErrMsg = "";            // Udp的操作错误信息

    private int m_CountTx = 0;
    private int m_CountRx = 0;
    private boolean m_DEBUG_Save_UdpData = false;
    private SimpleDateFormat m_DateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss SSS");        // 用来格式化时间

    public ZUdpHelper() {
        // The thread must run before getLooper() is used. Each instance owns this thread until
        // PuStop, and PuStart after PuStop starts a new one.
        m_HandlerThreadSend.start();
        // 在发送线程中取出待发送的数据并发送
        m_HandlerSend = new Handler(m_HandlerThreadSend.getLooper(), m_HandlerSendCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // Each message sends at most one queued packet, and each PuSendToByte posts
                    // one message, so the two counts match.
                    if (m_UdpDataManageSend.PuDataGet(m_UdpDataItemSend)) {
                        m_UdpPackSend.setLength(m_UdpDataItemSend.getDataLength());
                        m_UdpPackSend.setData(m_UdpDataItemSend.getData(), 0, m_UdpDataItemSend.getDataLength());
                        // A host name here causes a lookup on the send thread.
                        m_UdpPackSend.setAddress(InetAddress.getByName(m_UdpDataItemSend.getIp()));
                        m_UdpPackSend.setPort(m_UdpDataItemSend.getPort());
                        m_UdpSocket.send(m_UdpPackSend);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    public int getBufferCount() {
        return m_UdpDataManageReceive.getBufferCount();
    }

    public void setHelperName(String helperName) {
        this.m_HelperName = helperName;
    }

    public int getCountRx() {
        return m_CountRx;
    }

    public int getCountTx() {
        return m_CountTx;
    }

    public String getListenIp() {
        return m_ListenIp;
    }

    public void setListenIp(String ip) {
        m_ListenIp = ip;
    }
    public int getListenPort() {
        return m_ListenPort;
    }

    public String getUdpErrMsg() {
        return m_UdpErrMsg;
    }

    public boolean isRunState() {
        return m_UdpSocketRunState;
    }

    @Override
    public void run() {
        PrStartReceive();
    }

    /**
     * 启动Udp接收线程
     * start Udp receive thread.
     *
     * @param listenPort 来自本地Server的端口号， 客户端连接到 Server 的端口号
     *                   if parameter is 0 or the port cannot be bound, the system will chose random port.
     * @return 如果已经启动了Udp网络，也等于启动成功了都为true
     * if started udp, return true.
     */

    public boolean PuStart(int listenPort) {
        // A second call keeps the current socket and ignores listenPort.
        if (m_UdpSocketRunState) {       // 已经启动了Udp网络
            return true;
        }

        // Datagrams longer than 1500 bytes are truncated on receive.
        m_UdpPackSend = new DatagramPacket(m_BufferSend, 1500);
        m_UdpPackReceive = new DatagramPacket(m_BufferReceive, 1500);
        m_UdpPackSend.setLength(1500);
        m_UdpPackReceive.setLength(1500);

        // A stopped helper gets a new send thread: a quit HandlerThread cannot be restarted.
        if (m_HandlerSend == null) {
            m_HandlerThreadSend = new HandlerThread("Udp_Send");
            m_HandlerThreadSend.start();
            m_HandlerSend = new Handler(m_HandlerThreadSend.getLooper(), m_HandlerSendCallback);
            m_UdpDataManageSend.PuReset();      // what the old thread left unsent is dropped
        }
        // The send pool starts with 100 items and grows if needed.
        m_UdpDataManageSend.PuInit(100);
        // 构造DatagramSocket实例，指定本地端口 land port
        try {
            // If the requested port cannot be bound, a system-chosen port is used instead. The
            // error text from the first attempt is cleared below on success.
            m_UdpSocket = new DatagramSocket(listenPort);//本地
        } catch (SocketException e) {
            e.printStackTrace();
            m_UdpErrMsg = e.getMessage();
            try {
                m_UdpSocket = new DatagramSocket(0);
            } catch (SocketException e1) {
                e1.printStackTrace();
                m_UdpErrMsg = e1.getMessage();
                return false;
            }
        }
        // The actual bound port, which differs from listenPort after the fallback or with 0.
        m_ListenPort = m_UdpSocket.getLocalPort();
        m_UdpErrMsg = "";
        m_CountRx = 0;
        m_CountTx = 0;
        // 开始接收数据
        m_UdpSocketRunState = true;
        m_ThreadReveive = new Thread(this);
        // Priority 9 is just below Thread.MAX_PRIORITY (10).
        m_ThreadReveive.setPriority(9);
        m_ThreadReveive.start();
        return true;
    }

    /**
     * 停止Udp网络
     */
    public void PuStop() {
        /*stop Thread Receive*/
        m_UdpSocketRunState = false;
        // Closing makes the blocked receive() throw, after which the loop sees the cleared flag
        // and exits.
        if (m_UdpSocket != null) {
            m_UdpSocket.close();
        }
        // Packets still queued are not sent; PuStart starts a new send thread.
        m_HandlerThreadSend.quit();
        m_HandlerSend = null;
    }

    // 发送部分开始

    /**
     * 引入了消息队列，待发送的数据先放入 m_UdpDataManageSend，
     * 再由 m_HandlerSend 在发送线程 m_HandlerThreadSend 中取出并发送
     */
    private ZUdpDataManagement m_UdpDataManageSend = new ZUdpDataManagement();
    private ZUdpDataItem m_UdpDataItemSend = new ZUdpDataItem();
    private Handler m_HandlerSend;
    private Handler.Callback m_HandlerSendCallback;
    private HandlerThread m_HandlerThreadSend = new HandlerThread("Udp_Send");          // 发送线程声明

    /**
     * 将数据放入发送队列，并发送消息由 m_HandlerSend 在发送线程中处理
     *
     * @param ip     数据发送到的IP
     * @param port   数据发送到的端口号
     * @param data   发送的数据
     * @param offset 数据的起始位置
     * @param length 数据的长度
     * @return 是否成功加入发送队列
     */
    public boolean PuSendToByte(String ip, int port, byte[] data, int offset, int length) {
        if (!m_UdpSocketRunState) {
            m_UdpErrMsg = "Udp网络通讯已经停止";
            return false;
        }
        try {
            // Data is copied into the pool here, so the caller may reuse its buffer once this
            // returns.
            m_UdpDataManageSend.PuDataAdd(data, offset, length, ip, port);

            Message msg = m_HandlerSend.obtainMessage();
            // what only tags the message; the handler does not read it.
            msg.what = m_CountTx;
            m_HandlerSend.sendMessage(msg);
            m_CountTx++;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            m_UdpErrMsg = e.getMessage();
            return false;
        }
    }

// 发送部分结束

// 接收部分开始

    private boolean m_TmpBool0 = false;
    private Thread m_ThreadReveive;                   // 接收线程

    /**
     * 获取一个接收到的数据，数据由 PrStartReceive() 自动接收并放入接收队列中
     *
     * @param item 用来存放数据的数据项
     * @return true 表示获取到了数据 否则表示没有数据可以使用
     */

    public boolean PuDataGet(ZUdpDataItem item) {
        m_TmpBool0 = m_UdpDataManageReceive.PuDataGet(item);
        return m_TmpBool0;
    }

    /**
     * 接收数据并放入接收队列，这里只管将数据传递给上层，
     * 由上层在取出数据后再做处理
     */
    private void PrStartReceive() {
        // Until this runs on the receive thread, PuDataGet just returns false because the queue is
        // empty.
        m_UdpDataManageReceive.PuInit(100);
        while (m_UdpSocketRunState) {
            try {
                // receive() shrinks the length to the last datagram, so it is reset before each
                // call.
                m_UdpPackReceive.setLength(1500);
                m_UdpSocket.receive(m_UdpPackReceive);
                // getData() is m_BufferReceive, so it must be copied out before the next receive
                // overwrites it.
                m_UdpDataManageReceive.PuDataAdd(m_UdpPackReceive.getData(), 0, m_UdpPackReceive.getLength(),
                        m_UdpPackReceive.getAddress().getHostAddress(), m_UdpPackReceive.getPort());
                m_CountRx++;
            } catch (IOException e) {
                // Errors do not end the loop; only the run-state flag does.
                e.printStackTrace();
            }
        }
    }

// 接收部分结束
}
