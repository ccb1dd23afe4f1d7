package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvovio.H264.AddCameraActivity;
import com.welvovio.stubs.StandInCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentGroupTest {
	final Drive app = new Drive();
	View tab;

	void tap(int id) {
		tab.findViewById(id).performClick();
		// Each tap is followed by 300 ms of real time and looper work, so dialogs and lists update
		// before the next step.
		Drive.waitFor(300, () -> false);
	}

	/** "New" and its dialog's "Done", with the name and division offered. */
	void newGroup() {
		tap(R.id.btn_New1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_newdialog_done).performClick();
		Drive.waitFor(300, () -> false);
	}

	/** In edit mode, the row of a group. */
	View editRow(int i) {
		return ((ListView) tab.findViewById(R.id.listView1_2)).getChildAt(i);
	}

	void delete(int row) {
		editRow(row).findViewById(R.id.btn_group2_deleteicon50).performClick();
		editRow(row).findViewById(R.id.btn_group2_deletebtn).performClick();
	}

	void play(int row, String group) {
		app.tap(((ListView) tab.findViewById(R.id.listView1)).getChildAt(row).findViewById(R.id.btn_group_liveplay));
		assertTrue(FragmentLive.GetInstance().isVisible());
		assertEquals(group, ((TextView) app.main.get().findViewById(R.id.we16_tv_lilinviewer_title2)).getText().toString());
	}

	String groups() {
		return app.rows("select _id, GroupName, GroupCamNumber, SequenceID from GroupNameDataBase").toString();
	}

	@Test
	public void managesGroups() throws Exception {
		StandInCamera cam = new StandInCamera("admin", "pass");
		cam.start();
		app.tab(R.id.tv_tab_Grouping);
		tab = FragmentGroup.GetInstance().getView();
		ListView list = (ListView) tab.findViewById(R.id.listView1);

		// Add -> "add camera": a new group of 16 and AddCameraActivity for it
		tap(R.id.btn_Add1);
		View addCam = app.open().findViewById(R.id.add_cam_button);
		// The button is pressed and released as touch events rather than clicked.
		addCam.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		addCam.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// That screen is left without a result; the app has then started AddCameraActivity, which
		// is opened next.
		app.back(false);
		AddCameraActivity add = app.open();
		// The new group is numbered 2 because "My Home" is group 1.
		assertEquals("New Group - 2", ((Button) add.findViewById(R.id.btn_groupname)).getText().toString());
		app.type(R.id.edt_url, "127.0.0.1");
		app.type(R.id.edt_port, "" + cam.port());
		app.type(R.id.edt_password, "pass");
		add.findViewById(R.id.btn_Done).performClick();
		app.back(true);
		// Columns are _id|GroupName|GroupCamNumber|SequenceID; the new group holds 16 cameras and
		// is second in sequence.
		assertEquals("[1|My Home|1|1, 2|New Group - 2|16|2]", groups());
		assertEquals("[127.0.0.1|" + cam.port() + "]", app.rows("select URL, Port from CamName where IDGP = 2 and URL <> ''").toString());

		// New: "My Group 3" of 4 with its 16 camera rows, listed at once
		newGroup();
		assertEquals("[1|My Home|1|1, 2|New Group - 2|16|2, 3|My Group 3|4|3]", groups());
		// A group of 4 still gets 16 camera rows.
		assertEquals("[16]", app.rows("select count(*) from CamName where IDGP = 3 and CameraName like 'Cam %'").toString());
		assertEquals(3, list.getCount());

		// Edit: rename "My Group 3" with 16 cameras and Done; the group shown in the Live tab (the one just added to) can't be deleted
		tap(R.id.btn_Edit1);
		editRow(2).findViewById(R.id.btn_group2_edit2).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.edt_editdialog_name)).setText("Garden");
		edit.findViewById(R.id.btn_editdialog_division).performClick();
		// Item 4 of the division list is the one that gives 16 cameras, as the check after Done
		// shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		edit.findViewById(R.id.btn_editdialog_done).performClick();
		// Row 1 is "New Group - 2", which the Live tab shows, so deleting it is refused.
		delete(1);
		assertEquals(app.main.get().getString(R.string.popmessage_group_notdelete),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		tap(R.id.btn_Done1);
		assertEquals("[1|My Home|1|1, 2|New Group - 2|16|2, 3|Garden|16|3]", groups());

		// the play button opens a group in the Live tab; then "New Group - 2" can be deleted, Done blanks its cameras
		play(0, "My Home");
		app.tab(R.id.tv_tab_Grouping);
		tap(R.id.btn_Edit1);
		delete(1);
		tap(R.id.btn_Done1);
		// Ids are renumbered after a deletion: Garden moves from _id 3 to _id 2 but keeps
		// SequenceID 3.
		assertEquals("[1|My Home|1|1, 2|Garden|16|3]", groups());
		// No camera row of group 2 keeps an address once the deletion is done.
		assertEquals("[0]", app.rows("select count(*) from CamName where IDGP = 2 and URL <> ''").toString());

		// New after a deletion takes the free group id, not Garden's, and plays
		newGroup();
		// The new group gets _id 3 and SequenceID 2, the one freed by the deletion.
		assertEquals("[1|My Home|1|1, 2|Garden|16|3, 3|My Group 3|4|2]", groups());
		play(2, "My Group 3");

		// at most 10 groups
		app.tab(R.id.tv_tab_Grouping);
		// Eight more attempts on top of 3 groups; only 7 fit, so the last adds nothing.
		for (int i = 0; i < 8; i++)
			newGroup();
		assertEquals(10, app.rows("select * from GroupNameDataBase").size());
		app.tab(R.id.tv_tab_Live);
		// The Live tab still opens after the limit has been reached.
		assertTrue(FragmentLive.GetInstance().isVisible());
	}
}
