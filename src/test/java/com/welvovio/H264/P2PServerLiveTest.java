/*
 * Saves two P2P groups and opens each in the Live tab through ShadowP2PServer: the first has no
 * camera ID, the second holds LILIN0001. The first shows the offline dialog and plays nothing. The
 * second connects and requests its 16 JPEG profiles; every tile then gets a picture and a
 * thumbnail file. A tap on one tile starts an H.264 session that decodes at 320 by 240.
 * ShadowP2PServer.connections records each connection attempt and commands records each command
 * text.
 */
package com.welvovio.H264;

import static com.welvovio.H264.P2PUser.tap;
import static com.welvovio.H264.P2PUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.welvovio.Mjpeg.MjpegView;
import com.welvovio.command.BaseCommand;
import com.welvovio.lilinviewer.FragmentLive;
import com.welvovio.lilinviewer.R;
import com.welvovio.stubs.ShadowP2PServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class P2PServerLiveTest {
	@Test
	public void aP2PGroupOpensThroughTheRelayAndAnEmptyOrOfflineCameraDoesNot() {
		P2PUser user = new P2PUser();
		P2PManualInputActivity form = user.addP2P(null);
		// The group is saved with only a group name filled in.
		type(form, R.id.GroupNameEditText, "Gate");	// no camera ID
		user.done(form);
		form = user.addP2P(null);
		type(form, R.id.GroupNameEditText, "Yard");
		type(form, R.id.CamIDEditText, "LILIN0001");
		type(form, R.id.UsernameEditText, "Admin");
		user.done(form);
		// Only LILIN0001 is marked online.
		ShadowP2PServer.setOnline("LILIN0001");

		user.openGroup(1);
		// Row 1 is the group saved without a camera ID.
		AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offline.isShowing());
		assertEquals("Device is offline !", shadowOf(offline).getMessage().toString());
		offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		tap(user.main.findViewById(BaseCommand.mjpegWe16Number[0]));
		user.idle(1500);
		assertEquals(0, FragmentLive.GetInstance().play_video_stat());	// no video without a camera ID

		user.openGroup(2);
		// Opening the second group shows a progress dialog while it connects.
		ProgressDialog connecting = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Connecting P2P device...", shadowOf(connecting).getMessage().toString());
		// the ID as QrcodeDecode gives it, the user in lower case
		assertEquals("[@ipvideo.norvevia.net admin 1111, LILIN0001@ipvideo.norvevia.net admin 1111]", ShadowP2PServer.connections.toString());
		// Waits for the last of the 16 profile requests before reading the record.
		String sent = user.commands("JPEGProfile16");
		assertTrue(sent, sent.contains("GetJPEGProfiles ID=") && sent.contains("\r\nserver\r\n")
				&& sent.contains("\r\ncamerasetting?cmd=getfeature\r\n")
				&& sent.contains("\r\nJPEGProfile1\r\nJPEGProfile2\r\n") && sent.contains("\r\nJPEGProfile16\r\n\r\n"));

		// the NVR's pictures reach the 16 tiles, each keeps its first as its thumbnail; the dialog reaches 100 % and closes
		final File snap = new File(user.main.getExternalFilesDir(null), "snap");
		for (int i = 0; i < 16; i++) {
			// ch copies i because the lambda may capture only an effectively final value.
			final int ch = i;
			final MjpegView tile = (MjpegView) user.main.findViewById(BaseCommand.mjpegWe16Number[i]);
			// Each tile gets up to 20 seconds to get both its thumbnail file and a 320-wide
			// picture.
			assertTrue("tile " + i, user.until(20000, () -> new File(snap, "LILIN0001-80-" + ch + ".tmp").exists() && tile.MjpegBitmap.getWidth() == 320));
		}
		// After all 16 tiles have a picture, the dialog's progress reads 100 and the dialog is no
		// longer showing.
		assertEquals(100, connecting.getProgress());
		assertFalse(connecting.isShowing());

		// Tile index 3 asks for H264Profile4, so profile numbers start from 1; that request is the
		// last command in the record.
		tap(user.main.findViewById(BaseCommand.mjpegWe16Number[3]));
		assertTrue(user.commands("H264Profile").endsWith("\r\nH264Profile4\r\n\r\n\r\n]"));
		assertTrue(user.commands("PlayMediaSession").startsWith("[PlayMediaSession ID="));
		// Starting the session moves play_video_stat from 0 to 1.
		assertEquals(1, FragmentLive.GetInstance().play_video_stat());
		// the channel's H.264 frames decoded in the single view
		assertTrue(user.until(20000, () -> (int) ReflectionHelpers.getField(FragmentLive.GetInstance(), "yuv_image_width") == 320
				&& (int) ReflectionHelpers.getField(FragmentLive.GetInstance(), "yuv_image_height") == 240));
	}
}
