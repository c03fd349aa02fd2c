/*
 * Logs in as demo and checks the device list: row order, status text, icons and the Add row. A
 * second package then sends the app's actions and listens for them, and both must have no effect.
 * Finally it leaves and logs in as "other", whose list must hold only his own camera.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalrolor.videohelper.Common.ZAppBasicInfo;
import com.dalrolor.videohelper.Database.ZDBHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 5: the device list, and another user logging in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    @Test
    public void accountsCamerasArriveAndAnotherUserSeesOnlyHis() throws Exception {
        AppHost host = new AppHost();
        host.login("demo", "123456");
        assertTrue(host.waitFor(() -> host.deviceIds().size() == 5, 10000));
        // Four cameras in server order, then the Add row, whose id is "-1".
        assertEquals(Arrays.asList("10000000001", "10000000002", "10000000003", "10000000004", "-1"), host.deviceIds());
        View row = host.row(R.id.Lv_DevInfoList, 0);
        assertEquals("前门", ((TextView) row.findViewById(R.id.Tv_DevName)).getText().toString());
        // The status line shows signal, voltage and temperature from the camera's report.
        assertEquals("信号:28 电压:12.6 温度:25", ((TextView) row.findViewById(R.id.Tv_DevMsg)).getText().toString());
        // Rows 0 and 2 must use different icons, a72a and a72b.
        assertEquals(R.mipmap.a72a, org.robolectric.Shadows.shadowOf(row.findViewById(R.id.Iv_DevIco).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.a72b, org.robolectric.Shadows.shadowOf(host.row(R.id.Lv_DevInfoList, 2).findViewById(R.id.Iv_DevIco).getBackground()).getCreatedFromResId());
        // The last row, index 4, is the Add row, and its button is visible.
        assertEquals(View.VISIBLE, host.row(R.id.Lv_DevInfoList, 4).findViewById(R.id.Btn_DevInfoAdd).getVisibility());

        // another app on the phone, without the app's signature permission, sends the app's own
        // actions and listens for them
        Application app = RuntimeEnvironment.getApplication();
        // Registers a second package with the package manager, so createPackageContext can hand
        // back a Context that belongs to it.
        android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        Context foreign = app.createPackageContext(other.packageName, 0);
        // Neither broadcast may change anything: the list keeps 5 rows and the stored user stays
        // "demo", not "intruder".
        foreign.sendBroadcast(new Intent("com.dalrolor.clicksoftware.ClickPushService").putExtra("Code", "S5"));
        foreign.sendBroadcast(new Intent("com.dalrolor.clicksoftware.AppToService").putExtra("Code", "A4")
                .putExtra("AppUserCode", "intruder"));
        host.idle(500);
        assertEquals(5, host.deviceIds().size());
        // Reads the settings the app stored, to prove the A4 broadcast did not switch the user.
        ZAppBasicInfo stored = new ZAppBasicInfo();
        new ZDBHelper(app).PuGetSysSet(stored);
        assertEquals("demo", stored.getAppUserCode());
        List<Intent> overheard = new ArrayList<>();
        // Listens with the second package's context for the action the app uses to push user info.
        foreign.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                overheard.add(intent);
            }
        }, new IntentFilter("com.dalrolor.clicksoftware.AppToService"));
        // Makes the app send that action itself; 500 ms later the second package must have
        // received nothing.
        ZGlobal.getVideoHelper().PuUpServiceUserInfo(host.top());
        host.idle(500);
        assertEquals("the app's broadcasts stay in the app", 0, overheard.size());

        // the user leaves, opens the app again and logs in as another account
        host.back();
        host.back();
        host.login("other", "654321");
        assertTrue(host.waitFor(() -> host.deviceIds().size() == 2, 10000));
        // Waits 1.5 s more, so a late arrival of demo's cameras would still show up in the check
        // below.
        host.idle(1500);
        assertEquals(Arrays.asList("10000000006", "-1"), host.deviceIds());
    }
}
