/*
 * Holds the description of one decoded frame, plus stream statistics, as plain get/set pairs with
 * no checks or copies. The decoding helper fills the frame fields (mode, serial, header and
 * decoded sizes, time, seconds, rotation, change area, decode time, ISP flag and bitmap) and
 * reuses one instance for every frame. It sets none of the device, buffer, byte-count, frame-rate,
 * resolution or error and fill counters.
 */
package com.dalrolor.videohelper.VideoManage;

import android.graphics.Bitmap;

import com.dalrolor.videohelper.Enum.ZCameraResolution;

import java.util.Date;

/**
 * Mutable and unsynchronized; values a listener reads can be replaced when the next frame is
 * written into the same instance.
 */
public class ZImageInfo {
	
	/**
	 * 设备名称
	 */
	private String m_DevName = "";
	
	/**
	 * 设备Id
	 */
	private String m_DevId = "";
	
	/**
	 * 是否ISP解码
	 */
	private boolean m_IsIsp = false;
	
	/**
	 * Records the flag the caller passed to PuDecoding; the decode itself calls DecodedImage
	 * either way.
	 */
	public boolean getIsIsp() {
		return m_IsIsp;
	}

	public void setIsIsp(boolean IsIsp) {
		this.m_IsIsp = IsIsp;
	}

	/**
	 * 解码错误次数
	 */
	private int m_DecodingErrCount = 0;
	
	/**
	 * @return the m_DecodingErrCount
	 */
	public int getDecodingErrCount() {
		// Separate from ZImageDecodingHelper.getDecodingErrCount; this value changes only through
		// the protected setter.
		return m_DecodingErrCount;
	}

	/**
	 * @param _DecodingErrCount the m_DecodingErrCount to set
	 */
	protected void setDecodingErrCount(int _DecodingErrCount) {
		// Protected, so only classes in this package or subclasses can change the count.
		m_DecodingErrCount = _DecodingErrCount;
	}

	/**
	 * 落帧
	 */
	private int m_FillPackCount = 0;
	
	
	/**
	 * @return the m_FillPackCount
	 */
	public int getFillPackCount() {
		return m_FillPackCount;
	}

	/**
	 * @param _FillPackCount the m_FillPackCount to set
	 */
	protected void setFillPackCount(int _FillPackCount) {
		// Protected like setDecodingErrCount; the count starts at 0.
		this.m_FillPackCount = _FillPackCount;
	}

	/**
	 * 分辨率
	 */
	private ZCameraResolution m_CameraResolution = ZCameraResolution.Resolution_SD;
	

	/**
	 * @param _CameraResolution the m_CameraResolution to set
	 */
	public void setCameraResolution(ZCameraResolution _CameraResolution) {
		// Stays Resolution_SD until a caller sets another value; the argument is stored as given,
		// null included.
		this.m_CameraResolution = _CameraResolution;
	}

	/**
	 * 获取分辨率
	 */
	public ZCameraResolution getCameraResolution(){
		return m_CameraResolution;
	}
	
	
	
	/**
	 * 网络UDP包数据Buffer数量
	 */
	private int m_BufferCountNetUdp = 0;
	
	
	/**
	 * 网络UDP包数据Buffer数量
	 */
	public int getBufferCountNetUdp() {
		return m_BufferCountNetUdp;
	}

	/**
	 * @param _BufferCountNetUdp the m_BufferCountNetUdp to set
	 */
	public void setBufferCountNetUdp(int _BufferCountNetUdp) {
		this.m_BufferCountNetUdp = _BufferCountNetUdp;
	}

	/**
	 * 图像缓冲--从网络中获取
	 */
	private int m_BufferCountNet = 0;
	
	/**
	 * 图像缓冲--待解码显示
	 */
	private int m_BufferCountDisp = 0;
	
	
	
	/**
	 * @return the m_BufferCountNet
	 */
	public int getBufferCountNet() {
		return m_BufferCountNet;
	}

	/**
	 * @return the m_BufferCountDisp
	 */
	public int getBufferCountDisp() {
		return m_BufferCountDisp;
	}
	

	/**
	 * @param _BufferCountNet the m_BufferCountNet to set
	 */
	public void setBufferCountNet(int _BufferCountNet) {
		// Both buffer counts are snapshots set by callers; no arithmetic or bounds are applied.
		this.m_BufferCountNet = _BufferCountNet;
	}

	/**
	 * @param _BufferCountDisp the m_BufferCountDisp to set
	 */
	public void setBufferCountDisp(int _BufferCountDisp) {
		this.m_BufferCountDisp = _BufferCountDisp;
	}

	/**
	 * 图像模式
	 */
	private int m_PicMode = 0;
	
	public int getPicMode() {
		// Holds the signed packet byte, so modes 0x80 and above appear negative; 11 is the
		// key-frame mode the decoding helper waits for.
		return m_PicMode;
	}
	
	public void setPicMode(int _mPicMode) {
		this.m_PicMode = _mPicMode;
	}

	/**
	 * 图像解码时间
	 */
	private long m_PicDecTime = 0;
	
	/**
	 * 图像解码时间(毫秒)
	 */
	public long getPicDecTime() {
		// Covers only the native decode call, not the BMP wrapping or Bitmap creation that follow.
		return m_PicDecTime;
	}
	
	/**
	 * 设置图像解码时间(毫秒)
	 * @param _mPicDecTime
	 */
	public void setPicDecTime(long _mPicDecTime) {
		this.m_PicDecTime = _mPicDecTime;
	}
	
	public void setDevId(String mDevId) {
		this.m_DevId = mDevId;
	}
	
	public String getDevId() {
		// Device id and name default to empty strings, not null.
		return m_DevId;
	}
	
	public void setDevName(String DevName){
		this.m_DevName = DevName;
	}
	
	public String getDevName(){
		return m_DevName;
	}

	/**
	 * 每秒最大帧数
	 */
	private int m_FrameCountSecondMax = 0;
	
	
	/**
	 * 设置每秒最大帧数
	 * @param _mFrameCountSecondMax
	 */
	public void setFrameCountSecondMax(int _mFrameCountSecondMax) {
		this.m_FrameCountSecondMax = _mFrameCountSecondMax;
	}
	
	/**
	 * 获取每秒最大帧数
	 */
	public int getFrameCountSecondMax() {
		return m_FrameCountSecondMax;
	}
	
	
	/**
	 * 接收总字节数
	 */
	private int m_ByteCountRec = 0;
	
	/**
	 * 设置接收总字节数
	 * @param _mByteCountRec
	 */
	public void setByteCountRec(int _mByteCountRec) {
		// Stored as int, so a total above Integer.MAX_VALUE wraps to a negative number.
		this.m_ByteCountRec = _mByteCountRec;
	}
	
	/**
	 * 接收总字节数
	 */
	public int getByteCountRec() {
		return m_ByteCountRec;
	}
	
	
	/**
	 * 秒接收字节数
	 */
	private int m_ByteCountRecSecond = 0;
	
	/**
	 * 设置秒接收字节数
	 * @param _mByteCountRecSecond
	 */
	public void setByteCountRecSecond(int _mByteCountRecSecond) {
		this.m_ByteCountRecSecond = _mByteCountRecSecond;
	}
	
	public int getByteCountRecSecond(){
		return m_ByteCountRecSecond;
	}

	/**
	 * 每秒最大接收字节数
	 */
	private int m_ByteCountRecSecondMax = 0;
	
	/**
	 * 设置每秒最大接收字节数
	 * @param _mByteCountRecSecondMax
	 */
	public void setByteCountRecSecondMax(int _mByteCountRecSecondMax) {
		this.m_ByteCountRecSecondMax = _mByteCountRecSecondMax;
	}
	
	
	/**
	 * 获取每秒最大接收字节数
	 */
	public int getByteCountRecSecondMax() {
		return m_ByteCountRecSecondMax;
	}

	
	/**
	 * 图片时间(秒)
	 */
	private int m_PicSecond = 0;
	
	/**
	 * 获取图片时间(秒)
	 */
	public int getPicSecond(){
		// Same value as the seconds of getPicTime, already limited to 0 to 59 by the decoding
		// helper.
		return m_PicSecond;
	}
	
	/**
	 * 设置图片时间(秒)
	 */
	public void setPicSecond(int _PicSecond){
		this.m_PicSecond = _PicSecond;
	}
	
	/**
	 * 是否旋转
	 */
	private boolean m_PicRotate = false;
	
	
	/**
	 * 图片是否旋转
	 */
	public boolean getPicRotate() {
		return m_PicRotate;
	}

	/**
	 * 设置图片是否旋转
	 * @param _picRotate
	 */
	public void setPicRotate(boolean _picRotate) {
		// False when the frame header flagged either size with its top bit, true otherwise.
		this.m_PicRotate = _picRotate;
	}

	/**
	 * 图片序号(循环号)
	 */
	private int m_PicNo = 0;
	
	/**
	 * 获取图片序号(循环号)
	 */
	public int getPicNo(){
		return m_PicNo;
	}
	
	/**
	 * 设置图片序号(循环号)
	 */
	public void setPicNo(int _PicNo){
		// Serial passed into PuDecoding, not read from the packet bytes.
		this.m_PicNo = _PicNo;
	}
	
	/**
	 * 图片高度
	 */
	private int m_PicHeight = 0;
	
	/**
	 * 获取图片高度
	 */
	public int getPicHeight(){
		return m_PicHeight;
	}
	
	/**
	 * 设置图片高度
	 */
	public void setPicHeight(int _PicHeight){
		// Header size after the top-bit flag is removed; the bitmap may use the decoded size
		// instead.
		this.m_PicHeight = _PicHeight;
	}
	
	/**
	 * 图片宽度
	 */
	private int m_PicWidth = 0;
	
	/**
	 * 取图片宽度
	 */
	public int getPicWidth(){
		return m_PicWidth;
	}
	
	/**
	 * 设置图片宽度
	 */
	public void setPicWidth(int _PicWidth){
		this.m_PicWidth = _PicWidth;
	}
	
	/**
	 * 图片变化区域
	 */
	private int m_PicChange = 0;
	
	/**
	 * 获取图片变化区域
	 */
	public int getPicChange(){
		return m_PicChange;
	}
	
	/**
	 * 设置图片变化区域
	 */
	public void setPicChange(int _PicChange){
		this.m_PicChange = _PicChange;
	}
	
	/**
	 * 图片时间
	 */
	private Date m_PicTime;
	
	/**
	 * 获取图片时间
	 */
	public Date getPicTime(){
		// Returns the stored reference; from the decoding helper this is one Date rewritten on
		// every frame.
		return m_PicTime;
	}
	
	/**
	 * 设置图片时间
	 */
	public void setPicTime(Date _PicTime){
		this.m_PicTime = _PicTime;
	}
	
	
	
	/**
	 * 图片数据
	 */
	private Bitmap m_PicData;
	
	/**
	 * 获取图片数据
	 */
	public Bitmap getPicData(){
		// Null until set, and also when BitmapFactory could not parse the frame.
		return m_PicData;
	}
	
	/**
	 * 设置图片数据
	 */
	public void setPicData(Bitmap _PicData){
		this.m_PicData = _PicData;
	}

	
	/**
	 * 图片解码后高度
	 */
	private int m_DecPicHeight = 0;
	
	/**
	 * 获取图片解码后高度
	 */
	public int getDecPicHeight(){
		// Size the native decoder reported, 0 if it reported none; when it differs from the header
		// size, the bitmap has this size.
		return m_DecPicHeight;
	}
	
	/**
	 * 设置图片解码后高度
	 */
	public void setDecPicHeight(int _PicHeight){
		this.m_DecPicHeight = _PicHeight;
	}
	
	/**
	 * 图片解码后宽度
	 */
	private int m_DecPicWidth = 0;
	
	/**
	 * 取图片解码后宽度
	 */
	public int getDecPicWidth(){
		return m_DecPicWidth;
	}
	
	/**
	 * 设置图片解码后宽度
	 */
	public void setDecPicWidth(int _PicWidth){
		this.m_DecPicWidth = _PicWidth;
	}

}
