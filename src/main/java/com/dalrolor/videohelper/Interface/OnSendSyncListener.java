/*
 * Callbacks for a send session keyed by device number and handle. They report request and response
 * counts, fill packets with their number, count, hex text and bytes, and timestamped video and
 * sound frames.
 */
package com.dalrolor.videohelper.Interface;

import java.util.Date;

public interface OnSendSyncListener {

    void OnSendSync(final int deviceNo, final int handle, final int requestCount, final int responseCount);
    void OnSendFillPack(final int deviceNo, final int handle, final int packNo, final int packCount, final String hex, final byte[] data);
    void OnVideoFrame(final Date dateTime, final int handle, final byte[] data, final int width, final int height);
    void OnSoundFrame(final Date dateTime, final int handle, final byte[] data, final int size, final int samples);
}
