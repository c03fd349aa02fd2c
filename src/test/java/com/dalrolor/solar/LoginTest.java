/*
 * Takes login through its checks in order. An empty user name sets an error on the field. A wrong
 * password draws the server's failure toast. A cloud that answers only heartbeats leads to the
 * no-answer toast. A correct login opens MainActivity and saves the user name. The app's flags
 * must also turn off backup.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 2: log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void loginChecksFieldsThenServerThenOpensMain() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        // With the name empty, the error on the field must equal the field's hint text.
        host.type(R.id.txt_user, "");
        host.click(R.id.btn_login);
        assertEquals(AppHost.string(R.string.hint_txt_user), ((android.widget.EditText) host.top().findViewById(R.id.txt_user)).getError().toString());
        // The server's answers are tested only once the connection is up.
        assertTrue(host.waitFor(host::connected, 15000));
        host.type(R.id.txt_user, "demo");
        host.type(R.id.txt_password, "wrong");
        host.click(R.id.btn_login);
        assertTrue(host.waitFor(() -> ShadowToast.showedToast("登录失败,帐号或密码错误"), 10000));
        host.type(R.id.txt_password, "123456");
        // With heartbeatsOnly set, this login must end in the no-answer toast. It is cleared again
        // so that the next login can succeed.
        AppHost.standIns.cloud.heartbeatsOnly = true;
        host.click(R.id.btn_login);
        assertTrue("no server answers", host.waitFor(() -> ShadowToast.showedToast("登录失败,服务器无应答"), 10000));
        AppHost.standIns.cloud.heartbeatsOnly = false;
        host.click(R.id.btn_login);
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity, 10000));
        assertEquals("demo", RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("username", ""));
        // The FLAG_ALLOW_BACKUP bit must be clear in the application's flags.
        assertEquals("the saved password stays out of backups", 0,
                RuntimeEnvironment.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
    }
}
