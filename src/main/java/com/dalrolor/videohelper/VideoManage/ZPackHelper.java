/*
 * Converts between framed byte packets and ZPackInfo records. PuAnalysisPack checks a received
 * frame's 0x7E start and 0x7C end bytes, removes escape pairs with PrEscape unless the command is
 * DevUpVideo_400, then reads the header fields and payload into the caller's ZPackInfo.
 * PuCreatePack builds a 12-byte header and payload in m_PackBufferBak, and PrUnpack frames and
 * escapes it into m_PackBuffer before it is copied out. Every call reuses the same scratch buffers
 * and counter fields, so one instance serves one call at a time.
 */
package com.dalrolor.videohelper.VideoManage;

import com.dalrolor.common.ZConvertHelper;

import java.util.Date;

class ZPackHelper {
    private byte[] m_PackBuffer = new byte[1500];
    private byte[] m_PackBufferBak = new byte[1500];
    private int m_PackBufferLength = 0;

    private int m_PackDataLength = 0;
    private int m_TmpInt0 = 0;
    private int m_TmpInt1 = 0;
    private int m_TmpInt2 = 0;
    private int m_TmpInt3 = 0;

    public boolean PuAnalysisPack(ZPackInfo PackInfo, Date ReceiveTime, String ReceiveIP, int ReceivePort, byte[] Buffer, int BufferOffset, int BufferLength) {
        if (BufferLength < 14 || BufferLength > m_PackBufferBak.length)
            return false;
        if (BufferOffset < 0 || BufferOffset > Buffer.length - BufferLength)
            return false;
        if ((Buffer[BufferOffset] != 0x7E) || (Buffer[BufferOffset + BufferLength - 1] != 0x7C))
            return false;
        System.arraycopy(Buffer, BufferOffset, m_PackBufferBak, 0, BufferLength);

        if (ZConvertHelper.PuBytesToIntLH(m_PackBufferBak, 5, 2) != ZPackCmd.DevUpVideo_400) {
            PrEscape(BufferLength);
        } else {
            System.arraycopy(Buffer, BufferOffset, m_PackBuffer, 0, BufferLength);
            m_PackBufferLength = BufferLength;
        }
        m_PackDataLength = ZConvertHelper.PuBytesToIntLH(m_PackBuffer, 3, 2);
        PackInfo.setReceiveTime(ReceiveTime);
        PackInfo.setIp(ReceiveIP);
        PackInfo.setPort(ReceivePort);
        // Offsets are one higher than in PuCreatePack because byte 0 is the 0x7E start byte: cmd
        // at 5–6, type 7, response 8, IdMax 9–10.
        PackInfo.setCmd(ZConvertHelper.PuBytesToIntLH(m_PackBuffer, 5, 2));
        // Java bytes are signed, so type and response values 0x80..0xFF arrive as -128..-1.
        PackInfo.setType(m_PackBuffer[7]);
        PackInfo.setResponse(m_PackBuffer[8]);
        PackInfo.setIdMax(ZConvertHelper.PuBytesToIntLH(m_PackBuffer, 9, 2));
        // Video frames carry a two-byte count and IdMin, so the payload starts at 15 and ends
        // before the 0x7C byte; a 20-byte frame gives 20 - 16 = 4 data bytes at 15..18.
        if(PackInfo.getCmd() == ZPackCmd.DevUpVideo_400)
        {
            System.arraycopy(Buffer, BufferOffset, m_PackBuffer, 0, BufferLength);
            m_PackBufferLength = BufferLength;
            PackInfo.setCount(ZConvertHelper.PuBytesToIntLH(m_PackBuffer, 11, 2));
            PackInfo.setIdMin(ZConvertHelper.PuBytesToIntLH(m_PackBuffer, 13, 2));
            PackInfo.setDataLength(m_PackBufferLength - 12 - 2 - 2);

            // A video frame of 16 bytes or fewer has no payload and is rejected.
            if (PackInfo.getDataLength() <= 0) {
                return false;
            }
            System.arraycopy(m_PackBuffer, 15, PackInfo.getData(), 0, PackInfo.getDataLength());
        }else {
            // Other frames use one-byte count and IdMin, so the payload starts at 13; a 14-byte
            // unescaped frame yields zero data bytes, which is accepted.
            PackInfo.setCount(m_PackBuffer[11]);
            PackInfo.setIdMin(m_PackBuffer[12]);
            PackInfo.setDataLength(m_PackBufferLength - 10 - 2 - 2);

            if (PackInfo.getDataLength() < 0) {
                return false;
            }
            System.arraycopy(m_PackBuffer, 11 + 2, PackInfo.getData(), 0, PackInfo.getDataLength());
        }

        return true;

    }

    public void PuCreatePack(ZPackInfo PackInfo, int Cmd, int Type, int Response, int IdMax,int IdMin,int Count, byte[] Buffer, int BufferOffset, int BufferLength) {
        // The length field at 2–3 counts the 8 header bytes after it plus the payload, so an empty
        // payload gives 8.
        m_PackBufferBak[0] = 0x01;
        m_PackBufferBak[1] = 0x12;
        ZConvertHelper.PuIntToBytesLH(8 + BufferLength, m_PackBufferBak, 2, 2);
        ZConvertHelper.PuIntToBytesLH(Cmd, m_PackBufferBak, 4, 2);
        m_PackBufferBak[6] = (byte) Type;
        m_PackBufferBak[7] = (byte) Response;
        ZConvertHelper.PuIntToBytesLH(IdMax, m_PackBufferBak, 8, 2);
        m_PackBufferBak[10] = (byte) Count;
        m_PackBufferBak[11] = (byte) IdMin;

        // The payload follows the 12-byte header, and both must fit the 1500-byte buffer, so
        // BufferLength can be at most 1488.
        if (BufferLength > 0){
            System.arraycopy(Buffer, BufferOffset, m_PackBufferBak, 12, BufferLength);
        }

        PrUnpack(BufferLength);

        PackInfo.setCmd(Cmd);
        PackInfo.setType(Type);
        PackInfo.setResponse(Response);
        PackInfo.setIdMax(IdMax);
        PackInfo.setIdMin(IdMin);
        PackInfo.setCount(Count);

        // Data receives the whole framed, escaped packet, start and end bytes included, not only
        // the payload.
        PackInfo.setDataLength(m_PackBufferLength);
        System.arraycopy(m_PackBuffer, 0, PackInfo.getData(), 0, m_PackBufferLength);
    }

    /**
     * Reverses PrUnpack from m_PackBufferBak into m_PackBuffer: 0x7D followed by 0x5C, 0x5D or
     * 0x5E becomes one byte 0x7C, 0x7D or 0x7E, and other bytes are copied. For example, 7E 01 7D
     * 5E 7C becomes 7E 01 7E 7C, with length 4.
     */
    private void PrEscape(int BufferLength) {
        m_TmpInt2 = 0;
        m_TmpInt3 = 0;
        for (; m_TmpInt2 < BufferLength; ) {
            if (m_PackBufferBak[m_TmpInt2] == 0x7D && m_TmpInt2 + 1 < BufferLength) {
//                0x5C 转义为 0x7C
//                0x5D 转义为 0x7D
//                0x5E 转义为 0x7E
                switch (m_PackBufferBak[m_TmpInt2 + 1]) {
                    case 0x5C:
                        m_PackBuffer[m_TmpInt3] = 0x7C;
                        break;
                    case 0x5D:
                        m_PackBuffer[m_TmpInt3] = 0x7D;
                        break;
                    case 0x5E:
                        m_PackBuffer[m_TmpInt3] = 0x7E;
                        break;
                }
                m_TmpInt2 += 2;
            } else {
                m_PackBuffer[m_TmpInt3] = m_PackBufferBak[m_TmpInt2];
                m_TmpInt2++;
            }
            m_TmpInt3++;
        }
        m_PackBufferLength = m_TmpInt3;
    }

    /**
     * Wraps the first Length + 12 bytes in 0x7E…0x7C and turns each inner 0x7E, 0x7D or 0x7C into
     * 0x7D plus 0x5E, 0x5D or 0x5C. A 12-byte header with no such bytes becomes 14 bytes.
     */
    private void PrUnpack(int Length) {
        m_TmpInt0 = Length + 12;
        m_PackBuffer[0] = 0x7E;
        m_TmpInt1 = 1;
        for (int i = 0; i < m_TmpInt0; i++) {
            switch (m_PackBufferBak[i]) {
                case 0x7E:
                    m_PackBuffer[m_TmpInt1++] = 0x7D;
                    m_PackBuffer[m_TmpInt1++] = 0x5E;
                    break;
                case 0x7D:
                    m_PackBuffer[m_TmpInt1++] = 0x7D;
                    m_PackBuffer[m_TmpInt1++] = 0x5D;
                    break;
                case 0x7C:
                    m_PackBuffer[m_TmpInt1++] = 0x7D;
                    m_PackBuffer[m_TmpInt1++] = 0x5C;
                    break;
                default:
                    m_PackBuffer[m_TmpInt1++] = m_PackBufferBak[i];
                    break;
            }
        }
        m_PackBuffer[m_TmpInt1++] = 0x7C;
        m_PackBufferLength = m_TmpInt1;
    }
}
