/*
 * Picks a date on the recorded-video time screen for camera "10000000001", confirms it, and
 * expects the video page's status line to show the DevNoVideoHistory text.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: a time before the camera recorded anything. */
@RunWith(RobolectricTestRunner.class)
public class NoRecordingTest {
    @Test
    public void aTimeWithoutRecordingSaysSo() throws Exception {
        AppHost host = new AppHost();
        host.loginWithCameras();
        host.menu("10000000001", R.id.Menu_HistoricalVideo);
        host.click(R.id.HVideo_Edt_Date);
        DatePickerDialog picker = host.dialog();
        // updateDate takes a zero-based month, so month 0 must show as "01" in the field.
        picker.updateDate(2020, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // step lets the picker's result reach the date field before the field is read.
        host.step();
        assertTrue(host.text(R.id.HVideo_Edt_Date).equals("2020-01-01"));
        host.click(R.id.HVideo_Btn_Yes);
        assertTrue(host.waitFor(() -> host.top() instanceof DispVideo, 10000));
        assertTrue(host.waitFor(() -> host.text(R.id.Txt_Msg1).equals(AppHost.string(R.string.DevNoVideoHistory)), 15000));
    }
}
