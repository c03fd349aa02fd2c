/*
 * Opens live video for camera "10000000002", whose edit screen shows the transit box checked, and
 * waits for its status line. The transit relay's count must then be above 10, which shows that its
 * frames passed through the transit server.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: a camera marked "transit" streams through the transit server. */
@RunWith(RobolectricTestRunner.class)
public class TransitVideoTest {
    @Test
    public void transitCameraStreamsThroughTheTransitServer() throws Exception {
        AppHost host = new AppHost();
        host.loginWithCameras();
        host.menu("10000000002", R.id.Menu_LiveVideo);
        assertTrue(host.waitFor(() -> host.top() instanceof DispVideo, 10000));
        assertTrue(host.waitFor(() -> host.text(R.id.Txt_Msg1).startsWith("后院 "), 15000));
        assertTrue(AppHost.standIns.transit.relayed > 10);
    }
}
