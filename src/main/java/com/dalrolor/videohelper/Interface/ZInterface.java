/*
 * Groups three nested listener interfaces that mirror the standalone ones in this package. They
 * are distinct types, so an implementation of ZInterface.OnSendSyncListener does not satisfy the
 * standalone OnSendSyncListener. Its OnSendFillPack also has no byte array parameter.
 * ZAppUiMessageHelper registers only the standalone OnAppUiHandleMessageListener.
 */
package com.dalrolor.videohelper.Interface;

import android.os.Message;

import com.dalrolor.videohelper.VideoManage.ZImageInfo;

import java.util.Date;

public class ZInterface {

    public interface OnAppUiHandleMessageListener {
        void onUiMessage(Message msg);
    }
    public interface OnSendSyncListener {

        void OnSendSync(final int deviceNo, final int handle, final int requestCount, final int responseCount);
        void OnSendFillPack(final int deviceNo, final int handle, final int packNo, final int packCount, final String hex);
        void OnVideoFrame(final Date dateTime, final int handle, final byte[] data, final int width, final int height);
        void OnSoundFrame(final Date dateTime, final int handle, final byte[] data, final int size, final int samples);
    }
    public  interface OnImageDecodingListener {

        void OnImageDecoding(ZImageInfo imageInfo);
        void OnSoundData(int handle, byte[] data, int size, int samples, int bit);
    }
}
