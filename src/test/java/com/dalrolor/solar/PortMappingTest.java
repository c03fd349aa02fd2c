/*
 * After launch, the router in AppHost.standIns must hold exactly one mapping. That mapping is a
 * port number, and the app must hold that port, which shows in a failed attempt to bind it.
 * Closing the video helper must remove the mapping with a single delete, and 2.5 s later the
 * mapping must still be gone.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.net.DatagramSocket;

import standin.Router;

/** Job 18: router port mapping. */
@RunWith(RobolectricTestRunner.class)
public class PortMappingTest {
    @Test
    public void devicePortIsMappedOnTheRouterAndUnmappedOnClose() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        Router router = AppHost.standIns.router;
        assertTrue(host.waitFor(() -> router.mappings.size() == 1, 15000));
        // Mappings are kept as strings, so the only entry is parsed back into a port number.
        int port = Integer.parseInt(router.mappings.iterator().next());
        boolean inUse = false;
        // Binding a port that another socket holds throws BindException; if the bind works,
        // try-with-resources closes the probe at once.
        try (DatagramSocket probe = new DatagramSocket(port)) {
            inUse = false;
        } catch (BindException e) {
            inUse = true; // the app's device socket holds it
        }
        assertTrue(inUse);
        ZGlobal.getVideoHelper().PuClose(RuntimeEnvironment.getApplication()); // what LoginActivity.onDestroy does
        assertTrue(host.waitFor(() -> router.mappings.isEmpty(), 5000));
        assertEquals(1, router.deleted);
        // Idling 2500 ms lets any later mapping attempt show up before the final check.
        host.idle(2500);
        assertTrue("nothing maps the port again after close", router.mappings.isEmpty());
    }
}
