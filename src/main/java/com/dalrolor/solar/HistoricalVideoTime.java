/*
 * Lets the user pick a start date, a start time and a length in minutes, then hands them back to
 * the caller. onCreate binds the views and listeners in PrIntObj, then PrsetDefault fills the
 * fields with the moment thirty minutes ago and builds the two picker dialogs; the click listeners
 * use those dialogs, so that order matters. Picker callbacks store the chosen values in the shared
 * date and time fields and rewrite the text boxes. Confirming puts all six values on the launching
 * intent and finishes with result 1; cancelling finishes with result 0.
 */
package com.dalrolor.solar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

public class HistoricalVideoTime extends Activity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener
{
	private EditText m_EdiDate;
	private EditText m_EdiTime;
	private EditText m_EdiMinute;
	private Button m_BtnYes;
	private Button m_BtnCancel;
	/**
	 * The intent that started this activity, reused to carry the chosen values back.
	 */
	private Intent m_IntentReceive;
	private Time m_SysTime=new Time();
	private DatePickerDialog m_SeleDate;
	private TimePickerDialog m_SeleTime;
	/**
	 * Month is kept one-based here, unlike the pickers and Time, which count from zero.
	 */
	private int m_DateYear,m_DateMonth,m_DateDay;
	private int m_TimeHour,m_TimeMinute;
	private String m_TmpStr0;
	private int m_TmpInt0;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_historical_video_time);

		m_IntentReceive=getIntent();
		PrIntObj();
		PrsetDefault();
	}//Over---onCreate

	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
	{
		m_DateYear=year;
		// The picker counts months from zero, so March arrives as 2 and is stored as 3.
		m_DateMonth=monthOfYear+1;
		m_DateDay=dayOfMonth;
		String WitchMonth, WitchDay;
		// Pads single digits, so month 3 and day 7 become "03" and "07" and the field reads
		// year-03-07.
		if(m_DateMonth<=9) WitchMonth="0"+m_DateMonth;
		else WitchMonth=String.valueOf(m_DateMonth);
		if(m_DateDay<=9) WitchDay="0"+m_DateDay;
		else WitchDay=String.valueOf(m_DateDay);
		m_EdiDate.setText(m_DateYear+"-"+WitchMonth+"-"+WitchDay);
	}//Over---onDateSet

	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
	{
		m_TimeHour=hourOfDay;
		m_TimeMinute=minute;
		String WitchHour, WitchMinute;
		if(m_TimeHour<=9) WitchHour="0"+m_TimeHour;
		else WitchHour=String.valueOf(m_TimeHour);
		if(m_TimeMinute<=9) WitchMinute="0"+m_TimeMinute;
		else WitchMinute=String.valueOf(m_TimeMinute);
		// For example hour 9 and minute 5 show as "09 : 05".
		m_EdiTime.setText(WitchHour+" : "+WitchMinute);
	}//Over---onTimeSet


	//====================================================================================
	private void PrIntObj()
	{
		m_EdiDate=(EditText)findViewById(R.id.HVideo_Edt_Date);
		m_EdiTime=(EditText)findViewById(R.id.HVideo_Edt_Time);
		m_EdiMinute=(EditText)findViewById(R.id.HVideo_Edt_Minute);
		m_BtnYes=(Button)findViewById(R.id.HVideo_Btn_Yes);
		m_BtnCancel=(Button)findViewById(R.id.HVideo_Btn_Cancel);
		
		// Default length shown before the user types anything.
		m_EdiMinute.setText("30");
		
		m_EdiDate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				PrSelectDate();
			}
		});//Over---m_EdiDate
		
		m_EdiTime.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				PrSelectTime();
			}
		});//Over---m_EdiTime
		
		m_BtnYes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				PrBtnYes();
			}
		});//Over---m_BtnYes
		
		m_BtnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {PrBtnCancel();}
		});//Over---m_BtnCancel
	}//Over---PrIntObj


	private void PrsetDefault()
	{
		// 1000*60*30 is 1,800,000 milliseconds, so the defaults point thirty minutes before now.
		m_SysTime.set(System.currentTimeMillis()-1000*60*30);
		m_DateYear=m_SysTime.year;
		// Time.month is zero-based; adding one matches the convention used in onDateSet.
		m_DateMonth=m_SysTime.month+1;
		m_DateDay=m_SysTime.monthDay;
		m_TimeHour=m_SysTime.hour;
		m_TimeMinute=m_SysTime.minute;
		
		String WitchMonth, WitchDay;
		if(m_DateMonth<=9) WitchMonth="0"+m_DateMonth;
		else WitchMonth=String.valueOf(m_DateMonth);
		if(m_DateDay<=9) WitchDay="0"+m_DateDay;
		else WitchDay=String.valueOf(m_DateDay);
		m_EdiDate.setText(m_DateYear+"-"+WitchMonth+"-"+WitchDay);
		
		String WitchHour, WitchMinute;
		if(m_TimeHour<=9) WitchHour="0"+m_TimeHour;
		else WitchHour=String.valueOf(m_TimeHour);
		if(m_TimeMinute<=9) WitchMinute="0"+m_TimeMinute;
		else WitchMinute=String.valueOf(m_TimeMinute);
		m_EdiTime.setText(WitchHour+" : "+WitchMinute);
		
		m_SeleDate=new DatePickerDialog(this, this, m_DateYear, m_DateMonth, m_DateDay);
		// The last argument selects the 24-hour clock, which fits the 0 to 23 hour stored here.
		m_SeleTime=new TimePickerDialog(this, this, m_TimeHour, m_TimeMinute, true);
	}//Over---PrsetDefault


	private void PrSelectDate()
	{
		// updateDate takes a zero-based month, so one is subtracted; resetting before each show
		// makes the dialog open on the last chosen or default date whatever it was built with.
		m_SeleDate.updateDate(m_DateYear, m_DateMonth-1, m_DateDay);
		m_SeleDate.show();
	}//Over---PrSelectDate
	
	
	private void PrSelectTime()
	{
		m_SeleTime.updateTime(m_TimeHour,m_TimeMinute);
		m_SeleTime.show();
	}//Over---PrSelectTime
	
	
	private void PrBtnYes()
	{
		m_TmpStr0=m_EdiMinute.getText().toString().trim();
		if(m_TmpStr0.length()==0)
		{
			Toast.makeText(this, getString(R.string.EditTxt_Msg005), Toast.LENGTH_LONG).show();
			return;
		}//if
		
		m_TmpInt0=Integer.parseInt(m_TmpStr0);
		// Lengths above 120 are refused, so 150 stops here while 120 passes.
		if(m_TmpInt0>120)
		{
			Toast.makeText(this, getString(R.string.EditTxt_Msg006), Toast.LENGTH_LONG).show();
			return;
		}//if
		
		// Month goes out one-based, for example 3 for March.
		m_IntentReceive.putExtra("Year", m_DateYear);
		m_IntentReceive.putExtra("Month", m_DateMonth);
		m_IntentReceive.putExtra("Day", m_DateDay);
		m_IntentReceive.putExtra("Hour", m_TimeHour);
		m_IntentReceive.putExtra("Minute", m_TimeMinute);
		m_IntentReceive.putExtra("MinuteLength", m_TmpInt0);
		// Result code 1 marks a confirmed choice; the cancel path below uses 0 and returns no
		// data.
		setResult(1, m_IntentReceive);
		finish();
	}//Over---PrBtnYes
	
	
	private void PrBtnCancel()
	{
		setResult(0);
		finish();
	}//Over---PrBtnCancel
	//====================================================================================

}//Over---HistoricalVideoTime
