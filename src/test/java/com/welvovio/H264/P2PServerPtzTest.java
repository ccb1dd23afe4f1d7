/*
 * Opens the LILIN0002 P2P camera, selects tile index 1 and shows its control panel. It then
 * presses each PTZ, preset, auto, focus, panorama and relay button and compares the CGI text the
 * app sends through ShadowP2PServer. hold and click both clear the record before they return, so
 * each assertion sees only the commands from one button. cgi strips each SetHttpCommand header
 * with its 10-digit ID, the trailing blank lines and the list brackets, leaving the CGIs separated
 * by spaces.
 */
package com.welvovio.H264;

import static com.welvovio.H264.P2PUser.tap;
import static com.welvovio.H264.P2PUser.type;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.welvovio.command.BaseCommand;
import com.welvovio.lilinviewer.R;
import com.welvovio.stubs.ShadowP2PServer;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class P2PServerPtzTest {
	/**
	 * Kept as a field so that hold and click can reach the running app.
	 */
	P2PUser user;

	@Test
	public void theControlButtonsOfAP2PCameraSendItsCgiOverTheConnection() {
		user = new P2PUser();
		P2PManualInputActivity form = user.addP2P(null);
		type(form, R.id.CamIDEditText, "LILIN0002");
		user.done(form);
		ShadowP2PServer.setOnline("LILIN0002");
		user.openGroup(1);
		user.connected();
		tap(user.main.findViewById(BaseCommand.mjpegWe16Number[1]));	// channel 2
		user.commands("H264Profile2");
		// ctl_button opens the control panel, whose buttons appear only once the camera's features
		// have arrived.
		user.main.findViewById(R.id.ctl_button).performClick();
		user.shown(R.id.btn_webview_up);	// the feature answer shows the PTZ buttons
		user.idle(2500);	// the answers and the PlayMediaSession commands that follow
		P2PUser.commands();

		// A press sends a relative move (here tilt 4), and the release sends joystickstop.
		assertEquals("PTZControl?camid=2&rtilt=4 PTZControl?camid=2&joystickstop=1", hold(R.id.btn_webview_up));
		assertEquals("PTZControl?camid=2&rtilt=-4 PTZControl?camid=2&joystickstop=1", hold(R.id.btn_webview_down));
		assertEquals("PTZControl?camid=2&rpan=-4 PTZControl?camid=2&joystickstop=1", hold(R.id.btn_webview_left));
		assertEquals("PTZControl?camid=2&rpan=4 PTZControl?camid=2&joystickstop=1", hold(R.id.btn_webview_right));
		assertEquals("PTZControl?camid=2&rzoom=1 PTZControl?camid=2&joystickstop=1", hold(R.id.btn_webview_zoomin));
		assertEquals("PTZControl?camid=2&rzoom=-1 PTZControl?camid=2&joystickstop=1", hold(R.id.btn_webview_zoomout));
		// The p1 and p2 commands are not checked; click clears them, so the preset assertion sees
		// only its own command.
		click(R.id.p1_button);
		click(R.id.p2_button);
		assertEquals("PTZControl?camid=2&goto_preset=12", click(R.id.preset_button));
		// The auto button toggles: the first press sends autopan=-1 and the second sends
		// autopan=1.
		assertEquals("PTZControl?camid=2&autopan=-1", click(R.id.auto_button));
		assertEquals("PTZControl?camid=2&autopan=1", click(R.id.auto_button));
		assertEquals("PTZControl?camid=2&autofocus=1", click(R.id.autofocus_button));
		assertEquals("PTZControl?camid=2&ptzmode=2&fedisplay=0&fewindows=18&focusW=3", click(R.id.panaromic_button));
		// Each relay command is the forward prefix, then the Base64 of the relay CGI with its two
		// trailing spaces, then the closing "nsbp;)2".
		String forward = "camerasetup?submenu=general&cmd=cgiforward&detail=(cgiforward;ch:1nsbp;method:getnsbp;auth:basicnsbp;uri:";
		assertEquals(forward + Base64.getEncoder().encodeToString("io?relay=1  ".getBytes()) + "nsbp;)2", click(R.id.unlock_button));
		assertEquals(forward + Base64.getEncoder().encodeToString("io?relay=0  ".getBytes()) + "nsbp;)2", click(R.id.lock_button));
	}

	/** a shown button pressed and let go; the CGI of each SetHttpCommand sent */
	String hold(int id) {
		View button = user.main.findViewById(id);
		// assertEquals against true, rather than assertTrue, puts the button id into the failure
		// message.
		assertEquals(id + " shown", true, button.isShown());
		tap(button);
		return cgi(user.commands("joystickstop"));
	}

	String click(int id) {
		View button = user.main.findViewById(id);
		assertEquals(id + " shown", true, button.isShown());
		button.performClick();
		// Waits a fixed 1.2 seconds, because these commands share no fixed text to wait for.
		user.idle(1200);
		return cgi(P2PUser.commands());
	}

	static String cgi(String commands) {
		// For example, "[SetHttpCommand ID=0123456789\r\nPTZControl?camid=2&rtilt=4\r\n\r\n\r\n,
		// SetHttpCommand ID=0123456789\r\nPTZControl?camid=2&joystickstop=1\r\n\r\n\r\n]" becomes
		// "PTZControl?camid=2&rtilt=4 PTZControl?camid=2&joystickstop=1".
		return commands.replaceAll("SetHttpCommand ID=\\d{10}\r\n", "").replace("\r\n\r\n\r\n", "").replaceAll("^\\[|\\]$", "")
				.replace(", ", " ");
	}
}
