package com.dalrolor.videohelper.Common;

import com.dalrolor.videohelper.Enum.ZAppBuildType;

import java.text.SimpleDateFormat;

/**
 * 功    能：全局配置参数信息
 */

public class ZGlobalParameters
{
    /**
     * A compile-time false, so code guarded by it can be dropped by the compiler.
     */
    public static final boolean DEBUG_Save_UdpData = false;  //是否保存UDP数据
    /**
     * SimpleDateFormat is not thread-safe. This shared instance must not be used by two threads at
     * once.
     */
    public static final SimpleDateFormat SysSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final String INSTALLATION = "INSTALLATION_ClickApp";
    /**
     * The app's signature permission: only this app's own broadcasts reach its receivers, and its
     * broadcasts reach only apps that hold it.
     */
    public static final String BroadcastPermission = "com.dalrolor.solar.permission.BROADCAST";

    public static final ZAppBuildType AppBuildType = ZAppBuildType.Solar;

    public static final int ImageDecodingNoIspBufferCount = 50;

    public static final int ImageDispWaitMillisecond = 80;

    public static final int ImageDispWaitMillisecond_Max = 150;

    public static final int WaitDispBufferCount = 6;

}
