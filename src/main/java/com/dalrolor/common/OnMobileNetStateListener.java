/*
 * Callback carrying the Wi-Fi and mobile connection flags and the current IP address.
 */
package com.dalrolor.common;

public interface OnMobileNetStateListener {
	/*
	 * 移动网络状态
	*/
	public void OnNetState(boolean bWifiState,boolean bMobileState,String NetWorkIp);

}
