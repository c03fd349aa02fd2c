/*
 * Stand-in for Tencent Bugly's CrashReport. The real SDK only sends crash reports to Tencent's
 * servers, which nothing here may reach, so this stand-in records nothing and sends nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
