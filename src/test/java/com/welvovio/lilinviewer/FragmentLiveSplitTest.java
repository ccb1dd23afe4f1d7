package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.welvovio.Mjpeg.MjpegInputStream;
import com.welvovio.Mjpeg.MjpegView;
import com.welvovio.command.BaseCommand;
import com.welvovio.stubs.StandInCamera;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Live tab polls each camera of the group for MJPEG and keeps the first frame as the tile's thumbnail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FragmentLiveSplitTest {

    @Test
    public void fourTilesShowTheFramesOfAnIpCameraAndTwoNvrChannelsAndNoneWithAWrongPassword() throws Exception {
        StandInCamera ipcam = new StandInCamera("admin", "pass"), nvr = new StandInCamera("admin", "pass").nvr(2),
                locked = new StandInCamera("admin", "secret");
        ipcam.start();
        nvr.start();
        locked.start();
        SQLiteDatabase db = LiveSteps.database(4);
        LiveSteps.camera(db, 1, ipcam.port(), "pass", "0", 0);
        LiveSteps.camera(db, 2, nvr.port(), "pass", "1", 0);
        LiveSteps.camera(db, 3, nvr.port(), "pass", "1", 1);
        // This row stores "pass", but this camera was started with "secret".
        LiveSteps.camera(db, 4, locked.port(), "pass", "0", 0);
        db.close();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final File snap = new File(main.getExternalFilesDir(null), "snap");
        // Each entry is port and channel as in the file names, so NVR database channels 0 and 1
        // give two files on one port.
        final String[] thumbnails = { ipcam.port() + "-0", nvr.port() + "-0", nvr.port() + "-1" };
        assertTrue("thumbnails saved", LiveSteps.waitFor(20000, () -> {
            for (String t : thumbnails)
                if (!new File(snap, "127.0.0.1-" + t + ".tmp").exists()) return false;
            return true;
        }));
        for (int i = 0; i < 3; i++) {
            final MjpegInputStream in = ((MjpegView) main.findViewById(BaseCommand.mjpegWe16Number[i])).Get_MjpegInputStream();
            // A one-element array lets the lambda hand out the frame it polled.
            final Bitmap[] frame = new Bitmap[1];
            assertTrue("tile " + i + " gets frames", LiveSteps.waitFor(5000, () -> (frame[0] = in.Get_Image()) != null));
            assertEquals(320, frame[0].getWidth());
            assertEquals(240, frame[0].getHeight());
            BufferedImage thumbnail = ImageIO.read(new File(snap, "127.0.0.1-" + thumbnails[i] + ".tmp"));
            assertEquals(320, thumbnail.getWidth());
            assertEquals(240, thumbnail.getHeight());
        }
        // The IP camera's first request is the plain /getimage, while NVR channels append their
        // channel number.
        assertEquals("GET /getimage", ipcam.requests().get(0).toString());
        assertTrue(nvr.requests().toString(), nvr.requests().toString().contains("GET /getimage0")
                && nvr.requests().toString().contains("GET /getimage1"));

        // wrong password: the camera answers 401, no frame reaches the tile (it keeps its loading picture), the app runs on
        assertEquals("GET /getimage", locked.requests().get(0).toString());
        assertNull(((MjpegView) main.findViewById(BaseCommand.mjpegWe16Number[3])).Get_MjpegInputStream().Get_Image());
        assertFalse(new File(snap, "127.0.0.1-" + locked.port() + "-0.tmp").exists());
        assertTrue(FragmentLive.GetInstance().isVisible());
        assertFalse(main.isFinishing());
        ipcam.stop();
        nvr.stop();
        locked.stop();
    }
}
