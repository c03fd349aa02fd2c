/*
 * Drives the add-camera form after a demo login. It fills more fields on each try, so each toast
 * pins the next check in order. An id held by another account leaves the form open. After a pause
 * and resume the valid id binds on the server, and the new row appears.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 6: add a camera. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {
    /**
     * Types all three fields, then presses Yes; host.click also turns the app once.
     */
    private void fill(AppHost host, String name, String id, String mobile) throws Exception {
        host.type(R.id.DevEdit_Edt_DevName, name);
        host.type(R.id.DevEdit_Edt_DevId, id);
        host.type(R.id.DevEdit_Edt_DevMobileNo, mobile);
        host.click(R.id.DevEdit_Btn_Yes);
    }

    @Test
    public void fieldsAreCheckedInOrderThenTheServerBindsAndTheRowAppears() throws Exception {
        AppHost host = new AppHost();
        host.loginWithCameras();
        host.addRow();
        DeviceInfoEdit edit = host.top(DeviceInfoEdit.class);
        // Each following fill supplies one more field than the last, so each toast belongs to the
        // next check.
        fill(host, "", "", "");
        assertTrue(host.toast(AppHost.string(R.string.EditTxt_Msg001), 0));
        fill(host, "大门", "", "");
        assertTrue(host.toast(AppHost.string(R.string.EditTxt_Msg002), 0));
        fill(host, "大门", "1000000000", "");
        assertTrue(host.toast(AppHost.string(R.string.EditTxt_Msg003), 0));
        fill(host, "大门", "10000000005", "");
        assertTrue(host.toast(AppHost.string(R.string.EditTxt_Msg004), 0));

        // The server refuses this id, and the toast comes within 10 s while the same edit screen
        // stays on top.
        fill(host, "大门", "10000000006", "13900000006");
        assertTrue("held by another user", host.toast(AppHost.string(R.string.Msg_Code014), 10000));
        assertTrue(host.top() == edit);

        // Pauses, stops, restarts and resumes the form, so the valid retry is made on a resumed
        // screen.
        host.awayAndBack();
        fill(host, "大门", "10000000005", "13900000005");
        assertTrue(host.toast(AppHost.string(R.string.Msg_Code013), 10000));
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity, 5000));
        // The new id joins the four existing ones, ahead of the "-1" Add row.
        assertEquals(Arrays.asList("10000000001", "10000000002", "10000000003", "10000000004", "10000000005", "-1"), host.deviceIds());
        assertEquals("demo", AppHost.standIns.cloud.camera("10000000005").owner);
    }
}
