/*
 * Mutable record for one packet, filled by ZPackHelper when a frame is parsed or built and then
 * read back through plain getters and setters.
 */
package com.dalrolor.videohelper.VideoManage;

import java.util.Date;

class ZPackInfo {
    private Date m_ReceiveTime;
    /**
     * Defaults to -1 until setIndex is called.
     */
    private int m_Index = -1;
    private String m_Ip = "";
    private int m_Port = 0;
    private int m_Cmd = 0;
    private int m_Type = 0;
    private int m_Response = 0;
    private int m_IdMax = 0;
    private int m_IdMin = 0;
    private int m_Count = 0;
    /**
     * Fixed 1500-byte store that ZPackHelper copies into directly through getData. Only the first
     * m_DataLength bytes are meaningful; later bytes keep whatever was written before.
     */
    private byte[] m_Data = new byte[1500];
    private int m_DataLength = 0;
    /**
     * False until setValidData is called; no method in this class sets it otherwise.
     */
    private boolean m_ValidData = false;

    /**
     * Protected, so instances come only from this package or from subclasses.
     */
    protected ZPackInfo() {
    }

    public Date getReceiveTime() {
        return m_ReceiveTime;
    }

    public void setReceiveTime(Date receiveTime) {
        m_ReceiveTime = receiveTime;
    }

    public boolean isValidData() {
        return m_ValidData;
    }

    public void setValidData(boolean validData) {
        m_ValidData = validData;
    }

    public int getIndex() {
        return m_Index;
    }

    public void setIndex(int index) {
        m_Index = index;
    }

    public String getIp() {
        return m_Ip;
    }

    public void setIp(String ip) {
        m_Ip = ip;
    }

    public int getPort() {
        return m_Port;
    }

    public void setPort(int port) {
        m_Port = port;
    }

    public int getCmd() {
        return m_Cmd;
    }

    public void setCmd(int cmd) {
        m_Cmd = cmd;
    }

    public int getType() {
        return m_Type;
    }

    public void setType(int type) {
        m_Type = type;
    }

    public int getResponse() {
        return m_Response;
    }

    public void setResponse(int response) {
        m_Response = response;
    }

    public int getIdMax() {
        return m_IdMax;
    }

    public void setIdMax(int idMax) {
        m_IdMax = idMax;
    }

    public int getIdMin() {
        return m_IdMin;
    }

    public void setIdMin(int idMin) {
        m_IdMin = idMin;
    }

    public int getCount() {
        return m_Count;
    }

    public void setCount(int count) {
        m_Count = count;
    }

    /**
     * Returns the internal array itself, so anything the caller writes into it changes this
     * record.
     */
    public byte[] getData() {
        return m_Data;
    }

    public int getDataLength() {
        return m_DataLength;
    }

    public void setDataLength(int dataLength) {
        m_DataLength = dataLength;
    }

}
