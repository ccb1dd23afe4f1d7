/*
 * Draws decoded video frames or a text message onto an Android SurfaceHolder. show_bitmap
 * remembers the latest frame and its placement, maps the current clip rectangle from screen
 * coordinates to bitmap pixels and draws it into the destination rectangle. set_screen, scale and
 * clip change that clip and redraw the remembered frame through show_prev_bitmap when no frame was
 * posted within the last 100 ms. While message mode is on, drawing calls show the message instead
 * of the frame. set_screen must run before any drawing, since ScreenWidth and ScreenHeight are
 * divisors. capture saves the remembered frame as a JPEG on a background task.
 */
package com.welvovio.H264;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.io.IOException;

class H264SurfaceView {
	private final String TAG = "[H264SurfaceView]";
	int ScreenWidth;
	int ScreenHeight;
	SurfaceHolder mSurfaceHolder = null;
	Canvas canvas;
	long m_nTime_old;
	long l_nTime_diff;
	long l_nTime_now;

	int fps;
	int count = 0;
	
	float width_ratio;
	float height_ratio;

	int clip_x;
	int clip_y;
	int clip_width;
	int clip_height;
	
	/**
	 * Destination coordinates are divided by this whenever it differs from 1.0.
	 */
	float changed_ratio = 1.0f;
	
	String msg_str;
	/**
	 * When true, frame drawing is replaced by msg_str at msg_x and msg_y.
	 */
	boolean msg_flag = false;
	int msg_x;
	int msg_y;

	int font_size = 100;
	int font_x = 100;
	int font_y = 200;
	Paint fontPaint;
	
	Rect image_src;		//image bitmap
	Rect image_dst;
	
	int prev_x;
	int prev_y;
	int prev_width;
	int prev_height;
	/**
	 * Time of the last posted frame, used for the 100 ms redraw gate.
	 */
	long prev_display_time;
	Bitmap prev_bitmap = null;
	boolean pause_flag = false;
	/**
	 * Set by set_pause_prev to block show_prev_bitmap until the next show_bitmap clears it.
	 */
	boolean pause_prev_flag = false;


	public H264SurfaceView(SurfaceHolder SurfaceHolder) {
		mSurfaceHolder = SurfaceHolder;
		fontPaint = new Paint();
		fontPaint.setAntiAlias(true);
		fontPaint.setColor(Color.RED);
		fontPaint.setShadowLayer(2, 4, 4, Color.rgb(64, 64, 64));
		fontPaint.setTextSize(font_size);
		
		image_src = new Rect();
		image_dst = new Rect();
		
		pause_flag = false;
	}

	/**
	 * Text size and position follow the width, e.g. width 1080 gives size and x 54 and y 108; the
	 * clip is reset to the whole screen.
	 */
	void set_screen(int width, int height) {
		ScreenWidth = width;
		ScreenHeight = height;
		
		fontPaint.setTextSize(ScreenWidth/20);
		font_x = ScreenWidth/20;
		font_y = ScreenWidth/10;
		
		if(msg_flag == true)
		{
			msg_x = (ScreenWidth - getTextWidth(fontPaint,msg_str))/2;
			// Vertical centring uses the fixed font_size of 100, not the text size just set:
			// height 800 gives (800-50)/2 = 375.
			msg_y = (ScreenHeight-font_size/2)/2;
		}

		
		clip_x = 0;
		clip_y = 0;
		clip_width = ScreenWidth;
		clip_height = ScreenHeight;
		
		if((System.currentTimeMillis()-this.prev_display_time)>100) {
			show_prev_bitmap();
		}
	}

	/**
	 * Turns a region of a width x height view into a magnified clip: screen width 1000, x 250,
	 * width 500 gives clip_x -500 and clip_width 2000. Integer division; zero width or height
	 * throws ArithmeticException.
	 */
	void scale(int x, int y, int width, int height) {
		clip_x = (x*ScreenWidth/width)*(-1);
		clip_y = (y*ScreenHeight/height)*(-1);
		clip_width = (ScreenWidth*ScreenWidth)/width;
		clip_height = (ScreenHeight*ScreenHeight)/height;
		
		if((System.currentTimeMillis()-this.prev_display_time)>100) {
			show_prev_bitmap();
		}
	}

	/**
	 * Sets the clip directly in screen coordinates.
	 */
	void clip(int x, int y, int width, int height) {
		clip_x = x;
		clip_y = y;
		clip_width = width;
		clip_height = height;
		
		if((System.currentTimeMillis()-this.prev_display_time)>100) {
			show_prev_bitmap();
		}
	}
	
	void pause() {
		pause_flag = true;
	}
	void resume() {
		pause_flag = false;
	}
	

	
	void clean() {
		// Tries to lock the canvas at most twice: a null canvas skips to the next pass, the
		// finally block posts only a locked canvas, and break ends after the first pass that got
		// one.
		for (int i=0; i<2; i++) {
			try {
				synchronized (mSurfaceHolder) {
					canvas = mSurfaceHolder.lockCanvas();
				}
				if (canvas == null) {
					continue;
				}
				
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			}
			finally {
				if (canvas != null) {
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			break;
		}
	}


	/**
	 * Centres the text and then offsets it by x and y; while message mode is on, the stored
	 * message is drawn instead of msg.
	 */
	void show_msg(String msg,int x,int y) {
		int show_x = (ScreenWidth - getTextWidth(fontPaint,msg))/2;;
		int show_y = (ScreenHeight-font_size/2)/2;

		for (int i=0; i<2; i++) {
			try {
				synchronized (mSurfaceHolder) {
					canvas = mSurfaceHolder.lockCanvas();
				}
				if (canvas == null) {
					continue;
				}
				
				canvas.drawColor(0, PorterDuff.Mode.CLEAR);

				//show msg
				if(this.msg_flag == true)
				{
					canvas.drawText(this.msg_str, x+this.msg_x, y+this.msg_y, fontPaint);
				}
				else
				{
					// The argument text is drawn white and the paint is set back to red for the
					// message mode.
					fontPaint.setColor(Color.WHITE);
					canvas.drawText(msg, x+show_x, y+show_y, fontPaint);
					fontPaint.setColor(Color.RED);
				}
				
			}
			finally {
				if (canvas != null) {
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			break;
		}
	}

	//H.264 decode video bitmap
	void show_bitmap(Bitmap img_bitmap, int x, int y, int width, int height) {
		// While paused the frame is neither drawn nor remembered.
		if(pause_flag==false) {
			prev_bitmap = img_bitmap;
			pause_prev_flag = false;
			prev_x = x;
			prev_y = y;
			prev_width = width;
			prev_height = height;

			// Maps the screen clip to bitmap pixels: screen width 1000, bitmap 1920, clip_x 250
			// and clip_width 500 give left 480 and right 1440.
			image_src.left = clip_x*img_bitmap.getWidth()/ScreenWidth;
			image_src.top = clip_y*img_bitmap.getHeight()/ScreenHeight;
			image_src.right = image_src.left + clip_width*img_bitmap.getWidth()/ScreenWidth;
			image_src.bottom = image_src.top + clip_height*img_bitmap.getHeight()/ScreenHeight;
			
			image_dst.left = x;
			image_dst.top = y;
			image_dst.right = x + width;
			image_dst.bottom = y + height;

			if(changed_ratio!=1.0f ) {
				image_dst.left = (int)(image_dst.left/changed_ratio);
				image_dst.top = (int)(image_dst.top/changed_ratio);
				image_dst.right = (int)(image_dst.right/changed_ratio);
				image_dst.bottom = (int)(image_dst.bottom/changed_ratio);
			}

			for (int i=0; i<2; i++) {
				try {
					synchronized (mSurfaceHolder) {
						canvas = mSurfaceHolder.lockCanvas();
					}
					if (canvas == null) {
						continue;
					}
					
					canvas.drawColor(0, PorterDuff.Mode.CLEAR);
					
					if(msg_flag == true) {
						canvas.drawText(msg_str, x+msg_x, y+msg_y, fontPaint);
					}
					else {
						canvas.drawBitmap(img_bitmap, image_src, image_dst, null);
					}
				}
				finally {
					if (canvas != null) {
						mSurfaceHolder.unlockCanvasAndPost(canvas);
						// The timestamp moves only when a canvas was actually posted.
						prev_display_time = System.currentTimeMillis();						
					}
				}
				break;
			}
		}		
	}
	
	
	void set_pause_prev() {
		pause_prev_flag = true;
	}
	/**
	 * Redraws the remembered frame under the current clip; skipped when paused, before any frame
	 * or after set_pause_prev.
	 */
	void show_prev_bitmap() {
		if( pause_flag==false && prev_bitmap !=null && pause_prev_flag==false ) {

			image_src.left = clip_x*prev_bitmap.getWidth()/ScreenWidth;
			image_src.top = clip_y*prev_bitmap.getHeight()/ScreenHeight;
			image_src.right = image_src.left + clip_width*prev_bitmap.getWidth()/ScreenWidth;
			image_src.bottom = image_src.top + clip_height*prev_bitmap.getHeight()/ScreenHeight;
			
			image_dst.left = prev_x;
			image_dst.top = prev_y;
			image_dst.right = prev_x + prev_width;
			image_dst.bottom = prev_y + prev_height;

			if(changed_ratio!=1.0f ) {
				image_dst.left = (int)(image_dst.left/changed_ratio);
				image_dst.top = (int)(image_dst.top/changed_ratio);
				image_dst.right = (int)(image_dst.right/changed_ratio);
				image_dst.bottom = (int)(image_dst.bottom/changed_ratio);
			}

			for (int i=0; i<2; i++) {
				try {
					synchronized (mSurfaceHolder) {
						canvas = mSurfaceHolder.lockCanvas();
					}
					if (canvas == null) {
						continue;
					}
					
					canvas.drawColor(0, PorterDuff.Mode.CLEAR);
					
					if(msg_flag == true) {
						canvas.drawText(this.msg_str, prev_x+this.msg_x, prev_y+this.msg_y, fontPaint);
						
					}
					else {
						canvas.drawBitmap(prev_bitmap, image_src, image_dst, null);
					
					}
				}
				finally {
					if (canvas != null) {
						mSurfaceHolder.unlockCanvasAndPost(canvas);
						prev_display_time = System.currentTimeMillis();
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Centring uses the current ScreenWidth; set_screen recomputes it while the mode is on.
	 */
	void set_msg_enable(String msg)
	{
		msg_str=msg;
		msg_flag=true;
		msg_x = (ScreenWidth - getTextWidth(fontPaint,msg_str))/2;
		msg_y = (ScreenHeight-font_size/2)/2;		
	}
	
	void set_msg_disable()
	{
		msg_flag=false;
		
	}

	static {
		// Loads the native library when the class initialises, before getCpuLoad can be called.
		System.loadLibrary("stream-jni");
	}
	public native int getCpuLoad();
	
	/**
	 * Adds each character width rounded up, e.g. 10.2 and 9.5 give 21; null or empty gives 0, and
	 * the sum is kept in a short.
	 */
	short getTextWidth(Paint paint, String str)
	{

		short iRet = 0;

		if (str != null && str.length() > 0)
		{
			int len = str.length();

			float[] widths = new float[len];

			paint.getTextWidths(str, widths);

			for (int j = 0; j < len; j++)

			{

				iRet += (short) Math.ceil(widths[j]);

			}

		}
		return iRet;
	}


	/**
	 * url is the output file path; nothing is written before the first frame, and an IOException
	 * is ignored.
	 */
	public void capture(String url) {
		SaveJpegTask task = new SaveJpegTask();
		task.execute(url);
	}

	class SaveJpegTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			if (prev_bitmap != null) {
				try {
					FileOutputStream fos = new FileOutputStream(params[0]);
					prev_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
				} catch (IOException e) {
				}
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

	}

}
