/*
 * Runs one UDP session between the app, a list of management and transit servers and a camera
 * device, and turns the device's video packets into decoded frames that are posted to the UI
 * handler. Callers first inject the display, phone and service-IP helpers, the handler and the app
 * info, then call PuInit and PuStart; PuStart opens the socket, starts a receive thread and
 * schedules heartbeats. A video request either polls the management servers directly or first
 * obtains a transit port, after which the device logs in and starts uploading. Its packets then
 * flow from PrDataAnalysis through the data helper, the display helper and the image decoder.
 * Several Timer tasks handle polling, keep-alive, resends and timeouts, and they share the device
 * info, the reusable packet buffers and the counters with the receive thread, while PrUdpSend
 * serialises sends on this object.
 */
package com.dalrolor.videohelper.VideoManage;

import android.os.Handler;
import android.os.Message;

import com.dalrolor.common.ZConvertHelper;
import com.dalrolor.common.ZLogHelper;
import com.dalrolor.common.ZPhoneHelper;
import com.dalrolor.netsocket.ZUdpDataItem;
import com.dalrolor.netsocket.ZUdpHelper;
import com.dalrolor.videohelper.Common.ZAppBasicInfo;
import com.dalrolor.videohelper.Common.ZGlobalParameters;
import com.dalrolor.videohelper.Common.ZMessageCode;
import com.dalrolor.videohelper.Enum.ZAppBuildType;
import com.dalrolor.videohelper.Enum.ZCameraResolution;
import com.dalrolor.videohelper.Enum.ZDevUpDataType;
import com.dalrolor.videohelper.Enum.ZVideoControlType;
import com.dalrolor.videohelper.Interface.OnDispListener;
import com.dalrolor.videohelper.Interface.OnImageDecodingListener;
import com.dalrolor.videohelper.Interface.OnSendSyncListener;
import com.dalrolor.videohelper.VideoManage.ZPackCmd.ZPackCmdResponse;
import com.dalrolor.videohelper.VideoManage.ZPackCmd.ZPackCmdType;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the Runnable of its own receive thread, so run() only loops PrDataAnalysis until
 * PuClose clears the state flag.
 */
class ZNetDeviceHelper implements Runnable
{
    /**
     * Set once PuInit succeeds; PuStart refuses to run without it, and a second PuInit returns
     * true at once.
     */
    private boolean m_HelperInit = false;                       // 组件初始化标志

    /**
     * Holds the requested port until PuStart, then the port the UDP helper actually bound; the
     * direct get-data command also carries it.
     */
    private int m_HelperLocalPort = 0;                          // 组件使用的本地端口

    private String m_HelperErrMsg = "";                          // 组件错误信息

    private ZUdpHelper m_UdpHelper = new ZUdpHelper();           // UDP助手
    private ZDeviceInfo m_DevInfo = new ZDeviceInfo();           // 设备信息
    private ZPhoneHelper m_PhoneHelper;                          // Andriod手机助手
    private Handler m_HandlerMain;                               // 消息句柄
    private ZDispHelper m_DispHelper;                            // 显示助手
    private ZDataHelper m_DataHelper = new ZDataHelper();        // 网络数据助手（缓存，补包等）
    private ZImageDecodingHelper m_ImageDecodingHelper = new ZImageDecodingHelper();    // 图像解码助手
    private ZServiceIpHelper m_ServiceIpHelper;                  // 服务器IP助手
    private ZPackHelper m_PackHelper = new ZPackHelper();        // 数据包助手（创建、分析）
    /**
     * Shared by most sends, timer tasks included, and refilled by each PrUdpSend call before it
     * goes out.
     */
    private ZPackInfo m_PackSend = new ZPackInfo();              // 发送数据包（运行时重复使用）
    private ZPackInfo m_PackSendVideoTime = new ZPackInfo();     // 设备在线及视频继续数据包（运行时重复使用）
    private ZPackInfo m_PackReceive = new ZPackInfo();           // 接收数据包（运行时重复使用）
    /**
     * Holds a copy of the last packet sent with idSendType 1; the repeat task resends it, and
     * Recording_Normal takes its command from it.
     */
    private ZPackInfo m_PackRepeatSend = new ZPackInfo();        // 重发数据包（运行时重复使用）

    private ZAppBasicInfo m_AppBasicInfo;                       // 应用基本信息

    private ZUdpDataItem m_UdpDataItem = new ZUdpDataItem();     // 网络数据元素（运行时重复使用）

    private Thread m_ThreadDataAnalysis;                         // 数据处理线程
    /**
     * Loop condition of the receive thread and guard of the heartbeat task; only PuClose clears
     * it.
     */
    private boolean m_ThreadDataAnalysisState = false;           // 数据处理线程状态

    /**
     * Chooses whether a video request goes through a transit server; each PuSendGetDataCmdVideo
     * call sets it.
     */
    private boolean m_IsTransit = false;                         // 是否使用服务器转发

    private ZVideoControlType m_VideoControlType = ZVideoControlType.None;    // 视频控制类型

    /**
     * Each Timer owns one background thread, and PuClose cancels all seven, after which none of
     * them accepts new tasks.
     */
    private Timer m_TimerVideo = new Timer();                                    // 视频开始和继续定时器（50秒）
    private Timer m_TimerHeartbeat = new Timer();                                // 心跳定时器（10秒）
    private Timer m_TimerPollServiceSendCmd = new Timer();                       // 发送采集指令定时器（依次访问服务器）
    private Timer m_TimerPollServiceTransit = new Timer();                       // 访问转发服务定时器（依次访问服务器）
    private Timer m_TimerRepeatSend = new Timer();                               // 重发定时器
    private Timer m_TimerDevTimeOut = new Timer();                               // 超时定时器
    private Timer m_TimerLxWait = new Timer();                                   // 等待录像定时器

    private TimerTask m_TimerTaskVideo;                                         // 视频开始和继续定时任务
    private TimerTask m_TimerTaskHeartbeat;                                     // App心跳
    private TimerTask m_TimerTaskPollServiceSendCmd;                            // 访问服务器管理服务，获得摄像头IP
    private TimerTask m_TimerTaskPollServiceTransit;                            // 访问转发服务
    private TimerTask m_TimerTaskRepeatSend;                                    // 重发服务
    private TimerTask m_TimerTaskDevTimeOut;                                    // 设备超时退出服务
    private TimerTask m_TimerTaskLxWait;                                        // 录像等待定时任务

    private ZPackInfo m_PackHeartbeat = new ZPackInfo();         // App心跳数据包（运行时重复使用）

    /**
     * Body of the form devId;ip;port, built at device login and sent to the online server by
     * PrSendToSevDevOnlineInfo.
     */
    private byte[] m_ByteToServiceDevOnline;                    // 发送给管理服务器的设备在线信息

    private Date m_HistoryVideoTimePoint = new Date();          // 当前录像写入解码器视频时间
    private Date m_HistoryVideoTimePointBak = new Date();       // 视频时间调整备份

    /**
     * Position in the service IP list that the next poll run sends to; PrPollServiceSendCmdStart
     * resets it to 0, and it becomes -1 when no later server has a public address.
     */
    private int m_NowPollServiceIndex = 0;                       // 当前服务器轮询位置（视频管理服务器）
    private int m_NowPollServiceIndexTransit = 0;                // 当前服务器轮询位置（转发服务器）

    private String m_RepeatSendIp = "";                          // 重发IP
    private int m_RepeatSendPort = 0;                            // 重发端口
    /**
     * Counts resends of m_PackRepeatSend; the repeat task stops once it reaches 3.
     */
    private int m_RepeatSendCount = 0;                           // 重发次数

    /**
     * Refreshed when the device sends data, logs in or starts, and when a plain control is sent;
     * the timeout task compares it with the current time.
     */
    private Long m_DevCommunicationTime;                        // 最后一次设备通信时间

    /**
     * Filled from the video start time in the first pass of PrSendGetDataCmdVideo, so both of its
     * command variants format the same start time.
     */
    private int _VideoTimeY = 0;                                 // 录像开始时间（年）
    private int _VideoTimeM = 0;                                 // 录像开始时间（月）
    private int _VideoTimeD = 0;                                 // 录像开始时间（日）
    private int _VideoTimeH = 0;                                 // 录像开始时间（小时）
    private int _VideoTimeMi = 0;                                // 录像开始时间（分钟）

    /**
     * Scratch strings and arrays reused across calls; each is overwritten by the method that uses
     * it, so their values carry no meaning between calls.
     */
    private String m_TmpStr0[], m_TmpStr1 = "", m_TmpStr2 = "", m_TmpStr3[], m_TmpStr4, m_TmpStr5 = "", m_TmpStr6[];
    private byte[] m_TmpByte0, m_TmpByte1, m_TmpByte3, m_TmpByte4, m_TmpByte5;

    private byte[] m_ByteUpDataEnd = "NO".getBytes();                                                 // 设备停止上传数据(app发送)
    /**
     * Byte 0 is never written and stays zero; bytes 1 and 2 are set per control type, and byte 3
     * is set only by the resolution cases.
     */
    private byte[] m_ByteVideoControl = new byte[4];                                                  // 视频控制
    /**
     * These four 100-byte recording buffers get their first three bytes in PuInit; the remaining
     * bytes stay zero and go out as part of the body.
     */
    private byte[] m_ByteVideoControl_Lx = new byte[100];                                             // 录像控制(app发送)
    private byte[] m_Byte_VideoControl_LxWait = new byte[100];                                        // 录像等待
    private byte[] m_Byte_VideoControl_LxBack1 = new byte[100];                                       // 录像后退1
    private byte[] m_Byte_VideoControl_LxBack2 = new byte[100];                                       // 录像后退2
    /**
     * Ten-byte body that PrSendToDevVideoContinueMinutes sends on each live-video keep-alive tick.
     */
    private byte[] m_ByteVideoContinueMinutes = new byte[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0};             // 视频继续
    /**
     * Single-byte reply sent to a device whose upload PrCheckDevIsUpData refuses.
     */
    private byte[] m_Byte_AllowExecuteCmd = new byte[]{1};                                            // App允许执行命令
    /**
     * One hundred zero bytes used as the body of sync replies, of login acknowledgements and of
     * the Recording_Normal command.
     */
    private byte[] m_ByteSendSync = new byte[100];                                                    // 同步
    private byte[] m_ByteUpStart = new byte[]{60, 0};                                                 // 设备开始上传数据(app发送)

    /**
     * Second-of-minute and byte totals, updated for each parsed packet in PrDataAnalysis and
     * reported with each decoded image.
     */
    private int m_NowSecondByte = 0;                            // 当前秒字节（接收数据）
    private int m_NowSecondByteCount = 0;                       // 当前秒收到字节计数
    private int m_SecondMaxByteCount = 0;                       // 每秒收到字节计数统计值
    private int m_ReceivingByteCount = 0;                       // 当前正在接收数据字节计数

    /**
     * Frame counters, updated in the decoder callback; login sets the current second to -1 so the
     * next frame restarts the count.
     */
    private int m_NowSecondFrame = 0;                           // 当前秒帧（接收数据）
    private int m_NowSecondFrameCount = 0;                      // 当前秒收到帧计数
    private int m_SecondFrameCountMax = 0;                      // 每秒收到帧计数统计值

    /**
     * Incremented each time a wait command goes out; past 900 the wait task stops the upload.
     */
    private int m_LxWaitCount = 0;                              // 录像等待计数

    private int m_TmpInt0 = -1;                                 // 临时整数变量

    /**
     * Reset to true by each new request, so PrDevUpStop notifies the UI and clears the session
     * only once per request.
     */
    private boolean m_TipDevStop = true;                        //显示设备停止上传录像数据,防止多次提示

    public ZNetDeviceHelper()                     //构造方法
    {
    }

    /**
     * Must be set before PuInit, which initialises the display helper and installs its listener.
     */
    public void setDispHelper(ZDispHelper helper)                 // 设置显示助手
    {
        m_DispHelper = helper;
    }

    public void setAppBasicInfo(ZAppBasicInfo info)              // 应用基本信息
    {
        m_AppBasicInfo = info;
    }

    public ZDeviceInfo getDevInfo() { return m_DevInfo; }

    public int getUdpRx()                         // 获取UDP收包数量,录像-实时
    {
        return m_UdpHelper.getCountRx();
    }

    public int getUdpTx()                         // 获取UDP发包数量,录像-实时
    {
        return m_UdpHelper.getCountTx();
    }

    public void setHelperLocalIp(String localIp)  // 设置组件本地地址
    {
        m_UdpHelper.setListenIp(localIp);       // 将填写的本地地址参与组件创建
    }

    public int getHelperLocalPort()               // 获取组件本地监听端口
    {
        return m_HelperLocalPort;
    }

    /**
     * Needed by PrSendGetDataCmdVideo, which reads the phone's network IP for the direct command.
     */
    public void setPhoneHelper(ZPhoneHelper phoneHelper)         // 设置手机助手
    {
        m_PhoneHelper = phoneHelper;
    }

    /**
     * Every status and frame message is posted through this handler, so it must be set before
     * PuStart or any request.
     */
    public void setHandlerMain(Handler handlerMain)               // 设置消息句柄
    {
        m_HandlerMain = handlerMain;
    }

    /**
     * Must be set before PuStart, because the first heartbeats read its server list;
     * PuSendGetDataCmdVideo rejects a null helper.
     */
    public void setServiceIpHelper(ZServiceIpHelper helper)        // 设置服务器助手
    {
        m_ServiceIpHelper = helper;
    }

    public String getHelperErrMsg()                                 // 获取组件错误信息
    {
        return m_HelperErrMsg;
    }

    @Override
    public void run()                             // 线程运行主体(数据处理)
    {
        PrDataAnalysis();
    }

    /**
     * Builds the recording command buffers, installs the listeners of the data, display and
     * decoding helpers, and stores the port. It returns false if the decoder fails to initialise,
     * which leaves m_HelperInit false, so a later call redoes every step.
     */
    public boolean PuInit(int localPort)             // 初始化组件
    {
        if (m_HelperInit) return true;              // 重复初始化

        // Only the first three bytes of each buffer are copied in; the two back buffers differ
        // from the others in their second and third bytes.
        byte[] vcl = new byte[]{0x42, 0x00, 0x00};                   //初始化录像控制数据
        byte[] wait = new byte[]{0x42, 0x00, 0x00};                  //初始化等待录像控制数据
        byte[] back1 = new byte[]{0x42, 0x01, 0x01};                 //初始化后退录像序号
        byte[] back2 = new byte[]{0x42, 0x02, 0x02};

        System.arraycopy(vcl, 0, m_ByteVideoControl_Lx, 0, 3);
        System.arraycopy(wait, 0, m_Byte_VideoControl_LxWait, 0, 3);
        System.arraycopy(back1, 0, m_Byte_VideoControl_LxBack1, 0, 3);
        System.arraycopy(back2, 0, m_Byte_VideoControl_LxBack2, 0, 3);
        // Overwrites bytes 1 and 2 of the recording control buffer with the integer 100 spread
        // over two bytes, replacing the zeros copied just before.
        ZConvertHelper.PuIntToBytesLH(100, m_ByteVideoControl_Lx, 1, 2);

        // Creates the heartbeat task that PuStart schedules; without this step PuStart would have
        // no task to schedule.
        PrInitTimerTask();                          // 初始化定时服务
        PrInitDataHelper();                         // 初始化数据助手
        // Requires m_DispHelper to have been set, since this calls PuInit and setOnDispListener on
        // it.
        PrInitDsipHelper();                         // 初始化显示助手
        if (!PrInitImageDecodingHelper())          // 初始化图像解码助手
        {
            return false;
        }
        if (!PrInitSoundHelper())                   // 初始化声音助手
        {
            return false;
        }

        m_HelperLocalPort = localPort;

        m_HelperInit = true;
        return true;
    }

    /**
     * Opens the UDP socket, starts the receive thread and schedules heartbeats every 10 seconds
     * after a 2-second delay, then sends three heartbeats at once; on a socket failure the UDP
     * helper's error text is copied into m_HelperErrMsg.
     */
    public boolean PuStart()                      // 启动组件
    {
        if (!m_HelperInit)
        {
            m_HelperErrMsg = "设备通讯服务，启动失败，请先初始化...";
            return false;
        }

        m_UdpHelper.setHelperName("DevHelper");

        if (!m_UdpHelper.PuStart(m_HelperLocalPort))
        {
            m_HelperErrMsg = m_UdpHelper.getUdpErrMsg();
            return false;
        }

        // Keeps the port actually bound, which can differ from the requested one, because the
        // direct get-data command built later carries it.
        m_HelperLocalPort = m_UdpHelper.getListenPort();

        // Set before the thread starts, so its loop does not exit on the first check.
        m_ThreadDataAnalysisState = true;

        m_ThreadDataAnalysis = new Thread(this);
        m_ThreadDataAnalysis.start();

        // The heartbeat packet must exist before the immediate sends below and before the first
        // scheduled run.
        PrCreateFixedDataPack();              // 创建固定内容数据包

        m_TimerHeartbeat.schedule(m_TimerTaskHeartbeat, 2000, 10000);     // 心跳定时服务

        // The three immediate sends give servers an early chance to reply, and PrHeartbeat passes
        // those replies to the service IP helper.
        PrSendHeartbeat();
        PrSendHeartbeat();
        PrSendHeartbeat();
        return true;
    }

    /**
     * Stops any upload first, so its stop packets still leave over the open socket, then stops
     * UDP, display, the receive loop and all timers; the cancelled Timers cannot schedule again,
     * so this object cannot be restarted afterwards.
     */
    public void PuClose()                         // 关闭组件
    {
        if (m_DevInfo.getDevUpDataType() != ZDevUpDataType.None)
        {
            PuStopDevUpData();
        }

        m_UdpHelper.PuStop();
        m_DispHelper.PuStop();

        // The receive thread sees this flag after its current pass and leaves its loop.
        m_ThreadDataAnalysisState = false;

        PrPollServiceSendCmdStop();

        m_TimerVideo.cancel();
        m_TimerHeartbeat.cancel();
        m_TimerPollServiceSendCmd.cancel();
        m_TimerPollServiceTransit.cancel();
        m_TimerRepeatSend.cancel();
        m_TimerDevTimeOut.cancel();
        m_TimerLxWait.cancel();
    }

    /**
     * Starts a new request. After checking the server connection and the upload type, it clears
     * the previous session, stores the request details and either begins transit-port polling or
     * polls the management servers directly. Each failed check returns false with m_HelperErrMsg
     * set and a UI message posted.
     */
    public boolean PuSendGetDataCmdVideo(ZDevUpDataType type, String devNo, String devName, String devId,
                                         String mobileNo, String remarkMsg, Date videoStartTime, int videoMinute, boolean IsTransit) //发送视频指令
    {
        m_IsTransit = IsTransit;

        if (m_ServiceIpHelper == null)
        {
            m_HelperErrMsg = "未与服务器建立连接";
            PrSendMessage(ZMessageCode.AppSendCmdToDev_NetErr, "未与服务器建立连接");
            return false;
        } else
        {
            if (!m_ServiceIpHelper.PuCheckConnectionServiceStatus())
            {
                m_HelperErrMsg = "未与服务器建立连接";
                PrSendMessage(ZMessageCode.AppSendCmdToDev_NetErr, "未与服务器建立连接");
                return false;
            }
        }
        if (type == ZDevUpDataType.None)
        {
            m_HelperErrMsg = "未设置设备上传数据类型";
            PrSendMessage(ZMessageCode.AppSendCmdToDev_DevTypeErr, "未设置设备上传数据类型");
            return false;
        }

        // Must run before the setters below, because it sends offline and transit-end packets for
        // the old session and then resets the upload type, the send flag and the login flag.
        PrClearDevUpDataMark();                // 清空设置

        m_DevInfo.setDevUpDataType(type);
        m_DevInfo.setDevNo(devNo);
        m_DevInfo.setDevId(devId);
        m_DevInfo.setDevName(devName);
        m_DevInfo.setMobileNo(mobileNo);
        m_DevInfo.setRemarkMsg(remarkMsg);
        m_DevInfo.setVideoStartTime(videoStartTime);
        m_DevInfo.setVideoMinute(videoMinute);
        // Marks that the app asked for data; PrCheckDevIsUpData rejects device uploads while this
        // is false.
        m_DevInfo.setAppSendCmd(true);
        // Cleared so the next DevLogin packet is accepted as the device for this request.
        m_DevInfo.setIsDevLogin(false);
        m_TipDevStop = true;

        // In transit mode the get-data command is sent later, from PrTransitApplyPort, once a
        // transit server has granted ports.
        if (m_IsTransit)
        {
            PrPollServiceTransitStart();
        } else
        {
            if (PrSendGetDataCmdVideo())
            {
                m_HistoryVideoTimePointBak.setYear(0);          // 解码器时间点重置
            } else
            {
                return false;
            }
        }
        // Each session starts in the plain control state, so the sync and fill callbacks take
        // their default path.
        m_VideoControlType = ZVideoControlType.None;

        return true;
    }

    /**
     * Maps a control type to command bytes and empties the display buffer. It then either sends a
     * recording command to the device's current address or, for other types, sends the 3- or
     * 4-byte control body. Resolution types also make the decoder wait for a key picture.
     */
    public void PuVideoControl(ZVideoControlType controlType)           // 视频控制
    {
        m_VideoControlType = controlType;
        switch (controlType)
        {
            case None:
                m_ByteVideoControl[1] = 0x4B;
                m_ByteVideoControl[2] = 0x4B;
                break;
            // In the Standard build a rotated frame swaps Left with Right and Up with Down; other
            // builds always use the mapping the Standard build uses for rotated frames.
            case Left:
                if (ZGlobalParameters.AppBuildType == ZAppBuildType.Standard)
                {
                    if (m_DevInfo.getVideoFrameRotate())
                    {
                        m_ByteVideoControl[1] = 0x52;
                        m_ByteVideoControl[2] = 0x52;
                    } else
                    {
                        m_ByteVideoControl[1] = 0x4C;
                        m_ByteVideoControl[2] = 0x4C;
                    }
                } else
                {
                    m_ByteVideoControl[1] = 0x52;
                    m_ByteVideoControl[2] = 0x52;
                }
                break;
            case Right:
                if (ZGlobalParameters.AppBuildType == ZAppBuildType.Standard)
                {
                    if (m_DevInfo.getVideoFrameRotate())
                    {
                        m_ByteVideoControl[1] = 0x4C;
                        m_ByteVideoControl[2] = 0x4C;
                    } else
                    {
                        m_ByteVideoControl[1] = 0x52;
                        m_ByteVideoControl[2] = 0x52;
                    }
                } else
                {
                    m_ByteVideoControl[1] = 0x4C;
                    m_ByteVideoControl[2] = 0x4C;
                }
                break;
            case Up:
                if (ZGlobalParameters.AppBuildType == ZAppBuildType.Standard)
                {
                    if (m_DevInfo.getVideoFrameRotate())
                    {
                        m_ByteVideoControl[1] = 0x55;
                        m_ByteVideoControl[2] = 0x55;
                    } else
                    {
                        m_ByteVideoControl[1] = 0x44;
                        m_ByteVideoControl[2] = 0x44;
                    }
                } else
                {
                    m_ByteVideoControl[1] = 0x55;
                    m_ByteVideoControl[2] = 0x55;
                }
                break;
            case Down:
                if (ZGlobalParameters.AppBuildType == ZAppBuildType.Standard)
                {
                    if (m_DevInfo.getVideoFrameRotate())
                    {
                        m_ByteVideoControl[1] = 0x44;
                        m_ByteVideoControl[2] = 0x44;
                    } else
                    {
                        m_ByteVideoControl[1] = 0x55;
                        m_ByteVideoControl[2] = 0x55;
                    }
                } else
                {
                    m_ByteVideoControl[1] = 0x44;
                    m_ByteVideoControl[2] = 0x44;
                }
                break;
            case Center:
                m_ByteVideoControl[1] = 0x5A;
                m_ByteVideoControl[2] = 0x5A;
                break;
            // ScreenAll writes the same two bytes as None.
            case ScreenAll:
                m_ByteVideoControl[1] = 0x4B;
                m_ByteVideoControl[2] = 0x4B;
                break;
            case LowQuality:
                m_ByteVideoControl[1] = 0x4D;
                m_ByteVideoControl[2] = 0x4D;
                break;
            case LightOpen:
                m_ByteVideoControl[1] = 0x47;
                m_ByteVideoControl[2] = 0x2B;
                break;
            case LightClose:
                m_ByteVideoControl[1] = 0x47;
                m_ByteVideoControl[2] = 0x2D;
                break;
            case IoOpen:
                m_ByteVideoControl[1] = 0x47;
                m_ByteVideoControl[2] = 0x01;
                break;
            case IoClose:
                m_ByteVideoControl[1] = 0x47;
                m_ByteVideoControl[2] = 0x00;
                break;
            // Sound open and close change no bytes, and the second switch sends nothing for them.
            case SoundOpen:
                break;
            case SoundClose:
                break;
            case SoundUp:
                m_ByteVideoControl[1] = 0x53;
                m_ByteVideoControl[2] = 0x2B;
                break;
            case SoundDown:
                m_ByteVideoControl[1] = 0x53;
                m_ByteVideoControl[2] = 0x2D;
                break;
            // The resolution cases also record the chosen resolution in the device info, which
            // each decoded image later reports.
            case Resolution_UHD:
                m_ByteVideoControl[1] = 0x42;
                m_ByteVideoControl[2] = 0x43;
                m_ByteVideoControl[3] = 0x53;
                m_DevInfo.setCameraResolution(ZCameraResolution.Resolution_UHD);
                break;
            case Resolution_HD:
                m_ByteVideoControl[1] = 0x42;
                m_ByteVideoControl[2] = 0x47;
                m_ByteVideoControl[3] = 0x00;
                m_DevInfo.setCameraResolution(ZCameraResolution.Resolution_HD);
                break;
            case Resolution_SD:
                m_ByteVideoControl[1] = 0x42;
                m_ByteVideoControl[2] = 0x5A;
                m_ByteVideoControl[3] = 0x00;
                m_DevInfo.setCameraResolution(ZCameraResolution.Resolution_SD);
                break;
            case Resolution_DD:
                m_ByteVideoControl[1] = 0x42;
                m_ByteVideoControl[2] = 0x58;
                m_ByteVideoControl[3] = 0x00;
                m_DevInfo.setCameraResolution(ZCameraResolution.Resolution_DD);
                break;
            case Resolution_DH:
                m_ByteVideoControl[1] = 0x42;
                m_ByteVideoControl[2] = 0x53;
                m_ByteVideoControl[3] = 0x00;
                m_DevInfo.setCameraResolution(ZCameraResolution.Resolution_DH);
                break;
            case Zoom_Far:
                m_ByteVideoControl[1] = 0x4A;
                m_ByteVideoControl[2] = 0x59;
                break;
            case Zoom_Near:
                m_ByteVideoControl[1] = 0x4A;
                m_ByteVideoControl[2] = 0x4A;
                break;
            case Zoom_FineTuningUp:
                m_ByteVideoControl[1] = 0x4A;
                m_ByteVideoControl[2] = 0x2B;
                break;
            case Zoom_FineTuningDown:
                m_ByteVideoControl[1] = 0x4A;
                m_ByteVideoControl[2] = 0x2D;
                break;
        }

        // Any control restarts the wait counter, so the 900-send limit of the wait task counts
        // from the latest control.
        m_LxWaitCount = 0;
        // Runs for every control type, including the ones that send nothing.
        m_DispHelper.PuClear();                 // 显示助手清空

        // Recording types have no case in the first switch, so for them the control bytes keep
        // their previous values and only this switch acts.
        switch (m_VideoControlType)
        {
            case SoundOpen:
            case SoundClose:
                break;
            // Slow and high-filter modes send nothing here; they change how OnSendSync answers
            // later syncs.
            case Recording_Slow:
                m_DispHelper.NotWaitDispBuffer();
                break;
            case Recording_HighFilter:
                m_DispHelper.NotWaitDispBuffer();
                break;
            // Sends one wait command now and starts the 200 ms task that repeats it; the count
            // starts at 1 for this first send.
            case Recording_Wait:
                PrUdpSend(m_PackSend, m_DevInfo.getIpApp(), m_DevInfo.getPortApp(), ZPackCmd.DevUpHistoryVideo, ZPackCmdType.NotResponse, ZPackCmdResponse.SyncType, 3, 255, 1, m_Byte_VideoControl_LxWait, 0,
                        m_Byte_VideoControl_LxWait.length, 1);

                PrStartTaskLxWait();

                m_DispHelper.NotWaitDispBuffer();
                m_LxWaitCount++;
                break;
            case Recording_Gobackwards:
                PrUdpSend(m_PackSend, m_DevInfo.getIpApp(), m_DevInfo.getPortApp(), ZPackCmd.DevUpHistoryVideo, ZPackCmdType.NotResponse, ZPackCmdResponse.SyncType, 3, 255, 1, m_ByteVideoControl_Lx, 0,
                        m_ByteVideoControl_Lx.length, 1);

                m_DispHelper.NotWaitDispBuffer();
                break;
            case Recording_Gobackwards1:
                PrUdpSend(m_PackSend, m_DevInfo.getIpApp(), m_DevInfo.getPortApp(), ZPackCmd.DevUpHistoryVideo, ZPackCmdType.NotResponse, ZPackCmdResponse.SyncType, 3, 255, 1, m_Byte_VideoControl_LxBack1, 0,
                        m_Byte_VideoControl_LxBack1.length, 1);

                m_DispHelper.NotWaitDispBuffer();
                break;
            case Recording_Gobackwards2:
                PrUdpSend(m_PackSend, m_DevInfo.getIpApp(), m_DevInfo.getPortApp(), ZPackCmd.DevUpHistoryVideo, ZPackCmdType.NotResponse, ZPackCmdResponse.SyncType, 3, 255, 1, m_Byte_VideoControl_LxBack2, 0,
                        m_Byte_VideoControl_LxBack2.length, 1);

                m_DispHelper.NotWaitDispBuffer();
                break;
            // Stops the wait task and sends the 100-byte sync body three times, reusing the
            // command of the last packet built into m_PackRepeatSend.
            case Recording_Normal:
                if (m_TimerTaskLxWait != null)
                {
                    m_TimerTaskLxWait.cancel();
                }
                PrUdpSend(m_PackSend, m_DevInfo.getIpApp(), m_DevInfo.getPortApp(), m_PackRepeatSend.getCmd(), ZPackCmdType.Response, ZPackCmdResponse.SyncType, 3, 1, 1, m_ByteSendSync, 0,
                        m_ByteSendSync.length, 3);

                m_DispHelper.NotWaitDispBuffer();
                break;
            // Every other type sends m_ByteVideoControl to the logged-in device and counts as
            // communication for the timeout check. For example, Resolution_HD sets byte 1 to 0x42,
            // so four bytes go out, while Center sends three.
            default:

                PrUdpSend(m_PackSend, m_DevInfo.getIpApp(), m_DevInfo.getPortApp(), ZPackCmd.DevUpVideo, ZPackCmdType.NotResponse, ZPackCmdResponse.SyncType, 3, 1, 1, m_ByteVideoControl, 0,
                        m_ByteVideoControl[1] == 0x42 ? 4 : 3, 1);      // 分辨率指令带第 4 字节

                m_DevCommunicationTime = System.currentTimeMillis();
                break;
        }
        // Only a resolution change makes the decoder wait for the next key picture; every other
        // control clears that wait.
        switch (m_VideoControlType)  //分辨率改变.控制
        {
            case Resolution_UHD:
            case Resolution_HD:
            case Resolution_SD:
            case Resolution_DD:
            case Resolution_DH:
                m_ImageDecodingHelper.PuWaitKeyPic(true);
                break;
            default:
                m_ImageDecodingHelper.PuWaitKeyPic(false);
                break;
        }
        ZLogHelper.PuDispDebugLog(String.format("视频控制:%s", m_VideoControlType.toString()));
    }

    /**
     * Tells the device to stop by sending the two-byte NO body three times under the live or
     * history command, then clears the session and resets the data and display helpers; alarm,
     * parameter and Wi-Fi requests send nothing to the device here.
     */
    public void PuStopDevUpData()        // 结束设备上传数据
    {
        switch (m_DevInfo.getDevUpDataType())
        {
            case None:
                break;
            case LiveVideo:
                PrUdpSend(m_PackSend, m_DevInfo.getIpApp(), m_DevInfo.getPortApp(), ZPackCmd.DevUpVideo, ZPackCmdType.NotResponse, ZPackCmdResponse.SyncType, 0, 1, 1, m_ByteUpDataEnd, 0,
                        m_ByteUpDataEnd.length, 3);
                break;
            case HistoricalVideo:
                PrUdpSend(m_PackSend, m_DevInfo.getIpApp(), m_DevInfo.getPortApp(), ZPackCmd.DevUpHistoryVideo, ZPackCmdType.NotResponse, ZPackCmdResponse.SyncType, 0, 1, 1, m_ByteUpDataEnd, 0,
                        m_ByteUpDataEnd.length, 3);
                break;
            case OpenAlarm:
            case CloseAlarm:
            case ParaSet:
            case SetWifi:
                break;
        }

        PrClearDevUpDataMark();

        m_DataHelper.PuReset();
        m_DispHelper.PuStop();
        m_DispHelper.PuReset();
    }

    /**
     * Polls the UDP buffer every 5 ms on the receive thread, parses each queued datagram into
     * m_PackReceive and dispatches it by command; any exception is printed and the loop goes on.
     */
    private void PrDataAnalysis()                 // 数据处理
    {
        while (m_ThreadDataAnalysisState)
        {
            try
            {
                // Reads the queue size once, so datagrams that arrive during a pass wait for the
                // next pass; PuDataGet returning false ends the pass early.
                int udpDataCount = m_UdpHelper.getBufferCount();         //缓存包数量

                if (udpDataCount > 0)
                {
                    for (int i = 0; i < udpDataCount; i++)
                    {
                        if (!m_UdpHelper.PuDataGet(m_UdpDataItem)) break;

                        // 解析出包
                        if (m_PackHelper.PuAnalysisPack(m_PackReceive, m_UdpDataItem.getDateTime(), m_UdpDataItem.getIp(), m_UdpDataItem.getPort(),
                                m_UdpDataItem.getData(), 0, m_UdpDataItem.getDataLength()))
                        {

                            // Any parsed packet, from any sender, stops the pending resend of
                            // m_PackRepeatSend.
                            if (m_TimerTaskRepeatSend != null) m_TimerTaskRepeatSend.cancel();

                            // The live, history and 400 stream commands all go to PrDevUpVideo;
                            // both stop commands share PrDevUpStop, and both start commands share
                            // PrDevUpStart.
                            switch (m_PackReceive.getCmd())
                            {

                                case ZPackCmd.AppHeartbeat:                       // 心跳
                                    PrHeartbeat(m_PackReceive);
                                    break;

                                case ZPackCmd.DevLogin:                       // 设备登陆
                                    PrDevLogin(m_PackReceive);
                                    break;

                                case ZPackCmd.DevUpVideo:                       // 视频上传
                                    PrDevUpVideo(m_PackReceive);
                                    break;

                                case ZPackCmd.DevUpStopVideo:                       // 停止上传数据
                                    PrDevUpStop(m_PackReceive);
                                    break;

                                case ZPackCmd.DevUpHistoryVideo:                       // 历史视频上传
                                    PrDevUpVideo(m_PackReceive);
                                    break;

                                case ZPackCmd.DevUpHistoryVideoStop:                       // 停止上传数据
                                    PrDevUpStop(m_PackReceive);
                                    break;

                                case ZPackCmd.TransitApplyPort:                       // 转发服务器端口申请
                                    PrTransitApplyPort(m_PackReceive);
                                    break;

                                case ZPackCmd.DevUpStart:                       // 启动上传视频流
                                    PrDevUpStart(m_PackReceive);
                                    break;

                                case ZPackCmd.DevUpHistoryVideoStart:                       // 启动上传历史视频流
                                    PrDevUpStart(m_PackReceive);
                                    break;

                                case ZPackCmd.DevUpVideo_400:                       // 数据上传
                                    PrDevUpVideo(m_PackReceive);
                                    break;

                                case ZPackCmd.AppGetDataCmd:                       // 取视频管理地址
                                    PrGetDataCmd(m_PackReceive);
                                    break;

                                case ZPackCmd.AppCameraRunCmd:                       // 摄像头运行指令反馈
                                    PrAppCameraRunCmd(m_PackReceive);
                                    break;
                            }

                            // Tracks the byte rate per second. When the arrival second changes,
                            // the finished second's total becomes the new maximum if it is larger.
                            // For example, 30000 bytes in second 5 followed by a packet in second
                            // 6 raises the maximum to 30000 if it was lower, and the count
                            // restarts from that packet's length.
                            if (m_NowSecondByte != m_UdpDataItem.getDateTime().getSeconds())
                            {
                                m_NowSecondByte = m_UdpDataItem.getDateTime().getSeconds();

                                if (m_NowSecondByteCount > m_SecondMaxByteCount)
                                {
                                    m_SecondMaxByteCount = m_NowSecondByteCount;
                                }

                                m_NowSecondByteCount = 0;
                            }
                            m_NowSecondByteCount += m_UdpDataItem.getDataLength();
                            // Running total since the last device login, which resets it to zero.
                            m_ReceivingByteCount += m_UdpDataItem.getDataLength();

                            m_UdpDataItem.PuClear();
                        }
                    }
                }
                try
                {
                    Thread.sleep(5);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Splits a heartbeat reply body on commas and hands the first field, the second field parsed
     * as an integer and the sender's address and port to the service IP helper; a non-numeric
     * second field throws, and the receive loop catches and prints it.
     */
    private void PrHeartbeat(ZPackInfo packItem)            // 心跳
    {
        m_TmpStr0 = new String(packItem.getData(), 0, packItem.getDataLength()).split(",");
        if (m_TmpStr0.length == 0) return;

        m_ServiceIpHelper.PuLocalToServerWwwIp(packItem.getIp(), packItem.getPort(), m_TmpStr0[0], Integer.parseInt(m_TmpStr0[1]));
    }

    /**
     * Handles a management server's answer to the get-data command sent by the poll task. Success
     * stops polling, stores fields 1 and 2 of the semicolon-separated body as the device server
     * address and port, records the sender as the online server and arms the timeout check.
     * DeviceNoOnline moves the poll to the next server at once, and any other answer stops polling
     * and reports a reason.
     */
    private void PrGetDataCmd(ZPackInfo packItem)           // 取视频管理地址
    {
        if (packItem.getResponse() == ZPackCmdResponse.Success)        // 查询成功
        {
            PrPollServiceSendCmdStop();         // 停止轮询查询
            m_TmpStr3 = new String(packItem.getData(), 0, packItem.getDataLength()).split(";");
            m_DevInfo.setIpServer(m_TmpStr3[1]);
            m_DevInfo.setPortServer(Integer.parseInt(m_TmpStr3[2]));
            m_DevInfo.setIpOnlineServer(packItem.getIp());
            m_DevInfo.setPortOnlineServer(packItem.getPort());

            // Starts the communication clock before the timeout task is scheduled, because that
            // task compares against it.
            m_DevCommunicationTime = System.currentTimeMillis();

            PrTimerDevTimeOut();                        // 设备超时定时服务
            PrSendMessage(ZMessageCode.AppSendCmdToDev_Ok, "数据缓存中,请稍等...");

        } else if (packItem.getResponse() == ZPackCmdResponse.DeviceNoOnline)
        {
            // Runs the poll task at once on this receive thread instead of waiting up to 2 seconds
            // for its timer.
            PrPollServiceSendCmdNext();          // 启动轮询查询下一地址
        } else                                  // 异常错误
        {
            PrPollServiceSendCmdStop();         // 停止轮询查询

            switch (packItem.getResponse())
            {
                case ZPackCmdResponse.DeviceBusy:                         // 摄像头占用
                    PrSendMessage(ZMessageCode.AppSendCmdToDev_DevBusy, "其他用户正在使用摄像头,请稍后再连接...");
                    break;
                case ZPackCmdResponse.DeviceIdNoData:                        // 摄像头Id无效
                    PrSendMessage(ZMessageCode.AppSendCmdToDev_IdInvalid, "摄像头Id无效,请核查后再连接...");
                    break;
                case ZPackCmdResponse.DeviceIdNoMatch:                        // 摄像头管理号不匹配
                    PrSendMessage(ZMessageCode.AppSendCmdToDev_IdMismatch, "摄像头管理号不匹配,请核查后再连接...");
                    break;
                default:
                    PrSendMessage(ZMessageCode.AppSendCmdToDev_ErrUnknown, "未知异常原因,连接失败...");
                    break;
            }
        }
    }

    /**
     * Any reply to a camera run command is reported as success; its body is not read.
     */
    private void PrAppCameraRunCmd(ZPackInfo packItem)             // 摄像头运行指令反馈
    {
        PrSendMessage(ZMessageCode.AppSendCmdToDev_DevGetOk, "数据缓存中,请稍等...B");
    }

    /**
     * Accepts the first device login of a session and rejects later ones. The body holds a 16-byte
     * user id at offset 0 and a 16-byte SIM id at offset 16, and when the body is longer than 34
     * bytes the single character at offset 33 is parsed as the device version. The sender's
     * address becomes the device address that all later control and stop sends use.
     */
    private void PrDevLogin(ZPackInfo packItem)             // 设备登陆
    {
        // A second login while one is active gets a stop packet built from its first 11 bytes, and
        // the current session is kept.
        if (m_DevInfo.getIsDevLogin())
        {
            ZLogHelper.PuDispDebugLog(String.format("拒绝 设备登陆 %s:%s  %s 111111111111", m_DevInfo.getIpApp(), m_DevInfo.getPortApp(), new String(packItem.getData(), 0, 16)));

            SendStopUpData(packItem.getIp(), packItem.getPort(), new String(packItem.getData(), 0, 11));

            return;
        }

        m_TmpStr4 = new String(packItem.getData(), 0, 16);
        m_DevInfo.setUserId(m_TmpStr4);

        m_TmpStr4 = new String(packItem.getData(), 16, 16);
        m_DevInfo.setSimId(m_TmpStr4);

        m_DevInfo.setIpApp(packItem.getIp());
        m_DevInfo.setPortApp(packItem.getPort());
        m_DevInfo.setIsDevLogin(true);
        // Every login starts at Resolution_SD, whatever resolution the previous session used.
        m_DevInfo.setCameraResolution(ZCameraResolution.Resolution_SD);
        m_ByteToServiceDevOnline = (m_DevInfo.getDevId() + ";" + m_DevInfo.getIpApp() + ";" + m_DevInfo.getPortApp()).getBytes();

        m_ReceivingByteCount = 0;
        // -1 never equals a picture second, so the first decoded frame restarts the per-second
        // frame count.
        m_NowSecondFrame = -1;
        m_NowSecondFrameCount = 0;
        m_DevCommunicationTime = System.currentTimeMillis();


        if (packItem.getDataLength() > 34)
        {
            m_TmpStr4 = new String(packItem.getData(), 33, 1);
            m_DevInfo.setDevVer(Integer.parseInt(m_TmpStr4));
        }

        // Acknowledges the login with the 100-byte sync body three times, echoing the login
        // packet's command and ids.
        PrUdpSend(m_PackSend, packItem.getIp(), packItem.getPort(), packItem.getCmd(), ZPackCmdType.NotResponse, ZPackCmdResponse.Success, packItem.getIdMax(), packItem.getIdMin(), packItem.getCount(), m_ByteSendSync, 0,
                m_ByteSendSync.length, 3);

        // Resets buffering and decoding, so no data held from a previous device is mixed into this
        // session.
        m_DataHelper.PuReset();
        m_ImageDecodingHelper.PuReset();
        PrSendMessage(ZMessageCode.DevLogin, "数据缓存中,请稍等...C");

        ZLogHelper.PuDispDebugLog(String.format("设备登陆 %s:%s  %s", m_DevInfo.getIpApp(), m_DevInfo.getPortApp(), m_DevInfo.getUserId()));
    }

    /**
     * Accepts the start only from the device that PrCheckDevIsUpData allows, and otherwise tells
     * the sender to stop. On acceptance it sets the upload type from the command, resets the
     * continue count to 1, acknowledges with m_ByteUpStart, reports the device online, starts the
     * 50-second keep-alive timer and restarts the display.
     */
    private void PrDevUpStart(ZPackInfo packItem)               // 设备开始上传数据
    {
        if (!PrCheckDevIsUpData(packItem))
        {
            SendStopUpData(packItem.getIp(), packItem.getPort(), m_DevInfo.getDevId());
            return;
        }

        switch (packItem.getCmd())
        {
            case ZPackCmd.DevUpStart:                           // 开始上传视频流
                m_DevInfo.setDevUpDataType(ZDevUpDataType.LiveVideo);
                break;
            case ZPackCmd.DevUpHistoryVideoStart:                           // 开始上传历史视频流
                m_DevInfo.setDevUpDataType(ZDevUpDataType.HistoricalVideo);
                break;
            default:
                m_DevInfo.setDevUpDataType(ZDevUpDataType.None);
                break;
        }

        m_DevInfo.setVideoContinueMinutes(1);
        m_DevCommunicationTime = System.currentTimeMillis();

        PrUdpSend(m_PackSend, packItem.getIp(), packItem.getPort(), packItem.getCmd(), ZPackCmdType.NotResponse, ZPackCmdResponse.Success, packItem.getIdMax(), packItem.getIdMin(), packItem.getCount(), m_ByteUpStart, 0,
                m_ByteUpStart.length, 3);

        PrSendMessage(ZMessageCode.DevUpStart, "数据缓存中,请稍等...D");

        PrSendToSevDevOnlineInfo(true);

        PrStartVideoTimerTask();                        // 启动视频在线定时器

        m_DispHelper.PuReset();
        m_DispHelper.PuStart();
    }

    /**
     * Stream packets from the allowed device are queued in the data helper, which calls back
     * OnSendSync, OnSendFillPack and OnVideoFrame as set in PrInitDataHelper; packets from any
     * other sender get a stop packet instead.
     */
    private void PrDevUpVideo(ZPackInfo packItem)           // 设备视频流
    {
        if (!PrCheckDevIsUpData(packItem))
        {
            SendStopUpData(packItem.getIp(), packItem.getPort(), m_DevInfo.getDevId());
            return;
        }
        m_DataHelper.PuDataAdd(packItem);

        m_DevCommunicationTime = System.currentTimeMillis();
    }

    /**
     * Acknowledges each stop packet once and stops the display; only the first stop after a
     * request notifies the UI and clears the session.
     */
    private void PrDevUpStop(ZPackInfo packItem)            // 设备停止上传数据
    {
        PrUdpSend(m_PackSend, packItem.getIp(), packItem.getPort(), packItem.getCmd(), ZPackCmdType.NotResponse, ZPackCmdResponse.Success, packItem.getIdMax(), packItem.getIdMin(), packItem.getCount(), m_ByteUpDataEnd, 0,
                m_ByteUpDataEnd.length, 1);

        m_DispHelper.PuStop();

        if (m_TipDevStop)
        {
            m_TipDevStop = false;
            // m_NowSecondFrameCount is zeroed at login and never returns to zero after the first
            // decoded frame, so a history upload that stops while it is still zero is reported as
            // having no recordings.
            if (m_DevInfo.getDevUpDataType() == ZDevUpDataType.HistoricalVideo
                    && m_NowSecondFrameCount == 0)
            {
                PrSendMessage(ZMessageCode.DevNoVideoHistory, "无历史录像数据...");
            } else
            {
                PrSendMessage(ZMessageCode.DevUpStop, "设备停止上传数据...");
            }

            PrClearDevUpDataMark();
        }
    }

    /**
     * On success, the semicolon-separated body gives the transit IP in field 3, the app-side port
     * in field 4 and the device-side port in field 5, while the reply's source port becomes the
     * control port used for TransitEnd. The method then sends the get-data command, which in
     * transit mode carries the transit IP and device-side port, and announces the session on the
     * app-side port. Any other response moves to the next transit server at once.
     */
    private void PrTransitApplyPort(ZPackInfo packItem)      // 转发服务器端口申请
    {
        if (packItem.getResponse() == ZPackCmdResponse.Success)
        {
            PrPollServiceTransitStop();         // 停止轮询查询
            m_TmpStr6 = new String(packItem.getData(), 0, packItem.getDataLength()).split(";");
            m_DevInfo.setIpTransitServer(m_TmpStr6[3]);
            m_DevInfo.setPortTransitServer(packItem.getPort());
            m_DevInfo.setPortTransitServerPc(Integer.parseInt(m_TmpStr6[4]));
            m_DevInfo.setPortTransitServerDev(Integer.parseInt(m_TmpStr6[5]));

            PrSendMessage(ZMessageCode.AppSendCmdToDev_GetTransitIpOk, "转发服务器申请成功");

            if (PrSendGetDataCmdVideo())
            {
                m_HistoryVideoTimePointBak.setYear(0);
            }

            m_TmpByte4 = String.format("%s;%s;%s", 0, m_DevInfo.getMobileNo(), m_DevInfo.getDevId()).getBytes();

            PrUdpSend(m_PackSend, m_DevInfo.getIpTransitServer(), m_DevInfo.getPortTransitServerPc(), ZPackCmd.TransitStart, ZPackCmdType.Response, ZPackCmdResponse.Command, 0, 1, 1, m_TmpByte4, 0,
                    m_TmpByte4.length, 3);
        } else
        {
            PrPollServiceTransitNext();         // 启动轮询查询下一地址
        }
    }

    /**
     * Installs the display callback, which decodes each frame the display helper releases and
     * returns the decode time in milliseconds, or -1 when decoding fails.
     */
    private void PrInitDsipHelper()               // 初始化显示助手
    {
        m_DispHelper.PuInit(20);
        m_DispHelper.setOnDispListener(new OnDispListener()
        {
            @Override
            public long OnVideoFrame(int frameType, byte[] data, int offset, int count)
            {
                // When more frames are buffered than
                // ZGlobalParameters.ImageDecodingNoIspBufferCount, the decoder is called with its
                // last flag false; otherwise it is called with true.
                if (m_DispHelper.getBufferCount() > ZGlobalParameters.ImageDecodingNoIspBufferCount)
                {
                    if (m_ImageDecodingHelper.PuDecoding(frameType, data, offset, count, false))
                    {
                        return m_ImageDecodingHelper.getDecodingMillisecond();
                    } else
                    {
                        if (m_ImageDecodingHelper.IsWaitKeyPic())
                        {
                            PrSendMessage(ZMessageCode.ImageDecodingWaitKeyPic, "等待关键图...");
                        }
                        return -1;
                    }
                } else
                {
                    if (m_ImageDecodingHelper.PuDecoding(frameType, data, offset, count, true))
                    {
                        return m_ImageDecodingHelper.getDecodingMillisecond();
                    } else
                    {
                        if (m_ImageDecodingHelper.IsWaitKeyPic())
                        {
                            PrSendMessage(ZMessageCode.ImageDecodingWaitKeyPic, "等待关键图...");
                        }
                        return -1;
                    }
                }
            }
        });
    }

    /**
     * Connects the data helper's callbacks to sends and to the display: syncs and fill requests go
     * back to the logged-in device, and completed video frames go into the display buffer, while
     * sound frames are ignored.
     */
    private void PrInitDataHelper()               // 初始化数据助手
    {
        m_DataHelper.PuInit(20);
        m_DataHelper.setOnSendSyncListener(new OnSendSyncListener()
        {
            @Override
            public void OnSendSync(int cmd, int idMax, int idMinStart, int idMinEnd)
            {
                int minStart = idMinStart;
                byte[] sync = m_ByteSendSync;

                // In history playback the control mode changes the sync. The wait mode and both
                // single-step back modes send none, slow mode restarts the range at 1 after a 300
                // ms pause on the calling thread, and high-filter mode starts it at 0.
                if (m_DevInfo.getDevUpDataType() == ZDevUpDataType.HistoricalVideo)
                {
                    switch (m_VideoControlType)
                    {
                        case Recording_Wait:        // 等待帧
                            return;
                        case Recording_Slow:        // 逐帧前进
                            minStart = 1;
                            try
                            {
                                Thread.sleep(300);
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            break;
                        case Recording_Gobackwards1:
                            return;
                        case Recording_Gobackwards2:
                            return;
                        case Recording_HighFilter:
                            minStart = 0;
                            break;
                    }
                }

                // Live video, and history in any other mode, send the range exactly as the data
                // helper gave it.
                PrUdpSend(m_PackSend, m_DevInfo.getIpApp(), m_DevInfo.getPortApp(), cmd, ZPackCmdType.Response, ZPackCmdResponse.SyncType, idMax, minStart, idMinEnd, sync, 0,
                        sync.length, 1);
            }

            @Override
            public void OnSendFillPack(int cmd, int idMax, int idMinStart, int idMinEnd, String msg, byte[] fillBody)
            {
                // The fill body comes from the data helper and is sent once to the device address.
                PrUdpSend(m_PackSend, m_DevInfo.getIpApp(), m_DevInfo.getPortApp(), cmd, ZPackCmdType.Response, ZPackCmdResponse.SyncType, idMax, idMinStart, idMinEnd, fillBody, 0,
                        fillBody.length, 1);

                ZLogHelper.PuDispDebugLog("发送补包 " + (idMax + 2) + "  当前显示缓存:" + m_DispHelper.getBufferCount() + "  补包列表:" + msg);

                // Every mode except the listed recording ones calls WaitDispBuffer after a fill
                // request.
                switch (m_VideoControlType)
                {
                    case Recording_Wait:
                    case Recording_Gobackwards:
                    case Recording_Gobackwards1:
                    case Recording_Gobackwards2:
                    case Recording_HighFilter:
                        break;
                    default:
                        m_DispHelper.WaitDispBuffer();
                        break;
                }
            }

            @Override
            public void OnVideoFrame(Date time, int frameType, byte[] data, int offset, int count)
            {
                m_DispHelper.PuDataAdd(frameType, data, offset, count);
            }

            @Override
            public void OnSoundFrame(Date time, int soundType, byte[] buffer, int offset, int count)
            {
            }
        });
    }

    /**
     * Installs the decoder callback and returns the decoder's init result, which PuInit uses to
     * fail. Each decoded image updates the playback time point and the per-second frame
     * statistics, is stamped with device and buffer counters, sets the display's picture size and
     * is posted to the UI handler.
     */
    private boolean PrInitImageDecodingHelper()   // 初始化图像解码助手
    {
        m_ImageDecodingHelper.setOnImageDecodingListener(new OnImageDecodingListener()
        {
            @Override
            public void OnImageDecoding(ZImageInfo imageInfo)
            {
                // 记录当前解码图像时间
                m_HistoryVideoTimePoint.setTime(imageInfo.getPicTime().getTime());

                // Example: 25 images in picture second 10, then the first image of second 11,
                // raise the maximum to 25 if it was lower and restart the count, which reaches 1
                // for that image.
                if (m_NowSecondFrame != imageInfo.getPicSecond())
                {
                    m_NowSecondFrame = imageInfo.getPicSecond();

                    if (m_NowSecondFrameCount > m_SecondFrameCountMax)
                    {
                        m_SecondFrameCountMax = m_NowSecondFrameCount;
                    }

                    m_NowSecondFrameCount = 0;
                }
                m_NowSecondFrameCount++;

                imageInfo.setDevName(m_DevInfo.getDevName());
                imageInfo.setDevId(m_DevInfo.getDevId());
                imageInfo.setByteCountRec(m_ReceivingByteCount);
                imageInfo.setByteCountRecSecond(m_NowSecondByteCount);
                imageInfo.setByteCountRecSecondMax(m_SecondMaxByteCount);
                imageInfo.setFrameCountSecondMax(m_SecondFrameCountMax);
                imageInfo.setFillPackCount(m_DataHelper.getFillPackCount());
                imageInfo.setBufferCountNet(m_DataHelper.getBufferCount());
                imageInfo.setBufferCountDisp(m_DispHelper.getBufferCount());
                imageInfo.setBufferCountNetUdp(m_UdpHelper.getBufferCount());
                imageInfo.setCameraResolution(m_DevInfo.getCameraResolution());
                imageInfo.setDecodingErrCount(m_ImageDecodingHelper.getDecodingErrCount());

                m_DispHelper.setNowPicHeigth(imageInfo.getPicHeight());
                m_DispHelper.setNowPicWidth(imageInfo.getPicWidth());

                PrSendMessage(ZMessageCode.DevUpVideoFrame, imageInfo);
            }

            @Override
            public void OnSoundData(int soundType, byte[] buffer, int offset, int count, int Rec)
            {
            }
        });

        return m_ImageDecodingHelper.PuInit();
    }

    /**
     * Tells a rejected sender to stop, using the current session's upload type rather than the
     * sender's, so nothing is sent while no request is active; it also sends TransitEnd with
     * devId;typeOrdinal whenever transit server details are known.
     */
    private void SendStopUpData(String ip, int port, String devId)
    {
        switch (m_DevInfo.getDevUpDataType())
        {
            case None:
                break;
            case LiveVideo:
                PrUdpSend(m_PackSend, ip, port, ZPackCmd.DevUpVideo, ZPackCmdType.NotResponse, ZPackCmdResponse.SyncType, 0, 1, 1, m_ByteUpDataEnd, 0,
                        m_ByteUpDataEnd.length, 3);
                break;
            case HistoricalVideo:
                PrUdpSend(m_PackSend, ip, port, ZPackCmd.DevUpHistoryVideo, ZPackCmdType.NotResponse, ZPackCmdResponse.SyncType, 0, 1, 1, m_ByteUpDataEnd, 0,
                        m_ByteUpDataEnd.length, 3);
                break;
            case OpenAlarm:
            case CloseAlarm:
            case ParaSet:
                break;
        }

        if (m_DevInfo.getIpTransitServer().length() > 0 && m_DevInfo.getPortTransitServer() > 0)
        {
            m_TmpByte5 = String.format("%s;%s", devId, m_DevInfo.getDevUpDataType().ordinal()).getBytes();

            PrUdpSend(m_PackSend, m_DevInfo.getIpTransitServer(), m_DevInfo.getPortTransitServer(), ZPackCmd.TransitEnd, ZPackCmdType.NotResponse, ZPackCmdResponse.Command, 0, 1, 1, m_TmpByte5, 0,
                    m_TmpByte5.length, 3);
        }
    }

    /**
     * Builds the get-data command for the current request, stores one copy per management server
     * and starts polling, then returns true in every case. m_TmpStr1 uses the phone's network IP
     * and local port, or the transit IP and device port, while m_TmpStr2 uses each server's view
     * of this app's public address when one is known.
     */
    private boolean PrSendGetDataCmdVideo()       // 发送取视频指令
    {
        if (m_IsTransit)
        {
            m_TmpStr5 = "IP=" + m_DevInfo.getIpTransitServer() + "PORT=" + m_DevInfo.getPortTransitServerDev() + "NO=" + m_DevInfo.getDevNo();
        } else
        {
            m_TmpStr5 = "IP=" + m_PhoneHelper.getNetWorkIp() + "PORT=" + m_HelperLocalPort + "NO=" + m_DevInfo.getDevNo();
        }

        switch (m_DevInfo.getDevUpDataType())
        {
            case LiveVideo:
                m_TmpStr1 = "YDJK" + m_TmpStr5;
                break;
            case HistoricalVideo:
                // Date's year counts from 1900 and its month from 0, so these lines add the
                // offsets.
                _VideoTimeY = m_DevInfo.getVideoStartTime().getYear() + 1900;
                _VideoTimeM = m_DevInfo.getVideoStartTime().getMonth() + 1;
                _VideoTimeD = m_DevInfo.getVideoStartTime().getDate();
                _VideoTimeH = m_DevInfo.getVideoStartTime().getHours();
                _VideoTimeMi = m_DevInfo.getVideoStartTime().getMinutes();

                // Month, day, hour and minute are padded to two digits and the duration to three,
                // so a 5-minute request ends in 005.
                m_TmpStr1 = String.format("LX=%s%02d%02d%02d%02d%03d", _VideoTimeY, _VideoTimeM, _VideoTimeD, _VideoTimeH, _VideoTimeMi, m_DevInfo.getVideoMinute());
                m_TmpStr1 += m_TmpStr5;
                break;
            case OpenAlarm:
                m_TmpStr1 = "BJSZ";
                break;
            case CloseAlarm:
                m_TmpStr1 = "BJSC";
                break;
            case ParaSet:
                m_TmpStr1 = "SZ" + m_DevInfo.getRemarkMsg();
                break;
            case SetWifi:
                m_TmpStr1 = "WIFI";
                break;
        }

        for (ZServiceIpInfo ipInfo : m_ServiceIpHelper.getIpListService())
        {
            // When this server has no public address, both command variants are the same
            // local-address command.
            if (ipInfo.getLocalToWwwIp().isEmpty())
            {
                m_TmpStr2 = m_TmpStr1;
                ZLogHelper.PuDispDebugLog(String.format("%s-%s无外网IP", ipInfo.getIp(), ipInfo.getPort()));
            } else
            {
                if (m_IsTransit)
                {
                    m_TmpStr5 = "IP=" + m_DevInfo.getIpTransitServer() + "PORT=" + m_DevInfo.getPortTransitServerDev() + "NO=" + m_DevInfo.getDevNo();
                } else
                {
                    m_TmpStr5 = "IP=" + ipInfo.getLocalToWwwIp() + "PORT=" + ipInfo.getLocalToWwwPort() + "NO=" + m_DevInfo.getDevNo();
                }

                switch (m_DevInfo.getDevUpDataType())
                {
                    case LiveVideo:
                        m_TmpStr2 = "YDJK" + m_TmpStr5;
                        break;
                    case HistoricalVideo:
                        m_TmpStr2 = String.format("LX=%s%02d%02d%02d%02d%03d", _VideoTimeY, _VideoTimeM, _VideoTimeD, _VideoTimeH, _VideoTimeMi, m_DevInfo.getVideoMinute());
                        m_TmpStr2 += m_TmpStr5;
                        break;
                    case OpenAlarm:
                        m_TmpStr2 = "BJSZ";
                        break;
                    case CloseAlarm:
                        m_TmpStr2 = "BJSC";
                        break;
                    case ParaSet:
                        m_TmpStr2 = "SZ" + m_DevInfo.getRemarkMsg();
                        break;
                    case SetWifi:
                        m_TmpStr2 = "WIFI";
                        break;
                }
            }

            // Stored per server as devId;mobileNo;public variant;local variant;remark, which the
            // poll task fetches by index.
            ipInfo.setNowDataGetCmd(String.format("%s;%s;%s;%s;%s", m_DevInfo.getDevId(), m_DevInfo.getMobileNo(), m_TmpStr2, m_TmpStr1, m_DevInfo.getRemarkMsg()));         // 记录本次命令
        }

        PrPollServiceSendCmdStart();        // 启动轮询查询
        return true;
    }

    /**
     * Builds the packet into the given buffer and sends it sendCount times, pausing 5 ms between
     * copies when there is more than one. With idSendType 1 a copy also goes into m_PackRepeatSend
     * and the 500 ms resend task restarts, replacing any earlier pending resend. Synchronized
     * because the receive thread, the timer threads and public callers all send through the shared
     * packet buffers.
     */
    public synchronized void PrUdpSend(ZPackInfo pack, String ip, int port, int cmd, int idSendType, int cmdType, int idMax, int idMin, int ConnectNum, byte[] data,
                          int offset, int count, int sendCount)                    //发送数据
    {
        m_PackHelper.PuCreatePack(pack, cmd, idSendType, cmdType, idMax, idMin, ConnectNum, data, offset, count);

        if (idSendType == 1)
        {
            m_PackHelper.PuCreatePack(m_PackRepeatSend, cmd, idSendType, cmdType, idMax, idMin, ConnectNum, data, offset, count);

            m_RepeatSendIp = ip;
            m_RepeatSendPort = port;
            m_RepeatSendCount = 0;

            PrRepeatSendStrar();
        }

        if (sendCount == 1)
        {
            m_UdpHelper.PuSendToByte(ip, port, pack.getData(), 0, pack.getDataLength());
        } else
        {
            for (int i = 0; i < sendCount; i++)
            {
                try
                {
                    m_UdpHelper.PuSendToByte(ip, port, pack.getData(), 0, pack.getDataLength());
                    Thread.sleep(5);                  // 防止包速太快可能丢包
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The heartbeat has no body, so it is built once and reused by every heartbeat send.
     */
    private void PrCreateFixedDataPack()                        // 创建固定内容数据包
    {
        m_PackHelper.PuCreatePack(m_PackHeartbeat, ZPackCmd.AppHeartbeat, ZPackCmdType.Response, ZPackCmdResponse.Command, 0, 1, 1, null, 0, 0);
    }

    /**
     * obtainMessage takes a pooled Message, which is handled on the handler's thread rather than
     * the calling one.
     */
    private void PrSendMessage(int what, Object obj)                           // 发送消息至主界面
    {
        Message msg = m_HandlerMain.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        m_HandlerMain.sendMessage(msg);
    }

    /**
     * Only the heartbeat task is created here; the other tasks are built when they are first
     * scheduled.
     */
    private void PrInitTimerTask()              // 初始化定时器任务
    {
        m_TimerTaskHeartbeat = new TimerTask()
        {
            @Override
            public void run()
            {
                // Skips sending once PuClose has stopped the receive loop.
                if (!m_ThreadDataAnalysisState) return;
                PrSendHeartbeat();
            }
        };
    }

    /**
     * Sends the heartbeat packet to every management server and drops a server's public address
     * once its last good contact is more than two minutes old.
     */
    private void PrSendHeartbeat()                           // 发送心跳
    {
        for (ZServiceIpInfo ipInfo : m_ServiceIpHelper.getIpListService())
        {
            m_UdpHelper.PuSendToByte(ipInfo.getIp(), ipInfo.getPort(), m_PackHeartbeat.getData(), 0, m_PackHeartbeat.getDataLength());

            // 超过2分钟未与服务器通讯，外网地址置空
            if ((Calendar.getInstance().get(Calendar.MINUTE) - ipInfo.getLastNetOkTime() + 60) % 60 > 2)
            {
                ipInfo.setLocalToWwwIp("");
                ipInfo.setLocalToWwwPort(0);
            }
        }
    }

    /**
     * Every 50 seconds, while an upload is active, the task reports the device online and, for
     * live video, may ask the device to keep sending.
     */
    private void PrStartVideoTimerTask()        // 启动视频在线定时任务
    {
        // Cancelling the old task keeps only one keep-alive running per session.
        if (m_TimerTaskVideo != null) m_TimerTaskVideo.cancel();

        m_TimerTaskVideo = new TimerTask()
        {
            @Override
            public void run()
            {
                if (m_DevInfo.getDevUpDataType() != ZDevUpDataType.None)
                {
                    PrSendToSevDevOnlineInfo(true);

                    if (m_DevInfo.getDevUpDataType() == ZDevUpDataType.LiveVideo)
                    {
                        PrSendToDevVideoContinueMinutes();
                    }
                }
            }
        };

        long sec = 50000;
        m_TimerVideo.schedule(m_TimerTaskVideo, sec, sec);
    }

    /**
     * Repeats the wait command every 200 ms. The count passes 900 after about 900 runs, so roughly
     * 180 seconds without another control stops the upload and reports a timeout; stopping also
     * cancels this task through PrClearDevUpDataMark.
     */
    private void PrStartTaskLxWait()
    {
        if (m_TimerTaskLxWait != null)
        {
            m_TimerTaskLxWait.cancel();
        }

        m_TimerTaskLxWait = new TimerTask()
        {
            @Override
            public void run()
            {
                PrUdpSend(m_PackSend, m_DevInfo.getIpApp(), m_DevInfo.getPortApp(), ZPackCmd.DevUpHistoryVideo, ZPackCmdType.NotResponse, ZPackCmdResponse.SyncType, 3, 255, 1, m_Byte_VideoControl_LxWait, 0,
                        m_Byte_VideoControl_LxWait.length, 1);
                m_LxWaitCount++;
                if (m_LxWaitCount > 900) //超长时间未等到帧，退出
                {
                    PuStopDevUpData();
                    PrSendMessage(ZMessageCode.DevUpTimeOut, "摄像头超时退出...");
                }
            }
        };
        m_TimerLxWait.schedule(m_TimerTaskLxWait, 200, 200);
    }

    /**
     * Only live and history uploads get a timeout task. It checks once a minute and clears the
     * session when more than 3 minutes (180000 ms) have passed since the last recorded
     * communication.
     */
    private void PrTimerDevTimeOut()            // 设备超时
    {
        int min = 1;

        switch (m_DevInfo.getDevUpDataType())
        {
            case None:
                break;
            case LiveVideo:
            case HistoricalVideo:
                if (m_TimerTaskDevTimeOut != null) m_TimerTaskDevTimeOut.cancel();

                m_TimerTaskDevTimeOut = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        if (System.currentTimeMillis() - m_DevCommunicationTime > (60000 * 3))   // 超时3分钟
                        {
                            PrClearDevUpDataMark();
                            PrSendMessage(ZMessageCode.DevUpTimeOut, "设备异常离线，超时退出...B");
                        }
                    }
                };
                m_TimerDevTimeOut.schedule(m_TimerTaskDevTimeOut, 1000 * 60 * min, 1000 * 60 * min);
                break;
            case OpenAlarm:
            case CloseAlarm:
            case ParaSet:
                break;
        }
    }

    /**
     * Sends the stored get-data command to one management server per run, every 2 seconds starting
     * 10 ms after the call, and advances m_NowPollServiceIndex each time; running past the end of
     * the list, or finding no server with a public address, cancels the task and reports the
     * device offline.
     */
    private void PrPollServiceSendCmdStart()                // 轮询发送视频采集指令开始
    {
        if (m_TimerTaskPollServiceSendCmd != null) m_TimerTaskPollServiceSendCmd.cancel();
        m_TimerTaskPollServiceSendCmd = new TimerTask()
        {
            @Override
            public synchronized void run()  // PrPollServiceSendCmdNext runs it too, from the receive thread
            {
                if (m_NowPollServiceIndex >= m_ServiceIpHelper.getIpListServiceCount())
                {
                    m_TimerTaskPollServiceSendCmd.cancel();
                    PrSendMessage(ZMessageCode.AppSendCmdToDev_DevNoOnline, String.format("设备不在线...A %s %s", m_NowPollServiceIndex, m_ServiceIpHelper.getIpListServiceCount()));
                    return;
                }

                //如果外网ip为空.重新寻找
                if (m_ServiceIpHelper.getIpListService().get(m_NowPollServiceIndex).getLocalToWwwIp().isEmpty())
                {
                    m_TmpInt0 = m_NowPollServiceIndex;
                    m_NowPollServiceIndex = -1;

                    for (ZServiceIpInfo ipInfo : m_ServiceIpHelper.getIpListService())
                    {
                        if (ipInfo.getIndex() > m_TmpInt0 && !ipInfo.getLocalToWwwIp().isEmpty())
                        {
                            m_NowPollServiceIndex = ipInfo.getIndex();
                            break;
                        }
                    }
                }

                if (m_NowPollServiceIndex == -1)
                {
                    m_TimerTaskPollServiceSendCmd.cancel();
                    PrSendMessage(ZMessageCode.AppSendCmdToDev_DevNoOnline, "设备不在线...");
                } else
                {

                    m_TmpByte0 = m_ServiceIpHelper.PuGetDataGetCmd(m_NowPollServiceIndex).getBytes();
                    m_PackHelper.PuCreatePack(m_PackSend, ZPackCmd.AppGetDataCmd, ZPackCmdType.Response, ZPackCmdResponse.Command, 0, 1, 1, m_TmpByte0, 0, m_TmpByte0.length);

                    m_UdpHelper.PuSendToByte(m_ServiceIpHelper.getIpListService().get(m_NowPollServiceIndex).getIp(),
                            m_ServiceIpHelper.getIpListService().get(m_NowPollServiceIndex).getPort(),
                            m_PackSend.getData(), 0, m_PackSend.getDataLength());

                    ZLogHelper.PuDispDebugLog("发送采集指令 SID:" + m_NowPollServiceIndex + " SIP:" + m_ServiceIpHelper.getIpListService().get(m_NowPollServiceIndex).getIp()
                            + " SPort:" + m_ServiceIpHelper.getIpListService().get(m_NowPollServiceIndex).getPort() + " 指令:" + m_ServiceIpHelper.PuGetDataGetCmd(m_NowPollServiceIndex));

                    m_NowPollServiceIndex++;
                }
            }
        };

        // Reset after the new task exists and before scheduling, so the first run starts at server
        // 0.
        m_NowPollServiceIndex = 0;

        m_TimerPollServiceSendCmd.schedule(m_TimerTaskPollServiceSendCmd, 10, 2000);
    }

    /**
     * Calls run directly on the caller's thread, so the next server is tried at once; cancel only
     * affects scheduling, so the body runs this way even after the task was cancelled.
     */
    private void PrPollServiceSendCmdNext()               // 轮询发送视频采集指令下一次
    {
        if (m_TimerTaskPollServiceSendCmd != null) m_TimerTaskPollServiceSendCmd.run();
    }

    private void PrPollServiceSendCmdStop()               // 轮询发送视频采集指令停止
    {
        if (m_TimerTaskPollServiceSendCmd != null) m_TimerTaskPollServiceSendCmd.cancel();
    }

    /**
     * Uses the same round-robin as the management poll, but over the transit list and with no
     * public-address check. The busy message appears only when the transit list holds more than
     * one server.
     */
    private void PrPollServiceTransitStart()              // 轮询访问服务器转发端口申请开始
    {
        if (m_TimerTaskPollServiceTransit != null) m_TimerTaskPollServiceTransit.cancel();
        m_TimerTaskPollServiceTransit = new TimerTask()
        {
            @Override
            public void run()
            {
                if (m_NowPollServiceIndexTransit >= m_ServiceIpHelper.getIpListTransitCount())
                {
                    m_TimerTaskPollServiceTransit.cancel();
                    if (m_ServiceIpHelper.getIpListTransitCount() > 1)
                    {
                        PrSendMessage(ZMessageCode.AppSendCmdToDev_TransitSvrBusy, "转发服务器繁忙，请稍后再试...");
                    }

                    return;
                }

                // Body is 0;mobileNo;devId;appCode;appVer;appId, so m_AppBasicInfo must be set
                // before a transit request.
                m_TmpByte3 = String.format("%s;%s;%s;%s;%s;%s", 0, m_DevInfo.getMobileNo(),
                        m_DevInfo.getDevId(), m_AppBasicInfo.getAppCode(), m_AppBasicInfo.getAppVer(), m_AppBasicInfo.getAppId()).getBytes();

                m_PackHelper.PuCreatePack(m_PackSend, ZPackCmd.TransitApplyPort, ZPackCmdType.Response, ZPackCmdResponse.Command, 0, 1, 1, m_TmpByte3, 0,
                        m_TmpByte3.length);

                m_UdpHelper.PuSendToByte(m_ServiceIpHelper.getIpListTransit().get(m_NowPollServiceIndexTransit).getIp(),
                        m_ServiceIpHelper.getIpListTransit().get(m_NowPollServiceIndexTransit).getPort(),
                        m_PackSend.getData(), 0, m_PackSend.getDataLength());

                m_NowPollServiceIndexTransit++;
            }
        };

        m_NowPollServiceIndexTransit = 0;

        m_TimerPollServiceTransit.schedule(m_TimerTaskPollServiceTransit, 10, 2000);
    }

    private void PrPollServiceTransitNext()               // 轮询访问服务器转发端口申请下一次
    {
        if (m_TimerTaskPollServiceTransit != null) m_TimerTaskPollServiceTransit.run();
    }

    private void PrPollServiceTransitStop()               // 轮询访问服务器转发端口申请停止
    {
        if (m_TimerTaskPollServiceTransit != null) m_TimerTaskPollServiceTransit.cancel();
    }

    /**
     * Resends m_PackRepeatSend to the stored address every 500 ms, at most three times; on the
     * fourth run it cancels itself and also the device timeout task. Any parsed incoming packet
     * cancels it earlier, in PrDataAnalysis.
     */
    private void PrRepeatSendStrar()                      // 重发数据包
    {
        if (m_TimerTaskRepeatSend != null) m_TimerTaskRepeatSend.cancel();

        m_TimerTaskRepeatSend = new TimerTask()
        {
            @Override
            public void run()
            {
                if (m_RepeatSendCount >= 3)
                {
                    if (m_TimerTaskRepeatSend != null) m_TimerTaskRepeatSend.cancel();
                    if (m_TimerTaskDevTimeOut != null) m_TimerTaskDevTimeOut.cancel();
                    return;
                }

                m_UdpHelper.PuSendToByte(m_RepeatSendIp, m_RepeatSendPort, m_PackRepeatSend.getData(), 0, m_PackRepeatSend.getDataLength());

                m_RepeatSendCount++;

                ZLogHelper.PuDispDebugLog("重发数据包 IP:" + m_RepeatSendIp + " Port:" + m_RepeatSendPort + " Id:" + m_PackRepeatSend.getIdMax() + " 重发次数:" + m_RepeatSendCount);
            }
        };

        long sec = 500;
        m_TimerRepeatSend.schedule(m_TimerTaskRepeatSend, sec, sec);
    }

    /**
     * Reports the session state to the online server only when its address is known and a device
     * is logged in; the offline form also stops the 50-second keep-alive.
     */
    private void PrSendToSevDevOnlineInfo(boolean isOnline)        // 发送给管理服务器设备在线信息
    {
        if (m_DevInfo.getIpOnlineServer().length() == 0) return;
        if (!m_DevInfo.getIsDevLogin()) return;

        if (isOnline)
        {
            PrUdpSend(m_PackSendVideoTime, m_DevInfo.getIpOnlineServer(), m_DevInfo.getPortOnlineServer(), ZPackCmd.AppDevUploading, ZPackCmdType.NotResponse, ZPackCmdResponse.Command, 0, 1, 1, m_ByteToServiceDevOnline, 0,
                    m_ByteToServiceDevOnline.length, 1);
        } else
        {
            PrUdpSend(m_PackSendVideoTime, m_DevInfo.getIpOnlineServer(), m_DevInfo.getPortOnlineServer(), ZPackCmd.AppDevUploadEnd, ZPackCmdType.NotResponse, ZPackCmdResponse.Command, 0, 1, 1, m_ByteToServiceDevOnline, 0,
                    m_ByteToServiceDevOnline.length, 1);

            if (m_TimerTaskVideo != null) m_TimerTaskVideo.cancel();
        }
    }

    /**
     * A video length of -1 keeps asking the device to continue without end; otherwise it asks
     * while the continue count plus 1 is below the requested length. Example: with 3 minutes and
     * the count starting at 1 from PrDevUpStart, the first tick sends and raises it to 2, and
     * later ticks send nothing because 3 < 3 fails.
     */
    private void PrSendToDevVideoContinueMinutes()  // 发送通知设备继续传送视频
    {
        if (m_DevInfo.getVideoMinute() == -1)
        {
            PrUdpSend(m_PackSendVideoTime, m_DevInfo.getIpApp(), m_DevInfo.getPortApp(), ZPackCmd.DevUpVideo, ZPackCmdType.NotResponse, ZPackCmdResponse.SyncType, 1, 1, 1, m_ByteVideoContinueMinutes, 0,
                    m_ByteVideoContinueMinutes.length, 1);

            m_DevInfo.setVideoContinueMinutes(m_DevInfo.getVideoContinueMinutes() + 1);
        } else
        {
            if (m_DevInfo.getVideoContinueMinutes() + 1 < m_DevInfo.getVideoMinute())
            {
                PrUdpSend(m_PackSendVideoTime, m_DevInfo.getIpApp(), m_DevInfo.getPortApp(), ZPackCmd.DevUpVideo, ZPackCmdType.NotResponse, ZPackCmdResponse.SyncType, 1, 1, 1, m_ByteVideoContinueMinutes, 0,
                        m_ByteVideoContinueMinutes.length, 1);

                m_DevInfo.setVideoContinueMinutes(m_DevInfo.getVideoContinueMinutes() + 1);
            }
        }
    }

    /**
     * Decides whether a start or stream packet comes from the device this session serves. When
     * there is no app request, or the packet comes from an address other than the logged-in
     * device's, the sender gets the one-byte m_Byte_AllowExecuteCmd reply and the method returns
     * false. Before any login, every sender is accepted.
     */
    private boolean PrCheckDevIsUpData(ZPackInfo packItem)  // 检测设备是否上传数据
    {
        if (m_DevInfo.getAppSendCmd())
        {
            //检查设备登陆强制占用
            if (m_DevInfo.getIsDevLogin())
            {
                if (!m_DevInfo.getIpApp().equals(packItem.getIp()) || m_DevInfo.getPortApp() != packItem.getPort())
                {
                    PrUdpSend(m_PackSend, packItem.getIp(), packItem.getPort(), packItem.getCmd(), ZPackCmdType.NotResponse, ZPackCmdResponse.SyncType, packItem.getIdMax(), packItem.getIdMin(), packItem.getCount(), m_Byte_AllowExecuteCmd, 0,
                            m_Byte_AllowExecuteCmd.length, 1);

                    return false;
                }
                return true;
            } else
            {
                return true;
            }
        } else
        {
            // 允许执行动作:1个字节
            PrUdpSend(m_PackSend, packItem.getIp(), packItem.getPort(), packItem.getCmd(), ZPackCmdType.NotResponse, ZPackCmdResponse.SyncType, packItem.getIdMax(), packItem.getIdMin(), packItem.getCount(), m_Byte_AllowExecuteCmd, 0,
                    m_Byte_AllowExecuteCmd.length, 1);

            return false;
        }
    }

    /**
     * Ends the current session. The offline report and TransitEnd go out first, because the report
     * needs the login flag and TransitEnd needs the current upload type, and both are reset
     * afterwards; the method then stops the resend, timeout and wait tasks.
     */
    private void PrClearDevUpDataMark()               // 清空设备上传数据标记
    {
        PrSendToSevDevOnlineInfo(false);

        if (m_DevInfo.getIpTransitServer().length() > 0 && m_DevInfo.getPortTransitServer() > 0
                && m_DevInfo.getDevId().length() > 0)
        {
            m_TmpByte5 = String.format("%s;%s", m_DevInfo.getDevId(), m_DevInfo.getDevUpDataType().ordinal()).getBytes();

            PrUdpSend(m_PackSend, m_DevInfo.getIpTransitServer(), m_DevInfo.getPortTransitServer(), ZPackCmd.TransitEnd, ZPackCmdType.NotResponse, ZPackCmdResponse.Command, 0, 1, 1, m_TmpByte5, 0,
                    m_TmpByte5.length, 3);
        }

        m_DevInfo.setDevUpDataType(ZDevUpDataType.None);
        m_DevInfo.setAppSendCmd(false);
        m_DevInfo.setIsDevLogin(false);               // 清空允许动作

        if (m_TimerTaskRepeatSend != null) m_TimerTaskRepeatSend.cancel();

        // Long.MIN_VALUE replaces the last-contact time, and the timeout task is cancelled just
        // below.
        m_DevCommunicationTime = Long.MIN_VALUE;

        if (m_TimerTaskDevTimeOut != null) m_TimerTaskDevTimeOut.cancel();
        if (m_TimerTaskLxWait != null) m_TimerTaskLxWait.cancel();
    }

    /**
     * No sound setup is done; the method always returns true, so PuInit continues.
     */
    private boolean PrInitSoundHelper()           // 初始化声音助手
    {
        return true;
    }
}
