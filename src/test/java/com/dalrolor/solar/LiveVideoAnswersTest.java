/*
 * Requests live video for cameras the cloud refuses, and each refusal must show its own toast.
 * Camera 3 is offline and camera 4 is busy. Camera 1 is unknown once it is removed from the cloud.
 * Camera 2 no longer matches after a different mobile number is saved for it. No refusal may leave
 * MainActivity.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the server's answers when a camera can't stream: offline, busy, unknown id, wrong mobile. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoAnswersTest {
    @Test
    public void offlineBusyUnknownAndMismatchEachShowTheirToast() throws Exception {
        AppHost host = new AppHost();
        host.loginWithCameras();
        host.menu("10000000003", R.id.Menu_LiveVideo);
        assertTrue(host.toast(AppHost.string(R.string.AppSendCmdToDev_DevNoOnline), 10000));
        host.menu("10000000004", R.id.Menu_LiveVideo);
        assertTrue(host.toast(AppHost.string(R.string.AppSendCmdToDev_DevBusy), 10000));
        // The camera stays in the app's list but the cloud no longer knows it, so the request gets
        // the invalid-id answer.
        AppHost.standIns.cloud.removeCamera("10000000001");
        host.menu("10000000001", R.id.Menu_LiveVideo);
        assertTrue(host.toast(AppHost.string(R.string.AppSendCmdToDev_IdInvalid), 10000));

        host.menu("10000000002", R.id.Menu_Edit); // the user saves a wrong mobile number
        host.type(R.id.DevEdit_Edt_DevMobileNo, "13911111111");
        host.click(R.id.DevEdit_Btn_Yes);
        // The save has to come back to MainActivity before the next row menu can be used.
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity, 10000));
        host.menu("10000000002", R.id.Menu_LiveVideo);
        assertTrue(host.toast(AppHost.string(R.string.AppSendCmdToDev_IdMismatch), 10000));
        assertTrue(host.top() instanceof MainActivity);
    }
}
