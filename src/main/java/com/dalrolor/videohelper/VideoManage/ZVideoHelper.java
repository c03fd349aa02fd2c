/*
 * Entry point that starts and stops the video client and hands user commands to the network
 * helpers. PuStart makes sure the background service runs, starts the server-list download,
 * listens for network changes, then starts the service helper and the device helper with one
 * shared ZServiceIpHelper, and finally starts a two-second timer. The timer and the network
 * listener post their results to the main Handler through PrSendMessage. Progress is also
 * broadcast through the single reused Intent. PuClose reverses the start steps so that PuStart can
 * be called again.
 */
package com.dalrolor.videohelper.VideoManage;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dalrolor.common.OnMobileNetStateListener;
import com.dalrolor.common.ZConvertHelper;
import com.dalrolor.common.ZLogHelper;
import com.dalrolor.common.ZPhoneHelper;
import com.dalrolor.netsocket.ZUPnpHelper;
import com.dalrolor.videohelper.Common.ZAppBasicInfo;
import com.dalrolor.videohelper.Common.ZGlobalParameters;
import com.dalrolor.videohelper.Common.ZMessageCode;
import com.dalrolor.videohelper.Enum.ZAppBuildType;
import com.dalrolor.videohelper.Enum.ZCameraAlarmNotice;
import com.dalrolor.videohelper.Enum.ZCameraAlarmSensitive;
import com.dalrolor.videohelper.Enum.ZCameraVideoMode;
import com.dalrolor.videohelper.Enum.ZDevUpDataType;
import com.dalrolor.videohelper.Enum.ZVideoControlType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频功能类(用于提供视频功能)
 */
public class ZVideoHelper implements Serializable
{
    private ZAppBasicInfo m_AppBasicInfo;// 客户端的基础信息
    /**
     * Never assigned in this class; the service port goes straight to m_NetServiceHelper.PuInit.
     */
    private int m_LocalPortSerivce = -1;// 服务端口
    /**
     * Stays -1 until PuStart stores the port the device helper reports, and the timer adds no UPnP
     * mapping while it is not positive.
     */
    private int m_LocalPortDevice = -1;// 设备端口
    private Handler m_HandlerMain;// 提供刷新主线程的Handle
    private Timer m_TimerSys = new Timer();// 定时器(系统级别)
    /**
     * Static, so the task is shared by every instance, and PuClose on any instance cancels the
     * last one scheduled.
     */
    private static TimerTask m_TimerTaskSys;// 定时器(系统级别)
    private ZPhoneHelper m_PhoneHelper = new ZPhoneHelper();// 手机助手类
    private ZServiceIpHelper m_ServiceIpHelper = new ZServiceIpHelper();// 服务器IP助手类
    private ZNetServiceHelper m_NetServiceHelper = new ZNetServiceHelper();// 服务助手类
    private ZNetDeviceHelper m_NetDeviceHelper = new ZNetDeviceHelper();// 设备连接助手类
    private ZDispHelper m_DispHelper = new ZDispHelper();// 用于缓存显示
    private ZUPnpHelper m_ZUPnpHelper = new ZUPnpHelper();// 用于在局域网下打开UPNP

    private String m_LocalIp = "";// 本地IP
    /**
     * Both network flags stay false until the phone helper's first callback, and until then
     * PuCmdGetData and PuCmdParaSet refuse to send.
     */
    private boolean m_NetStateWifi = false;// 网络连接类型 Wifi
    private boolean m_NewStateMobile = false;// 网络连接类型 手机网络
    /**
     * True means the UPnP mapping has not been added yet; the timer adds it once and clears this,
     * and PuClose sets it back so that the next start adds it again.
     */
    private boolean m_UpnpState = true;// 是否允许UPNP状态
    private boolean m_RunState = false;// 运行状态
    private int m_ServiceConnectionSucceededCount = 0;// 服务连接成功的个数
    /**
     * One Intent is reused for every broadcast, so extras persist: a later broadcast still carries
     * the Value from the previous one unless it is overwritten.
     */
    private Intent m_Intent = new Intent("com.dalrolor.clicksoftware.AppToService");
    private String m_ErrMsg = "";
    /**
     * 获取设备信息
     */
    public ZDeviceInfo getDevInfo()
    {
        return m_NetDeviceHelper.getDevInfo();
    }

    public String getLocalIp()
    {
        return m_LocalIp;
    }

    /**
     * 设置App基础信息
     */
    public void setAppBasicInfo(ZAppBasicInfo appBasicInfo)
    {
        m_AppBasicInfo = appBasicInfo;
    }

    /**
     * 设置提供界面刷新的Handle
     */
    public void setHandlerMain(Handler handlerMain)
    {
        m_HandlerMain = handlerMain;
    }

    /**
     * 获取错误信息
     */
    public String getErrMsg()
    {
        return m_ErrMsg;
    }
    /**
     * 获取运行状态
     */
    public boolean getRunState()
    {
        return m_RunState;
    }

    /**
     * 获取连接成功的服务器个数(一个即算成功)
     */
    public int getServiceConnectionSucceededCount()
    {
        return m_ServiceConnectionSucceededCount;
    }

    /**
     * 获取系统网络连接状态WiFi
     */
    public boolean getNetStateWifi()
    {
        return m_NetStateWifi;
    }

    /**
     * 获取系统网络连接状态手机
     */
    public boolean getNewStateMobile()
    {
        return m_NewStateMobile;

    }

    /**
     * 启动
     * Activity,Service,Receiver   都是Context的子类
     */
    public boolean PuStart(Context context, int localPortSerivce, int localPortDevice)
    {
        // Runs before the m_RunState check, so even a repeated PuStart makes sure the background
        // service is up.
        PrCheckServiceRun(context);

        // A second call while running returns at once and does not initialise anything again.
        if (m_RunState)
        {
            return true;
        }
        if (m_AppBasicInfo == null)
        {
            m_ErrMsg = "App版本信息 不允许为空";
            return false;
        }
        if (m_HandlerMain == null)
        {
            m_ErrMsg = "HandlerMain 不允许为空";
            return false;
        }

        // 启动线程,取得下载的Ip地址信息
        m_ServiceIpHelper.PuDownServerIpList();

        PrSendBroadcast(context,"A1","下载服务器列表");
        PrSendBroadcast(context,"A2","获取设备管理手机号列表");

        // 初始化手机
        m_PhoneHelper.setMobileNetStateListener(new OnMobileNetStateListener()
        {
            @Override
            public void OnNetState(boolean netStateWifi, boolean newStateMobile, String localIp)
            {
                m_NetStateWifi = netStateWifi;
                m_NewStateMobile = newStateMobile;
                m_LocalIp = localIp;
                m_NetDeviceHelper.setHelperLocalIp(localIp);

                PrSendMessage(ZMessageCode.SysNetStatus, String.format("%s,%s,%s", localIp, netStateWifi, newStateMobile));
            }
        });
        m_PhoneHelper.PuInit(context);
        // 生成App ID
        m_AppBasicInfo.setAppId(String.format("Android_%s", ZConvertHelper.PuGetAppInstallId(context, ZGlobalParameters.INSTALLATION)));

        try
        {
            // Blocks the calling thread for one second; an interrupt is only printed and start-up
            // goes on.
            Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        // 初始化服务类
        m_NetServiceHelper.setAppBasicInfo(m_AppBasicInfo);
        // The service and device helpers get the same ZServiceIpHelper, so their updates and
        // lookups work on the same server entries.
        m_NetServiceHelper.setServiceIpHelper(m_ServiceIpHelper);
        m_NetServiceHelper.setHandlerMain(m_HandlerMain);
        if (!m_NetServiceHelper.PuInit(localPortSerivce))
        {
            m_ErrMsg = m_NetServiceHelper.getHelperErrMsg();
            return false;
        }
        if (!m_NetServiceHelper.PuStart())
        {
            m_ErrMsg = m_NetServiceHelper.getHelperErrMsg();
            return false;
        }
        // 初始化设备连接类
        m_NetDeviceHelper.setServiceIpHelper(m_ServiceIpHelper);
        m_NetDeviceHelper.setPhoneHelper(m_PhoneHelper);
        m_NetDeviceHelper.setAppBasicInfo(m_AppBasicInfo);
        m_NetDeviceHelper.setHandlerMain(m_HandlerMain);
        m_NetDeviceHelper.setDispHelper(m_DispHelper);

        if (!m_NetDeviceHelper.PuInit(localPortDevice))
        {
            m_ErrMsg = m_NetDeviceHelper.getHelperErrMsg();
            // The service helper is already running at this point, so it is closed again to leave
            // nothing half started on failure.
            m_NetServiceHelper.PuClose();
            return false;
        }
        if (!m_NetDeviceHelper.PuStart())
        {
            m_ErrMsg = m_NetDeviceHelper.getHelperErrMsg();
            m_NetServiceHelper.PuClose();
            return false;
        }

        // 获得实际端口
        m_LocalPortDevice = m_NetDeviceHelper.getHelperLocalPort();
        // 初始化并启动系统级别定时器
        PrInitTimerTask();
        // 设置运行状态
        m_RunState = true;

        // Only the Standard build announces the app details (A4) and asks for device online
        // information (A3).
        if (ZGlobalParameters.AppBuildType == ZAppBuildType.Standard)
        {
            // 启动发送通知
            m_Intent.putExtra("Code", "A4");
            m_Intent.putExtra("AppCode", m_AppBasicInfo.getAppCode());
            m_Intent.putExtra("AppOemCode", m_AppBasicInfo.getAppOemCode());
            m_Intent.putExtra("AppVer", m_AppBasicInfo.getAppVer());
            m_Intent.putExtra("AppUserCode", m_AppBasicInfo.getAppUserCode());

            context.sendBroadcast(m_Intent, ZGlobalParameters.BroadcastPermission);

            PrSendBroadcast(context,"A3","获取设备在线信息");
        }

        return m_RunState;
    }

    /**
     * 退出,关闭
     */
    public void PuClose(Context context)
    {
        // Each helper is closed and the timer task cancelled; m_TimerSys itself is not cancelled,
        // so a later PuStart can schedule a new task on it.
        m_PhoneHelper.PuClose(context);
        m_NetServiceHelper.PuClose();
        m_NetDeviceHelper.PuClose();
        m_ZUPnpHelper.PuDelUpnp();
        if (m_TimerTaskSys != null)
        {
            m_TimerTaskSys.cancel();
        }

        m_RunState = false;
        m_UpnpState = true;
    }

    /**
     * 指令 检查设备ID是否有效
     */
    public void PuCmdCheckDeviceId(String deviceId, String cmrName)
    {
        m_NetServiceHelper.PuCmdCheckDeviceId(deviceId, cmrName, false);
    }

    /**
     * 设备数据请求(面向最终用户,用户不需要理解指令)
     */
    public boolean PuCmdGetData(ZDevUpDataType devUpData, String devNo, String devName, String devId, String mobileNo, String remarkMsg, Date videoStartTime, int videoMinute,
                                boolean isTransit)
    {
        // Refuses to send when neither Wi-Fi nor mobile data is reported, and tells the main
        // thread with SysNetErr instead.
        if (!m_NetStateWifi && !m_NewStateMobile)
        {
            PrSendMessage(ZMessageCode.SysNetErr, "系统未打开网络连接");
            return false;
        }

        return m_NetDeviceHelper.PuSendGetDataCmdVideo(devUpData, devNo, devName, devId, mobileNo, remarkMsg, videoStartTime, videoMinute, isTransit);
    }

    /**
     * 设备指令集(面配置内容)
     */
    public boolean PuCmdParaSet(ZDevUpDataType devUpData, String devNo, String devName, String devId, String mobileNo, Date sTime, Date eTime,
                                ZCameraVideoMode huaLiangMode, Date baojingSTime, Date baojingETime, ZCameraAlarmSensitive zhuanChuangDgLiminMode, ZCameraAlarmNotice lianDongMode)
    {
        if (!m_NetStateWifi && !m_NewStateMobile)
        {
            PrSendMessage(ZMessageCode.SysNetErr, "系统未打开网络连接");
            return false;
        }

        // Each pair of times becomes eight digits: a start of 08:00 and an end of 18:30 give
        // "08001830".
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        String v1 = String.format("%s%s", sdf.format(sTime), sdf.format(eTime));
        String v2 = String.format("%s%s", sdf.format(baojingSTime), sdf.format(baojingETime));

        // Fields are joined with no separator, for example "LS=08001830YS=…BS=…LM=…BX=…", where
        // each enum adds its getValue text.
        String cmdString = String.format("LS=%sYS=%sBS=%sLM=%sBX=%s", v1, huaLiangMode.getValue(), v2, zhuanChuangDgLiminMode.getValue(), lianDongMode.getValue());

        // Sent with no video start time, 0 minutes and no transit, with the built string in the
        // remark argument.
        return m_NetDeviceHelper.PuSendGetDataCmdVideo(devUpData, devNo, devName, devId, mobileNo, cmdString, null, 0, false);
    }

    /**
     * 设备视频控制
     */
    public void PuVideoControl(ZVideoControlType controlType)
    {
        // Stop goes through PuStopDevUpData; every other control type goes to PuVideoControl.
        if (controlType == ZVideoControlType.Stop)
        {
            m_NetDeviceHelper.PuStopDevUpData();
        }
        else
        {
            m_NetDeviceHelper.PuVideoControl(controlType);
        }
    }

    /**
     * 用户登录
     */
    public void PuUserLogin(String userCode, String pass)
    {
        m_NetServiceHelper.PuUserLogin(userCode, pass);
    }

    /**
     * 用户注册
     */
    public void PuUserReg(String zhangHao, String mail, String pass, String mibao)
    {
        m_NetServiceHelper.PuRegUserInfo(zhangHao, mail, pass, mibao);
    }

    /**
     * 绑定设备
     */
    public void PuCameraBind(int bindStatus, String cmrId, String cmrType, String cmrAlias, boolean cloudStorage)
    {
        m_NetServiceHelper.PuCameraBind(bindStatus, cmrId, cmrType, cmrAlias, cloudStorage);
    }

    /**
     * 删除设备绑定
     */
    public void PuCameraBindDel(String cmrId, String cmrType)
    {
        m_NetServiceHelper.PuCameraBindDel(cmrId, cmrType);
    }


    public void PuUpServiceUserInfo(Context context)
    {
        // If the app info is null, the exception thrown inside the try is caught and the method
        // returns without logging.
        if (m_Intent==null)
            return;

        m_Intent.putExtra("Code", "A4");
        try
        {
            m_Intent.putExtra("AppCode", m_AppBasicInfo.getAppCode());
            m_Intent.putExtra("AppOemCode", m_AppBasicInfo.getAppOemCode());
            m_Intent.putExtra("AppVer", m_AppBasicInfo.getAppVer());
            m_Intent.putExtra("AppUserCode",m_AppBasicInfo.getAppUserCode());

            context.sendBroadcast(m_Intent, ZGlobalParameters.BroadcastPermission);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        ZLogHelper.PuDispDebugLog("app 启动动"+ m_AppBasicInfo.getAppUserCode() + " AppCode:"+ m_AppBasicInfo.getAppCode());
    }

    /**
     * 向主线程Handler发送消息
     */
    private void PrSendMessage(int what, Object obj)
    {
        // m_HandlerMain must be set before this runs (PuStart checks this); the message is
        // delivered on the handler's thread, although the timer and the network listener call this
        // from other threads.
        Message message = m_HandlerMain.obtainMessage();

        message.what = what;
        message.obj = obj;

        m_HandlerMain.sendMessage(message);
    }

    private void PrSendBroadcast(Context context,String code,String value)
    {
        // Code and Value overwrite the earlier extras on the shared Intent; any other extras
        // already on it go out too.
        m_Intent.putExtra("Code",code);
        m_Intent.putExtra("Value",value);
        context.sendBroadcast(m_Intent, ZGlobalParameters.BroadcastPermission);
    }

    /**
     * 初始化定时器任务
     */
    private void PrInitTimerTask()
    {
        // Every two seconds after a two-second delay, this counts servers with a non-empty outside
        // ip, adds the UPnP mapping once, and posts the count.
        m_TimerTaskSys = new TimerTask()
        {
            @Override
            public void run()
            {
                // 检测服务器连接状态
                int count = 0;

                for (ZServiceIpInfo zIpInfo : m_ServiceIpHelper.getIpListService())
                {
                    if (!zIpInfo.getLocalToWwwIp().isEmpty())
                        count++;
                }
                m_ServiceConnectionSucceededCount = count;

                // 检查是否对设备打开upnp连接
                if (m_UpnpState && !m_LocalIp.isEmpty() && m_LocalPortDevice > 0)
                {
                    m_ZUPnpHelper.PuAddUpnp(m_LocalIp, "ClickApp-Android", new String[] { Integer.toString(m_LocalPortDevice) });
                    m_UpnpState = false;
                }

                PrSendMessage(ZMessageCode.SysSvrConnCount, m_ServiceConnectionSucceededCount);
            }
        };

        // A Timer runs its tasks on its own background thread, not on the main thread.
        m_TimerSys.schedule(m_TimerTaskSys, 2000, 2000);
    }
    /**
     * 检查Service是否在运行,未运行则启动
     */
    private void PrCheckServiceRun(Context context)
    {
        boolean isRun = false;
        // Only the first 30 running services are checked, so a match beyond them is not seen and
        // the service is started again.
        int MAX_COUNT = 30;//系统中取出多少运行的Service
        ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceInfos = mActivityManager.getRunningServices(MAX_COUNT);
        for(int i= 0;i<serviceInfos.size();i++)
        {
            // Matches on the fully qualified class name of ZServiceHelper.
            if("com.dalrolor.videohelper.VideoManage.ZServiceHelper".equals(serviceInfos.get(i).service.getClassName()))
            {
                isRun = true;
                break;
            }
        }
        if(!isRun)
        {
            Intent intent = new Intent(context, ZServiceHelper.class);
            // Starts the service only when it was not found in the running list.
            context.startService(intent);
        }
    }
}
