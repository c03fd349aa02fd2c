/*
 * Checks that the main screen's pager and radio buttons stay in step both ways. The RunLog button
 * turns to page 2 and Alarmevent to page 1. Setting the pager's page directly stands for a swipe
 * and must check the matching button. The run log page then has to show the version, the network
 * state, a server connection count of 1, a new network state after a switch to mobile, and the
 * video helper's local IP.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the main screen's three pages and its run log. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    @Test
    public void radioButtonsAndSwipesTurnPagesAndRunLogFollowsTheNetwork() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.login("demo", "123456");
        ViewPager pager = main.findViewById(R.id.container);
        host.click(R.id.btn_RunLog);
        assertEquals(2, pager.getCurrentItem());
        host.click(R.id.btn_Alarmevent);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0); // a swipe
        // step runs after each page change and before the button's checked state is read.
        host.step();
        assertTrue(((RadioButton) main.findViewById(R.id.btn_Home)).isChecked());
        pager.setCurrentItem(2);
        host.step();
        assertTrue(((RadioButton) main.findViewById(R.id.btn_RunLog)).isChecked());

        assertEquals("1.5", host.text(R.id.RLog_AppVer));
        // Before any change the page fills the network format with " Yes" and " No"; after the
        // switch to mobile it fills it with "false" and "true", and both forms are checked.
        assertEquals(AppHost.string(R.string.Log_SysNetStatus, " Yes", " No"), host.text(R.id.RLog_NetState));
        // The connection count arrives asynchronously, so it is polled for up to 5 s.
        assertTrue(host.waitFor(() -> host.text(R.id.RLog_ServiceCount).equals(AppHost.string(R.string.Log_SvrConnCount, 1)), 5000));
        host.network(ConnectivityManager.TYPE_MOBILE);
        assertTrue(host.waitFor(() -> host.text(R.id.RLog_NetState).equals(AppHost.string(R.string.Log_SysNetStatus, "false", "true")), 5000));
        assertEquals(AppHost.string(R.string.Log_SysIp, ZGlobal.getVideoHelper().getLocalIp()), host.text(R.id.RLog_Ip));
    }
}
