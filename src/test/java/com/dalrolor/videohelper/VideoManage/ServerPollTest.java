package com.dalrolor.videohelper.VideoManage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalrolor.common.ZPhoneHelper;
import com.dalrolor.videohelper.Common.ZAppBasicInfo;
import com.dalrolor.videohelper.Enum.ZDevUpDataType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Camera;
import standin.Cloud;
import standin.ServerList;

/**
 * A camera command goes to the servers in list order: a server that never answered the heartbeat
 * is skipped, one where the camera is not online (8) hands over to the next, and when none is
 * left the app hears 213.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerPollTest {
    /**
     * Holds msg.what of each message the main-looper handler receives, in the order they arrive.
     */
    private final List<Integer> messages = new ArrayList<>();
    /**
     * Bound to a free port on loopback and never read, so heartbeats sent to it get no answer.
     */
    private final DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    private final ZNetDeviceHelper device = new ZNetDeviceHelper();

    /**
     * Declared to throw because the DatagramSocket field initializer can throw.
     */
    public ServerPollTest() throws Exception {
    }

    private Camera camera(Cloud cloud, boolean online) throws Exception {
        // The id and mobile match those in start's command, so the cloud's id and mobile checks
        // pass and only online decides between answer 0 and 8.
        return cloud.addCamera(new Camera("10000000001", "13900000001", "前门", online, false, 0), "demo");
    }

    private void start(int... ports) throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(new ServerList(ports, new int[]{silent.getLocalPort()}).getPort()));
        ZServiceIpHelper ips = new ZServiceIpHelper();
        ips.PuDownServerIpList();
        // The helper must hold one entry per port before it starts, or it would poll an incomplete
        // list.
        waitFor(() -> ips.getIpListServiceCount() == ports.length);
        device.setServiceIpHelper(ips);
        device.setPhoneHelper(new ZPhoneHelper());
        device.setAppBasicInfo(new ZAppBasicInfo());
        device.setDispHelper(new ZDispHelper());
        device.setHandlerMain(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        });
        assertTrue(device.PuInit(0) && device.PuStart());
        // every server but the silent one has answered the heartbeat
        waitFor(() -> ips.getIpListService().stream().filter(s -> !s.getLocalToWwwIp().isEmpty()).count() == ports.length - 1);
        device.PuSendGetDataCmdVideo(ZDevUpDataType.OpenAlarm, "1", "前门", "10000000001", "13900000001", "前门", null, -1, false);
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 500 rounds of 20 ms, about ten seconds; idling the main looper delivers queued
        // handler messages.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @After
    public void close() {
        device.PuClose();
        silent.close();
    }

    @Test
    public void silentServerIsSkippedAndOfflineAnswerHandsOverToTheNext() throws Exception {
        Cloud offline = new Cloud(), online = new Cloud();
        Camera there = camera(offline, false), here = camera(online, true);
        start(silent.getLocalPort(), offline.getPort(), online.getPort());
        waitFor(() -> messages.contains(207));
        // The offline cloud answers 8 and never runs the command, so only the online camera logs
        // BJSZ, and its 3105 follows.
        assertEquals(List.of(206, 207), messages);
        assertEquals(List.of("BJSZ"), here.log);
        assertEquals(List.of(), there.log);
    }

    @Test
    public void whenNoServerHasTheCameraOnlineTheAppHears213() throws Exception {
        Cloud offline = new Cloud();
        camera(offline, false);
        start(silent.getLocalPort(), offline.getPort());
        // The offline cloud answers 8 and no server is left after it.
        waitFor(() -> messages.contains(213));
        assertEquals(List.of(213), messages);
    }
}
