/*
 * Adds two P2P cameras through the app's screens with P2PUser: one from a scanned QR code and one
 * typed in by hand. It then edits the second camera and reads the Grouping tab back after each
 * step. The QR route fills in only the camera ID, so the first assertion shows the form's preset
 * user, password and division. group() reads one row of the group list, taps it to open its camera
 * list, and returns with the Back button.
 */
package com.welvovio.H264;

import static com.welvovio.H264.P2PUser.text;
import static com.welvovio.H264.P2PUser.type;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.welvovio.lilinviewer.R;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class P2PAddCamActivityTest {
	@Test
	public void aP2PCameraAddedByQrCodeOrByHandOrEditedShowsInItsGroup() {
		P2PUser user = new P2PUser();

		// The scan result reaches the camera ID field; the username, password and division show
		// the form's preset values.
		P2PManualInputActivity form = user.addP2P("QRCAM0001");
		assertEquals("QRCAM0001 admin 1111 16", form.CamIDEditText.getText() + " " + form.UsernameEditText.getText() + " "
				+ form.PasswordEditText.getText() + " " + form.DivisionButton.getText());
		type(form, R.id.GroupNameEditText, "Yard");
		user.done(form);

		form = user.addP2P(null);
		type(form, R.id.GroupNameEditText, "Gate");
		type(form, R.id.CamNameEditText, "Door");
		type(form, R.id.CamIDEditText, "HANDCAM02");
		// The division button opens a choice dialog; picking item 0 sets division 4, as group row
		// 2 shows later.
		form.DivisionButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		user.done(form);

		// The groups added by the test sit at rows 1 and 2 in the order they were added. A camera
		// saved with no name is listed as "P2P Camera".
		assertEquals("Yard 16: [P2P Camera QRCAM0001] x16", group(user, 1));
		assertEquals("Gate 4: [Door HANDCAM02] x4", group(user, 2));

		// Row 2 is the group added by hand; its form reopens holding every stored value.
		form = user.editP2P(2);
		assertEquals("Gate Door HANDCAM02 admin 1111 4", form.GroupNameEditText.getText() + " " + form.CamNameEditText.getText()
				+ " " + form.CamIDEditText.getText() + " " + form.UsernameEditText.getText() + " " + form.PasswordEditText.getText()
				+ " " + form.DivisionButton.getText());
		type(form, R.id.GroupNameEditText, "Back Gate");
		type(form, R.id.CamIDEditText, "HANDCAM03");
		// The changed group name and ID show on the same row 2, so editing replaces the entry and
		// does not add a new one.
		user.done(form);
		assertEquals("Back Gate 4: [Door HANDCAM03] x4", group(user, 2));
	}

	/** the group's row in the Grouping list and, on a tap, its cameras: "name division: [camera names and IDs] xcount" */
	static String group(P2PUser user, int row) {
		// Switches to Grouping first, because the caller may be on any tab.
		user.tab(R.id.tv_tab_Grouping);
		ListView groups = (ListView) user.main.findViewById(R.id.listView1);
		// getChildAt counts visible children, which match list positions only while the list is
		// scrolled to its top.
		View item = groups.getChildAt(row);
		String shown = text(item, R.id.tv_group_name) + " " + text(item, R.id.tv_group_division) + ":";
		// The tap fills listView2 with that group's cameras; the short idle lets the list fill.
		groups.performItemClick(item, row, groups.getItemIdAtPosition(row));
		user.idle(200);
		ListView cameras = (ListView) user.main.findViewById(R.id.listView2);
		// A LinkedHashSet keeps the first-seen order and drops repeats, so 16 identical tiles
		// print as one entry followed by "x16".
		Set<String> distinct = new LinkedHashSet<String>();
		for (int i = 0; i < cameras.getCount(); i++) {
			Cursor c = (Cursor) cameras.getItemAtPosition(i);
			distinct.add(c.getString(c.getColumnIndexOrThrow("CameraName")) + " " + c.getString(c.getColumnIndexOrThrow("URL")));
		}
		// Back2 returns to the group list, so the next call starts from the same screen.
		user.main.findViewById(R.id.btn_Back2).performClick();
		return shown + " " + distinct + " x" + cameras.getCount();
	}
}
