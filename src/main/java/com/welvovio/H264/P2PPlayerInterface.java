/*
 * Callbacks a P2P player receives: video as YUV bytes or a Bitmap with its size, H264 result
 * objects for file lists, camera settings, backups, alarm settings and system features, alarm push
 * messages, and argument-free notifications for playback, media stop, JPEG profiles, alarms and
 * connection.
 */
package com.welvovio.H264;

import android.graphics.Bitmap;

public interface P2PPlayerInterface {

	public void p2p_video_loss_callback();
	public void show_video_time( int time );
	public void p2p_show_yuv( int width, int height, byte[] yuvData, int dataLen );
	public void p2p_show_mjpeg( Bitmap bitmapdata, int width, int height, int profile );
	public void p2p_filelist_callback( H264RecList rectimelist );
	public void p2p_get_camera_setting_callback( H264CamSetting[] camsetting );
	public void p2p_backup_callback(H264BackupData backupdata);
	public void p2p_read_alarmsetting_callback(H264NvrAlarmData nvrdata);
	public void p2p_JPushMessage_callback( int AlarmCMD, int channel );
	public void p2p_getfeaturet_callback(H264SysFeature[] sysfeature);
	public void p2p_server_callback( String iplist, H264SysFeature sysFeature);
	public void p2p_playback_callback();
	public void p2p_media_stop_callback();
	public void p2p_jpeg_profiles_callback();
	public void p2p_alarm_callback();
	public void p2p_Connected_callback();
}
