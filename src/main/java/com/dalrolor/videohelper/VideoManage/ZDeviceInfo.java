/*
 * Holds the settings and last-reported state of one video device as plain mutable fields: identity
 * strings, server and app addresses with their ports, recording timing, flags for app-sent
 * commands, frame rotation and login, nine m_Info_ text fields, and the camera resolution. Each
 * field is read and written only through its own getter and setter pair. None of them validates,
 * converts or synchronizes, so the object holds exactly the last value each caller set.
 */
package com.dalrolor.videohelper.VideoManage;

import com.dalrolor.videohelper.Enum.ZCameraResolution;
import com.dalrolor.videohelper.Enum.ZDevUpDataType;

import java.util.Date;

/**
 * 视频设备对象
 */
 public class ZDeviceInfo
{
    /**
     * Every String field starts as an empty string rather than null, but the setters accept null,
     * so a getter can still return null once a caller passes it in.
     */
    private String  m_DevName                   = "";
    private String  m_MobileNo                  = "";
    private String  m_DevId                     = "";
    private String  m_DevNo                     = "";
    private String  m_RemarkMsg                 = "";
    private String  m_UserId                    = "";
    private String  m_SimId                     = "";
    /**
     * Numeric fields start at 0, and no setter range-checks them, so negative or out-of-range
     * values are stored as given.
     */
    private int     m_DevVer                    = 0;
    private int     m_VideoMinute               = 0;                                   //设备录像进行分钟
    private String  m_IpServer                  = "";
    private String  m_IpApp                     = "";
    private String  m_IpOnlineServer            = "";
    private String  m_IpTransitServer           = "";
    /**
     * Port fields are separate from their matching Ip fields and nothing ties one to the other, so
     * describing one endpoint needs both setters called.
     */
    private int     m_PortServer                = 0;
    private int     m_PortApp                   = 0;
    private int     m_PortOnlineServer          = 0;
    private int     m_PortTransitServer         = 0;
    /**
     * The transit server has three ports (plain, Pc and Dev) but only the one address in
     * m_IpTransitServer, and the three ports are independent values.
     */
    private int     m_PortTransitServerPc       = 0;
    private int     m_PortTransitServerDev      = 0;
    private int     m_VideoContinueMinutes      = 0;                                   //录像连续录制时间
    /**
     * Reads as ZDevUpDataType.None rather than null until setDevUpDataType is called.
     */
    private ZDevUpDataType  m_DevUpDataType     = ZDevUpDataType.None;

    /**
     * This field has no initializer, so it is null until setVideoStartTime is called, and anything
     * reading it earlier must handle null.
     */
    private Date    m_VideoStartTime;                                                  //视频开始时间

    private boolean     m_AppSendCmd                = false;    //是否APP主动发送命令
    private boolean     m_VideoFrameRotate          = false;    //视频帧旋转
    /**
     * Starts false and changes only through setIsDevLogin, because no code here updates it on its
     * own.
     */
    private boolean     m_IsDevLogin                = false;

    /**
     * The m_Info_ fields keep text exactly as handed to their setters, starting empty, and nothing
     * here parses them, not even m_Info_VOLTAGE or m_Info_TEMP.
     */
    private String m_Info_MFLAG     = "";
    private String m_Info_VERNO     = "";
    private String m_Info_SETNO     = "";
    private String m_Info_ERRNO     = "";
    private String m_Info_VOLTAGE   = "";
    private String m_Info_TEMP      = "";
    private String m_Info_RUNNO     = "";
    private String m_Info_NET       = "";
    private String m_Info_SIGNAL    = "";

    /**
     * Defaults to ZCameraResolution.Resolution_DD until setCameraResolution is called.
     */
    private ZCameraResolution   m_CameraResolution      = ZCameraResolution.Resolution_DD;

    public void setCameraResolution(ZCameraResolution value)
    {
        m_CameraResolution = value;
    }
    public ZCameraResolution getCameraResolution()
    {
        return m_CameraResolution;
    }

    /**
     * Named with MFILAG but writes m_Info_MFLAG, the same field getInfo_MFLAG reads, so these two
     * methods form one pair.
     */
    public void setInfo_MFILAG(String value)
    {
        m_Info_MFLAG = value;
    }
    public String getInfo_MFLAG()
    {
        return m_Info_MFLAG;
    }

    public void setInfo_VERNO(String value)
    {
        m_Info_VERNO = value;
    }
    public String getInfo_VERNO()
    {
        return m_Info_VERNO;
    }

    public void setInfo_SETNO(String value)
    {
        m_Info_SETNO = value;
    }
    public String getInfo_SETNO()
    {
        return m_Info_SETNO;
    }

    public void setInfo_ERRNO(String value)
    {
        m_Info_ERRNO = value;
    }
    public String getInfo_ERRNO()
    {
        return m_Info_ERRNO;
    }

    public void setInfo_VOLTAGE(String value)
    {
        m_Info_VOLTAGE = value;
    }
    public String getInfo_VOLTAGE()
    {
        return m_Info_VOLTAGE;
    }

    public void setInfo_TEMP(String value)
    {
        m_Info_TEMP = value;
    }
    public String getInfo_TEMP()
    {
        return m_Info_TEMP;
    }

    public void setInfo_RUNNO(String value)
    {
        m_Info_RUNNO = value;
    }
    public String getInfo_RUNNO()
    {
       return m_Info_RUNNO;
    }

    public void setInfo_NET(String value)
    {
       m_Info_NET = value;
    }
    public String getInfo_NET()
    {
        return m_Info_NET;
    }

    public void setInfo_SIGNAL(String value)
    {
        m_Info_SIGNAL = value;
    }
    public String getInfo_SIGNAL()
    {
        return m_Info_SIGNAL;
   }

    public void setIsDevLogin(boolean value)
    {
        m_IsDevLogin = value;
    }
    public boolean getIsDevLogin()
    {
        return m_IsDevLogin;
    }

    public String getRemarkMsg()
    {
        return m_RemarkMsg;
    }
    public void setRemarkMsg(String remarkMsg)
    {
        this.m_RemarkMsg = remarkMsg;
    }

    public boolean getVideoFrameRotate()
    {
        return  m_VideoFrameRotate;
    }
    public void setVideoFrameRotate(boolean videoFrameRotate)
    {
        this.m_VideoFrameRotate = videoFrameRotate;
    }

    //APP 是否主动向设备发送命令
    public boolean getAppSendCmd()
    {
        return  m_AppSendCmd;
    }
    public void setAppSendCmd(boolean appSendCmd)
    {
        this.m_AppSendCmd = appSendCmd;
    }

    public int getVideoContinueMinutes()
    {
        return  m_VideoContinueMinutes;
    }
    /**
     * m_VideoContinueMinutes is stored apart from m_VideoMinute, and no code here compares or
     * links the two.
     */
    public void setVideoContinueMinutes(int videoContinueMinutes)
    {
        this.m_VideoContinueMinutes = videoContinueMinutes;
    }

    public ZDevUpDataType getDevUpDataType()
    {
        return  m_DevUpDataType;
    }
    public void setDevUpDataType(ZDevUpDataType devUpDataType)
    {
        this.m_DevUpDataType = devUpDataType;
    }

    public String getDevNo()
    {
        return m_DevNo;
    }
    public void setDevNo(String devNo)
    {
        this.m_DevNo = devNo;
    }

    public String getDevName()
    {
        return m_DevName;
    }
    public void setDevName(String devName)
    {
        this.m_DevName = devName;
    }

    public String getMobileNo()
    {
        return m_MobileNo;
    }
    public void setMobileNo(String mobileNo)
    {
        this.m_MobileNo = mobileNo;
    }

    public String getIpServer()
    {
        return m_IpServer;
    }
    public void setIpServer(String ipServer)
    {
        this.m_IpServer = ipServer;
    }

    public int getPortServer()
    {
        return m_PortServer;
    }
    public void setPortServer(int portServer)
    {
        this.m_PortServer = portServer;
    }

    public String getIpApp()
    {
        return m_IpApp;
    }
    public void setIpApp(String ipApp)
    {
        this.m_IpApp = ipApp;
    }

    public int getPortApp()
    {
        return m_PortApp;
    }
    public void setPortApp(int portApp)
    {
        this.m_PortApp = portApp;
    }

    public String getIpOnlineServer()
    {
        return m_IpOnlineServer;
    }
    public void setIpOnlineServer(String ipOnlineServer)
    {
        this.m_IpOnlineServer = ipOnlineServer;
    }

    public int getPortOnlineServer()
    {
        return m_PortOnlineServer;
    }
    public void setPortOnlineServer(int portOnlineServer)
    {
        this.m_PortOnlineServer = portOnlineServer;
    }

    public String getIpTransitServer()
    {
        return m_IpTransitServer;
    }
    public void setIpTransitServer(String ipTransitServer)
    {
        this.m_IpTransitServer = ipTransitServer;
    }

    public int getPortTransitServer()
    {
        return m_PortTransitServer;
    }
    public void setPortTransitServer(int portTransitServer)
    {
        this.m_PortTransitServer = portTransitServer;
    }

    public int getPortTransitServerPc()
    {
        return m_PortTransitServerPc;
    }
    public void setPortTransitServerPc(int portTransitServerPc)
    {
        this.m_PortTransitServerPc = portTransitServerPc;
    }

    public int getPortTransitServerDev()
    {
        return m_PortTransitServerDev;
    }
    public void setPortTransitServerDev(int portTransitServerDev)
    {
        this.m_PortTransitServerDev = portTransitServerDev;
    }

    /**
     * m_DevId and m_DevNo are distinct fields with separate setters, and neither is derived from
     * the other.
     */
    public String getDevId()
    {
        return m_DevId;
    }
    public void setDevId(String devId)
    {
        this.m_DevId = devId;
    }

    public String getUserId()
    {
        return m_UserId;
    }
    public void setUserId(String userId)
    {
        this.m_UserId = userId;
    }

    public String getSimId()
    {
        return m_SimId;
    }
    public void setSimId(String simId)
    {
        this.m_SimId = simId;
    }

    public int getDevVer()
    {
        return m_DevVer;
    }
    public void setDevVer(int devVer)
    {
        this.m_DevVer = devVer;
    }

    public int getVideoMinute()
    {
        return m_VideoMinute;
    }
    /**
     * Overwrites the minute count directly, since nothing here advances it from m_VideoStartTime,
     * so the two agree only if callers keep them in step.
     */
    public void setVideoMinute(int value)
    {
        this.m_VideoMinute = value;
    }

    public Date getVideoStartTime()
    {
        return m_VideoStartTime;
    }
    /**
     * Stores the caller's Date object itself, not a copy, and getVideoStartTime returns that same
     * object, so changing it later through either reference changes the stored start time.
     */
    public void setVideoStartTime(Date value)
    {
        this.m_VideoStartTime = value;
    }
}
