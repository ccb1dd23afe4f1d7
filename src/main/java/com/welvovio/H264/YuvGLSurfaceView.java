/*
 * Wraps a GL surface view around a YuvRenderer, forwarding frames, crops, captures and status
 * screens to it. set_renderr must run before any forwarding method, because renderer stays null
 * until then. Since it sets render-when-dirty mode, each forwarding method that changes the
 * picture calls requestRender to get a redraw.
 */
package com.welvovio.H264;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class YuvGLSurfaceView extends GLSurfaceView implements SurfaceHolder.Callback {
	YuvRenderer renderer;
	SurfaceHolder surfaceHolder = null;
	
	public YuvGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void set_renderr(YuvRenderer yuv_renderer)
	{
		// OpenGL ES 2 and an RGBA8888 config with a 16-bit depth buffer must be chosen before
		// setRenderer, and the render mode can only be set after it.
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8,8,8,8,16, 0); 
		surfaceHolder = getHolder();
		renderer = yuv_renderer;
		setRenderer(renderer);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	void scale(int sca_x, int sca_y, int sca_w, int sca_h) {
		
	}

	void set_screen(int w, int h) {
		
	}

	public double getFps() {
		return renderer.getFps();
	}

	public void show_yuv(int image_width, int image_height, byte[] data, int corridor_mode) {
		renderer.show_yuv(image_width, image_height, data, corridor_mode);
		// In when-dirty mode nothing is drawn until requested, so each new frame needs this call.
		requestRender();
	}

	public void reset_screen(int width, int height) {
		renderer.reset_screen(width, height);
		requestRender();
	}
	
	void show_bitmap(Bitmap img_bitmap, int sca_x, int sca_y, int sca_w, int sca_h) {
		
	}

	void pause() {
		
	}

	void resume() {
		
	}

	void clean() {
		
	}

	public void capture(String path) {
		// A capture does not change what is shown, so no redraw is requested.
		renderer.capture(path);
	}

	public void clip(int clip_x, int clip_y, int clip_w, int clip_h, int src_w, int src_h) {
		renderer.clip(clip_x, clip_y, clip_w, clip_h, src_w, src_h);
		requestRender();
	}

	void set_pause_prev() {
		
	}

	public void show_loading() {
		renderer.show_loading();
		requestRender();
	}

	public void show_hd_loading() {
		renderer.show_hd_loading();
		requestRender();
	}

	public void show_no_video() {
		renderer.show_no_video();
		requestRender();
	}

	public void show_hd_no_video() {
		renderer.show_hd_no_video();
		requestRender();
	}

}
