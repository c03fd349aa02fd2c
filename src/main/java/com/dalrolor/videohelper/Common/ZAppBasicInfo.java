/*
 * Serializable holder for the app's identity strings: app, OEM and user codes, app id, version and
 * a phone list. Each setter turns null into an empty string and every field starts non-null, so
 * the getters never return null; ZDBHelper.PuGetSysSet fills four of the fields from the SysSet
 * table.
 */
package com.dalrolor.videohelper.Common;

import java.io.Serializable;

/**
 * 功    能：APP通用信息
 */

public class ZAppBasicInfo implements Serializable
{
    private String m_AppCode = "";//appcode
    private String m_AppOemCode = "";//oemcode
    private String m_AppId = "";//app标识Id

    /**
     * Kept as one string rather than a list; splitting it on commas is up to the code that reads
     * it.
     */
    private String m_AppMobileNoList = "";//电话列表串 以逗号隔开

    /**
     * The only field that starts non-empty, yet setAppVer(null) turns it into an empty string, not
     * back into 1.0.
     */
    private String m_AppVer = "1.0";

    //用户唯一Code（AppUser）
    private String m_AppUserCode = "";

    public ZAppBasicInfo()
    {
    }

    public String getAppUserCode() {
        return m_AppUserCode;
    }

    public void setAppUserCode(String value) {
        if (value == null) {
            value = "";
        }
        this.m_AppUserCode = value;
    }

    public String getAppCode() {
        return m_AppCode;
    }

    public String getAppOemCode() {
        return m_AppOemCode;
    }

    public String getAppId() {
        return m_AppId;
    }

    public String getAppVer() {
        return m_AppVer;
    }

    public String getAppMobileNoList() {
        return m_AppMobileNoList;
    }

    public void setAppCode(String m_AppCode) {
        if (m_AppCode == null) {
            m_AppCode = "";
        }
        this.m_AppCode = m_AppCode;
    }

    public void setAppOemCode(String m_AppOemCode) {
        if (m_AppOemCode == null) {
            m_AppOemCode = "";
        }
        this.m_AppOemCode = m_AppOemCode;
    }

    public void setAppId(String m_AppId) {
        if (m_AppId == null) {
            m_AppId = "";
        }
        this.m_AppId = m_AppId;
    }

    public void setAppVer(String m_AppVer) {
        if (m_AppVer == null) {
            m_AppVer = "";
        }
        this.m_AppVer = m_AppVer;
    }

    public void setAppMobileNoList(String m_AppMobileNoList) {
        if (m_AppMobileNoList == null) {
            m_AppMobileNoList = "";
        }
        this.m_AppMobileNoList = m_AppMobileNoList;
    }
}
