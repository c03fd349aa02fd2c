/*
 * Feeds picture packets to one ZDataHelper and records each listener callback as a string in
 * events, so each test checks both order and absence. Packets of one frame may come out of order
 * or twice. A frame is delivered after a sync only once all its numbered packets are in. A frame
 * that still lacks a packet when the next one completes gets a fill request, and a fill packet
 * completes it later.
 */
package com.dalrolor.videohelper.VideoManage;

import static org.junit.Assert.assertEquals;

import com.dalrolor.videohelper.Interface.OnSendSyncListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Frame assembly from picture packets, their acknowledgement and the requests for lost packets. */
@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {
    private final List<String> events = new ArrayList<>();
    /**
     * JUnit makes a new test object for each test method, so each test gets a fresh helper and an
     * empty event list.
     */
    private final ZDataHelper helper = new ZDataHelper();

    {
        // PuInit runs before any packet is added.
        helper.PuInit(20);
        helper.setOnSendSyncListener(new OnSendSyncListener() {
            public void OnSendSync(int cmd, int idMax, int idMinStart, int idMinEnd) {
                events.add("sync " + idMax + " " + idMinStart + "-" + idMinEnd);
            }

            public void OnSendFillPack(int cmd, int idMax, int idMinStart, int idMinEnd, String msg, byte[] fillBody) {
                // Logs the frame id, the message, and the first two bytes of the fill body.
                events.add("fill " + idMax + " " + msg + " " + fillBody[0] + "," + fillBody[1]);
            }

            // In every expectation the number logged after "frame" equals the packets' IdMax.
            public void OnVideoFrame(Date time, int frameType, byte[] data, int offset, int count) {
                events.add("frame " + frameType + " " + new String(data, offset, count));
            }

            public void OnSoundFrame(Date time, int soundType, byte[] buffer, int offset, int count) {
            }
        });
    }

    /**
     * Builds one packet with command 2889, the same command the picture frame in PackHelperTest
     * parses to. Its count is fixed at 3, so every frame here is complete after three distinct
     * packet numbers. Type 0 is an ordinary packet and type 2 a fill.
     */
    private void packet(int type, int frame, int no, String data) {
        ZPackInfo p = new ZPackInfo();
        p.setCmd(2889);
        p.setType(type);
        p.setIdMax(frame);
        p.setIdMin(no);
        p.setCount(3);
        System.arraycopy(data.getBytes(), 0, p.getData(), 0, data.length());
        p.setDataLength(data.length());
        p.setReceiveTime(new Date());
        helper.PuDataAdd(p);
    }

    @Test
    public void framesAreJoinedInPacketOrderAndAcknowledged() {
        packet(0, 10, 1, "aa");
        packet(0, 10, 3, "cc");
        packet(0, 10, 2, "bb");
        packet(0, 11, 1, "dd");
        packet(0, 11, 2, "ee");
        packet(0, 11, 3, "ff");
        // Packet 3 arriving before packet 2 still gives "aabbcc", and each frame's sync comes
        // before its frame event.
        assertEquals(List.of("sync 10 1-3", "frame 10 aabbcc", "sync 11 1-3", "frame 11 ddeeff"), events);
    }

    @Test
    public void repeatedPacketDoesNotStandInForAMissingOne() {
        packet(0, 10, 1, "aa");
        packet(0, 10, 1, "aa");
        packet(0, 10, 2, "bb");
        // Two copies of packet 1 plus packet 2 make three packets but only two numbers, so nothing
        // is delivered.
        assertEquals(List.of(), events);
        packet(0, 10, 3, "cc");
        assertEquals(List.of("sync 10 1-3", "frame 10 aabbcc"), events);
    }

    @Test
    public void lostPacketIsAskedForOnceTheNextFrameIsUnderWayAndTheFillCompletesIt() {
        packet(0, 10, 1, "aa");
        packet(0, 10, 3, "cc");
        packet(0, 11, 1, "dd");
        packet(0, 11, 2, "ee");
        // Packets 1 and 2 of frame 11 do not yet trigger anything for frame 10.
        assertEquals(List.of(), events);
        packet(0, 11, 3, "ff");
        // the request names the frame as IdMax - 2 and lists the missing packet numbers
        assertEquals(List.of("fill 8 2, 2,0", "sync 11 1-3", "frame 11 ddeeff"), events);
        // One fill request is pending after the request goes out.
        assertEquals(1, helper.getFillPackCount());
        events.clear();
        // A type-2 packet with IdMax 8 and number 2 completes frame 10 and clears the pending
        // count. Frame 10 is delivered after frame 11.
        packet(2, 8, 2, "bb");
        assertEquals(List.of("sync 10 1-3", "frame 10 aabbcc"), events);
        assertEquals(0, helper.getFillPackCount());
    }
}
