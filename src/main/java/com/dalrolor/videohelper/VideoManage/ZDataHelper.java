/*
 * Reassembles large frames, each keyed by the IdMax of its packets, from small packets numbered by
 * IdMin from 1 that may arrive out of order or twice. Merged bytes go to an OnSendSyncListener as
 * a sound frame when the id is 0 and as a video frame otherwise. PuInit must run first: it builds
 * the pool of ZDataInfo slots and starts a task that drops groups held longer than 15 s. PuDataAdd
 * takes each received packet and routes it to the current group, to a new group, or to an older
 * group as a late or fill packet. Once the current group has enough packets, the previous
 * unfinished group is checked and a fill request listing its missing IdMin values is sent.
 * PuDataAdd, PuReset and the timer task all lock this instance, so the shared temporaries and
 * buffers are touched only under that lock.
 */
package com.dalrolor.videohelper.VideoManage;

import com.dalrolor.common.ZLogHelper;
import com.dalrolor.videohelper.Interface.OnSendSyncListener;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class ZDataHelper {
    /**
     * Pool of reassembly slots. Each slot's index equals its position in the list, because
     * PrGetDataInfo appends new slots with setIndex(size).
     */
    private List<ZDataInfo> m_Items = new LinkedList<>();  // 数据结构定义

    /**
     * Only one held packet exists, so a newer IdMin 2 packet overwrites an older one that is still
     * waiting.
     */
    private ZPackInfo m_PackInfoA2 = new ZPackInfo();           // 暂存 IdMin==2 的包，等第1包到达后追加

    /**
     * Slot that PrGetDataInfo tries first; it wraps to 0 once it reaches m_ItemsCount.
     */
    private int m_NowIndex = 0;
    /**
     * Group now being filled; it stays null until the first PuDataAdd.
     */
    private ZDataInfo m_NowDataInfo;
    /**
     * Slot of the previous group, checked for missing packets once the current group has enough of
     * its own; -1 means none is pending.
     */
    private int m_LastIndex = 0;
    private int m_ItemsCount = 0;
    /**
     * Incremented when PrGetDataInfo takes a slot and decremented, floored at 0, when
     * PrInitDataInfo frees one; the timeout scan is skipped while it is 0.
     */
    private int m_BufferCount = 0;         // 缓存次数
    /**
     * Goes up for each fill request sent and down when a type 2 packet completes its group.
     */
    private int m_FillPackCount = 0; // 未完成的补包计数

    private Timer m_TimerDataTimeOut = new Timer();
    private TimerTask m_TimerTaskDataTimeOut;  // 数据缓存超时

    private OnSendSyncListener m_OnSendSyncListener;

    private int m_TmpInt0 = 0;
    private int m_TmpInt1 = 0;
    private int m_TmpInt2 = 0;
    private int m_TmpInt3 = 0;
    private int m_TmpInt4 = 0;
    private int m_TmpInt5 = 0;
    private int m_TmpInt6 = 0;
    private double m_TmpDouble0 = 0;
    /**
     * PrMergeMinData writes here and listeners get this same array, so its contents are
     * overwritten by the next merge.
     */
    private byte[] m_DataByte = new byte[1024 * 1024];   // 合并数据缓存
    /**
     * One byte per missing IdMin (i % 255); it is zeroed before each request is built.
     */
    private byte[] m_DataByteFillPack = new byte[800];   // 补包数据区
    private StringBuffer m_TmpStr0 = new StringBuffer();
    private boolean m_TmpBool0 = false;
    private boolean m_TmpBool1 = false;

    private SimpleDateFormat m_DateFormat = new SimpleDateFormat("HH:mm:ss SSS");

    protected ZDataHelper() {
    }

    public int getBufferCount() {
        return m_BufferCount;
    }

    public int getFillPackCount() {
        return m_FillPackCount;
    }

    public void setOnSendSyncListener(OnSendSyncListener ls) {
        this.m_OnSendSyncListener = ls;
    }

    /**
     * Appends num free slots, then replaces any earlier timeout task with one that first runs
     * after 15 s and then every 15 s.
     */
    public void PuInit(int num) {
        for (int i = 0; i < num; i++) {
            ZDataInfo d = new ZDataInfo();
            d.setIndex(i);
            m_Items.add(d);
        }
        this.m_ItemsCount = num;

        if (m_TimerTaskDataTimeOut != null) {
            m_TimerTaskDataTimeOut.cancel();
        }
        m_TimerTaskDataTimeOut = new TimerTask() {
            @Override
            public void run() {
                // 缓存超时
                synchronized (ZDataHelper.this) {   // 与收包线程互斥
                    if (m_BufferCount > 0) {
                        for (int i = 0; i < m_ItemsCount; i++) {
                            if (m_Items.get(i).getIsUse()) {
                                // Age is measured from the use time stamped when the slot was
                                // taken: taken at 1000 ms and scanned at 17000 ms gives 16000 >
                                // 15000, so the group is discarded.
                                if ((System.currentTimeMillis() - m_Items.get(i).getUseTime()) > 15000L) {
                                    ZLogHelper.PuDispDebugLog("超时清除大包队列:" + i + "  IdMax:" + m_Items.get(i).getId() + " count:" +
                                            m_Items.get(i).getCount() + "  RxCount:" + m_Items.get(i).getRxCount());
                                    PrInitDataInfo(m_Items.get(i));  // 丢弃这一组数据即可
                                }
                            }
                        }
                    }
                }
            }
        };
        m_TimerDataTimeOut.schedule(m_TimerTaskDataTimeOut, 15000L, 15000L);
    }

    /**
     * Frees every slot and clears its packet flags, but leaves m_BufferCount and m_NowDataInfo as
     * they are.
     */
    public synchronized void PuReset() {
        for (int i = 0; i < m_ItemsCount; i++) {
            m_Items.get(i).setId(-1);
            m_Items.get(i).setIsUse(false);
            for (ZPackInfo p : m_Items.get(i).getPackList()) {
                p.setValidData(false);
            }
        }
        m_FillPackCount = 0;
    }

    /**
     * Type 2 packets are fill responses and go straight to the fill path. Other packets are
     * compared with the current group's id: a larger IdMax starts a new group, an equal one adds
     * to it, and a smaller one is treated as a late packet for an older group.
     */
    public synchronized void PuDataAdd(ZPackInfo pack) {
        // On the very first packet a slot is taken and no previous group exists yet.
        if (m_NowDataInfo == null) {
            PrGetDataInfo(pack);
            m_LastIndex = -1;
        }

        if (pack.getType() == 2) {
            // 一组补包处理
            ZLogHelper.PuDispDebugLog("上传补包: idMax:" + pack.getIdMax() + " idMin:" + pack.getIdMin() + "  count:" + pack.getCount());
            PrDataAddPackMinFill(pack);
        } else {
            // The current slot was freed, by completion or timeout, so a new group starts with no
            // previous group pending.
            if (m_NowDataInfo.getId() == -1) {
                m_LastIndex = -1;
                PrGetDataInfo(pack);
                PrDataAddPackMin(m_NowDataInfo, pack);
            } else if (pack.getIdMax() > m_NowDataInfo.getId()) { // 新组
                // The group being left stays in its slot so its gaps can be requested later.
                m_LastIndex = m_NowDataInfo.getIndex();
                PrGetDataInfo(pack);
                PrDataAddPackMin(m_NowDataInfo, pack);
            } else if (pack.getIdMax() == m_NowDataInfo.getId()) {  // 原组次加
                PrDataAddPackMin(m_NowDataInfo, pack);

                if (m_LastIndex > -1) {
                    // This runs only while the previous slot still holds a different group and has
                    // not been freed.
                    if (m_Items.get(m_LastIndex).getIsUse() && m_Items.get(m_LastIndex).getId() != m_NowDataInfo.getId()) {
                        // The threshold is 10% of the packet count, at least 2. Count 50 gives
                        // 5.0, so the sixth received packet triggers the fill check; count 10
                        // gives 1.0, raised to 2, so the third does.
                        m_TmpDouble0 = m_NowDataInfo.getCount() * 0.1;  // 最小补包
                        if (m_TmpDouble0 <= 2) {
                            m_TmpDouble0 = 2;  // 最小补包
                        }
                        if (m_TmpDouble0 < m_NowDataInfo.getRxCount()) {
                            // 当前组已收到足够多的包，为上一组请求补包
                            PrCheckComplete(m_Items.get(m_LastIndex), true);
                            m_LastIndex = -1;
                        }
                    }
                }
                // When the last expected packet arrives, the group is merged and emitted.
                if (m_NowDataInfo.getCount() == m_NowDataInfo.getRxCount()) {
                    PrCheckComplete(m_NowDataInfo, false);
                }
            } else if (pack.getIdMax() < m_NowDataInfo.getId()) {
                PrDataAddPackMinFill(pack);
            }
        }
    }

    /**
     * Starts at m_NowIndex. If that slot holds a group, it takes the first slot whose Id is -1,
     * and if none is free it appends a new slot. The chosen slot is stamped with the packet's
     * IdMax, receive time and current time, and counted as buffered. Free slots already have their
     * packet flags cleared by PrInitDataInfo or PuReset.
     */
    private void PrGetDataInfo(ZPackInfo pack) {
        if (m_NowIndex >= m_ItemsCount) {
            m_NowIndex = 0;
        }
        if (m_Items.get(m_NowIndex).getId() > -1) {
            m_NowIndex = -1;
            for (ZDataInfo d : m_Items) {
                if (d.getId() == -1) {
                    m_NowIndex = d.getIndex();
                    break;
                }
            }
        }
        if (m_NowIndex == -1) {
            // 创建新的缓存
            ZDataInfo d = new ZDataInfo();
            d.setIndex(m_Items.size());
            m_Items.add(d);
            m_NowIndex = d.getIndex();
            m_ItemsCount++;
        }
        m_NowDataInfo = m_Items.get(m_NowIndex);

        m_NowDataInfo.setId(pack.getIdMax());
        m_NowDataInfo.setDateTime(pack.getReceiveTime());
        m_NowDataInfo.setRxCount(0);
        m_NowDataInfo.setRxNo1(false);
        m_NowDataInfo.setIsUse(true);
        m_NowDataInfo.setUseTime(System.currentTimeMillis());
        // The next call tries the following slot first.
        m_NowIndex++;
        m_BufferCount++;
    }

    /**
     * Clearing the valid flags stops stale packets from being counted toward the next group stored
     * in this slot.
     */
    private void PrInitDataInfo(ZDataInfo info) {
        info.setId(-1);
        info.setRxCount(0);
        info.setRxNo1(false);
        info.setIsUse(false);
        for (ZPackInfo p : info.getPackList()) {
            p.setValidData(false);
        }
        m_BufferCount--;
        if (m_BufferCount < 0) {
            m_BufferCount = 0;
        }
    }

    /**
     * The packet list grows with invalid placeholders until index IdMin-1 exists. For example, an
     * empty list and IdMin 3 add entries 0, 1 and 2, and the packet lands at index 2.
     */
    private void PrDataAddPackMin(ZDataInfo info, ZPackInfo pack) {
        if (info.getPackList().size() < pack.getIdMin()) {
            // 补充空的最小包
            for (int i = info.getPackList().size(); i < pack.getIdMin(); i++) {
                ZPackInfo p = new ZPackInfo();
                p.setIndex(info.getPackList().size());
                p.setValidData(false);
                info.getPackList().add(p);
            }
        }

        // For commands other than history video and 400 video, packet 2 is appended to packet 1's
        // data instead of stored at index 1, and this path never increments RxCount. If packet 1
        // has not arrived, the data waits in m_PackInfoA2.
        if (pack.getIdMax() > 0 && pack.getIdMin() == 2 && pack.getCount() != -1 &&
                pack.getCmd() != ZPackCmd.DevUpHistoryVideo && pack.getCmd() != ZPackCmd.DevUpVideo_400) {
            m_PackInfoA2.setIdMax(pack.getIdMax());
            System.arraycopy(pack.getData(), 0, m_PackInfoA2.getData(), 0, pack.getDataLength());
            m_PackInfoA2.setIdMin(pack.getIdMin());
            m_PackInfoA2.setDataLength(pack.getDataLength());
            m_PackInfoA2.setValidData(true);

            // 第1包已到，直接追加到第1包之后
            if (info.getPackList().get(0).isValidData()) {
                System.arraycopy(pack.getData(), 0, info.getPackList().get(0).getData(), info.getPackList().get(0).getDataLength(), pack.getDataLength());
                info.getPackList().get(0).setDataLength(info.getPackList().get(0).getDataLength() + pack.getDataLength());
                m_PackInfoA2.setValidData(false);
            }
        } else {
            // IdMin values of 0 or below give a negative index and are ignored.
            m_TmpInt0 = pack.getIdMin() - 1;   // it starts with 1
            if (m_TmpInt0 > -1 && m_TmpInt0 < info.getPackList().size()) {
                boolean repeat = info.getPackList().get(m_TmpInt0).isValidData();
                info.getPackList().get(m_TmpInt0).setValidData(true);
                info.getPackList().get(m_TmpInt0).setIdMax(pack.getIdMax());
                info.getPackList().get(m_TmpInt0).setIdMin(pack.getIdMin());
                info.getPackList().get(m_TmpInt0).setDataLength(pack.getDataLength());
                info.getPackList().get(m_TmpInt0).setReceiveTime(pack.getReceiveTime());
                System.arraycopy(pack.getData(), 0, info.getPackList().get(m_TmpInt0).getData(), 0, pack.getDataLength());
                // A duplicate overwrites the stored data but is not counted twice.
                if (!repeat) {
                    info.setRxCount(info.getRxCount() + 1);  // 接收成功 +1, 重复的包不再计数
                }
            }
        }

        info.setId(pack.getIdMax());    // 这一步主要解决缓冲了最小包，但还未初始最大包ID
        info.setCmd(pack.getCmd());
        // For 400 video the count is refreshed from every packet; for other commands it is
        // refreshed only until packet 1 arrives, as below.
        if (pack.getCmd() == ZPackCmd.DevUpVideo_400) {
            info.setCount(pack.getCount());
        }

        // Before packet 1 arrives, each packet's count replaces the group's count; after packet 1
        // sets RxNo1, the count stays fixed.
        if (!info.isRxNo1()) {
            info.setCount(pack.getCount());
            if (pack.getIdMin() == 1) {
                info.setRxNo1(true);
                // 加入最小包A2
                if (m_PackInfoA2.getIdMax() == pack.getIdMax() && m_PackInfoA2.isValidData()) {
                    System.arraycopy(m_PackInfoA2.getData(), 0, info.getPackList().get(0).getData(), info.getPackList().get(0).getDataLength(), m_PackInfoA2.getDataLength());
                    info.getPackList().get(0).setDataLength(info.getPackList().get(0).getDataLength() + m_PackInfoA2.getDataLength());
                    m_PackInfoA2.setValidData(false);
                }
            }
        }
        // PrCheckComplete emits only when Count equals RxCount, so this early call does nothing
        // for a group with missing packets.
        if (info.isRxNo1() && info.getId() > 0 && info.getPackList().get(0).getDataLength() >= 1024) {
            // 开始分析数据
            PrCheckComplete(info, false);
        }
    }

    /**
     * Fill responses for history and 400 video come back with IdMax reduced by 2, matching the
     * request, so 2 is added back (mutating the packet) before the slot is looked up by id.
     */
    private void PrDataAddPackMinFill(ZPackInfo pack) {
        if (pack.getType() == 2) {
            switch (pack.getCmd()) {
                case ZPackCmd.DevUpHistoryVideo:
                case ZPackCmd.DevUpVideo_400:
                    pack.setIdMax(pack.getIdMax() + 2);
                    break;
            }
        }
        m_TmpInt2 = pack.getIdMax();
        m_TmpInt3 = -1;
        for (ZDataInfo ds : m_Items) {
            if (ds.getId() == m_TmpInt2) {
                m_TmpInt3 = ds.getIndex();
                break;
            }
        }
        // The group was already emitted or timed out, so the packet is dropped.
        if (m_TmpInt3 == -1) {
            ZLogHelper.PuDispDebugLog("该大包已经丢弃 :" + pack.getIdMax() + " min:" + pack.getIdMin());
        } else {
            PrDataAddPackMin(m_Items.get(m_TmpInt3), pack);
            if (m_Items.get(m_TmpInt3).getCount() == m_Items.get(m_TmpInt3).getRxCount()) {
                PrCheckComplete(m_Items.get(m_TmpInt3), false);

                // Only fill responses lower the pending fill count.
                if (pack.getType() == 2) {
                    m_FillPackCount--; // 补包结果
                    ZLogHelper.PuDispDebugLog("正常补包:" + pack.getIdMax() + " min:" + pack.getIdMin());
                }
            }
        }
    }

    /**
     * A complete group is merged and emitted, with OnSendSync sent before the video frame, and its
     * slot is freed. An incomplete group is acted on only when isFill is true: it asks for packet
     * 1 if that is missing (except for 400 video), otherwise for every missing IdMin.
     */
    private void PrCheckComplete(final ZDataInfo info, boolean isFill) {
        if (info.getId() == -1) {
            return;
        }
        if (info.getCount() == info.getRxCount()) {
            if (info.getId() == 0) {
                // id==0 为音频数据
                m_TmpInt5 = PrMergeMinData(info);
                if (m_TmpInt5 > 0) {
                    m_OnSendSyncListener.OnSoundFrame(info.getDateTime(), info.getId(), m_DataByte, 0, m_TmpInt5);
                }
                PrInitDataInfo(info);
            } else {
                m_OnSendSyncListener.OnSendSync(info.getCmd(), info.getId(), 1, info.getCount());

                m_TmpInt5 = PrMergeMinData(info);
                if (m_TmpInt5 > 0) {
                    m_OnSendSyncListener.OnVideoFrame(info.getDateTime(), info.getId(), m_DataByte, 0, m_TmpInt5);
                }
                PrInitDataInfo(info);
            }
        } else {
            if (isFill) {
                if (!info.isRxNo1() && info.getCmd() != ZPackCmd.DevUpVideo_400) {
                    // 请求补第1包
                    m_OnSendSyncListener.OnSendFillPack(info.getCmd(), info.getId(), 1, info.getCount(), "1", new byte[]{(byte) 0x01});
                } else {
                    // Clears bytes left over from the previous request.
                    for (int i = 0; i < 800; i++) {
                        m_DataByteFillPack[i] = 0;
                    }
                    m_TmpStr0.setLength(0);
                    int fillIndex = 0;
                    // IdMin i is missing when no valid entry carries it. With count 5 and valid
                    // packets 1, 2 and 4, the string is "3,5," and the bytes start 3, 5, 0.
                    for (int i = 1; i <= info.getCount(); i++)   // 找到需要补包的数据情况
                    {
                        m_TmpBool1 = true;
                        for (ZPackInfo p : info.getPackList()) {
                            if (p.getIdMin() == i && p.isValidData()) {
                                m_TmpBool1 = false;
                                break;
                            }
                        }
                        if (m_TmpBool1) {
                            m_TmpStr0.append(String.format("%s,", i));
                            m_DataByteFillPack[fillIndex] = (byte) (i % 255);
                            fillIndex++;
                        }
                    }
                    if (m_TmpStr0.length() > 0) {
                        // 补包请求使用 Id - 2，补包返回时再加回 2
                        m_OnSendSyncListener.OnSendFillPack(info.getCmd(), info.getId() - 2, 1, info.getCount(), m_TmpStr0.toString(), m_DataByteFillPack);   // 发送补包总类信息
                        m_TmpStr0.setLength(0);
                        m_FillPackCount++;
                    } else {
                        // With no gaps found, the group is checked again without requesting
                        // anything; it is emitted only if Count equals RxCount, and nothing
                        // happens otherwise.
                        PrCheckComplete(info, false);
                    }
                }
            }
        }
    }

    /**
     * Concatenates packets 1 to Count in order into m_DataByte and returns the total length; the
     * packet list must hold at least Count entries. Lengths 1000 and 500 fill bytes 0–1499 and
     * return 1500.
     */
    private int PrMergeMinData(ZDataInfo info) {
        // 合并数据
        m_TmpInt4 = info.getCount();
        m_TmpInt6 = 0;
        for (int i = 1; i <= m_TmpInt4; i++)   // it starts with 1
        {
            System.arraycopy(info.getPackList().get(i - 1).getData(), 0, m_DataByte, m_TmpInt6, info.getPackList().get(i - 1).getDataLength());
            m_TmpInt6 += info.getPackList().get(i - 1).getDataLength();
        }
        return m_TmpInt6;
    }
}
