/*
 * Opens camera 10000000001's parameter screen and checks that the stored times and the checked
 * boxes show. It changes one time and one box in each group, survives a pause and resume, and
 * saves. It then checks the strings the camera received.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Camera;

/** Job 12: camera settings. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    /**
     * Reads a CheckBox on the current top screen.
     */
    private boolean checked(AppHost host, int id) {
        return ((CheckBox) host.top().findViewById(id)).isChecked();
    }

    @Test
    public void storedParametersShowAndTheChangedOnesReachTheCamera() throws Exception {
        AppHost host = new AppHost();
        host.loginWithCameras();
        host.menu("10000000001", R.id.Menu_ParaSet);
        assertTrue(host.top() instanceof CameraParaSet);
        // Times show as HH:mm, and each pair is a start and an end.
        assertEquals("08:00", host.text(R.id.rlay_lxsj_edit_s));
        assertEquals("18:00", host.text(R.id.rlay_lxsj_edit_e));
        assertEquals("20:00", host.text(R.id.rlay_bjsj_edit_s));
        assertEquals("06:00", host.text(R.id.rlay_bjsj_edit_e));
        // In each group exactly one box starts checked: the first one.
        assertTrue(checked(host, R.id.rlay_lxms_bq) && !checked(host, R.id.rlay_lxms_gq) && !checked(host, R.id.rlay_lxms_photo));
        assertTrue(checked(host, R.id.rlay_bjlmd_lm) && !checked(host, R.id.rlay_bjlmd_blm));
        assertTrue(checked(host, R.id.rlay_tzfs_tz) && !checked(host, R.id.rlay_tzfs_btz));

        host.click(R.id.rlay_lxsj_edit_s);
        TimePickerDialog picker = host.dialog();
        // Hour 7, minute 5 must show as "07:05" once OK is pressed.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:05", host.text(R.id.rlay_lxsj_edit_s));
        host.click(R.id.rlay_lxms_gq);
        // Checking the second box in a group unchecks the first.
        assertFalse("one box per group", checked(host, R.id.rlay_lxms_bq));
        host.click(R.id.rlay_bjlmd_blm);
        assertFalse(checked(host, R.id.rlay_bjlmd_lm));
        host.click(R.id.rlay_tzfs_btz);
        assertFalse(checked(host, R.id.rlay_tzfs_tz));

        // Held so the test can wait for this instance to be destroyed after saving.
        CameraParaSet screen = host.top(CameraParaSet.class);
        // The edits must survive pause, stop, restart and resume before Yes is pressed.
        host.awayAndBack();
        host.click(R.id.para_btn_yes);
        assertTrue(host.toast(AppHost.string(R.string.AppSendCmdToDev_ParaSet), 10000));
        assertTrue(host.toast(AppHost.string(R.string.AppSendCmdToDev_ParaSetOk), 10000));
        assertTrue(host.waitFor(screen::isDestroyed, 5000));
        Camera camera = AppHost.standIns.cloud.camera("10000000001");
        // Start and end joined as HHmmHHmm: the new 07:05 and the untouched 18:00.
        assertEquals("07051800", camera.lxsj);
        assertEquals("0", camera.lxms);
        // The alarm times were not touched, so 20:00–06:00 arrives as "20000600"; each changed
        // group arrives as "0".
        assertEquals("20000600", camera.bjsj);
        assertEquals("0", camera.bjlmd);
        assertEquals("0", camera.bjtzfs);
    }
}
