/*
 * Presses back twice on the main screen. The first press only shows the Msg_Code008 toast and
 * leaves MainActivity running. The second destroys it, and the LoginActivity below it must finish
 * as well.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 20: leaving the main screen with the back key. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
    @Test
    public void firstBackOnlyWarnsSecondWithinTwoSecondsLeaves() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.login("demo", "123456");
        // The login screen is taken from the bottom of the stack before any back press, so its
        // state can be checked after MainActivity is gone.
        LoginActivity login = (LoginActivity) host.root();
        host.back();
        assertTrue(ShadowToast.showedToast(AppHost.string(R.string.Msg_Code008)));
        assertFalse(main.isFinishing());
        // No time passes between the two presses, so the second falls inside the window the test's
        // name gives.
        host.back();
        assertTrue(main.isDestroyed());
        assertTrue("LoginActivity closes on MainActivity's result", login.isFinishing());
    }
}
