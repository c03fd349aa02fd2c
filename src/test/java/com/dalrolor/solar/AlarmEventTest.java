/*
 * Raises an alarm on camera 10000000001 and follows it through the app. It checks the
 * notification, the row in the event list, and the recording that the row's menu button plays in
 * DispVideo.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.Camera;

/** Job 15: alarm events. */
@RunWith(RobolectricTestRunner.class)
public class AlarmEventTest {
    @Test
    public void alarmIsNotifiedListedAndPlaysTheRecordingFromAMinuteBefore() throws Exception {
        AppHost host = new AppHost();
        host.loginWithCameras();
        Camera camera = AppHost.standIns.cloud.camera("10000000001");
        // Taken before raiseAlarm so the expected recording minute is computed from a time no
        // later than the alarm.
        long raised = System.currentTimeMillis();
        camera.raiseAlarm();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must arrive; its text is the camera id, not the camera name.
        assertTrue(host.waitFor(() -> Shadows.shadowOf(notifications).getAllNotifications().size() == 1, 10000));
        Notification n = Shadows.shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(AppHost.string(R.string.DevAlarmTitle), Shadows.shadowOf(n).getContentTitle().toString());
        assertEquals("10000000001", Shadows.shadowOf(n).getContentText().toString());

        host.click(R.id.btn_Alarmevent);
        ListView events = host.top().findViewById(R.id.Lv_EvnInfoList);
        // The events screen fills asynchronously, so the test waits for the adapter to hold one
        // row.
        assertTrue(host.waitFor(() -> events.getAdapter().getCount() == 1, 5000));
        View row = host.row(R.id.Lv_EvnInfoList, 0);
        assertEquals("前门", ((TextView) row.findViewById(R.id.EveScreen_Tv_EveTitel)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.EveScreen_Tv_EveMsg)).getText().toString()
                .startsWith(AppHost.string(R.string.DevAlarmTitle) + " "));

        // The row's menu button must open DispVideo within 10 s.
        row.findViewById(R.id.Eve_Bt_Menu).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof DispVideo, 10000));
        // The request must start at the minute one minute before the alarm, followed by "015".
        // raised + 1000 covers a minute boundary just after the alarm: raised at 12:30:59.5 gives
        // 12:29 or, a second later, 12:30.
        SimpleDateFormat minute = new SimpleDateFormat("yyyyMMddHHmm");
        String oneMinuteBefore = minute.format(new Date(raised - 60000));
        String sameMinute = minute.format(new Date(raised + 1000 - 60000));
        // The camera's log must also record the alarm itself; on failure the message prints the
        // whole log.
        assertTrue(camera.log.toString(), camera.log.contains("alarm")
                && camera.log.stream().anyMatch(c -> c.startsWith("LX=" + oneMinuteBefore + "015") || c.startsWith("LX=" + sameMinute + "015")));
        // The playback screen's message line begins with the camera's name "前门" and a space.
        assertTrue(host.waitFor(() -> host.text(R.id.Txt_Msg1).startsWith("前门 "), 15000));
    }
}
