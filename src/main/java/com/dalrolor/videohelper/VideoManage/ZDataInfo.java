/*
 * Holds one reassembly slot: the group id taken from IdMax, the command, the expected and received
 * packet counts, the packets, whether packet 1 has arrived, and when the slot was taken. An Id of
 * -1 marks the slot as free.
 */
package com.dalrolor.videohelper.VideoManage;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

class ZDataInfo {
    private int m_Index = -1;  // 在 m_Items 中的位置
    private int m_Id = -1;   // -1表示还未使用
    private int m_Cmd = 0;
    /**
     * The group is complete when RxCount equals this value.
     */
    private int m_Count = 0;       // 总包量(分包)
    private int m_RxCount = 0;     // 接收完成量
    /**
     * A new slot starts as in use. PrGetDataInfo sets it true, and PrInitDataInfo and PuReset set
     * it false; the timeout scan looks only at slots in use.
     */
    private boolean m_IsUse = true;
    private Date m_DateTime;
    /**
     * Entry i holds the packet whose IdMin is i+1; entries are reused across groups and marked by
     * their valid flags.
     */
    private List<ZPackInfo> m_PackList = new LinkedList<>();
    private boolean m_RxNo1 = false;  // 第一包准确得到
    private long m_UseTime = 0;  // 使用的时间点，ms计量

    protected ZDataInfo() {
    }

    public long getUseTime() {
        return m_UseTime;
    }

    public void setUseTime(long useTime) {
        this.m_UseTime = useTime;
    }

    public boolean isRxNo1() {
        return m_RxNo1;
    }

    public void setRxNo1(boolean rxNo1) {
        this.m_RxNo1 = rxNo1;
    }

    public int getIndex() {
        return m_Index;
    }

    public void setIndex(int index) {
        this.m_Index = index;
    }

    public List<ZPackInfo> getPackList() {
        return m_PackList;
    }

    public void setPackList(List<ZPackInfo> packList) {
        this.m_PackList = packList;
    }

    public int getId() {
        return m_Id;
    }

    public void setId(int id) {
        this.m_Id = id;
    }

    public int getCmd() {
        return m_Cmd;
    }

    public void setCmd(int cmd) {
        this.m_Cmd = cmd;
    }

    public int getCount() {
        return m_Count;
    }

    public void setCount(int count) {
        this.m_Count = count;
    }

    public int getRxCount() {
        return m_RxCount;
    }

    public void setRxCount(int rxCount) {
        this.m_RxCount = rxCount;
    }

    public boolean getIsUse() {
        return m_IsUse;
    }

    public void setIsUse(boolean isUse) {
        this.m_IsUse = isUse;
    }

    public Date getDateTime() {
        return m_DateTime;
    }

    public void setDateTime(Date dateTime) {
        this.m_DateTime = dateTime;
    }
}
