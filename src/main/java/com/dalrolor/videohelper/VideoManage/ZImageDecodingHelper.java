/*
 * Turns framed packets into Android bitmaps through a native decoder and reports them to an
 * OnImageDecodingListener. PuInit allocates the buffers once and registers the source and
 * destination arrays with the native side. PuDecoding then checks a packet's marker and fixed
 * 24-byte header and passes sound payloads straight to the listener. It holds back picture frames
 * until a mode-11 key frame arrives, then decodes them natively, puts a 54-byte BMP header in
 * front with size, width and height patched per frame, and hands the Bitmap over in one reused
 * ZImageInfo. PuReset and PuWaitKeyPic put the helper back to waiting for a key frame.
 */
package com.dalrolor.videohelper.VideoManage;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.dalrolor.common.ZConvertHelper;
import com.dalrolor.common.ZLogHelper;
import com.dalrolor.videohelper.Interface.OnImageDecodingListener;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Package-private; all per-frame state lives in instance fields, and PuDecoding is synchronized,
 * so concurrent calls on one instance decode one at a time.
 */
class ZImageDecodingHelper {

	// 核心类文件库加载
	static {
		// Runs once at class initialisation; if the library cannot be found, System.loadLibrary
		// throws UnsatisfiedLinkError and the class fails to initialise.
		System.loadLibrary("bmpdecoder");
	}

	/**
	 * PuInit passes m_BufferSrc and m_BufferDst here once, and neither array is reassigned later.
	 * Later, PuDecoding passes only a mode to DecodedImage: it writes the payload into m_BufferSrc
	 * before the call and copies pixels out of m_BufferDst after it.
	 */
	private native static int DecoderInit(byte[] ImageInput, byte[] ImageOutput, short[] ImageWidth,
			short[] ImageHeight);

	private native static int[] DecodedImage(int mPicMode);

	private native static int[] DecodedImageNoIsp(int mPicMode);

	/**
	 * 图像解码客户端事件
	 */
	private OnImageDecodingListener m_OnImageDecodingListener;

	/**
	 * 是否已经初始化
	 */
	private boolean m_IsInit = false;

	/**
	 * 位图Header数据<br>
	 * 长度：54
	 */
	private byte[] m_BmpHeader;

	/**
	 * 位图数据源<br>
	 * 长度：1M
	 */
	private byte[] m_BufferSrc;

	/**
	 * 位图解码后的数据<br>
	 * 长度：20M
	 */
	private byte[] m_BufferDst;

	/**
	 * 位图数据<br>
	 */
	private byte[] m_BmpBuffer;

	/**
	 * 位图数据长度
	 */
	private int m_BmpBufferLength = 0;

	/**
	 * 解码结果：[0] 状态(1为成功)，[1] 宽度，[2] 高度
	 */
	private int[] m_DecodedResult;

	/**
	 * 图片压缩模式
	 */
	private int m_PicMode = -1;

	/**
	 * 包头标志
	 */
	private byte m_ClickHeaderLogo[] = { 0x43, 0x4c, 0x49, 0x43, 0x4b };

	/**
	 * 包头标志（小写）
	 */
	private byte m_ClickHeaderLogo_min[] = { 0x63, 0x6c, 0x69, 0x63, 0x6b };

	/**
	 * 图片旋转矩阵
	 */
	private Matrix m_PicMatrix = new Matrix();

	/**
	 * 位图信息
	 */
	private ZImageInfo m_ImageInfo = new ZImageInfo();

	/**
	 * 图片序号 (循环号)
	 */
	private int m_PicNo = 0;

	/**
	 * 图片高度
	 */
	private int m_PicHeight = 0;

	/**
	 * 图片宽度
	 */
	private int m_PicWidth = 0;

	/**
	 * 图片解码后高度
	 */
	private int m_DecPicHeight = 0;

	/**
	 * 图片解码后宽度
	 */
	private int m_DecPicWidth = 0;

	/**
	 * 是否旋转
	 */
	private boolean m_PicRotate = false;

	/**
	 * 图片有效变化区域
	 */
	private int m_PicChange = 0;

	/**
	 * 图像时间
	 */
	private Date m_PicTime = new Date();

	/**
	 * 图像数据偏移量
	 */
	private int m_ImageStartOffset = 24;

	/**
	 * 图像时间-年
	 */
	private int m_PicTimeYear = 0;

	/**
	 * 图像时间-月
	 */
	private int m_PicTimeMonth = 0;

	/**
	 * 图像时间-日
	 */
	private int m_PicTimeDay = 0;

	/**
	 * 图像时间-时
	 */
	private int m_PicTimeHour = 0;

	/**
	 * 图像时间-分
	 */
	private int m_PicTimeMinute = 0;

	/**
	 * 图像时间-秒
	 */
	private int m_PicTimeSecond = 0;

	/**
	 * 解码开始时间
	 */
	private long m_DecStartTime = 0;

	/**
	 * 解码错误次数
	 */
	private int m_DecodingErrCount = 0;

	/**
	 * 是否自动缩放
	 */
	private boolean m_IsAutoZoom = false;

	/**
	 * 原有图片高度
	 */
	private int m_OldPicHeight = 0;

	/**
	 * 原有图片宽度
	 */
	private int m_OldPicWidth = 0;

	/**
	 * 是否等待关键图片
	 */
	private boolean m_OldWaitKeyPic = true;

	/**
	 * 等待关键图片时是否检查尺寸
	 */
	private boolean m_OldWaitKeyPicCheckSize = true;

	/**
	 * One-element arrays are the form in which a native call can write a value back; PuInit seeds
	 * them before DecoderInit.
	 */
	private short m_DecShortWidth[] = new short[1];
	private short m_DecShortHeight[] = new short[1];

	/**
	 * 解码耗时
	 */
	private long m_DecodingMillisecond = 0;

	/**
	 * @return the m_DecodingErrCount
	 */
	public int getDecodingErrCount() {
		// Counts only frames whose native status was not 1; header rejections, key-frame waits and
		// exceptions leave it unchanged, and PuReset sets it back to zero.
		return m_DecodingErrCount;
	}
	
	private SimpleDateFormat m_DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * @return the m_DecodingMillisecond
	 */
	public long getDecodingMillisecond() {
		// Measured around the DecodedImage call only, and updated only when the native status is
		// 1.
		return m_DecodingMillisecond;
	}

	/**
	 * @return the m_OldWaitKeyPic
	 */
	public boolean IsWaitKeyPic() {
		// True from construction and after PuReset or PuWaitKeyPic, until PuDecoding accepts a
		// mode-11 frame; while true, picture frames of every other mode are dropped.
		return m_OldWaitKeyPic;
	}

	/**
	 * 图像解码客户端事件
	 * 
	 * @param onImageDecodingListener
	 *            // 事件句柄
	 */
	public void setOnImageDecodingListener(OnImageDecodingListener onImageDecodingListener) {
		// PuDecoding calls the listener without a null check, so it has to be set before the first
		// packet that passes the header checks.
		m_OnImageDecodingListener = onImageDecodingListener;
	}

	/**
	 * 初始化类
	 */
	public boolean PuInit() {
		// A second call returns true at once, so buffers are allocated and the native side is
		// initialised once per instance.
		if (m_IsInit)
			return true;
		m_IsInit = true;

		// 54-byte template; PuDecoding overwrites the file-size field at offset 2 and width and
		// height at offsets 18 and 22 in the copy inside m_BmpBuffer, and PuReset restores that
		// copy from here.
		m_BmpHeader = new byte[] { 0x42, 0x4D, // 图像文件标志
				0x36, 0, 0x03, 0, // 文件大小
				0, 0, // 保留字
				0, 0, // 保留字
				0x36, 0, 0, 0, // 图像区对计算机而言的偏移位置

				// 图像信息头
				// 长度
				0x28, 0, 0, 0,

				// 图像宽度
				0x40, 0x01, 0, 0,

				// 图像高度
				0x10, 0, 0, 0,

				// 位平面数
				0x01, 0x00,

				// 每像素位数
				0x18, 0,

				// 图像压缩
				0, 0, 0, 0,

				// 压缩数据大小
				0, 0, 0, 0,

				// X分辨率
				0, 0, 0, 0,

				// Y分辨率
				0, 0, 0, 0,

				// 颜色索引数
				0, 0, 0, 0,

				// 强调色
				0, 0, 0, 0

		};

		// 图像源数据缓冲区
		m_BufferSrc = new byte[1024 * 1024 * 1];
		// 图像解码后缓冲区
		m_BufferDst = new byte[1024 * 1024 * 20];
		// 创建接收Buffer
		m_BmpBuffer = new byte[1024 * 1024 * 20 + 54];
		// m_BmpBuffer holds the header plus all of m_BufferDst, so the size cap in PuDecoding also
		// keeps the copy at offset 54 in bounds.
		m_BmpBufferLength = 0;
		// 拷贝BMP头
		System.arraycopy(m_BmpHeader, 0, m_BmpBuffer, 0, m_BmpHeader.length);

		m_DecShortHeight[0] = 12;
		m_DecShortWidth[0] = 34;
		// 初始化解码器
		DecoderInit(m_BufferSrc, m_BufferDst, m_DecShortWidth, m_DecShortHeight);

		return m_IsInit;
	}

	/**
	 * 解码器复位
	 */
	public void PuReset() {
		// Undoes the size fields written by the last frame; needs PuInit first, because both
		// arrays are created there.
		System.arraycopy(m_BmpHeader, 0, m_BmpBuffer, 0, m_BmpHeader.length);
		m_OldPicHeight = 0;
		m_OldPicWidth = 0;
		m_OldWaitKeyPic = true;
		m_OldWaitKeyPicCheckSize = true;
		m_DecodingErrCount = 0;
	}

	/**
	 * 重置等待关键图片确认
	 * 
	 * @param picCheckSize
	 */
	public void PuWaitKeyPic(boolean picCheckSize) {
		m_OldWaitKeyPicCheckSize = picCheckSize;
		// Unlike PuReset, this keeps the error count and the BMP header as they are.
		m_OldWaitKeyPic = true;
	}

	/**
	 * 解码图片
	 */
	public synchronized boolean PuDecoding(int mPicSerial, byte[] mPicData, int mPicDataOff, int mPicDataLen, boolean isIsp) {
		// Returns true only after the listener has received sound data or a decoded image; every
		// rejected or failed packet gives false.
		if (!m_IsInit)
			return false;

		// Keeps every read of header offsets 0 to 23 and the payload copy in bounds. The packet
		// must be at least 24 bytes and lie inside mPicData from mPicDataOff, and its payload must
		// fit the 1 MiB m_BufferSrc. For example, offset 10 and length 100 in a 105-byte array
		// fail because 100 > 95.
		if (mPicData == null || mPicDataOff < 0 || mPicDataLen < m_ImageStartOffset
				|| mPicDataOff > mPicData.length || mPicDataLen > mPicData.length - mPicDataOff
				|| mPicDataLen - m_ImageStartOffset > m_BufferSrc.length) {
			return false;
		}

		// Rejects the packet unless its first five bytes match one of the two marker tables in
		// full; a mix of bytes from both tables fails both comparisons.
		if ((m_ClickHeaderLogo[0] != mPicData[mPicDataOff + 0] || 
				m_ClickHeaderLogo[1] != mPicData[mPicDataOff + 1] || 
				m_ClickHeaderLogo[2] != mPicData[mPicDataOff + 2] || 
				m_ClickHeaderLogo[3] != mPicData[mPicDataOff + 3] || 
				m_ClickHeaderLogo[4] != mPicData[mPicDataOff + 4]) && 
				(m_ClickHeaderLogo_min[0] != mPicData[mPicDataOff + 0] || 
				m_ClickHeaderLogo_min[1] != mPicData[mPicDataOff + 1] || 
				m_ClickHeaderLogo_min[2] != mPicData[mPicDataOff + 2] || 
				m_ClickHeaderLogo_min[3] != mPicData[mPicDataOff + 3] || 
				m_ClickHeaderLogo_min[4] != mPicData[mPicDataOff + 4])
){
			return false;
		}

		m_PicNo = mPicSerial;
		// Rotation starts on; a top-bit flag in either header size turns it off below.
		m_PicRotate = true;
		// Read as a signed byte, so header values 0x80 to 0xFF become negative; that is why the
		// sound test compares with (byte) 0x80, i.e. -128.
		m_PicMode = mPicData[mPicDataOff + 11];

		// Width comes from two bytes at offsets 7 and 8, height from offsets 9 and 10.
		m_PicWidth = ZConvertHelper.PuBytesToIntLH(mPicData, mPicDataOff + 7, 2);
		m_PicHeight = ZConvertHelper.PuBytesToIntLH(mPicData, mPicDataOff + 9, 2);

		// A value above 32768 carries a flag: e.g. 33088 becomes 320 and rotation is turned off;
		// exactly 32768 is kept, with rotation on.
		if (m_PicWidth > 32768) {
			m_PicWidth = m_PicWidth - 32768;
			m_PicRotate = false;
		}

		if (m_PicHeight > 32768) {
			m_PicHeight = m_PicHeight - 32768;
			m_PicRotate = false;
		}

		// 获取秒数
		try
		{
			// Two characters at offsets 14 and 15 are parsed as a decimal number; a parse failure
			// gives 1, and a value outside 0 to 59 gives 0, e.g. "75" becomes 0.
			m_PicTimeSecond = Integer.parseInt(new String(mPicData, mPicDataOff + 14, 2));
		} catch (Exception err) {
			m_PicTimeSecond = 1;
			err.printStackTrace();
		}
		if (m_PicTimeSecond > 59 || m_PicTimeSecond < 0) {
			m_PicTimeSecond = 0;
		}

		// 图像包
		m_PicChange = mPicData[mPicDataOff + 23];

		// 获取日期时间
		m_PicTimeYear = 2000 + mPicData[mPicDataOff + 18];
		// Single signed bytes at offsets 18 to 22, with the year counted from 2000, are not
		// range-checked, and the lenient Date setters roll an out-of-range value into the next
		// field.
		m_PicTimeMonth = mPicData[mPicDataOff + 19];
		m_PicTimeDay = mPicData[mPicDataOff + 20];
		m_PicTimeHour = mPicData[mPicDataOff + 21];
		m_PicTimeMinute = mPicData[mPicDataOff + 22];

		// One Date is reused for every frame and handed to ZImageInfo by reference.
		m_PicTime.setYear(m_PicTimeYear - 1900);
		m_PicTime.setMonth(m_PicTimeMonth - 1);
		m_PicTime.setDate(m_PicTimeDay);
		m_PicTime.setHours(m_PicTimeHour);
		m_PicTime.setMinutes(m_PicTimeMinute);
		m_PicTime.setSeconds(m_PicTimeSecond);

		// 声音直接解码
		if (m_PicMode == (byte) 0x80) {
			// Sound skips the key-frame gate and the native decoder; the header width value is
			// passed to the listener as the last argument.
			System.arraycopy(mPicData, mPicDataOff + m_ImageStartOffset, m_BufferSrc, 0, mPicDataLen - m_ImageStartOffset);
			m_OnImageDecodingListener.OnSoundData(m_PicNo, m_BufferSrc, 0, mPicDataLen - m_ImageStartOffset, m_PicWidth);
			return true;
		}

		// The first mode-11 frame records its size, opens the gate and is decoded in this same
		// call.
		if (m_OldWaitKeyPic) {
			if (m_PicMode != 11) {
				ZLogHelper.PuDispDebugLog("模式:" + m_PicMode + "  图像大小： w:" + m_PicWidth + "  h:" + m_PicHeight + "  等待关键图才可开始解码 B");
				return false;
			} else {
				m_OldPicHeight = m_PicHeight;
				m_OldPicWidth = m_PicWidth;
				m_OldWaitKeyPic = false;
			}
		}
		// The payload has to be in m_BufferSrc, the array given to DecoderInit, before
		// DecodedImage runs with only the mode.
		System.arraycopy(mPicData, mPicDataOff + m_ImageStartOffset, m_BufferSrc, 0, mPicDataLen - m_ImageStartOffset);
		m_DecPicWidth = 0;
		m_DecPicHeight = 0;
		m_DecStartTime = System.currentTimeMillis();

		// Only recorded; the decode below calls DecodedImage whatever the flag is.
		m_ImageInfo.setIsIsp(isIsp);
		
		try {
			m_DecodedResult = DecodedImage(m_PicMode);

			if (m_DecodedResult[0] != 1) {
				m_DecodingErrCount++;
				ZLogHelper.PuDispDebugLog("解码出错：" + m_DecodedResult[0] + "  图号:" + m_PicNo + " 模式:" + m_PicMode);
				return false;
			}
		} catch (Exception err) {
			// An exception from the native call drops the frame without counting it as a decoding
			// error.
			err.printStackTrace();
			return false;
		}

		m_DecPicWidth = m_DecodedResult[1];
		m_DecPicHeight = m_DecodedResult[2];

		m_DecodingMillisecond = System.currentTimeMillis() - m_DecStartTime;

		m_ImageInfo.setPicDecTime(m_DecodingMillisecond);

		// Header sizes below 1 are rejected only after the native call has already run on the
		// frame.
		if (m_PicWidth < 1 || m_PicHeight < 1) {
			ZLogHelper.PuDispDebugLog("解码出错： w:" + m_PicWidth + "  h:" + m_PicHeight);
			return false;
		}

		m_ImageInfo.setPicMode(m_PicMode);
		m_ImageInfo.setPicNo(m_PicNo);
		m_ImageInfo.setPicWidth(m_PicWidth);
		m_ImageInfo.setPicHeight(m_PicHeight);
		m_ImageInfo.setPicChange(m_PicChange);
		m_ImageInfo.setPicTime(m_PicTime);
		m_ImageInfo.setPicRotate(m_PicRotate);
		m_ImageInfo.setPicSecond(m_PicTimeSecond);
		m_ImageInfo.setDecPicWidth(m_DecPicWidth);
		m_ImageInfo.setDecPicHeight(m_DecPicHeight);
		// Auto zoom means the decoder produced a size other than the header's; the decoded size
		// then drives the copy and the BMP fields.
		m_IsAutoZoom = false;

		if (m_DecPicWidth > 0 && m_DecPicHeight > 0) {
			if (m_DecPicWidth != m_PicWidth) {
				m_IsAutoZoom = true;
			}
			if (m_DecPicHeight != m_PicHeight) {
				m_IsAutoZoom = true;
			}
		}

		// Computed in long so large dimensions cannot overflow before the comparison; e.g.
		// 1280×720×3 = 2,764,800 bytes, under the 20 MiB m_BufferDst.
		long copyWidth = m_IsAutoZoom ? m_DecPicWidth : m_PicWidth;
		long copyHeight = m_IsAutoZoom ? m_DecPicHeight : m_PicHeight;
		if (copyWidth * copyHeight * 3 > m_BufferDst.length) {
			ZLogHelper.PuDispDebugLog("解码出错： w:" + copyWidth + "  h:" + copyHeight);
			return false;
		}

		try {
			if (m_IsAutoZoom) {
				// Pixels follow the 54-byte header; the file size at offset 2 becomes pixel bytes
				// + 54, e.g. 2,764,854 for 1280×720.
				System.arraycopy(m_BufferDst, 0, m_BmpBuffer, 54, m_DecPicWidth * m_DecPicHeight * 3);
				m_BmpBufferLength = m_DecPicWidth * m_DecPicHeight * 3 + 54;
				// 设置图像大小
				ZConvertHelper.PuIntToBytesLH(m_DecPicWidth * m_DecPicHeight * 3 + 54, m_BmpBuffer, 2, 4);
				ZConvertHelper.PuIntToBytesLH(m_DecPicWidth, m_BmpBuffer, 18, 4);
				ZConvertHelper.PuIntToBytesLH(m_DecPicHeight, m_BmpBuffer, 22, 4);
			} else {
				System.arraycopy(m_BufferDst, 0, m_BmpBuffer, 54, m_PicWidth * m_PicHeight * 3);
				m_BmpBufferLength = m_PicWidth * m_PicHeight * 3 + 54;
				// 设置图像大小
				ZConvertHelper.PuIntToBytesLH(m_PicWidth * m_PicHeight * 3 + 54, m_BmpBuffer, 2, 4);
				ZConvertHelper.PuIntToBytesLH(m_PicWidth, m_BmpBuffer, 18, 4);
				ZConvertHelper.PuIntToBytesLH(m_PicHeight, m_BmpBuffer, 22, 4);
			}

			// 生成图像对象
			m_ImageInfo.setPicData(BitmapFactory.decodeByteArray(m_BmpBuffer, 0, m_BmpBufferLength));
			// BitmapFactory.decodeByteArray gives null for bytes it cannot parse, and that null is
			// passed on as well. The same m_ImageInfo goes out on every frame, so a listener that
			// keeps it sees the next frame overwrite it.
			m_OnImageDecodingListener.OnImageDecoding(m_ImageInfo);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	
	
	/**
	 * Allocates an array sized by available() for a fixed file on external storage. On any
	 * exception it returns either the empty array or the array allocated before the failure.
	 */
	public byte[] readFileData() {
		byte[] data = new byte[0];
		String fileName = "/sdcard/DCIM/20191106172533_w1280_h720_14_11.bmp";
		try {
			FileInputStream fis = new FileInputStream(fileName);
			int count = fis.available();
			data = new byte[count];
			fis.read(data);
			fis.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
