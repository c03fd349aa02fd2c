/*
 * Switches the camera flash into torch mode and back off, opening the camera in the constructor
 * and reopening it when a previous close has released it.
 */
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
		// PuFlashClose sets the camera to null, so this reopens it and fetches fresh parameters
		// before each later switch-on.
		if (m_Camera == null) {
			m_Camera = Camera.open();
			m_CameraParameters = m_Camera.getParameters();
		}
		m_CameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);  
	    m_Camera.setParameters(m_CameraParameters);  
	    m_Camera.startPreview(); 
	}
	public void PuFlashClose(){
		m_CameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);  
		m_Camera.setParameters(m_CameraParameters);  
		m_Camera.stopPreview();  
		m_Camera.release();	// other apps can open the camera while the torch is off
		m_Camera = null;
	}
}
