package com.welvovio.H264;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvovio.lilinviewer.Drive;
import com.welvovio.lilinviewer.R;
import com.welvovio.stubs.StandInCamera;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {
	final Drive app = new Drive();

	/** The Live tab's add button opens AddCameraActivity; the user types the camera's address, port and password. */
	AddCameraActivity open(StandInCamera cam, String password) throws Exception {
		app.main.get().findViewById(R.id.btn_AddCamera).performClick();
		AddCameraActivity add = app.open();
		app.type(R.id.edt_url, "127.0.0.1");
		app.type(R.id.edt_port, "" + cam.port());
		app.type(R.id.edt_password, password);
		return add;
	}

	/** "Test": the picture shown once the test is over. */
	Bitmap test(final AddCameraActivity add) {
		add.findViewById(R.id.btn_Test).performClick();
		final Bitmap loading = shown(add);
		// Waits until a different Bitmap object is shown; the 20 s limit covers the camera's
		// reply.
		Drive.waitFor(20000, () -> shown(add) != loading);
		return shown(add);
	}

	static Bitmap shown(AddCameraActivity add) {
		return ((BitmapDrawable) ((ImageView) add.findViewById(R.id.test_imageview)).getDrawable()).getBitmap();
	}

	void done() {
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		app.top.get().findViewById(R.id.btn_Done).performClick();
		// Done ends either by finishing the activity or by a new dialog; comparing with the one
		// before tells a new dialog from an old one.
		Drive.waitFor(10000, () -> app.top.get().isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != before);
	}

	@Test
	public void addsCamerasByHandFromTheLiveTab() throws Exception {
		StandInCamera cam = new StandInCamera("admin", "pass"), recorder = new StandInCamera("admin", "pass").nvr(16);
		cam.start();
		recorder.start();
		// Rows of group 1 as URL|Port|DeviceType|DVRStream, in slot order.
		String home = "select URL, Port, DeviceType, DVRStream from CamName where IDGP = 1 order by _id limit 16";

		// Test: a wrong password gets 401 and the app's message card instead of the camera's picture
		final AddCameraActivity add = open(cam, "wrong");
		Bitmap card = test(add);
		assertEquals(720, card.getWidth());
		assertEquals("", ((TextView) add.findViewById(R.id.tv_device_type_testview)).getText().toString());
		assertTrue(cam.requests().toString(), cam.requests().toString().startsWith("[GET /snap"));
		// the right one: the snapshot (the stand-in's 320x240) and the device type from /server
		app.type(R.id.edt_password, "pass");
		assertEquals(320, test(add).getWidth());
		Drive.waitFor(5000, () -> ((TextView) add.findViewById(R.id.tv_device_type_testview)).length() > 0);
		assertEquals("IP CAM", ((TextView) add.findViewById(R.id.tv_device_type_testview)).getText().toString());

		// Done: /server, the first free slot of the group "My Home", then the Live tab shows the camera
		done();
		app.back(true);
		assertEquals("127.0.0.1|" + cam.port() + "|0|0", app.rows(home).get(0));
		// The second slot is still an empty row with port 80.
		assertEquals("|80|0|0", app.rows(home).get(1));
		assertTrue(Drive.waitFor(10000, () -> cam.requests().toString().contains("GET /getimage")));

		// a second camera: the group of 1 grows to 4
		open(cam, "pass");
		done();
		app.back(true);
		assertEquals(Arrays.asList("1|My Home|4"), app.rows("select _id, GroupName, GroupCamNumber from GroupNameDataBase"));
		assertEquals("127.0.0.1|" + cam.port() + "|0|0", app.rows(home).get(1));

		// an NVR: all its 16 channels, the group grows to 16
		open(recorder, "pass");
		done();
		app.back(true);
		assertEquals("1|My Home|16", app.rows("select _id, GroupName, GroupCamNumber from GroupNameDataBase").get(0));
		// Channels fill slots in order: slot ch gets DVRStream ch.
		for (int ch = 0; ch < 16; ch++)
			assertEquals("127.0.0.1|" + recorder.port() + "|1|" + ch, app.rows(home).get(ch));

		// one more camera: the group is full
		open(cam, "pass");
		done();
		app.back(true);
		AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.main.get().getString(R.string.f1_no_empty_channel), Shadows.shadowOf(full).getMessage().toString());
		full.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The refused add changes nothing: slot 0 still holds channel 0.
		assertEquals("127.0.0.1|" + recorder.port() + "|1|0", app.rows(home).get(0));

		// a NAV of 32 channels: the app offers to import them into 1-4 groups; 32 cameras fill "My Home" and a new group
		recorder.deviceType = "NAV";
		recorder.channels = 32;
		open(recorder, "pass");
		done();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Gives the next dialog 300 ms to show before its item is clicked.
		Drive.waitFor(300, () -> false);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		app.back(true);
		assertEquals(Arrays.asList("1|My Home|16|1", "2|New Group - 2|16|2"),
				app.rows("select _id, GroupName, GroupCamNumber, SequenceID from GroupNameDataBase"));
		// Group 2 holds channels 16-31, so the 32 channels split 16 and 16.
		for (int ch = 0; ch < 16; ch++)
			assertEquals("127.0.0.1|" + recorder.port() + "|1|" + (16 + ch),
					app.rows("select URL, Port, DeviceType, DVRStream from CamName where IDGP = 2 order by _id").get(ch));
	}
}
