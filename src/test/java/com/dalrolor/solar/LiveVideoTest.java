/*
 * Opens live video for camera "10000000001" and waits for a status line and a picture 64 pixels
 * wide. It then shows the control bar, taps each control and requires the camera's log to hold
 * each command it expects. Stopping takes two taps; the second destroys the page, cancels both of
 * its timers, returns to MainActivity and ends the camera's stream.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Camera;

/** Job 9: live video. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
    @Test
    public void liveVideoShowsFramesControlsReachTheCameraAndStopEndsIt() throws Exception {
        AppHost host = new AppHost();
        host.loginWithCameras();
        host.menu("10000000001", R.id.Menu_LiveVideo);
        assertTrue(host.waitFor(() -> host.top() instanceof DispVideo, 10000));
        // The status line must hold the name, a date and time to the second, the 标清 label, two
        // spaces, and a rate with two decimals followed by Mb.
        assertTrue(host.waitFor(() -> host.text(R.id.Txt_Msg1).matches("前门 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d 标清  \\d+\\.\\d\\d Mb"), 15000));
        ImageView picture = host.top().findViewById(R.id.Pic_Video);
        // A bitmap of the expected width in the ImageView shows that a decoded frame reached the
        // page.
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        // Tapping the picture brings up the control bar that the buttons below belong to.
        host.click(R.id.Pic_Video);
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.Id_VideoControl).getVisibility());
        int[] buttons = {R.id.VideoControl_Top_Img, R.id.VideoControl_Down_Img, R.id.VideoControl_Left_Img,
                R.id.VideoControl_Right_Img, R.id.VideoControl_Zoom_Near_Img, R.id.VideoControl_Zoom_Far_Img,
                R.id.VideoControl_LightOpen_Img, R.id.VideoControl_LightClose_Img, R.id.VideoControl_HD_Img,
                R.id.VideoControl_SD_Img};
        for (int button : buttons) {
            host.click(button);
        }
        host.awayAndBack();
        Camera camera = AppHost.standIns.cloud.camera("10000000001");
        // These commands come in the same order as the buttons, but containsAll ignores both order
        // and repeats.
        List<String> expected = java.util.Arrays.asList("control 55 55", "control 44 44", "control 52 52", "control 4C 4C",
                "control 4A 4A", "control 4A 59", "control 47 2B", "control 47 2D", "control 42 43 53", "control 42 5A 00");
        assertTrue(host.waitFor(() -> camera.log.containsAll(expected), 5000));
        // The status line must still carry the 标清 label after the controls, which shows that
        // frames keep coming.
        assertTrue("frames go on after the controls", host.waitFor(() -> host.text(R.id.Txt_Msg1).contains(" 标清 "), 5000));

        DispVideo video = host.top(DispVideo.class);
        host.click(R.id.VideoControl_Stop_Img);
        // The first stop tap only shows the Msg_Code010 toast; the page closes on the second.
        assertTrue(host.toast(AppHost.string(R.string.Msg_Code010), 0));
        host.click(R.id.VideoControl_Stop_Img);
        assertTrue(video.isDestroyed());
        for (String timer : new String[]{"m_TimerUiVideoControlVisible", "m_TimerLoading"}) {
            // Reflection reads the page's two private Timer fields. Timer.schedule throws
            // IllegalStateException once a Timer has been cancelled, so the throw proves each one
            // was cancelled.
            java.lang.reflect.Field field = DispVideo.class.getDeclaredField(timer);
            field.setAccessible(true);
            assertThrows("the page's timers end with it", IllegalStateException.class,
                    () -> ((java.util.Timer) field.get(video)).schedule(new java.util.TimerTask() {
                        public void run() { }
                    }, 0));
        }
        assertTrue(host.top() instanceof MainActivity);
        // The camera has to log the stop and also report that it is no longer streaming.
        assertTrue(host.waitFor(() -> camera.log.contains("stop") && !camera.streaming(), 5000));
    }
}
