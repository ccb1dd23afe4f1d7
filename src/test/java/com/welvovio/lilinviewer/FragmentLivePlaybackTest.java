package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.welvovio.H264.H264MainActivity;
import com.welvovio.stubs.StandInCamera;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** J15 from the Live tab: the playback button of an NVR channel plays its recording in H264MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FragmentLivePlaybackTest {

    @Test
    public void thePlaybackButtonPlaysTheEndOfTheRecordingAndPausesAndFastForwardsTheNvr() throws Exception {
        StandInCamera nvr = new StandInCamera("admin", "pass").nvr(2);
        nvr.start();
        SQLiteDatabase db = LiveSteps.database(4);
        LiveSteps.camera(db, 1, nvr.port(), "pass", "1", 1);
        db.close();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        LiveSteps.waitFor(3000, () -> nvr.requests().size() > 0);
        LiveSteps.tap(main.findViewById(R.id.WE16_mjpegView1));
        View button = main.findViewById(R.id.web1_btnplayback);
        assertTrue("playback offered", LiveSteps.waitFor(20000, () -> button.isShown()));

        button.performClick();
        app.pause().stop();
        SharedPreferences saved = main.getSharedPreferences("LILIN_H264_INITINFO", 0);
        assertEquals(Arrays.asList("127.0.0.1", "" + nvr.port(), "admin", "pass", "1", "NVR"),
                Arrays.asList(saved.getString("h264_info_url", ""), saved.getString("h264_info_port", ""), saved.getString("h264_info_username", ""),
                        saved.getString("h264_info_password", ""), saved.getString("h264_info_channel", ""), saved.getString("h264_info_device_type", "")));
        // the date and time to play: the end of the recording range that /backup reported
        String date = saved.getString("h264_info_rec_date", ""), time = saved.getString("h264_info_rec_time", "");
        SimpleDateFormat form = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        long end = form.parse(date + " " + time).getTime();
        assertTrue(date + " " + time, end > System.currentTimeMillis() - 60000 && end <= System.currentTimeMillis());

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(H264MainActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<H264MainActivity> player = Robolectric.buildActivity(H264MainActivity.class, started).setup();
        Activity screen = player.get();
        Object renderer = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "yuv_surfaceView"), "renderer");
        assertTrue("decoded frames shown", LiveSteps.waitFor(20000, () -> (int) ReflectionHelpers.getField(renderer, "image_width") == 320
                && (int) ReflectionHelpers.getField(renderer, "image_height") == 240));
        assertTrue(FragmentLiveSingleTest.paths(nvr).toString(),
                FragmentLiveSingleTest.paths(nvr).contains("/getpbstream&channel=0x0002&date=" + date + "&time=" + time));
        long shown = form.parse(((TextView) screen.findViewById(R.id.textview_video_time)).getText().toString()).getTime();
        assertTrue("recording time shown", shown >= end && shown < end + 60000);

        screen.findViewById(R.id.video_pause).performClick();
        screen.findViewById(R.id.video_ff).performClick();
        assertTrue(nvr.playbackCommands.toString(), LiveSteps.waitFor(3000, () -> nvr.playbackCommands.equals(Arrays.asList(
                "PLAY speed=1 channel=0x0002", "PAUSE speed=1 channel=0x0002", "FAST_FORWARD speed=2 channel=0x0002"))));

        screen.findViewById(R.id.play_back).performClick();
        assertTrue(screen.isFinishing());
        player.pause().stop().destroy();
        nvr.stop();
    }
}
