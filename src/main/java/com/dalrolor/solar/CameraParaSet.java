/*
 * Lets the user edit a camera's recording window, recording mode, alarm window, alarm sensitivity
 * and alarm notice, then sends them to the device. The device record arrives as the "Obj" Intent
 * extra, and PrsetDefault copies it into the views. Each time field opens a 24-hour picker, and
 * m_NowTimeId records which field the picker's result goes back to. On confirm, PrBtnYes turns the
 * "HH:mm" fields into today's Dates and the check boxes into enum values, then passes everything
 * to the video helper. Replies come back through onUiMessage while the screen is registered with
 * the message helper; the device's acknowledgement closes the screen.
 */
package com.dalrolor.solar;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dalrolor.videohelper.Common.ZMessageCode;
import com.dalrolor.videohelper.Database.ZModuleDevInfo;
import com.dalrolor.videohelper.Enum.ZCameraAlarmNotice;
import com.dalrolor.videohelper.Enum.ZCameraAlarmSensitive;
import com.dalrolor.videohelper.Enum.ZCameraVideoMode;
import com.dalrolor.videohelper.Enum.ZDevUpDataType;
import com.dalrolor.videohelper.Interface.OnAppUiHandleMessageListener;
import com.dalrolor.videohelper.VideoManage.ZAppUiMessageHelper;
import com.dalrolor.videohelper.VideoManage.ZVideoHelper;

import java.util.Date;

/**
 * Acts as its own TimePickerDialog listener, so every picker it opens reports back to onTimeSet.
 */
public class CameraParaSet extends AppCompatActivity implements
        TimePickerDialog.OnTimeSetListener, OnAppUiHandleMessageListener {
    /**
     * Singleton message dispatcher; device replies reach onUiMessage only while this activity is
     * registered with it.
     */
    private ZAppUiMessageHelper m_AppUiMessageHelper;

    /**
     * Taken from ZGlobal at construction; PrBtnYes sends the parameter command through it.
     */
    private ZVideoHelper m_VideoHelper = ZGlobal.getVideoHelper();

    /**
     * The four time fields always hold "HH:mm" text; PrSelectTime and PrBtnYes split it on ':' and
     * parse both halves as integers.
     */
    private EditText m_EdiTime_Lxsj_s;
    private EditText m_EdiTime_Lxsj_e;
    /**
     * These three boxes behave as a one-of-three group through the listeners in PrInitObj, but
     * having none checked is also possible.
     */
    private CheckBox m_Cbx_Lxms_Gq;
    private CheckBox m_Cbx_Lxms_Bq;
    private CheckBox m_Cbx_Lxms_Photo;
    private EditText m_EdiTime_Bjsj_s;
    private EditText m_EdiTime_Bjsj_e;
    private CheckBox m_Cbx_Bjlm_Blm;
    private CheckBox m_Cbx_Bjlm_lm;
    private CheckBox m_Cbx_Bjtz_Btz;
    private CheckBox m_Cbx_Bjtz_tz;
    private Button m_Btn_Yes;
    private Button m_Btn_No;

    /**
     * Device record read from the Intent in onCreate; PrsetDefault and PrBtnYes call methods on it
     * directly, so the caller is expected to supply it.
     */
    ZModuleDevInfo m_Camera;
    /**
     * View id of the time field whose picker is open; 0 until PrSelectTime first runs, and
     * onTimeSet ignores it in that state.
     */
    private int m_NowTimeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_para_set);

        // 提取“Intent”获取的“Obj”
        m_Camera = (ZModuleDevInfo)getIntent().getSerializableExtra("Obj");

        // PrInitObj must run before PrsetDefault, because it looks up the views that PrsetDefault
        // fills.
        PrInitMessageHelper();
        PrInitObj();
        PrsetDefault();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String h = "", m ="";

        // Pads to two digits so the text splits back cleanly, e.g. 7 h 5 min becomes "07:05".
        if(hourOfDay <= 9) {
            h = "0" + hourOfDay;
        }else h = String.valueOf(hourOfDay);
        if(minute <= 9) {
            m = "0" + minute;
        }else { m = String.valueOf(minute); }

        // Sends the picked time to the field that opened the picker.
        switch (m_NowTimeId) {
            case R.id.rlay_lxsj_edit_s:
                m_EdiTime_Lxsj_s.setText(h + ":" + m);
                break;
            case R.id.rlay_lxsj_edit_e:
                m_EdiTime_Lxsj_e.setText(h + ":" + m);
                break;
            case R.id.rlay_bjsj_edit_s:
                m_EdiTime_Bjsj_s.setText(h + ":" + m);
                break;
            case R.id.rlay_bjsj_edit_e:
                m_EdiTime_Bjsj_e.setText(h + ":" + m);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUiMessage(Message message) {
        switch (message.what) {
            case ZMessageCode.AppSendCmdToDev_NetErr:
                Toast.makeText(this, getString(R.string.AppSendCmdToDev_NetErr), Toast.LENGTH_SHORT).show();
                break;
            // Ok only means the command left the app; the screen stays open until DevGetOk reports
            // that the device received it.
            case ZMessageCode.AppSendCmdToDev_Ok:
                Toast.makeText(this, getString(R.string.AppSendCmdToDev_ParaSet), Toast.LENGTH_SHORT).show();
                break;
            case ZMessageCode.AppSendCmdToDev_DevGetOk:
                Toast.makeText(this, getString(R.string.AppSendCmdToDev_ParaSetOk), Toast.LENGTH_SHORT).show();
                // Closes the screen only once the device confirms the parameters.
                finish();
                break;
            case ZMessageCode.AppSendCmdToDev_DevBusy:
                Toast.makeText(this, getString(R.string.AppSendCmdToDev_DevBusy), Toast.LENGTH_SHORT).show();
                break;
            case ZMessageCode.AppSendCmdToDev_IdInvalid:
                Toast.makeText(this, getString(R.string.AppSendCmdToDev_IdInvalid), Toast.LENGTH_SHORT).show();
                break;
            case ZMessageCode.AppSendCmdToDev_IdMismatch:
                Toast.makeText(this, getString(R.string.AppSendCmdToDev_IdMismatch), Toast.LENGTH_SHORT).show();
                break;
            case ZMessageCode.AppSendCmdToDev_ErrUnknown:
                Toast.makeText(this, getString(R.string.AppSendCmdToDev_ErrUnknown), Toast.LENGTH_SHORT).show();
                break;
            case ZMessageCode.SysNetErr:
                Toast.makeText(this, getString(R.string.Msg_Code006), Toast.LENGTH_SHORT).show();
                break;
            default:break;
        }
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        m_AppUiMessageHelper.PuRegist(this);
    }

    @Override
    public synchronized void onPause() {
        super.onPause();

        // onResume registers again when the screen comes back.
        m_AppUiMessageHelper.PuUnRegist(this);
    }

    /**
     * 监听接口初始化
     */
    private void PrInitMessageHelper() {
        m_AppUiMessageHelper = ZAppUiMessageHelper.getInstance();
        // Registers as soon as the activity is created, in addition to the registration made in
        // onResume.
        m_AppUiMessageHelper.PuRegist(this);
    }

    private void PrInitObj() {
        // 布防时间
        m_EdiTime_Lxsj_s = (EditText) findViewById(R.id.rlay_lxsj_edit_s);
        m_EdiTime_Lxsj_e = (EditText) findViewById(R.id.rlay_lxsj_edit_e);
        // 录像模式
        m_Cbx_Lxms_Gq = (CheckBox) findViewById(R.id.rlay_lxms_gq);
        m_Cbx_Lxms_Bq = (CheckBox) findViewById(R.id.rlay_lxms_bq);
        m_Cbx_Lxms_Photo = (CheckBox) findViewById(R.id.rlay_lxms_photo);
        // Clicking a box that becomes checked clears the other two; clicking a checked box just
        // unchecks it, which can leave none checked, and PrBtnYes then sends Mode0.
        m_Cbx_Lxms_Gq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_Cbx_Lxms_Gq.isChecked()) {
                    m_Cbx_Lxms_Bq.setChecked(false);
                    m_Cbx_Lxms_Photo.setChecked(false);
                }
            }
        });
        m_Cbx_Lxms_Bq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_Cbx_Lxms_Bq.isChecked()) {
                    m_Cbx_Lxms_Gq.setChecked(false);
                    m_Cbx_Lxms_Photo.setChecked(false);
                }
            }
        });
        m_Cbx_Lxms_Photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_Cbx_Lxms_Photo.isChecked()) {
                    m_Cbx_Lxms_Gq.setChecked(false);
                    m_Cbx_Lxms_Bq.setChecked(false);
                }
            }
        });
        // 报警时间
        m_EdiTime_Bjsj_s = (EditText) findViewById(R.id.rlay_bjsj_edit_s);
        m_EdiTime_Bjsj_e = (EditText) findViewById(R.id.rlay_bjsj_edit_e);
        // 报警灵敏度
        m_Cbx_Bjlm_Blm = (CheckBox) findViewById(R.id.rlay_bjlmd_blm);
        m_Cbx_Bjlm_lm = (CheckBox) findViewById(R.id.rlay_bjlmd_lm);
        // Same exclusive behaviour for the two sensitivity boxes; if both are unchecked, PrBtnYes
        // sends Level0.
        m_Cbx_Bjlm_Blm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_Cbx_Bjlm_Blm.isChecked()) {
                    m_Cbx_Bjlm_lm.setChecked(false);
                }
            }
        });
        m_Cbx_Bjlm_lm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_Cbx_Bjlm_lm.isChecked()) {
                    m_Cbx_Bjlm_Blm.setChecked(false);
                }
            }
        });
        // 报警通知方法
        m_Cbx_Bjtz_Btz = (CheckBox) findViewById(R.id.rlay_tzfs_btz);
        m_Cbx_Bjtz_tz = (CheckBox) findViewById(R.id.rlay_tzfs_tz);
        // Exclusive pair for the notice boxes; with neither checked, PrBtnYes sends Notice0.
        m_Cbx_Bjtz_Btz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_Cbx_Bjtz_Btz.isChecked()) {
                    m_Cbx_Bjtz_tz.setChecked(false);
                }
            }
        });
        m_Cbx_Bjtz_tz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_Cbx_Bjtz_tz.isChecked()) {
                    m_Cbx_Bjtz_Btz.setChecked(false);
                }
            }
        });
        // 确定、取消按钮
        m_Btn_Yes = (Button)findViewById(R.id.para_btn_yes);
        m_Btn_No = (Button)findViewById(R.id.para_btn_no);

        // 点击响应
        m_EdiTime_Lxsj_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrSelectTime(v);
            }
        });
        m_EdiTime_Lxsj_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrSelectTime(v);
            }
        });
        m_EdiTime_Bjsj_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrSelectTime(v);
            }
        });
        m_EdiTime_Bjsj_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrSelectTime(v);
            }
        });
        m_Btn_Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrBtnYes();
            }
        });
        m_Btn_No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrBtnCancel();
            }
        });
    }

    /**
     * 根据当前摄像机的设置状态，显示对应的信息
     * 对于无效的设置设定默认值
     */
    private void PrsetDefault() {

        // 布防时间
        if(m_Camera.getPara_Lxsj().length() != 8) {
            m_EdiTime_Lxsj_s.setText("00:00");
            m_EdiTime_Lxsj_e.setText("00:00");
        }else {
            m_EdiTime_Lxsj_s.setText(m_Camera.getPara_Lxsj().substring(0, 2)
                    + ":" + m_Camera.getPara_Lxsj().substring(2, 4));
            m_EdiTime_Lxsj_e.setText(m_Camera.getPara_Lxsj().substring(4, 6)
                    + ":" + m_Camera.getPara_Lxsj().substring(6, 8));
        }

        // 录像模式
        int Lxms = -1;
        // Maps the stored mode string to an int; an unrecognised value stays -1.
        switch (m_Camera.getPara_Lxms()) {
            case "0": // 常规
                Lxms = 0;
                break;
            case "1":
                Lxms = 1;
                break;
            case "2": // 低质量
                Lxms = 2;
                break;
            case "3": // 拍照
                Lxms = 3;
                break;
            default: break;
        }
        switch (Lxms) {
            // Modes 0 and 1 both check the first box, so a stored "1" is sent back as Mode0 when
            // confirmed.
            case 0:
            case 1:
                m_Cbx_Lxms_Gq.setChecked(true);
                m_Cbx_Lxms_Bq.setChecked(false);
                m_Cbx_Lxms_Photo.setChecked(false);
                break;
            case 2:
                m_Cbx_Lxms_Gq.setChecked(false);
                m_Cbx_Lxms_Bq.setChecked(true);
                m_Cbx_Lxms_Photo.setChecked(false);
                break;
            case 3:
                m_Cbx_Lxms_Gq.setChecked(false);
                m_Cbx_Lxms_Bq.setChecked(false);
                m_Cbx_Lxms_Photo.setChecked(true);
                break;
            // An unrecognised mode leaves the boxes in whatever state the layout gave them.
            default:
                break;
        }

        // 报警时间
        if(m_Camera.getPara_Bjsj().length() != 8) {
            m_EdiTime_Bjsj_s.setText("00:00");
            m_EdiTime_Bjsj_e.setText("00:00");
        }else {
            m_EdiTime_Bjsj_s.setText(m_Camera.getPara_Bjsj().substring(0, 2)
                    + ":" + m_Camera.getPara_Bjsj().substring(2, 4));
            m_EdiTime_Bjsj_e.setText(m_Camera.getPara_Bjsj().substring(4, 6)
                    + ":" + m_Camera.getPara_Bjsj().substring(6, 8));
        }

        // 报警灵敏度
        if(m_Camera.getPara_Bjlmd().equals("0")) { // 0---不灵敏、1-----灵敏
            m_Cbx_Bjlm_Blm.setChecked(true);
            m_Cbx_Bjlm_lm.setChecked(false);
        }else {
            m_Cbx_Bjlm_Blm.setChecked(false);
            m_Cbx_Bjlm_lm.setChecked(true);
        }

        // 报警通知方式
        if(m_Camera.getPara_Bjtzfs().equals("0")) { // 0-----不通知、1-----通知
            m_Cbx_Bjtz_Btz.setChecked(true);
            m_Cbx_Bjtz_tz.setChecked(false);
        }else {
            m_Cbx_Bjtz_Btz.setChecked(false);
            m_Cbx_Bjtz_tz.setChecked(true);
        }
    }

    /**
     * 显示时间设置界面
     * @param view
     */
    private void PrSelectTime(View view) {
        // 获取显示当前时间
        String time = ((EditText)view).getText().toString();
        // Relies on the "HH:mm" form kept by PrsetDefault and onTimeSet; index 0 is hours and
        // index 1 is minutes.
        String[] timeArrays = time.split(":");

        // 解析当前时间
        int hour = Integer.parseInt(timeArrays[0]);
        int minute = Integer.parseInt(timeArrays[1]);

        // Stored so that onTimeSet knows which of the four fields to update.
        m_NowTimeId = ((EditText)view).getId();

        // The last argument selects a 24-hour picker, which matches the 00–23 hours stored in the
        // fields.
        new TimePickerDialog(this, this, hour, minute, true).show();
    }
    /**
     * 点击“确定”，下发参数设置
     */
    private void PrBtnYes() {
        // 约定并获取Date格式数据
        Time t = new Time();
        t.setToNow();
        String[] LxsjTime_s = m_EdiTime_Lxsj_s.getText().toString().split(":");
        int Lxsj_s_h = Integer.parseInt(LxsjTime_s[0]);
        int Lxsj_s_m = Integer.parseInt(LxsjTime_s[1]);
        String[] LxsjTime_e = m_EdiTime_Lxsj_e.getText().toString().split(":");
        int Lxsj_e_h = Integer.parseInt(LxsjTime_e[0]);
        int Lxsj_e_m = Integer.parseInt(LxsjTime_e[1]);
        // Date's constructor counts years from 1900, while Time.year is the full year; both count
        // months from 0, so t.month passes through unchanged.
        Date lxsj_s = new Date(t.year - 1900, t.month, t.monthDay, Lxsj_s_h, Lxsj_s_m);
        Date lxsj_e = new Date(t.year - 1900, t.month, t.monthDay, Lxsj_e_h, Lxsj_e_m);

        String[] BjsjTime_s = m_EdiTime_Bjsj_s.getText().toString().split(":");
        int Bjsj_s_h = Integer.parseInt(BjsjTime_s[0]);
        int Bjsj_s_m = Integer.parseInt(BjsjTime_s[1]);
        String[] BjsjTime_e = m_EdiTime_Bjsj_e.getText().toString().split(":");
        int Bjsj_e_h = Integer.parseInt(BjsjTime_e[0]);
        int Bjsj_e_m = Integer.parseInt(BjsjTime_e[1]);
        Date bjsj_s = new Date(t.year - 1900, t.month, t.monthDay, Bjsj_s_h, Bjsj_s_m);
        Date bjsj_e = new Date(t.year - 1900, t.month, t.monthDay, Bjsj_e_h, Bjsj_e_m);

        ZCameraVideoMode lxms = ZCameraVideoMode.Mode0;
        ZCameraAlarmSensitive bjlmd = ZCameraAlarmSensitive.Level0;
        ZCameraAlarmNotice bjtzfs = ZCameraAlarmNotice.Notice0;

        // If more than one box were checked, Photo wins over Bq, which wins over Gq; with none
        // checked, the Mode0 default stays.
        if(m_Cbx_Lxms_Photo.isChecked()) {
            lxms = ZCameraVideoMode.Mode3;
        } else if(m_Cbx_Lxms_Bq.isChecked()) {
            lxms = ZCameraVideoMode.Mode2;
        } else if (m_Cbx_Lxms_Gq.isChecked()) {
            lxms = ZCameraVideoMode.Mode0;
        }

        // Sensitivity and notice default to level 0 and notice 0 unless the second box of each
        // pair is checked.
        if (m_Cbx_Bjlm_lm.isChecked()) {
            bjlmd = ZCameraAlarmSensitive.Level1;
        }

        if (m_Cbx_Bjtz_tz.isChecked()) {
            bjtzfs = ZCameraAlarmNotice.Notice1;
        }

        // Sends the device's number, name, id and mobile together with the new settings; the
        // result comes back asynchronously through onUiMessage.
        m_VideoHelper.PuCmdParaSet(ZDevUpDataType.ParaSet,
                Integer.toString(m_Camera.getDevNo()),
                m_Camera.getDevName(), m_Camera.getDevId(), m_Camera.getDevMobile(),
                lxsj_s, lxsj_e, lxms, bjsj_s, bjsj_e, bjlmd, bjtzfs);
    }

    /**
     * 点击“撤销”
     */
    private void PrBtnCancel() {
        // Closes the screen without sending anything.
        finish();
    }
}
