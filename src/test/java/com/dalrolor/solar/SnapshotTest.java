/*
 * Runs with native graphics, so the saved bitmap has real pixels. Live video opens for camera
 * "10000000001". While a plain file blocks the CameraPhoto folder, a photo tap must not show the
 * success toast. Once that file is gone, one tap saves exactly one file 64 pixels wide with red
 * watermark pixels, and a second later there is still only one.
 */
package com.dalrolor.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Job 11: snapshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnapshotTest {
    @Test
    public void photoButtonSavesTheNextFrameWithItsWatermark() throws Exception {
        AppHost host = new AppHost();
        host.loginWithCameras();
        host.menu("10000000001", R.id.Menu_LiveVideo);
        assertTrue(host.waitFor(() -> host.top() instanceof DispVideo && host.text(R.id.Txt_Msg1).startsWith("前门 "), 15000));
        File folder = new File(Environment.getExternalStorageDirectory(), "CameraPhoto");
        // A regular file named CameraPhoto stands where the photo folder would be created.
        assertTrue("storage that can't take the photo", folder.createNewFile());
        // Tapping the picture shows the controls that the photo button belongs to.
        host.click(R.id.Pic_Video);
        host.click(R.id.btn_Photo);
        // For 3 s no success toast may appear while the folder is blocked.
        assertFalse(host.toast(AppHost.string(R.string.Msg_Code020), 3000));
        assertTrue(folder.delete());
        host.click(R.id.btn_Photo);
        assertTrue(host.toast(AppHost.string(R.string.Msg_Code020), 5000));
        // The folder created by the second tap must hold exactly one file.
        File[] photos = folder.listFiles();
        assertEquals(1, photos.length);
        Bitmap photo = BitmapFactory.decodeFile(photos[0].getPath());
        assertEquals(64, photo.getWidth());
        boolean red = false; // the camera's picture has no red: only the name/time watermark is
        for (int x = 0; x < photo.getWidth(); x++) {
            for (int y = 0; y < photo.getHeight(); y++) {
                int c = photo.getPixel(x, y);
                // Any pixel with red above 180 and green and blue below 90 counts; one such pixel
                // is enough.
                red |= Color.red(c) > 180 && Color.green(c) < 90 && Color.blue(c) < 90;
            }
        }
        assertTrue(red);
        // Waiting 1000 ms would let a second save from the same tap appear in the folder.
        host.idle(1000);
        assertEquals("one tap saves one frame", 1, photos[0].getParentFile().listFiles().length);
    }
}
