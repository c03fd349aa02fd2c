/*
 * Wraps the native speex library for audio decoding; PuInit must run before PuDecoding, and
 * PuClose releases the native state.
 */
package com.dalrolor.videohelper.VideoManage;

class ZSpeexHelper
{
    static
    {
        // Runs once, when the class is first initialised, before any native method can be called.
        System.loadLibrary("speex");
    }

    static private native void Close();

    static private native int Encode(short[] lin, int offset, byte[] encoded, int size);

    static private native int Decode(byte encoded[], short lin[], int size);

    static private native int GetFrameSize();

    static private native int Open(int compression);

    public boolean PuInit()
    {
        // The return value of Open is ignored, so PuInit reports true whatever the native side
        // does.
        Open(2);
        return true;
    }

    public void PuClose()
    {
        Close();
    }
    // 解码
    public void PuDecoding(byte inputData[], short outputData[])
    {
        Decode(inputData, outputData, 20);
    }
}
