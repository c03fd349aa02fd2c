/*
 * Holds the lists of online and transit servers that the rest of the program connects through.
 * PuDownServerIpList starts a background thread that downloads an INI-style list, parses the
 * ServiceList and TransitServiceList sections, adds one built-in entry to any list left empty, and
 * only then publishes the two counts. The other methods look up live entries by ip and port, or by
 * position, and record the connection state, the online device list and the pending data command
 * on each entry. Callers can tell the download has finished because the counts are non-zero.
 */
package com.dalrolor.videohelper.VideoManage;

import com.dalrolor.common.ZIniFileHelper;
import com.dalrolor.common.ZLogHelper;
import com.dalrolor.videohelper.Common.ZGlobalParameters;
import com.dalrolor.videohelper.Enum.ZAppBuildType;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * 服务器Ip地址帮助类
 */
class ZServiceIpHelper
{
    /**
     * Default download address; the constructor replaces it by build type, and any other build
     * type keeps this one.
     */
    private String urlstr = "http://ipsrv.example/AppDat/AppIpList.txt";// 下载地址
    private HttpURLConnection urlcon; // http连接
    private ZIniFileHelper m_IniFileHelper;// 读取配置文件类
    private List<ZServiceIpInfo> m_IpListService = new LinkedList<ZServiceIpInfo>();// 在线服务器列表
    private List<ZServiceIpInfo> m_IpListTransit = new LinkedList<ZServiceIpInfo>();// 中转服务器列表
    /**
     * Stays 0 from the PuDownServerIpList call until PrDownFile finishes, so a non-zero value
     * means the list and its fallbacks are final.
     */
    private int m_IpListServiceCount = 0;
    private int m_IpListTransitCount = 0;
    /**
     * Scratch fields reused across calls instead of locals: m_TmpInt0 and m_TmpStr0 belong to
     * PrCreateList, m_TmpInt1 to PuCheckConnectionServiceStatus, and m_TmpStr1 and m_TmpStr2 to
     * the two PuGetDataGetCmd overloads.
     */
    private int m_TmpInt0 = 0;
    private String[] m_TmpStr0;
    private int m_TmpInt1 = 0;
    private String m_TmpStr1 = "";
    private String m_TmpStr2 = "";

    /**
     * 构造函数
     */
    public ZServiceIpHelper()
    {
        // 根据版本调用不同下载地址
        if (ZGlobalParameters.AppBuildType == ZAppBuildType.Standard)
        {
            urlstr = "http://ipsrv.example/AppDat/AppIpList.txt";
        }
        else if (ZGlobalParameters.AppBuildType == ZAppBuildType.Solar)
        {
            urlstr = "http://ipsrv.example/AppDat/AppIpList_Tyl400.txt";
        }
    }

    /**
     * 获取在线服务列表(长链接)
     */
    public List<ZServiceIpInfo> getIpListService()
    {
        return m_IpListService;
    }

    /**
     * 获取在线服务列表总个数(长链接)
     */
    public int getIpListServiceCount()
    {
        return m_IpListServiceCount;
    }

    /**
     * 获取中转服务列表(短链接,仅用于转发和管理数据库)
     */
    public List<ZServiceIpInfo> getIpListTransit()
    {
        return m_IpListTransit;
    }

    /**
     * 获取中转服务列表总个数
     */
    public int getIpListTransitCount()
    {
        return m_IpListTransitCount;
    }

    /**
     * 下载服务器列表
     */
    public void PuDownServerIpList()
    {
        // The counts are reset before the thread starts, so a caller polling them sees 0 until
        // PrDownFile sets them at its end.
        m_IpListServiceCount = 0;
        m_IpListTransitCount = 0;
        // 启动线程
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The network read and the parse run here, off the caller's thread, which does not
                // wait for the result.
                PrDownFile();
            }
        });
        thread.start();
    }

    /**
     * 设置连接服务器(用于确保服务器是正常在线的)
     */
    public void PuLocalToServerWwwIp(String ip, int port, String px_ip, int px_port)
    {
        // Every entry with this ip and port is updated, not just the first; LastNetOkTime stores
        // only the minute of the hour (0–59), so it wraps each hour.
        for (ZServiceIpInfo zIpInfo : m_IpListService)
        {
            if (zIpInfo.getIp().equals(ip) && zIpInfo.getPort() == port)
            {
                zIpInfo.setLocalToWwwIp(px_ip);
                zIpInfo.setLocalToWwwPort(px_port);
                zIpInfo.setLastNetOkTime(Calendar.getInstance().get(Calendar.MINUTE));
            }
        }
    }

    /**
     * 设置连接服务器的设备列表(用于记录服务器上在线的设备)
     */
    public void PuSetOnlineDeviceId(String s_px_ip, int s_px_port, String devIdList)
    {
        for (ZServiceIpInfo zIpInfo : m_IpListService)
        {
            if (zIpInfo.getIp().equals(s_px_ip) && zIpInfo.getPort() == s_px_port)
            {
                zIpInfo.setDevIdList(devIdList);
                zIpInfo.setLastNetOkTime(Calendar.getInstance().get(Calendar.MINUTE));
            }
        }
    }

    /**
     * 设置请求数据的指令
     */
    public void PuSetDataGetCmd(String s_px_ip, int s_px_port, String dataGetCmd)
    {
        for (ZServiceIpInfo zIpInfo : m_IpListService)
        {
            if (zIpInfo.getIp().equals(s_px_ip) && zIpInfo.getPort() == s_px_port)
            {
                zIpInfo.setNowDataGetCmd(dataGetCmd);
            }
        }
    }

    /**
     * 获取请求数据的指令
     */
    public String PuGetDataGetCmd(String s_px_ip, int s_px_port)
    {
        // Returns "" when no entry matches; if several entries share the ip and port, the last one
        // in the list wins.
        m_TmpStr1 = "";

        for (ZServiceIpInfo zIpInfo : m_IpListService)
        {
            if (zIpInfo.getIp().equals(s_px_ip) && zIpInfo.getPort() == s_px_port)
            {
                m_TmpStr1 = zIpInfo.getNowDataGetCmd();
            }
        }

        return m_TmpStr1;
    }

    /**
     * 根据Index获取请求数据的指令
     */
    public String PuGetDataGetCmd(int indexId)
    {
        m_TmpStr2 = "";

        // A negative or too-large index returns "" instead of throwing.
        if (indexId > -1 && indexId < m_IpListService.size())
        {
            m_TmpStr2 = m_IpListService.get(indexId).getNowDataGetCmd();
        }

        return m_TmpStr2;
    }

    /**
     * 检查是否连接上服务器(一个即算连接成功)
     */
    public boolean PuCheckConnectionServiceStatus()
    {
        m_TmpInt1 = 0;

        for (ZServiceIpInfo zIpInfo : m_IpListService)
        {
            // An entry counts as connected once PuLocalToServerWwwIp has given it a non-empty
            // outside ip.
            if (!zIpInfo.getLocalToWwwIp().isEmpty())
                m_TmpInt1++;
        }

        return m_TmpInt1 > 0;
    }

    /**
     * 检查设备是否在线(单个服务器通知在线即算在线)
     */
    public boolean PuCheckDeviceOnline(String deviceId)
    {
        for (ZServiceIpInfo zIpInfo : m_IpListService)
        {
            // This is a substring search in the stored device list text, so any occurrence of
            // deviceId in that text counts as online.
            if (zIpInfo.getDevIdList().indexOf(deviceId) > -1)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * 下载文件
     */
    private void PrDownFile()
    {
        // getConnection returns null when the URL cannot be opened; getInputStream below then
        // throws, the catch swallows it, and the fallback entries are still added.
        urlcon = getConnection();

        ZLogHelper.PuDispDebugLog("开始下载服务器址  " + urlstr);

        try
        {
            // 获取输入流
            InputStream inputStream = urlcon.getInputStream();

            // The whole parse sits in one try block, so a number that fails to parse in the
            // ServiceList section also skips the transit list; both lists then get their
            // fallbacks.
            m_IniFileHelper = new ZIniFileHelper(inputStream);

            // 生成在线服务器列表
            PrCreateList(m_IpListService, "ServiceList");

            // 生成中转服务器列表
            PrCreateList(m_IpListTransit, "TransitServiceList");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (urlcon != null)
            {
                urlcon.disconnect();
            }
        }

        ZLogHelper.PuDispDebugLog("下载结束A " + "在线:" + m_IpListService.size() + " 中转:" + m_IpListTransit.size());

        // Guarantees at least one online entry; for a build type other than Standard or Solar, the
        // added entry keeps the empty ip and port 0.
        if (m_IpListService.size() == 0)
        {
            ZServiceIpInfo m_ServiceIpInfo = new ZServiceIpInfo();

            if (ZGlobalParameters.AppBuildType == ZAppBuildType.Standard)
            {
                m_ServiceIpInfo.setIp("203.0.113.10");
                m_ServiceIpInfo.setPort(26881);
            }
            else if (ZGlobalParameters.AppBuildType == ZAppBuildType.Solar)
            {
                m_ServiceIpInfo.setIp("203.0.113.10");
                m_ServiceIpInfo.setPort(27891);
            }

            m_IpListService.add(m_ServiceIpInfo);
        }

        // The transit fallback is the same for every build type.
        if (m_IpListTransit.size() == 0)
        {
            ZServiceIpInfo m_ServiceIpInfo = new ZServiceIpInfo();
            m_ServiceIpInfo.setIp("203.0.113.10");
            m_ServiceIpInfo.setPort(35566);

            m_IpListTransit.add(m_ServiceIpInfo);
        }

        // Set last, after the fallbacks, so a published count is never below 1.
        m_IpListServiceCount = m_IpListService.size();
        m_IpListTransitCount = m_IpListTransit.size();
        ZLogHelper.PuDispDebugLog("下载结束B " + "在线:" + m_IpListService.size() + " 中转:" + m_IpListTransit.size());
    }

    /**
     * 获得连接URL
     */
    private HttpURLConnection getConnection()
    {
        HttpURLConnection con = null;

        try
        {
            URL url = new URL(urlstr);
            // openConnection only builds the connection object; the request is made when
            // getInputStream is called.
            con = (HttpURLConnection) url.openConnection();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return con;
    }

    /**
     * 生成List
     */
    private void PrCreateList(List<ZServiceIpInfo> list, String valueString)
    {
        // Clearing first keeps a repeated download from appending duplicates.
        list.clear();

        // For example, ServiceListCount=3 under [System] makes the loop read List1, List2 and
        // List3 from [ServiceList]; a missing key gives 0 and an empty list, while a non-numeric
        // value throws to PrDownFile's catch.
        m_TmpInt0 = Integer.parseInt((String) m_IniFileHelper.get("System", String.format("%sCount", valueString), "0"));

        for (int i = 0; i < m_TmpInt0; i++)
        {
            ZServiceIpInfo m_ServiceIpInfo = new ZServiceIpInfo();
            m_TmpStr0 = ((String) m_IniFileHelper.get(valueString, String.format("List%s", i + 1), "")).split(",");

            // A value with fewer than two comma-separated parts, such as a missing key read as "",
            // is skipped; a non-numeric port throws and leaves the list partly filled.
            if (m_TmpStr0.length >= 2)
            {
                m_ServiceIpInfo.setIp(m_TmpStr0[0]);
                m_ServiceIpInfo.setPort(Integer.parseInt(m_TmpStr0[1]));
                // The index is the position in the list, not the key number: if List2 is skipped,
                // List3's entry gets index 1, which keeps indexes in line with
                // PuGetDataGetCmd(int).
                m_ServiceIpInfo.setIndex(list.size());
                list.add(m_ServiceIpInfo);
            }
        }
    }

}
