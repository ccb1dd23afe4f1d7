/*
 * Opens one camera's single view and presses capture twice in quick succession. It checks the two
 * JPEGs written under DCIM/LILINCamera and that the click sound was played through FragmentLive's
 * SoundPool. The first file is then decoded, and one row of it is sampled for the picture's
 * background colour.
 */
package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.SoundPool;
import android.os.Environment;

import com.welvovio.stubs.StandInCamera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The capture button saves the shown frame as DCIM/LILINCamera/yyyyMMdd_HHmmss[-NN].jpg with the click sound. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FragmentLiveSnapshotTest {

    @Test
    public void twoSnapshotsInOneSecondAreTwoJpegsOfTheCameraPicture() throws Exception {
        StandInCamera cam = new StandInCamera("admin", "pass");
        cam.start();
        MainActivity main = LiveSteps.singleView(cam);

        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/LILINCamera");
        LiveSteps.click(main.findViewById(R.id.capture_button));
        LiveSteps.click(main.findViewById(R.id.capture_button));
        String[] names = dir.list();
        // Sorting by length first puts the plain name before its copy, so x.jpg comes before
        // x-01.jpg.
        Arrays.sort(names, Comparator.comparing(String::length).thenComparing(Comparator.naturalOrder()));
        assertEquals(2, names.length);
        assertTrue(names[0], names[0].matches("\\d{8}_\\d{6}\\.jpg"));
        // If the two clicks fell in different seconds, the second file has a plain timestamp name
        // of its own in place of the -01 form.
        assertTrue(names[1], names[1].equals(names[0].replace(".jpg", "-01.jpg")) || names[1].matches("\\d{8}_\\d{6}\\.jpg"));
        SoundPool sounds = ReflectionHelpers.getField(FragmentLive.GetInstance(), "CamerasoundPool");
        assertTrue(Shadows.shadowOf(sounds).wasResourcePlayed(R.raw.camera_click));

        // the stand-in's picture of channel 0: a (40, 60, 90) ground, a white bar
        BufferedImage jpeg = ImageIO.read(new File(dir, names[0]));
        assertEquals(320, jpeg.getWidth());
        assertEquals(240, jpeg.getHeight());
        int ground = 0;
        for (int x = 0; x < 320; x++) {
            // Row 120 is the middle of the 240-pixel height. A pixel counts as ground when each
            // channel is within 15 of 40, 60 and 90, and more than 240 of the 320 pixels, three
            // quarters of the row, must count.
            int rgb = jpeg.getRGB(x, 120), r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
            if (Math.abs(r - 40) < 16 && Math.abs(g - 60) < 16 && Math.abs(b - 90) < 16)
                ground++;
        }
        assertTrue("ground " + ground, ground > 240);
        cam.stop();
    }
}
