/*
 * Holds one UDP datagram: a fixed 1500-byte payload buffer with its used length, the peer address
 * and port, the time it was stored, and its slot index within the pool of items that
 * ZUdpDataManagement reuses.
 */
package com.dalrolor.netsocket;

import java.util.Date;

/**
 * 这里的数据长度初始化为1500
 *
 *      Maxi MTU为1500
 */
public class ZUdpDataItem
{
    private String m_Ip = "";
    private int m_Port = 0;
    /**
     * Copies into this buffer of more than 1500 bytes throw IndexOutOfBoundsException.
     */
    private byte[] m_Data = new byte[1500];                      // 数据
    private int m_DataLength = 0;        // 数据长度
    private Date m_DateTime;            // 收到数据时的时间
    /**
     * Set once by the pool; PuDataGet copies it into the caller's item.
     */
    private int m_Index = 0;           // 这个对象在队列中的位置

    public ZUdpDataItem()
    {
    }

    public ZUdpDataItem(byte[] buffer, int nChars, String ip, int port)
    {
        m_DateTime = new Date();
        m_Ip = ip;
        m_Port = port;
        m_DataLength = nChars;
        // Throws when nChars is larger than the buffer or than 1500.
        System.arraycopy(buffer,0,m_Data,0,nChars);
    }

    /**
     * 清除数据用于下一次收,注意，只是设置了标志,没有对数据进清其实清不清除无所谓
     */
    public void PuClear()
    {
        // The payload bytes are left in place; only length, address, port and time are reset, with
        // the port reset to -1.
        m_Ip = "";
        m_Port = -1;
        m_DataLength = 0;
        m_DateTime = null;
    }

    public int getIndex() {
        return m_Index;
    }

    public void setIndex(int index) {
        this.m_Index = index;
    }

    public Date getDateTime() {
        return m_DateTime;
    }

    public void setDateTime(Date dateTime) {
        this.m_DateTime = dateTime;
    }

    public byte[] getData() {
        return m_Data;
    }

    /**
     * Replaces the buffer itself, so the new array's length becomes the limit for later copies.
     */
    public void setData(byte[] data) {
        this.m_Data = data;
    }

    public int getDataLength() {
        return m_DataLength;
    }

    public void setDataLength(int dataLength) {
        this.m_DataLength = dataLength;
    }

    public String getIp() {
        return m_Ip;
    }

    public void setIp(String ip) {
        this.m_Ip = ip;
    }

    public int getPort() {
        return m_Port;
    }

    public void setPort(int port) {
        this.m_Port = port;
    }
}
