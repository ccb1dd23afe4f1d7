package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.welvovio.H264.H264MainActivity;
import com.welvovio.command.BaseCommand;
import com.welvovio.stubs.StandInCamera;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * ActivityPlayBack: nothing in the app starts it (it is in the manifest); sent its Intent after a camera was opened
 * in the Live tab, it shows the SD card's recording range, refuses a time outside it and plays one inside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityPlayBackTest {

    @Test
    public void showsTheRecordingRangeRefusesATimeOutsideItAndPlaysTheSdCardFileOfATimeInside() throws Exception {
        StandInCamera cam = new StandInCamera("admin", "pass");
        cam.start();
        SQLiteDatabase db = LiveSteps.database(4);
        LiveSteps.camera(db, 1, cam.port(), "pass", "0", 0);
        db.close();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        // The camera's first request shows the Live tab has connected to it before the view is
        // tapped.
        LiveSteps.waitFor(3000, () -> cam.requests().size() > 0);
        // Tapping the live view opens the camera, the step the playback screen needs before its
        // intent is sent.
        LiveSteps.tap(main.findViewById(R.id.WE16_mjpegView1));
        // The main activity is paused and stopped, as when another screen comes to the front.
        app.pause().stop();

        ActivityPlayBack screen = Robolectric.buildActivity(ActivityPlayBack.class, new Intent(main, ActivityPlayBack.class)).setup().get();
        assertTrue("Play offered", LiveSteps.waitFor(10000, () -> screen.findViewById(R.id.playback_btn_Play).isShown()));
        // The pattern holds a newline because the range buttons show the date and the time on two
        // lines.
        SimpleDateFormat form = new SimpleDateFormat("yyyy/MM/dd'\n' HH:mm:ss");
        assertEquals("Cam 1", text(screen, R.id.playback_btv_Camname1));
        assertEquals(form.format(cam.recordedSince), text(screen, R.id.playback_btn_Recstart1));
        long end = form.parse(text(screen, R.id.playback_tv_Recend1)).getTime();
        // The end of the range must lie within the last minute, so recordings run up to now.
        assertTrue(text(screen, R.id.playback_tv_Recend1), end > System.currentTimeMillis() - 60000);
        assertTrue(FragmentLiveSingleTest.paths(cam).containsAll(java.util.Arrays.asList("/sdlist?getrec=start", "/sdlist?getrec=end")));

        // tomorrow: after the end of the recordings
        Calendar day = Calendar.getInstance();
        // Tomorrow is after the end of the range, so Play must be refused.
        day.add(Calendar.DAY_OF_MONTH, 1);
        choose(screen, day);
        screen.findViewById(R.id.playback_btn_Play).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.playback_tv_PleaseSelectValidDateTime), shadowOf(refused).getMessage().toString());
        // A refused time starts no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // half an hour ago: the SD card file that holds that minute; the day's file list loaded (as the camera names them)
        day = Calendar.getInstance();
        day.add(Calendar.MINUTE, -30);
        choose(screen, day);
        // The day's file list is loaded here in the test, so S_SDFILELIST_ARRAY is filled before
        // Play is pressed.
        screen.getDateFileList(2, "127.0.0.1", "" + cam.port(), "admin", "pass", new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
        assertTrue(ActivityPlayBack.S_SDFILELIST_ARRAY.length > 0);
        screen.findViewById(R.id.playback_btn_Play).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(H264MainActivity.class.getName(), started.getComponent().getClassName());
        SharedPreferences saved = screen.getSharedPreferences("LILIN_H264_INITINFO", 0);
        // The seconds are 00 because the time picker sets only the hour and the minute.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:00").format(day.getTime()),
                saved.getString("h264_info_rec_date", "") + " " + saved.getString("h264_info_rec_time", ""));
        assertEquals("127.0.0.1:" + cam.port() + " IP CAM", saved.getString("h264_info_url", "") + ":" + saved.getString("h264_info_port", "")
                + " " + saved.getString("h264_info_device_type", ""));

        ActivityController<H264MainActivity> player = Robolectric.buildActivity(H264MainActivity.class, started).setup();
        // The renderer is read by reflection, through the player's yuv_surfaceView field.
        Object renderer = ReflectionHelpers.getField(ReflectionHelpers.getField(player.get(), "yuv_surfaceView"), "renderer");
        // The width and height change to 320 and 240 once frames have been decoded, and the check
        // waits up to 20 s.
        assertTrue("decoded frames shown", LiveSteps.waitFor(20000, () -> (int) ReflectionHelpers.getField(renderer, "image_width") == 320
                && (int) ReflectionHelpers.getField(renderer, "image_height") == 240));
        List<String> asked = FragmentLiveSingleTest.paths(cam);
        // The camera must have been asked for the day's file list and for the stream of the chosen
        // minute, with seconds 00.
        assertTrue(asked.toString(), asked.contains("/sdlist?filelist=" + new SimpleDateFormat("yyyyMMdd").format(day.getTime()))
                && asked.contains("/getstream?date=" + new SimpleDateFormat("yyyyMMdd_HHmm00").format(day.getTime())));
        player.pause().stop().destroy();
        // Closing the player leaves the playback screen open.
        assertFalse(screen.isFinishing());
        cam.stop();
    }

    @Test
    public void aCameraSlowToAnswerDoesNotHoldTheScreen() throws Exception {
        // A backlog of 10 lets connections to this socket complete while nothing ever reads from
        // it or answers.
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
            // With no intent, the screen reads the record target from BaseCommand's static fields,
            // so they are set first.
            BaseCommand.REC_URL = "127.0.0.1";
            BaseCommand.REC_PORT = "" + silent.getLocalPort();
            BaseCommand.REC_USERNAME = "admin";
            BaseCommand.REC_PASSWORD = "pass";
            long start = System.currentTimeMillis();
            Robolectric.buildActivity(ActivityPlayBack.class).setup();
            // setup must finish within five seconds while the camera stays silent.
            assertTrue("opened while the camera is silent", System.currentTimeMillis() - start < 5000);
        }
    }

    static String text(ActivityPlayBack screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The date picker, then the time picker, as a user sets them. */
    static void choose(ActivityPlayBack screen, Calendar at) {
        screen.findViewById(R.id.playback_edt_Selectdate1).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as updateDate expects, so the value is passed unchanged.
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.playback_edt_Selecttime1).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
