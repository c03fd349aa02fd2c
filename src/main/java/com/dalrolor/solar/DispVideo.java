/*
 * Shows the camera frames that the video helper pushes, either live or from a recording, and lets
 * the user steer the camera, change resolution, control playback and save snapshots with a text
 * watermark. onCreate reads the "DevUpType" extra, binds the views in PrInitObj and starts the
 * toolbar auto-hide timer; onResume starts the loading animation timer and registers for UI
 * messages. Both timers post messages through ZAppUiMessageHelper instead of touching views, and
 * onUiMessage applies those messages along with device status and frame messages.
 * m_NowVideoDispStart, set and cleared by those messages, decides which clicks are acted on, and
 * m_IsSavePhoto links the photo button to the next accepted frame.
 */
package com.dalrolor.solar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.common.ZLogHelper;
import com.dalrolor.videohelper.Common.ZMessageCode;
import com.dalrolor.videohelper.Enum.ZVideoControlType;
import com.dalrolor.videohelper.Interface.OnAppUiHandleMessageListener;
import com.dalrolor.videohelper.VideoManage.ZAppUiMessageHelper;
import com.dalrolor.videohelper.VideoManage.ZImageInfo;
import com.dalrolor.videohelper.VideoManage.ZVideoHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

//显示视频
public class DispVideo extends AppCompatActivity implements View.OnClickListener, OnAppUiHandleMessageListener {
    /**
     * Static reference to the activity; set in PrInitObj and cleared in onDestroy only while it
     * still points at this object.
     */
    public static DispVideo instance = null;
    private SimpleDateFormat m_DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    //普通的时间格式
    /**
     * Minute precision; used for the recording-mode caption and for every watermark, whatever the
     * mode.
     */
    private SimpleDateFormat m_DateFormatLx = new SimpleDateFormat("yyyy-MM-dd HH:mm");    //录像时间格式
    private ZAppUiMessageHelper m_AppUiMessageHelper;
    /**
     * Static, so it is shared across instances; each call to PrStartTimerTaskUiVideoControlVisible
     * replaces it, and hiding the toolbar cancels it.
     */
    private static TimerTask m_TimerTaskUiVideoControlVisible;          //视频工具条显示自动取消定时器
    /**
     * One Timer per activity, cancelled in onDestroy; the task above is scheduled on it.
     */
    private Timer m_TimerUiVideoControlVisible = new Timer();
    private Intent m_IntentReceive;         //接收数据
    /**
     * Time of the last "first" exit press; the back key and both stop buttons share it, so a
     * second press of either within 2000 ms counts.
     */
    private long m_ExitTime = 0;            //退出时间
    /**
     * Compared with ZUIMessageCode.AppUiSendCmd_Jk to pick live mode (camera toolbar, resolution
     * label, seconds in the caption) over recording playback; the default -1 falls into the
     * recording branch.
     */
    private int m_DevUpType = -1;           //设备向上发送的数据类型
    private ImageView m_PicVideo, m_PicLoading;
    /**
     * True from DevUpStart until a stop, timeout or network error; while false, onClick sends no
     * control commands and PrExit sends no Stop.
     */
    private boolean m_NowVideoDispStart = false;        //视频显示开始了
    private TextView m_TxtMsg1, m_TxtMsg2;
    private ZVideoHelper m_VideoHelper = ZGlobal.getVideoHelper();
    private Timer m_TimerLoading = new Timer();         //图像显示等待 Timer
    private static TimerTask m_TimerTaskLoading;        //图像显示等待 TimerTask
    /**
     * Loading frame index in 0..7; only onUiMessage advances it, and it wraps back to 0 after 7.
     */
    private int m_NowDispLoadingId = 0;     //当前显示的等待图象 ID
    private Button m_Btn_VideoControl_HD, m_Btn_VideoControl_SD, m_Btn_VideoControl_Stop
            , m_Btn_VideoControl_Left, m_Btn_VideoControl_Right, m_Btn_VideoControl_Up, m_Btn_VideoControl_Down
            , m_Btn_VideoControl_Zoom_Near, m_Btn_VideoControl_Zoom_Far
            , m_Btn_VideoControl_LightOpen, m_Btn_VideoControl_LightClose;
    //录像的操作按钮
    private Button m_Btn_VideoControl_Lx_Goback, m_Btn_VideoControl_Lx_Goback2, m_Btn_VideoControl_Lx_Normal, m_Btn_VideoControl_Lx_Slow
            , m_Btn_VideoControl_Lx_HighFilter, m_Btn_VideoControl_Lx_Wait, m_Btn_VideoControl_Lx_Stop;

    private Button m_Btn_Photo;//拍照按钮
    private LinearLayout m_LayoutVideoControl, m_LayoutVideoControl_Lx;
    /**
     * Last accepted frame; its bitmap is both displayed and used when a snapshot is saved.
     */
    private ZImageInfo m_ImageInfo;
    /**
     * Keeps its previous value when a frame's resolution matches none of the switch cases.
     */
    private String m_ResolutionStr = "";    //分辩率显示文本
    /**
     * m_NowVideoControlVisible tracks whether a toolbar and the photo button are shown; the
     * auto-hide task only acts while it is true.
     */
    private boolean m_NowVideoControlVisible = false, m_NowVideoControlSound = false, m_NowVideoControlLight = false;
    /**
     * Set by the photo button and reset at the start of SaveImage, so one or more presses before
     * the next frame save just that one frame.
     */
    private boolean m_IsSavePhoto = false;//判断用户是否保存图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags are set before the content view is inflated, so the screen stays on and the
        // status bar is hidden for the whole page.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  //应用运行时，保持屏幕高亮，不锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disp_video);
        m_IntentReceive = getIntent();
        m_DevUpType = m_IntentReceive.getIntExtra("DevUpType", -1);
        PrInitObj();
        // The task starts ticking at once but posts only while the toolbar is visible, and the
        // toolbar starts hidden.
        PrStartTimerTaskUiVideoControlVisible();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        // A restart cancels the previous loading task first, so at most one loading task from this
        // code is scheduled at a time.
        PrStartTimerTaskLoading();   //等待动画
        m_AppUiMessageHelper.PuRegist(this);
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        // Until onResume registers again, this page receives no UI messages.
        m_AppUiMessageHelper.PuUnRegist(this);
        // Sent after unregistering, so this page does not handle the end-connection message
        // itself; other registered listeners can.
        m_AppUiMessageHelper.PuSendMessage(ZUIMessageCode.AppUiSendCmd_EndConn, 1);  //子窗口更新事件发送
    }

    @Override
    protected void onDestroy() {
        // Cancelling both Timers also drops their scheduled tasks, so no more messages are posted
        // for a destroyed page.
        m_TimerUiVideoControlVisible.cancel();
        m_TimerLoading.cancel();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Double-press rule: a press more than 2000 ms after the last stored one only toasts,
            // stores the time and returns false, so the key goes no further. Example: a press at
            // 10000 ms toasts; a press at 11500 ms (1500 <= 2000) sends Stop and falls through to
            // the default back handling.
            if ((System.currentTimeMillis() - m_ExitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.Msg_Code010), Toast.LENGTH_SHORT).show();
                m_ExitTime = System.currentTimeMillis();
                return false;
            } else {
                // Unlike PrExit, this sends Stop whether or not video has started, and it does not
                // clear DispVidoeCameraId.
                m_VideoHelper.PuVideoControl(ZVideoControlType.Stop);  //发送视频关闭停止到设备
            }
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key toggles the toolbar and is still passed on to super.
            PrDispVideoControlTool();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onUiMessage(Message msg) {
        switch (msg.what) {
            case ZMessageCode.SysNetErr:
                m_TxtMsg1.setText(getString(R.string.Msg_Code006));  //等待与图像设备建立连接...
                // Dropping the started flag makes onClick refuse camera and playback commands
                // until DevUpStart arrives again.
                m_NowVideoDispStart = false;
                break;
            case ZMessageCode.DevLogin:
                // Login ends the loading animation: the shared task is cancelled and the spinner
                // hidden, although the next onResume starts it again.
                if (m_TimerTaskLoading != null) {
                    m_TimerTaskLoading.cancel();
                }
                m_PicLoading.setVisibility(View.INVISIBLE);
                m_TxtMsg1.setText(getString(R.string.DevLogin));        //登录到服务器...
                break;
            case ZMessageCode.DevUpVideoFrame:
                //收到图像数据
                m_ImageInfo = (ZImageInfo) msg.obj;
                // When the camera id is empty, the first frame to arrive picks the device this
                // page shows; frames from any other device return below without updating the
                // caption, image or snapshot.
                if (CommonPara.DispVidoeCameraId.isEmpty() || CommonPara.DispVidoeCameraId.length() == 0) {
                    CommonPara.DispVidoeCameraId = m_ImageInfo.getDevId();
                }
                if (!m_ImageInfo.getDevId().equals(CommonPara.DispVidoeCameraId))
                    return;

                // Live mode shows the time with seconds and a resolution label, recording mode
                // shows the time to the minute and no label. Bytes become megabytes by two
                // divisions by 1024: 3145728 / 1024 / 1024 = 3.00 Mb.
                if (m_DevUpType == ZUIMessageCode.AppUiSendCmd_Jk) {
                    //视频
                    switch (m_ImageInfo.getCameraResolution()) {
                        case Resolution_DD:
                            m_ResolutionStr = "流畅";
                            break;
                        case Resolution_DH:
                            m_ResolutionStr = "低耗";
                            break;
                        case Resolution_SD:
                            m_ResolutionStr = "标清";
                            break;
                        case Resolution_HD:
                            m_ResolutionStr = "高清";
                            break;
                        case Resolution_UHD:
                            m_ResolutionStr = "高清";
                            break;
                    }
                    m_TxtMsg1.setText(String.format("%s %s %s  %.2f Mb", m_ImageInfo.getDevName()
                            , m_DateFormat.format(m_ImageInfo.getPicTime())
                            , m_ResolutionStr
                            , m_ImageInfo.getByteCountRec() / 1024f / 1024f));
                } else {
                    m_TxtMsg1.setText(String.format("%s %s  %.2f Mb", m_ImageInfo.getDevName(), m_DateFormatLx.format(m_ImageInfo.getPicTime()), m_ImageInfo.getByteCountRec() / 1024f / 1024f));
                }
                // The displayed bitmap is also the one saved; the watermark is drawn on a copy, so
                // the screen is not altered.
                m_PicVideo.setImageBitmap(m_ImageInfo.getPicData());
                if (m_IsSavePhoto) {
                    SaveImage(this, m_ImageInfo.getPicData(), String.format("%s %s", m_ImageInfo.getDevName(), m_DateFormatLx.format(m_ImageInfo.getPicTime())));
                }
                break;
            case ZMessageCode.DevUpStart:
                m_TxtMsg1.setText(getString(R.string.DevUpStart));   //图像传输已开始，等待显示...
                m_NowVideoDispStart = true;
                break;
            case ZMessageCode.DevUpStop:
                m_TxtMsg1.setText(getString(R.string.DevUpStop));  //图像传输已停止
                m_NowVideoDispStart = false;
                break;
            case ZMessageCode.DevUpTimeOut:
                m_TxtMsg1.setText(getString(R.string.DevUpTimeOut));    //图象传输超时了
                m_NowVideoDispStart = false;
                break;
            // The message argument is not read; the image shown comes from m_NowDispLoadingId.
            case ZUIMessageCode.AppUiLoadingDispImage:
                //等待动画切换到下一张图
                switch (m_NowDispLoadingId) {
                    case 0:
                        m_PicLoading.setImageResource(R.mipmap.loading_01);
                        break;
                    case 1:
                        m_PicLoading.setImageResource(R.mipmap.loading_02);
                        break;
                    case 2:
                        m_PicLoading.setImageResource(R.mipmap.loading_03);
                        break;
                    case 3:
                        m_PicLoading.setImageResource(R.mipmap.loading_04);
                        break;
                    case 4:
                        m_PicLoading.setImageResource(R.mipmap.loading_05);
                        break;
                    case 5:
                        m_PicLoading.setImageResource(R.mipmap.loading_06);
                        break;
                    case 6:
                        m_PicLoading.setImageResource(R.mipmap.loading_07);
                        break;
                    case 7:
                        m_PicLoading.setImageResource(R.mipmap.loading_08);
                        break;
                    default:
                        break;
                }
                // Trace: index 7 shows loading_08, becomes 8 and is reset to 0, so eight images
                // cycle; at one tick per 125 ms a full cycle takes one second.
                m_NowDispLoadingId += 1;
                if (m_NowDispLoadingId > 7) m_NowDispLoadingId = 0;
                break;
            case ZMessageCode.DevNoVideoHistory:
                m_TxtMsg1.setText(getString(R.string.DevNoVideoHistory));  //暂无历史视频
                break;
            case ZMessageCode.AppSendCmdToDev_DevNoOnline:
                m_TxtMsg2.setText(getString(R.string.AppSendCmdToDev_DevNoOnline));  //设备不在线
                break;
            case ZMessageCode.ImageDecodingWaitKeyPic:
                m_TxtMsg2.setText(getString(R.string.Msg_Code018));    //无效令牌Token，请重新登录！
                break;
            // Posted by the auto-hide task: both toolbars and the photo button are hidden, and the
            // task is cancelled so it stops ticking until the toolbar is shown again.
            case ZUIMessageCode.AppUiVideoControlVisible:
                //隐藏视频操作栏
                m_LayoutVideoControl.setVisibility(View.INVISIBLE);
                m_LayoutVideoControl_Lx.setVisibility(View.INVISIBLE);
                m_Btn_Photo.setVisibility(View.INVISIBLE);//m_NowVideoControlVisible初始值为false隐藏
                m_NowVideoControlVisible = false;
                if (m_TimerTaskUiVideoControlVisible != null) {
                    m_TimerTaskUiVideoControlVisible.cancel();
                }
                break;
            default:
                break;
        }
    }

    //初始化对象
    private void PrInitObj() {
        // Only the first instance is stored; a later instance leaves the static field pointing at
        // the earlier one until onDestroy clears it.
        if (instance == null) {
            instance = this;
        }
        m_AppUiMessageHelper = ZAppUiMessageHelper.getInstance();
        // Registered here and again in onResume, so the page is registered before its first
        // resume.
        m_AppUiMessageHelper.PuRegist(this);  //app事件注册
        m_TxtMsg1 = this.findViewById(R.id.Txt_Msg1);  //提示
        m_TxtMsg2 = this.findViewById(R.id.Txt_Msg2);  //提示
        m_PicVideo = this.findViewById(R.id.Pic_Video);   //视频图像
        m_PicLoading = this.findViewById(R.id.Pic_Loading);   //等待动画

        //视频操作，云台
        m_LayoutVideoControl = this.findViewById(R.id.Id_VideoControl);
        // Buttons are looked up inside their own layout; the ids need to exist in that layout for
        // these lookups.
        m_Btn_VideoControl_HD = m_LayoutVideoControl.findViewById(R.id.VideoControl_HD_Img);
        m_Btn_VideoControl_SD = m_LayoutVideoControl.findViewById(R.id.VideoControl_SD_Img);
        m_Btn_VideoControl_Stop = m_LayoutVideoControl.findViewById(R.id.VideoControl_Stop_Img);
        m_Btn_VideoControl_Left = m_LayoutVideoControl.findViewById(R.id.VideoControl_Left_Img);
        m_Btn_VideoControl_Right = m_LayoutVideoControl.findViewById(R.id.VideoControl_Right_Img);
        m_Btn_VideoControl_Up = m_LayoutVideoControl.findViewById(R.id.VideoControl_Top_Img);
        m_Btn_VideoControl_Down = m_LayoutVideoControl.findViewById(R.id.VideoControl_Down_Img);
        m_Btn_VideoControl_Zoom_Near = m_LayoutVideoControl.findViewById(R.id.VideoControl_Zoom_Near_Img);
        m_Btn_VideoControl_Zoom_Far = m_LayoutVideoControl.findViewById(R.id.VideoControl_Zoom_Far_Img);
        m_Btn_VideoControl_LightOpen = m_LayoutVideoControl.findViewById(R.id.VideoControl_LightOpen_Img);
        m_Btn_VideoControl_LightClose = m_LayoutVideoControl.findViewById(R.id.VideoControl_LightClose_Img);

        //录像操作
        m_LayoutVideoControl_Lx = this.findViewById(R.id.Id_VideoControl_Lx);
        m_Btn_VideoControl_Lx_Goback = m_LayoutVideoControl_Lx.findViewById(R.id.VideoControl_Lx_Goback_Img1);
        m_Btn_VideoControl_Lx_Goback2 = m_LayoutVideoControl_Lx.findViewById(R.id.VideoControl_Lx_Goback_Img2);
        m_Btn_VideoControl_Lx_Normal = m_LayoutVideoControl_Lx.findViewById(R.id.VideoControl_Lx_Normal__Img);
        m_Btn_VideoControl_Lx_Slow = m_LayoutVideoControl_Lx.findViewById(R.id.VideoControl_Lx_Slow_Img);
        m_Btn_VideoControl_Lx_HighFilter = m_LayoutVideoControl_Lx.findViewById(R.id.VideoControl_Lx_HighFilter_Img);
        m_Btn_VideoControl_Lx_Wait = m_LayoutVideoControl_Lx.findViewById(R.id.VideoControl_Lx_Wait_Img);
        m_Btn_VideoControl_Lx_Stop = m_LayoutVideoControl_Lx.findViewById(R.id.VideoControl_Lx_Stop_Img);

        // All toolbar buttons and the video image share one listener, and onClick tells them apart
        // by view id; tapping the image toggles the toolbar.
        m_PicVideo.setOnClickListener(this);
        m_Btn_VideoControl_HD.setOnClickListener(this);
        m_Btn_VideoControl_SD.setOnClickListener(this);
        m_Btn_VideoControl_Stop.setOnClickListener(this);
        m_Btn_VideoControl_Left.setOnClickListener(this);
        m_Btn_VideoControl_Right.setOnClickListener(this);
        m_Btn_VideoControl_Up.setOnClickListener(this);
        m_Btn_VideoControl_Down.setOnClickListener(this);
        m_Btn_VideoControl_Zoom_Near.setOnClickListener(this);
        m_Btn_VideoControl_Zoom_Far.setOnClickListener(this);
        m_Btn_VideoControl_LightOpen.setOnClickListener(this);
        m_Btn_VideoControl_LightClose.setOnClickListener(this);
        //录像操作按钮
        m_Btn_VideoControl_Lx_Goback.setOnClickListener(this);
        m_Btn_VideoControl_Lx_Goback2.setOnClickListener(this);
        m_Btn_VideoControl_Lx_Normal.setOnClickListener(this);
        m_Btn_VideoControl_Lx_Slow.setOnClickListener(this);
        m_Btn_VideoControl_Lx_HighFilter.setOnClickListener(this);
        m_Btn_VideoControl_Lx_Wait.setOnClickListener(this);
        m_Btn_VideoControl_Lx_Stop.setOnClickListener(this);

        m_LayoutVideoControl.setVisibility(View.INVISIBLE);     //普通视频工具箱
        m_LayoutVideoControl_Lx.setVisibility(View.INVISIBLE);  //录像工具箱
        m_NowVideoDispStart = false;

        //录像开始播放时后退功能不可用，暂停后才可用
        m_Btn_VideoControl_Lx_Goback.setEnabled(false);
        m_Btn_VideoControl_Lx_Goback2.setEnabled(false);
        m_Btn_VideoControl_Lx_Goback.setTextColor(Color.DKGRAY);
        m_Btn_VideoControl_Lx_Goback2.setTextColor(Color.DKGRAY);
        m_Btn_Photo = findViewById(R.id.btn_Photo);
        m_Btn_Photo.setVisibility(View.INVISIBLE);
        // The photo button has its own listener and bypasses onClick, so it works even before
        // video starts; it only raises the flag, and saving happens when the next frame from the
        // chosen device arrives.
        m_Btn_Photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_IsSavePhoto = true;

            }
        });
    }

    //启动视频显示操作栏自动隐藏定时器(5秒隐藏)
    private void PrStartTimerTaskUiVideoControlVisible() {
        // A cancelled TimerTask cannot be scheduled again, so the old one is cancelled and a fresh
        // one created each time.
        if (m_TimerTaskUiVideoControlVisible != null) {
            m_TimerTaskUiVideoControlVisible.cancel();
        }
        m_TimerTaskUiVideoControlVisible = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so it posts a message and lets onUiMessage hide the
                // views on the UI side.
                if (m_NowVideoControlVisible) {
                    m_AppUiMessageHelper.PuSendMessage(ZUIMessageCode.AppUiVideoControlVisible, 1);
                }
            }
        };
        // The first run comes 5 s after scheduling, then every 5 s; because showing the toolbar
        // reschedules this, the toolbar hides about 5 s after each time it is shown.
        m_TimerUiVideoControlVisible.schedule(m_TimerTaskUiVideoControlVisible, 5 * 1000, 5 * 1000);
    }

    //启动 Loading 等待动画
    private void PrStartTimerTaskLoading() {
        //cancel 之前的 task，创建新的 task
        if (m_TimerTaskLoading != null) {
            m_TimerTaskLoading.cancel();
        }
        m_TimerTaskLoading = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread and only posts a message; the image change itself
                // happens in onUiMessage.
                m_AppUiMessageHelper.PuSendMessage(ZUIMessageCode.AppUiLoadingDispImage, m_NowDispLoadingId);
            }
        };
        // 500 / 4 is integer division, giving 125 ms for both delay and period, which is eight
        // images per second.
        m_TimerLoading.schedule(m_TimerTaskLoading, 500 / 4, 500 / 4);       //每 1/8 秒切换一张图
    }

    //显示视频操作栏
    private void PrDispVideoControlTool() {
        // Toggle: a visible toolbar is hidden at once and its auto-hide task cancelled; a hidden
        // one is shown with a new 5 s countdown.
        if (m_NowVideoControlVisible) {
            m_LayoutVideoControl.setVisibility(View.INVISIBLE);
            m_LayoutVideoControl_Lx.setVisibility(View.INVISIBLE);
            m_Btn_Photo.setVisibility(View.INVISIBLE);//m_NowVideoControlVisible初始值为false隐藏
            m_NowVideoControlVisible = false;
            if (m_TimerTaskUiVideoControlVisible != null) m_TimerTaskUiVideoControlVisible.cancel();
        } else {
            // Only the toolbar for the current mode is shown; the other stays hidden.
            if (m_DevUpType == ZUIMessageCode.AppUiSendCmd_Jk) {
                m_LayoutVideoControl.setVisibility(View.VISIBLE);
            } else {
                m_LayoutVideoControl_Lx.setVisibility(View.VISIBLE);
            }
            m_NowVideoControlVisible = true;
            m_Btn_Photo.setVisibility(View.VISIBLE);
            PrStartTimerTaskUiVideoControlVisible();  //5 秒后自动关闭
        }
    }

    @Override
    public void onClick(View v) {
        // Before video starts, only the image tap and the two stop buttons are acted on; every
        // other button shows a toast and sends nothing to the device.
        if (!m_NowVideoDispStart) {
            switch (v.getId()) {
                case R.id.Pic_Video:
                    PrDispVideoControlTool();
                    break;
                case R.id.VideoControl_Stop_Img:
                case R.id.VideoControl_Lx_Stop_Img:  //录像停止按钮
                    PrExit();  //退出本页面
                    break;
                default:
                    Toast.makeText(getApplicationContext(), getString(R.string.Msg_Code019), Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.Pic_Video:
                    PrDispVideoControlTool();
                    break;
                case R.id.VideoControl_HD_Img:
                    // The HD button requests Resolution_UHD.
                    m_VideoHelper.PuVideoControl(ZVideoControlType.Resolution_UHD);
                    break;
                case R.id.VideoControl_SD_Img:
                    m_VideoHelper.PuVideoControl(ZVideoControlType.Resolution_SD);
                    break;
                case R.id.VideoControl_Stop_Img:
                case R.id.VideoControl_Lx_Stop_Img:  //录像停止按钮
                    PrExit();  //退出本页面
                    break;
                case R.id.VideoControl_Left_Img:
                    m_VideoHelper.PuVideoControl(ZVideoControlType.Left);
                    break;
                case R.id.VideoControl_Down_Img:
                    m_VideoHelper.PuVideoControl(ZVideoControlType.Down);
                    break;
                case R.id.VideoControl_Top_Img:
                    m_VideoHelper.PuVideoControl(ZVideoControlType.Up);
                    break;
                case R.id.VideoControl_Right_Img:
                    m_VideoHelper.PuVideoControl(ZVideoControlType.Right);
                    break;
                case R.id.VideoControl_Zoom_Near_Img:
                    m_VideoHelper.PuVideoControl(ZVideoControlType.Zoom_Near);
                    break;
                case R.id.VideoControl_Zoom_Far_Img:
                    m_VideoHelper.PuVideoControl(ZVideoControlType.Zoom_Far);
                    break;
                case R.id.VideoControl_LightOpen_Img:
                    m_VideoHelper.PuVideoControl(ZVideoControlType.LightOpen);
                    break;
                case R.id.VideoControl_LightClose_Img:
                    m_VideoHelper.PuVideoControl(ZVideoControlType.LightClose);
                    break;
                case R.id.VideoControl_Lx_Goback_Img1:
                    //录像后退
                    m_VideoHelper.PuVideoControl(ZVideoControlType.Recording_Gobackwards1);
                    break;
                case R.id.VideoControl_Lx_Goback_Img2:
                    //录像后退
                    m_VideoHelper.PuVideoControl(ZVideoControlType.Recording_Gobackwards2);
                    break;
                // Normal, slow and filtered playback each disable both rewind buttons and grey
                // them out; only the pause case turns them back on.
                case R.id.VideoControl_Lx_Normal__Img:
                    //录像正常播放
                    m_Btn_VideoControl_Lx_Goback.setEnabled(false);
                    m_Btn_VideoControl_Lx_Goback2.setEnabled(false);
                    m_Btn_VideoControl_Lx_Goback.setTextColor(Color.DKGRAY);
                    m_Btn_VideoControl_Lx_Goback2.setTextColor(Color.DKGRAY);
                    m_VideoHelper.PuVideoControl(ZVideoControlType.Recording_Normal);
                    break;
                case R.id.VideoControl_Lx_Slow_Img:
                    //录像慢放
                    m_Btn_VideoControl_Lx_Goback.setEnabled(false);
                    m_Btn_VideoControl_Lx_Goback2.setEnabled(false);
                    m_Btn_VideoControl_Lx_Goback.setTextColor(Color.DKGRAY);
                    m_Btn_VideoControl_Lx_Goback2.setTextColor(Color.DKGRAY);
                    m_VideoHelper.PuVideoControl(ZVideoControlType.Recording_Slow);
                    break;
                case R.id.VideoControl_Lx_HighFilter_Img:
                    //录像过滤播放
                    m_Btn_VideoControl_Lx_Goback.setEnabled(false);
                    m_Btn_VideoControl_Lx_Goback2.setEnabled(false);
                    m_Btn_VideoControl_Lx_Goback.setTextColor(Color.DKGRAY);
                    m_Btn_VideoControl_Lx_Goback2.setTextColor(Color.DKGRAY);
                    m_VideoHelper.PuVideoControl(ZVideoControlType.Recording_HighFilter);
                    break;
                case R.id.VideoControl_Lx_Wait_Img:
                    //录像暂停
                    m_VideoHelper.PuVideoControl(ZVideoControlType.Recording_Wait);
                    //开启暂停之后后退功能可用
                    m_Btn_VideoControl_Lx_Goback.setEnabled(true);
                    m_Btn_VideoControl_Lx_Goback2.setEnabled(true);
                    m_Btn_VideoControl_Lx_Goback.setTextColor(Color.WHITE);
                    m_Btn_VideoControl_Lx_Goback2.setTextColor(Color.WHITE);
                    break;
                default:
                    break;
            }
        }
    }

    //退出本页面
    private void PrExit() {
        // Same 2000 ms double-press rule as the back key, with the shared m_ExitTime, so a back
        // press followed by a stop tap within 2 s also exits.
        if ((System.currentTimeMillis() - m_ExitTime) > 2000) {
            Toast.makeText(getApplicationContext(), getString(R.string.Msg_Code010), Toast.LENGTH_SHORT).show();
            m_ExitTime = System.currentTimeMillis();
        } else {
            // Stop is sent three times, and only when video has started; otherwise the page just
            // closes.
            if (m_NowVideoDispStart) {
                m_VideoHelper.PuVideoControl(ZVideoControlType.Stop);  //发送视频关闭停止到设备
                m_VideoHelper.PuVideoControl(ZVideoControlType.Stop);
                m_VideoHelper.PuVideoControl(ZVideoControlType.Stop);
            }
            // Clearing the camera id lets the next page take the first device that sends a frame.
            CommonPara.DispVidoeCameraId = "";
            finish();
        }
    }

    private void SaveImage(Context context, Bitmap img, String text) {
        // Reset first, so the request is used up even if writing the file fails.
        m_IsSavePhoto = false;
        // Red text of size 30 drawn from x = 30, with y = 30 as its baseline, near the top-left
        // corner.
        Bitmap bitmap = addTextWatermark(img, text, 30, Color.RED, 30, 30);
        // Snapshots go into a "CameraPhoto" folder at the root of external storage, created on
        // first use.
        File file = new File(Environment.getExternalStorageDirectory(), "CameraPhoto");
        if (!file.exists()) {
            file.mkdir();
        }
        FileOutputStream fos = null;
        // The name is the current epoch time in milliseconds plus ".jpg", so saves made in
        // different milliseconds get different files.
        String fileNmae = System.currentTimeMillis() + ".jpg";
        file = new File(file, fileNmae);
        try {
            fos = new FileOutputStream(file);
            // JPEG at quality 100, the highest setting of Bitmap.compress.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                fos.close();
            } catch (IOException e1) {
            }
            return;
        }

        // 其次把文件插入到系统图库
        try {
            // MediaStore.Images.Media.insertImage adds the saved image to the system gallery; a
            // FileNotFoundException here is only logged, and the scan and toast still follow.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileNmae, null);

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        }
        // 最后通知图库更新
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);

        } else {
            Intent intent;
            if (file.isDirectory()) {
                intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                intent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
            } else {
                intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
            }
            context.sendBroadcast(intent);
        }
        // Shown whenever the file was written, whether or not the gallery insert succeeded.
        Toast.makeText(DispVideo.this, getString(R.string.Msg_Code020), Toast.LENGTH_SHORT).show();
    }


    private Bitmap addTextWatermark(Bitmap src, String content, int textSize,
                                    int color, float x, float y) {
        // The copy is mutable, so the canvas can draw on it while the source bitmap stays
        // unchanged.
        Bitmap ret = src.copy(src.getConfig(), true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(ret);
        paint.setColor(color);
        paint.setTextSize(textSize);
        Rect bounds = new Rect();
        paint.getTextBounds(content, 0, content.length(), bounds);
        // x and y give the start and baseline of the text, so with y = 30 the glyphs rise above
        // that line.
        canvas.drawText(content, x, y, paint);
        ZLogHelper.PuDispDebugLog("水印："+content);
        return ret;
    }
}
