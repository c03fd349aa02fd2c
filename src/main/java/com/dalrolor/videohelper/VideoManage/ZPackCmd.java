/*
 * Integer codes for packet commands, response statuses and reply flags used when building and
 * parsing packets. ZNetServiceHelper matches received command codes against these to choose a
 * reply handler and a timeout message, and compares reply statuses with Success and DeviceIdIsReg.
 */
package com.dalrolor.videohelper.VideoManage;

class ZPackCmd
{

	public final static int AppLoginServer=0xC00;//APP登录APP服务器
	public final static int TransitApplyPort=0xC02;
	public final static int TransitStart=0xC03;//穿透开始
	public final static int AppHeartbeat=0xC04;//服务器心跳
	public final static int SvrToAppDeviceAlarm=0xC01;
    public final static int SvrToAppOnline=0xC0C;
	public final static int TransitEnd=0xC05;

    
	public final static int AppClientSysInfo_Solar=0xF01;//通知APP服务器当前的系统信息 太阳能
	public final static int AppClientSysInfo=0xC06;//通知APP服务器当前的系统信息
	/**
	 * This code, with AppRegDevId, AppRegDevIdDel, AppCheckDeviceId and AppRegUserInfo, is the one
	 * ZNetServiceHelper sends and dispatches on.
	 */
	public final static int AppUserLogin=0xA05;//APP登录APP服务器

	public final static int AppRegDevId=0xA02;//APP下发绑定命令到APP服务器
	public final static int AppRegDevIdDel=0xA06;//APP下发解绑设备到APP服务器
	public final static int AppCreateDeviceId=0xC1F;//APP生成唯一设备号
	public final static int AppCheckDeviceId=0xC32;//APP校验设备号
    public final static int AppDevUploadEnd=0xC2F;
    public final static int AppDevUploading=0xC2E;
	public final static int AppRegUserInfo=0xC36;//APP注册客户资料
	
	public final static int AppCameraRunCmd=0xC21;//APP镜头操作命令下发
	public final static int AppGetDataCmd=0xC20;//APP下发获取数据命令
	
	public final static int DevLogin=0xB02;//UDP设备登录APP服务器
	public final static int DevUpVideo=0xB09;//UDP设备开始上传视频
	public final static int DevUpVideo_400=0xB49;//UDP设备开始上传视频
	public final static int DevUpStopVideo=0xB0A;//UDP设备停止上传视频
	public final static int DevUpHistoryVideo=0xB0C;//UDP设备开始上传历史视频
    public final static int DevUpHistoryVideoStart=0xB1B;//UDP设备开始上传历史视频
    public final static int DevUpHistoryVideoStop=0xB0D;//UDP设备停止上传数据
    public final static int DevUpStart=0xB18;

	/**
	 * Status carried in a packet: requests built by ZNetServiceHelper carry Command (255), and
	 * replies are tested for Success (0) and DeviceIdIsReg (11).
	 */
	class ZPackCmdResponse
	{
		public final static int Success=0;//执行成功
		public final static int Rejected=1;//拒绝
		public final static int CmdNoErr=2;//命令无效
		public final static int LenFault=3;
		public final static int CRCFault=4;//校验错误
		public final static int SyncType=6;//同步类型
		public final static int AddedPack=7;
		public final static int DeviceNoOnline=8;//设备不在线
		public final static int DeviceBusy=9;//设备忙 没有处于等待状态
		public final static int DeviceIdNoData=10;//传入设备号错误 服务器获取不到对应的设备端地址
		public final static int DeviceIdIsReg=11;//设备号已经被注册了
		public final static int DeviceAlarm=17;//设备报警
		public final static int ServiceBusy=18;//服务器忙 已经有其它的设备使用这个服务端口了
		public final static int DeviceIdNoMatch=16;//设备号不匹配
		
		
		public final static int OtherFault=254;//其它错误
		public final static int Command=255;//APP
	}

	/**
	 * Flag passed when building a packet; ZNetServiceHelper builds every request with Response
	 * (1).
	 */
	class ZPackCmdType
	{
		public final static int Response=1;
		public final static int NotResponse=0;
	}
}
