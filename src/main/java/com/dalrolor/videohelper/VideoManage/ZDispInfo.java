/*
 * One reusable frame slot for ZDispHelper: a fixed buffer plus its list position, the dataId of
 * the frame it holds and how many bytes are valid, with IsNull true meaning the slot is free.
 */
package com.dalrolor.videohelper.VideoManage;

class ZDispInfo
{
    private int     m_Index                     = -1;       //缓存编号
    private int     m_DataId                    = -1;
    /**
     * Each slot allocates 512*1024 bytes up front, so each growth of ten slots costs 5 MiB.
     * getData returns this array itself.
     */
    private byte[]  m_Data                      = new byte[512*1024];
    private int     m_DataLength                = 0;
    private boolean m_IsNull                    = true;

    public boolean getIsNull()
    {
        return m_IsNull;
    }
    public void setIsNull(boolean isNull)
    {
        this.m_IsNull = isNull;
    }

    public int getIndex()
    {
        return m_Index;
    }
    public void setIndex(int index)
    {
        this.m_Index = index;
    }

    public int getDataId()
    {
        return m_DataId;
    }
    public void setDataId(int dataId)
    {
        this.m_DataId = dataId;
    }

    public int getDataLength()
    {
        return m_DataLength;
    }
    public void setDataLength(int dataLength)
    {
        this.m_DataLength = dataLength;
    }

    public byte[] getData()
    {
        return m_Data;
    }
}
