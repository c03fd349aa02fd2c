/*
 * Fixed-size byte ring buffer in which PuWrite copies blocks in and PuRead copies exact-size
 * blocks out, each wrapping past the array end. Running totals of bytes written and read give the
 * stored count and decide whether a read or write may go ahead, while positions stay modulo the
 * length. Read, write and count are synchronized on the instance, so one thread can fill it while
 * another drains it. PuInit must run first to allocate the array.
 */
package com.dalrolor.common;

public class ZCircularBuffer {
	private int m_BufferLength = 0;
	private byte[] m_buffer;
	private int m_readPosition;
	private int m_writePosition;
	private int m_readLoop;
	private int m_writeLoop; 
	/**
	 * Totals since the last init or reset; their difference is the stored byte count.
	 */
	private int m_SumreadPosition;
	private int m_SumwritePosition;
	public void PuInit(int BufferLength){
		m_BufferLength = BufferLength;
		m_buffer = new byte[m_BufferLength];
		m_readLoop = 0;
		m_readPosition = 0;
		m_writeLoop = 0;
		m_writePosition = 0;
		m_SumreadPosition=0;
		m_SumwritePosition=0;
	}
	public void PuResetBuffer(){
		for(int i=0;i<m_BufferLength;i++){
			m_buffer[i]=0;
		}
		m_readLoop = 0;
		m_readPosition = 0;
		m_writeLoop = 0;
		m_writePosition = 0;
		m_SumreadPosition=0;
		m_SumwritePosition=0;
	}
	public synchronized int PuGetDataCount(){
		return m_SumwritePosition - m_SumreadPosition;
	}
	public synchronized boolean PuRead(byte[] out, int numberOfBytes)
    {
        int rightSide;
        int leftSide;
        // Bytes from the read position to the array end, e.g. length 8 and position 6 give 2; at
        // position 0 the modulo yields 0, and the else branch then reads everything from index 0.
        rightSide = (m_BufferLength - m_readPosition) % m_BufferLength;
        leftSide = m_readPosition;

        // not enough data accumulated
        if (m_SumreadPosition + numberOfBytes > m_SumwritePosition)
        {
            return false;
        }
        else
        {
        	//data fits before the end of the buffer, no wrap-around
            if (rightSide >= numberOfBytes)
            {
            	System.arraycopy(m_buffer, leftSide, out, 0, numberOfBytes);	
                m_readPosition += numberOfBytes;
            }
            else
            {
            	System.arraycopy(m_buffer, leftSide, out, 0, rightSide);	
                // Continuing length 8, position 6, 4 bytes: 2 bytes came from indexes 6..7, the
                // position wraps to 0, 2 more come from 0..1, and the position ends at 2.
                leftSide = (m_readPosition += rightSide) % m_BufferLength;
            	System.arraycopy(m_buffer, leftSide, out, rightSide, numberOfBytes - rightSide);	
           	 	m_readPosition += numberOfBytes - rightSide;
                m_readLoop++;
            }

        }
        m_readPosition %= m_BufferLength;
        m_SumreadPosition += numberOfBytes;
        return true;
    }
	public void PuWrite(byte[] in, int numberOfBytes)  {
		PuWrite(in,0,numberOfBytes);
  }
	/**
	 * A block larger than the whole buffer is always dropped, even when the buffer is empty.
	 */
	public synchronized void PuWrite(byte[] in,int inst, int numberOfBytes){
        int rightSide;

        // no room: unread data is kept, this block is dropped
        if (m_SumwritePosition - m_SumreadPosition + numberOfBytes > m_BufferLength)
            return;

        rightSide = (m_BufferLength - m_writePosition) % m_BufferLength;

        if (rightSide >= numberOfBytes)
        {
        	System.arraycopy(in, inst, m_buffer, m_writePosition, numberOfBytes);
            m_writePosition += numberOfBytes;
        }
		else
		{
        	System.arraycopy(in, inst, m_buffer, m_writePosition, rightSide);
            m_writePosition = (m_writePosition += rightSide) % m_BufferLength;
        	System.arraycopy(in, inst + rightSide, m_buffer, m_writePosition, numberOfBytes - rightSide);
            m_writePosition += numberOfBytes - rightSide;
            m_writeLoop++;
		}
        m_writePosition %= m_BufferLength;
        m_SumwritePosition += numberOfBytes;
	}
}
