/*
 * Reads screen width and height in pixels, density and density dpi from the context's display
 * metrics. getDisplay caches the values in fields, while each getter reads a fresh value.
 */
package com.welvovio.command;

import android.content.Context;

public class GetDisplay {
	int mWidth;
	int mHeight;
	float mDensity;
	float mDpi;

	public GetDisplay(Context ctx) {
	}

	public void getDisplay(Context ctx) {

		mWidth = ctx.getResources().getDisplayMetrics().widthPixels;
		mHeight = ctx.getResources().getDisplayMetrics().heightPixels;
		mDensity = ctx.getResources().getDisplayMetrics().density;
		mDpi = ctx.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * The local mWidth hides the field, so the cached value stays unchanged; the height and
	 * density getters work the same way, while getDisplayDpi also stores into its field.
	 */
	public int getDisplayWidth(Context ctx) {

		int mWidth = ctx.getResources().getDisplayMetrics().widthPixels;
		return mWidth;
	}

	public int getDisplayHeight(Context ctx) {

		int mHeight = ctx.getResources().getDisplayMetrics().heightPixels;
		return mHeight;
	}

	public float getDisplayDensity(Context ctx) {

		float mDensity = ctx.getResources().getDisplayMetrics().density;
		return mDensity;
	}

	public float getDisplayDpi(Context ctx) {

		mDpi = ctx.getResources().getDisplayMetrics().densityDpi;
		return mDpi;
	}
}
