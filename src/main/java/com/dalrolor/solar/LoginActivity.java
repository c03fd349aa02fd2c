/*
 * Runs the login screen: it shows the app version, refills the last saved user name and password,
 * and passes a non-empty pair to the video helper. The answer comes back later through
 * onUiMessage, since onCreate registers this activity with the message helper and hands that
 * helper's handler to the video helper before starting it. A successful login saves the pair and
 * opens the main screen with request code 9001; when that screen returns, this activity finishes
 * too. onDestroy unregisters, closes the helper and database, and ends the process.
 */
package com.dalrolor.solar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.videohelper.Common.ZAppBasicInfo;
import com.dalrolor.videohelper.Common.ZMessageCode;
import com.dalrolor.videohelper.Database.ZDBHelper;
import com.dalrolor.videohelper.Interface.OnAppUiHandleMessageListener;
import com.dalrolor.videohelper.VideoManage.ZAppUiMessageHelper;
import com.dalrolor.videohelper.VideoManage.ZVideoHelper;
import com.tencent.bugly.crashreport.CrashReport;

public class LoginActivity extends AppCompatActivity implements OnAppUiHandleMessageListener
{
	private Intent m_DispMain = new Intent();
	private Intent m_DispReg = new Intent();
	/**
	 * Taken from ZGlobal when the activity object is built, before onCreate runs.
	 */
	private ZVideoHelper m_VideoHelper = ZGlobal.getVideoHelper();
	private ZAppUiMessageHelper m_AppUiMessageHelper;
	private ZAppBasicInfo m_AppBasicInfo;
	private TextView m_TxtAppVer;
	private int m_AppVersionCode;
	private String m_AppVersionName;
	private ZDBHelper m_DBHelper;
	private EditText mPasswordView;
	private EditText mUserView;


	public LoginActivity()
	{
		super();
		// Filled in and handed to the video helper only in PrInitVideoHelper.
		m_AppBasicInfo=new ZAppBasicInfo();
	}//Constructors


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final Button btn_login,btn_reg;
		setContentView(R.layout.activity_login);
		//
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		m_DBHelper = new ZDBHelper(this);
		// Stored device info is cleared each time this screen is created.
		m_DBHelper.PuClearDevInfo();
		// Must run before the version label below is formatted, since that reads m_AppVersionName.
		PrGetAppVerInfo();
		m_TxtAppVer = (TextView)findViewById(R.id.Txt_AppVer);
		m_TxtAppVer.setText(String.format("%1$s %2$s", getString(R.string.Log_VerA), m_AppVersionName));
		//
		mUserView = (EditText) findViewById(R.id.txt_user);
		mPasswordView = (EditText) findViewById(R.id.txt_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		btn_login.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PrLogin();
			}
		});
		btn_reg.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startActivity(m_DispReg);
			}
		});
		m_DispReg.setClass(this, UserReg.class);
		m_DispMain.setClass(this, MainActivity.class);
		// The message helper must exist first because PrInitVideoHelper gives its handler to the
		// video helper.
		PrInitMessageHelper();
		PrInitVideoHelper();
		loadLoginInfo();
	}//Over---onCreate


	@Override
	protected void onDestroy()
	{
		// Undoes the registration from PrInitMessageHelper and closes the video helper;
		// System.exit after the database is closed then ends the whole process, not just this
		// screen.
		m_AppUiMessageHelper.PuUnRegist(this);
		m_VideoHelper.PuClose(this);
		super.onDestroy();
		m_DBHelper.PucloseDB();
		System.exit(0);
	}//Over---onDestroy



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 9001 matches the request used when opening the main screen, so whatever result it
		// returns, coming back from it closes the login screen as well.
		if(requestCode==9001)
			LoginActivity.this.finish();
	}//Over---onActivityResult



	@Override
	public void onUiMessage(Message msg)
	{
		// Codes not listed here are ignored; a login error carries its own text in msg.obj.
		switch(msg.what)
		{
			case ZMessageCode.AppUserLogin_Ok:
				// Saves the text still in the fields, which is the pair that was submitted unless
				// it was edited while waiting.
				saveLoginInfo();
				LoginActivity.this.startActivityForResult(m_DispMain, 9001);
				break;
			case ZMessageCode.AppSendCmdToDev_NetErr:
				Toast.makeText(this, getString(R.string.AppSendCmdToDev_NetErr), Toast.LENGTH_SHORT).show();
				break;
			case ZMessageCode.SysNetErr:
				Toast.makeText(this, getString(R.string.Msg_Code006), Toast.LENGTH_SHORT).show();
				break;
			case ZMessageCode.AppUserLogin_Err:
				Toast.makeText(this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
		}//switch
	}//Over---onUiMessage


	//=====================================================================================
	private void PrInitMessageHelper()
	{
		m_AppUiMessageHelper = ZAppUiMessageHelper.getInstance();
		m_AppUiMessageHelper.PuRegist(this);
	}//Over---PrInitMessageHelper


	private void PrInitVideoHelper()
	{
		// Setup and start happen only when the helper reports it is not running yet.
		if(!m_VideoHelper.getRunState())
		{
			m_AppBasicInfo.setAppCode("App_Android_Tyl");
			m_AppBasicInfo.setAppOemCode("");
			m_AppBasicInfo.setAppVer(m_AppVersionName);
			m_VideoHelper.setAppBasicInfo(m_AppBasicInfo);
			m_VideoHelper.setHandlerMain(m_AppUiMessageHelper.getHandler());
			m_VideoHelper.PuStart(this, 0, 0);
		}//if
	}//Over---PrInitVideoHelper


	private void PrGetAppVerInfo()
	{		
		PackageInfo appPackInfo;
		// Fallback values that stay in place if the package lookup throws, since the catch is
		// empty.
		m_AppVersionCode=1;
		m_AppVersionName="1.5";
		
		try
		{
			PackageManager appMnger = getPackageManager();
			appPackInfo = appMnger.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			m_AppVersionName=appPackInfo.versionName;
			m_AppVersionCode=appPackInfo.versionCode;
		}//try
		catch(PackageManager.NameNotFoundException e){}
	}//Over---PrGetAppVerInfo


	private void PrLogin()
	{
		// Reset errors.
		mUserView.setError(null);
		mPasswordView.setError(null);
		// Store values at the time of the login attempt.
		String nodeID = mUserView.getText().toString();
		String pwd = mPasswordView.getText().toString();
		// The user name is checked first; an empty one marks the field, moves focus there and
		// stops before the password is checked.
		if (TextUtils.isEmpty(nodeID))
		{
			mUserView.setError(getString(R.string.hint_txt_user));
			mUserView.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(pwd))
		{
			mPasswordView.setError(getString(R.string.hint_txt_password));
			mPasswordView.requestFocus();
			return;
		}
		// The outcome arrives asynchronously as an AppUserLogin_Ok or AppUserLogin_Err message in
		// onUiMessage.
		m_VideoHelper.PuUserLogin(nodeID, pwd);
	}//Over---PrLogin


	/**
	 * 保存用户的登录信息.
	 * 将用户填入的 用户名和密码 保存
	 */
	private void saveLoginInfo()
	{
		// 获取 用户名 和 密码
		String username = mUserView.getText().toString();
		String password = mPasswordView.getText().toString();

		// 保存数据到 sharedPreferences 中
		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("username", username);
		editor.putString("password", password);
		// commit writes synchronously; its returned success flag is not checked.
		editor.commit();
	}

	private void loadLoginInfo()
	{
		SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
		// Missing keys read as empty strings, so both fields stay blank on first launch.
		String username = sharedPreferences.getString("username","");
		String password = sharedPreferences.getString("password","");
		mUserView.setText(username);
		mPasswordView.setText(password);
	}

	//=====================================================================================

}//Over---LoginActivity
