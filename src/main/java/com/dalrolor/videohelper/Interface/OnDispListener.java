/*
 * Callback given one video frame's bytes, width and height for a handle.
 */
package com.dalrolor.videohelper.Interface;

public interface OnDispListener {
    long OnVideoFrame(int handle, byte[] data, int width, int height);
}
