/*
 * Sends two device-id checks through ZVideoHelper once the server connection is up. It collects
 * the verdicts that come back as message 203 on ZAppUiMessageHelper.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrolor.videohelper.VideoManage.ZAppUiMessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 19: check a camera id (ZVideoHelper.PuCmdCheckDeviceId). */
@RunWith(RobolectricTestRunner.class)
public class CheckIdTest {
    @Test
    public void serverTellsWhetherTheIdIsKnown() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        assertTrue(host.waitFor(host::connected, 15000));
        List<Object> verdicts = new ArrayList<>();
        // Registered before any check is sent, so no verdict can arrive unheard; msg.obj carries
        // the verdict text.
        ZAppUiMessageHelper.getInstance().PuRegist(msg -> {
            if (msg.what == 203) verdicts.add(msg.obj);
        });
        ZGlobal.getVideoHelper().PuCmdCheckDeviceId("10000000001", "cam");
        assertTrue(host.waitFor(() -> verdicts.size() == 1, 10000));
        // Sent only after the first verdict is in, so verdicts.get(0) belongs to the known id and
        // verdicts.get(1) to the unknown one.
        ZGlobal.getVideoHelper().PuCmdCheckDeviceId("19999999999", "cam");
        assertTrue(host.waitFor(() -> verdicts.size() == 2, 10000));
        assertEquals("设备号与管理匹配 成功", verdicts.get(0));
        assertEquals("设备号与管理匹配 失败", verdicts.get(1));
    }
}
