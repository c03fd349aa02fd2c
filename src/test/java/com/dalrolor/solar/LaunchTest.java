/*
 * Seeds the "config" preferences with a saved user and password, then launches. It checks that the
 * login screen shows the version and the saved credentials, that the video helper runs, and that
 * the service helper starts and reaches a connected state. Finally it destroys the service and
 * requires that no registered receiver still filters on the AppToService action.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Job 1: launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchShowsVersionAndSavedLoginAndStartsHelpers() throws Exception {
        // commit() writes synchronously, so the saved login is stored before launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("username", "demo").putString("password", "123456").commit();
        AppHost host = new AppHost();
        host.launch();
        // The version label is the Log_VerA string followed by a space and "1.5".
        assertEquals(AppHost.string(R.string.Log_VerA) + " 1.5", host.text(R.id.Txt_AppVer));
        assertEquals("demo", host.text(R.id.txt_user));
        assertEquals("123456", host.text(R.id.txt_password));
        assertTrue(ZGlobal.getVideoHelper().getRunState());
        assertNotNull("ZServiceHelper started", host.service);
        // the server list came from the stand-in and its cloud server answers the heartbeats
        assertTrue(host.waitFor(host::connected, 15000));

        // After destroy, every receiver still registered with the application is scanned; any one
        // of them that still lists the action fails the test.
        host.service.destroy();
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse("a destroyed ZServiceHelper listens no more",
                    receiver.getIntentFilter().hasAction("com.dalrolor.clicksoftware.AppToService"));
        }
    }
}
