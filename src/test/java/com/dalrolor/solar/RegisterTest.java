/*
 * Walks through registration. A user info of blank spaces sets an error on that field. The taken
 * account "demo" shows the server's reason, and a new account "zhang" shows Msg_Code012 and
 * returns to login. Cancel also returns to login, and the new account must then log in to
 * MainActivity.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: register. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Types all four fields on each attempt, so an attempt never keeps what an earlier one typed.
     */
    private void fill(AppHost host, String code, String info, String mobile, String password) {
        host.type(R.id.rl_usercode_edit, code);
        host.type(R.id.rl_useinfo_edit, info);
        host.type(R.id.rl_usermobileno_edit, mobile);
        host.type(R.id.rl_userpass_edit, password);
    }

    @Test
    public void registerChecksFieldsThenTheServerThenLoginWorks() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        assertTrue(host.waitFor(host::connected, 15000));
        host.click(R.id.btn_reg);
        UserReg reg = host.top(UserReg.class);
        // Mobile and password are empty too, but the error is checked only on the user info field,
        // whose value is two spaces.
        fill(host, "zhang", "  ", "", "");
        host.click(R.id.reg_btn_regy);
        assertEquals(AppHost.string(R.string.hint_reg_txt_userinfo),
                ((TextView) reg.findViewById(R.id.rl_useinfo_edit)).getError().toString());

        fill(host, "demo", "张三", "13700000000", "secret");
        host.click(R.id.reg_btn_regy);
        // The toast carries the reason text from the server word for word.
        assertTrue("the server's reason", host.toast("帐号 demo 已被注册", 10000));

        fill(host, "zhang", "张三", "13700000000", "secret");
        host.click(R.id.reg_btn_regy);
        assertTrue(host.toast(AppHost.string(R.string.Msg_Code012), 10000));
        assertTrue(host.waitFor(() -> host.top() instanceof LoginActivity, 5000));

        host.click(R.id.btn_reg);
        host.click(R.id.reg_btn_regn);
        assertTrue("Cancel closes", host.top() instanceof LoginActivity);

        host.type(R.id.txt_user, "zhang");
        host.type(R.id.txt_password, "secret");
        host.click(R.id.btn_login);
        // A login with the new account shows that the server stored it.
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity, 10000));
    }
}
