/*
 * Holds the state of one device as plain mutable fields: number, icon and transit integers, name,
 * id and mobile strings, an online flag, a group of m_Info_ status strings and a group of m_Para_
 * parameter strings. Every getter returns its field and every setter stores its argument as given,
 * with no checking, so null can be stored. Implementing Serializable lets an instance pass through
 * Java serialization, and since every field is a primitive or a String the whole object
 * serializes.
 */
package com.dalrolor.videohelper.Database;

import java.io.Serializable;

public class ZModuleDevInfo implements Serializable {

    /**
     * Numeric fields start at 0, so a fresh object cannot be told apart from one explicitly set to
     * 0.
     */
    private int m_DevNo = 0;
    private int m_DevIco = 0;
    private String m_DevName = "";
    private String m_DevId = "";
    private String m_DevMobile = "";
    private int m_DevTransit = 0;

    /**
     * Starts false, so a device reads as offline until setDevIsOnline(true) is called.
     */
    private boolean m_DevIsOnline = false;

    /**
     * Info strings start empty, so readers get an empty string rather than null before any value
     * is stored.
     */
    private String m_Info_MFLAG = "";
    private String m_Info_VERNO = "";
    private String m_Info_SETNO = "";
    private String m_Info_ERRNO = "";
    private String m_Info_VOLTAGE = "";
    private String m_Info_TEMP = "";
    private String m_Info_RUNNO = "";
    private String m_Info_NET = "";
    private String m_Info_SIGNAL = "";

    /**
     * Unlike the other strings, the Para fields default to a single space, so an isEmpty check on
     * a fresh object returns false. Code that tests for an unset parameter must compare against a
     * space or trim first.
     */
    private String m_Para_Lxsj = " ";
    private String m_Para_Lxms = " ";
    private String m_Para_Bjsj = " ";
    private String m_Para_Bjlmd = " ";
    private String m_Para_Bjtzfs = " ";

    public void setPara_Bjtzfs(String para_Bjtzfs) {
        m_Para_Bjtzfs = para_Bjtzfs;
    }

    public String getPara_Bjtzfs() {
        return m_Para_Bjtzfs;
    }

    public void setPara_Bjlmd(String para_Bjlmd) {
        m_Para_Bjlmd = para_Bjlmd;
    }

    public String getPara_Bjlmd() {
        return m_Para_Bjlmd;
    }

    public void setPara_Bjsj(String para_Bjsj) {
        m_Para_Bjsj = para_Bjsj;
    }

    public String getPara_Bjsj() {
        return m_Para_Bjsj;
    }

    public void setPara_Lxms(String para_Lxms) {
        m_Para_Lxms = para_Lxms;
    }

    public String getPara_Lxms() {
        return m_Para_Lxms;
    }

    public void setPara_Lxsj(String para_Lxsj) {
        m_Para_Lxsj = para_Lxsj;
    }

    public String getPara_Lxsj() {
        return m_Para_Lxsj;
    }

    /**
     * This is the only writer of m_Info_MFLAG, which is read back through getInfo_MFLAG.
     */
    public void setInfo_MFILAG(String info_MFLAG) {
        m_Info_MFLAG = info_MFLAG;
    }

    public String getInfo_MFLAG() {
        return m_Info_MFLAG;
    }

    public void setInfo_VERNO(String info_VERNO) {
        m_Info_VERNO = info_VERNO;
    }

    public String getInfo_VERNO() {
        return m_Info_VERNO;
    }

    public void setInfo_SETNO(String info_SETNO) {
        m_Info_SETNO = info_SETNO;
    }

    public String getInfo_SETNO() {
        return m_Info_SETNO;
    }

    public void setInfo_ERRNO(String info_ERRNO) {
        m_Info_ERRNO = info_ERRNO;
    }

    public String getInfo_ERRNO() {
        return m_Info_ERRNO;
    }

    public void setInfo_VOLTAGE(String info_VOLTAGE) {
        m_Info_VOLTAGE = info_VOLTAGE;
    }

    public String getInfo_VOLTAGE() {
        return m_Info_VOLTAGE;
    }

    public void setInfo_TEMP(String info_TEMP) {
        m_Info_TEMP = info_TEMP;
    }

    public String getInfo_TEMP() {
        return m_Info_TEMP;
    }

    public void setInfo_RUNNO(String info_RUNNO) {
        m_Info_RUNNO = info_RUNNO;
    }

    public String getInfo_RUNNO() {
        return m_Info_RUNNO;
    }

    public void setInfo_NET(String info_NET) {
        m_Info_NET = info_NET;
    }

    public String getInfo_NET() {
        return m_Info_NET;
    }

    public void setInfo_SIGNAL(String info_SIGNAL) {
        m_Info_SIGNAL = info_SIGNAL;
    }

    public String getInfo_SIGNAL() {
        return m_Info_SIGNAL;
    }

    public boolean getDevIsOnline() {
        return m_DevIsOnline;
    }

    public void setDevIsOnline(boolean devIsOnline) {
        m_DevIsOnline = devIsOnline;
    }

    public int getDevNo() {
        return m_DevNo;
    }

    /**
     * No uniqueness is checked, so two objects may hold the same number.
     */
    public void setDevNo(int devNo) {
        m_DevNo = devNo;
    }

    public int getDevIco() {
        return m_DevIco;
    }

    public void setDevIco(int devIco) {
        m_DevIco = devIco;
    }

    public String getDevName() {
        return m_DevName;
    }

    public void setDevName(String devName) {
        m_DevName = devName;
    }

    public String getDevId() {
        return m_DevId;
    }

    public void setDevId(String devId) {
        m_DevId = devId;
    }

    public String getDevMobile() {
        return m_DevMobile;
    }

    public void setDevMobile(String devMobile) {
        m_DevMobile = devMobile;
    }

    public int getDevTransit() {
        return m_DevTransit;
    }

    public void setDevTransit(int devTransit) {
        m_DevTransit = devTransit;
    }
}
