/*
 * Opens the edit screen from the row menu of camera "10000000002" and checks that each field is
 * filled from that camera, including the checked transit box. It then renames the camera, saves,
 * and expects the new name both in the main list and in the cloud's record of the camera.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: edit a camera. */
@RunWith(RobolectricTestRunner.class)
public class EditCameraTest {
    @Test
    public void editShowsTheCameraAndSavesItOnTheServerAndInTheRow() throws Exception {
        AppHost host = new AppHost();
        host.loginWithCameras();
        host.menu("10000000002", R.id.Menu_Edit);
        assertEquals("后院", host.text(R.id.DevEdit_Edt_DevName));
        assertEquals("10000000002", host.text(R.id.DevEdit_Edt_DevId));
        assertEquals("13900000002", host.text(R.id.DevEdit_Edt_DevMobileNo));
        assertTrue(((android.widget.CheckBox) host.top().findViewById(R.id.DevEdit_Chb_DevTransit)).isChecked());
        host.type(R.id.DevEdit_Edt_DevName, "花园");
        host.click(R.id.DevEdit_Btn_Yes);
        // Saving goes through the server before MainActivity is back on top, so the test polls for
        // up to 10 s before it reads the list.
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity, 10000));
        // Row 1 of the device list is expected to hold the edited camera.
        assertEquals("花园", ((TextView) host.row(R.id.Lv_DevInfoList, 1).findViewById(R.id.Tv_DevName)).getText().toString());
        assertEquals("花园", AppHost.standIns.cloud.camera("10000000002").name);
    }
}
