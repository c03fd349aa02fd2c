/*
 * Mutable record for one server: the address from the downloaded list plus the live state that
 * ZServiceIpHelper writes as connections report in.
 */
package com.dalrolor.videohelper.VideoManage;

/**
 * 服务器IP等详细信息
 */
class ZServiceIpInfo
{
    /**
     * Set by PrCreateList to the entry's position in its list, starting at 0.
     */
    private int m_Index = 0;
    private String m_Ip = "";// Ip
    private int m_Port = 0;// 端口
    /**
     * A non-empty value is what PuCheckConnectionServiceStatus and the video helper's timer count
     * as a connected server; it stays "" until PuLocalToServerWwwIp finds this entry.
     */
    private String m_LocalToWwwIp = "";// 局域网端对外网络Ip(用于判断网络是否连接)
    private int m_LocalToWwwPort = 0;// 局域网端对外网络端口
    /**
     * Searched as plain text by PuCheckDeviceOnline, so its format only has to contain each device
     * id.
     */
    private String m_DevIdList = "";// 该服务器连接的设备列表(用于判断设备是否在线)
    /**
     * Holds Calendar.MINUTE, the minute of the hour (0–59), not a full timestamp.
     */
    private int m_LastNetOkTime = 0;// 最后一次设置正常的时间(分钟)
    /**
     * Starts as "", which is also what the lookups return when nothing has been set.
     */
    private String m_NowDataGetCmd = "";// 当前请求数据的命令

    /**
     * 设置发送的命令
     */
    public void setNowDataGetCmd(String nowDataGetCmd)
    {
        m_NowDataGetCmd = nowDataGetCmd;
    }

    /**
     * 获取发送的命令
     */
    public String getNowDataGetCmd()
    {
        return m_NowDataGetCmd;
    }

    /**
     * 获得最后一次网络通讯正常的时间(分钟)
     */
    public int getLastNetOkTime()
    {
        return m_LastNetOkTime;
    }

    /**
     * 设置最后一次网络通讯正常的时间(分钟)
     */
    public void setLastNetOkTime(int lastNetOkTime)
    {
        m_LastNetOkTime = lastNetOkTime;
    }

    /**
     * 获取序号
     */
    public int getIndex()
    {
        return m_Index;
    }

    /**
     * 设置序号
     */
    public void setIndex(int index)
    {
        m_Index = index;
    }

    /**
     * 获取该服务连接的设备列表
     */
    public String getDevIdList()
    {
        return m_DevIdList;
    }

    /**
     * 设置该服务连接的设备列表
     */
    public void setDevIdList(String devIdList)
    {
        m_DevIdList = devIdList;
    }

    /**
     * 获取IP
     */
    public String getIp()
    {
        return m_Ip;
    }

    /**
     * 设置IP
     */
    public void setIp(String ip)
    {
        m_Ip = ip;
    }

    /**
     * 获取端口
     */
    public int getPort()
    {
        return m_Port;
    }

    /**
     * 设置端口
     */
    public void setPort(int port)
    {
        m_Port = port;
    }

    /**
     * 获取局域网端连接到外网的IP
     */
    public String getLocalToWwwIp()
    {
        return m_LocalToWwwIp;
    }

    /**
     * 设置局域网端连接到外网的IP
     */
    public void setLocalToWwwIp(String localToWwwIp)
    {
        m_LocalToWwwIp = localToWwwIp;
    }

    /**
     * 获取局域网端连接到外网的端口
     */
    public int getLocalToWwwPort()
    {
        return m_LocalToWwwPort;
    }

    /**
     * 设置局域网端连接到外网的端口
     */
    public void setLocalToWwwPort(int localToWwwPort)
    {
        m_LocalToWwwPort = localToWwwPort;
    }

}
