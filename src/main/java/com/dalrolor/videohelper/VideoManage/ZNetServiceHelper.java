/*
 * Sends request packets to a list of UDP servers and passes their replies to a UI Handler as
 * message codes with text. Each public command builds one packet into the shared m_PackSend and
 * starts a Timer task. Every 2 seconds that task sends the packet to the next server that has an
 * external address, until a reply arrives or the list runs out. A thread started by PuStart polls
 * the UDP helper, parses each datagram into m_PackReceive and dispatches it by command code. The
 * matching handler stops polling and posts the result. PuInit must precede PuStart, and the app
 * info, handler and service IP helper must be set before any command, since those fields start
 * null.
 */
package com.dalrolor.videohelper.VideoManage;

import android.os.Handler;
import android.os.Message;

import com.dalrolor.common.ZConvertHelper;
import com.dalrolor.netsocket.ZUdpDataItem;
import com.dalrolor.netsocket.ZUdpHelper;
import com.dalrolor.videohelper.Common.ZAppBasicInfo;
import com.dalrolor.videohelper.Common.ZMessageCode;
import com.dalrolor.videohelper.VideoManage.ZPackCmd.ZPackCmdResponse;
import com.dalrolor.videohelper.VideoManage.ZPackCmd.ZPackCmdType;

import java.util.Timer;
import java.util.TimerTask;

//服务器交互器
class ZNetServiceHelper implements Runnable
{
	/**
	 * PuStart refuses to open the socket until PuInit has set this.
	 */
	private boolean 	m_HelperInit=false;//交互器是否初始化
	/**
	 * Set by PuInit, then replaced in PuStart by the port the UDP helper reports after starting,
	 * so getHelperLocalPort returns the port in use.
	 */
	private int 		m_HelperLocalPort=0;//通讯使用的UDP端口
	private String 		m_HelperErrMsg="";//错误信息
	private ZUdpHelper  m_UdpHelper=new ZUdpHelper();//使用的UDP交互器
	private ZPackHelper m_PackHelper=new ZPackHelper();//通讯报文助手
	/**
	 * One outgoing packet shared by all commands: each command overwrites it, and the poll task
	 * resends whatever it holds and picks its timeout message from its command code.
	 */
	private ZPackInfo   m_PackSend=new ZPackInfo();//发送的报文
	private ZPackInfo   m_PackReceive=new ZPackInfo();//接收的报文
	private ZUdpDataItem m_UdpDataItem=new ZUdpDataItem();//UDP传输数据项
	/**
	 * Loop condition of PrDataAnalysis; PuClose clears it so the thread leaves the loop on its
	 * next check.
	 */
	private boolean		m_ThreadDataAnalysisState=false;//数据解析线程状态			
	private Thread      m_ThreadDataAnalysis;//数据解析线程
	private Handler     m_HandlerMain=null;//主界面handler
	
	private ZAppBasicInfo m_AppBasicInfo=null;//APP基础信息
	private ZServiceIpHelper m_ServiceIpHelper=null;//服务器IP读取助手
	private Timer 		m_TimerPollService=new Timer();//服务器轮询定时器
	private TimerTask 	m_TimerTaskPollService;//定时器
	/**
	 * List position for the next send: reset to 0 when polling starts, advanced after each send,
	 * set to -1 when no later server has an external address.
	 */
	private int			m_NowPollServiceIndex=0;//当前轮询到的服务器索引
	/**
	 * Remembered at login and cleared when a login reply reports failure; bind and unbind requests
	 * send it as the user field, so before a successful login they send an empty user.
	 */
	private String		m_UserCode="";//已经登录的用户编码
	private String		m_UserPass="";//已经登录的用户密码
	
	/**
	 * Scratch buffers reused across calls instead of locals; the command methods write them under
	 * the object lock, while the receive thread writes the string scratch fields.
	 */
	private byte[]		m_TmpByte0;
	private byte[]		m_TmpByte1;
	private String		m_TmpStr0;
	private String[]	m_TmpStr1;
	private int			m_TmpInt0=0;

	public ZNetServiceHelper()
	{
	}

	//UDP数据交互相关
	public  int getUdpRx()//获取UDP接收次数
	{
		return m_UdpHelper.getCountRx();
	}
	public  int getUdpTx()//获取UDP发送次数
	{
		return m_UdpHelper.getCountTx();
	}
	public  void setHelperLocalIp(String loaclIp)//设置本地IP
	{
		m_UdpHelper.setListenIp(loaclIp);
	}

	//参数
	public  int getHelperLocalPort() //获取交互器通讯端口
	{
		return m_HelperLocalPort;
	}
	public  void setAppBasicInfo(ZAppBasicInfo appBasicInfo) //设置APP基本信息
	{
		m_AppBasicInfo=appBasicInfo;
	}
	public  void setHandlerMain(Handler handlerMain)//设置Handler
	{
		m_HandlerMain=handlerMain;
	}
	public void setServiceIpHelper(ZServiceIpHelper serviceIpHelper) //设置服务器IP读取助手
	{
		m_ServiceIpHelper=serviceIpHelper;
	}
	public  String getHelperErrMsg() //获取错误信息
	{
		return m_HelperErrMsg;
	}
		
	@Override
	public void run() 
	{
		//数据解析线程
		PrDataAnalysis();
	}
		
	//初始化
	public  boolean PuInit(int helperLocalPort) 
	{
		// Repeat calls keep the first port and still return true.
		if(m_HelperInit==true)
		{
			return true;
		}
		m_HelperLocalPort=helperLocalPort;
		m_HelperInit=true;
		return true;
	}
	//启动交互器
	public  boolean PuStart() 
	{
		if(m_HelperInit==false)
		{
			m_HelperErrMsg="服务通讯助手启动失败，请先初始化...";
			return false;
		}
		m_UdpHelper.setHelperName("SvrHelper");//设置名称方便调试时查找使用
		if(m_UdpHelper.PuStart(m_HelperLocalPort)==false)
		{
			m_HelperErrMsg=m_UdpHelper.getUdpErrMsg();
			return false;
		}
		// The port the helper actually listens on replaces the requested one.
		m_HelperLocalPort=m_UdpHelper.getListenPort(); //重新获取监听端口
		
		//启动数据解析线程
		m_ThreadDataAnalysisState=true;
		// The thread runs run(), which stays in PrDataAnalysis until the state flag is cleared.
		m_ThreadDataAnalysis=new Thread(this);
		m_ThreadDataAnalysis.start();

		return true;
	}
	//关闭交互器，请在主界面退出时调用阻止内存泄露
	public  void PuClose() 
	{
		// Stops the socket, ends the receive loop and cancels the Timer itself; a cancelled Timer
		// accepts no new tasks, so commands cannot poll after this.
		m_UdpHelper.PuStop();
		m_ThreadDataAnalysisState=false;
		//关闭定时器
		m_TimerPollService.cancel();
	}
	//存量数据设备号管理
	public synchronized boolean PuCmdCheckDeviceId(String deviceId,String cmrName,boolean appCloudStorage)
	{
		// Commands other than login refuse to start when the service IP helper reports no
		// connection, and post AppSendCmdToDev_NetErr to the handler.
		if(m_ServiceIpHelper.PuCheckConnectionServiceStatus()==false)
		{
			m_HelperErrMsg="未与服务器建立连接";
			PrSendMessage(ZMessageCode.AppSendCmdToDev_NetErr, "未与服务器建立连接");
			return false;
		}
		
		m_TmpByte0=String.format("%s,%s",deviceId,m_AppBasicInfo.getAppOemCode()).getBytes();
		// The payload is "name,deviceId,oemCode,flag" with flag 1 for cloud storage and 0
		// otherwise; e.g. "cam", "D1", OEM "X" with cloud storage gives "cam,D1,X,1".
		if(appCloudStorage==true)
		{
			m_TmpByte0=String.format("%s,%s,%s,1",cmrName,deviceId,m_AppBasicInfo.getAppOemCode()).getBytes();
		}
		else
		{
			m_TmpByte0=String.format("%s,%s,%s,0",cmrName,deviceId,m_AppBasicInfo.getAppOemCode()).getBytes();
		}


		//创建报文
		m_PackHelper.PuCreatePack(m_PackSend, ZPackCmd.AppCheckDeviceId, ZPackCmdType.Response, ZPackCmdResponse.Command, 0, 1, 1, m_TmpByte0, 0, m_TmpByte0.length);
		//开启轮询
		PrPollServiceStart();
		return true;
	}

	//APP登录APP服务器
	public synchronized boolean PuUserLogin(String userCode,String userPass)
	{
		try
		{
			// Credentials are joined as "code|pass" and encrypted before conversion to bytes; if
			// that throws, the method returns false without remembering the user or starting the
			// poll. Login does not check the connection status first.
			m_TmpByte1=ZConvertHelper.PuStringEncrypt(String.format("%s|%s",userCode,userPass)).getBytes();
		}
		catch(Exception exce)
		{
			exce.printStackTrace();
			return false;
		}
		
		//记住登录的用户
		m_UserCode=userCode;
		m_UserPass=userPass;
		//创建发送报文
		m_PackHelper.PuCreatePack(m_PackSend, ZPackCmd.AppUserLogin, ZPackCmdType.Response, ZPackCmdResponse.Command, 0, 1, 1, m_TmpByte1, 0, m_TmpByte1.length);
		//开启轮询
		PrPollServiceStart();
		// True only means polling began; the outcome arrives later on the handler as
		// AppUserLogin_Ok or AppUserLogin_Err.
		return true;
	}
	//APP下发绑定命令到APP服务器
	public synchronized boolean PuCameraBind(int bindStatus,String cmrId,String cmrType,String cmrAlias,boolean cloudStorage)
	{
		if(m_ServiceIpHelper.PuCheckConnectionServiceStatus()==false)
		{
			m_HelperErrMsg="未与服务器建立连接";
			PrSendMessage(ZMessageCode.AppSendCmdToDev_NetErr, "未与服务器建立连接");
			return false;
		}
		
		// Fields are joined with '|' in the order alias, type, id, cloud flag 1 or 0, bindStatus,
		// remembered user code, app id, and encoded as GB2312; an encoding failure returns false
		// before polling starts.
		try
		{
			//设备别名|设备类型|设备号|是否开启云存储|绑定状态|用户名|AppID
			m_TmpByte1=String.format("%s|%s|%s|%s|%s|%s|%s",cmrAlias,cmrType,cmrId,cloudStorage==true?"1":"0",bindStatus,m_UserCode,m_AppBasicInfo.getAppId()).getBytes("GB2312");
		}
		catch(Exception exce)
		{
			exce.printStackTrace();
			return false;
		}
		//创建内容
		m_PackHelper.PuCreatePack(m_PackSend, ZPackCmd.AppRegDevId, ZPackCmdType.Response, ZPackCmdResponse.Command, 0, 1, 1, m_TmpByte1, 0, m_TmpByte1.length);
		//开启轮询
		PrPollServiceStart();
		return true;
		
		
	}
	//APP下发解绑设备到APP服务器
	public synchronized boolean PuCameraBindDel(String cmrId,String cmrType)
	{
		if(m_ServiceIpHelper.PuCheckConnectionServiceStatus()==false)
		{
			m_HelperErrMsg="未与服务器建立连接";
			PrSendMessage(ZMessageCode.AppSendCmdToDev_NetErr, "未与服务器建立连接");
			return false;
		}
		
		// This payload is not encrypted and uses the platform default charset, unlike the GB2312
		// used for bind and registration.
		try
		{
			//设备类型|设备号|用户名|AppID
			m_TmpByte1=String.format("%s|%s|%s|%s",cmrType,cmrId,m_UserCode,m_AppBasicInfo.getAppId()).getBytes();
		}
		catch(Exception exce)
		{
			exce.printStackTrace();
			return false;
		}
		//创建内容
		m_PackHelper.PuCreatePack(m_PackSend, ZPackCmd.AppRegDevIdDel, ZPackCmdType.Response, ZPackCmdResponse.Command, 0, 1, 1, m_TmpByte1, 0, m_TmpByte1.length);
		//开启轮询
		PrPollServiceStart();
		return true;
	}
	//APP注册客户资料
	public synchronized boolean PuRegUserInfo(String phoneNo,String userCode,String userPass,String invitePhoneNoList)
	{
		if(m_ServiceIpHelper.PuCheckConnectionServiceStatus()==false)
		{
			m_HelperErrMsg="未与服务器建立连接";
			PrSendMessage(ZMessageCode.AppSendCmdToDev_NetErr, "未与服务器建立连接");
			return false;
		}

		// Registration fields are joined with '|', encrypted, then encoded as GB2312.
		try
		{
			//创建内容
			m_TmpByte1=ZConvertHelper.PuStringEncrypt(String.format("%s|%s|%s|%s",phoneNo,userCode,userPass,invitePhoneNoList)).getBytes("GB2312");
		}
		catch(Exception exce)
		{
			exce.printStackTrace();
			return false;
		}
		// 创建报文
		m_PackHelper.PuCreatePack(m_PackSend, ZPackCmd.AppRegUserInfo, ZPackCmdType.Response, ZPackCmdResponse.Command, 0, 1, 1, m_TmpByte1, 0, m_TmpByte1.length);
		// 开启轮询
		PrPollServiceStart();

		return true;
	}
	

	//数据解析线程
	private void PrDataAnalysis()
	{
		// Busy-polls the UDP helper: each pass takes at most one datagram, then sleeps 5 ms.
		while (m_ThreadDataAnalysisState == true)
		{

			//接收到UDP数据包
			if (m_UdpHelper.PuDataGet(m_UdpDataItem) == true)
			{
				//解析报文
				if(m_PackHelper.PuAnalysisPack(m_PackReceive, m_UdpDataItem.getDateTime(), m_UdpDataItem.getIp(),m_UdpDataItem.getPort(),m_UdpDataItem.getData(),0,m_UdpDataItem.getDataLength())==false)
				{
					// A datagram that fails to parse is dropped, and continue skips the 5 ms sleep
					// before the next poll.
					continue;
				}

				//不同的报文命令解析
				switch (m_PackReceive.getCmd())
				{
				// Reply codes without a case below are ignored, so polling continues for them.
				case ZPackCmd.AppUserLogin://APP登录APP服务器
				{
					PrAppUserLogin(m_PackReceive);
					break;
				}
				case ZPackCmd.AppRegDevIdDel://APP解绑设备反馈
				{
					PrAppRegDevIdDel(m_PackReceive);
					break;
				}
				case ZPackCmd.AppRegDevId://APP绑定设备反馈
				{
					PrAppRegDevId(m_PackReceive);
					break;
				}
				case ZPackCmd.AppRegUserInfo://APP注册客户资料
				{
					PrAppRegUserInfo(m_PackReceive);
					break;
				}
				case  ZPackCmd.AppCheckDeviceId:
				{
					PrCheckDeviceId(m_PackReceive);
					break;
				}
				default:
				{

					break;
				}
				} //switch 

			} //接收到UDP数据包

			// 延时一下再进入循环
			try
			{
				// An interrupt only prints its trace; the loop ends solely through the state flag.
				Thread.sleep(5);
			}
			catch(InterruptedException e) 
			{  
				e.printStackTrace();  
			}

		}//while
			

	}
		

	//设备号校验反馈
	private void PrCheckDeviceId(ZPackInfo packInfo)
	{
		// Each reply handler first cancels the poll task, so no further server is tried and no
		// timeout message follows the reply.
		PrPollServiceStop();
		//校验成功
		if(packInfo.getResponse()==ZPackCmdResponse.Success)
		{
			PrSendMessage(ZMessageCode.AppCheckDeviceId, "设备号与管理匹配 成功");
		}
		else
		{
			PrSendMessage(ZMessageCode.AppCheckDeviceId, "设备号与管理匹配 失败");
		}

	}

	//APP登录APP服务器
	private void PrAppUserLogin(ZPackInfo packInfo)
	{
		PrPollServiceStop();
		try
		{
			// The reply is decrypted before the status is checked; a decrypt failure is reported
			// as a login error whatever the status.
			m_TmpStr0=new String(packInfo.getData(),0,packInfo.getDataLength());
			m_TmpStr0=ZConvertHelper.PuStringDecrypt(m_TmpStr0);
		}
		catch(Exception exce)
		{
			exce.printStackTrace();
			PrSendMessage(ZMessageCode.AppUserLogin_Err, "登录失败,请检查帐号和密码是否正确");
			return;
		}
		
		if(packInfo.getResponse()==ZPackCmdResponse.Success)
		{
			//设置APP基础信息
			m_TmpStr1=m_TmpStr0.split("\\|");
			// On success the decrypted text is split on '|' and its second field, if any, becomes
			// the mobile number list; e.g. "A|B" sets "B", and "A" alone leaves the list
			// unchanged.
			m_AppBasicInfo.setAppUserCode(m_UserCode);
            if(m_TmpStr1.length>=2)
            {
                m_AppBasicInfo.setAppMobileNoList(m_TmpStr1[1]);
            }
			PrSendMessage(ZMessageCode.AppUserLogin_Ok, m_TmpStr0);
		}
		else
		{
			// Forgetting the user makes later bind and unbind requests carry an empty user code.
			m_UserCode="";
			PrSendMessage(ZMessageCode.AppUserLogin_Err, m_TmpStr0);
		}
	}

	//APP注册客户资料
	private void PrAppRegUserInfo(ZPackInfo packInfo)
	{
		PrPollServiceStop();
		//获取反馈信息
		String msg;
		try
		{
			msg=new String(packInfo.getData(),0,packInfo.getDataLength());
			msg=ZConvertHelper.PuStringDecrypt(msg);
		}
		catch(Exception exce)
		{
			exce.printStackTrace();
			// A decrypt failure posts an empty text with the error code.
			PrSendMessage(ZMessageCode.AppUserReg_Err,"");
			return;
		}


		if(packInfo.getResponse()==ZPackCmdResponse.Success)
		{
			PrSendMessage(ZMessageCode.AppUserReg_Ok, msg);
		}
		else
		{
			PrSendMessage(ZMessageCode.AppUserReg_Err, msg);
		}
	}

	//APP绑定设备反馈
	private void PrAppRegDevId(ZPackInfo packInfo)
	{
		PrPollServiceStop();
		// Bind and unbind replies are decoded with the default charset and not decrypted.
		String msg=new String(packInfo.getData(),0,packInfo.getDataLength());
		
		if(packInfo.getResponse()==ZPackCmdResponse.Success)
		{
			PrSendMessage(ZMessageCode.AppBindCamera_Ok, msg);
		}
		//设备号已经被注册
		else if(packInfo.getResponse()==ZPackCmdResponse.DeviceIdIsReg)
		{
			// An already registered device id gets its own message code, separate from other
			// failures.
			PrSendMessage(ZMessageCode.AppBindCamera_IdIsReg, msg);
		}
		else
		{
			PrSendMessage(ZMessageCode.AppBindCamera_Err, msg);
		}
		

	}

	//APP解绑定
	private void PrAppRegDevIdDel(ZPackInfo packInfo)
	{
		PrPollServiceStop();
		String msg=new String(packInfo.getData(),0,packInfo.getDataLength());
		
		if(packInfo.getResponse()==ZPackCmdResponse.Success)
		{
			PrSendMessage(ZMessageCode.AppBindCameraDel_Ok, msg);
		}
		else
		{
			PrSendMessage(ZMessageCode.AppBindCameraDel_Err, msg);
		}
	}
	
	//发送消息到主界面
	private void PrSendMessage(int messageId,Object messageObj)
	{
		// Called from both the receive thread and the timer thread; the Handler delivers the
		// message on its own looper, and m_HandlerMain must be set or this throws.
		Message msg=m_HandlerMain.obtainMessage();
		msg.what=messageId;
		msg.obj=messageObj;
		m_HandlerMain.sendMessage(msg);
	}
	
	//启动轮询服务器
	private void PrPollServiceStart()
	{
		// 如果正在执行,取消再执行
		if (m_TimerTaskPollService != null)
		{
			// Only one command is polled at a time: starting a new one drops any pending command
			// without a timeout message.
			m_TimerTaskPollService.cancel(); // 将原任务从队列中移除
		}
		// 初始化新的
		m_TimerTaskPollService = new TimerTask()
		{
			@Override
			public void run()
			{				
				//已经发送过所有服务器
				if(m_NowPollServiceIndex>=m_ServiceIpHelper.getIpListServiceCount())
				{
					// The task cancels itself before reporting, so the failure is posted once.
					PrPollServiceStop();
					//通知用户操作失败
					switch(m_PackSend.getCmd())
					{
					case ZPackCmd.AppCreateDeviceId:
					{
						PrSendMessage(ZMessageCode.AppCreateDeviceId, "生成唯一设备号失败");
						break;
					}
					case ZPackCmd.AppCheckDeviceId:
					{
						PrSendMessage(ZMessageCode.AppCheckDeviceId, "设备号校验失败");
						break;
					}
					case ZPackCmd.AppUserLogin:
					{
						PrSendMessage(ZMessageCode.AppUserLogin_Err, "登录失败,服务器无应答");
						break;
					}
					case ZPackCmd.AppRegUserInfo:
					{
						PrSendMessage(ZMessageCode.AppUserReg_Err, "注册失败,服务器无应答");
						break;
					}
					case ZPackCmd.AppRegDevId:
					{
						PrSendMessage(ZMessageCode.AppBindCamera_Err, "绑定失败,服务器无应答");
						break;
					}
					case ZPackCmd.AppRegDevIdDel:
					{
						PrSendMessage(ZMessageCode.AppBindCameraDel_Err, "解绑失败,服务器无应答");
						break;
					}
					default:
					{
						break;
					}
					
					}
					return;
				}
				
				//当前服务器没有外网地址时，向后查找下一个有外网地址的服务器
				if(m_ServiceIpHelper.getIpListService().get(m_NowPollServiceIndex).getLocalToWwwIp().isEmpty()==true)
				{
					//从当前位置之后重新寻址
					m_TmpInt0=m_NowPollServiceIndex;
					// The index becomes -1 unless an entry whose getIndex is greater than the
					// skipped position has an external address; the found getIndex is then used as
					// a list position, so the two must agree.
					m_NowPollServiceIndex=-1;
					for(ZServiceIpInfo item:m_ServiceIpHelper.getIpListService())
					{
						if(item.getIndex()>m_TmpInt0&&item.getLocalToWwwIp().isEmpty()==false)
						{
							m_NowPollServiceIndex=item.getIndex();
							break;
						}
					}
					
					
				}
				//已经没有服务器可用，则结束寻址
				if(m_NowPollServiceIndex==-1)
				{
					// Same per-command failure report as when the list is exhausted.
					PrPollServiceStop();
					//通知用户操作失败
					switch(m_PackSend.getCmd())
					{
					case ZPackCmd.AppCreateDeviceId:
					{
						PrSendMessage(ZMessageCode.AppCreateDeviceId, "生成唯一设备号失败");
						break;
					}
					case ZPackCmd.AppCheckDeviceId:
					{
						PrSendMessage(ZMessageCode.AppCheckDeviceId, "设备号校验失败");
						break;
					}
					case ZPackCmd.AppUserLogin:
					{
						PrSendMessage(ZMessageCode.AppUserLogin_Err, "登录失败,服务器无应答");
						break;
					}
					case ZPackCmd.AppRegUserInfo:
					{
						PrSendMessage(ZMessageCode.AppUserReg_Err, "注册失败,服务器无应答");
						break;
					}
					case ZPackCmd.AppRegDevId:
					{
						PrSendMessage(ZMessageCode.AppBindCamera_Err, "绑定失败,服务器无应答");
						break;
					}
					case ZPackCmd.AppRegDevIdDel:
					{
						PrSendMessage(ZMessageCode.AppBindCameraDel_Err, "解绑失败,服务器无应答");
						break;
					}
					default:
					{
						break;
					}
					
					}
					return;
				}
				
				//发送报文
				synchronized(ZNetServiceHelper.this)
				{
					// Sending under the object lock keeps a command method from rebuilding
					// m_PackSend during the send.
					m_UdpHelper.PuSendToByte(m_ServiceIpHelper.getIpListService().get(m_NowPollServiceIndex).getIp(), m_ServiceIpHelper.getIpListService().get(m_NowPollServiceIndex).getPort(), m_PackSend.getData(), 0, m_PackSend.getDataLength());
				}
				//索引位置移动到下一个
				m_NowPollServiceIndex++;
			}
		}; // end TimerTask

		// Reset before scheduling so the first run targets the first server.
		m_NowPollServiceIndex=0;
		// First run after 10 ms, then every 2000 ms until a reply handler, the end of the list or
		// a new command cancels the task.
		m_TimerPollService.schedule(m_TimerTaskPollService, 10, 2000);// 2秒执行一次
		
	}
	
	//停止轮询
	private void PrPollServiceStop()
	{
		if(m_TimerTaskPollService!=null)
		{
			// Only the task is cancelled, so the Timer stays usable for the next command;
			// cancelling a task that is already cancelled or finished has no effect.
			m_TimerTaskPollService.cancel();
		}
	}
}
