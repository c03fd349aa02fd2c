/*
 * A form for adding a camera or editing an existing one, then asking the video helper to bind it.
 * A "DevNo" extra of -1 means add and leaves the fields blank; any other value loads the "Obj"
 * record into the fields. On confirm, PrBtnYes checks the inputs, writes them into the record,
 * puts it back into the received Intent with result code 1 (add) or 2 (edit), and calls
 * PuCameraBind. The screen closes only when onUiMessage receives AppBindCamera_Ok; errors just
 * show a toast.
 */
package com.dalrolor.solar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrolor.videohelper.Common.ZMessageCode;
import com.dalrolor.videohelper.Database.ZModuleDevInfo;
import com.dalrolor.videohelper.Interface.OnAppUiHandleMessageListener;
import com.dalrolor.videohelper.VideoManage.ZAppUiMessageHelper;
import com.dalrolor.videohelper.VideoManage.ZVideoHelper;

public class DeviceInfoEdit extends Activity implements OnAppUiHandleMessageListener {
    private ZVideoHelper m_VideoHelper = ZGlobal.getVideoHelper();
    private ZAppUiMessageHelper m_AppUiMessageHelper;

    /**
     * An empty record is used when adding; when editing it is replaced by the record passed in
     * "Obj".
     */
    private ZModuleDevInfo m_DevInfo = new ZModuleDevInfo();
    private Intent m_IntentReceive;
    /**
     * -1 means a new device; any other value means an existing device is being edited.
     */
    private int m_DevNo = -1;
    /**
     * Window index read from the "WinId" extra when confirming; it is reduced by one for a new
     * device before being passed to PuCameraBind.
     */
    private int m_WinId = -1;

    private EditText m_EdiDevName;
    private EditText m_EdiDevId;
    private EditText m_EdiDevMobileNo;
    private CheckBox m_ChbDevTransit;
    private Button m_BtnYes;
    private Button m_BtnCancel;

    private String m_TmpStr0 = "";
    private String m_TmpStr1 = "";
    private String m_TmpStr2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_info_edit);

        // 接收外部传入"Intent"
        m_IntentReceive = getIntent();

        PrInitMessageHelper();
        PrIntObj();
    }

    @Override
    public void onBackPressed()
    {
        // Sets RESULT_OK without data, replacing any result that PrBtnYes set earlier.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onUiMessage(Message message) {
        switch (message.what){
            case ZMessageCode.AppSendCmdToDev_NetErr:
                Toast.makeText(this, getString(R.string.AppSendCmdToDev_NetErr), Toast.LENGTH_SHORT).show();
                break;
            case ZMessageCode.SysNetErr:
                Toast.makeText(this, getString(R.string.Msg_Code006), Toast.LENGTH_SHORT).show();
                break;
            // The only message that closes the screen, so the result set in PrBtnYes is delivered
            // after a successful bind.
            case ZMessageCode.AppBindCamera_Ok:
                Toast.makeText(this, getString(R.string.Msg_Code013), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case ZMessageCode.AppBindCamera_IdIsReg:
                Toast.makeText(this, getString(R.string.Msg_Code014), Toast.LENGTH_SHORT).show();
                break;
            case ZMessageCode.AppBindCamera_Err:
                Toast.makeText(this, getString(R.string.Msg_Code015), Toast.LENGTH_SHORT).show();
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

        m_AppUiMessageHelper.PuUnRegist(this);
    }

    private void PrIntObj() {

        m_DevNo = m_IntentReceive.getIntExtra("DevNo", -1);
        // 界面组件初始化
        m_EdiDevName = (EditText)findViewById(R.id.DevEdit_Edt_DevName);
        m_EdiDevId = (EditText)findViewById(R.id.DevEdit_Edt_DevId);
        m_EdiDevMobileNo = (EditText)findViewById(R.id.DevEdit_Edt_DevMobileNo);
        m_ChbDevTransit = (CheckBox)findViewById(R.id.DevEdit_Chb_DevTransit);
        m_BtnYes = (Button)findViewById(R.id.DevEdit_Btn_Yes);
        m_BtnCancel = (Button)findViewById(R.id.DevEdit_Btn_Cancel);

        m_BtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrBtnYes();
            }
        });

        m_BtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrBtnCancel();
            }
        });

        // With no device number, the form starts empty and unchecked.
        if(m_DevNo == -1) {
            m_EdiDevName.setText("");
            m_EdiDevId.setText("");
            m_EdiDevMobileNo.setText("");
            m_ChbDevTransit.setChecked(false);
        }else {
            // 提取“Intent”获取的“Obj”
            m_DevInfo = (ZModuleDevInfo)m_IntentReceive.getSerializableExtra("Obj");

            m_EdiDevName.setText(m_DevInfo.getDevName());
            m_EdiDevId.setText(m_DevInfo.getDevId());
            m_EdiDevMobileNo.setText(m_DevInfo.getDevMobile());
            // The transit box is checked only when the stored value is exactly 1.
            m_ChbDevTransit.setChecked(m_DevInfo.getDevTransit() == 1);
        }
    }

    /**
     * 监听接口初始化
     */
    private void PrInitMessageHelper() {
        m_AppUiMessageHelper = ZAppUiMessageHelper.getInstance();
        m_AppUiMessageHelper.PuRegist(this);
    }

    /**
     * 点击【确定】
     */
    private void PrBtnYes() {
        // 获取界面相关信息
        m_TmpStr0 = m_EdiDevName.getText().toString().trim();
        m_TmpStr1 = m_EdiDevId.getText().toString().trim();
        m_TmpStr2 = m_EdiDevMobileNo.getText().toString().trim();

        // Checks run in order and stop at the first failure: name, then id, then mobile number.
        if(m_TmpStr0.length() == 0) {
            Toast.makeText(this, getString(R.string.EditTxt_Msg001), Toast.LENGTH_LONG).show();
            return;
        }

        if(m_TmpStr1.length() == 0) {
            Toast.makeText(this, getString(R.string.EditTxt_Msg002), Toast.LENGTH_LONG).show();
            return;
        }else {
            // After trimming, the id must be exactly 11 characters long.
            if(m_TmpStr1.length() != 11) {
                Toast.makeText(this, getString(R.string.EditTxt_Msg003), Toast.LENGTH_LONG).show();
                return;
            }
        }
        if(m_TmpStr2.length() == 0) {
            Toast.makeText(this, getString(R.string.EditTxt_Msg004), Toast.LENGTH_LONG).show();
            return;
        }

        // 相关参数填装并返回
        m_DevInfo.setDevName(m_TmpStr0);
        m_DevInfo.setDevId(m_TmpStr1);
        m_DevInfo.setDevMobile(m_TmpStr2);
        m_DevInfo.setDevTransit((m_ChbDevTransit.isChecked()) ? 1 : 0);

        // Puts the updated record back into the same Intent that started this screen, so the
        // caller receives it with the result.
        m_IntentReceive.putExtra("Obj", m_DevInfo);
        // 判断本次操作是编辑，还是新增
        m_WinId = m_IntentReceive.getIntExtra("WinId", -1);
        if(m_DevNo == -1) {
            // 新增
            setResult(1, m_IntentReceive);
            m_WinId --;
        }else {
            setResult(2, m_IntentReceive);
        }

        // The transit flag is passed as a boolean, true for any stored value other than 0.
        m_VideoHelper.PuCameraBind(m_WinId, m_DevInfo.getDevName(), m_DevInfo.getDevMobile(), m_DevInfo.getDevId(), m_DevInfo.getDevTransit() != 0);
    }

    /**
     * 点击【撤销】
     */
    private void PrBtnCancel() {
        // 0 equals Activity.RESULT_CANCELED, so the caller sees a cancel with no data.
        setResult(0);
        finish();
    }
}
