/*
 * Queues bytes in memory and writes them to one file from a low-priority background thread. PuInit
 * opens or creates the file, sets up a 1 MB ring buffer and starts the writer; PuWrite only adds
 * to the ring, PrWrite moves full 20 KB blocks to disk about once a second, and PuClose stops the
 * thread and then writes what remains. PuInit must return true before PuWrite or PuClose is
 * called.
 */
package com.dalrolor.common;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZFileHelper {
	private ZCircularBuffer m_CircularBuffer;
	private File m_File;
	private FileOutputStream m_FileOutputStream;
	private boolean m_FileInit = false;
	private Thread m_ThreadWrite;
	private volatile boolean m_ThreadWriteState = false;
	private byte[] m_WriteByte; 
	private String m_TmpStr0 = "";
	private int m_TmpInt0 = 0;
	public ZFileHelper(){
		m_CircularBuffer = new ZCircularBuffer();
		m_WriteByte = new byte[20*1024];
	}
	public String GetStorageDirectory(){
		return Environment.getExternalStorageDirectory().getPath();
	}
	public boolean PuInit(String filepath,boolean FileCreate,boolean FileInsert){
		// While a file is open, a second call returns true without switching to the new path.
		if(m_FileInit)return true;
		m_FileInit = false;
	    m_File = new File(filepath);
	    if(!m_File.exists()){
			if(FileCreate){
				File ParentfileDir = new File(m_File.getParent());
				if(!ParentfileDir.exists()){
					if(!ParentfileDir.mkdirs())
						return false;
				}
				try {
					if(!m_File.createNewFile())
						return false;
				} catch (IOException e1) {
					e1.printStackTrace();
					return false;
				}
			}
			else
				return false;
		}
	    try {
	    	// FileInsert true appends to existing content; false truncates it.
	    	m_FileOutputStream = new  FileOutputStream(m_File,FileInsert);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	    m_CircularBuffer.PuInit(1024*1024);
	    m_FileInit = true;
	    m_ThreadWrite = new Thread(new Runnable(){
	        @Override
	        public void run() {
	            PrWrite();
	        }
	    });
	    m_ThreadWriteState = true;
	    m_ThreadWrite.setPriority(Thread.MIN_PRIORITY);
	    m_ThreadWrite.start();
		return true;
	}
	/**
	 * A block larger than the ring's free space is dropped whole.
	 */
	public synchronized void PuWrite(byte[] buf,int pos,int count){
		    m_CircularBuffer.PuWrite(buf,pos, count);
	}
	public void PuClose(){
		m_ThreadWriteState = false;
		// Wakes the sleeping writer, so closing does not wait up to a second.
		m_ThreadWrite.interrupt();
  		try {
			m_ThreadWrite.join();	// the writer's last write ends before the rest is written here
			// Drains in chunks of at most 20 KB, e.g. 45 KB left gives writes of 20, 20 and 5 KB.
			while ((m_TmpInt0 = Math.min(m_CircularBuffer.PuGetDataCount(), m_WriteByte.length)) > 0) {
				m_CircularBuffer.PuRead(m_WriteByte, m_TmpInt0);
				m_FileOutputStream.write(m_WriteByte, 0, m_TmpInt0);
			}
  			m_FileOutputStream.flush();
			m_FileOutputStream.close();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
  		m_FileInit = false;
	}
	private void PrWrite(){
		while (m_ThreadWriteState) {
			// Only full 20 KB blocks leave here; a smaller remainder waits for more data or for
			// PuClose.
			if(m_CircularBuffer.PuRead(m_WriteByte, m_WriteByte.length)){
	    		try {
					m_FileOutputStream.write(m_WriteByte, 0,m_WriteByte.length);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
    		try {
				Thread.sleep(1*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
