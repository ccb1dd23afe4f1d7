/*
 * Plays live and recorded video and audio from networked camera devices and runs one-shot HTTP or
 * raw-socket queries against them. A caller first calls setDataSource, which stores the connection
 * fields and creates a new StreamThread. It then calls one start_* method, which sets play_mode
 * and starts that thread. The thread's run method builds request strings into sd_socket_ouput_data
 * and hd_socket_ouput_data from play_mode and the device type reported in sys_feature. It may also
 * switch play_mode, and then it calls an H264Stream read method in a loop until that method
 * returns a stop code or stop() clears while_flag. Other threads write while_flag, play_mode,
 * hd_mode and h264_stream while the worker reads them. The query helpers return parsed results
 * such as 1440-byte per-minute recording maps of '0' and '1' bytes, SD-card file names and feature
 * flags.
 */
package com.welvovio.H264;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.SocketFactory;

/**
 * Each StreamPlayer holds at most one worker at a time in stream_thread, and a Java Thread can be
 * started only once. So every start_* call needs a fresh setDataSource call before it, and stop()
 * must be called before setDataSource if a worker is already running, because stop() acts on
 * whichever thread the field holds at that moment.
 */
public class StreamPlayer {
	private final String TAG		= "[StreamPlayer]";
	
	/**
	 * Created lazily by the worker's run method and kept after stop(). Until it exists, the
	 * control methods do nothing and the query helpers build a temporary H264Stream for each call.
	 */
	H264Stream h264_stream;
	H264Audio  h264_audio;
	H264Interface h264_Interface;
	/**
	 * Replaced by every setDataSource call and set to null by stop() once the worker has been
	 * joined.
	 */
	StreamThread stream_thread;

	String stream_url;
	String stream_port;
	/**
	 * A decimal channel string. One-digit values are zero-padded when building "getstream"
	 * requests, and the SD-card playback branches overwrite it with "" once their request is
	 * built.
	 */
	String stream_channel;
	String stream_username;
	String stream_password;
	/**
	 * stream_rec_date is split on '/' and stream_rec_time on ':' further down, so callers must
	 * pass those separators.
	 */
	String stream_rec_date;
	String stream_rec_time;
	
	/**
	 * Both public setDataSource overloads pass 0 here. The value is handed to h264_stream.init at
	 * the start of run.
	 */
	int decoder_id;
	/**
	 * Set to true by run and to false by StopStream. The read loop and its waits test this flag,
	 * which is how another thread ends playback.
	 */
	boolean while_flag;
	/**
	 * Chosen by the start_* methods. The setup switch in run may change it, for example 0 to 10, 1
	 * to 15 or 11, 3 to 11, and 13 to 19 or 14, so that the read loop calls the reader that
	 * matches the device type.
	 */
	int play_mode;
	
	/**
	 * Reset at the start of each run. Only the setup branches that start audio or enable audio
	 * decoding set it to true, and teardown stops h264_audio only when it is true.
	 */
	boolean audio_enable_flag;
	boolean rec_enable_flag;
	
	Context player_context;
	YuvGLSurfaceView yuv_surfaceview;
	SurfaceHolder stream_surfaceHolder;
	
	int view_x;
	int view_y;
	int view_width;
	int view_height;
	int ScreenWidth;
	int ScreenHeight;
	/**
	 * Sample rate in Hz used by audio_init, rec_init and video recording. It defaults to 8000 and
	 * is replaced by check_ipcam_audio_rate for some devices.
	 */
	int cam_audio_rate					= 8000;
	VideoTimeInterface video_time_interface;
	
	H264DataList h264_datalist;
	H264SocketData socket_data;
	H264SysFeature sys_feature;
	
	/**
	 * The four raw device strings passed to the longer setDataSource overload, kept so the feature
	 * object can be rebuilt from them.
	 */
	String stream_sysfeature			= null;
	String stream_device_type			= null;
	String stream_devicename			= null;
	String stream_version				= null;

	/**
	 * socket_ouput_data is the request actually sent. Each loop pass copies it from the SD or HD
	 * variant according to hd_mode. The HD variant starts empty and only some setup branches fill
	 * it.
	 */
	String socket_ouput_data;
	String sd_socket_ouput_data;
	String hd_socket_ouput_data		= "";
	
	/**
	 * 0 selects the SD request and any other value selects the HD request. It is read at the top
	 * of every loop pass, so a change made through set_hd_mode applies to the next connection
	 * rather than the one in progress.
	 */
	int hd_mode;
	
	/**
	 * True when device features were supplied to setDataSource. In that case the live modes 0 and
	 * 13 reuse the cached sys_feature instead of querying /server.
	 */
	boolean sys_feature_flag;
	/**
	 * Set when the device version string contains one of the listed version substrings. It blocks
	 * set_mic_on and set_mic_off and stops the run before any read.
	 */
	boolean version_disable_flag;
	
	/**
	 * Both values are in milliseconds, as used by Socket.connect and setSoTimeout in the
	 * raw-socket queries. The read timeout also ends the reads on keep-alive connections that the
	 * server leaves open.
	 */
	int setSocketConnectTimeout			= 3000;
	int setSocketReadTimeout			= 5000;
	
	/**
	 * Sets both request variants together. run rebuilds them in most play modes, so a value set
	 * here survives only in modes whose setup branch does not assign them.
	 */
	void set_socket_ouput_data(String temp_str)
	{
		this.sd_socket_ouput_data		= temp_str;
		this.hd_socket_ouput_data		= temp_str;
	}
	
	/**
	 * Throws if no worker exists yet, because stream_thread is dereferenced without a check. Call
	 * it only between setDataSource and stop().
	 */
	void restart()
	{
		stream_thread.restart();
	}
	
	public void video_restart()
	{
		if (h264_stream != null) {
			h264_stream.video_restart();
		}
	}
	
	public void capture(String picture_path)
	{
		if(yuv_surfaceview != null){
			yuv_surfaceview.capture(picture_path);
		}
	}
	
	/**
	 * Fetches one JPEG frame over HTTP from "/snap" plus a two-digit channel; for example, channel
	 * "3" requests "/snap03". It returns null when the response is null or empty or the decode
	 * fails. An OutOfMemoryError during decoding is caught and followed by a garbage-collection
	 * request instead of being propagated.
	 */
	public Bitmap get_snap_bitmap(String hostname, String port, String username, String password, String channel)
	{
		Bitmap temp_bmp		= null;
		H264Net mjpeg_net	= new H264Net();
		String temp_channel = channel;
		
		if(channel != null && channel.length() == 1)
		{
			temp_channel             = "0" + channel;
		}

		String stream_url = "http://" + hostname + ":" + port + "/snap" + temp_channel;
		byte[] socket_rec_data = mjpeg_net.get(stream_url, username, password);
		
		if(socket_rec_data != null && socket_rec_data.length > 0)
		{
			try {
				temp_bmp = BitmapFactory.decodeByteArray(socket_rec_data, 0, socket_rec_data.length);
			} catch (OutOfMemoryError e) {
				System.gc();
			}
		}
		return temp_bmp;
	}
	
	public void clear_screen()
	{
		if(yuv_surfaceview != null){
			yuv_surfaceview.clean();
		}
	}
	
	/**
	 * Parses `length` ASCII bytes from `offset` as a decimal number by weighting each digit with
	 * 10 raised to its distance from the last position. A non-digit adds nothing but still takes a
	 * place. For example, "0930" gives 9*100 + 3*10 = 930, and " 5" gives 5. There is no sign
	 * handling, and empty input (length 0) gives 0.
	 */
	int byteToInt(byte[] buffer, int offset, int length)
	{
		int value_int = 0;
		for (int value = 0; value < length; value++)
		{
			byte temp_value = buffer[offset + value];
			
			if(temp_value >= 0x30 && temp_value <= 0x39)
			{
				temp_value -= 0x30;
				if(temp_value != 0)
				{
					int temp_value_int = 1;
					int loop_count = length - value - 1;
					for(int temp_value_i = 0 ; temp_value_i < loop_count ; temp_value_i++)
					{
						temp_value_int = temp_value_int * 10;
					}
					
					value_int += (temp_value_int * temp_value);
				}
			}
		}
		
		return value_int;
	}
	
	/**
	 * Like every control method down to video_speed_reset, this forwards to h264_stream only after
	 * the worker has created it. A call made before the stream starts is dropped silently.
	 */
	public void set_speaker_on()
	{
		if(h264_stream != null){
			h264_stream.set_speaker_on();
		}
	}
	
	public void set_speaker_off()
	{
		if(h264_stream != null){
			h264_stream.set_speaker_off();
		}
	}
	
	/**
	 * Also refused when version_disable_flag was set for a device whose version matched one of the
	 * checked substrings.
	 */
	public void set_mic_on()
	{
		if(h264_stream != null && version_disable_flag == false){
			h264_stream.set_mic_on();
		}
	}
	
	public void set_mic_off()
	{
		if(h264_stream != null && version_disable_flag == false){
			h264_stream.set_mic_off();
		}
	}
	
	/**
	 * Passes the sample rate detected for this device so the recording's audio track matches what
	 * is being played.
	 */
	public void set_video_rec_on(String record_path)
	{
		if(h264_stream != null){
			h264_stream.set_video_rec_on(record_path, cam_audio_rate);
		}
	}
	
	public void set_video_rec_off()
	{
		if(h264_stream != null){
			h264_stream.set_video_rec_off();
		}
	}
	
	public void set_cmx_video_ff(int level)
	{
		if(h264_stream != null){
			h264_stream.set_cmx_video_ff(level);
		}
	}
	
	public void set_cmx_video_fr(int level)
	{
		if(h264_stream != null){
			h264_stream.set_cmx_video_fr(level);
		}
	}
	
	public void set_cmx_video_pause()
	{
		if(h264_stream != null){
			h264_stream.set_cmx_video_pause();
		}
	}
	
	public void set_cmx_video_resume()
	{
		if(h264_stream != null){
			h264_stream.set_cmx_video_resume();
		}
	}
	
	public void cmx_video_speed_reset()
	{
		if(h264_stream != null){
			h264_stream.cmx_video_speed_reset();
		}
	}
	
	public void set_video_ff(int level)
	{
		if(h264_stream != null){
			h264_stream.set_video_ff(level);
		}
	}
	
	public void set_video_fr(int level)
	{
		if(h264_stream != null){
			h264_stream.set_video_fr(level);
		}
	}
	
	public void set_video_pause()
	{
		if(h264_stream != null){
			h264_stream.set_video_pause();
		}
	}
	
	public void set_video_resume()
	{
		if(h264_stream != null){
			h264_stream.set_video_resume();
		}
	}
	
	public void video_speed_reset()
	{
		if(h264_stream != null){
			h264_stream.video_speed_reset();
		}
	}
	
    /**
     * The worker thread. It runs one setup pass that turns play_mode and the device type into
     * request strings, then a read loop. After the loop it tears down the stream and audio on the
     * same thread.
     */
    class StreamThread extends Thread {
    	/**
    	 * Set by restart() from another thread to cut short the wait between reconnects. It is
    	 * cleared at the top of the next loop pass.
    	 */
    	boolean restart_flag	= false;
    	/**
    	 * Set as soon as run begins. stop() polls it before calling StopStream because run sets
    	 * while_flag to true on entry. A StopStream issued before that point would be undone and
    	 * the loop would not end.
    	 */
    	boolean start_flag		= false;
    	/**
    	 * Time offset copied from sys_feature.timebias in the CMX/NAV branches and passed to
    	 * ReadCMXSocketAVBuffer.
    	 */
    	float cmx_timebias		= 0;
    	
    	@Override
        public void run() {
    		while_flag = true;
    		start_flag		= true;
    		if (h264_stream == null) {
                h264_stream = new H264Stream(player_context, video_time_interface, h264_datalist, h264_Interface);
            }
    		
    		if (h264_audio == null) {
    			h264_audio = new H264Audio();
            }
    		
    		// With no surface view or no host, the whole setup, loop and teardown are skipped and
    		// run returns. h264_stream.exit is not called in that case.
    		if(yuv_surfaceview != null && h264_stream != null && (while_flag == true) && stream_url != null)
    		{
    			// Loop control returned by the readers. 0 means reconnect after a wait of up to 5
    			// s, 2 means reconnect after 100 ms, and any other value ends the loop.
    			int stop_flag = 0;
    			
    			h264_stream.init(yuv_surfaceview, h264_audio, view_x, view_y, view_width, view_height, ScreenWidth, ScreenHeight, decoder_id);
    			String temp_channel = "";
    			String url			= "";
    			audio_enable_flag = false;
            	
    			if(while_flag == true)
    			{
	    			// The setup switch only builds request strings and may change play_mode. The
	    			// actual reading happens in the second switch inside the loop, so a mode
	    			// assigned here selects a reader there but never runs that mode's setup case.
	    			switch(play_mode)
	    			{
	    				case 0:	//IP CAM直播
	    				{
	    					// Builds the channel request. For example, "3" gives "getstream03" and
	    					// "12" gives "getstream12", while "0", "" or null give plain
	    					// "getstream". The channel string must be numeric when non-empty,
	    					// because Integer.valueOf parses it.
	    					int tempstream_channel	= 0;
	    					version_disable_flag	= false;
	    					if(stream_channel != null)
	    					{
		    					if(stream_channel.length() == 1)
		    					{
		    						temp_channel             = "0" + stream_channel;
		    					}
		    					else
		    					{
		    						temp_channel             = stream_channel;
		    					}
		    					
		    					if(stream_channel.length() > 0)
		        				{
		        					tempstream_channel = Integer.valueOf(stream_channel);
		        				}
		    					
		    					if(tempstream_channel != 0)
		    					{
		    						sd_socket_ouput_data	= "getstream" + temp_channel;
		    					}
		    					else
		    					{
		    						sd_socket_ouput_data	= "getstream";
		    					}
	    					}
	    					else
	    					{
		    					sd_socket_ouput_data	= "getstream";
	    					}
	    					
	    					// Queries the device's /server page only when setDataSource did not
	    					// supply the features.
	    					if (sys_feature_flag == false)	{
	    						sys_feature	= get_sys_feature(stream_url, stream_port, stream_username, stream_password, stream_channel);
	    					}
	    					
	    					if(sys_feature != null)
	    					{
	    						String temp_device_type	= sys_feature.Device_type;
	    						String temp_version		= sys_feature.Version;
	    						
	    						// DVR/NVR devices on channel 0 ask for "getstream00". CMX/NAV
	    						// devices switch to mode 10, so the loop reads them with
	    						// ReadCMXSocketAVBuffer using the request built above. Any other
	    						// type, or an empty type, uses plain "getstream" and queries the
	    						// audio sample rate.
	    						if(sys_feature.Device_type.length() > 0)
	    						{
	    							if(temp_device_type.equals("DVR") || temp_device_type.equals("NVR"))
	    							{
	    								if(tempstream_channel == 0)
	    								{
	    									sd_socket_ouput_data		= "getstream00";
	    								}
	    							}
	    							else if(temp_device_type.equals("CMX") || temp_device_type.equals("NAV"))
	    							{
	    								play_mode					= 10;
	    							}
	    							else
	    							{
		    							sd_socket_ouput_data		= "getstream";
		    	        				cam_audio_rate              = check_ipcam_audio_rate(stream_url, stream_port, stream_username, stream_password, stream_channel);
	    							}
	    						}
	    						else
	    						{
	    							sd_socket_ouput_data		= "getstream";
	    	        				cam_audio_rate              = check_ipcam_audio_rate(stream_url, stream_port, stream_username, stream_password, stream_channel);
	    						}
	    						
	    						// A matching version empties the request and sets stop_flag to 1.
	    						// The read loop is then skipped, but the teardown after it still
	    						// runs.
	    						if(sys_feature.Version.length() > 0)
        						{
	    							if(temp_version.indexOf("1.4.36") != -1 ||
	    							   temp_version.indexOf("1.2.6" ) != -1 ||
	    							   temp_version.indexOf("1.4.33") != -1)
	    							{
	    								version_disable_flag	= true;
	    								sd_socket_ouput_data	= "";
	    								stop_flag				= 1;
	    							}
        						}
	    					}
	    					
	    					// Both UI updates receive sys_feature even when it is null, that is,
	    					// when the query failed.
	    					H264MainActivity.update_cam_info(sys_feature);
	    					H264MainActivity.set_ptz_icon(sys_feature);
	    					break;
	    				}
	    				
	    				// Recording playback always queries /server here, whatever
	    				// sys_feature_flag says, so the device type is fresh.
	    				case 1:	//录像回放
	    				{
	    					boolean ipcam_playback_flag	= false;
	    					sys_feature	= get_sys_feature(stream_url, stream_port, stream_username, stream_password, stream_channel);
	    					if(sys_feature != null)
    						{
    	    					if(sys_feature.Device_type.length() > 0)
    	    					{
    	    						String temp_device_type	= sys_feature.Device_type;
    	    						if(temp_device_type.equals("DVR") || temp_device_type.equals("NVR"))
    	    						{
    		    						String getpbstream_str	= "getpbstream";
    		    						// The channel becomes a one-hot bit mask written as four
    		    						// hex digits. For example, channel "2" gives 1<<2 = 4,
    		    						// which becomes "0x0004", and channel "0" gives "0x0001".
    		    						// The date and time are appended unchanged.
    		    						int no_use_cam			= 1 << Integer.parseInt(stream_channel);
    		    						sd_socket_ouput_data= getpbstream_str + "&channel=0x" + String.format("%04x", no_use_cam) + "&date=" + stream_rec_date + "&time=" + stream_rec_time;
    		    						hd_socket_ouput_data= "gethdpbstream" + "&channel=0x" + String.format("%04x", no_use_cam) + "&date=" + stream_rec_date + "&time=" + stream_rec_time;

    		    						// Mode 15 makes the loop read with ReadRecSocketAVBuffer,
    		    						// which is passed audio_enable_flag. Audio output is
    		    						// started here, before the first read.
    		    						play_mode			= 15;
    		    						
		    							audio_enable_flag	= true;
		    							rec_enable_flag		= false;
		    							
		    							if(h264_audio != null){
			    		        			h264_audio.audio_init(cam_audio_rate);
			    		        			h264_audio.audio_play();
		    		        			}
    	    						}
    	    						else if(temp_device_type.equals("CMX") || temp_device_type.equals("NAV"))
    	    						{
    	    							// CMX/NAV playback first downloads the minute map for the
    	    							// requested day. The requested time is then moved to a
    	    							// minute that has a recording, so playback does not start
    	    							// in a gap.
    	    							cmx_timebias		= sys_feature.timebias;
    	    							
    	    							byte[] nvr_filelist	= get_cmx_filelist(stream_url, stream_port, stream_username, stream_password, stream_channel, stream_rec_date);
    		    						
	    		    					int temp_speed		= 1;
	    		    					int temp_ex_headr	= 0;
	    		    					int temp_search_type= 0;
	    		    					String post_data	= "";
	    		    					
	    		    					post_data = String.format("&timeend=%d:%d:%d&timesearch=00:00:00", 23, 59, 59);
	    		    					// The suffix asks the server to search from 00:00:00 to
	    		    					// 23:59:59 at speed 1 with autoplay 1, nowait 1,
	    		    					// extheadinfo 0 and searchtype 0.
	    		    					post_data = String.format("&timeend=%d:%d:%d&timesearch=00:00:00&speed=%d&extheadinfo=%d&nowait=1&searchtype=%d&autoplay=%d",
	    		    							   			 	  23, 59, 59, temp_speed, temp_ex_headr, temp_search_type, 1);
	    		    					
    		    						if(nvr_filelist != null)
		    							{
		    								// find_playback_filelist returns "" when the map has
		    								// no recorded minute at all. The request then falls
		    								// back to the exact requested time.
		    								String tmp_rec_time 	= find_playback_filelist(nvr_filelist, stream_rec_time);
		    								if(tmp_rec_time.length() > 0){
			    								sd_socket_ouput_data= "getpbstream" + "&ch=" + stream_channel + "&date=" + stream_rec_date + "&time=" + tmp_rec_time + post_data;
		    								}else{
			    								sd_socket_ouput_data= "getpbstream" + "&ch=" + stream_channel + "&date=" + stream_rec_date + "&time=" + stream_rec_time + post_data;
		    								}
		    							}
		    							else
		    							{
		    								sd_socket_ouput_data= "getpbstream" + "&ch=" + stream_channel + "&date=" + stream_rec_date + "&time=" + stream_rec_time + post_data;
		    							}

	    		    					// The HD request is the SD request plus "&largestream".
	    		    					// Both then get the same audio/speed suffix, so the two
	    		    					// differ only in that flag.
	    		    					hd_socket_ouput_data   = sd_socket_ouput_data + "&largestream";
	    		    					post_data	= "&needaudio=1&speed=1";
	    		    					hd_socket_ouput_data   = hd_socket_ouput_data + post_data;
	    		    					sd_socket_ouput_data	= sd_socket_ouput_data + post_data;
	    		    					
    	    							audio_enable_flag	= true;
    	    							rec_enable_flag		= false;
    	    							
    	    							if(h264_audio != null){
    		    		        			h264_audio.audio_init(cam_audio_rate);
    		    		        			h264_audio.audio_play();
    	    		        			}
    	    							
    	    		        			play_mode			= 11;
    	    						}
    	    						else
    	    						{
    	    							// Devices that are neither DVR/NVR nor CMX/NAV, and
    	    							// devices reporting an empty type, go through the SD-card
    	    							// file lookup below. If the /server query failed, no
    	    							// branch runs and the previous request strings are kept.
    	    							ipcam_playback_flag	= true;
    	    						}
    	    					}
    	    					else
    	    					{
    	    						ipcam_playback_flag	= true;
    	    					}
    						}
						    				
	    					// Picks the recorded file whose start is the latest one at or before
	    					// the requested moment and requests it by its start stamp. The HD
	    					// variant adds a profile parameter when the camera reports one of the
	    					// two recognised profiles.
	    					if(ipcam_playback_flag)
	    					{
	    						String temp_profile	= get_ipcam_profile(stream_url, stream_port, stream_username, stream_password);
	    						
	    						ArrayList<String>filelist	= get_sd_filelist(stream_url, stream_port, stream_username, stream_password, stream_channel, stream_rec_date);
	    						
	    						// Removing '/' and ':' turns the date and time into a 14-character
	    						// YYYYMMDDhhmmss key. It has the same shape as the entries from
	    						// get_sd_filelist, so they can be compared byte by byte.
	    						String temp_rec_date		= stream_rec_date.replace("/", "");
			    				String temp_rec_time		= stream_rec_time.replace(":", "");
			    				String temp_req_date		= temp_rec_date + temp_rec_time;
			    				
			    				temp_rec_date				= find_sd_filelist(filelist, temp_req_date);
			    				// Entries shorter than 14 characters, or an empty result from an
			    				// empty list, leave the request strings unchanged. Otherwise the
			    				// stamp is split into "YYYYMMDD_hhmmss".
			    				if(temp_rec_date.length() >= 14)
			    				{
			    					sd_socket_ouput_data	= "getstream?date=" + temp_rec_date.substring(0, 8) + "_" + temp_rec_date.substring(8, 14);
			    					if(temp_profile.equals("H2641080P"))
			    					{
			    						hd_socket_ouput_data	= "getstream?date=" + temp_rec_date.substring(0, 8) + "_" + temp_rec_date.substring(8, 14) + "?profile=h2641080p";
			    					}
			    					else if(temp_profile.equals("H264720P"))
			    					{
			    						hd_socket_ouput_data	= "getstream?date=" + temp_rec_date.substring(0, 8) + "_" + temp_rec_date.substring(8, 14) + "?profile=h264720p";
			    					}
			    					else
			    					{
			    						hd_socket_ouput_data	= "getstream?date=" + temp_rec_date.substring(0, 8) + "_" + temp_rec_date.substring(8, 14);
			    					}
			    					
								}
	    						// Clearing the channel makes the mode-1 reader receive "" as its
	    						// channel argument, since the file stamp already identifies the
	    						// stream.
	    						stream_channel	= "";
								h264_stream.show_Loading_flag();
	    					}
	    					break;
	    				}
	    				
	    				case 2:	//DVR 录像回放
	    					sd_socket_ouput_data	= 	"getpbstream" + 
    							   					"&ch="   + stream_channel + 
    							   					"&date=" + stream_rec_date + 
    							   					"&time=" + stream_rec_time;
	    					break;
	    				
	    				// Alarm playback mirrors mode 1. DVR/NVR devices keep mode 3 with a plain
	    				// getpbstream request, and CMX/NAV devices get the audio suffix and mode
	    				// 11. Unlike mode 1, this branch does not initialise or start h264_audio.
	    				case 3:	//录像回放
	    				{
	    					boolean ipcam_flag	= false;
	    					sys_feature	= get_sys_feature(stream_url, stream_port, stream_username, stream_password, stream_channel);
	    					if(sys_feature != null)
    						{
    	    					if(sys_feature.Device_type.length() > 0)
    	    					{
    	    						String temp_device_type	= sys_feature.Device_type;
    	    						if(temp_device_type.equals("DVR") || temp_device_type.equals("NVR"))
    	    						{
    	    							sd_socket_ouput_data= "getpbstream" + 
    								   						  "&ch="   + stream_channel + 
    								   						  "&date=" + stream_rec_date + 
    								   						  "&time=" + stream_rec_time;
    	    						}
    	    						else if(temp_device_type.equals("CMX") || temp_device_type.equals("NAV"))
    	    						{
    	    							sd_socket_ouput_data	= "getpbstream" + 
    	    	    	    			  				  		"&ch="   + stream_channel + 
    	    	    	    			  				  		"&date=" + stream_rec_date + 
    	    	    	    			  				  		"&time=" + stream_rec_time;
    	    							
    		    						String post_data	= "";
		    		    				post_data			= "&needaudio=1&speed=1";
		    		    				sd_socket_ouput_data= sd_socket_ouput_data + post_data;
    	    							
    	    							audio_enable_flag	= true;
    	    		        			play_mode			= 11;
    	    						}
    	    						else
    	    						{
    	    							ipcam_flag			= true;
    	    						}
    	    					}
    	    					else
    	    					{
    	    						ipcam_flag				= true;
    	    					}
    						}
	    					
	    					// The camera profile is fetched only after a matching file is found,
	    					// so a day with no usable entry makes one request fewer.
	    					if(ipcam_flag)
	    					{
	    						ArrayList<String>filelist	= get_sd_filelist(stream_url, stream_port, stream_username, stream_password, stream_channel, stream_rec_date);
								
			    				String temp_rec_date		= stream_rec_date.replace("/", "");
			    				String temp_rec_time		= stream_rec_time.replace(":", "");
			    				String temp_req_date		= temp_rec_date + temp_rec_time;
			    				
			    				temp_rec_date				= find_sd_filelist(filelist, temp_req_date);
			    				if(temp_rec_date.length() >= 14)
			    				{
			    					String temp_profile	= get_ipcam_profile(stream_url, stream_port, stream_username, stream_password);
			    					sd_socket_ouput_data	= "getstream?date=" + temp_rec_date.substring(0, 8) + "_" + temp_rec_date.substring(8, 14);
			    					if(temp_profile.equals("H2641080P"))
			    					{
			    						hd_socket_ouput_data	= "getstream?date=" + temp_rec_date.substring(0, 8) + "_" + temp_rec_date.substring(8, 14) + "?profile=h2641080p";
			    					}
			    					else if(temp_profile.equals("H264720P"))
			    					{
			    						hd_socket_ouput_data	= "getstream?date=" + temp_rec_date.substring(0, 8) + "_" + temp_rec_date.substring(8, 14) + "?profile=h264720p";
			    					}
			    					else
			    					{
			    						hd_socket_ouput_data	= "getstream?date=" + temp_rec_date.substring(0, 8) + "_" + temp_rec_date.substring(8, 14);
			    					}
								}
			    				stream_channel	= "";
	    					}
	    					break;
	    				}
	    				
	    				// Modes 4 and 5 build full URLs because ReadBackup and ReadServer take a
	    				// URL. Their loop cases run one pass and then stop.
	    				case 4: //备份影像
	    					url			= "http://" + stream_url + ":" + stream_port + "/backup";
	    					break;
	    				
	    				case 5: //服务器资讯
	    					url			= "http://" + stream_url + ":" + stream_port + "/server";
	    					break;
	    				
	    				// The SD start and end times are fetched during setup. The loop's case 6
	    				// then ends the run on its first pass.
	    				case 6:
	    					get_sd_list(stream_url, stream_port, stream_username, stream_password, stream_channel);
	    					break;
	    				
	    				case 9://SD卡录像清单
	    				{
	    					ArrayList<String>filelist	= get_sd_filelist(stream_url, stream_port, stream_username, stream_password, stream_channel, stream_rec_date);
	    					
	    					for(int file_i = 0 ; file_i < filelist.size() ; file_i++)
	    					{
	    						
	    					}
	    					
	    					String req_time	= "20150430162800";
	    					find_sd_filelist(filelist, req_time);
	    					
	    					break;
	    				}
	    				// Setup used only when start_cmx_liveshow selects mode 10 directly. For
	    				// example, channel "5" gives "getstream05&needaudio=1&speed=1". The
	    				// channel must not be null on this path.
	    				case 10:
	    				{
	    					if(stream_channel.length() == 1)
	    					{
	    						temp_channel             = "0" + stream_channel;
	    					}
	    					else
	    					{
	    						temp_channel             = stream_channel;
	    					}
	    					
	    					sd_socket_ouput_data	= "getstream" + temp_channel;
	    					
		    				String post_data	= "&needaudio=1&speed=1";
		    				sd_socket_ouput_data= sd_socket_ouput_data + post_data;
		    				
	    					break;
	    				}
	    				
	    				// Setup for a direct mode-11 start: a getpbstream request from the raw
	    				// fields plus the audio/speed suffix.
	    				case 11:
	    				{
	    					sd_socket_ouput_data	= 	"getpbstream" + 
	    							   					"&ch="   + stream_channel + 
	    							   					"&date=" + stream_rec_date + 
	    							   					"&time=" + stream_rec_time;
	    					
    						String post_data		= "";
		    				post_data				= "&needaudio=1&speed=1";
		    				sd_socket_ouput_data	= sd_socket_ouput_data + post_data;

	    					break;
	    				}
	    						    					
	    				// Live view with audio. The channel request is built exactly as in mode 0,
	    				// and then the device type chooses the reader, the HD request and the
	    				// audio path.
	    				case 13: //IP CAM直播
	    				{
	    					boolean ipcam_live_flag	= false;
	    					version_disable_flag	= false;
	    					int tempstream_channel	= 0;
	    					
	    					if(stream_channel != null)
	    					{
		    					if(stream_channel.length() == 1)
		    					{
		    						temp_channel             = "0" + stream_channel;
		    					}
		    					else
		    					{
		    						temp_channel             = stream_channel;
		    					}
		    					
		    					if(stream_channel.length() > 0)
		        				{
		        					tempstream_channel = Integer.valueOf(stream_channel);
		        				}
		    					
		    					if(tempstream_channel != 0)
		    					{
		    						sd_socket_ouput_data	= "getstream" + temp_channel;
		    					}
		    					else
		    					{
		    						sd_socket_ouput_data	= "getstream";
		    					}
	    					}
	    					else
	    					{
		    					sd_socket_ouput_data	= "getstream";
	    					}
	    					
	    					if (sys_feature_flag == false){
	    						sys_feature	= get_sys_feature(stream_url, stream_port, stream_username, stream_password, stream_channel);
	    					}
    						if(sys_feature != null)
    						{
    							String temp_device_type	= sys_feature.Device_type;
        						String temp_version		= sys_feature.Version;
        						
        						// Audio decoding is enabled when the feature mask reports line-in
        						// or microphone input.
        						if(sys_feature.SYS_AUD_LINE_IN == true || sys_feature.SYS_AUD_MIC_IN == true)
        						{
        							audio_enable_flag	 = true;
        						}
        						
    	    					if(sys_feature.Device_type.length() > 0)
    	    					{
    	    						if(temp_device_type.equals("DVR") || temp_device_type.equals("NVR"))
    	    						{
    	    							if(temp_device_type.equals("NVR"))
    	    							{
    	    							}
    	    							// DVR/NVR HD requests use "gethdstream" plus the padded
    	    							// channel, and channel 0 switches both variants to the
    	    							// "00" form. Mode 19 then reads with
    	    							// ReadSocketNvrAVBuffer.
    	    							hd_socket_ouput_data	= "gethdstream" + temp_channel;
    	    							
    	    							if(tempstream_channel == 0)
	    								{
    	    								hd_socket_ouput_data	= "gethdstream00";
	    								}
    	    							
    	    							if(tempstream_channel == 0)
	    								{
	    									sd_socket_ouput_data	= "getstream00";
	    								}
    	    							
    	    		        			// Playback is initialised and started before the
    	    		        			// microphone path. rec_enable_flag ends up true, so
    	    		        			// ReadSocketNvrAVBuffer is told that capture is active.
    	    		        			play_mode				= 19;
    	    		        			audio_enable_flag		= true;
    	    		        			rec_enable_flag			= false;
    	    		        			
    	    		        			if(h264_audio != null){
    		    		        			h264_audio.audio_init(cam_audio_rate);
    		    		        			h264_audio.audio_play();
    	    		        			}
    	    		        			
    	    		        			rec_enable_flag			= true;
    	    		        			
    	    		        			if(h264_audio != null){
    		    		        			h264_audio.rec_init(cam_audio_rate);
    		    		        			h264_audio.rec_start();
    	    		        			}
    	    							
    	    						}
    	    						else if(temp_device_type.equals("CMX") || temp_device_type.equals("NAV"))
    	    						{
    	    							// CMX/NAV live uses mode 14. HD adds "&largestream", and
    	    							// both variants get the audio/speed suffix, as in playback
    	    							// mode 1.
    	    							cmx_timebias				= sys_feature.timebias;
    	    							
       	    	    				hd_socket_ouput_data	= sd_socket_ouput_data + 
   	    	    	    			  				  	"&largestream";
       	    	    				
       	    	    				String post_data		= "&needaudio=1&speed=1";
       	    	    				hd_socket_ouput_data	= hd_socket_ouput_data + post_data;
       	    	    				sd_socket_ouput_data	= sd_socket_ouput_data + post_data;
       	    	    				
       	    	    				play_mode				= 14;
		    	        					
       	    	    				audio_enable_flag	= true;
       	    	    				rec_enable_flag		= false;
       	    	    							
       	    	    				if(h264_audio != null){
       	    	    					h264_audio.audio_init(cam_audio_rate);
       	    	    					h264_audio.audio_play();
       	    	    				}
    	    						}
    	    						else
    	    						{
    	    							ipcam_live_flag				= true;
    	    						}
    	    					}
    	    					else
    	    					{
    	    						ipcam_live_flag					= true;
    	    					}
    	    					
    	    					// For other cameras, the HD request follows the reported profile
    	    					// while SD stays plain "getstream". The sample rate is queried
    	    					// just before audio_init so playback uses the device's rate.
    	    					if(ipcam_live_flag)
    	    					{
    	    						String temp_profile	= get_ipcam_profile(stream_url, stream_port, stream_username, stream_password);
									if(temp_profile.equals("H2641080P"))
									{
										hd_socket_ouput_data	= "getstream?profile=h2641080p";
									}
									else if(temp_profile.equals("H264720P"))
									{
										hd_socket_ouput_data	= "getstream?profile=h264720p";
									}
									else
									{
										hd_socket_ouput_data	= "getstream";
									}
									sd_socket_ouput_data	= "getstream";
	    	        					
									audio_enable_flag	= true;
    	    		        			rec_enable_flag		= false;
    	    		        			
    	    		        			if(h264_audio != null){
    	    		        				cam_audio_rate      = check_ipcam_audio_rate(stream_url, stream_port, stream_username, stream_password, stream_channel);
    		    		        			h264_audio.audio_init(cam_audio_rate);
    		    		        			h264_audio.audio_play();
    	    		        			}
    	    		        			
    	    		        			// Capture for talk-back starts only when the device
    	    		        			// reports audio output, and it uses the same sample rate
    	    		        			// as playback.
    	    		        			if(sys_feature.SYS_AUD_OUT == true)
	        						{
    	    		        				rec_enable_flag			= true;
    	    		        			
        	    		        			if(h264_audio != null){
        		    		        			h264_audio.rec_init(cam_audio_rate);
        		    		        			h264_audio.rec_start();
        	    		        			}
	        						}
    	    					}
    	    					
    	    					// The version check runs after audio was started. A match clears
    	    					// both request variants and skips the loop, and teardown then
    	    					// stops the audio again.
    	    					if(sys_feature.Version.length() > 0)
    	    					{
    	    						if(temp_version.indexOf("1.4.36") != -1 ||
    	    						   temp_version.indexOf("1.2.6" ) != -1 ||
    	    						   temp_version.indexOf("1.4.33") != -1)
    	    						{
    	    							version_disable_flag	= true;
    	    							sd_socket_ouput_data	= "";
    	    							hd_socket_ouput_data	= "";
    	    							stop_flag				= 1;
    	    						}
    	    					}
    						}
	    					
	    					H264MainActivity.update_cam_info(sys_feature);
	    					H264MainActivity.set_ptz_icon(sys_feature);
	    					break;
	    				}
	    				
	    				default:
	    					break;
	    			}
    			}
    			
				// Each pass reconnects with the request chosen by hd_mode at that moment, so
				// switching SD/HD or calling restart takes effect on the next connection.
				while (while_flag == true && stop_flag == 0){
					if(restart_flag == true)
					{
						restart_flag	= false;
					}
					
    				if(hd_mode == 0){
    					socket_ouput_data = sd_socket_ouput_data;
    				}else{
    					socket_ouput_data = hd_socket_ouput_data;
    				}
    				
					// The reader call blocks for the life of one connection and returns the stop
					// code. Modes 4, 5, 6, 9 and 12, and any mode without a case such as 16, end
					// after one pass. Modes 7 and 8 have no setup case and build their requests
					// here.
					switch(play_mode)
	    			{
	    			case 0:	//IP CAM直播
	    				stop_flag	= h264_stream.ReadSocketBufferStream(stream_url, stream_username, stream_password, stream_port, socket_ouput_data, socket_data);
	    				break;
	    			
	    			case 1:	//录像回放
	    				stop_flag	= h264_stream.ReadRecSocketBufferStream(stream_url, stream_username, stream_password, stream_port, socket_ouput_data, stream_channel, socket_data);
	    				break;
	    			
	    			case 2: //DVR 录像回放
	    				stop_flag	= h264_stream.ReadRecSocketBuffer(stream_url, stream_username, stream_password, stream_port, socket_ouput_data, stream_channel);
	    				break;
	    				
	    			case 3: //录像回放
	    				stop_flag	= h264_stream.ReadRecSocketBuffer(stream_url, stream_username, stream_password, stream_port, socket_ouput_data, stream_channel);
	    				break;
	    			
	    			case 4: //备份影像
	    				h264_stream.ReadBackup(url, stream_username, stream_password);
	    				stop_flag	= 1;
	    				break;
	    			
	    			case 5: //服务器资讯
	    				h264_stream.ReadServer(url, stream_username, stream_password);
	    				stop_flag	= 1;
	    				break;
	    			case 6:
	    				stop_flag	= 1;
	    				break;
	    			case 7:
    					socket_ouput_data	= "getstream";
    					stop_flag			= h264_stream.ReadSocketBuffer(stream_url, stream_username, stream_password, stream_port, socket_ouput_data);
	    				break;
	    				
	    			case 8:
	    				// Mode 8 reruns the SD file lookup on every pass. If no entry of at least
	    				// 14 characters is found, the request sent is whatever socket_ouput_data
	    				// already held from hd_mode.
	    				ArrayList<String>filelist	= get_sd_filelist(stream_url, stream_port, stream_username, stream_password, stream_channel, stream_rec_date);
			    				
			    				String temp_rec_date		= stream_rec_date.replace("/", "");
			    				String temp_rec_time		= stream_rec_time.replace(":", "");
			    				String temp_req_date		= temp_rec_date + temp_rec_time;
			    				
			    				temp_rec_date				= find_sd_filelist(filelist, temp_req_date);
			    				if(temp_rec_date.length() >= 14)
			    				{
			    					socket_ouput_data		= "getstream?date=" + temp_rec_date.substring(0, 8) + "_" + temp_rec_date.substring(8, 14);
								}
			    				stop_flag	= h264_stream.ReadRecSocketBuffer(stream_url, stream_username, stream_password, stream_port, socket_ouput_data, "");
	    				break;
	    			case 9:
	    				stop_flag	= 1;
	    				break;
	    				
	    			case 10:
	    				stop_flag	= h264_stream.ReadCMXSocketAVBuffer(stream_url, stream_username, stream_password, stream_port, socket_ouput_data, socket_data, audio_enable_flag, cmx_timebias, true);
    					break;
    					
	    			case 11: //播放cmx录像
	    				stop_flag	= h264_stream.ReadCMXSocketAVBuffer(stream_url, stream_username, stream_password, stream_port, socket_ouput_data, socket_data, audio_enable_flag, cmx_timebias, false);
    					break;
    					
	    			case 12: //获取cmx录像起讫时间
	    				get_cmx_rec_data(stream_url, stream_port, stream_username, stream_password, stream_channel);
	    				stop_flag	= 1;
	    				break;
	    				
    				case 13: //直播音讯
	    				stop_flag	= h264_stream.ReadSocketAVBuffer(stream_url, stream_username, stream_password, stream_port, socket_ouput_data, socket_data, audio_enable_flag, rec_enable_flag);
    					break;
    					
	    			case 14: //播放cmx直播
						stop_flag	= h264_stream.ReadCMXSocketAVBuffer(stream_url, stream_username, stream_password, stream_port, socket_ouput_data, socket_data, audio_enable_flag, cmx_timebias, true);
    					break;
    					
	    			case 15: //nvr录像回放
	    				stop_flag	= h264_stream.ReadRecSocketAVBuffer(stream_url, stream_username, stream_password, stream_port, socket_ouput_data, stream_channel, socket_data, audio_enable_flag);
    					break;
    					
	    			case 19: //NVR直播音讯
	    				stop_flag	= h264_stream.ReadSocketNvrAVBuffer(stream_url, stream_username, stream_password, stream_port, socket_ouput_data, socket_data, audio_enable_flag, rec_enable_flag, stream_channel);
    					break;
    					
	    			default:
	    				stop_flag			= 1;
	    				break;
	    			}
					
					// After a read that asks to continue, the worker sleeps in 100 ms steps for up
					// to 50 steps, that is, 5 s. The wait stops early once StopStream clears
					// while_flag or restart sets restart_flag. Code 2 is reset to 0 and waits a
					// single 100 ms step. Every other case leaves the loop.
					if(while_flag == true && stop_flag == 0)
					{
						int time_out_count		= 50;
						try {
							for(int i = 0 ; i < time_out_count ; i++)
							{
								if((while_flag == true) && (stop_flag == 0) && (restart_flag == false))
								{
									Thread.sleep(100);
								}
								else
								{
									break;
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					else if((while_flag == true) && (stop_flag == 2))
					{
						stop_flag					= 0;
						int time_out_count			= 1;
						
						try {
							for(int i = 0 ; i < time_out_count ; i++)
							{
								if((while_flag == true) && (stop_flag == 0) && (restart_flag == false))
								{
									Thread.sleep(100);
								}
								else
								{
									break;
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					else
					{
						break;
					}
				}
				
				// Teardown runs on the worker thread after the loop, whatever ended it. Audio is
				// stopped only when this run enabled it.
				h264_stream.exit();
				
				if(audio_enable_flag && h264_audio != null)
				{
					h264_audio.rec_stop();
					h264_audio.rec_exit();
					h264_audio.audio_stop();
				}
				
				// When the main activity has paused its MJPEG view, the worker resumes it after
				// teardown.
				if(H264MainActivity.mjpeg_pause_flag)
				{
					H264MainActivity.play_video_resume_mjpeg();
				}
    		}
    	}
        
        /**
         * Clears while_flag first, so the loop will not reconnect. It then asks the stream to
         * abort the blocking read that the worker may be waiting in.
         */
        public void StopStream()
        {
        	while_flag = false;
        	if (h264_stream != null){
        		h264_stream.StopStream();
        	}
        }
        
        /**
         * restart_flag shortens any pending reconnect wait. h264_stream.restart acts on the
         * connection in progress.
         */
        void restart()
        {
        	restart_flag	= true;
        	if (h264_stream != null) {
        		h264_stream.restart();
            }
        }
        
        boolean get_start_flag(){
        	return start_flag;
        }
    }
    
	void download_avi(H264Date start, H264Date end)
	{
	}
	
	/**
	 * Stores the collaborators only. Playback needs setDataSource followed by one start_* call.
	 */
	public StreamPlayer(Context context, YuvGLSurfaceView display_view, VideoTimeInterface v_time_interface, H264DataList datalist, H264SocketData temp_socket_data, H264Interface Interface, int temp_hd_mode)
	{
		player_context 			= context;
		h264_datalist			= datalist;
		socket_data				= temp_socket_data;
		video_time_interface	= v_time_interface;
		hd_mode					= temp_hd_mode;
		yuv_surfaceview			= display_view;
		h264_Interface			= Interface;
	}
	
	/**
	 * Leaves the surface view null, so the worker's run skips all setup and reading. This instance
	 * serves only the query helpers.
	 */
	public StreamPlayer(Context context)
	{
		player_context = context;
		h264_datalist	= null;
	}
	
	/**
	 * Builds a feature object from the raw device strings. Each non-null string is copied into its
	 * field, and the first comma-separated field of sysfeature is parsed as a decimal bit mask.
	 * For example, "2305,..." is 2048+256+1, which sets bits 11, 8 and 0: SYS_AUD_OUT, SYS_AUD_IN
	 * and SYS_ALARM_IN.
	 */
	public H264SysFeature get_sys_feature(String sysfeature, String device_type, String devicename, String version)
	{
		H264SysFeature temp_feature	= new H264SysFeature();
		
		if(devicename != null)
		{
			temp_feature.device_name	= new String(devicename);
		}
		
		if(device_type != null)
		{
			temp_feature.Device_type	= new String(device_type);
		}
		
		if(version != null)
		{
			temp_feature.Version		= new String(version);
		}
		
		if(sysfeature != null)
		{
			temp_feature.SysFeature		= new String(sysfeature);
		}
		
		if(sysfeature != null && sysfeature.length() > 0)
		{
			int feature_value	= 0;
			int mask			= 1;
			
			// the feature bit mask is the first comma separated value
			try {
				int index = sysfeature.indexOf(",");
				if(index > -1)
				{
					feature_value	= Integer.parseInt(sysfeature.substring(0, index));
				}
				else
				{
					feature_value	= Integer.parseInt(sysfeature);
				}
			} catch (NumberFormatException e) {
				// an unparsable value leaves every feature disabled
			}
			
			// Each pass tests the lowest bit and then shifts the value right, so comparing against
			// the fixed mask 1 tests bit i on pass i. Only bits 0 to 26 are read.
			for(int i = 0 ; i < 27 ; i++)
			{
				if((feature_value & mask) == 1)
				{
					switch(i)
					{
						case 0:
							temp_feature.SYS_ALARM_IN		= true;
							break;
						case 1:
							temp_feature.SYS_ALARM_OUT		= true;
							break;
						case 2:
							temp_feature.SYS_IR_REV			= true;
							break;
						case 3:
							temp_feature.SYS_IR_REV_EXT		= true;
							break;
						case 4:
							temp_feature.SYS_TV_OUT			= true;
							break;
						case 5:
							temp_feature.SYS_EXT_PTZ		= true;
							break;
						case 6:
							temp_feature.SYS_SD_CARD		= true;
							break;
						case 7:
							temp_feature.SYS_AUTO_FOCUS		= true;
							break;
						case 8:
							temp_feature.SYS_AUD_IN			= true;
							break;
						case 9:
							temp_feature.SYS_AUD_MIC_IN		= true;
							break;
						case 10:
							temp_feature.SYS_AUD_LINE_IN	= true;
							break;
						case 11:
							temp_feature.SYS_AUD_OUT		= true;
							break;
						case 12:
							temp_feature.SYS_ALARM_MOTION	= true;
							break;
						case 13:
							temp_feature.SYS_ALARM_FACE		= true;
							break;
						case 14:
							temp_feature.SYS_ALARM_AUDIO	= true;
							break;
						case 15:
							temp_feature.SYS_ALARM_TAMPER	= true;
							break;
						case 16:
							temp_feature.SYS_ALARM_NET		= true;
							break;
						case 17:
							temp_feature.SYS_ROI_RPTZ		= true;
							break;
						case 18:
							temp_feature.SYS_PRI_MASK		= true;
							break;
						case 19:
							temp_feature.SYS_SENSOR_2710	= true;
							break;
						case 20:
							temp_feature.SYS_VARIFOCAL		= true;
							break;
						case 21:
							temp_feature.SYS_FISHEYE		= true;
							break;
						case 22:
							temp_feature.SYS_IRLED			= true;
							break;
						case 23:
							temp_feature.SYS_ALARM_WIRE		= true;
							break;
						case 24:
							temp_feature.SYS_COLOR_LINE		= true;
							break;
						case 25:
							temp_feature.SYS_PEOPLECOUNT	= true;
							break;
						case 26:
							temp_feature.SYS_TRACKING		= true;
							break;
						default:
							break;
					}
				}
				feature_value >>= 1;
			}
		}
		
		return temp_feature;
	}
	
	/**
	 * Use this overload when the device details are already known. The cached features make live
	 * modes 0 and 13 skip the /server round trip.
	 */
	public void setDataSource(String url, String port, String username, String password, String channel, String rec_date, String rec_time, String sysfeature, String device_type, String devicename, String version) {
		stream_sysfeature	= sysfeature;
		stream_device_type	= device_type;
		stream_devicename	= devicename;
		stream_version		= version;
		
		sys_feature			= get_sys_feature(stream_sysfeature, stream_device_type, stream_devicename, stream_version);
		sys_feature_flag	= true;
		
		setDataSource(url, port, username, password, channel, rec_date, rec_time, 0);
	}
	
	/**
	 * Clears the cached-feature flag so the worker queries /server itself.
	 */
	public void setDataSource(String url, String port, String username, String password, String channel, String rec_date, String rec_time) {
		
		sys_feature_flag	= false;
		
		setDataSource(url, port, username, password, channel, rec_date, rec_time, 0);
	}
	
	/**
	 * Stores the connection fields and creates a new, unstarted worker. A fresh Thread is needed
	 * because each one can be started only once.
	 */
	void setDataSource(String url, String port, String username, String password, String channel, String rec_date, String rec_time, int id)
	{
		stream_url			= url;
		stream_port			= port;
		stream_username		= username;
		stream_password		= password;
		stream_channel		= channel;
		stream_rec_date		= rec_date;
		stream_rec_time		= rec_time;
		
		decoder_id			= id;
		
		stream_thread		= new StreamThread();
	}

	public void setDisplay(SurfaceHolder sh) {
		stream_surfaceHolder = sh;
	}

	/**
	 * Every start_* method sets play_mode before start(), so run sees the chosen mode. Calling a
	 * second start_* on the same worker makes Thread.start throw IllegalThreadStateException.
	 */
	public void start_liveshow()//IP CAM 直播
	{
		play_mode			= 0;
		if(stream_thread != null)
		{
			stream_thread.start();
		}
	}
	
	public void start_playback()//录像回放
	{
		play_mode			= 1;
		if(stream_thread != null)
		{
			stream_thread.start();
		}
	}


	public void start_playback_pb()//录像回放
	{
		play_mode			= 2;
		if(stream_thread != null)
		{
			stream_thread.start();
		}
	}

	public void start_alarm_playback()//动体侦测报警录像回放
	{
		play_mode			= 3;
		if(stream_thread != null)
		{
			stream_thread.start();
		}
	}

	public void start_backup()
	{
		play_mode			= 4;
		if(stream_thread != null)
		{
			stream_thread.start();
		}
	}
	
	public void start_server()
	{
		play_mode			= 5;
		if(stream_thread != null)
		{
			stream_thread.start();
		}
	}
	
	public void start_sd_list()
	{
		play_mode			= 6;
		if(stream_thread != null)
		{
			stream_thread.start();
		}
	}
	
	public void start_socket_ipcam()
	{
		play_mode			= 7;
		if(stream_thread != null)
		{
			stream_thread.start();
		}
	}
	
	public void start_socket_ipcam_playback()
	{
		play_mode			= 8;
		if(stream_thread != null)
		{
			stream_thread.start();
		}
	}
	
	public void start_sd_filelist()
	{
		play_mode			= 9;
		if(stream_thread != null)
		{
			stream_thread.start();
		}
	}
	
	public void start_cmx_liveshow()
	{
		play_mode			= 10;
		if(stream_thread != null)
		{
			stream_thread.start();
		}
	}
	
	public void start_cmx_liveshow_playback()
	{
		play_mode			= 11;
		if(stream_thread != null)
		{
			stream_thread.start();
		}
	}
	
	public void start_get_cmx_rec()
	{
		play_mode			= 12;
		if(stream_thread != null)
		{
			stream_thread.start();
		}
	}
	
	public void start_liveshow_av()
	{
		play_mode			= 13;
		if(stream_thread != null)
		{
			stream_thread.start();
		}
	}
	
	public void start_download_ipcam_avi()
	{
		play_mode			= 16;
		if(stream_thread != null)
		{
			stream_thread.start();
		}
	}
	
	/**
	 * Pauses the view and waits up to 1000 polls of 1 ms for run to set start_flag. It then stops
	 * and joins the worker and clears the view. If the worker was never started, the wait runs out
	 * and join returns at once. If the caller's thread is interrupted, stream_thread is not set to
	 * null.
	 */
	public void stop() {
		if(stream_thread != null)
		{
			int stop_count			= 1000;
			if(yuv_surfaceview != null){
				yuv_surfaceview.pause();
			}
			
			try {
				for(int i = 0 ; i < stop_count ; i++)
				{
					if(stream_thread.get_start_flag() == true)
					{
						break;
					}
					Thread.sleep(1);
				}
				stream_thread.StopStream();
				stream_thread.join();
				stream_thread	= null;
			} catch (InterruptedException e) {
			}
			
			if(yuv_surfaceview != null){
				yuv_surfaceview.clean();
			}
			
		}
    }
	
    public void changeSize(int video_width, int video_height)
    {
    	if(h264_stream != null){
    		h264_stream.changeSize(video_width, video_height);
    	}
    }
    
	/**
	 * Updates position and screen size but keeps the current view_width and view_height, which are
	 * forwarded unchanged to h264_stream.setSize.
	 */
	public void changeDisplaySize(int x, int y, int Screen_width, int Screen_height)
	{
		view_x			= x;
		view_y			= y;
		
		ScreenWidth		= Screen_width;
		ScreenHeight	= Screen_height;
		
		if(yuv_surfaceview != null){
			yuv_surfaceview.set_screen(Screen_width, Screen_height);
		}
		
		if(h264_stream != null){
			h264_stream.setSize(x, y, view_width, view_height, Screen_width, Screen_height);
		}
	}
	
    /**
     * The stored values are used by h264_stream.init at the start of the next run and are
     * forwarded at once to a running stream.
     */
    public void setSize(int width, int height, int x, int y, int Screen_width, int Screen_height)
    {
    	view_width		= width;
    	view_height		= height;
    	
    	view_x			= x;
    	view_y			= y;
    	
    	ScreenWidth		= Screen_width;
    	ScreenHeight	= Screen_height;
    	
    	if(yuv_surfaceview != null){
    		yuv_surfaceview.set_screen(Screen_width, Screen_height);
		}
    	
    	if(h264_stream != null){
    		h264_stream.setSize(x, y, width, height, Screen_width, Screen_height);
    	}
    }
    
    /**
     * Passes the screen size from the last setSize or changeDisplaySize call along with the zoom
     * rectangle.
     */
    public void clip(int x, int y, int zoom_width, int zoom_height)
    {
    	if(yuv_surfaceview != null){
    		yuv_surfaceview.clip(x, y, zoom_width, zoom_height, ScreenWidth, ScreenHeight);
		}
    }
    
    public void scale(int dx, int dy, int id, int level)
    {
    	if(yuv_surfaceview != null){
    		yuv_surfaceview.scale(dx, dy, id, level);
		}
    }
    
    /**
     * Without a running stream, a temporary H264Stream performs the request. The result is
     * ReadBackup's return value for "/backup".
     */
    public H264BackupData get_backup_data(String h264_stream_url, String stream_port, String username, String password, String channel)
	{
    	H264BackupData backup_data;
    	h264_stream_url = "http://" + h264_stream_url + ":" + stream_port + "/backup";
    	if (h264_stream == null) {
    		H264Stream temp_stream	= new H264Stream(player_context, video_time_interface, h264_datalist, h264_Interface);
			backup_data		= temp_stream.ReadBackup(h264_stream_url, username, password);
        } else {
			backup_data		= h264_stream.ReadBackup(h264_stream_url, username, password);
        }
		return backup_data;
	}
	
    /**
     * Same pattern as get_backup_data for "/camerasetting?cmd=getfeature". The local array only
     * holds ReadFeature's result.
     */
    public H264SysFeature[] get_feature(String h264_stream_url, String stream_port, String username, String password)
    {
    	H264SysFeature[] sys_feature_flag = null;
    	h264_stream_url = "http://" + h264_stream_url + ":" + stream_port + "/camerasetting?cmd=getfeature";
    	
    	if (h264_stream == null) {
    		H264Stream temp_stream	= new H264Stream(player_context, video_time_interface, h264_datalist, h264_Interface);
    		sys_feature_flag= temp_stream.ReadFeature(h264_stream_url, username, password);
        } else {
        	sys_feature_flag= h264_stream.ReadFeature(h264_stream_url, username, password);
        }
		return sys_feature_flag;
    }
    
    public H264CamSetting[] get_camerasetting(String h264_stream_url, String stream_port, String username, String password)
	{
    	H264CamSetting[] camerasetting_flag = null;
    	h264_stream_url = "http://" + h264_stream_url + ":" + stream_port + "/camerasetting";
    	
    	if (h264_stream == null) {
    		H264Stream temp_stream	= new H264Stream(player_context, video_time_interface, h264_datalist, h264_Interface);
    		camerasetting_flag	= temp_stream.ReadCameraSetting(h264_stream_url, username, password);
        } else {
        	camerasetting_flag	= h264_stream.ReadCameraSetting(h264_stream_url, username, password);
        }
		return camerasetting_flag;
	}
	
	/**
	 * Makes two GETs, "/sdlist?getrec=start" and "/sdlist?getrec=end". Each reply is parsed as a
	 * space-separated date and time, with '/' between date fields and ':' between time fields. It
	 * returns null for a null, empty, "0" or "NULL" host, or when the first request fails. A
	 * failed second request leaves end at its defaults.
	 */
	public H264BackupData get_sd_list(String h264_stream_url, String stream_port, String username, String password, String channel)
	{
		H264BackupData backup_data	= null;
		
		if(h264_stream_url == null || h264_stream_url.length() < 1 ||
		   h264_stream_url.equals("0") ||
		   h264_stream_url.equals("NULL"))
		{
			return backup_data;
		}
		
		H264Net sd_net			= new H264Net();
		H264Tool h264_tool		= new H264Tool();
		String hostname			= h264_stream_url;
		h264_stream_url = "http://" + hostname + ":" + stream_port + "/sdlist?getrec=start";
		
		byte[] sd_rec_data = sd_net.get(h264_stream_url, username, password);
		if(sd_rec_data != null)
		{
			String sd_str = "";
			
			backup_data	= new H264BackupData();
			
			try {
				sd_str = new String(sd_rec_data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			String spilt_str[]  = sd_str.split(" ");
			if(spilt_str.length >= 2)
			{
				String spilt_date[] = spilt_str[0].split("/");
				String spilt_time[] = spilt_str[1].split(":");
				
				if(spilt_date.length >= 2 && spilt_time.length >= 2)
				{
					backup_data.start.year  = h264_tool.byteToInt(spilt_date[0].getBytes(), 0, spilt_date[0].length());
					backup_data.start.month = h264_tool.byteToInt(spilt_date[1].getBytes(), 0, spilt_date[1].length());
					backup_data.start.day   = h264_tool.byteToInt(spilt_date[2].getBytes(), 0, spilt_date[2].length());
					backup_data.start.hour  = h264_tool.byteToInt(spilt_time[0].getBytes(), 0, spilt_time[0].length());
					backup_data.start.min  = h264_tool.byteToInt(spilt_time[1].getBytes(), 0, spilt_time[1].length());
					backup_data.start.sec  = h264_tool.byteToInt(spilt_time[2].getBytes(), 0, spilt_time[2].length());
				}
			}
		}else
		{
			return backup_data;
		}
		
		h264_stream_url = "http://" + hostname + ":" + stream_port + "/sdlist?getrec=end";
		
		sd_rec_data = sd_net.get(h264_stream_url, username, password);
		if(sd_rec_data != null)
		{
			String sd_str = "";
			
			try {
				sd_str = new String(sd_rec_data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			String spilt_str[]  = sd_str.split(" ");
			if(spilt_str.length >= 2)
			{
				String spilt_date[] = spilt_str[0].split("/");
				String spilt_time[] = spilt_str[1].split(":");
				
				if(spilt_date.length >= 2 && spilt_time.length >= 2)
				{
					backup_data.end.year  = h264_tool.byteToInt(spilt_date[0].getBytes(), 0, spilt_date[0].length());
					backup_data.end.month = h264_tool.byteToInt(spilt_date[1].getBytes(), 0, spilt_date[1].length());
					backup_data.end.day   = h264_tool.byteToInt(spilt_date[2].getBytes(), 0, spilt_date[2].length());
					backup_data.end.hour  = h264_tool.byteToInt(spilt_time[0].getBytes(), 0, spilt_time[0].length());
					backup_data.end.min  = h264_tool.byteToInt(spilt_time[1].getBytes(), 0, spilt_time[1].length());
					backup_data.end.sec  = h264_tool.byteToInt(spilt_time[2].getBytes(), 0, spilt_time[2].length());
				}
			}
		}
		
		return backup_data;
	}
	
	/**
	 * Finds a recorded minute near rec_time in a map where index hour*60+min holds '1' for a
	 * recorded minute. The map is scanned backward from the requested minute and, failing that,
	 * forward from the next one. For example, "10:15:30" gives index 615; if the last '1' at or
	 * before it is index 600, the result is "10:00:00". Seconds are ignored, and the result is ""
	 * when nothing is found or rec_time has fewer than three fields.
	 */
	String find_playback_filelist(byte[] filelist, String rec_time)
	{
		String find_str		= "";
		H264Tool h264_tool	= new H264Tool();
		
		String[] spilt_time	= rec_time.split(":");
		
		if(spilt_time.length >= 3)
		{
			int hour	= h264_tool.byteToInt(spilt_time[0].getBytes(), 0, spilt_time[0].length());
			int min		= h264_tool.byteToInt(spilt_time[1].getBytes(), 0, spilt_time[1].length());
			int sec		= h264_tool.byteToInt(spilt_time[2].getBytes(), 0, spilt_time[2].length());
			
			int search_len	= filelist.length;
			boolean find_flag= false;
			int time_count	= hour*60 + min;
			
			if(time_count < search_len)
			{
				for(int i = time_count ; i >= 0 ; i--)
				{
					if(filelist[i] == '1')
					{
						hour				= i/60;
						min					= i%60;
						find_str			= String.format("%02d:%02d:00", hour, min);
						
						find_flag			= true;
						break;
					}
				}
			}

			if(find_flag == false)
			{
				for(int i = time_count + 1 ; i < search_len ; i++)
				{
					if(filelist[i] == '1')
					{
						hour			= i/60;
						min				= i%60;
						find_str		= String.format("%02d:%02d:00", hour, min);

						find_flag		= true;
						break;
					}
				}
			}
		}
		
		return find_str;
	}
	
	/**
	 * Turns SD file names into a 1440-byte minute map. Digits 8 and 9 of each name give the hour
	 * and digits 10 and 11 the minute, so an entry with "0930" there marks index 570. Only each
	 * file's start minute is marked, and an empty list returns null.
	 */
	public byte[] get_ipcam_filelist(ArrayList<String>file_list)
	{
		byte temp_record[] = null;
		new H264Tool();
		int list_size		= file_list.size();
		
		if(list_size > 0)
		{
			if(temp_record == null){
				temp_record = new byte[24 * 60];
				Arrays.fill(temp_record, 0, 24 * 60, (byte)'0');
			}
			
			for(int i = 0 ; i < list_size ; i++)
			{
				int hour	= byteToInt(file_list.get(i).getBytes(), 8, 2);
				int min		= byteToInt(file_list.get(i).getBytes(), 10, 2);
				int time_count	= hour*60 + min;
				
				if(time_count < 24*60)
				{
					temp_record[time_count] = '1';
				}
			}
		}
		
		return temp_record;
	}
	
	/**
	 * Marks as recorded every minute of backup_date that lies inside the span in backup_data. If
	 * the date equals both the start and end days, minutes start to end are marked. If it is only
	 * the start day, minutes from the start to 1440 are marked, and if only the end day, minutes 0
	 * up to the end. Any other date marks the whole day. For example, a start at 08:30 on the
	 * start day fills 510 to 1439. Returns null unless the date has three '/' fields.
	 */
	public byte[] get_dvr_filelist(String hostname, String port, String username, String password, String channel, String backup_date, H264BackupData backup_data)
	{
		byte temp_record[] = null;
		H264Tool h264_tool	= new H264Tool();
		String getrec_date[] = backup_date.split("/");
		
		if(getrec_date.length >= 3)
		{
			
			int backup_year   = h264_tool.byteToInt(getrec_date[0].getBytes(), 0, getrec_date[0].length());
			int backup_month  = h264_tool.byteToInt(getrec_date[1].getBytes(), 0, getrec_date[1].length());
			int backup_day    = h264_tool.byteToInt(getrec_date[2].getBytes(), 0, getrec_date[2].length());
			if(temp_record == null){
				temp_record = new byte[24 * 60];
				Arrays.fill(temp_record, 0, 24 * 60, (byte)'0');
			}
			
			int temp_start_count			= 0;
			int temp_end_count				= 24*60;
			
			if(backup_year == backup_data.start.year && backup_month == backup_data.start.month && backup_day == backup_data.start.day &&
	       			backup_year == backup_data.end.year && backup_month == backup_data.end.month && backup_day == backup_data.end.day)
			{
				temp_start_count			= backup_data.start.hour * 60 + backup_data.start.min;
				temp_end_count				= backup_data.end.hour * 60 + backup_data.end.min;
			}
			else if(backup_year == backup_data.start.year && backup_month == backup_data.start.month && backup_day == backup_data.start.day)
			{
				temp_start_count			= backup_data.start.hour * 60 + backup_data.start.min;
				temp_end_count				= 24*60;
			}
			else if(backup_year == backup_data.end.year && backup_month == backup_data.end.month && backup_day == backup_data.end.day)
			{
				temp_start_count			= 0;
				temp_end_count				= backup_data.end.hour * 60 + backup_data.end.min;
			}

			for(int i = temp_start_count ; i < temp_end_count ; i++)
			{
				temp_record[i] = '1';
			}
		}
		
		return temp_record;
	}
	
	/**
	 * Sends a hand-built HTTP GET with Basic authentication over a raw socket to query one day's
	 * recordings in minute units. Every "<Minute>" entry found in the reply marks one minute in a
	 * 1440-byte map. Returns null for an invalid host, a malformed date, or a reply with no entry.
	 */
	public byte[] get_nvr_filelist(String hostname, String portnum, String username, String password, String channel, String backup_date)
	{
		byte temp_record[]= null;
		
		if(hostname == null || hostname.length() < 1 ||
		   hostname.equals("0") ||
		   hostname.equals("NULL"))
		{
			return temp_record;
		}
		
		Socket requestSocket	= null;
		H264Tool h264_tool	= new H264Tool();
		
		int temp_len			= 8192 + 1;
		byte buffer[]			= new byte[temp_len];
		byte temp_byte[]		= new byte[temp_len];
		
		String getrec_date[] = backup_date.split("/");
		if(getrec_date.length < 3)
		{
			return temp_record;
		}
		
		int backup_year		= h264_tool.byteToInt(getrec_date[0].getBytes(), 0, getrec_date[0].length());
		int backup_month 	= h264_tool.byteToInt(getrec_date[1].getBytes(), 0, getrec_date[1].length());
		int backup_day      = h264_tool.byteToInt(getrec_date[2].getBytes(), 0, getrec_date[2].length());
		
		H264Date start 		= new H264Date();
		H264Date end 		= new H264Date();
		
		start.year  		= backup_year;
		start.month 		= backup_month;
		start.day   		= backup_day;
		start.hour  		= 0;
		start.min  			= 0;
		start.sec  			= 0;
		
		end.year  			= backup_year;
		end.month 			= backup_month;
		end.day   			= backup_day;
		end.hour  			= 23;
		end.min  			= 59;
		end.sec  			= 59;
		
		String strBeforeBase64Enc = username + ":" + password;
		String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
		String Auth_String = "Basic "+strAfterBase64Enc;
		
		String cmd_str = String.format("backup?cmd=query&get_unit=minute&from=%4d-%02d-%02d&to=%4d-%02d-%02d", 
   						start.year, start.month, start.day, end.year, end.month, end.day);
		
		// The keep-alive header means the server may leave the socket open, so reading usually
		// ends on the read timeout. The resulting IOException is caught and the map built so far
		// is returned.
		String request = "GET /"+ cmd_str + " HTTP/1.1\r\n" + "Host: "+ hostname + ":" + portnum + "\r\n" +
				 "Authorization: " + Auth_String +"\r\n" +
				 "Connection: keep-alive\r\n\r\n";
		
		String flag					= "<Minute>";
		int flag_len				= flag.length();
		
		try {
			requestSocket = SocketFactory.getDefault().createSocket();
			SocketAddress remoteaddr = new InetSocketAddress(hostname, Integer.parseInt(portnum));
			requestSocket.connect(remoteaddr, setSocketConnectTimeout);
			requestSocket.setSoTimeout(setSocketReadTimeout);

			OutputStream out = requestSocket.getOutputStream();
			out.write(request.getBytes());
			
			InputStream  in  = requestSocket.getInputStream();
			
			int read_length = 0;
			int temp_count = 0;
			int header_offset = 0;
			int loop_count = 0;
			// Each read appends after any tail carried from the previous block. It asks for at
			// most temp_len - header_offset - 1 bytes, so one byte of the buffer is never filled.
			while ((read_length = in.read(buffer, header_offset, ((temp_len - header_offset) - 1))) > 0) {
				read_length += header_offset;
				header_offset= 0;
				int read_offset = 0;
				
				while((temp_count = str_find(buffer, read_offset, read_length, flag.getBytes(), flag_len)) != -1)
				{
					// An entry is parsed only when 19 bytes after the tag are already in the
					// buffer. The hour is read from 11 bytes past the tag and the minute from 14
					// bytes past it, and parsing resumes 19 bytes past the tag. A partial entry
					// stops the scan so it can be completed by the next read.
					if((temp_count + flag_len + 19) < read_length)
					{
						read_offset  = temp_count + flag_len + 11;
						int hour     = byteToInt(buffer, read_offset, 2);
						
						read_offset += 3;
						int min      = byteToInt(buffer, read_offset, 2);
						
						read_offset += 5;
						
						if(temp_record == null){
							temp_record = new byte[24 * 60];
							Arrays.fill(temp_record, 0, 24 * 60, (byte)'0');
						}

						int minute_count		= hour*60 + min;
						
						if(minute_count < 24*60)
						{
							temp_record[minute_count] = '1';
						}
						
					}
					else
					{
						break;
					}
					loop_count++;
				}
				
				// keep the unparsed tail for the next read
				if((read_length - read_offset) > 0)
				{
					int offset = read_length - read_offset;
					// The tail is copied through temp_byte before moving it to the front, so the
					// source and target ranges never overlap within one copy. If a whole buffer
					// holds no complete entry, it is carried in full, the next read requests 0
					// bytes, and the loop ends.
					System.arraycopy(buffer, read_offset, temp_byte, 0, offset);
					System.arraycopy(temp_byte, 0, buffer, 0, offset);
					header_offset = offset;
				}
			}
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(requestSocket != null)
		{
			try {
				requestSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return temp_record;
	}
	
	/**
	 * Runs the same day query with "&format=short" and reads the whole reply into one 8193-byte
	 * buffer before parsing. From it, the method takes the recording span's end and start times
	 * and a 1440-character minute list. It returns null for an invalid host or malformed date, and
	 * returns an unfilled H264RecList when no bytes arrive.
	 */
	public H264RecList get_nvr_filelist_short_format(String hostname, String portnum, String username, String password, String channel, String backup_date)
	{
		H264RecList rec_list= null;
		
		if(hostname == null || hostname.length() < 1 ||
		   hostname.equals("0") ||
		   hostname.equals("NULL"))
		{
			return rec_list;
		}
		
		Socket requestSocket	= null;
		H264Tool h264_tool	= new H264Tool();
		
		int data_count			= 0;
		int temp_len			= 8192 + 1;
		byte mRecv_data_byte[]	= new byte[temp_len];
		
		String getrec_date[] = backup_date.split("/");
		if(getrec_date.length < 3)
		{
			return rec_list;
		}
		
		int backup_year		= h264_tool.byteToInt(getrec_date[0].getBytes(), 0, getrec_date[0].length());
		int backup_month 	= h264_tool.byteToInt(getrec_date[1].getBytes(), 0, getrec_date[1].length());
		int backup_day      = h264_tool.byteToInt(getrec_date[2].getBytes(), 0, getrec_date[2].length());
		
		H264Date start 		= new H264Date();
		H264Date end 		= new H264Date();
		
		start.year  		= backup_year;
		start.month 		= backup_month;
		start.day   		= backup_day;
		start.hour  		= 0;
		start.min  			= 0;
		start.sec  			= 0;
		
		end.year  			= backup_year;
		end.month 			= backup_month;
		end.day   			= backup_day;
		end.hour  			= 23;
		end.min  			= 59;
		end.sec  			= 59;
		
		String strBeforeBase64Enc = username + ":" + password;
		String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
		String Auth_String = "Basic "+strAfterBase64Enc;
		
		String cmd_str = String.format("backup?cmd=query&get_unit=minute&from=%4d-%02d-%02d&to=%4d-%02d-%02d&format=short", 
   						start.year, start.month, start.day, end.year, end.month, end.day);
		
		String request = "GET /"+ cmd_str + " HTTP/1.1\r\n" + "Host: "+ hostname + ":" + portnum + "\r\n" +
				 "Authorization: " + Auth_String +"\r\n" +
				 "Connection: keep-alive\r\n\r\n";
		
		try {
			requestSocket = SocketFactory.getDefault().createSocket();
			SocketAddress remoteaddr = new InetSocketAddress(hostname, Integer.parseInt(portnum));
			requestSocket.connect(remoteaddr, setSocketConnectTimeout);
			requestSocket.setSoTimeout(setSocketReadTimeout);

			OutputStream out = requestSocket.getOutputStream();
			out.write(request.getBytes());
			
			InputStream  in  = requestSocket.getInputStream();
			int read_length = 0;
			int header_offset = 0;
			// read until the stream ends or the buffer is full, then parse once
			while (true) {
				try {
					// The loop keeps reading until the buffer is full, the peer closes the stream,
					// or the read times out. A timeout is turned into -1 so that the bytes already
					// received are still parsed.
					read_length = in.read(mRecv_data_byte, header_offset, temp_len - header_offset);
				} catch (SocketTimeoutException e) {
					read_length = -1;
				}
				Log.d(TAG, "====================== ReadCameraSetting readLength " + read_length);
				
				if(read_length > 0)
				{
					data_count += read_length;
					if(data_count < temp_len)
					{
						header_offset = data_count;
						continue;
					}
				}
				
				if(data_count > 0)
				{
					String temp_str = new String(mRecv_data_byte, "UTF-8");
					
					Log.d(TAG, "======================get_nvr_filelist_short_format count " + data_count + "<" + temp_str + ">");
					
					rec_list	= new H264RecList();
					
					String endtime_flag[] = new String[2];
					endtime_flag[0] = "<EndTime>";
					endtime_flag[1] = "</EndTime>";
					
					String starttime_flag[] = new String[2];
					starttime_flag[0] = "<StartTime>";
					starttime_flag[1] = "</StartTime>";
					
					String start_flag = endtime_flag[0];
					String end_flag   = endtime_flag[1];
					
					int start_flag_len= start_flag.length();
					int search_offset = 0;
					int search_count  = 0;
					
					search_offset	  = str_find(mRecv_data_byte, 0, data_count, start_flag.getBytes(), start_flag_len);
					
					if(search_offset != -1)
					{
						Log.d(TAG, "======================  idx1 " + search_offset);
			
						int end_flag_len= end_flag.length();
						search_count    = str_find(mRecv_data_byte, search_offset, data_count - search_offset, end_flag.getBytes(), end_flag_len);
						
						if(search_count != -1)
						{
							Log.d(TAG, "======================  idx2 " + search_count);
							
							String temp_str_rec = new String(mRecv_data_byte, search_offset + start_flag_len, search_count - (search_offset + start_flag_len), "UTF-8");
							Log.d(TAG, "======================  end_str [" + temp_str_rec + "] len " + temp_str_rec.length());
							
							// Only a 19-character value is accepted. Year, month, day, hour,
							// minute and second are read from fixed slices 0-4, 5-7, 8-10, 11-13,
							// 14-16 and 17-19.
							if(temp_str_rec.length() == 19)
							{
								String end_year     = temp_str_rec.substring(0,4);
								Log.d(TAG, "======================  year " + end_year);
								
								String end_mon      = temp_str_rec.substring(5,7);
								Log.d(TAG, "======================  mon " + end_mon);
								
								String end_day      = temp_str_rec.substring(8,10);
								Log.d(TAG, "======================  day " + end_day);
								
								rec_list.end_date.year	= Integer.parseInt(end_year);
								rec_list.end_date.month	= Integer.parseInt(end_mon);
								rec_list.end_date.day	= Integer.parseInt(end_day);
								
								String end_hour     = temp_str_rec.substring(11,13);
								Log.d(TAG, "======================  hour " + end_hour);
								
								String end_min      = temp_str_rec.substring(14,16);
								Log.d(TAG, "======================  min " + end_min);
								
								String end_sec      = temp_str_rec.substring(17,19);
								Log.d(TAG, "======================  sec " + end_sec);
								
								rec_list.end_date.hour= Integer.parseInt(end_hour);
								rec_list.end_date.min	= Integer.parseInt(end_min);
								rec_list.end_date.sec	= Integer.parseInt(end_sec);
							}
						}
					}
					
					start_flag = starttime_flag[0];
					end_flag   = starttime_flag[1];
					
					start_flag_len= start_flag.length();
					search_offset = 0;
					search_count  = 0;
					
					search_offset	  = str_find(mRecv_data_byte, 0, data_count, start_flag.getBytes(), start_flag_len);
					
					if(search_offset != -1)
					{
						Log.d(TAG, "======================  idx1 " + search_offset);
			
						int end_flag_len= end_flag.length();
						search_count    = str_find(mRecv_data_byte, search_offset, data_count - search_offset, end_flag.getBytes(), end_flag_len);
						
						if(search_count != -1)
						{
							Log.d(TAG, "======================  idx2 " + search_count);
							
							String temp_str_rec = new String(mRecv_data_byte, search_offset + start_flag_len, search_count - (search_offset + start_flag_len), "UTF-8");
							Log.d(TAG, "======================  start_str [" + temp_str_rec + "] len " + temp_str_rec.length());
							
							if(temp_str_rec.length() == 19)
							{
								String start_year     = temp_str_rec.substring(0,4);
								Log.d(TAG, "======================  year " + start_year);
								
								String start_mon      = temp_str_rec.substring(5,7);
								Log.d(TAG, "======================  mon " + start_mon);
								
								String start_day      = temp_str_rec.substring(8,10);
								Log.d(TAG, "======================  day " + start_day);
								
								rec_list.start_date.year	= Integer.parseInt(start_year);
								rec_list.start_date.month	= Integer.parseInt(start_mon);
								rec_list.start_date.day		= Integer.parseInt(start_day);
								
								String start_hour     = temp_str_rec.substring(11,13);
								Log.d(TAG, "======================  hour " + start_hour);
								
								String start_min      = temp_str_rec.substring(14,16);
								Log.d(TAG, "======================  min " + start_min);
								
								String start_sec      = temp_str_rec.substring(17,19);
								Log.d(TAG, "======================  sec " + start_sec);

								rec_list.start_date.hour	= Integer.parseInt(start_hour);
								rec_list.start_date.min		= Integer.parseInt(start_min);
								rec_list.start_date.sec		= Integer.parseInt(start_sec);
							}
						}
					}
					
					String flag		= "<RecMinuteLIST>";
					int flag_len	= flag.length();
					
					int flag_count	= str_find(mRecv_data_byte, 0, data_count, flag.getBytes(), flag_len);
					int temp_count	= 0;
					
					if(flag_count != -1)
					{
						String list_end_flag	= "</RecMinuteLIST>";
						
						int end_flag_count	= str_find(mRecv_data_byte, 0, data_count, list_end_flag.getBytes(), list_end_flag.length());
						
						// The minute list is copied only when the opening tag's content is fully
						// received and the closing tag sits exactly 1440 bytes after it. Otherwise
						// rec_minute_list is left unset.
						if((flag_count + flag_len + 24*60) <= data_count && (end_flag_count - flag_count - flag_len) == 24*60)
						{	
							rec_list.rec_minute_list = new byte[24*60];
							Arrays.fill(rec_list.rec_minute_list, 0, 24*60, (byte)'0');
							
							System.arraycopy(mRecv_data_byte, flag_count + flag_len, rec_list.rec_minute_list, temp_count, 24*60);
						}
					}
				}
				break;
			}
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(requestSocket != null)
		{
			try {
				requestSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return rec_list;
	}
	
	/**
	 * Sends five requests in order on one keep-alive connection: setguid, setplaychannel,
	 * getoldertime, calendarsearch for the month, and a getfilelist covering the whole day. Each
	 * of the first four replies is read once into the buffer before the next request is sent.
	 * After the last request, the 1440 bytes following "filelist=" are taken as the minute map.
	 */
	public byte[] get_cmx_filelist(String hostname, String portnum, String username, String password, String channel, String backup_date)
	{
		byte temp_record[]= null;
		if(hostname == null || hostname.length() < 1 ||
		   hostname.equals("0") ||
		   hostname.equals("NULL"))
		{
			return temp_record;
		}
		
		Socket requestSocket	= null;
		H264Tool h264_tool	= new H264Tool();
		int temp_len			= 4096;
		byte mRecv_data_byte[]	= new byte[temp_len];
		
		String getrec_date[] = backup_date.split("/");
		if(getrec_date.length < 3)
		{
			return temp_record;
		}
		
		int backup_year		= h264_tool.byteToInt(getrec_date[0].getBytes(), 0, getrec_date[0].length());
		int backup_month 	= h264_tool.byteToInt(getrec_date[1].getBytes(), 0, getrec_date[1].length());
		int backup_day      = h264_tool.byteToInt(getrec_date[2].getBytes(), 0, getrec_date[2].length());
		
		String strBeforeBase64Enc = username + ":" + password;
		String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
		String Auth_String = "Basic "+strAfterBase64Enc;
		
		String cmd_str		= "cmd=setguid&LOCAL_CLIENT";
		String request		= "GET /"+ cmd_str + " HTTP/1.1\r\n" + "Host: "+ hostname + ":" + portnum + "\r\n" +
				 "Authorization: " + Auth_String +"\r\n" +
				 "Connection: keep-alive\r\n\r\n";
		
		int temp_channel	= Integer.parseInt(channel);
		String setplaychannel= "cmd=setplaychannel&" + temp_channel;
		String setplayrequest= "GET /"+ setplaychannel + " HTTP/1.1\r\n" + "Host: "+ hostname + ":" + portnum + "\r\n" +
				 "Authorization: " + Auth_String +"\r\n" +
				 "Connection: keep-alive\r\n\r\n";
		
		String oldertime	= "cmd=getoldertime";
		String oldertimereq	= "GET /"+ oldertime + " HTTP/1.1\r\n" + "Host: "+ hostname + ":" + portnum + "\r\n" +
				 "Authorization: " + Auth_String +"\r\n" +
				 "Connection: keep-alive\r\n\r\n";
		
		String calendarsearch	= String.format("cmd=calendarsearch&year=%d&month=%d", backup_year, backup_month);
		String calendarsearchreq= "GET /"+ calendarsearch + " HTTP/1.1\r\n" + "Host: "+ hostname + ":" + portnum + "\r\n" +
				 "Authorization: " + Auth_String +"\r\n" +
				 "Connection: keep-alive\r\n\r\n";
		
		int starttime		= 0;
		int endtime			= 0;

		H264Date start 		= new H264Date();
		H264Date end 		= new H264Date();
		
		start.year  		= backup_year;
		start.month 		= backup_month;
		start.day   		= backup_day;
		start.hour  		= 0;
		start.min  			= 0;
		start.sec  			= 0;
		
		end.year  			= backup_year;
		end.month 			= backup_month;
		end.day   			= backup_day;
		end.hour  			= 23;
		end.min  			= 59;
		end.sec  			= 59;
		
		int searchtype		= 0;
		String searchtext	= "";
		int searchstar		= 0;
		int searchcount		= 0;
		String getfilelist	= String.format("cmd=getfilelist&starttime=%d&endtime=%d&timefrom=%04d%02d%02d%02d%02d%02d&timeto=%04d%02d%02d%02d%02d%02d&searchtype=%d&searchtext=%s&searchstatr=%d&searchcount=%d&code=utf8", 
												starttime, endtime, start.year, start.month, start.day, start.hour, start.min, start.sec, end.year, end.month, end.day, end.hour, end.min, end.sec, searchtype, searchtext, searchstar, searchcount);
		String getfilelistreq	=  "GET /"+ getfilelist + " HTTP/1.1\r\n" + "Host: "+ hostname + ":" + portnum + "\r\n" +
				 "Authorization: " + Auth_String +"\r\n" +
				 "Connection: keep-alive\r\n\r\n";
		
		try {
			requestSocket = SocketFactory.getDefault().createSocket();
			SocketAddress remoteaddr = new InetSocketAddress(hostname, Integer.parseInt(portnum));
			requestSocket.connect(remoteaddr, setSocketConnectTimeout);
			requestSocket.setSoTimeout(setSocketReadTimeout);
			OutputStream out = requestSocket.getOutputStream();
			out.write(request.getBytes());
			
			InputStream  in  = requestSocket.getInputStream();
			int read_length = in.read(mRecv_data_byte, 0, temp_len);
			
			//set playback channel
			out.write(setplayrequest.getBytes());
			in.read(mRecv_data_byte, 0, temp_len);
			
			//playback time information
			out.write(oldertimereq.getBytes());
			in.read(mRecv_data_byte, 0, temp_len);
			
			//playback calendar search
			out.write(calendarsearchreq.getBytes());
			in.read(mRecv_data_byte, 0, temp_len);

			//file list playback
			out.write(getfilelistreq.getBytes());
			
			String flag		= "filelist=";
			int flag_len= flag.length();
			read_length = 0;
			int data_len    = 0;
			int temp_count  = 0;
			
			// Reading stops once "filelist=" is followed by at least 1440 bytes, when the
			// 4096-byte buffer is full, or at end of stream. A read timeout throws out of the try
			// block, so no map is built and null is returned.
			while((read_length = in.read(mRecv_data_byte, data_len, (temp_len - data_len))) > 0)
			{
				data_len += read_length;
				temp_count		= str_find(mRecv_data_byte, 0, data_len, flag.getBytes(), flag_len);
			
				if((temp_count != -1) && (data_len - temp_count - flag_len) >= 24*60)
				{
					break;
				}
				
				if(data_len >= temp_len)
				{
					break;
				}	
			}
			
			// If any bytes arrived but the tag or its 1440 bytes are missing, the method returns
			// an all-'0' map rather than null.
			if(data_len > 0)
			{
				if(temp_record == null)
				{
					temp_record	= new byte[24*60];
					Arrays.fill(temp_record, 0, 24*60, (byte)'0');
				}
				
				temp_count		= str_find(mRecv_data_byte, 0, data_len, flag.getBytes(), flag_len);
				
				if(temp_count != -1 && temp_count + flag_len + 24*60 <= data_len)
				{
					System.arraycopy(mRecv_data_byte, temp_count + flag_len, temp_record, 0, 24*60);
				}
				
				
			}

		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(requestSocket != null)
		{
			try {
				requestSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return temp_record;
	}
	
	/**
	 * Asks "/sdlist?filelist=" plus the date with '/' removed for a comma-separated list. Only
	 * fields exactly 18 characters long are kept, cut to their first 14 characters. A reply with
	 * no comma adds nothing. The result is never null and is empty on failure.
	 */
	public ArrayList<String> get_sd_filelist(String hostname, String port, String username, String password, String channel, String backup_date)
	{
		H264Net net_socket			= new H264Net();
		
		String stream_url = "http://" + hostname + ":" + port + "/sdlist?filelist=" + backup_date.replace("/", "");
		ArrayList<String>filelist	= new ArrayList<String>();
		byte[] socket_rec_data 		= net_socket.get(stream_url, username, password);
		
		if(socket_rec_data != null)
		{
			String record_str		= "";
			
			try {
				record_str = new String(socket_rec_data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			String spilt_str[]  = record_str.split(",");
			if(spilt_str.length >= 2)
			{
				int file_len	= 0;
				for(int file_i = 0 ; file_i < spilt_str.length ; file_i++)
				{
					file_len    = spilt_str[file_i].length();
					if(file_len == 18)
					{
						filelist.add(spilt_str[file_i].substring(0, 14));
					}
				}
			}
		}
		else
		{
			return filelist;
		}
		
		return filelist;
	}
	
	/**
	 * Makes one GET to "/playback" with both getrec parameters. The 19 characters after "start="
	 * and after "end=" are parsed as date and time, as in get_sd_list. Returns null for an invalid
	 * host or a failed request.
	 */
	public H264BackupData get_cmx_rec_data(String h264_stream_url, String portnum, String username, String password, String channel)
	{
		H264BackupData backup_data	= null;
		
		if(h264_stream_url == null || h264_stream_url.length() < 1 ||
		   h264_stream_url.equals("0") ||
		   h264_stream_url.equals("NULL"))
		{
			return backup_data;
		}
		
		H264Net sd_net			= new H264Net();
		H264Tool h264_tool		= new H264Tool();
		String cmd_url			= "/playback" + "?ch=" + channel + "&getrec=start&getrec=end";
		String stream_url		= "http://" + h264_stream_url + ":" + portnum + cmd_url;
		
		byte[] sd_rec_data = sd_net.get(stream_url, username, password);
		if(sd_rec_data != null)
		{
			String sd_str = "";
			
			backup_data	= new H264BackupData();
			
			try {
				sd_str = new String(sd_rec_data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			String start_flag	= "start=";
			String end_flag		= "end=";
			int read_offset		= 0;
			int read_count		= 0;
			
			read_offset			= sd_str.indexOf(start_flag);
			if(read_offset != -1)
			{
				read_count		= sd_str.indexOf(end_flag);
				if(read_count != -1)
				{
					String temp_str =  sd_str.substring(read_offset + start_flag.length(), read_offset + start_flag.length() + 19);
					String spilt_str[]  = temp_str.split(" ");
					
					if(spilt_str.length >= 2)
					{
						String spilt_date[] = spilt_str[0].split("/");
						String spilt_time[] = spilt_str[1].split(":");
						
						if(spilt_date.length >= 2 && spilt_time.length >= 2)
						{
							backup_data.start.year  = h264_tool.byteToInt(spilt_date[0].getBytes(), 0, spilt_date[0].length());
							backup_data.start.month = h264_tool.byteToInt(spilt_date[1].getBytes(), 0, spilt_date[1].length());
							backup_data.start.day   = h264_tool.byteToInt(spilt_date[2].getBytes(), 0, spilt_date[2].length());
							backup_data.start.hour  = h264_tool.byteToInt(spilt_time[0].getBytes(), 0, spilt_time[0].length());
							backup_data.start.min  = h264_tool.byteToInt(spilt_time[1].getBytes(), 0, spilt_time[1].length());
							backup_data.start.sec  = h264_tool.byteToInt(spilt_time[2].getBytes(), 0, spilt_time[2].length());

						}
					}
					
					temp_str =  sd_str.substring(read_count + end_flag.length(), read_count + end_flag.length() + 19);
					spilt_str   = temp_str.split(" ");
					if(spilt_str.length >= 2)
					{
						String spilt_date[] = spilt_str[0].split("/");
						String spilt_time[] = spilt_str[1].split(":");
						
						if(spilt_date.length >= 2 && spilt_time.length >= 2)
						{
							backup_data.end.year  = h264_tool.byteToInt(spilt_date[0].getBytes(), 0, spilt_date[0].length());
							backup_data.end.month = h264_tool.byteToInt(spilt_date[1].getBytes(), 0, spilt_date[1].length());
							backup_data.end.day   = h264_tool.byteToInt(spilt_date[2].getBytes(), 0, spilt_date[2].length());
							backup_data.end.hour  = h264_tool.byteToInt(spilt_time[0].getBytes(), 0, spilt_time[0].length());
							backup_data.end.min  = h264_tool.byteToInt(spilt_time[1].getBytes(), 0, spilt_time[1].length());
							backup_data.end.sec  = h264_tool.byteToInt(spilt_time[2].getBytes(), 0, spilt_time[2].length());
						}
					}
				}
			}
		}
		
		return backup_data;
	}
	
	/**
	 * Walks the list from last to first and returns the first entry that compares at or below
	 * req_time. If none does, it returns the first entry, and an empty list gives "". For example,
	 * with entries ending 080000, 093000 and 120000 and a request ending 100000, the result ends
	 * 093000. An entry of a different length also counts as a match, because str_compare returns
	 * -1 for unequal lengths.
	 */
	String find_sd_filelist(ArrayList<String>filelist, String req_time)
	{
		String find_str		= "";
		
		boolean find_flag= false;
		
		for(int file_i = filelist.size() - 1 ; file_i >= 0 ; file_i--)
		{
			if(str_compare(filelist.get(file_i).getBytes(), filelist.get(file_i).length(), req_time.getBytes(), req_time.length()) <= 0)
			{
				find_str	= filelist.get(file_i);
				find_flag	= true;
				break;
			}
		}
		
		if(find_flag == false && filelist.size() > 0)
		{
			find_str	= filelist.get(0);
		}
		
		return find_str;
	}
	
	/**
	 * Returns the single digit after "mdEv=" in the "/motion?cmd=get" reply. The result is -1 for
	 * an invalid host, a failed request or a missing tag. A non-digit byte after the tag gives 0.
	 */
	public int get_ipcam_alarmsetting(String hostname, String portnum, String username, String password, int channel)
	{
		int alarmsetting	= -1;
		
		if(hostname == null || hostname.length() < 1 ||
		   hostname.equals("0") ||
		   hostname.equals("NULL"))
		{
			return alarmsetting;
		}
		
		H264Net net_socket			= new H264Net();
		
		String stream_url = "http://" + hostname + ":" + portnum + "/motion?cmd=get";
		byte[] socket_rec_data 		= net_socket.get(stream_url, username, password);
		
		if(socket_rec_data != null)
		{
			String flag			= "mdEv=";
			int flag_len		= flag.length();
			
			int temp_count		= str_find(socket_rec_data, 0, socket_rec_data.length, flag.getBytes(), flag_len);
			if(temp_count != -1)
			{
				alarmsetting    = byteToInt(socket_rec_data, temp_count + flag_len, 1);
			}
		}
		else
		{
			return alarmsetting;
		}
		
		return alarmsetting;
	}
	
	/**
	 * Sends the new value as a query parameter and ignores the reply.
	 */
	public void set_ipcam_alarmsetting(String hostname, String portnum, String username, String password, int channel, int value)
	{
		H264Net net_socket			= new H264Net();
		String stream_url			= "http://" + hostname + ":" + portnum + "/motion?cmd=set&mdEv=" + value;
		net_socket.get(stream_url, username, password);
	}
	
	/**
	 * The camera id in the URL is channel + 1, so callers pass a zero-based channel. The result is
	 * the digit after "<PTZPanelType>", or 0 when the host is invalid, the request fails or the
	 * tag is absent.
	 */
	public int get_nvr_ptz_info(String hostname, String portnum, String username, String password, int channel)
	{
		int ptz_status	= 0;
		
		if(hostname == null || hostname.length() < 1 ||
		   hostname.equals("0") ||
		   hostname.equals("NULL"))
		{
			return ptz_status;
		}
		
		H264Net net_socket			= new H264Net();
		String stream_url			= "http://" + hostname + ":" + portnum + "/PTZControl?info=1&camid=" + (channel + 1);
		
		byte[] socket_rec_data 		= net_socket.get(stream_url, username, password);
		
		if(socket_rec_data != null)
		{
			String flag			= "<PTZPanelType>";
			int flag_len		= flag.length();
			int temp_count		= 0;
			
			temp_count		= str_find(socket_rec_data, 0, socket_rec_data.length, flag.getBytes(), flag_len);
			if(temp_count != -1)
			{
				ptz_status    = byteToInt(socket_rec_data, temp_count + flag_len,  1);
			}
		}
		
		return ptz_status;
	}
	
	/**
	 * Finds the "<channelN>" tag with N = channel + 1 and searches each setting tag from there
	 * onward. A setting missing under this channel is taken from its first later occurrence, which
	 * can belong to a following channel. Each value is one digit. Returns null if the channel tag
	 * is absent.
	 */
	public H264NvrAlarmData get_nvr_alarmsetting(String hostname, String portnum, String username, String password, int channel)
	{
		H264NvrAlarmData alarm_data	= null;
		
		if(hostname == null || hostname.length() < 1 ||
		   hostname.equals("0") ||
		   hostname.equals("NULL"))
		{
			return alarm_data;
		}
		
		H264Net net_socket			= new H264Net();	
		String stream_url			= "http://" + hostname + ":" + portnum + "/alarmsetting";
		byte[] socket_rec_data 		= net_socket.get(stream_url, username, password);
		
		if(socket_rec_data != null)
		{
			String flag			= "<channel" + (channel + 1) + ">";
			int flag_len		= flag.length();
			int temp_count		= 0;
			int temp_idx		= 0;
			
			temp_count		= str_find(socket_rec_data, 0, socket_rec_data.length, flag.getBytes(), flag_len);
			if(temp_count != -1)
			{
				alarm_data = new H264NvrAlarmData();
				
				flag		= "<motion_enable>";
				flag_len	= flag.length();
				
				temp_idx	= str_find(socket_rec_data, temp_count, socket_rec_data.length, flag.getBytes(), flag_len);
				if(temp_idx != -1)
				{
					int temp_value    = byteToInt(socket_rec_data, temp_idx + flag_len,  1);
					alarm_data.motion_enable = temp_value;
				}
				
				flag		= "<motion_trace>";
				flag_len	= flag.length();
				
				temp_idx	= str_find(socket_rec_data, temp_count, socket_rec_data.length, flag.getBytes(), flag_len);
				if(temp_idx != -1)
				{
					int temp_value    = byteToInt(socket_rec_data, temp_idx + flag_len,  1);
					alarm_data.motion_trace = temp_value;
				}
				
				flag		= "<sensor_type>";
				flag_len	= flag.length();
				
				temp_idx	= str_find(socket_rec_data, temp_count, socket_rec_data.length, flag.getBytes(), flag_len);
				if(temp_idx != -1)
				{
					int temp_value    = byteToInt(socket_rec_data, temp_idx + flag_len,  1);
					alarm_data.sensor_type = temp_value;
				}
				
				flag		= "<alarm_time>";
				flag_len	= flag.length();
				
				temp_idx	= str_find(socket_rec_data, temp_count, socket_rec_data.length, flag.getBytes(), flag_len);
				if(temp_idx != -1)
				{
					int temp_value    = byteToInt(socket_rec_data, temp_idx + flag_len,  1);
					alarm_data.alarm_time = temp_value;
				}
				
				flag		= "<buzzer_time>";
				flag_len	= flag.length();
				
				temp_idx	= str_find(socket_rec_data, temp_count, socket_rec_data.length, flag.getBytes(), flag_len);
				if(temp_idx != -1)
				{
					int temp_value    = byteToInt(socket_rec_data, temp_idx + flag_len,  1);
					alarm_data.buzzer_time = temp_value;
				}
				
				flag		= "<motion_area>";
				flag_len	= flag.length();
				
				temp_idx	= str_find(socket_rec_data, temp_count, socket_rec_data.length, flag.getBytes(), flag_len);
				if(temp_idx != -1)
				{
					int temp_value    = byteToInt(socket_rec_data, temp_idx + flag_len,  1);
					alarm_data.motion_area		= temp_value;
				}
				
				flag		= "<motion_sensitivity>";
				flag_len	= flag.length();
				
				temp_idx	= str_find(socket_rec_data, temp_count, socket_rec_data.length, flag.getBytes(), flag_len);
				if(temp_idx != -1)
				{
					int temp_value    = byteToInt(socket_rec_data, temp_idx + flag_len,  1);
					alarm_data.motion_sensitivity	= temp_value;
				}
			}
		}
		
		return alarm_data;
	}
	
	/**
	 * Returns null for a null, empty, "0" or "NULL" host. Otherwise it returns whatever
	 * ReadIPCamProfile gives for "/getprofile".
	 */
	public String get_ipcam_profile(String hostname, String portnum, String username, String password)
	{
		String ret_profile;
		
		if(hostname == null || hostname.length() < 1 ||
		   hostname.equals("0") ||
		   hostname.equals("NULL"))
		{
			return null;
		}
		
		String stream_url = "http://" + hostname + ":" + portnum + "/getprofile";
		if (h264_stream == null) {
    		H264Stream temp_stream	= new H264Stream(player_context, video_time_interface, h264_datalist, h264_Interface);
    		ret_profile	= temp_stream.ReadIPCamProfile(stream_url, username, password);
        } else {
        	ret_profile	= h264_stream.ReadIPCamProfile(stream_url, username, password);
        }
		return ret_profile;
	}
	
	/**
	 * Reads the device's "/server" page through ReadServer. Returns null for an invalid host.
	 */
	public H264SysFeature get_sys_feature(String hostname, String portnum, String username, String password, String channel)
	{
		H264SysFeature feature;
		
		if(hostname == null || hostname.length() < 1 ||
		   hostname.equals("0") ||
		   hostname.equals("NULL"))
		{
			return null;
		}
		
		String stream_url	= "http://" + hostname + ":" + portnum + "/server";
		if (h264_stream == null) {
    		H264Stream temp_stream	= new H264Stream(player_context, video_time_interface, h264_datalist, h264_Interface);
    		feature	= temp_stream.ReadServer(stream_url, username, password);
        } else {
        	feature	= h264_stream.ReadServer(stream_url, username, password);
        }
		return feature;
	}
	
	/**
	 * Compares two byte strings of equal length from left to right and returns 1, -1 or 0 at the
	 * first differing byte. Empty input or unequal lengths give -1.
	 */
	int str_compare(byte[] find_str, int find_str_len, byte[] src_str, int src_str_len)
	{
		int compare_value	= 0;
		if((find_str_len <= 0) || (find_str_len != src_str_len))
		{
			return -1;
		}
		
		for(int i = 0 ; i < find_str_len ; i++)
		{
			if(find_str[i] > src_str[i])
			{
				compare_value = 1;
				break;
			}else if(find_str[i] < src_str[i])
			{
				compare_value = -1;
				break;
			}
		}
		
		return compare_value;
	}
	
	/**
	 * Finds the first index at or after offset where find_str occurs, treating src_str_len as the
	 * end position of the search rather than a length counted from offset. Returns -1 when there
	 * is no match or find_str is empty. For example, "ab" in "xxab" with offset 0 and length 4
	 * gives 2.
	 */
	int str_find(byte[] src_str, int offset, int src_str_len, byte[] find_str, int find_str_len)
	{
		int find_count		= -1;
		
		if(find_str_len <= 0)
		{
			return find_count;
		}
		
		for(int i = offset ; i <= (src_str_len - find_str_len) ; i++)
		{
			if(src_str[i] == find_str[0])
			{
				boolean flag	= false;
				for(int j = 1 ; j < find_str_len ; j++)
				{
					if(src_str[i + j] != find_str[j])
					{
						flag	= true;
						break;
					}
				}
				
				if(flag == false)
				{
					find_count  = i;
					break;
				}
			}
		}
		
		return find_count;
	}
	
	/**
	 * Returns the cached features. The value is null until setDataSource with device details runs
	 * or the worker's query succeeds.
	 */
	public H264SysFeature get_sys_feature()
	{
		return sys_feature;
	}
	
	/**
	 * Applies on the worker's next connection, not on the one currently being read.
	 */
	public void set_hd_mode(int mode)
	{
		hd_mode = mode;
	}
	
	/**
	 * Sends six colon-separated values for "cam" plus the channel. Here the channel number is used
	 * as given, whereas get_nvr_alarmsetting reads the tag for channel + 1.
	 */
	public void set_dvr_alarmsetting(String hostname, String portnum, String username, String password, int channel, H264NvrAlarmData alarm_data)
	{
		H264Net net_socket			= new H264Net();	
		String stream_url			= String.format("http://%s:%s/alarmsetting?cmd=set&cam%d=%d:%d:%d:%d:%d:%d", hostname, portnum,
									  channel,
									  alarm_data.motion_enable,
									  alarm_data.motion_trace,
									  alarm_data.sensor_type,
									  alarm_data.alarm_time,
									  alarm_data.buzzer_time,
									  alarm_data.motion_area);
		
		net_socket.get(stream_url, username, password);
	}
	
	/**
	 * Same request as the DVR variant with motion_sensitivity added as a seventh value.
	 */
	public void set_nvr_alarmsetting(String hostname, String portnum, String username, String password, int channel, H264NvrAlarmData alarm_data)
	{
		H264Net net_socket			= new H264Net();	
		String stream_url			= String.format("http://%s:%s/alarmsetting?cmd=set&cam%d=%d:%d:%d:%d:%d:%d:%d", hostname, portnum,
									  channel,
									  alarm_data.motion_enable,
									  alarm_data.motion_trace,
									  alarm_data.sensor_type,
									  alarm_data.alarm_time,
									  alarm_data.buzzer_time,
									  alarm_data.motion_area,
									  alarm_data.motion_sensitivity);
		
		net_socket.get(stream_url, username, password);
	}
	
	/**
	 * Reads the digit after "audio_sample_rate=" and maps it to Hz: 0 and 8 give 8000, 1 gives
	 * 44100, 2 gives 16000 and 3 gives 32000. Any other code, a missing tag or a failed request
	 * leaves the 8000 default.
	 */
	public int check_ipcam_audio_rate(String hostname, String portnum, String username, String password, String channel)
	{
		int audio_rate				= 8000;
		
		H264Net net_socket			= new H264Net();
		
		String stream_url 			= "http://" + hostname + ":" + portnum + "/getaudio";
		byte[] socket_rec_data 		= net_socket.get(stream_url, username, password);
		
		if(socket_rec_data != null)
		{
			String flag			= "audio_sample_rate=";
			int flag_len		= flag.length();
			
			int temp_count		= str_find(socket_rec_data, 0, socket_rec_data.length, flag.getBytes(), flag_len);
			if(temp_count != -1)
			{
				int sample_rate    = byteToInt(socket_rec_data, temp_count + flag_len,  1);
				
				switch(sample_rate)
				{
					case 0:
						audio_rate = 8000;
						break;
					case 1:
						audio_rate = 44100;
						break;
					case 2:
						audio_rate = 16000;
						break;
					case 3:
						audio_rate = 32000;
						break;
					case 8:
						audio_rate = 8000;
						break;
					default:
						break;
				}
			}
		}
		
		return audio_rate;
	}
	
	/**
	 * Reports 1 when a '1' appears anywhere in the "/io?relay=check" reply, and 0 otherwise or
	 * when the request fails.
	 */
	public int check_relay_output_status(String hostname, String portnum, String username, String password, String channel)
	{
		int relay_output_stat		= 0;
		
		H264Net net_socket			= new H264Net();
		String stream_url			= "http://" + hostname + ":" + portnum + "/io?relay=check";
		byte[] socket_rec_data 		= net_socket.get(stream_url, username, password);
		
		if(socket_rec_data != null)
		{
			String relay_output_status = "";
			
			try {
				relay_output_status = new String(socket_rec_data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			int temp_status = relay_output_status.indexOf("1");
			if(temp_status != -1)
			{
				relay_output_stat = 1;
			}
		}
		
		return relay_output_stat;
	}
	
	/**
	 * Returns "" for an invalid host. Otherwise the reply comes from the running stream or a
	 * temporary one.
	 */
	public String nvr_send_cgi_forward_request(String hostname, String portnum, String username, String password, String channel, String cmd_string)
	{
		String ret_data			= "";
		
		if(hostname == null || hostname.length() < 1 ||
		   hostname.equals("0") ||
		   hostname.equals("NULL"))
		{
			return ret_data;
		}
		
		if (h264_stream == null) {
			H264Stream temp_stream	= new H264Stream(player_context, video_time_interface, h264_datalist, h264_Interface);
        	ret_data	= temp_stream.nvr_send_cgi_forward_request(hostname, portnum, username, password, channel, cmd_string);
        } else {
        	ret_data	= h264_stream.nvr_send_cgi_forward_request(hostname, portnum, username, password, channel, cmd_string);
        }
		
		return ret_data;
	}
}
