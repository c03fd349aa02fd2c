/*
 * Exercises the UDP layer in four tests. Two tests cover the ZUdpDataManagement packet queue:
 * concurrent add and get, and its size when nobody reads. One covers a ZUdpHelper stopped before
 * any start and restarted after a stop, checked by a real loopback datagram. One checks that
 * ZUPnpHelper.PuDelUpnp returns when nothing was mapped.
 */
package com.dalrolor.netsocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The UDP layer every networked job rests on: its queues, a stop and a new start, UPnP's close. */
@RunWith(RobolectricTestRunner.class)
public class UdpHelperTest {
    @Test
    public void queueHandsOutEachPacketOnceWithTwoSendersAndTwoReaders() throws Exception {
        ZUdpDataManagement queue = new ZUdpDataManagement();
        queue.PuInit(1000);
        List<Integer> got = Collections.synchronizedList(new ArrayList<>());
        for (int round = 0; round < 20; round++) {
            // Each round adds 1000 distinct ints, so round 3 sends 3000–3499 from one sender and
            // 3500–3999 from the other.
            final int base = round * 1000;
            List<Thread> threads = new ArrayList<>();
            for (int t = 0; t < 2; t++) {
                final int first = base + t * 500;
                threads.add(new Thread(() -> {
                    for (int i = first; i < first + 500; i++) {
                        queue.PuDataAdd(ByteBuffer.allocate(4).putInt(i).array(), 0, 4, "127.0.0.1", 1);
                    }
                }));
                threads.add(new Thread(() -> {
                    ZUdpDataItem item = new ZUdpDataItem();
                    long end = System.currentTimeMillis() + 2000;
                    // got accumulates over rounds, so each round's readers stop at base + 1000 or
                    // after 2 s, whichever comes first.
                    while (got.size() < base + 1000 && System.currentTimeMillis() < end) {
                        if (queue.PuDataGet(item)) got.add(ByteBuffer.wrap(item.getData(), 0, 4).getInt());
                    }
                }));
            }
            for (Thread thread : threads) thread.start();
            for (Thread thread : threads) thread.join();
            // Fails when a packet is lost, or read twice, within the round.
            assertEquals("round " + round, base + 1000, got.size());
        }
        // After sorting, got[i] == i for every i up to 19999 proves no packet was lost or
        // duplicated.
        Collections.sort(got);
        for (int i = 0; i < 20000; i++) {
            assertEquals("packet " + i, i, (int) got.get(i));
        }
        assertEquals(20000, got.size());
    }

    @Test
    public void queueStopsGrowingWhenNothingReadsIt() {
        ZUdpDataManagement queue = new ZUdpDataManagement();
        queue.PuInit(100);
        for (int i = 0; i < 5000; i++) {
            queue.PuDataAdd(new byte[1500], 0, 1500, "127.0.0.1", 1);
        }
        // 5000 packets of 1500 bytes are added, yet the count must settle at 1000.
        assertEquals(1000, queue.getBufferCount());
    }

    @Test
    public void helperStoppedBeforeAnyStartAndStartedAgainAfterAStopStillSends() throws Exception {
        // A stop on a helper that never started must not throw.
        new ZUdpHelper().PuStop();
        ZUdpHelper helper = new ZUdpHelper();
        try (DatagramSocket peer = new DatagramSocket(0)) {
            // Bounds receive to 3 s, so a lost datagram fails the test instead of hanging it.
            peer.setSoTimeout(3000);
            assertTrue(helper.PuStart(0));
            helper.PuStop();
            assertTrue(helper.PuStart(0));
            // Only a send after the second start is checked; the datagram must reach the peer with
            // the exact five bytes.
            assertTrue(helper.PuSendToByte("127.0.0.1", peer.getLocalPort(), "again".getBytes(), 0, 5));
            DatagramPacket packet = new DatagramPacket(new byte[100], 100);
            peer.receive(packet);
            assertEquals("again", new String(packet.getData(), 0, packet.getLength()));
        } finally {
            helper.PuStop();
        }
    }

    @Test
    public void closingUpnpThatMappedNothingReturns() throws Exception {
        // A daemon thread keeps a hung close from blocking JVM exit; the join waits 3 s, then the
        // thread must be finished.
        Thread close = new Thread(() -> new ZUPnpHelper().PuDelUpnp());
        close.setDaemon(true);
        close.start();
        close.join(3000);
        assertFalse(close.isAlive());
    }
}
