/*
 * Runs the user registration screen: it reads four text fields, checks that none is empty after
 * trimming, and passes them to the shared ZVideoHelper through PuUserReg. The outcome comes back
 * later as a message that ZAppUiMessageHelper hands to onUiMessage; the activity registers with
 * that helper in onCreate and onResume and unregisters in onPause. A success message closes the
 * screen, while error and network messages only show a short toast.
 */
package com.dalrolor.solar;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.videohelper.Common.ZMessageCode;
import com.dalrolor.videohelper.Interface.OnAppUiHandleMessageListener;
import com.dalrolor.videohelper.VideoManage.ZAppUiMessageHelper;
import com.dalrolor.videohelper.VideoManage.ZVideoHelper;

public class UserReg extends AppCompatActivity implements OnAppUiHandleMessageListener {

    private TextView m_UserCode;
    private TextView m_UserInfo;
    private TextView m_UserMobileNo;
    private TextView m_UserPass;
    private Button m_UserRegY;
    private Button m_UserRegN;

    /**
     * Assigned in onCreate through PrInitMessageHelper; onResume and onPause dereference it, which
     * works because the activity lifecycle always runs onCreate before either of them.
     */
    private ZAppUiMessageHelper m_AppUiMessageHelper;

    /**
     * Taken from ZGlobal when the activity object is constructed, so it is the same helper
     * instance that every ZGlobal caller receives.
     */
    private ZVideoHelper m_VideoHelper = ZGlobal.getVideoHelper();


    @Override
    public void onUiMessage(Message msg) {
        switch (msg.what) {
            case ZMessageCode.AppUserReg_Err:
                // The error text is expected in msg.obj as a String; any other object type there
                // would make this cast throw.
                Toast.makeText(UserReg.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case ZMessageCode.AppUserReg_Ok:
                Toast.makeText(UserReg.this, getString(R.string.Msg_Code012), Toast.LENGTH_SHORT).show();
                // Success ends the activity, so the user goes back to the previous screen while
                // the toast is still shown.
                this.finish();
                break;
            case ZMessageCode.SysNetErr:
                Toast.makeText(UserReg.this, getString(R.string.Msg_Code006), Toast.LENGTH_SHORT).show();
                break;
            case ZMessageCode.AppSendCmdToDev_NetErr:
                Toast.makeText(UserReg.this, getString(R.string.AppSendCmdToDev_NetErr), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_reg);

        // Views and click listeners are set up first; the message helper must be assigned before
        // onResume runs, because onResume uses it.
        PrInitObj();
        PrInitMessageHelper();

    }

    @Override
    public synchronized void onResume()
    {
        super.onResume();
        m_AppUiMessageHelper.PuRegist(UserReg.this);
    }

    @Override
    public synchronized void onPause()
    {
        super.onPause();
        // onResume registers again when the screen comes back.
        m_AppUiMessageHelper.PuUnRegist(UserReg.this);
    }

    private void PrInitObj()
    {
        m_UserCode = (TextView)findViewById(R.id.rl_usercode_edit);
        m_UserInfo = (TextView)findViewById(R.id.rl_useinfo_edit);
        m_UserMobileNo = (TextView)findViewById(R.id.rl_usermobileno_edit);
        m_UserPass = (TextView)findViewById(R.id.rl_userpass_edit);
        m_UserRegY = (Button)findViewById(R.id.reg_btn_regy);
        m_UserRegN = (Button)findViewById(R.id.reg_btn_regn);

        m_UserRegY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrRegY(v);
            }
        });

        m_UserRegN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrRegN(v);
            }
        });
    }

    private void PrInitMessageHelper() {
        m_AppUiMessageHelper = ZAppUiMessageHelper.getInstance();
        m_AppUiMessageHelper.PuRegist(this);
    }

    private void PrRegY(View btnYOnClick)
    {
        // Trimming means a field holding only spaces counts as empty, and the values sent carry no
        // leading or trailing whitespace.
        String userCode = m_UserCode.getText().toString().trim();
        String pUserInfo = m_UserInfo.getText().toString().trim();
        String smUserMobileNo= m_UserMobileNo.getText().toString().trim();
        String smUserPass = m_UserPass.getText().toString().trim();

        // Reset errors.
        m_UserCode.setError(null);
        m_UserInfo.setError(null);
        m_UserMobileNo.setError(null);
        m_UserPass.setError(null);

        // Checks run in field order and stop at the first empty field, which gets the error text
        // and focus; e.g. with info and password both blank, only info is flagged and nothing is
        // sent.
        if (TextUtils.isEmpty(userCode)) {
            m_UserCode.setError(getString(R.string.hint_reg_txt_user));
            m_UserCode.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(pUserInfo)) {
            m_UserInfo.setError(getString(R.string.hint_reg_txt_userinfo));
            m_UserInfo.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(smUserMobileNo)) {
            m_UserMobileNo.setError(getString(R.string.hint_reg_txt_usermobileno));
            m_UserMobileNo.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(smUserPass)) {
            m_UserPass.setError(getString(R.string.hint_reg_txt_password));
            m_UserPass.requestFocus();
            return;
        }

        // Arguments go as code, info, password, mobile, not in field order; onUiMessage handles
        // AppUserReg_Ok or AppUserReg_Err as the reply.
        m_VideoHelper.PuUserReg(userCode,pUserInfo,smUserPass,smUserMobileNo);
    }

    private void PrRegN(View btnNOnClick)
    {
        // Cancel closes the screen without sending anything.
        this.finish();
    }

}
