/*
 * Defines the integer codes the app's screens use for their own UI messages: camera pan commands,
 * recording and playback control, arming and alarm recording, video quality, light and sound
 * switches, and adding, editing, deleting or configuring devices.
 */
package com.dalrolor.solar;

/**
 * 功    能：消息定义
 * 说    明：为了区别OS系统的消息，所有消息必须大于10000（备注：OS系统的消息是系统自动产生， 如WIFI，3G，GPS等）
 */

class ZUIMessageCode {
    /**
     * The codes are declared out of numeric order but together use every value from 10006 to 10037
     * exactly once, so a new code needs 10038 or a free value below 10006 that still exceeds
     * 10000; none clash with ZMessageCode, whose values lie between 101 and 401.
     */
    public static final int AppUiSendCmd_VideoControl_Up = 10011;   //发送云台控制：上
    public static final int AppUiSendCmd_VideoControl_Down = 10012; //发送云台控制：下
    public static final int AppUiSendCmd_VideoControl_Left = 10013; //发送云台控制：左
    public static final int AppUiSendCmd_VideoControl_Right = 10014;//发送云台控制：右
    public static final int AppUiSendCmd_Lx = 10007;                //发送命令：录像
    public static final int AppUiSendCmd_VideoControl_FullScreen  = 10015;//视频控制：全屏
    public static final int AppUiDevInfoAdd  = 10024;//增加设备
    public static final int AppUiDevInfoEdit = 10025;//编辑设备
    public static final int AppUiDevInfoDele = 10026;//删除设备

    public static final int AppUiLoadingDispImage = 10027;           //播放动画

    public static final int AppUiVideoControlVisible = 10023;        //视频控制条是否隐藏
    public static final int AppUiDevInfoClearWifi    = 10037;        //清除设备WIFI配置信息

    public static final int AppUiDevInfoParaSet      = 10035;        //设备参数设置
    public static final int AppUiSendCmd_SetWifi     = 10036;        //发送设置WIFI命令

    public static final int AppUiSendCmd_Jk = 10006;  //发送命令：警戒
    public static final int AppUiSendCmd_Cf = 10009;  //发送命令：撤防
    public static final int AppUiSendCmd_Sf = 10008;  //发送命令：设防
    public static final int AppUiSendCmd_AlarmLx = 10028;  //警惕录像

    /**
     * Goback and Goback2 share one description but differ in value, 10029 versus 10030, so code
     * treating them alike must test both.
     */
    public static final int AppUiSendCmd_VideoControl_Lx_Goback  = 10029;//录像控制：回放
    public static final int AppUiSendCmd_VideoControl_Lx_Goback2 = 10030;//录像控制：回放
    public static final int AppUiSendCmd_VideoControl_Lx_Normal  = 10031;//录像控制：正常播放
    public static final int AppUiSendCmd_VideoControl_Lx_Slow    = 10032;//录像控制：慢放
    public static final int AppUiSendCmd_VideoControl_Lx_HighFilter    = 10033;//录像控制：灰尘过滤
    public static final int AppUiSendCmd_VideoControl_Lx_Wait    = 10034;//录像控制：等待命令


    /**
     * EndConn sits at 10010, inside the send-command block 10006 to 10010 rather than beside the
     * video controls.
     */
    public static final int AppUiSendCmd_EndConn = 10010;            //断开当前设备的视频连接
    //视频操作:灯光开
    public static final int AppUiSendCmd_VideoControl_LightOpen = 10018;
    //视频操作:灯光关
    public static final int AppUiSendCmd_VideoControl_LightClose = 10019;
    public static final int AppUiSendCmd_VideoControl_UHD = 10020;   //视频控制:超清
    public static final int AppUiSendCmd_VideoControl_HD = 10021;    //视频控制:高清
    public static final int AppUiSendCmd_VideoControl_SD = 10022;    //视频控制:流畅
    public static final int AppUiSendCmd_VideoControl_SoundOpen = 10016;    //视频控制:声音开
    public static final int AppUiSendCmd_VideoControl_SoundClose = 10017;   //视频控制:声音关
}
