/*
 * Drives playback from the Live tab for two recorders in turn: an NVR on tile 0, then a CMX on
 * tile 1. For each one, play() opens the tile's single view and waits until the recorder has been
 * asked for its recording range. It then presses playback and builds the H264MainActivity that
 * MainActivity started, and pauseAndFastForward() checks the commands the recorder received and
 * closes the player. The connection details and the recording date and time are read back from the
 * LILIN_H264_INITINFO preferences, which the CMX run overwrites.
 */
package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.welvovio.H264.H264MainActivity;
import com.welvovio.command.BaseCommand;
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

/**
 * From the Live tab: the playback button of an NVR channel, then of a CMX channel, plays the end of its recording
 * in H264MainActivity; pause and fast-forward reach the recorder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FragmentLivePlaybackTest {

    @Test
    public void thePlaybackButtonPlaysTheEndOfTheRecordingOfAnNvrAndOfACmxAndPausesAndFastForwardsThem() throws Exception {
        StandInCamera nvr = new StandInCamera("admin", "pass").nvr(2), cmx = new StandInCamera("admin", "pass").nvr(2);
        cmx.deviceType = "CMX";
        nvr.start();
        cmx.start();
        SQLiteDatabase db = LiveSteps.database(4);
        LiveSteps.camera(db, 1, nvr.port(), "pass", "1", 1);
        LiveSteps.camera(db, 2, cmx.port(), "pass", "1", 0);
        db.close();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();

        ActivityController<H264MainActivity> player = play(app, 0, nvr, "/backup");
        SharedPreferences saved = app.get().getSharedPreferences("LILIN_H264_INITINFO", 0);
        assertEquals(Arrays.asList("127.0.0.1", "" + nvr.port(), "admin", "pass", "1", "NVR"),
                Arrays.asList(saved.getString("h264_info_url", ""), saved.getString("h264_info_port", ""), saved.getString("h264_info_username", ""),
                        saved.getString("h264_info_password", ""), saved.getString("h264_info_channel", ""), saved.getString("h264_info_device_type", "")));
        String date = saved.getString("h264_info_rec_date", ""), time = saved.getString("h264_info_rec_time", "");
        // Channel 1 in the database is saved as "1" in the preferences but is requested as
        // channel=0x0002.
        assertTrue(FragmentLiveSingleTest.paths(nvr).toString(),
                FragmentLiveSingleTest.paths(nvr).contains("/getpbstream&channel=0x0002&date=" + date + "&time=" + time));
        SimpleDateFormat form = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        long end = form.parse(date + " " + time).getTime();
        long shown = form.parse(((TextView) player.get().findViewById(R.id.textview_video_time)).getText().toString()).getTime();
        // The shown time may be up to a minute past the saved one. For example, a saved 10:00:00
        // passes with 10:00:59 shown but fails with 10:01:00.
        assertTrue("recording time shown", shown >= end && shown < end + 60000);
        pauseAndFastForward(player, nvr, "PLAY speed=1 channel=0x0002", "PAUSE speed=1 channel=0x0002", "FAST_FORWARD speed=2 channel=0x0002");
        // play() paused and stopped the main activity, so it is restarted and resumed before the
        // second tile can be tapped.
        app.restart().resume();

        player = play(app, 1, cmx, "/playback?ch=0&getrec=start&getrec=end");
        assertEquals("CMX " + cmx.port(), saved.getString("h264_info_device_type", "") + " " + saved.getString("h264_info_port", ""));
        date = saved.getString("h264_info_rec_date", "");
        // time.substring(0, 6) keeps "HH:mm:", so a saved 12:34:56 is expected in the request as
        // 12:34:00.
        time = saved.getString("h264_info_rec_time", "");
        // the time asked for: the start of the last recorded minute in the CMX's file list
        assertTrue(FragmentLiveSingleTest.paths(cmx).toString(), FragmentLiveSingleTest.paths(cmx).contains("/getpbstream&ch=0&date=" + date
                + "&time=" + time.substring(0, 6) + "00&timeend=23:59:59&timesearch=00:00:00&speed=1&extheadinfo=0&nowait=1&searchtype=0&autoplay=1&needaudio=1&speed=1"));
        // The CMX list has no PLAY entry and no channel field, unlike the NVR's three commands.
        pauseAndFastForward(player, cmx, "PAUSE speed=1", "FAST_FORWARD speed=2");
        nvr.stop();
        cmx.stop();
    }

    /** The tile's single view, its playback button once the recording range has come, then the player until it shows frames. */
    static ActivityController<H264MainActivity> play(ActivityController<MainActivity> app, int tile, StandInCamera cam, String range) throws Exception {
        MainActivity main = app.get();
        // The result is ignored; the wait only gives the Live tab time to start polling this
        // recorder before the tap.
        LiveSteps.waitFor(3000, () -> cam.requests().size() > 0);
        LiveSteps.tap(main.findViewById(BaseCommand.mjpegWe16Number[tile]));
        View button = main.findViewById(R.id.web1_btnplayback);
        // The range query path differs per recorder type, so the caller passes the one that must
        // have been requested before the button counts as offered.
        assertTrue("playback offered", LiveSteps.waitFor(20000, () -> FragmentLiveSingleTest.paths(cam).contains(range) && button.isShown()));
        button.performClick();
        // Robolectric does not launch started activities itself. So main is paused and stopped
        // here, and the intent it fired is taken from its shadow and built by hand.
        app.pause().stop();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(H264MainActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<H264MainActivity> player = Robolectric.buildActivity(H264MainActivity.class, started).setup();
        // Frames are judged by the renderer's image size, reached by reflection through
        // yuv_surfaceView.
        Object renderer = ReflectionHelpers.getField(ReflectionHelpers.getField(player.get(), "yuv_surfaceView"), "renderer");
        assertTrue("decoded frames shown", LiveSteps.waitFor(20000, () -> (int) ReflectionHelpers.getField(renderer, "image_width") == 320
                && (int) ReflectionHelpers.getField(renderer, "image_height") == 240));
        return player;
    }

    /** Pause, fast-forward: the commands the recorder read; then back to the Live tab. */
    static void pauseAndFastForward(ActivityController<H264MainActivity> player, StandInCamera cam, String... commands) throws Exception {
        player.get().findViewById(R.id.video_pause).performClick();
        player.get().findViewById(R.id.video_ff).performClick();
        // The list must match exactly and in order, so an extra or missing command fails once the
        // three-second wait runs out.
        assertTrue(cam.playbackCommands.toString(), LiveSteps.waitFor(3000, () -> cam.playbackCommands.equals(Arrays.asList(commands))));
        player.get().findViewById(R.id.play_back).performClick();
        // play_back must finish the player. The controller is then taken through pause, stop and
        // destroy so no player outlives this run.
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
    }
}
