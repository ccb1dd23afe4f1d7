/*
 * Taps the first tile of a one-camera group, waits until FragmentLive reports a decoded 320x240
 * frame and checks the requests the camera received. It then pinches the picture and reads the
 * renderer's clip edges by reflection. Next it taps back to the tiles and picks Full HD on the
 * System tab; once Set has returned to Live, it taps again and expects 640x480 frames and the
 * h264720p profile. paths() is static and is also used by FragmentLivePlaybackTest.
 */
package com.welvovio.lilinviewer;

import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welvovio.stubs.StandInCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A tapped tile opens its camera alone over H.264, decoded frames reach show_yuv; pinch zoom and the HD setting act on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FragmentLiveSingleTest {

    @Test
    public void aTappedTileShowsTheDecodedStreamZoomsAndTakesTheHdProfile() throws Exception {
        StandInCamera cam = new StandInCamera("admin", "pass");
        cam.start();
        SQLiteDatabase db = LiveSteps.database(4);
        LiveSteps.camera(db, 1, cam.port(), "pass", "0", 0);
        db.close();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final FragmentLive live = FragmentLive.GetInstance();
        View tile = main.findViewById(R.id.WE16_mjpegView1);
        // The result is ignored; the wait only lets the Live tab begin asking the camera for
        // frames before the tap.
        LiveSteps.waitFor(3000, () -> cam.requests().size() > 0);

        LiveSteps.tap(tile);
        assertTrue("SD frame shown", LiveSteps.waitFor(20000, () -> live.yuv_image_width == 320 && live.yuv_image_height == 240));
        List<String> asked = paths(cam);
        assertTrue(asked.toString(), asked.containsAll(Arrays.asList("/server", "/getprofile", "/getaudio", "/getstream")));

        // two fingers spread on the picture: the renderer shows a part of it
        pinch(main.findViewById(R.id.player_surface));
        float left = ReflectionHelpers.getField(MainActivity.yuv_renderer, "clip_left");
        float right = ReflectionHelpers.getField(MainActivity.yuv_renderer, "clip_right");
        // For example, edges at 0.3 and 0.7 would pass, while edges at 0.2 and 0.8 would not.
        assertTrue(left + " " + right, right - left < 0.5f);

        // back to the tiles; System tab: Full HD, Set (which returns to Live); the tile again
        LiveSteps.tap(tile);
        main.findViewById(R.id.tv_tab_SystemSetup).performClick();
        // The condition is always false, so this only lets the tab switch settle for about 600 ms.
        LiveSteps.waitFor(600, () -> false);
        main.findViewById(R.id.btn_FullHD).performClick();
        main.findViewById(R.id.btn_Set).performClick();
        assertTrue(LiveSteps.waitFor(3000, () -> live.isVisible()));
        LiveSteps.tap(tile);
        assertTrue("HD frame shown", LiveSteps.waitFor(20000, () -> live.yuv_image_width == 640 && live.yuv_image_height == 480));
        assertTrue(paths(cam).toString(), paths(cam).contains("/getstream?profile=h264720p"));
        cam.stop();
    }

    /**
     * Reduces each recorded request to its path, without the method shown in its string form, so
     * callers can test with contains.
     */
    static List<String> paths(StandInCamera cam) {
        List<String> paths = new ArrayList<String>();
        for (StandInCamera.Request r : cam.requests())
            paths.add(r.path);
        return paths;
    }

    /**
     * Puts two fingers 40 px apart at y 200, then moves them apart five times by 30 px each, 20 ms
     * apart: from x 300 and 340 out to 150 and 490. Neither finger is lifted.
     */
    static void pinch(View v) {
        MotionEvent.PointerProperties[] id = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        id[1].id = 1;
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        at[0].x = 300;
        at[1].x = 340;
        at[0].y = at[1].y = 200;
        long t = SystemClock.uptimeMillis();
        // The first down event reports a single pointer, so only the first coordinates count. The
        // second finger joins through POINTER_DOWN, with index 1 shifted into the action.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, id, at, 0, 0, 1, 1, 0, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                2, id, at, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int i = 1; i <= 5; i++) {
            at[0].x -= 30;
            at[1].x += 30;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 2, id, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }
}
