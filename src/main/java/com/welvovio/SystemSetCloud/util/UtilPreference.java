/*
 * Stores and loads the cloud login id and password as strings in the app's private preferences
 * file, named after the package with a "_preferences" suffix. Both methods spell out the same two
 * keys, so the keys must stay identical in each.
 */
package com.welvovio.SystemSetCloud.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvovio.SystemSetCloud.def.LoginInfo;

public class UtilPreference {
	
	private static final String TAG = "[UtilPreference]";
	
	private static SharedPreferences getDefaultSharedPreferences(Context context) {
	    return context.getSharedPreferences(
	        getDefaultSharedPreferencesName(context),
	        getDefaultSharedPreferencesMode());
	  }
	  private static String getDefaultSharedPreferencesName(Context context) {
	    return context.getPackageName() + "_preferences";
	  }
	  private static int getDefaultSharedPreferencesMode() {
	    return Context.MODE_PRIVATE;
	  }
	  
	/**
	 * Returns a new LoginInfo filled only from keys that exist, so a key never saved leaves that
	 * field as the new LoginInfo holds it.
	 */
	public static LoginInfo readPref_LoginInfo(Context context) {

		LoginInfo loginInfo = new LoginInfo();
		SharedPreferences mypref = getDefaultSharedPreferences(context);

		final String loginIdKey = "cloud_id";
		final String loginPasswordKey = "cloud_password";
		
		if (mypref.contains(loginIdKey)) {
			loginInfo.set_loginId(mypref.getString(loginIdKey, null));
		}
		
		if (mypref.contains(loginPasswordKey)) {
			loginInfo.set_loginPassword(mypref.getString(loginPasswordKey, null));
		}
		
		return loginInfo;
	}

	public static void savePref_LoginInfo(Context context, LoginInfo loginInfo) {
		SharedPreferences mypref = getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = mypref.edit();

		final String loginIdKey = "cloud_id";
		final String loginPasswordKey = "cloud_password";
		
		editor.putString(loginIdKey, loginInfo.get_loginId());
		editor.putString(loginPasswordKey, loginInfo.get_loginPassword());
		
		// apply queues the write in the background, while commit writes synchronously, so the
		// values are on disk by the time this returns.
		editor.apply();
		editor.commit();
	}
}
