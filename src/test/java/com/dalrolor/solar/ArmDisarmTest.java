/*
 * Arms, then disarms, camera 10000000001 through its row menu. Each action must show a sending
 * toast, then the camera's answer toast, and change the camera's armed flag.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Camera;

/** Job 13: arm and disarm a camera's alarm from its row menu. */
@RunWith(RobolectricTestRunner.class)
public class ArmDisarmTest {
    @Test
    public void armAndDisarmReachTheCameraAndBothAnswersShow() throws Exception {
        AppHost host = new AppHost();
        host.loginWithCameras();
        Camera camera = AppHost.standIns.cloud.camera("10000000001");
        // The armed flag is read only after the second toast, once the camera has answered.
        host.menu("10000000001", R.id.Menu_OpenAlarm);
        assertTrue(host.toast(AppHost.string(R.string.AppSendCmdToDev_Sf), 10000));
        assertTrue(host.toast(AppHost.string(R.string.Msg_Code002), 10000));
        assertTrue(camera.armed);
        host.menu("10000000001", R.id.Menu_CloseAlarm);
        assertTrue(host.toast(AppHost.string(R.string.AppSendCmdToDev_Cf), 10000));
        assertTrue(host.toast(AppHost.string(R.string.Msg_Code004), 10000));
        assertFalse(camera.armed);
    }
}
