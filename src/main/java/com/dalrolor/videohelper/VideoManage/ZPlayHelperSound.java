/*
 * Plays queued 20-byte audio frames on a background thread. PuWrite adds frames to a circular
 * buffer while playback is on. The play thread decodes each frame with ZSpeexHelper into 160
 * 16-bit samples and writes them to an 8 kHz mono AudioTrack. PuInit must run before PuPlayStart
 * or PuWrite.
 */
package com.dalrolor.videohelper.VideoManage;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.dalrolor.common.ZCircularBuffer;

class ZPlayHelperSound implements Runnable {

    private int m_streamType = AudioManager.STREAM_MUSIC;
    private int m_sampleRateInHz = 8000;
    private int m_channelConfig = AudioFormat.CHANNEL_OUT_MONO;
    private int m_audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int m_bufferSizeInBytes = AudioTrack.getMinBufferSize(m_sampleRateInHz, m_channelConfig, m_audioFormat);
    private int m_mode = AudioTrack.MODE_STREAM;
    private volatile Thread m_ThreadPlay;
    private volatile boolean m_ThreadPlayState = false;
    private AudioTrack m_AudioTrack;
    private ZSpeexHelper m_SpeexHelper = new ZSpeexHelper();
    private ZCircularBuffer m_CircularBuffer = new ZCircularBuffer();
    private byte[] m_NullData = new byte[20];
    private byte[] m_SpexxData = new byte[20];
    private short[] m_SoundData= new short[160];
    private short[] m_SoundData_Null= new short[160];

    public ZPlayHelperSound() {
    }

    public boolean PuInit() {
        m_SpeexHelper.PuInit();
        // 20 × 200 × 10 = 40,000 bytes, or 2,000 frames. At 160 samples per frame and 8000 Hz,
        // each frame is 20 ms, so the buffer holds about 40 seconds.
        m_CircularBuffer.PuInit(20 * 200 * 10);
        return true;
    }

    public void PuClose() {
        m_SpeexHelper.PuClose();
    }

    public void PuPlayStart() {
        // Drops frames left from a previous session. An earlier play thread exits at its next loop
        // check, because m_ThreadPlay no longer refers to it.
        m_CircularBuffer.PuResetBuffer();
        m_ThreadPlayState = true;
        m_ThreadPlay =new Thread(this);
        m_ThreadPlay.start();
    }

    public void PuPlayStop() {
        // Only clears the flag. The thread finishes its current write, then stops and releases its
        // track.
        m_ThreadPlayState = false;
    }

    public void PuWrite(int Index, byte[] buffer, int offset, int count,int num) {
        if (m_ThreadPlayState == true) {
            // A 20-byte chunk is not queued itself; num zero-filled frames are queued in its
            // place. Chunks of other sizes are queued as given, and writes made while not playing
            // are dropped.
            if (count == 20) {
                for (int i=0;i<num;i++) {
                    m_CircularBuffer.PuWrite(m_NullData, 20);
                }
            } else {
                m_CircularBuffer.PuWrite(buffer, count);
            }
        }
    }

    private void PrThreadPlay() {
        // Each play thread has its own track; it ends when stopped or when a newer thread replaces it.
        AudioTrack audioTrack = new AudioTrack(m_streamType, m_sampleRateInHz, m_channelConfig, m_audioFormat, m_bufferSizeInBytes, m_mode);
        audioTrack.play();
        while (m_ThreadPlayState && m_ThreadPlay == Thread.currentThread()) {
            if (m_CircularBuffer.PuRead(m_SpexxData, 20) == true) {
                m_SpeexHelper.PuDecoding(m_SpexxData, m_SoundData);
                audioTrack.write(m_SoundData, 0,160);
            }else{
                // With no frame ready, 160 zero samples keep the track fed. In stream mode each
                // write blocks until it is queued, which paces the loop to playback speed.
                audioTrack.write(m_SoundData_Null, 0,160);
            }
        }
        audioTrack.stop();
        audioTrack.release();
    }

    @Override
    public void run() {
        PrThreadPlay();
    }

}
