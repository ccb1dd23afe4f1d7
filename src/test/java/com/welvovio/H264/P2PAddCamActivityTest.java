/*
 * Drives the P2P camera form through the P2PUser helper. It adds one camera from a scanned QR code
 * and one typed by hand, and checks that each lands in its own group in the Grouping tab. It then
 * edits the second camera and deletes its group while that camera is connecting. The group helper
 * reads a group's row, opens its camera list and goes back, so each check leaves the group list
 * showing for the next one.
 */
package com.welvovio.H264;

import static com.welvovio.H264.P2PUser.text;
import static com.welvovio.H264.P2PUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.welvovio.lilinviewer.R;
import com.welvovio.stubs.ShadowP2PServer;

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

		// A QR code fills only the camera ID, so the user name, password and division keep the
		// form's defaults of admin, 1111 and 16.
		P2PManualInputActivity form = user.addP2P("QRCAM0001");
		assertEquals("QRCAM0001 admin 1111 16", form.CamIDEditText.getText() + " " + form.UsernameEditText.getText() + " "
				+ form.PasswordEditText.getText() + " " + form.DivisionButton.getText());
		type(form, R.id.GroupNameEditText, "Yard");
		user.done(form);

		// With null there is no QR code, so every field below is typed by hand.
		form = user.addP2P(null);
		type(form, R.id.GroupNameEditText, "Gate");
		type(form, R.id.CamNameEditText, "Door");
		type(form, R.id.CamIDEditText, "HANDCAM02");
		form.DivisionButton.performClick();
		// The division list's first item is chosen, and the check below expects division 4 from
		// it.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		user.done(form);

		// Rows 1 and 2 follow the order in which the groups were added. The x count is the number
		// of camera rows in the group, while the brackets hold each distinct camera once.
		assertEquals("Yard 16: [P2P Camera QRCAM0001] x16", group(user, 1));
		assertEquals("Gate 4: [Door HANDCAM02] x4", group(user, 2));

		// The form opened for row 2 must come back with every field it was saved with.
		form = user.editP2P(2);
		assertEquals("Gate Door HANDCAM02 admin 1111 4", form.GroupNameEditText.getText() + " " + form.CamNameEditText.getText()
				+ " " + form.CamIDEditText.getText() + " " + form.UsernameEditText.getText() + " " + form.PasswordEditText.getText()
				+ " " + form.DivisionButton.getText());
		type(form, R.id.GroupNameEditText, "Back Gate");
		type(form, R.id.CamIDEditText, "HANDCAM03");
		user.done(form);
		assertEquals("Back Gate 4: [Door HANDCAM03] x4", group(user, 2));

		// deleting the group stops its camera's alarms, without holding the screen while the camera connects
		ShadowP2PServer.setOnline("HANDCAM03");
		user.tab(R.id.tv_tab_Grouping);
		user.main.findViewById(R.id.btn_Edit1).performClick();
		user.idle(200);
		ListView groups = (ListView) user.main.findViewById(R.id.listView1_2);
		// The delete icon and then the delete button are tapped in that order, as a user would.
		groups.getChildAt(2).findViewById(R.id.btn_group2_deleteicon50).performClick();
		groups.getChildAt(2).findViewById(R.id.btn_group2_deletebtn).performClick();
		long start = System.currentTimeMillis();
		user.main.findViewById(R.id.btn_Done1).performClick();
		// Done must return in under 1000 ms even though the camera is connecting.
		assertTrue("Done returns at once", System.currentTimeMillis() - start < 1000);
		// Stopping the camera's alarms shows up as a SubscribeAndroid command with del=.
		assertTrue(user.commands("SubscribeAndroid?del=").contains("SubscribeAndroid?del="));
	}

	/** the group's row in the Grouping list and, on a tap, its cameras: "name division: [camera names and IDs] xcount" */
	static String group(P2PUser user, int row) {
		user.tab(R.id.tv_tab_Grouping);
		ListView groups = (ListView) user.main.findViewById(R.id.listView1);
		View item = groups.getChildAt(row);
		String shown = text(item, R.id.tv_group_name) + " " + text(item, R.id.tv_group_division) + ":";
		groups.performItemClick(item, row, groups.getItemIdAtPosition(row));
		user.idle(200);
		ListView cameras = (ListView) user.main.findViewById(R.id.listView2);
		// A LinkedHashSet keeps the first-seen order and drops repeats. A group with sixteen rows
		// for one camera therefore prints one entry, and the x16 comes from getCount.
		Set<String> distinct = new LinkedHashSet<String>();
		for (int i = 0; i < cameras.getCount(); i++) {
			Cursor c = (Cursor) cameras.getItemAtPosition(i);
			distinct.add(c.getString(c.getColumnIndexOrThrow("CameraName")) + " " + c.getString(c.getColumnIndexOrThrow("URL")));
		}
		// Back returns to the group list, so the next call finds listView1 again.
		user.main.findViewById(R.id.btn_Back2).performClick();
		return shown + " " + distinct + " x" + cameras.getCount();
	}
}
