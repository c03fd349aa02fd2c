/*
 * Runs the main screen: three swipeable pages (device list, alarm events, run log) kept in step
 * with a bottom radio group. Messages arrive by two routes, the onUiMessage callback of the shared
 * ZAppUiMessageHelper and push broadcasts from a service caught by a BroadcastReceiver. Both
 * routes update the in-memory device and event lists and refresh their adapters. Device commands
 * go out through ZVideoHelper, and the editor, parameter screen and time picker are started for
 * results under request codes 8001 and 8002. PrGetDevInfo copies the selected device into the
 * m_NowCmd* fields, and the "DevUpType" extra on m_NowIntentDispVideo records the pending command,
 * so later replies and results know which device and action they belong to.
 */
package com.dalrolor.solar;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.common.ZLogHelper;
import com.dalrolor.videohelper.Common.ZGlobalParameters;
import com.dalrolor.videohelper.Common.ZMessageCode;
import com.dalrolor.videohelper.Database.ZDBHelper;
import com.dalrolor.videohelper.Database.ZModuleDevInfo;
import com.dalrolor.videohelper.Database.ZModuleEventInfo;
import com.dalrolor.videohelper.Enum.ZDevUpDataType;
import com.dalrolor.videohelper.Interface.OnAppUiHandleMessageListener;
import com.dalrolor.videohelper.VideoManage.ZAppUiMessageHelper;
import com.dalrolor.videohelper.VideoManage.ZVideoHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Registered as a UI message listener in PrInitMessageHelper and unregistered in onDestroy, so
 * onUiMessage receives messages only between those two calls.
 */
public class MainActivity extends AppCompatActivity implements OnAppUiHandleMessageListener {
    /**
     * The push receiver stores the broadcast's "Code" extra here and its "Value" in m_TmpStr1.
     * Inside onUiMessage a local array of the same name shadows this field.
     */
    private String m_TmpStr0;
    private String m_TmpStr1;
    /**
     * Holds the comma-split SysNetStatus payload. Index 0 is shown as the IP, and indexes 1 and 2
     * fill the network status text.
     */
    private String[] m_TmpStr3;
    /**
     * Taken from ZGlobal when the object is constructed, before onCreate runs. It is the one
     * helper used for every device command and status query in this class.
     */
    private ZVideoHelper m_VideoHelper = ZGlobal.getVideoHelper();

    /**
     * The three inflated pages in display order. The pager adapter indexes into this list, so
     * position 0 is home, 1 is alarm events and 2 is the run log, matching the radio-button
     * switch.
     */
    private List<View> mTabs = new ArrayList<View>();
    private RadioGroup m_RadioGroup;
    private RadioButton m_BtnHome;
    private RadioButton m_BtnAlarmevent;
    private RadioButton m_BtnRunLog;
    private CameraListViewAdapter m_CameraListViewAdapter;
    private CameraAlarmEventListViewAdapter m_EventInfoListViewAdapter;
    private PagerAdapter mAdpater;
    private ViewPager mViewPager;
    private View m_PageHome;
    private View m_PageAlarmevent;
    private View m_PageRunLog;
    private ListView m_LvDevInfoList;
    private ListView m_LvEvnInfoList;
    private int m_AppVersionCode;
    private String m_AppVersionName;
    private ZAppUiMessageHelper m_AppUiMessageHelper;
    private ZDBHelper m_DBHelper;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together whenever write access is not yet granted.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE };


    /**
     * Besides launching DispVideo, this intent's "DevUpType" extra records which command is
     * pending. It is read back when AppSendCmdToDev_Ok or AppSendCmdToDev_DevGetOk arrives.
     */
    private Intent m_NowIntentDispVideo = new Intent();
    /**
     * Started with request code 8002. Its result carries the chosen start time and length for
     * recorded video.
     */
    private Intent m_DispHistoricalVideoTimeSelect = new Intent();
    /**
     * Started with request code 8001, the same code as m_DispDeviceInfoParaSet, so results from
     * both screens go through one branch of onActivityResult.
     */
    private Intent m_DispDeviceInfoEdit = new Intent();
    private Intent m_DispDeviceInfoParaSet = new Intent();
    private BroadcastReceiver m_ClickPushService;
    /**
     * One intent reused for every outgoing broadcast; PrSendBroadcast overwrites its Code and
     * Value extras each time.
     */
    private Intent m_Intent = new Intent("com.dalrolor.clicksoftware.AppToService");
    private SetEasyLink m_SetEasyLink = new SetEasyLink();

    /**
     * Start of the snapshot of the device last chosen through PrGetDevInfo; -1 and empty strings
     * mean no valid choice. onActivityResult and the alarm-video path read these values after a
     * sub-activity returns, so they must stay unchanged while it is open.
     */
    private int m_NowCmdDevListIndex = -1;
    private int m_NowCmdDevNo = -1;
    private String m_NowCmdDevName = "";
    private String m_NowCmdDevId = "";
    private String m_NowCmdDevMobile = "";
    private int m_NowCmdDevTransit = -1;
    /**
     * Backs the home list. It starts with one "Add" placeholder (id "-1"), and devices are
     * inserted at size - 1 so the placeholder stays last.
     */
    private List<ZModuleDevInfo> m_DevInfoList;
    /**
     * Loaded from the database by PrGetAlarmEveInfoList; each reload replaces the whole list
     * object, and the adapter is then given the new list.
     */
    private List<ZModuleEventInfo> m_EveInfoList;

    private TextView m_TxtLogAppVer;
    private TextView m_TxtLogSysNetStatus;
    private TextView m_TxtLogSysIp;
    private TextView m_TxtLogSvrConnCount;

    /**
     * Scratch values for the alarm-video case: the event index, a found flag, and the index of the
     * matching device.
     */
    private int m_TmpInt0 = -1;
    private int m_TmpInt1 = -1;
    private int m_TmpInt2 = -1;

    /**
     * Length in minutes of the requested historical video. It comes from the time picker result,
     * or is fixed at 15 for alarm playback.
     */
    private int m_HvMinuteLength = -1;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet.
     */
    private long m_ExitTimem = 0;

    /**
     * Requests the permissions only when write access is missing. The request is asynchronous, so
     * onCreate carries on without waiting for the user's answer.
     */
    public static void verifyStoragePermissions(Activity activity) {
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            // Any exception from the check or the request is printed and swallowed, so startup
            // continues.
            e.printStackTrace();
        }
    }

    /**
     * The order of the init calls matters. The message helper must exist before PrInitView hands
     * it to both adapters. PrGetAppVerInfo writes into run-log TextViews that PrInitView looks up.
     * The push receiver updates lists and adapters that PrInitView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        MainActivity.verifyStoragePermissions(this);

        //Intent
        m_NowIntentDispVideo.setClass(this, DispVideo.class);
        m_DispDeviceInfoEdit.setClass(this, DeviceInfoEdit.class);
        m_DispDeviceInfoParaSet.setClass(this, CameraParaSet.class);
        m_DispHistoricalVideoTimeSelect.setClass(this, HistoricalVideoTime.class);

        //Init
        PrInitMessageHelper();
        PrInitRadioButton();
        PrInitView();
        PrGetAppVerInfo();
        PrInitClickPushService();
    }

    /**
     * Implements double back to exit. A back press more than 2000 ms after the last hinted one
     * shows a toast, records the time and returns false without calling super, so no default back
     * action runs. For example, with m_ExitTimem 0, a press at 10000 shows the hint; a second
     * press at 11500 is only 1500 ms later and falls to super. Keys other than back always go to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && ((System.currentTimeMillis() - m_ExitTimem) > 2000)) {
            Toast.makeText(getApplicationContext(), getString(R.string.Msg_Code008),
                    Toast.LENGTH_SHORT).show();
            m_ExitTimem = System.currentTimeMillis();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onDestroy() {
        // Teardown roughly mirrors setup: the UI listener, SetEasyLink and the receiver are
        // released first. The database is closed only after super.onDestroy.
        m_AppUiMessageHelper.PuUnRegist(MainActivity.this);
        m_SetEasyLink.PuDestroy(this);
        unregisterReceiver(m_ClickPushService);
        setResult(0);
        super.onDestroy();
        m_DBHelper.PucloseDB();
    }

    /**
     * Request 8001 returns from the editor or parameter screen: result 1 adds a device, and result
     * 2 edits the entry at m_NowCmdDevListIndex. Request 8002 returns the recorded-video start
     * time. Any other result code leaves everything unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Date tmpDate;
        switch (requestCode) {
            case 8001:
                //返回从 二级Activity 添加或编辑的设备信息
                if (resultCode == 1)  {
                    //添加
                    ZModuleDevInfo m_DevInfo0 = (ZModuleDevInfo)data.getSerializableExtra("Obj");
                    // Inserts the new device just before the last element, the placeholder. For
                    // example, [A, B, Add] becomes [A, B, new, Add]. This relies on the list
                    // holding at least the placeholder.
                    m_DevInfoList.add(m_DevInfoList.size() - 1, m_DevInfo0);
                    //刷新
                    m_CameraListViewAdapter.setListData(m_DevInfoList);
                    m_CameraListViewAdapter.notifyDataSetChanged();
                } else if (resultCode == 2)  {
                    //修改
                    ZModuleDevInfo m_DevInfo0 = (ZModuleDevInfo)data.getSerializableExtra("Obj");
                    // Only name, id, mobile and transit are copied. Online state, device number
                    // and parameters of that entry stay as they were.
                    m_DevInfoList.get(m_NowCmdDevListIndex).setDevName(m_DevInfo0.getDevName());
                    m_DevInfoList.get(m_NowCmdDevListIndex).setDevId(m_DevInfo0.getDevId());
                    m_DevInfoList.get(m_NowCmdDevListIndex).setDevMobile(m_DevInfo0.getDevMobile());
                    m_DevInfoList.get(m_NowCmdDevListIndex).setDevTransit(m_DevInfo0.getDevTransit());
                    //刷新
                    m_CameraListViewAdapter.setListData(m_DevInfoList);
                    m_CameraListViewAdapter.notifyDataSetChanged();
                }
                break;
            case 8002:
                //返回 历史录像时间选择
                if (resultCode > 0)  {
                    // Any positive result code counts as a picked time. A missing field falls back
                    // to 2000, and a missing MinuteLength to 0.
                    int nYear = data.getIntExtra("Year", 2000);
                    int nMonth = data.getIntExtra("Month", 2000);
                    int nDay = data.getIntExtra("Day", 2000);
                    int nHour = data.getIntExtra("Hour", 2000);
                    int nMinute = data.getIntExtra("Minute", 2000);
                    m_HvMinuteLength = data.getIntExtra("MinuteLength", 0);
                    // The Date constructor takes the year minus 1900 and a zero-based month, hence
                    // the subtractions. A picked month of 12 is passed as 11; seconds are always
                    // 0.
                    tmpDate = new Date(nYear - 1900, nMonth - 1, nDay, nHour, nMinute, 0);
                    // Requests recorded video for the snapshot taken before the picker opened.
                    // Transit is true only when the stored value is exactly 1, and the device name
                    // is passed twice.
                    m_VideoHelper.PuCmdGetData(ZDevUpDataType.HistoricalVideo,
                            Integer.toString(m_NowCmdDevNo), m_NowCmdDevName, m_NowCmdDevId,
                            m_NowCmdDevMobile, m_NowCmdDevName, tmpDate, m_HvMinuteLength, (m_NowCmdDevTransit == 1));
                }
                break;
        }
    }

    /**
     * One dispatcher for messages from ZAppUiMessageHelper. ZMessageCode cases report network and
     * command outcomes. ZUIMessageCode cases carry a list position as an Integer in msg.obj, and
     * each case casts msg.obj without checking, so senders must match the type each case expects.
     */
    @Override
    public void onUiMessage(Message msg) {
        String[] m_TmpStr0;
        Date tmpDate;
        switch (msg.what) {
            case ZMessageCode.AppBindCameraDel_Ok:
                // The payload is pipe-separated, and only its first field, the device id, is used.
                // When the entry is removed, the id is broadcast with code "A5" and the list is
                // refreshed.
                m_TmpStr0 = ((String)msg.obj).split("\\|");
                if (PrCameraListRemove(m_TmpStr0[0])) {
                    PrSendBroadcast("A5", m_TmpStr0[0]);
                    m_CameraListViewAdapter.setListData(m_DevInfoList);
                    m_CameraListViewAdapter.notifyDataSetChanged();
                }
                break;
            case ZMessageCode.SysNetStatus:
                // Needs at least three comma-separated fields: the IP, then two values for the
                // network status text.
                m_TmpStr3 = ((String)msg.obj).split(",");
                m_TxtLogSysIp.setText(String.format(getString(R.string.Log_SysIp), m_TmpStr3[0]));
                m_TxtLogSysNetStatus.setText(String.format(getString(R.string.Log_SysNetStatus),
                        m_TmpStr3[1], m_TmpStr3[2]));
                break;
            case ZMessageCode.SysSvrConnCount:
                // msg.obj is passed straight to String.format, so its string form is what is
                // shown.
                m_TxtLogSvrConnCount.setText(String.format(getString(R.string.Log_SvrConnCount),
                        (msg.obj)));
                break;
            case ZMessageCode.SysNetErr:
                PrWrite(getString(R.string.Msg_Code006));
                Toast.makeText(this, getString(R.string.Msg_Code006), Toast.LENGTH_SHORT)
                        .show();
                break;
            case ZMessageCode.DevLogin:
                PrWrite(getString(R.string.DevLogin));
                break;
            case ZMessageCode.DevUpStart:
                PrWrite(getString(R.string.DevUpStart));
                break;
            case ZMessageCode.DevUpStop:
                PrWrite(getString(R.string.DevUpStop));
                break;
            case ZMessageCode.DevUpTimeOut:
                PrWrite(getString(R.string.DevUpTimeOut));
                break;
            case ZMessageCode.DevNoVideoHistory:
                PrWrite(getString(R.string.DevNoVideoHistory));
                break;
            case ZMessageCode.AppSendCmdToDev_GetTransitIpOk:
                PrWrite(getString(R.string.AppSendCmdToDev_GetTransitIpOk));
                break;
            case ZMessageCode.AppSendCmdToDev_NetErr:
                PrWrite(getString(R.string.AppSendCmdToDev_NetErr));
                Toast.makeText(this, getString(R.string.AppSendCmdToDev_NetErr), Toast.LENGTH_SHORT)
                        .show();
                break;
            case ZMessageCode.AppSendCmdToDev_DevNoOnline:
                PrWrite(getString(R.string.AppSendCmdToDev_DevNoOnline));
                Toast.makeText(this, getString(R.string.AppSendCmdToDev_DevNoOnline), Toast.LENGTH_SHORT)
                        .show();
                break;
            case ZMessageCode.AppSendCmdToDev_DevTypeErr:
                PrWrite(getString(R.string.AppSendCmdToDev_DevTypeErr));
                Toast.makeText(this, getString(R.string.AppSendCmdToDev_DevTypeErr), Toast.LENGTH_SHORT)
                        .show();
                break;
            case ZMessageCode.AppSendCmdToDev_IdInvalid:
                PrWrite(getString(R.string.AppSendCmdToDev_IdInvalid));
                Toast.makeText(this, getString(R.string.AppSendCmdToDev_IdInvalid), Toast.LENGTH_SHORT)
                        .show();
                break;
            case ZMessageCode.AppSendCmdToDev_IdMismatch:
                PrWrite(getString(R.string.AppSendCmdToDev_IdMismatch));
                Toast.makeText(this, getString(R.string.AppSendCmdToDev_IdMismatch), Toast.LENGTH_SHORT)
                        .show();
                break;
            case ZMessageCode.AppSendCmdToDev_TransitSvrBusy:
                PrWrite(getString(R.string.AppSendCmdToDev_TransitSvrBusy));
                Toast.makeText(this, getString(R.string.AppSendCmdToDev_TransitSvrBusy), Toast.LENGTH_SHORT)
                        .show();
                break;
            case ZMessageCode.AppSendCmdToDev_ErrUnknown:
                PrWrite(getString(R.string.AppSendCmdToDev_ErrUnknown));
                Toast.makeText(this, getString(R.string.AppSendCmdToDev_ErrUnknown), Toast.LENGTH_SHORT)
                        .show();
                break;
            // Adding needs no index. The edit, delete and parameter cases below each take a list
            // position from msg.obj.
            case ZUIMessageCode.AppUiDevInfoAdd:
                PrDevInfoAdd();
                break;
            case ZUIMessageCode.AppUiDevInfoEdit:
                PrDevInfoEdit((Integer)msg.obj);
                break;
            case ZUIMessageCode.AppUiDevInfoDele:
                PrDevInfoDelete((Integer)msg.obj);
                break;
            case ZUIMessageCode.AppUiDevInfoParaSet:
                PrAppUiDevInfoParaSet((Integer)msg.obj);
                break;
            case ZUIMessageCode.AppUiSendCmd_AlarmLx:
                // play the recorded video around an alarm event
                m_TmpInt0 = (Integer)msg.obj;
                m_TmpInt1 = -1;
                m_TmpInt2 = -1;
                // Scans devices for the first id equal to the event's device id. m_TmpInt2 starts
                // at -1 and is incremented before each comparison, so it ends at the match's
                // index. For example, a match on the third device leaves 2.
                for (ZModuleDevInfo m_DevInfo1 : m_DevInfoList) {
                    m_TmpInt2++;
                    if (m_DevInfo1.getDevId().equals(m_EveInfoList.get(m_TmpInt0).getEveDevId())) {
                        m_TmpInt1 = 1;
                        break;
                    }
                }
                // m_TmpInt1 only flags a match. With no matching device it stays -1 and no request
                // is sent.
                if (m_TmpInt1 > -1) {
                    // Fills the m_NowCmd* snapshot. Marking the pending command as Lx makes the
                    // later success reply open DispVideo.
                    PrGetDevInfo(m_TmpInt2);
                    m_NowIntentDispVideo.putExtra("DevUpType", ZUIMessageCode.AppUiSendCmd_Lx);
                    m_HvMinuteLength = 15;
                    // Playback starts one minute (60 * 1000 ms) before the event and covers 15
                    // minutes. An event at 10:00 therefore yields video from 09:59 onward.
                    tmpDate = new Date(m_EveInfoList.get(m_TmpInt0).getEveDateTime().getTime() - 60 * 1000);
                    m_VideoHelper.PuCmdGetData(ZDevUpDataType.HistoricalVideo,
                            Integer.toString(m_NowCmdDevNo), m_NowCmdDevName, m_NowCmdDevId,
                            m_NowCmdDevMobile, m_NowCmdDevName, tmpDate, m_HvMinuteLength, (m_NowCmdDevTransit == 1));
                }
                break;
            case ZMessageCode.AppBindCameraDel_Err:
                Toast.makeText(this, getString(R.string.Msg_Code016), Toast.LENGTH_SHORT)
                        .show();
                break;
            case ZUIMessageCode.AppUiSendCmd_Jk:
            case ZUIMessageCode.AppUiSendCmd_Lx:
            case ZUIMessageCode.AppUiSendCmd_Sf:
            case ZUIMessageCode.AppUiSendCmd_Cf:
            case ZUIMessageCode.AppUiSendCmd_SetWifi:
                // device commands, see PrUiSendCmd
                PrUiSendCmd((Integer)msg.obj, msg.what);
                break;
            case ZMessageCode.AppSendCmdToDev_Ok:
                // The pending type comes from the DispVideo intent. After add, edit, delete or
                // parameter actions it is -1, which matches no branch, so the reply does nothing.
                int nDevUpType = m_NowIntentDispVideo.getIntExtra("DevUpType", -1);
                if (nDevUpType == ZUIMessageCode.AppUiSendCmd_Jk || nDevUpType == ZUIMessageCode.AppUiSendCmd_Lx) {
                    PrWrite(getString(R.string.AppSendCmdToDev_Ok));
                    Toast.makeText(this, getString(R.string.AppSendCmdToDev_Ok), Toast.LENGTH_SHORT)
                            .show();
                    // The device id reaches DispVideo through a static field set just before the
                    // activity starts.
                    CommonPara.DispVidoeCameraId = m_NowCmdDevId;
                    startActivity(m_NowIntentDispVideo);
                } else if (nDevUpType == ZUIMessageCode.AppUiSendCmd_Sf) {
                    PrWrite(getString(R.string.AppSendCmdToDev_Sf));
                    Toast.makeText(this, getString(R.string.AppSendCmdToDev_Sf), Toast.LENGTH_SHORT).show();
                } else if (nDevUpType == ZUIMessageCode.AppUiSendCmd_Cf) {
                    PrWrite(getString(R.string.AppSendCmdToDev_Cf));
                    Toast.makeText(this, getString(R.string.AppSendCmdToDev_Cf), Toast.LENGTH_SHORT).show();
                } else if (nDevUpType == ZUIMessageCode.AppUiSendCmd_SetWifi)  {
                    PrWrite(getString(R.string.AppUiSendCmd_SetWifi));
                    Toast.makeText(this, getString(R.string.AppUiSendCmd_SetWifi), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case ZMessageCode.AppSendCmdToDev_DevGetOk:
                // A follow-up reply; only alarm open, alarm close and Wi-Fi set have a message for
                // it.
                int nDevUpType1 = m_NowIntentDispVideo.getIntExtra("DevUpType", -1);
                if (nDevUpType1 == ZUIMessageCode.AppUiSendCmd_Sf) {
                    Toast.makeText(this, getString(R.string.Msg_Code002), Toast.LENGTH_SHORT).show();
                } else if (nDevUpType1 == ZUIMessageCode.AppUiSendCmd_Cf) {
                    Toast.makeText(this, getString(R.string.Msg_Code004), Toast.LENGTH_SHORT).show();
                } else if (nDevUpType1 == ZUIMessageCode.AppUiSendCmd_SetWifi) {
                    Toast.makeText(this, getString(R.string.Msg_Code017), Toast.LENGTH_SHORT).show();
                }
                break;
            case ZMessageCode.AppSendCmdToDev_DevBusy:
                PrWrite(getString(R.string.AppSendCmdToDev_DevBusy));
                Toast.makeText(this, getString(R.string.AppSendCmdToDev_DevBusy), Toast.LENGTH_SHORT)
                        .show();
                break;
        }
    }


    /**
     * Ties the bottom buttons to pager pages 0 to 2. The listener reads mViewPager only when a
     * button changes, so it can be set here before PrInitView creates the pager. Home starts white
     * and the others grey.
     */
    private void PrInitRadioButton() {
        m_BtnHome = (RadioButton) findViewById(R.id.btn_Home);
        m_BtnAlarmevent = (RadioButton) findViewById(R.id.btn_Alarmevent);
        m_BtnRunLog = (RadioButton) findViewById(R.id.btn_RunLog);

        PrResetRadioButton();
        m_RadioGroup = (RadioGroup) findViewById(R.id.btn_RadioGroup);
        m_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btn_Home:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.btn_Alarmevent:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.btn_RunLog:
                        mViewPager.setCurrentItem(2);
                        break;
                }
            }
        });
        m_RadioGroup.setId(0);
        m_BtnHome.setTextColor(Color.WHITE);
    }

    /**
     * Greys all three buttons; each caller then turns the active one white.
     */
    private void PrResetRadioButton() {
        m_BtnHome.setTextColor(Color.parseColor("#d6d7d7"));
        m_BtnAlarmevent.setTextColor(Color.parseColor("#d6d7d7"));
        m_BtnRunLog.setTextColor(Color.parseColor("#d6d7d7"));
    }

    /**
     * Builds the device list with its placeholder, the three pages with their pager, both lists,
     * and the run-log views. m_DBHelper must be created before PrGetAlarmEveInfoList runs further
     * down.
     */
    private void PrInitView() {
        m_DevInfoList = new ArrayList<ZModuleDevInfo>();

        //Add Button
        ZModuleDevInfo m_DevInfo0 = new ZModuleDevInfo();
        m_DevInfo0.setDevName("Add");
        m_DevInfo0.setDevId("-1");
        m_DevInfo0.setDevMobile("-1");
        m_DevInfo0.setDevTransit(0);
        m_DevInfoList.add(m_DevInfo0);

        mViewPager = (ViewPager) findViewById(R.id.container);
        LayoutInflater mInflater = LayoutInflater.from(this);
        m_PageHome = mInflater.inflate(R.layout.page1, null);
        m_PageAlarmevent = mInflater.inflate(R.layout.page2, null);
        m_PageRunLog = mInflater.inflate(R.layout.page3, null);
        mTabs.add(m_PageHome);
        mTabs.add(m_PageAlarmevent);
        mTabs.add(m_PageRunLog);

        m_DBHelper = new ZDBHelper(this);

        // The pages are fixed views held in mTabs. instantiateItem attaches the stored view and
        // returns it as its own key, which is why isViewFromObject compares by identity.
        // destroyItem detaches the same view.
        mAdpater = new PagerAdapter() {

            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mTabs.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mTabs.get(position));
            }
        };

        mViewPager.setAdapter(mAdpater);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Keeps the buttons in step with swipes; setChecked fires the group listener, which
            // sets the same page again. Arriving on home also calls PuUpServiceUserInfo.
            @Override
            public void onPageSelected(int arg0) {
                int index = mViewPager.getCurrentItem();
                PrResetRadioButton();
                switch (index) {
                    case 0:
                        m_BtnHome.setTextColor(Color.WHITE);
                        m_BtnHome.setChecked(true);
                        m_VideoHelper.PuUpServiceUserInfo(getApplicationContext());
                        break;
                    case 1:
                        m_BtnAlarmevent.setTextColor(Color.WHITE);
                        m_BtnAlarmevent.setChecked(true);
                        break;
                    case 2:
                        m_BtnRunLog.setTextColor(Color.WHITE);
                        m_BtnRunLog.setChecked(true);
                        break;
                }
            }
        });

        // Device Info List
        m_LvDevInfoList = (ListView) m_PageHome.findViewById(R.id.Lv_DevInfoList);
        // The adapter gets the same list object and the message helper. A row click only marks the
        // row as selected and redraws.
        m_CameraListViewAdapter = new CameraListViewAdapter(this, m_DevInfoList, m_AppUiMessageHelper);
        m_LvDevInfoList.setAdapter(m_CameraListViewAdapter);
        m_LvDevInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos,
                                    long arg3) {
                m_CameraListViewAdapter.setSelectItem(pos);
                m_CameraListViewAdapter.notifyDataSetChanged();
            }
        });

        // EventInfoList
        m_LvEvnInfoList = (ListView) m_PageAlarmevent.findViewById(R.id.Lv_EvnInfoList);
        // Runs while the device list holds only the placeholder, so event names and mobile numbers
        // are filled in only when an S2 broadcast reloads the events.
        PrGetAlarmEveInfoList();
        m_EventInfoListViewAdapter = new CameraAlarmEventListViewAdapter(this, m_EveInfoList, m_AppUiMessageHelper);
        m_LvEvnInfoList.setAdapter(m_EventInfoListViewAdapter);
        m_LvEvnInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos,
                                    long arg3) {
                m_EventInfoListViewAdapter.setSelectItem(pos);
                m_EventInfoListViewAdapter.notifyDataSetChanged();
            }
        });

        //RunLog
        m_TxtLogAppVer = (TextView) m_PageRunLog.findViewById(R.id.RLog_AppVer);
        m_TxtLogSysNetStatus = (TextView) m_PageRunLog.findViewById(R.id.RLog_NetState);
        m_TxtLogSysIp = (TextView) m_PageRunLog.findViewById(R.id.RLog_Ip);
        m_TxtLogSvrConnCount = (TextView) m_PageRunLog.findViewById(R.id.RLog_ServiceCount);

        m_TxtLogAppVer.setText(m_AppVersionName);
        // SetEasyLink is given the run-log page; onDestroy calls its PuDestroy.
        m_SetEasyLink.PuInit(this, m_PageRunLog);
    }

    private void PrInitMessageHelper() {
        // Registers this activity with the shared singleton. This must precede PrInitView, which
        // passes m_AppUiMessageHelper to the adapters.
        m_AppUiMessageHelper = ZAppUiMessageHelper.getInstance();
        m_AppUiMessageHelper.PuRegist(this);
    }

    private void PrInitClickPushService() {
        // Handles broadcasts whose Code picks an action and whose Value carries an id or an id
        // list. The receiver is registered with ZGlobalParameters.BroadcastPermission and no
        // handler, so only senders holding that permission reach it, and onReceive runs on the
        // main thread, where it can touch the adapters directly.
        m_ClickPushService = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean m_Find = false;

                if (intent.getAction() == "com.dalrolor.clicksoftware.ClickPushService") {
                    m_TmpStr0 = intent.getStringExtra("Code");
                    m_TmpStr1 = intent.getStringExtra("Value");
                    switch (m_TmpStr0) {
                        case "S1":
                            // online state: Value lists the ids of online devices
                            for (ZModuleDevInfo m_DevInfo0 : m_DevInfoList) {
                                // Each id is wrapped in commas and searched for in the Value with
                                // a comma added in front. With Value "12,34," the text ",12,34,"
                                // contains ",34,", so device 34 is marked online, while device 3
                                // is not because ",3," is absent. The last id matches only if the
                                // sender ends Value with a comma.
                                if (("," + m_TmpStr1).indexOf("," + m_DevInfo0.getDevId() + ",") > -1) {
                                    m_DevInfo0.setDevIsOnline(true);
                                } else {
                                    m_DevInfo0.setDevIsOnline(false);
                                }
                            }
                            m_CameraListViewAdapter.setListData(m_DevInfoList);
                            m_CameraListViewAdapter.notifyDataSetChanged();
                            break;
                        case "S2":
                            // reload alarm events
                            PrGetAlarmEveInfoList();
                            m_EventInfoListViewAdapter.setListData(m_EveInfoList);
                            m_EventInfoListViewAdapter.notifyDataSetChanged();
                            break;
                        case "S3":
                            // add or update a device, inserted before the "Add" entry
                            m_Find = false;
                            // nTmpInt0 ends at the index of the entry whose id equals Value.
                            int nTmpInt0 = 0;
                            for (ZModuleDevInfo m_DevInfo2 : m_DevInfoList) {
                                if (m_DevInfo2.getDevId().equals(m_TmpStr1)) {
                                    m_Find = true;
                                    break;
                                }
                                nTmpInt0++;
                            }
                            // When Value is absent, a new entry holding only that id is inserted
                            // before the placeholder, or appended if the list is empty. The search
                            // then runs again to find its index, which is size - 2 in a non-empty
                            // list. If it is still not found, the break leaves the switch without
                            // copying.
                            if (!m_Find) {
                                ZModuleDevInfo m_DevInfo2 = new ZModuleDevInfo();
                                m_DevInfo2.setDevId(m_TmpStr1);
                                if (m_DevInfoList.size() == 0) {
                                    m_DevInfoList.add(m_DevInfoList.size(), m_DevInfo2);
                                } else {
                                    m_DevInfoList.add(m_DevInfoList.size() - 1, m_DevInfo2);
                                }
                                m_Find = false;
                                nTmpInt0 = 0;
                                for (ZModuleDevInfo m_DevInfo3 : m_DevInfoList) {
                                    if (m_DevInfo3.getDevId().equals(m_TmpStr1)) {
                                        m_Find = true;
                                        break;
                                    }
                                    nTmpInt0++;
                                }
                                if (!m_Find) {
                                    break;
                                }
                            }
                            // Copies details from the serialized "Obj" extra. The id is not
                            // copied, so Value alone decides which entry changes.
                            ZModuleDevInfo m_DevInfo4 = (ZModuleDevInfo)intent.getSerializableExtra("Obj");
                            m_DevInfoList.get(nTmpInt0).setDevMobile(m_DevInfo4.getDevMobile());
                            m_DevInfoList.get(nTmpInt0).setDevName(m_DevInfo4.getDevName());
                            m_DevInfoList.get(nTmpInt0).setDevTransit(m_DevInfo4.getDevTransit());
                            m_DevInfoList.get(nTmpInt0).setDevIsOnline(m_DevInfo4.getDevIsOnline());
                            m_DevInfoList.get(nTmpInt0).setDevNo(m_DevInfo4.getDevNo());

                            m_DevInfoList.get(nTmpInt0).setInfo_VOLTAGE(m_DevInfo4.getInfo_VOLTAGE());
                            m_DevInfoList.get(nTmpInt0).setInfo_TEMP(m_DevInfo4.getInfo_TEMP());
                            m_DevInfoList.get(nTmpInt0).setInfo_SIGNAL(m_DevInfo4.getInfo_SIGNAL());
                            m_DevInfoList.get(nTmpInt0).setInfo_ERRNO(m_DevInfo4.getInfo_ERRNO());

                            m_DevInfoList.get(nTmpInt0).setPara_Lxsj(m_DevInfo4.getPara_Lxsj());
                            m_DevInfoList.get(nTmpInt0).setPara_Lxms(m_DevInfo4.getPara_Lxms());
                            m_DevInfoList.get(nTmpInt0).setPara_Bjsj(m_DevInfo4.getPara_Bjsj());
                            m_DevInfoList.get(nTmpInt0).setPara_Bjlmd(m_DevInfo4.getPara_Bjlmd());
                            m_DevInfoList.get(nTmpInt0).setPara_Bjtzfs(m_DevInfo4.getPara_Bjtzfs());

                            m_CameraListViewAdapter.setListData(m_DevInfoList);
                            m_CameraListViewAdapter.notifyDataSetChanged();
                            break;
                        case "S4":
                            // remove one device
                            if (PrCameraListRemove(m_TmpStr1)) {
                                m_CameraListViewAdapter.setListData(m_DevInfoList);
                                m_CameraListViewAdapter.notifyDataSetChanged();
                            }
                            break;
                        case "S5":
                            // remove all devices except the "Add" entry
                            if (m_DevInfoList != null) {
                                // Removing through the iterator avoids the
                                // ConcurrentModificationException that list.remove inside a
                                // for-each would raise. Only entries with id "-1" survive.
                                Iterator<ZModuleDevInfo> iterator = m_DevInfoList.iterator();
                                while (iterator.hasNext()) {
                                    if (!iterator.next().getDevId().equals("-1")) {
                                        iterator.remove();
                                    }
                                }
                                m_CameraListViewAdapter.setListData(m_DevInfoList);
                                m_CameraListViewAdapter.notifyDataSetChanged();

                                ZLogHelper.PuDispDebugLog("服务通知清除所有摄像头信息");
                            }
                            break;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalrolor.clicksoftware.ClickPushService");
        // Registered only after the lists and adapters exist, because every case updates them.
        registerReceiver(m_ClickPushService, filter, ZGlobalParameters.BroadcastPermission, null);
        m_VideoHelper.PuUpServiceUserInfo(this);
        m_VideoHelper.PuUpServiceUserInfo(this);
    }

    /**
     * Version defaults of 1 and "1.5" remain only when the package lookup throws. The method then
     * fills the run-log views with the version, local IP, Wi-Fi and mobile state, and a connection
     * count of "0" until a SysSvrConnCount message arrives.
     */
    private void PrGetAppVerInfo() {
        m_AppVersionCode = 1;
        m_AppVersionName = "1.5";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            m_AppVersionName = packageInfo.versionName;
            m_AppVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        m_TxtLogAppVer.setText(String.format("%1$s", m_AppVersionName));
        m_TxtLogSysIp.setText(String.format(getString(R.string.Log_SysIp), m_VideoHelper.getLocalIp()));
        m_TxtLogSysNetStatus.setText(String.format(getString(R.string.Log_SysNetStatus),
                (m_VideoHelper.getNetStateWifi()?" Yes":" No"),
                (m_VideoHelper.getNewStateMobile()?" Yes":" No")));
        m_TxtLogSvrConnCount.setText(String.format(getString(R.string.Log_SvrConnCount), "0"));
    }

    /**
     * Copies the entry at DevListIdx into the m_NowCmd* snapshot. An out-of-range index clears the
     * snapshot and returns false. An empty id or mobile returns false but leaves the snapshot
     * filled. The placeholder's "-1" values pass both checks.
     */
    private boolean PrGetDevInfo(int DevListIdx) {
        if (DevListIdx < 0 || DevListIdx >= m_DevInfoList.size() || m_DevInfoList.size() == 0) {
            m_NowCmdDevListIndex = -1;
            m_NowCmdDevNo = -1;
            m_NowCmdDevName = "";
            m_NowCmdDevId = "";
            m_NowCmdDevMobile = "";
            m_NowCmdDevTransit = -1;
            return false;
        } else {
            m_NowCmdDevListIndex = DevListIdx;
            m_NowCmdDevNo = m_DevInfoList.get(DevListIdx).getDevNo();
            m_NowCmdDevName = m_DevInfoList.get(DevListIdx).getDevName();
            m_NowCmdDevId = m_DevInfoList.get(DevListIdx).getDevId();
            m_NowCmdDevMobile = m_DevInfoList.get(DevListIdx).getDevMobile();
            m_NowCmdDevTransit = m_DevInfoList.get(DevListIdx).getDevTransit();

            if (m_NowCmdDevId.length() == 0) {
                ZLogHelper.PuDispDebugLog("信息不全:" + m_NowCmdDevId
                        + "  " + m_DevInfoList.get(DevListIdx).getDevId());
                return false;
            } else if (m_NowCmdDevMobile.length() == 0) {
                ZLogHelper.PuDispDebugLog("信息不全:" + m_NowCmdDevMobile
                        + "  " + m_DevInfoList.get(DevListIdx).getDevMobile());
                return false;
            }
        }
        return true;
    }

    /**
     * Overwrites both extras on the shared intent and sends it with the permission, so only
     * receivers holding that permission get it.
     */
    private void PrSendBroadcast(String szCode, String szMsg) {
        m_Intent.putExtra("Code", szCode);
        m_Intent.putExtra("Value", szMsg);
        sendBroadcast(m_Intent, ZGlobalParameters.BroadcastPermission);
    }

    /**
     * Finds the first entry with the id, then removes it by index after the loop rather than
     * during iteration. Later duplicates stay. Passing "-1" would remove the placeholder.
     */
    private boolean PrCameraListRemove(String devId) {
        boolean m_Find = false;
        int nTmpInt0 = 0;
        for (ZModuleDevInfo m_DevInfo : m_DevInfoList) {
            if (m_DevInfo.getDevId().equals(devId)) {
                m_Find = true;
                break;
            }
            nTmpInt0++;
        }
        if (m_Find) {
            m_DevInfoList.remove(nTmpInt0);
        }
        return m_Find;
    }


    /**
     * Replaces the event list with a fresh database read. Each event then takes name and mobile
     * from the first device with the same id; events with no matching device are left unchanged.
     */
    private void PrGetAlarmEveInfoList() {
        //读取EveInfo
        m_EveInfoList = m_DBHelper.PuGetEventInfoList();
        for (ZModuleEventInfo m_ModuleEventInfo : m_EveInfoList) {
            for (ZModuleDevInfo m_DevInfo : m_DevInfoList) {
                if (m_ModuleEventInfo.getEveDevId().equals(m_DevInfo.getDevId())) {
                    m_ModuleEventInfo.setEveDevName(m_DevInfo.getDevName());
                    m_ModuleEventInfo.setEveDevMobileNo(m_DevInfo.getDevMobile());
                    break;
                }
            }
        }
    }

    /**
     * The picked time comes back as request 8002, and onActivityResult then sends the
     * recorded-video request.
     */
    private void PrSelectVideoTime() {
        startActivityForResult(m_DispHistoricalVideoTimeSelect, 8002);
    }

    /**
     * Returns at once unless PrGetDevInfo accepts the index. Each command stores its type in
     * DevUpType before sending so the later reply can be matched. Live video is requested
     * immediately, while recorded video waits for the time picker. Alarm open, alarm close and
     * Wi-Fi set pass transit false. A failed send shows getErrMsg in a toast.
     */
    private void PrUiSendCmd(int DevListIdx, int TypeId) {
        if (!PrGetDevInfo(DevListIdx)) {
            return;
        }
        switch (TypeId) {
            case ZUIMessageCode.AppUiSendCmd_Jk:
                PrRunLogClear();
                m_NowIntentDispVideo.putExtra("DevUpType", TypeId);
                if (!m_VideoHelper.PuCmdGetData(ZDevUpDataType.LiveVideo,
                        Integer.toString(m_NowCmdDevNo), m_NowCmdDevName, m_NowCmdDevId, m_NowCmdDevMobile,
                        m_NowCmdDevName, null, -1, (m_NowCmdDevTransit == 1))) {
                    Toast.makeText(this, String.format(getString(R.string.Msg_Code001), m_VideoHelper.getErrMsg()), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case ZUIMessageCode.AppUiSendCmd_Lx:
                PrRunLogClear();
                m_NowIntentDispVideo.putExtra("DevUpType", TypeId);
                PrSelectVideoTime();
                break;
            case ZUIMessageCode.AppUiSendCmd_Sf:
                m_NowIntentDispVideo.putExtra("DevUpType", TypeId);
                if (!m_VideoHelper.PuCmdGetData(ZDevUpDataType.OpenAlarm,
                        Integer.toString(m_NowCmdDevNo), m_NowCmdDevName, m_NowCmdDevId, m_NowCmdDevMobile,
                        m_NowCmdDevName, null, -1, false)) {
                    Toast.makeText(this, String.format(getString(R.string.Msg_Code003), m_VideoHelper.getErrMsg()), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case ZUIMessageCode.AppUiSendCmd_Cf:
                m_NowIntentDispVideo.putExtra("DevUpType", TypeId);
                if (!m_VideoHelper.PuCmdGetData(ZDevUpDataType.CloseAlarm,
                        Integer.toString(m_NowCmdDevNo), m_NowCmdDevName, m_NowCmdDevId, m_NowCmdDevMobile,
                        m_NowCmdDevName, null, -1, false)) {
                    Toast.makeText(this, String.format(getString(R.string.Msg_Code005), m_VideoHelper.getErrMsg()), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case ZUIMessageCode.AppUiSendCmd_SetWifi:
                m_NowIntentDispVideo.putExtra("DevUpType", TypeId);
                if (!m_VideoHelper.PuCmdGetData(ZDevUpDataType.SetWifi,
                        Integer.toString(m_NowCmdDevNo), m_NowCmdDevName, m_NowCmdDevId, m_NowCmdDevMobile,
                        m_NowCmdDevName, null, -1, false)) {
                    Toast.makeText(this, String.format(getString(R.string.Msg_Code005), m_VideoHelper.getErrMsg()), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
        }
    }

    private void PrRunLogClear() {
    }

    /**
     * Clears the pending command type so a later Ok reply starts nothing. DevNo -1 marks a new
     * device, and WinId is the current list size, placeholder included. The result returns as 8001
     * with code 1.
     */
    private void PrDevInfoAdd() {
        m_NowIntentDispVideo.putExtra("DevUpType", -1);
        m_DispDeviceInfoEdit.putExtra("DevNo", -1);
        m_DispDeviceInfoEdit.putExtra("WinId", m_DevInfoList.size());
        startActivityForResult(m_DispDeviceInfoEdit, 8001);
    }

    /**
     * Opens the editor only for a valid selection. onActivityResult code 2 updates
     * m_NowCmdDevListIndex, so the list must not be reordered while the editor is open.
     */
    private void PrDevInfoEdit(int DevListIdx) {
        if (PrGetDevInfo(DevListIdx)) {
            m_NowIntentDispVideo.putExtra("DevUpType", -1);
            m_DispDeviceInfoEdit.putExtra("DevNo", m_NowCmdDevNo);
            m_DispDeviceInfoEdit.putExtra("Obj", m_DevInfoList.get(DevListIdx));
            m_DispDeviceInfoEdit.putExtra("WinId", m_DevInfoList.get(DevListIdx).getDevNo());

            startActivityForResult(m_DispDeviceInfoEdit, 8001);
        }
    }

    /**
     * Checks the range but sets no snapshot and does not touch the list itself. The entry is
     * removed only when AppBindCameraDel_Ok returns its id.
     */
    private void PrDevInfoDelete(int DevListIdx) {
        if (DevListIdx < 0 || DevListIdx >= m_DevInfoList.size() || m_DevInfoList.size() == 0) {
            return;
        }
        m_NowIntentDispVideo.putExtra("DevUpType", -1);
        m_VideoHelper.PuCameraBindDel(m_DevInfoList.get(DevListIdx).getDevMobile(),
                m_DevInfoList.get(DevListIdx).getDevId());
    }

    /**
     * Uses request code 8001 like the editor, so a result of 1 or 2 from this screen is handled as
     * an add or an edit.
     */
    private void PrAppUiDevInfoParaSet(int DevListIdx) {
        if (PrGetDevInfo(DevListIdx)) {
            m_NowIntentDispVideo.putExtra("DevUpType", -1);
            m_DispDeviceInfoParaSet.putExtra("DevNo", m_NowCmdDevNo);
            m_DispDeviceInfoParaSet.putExtra("Obj", m_DevInfoList.get(DevListIdx));
            m_DispDeviceInfoParaSet.putExtra("WinId", m_DevInfoList.get(DevListIdx).getDevNo());

            startActivityForResult(m_DispDeviceInfoParaSet, 8001);
        }
    }

    private void PrWrite(String szMsg) {
    }
}
