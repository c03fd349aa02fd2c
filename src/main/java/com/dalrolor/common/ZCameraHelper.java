package com.dalrolor.common;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;

public class ZCameraHelper {
	private Camera m_Camera;
	private Parameters m_CameraParameters;
	public ZCameraHelper(){
		m_Camera = Camera.open();
		m_CameraParameters = m_Camera.getParameters();
	}
	public void PuFlashOpen(){
		m_CameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);  
	    m_Camera.setParameters(m_CameraParameters);  
	    m_Camera.startPreview(); 
	}
	public void PuFlashClose(){
		m_CameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);  
		m_Camera.setParameters(m_CameraParameters);  
		m_Camera.stopPreview();  
	}
}
