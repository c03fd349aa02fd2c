package com.dalrolor.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 5: the device list, and another user logging in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    @Test
    public void accountsCamerasArriveAndAnotherUserSeesOnlyHis() throws Exception {
        AppHost host = new AppHost();
        host.login("demo", "123456");
        assertTrue(host.waitFor(() -> host.deviceIds().size() == 5, 10000));
        assertEquals(Arrays.asList("10000000001", "10000000002", "10000000003", "10000000004", "-1"), host.deviceIds());
        View row = host.row(R.id.Lv_DevInfoList, 0);
        assertEquals("前门", ((TextView) row.findViewById(R.id.Tv_DevName)).getText().toString());
        assertEquals("信号:28 电压:12.6 温度:25", ((TextView) row.findViewById(R.id.Tv_DevMsg)).getText().toString());
        assertEquals(R.mipmap.a72a, org.robolectric.Shadows.shadowOf(row.findViewById(R.id.Iv_DevIco).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.a72b, org.robolectric.Shadows.shadowOf(host.row(R.id.Lv_DevInfoList, 2).findViewById(R.id.Iv_DevIco).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, host.row(R.id.Lv_DevInfoList, 4).findViewById(R.id.Btn_DevInfoAdd).getVisibility());

        // the user leaves, opens the app again and logs in as another account
        host.back();
        host.back();
        host.login("other", "654321");
        assertTrue(host.waitFor(() -> host.deviceIds().size() == 2, 10000));
        host.idle(1500);
        assertEquals(Arrays.asList("10000000006", "-1"), host.deviceIds());
    }
}
