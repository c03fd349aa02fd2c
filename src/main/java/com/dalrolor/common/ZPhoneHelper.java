/*
 * Tracks network connectivity and caches device details for the getters. PuInit registers a
 * receiver for connectivity broadcasts and reads the model, brand, OS release, build incremental
 * and Wi-Fi MAC. Each broadcast refreshes the Wi-Fi and mobile flags, looks up an IP address and
 * hands all three to the listener if one is set. PuClose unregisters the receiver; until the first
 * broadcast the network fields keep their defaults of false and an empty string.
 */
package com.dalrolor.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class ZPhoneHelper {
	private boolean m_NetWorkStatusWifi = false;
	private boolean m_NetWorkStatusMobile = false;
	private String	m_NetWorkIp = "";
	private String	m_PhoneType = "";
	private String	m_PhoneBRAND = "";
	private String	m_PhoneMac ="";
	private String	m_PhoneSysVer ="";
	private String	m_PhoneBasebandVer ="";
	private BroadcastReceiver m_NetWorkConnectionReceiver;
	private ConnectivityManager	m_ConnectivityManager;
	private OnMobileNetStateListener m_OnMobileNetStateListener;
	public  String getNetWorkIp() {
		return m_NetWorkIp;
	}
	public  boolean isNetWorkStatusWifi() {
		return m_NetWorkStatusWifi;
	}
	public  boolean isNetWorkStatusMobile() {
		return m_NetWorkStatusMobile;
	}
	public  String getPhoneType() {
		return m_PhoneType;
	}
	public  String getM_PhoneBRAND() {
		return m_PhoneBRAND;
	}
	public  String getPhoneMac() {
		return m_PhoneMac;
	}
	public  String getPhoneSysVer() {
		return m_PhoneSysVer;
	}
	public  String getPhoneBasebandVer() {
		return m_PhoneBasebandVer;
	}
	public  void setMobileNetStateListener(OnMobileNetStateListener listener) {
		m_OnMobileNetStateListener = listener;
	}
	public void PuInit(Context context){
        m_ConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		m_NetWorkConnectionReceiver = new BroadcastReceiver() {
            @Override 
            public  void onReceive(Context context, Intent intent) {
            	NetworkInfo m_MobileNetInfo= m_ConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            	NetworkInfo m_WifiNetInfo= m_ConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            	// A null NetworkInfo, as on a device without that network type, leaves the earlier
            	// flag unchanged.
            	if(m_WifiNetInfo!=null)
            		m_NetWorkStatusWifi = m_WifiNetInfo.isConnected();
            	if(m_MobileNetInfo!=null)
            		m_NetWorkStatusMobile = m_MobileNetInfo.isConnected();
            	// The IP is refreshed before the callback, so the listener receives the current
            	// address.
            	PrGetNetWorkIp();
        		if (m_OnMobileNetStateListener != null) 
        		{
        			m_OnMobileNetStateListener.OnNetState(m_NetWorkStatusWifi,m_NetWorkStatusMobile,m_NetWorkIp);
        		}
            }
        };
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(m_NetWorkConnectionReceiver, mIntentFilter);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        m_PhoneType = Build.MODEL;
        m_PhoneBRAND = Build.BRAND;
        m_PhoneSysVer = Build.VERSION.RELEASE;
        // The baseband field is filled from Build.VERSION.INCREMENTAL, the build's incremental
        // version string.
        m_PhoneBasebandVer = Build.VERSION.INCREMENTAL;
        WifiManager wifi_service = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi_service.getConnectionInfo();
        m_PhoneMac = wifiInfo.getMacAddress();
	}
	public void PuClose(Context context){
        // Guards against a call before PuInit, when no receiver exists.
        if (m_NetWorkConnectionReceiver != null) 
        	context.unregisterReceiver(m_NetWorkConnectionReceiver);
	}
	private void PrGetNetWorkIp() {
		m_NetWorkIp = "0.0.0.0";
		if(m_NetWorkStatusWifi||m_NetWorkStatusMobile){
        try { 
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) { 
                NetworkInterface intf = en.nextElement(); 
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) { 
                    InetAddress inetAddress = enumIpAddr.nextElement(); 
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) { 
                    	m_NetWorkIp = inetAddress.getHostAddress().toString(); 
                    } 
                } 
            } 
        } catch (SocketException ex) { 
        	
        } 
		}
	}
}
