/*
 * Shows the playback-opening layout without a title bar, with the static ipp counter as shared
 * state. The first creation moves it from 0 to 1, and a resume that finds it at 1000, set through
 * setinti, finishes the activity.
 */
package com.welvovio.lilinviewer;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

public class OpenActivity extends Activity {

	private final String TAG = "[OpenActivity]";
	public static int ipp = 0;
	private static OpenActivity mInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.openplayback_view);
		if (ipp == 0) {
			ipp++;
		}
	}


	public void setinti(int i) {
		ipp = i;
	}

	public int getinti() {
		return ipp;
	}

	@Override
	protected void onResume() {
		Log.d("55"+"    ******************", "OpenActivity" + "-----------------"
				+ "   RTSP:" + "   .................." + this.getinti() + " , " + ipp);
		if (ipp == 1000) {
			finish();
		}
		super.onResume();
	}

	/**
	 * Builds the object with new rather than through Android, so it only reaches the static ipp.
	 */
	public static synchronized OpenActivity GetInstance() {
		if (mInstance == null) {
			mInstance = new OpenActivity();
		}
		return mInstance;
	}
}
