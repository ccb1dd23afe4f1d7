/*
 * Checks the Alarm tab from start to finish. It puts a camera with two events into the database,
 * keeps the registration id and switches notifications on. The tab must then list both events
 * newest first, after exactly one subscribe request that carries that id. A second poll 30 s later
 * brings the same events, and neither the database nor the list may grow. Tapping an event must
 * show the live view, which then asks the camera for images or a stream. Delete All with its
 * confirmation must empty both the database and the list.
 */
package com.welvovio.lilinviewer;

import static com.welvovio.lilinviewer.AlarmSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.ListView;

import com.welvovio.ListAdapter.AlarmListItem;
import com.welvovio.stubs.StandInCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FragmentAlarmTest {
    @Test
    public void pollsTheCamerasListsTheirEventsNewestFirstOnceOpensOneLiveAndDeletesAll() throws Exception {
        final StandInCamera cam = new StandInCamera("admin", "pass");
        cam.start();
        // The second event is later, so it must come first in the list.
        cam.event(0, "2024/05/01", "10:00:00");
        cam.event(0, "2024/05/02", "09:00:00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This must follow setup, since register() takes the service intent that MainActivity sent
        // while starting.
        final String regId = register();
        putCamera(1, "Front door", cam, "pass");
        switchNotification(main);

        tab(main, R.id.tv_tab_Alarm);
        final ListView list = (ListView) main.findViewById(R.id.listViewAlarm);
        waitFor("two events listed", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // By the time both events are listed, the camera has seen exactly one subscribe request
        // with the kept id.
        assertEquals(1, requests(cam, "/SubscribeAndroid?get=" + regId));
        AlarmListItem newest = (AlarmListItem) list.getAdapter().getItem(0);
        // An item's text is its type name, date, time and camera name; these events read as
        // "Motion Detect".
        assertEquals("Motion Detect 2024/05/02 09:00:00 Front door",
                newest.getTypeName() + " " + newest.getDate() + " " + newest.getTime() + " " + newest.getCamName());
        assertEquals("2024/05/01", ((AlarmListItem) list.getAdapter().getItem(1)).getDate());

        // 30 s later the same events come again
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // The prefix has no id, so it counts every subscribe request; the 30 s just run on the
        // looper should bring the second.
        waitFor("polled again", new Callable<Boolean>() {
            public Boolean call() {
                return requests(cam, "/SubscribeAndroid?get=") == 2;
            }
        });
        // Lets the second answer be handled before the counts are read.
        settle(1000);
        // Still 2, so events that arrive again are not stored a second time.
        assertEquals(2, MainActivity.dbHelper.fetchAllAlarm().getCount());
        assertEquals(2, list.getAdapter().getCount());

        // getView builds a fresh row for position 0, the newest event, and passes it as the tapped
        // view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor("the camera opened live", new Callable<Boolean>() {
            public Boolean call() {
                // Either request counts, since either shows the live view reached the camera.
                return FragmentLive.GetInstance().isVisible() && requests(cam, "/getimage") + requests(cam, "/getstream") > 0;
            }
        });

        // Tapping the event left the Alarm tab, so it is tapped again before Delete All.
        tab(main, R.id.tv_tab_Alarm);
        main.findViewById(R.id.btn_Delete_All).performClick();
        // Delete All asks first; only the positive button goes on to delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, MainActivity.dbHelper.fetchAllAlarm().getCount());
        assertEquals(0, list.getAdapter().getCount());
        cam.stop();
    }
}
