package com.welvovio.lilinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvovio.stubs.StandInCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentCameraSetTest {
	/**
	 * A field, so each test gets a fresh Drive and with it a fresh MainActivity.
	 */
	final Drive app = new Drive();

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCameraChosenOnTheGroupingTabAndSavesAnEdit() throws Exception {
		final StandInCamera cam = new StandInCamera("admin", "pass"), moved = new StandInCamera("admin", "pass"),
				other = new StandInCamera("admin", "pass");
		cam.start();
		moved.start();
		other.start();
		// two cameras added by hand to "My Home"; the Live tab streams them, which keeps a thumbnail of each
		for (StandInCamera c : new StandInCamera[] { cam, other }) {
			app.main.get().findViewById(R.id.btn_AddCamera).performClick();
			app.open();
			app.type(R.id.edt_url, "127.0.0.1");
			app.type(R.id.edt_port, "" + c.port());
			app.type(R.id.edt_password, "pass");
			app.top.get().findViewById(R.id.btn_Done).performClick();
			// With the result handed back, MainActivity reloads and streams the new camera.
			app.back(true);
		}
		// A /getimage request from the Live tab is what keeps the thumbnail shown later on the
		// Grouping tab.
		assertTrue(Drive.waitFor(10000, () -> cam.requests().toString().contains("GET /getimage")));
		Drive.waitFor(1000, () -> false);

		// Grouping: tap "My Home" for its cameras, with the thumbnail
		app.tab(R.id.tv_tab_Grouping);
		View group = FragmentGroup.GetInstance().getView();
		ListView groups = (ListView) group.findViewById(R.id.listView1), cameras = (ListView) group.findViewById(R.id.listView2);
		// Row 0 is "My Home", where both cameras were added.
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		Drive.waitFor(300, () -> false);
		View row = cameras.getChildAt(0);
		assertEquals("IP CAM 127.0.0.1 " + cam.port(), text(row, R.id.tv_groupnumber_name) + " "
				+ text(row, R.id.tv_groupnumber_division) + " " + text(row, R.id.tv_groupnumber_division2));
		assertEquals(320, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.imageview_snap)).getDrawable()).getBitmap().getWidth());

		// tap the camera: the Camera Setup tab shows it
		Drive.waitFor(510, () -> false);
		cameras.performItemClick(row, 0, 0);
		Drive.waitFor(300, () -> false);
		assertTrue(FragmentCameraSet.GetInstance().isVisible());
		View set = FragmentCameraSet.GetInstance().getView();
		assertEquals("IP CAM 127.0.0.1 " + cam.port() + " admin pass", text(set, R.id.edt_camname) + " " + text(set, R.id.edt_url)
				+ " " + text(set, R.id.edt_port) + " " + text(set, R.id.edt_username) + " " + text(set, R.id.edt_password));

		// a mistake the code checks for: an empty port is not saved
		String before = app.rows("select CameraName, URL, Port from CamName where _id = 1").toString();
		((EditText) set.findViewById(R.id.edt_camname)).setText("Front door");
		((EditText) set.findViewById(R.id.edt_port)).setText("");
		set.findViewById(R.id.button_save).performClick();
		assertEquals(app.main.get().getString(R.string.F3_btn_NoInput),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The name was not saved either; the check refuses the whole edit.
		assertEquals(before, app.rows("select CameraName, URL, Port from CamName where _id = 1").toString());

		// a new name and port: saved, shown again on the Grouping tab, and the Live tab plays the group from there
		((EditText) set.findViewById(R.id.edt_port)).setText("" + moved.port());
		set.findViewById(R.id.button_save).performClick();
		// Name and port are saved together in row 1.
		assertEquals("[Front door|127.0.0.1|" + moved.port() + "]", app.rows("select CameraName, URL, Port from CamName where _id = 1").toString());
		app.tab(R.id.tv_tab_Grouping);
		row = cameras.getChildAt(0);
		assertEquals("Front door " + moved.port(), text(row, R.id.tv_groupnumber_name) + " " + text(row, R.id.tv_groupnumber_division2));
		// Back to the group list, where the play button is.
		app.tap(group.findViewById(R.id.btn_Back2));
		app.tap(groups.getChildAt(0).findViewById(R.id.btn_group_liveplay));
		assertTrue(Drive.waitFor(10000, () -> moved.requests().toString().contains("GET /getimage")));

		// the Live tab's single view, its camera set back to the first stand-in's port while the hidden Live tab's tiles
		// stream again: the split view shown again asks that one
		LiveSteps.tap(app.main.get().findViewById(R.id.WE16_mjpegView1));
		assertTrue(Drive.waitFor(10000, () -> moved.requests().toString().contains("GET /getstream")));
		// Marks the request count, so only requests made after this point are looked at.
		final int asked = moved.requests().size();
		app.tab(R.id.tv_tab_CameraSetup);
		// Only the requests made after the mark count, so an earlier /getimage cannot pass this.
		assertTrue(Drive.waitFor(10000, () -> moved.requests().subList(asked, moved.requests().size()).toString().contains("GET /getimage")));
		// The Camera Setup tab still shows the port saved before.
		assertEquals("" + moved.port(), text(set, R.id.edt_port));
		((EditText) set.findViewById(R.id.edt_port)).setText("" + cam.port());
		set.findViewById(R.id.button_save).performClick();
		final int heard = cam.requests().size();
		app.tab(R.id.tv_tab_Live);
		assertTrue(Drive.waitFor(10000, () -> cam.requests().subList(heard, cam.requests().size()).toString().contains("GET /getimage")));
	}
}
