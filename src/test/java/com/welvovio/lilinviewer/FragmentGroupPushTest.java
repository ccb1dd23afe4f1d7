/*
 * Checks that deleting a group in edit mode unsubscribes the cameras of that group and no others.
 * One camera goes into row 1, and a second, with its own password, into group 2, which is added by
 * hand. After notifications are switched on, both must hold the kept id. Group 2's row is then
 * deleted and Done pressed. The porch camera must get exactly one del request with that id and end
 * with no subscription, while home gets no del request at all.
 */
package com.welvovio.lilinviewer;

import static com.welvovio.lilinviewer.AlarmSteps.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.welvovio.stubs.StandInCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FragmentGroupPushTest {
    @Test
    public void deletingAGroupUnsubscribesItsCameras() throws Exception {
        final StandInCamera home = new StandInCamera("admin", "pass");
        final StandInCamera porch = new StandInCamera("admin", "porch");
        home.start();
        porch.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final String regId = register();
        putCamera(1, "Front door", home, "pass");
        MainActivity.dbHelper.insertGroupNameDataBase(2, "Porch", 1, 2, 0);
        putCamera(17, "Porch", porch, "porch");  // the first camera row of group 2
        MainActivity.dbHelper.getAll_Group();
        switchNotification(main);
        // Both must be subscribed first, so a later empty set shows an unsubscribe rather than a
        // subscription that never happened.
        waitFor("both subscribed", new Callable<Boolean>() {
            public Boolean call() {
                return home.subscribed.contains(regId) && porch.subscribed.contains(regId);
            }
        });

        tab(main, R.id.tv_tab_Grouping);
        main.findViewById(R.id.btn_Edit1).performClick();
        ListView groups = (ListView) main.findViewById(R.id.listView1_2);
        // Index 1 is the second group, Porch; getView builds its row afresh.
        View row = groups.getAdapter().getView(1, null, groups);
        // Tapping the delete icon and then the delete button is the same pair FragmentGroupTest
        // uses to delete a row.
        row.findViewById(R.id.btn_group2_deleteicon50).performClick();
        row.findViewById(R.id.btn_group2_deletebtn).performClick();
        // The wait for the unsubscribe starts only after Done ends edit mode.
        main.findViewById(R.id.btn_Done1).performClick();
        waitFor("the deleted group's camera unsubscribed", new Callable<Boolean>() {
            public Boolean call() {
                return requests(porch, "/SubscribeAndroid?del=" + regId) == 1 && porch.subscribed.isEmpty();
            }
        });
        // Only the first group is left in the list.
        assertEquals(1, groups.getAdapter().getCount());
        // The prefix without an id matches a del request for any id.
        assertEquals(0, requests(home, "/SubscribeAndroid?del="));
        home.stop();
        porch.stop();
    }
}
