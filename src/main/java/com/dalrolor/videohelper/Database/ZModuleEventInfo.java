/*
 * Holds one event record: a timestamp, number and icon values, title and message text, and the id,
 * name and mobile number of the device it came from. Getters and setters pass fields straight
 * through. Unlike ZModuleDevInfo it is not Serializable. The Date is stored by reference, so a
 * caller that later mutates the Date it passed also changes this event's time.
 */
package com.dalrolor.videohelper.Database;

import java.util.Date;

public class ZModuleEventInfo {

    /**
     * No default is set, so getEveDateTime returns null until a time is stored. Every other field
     * starts at 0 or an empty string.
     */
    private Date m_EveDateTime;
    private int m_EveNo = 0;
    private int m_EveIco = 0;
    private String m_EveTitle = "";
    private String m_EveMsg = "";

    private String m_EveDevId = "";
    private String m_EveDevName = "";
    private String m_EveDevMobileNo = "";

    public Date getEveDateTime() {
        return m_EveDateTime;
    }

    public void setEveDateTime(Date eveDateTime) {
        m_EveDateTime = eveDateTime;
    }

    public int getEveNo() {
        return m_EveNo;
    }

    public void setEveNo(int eveNo) {
        m_EveNo = eveNo;
    }

    public int getEveIco() {
        return m_EveIco;
    }

    public void setEveIco(int eveIco) {
        m_EveIco = eveIco;
    }

    public String getEveDevId() {
        return m_EveDevId;
    }

    public void setEveDevId(String eveDevId) {
        m_EveDevId = eveDevId;
    }

    public String getEveDevName() {
        return m_EveDevName;
    }

    public void setEveDevName(String eveDevName) {
        m_EveDevName = eveDevName;
    }

    public String getEveDevMobileNo() {
        return m_EveDevMobileNo;
    }

    public void setEveDevMobileNo(String eveDevMobileNo) {
        m_EveDevMobileNo = eveDevMobileNo;
    }

    public String getEveTitle() {
        return m_EveTitle;
    }

    public void setEveTitle(String eveTitle) {
        m_EveTitle = eveTitle;
    }

    public String getEveMsg() {
        return m_EveMsg;
    }

    public void setEveMsg(String eveMsg) {
        m_EveMsg = eveMsg;
    }
}
