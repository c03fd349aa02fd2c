/*
 * Drives Wi-Fi provisioning from the run log page from start to finish. Robolectric's WifiManager
 * shadow reports a connection to "HomeWifi", then the test logs in, opens the run log page, enters
 * a password and starts provisioning. It then waits for the camera held in
 * AppHost.standIns.waiting to report back, checks the text shown and what the camera received, and
 * stops again. The start button's tag and label switch between the start and stop states.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.Camera;

/** Job 16: Wi-Fi provisioning on the run log page (SetEasyLink). */
@RunWith(RobolectricTestRunner.class)
public class EasyLinkTest {
    @Test
    public void provisioningHandsTheWifiToTheWaitingCameraAndListsIt() throws Exception {
        // The shadowed connection has to be in place before the run log page opens, because the
        // SSID field is checked right after the click that shows it.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeWifi");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        AppHost host = new AppHost();
        host.login("demo", "123456");
        host.click(R.id.btn_RunLog);
        assertEquals("HomeWifi", host.text(R.id.ssid_et));
        host.type(R.id.password_et, "secret88");
        host.click(R.id.easylink_btn);
        // The tag, not the label, records which state the button is in, so both are checked.
        assertEquals("stop", host.top().findViewById(R.id.easylink_btn).getTag());
        assertEquals(AppHost.string(R.string.Btn_SetWifiStop), host.text(R.id.easylink_btn));

        // The MAC line shows that the camera's answer arrived; the name, IP and join message are
        // checked only after it appears, within 10 s.
        assertTrue(host.waitFor(() -> host.text(R.id.showeasylink).contains("MAC:C8:93:46:00:00:07"), 10000));
        String shown = host.text(R.id.showeasylink);
        assertTrue(shown, shown.contains("EasyCam-07 joined HomeWifi") && shown.contains(AppHost.string(R.string.Tip_EasyLink_NewNewCamera))
                && shown.contains("Name:EasyCam-07\r\nIP:127.0.0.1\r\n"));
        // The SSID and password typed on the page must be the ones the waiting camera received.
        Camera camera = AppHost.standIns.waiting;
        assertEquals("HomeWifi", camera.wifi);
        assertEquals("secret88", camera.wifiPassword);

        // A second click on the same button stops provisioning, and the button goes back to its
        // start tag and label.
        host.click(R.id.easylink_btn);
        assertTrue(host.waitFor(() -> host.text(R.id.showeasylink).contains("stop success"), 5000));
        assertEquals("start", host.top().findViewById(R.id.easylink_btn).getTag());
        assertEquals("开始配网", host.text(R.id.easylink_btn));
    }
}
