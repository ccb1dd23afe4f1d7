package com.welvovio.H264;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.welvovio.lilinviewer.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

// Player for the recordings of a P2P camera: asks the camera saved in the h264_info_* preferences (CamID in
// h264_info_url, login, channel) for the file list of the day saved there (today when none) and plays from the
// time saved there or, when none, from the first recorded minute of that day, through the app's P2PServer;
// the screen and its controls are H264MainActivity's
public class P2PPlaybackActivity extends H264MainActivity implements P2PPlayerInterface {

	P2PServer p2p_server;
	int p2p_channel;
	boolean p2p_play_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app's shared P2PServer must exist in MainActivity before this activity starts.
		p2p_server = MainActivity.p2p_server;
		// super.onCreate has already loaded the preferences. A channel that is not a number throws
		// NumberFormatException here.
		p2p_channel = Integer.parseInt(stream_channel);
	}

	@Override
	void play_video() {
		// Unlike the parent, no StreamPlayer is used: P2PServer does the connect, the file list
		// and the playback.
		p2p_server.P2P_connect(stream_url, stream_username, stream_password);
		if (stream_rec_date.length() == 0)
			stream_rec_date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		p2p_server.P2P_get_nvr_filelist_short_format(this, stream_url, stream_rec_date);
	}

	public void p2p_filelist_callback(H264RecList rec_list) {
		// The length check ends the loop at the first recorded minute. For example, index 545
		// gives "09:05:00".
		for (int i = 0; i < rec_list.rec_minute_list.length && stream_rec_time.length() == 0; i++) {
			if (rec_list.rec_minute_list[i] == '1')
				stream_rec_time = String.format("%02d:%02d:00", i / 60, i % 60);
		}
		// When the day has no recorded minute, nothing plays and p2p_play_flag stays false.
		if (stream_rec_time.length() > 0) {
			// The P2P buffer reading starts before the playback request, and stop_video undoes
			// both in the same order.
			p2p_server.ReadP2PBuffer();
			p2p_server.P2P_playback_h264(this, stream_url, p2p_channel, stream_rec_date, stream_rec_time, hd_mode);
			p2p_play_flag = true;
		}
	}

	@Override
	void stop_video() {
		// Stops only what p2p_filelist_callback started.
		if (p2p_play_flag) {
			p2p_play_flag = false;
			p2p_server.ReadP2PBufferStop();
			p2p_server.P2P_stop_h264(this, stream_url);
		}
	}

	@Override
	boolean playing() {
		// The controls always go to P2PServer, since streamPlayer is never set in this class.
		return true;
	}

	@Override
	void video_pause() {
		p2p_server.set_video_pause(this, stream_url, p2p_channel);
	}

	@Override
	void video_resume() {
		p2p_server.set_video_resume(this, stream_url, p2p_channel);
	}

	@Override
	void video_ff(int speed) {
		p2p_server.set_video_ff(this, stream_url, p2p_channel, speed);
	}

	@Override
	void video_fr(int speed) {
		p2p_server.set_video_fr(this, stream_url, p2p_channel, speed);
	}

	// callback
	public void p2p_show_yuv(int image_width, int image_height, byte[] yuv_byte_array, int corridor_mode) {
		yuv_surfaceView.show_yuv(image_width, image_height, yuv_byte_array, corridor_mode);
	}

	public void show_video_time(int time) {
		// Goes through the long version, which posts the text to the UI thread.
		show_video_time((long) time);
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
