package com.welvovio.lilinviewer;

import static com.welvovio.lilinviewer.AlarmSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.welvovio.stubs.StandInCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
    static void push(String message) {
        Intent intent = new Intent();
        intent.putExtra("title", "LILIN");
        intent.putExtra("message", message);
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
    }

    /** The last push MainActivity's receiver got, which it keeps in its saved state (once, at the end: after a save no fragment may change). */
    static String broadcast(ActivityController<MainActivity> app) {
        Bundle state = new Bundle();
        app.saveInstanceState(state);
        return state.getString("BroadcastMessage");
    }

    @Test
    public void registersSubscribesStoresAndNotifiesAPushForAKnownCameraAndOpensItLive() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the phone's default notification sound, which GCMIntentService plays (Robolectric's phone has none)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        final StandInCamera cam = new StandInCamera("admin", "pass");
        cam.start();
        final ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        final String regId = register();
        putCamera(1, "Front door", cam, "pass");
        String mac = cam.mac.replace(":", "");
        MainActivity.dbHelper.UpdateCamName_MACAddress(1, mac);  // as the live view does after reading /server

        switchNotification(main);
        assertEquals(regId.substring(regId.length() - 4), ((TextView) main.findViewById(R.id.tv_RegID_Data)).getText().toString());
        waitFor("subscribed", new Callable<Boolean>() {
            public Boolean call() {
                return cam.subscribed.contains(regId);
            }
        });

        final String message = "$mc=" + mac + ",ch=0,de=0,tp=0, 2024/05/04 08:00:00";
        push(message);
        final ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor("notified", new Callable<Boolean>() {
            public Boolean call() {
                return notifications.size() == 1 && MainActivity.dbHelper.fetchAllAlarm().getCount() == 1;
            }
        });

        final String unknown = "$mc=000FFC999999,ch=0,de=0,tp=0, 2024/05/05 08:00:00";
        push(unknown);
        settle(1500);
        assertEquals(1, notifications.size());
        assertEquals(1, MainActivity.dbHelper.fetchAllAlarm().getCount());

        // tapping the notification: Android pauses MainActivity, hands it the intent and resumes it
        Notification notification = notifications.getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(message, tap.getStringExtra("gcmmsg"));
        tab(main, R.id.tv_tab_Alarm);
        Thread.sleep(510);  // MainActivity.onResume opens the Live tab through ButtonClick
        app.pause().newIntent(tap).resume();
        waitFor("the camera opened live", new Callable<Boolean>() {
            public Boolean call() {
                return FragmentLive.GetInstance().isVisible() && requests(cam, "/getimage") + requests(cam, "/getstream") > 0;
            }
        });

        switchNotification(main);
        waitFor("unsubscribed", new Callable<Boolean>() {
            public Boolean call() {
                return requests(cam, "/SubscribeAndroid?del=" + regId) == 1 && cam.subscribed.isEmpty();
            }
        });
        // GCMIntentService's broadcast reached MainActivity, which keeps the last message in its saved state
        assertEquals(unknown, broadcast(app));
        cam.stop();
    }
}
