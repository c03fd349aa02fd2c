/*
 * Numbers the messages passed from the network and device layer to the UI, grouped by hundreds:
 * 1xx for system and network state, 2xx for server requests, command results, login, registration
 * and camera binding, 3xx for device uploads and video decoding, and 4xx for alarms pushed by the
 * server.
 */
package com.dalrolor.videohelper.Common;

/**
 * 功    能：消息定义
 */

public class ZMessageCode {

    /**
     * All values stay between 101 and 401, well clear of the 10006 to 10037 codes in
     * ZUIMessageCode, so the two sets never collide.
     */
    public static final int SysUpSocketRxTx = 101;      //上传和下传 网络帧的消息
    public static final int SysNetErr = 102;            //网络连接错误
    public static final int SysNetStatus = 103;         //网络状态通知
    public static final int SysSvrConnCount = 104;      //服务器当前连接设备数量

    public static final int AppLoginServer = 201;        //登录服务器
    public static final int AppCreateDeviceId = 202;     //创建设备ID
    public static final int AppCheckDeviceId = 203;      //验证设备Id通知

    /**
     * UserReg answers this code and SysNetErr with fixed toasts taken from string resources.
     */
    public static final int AppSendCmdToDev_NetErr = 204;           //服务器中转连接错误 或断开
    public static final int AppSendCmdToDev_DevTypeErr = 205;       //设备ID类型错误
    public static final int AppSendCmdToDev_Ok = 206;               //发送命令成功
    public static final int AppSendCmdToDev_DevGetOk = 207;         //设备返回命令成功
    public static final int AppSendCmdToDev_DevBusy = 208;          //设备返回忙
    public static final int AppSendCmdToDev_IdInvalid = 209;        //发送命令：设备Id无效
    public static final int AppSendCmdToDev_IdMismatch = 210;       //发送命令：设备Id类型无效
    public static final int AppSendCmdToDev_ErrUnknown = 211;       //发送命令：未知錯誤
    public static final int AppSendCmdToDev_GetTransitIpOk = 212;   //发送命令：获取中转连接信息OK
    public static final int AppSendCmdToDev_DevNoOnline = 213;      //发送命令：设备不在在线
    public static final int AppSendCmdToDev_TransitSvrBusy= 214;      //发送命令：中转服务繁忙

    public static final int AppUserLogin_Ok = 215;     //用户登录OK
    public static final int AppUserLogin_Err = 216;    //用户登录出错
    /**
     * UserReg closes its screen on AppUserReg_Ok and, on AppUserReg_Err, shows msg.obj cast to
     * String, so a sender of the error code must attach the text.
     */
    public static final int AppUserReg_Ok = 217;       //用户注册OK
    public static final int AppUserReg_Err = 218;      //用户注册出错

    public static final int AppBindCamera_Ok = 219;  //设备绑定OK
    public static final int AppBindCamera_Err = 220; //设备绑定ERR
    public static final int AppBindCameraDel_Ok = 221;  //设备解绑定OK
    public static final int AppBindCameraDel_Err = 222; //设备解绑定ERR

    /**
     * The last code of the 2xx block, so a new 2xx code would start at 224.
     */
    public static final int AppBindCamera_IdIsReg= 223;  //设备已被注册

    public static final int DevLogin = 301;            //设备上传设备型号等信息通知
    public static final int DevUpStart = 302;          //设备请求上传图像通知
    public static final int DevUpStop = 303;           //设备请求停止上传图像通知

    public static final int DevUpVideoFrame = 304;     //设备上传图像帧
    public static final int DevUpTimeOut = 305;        //设备上传超时
    public static final int DevNoVideoHistory = 306;   //没有存储视频资料
    public static final int ImageDecodingWaitKeyPic = 307;   //等待关键帧
    public static final int SvrToAppDeviceAlarm = 401; //服务器设备主动报警

}
