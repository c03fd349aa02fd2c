/*
 * Sends the Wi-Fi command from camera "10000000002"'s row menu. It expects the
 * AppUiSendCmd_SetWifi toast for the request and the Msg_Code017 toast for the answer. The
 * camera's log must also hold "WIFI".
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: the Wi-Fi command from a camera's row menu. */
@RunWith(RobolectricTestRunner.class)
public class WifiCommandTest {
    @Test
    public void wifiCommandReachesTheCameraAndBothAnswersShow() throws Exception {
        AppHost host = new AppHost();
        host.loginWithCameras();
        host.menu("10000000002", R.id.Menu_SetWifi);
        assertTrue(host.toast(AppHost.string(R.string.AppUiSendCmd_SetWifi), 10000));
        assertTrue(host.toast(AppHost.string(R.string.Msg_Code017), 10000));
        assertTrue(AppHost.standIns.cloud.camera("10000000002").log.contains("WIFI"));
    }
}
