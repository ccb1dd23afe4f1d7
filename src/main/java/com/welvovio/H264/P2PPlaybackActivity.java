package com.welvovio.H264;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welvovio.lilinviewer.MainActivity;
import com.welvovio.lilinviewer.R;

import java.text.SimpleDateFormat;
import java.util.Date;

// Player for the recordings of a P2P camera: asks the camera saved in the h264_info_* preferences (CamID, login,
// channel) for the file list of the day saved there (today when none) and plays from the time saved there or,
// when none, from the first recorded minute of that day, through the app's P2PServer
public class P2PPlaybackActivity extends Activity implements P2PPlayerInterface {

	String PREF_INITINFO = "LILIN_H264_INITINFO";

	P2PServer p2p_server;
	YuvGLSurfaceView yuv_surfaceView;

	Button play_back;
	Button video_fr;
	Button video_pause;
	Button video_ff;
	TextView textview_video_time;

	String P2P_CamID;
	String P2P_Username;
	String P2P_Password;
	int p2p_channel;
	String stream_rec_date;
	String stream_rec_time;
	int hd_mode;

	boolean p2p_play_flag = false;
	boolean video_pause_flag = false;
	int ff_speed = 1;
	int fr_speed = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.h264_main);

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

		p2p_server = MainActivity.p2p_server;
		load_login_info();
	}

	@Override
	protected void onResume() {
		super.onResume();
		p2p_play_video();
	}

	@Override
	protected void onPause() {
		p2p_stop_video();
		super.onPause();
	}

	void load_login_info() {
		SharedPreferences settings = getSharedPreferences(PREF_INITINFO, MODE_PRIVATE);
		P2P_CamID = settings.getString("h264_info_url", "");
		P2P_Username = settings.getString("h264_info_username", "");
		P2P_Password = settings.getString("h264_info_password", "");
		p2p_channel = Integer.parseInt(settings.getString("h264_info_channel", "0"));
		stream_rec_date = settings.getString("h264_info_rec_date", "");
		stream_rec_time = settings.getString("h264_info_rec_time", "");
		hd_mode = settings.getInt("system_info_hd_mode", 0);
	}

	void p2p_play_video() {
		video_pause_flag = false;
		ff_speed = 1;
		fr_speed = 1;
		video_pause.setBackgroundResource(R.drawable.speed_pause);

		p2p_server.P2P_connect(P2P_CamID, P2P_Username, P2P_Password);
		if (stream_rec_date.length() == 0)
			stream_rec_date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		p2p_server.P2P_get_nvr_filelist_short_format(this, P2P_CamID, stream_rec_date);
	}

	public void p2p_filelist_callback(H264RecList rec_list) {
		for (int i = 0; i < rec_list.rec_minute_list.length && stream_rec_time.length() == 0; i++) {
			if (rec_list.rec_minute_list[i] == '1')
				stream_rec_time = String.format("%02d:%02d:00", i / 60, i % 60);
		}
		if (stream_rec_time.length() > 0) {
			p2p_server.ReadP2PBuffer();
			p2p_server.P2P_playback_h264(this, P2P_CamID, p2p_channel, stream_rec_date, stream_rec_time, hd_mode);
			p2p_play_flag = true;
		}
	}

	void p2p_stop_video() {
		if (p2p_play_flag) {
			p2p_play_flag = false;
			p2p_server.ReadP2PBufferStop();
			p2p_server.P2P_stop_h264(this, P2P_CamID);
		}
	}

	private class button_listener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.play_back:
				finish();
				break;
			case R.id.video_pause:
				if (video_pause_flag) {
					video_pause_flag = false;
					video_pause.setBackgroundResource(R.drawable.speed_pause);
					p2p_server.set_video_resume(P2PPlaybackActivity.this, P2P_CamID, p2p_channel);
				} else {
					video_pause_flag = true;
					video_pause.setBackgroundResource(R.drawable.speed_play);
					p2p_server.set_video_pause(P2PPlaybackActivity.this, P2P_CamID, p2p_channel);
				}
				break;
			case R.id.video_ff:
				video_pause_flag = false;
				video_pause.setBackgroundResource(R.drawable.speed_pause);
				fr_speed = 1;
				ff_speed = (ff_speed >= 32) ? 2 : ff_speed * 2;
				p2p_server.set_video_ff(P2PPlaybackActivity.this, P2P_CamID, p2p_channel, ff_speed);
				break;
			case R.id.video_fr:
				video_pause_flag = false;
				video_pause.setBackgroundResource(R.drawable.speed_pause);
				ff_speed = 1;
				fr_speed = (fr_speed >= 32) ? 2 : fr_speed * 2;
				p2p_server.set_video_fr(P2PPlaybackActivity.this, P2P_CamID, p2p_channel, fr_speed);
				break;
			default:
				break;
			}
		}
	}

	// callback
	public void p2p_show_yuv(int image_width, int image_height, byte[] yuv_byte_array, int corridor_mode) {
		yuv_surfaceView.show_yuv(image_width, image_height, yuv_byte_array, corridor_mode);
	}

	public void show_video_time(final int time) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				textview_video_time.setText(sdf.format(new Date(time * 1000L)));
			}
		});
	}

	public void p2p_Connected_callback() {
	}

	public void p2p_video_loss_callback() {
	}

	public void p2p_show_mjpeg(Bitmap bitmap, int group_id, int ch, int display_mode) {
	}

	public void p2p_get_camera_setting_callback(H264CamSetting[] cam_setting) {
	}

	public void p2p_backup_callback(H264BackupData backup_data) {
	}

	public void p2p_read_alarmsetting_callback(H264NvrAlarmData alarm_data) {
	}

	public void p2p_JPushMessage_callback(int id, int value) {
	}

	public void p2p_getfeaturet_callback(H264SysFeature[] sys_feature) {
	}

	public void p2p_server_callback(String CamID, H264SysFeature sys_feature) {
	}

	public void p2p_playback_callback() {
	}

	public void p2p_media_stop_callback() {
	}

	public void p2p_jpeg_profiles_callback() {
	}

	public void p2p_alarm_callback() {
	}
}
