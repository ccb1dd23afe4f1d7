package com.welvovio.lilinviewer;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welvovio.stubs.StandInCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Steps shared by the Live tab tests: cameras in the database the app reads, real time passing, taps, held buttons, request logs. */
class LiveSteps {

    /** The app's bundled database put where the app opens it (as its first start does), the first group in `layout` tiles. */
    static SQLiteDatabase database(int layout) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("CamDataBase.db");
        file.getParentFile().mkdirs();
        InputStream in = app.getResources().openRawResource(R.raw.camdatabase);
        FileOutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer))
            out.write(buffer, 0, n);
        out.close();
        in.close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, 0);
        db.execSQL("UPDATE GroupNameDataBase SET GroupCamNumber=" + layout + " WHERE _id=1");
        return db;
    }

    /** Tile `slot` (1..16) of the first group: an IP camera (type "0") or an NVR channel (type "1") on 127.0.0.1. */
    static void camera(SQLiteDatabase db, int slot, int port, String password, String type, int channel) {
        db.execSQL("UPDATE CamName SET CameraName='Cam " + slot + "', URL='127.0.0.1', Port=" + port + ", UserName='admin', PassWord='"
                + password + "', DeviceType='" + type + "', DVRStream=" + channel + " WHERE _id=" + slot);
    }

    /** The camera in tile 1 of a 4-tile group, the app started and the tile tapped: its single view decodes the stream, the controls shown. */
    static MainActivity singleView(StandInCamera cam) throws Exception {
        SQLiteDatabase db = database(4);
        camera(db, 1, cam.port(), "pass", "0", 0);
        db.close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.WE16_mjpegView1));
        Assert.assertTrue(waitFor(20000, () -> FragmentLive.GetInstance().yuv_image_width == 320));
        waitFor(1000, () -> false);
        click(main.findViewById(R.id.ctl_button));
        return main;
    }

    /** Real time passes (the app's threads and timers) while the main looper runs; true once done holds, false after ms. */
    static boolean waitFor(int ms, BooleanSupplier done) throws InterruptedException {
        return Drive.waitFor(ms, done);
    }

    /** A short tap, as MjpegView's touch listener takes one. */
    static void tap(View v) throws InterruptedException {
        waitFor(1100, () -> false); // MjpegView ignores a tap within a second of its last one
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The main looper's clock moves on by ms, in steps of 100 ms of real time, so the app's delayed posts (repeats, timers) come due. */
    static void clock(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** A button held down for ms, then let go. */
    static void hold(View v, int ms) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        clock(ms);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A button that is on screen and enabled, clicked. */
    static void click(View v) {
        Assert.assertTrue(v.getResources().getResourceEntryName(v.getId()) + " usable", v.isShown() && v.isEnabled());
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A tile tapped: its camera opens alone; waits until the camera is asked for the stream and the control checks are done. */
    static void open(View tile, final StandInCamera cam, final String stream) throws InterruptedException {
        tap(tile);
        Assert.assertTrue(stream, waitFor(20000, () -> cam.requests().toString().contains(stream)));
        waitFor(3000, () -> false);
    }

    /** A stand-in camera's request log read in turns: each call gives what came since the last one. */
    static class Heard {
        final StandInCamera cam;
        int seen;

        Heard(StandInCamera cam) {
            this.cam = cam;
            seen = cam.requests().size();
        }

        /** Waits (up to 5 s) for n more requests, then a moment for any further; all of them as "GET /path ...". */
        String next(final int n) throws InterruptedException {
            waitFor(5000, () -> cam.requests().size() >= seen + n);
            waitFor(300, () -> false);
            List<StandInCamera.Request> all = cam.requests();
            String got = all.subList(seen, all.size()).toString().replaceAll("^\\[|\\]$", "").replace(", ", " ");
            seen = all.size();
            return got;
        }
    }
}
