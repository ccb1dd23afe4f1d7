/*
 * Full-screen player for a saved recording. onCreate builds the YUV surface and buttons and reads
 * the address, login, channel, date, time and play mode from preferences. onResume then builds a
 * new StreamPlayer from those settings, and onPause stops and drops it, so each return to the
 * screen starts playback again from the saved values. Frames arrive through show_yuv and the play
 * time through show_video_time, which hops to the UI thread. The pause, fast-forward and rewind
 * buttons send CMX/NAV or NVR/DVR commands depending on the device type.
 */
package com.welvovio.H264;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welvovio.lilinviewer.FragmentLive;
import com.welvovio.lilinviewer.R;

import java.text.SimpleDateFormat;
import java.util.Date;

// H.264 player for recordings: plays the recording saved in the h264_info_* preferences
// (NVR/DVR getpbstream, CMX/NAV getpbstream, IP camera SD card file) through StreamPlayer
public class H264MainActivity extends Activity implements H264Interface, VideoTimeInterface {

	String PREF_INITINFO = "LILIN_H264_INITINFO";

	// the MJPEG of the Live tab's channel was paused when the H.264 picture came
	public static boolean mjpeg_pause_flag = false;

	YuvGLSurfaceView yuv_surfaceView;
	StreamPlayer streamPlayer = null;
	/**
	 * Created once per activity and handed to every StreamPlayer made in play_video, so these
	 * buffers outlive a pause and resume.
	 */
	H264DataList h264_datalist = new H264DataList();
	H264SocketData socket_data = new H264SocketData();

	Button play_back;
	Button video_fr;
	Button video_pause;
	Button video_ff;
	TextView textview_video_time;

	String stream_url;
	String stream_port;
	String stream_username;
	String stream_password;
	String stream_channel;
	String stream_rec_date;
	String stream_rec_time;
	String device_type;
	int play_mode;
	int hd_mode;

	boolean video_pause_flag = false;
	/**
	 * A speed of 1 means not fast-forwarding or rewinding; each press doubles the speed of the
	 * pressed direction.
	 */
	int ff_speed = 1;
	int fr_speed = 1;

	int ScreenWidth = 1280;
	int ScreenHeight = 720;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.h264_main);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		ScreenWidth = size.x;
		ScreenHeight = size.y;
		// Keeps width as the longer side, so a portrait reading of 720x1280 is stored as 1280x720.
		if (size.y > size.x) {
			ScreenWidth = size.y;
			ScreenHeight = size.x;
		}

		yuv_surfaceView = (YuvGLSurfaceView) findViewById(R.id.player_surface);
		yuv_surfaceView.set_renderr(new YuvRenderer());
		play_back = (Button) findViewById(R.id.play_back);
		video_fr = (Button) findViewById(R.id.video_fr);
		video_pause = (Button) findViewById(R.id.video_pause);
		video_ff = (Button) findViewById(R.id.video_ff);
		textview_video_time = (TextView) findViewById(R.id.textview_video_time);

		play_back.setOnClickListener(new button_listener());
		video_fr.setOnClickListener(new button_listener());
		video_pause.setOnClickListener(new button_listener());
		video_ff.setOnClickListener(new button_listener());

		// Preferences are read only here, so values changed while the activity is paused are seen
		// only after it is recreated.
		load_login_info();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// play_video below builds a new player, so the pause flag, both speeds and the pause icon
		// go back to their starting state.
		video_pause_flag = false;
		ff_speed = 1;
		fr_speed = 1;
		video_pause.setBackgroundResource(R.drawable.speed_pause);
		play_video();
	}

	@Override
	protected void onPause() {
		stop_video();
		super.onPause();
	}

	void load_login_info() {
		SharedPreferences settings = getSharedPreferences(PREF_INITINFO, MODE_PRIVATE);
		stream_url = settings.getString("h264_info_url", "");
		// Defaults when a key is missing: port "80", channel "0", play mode 1. hd_mode comes from
		// a separately named key in the same file.
		stream_port = settings.getString("h264_info_port", "80");
		stream_username = settings.getString("h264_info_username", "");
		stream_password = settings.getString("h264_info_password", "");
		stream_channel = settings.getString("h264_info_channel", "0");
		stream_rec_date = settings.getString("h264_info_rec_date", "");
		stream_rec_time = settings.getString("h264_info_rec_time", "");
		play_mode = settings.getInt("h264_info_play_mode", 1);
		device_type = settings.getString("h264_info_device_type", "");
		hd_mode = settings.getInt("system_info_hd_mode", 0);
	}

	void play_video() {
		// Overwrites streamPlayer without stopping an old one, so it relies on onPause having
		// called stop_video first.
		streamPlayer = new StreamPlayer(this, yuv_surfaceView, this, h264_datalist, socket_data, this, hd_mode);
		yuv_surfaceView.reset_screen(ScreenWidth, ScreenHeight);
		streamPlayer.setDataSource(stream_url, stream_port, stream_username, stream_password, stream_channel, stream_rec_date, stream_rec_time);
		streamPlayer.setSize(1920, 1080, 0, 0, ScreenWidth, ScreenHeight);
		// Play mode 3 selects alarm playback; any other value, including the default 1, selects
		// normal playback.
		if (play_mode == 3)
			streamPlayer.start_alarm_playback();
		else
			streamPlayer.start_playback();
	}

	void stop_video() {
		if (streamPlayer != null) {
			streamPlayer.stop();
			streamPlayer = null;
		}
	}

	boolean cmx_device() {
		// The comparison is case-sensitive, and the default empty type takes the NVR/DVR path.
		return device_type.equals("CMX") || device_type.equals("NAV");
	}

	// the controls: StreamPlayer's commands for an NVR/DVR or a CMX/NAV recorder
	void video_pause() {
		if (cmx_device())
			streamPlayer.set_cmx_video_pause();
		else
			streamPlayer.set_video_pause();
	}

	void video_resume() {
		if (cmx_device())
			streamPlayer.set_cmx_video_resume();
		else
			streamPlayer.set_video_resume();
	}

	void video_ff(int speed) {
		if (cmx_device())
			streamPlayer.set_cmx_video_ff(speed);
		else
			streamPlayer.set_video_ff(speed);
	}

	void video_fr(int speed) {
		if (cmx_device())
			streamPlayer.set_cmx_video_fr(speed);
		else
			streamPlayer.set_video_fr(speed);
	}

	boolean playing() {
		// True only between play_video and stop_video; the button handler uses it to avoid calling
		// a null player.
		return streamPlayer != null;
	}

	private class button_listener implements View.OnClickListener {
		public void onClick(View v) {
			// Back works even with no player; finishing the activity leads to onPause, which stops
			// playback.
			if (v.getId() == R.id.play_back) {
				finish();
				return;
			}
			if (!playing())
				return;
			switch (v.getId()) {
			case R.id.video_pause:
				// Toggles the pause state: the icon shows the action the next press will take.
				if (video_pause_flag) {
					video_pause_flag = false;
					video_pause.setBackgroundResource(R.drawable.speed_pause);
					video_resume();
				} else {
					video_pause_flag = true;
					video_pause.setBackgroundResource(R.drawable.speed_play);
					video_pause();
				}
				break;
			case R.id.video_ff:
				// Fast-forward cancels pause and resets rewind. Its speed doubles 2, 4, 8, 16, 32
				// on successive presses, and a press at 32 wraps back to 2.
				video_pause_flag = false;
				video_pause.setBackgroundResource(R.drawable.speed_pause);
				fr_speed = 1;
				ff_speed = (ff_speed >= 32) ? 2 : ff_speed * 2;
				video_ff(ff_speed);
				break;
			case R.id.video_fr:
				video_pause_flag = false;
				video_pause.setBackgroundResource(R.drawable.speed_pause);
				ff_speed = 1;
				// Mirror of fast-forward: clears pause and fast-forward, then doubles the rewind
				// speed, wrapping from 32 to 2.
				fr_speed = (fr_speed >= 32) ? 2 : fr_speed * 2;
				video_fr(fr_speed);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void show_yuv(int image_width, int image_height, byte[] yuv_byte_array, int corridor_mode) {
		// Forwards straight to the surface view on whatever thread the player calls from.
		yuv_surfaceView.show_yuv(image_width, image_height, yuv_byte_array, corridor_mode);
	}

	@Override
	public void show_video_time(final long time) {
		// The TextView may only be touched on the UI thread. The formatter is created inside the
		// runnable, so no SimpleDateFormat is shared between threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				// time is in seconds; it is a long, so time * 1000 cannot overflow int. It is
				// formatted in the device's default time zone.
				textview_video_time.setText(sdf.format(new Date(time * 1000)));
			}
		});
	}

	// StreamPlayer and H264Stream drive the Live tab's single view through these:
	// its MJPEG gives way to the H.264 picture and comes back when the stream ends
	public static void play_video_pause_mjpeg() {
		// The flag is static, so it stays set across activities until play_video_resume_mjpeg
		// clears it; the stop helper leaves it unchanged.
		mjpeg_pause_flag = true;
		FragmentLive.GetInstance().play_video_pause_mjpeg();
	}

	public static void play_video_stop_mjpeg() {
		FragmentLive.GetInstance().play_video_stop_mjpeg();
	}

	public static void play_video_resume_mjpeg() {
		mjpeg_pause_flag = false;
		FragmentLive.GetInstance().play_video_resume_mjpeg();
	}

	public static void update_cam_info(H264SysFeature sys_feature) {
		FragmentLive.GetInstance().update_cam_info(sys_feature);
	}

	public static void set_ptz_icon(H264SysFeature sys_feature) {
		FragmentLive.GetInstance().set_ptz_icon(sys_feature);
	}
}
