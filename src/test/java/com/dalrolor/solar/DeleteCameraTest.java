/*
 * Deletes two of the demo account's cameras through the row menu. One delete succeeds; the other
 * is refused by the server.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: delete a camera. */
@RunWith(RobolectricTestRunner.class)
public class DeleteCameraTest {
    @Test
    public void deleteUnbindsOnTheServerAndStaysGoneOrShowsTheRefusal() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.loginWithCameras();
        host.menu("10000000003", R.id.Menu_Delete);
        // The row leaves the list, and the server's record for the camera no longer has an owner.
        assertTrue(host.waitFor(() -> !host.deviceIds().contains("10000000003"), 10000));
        assertNull(AppHost.standIns.cloud.camera("10000000003").owner);
        // ZServiceHelper was told (A5): when the list is asked for again it does not bring it back
        ViewPager pager = main.findViewById(R.id.container);
        pager.setCurrentItem(1);
        host.step();
        pager.setCurrentItem(0);
        host.idle(1500);
        assertFalse(host.deviceIds().contains("10000000003"));

        // Set directly on the server record, so the app still shows the camera as demo's.
        AppHost.standIns.cloud.camera("10000000004").owner = "other"; // changed on the server meanwhile
        host.menu("10000000004", R.id.Menu_Delete);
        // The server refuses, the toast shows, and the owner stays "other".
        assertTrue(host.toast(AppHost.string(R.string.Msg_Code016), 10000));
        assertEquals("other", AppHost.standIns.cloud.camera("10000000004").owner);
    }
}
