/*
 * Stand-in for the QR-code scanner activity of the zxing capture port (com.zxing.activity.CaptureActivity):
 * the phone's camera reading a QR code is a device that is not here. Whoever drives the run puts the text
 * the camera would read in scanResult; the activity answers at once with it in the extra "result"
 * (RESULT_OK), as the scanner does after a read, or with RESULT_CANCELED when none was set. Each text
 * is read once.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
	public static String scanResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (scanResult == null) {
			setResult(RESULT_CANCELED);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("result", scanResult);
			Intent data = new Intent();
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
			scanResult = null;
		}
		finish();
	}
}
