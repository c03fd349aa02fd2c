/*
 * Receives decoded images as ZImageInfo, and sound data for a handle.
 */
package com.dalrolor.videohelper.Interface;

import com.dalrolor.videohelper.VideoManage.ZImageInfo;

public  interface OnImageDecodingListener {

    void OnImageDecoding(ZImageInfo imageInfo);

    void OnSoundData(int handle, byte[] data, int size, int samples, int bit);
}
