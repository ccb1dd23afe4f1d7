package com.welvovio.lilinviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app under Robolectric the way a user and Android would: MainActivity started once, the activities
 * it starts opened over it (MainActivity paused and stopped meanwhile) and their results handed back.
 */
public class Drive {
	/**
	 * A field initializer, so each test instance starts its own MainActivity before the
	 * constructor body runs.
	 */
	public final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
	public ActivityController<? extends Activity> top;
	Intent topIntent;

	public Drive() {
		// The condition is never true, so this always spends the full second letting startup
		// threads and posts settle.
		waitFor(1000, () -> false);
	}

	/** Real time passes (threads, timers) while the main looper runs; true once done() holds, false after ms. */
	public static boolean waitFor(int ms, BooleanSupplier done) {
		// The looper is idled before each check, so work posted by threads is seen. The condition
		// is checked once more after the deadline.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean())
				return true;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		ShadowLooper.idleMainLooper();
		return done.getAsBoolean();
	}

	/** A tap on a tab or on a view that switches tabs (MainActivity.ButtonClick ignores taps within 500 ms). */
	public void tap(View v) {
		// Waits past the 500 ms tap guard first, then gives the tab switch 300 ms.
		waitFor(510, () -> false);
		v.performClick();
		waitFor(300, () -> false);
	}

	public void tab(int id) {
		tap(main.get().findViewById(id));
	}

	/** The activity the app has just started, opened over MainActivity. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T open() throws ClassNotFoundException {
		// This consumes the started intent. open() therefore needs the app to have started an
		// activity since the last call, or getComponent fails on null.
		topIntent = shadowOf(main.get()).getNextStartedActivity();
		// MainActivity is stopped before the new activity is set up, in the order Android uses.
		main.pause().stop();
		top = Robolectric.buildActivity((Class<T>) Class.forName(topIntent.getComponent().getClassName()), topIntent).setup();
		return (T) top.get();
	}

	/** The opened activity has finished: MainActivity comes back, with the result if it was started for one. */
	public void back(boolean forResult) {
		// If the activity has not finished after 10 s, the teardown still goes ahead.
		waitFor(10000, () -> top.get().isFinishing());
		top.pause();
		// The top activity is paused before MainActivity restarts and is stopped only after
		// MainActivity resumes, as Android orders it.
		main.restart();
		if (forResult)
			shadowOf(main.get()).receiveResult(topIntent, Activity.RESULT_CANCELED, null);
		main.resume();
		top.stop().destroy();
		waitFor(500, () -> false);
	}

	/** Types into a field of the opened activity, which then has the focus. */
	public void type(int id, String text) {
		EditText e = (EditText) top.get().findViewById(id);
		// Focus is set first, so code that acts on the focused view sees this field.
		shadowOf(top.get()).setCurrentFocus(e);
		e.setText(text);
	}

	/** Rows of a query on the app's database, columns joined with '|'. */
	public List<String> rows(String sql) {
		// A separate read-only connection, so reading never changes the app's database.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.get().getDatabasePath("CamDataBase.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++)
				b.append(i > 0 ? "|" : "").append(c.getString(i));
			rows.add(b.toString());
		}
		c.close();
		db.close();
		return rows;
	}
}
