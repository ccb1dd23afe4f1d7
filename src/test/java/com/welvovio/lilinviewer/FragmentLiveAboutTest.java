/*
 * Checks the Live menu. It prepares the database, starts MainActivity and taps the menu button,
 * which must show a list dialog with exactly one item. Choosing that item must dismiss the menu
 * and show a second dialog that has the same title and a fixed opening to its message.
 */
package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Live menu holds one item, About LILIN, which shows the company text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FragmentLiveAboutTest {

    @Test
    public void theMenusOnlyItemShowsAboutLilin() throws Exception {
        // The database is prepared and closed before the activity is built.
        LiveSteps.database(4).close();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LiveSteps.click(main.findViewById(R.id.btn_LiveMenu));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        assertEquals(1, items.getAdapter().getCount());
        assertEquals("About LILIN", items.getAdapter().getItem(0));
        Shadows.shadowOf(items).performItemClick(0);
        // A short wait so that the dialog opened by the item is the latest one when it is read.
        LiveSteps.waitFor(300, () -> false);
        ShadowAlertDialog about = Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("About LILIN", about.getTitle().toString());
        assertTrue(about.getMessage().toString().startsWith("LILIN, is a global IP video manufacturer"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The menu must be gone while the new dialog stays shown.
        assertTrue(!menu.isShowing());
    }
}
