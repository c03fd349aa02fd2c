/*
 * Writes a debug-level line to the Android log under one fixed tag.
 */
package com.dalrolor.common;

import android.util.Log;

public class ZLogHelper {
	public static void PuDispDebugLog(String LogStr){
			Log.d("QHDEBUG",LogStr);
	}
}
