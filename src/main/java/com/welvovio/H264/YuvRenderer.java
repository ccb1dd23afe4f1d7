/*
 * Copies frames in from other threads and draws them on the GL thread. show_yuv copies each frame
 * into a private buffer under the object lock. onDrawFrame takes the same lock, uploads the three
 * planes as textures, then draws a full-viewport quad whose texture coordinates are the clip
 * rectangle. reset_screen and clip set that rectangle as fractions of the picture, and the show_*
 * state methods blank the view by clearing frame_flag. capture converts the last copied frame to
 * ARGB on the CPU and saves it as JPEG.
 */
package com.welvovio.H264;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// Draws the decoded frames (I420: Y plane, U plane, V plane, width*height*3/2 bytes) with GLES20,
// showing the clip rectangle of the picture; keeps the last frame for capture (snapshot to JPEG).
public class YuvRenderer implements GLSurfaceView.Renderer {

	/**
	 * Passes the quad's corner positions and texture coordinates through unchanged.
	 */
	static final String VERTEX_SHADER =
			"attribute vec4 a_position;\n" +
			"attribute vec2 a_texcoord;\n" +
			"varying vec2 v_texcoord;\n" +
			"void main() {\n" +
			"  gl_Position = a_position;\n" +
			"  v_texcoord = a_texcoord;\n" +
			"}\n";
	/**
	 * BT.601 limited-range conversion, with 0.0625 being 16/256: Y=235 gives (235/255 - 0.0625) *
	 * 1.164, about 1.0, white when U and V are 128.
	 */
	static final String FRAGMENT_SHADER =
			"precision mediump float;\n" +
			"varying vec2 v_texcoord;\n" +
			"uniform sampler2D y_tex;\n" +
			"uniform sampler2D u_tex;\n" +
			"uniform sampler2D v_tex;\n" +
			"void main() {\n" +
			"  float y = 1.164 * (texture2D(y_tex, v_texcoord).r - 0.0625);\n" +
			"  float u = texture2D(u_tex, v_texcoord).r - 0.5;\n" +
			"  float v = texture2D(v_tex, v_texcoord).r - 0.5;\n" +
			"  gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n" +
			"}\n";
	static final String[] TEXTURE_NAMES = { "y_tex", "u_tex", "v_tex" };
	/**
	 * Triangle-strip corners bottom-left, bottom-right, top-left, top-right, covering the whole
	 * viewport.
	 */
	static final float[] POSITIONS = { -1, -1, 1, -1, -1, 1, 1, 1 };

	byte[] yuv_data = null;			// last frame shown
	int image_width = 0;
	int image_height = 0;
	boolean frame_flag = false;		// false: nothing to draw (loading / no video), screen is cleared

	// clip rectangle, as parts of the picture (0..1)
	float clip_left = 0;
	float clip_top = 0;
	float clip_right = 1;
	float clip_bottom = 1;

	int program = 0;
	int[] textures = new int[3];
	/**
	 * GL reads client-side vertex arrays from direct buffers in native byte order.
	 */
	FloatBuffer position_buffer = float_buffer(8);
	FloatBuffer texcoord_buffer = float_buffer(8);

	int frame_count = 0;
	/**
	 * Start of the current frame-rate window in ms; 0 means no window has started.
	 */
	long fps_time = 0;
	double fps = 0;

	// corridor_mode (the decoder's corridor flag) does not change the drawing
	public synchronized void show_yuv(int width, int height, byte[] data, int corridor_mode) {
		// An I420 frame is a full Y plane plus quarter-size U and V planes: 1920x1080 gives
		// 2073600 + 1036800 = 3110400 bytes.
		int size = width * height * 3 / 2;
		// Reallocates only when the frame size changes. The copy lets the caller reuse its array
		// while the GL thread still draws this frame.
		if (yuv_data == null || yuv_data.length != size)
			yuv_data = new byte[size];
		System.arraycopy(data, 0, yuv_data, 0, size);
		image_width = width;
		image_height = height;
		frame_flag = true;

		long now = System.currentTimeMillis();
		if (fps_time == 0)
			fps_time = now;
		frame_count++;
		// Example: the first frame starts the window with count 1; at 40 ms per frame, the 26th
		// frame reaches 1000 ms, giving 26.0. The count then restarts from that frame.
		if (now - fps_time >= 1000) {
			fps = frame_count * 1000.0 / (now - fps_time);
			frame_count = 0;
			fps_time = now;
		}
	}

	public double getFps() {
		return fps;
	}

	// new stream on a screen of width x height: whole picture, nothing shown yet
	public synchronized void reset_screen(int width, int height) {
		// clip(0, 0, w, h, w, h) sets the fractions to 0, 0, 1, 1, the whole picture. fps reads 0
		// until a full second of new frames has passed.
		clip(0, 0, width, height, width, height);
		frame_flag = false;
		fps = 0;
		frame_count = 0;
		fps_time = 0;
	}

	// show the part (clip_x, clip_y, clip_w, clip_h) of the picture stretched over src_w x src_h
	public synchronized void clip(int clip_x, int clip_y, int clip_w, int clip_h, int src_w, int src_h) {
		// Example: clip(480, 270, 960, 540, 1920, 1080) gives 0.25, 0.25, 0.75, 0.75, the centre
		// half of each side shown at twice the size.
		clip_left = (float) clip_x / src_w;
		clip_top = (float) clip_y / src_h;
		clip_right = (float) (clip_x + clip_w) / src_w;
		clip_bottom = (float) (clip_y + clip_h) / src_h;
	}

	public synchronized void show_loading() {
		// All four show_* methods behave alike here: they stop drawing frames, and the view stays
		// cleared to black.
		frame_flag = false;
	}

	public synchronized void show_hd_loading() {
		frame_flag = false;
	}

	public synchronized void show_no_video() {
		frame_flag = false;
	}

	public synchronized void show_hd_no_video() {
		frame_flag = false;
	}

	// write the last frame to path as JPEG
	public void capture(String path) {
		Bitmap bitmap;
		// Converts under the lock so show_yuv cannot overwrite yuv_data mid-read; the JPEG is
		// written after the lock is released so frames keep arriving.
		synchronized (this) {
			if (yuv_data == null)
				return;
			bitmap = yuv_to_bitmap(yuv_data, image_width, image_height);
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bitmap.recycle();
	}

	Bitmap yuv_to_bitmap(byte[] yuv, int width, int height) {
		// Integer form of the shader's conversion scaled by 256: 298, 409, 100, 208 and 516 are
		// 1.164, 1.596, 0.391, 0.813 and 2.018 times 256, and +128 rounds.
		int[] argb = new int[width * height];
		int u_offset = width * height;
		// For 1920x1080, U starts at 2073600 and V at 2592000.
		int v_offset = u_offset + u_offset / 4;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				// Each U/V sample covers a 2x2 pixel block: pixel (5, 3) uses chroma index 1 *
				// (width / 2) + 2.
				int c = (j / 2) * (width / 2) + i / 2;
				// Y below 16 is treated as black rather than going negative.
				int y = Math.max((yuv[j * width + i] & 0xff) - 16, 0);
				int u = (yuv[u_offset + c] & 0xff) - 128;
				int v = (yuv[v_offset + c] & 0xff) - 128;
				int r = clamp((298 * y + 409 * v + 128) >> 8);
				int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
				int b = clamp((298 * y + 516 * u + 128) >> 8);
				argb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}

	int clamp(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Called on the GL thread whenever a new EGL context is created, so the program and
		// textures are rebuilt for that context.
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, load_shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, load_shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(program);

		// Plane rows are tightly packed and need not be multiples of 4 bytes; a 90-byte chroma row
		// would be misread with the default alignment of 4.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		GLES20.glGenTextures(3, textures, 0);
		for (int i = 0; i < 3; i++) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
			// In GLES 2.0, non-power-of-two textures are complete only without mipmap filtering
			// and with CLAMP_TO_EDGE, which these settings give.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}
		// The positions never change, so they are written once per context.
		put_floats(position_buffer, POSITIONS);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// The view is cleared on every frame, so it shows black whenever frame_flag is false.
		GLES20.glClearColor(0, 0, 0, 1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// Holding the lock stops show_yuv from replacing the frame mid-upload. glTexImage2D copies
		// the data, so drawing after the lock is released is unaffected.
		synchronized (this) {
			if (!frame_flag)
				return;
			GLES20.glUseProgram(program);
			int size = image_width * image_height;
			// The Y plane is at 0, U at w*h and V at w*h*5/4; the chroma planes are half size in
			// each direction.
			load_texture(0, image_width, image_height, 0);
			load_texture(1, image_width / 2, image_height / 2, size);
			load_texture(2, image_width / 2, image_height / 2, size + size / 4);
			// The first uploaded row sits at texture t=0, so bottom vertices take clip_bottom and
			// the picture appears upright. The order matches POSITIONS corner for corner.
			put_floats(texcoord_buffer, new float[] { clip_left, clip_bottom, clip_right, clip_bottom,
					clip_left, clip_top, clip_right, clip_top });
		}
		int position = GLES20.glGetAttribLocation(program, "a_position");
		int texcoord = GLES20.glGetAttribLocation(program, "a_texcoord");
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, position_buffer);
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glVertexAttribPointer(texcoord, 2, GLES20.GL_FLOAT, false, 0, texcoord_buffer);
		GLES20.glEnableVertexAttribArray(texcoord);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	void load_texture(int n, int width, int height, int offset) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + n);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[n]);
		// LUMINANCE stores one byte per texel, read back through .r in the shader.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
				GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(yuv_data, offset, width * height));
		// Binds sampler y_tex, u_tex or v_tex to texture unit n, the unit just made active.
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, TEXTURE_NAMES[n]), n);
	}

	int load_shader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	// absolute puts: the buffer stays at position 0 for glVertexAttribPointer
	static void put_floats(FloatBuffer buffer, float[] values) {
		for (int i = 0; i < values.length; i++)
			buffer.put(i, values[i]);
	}

	static FloatBuffer float_buffer(int n) {
		// Four bytes per float; direct storage in native order as GL expects.
		return ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
}
