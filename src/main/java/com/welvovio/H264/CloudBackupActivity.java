/*
 * A full-screen Android screen with a title and a back button that closes it. onCreate records the
 * display size, with the width set to the longer side. It then sets configuration to 0 for
 * landscape or 1 for portrait and calls set_layout. onConfigurationChanged sets configuration
 * again after a rotation and calls set_layout again. The bitmap helpers pair each load with a free
 * that recycles the bitmap.
 */
package com.welvovio.H264;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvovio.lilinviewer.R;

public class CloudBackupActivity extends Activity
{
	//Debug
	private final String TAG = "[CloudBackupActivity]";
	
	Context ctx;
	String PREF_INITINFO = "LILIN_H264_INITINFO";
	
	//系統顯示螢幕大小
	int ScreenWidth;
	int ScreenHeight;
	
	//按鈕
	Button back_button = null;        	//回上一頁按鈕
	
	TextView title_systemsetup;				//標題

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		//去掉Activity上面的狀態列
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager .LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.cloud_backup);
		ctx = this;
		//取得螢幕顯示寬高
		Point size = new Point();
		// getSize reports the size in the current orientation, so a device held upright gives y
		// greater than x.
		getWindowManager().getDefaultDisplay().getSize(size);
		ScreenWidth = size.x;
		ScreenHeight = size.y;
		// Swaps the values so that ScreenWidth is always the longer side. For example, a 1080x1920
		// portrait display gives ScreenWidth 1920 and ScreenHeight 1080.
		if ( size.y > size.x )
		{
			ScreenWidth = size.y;
			ScreenHeight = size.x;
		}

		//回上頁按鈕
		back_button = (Button)findViewById(R.id.button_back);
		back_button.setOnClickListener(new button_listener());
		
		title_systemsetup = (TextView)findViewById(R.id.title_systemsetup);
		
		// Tests size rather than the swapped fields, because after the swap ScreenWidth is never
		// smaller than ScreenHeight and can't show the orientation.
		if ( size.y > size.x )
			configuration = 1;			//螢幕直立顯示
		else
			configuration = 0;			//螢幕橫向顯示
		
		//設置版面
		set_layout();
	}
	public void onResume() {
		super.onResume();
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	void load_button(Button btn, int resource)
	{
	    // decodeResource makes a new Bitmap on every call, and free_button is the only thing here
	    // that releases it. Pair each load with one free before loading again.
	    Bitmap bm = BitmapFactory.decodeResource(getResources(), resource);
	    BitmapDrawable bd= new BitmapDrawable(getResources(), bm);
	    btn.setBackground(bd);	    
	}

	void free_button(Button btn)
	{
	    // The cast expects a background set by load_button. Any other kind of drawable throws
	    // ClassCastException.
	    BitmapDrawable bd= ( BitmapDrawable ) btn.getBackground();
	    // The background is detached first so the view never draws the recycled bitmap.
	    // setCallback(null) then removes the drawable's link back to the view.
	    btn.setBackgroundResource(0);
	    bd.setCallback(null);
	    bd.getBitmap().recycle();
	}

	void load_image(ImageView img, int resource)
	{
	    Bitmap bm = BitmapFactory.decodeResource(getResources(), resource);
	    BitmapDrawable bd= new BitmapDrawable(getResources(), bm);
	    img.setBackground(bd);	    
	}

	/**
	 * Works the same way as free_button, but for an ImageView whose background came from
	 * load_image.
	 */
	void free_image(ImageView img)
	{
	    BitmapDrawable bd= ( BitmapDrawable ) img.getBackground();
	    img.setBackgroundResource(0);
	    bd.setCallback(null);
	    bd.getBitmap().recycle();
	}

	/**
	 * 0 means landscape and 1 means portrait. onCreate and onConfigurationChanged write it, and
	 * set_layout is the method meant to read it.
	 */
	int configuration = 0;
	void set_layout ()
	{
		
	}
	void key_esc()
	{
		finish();
	}
	/**
	 * Android calls this instead of recreating the activity only when the manifest declares that
	 * the activity handles orientation changes. Otherwise onCreate sets configuration again.
	 */
	public void onConfigurationChanged(Configuration newConfig)	//螢幕翻轉
	{
		super.onConfigurationChanged(newConfig);
		
		// Any orientation other than landscape, including undefined, counts as portrait (1).
		if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE )		//橫屏
			configuration = 0;
		else
			configuration = 1;
			
		set_layout();
	}
	//事件處理
	private class button_listener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			switch(v.getId())
			{
				// The back button is the only view given this listener.
				case R.id.button_back:
					key_esc();
				break;
			}
		}
	}
	/**
	 * A finger lifted on add_cam_button closes the activity just as the back button does. Touches
	 * on other views do nothing.
	 */
	private class TouchListener implements View.OnTouchListener 
	{
		int id;
		public boolean onTouch(View v, MotionEvent event) 
		{
			id = v.getId();
			switch (id)
			{	//偵測是哪個按鈕
					case R.id.add_cam_button:
						switch (event.getAction())
						{
							case MotionEvent.ACTION_DOWN:
							break;
							case MotionEvent.ACTION_UP:
								{
									key_esc();
								}
							break;
						}
					break;
					default:
						switch (event.getAction())
						{
							case MotionEvent.ACTION_DOWN:
							break;
							case MotionEvent.ACTION_MOVE:
							break;
							case MotionEvent.ACTION_UP:
							break;
						}
			}
			// Returning false leaves the touch unconsumed, so the view's normal click handling
			// still runs.
			return false;
		}
	}
}
