/*
 * Acts as a second phone: it sends a 0xA06 packet whose payload names camera "10000000002", its
 * mobile, user "demo" and another client, from a fresh UDP socket to the cloud's port on loopback.
 * The app must then drop that camera from its list and keep camera "10000000001".
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import standin.Packet;

/** Job 17: another client unbinds one of this user's cameras. */
@RunWith(RobolectricTestRunner.class)
public class RemovedElsewhereTest {
    @Test
    public void cameraUnboundByAnotherClientLeavesTheList() throws Exception {
        AppHost host = new AppHost();
        host.loginWithCameras();
        byte[] unbind = new Packet(0xA06, 1, 255, 0, 1, 1,
                "10000000002|13900000002|demo|Android_another-phone".getBytes("UTF-8")).frame();
        // try-with-resources closes the second phone's socket right after the send, so the reply
        // can only reach the app.
        try (DatagramSocket otherPhone = new DatagramSocket()) {
            otherPhone.send(new DatagramPacket(unbind, unbind.length, InetAddress.getLoopbackAddress(),
                    AppHost.standIns.cloud.getPort()));
        }
        // The list changes asynchronously, so it is polled for up to 10 s.
        assertTrue(host.waitFor(() -> !host.deviceIds().contains("10000000002"), 10000));
        assertTrue(host.deviceIds().contains("10000000001"));
    }
}
