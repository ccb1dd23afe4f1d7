package com.welvovio.H264;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvovio.lilinviewer.FragmentLive;
import com.welvovio.lilinviewer.MainActivity;
import com.welvovio.lilinviewer.R;
import com.welvovio.stubs.ShadowP2PServer;
import com.zxing.activity.CaptureActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** A user of the app in the P2P tests: starts it and goes through its screens; activities return as on Android. */
class P2PUser {
	final ActivityController<MainActivity> app;
	final MainActivity main;
	ActivityController<P2PAddCamActivity> add;
	IntentForResult form_request;

	P2PUser() {
		// ShadowP2PServer keeps online IDs, connections and commands in statics, which would
		// otherwise carry over from the previous test.
		ShadowP2PServer.reset();
		app = Robolectric.buildActivity(MainActivity.class).setup();
		main = app.get();
		idle(600);
	}

	/** runs the app's main looper ms milliseconds on its clock, a quarter of that in real time for its threads */
	void idle(int ms) {
		// Steps of 100 ms, so ms rounds up: idle(150) runs 200 ms on the looper and sleeps 50 ms
		// in real time.
		for (int t = 0; t < ms; t += 100) {
			pause(25);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	/** real time (SystemClock.sleep only moves Robolectric's clock) */
	static void pause(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Down, then up 50 ms later at 1,1. Some of the app's buttons act on touch events, not on
		// performClick.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** a tab button; MainActivity ignores a tab tap within 500 ms of the last one */
	void tab(int id) {
		// 510 ms, just past MainActivity's 500 ms, so this tap is not ignored.
		pause(510);
		main.findViewById(id).performClick();
		idle(200);
	}

	/** Grouping, Add, "add P2P", then the QR code the scanner reads, or by hand when qr is null: the form to fill in */
	P2PManualInputActivity addP2P(String qr) {
		tab(R.id.tv_tab_Grouping);
		main.findViewById(R.id.btn_Add1).performClick();
		// Main is paused and stopped as when P2PAddCamActivity comes in front; done restarts it.
		app.pause().stop();
		add = Robolectric.buildActivity(P2PAddCamActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		tap(add.get().findViewById(R.id.add_p2p_button));
		tap(add.get().findViewById(qr != null ? R.id.p2p_qrcode_button : R.id.p2p_manual_button));
		add.get().findViewById(R.id.page_right_button).performClick();
		if (qr != null) {
			// Set before the scanner is built, so its result carries this code.
			CaptureActivity.scanResult = qr;
			IntentForResult scan = shadowOf(add.get()).getNextStartedActivityForResult();
			// The add screen is paused while the scanner is in front, gets its result, then
			// resumes, in Android's order.
			add.pause();
			Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
			shadowOf(add.get()).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
			add.resume();
		}
		// The form's request is kept so that done can return the result under its request code.
		form_request = shadowOf(add.get()).getNextStartedActivityForResult();
		add.pause();
		return Robolectric.buildActivity(P2PManualInputActivity.class, form_request.intent).setup().get();
	}

	/** the form's Done, its result back to P2PAddCamActivity (which then finishes) and the app back in front */
	void done(P2PManualInputActivity form) {
		form.findViewById(R.id.button_save).performClick();
		// add is null after editP2P, so an edited form returns no result. It is cleared here so a
		// second done does not deliver one twice.
		if (add != null) {
			shadowOf(add.get()).receiveResult(form_request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
			add.resume();
			add = null;
		}
		app.restart().start().resume();
		idle(300);
	}

	/** Grouping, Edit, then the edit button of a P2P group: its form */
	P2PManualInputActivity editP2P(int row) {
		tab(R.id.tv_tab_Grouping);
		main.findViewById(R.id.btn_Edit1).performClick();
		idle(200);
		ListView groups = (ListView) main.findViewById(R.id.listView1_2);
		groups.getChildAt(row).findViewById(R.id.btn_group2_edit2).performClick();
		app.pause().stop();
		return Robolectric.buildActivity(P2PManualInputActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Grouping, the play button of a group: the Live tab shows it */
	void openGroup(int row) {
		tab(R.id.tv_tab_Grouping);
		// Waits past 500 ms again after the tab tap before pressing the play button.
		pause(510);
		((ListView) main.findViewById(R.id.listView1)).getChildAt(row).findViewById(R.id.btn_group_liveplay).performClick();
		idle(3000);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** idles until the relay stand-in received a command holding part (10 s at most), then commands() */
	String commands(String part) {
		// The result of until is ignored: after 10 s the commands are returned even without part.
		until(10000, () -> ShadowP2PServer.commands.toString().contains(part));
		return commands();
	}

	/** idles until the camera's features arrived (10 s at most; they show the PTZ and playback buttons), then OK on "Connecting P2P device..." */
	void connected() {
		// After the features arrive, the positive button closes the connecting dialog.
		until(10000, () -> ReflectionHelpers.getField(FragmentLive.GetInstance(), "cam_sys_feature") != null);
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** idles until the view is shown (10 s at most): the app shows some buttons when the camera's answers arrive */
	View shown(int id) {
		View v = main.findViewById(id);
		until(10000, v::isShown);
		return v;
	}

	/** idles until done holds (ms at most); whether it does */
	boolean until(int ms, BooleanSupplier done) {
		// Checks before each 100 ms step and once more at the end, so ms 0 only checks.
		for (int t = 0; t < ms && !done.getAsBoolean(); t += 100)
			idle(100);
		return done.getAsBoolean();
	}

	/** the commands the relay stand-in received, and forgets them */
	static String commands() {
		String all = ShadowP2PServer.commands.toString();
		// Cleared, so the next call returns only the commands received after this one.
		ShadowP2PServer.commands.clear();
		return all;
	}
}
