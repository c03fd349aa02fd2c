/*
 * Buffers incoming video frames in a growable pool of ZDispInfo slots and hands them, smallest
 * dataId first, to an OnDispListener from its own background thread at a paced interval. PuDataAdd
 * copies each frame into a free slot. PrDispAnalysis, run by the thread that PuStart creates,
 * picks the lowest dataId, calls OnVideoFrame, sleeps for a delay derived from the returned time
 * and buffer depth, then frees the slot. Both sides share m_Items and m_BufferCount under
 * mutex_No, and PuInit must precede PuStart.
 */
package com.dalrolor.videohelper.VideoManage;

import com.dalrolor.common.ZLogHelper;
import com.dalrolor.videohelper.Common.ZGlobalParameters;
import com.dalrolor.videohelper.Interface.OnDispListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 视频显示
 */
class ZDispHelper implements Runnable
{
    /**
     * Each item's Index equals its list position, because PuInit and the growth step in PuDataAdd
     * both assign the running count as they append, so GetNullDataIndex's result goes straight to
     * get().
     */
    private List<ZDispInfo>   m_Items                       = new LinkedList<ZDispInfo>();
    private boolean           m_Init                        = false;
    private int               m_ItemsCount                  = 0;
    /**
     * Counts filled slots, going up once per PuDataAdd and down once per displayed frame, and
     * PuReset sets it back to zero.
     */
    private int               m_BufferCount                 = 0;                            //用于界面播放

    private Thread          m_ThreadDataAnalysis            = null;
    private boolean         m_ThreadDataAnalysisState       = false;
    /**
     * Because this lock is static, every ZDispHelper instance shares it, and separate helpers
     * serialize against one another.
     */
    private static final Object mutex_No = new Object();

    private boolean         m_PicKeyStartDisp   = false;    //等待重第一个PicKey帧开始显示
    private boolean         m_WaitDispBuffer    = false;    //是否等待达到缓存才开始显示
    private int             m_TmpInt0           = 0;
    /**
     * Stays 0 until setNowPicHeigth is called, so the pacing in PrDispAnalysis uses the below-1080
     * branch by default.
     */
    private int             m_NowPicHeight      = 0;        //当前视频高度
    private int             m_NowPicWidth       = 0;        //当前视频宽度

    //region 事件 OnDispListener
    private OnDispListener m_OnDispListener;
    public void setOnDispListener(OnDispListener onDispListener)
    {
        this.m_OnDispListener = onDispListener;
    }
    //endregion

    @Override
    public void run()
    {
        PrDispAnalysis();
    }

    public void setNowPicWidth(int nowPicWidth)
    {
        this.m_NowPicWidth = nowPicWidth;
    }
    public void setNowPicHeigth(int nowPicHeigth)
    {
        this.m_NowPicHeight = nowPicHeigth;
    }
    public int getBufferCount() {
        return m_BufferCount;
    }

    /**
     * A second call returns at once, so the first call fixes the initial pool size, and after that
     * only PuDataAdd adds slots.
     */
    public void PuInit(int items)
    {
        if( m_Init )
        {
            return;
        }
        for(int num = 0;num < items;num++)
        {
            ZDispInfo item = new ZDispInfo();
            item.setDataId(-1);
            item.setDataLength(-1);
            item.setIndex(num);
            item.setIsNull(true);
            m_Items.add(item);
        }
        m_ItemsCount = items;

        m_Init = true;
    }
    /**
     * Returns false if PuInit has not run, and returns true without a second thread if one is
     * already flagged as running.
     */
    public boolean PuStart()
    {
        if( !m_Init )
        {
            return false;
        }
        if( m_ThreadDataAnalysisState )
        {
            return true;
        }

        m_ThreadDataAnalysisState = true;
        m_ThreadDataAnalysis = new Thread(this);
        m_ThreadDataAnalysis.start();

        return true;
    }
    /**
     * Only clears the flag, so the thread leaves its loop after its current pass and sleep, and it
     * is not joined.
     */
    public void PuStop()
    {
        m_ThreadDataAnalysisState = false;
    }

    public void PuReset()
    {
        synchronized(mutex_No)
        {
            for(int no = 0; no < m_ItemsCount; no++)
            {
                m_Items.get(no).setDataId(-1);
                m_Items.get(no).setDataLength(-1);
                m_Items.get(no).setIsNull(true);
            }
            m_BufferCount = 0;
        }
    }
    /**
     * PuReset re-enters the same monitor, which Java allows. Setting m_PicKeyStartDisp afterwards
     * makes PuDataAdd drop packets until one passes the byte check.
     */
    public void PuClear()
    {
        synchronized(mutex_No)
        {
            PuReset();
            m_PicKeyStartDisp = true;
        }
    }
    public void WaitDispBuffer()
    {
        m_WaitDispBuffer = true;
        ZLogHelper.PuDispDebugLog("等待缓存 B");
    }
    public void NotWaitDispBuffer()
    {
        m_WaitDispBuffer = false;
        ZLogHelper.PuDispDebugLog("立即显示 B");
    }

    /**
     * 添加显示数据到缓存
     @param dataId 数据序号标识数据
     @param data 数据
     @param start 起始位置
     @param size  有效大小
     **/
    public void PuDataAdd(int dataId, byte[] data, int start, int size)
    {
        synchronized(mutex_No)
        {
            if( m_PicKeyStartDisp )
            {
                // While waiting, a packet is kept only if the byte 11 positions after start is
                // 0x0b, so data must hold at least start + 12 bytes here.
                if(data[start + 11] != 0x0b)
                {
                    return;
                }

                m_PicKeyStartDisp = false;
            }

            m_TmpInt0 = GetNullDataIndex();
            // With every slot full the pool grows by 10, so with 20 slots full the frame lands in
            // slot 20. New ZDispInfo objects start with IsNull true, so the retry finds one.
            if( m_TmpInt0 == -1 )
            {
                //添加10个缓存
                for(int num = 0;num < 10;num++)
                {
                    ZDispInfo item = new ZDispInfo();
                    item.setDataId(-1);
                    item.setDataLength(-1);
                    item.setIndex(m_ItemsCount);
                    m_Items.add(item);
                    m_ItemsCount++;
                }
                m_TmpInt0 = GetNullDataIndex();
            }
            // size must not exceed the 512*1024-byte slot buffer or arraycopy throws, and stale
            // bytes past size stay in the buffer but fall outside DataLength.
            System.arraycopy(data, start, m_Items.get(m_TmpInt0).getData(), 0, size);
            m_Items.get(m_TmpInt0).setDataId(dataId);
            m_Items.get(m_TmpInt0).setDataLength(size);
            m_Items.get(m_TmpInt0).setIsNull(false);

            m_BufferCount++;
        }
    }

    //region 显示
    private void PrDispAnalysis()
    {
        int minId;
        int rlt;
        long endTime;
        int sleep;
        while(m_ThreadDataAnalysisState)
        {
            sleep = 5;
            try
            {
                synchronized(mutex_No)
                {
                    if( m_WaitDispBuffer )
                    {
                        // This continue skips the Thread.sleep below, so until WaitDispBufferCount
                        // frames are buffered the loop re-checks at once, releasing and retaking
                        // the lock each pass.
                        if( m_BufferCount < ZGlobalParameters.WaitDispBufferCount ){ continue; }
                        else
                        {
                            m_WaitDispBuffer = false;
                        }
                    }
                    rlt = -1;

                    if( this.m_BufferCount > 0 )
                    {
                        //取序号最小的帧显示
                        minId  = Integer.MAX_VALUE;
                        // Frames go out in dataId order regardless of arrival, so with ids 7, 5
                        // and 6 buffered, 5 is shown first. On a tie the earlier slot wins, since
                        // only a strictly smaller id replaces minId.
                        for(ZDispInfo item:this.m_Items)
                        {
                            if( item.getIsNull()){
                                continue;
                            }
                            if( item.getDataId() < minId )
                            {
                                minId = item.getDataId();
                                rlt   = item.getIndex();
                            }
                        }

                        if( rlt == -1 ){
                            continue;
                        }

                        // The listener runs while mutex_No is held, so PuDataAdd blocks until it
                        // returns. It receives the slot's own array, which may be overwritten once
                        // the slot is freed below, and its return value is subtracted from the
                        // target interval.
                        endTime=m_OnDispListener.OnVideoFrame(this.m_Items.get(rlt).getDataId(),
                                            this.m_Items.get(rlt).getData(),0,
                                            this.m_Items.get(rlt).getDataLength());

                        //计算调整播放间隔(ms)
                        if( m_NowPicHeight < 1080 ) // 低于1080p
                        {
                            // m_BufferCount - 1 is the depth left after this frame. Below 6 it
                            // uses ImageDispWaitMillisecond_Max, and otherwise
                            // ImageDispWaitMillisecond, minus the listener's time.
                            if((m_BufferCount - 1) < 6 ){
                                sleep = ZGlobalParameters.ImageDispWaitMillisecond_Max - (int) endTime;
                            } else
                                sleep = ZGlobalParameters.ImageDispWaitMillisecond - (int) endTime;
                        }
                        else // 1080p
                        {
                            // At 1080 and above with 6 or fewer left the target is 200 ms, so an
                            // endTime of 40 gives 160. With more buffered, an endTime over 150
                            // gives endTime - 150 (180 gives 30), and otherwise 10.
                            if((m_BufferCount - 1) <= 6 ){
                                sleep = 200 - (int) endTime;
                            }
                            else if(150 < endTime)
                            {
                                sleep = (int) endTime - 150;
                            } else{
                                sleep = 10;
                            }
                        }

                        this.m_BufferCount--;
                        this.m_Items.get(rlt).setDataId(-1);
                        this.m_Items.get(rlt).setDataLength(-1);
                        this.m_Items.get(rlt).setIsNull(true);
                    }
                }
                // The delay is clamped to 10 ms. An idle pass keeps the initial 5 and sleeps 10,
                // and an endTime of 250 against the 200 target sleeps 10 instead of a negative
                // value, which Thread.sleep rejects.
                sleep = sleep < 10 ? 10 : sleep;
                Thread.sleep( sleep );
            }
            catch(InterruptedException e)
            {
                // An interrupt does not end the thread, and only PuStop clearing the flag stops
                // the loop.
                e.printStackTrace();
            }
        }
    }
    //endregion 显示

    private int GetNullDataIndex()
    {
        for(ZDispInfo item:m_Items)
        {
            if( item.getIsNull() )
            {
                return item.getIndex();
            }
        }
        // Returned when every slot is filled or the pool is still empty.
        return -1;
    }

}
