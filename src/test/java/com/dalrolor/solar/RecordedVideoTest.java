/*
 * Covers recorded video. The time screen refuses an empty minute field and 121, then accepts 30.
 * The video page's status line must show the recording from the chosen time. Tapping the picture
 * shows the recording control bar in place of the live one. The back button is disabled until
 * pause is pressed. The camera must log pause, "back 1" and normal, and two stop taps return to
 * MainActivity and make the camera log a stop.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import standin.Camera;

/** Job 10: recorded video. */
@RunWith(RobolectricTestRunner.class)
public class RecordedVideoTest {
    @Test
    public void timeScreenChecksMinutesThenRecordingPlaysWithItsBar() throws Exception {
        AppHost host = new AppHost();
        host.loginWithCameras();
        host.menu("10000000001", R.id.Menu_HistoricalVideo);
        assertTrue(host.top() instanceof HistoricalVideoTime);
        // The time field shows " : " between the hour and minute, so it is joined to the date in
        // the "yyyy-MM-dd HH:mm" form parsed below.
        String from = host.text(R.id.HVideo_Edt_Date) + " " + host.text(R.id.HVideo_Edt_Time).replace(" : ", ":");
        host.type(R.id.HVideo_Edt_Minute, "");
        host.click(R.id.HVideo_Btn_Yes);
        assertTrue(host.toast(AppHost.string(R.string.EditTxt_Msg005), 0));
        // 121 draws its own message, EditTxt_Msg006, separate from the one for an empty field.
        host.type(R.id.HVideo_Edt_Minute, "121");
        host.click(R.id.HVideo_Btn_Yes);
        assertTrue(host.toast(AppHost.string(R.string.EditTxt_Msg006), 0));
        host.type(R.id.HVideo_Edt_Minute, "30");
        host.click(R.id.HVideo_Btn_Yes);

        assertTrue(host.waitFor(() -> host.top() instanceof DispVideo, 10000));
        // Unlike live video, this status line has the time only to the minute and no quality
        // label, just two spaces before the rate.
        assertTrue(host.waitFor(() -> host.text(R.id.Txt_Msg1).matches("前门 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d  \\d+\\.\\d\\d Mb"), 15000));
        // the pictures are the recording from the chosen time on
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // "前门 " takes 3 characters, so the 16-character "yyyy-MM-dd HH:mm" sits at indexes 3 to
        // 19.
        long shown = minute.parse(host.text(R.id.Txt_Msg1).substring(3, 19)).getTime();
        // The first minute shown must fall in the half-open range from the chosen start up to 5
        // minutes after it.
        assertTrue(shown >= minute.parse(from).getTime() && shown < minute.parse(from).getTime() + 5 * 60000);

        host.click(R.id.Pic_Video);
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.Id_VideoControl_Lx).getVisibility());
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.Id_VideoControl).getVisibility());
        // Going back stays disabled until the wait button pauses playback.
        assertTrue(!host.top().findViewById(R.id.VideoControl_Lx_Goback_Img1).isEnabled());
        host.click(R.id.VideoControl_Lx_Wait_Img);
        assertTrue(host.top().findViewById(R.id.VideoControl_Lx_Goback_Img1).isEnabled());
        host.click(R.id.VideoControl_Lx_Goback_Img1);
        host.click(R.id.VideoControl_Lx_Normal__Img);
        host.click(R.id.VideoControl_Lx_Slow_Img);
        host.click(R.id.VideoControl_Lx_HighFilter_Img);
        Camera camera = AppHost.standIns.cloud.camera("10000000001");
        // Slow and HighFilter are clicked but only pause, "back 1" and normal have to appear in
        // the log.
        assertTrue(host.waitFor(() -> camera.log.containsAll(Arrays.asList("pause", "back 1", "normal")), 5000));
        host.click(R.id.VideoControl_Lx_Stop_Img);
        host.click(R.id.VideoControl_Lx_Stop_Img);
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.waitFor(() -> camera.log.contains("stop"), 5000));
    }
}
