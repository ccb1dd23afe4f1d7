package com.welvovio.lilinviewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.welvovio.stubs.StandInCamera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Steps shared by the alarm and push tests (FragmentAlarmTest, GCMIntentServiceTest, FragmentGroupPushTest). */
class AlarmSteps {
    /** Lets real time and the main looper run until the condition holds (20 s at most). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 100 ms, which is 20 s. The loop stops early once the condition
        // holds.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(100);
            // Advances the looper's clock in step with real time, so delayed posts come due while
            // background threads answer.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The condition is checked once more, so a result that arrives during the last round still
        // passes.
        assertTrue(what, condition.call());
    }

    static void settle(int ms) throws Exception {
        // Runs ms/100 whole rounds: 250 gives 2 rounds (200 ms), and anything below 100 does
        // nothing.
        for (int i = 0; i < ms / 100; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Taps a tab (MainActivity.ButtonClick ignores a tap within 500 ms of the last). */
    static void tab(MainActivity main, int id) throws Exception {
        // 510 ms is just past the 500 ms window in which a second tap is dropped.
        Thread.sleep(510);
        main.findViewById(id).performClick();
        settle(300);
    }

    /**
     * Robolectric starts no service by itself: hands the intent that the push stand-in sent at MainActivity's start
     * (GCMRegistrar.register) to GCMIntentService, as the system would, and returns the id the app kept.
     */
    static String register() throws Exception {
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Flags 0 and start id 1, the first start as the system would number it.
        Robolectric.buildService(GCMIntentService.class, answer).create().startCommand(0, 1);
        waitFor("registration id kept", new Callable<Boolean>() {
            public Boolean call() {
                // The empty default means no id has been stored yet.
                return regId().length() > 0;
            }
        });
        return regId();
    }

    static String regId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("IPcam_Input", Context.MODE_PRIVATE)
                .getString("GCM_REGISTER_ID", "");
    }

    /** Puts the stand-in into the camera row `id` of the database the app reads, as an IP camera (type 0, channel 0). */
    static void putCamera(int id, String name, StandInCamera cam, String password) {
        MainActivity.dbHelper.UpdateCamerNumber(id, name, "127.0.0.1", "" + cam.port(), "admin", password, "0", "0", 1);
    }

    /** System tab: the notification switch, then Set. */
    static void switchNotification(MainActivity main) throws Exception {
        tab(main, R.id.tv_tab_SystemSetup);
        main.findViewById(R.id.btn_Notification).performClick();
        main.findViewById(R.id.btn_Set).performClick();
        settle(300);
    }

    static int requests(StandInCamera cam, String path) {
        int n = 0;
        // A prefix match, so "/SubscribeAndroid?get=" counts the requests for every id.
        for (StandInCamera.Request r : cam.requests())
            if (r.path.startsWith(path))
                n++;
        return n;
    }
}
