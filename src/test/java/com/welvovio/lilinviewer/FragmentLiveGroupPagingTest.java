/*
 * Builds a two-group database, starts MainActivity on the Live tab, then pages right and left with
 * the group arrows and checks the title, the group dots and three saved preferences after each
 * move. Group one holds an IP camera in its first tile. Group two, "Office", is inserted by SQL,
 * and its first tile is pointed at channel 2 of an NVR. The test starts both cameras itself and
 * stops them at the end.
 */
package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvovio.stubs.StandInCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Live tab's arrows page to the next or previous group from the database; the dots and the preferences follow. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FragmentLiveGroupPagingTest {

    @Test
    public void rightShowsTheSecondGroupsNvrChannelAndLeftReturnsToTheFirst() throws Exception {
        final StandInCamera ipcam = new StandInCamera("admin", "pass"), nvr = new StandInCamera("admin", "pass").nvr(3);
        ipcam.start();
        nvr.start();
        SQLiteDatabase db = LiveSteps.database(4);
        LiveSteps.camera(db, 1, ipcam.port(), "pass", "0", 0);
        // SequenceID 2 comes back later as the string "2" in GROUP_SEQUENCEID, so that preference
        // holds it as text.
        db.execSQL("INSERT INTO GroupNameDataBase (GroupName, GroupCamNumber, SequenceID, GroupType) VALUES ('Office', 4, 2, 0)");
        db.execSQL("UPDATE CamName SET CameraName='Door', URL='127.0.0.1', Port=" + nvr.port()
                + ", UserName='admin', PassWord='pass', DeviceType='1', DVRStream=2 WHERE _id=17"); // group 2's first tile
        db.close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = main.getSharedPreferences("IPcam_Input", 0);
        TextView title = (TextView) main.findViewById(R.id.we16_tv_lilinviewer_title2);
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.group_dot);
        assertTrue(LiveSteps.waitFor(5000, () -> ipcam.requests().size() > 0));
        assertEquals("My Home", title.getText().toString());
        // With two groups, dots 0 and 1 are visible and dot 2 stays hidden.
        assertTrue(dots.isShown() && dots.getChildAt(1).isShown() && !dots.getChildAt(2).isShown());

        LiveSteps.click(main.findViewById(R.id.group_right_button));
        LiveSteps.clock(300); // after the slide animation
        // DVRStream=2 becomes the channel suffix, so the NVR is asked for /getimage2, just as
        // channels 0 and 1 ask for /getimage0 and /getimage1 in FragmentLiveSplitTest.
        assertTrue(LiveSteps.waitFor(8000, () -> nvr.requests().toString().contains("GET /getimage2")));
        assertEquals("Office", title.getText().toString());
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled()); // the current group's dot
        // GROUP_CH_SELECT holds the zero-based group index: 1 for the second group here, and 0
        // again after paging back.
        assertEquals(1, prefs.getInt("GROUP_CH_SELECT", -1));
        assertEquals("2", prefs.getString("GROUP_SEQUENCEID", ""));
        assertEquals("Office", prefs.getString("IPCAM_GROUPNAME", ""));

        LiveSteps.click(main.findViewById(R.id.group_left_button));
        LiveSteps.clock(300);
        assertTrue(LiveSteps.waitFor(3000, () -> title.getText().toString().equals("My Home")));
        // Paging back swaps the dots: dot 0, now current, is disabled and dot 1 is enabled again.
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
        assertEquals(0, prefs.getInt("GROUP_CH_SELECT", -1));
        assertEquals("My Home", prefs.getString("IPCAM_GROUPNAME", ""));
        ipcam.stop();
        nvr.stop();
    }
}
