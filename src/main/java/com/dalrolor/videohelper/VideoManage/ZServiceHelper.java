/*
 * Runs as a background Android service that talks to remote servers over UDP and relays the
 * results to the app through permission-guarded broadcasts. PrStart loads settings and the device
 * list from the database, builds the outgoing packets and starts two worker threads: one reads and
 * dispatches incoming datagrams, the other resends the app-info packet every m_ThreadSleep
 * milliseconds. The app sends "Code"/"Value" broadcasts (A1–A5), and the service answers with
 * S1–S5 broadcasts. The broadcast receiver, both worker threads and PrStart all touch
 * m_DevInfoList, m_AppBasicInfo and the prebuilt packets. The Standard and Solar builds differ in
 * packet payloads and in how the device list is filled.
 */
package com.dalrolor.videohelper.VideoManage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.dalrolor.common.ZConvertHelper;
import com.dalrolor.common.ZLogHelper;
import com.dalrolor.netsocket.ZUdpDataItem;
import com.dalrolor.netsocket.ZUdpHelper;
import com.dalrolor.videohelper.Common.ZAppBasicInfo;
import com.dalrolor.videohelper.Common.ZGlobalParameters;
import com.dalrolor.videohelper.Database.ZDBHelper;
import com.dalrolor.videohelper.Database.ZModuleDevInfo;
import com.dalrolor.videohelper.Database.ZModuleEventInfo;
import com.dalrolor.videohelper.Enum.ZAppBuildType;
import com.dalrolor.videohelper.R;
import com.dalrolor.videohelper.VideoManage.ZPackCmd.ZPackCmdResponse;
import com.dalrolor.videohelper.VideoManage.ZPackCmd.ZPackCmdType;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ZServiceHelper extends Service
{
    ///region 数据成员...
    private List<ZModuleDevInfo> m_DevInfoList;
    /**
     * Builds the outgoing packets and parses incoming ones; it is called from the receiver, from
     * PrStart and from both worker threads.
     */
    private ZPackHelper m_PackHelper = new ZPackHelper();                                  //数据包辅助类...
    /**
     * Filled only in the Standard build by PrGetDevInfoList, and sent by PrSendAppInfo only in
     * that build.
     */
    private ZPackInfo m_PackSendLoginService = new ZPackInfo();                          //服务登录包...
    /**
     * Rebuilt by PrCreateLoginServicePack whenever the app parameters change, and sent to every
     * server on each PrSendAppInfo.
     */
    private ZPackInfo m_PackSendAppClientSysInfo = new ZPackInfo();                      //App客户端系统参数交换包
    /**
     * Reused for every parsed datagram; only the analysis thread writes it.
     */
    private ZPackInfo m_PackReceive = new ZPackInfo();                                   //接收到的数据包...
    /**
     * Reused receive buffer filled by PuDataGet; for SvrToAppOnline its raw bytes are echoed back
     * unchanged.
     */
    private ZUdpDataItem m_UdpDataItem = new ZUdpDataItem();           //数据项...
    /**
     * Distinct device phone numbers joined by ';', rebuilt on each Standard reload.
     */
    private String m_DevMobileList = "";                                    //手机列表...
    /**
     * Hold the Code and Value extras of the most recent incoming broadcast.
     */
    private String m_TmpStr0 = "", m_TmpStr1 = "";                               //临时字符串...
    /**
     * Set true only after UDP has started and both threads are running, so repeated start
     * callbacks become no-ops.
     */
    private boolean m_IsServiceRun = false;
    ///endregion 数据成员...

    ///region 成员...
    private Intent m_IntentAppToService = new Intent("com.dalrolor.clicksoftware.ClickPushService");                       //意图...
    /**
     * Broadcast fired when the alarm notification is tapped; this service's own receiver catches
     * it and cancels the notification.
     */
    private Intent m_IntentNotification = new Intent("com.dalrolor.clicksoftware.NotificationToService");                  //意图...
    private IntentFilter m_IntentFilterAppToService = new IntentFilter("com.dalrolor.clicksoftware.AppToService");         //意图过滤器...
    private IntentFilter m_IntentFilterNotificationToService = new IntentFilter("com.dalrolor.clicksoftware.NotificationToService");//意图过滤器...
    private BroadcastReceiver m_BroadcastReceiverAppToService;                                                          //广播接收...
    private BroadcastReceiver m_BroadcastReceiverNotification;                                                          //广播接收...
    private NotificationManager m_NotificationManager;                                                                  //通知管理器...
    private Notification m_Notification;                                                                               //通知实例...
    private ZUdpHelper m_UdpHelper = new ZUdpHelper();                 //Udp助手...
    private Thread m_ThreadDataAnalysis;                               //数据分析线程对象...
    /**
     * Volatile so that clearing it in PrStop is seen by both the analysis loop and the send loop,
     * which share this one flag.
     */
    private volatile boolean m_ThreadDataAnalysisState = false;                 //线程执行状态...
    private Thread m_ThreadDataSend;                                   //数据发送线程对象...
    private ZDBHelper m_DBHelper;                                      //数据库操作辅助类...
    /**
     * Keeps the server address list and which device id is online at which address.
     */
    private ZServiceIpHelper m_ServiceIpHelper = new ZServiceIpHelper();//服务IP助手类...
    private String m_TmpStr2, m_TmpStr3;                               //临时字符串...
    /**
     * A single event object that is overwritten for each alarm; its device id is also sent with
     * the S5 broadcast.
     */
    private ZModuleEventInfo m_ModuleEventInfo = new ZModuleEventInfo();//事件信息项...
    /**
     * User, app, OEM and version codes, loaded from the database and replaced by the A4 broadcast.
     */
    private ZAppBasicInfo m_AppBasicInfo = new ZAppBasicInfo();        //App基本信息管理器
    /**
     * Milliseconds between send rounds, so with the default of 60000 a round runs once a minute.
     */
    private int m_ThreadSleep=60000;                        //发送数据线程休眠时间,默认一分钟发送一次
    private TelephonyManager m_TelephonyManager;                       //电话管理器...
    /**
     * m_AppId is "Android_" plus the install id, set in PrStart before any packet that embeds it
     * is built.
     */
    private String m_AppId = "", m_AlarmDevId = "";                                    //App编号,报警设备编号...
    ///endregion 成员...

    ///region 基本方法...
    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not offered, so clients must start the service instead.
        return null;
    }

    /**
     * Every start path calls PrStart, and m_IsServiceRun keeps the later calls from starting a
     * second set of threads.
     */
    @Override
    public void onCreate()
    {
        PrStart();
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        PrStart();
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Each start command runs PrStart again, which returns at once if the service is already
        // running.
        PrStart();
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy()
    {
        // Threads and UDP are stopped before the base class tears the service down.
        PrStop();
        super.onDestroy();
    }
    ///endregion 基本方法...

    ///region 广播响应处理...
    private void PrInitBroadcastReceiver()
    {
        // Runs on the main thread while the worker threads read and write the same fields.
        m_BroadcastReceiverAppToService = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if ("com.dalrolor.clicksoftware.AppToService".equals(intent.getAction()))
                {
                    m_TmpStr0 = intent.getStringExtra("Code");
                    m_TmpStr1 = intent.getStringExtra("Value");
                    switch (m_TmpStr0)
                    {
                        // A1 asks the IP helper to fetch the server list again.
                        case "A1":              //下载服务器列表...
                            PrDownServerIpList();
                            break;
                        case "A2":              //获取设备列表...
                            // A2 reloads the device list first, so the app info and online-device
                            // notice sent next reflect it.
                            PrGetDevInfoList();
                            PrSendAppInfo();
                            break;
                        case "A3":              //通知在线设备列表...
                            PrNoticeOnlineDevList();
                            break;
                        case "A4":              //设置App参数...
                            // When the user code changes, the cached devices belong to the old
                            // user, so they are dropped and the app is told with S5.
                            if (!m_AppBasicInfo.getAppUserCode().equals(intent.getStringExtra("AppUserCode")))
                            {
                                // The list is still null if no load has happened yet, so there is
                                // nothing to clear.
                                if (m_DevInfoList != null)
                                {
                                    m_DevInfoList.clear();
                                    PrSendBroadcast("S5", m_ModuleEventInfo.getEveDevId());
                                }
                            }
                            // The new values must be stored before the packet is rebuilt, because
                            // the packet embeds them; then it is pushed at once and saved to the
                            // database.
                            m_AppBasicInfo.setAppCode(intent.getStringExtra("AppCode"));
                            m_AppBasicInfo.setAppOemCode(intent.getStringExtra("AppOemCode"));
                            m_AppBasicInfo.setAppVer(intent.getStringExtra("AppVer"));
                            m_AppBasicInfo.setAppUserCode(intent.getStringExtra("AppUserCode"));
                            PrCreateLoginServicePack();
                            PrSendAppInfo();
                            m_DBHelper.PuUpSysSet(m_AppBasicInfo.getAppUserCode(), m_AppBasicInfo.getAppOemCode(), m_AppBasicInfo.getAppCode(), m_AppBasicInfo.getAppVer());
                            break;
                        case "A5":              //App删除设备...
                            // A5 removes the device from the in-memory cache only.
                            PrDevListDel(m_TmpStr1);
                            break;
                    }
                }
            }
        };
        m_BroadcastReceiverNotification = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if ("com.dalrolor.clicksoftware.NotificationToService".equals(intent.getAction()))
                {
                    // Clears the alarm notification, which always uses id 6378.
                    m_NotificationManager.cancel(6378);
                }
            }
        };
            // Registered with the broadcast permission, so only senders holding it reach these
            // receivers.
            registerReceiver(m_BroadcastReceiverAppToService, m_IntentFilterAppToService, ZGlobalParameters.BroadcastPermission, null);
            registerReceiver(m_BroadcastReceiverNotification, m_IntentFilterNotificationToService, ZGlobalParameters.BroadcastPermission, null);
    }
    ///endregion 广播响应处理...

    ///region 设备列表管理...
    /***
     * 获取设备信息列表
     */
    private void PrGetDevInfoList()
    {

        // In the Standard build the database is the source of devices, and m_DevInfoList is
        // replaced with each load.
        if (ZGlobalParameters.AppBuildType == ZAppBuildType.Standard)           //标准版
        {
            m_DevInfoList = m_DBHelper.PuGetDevInfoList();
            m_DevMobileList = "";
            for (ZModuleDevInfo item : m_DevInfoList)
            {
                // The leading ';' makes the first entry match as a whole token. For example, with
                // phones 111, 222, 111, the third is found in ";111;222;" and skipped.
                if ((";" + m_DevMobileList).indexOf(";" + item.getDevMobile() + ";") > -1)
                {
                    continue;
                }
                m_DevMobileList += item.getDevMobile() + ";";
            }
            if (m_DevMobileList.length() > 0)
            {
                // Drops the trailing separator, turning "111;222;" into "111;222".
                m_DevMobileList = m_DevMobileList.substring(0, m_DevMobileList.length() - 1);
            }
            // The login payload is the app id followed by the phone numbers, for example
            // "Android_x;111;222".
            byte[] bys = String.format("%s;%s", m_AppId, m_DevMobileList).getBytes();
            m_PackHelper.PuCreatePack(m_PackSendLoginService, ZPackCmd.AppLoginServer, ZPackCmdType.Response, ZPackCmdResponse.Command, 0, 1, 1, bys, 0, bys.length);
            return;
        }
        if (ZGlobalParameters.AppBuildType == ZAppBuildType.Solar)          //直播版
        {
            // In the Solar build devices come only from server packets, so the first call just
            // creates an empty list for PrAppClientSysInfo_Solar to fill.
            if (m_DevInfoList == null)
            {
                m_DevInfoList = new CopyOnWriteArrayList<ZModuleDevInfo>();  // the data thread adds while broadcasts iterate
                return;
            }
            // Later calls resend every known device to the app as S3 with its full object.
            for (ZModuleDevInfo item : m_DevInfoList)
            {
                PrSendBroadcast("S3", item.getDevId(), item);       //发送设备更新广播
            }
        }      

    }

    /***
     * 创建服务登录包
     */
    private void PrCreateLoginServicePack()
    {

        // Standard payload: six plain-text fields, with the OS as "Android:" plus the release, and
        // the device as model then manufacturer.
        if (ZGlobalParameters.AppBuildType == ZAppBuildType.Standard)           //标准版
        {
            //App 客户端系统基本信息交换包,AppId;OsVer;MobileType;AppCode;AppVer;AppOemCode
            byte[] bys = String.format("%s;%s;%s;%s;%s;%s", m_AppId, String.format("Android:%s", Build.VERSION.RELEASE), String.format("%s %s", Build.MODEL, Build.MANUFACTURER), m_AppBasicInfo.getAppCode(), m_AppBasicInfo.getAppVer(), m_AppBasicInfo.getAppOemCode()).getBytes();
            m_PackHelper.PuCreatePack(m_PackSendAppClientSysInfo,ZPackCmd.AppClientSysInfo,ZPackCmdType.NotResponse,ZPackCmdResponse.Command,0,1,1,bys,0,bys.length);
        }
        if (ZGlobalParameters.AppBuildType == ZAppBuildType.Solar)          //直播版
        {
            // If encryption throws, bys stays empty and a packet with a zero-length payload is
            // still built.
            byte[] bys = new byte[0];
            String str = "";
            try
            {
                //AppId;OsVer;MobileType;AppCode;AppVer;AppOemCode;AppUserCode
                str = String.format("%s;%s;%s;%s;%s;%s;%s", m_AppId, String.format("Android:%s", Build.VERSION.RELEASE), String.format("%s %s", Build.MODEL, Build.MANUFACTURER), m_AppBasicInfo.getAppCode(), m_AppBasicInfo.getAppVer(), m_AppBasicInfo.getAppOemCode(), m_AppBasicInfo.getAppUserCode());
                str = ZConvertHelper.PuStringEncrypt(str);
                bys = str.getBytes();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            m_PackHelper.PuCreatePack(m_PackSendAppClientSysInfo, ZPackCmd.AppClientSysInfo_Solar, ZPackCmdType.NotResponse, ZPackCmdResponse.Command, 0, 1, 1, bys, 0, bys.length);
        }
    }
    ///endregion 设备列表管理...

    ///region 数据分析...
    /***
     * 数据分析...
     */
    private void PrDataAnalysis()
    {
        // Loops until PrStop clears the shared flag.
        while (m_ThreadDataAnalysisState)
        {
            // Returns true only when a datagram was waiting; otherwise the loop just sleeps and
            // polls again.
            if (m_UdpHelper.PuDataGet(m_UdpDataItem))
            {
                // A datagram that does not parse is dropped, and the continue goes straight to the
                // next poll without the sleep.
                if (!m_PackHelper.PuAnalysisPack(m_PackReceive, m_UdpDataItem.getDateTime(), m_UdpDataItem.getIp(), m_UdpDataItem.getPort(),
                        m_UdpDataItem.getData(), 0, m_UdpDataItem.getDataLength()))
                {
                    continue;
                }
                switch (m_PackReceive.getCmd())
                {
                    case ZPackCmd.AppLoginServer:                    //设备登录(App登录服务器)
                        PrLoginServer(m_PackReceive);
                        break;
                    case ZPackCmd.SvrToAppDeviceAlarm:           //服务器转发App，设备报警
                        PrSvrToAppDeviceAlarm(m_PackReceive);
                        break;
                    case ZPackCmd.AppClientSysInfo_Solar:    //App客户端系统参数交换
                        PrAppClientSysInfo_Solar(m_PackReceive);
                        break;
                    // Echoes the whole raw datagram back to the address it came from.
                    case ZPackCmd.SvrToAppOnline:    //原样回传数据包
                        m_UdpHelper.PuSendToByte(m_UdpDataItem.getIp(), m_UdpDataItem.getPort(), m_UdpDataItem.getData(), 0, m_UdpDataItem.getDataLength());
                        break;
                    // Commands not listed here are ignored.
                    case ZPackCmd.AppRegDevIdDel:    //接收到其它应用端删除 摄像头通知
                        PrAppRegDevIdDel(m_PackReceive);
                        break;
                }
            }
            try
            {
                // A 5 ms pause between polls keeps the loop from spinning while idle.
                Thread.sleep(5);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
    ///endregion 数据分析...

    ///region 发送数据...
    /***
     * 发送数据
     */
    private void PrSendData()
    {
        while (m_ThreadDataAnalysisState)
        {
            // A missing user code means the settings are not usable yet, so they are re-read from
            // the database and the packet is rebuilt.
            if (m_AppBasicInfo.getAppUserCode() == null)
            {
                m_DBHelper.PuGetSysSet(m_AppBasicInfo);
                PrCreateLoginServicePack();
            }
            // Each check reads the current value, so a reload that fills in the code skips the
            // later checks.
            if (m_AppBasicInfo.getAppUserCode().isEmpty())
            {
                m_DBHelper.PuGetSysSet(m_AppBasicInfo);
                PrCreateLoginServicePack();
            }
            if (m_AppBasicInfo.getAppUserCode().length()==0)
            {
                m_DBHelper.PuGetSysSet(m_AppBasicInfo);
                PrCreateLoginServicePack();
            }
            // App info goes out every round, whether or not a reload happened.
            PrSendAppInfo();
            try
            {
                // An interrupt is only logged, and the loop keeps running until the flag is
                // cleared.
                Thread.sleep(m_ThreadSleep);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /***
     * 发送App信息
     */
    private void PrSendAppInfo()
    {

        // This runs on the receiver thread, the send thread and during PrStart, so sends may
        // overlap.
        List<ZServiceIpInfo> ipList = m_ServiceIpHelper.getIpListService();
        for (ZServiceIpInfo item : ipList)
        {
            m_UdpHelper.PuSendToByte(item.getIp(), item.getPort(), m_PackSendAppClientSysInfo.getData(), 0, m_PackSendAppClientSysInfo.getDataLength());//发送App信息
            if (ZGlobalParameters.AppBuildType == ZAppBuildType.Standard)           //标准版
            {
                // Only the Standard build also sends its login packet with the device phone list.
                m_UdpHelper.PuSendToByte(item.getIp(), item.getPort(), m_PackSendLoginService.getData(), 0, m_PackSendLoginService.getDataLength());
            }
        }
        // Each send round ends by telling the app which devices are online.
        PrNoticeOnlineDevList();//通知在线设备列表...
    }

    /***
     * 通知在线设备列表
     */
    private void PrNoticeOnlineDevList()
    {
        // Loads the list on first use; in the Solar build this only creates an empty list.
        if (m_DevInfoList == null)
        {
            PrGetDevInfoList();
        }
        if (ZGlobalParameters.AppBuildType == ZAppBuildType.Standard)           //标准版
        {
            // Online device ids are joined with a trailing comma, for example "D1,D3,", using the
            // addresses recorded by PrLoginServer.
            String onlineList = "";
            for (ZModuleDevInfo item : m_DevInfoList)
            {
                if (m_ServiceIpHelper.PuCheckDeviceOnline(item.getDevId()))
                {
                    onlineList += item.getDevId() + ",";
                }
            }
            // When no device is online, nothing is broadcast.
            if (onlineList.length() > 0)
            {
                PrSendBroadcast("S1", onlineList);
            }
            return;
        }
        if (ZGlobalParameters.AppBuildType == ZAppBuildType.Solar)           //直播版
        {
            // The Solar build reports every cached device with its object, online or not.
            for (ZModuleDevInfo item : m_DevInfoList)
            {
                PrSendBroadcast("S3", item.getDevId(), item);       //发送设备更新广播
            }
        }
    }
    ///endregion 发送数据...

    ///region 数据接收处理...

    /***
     * 设备登录(App登录服务器)
     * @param packInfo 接收到的数据包
     */
    private void PrLoginServer(ZPackInfo packInfo)
    {
        // An empty payload carries no device id and is ignored.
        if (packInfo.getDataLength() == 0)
        {
            return;
        }
        m_TmpStr3 = new String(packInfo.getData(), 0, packInfo.getDataLength());    //设备编号
        // Records the sender's address as belonging to this device, which is what
        // PuCheckDeviceOnline consults later.
        m_ServiceIpHelper.PuSetOnlineDeviceId(packInfo.getIp(), packInfo.getPort(), m_TmpStr3);                 //设置在线设备编号
    }

    /***
     * 服务器转发App，设备报警
     * @param packInfo 接收到的数据包
     */
    private void PrSvrToAppDeviceAlarm(ZPackInfo packInfo)
    {
        // The alarm payload is the device id as text.
        m_AlarmDevId = new String(packInfo.getData(), 0, packInfo.getDataLength());
        m_ModuleEventInfo.setEveDevId(m_AlarmDevId);
        m_ModuleEventInfo.setEveTitle(getString(R.string.DevAlarmTitle));
        m_ModuleEventInfo.setEveDateTime(new Date());
        // The event is saved before the user is notified, and S2 tells the app which device raised
        // the alarm.
        m_DBHelper.PuAddEventInfo(m_ModuleEventInfo);         //添加到数据库
        PrSendNotification(getString(R.string.DevAlarmTitle), m_AlarmDevId);       //发送通知
        PrSendBroadcast("S2", m_ModuleEventInfo.getEveDevId());                 //发送广播
    }

    /***
     * Solar App客户端 系统参数交换
     * @param packInfo 接收到的数据包
     */
    private void PrAppClientSysInfo_Solar(ZPackInfo packInfo)
    {
        String str = "";
        int findInd = 0;
        try
        {
            // If decryption fails, str stays "", which splits into a single field and is rejected
            // by the length check below.
            str = ZConvertHelper.PuStringDecrypt(new String(packInfo.getData(), 0, packInfo.getDataLength()));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Pipe-separated fields: 0 id, 1 phone, 2 name, 3 transit number, 7 device number and 8
        // online flag; fields 4 to 6 are not read here.
        String[] strArr = str.split("\\|");
        if (strArr.length < 9)
        {
            return;
        }
        int devTransit, devNo;
        try
        {
            // A non-numeric transit or device number drops the whole packet before the list is
            // touched.
            devTransit = Integer.parseInt(strArr[3]);
            devNo = Integer.parseInt(strArr[7]);
        } catch (NumberFormatException e)
        {
            e.printStackTrace();
            return;
        }
        boolean isSearch = false;
        int devInd = 0;
        // Linear search by device id, with findInd counting the position until a match.
        for (ZModuleDevInfo item : m_DevInfoList)
        {
            if (item.getDevId().equals(strArr[0]))
            {
                isSearch = true;
                devInd = findInd;
                break;
            }
            findInd++;
        }
        // An unknown id is appended, so its index is the new last slot.
        if (!isSearch)
        {
            ZModuleDevInfo devItem = new ZModuleDevInfo();
            devItem.setDevId(strArr[0]);
            m_DevInfoList.add(devItem);
            devInd = m_DevInfoList.size() - 1;
        }
        m_DevInfoList.get(devInd).setDevMobile(strArr[1]);
        m_DevInfoList.get(devInd).setDevName(strArr[2]);
        m_DevInfoList.get(devInd).setDevTransit(devTransit);
        // Any value other than "0" means online.
        m_DevInfoList.get(devInd).setDevIsOnline(!strArr[8].equals("0"));
        m_DevInfoList.get(devInd).setDevNo(devNo);
        // Telemetry and parameters are read only when at least 18 fields arrived, covering indexes
        // 9 to 17.
        if (strArr.length > 17)
        {
            m_DevInfoList.get(devInd).setInfo_VOLTAGE(strArr[9]);
            m_DevInfoList.get(devInd).setInfo_TEMP(strArr[10]);
            m_DevInfoList.get(devInd).setInfo_SIGNAL(strArr[11]);
            m_DevInfoList.get(devInd).setInfo_ERRNO(strArr[12]);
            m_DevInfoList.get(devInd).setPara_Lxsj(strArr[13]);
            m_DevInfoList.get(devInd).setPara_Lxms(strArr[14]);
            m_DevInfoList.get(devInd).setPara_Bjsj(strArr[15]);
            m_DevInfoList.get(devInd).setPara_Bjlmd(strArr[16]);
            m_DevInfoList.get(devInd).setPara_Bjtzfs(strArr[17]);
        }
        // S3 hands the app the updated device object.
        PrSendBroadcast("S3", strArr[0], m_DevInfoList.get(devInd));       //发送设备更新广播
    }

    /***
     * 接收到其它应用端删除 摄像头通知
     * @param packInfo 接收到的数据包
     */
    private void PrAppRegDevIdDel(ZPackInfo packInfo)
    {
        ZLogHelper.PuDispDebugLog("接收 到其它应用端删除 摄像头通知");
        // Only a response marked Success triggers removal.
        if (packInfo.getResponse() == ZPackCmdResponse.Success)
        {
            String str = new String(packInfo.getData(), 0, packInfo.getDataLength());
            String[] levelList = str.split("\\|");
            // The first pipe field is the device id; it is removed locally and then reported to
            // the app as S4.
            PrDevListDel(levelList[0]);
            //S4...其它应用端 删除设备
            PrSendBroadcast("S4", levelList[0]);
        }
    }

    /***
     * 设置设备列表删除
     *
     * @param devId 设备编号
     */
    private void PrDevListDel(String devId)
    {
        boolean isSearch = false;
        int devInd = 0;
        // devInd stops at the first matching device, so only that one is removed.
        for (ZModuleDevInfo item : m_DevInfoList)
        {
            if (item.getDevId().equals(devId))
            {
                isSearch = true;
                break;
            }
            devInd++;
        }
        if (isSearch)
        {
            // Removes by index; nothing happens if the id was not found.
            m_DevInfoList.remove(devInd);
        }
    }
    ///endregion 数据接收处理...

    ///region 通知传送...
    /***
     * 发送通知
     *
     * @param title 标题
     * @param txt   内容
     */
    private void PrSendNotification(String title, String txt)
    {
        // Tapping the notification broadcasts m_IntentNotification back to this service, which
        // cancels it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, m_IntentNotification, 0);
        m_Notification = new NotificationCompat.Builder(this)
                .setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.tab_weixin_pressed)).getBitmap())
                .setSmallIcon(R.drawable.tab_weixin_pressed)
                .setContentTitle(title)
                .setContentText(txt)
                .setTicker(txt)
                .setContentIntent(pendingIntent)
                .build();
        // Auto-cancel clears it on tap, and DEFAULT_ALL applies the default sound, vibration and
        // lights.
        m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;           //取消通知清除
        m_Notification.defaults = Notification.DEFAULT_ALL;
        m_Notification.ledOnMS = 5000;
        // The fixed id means a new alarm replaces the previous notification instead of adding
        // another.
        m_NotificationManager.notify(6378, m_Notification);
    }
    ///endregion 通知传送...

    ///region 发送广播...

    /***
     * 发送广播
     *
     * @param code  编码
     * @param value 值
     */
    private void PrSendBroadcast(String code, String value)
    {
        // Copies the template intent so each broadcast gets its own extras, with the template left
        // unchanged.
        Intent intent = new Intent(m_IntentAppToService);
        intent.putExtra("Code", code);
        intent.putExtra("Value", value);
        // Only receivers holding the shared permission get these broadcasts.
        sendBroadcast(intent, ZGlobalParameters.BroadcastPermission);
    }

    /***
     * 发送广播
     * @param code 编码
     * @param str 文本
     * @param obj 对象
     */
    private void PrSendBroadcast(String code, String str, ZModuleDevInfo obj)
    {
        Intent intent = new Intent(m_IntentAppToService);
        intent.putExtra("Code", code);
        intent.putExtra("Value", str);
        // Adds the device object so the app can refresh that entry without looking it up.
        intent.putExtra("Obj", obj);
        sendBroadcast(intent, ZGlobalParameters.BroadcastPermission);
    }
    ///endregion 发送广播...

    ///region 基本管理...
    /***
     * 下载服务器列表
     */
    private void PrDownServerIpList()
    {
        m_ServiceIpHelper.PuDownServerIpList();
    }

    /***
     * 启动
     * @return 服务是否运行
     */
    private boolean PrStart()
    {
        // Returns at once once running, so repeated start callbacks do not register receivers or
        // start threads twice.
        if(m_IsServiceRun)
        {
            return  m_IsServiceRun;
        }
        m_ServiceIpHelper.PuDownServerIpList();                             //下载服务器列表...
        m_NotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        m_TelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);        //电话管理器
        // The database must exist before the receivers are registered, because A4 writes to it.
        m_DBHelper = new ZDBHelper(this);
        PrInitBroadcastReceiver();
        // If UDP fails to start, the receivers registered just before are removed again, so a
        // later start can register them afresh.
        if (m_UdpHelper.PuStart(0))
        {
            m_DBHelper.PuGetSysSet(m_AppBasicInfo);                     //读取系统设置;
            // The app id must be set before the device list and packets are built, because both
            // embed it.
            m_AppId = String.format("Android_%s", ZConvertHelper.PuGetAppInstallId(this, ZGlobalParameters.INSTALLATION));                      //App编号
            PrGetDevInfoList();
            PrCreateLoginServicePack();
            // The flag is set before the threads start, or both loops would exit on their first
            // check.
            m_ThreadDataAnalysisState = true;
            m_ThreadDataAnalysis = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    PrDataAnalysis();
                }
            });
            m_ThreadDataAnalysis.start();
            //发送数据线程
            m_ThreadDataSend = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    PrSendData();
                }
            });
            m_ThreadDataSend.start();
            m_IsServiceRun=true;
            // Sends a first round right away; the send thread also sends as soon as it runs.
            PrSendAppInfo();
        } else
        {
            unregisterReceiver(m_BroadcastReceiverAppToService);
            unregisterReceiver(m_BroadcastReceiverNotification);
            m_IsServiceRun = false;
            return false;
        }
        return m_IsServiceRun;
    }

    private void PrStop()
    {
        // Receivers are registered only while running, since a failed start has already removed
        // them.
        if (m_IsServiceRun)
        {
            unregisterReceiver(m_BroadcastReceiverAppToService);
            unregisterReceiver(m_BroadcastReceiverNotification);
        }
        // Clearing the flag ends both loops at their next check, but the send thread may stay
        // asleep for up to m_ThreadSleep; neither thread is joined.
        m_ThreadDataAnalysisState = false;
        m_IsServiceRun=false;
        m_UdpHelper.PuStop();
    }
    ///endregion 基本管理...
}
