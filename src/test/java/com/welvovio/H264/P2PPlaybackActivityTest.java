/*
 * Takes a P2P camera from the form to playback through ShadowP2PServer. The test opens the group,
 * taps the third tile, presses the playback button, and builds P2PPlaybackActivity from the intent
 * that press started. It then checks what was sent over the connection: the day's file query, the
 * stream request, one command per speed button, and the session stop on close. user.commands(part)
 * waits until part arrives and then clears the record, so each check sees only the commands sent
 * since the previous one.
 */
package com.welvovio.H264;

import static com.welvovio.H264.P2PUser.tap;
import static com.welvovio.H264.P2PUser.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.welvovio.command.BaseCommand;
import com.welvovio.lilinviewer.R;
import com.welvovio.stubs.ShadowP2PServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class P2PPlaybackActivityTest {
	@Test
	public void playbackAsksForTheDaysFileListAndPlaysItsFirstRecordingOverTheConnection() {
		P2PUser user = new P2PUser();
		P2PManualInputActivity form = user.addP2P(null);
		type(form, R.id.CamIDEditText, "LILIN0003");
		user.done(form);
		// The camera is marked online only after it is saved under its ID.
		ShadowP2PServer.setOnline("LILIN0003");
		user.openGroup(1);
		user.connected();
		// Tile index 2 is the channel that the playback commands later name as 0x0004.
		tap(user.main.findViewById(BaseCommand.mjpegWe16Number[2]));
		user.commands("H264Profile3");
		// The idle lets the remaining answers and follow-up commands arrive, and commands()
		// discards them so the playback checks start from an empty record.
		user.idle(2500);
		P2PUser.commands();

		View playback = user.shown(R.id.web1_btnplayback);
		assertTrue(playback.isShown());
		playback.performClick();
		// Main is paused and stopped, as Android does when the new activity covers it.
		user.app.pause().stop();
		Intent started = shadowOf(user.main).getNextStartedActivity();
		ActivityController<P2PPlaybackActivity> player = Robolectric.buildActivity(P2PPlaybackActivity.class, started).setup();
		// The file query writes today's date with dashes, while the stream request writes it with
		// slashes.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String day = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		String sent = user.commands("getpbstream");
		// The full sent text is the failure message, so a mismatch shows everything that was sent.
		assertTrue(sent, sent.contains("\r\nbackup?cmd=query&get_unit=minute&from=" + today + "&to=" + today + "&format=short\r\n")
				&& sent.contains("\r\ngetpbstream?date=" + day + "&time=00:00:00&channel=0x0004\r\n"));
		// the recording's frames shown, with their time from the one asked for
		Object renderer = ReflectionHelpers.getField(ReflectionHelpers.getField(player.get(), "yuv_surfaceView"), "renderer");
		// A renderer width of 320 means decoded frames reached the view; until polls for up to 20
		// seconds.
		assertTrue(user.until(20000, () -> (int) ReflectionHelpers.getField(renderer, "image_width") == 320));
		View screen = player.get().getWindow().getDecorView();
		assertTrue(user.until(20000, () -> P2PUser.text(screen, R.id.textview_video_time).startsWith(day + " 00:00:")));

		// Fast forward, pause, pause again (which resumes at speed 1), and rewind each send one
		// CMD_SetPlayBackCommand.
		player.get().findViewById(R.id.video_ff).performClick();
		player.get().findViewById(R.id.video_pause).performClick();
		player.get().findViewById(R.id.video_pause).performClick();
		player.get().findViewById(R.id.video_fr).performClick();
		sent = user.commands("REWIND");
		// Splitting on the command name gives one more piece than it has occurrences, so 5 pieces
		// means 4 commands sent.
		assertEquals(4, sent.split("CMD_SetPlayBackCommand").length - 1);
		assertTrue(sent, sent.contains("Function=FAST_FORWARD\r\nSpeed=2\r\nChannel=0x0004") && sent.contains("Function=PAUSE\r\n")
				&& sent.contains("Function=PLAY\r\nSpeed=1\r\nChannel=0x0004") && sent.contains("Function=REWIND\r\nSpeed=2\r\nChannel=0x0004"));

		// play_back closes the player; once its lifecycle ends it is finishing and has sent
		// StopMediaSession.
		player.get().findViewById(R.id.play_back).performClick();
		player.pause().stop().destroy();
		assertTrue(player.get().isFinishing());
		assertTrue(user.commands("StopMediaSession").contains("StopMediaSession ID="));
	}
}
