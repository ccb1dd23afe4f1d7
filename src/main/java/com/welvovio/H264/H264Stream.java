package com.welvovio.H264;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

class H264Stream {
	private final String TAG = "[H264Stream]";
	
	protected int setHttpConnectTimeout = 5 * 1000;
	int setHttpReadTimeout = 5 * 1000;
	int setConnectTimeout = 10 * 1000;
	int setReadTimeout = 10 * 1000;
	int setSocketReadTimeout = 30 * 1000;
	boolean mStopStream = false;
	
	H264LinkedList stream_data_list = null;
	H264LinkedList image_data_list = null;
	H264LinkedList stream_buffer_list = null;
	H264LinkedList image_buffer_list = null;
	H264LinkedList audio_buffer_list = null;
	H264LinkedList video_rec_buffer_list = null;
	
	int MAX_STREAM_LIST_SIZE = 60;
	int MAX_IMAGE_LIST_SIZE = 2;
	int MAX_AUDIO_LIST_SIZE = MAX_STREAM_LIST_SIZE;
	int MAX_VIDEO_REC_LIST_SIZE = 30;
	int DISPLAY_FPS = 30;
	float stream_sleep_time = 1000 / DISPLAY_FPS;
	
	boolean DisplayEndFlag = true;
	boolean DecodeEndFlag = true;
	boolean AudioEndFlag = true;
	boolean AudioRecEndFlag = true;
	boolean DisplayPauseFlag = false;
	boolean DecodePauseFlag = false;
	boolean AudioPauseFlag = true;
	boolean AudioRecPauseFlag = true;
	boolean VideoRecEndFlag = true;
	boolean VideoRecFirstFlag = false;
	boolean VideoRecFlag = false;
	boolean VideoRecPauseFlag = false;
	boolean tmp_DisplayPauseFlag;
	boolean tmp_DecodePauseFlag;
	boolean tmp_AudioPauseFlag;
	boolean tmp_AudioRecPauseFlag;
	boolean tmp_VideoRecPauseFlag;
	
	YuvGLSurfaceView yuv_surfaceview = null;
	H264Audio h264_audio = null;
	StreamBufferDisplay display_buffer_thread = null;
	StreamBufferDecode decode_buffer_thread = null;
	StreamBufferAudio audio_buffer_thread = null;
	StreamBufferAudioRec audio_rec_buffer_thread = null;
	StreamBufferVideoRec video_rec_buffer_thread = null;
	int decoder_id = 0;
	
	byte[] image_data;
	int image_size;
	int image_read_pointer = 0;
	int image_write_pointer = 0;
	int stream_read_pointer = 0;
	int stream_write_pointer = 0;
	int audio_read_pointer = 0;
	int audio_write_pointer = 0;
	int video_rec_read_pointer = 0;
	int video_rec_write_pointer = 0;
	float video_rec_fps = DISPLAY_FPS;//initial recording fps same to display fps
	int display_x;
	int display_y;
	int display_width;
	int display_height;
	
	int ScreenWidth;
	int ScreenHeight;
	int cmx_cam_audio_rate = 8000;
	
	boolean show_Loading_flag = false;
	boolean show_no_video_flag = false;
	H264DataList h264_datalist = null;
	boolean restart_flag = false;
	boolean set_default_frame_flag = false;
	
	int corridor_mode = 0;
	boolean cmx_audio_rate_flag = false;
	H264NvrPlaybackControl nvr_playback_control = new H264NvrPlaybackControl();
	H264CmxPlaybackControl cmx_playback_control = new H264CmxPlaybackControl();
	H264SocketData nvr_playback_socket_data = null;
	H264SocketData cmx_playback_socket_data = null;
	
	boolean stream_pause_flag = false;
	H264SocketData nvr_socket_data = null;
	H264SocketData cmx_socket_data = null;
	int nvr_socket_time_out = 5 * 1000;
	int cmx_socket_time_out = 5 * 1000;
	boolean socket_restart_flag = false;
	boolean nvr_playback_mode = false;
	
	boolean video_restart_flag = false;
	int stream_frame = 0;
	int[] image_width = new int[1];
	int[] image_height = new int[1];
	
	H264LinkedList rec_audio_buffer_list = null;
	int rec_audio_read_pointer = 0;
	int rec_audio_write_pointer = 0;
	String rec_url = null;
	String rec_stream_port = null;
	String rec_audio_out_request = null;
	boolean rec_enable_flag = false;
	boolean rec_start_flag = false;
	OutputStream rec_outputStream = null;
	H264SocketData rec_audio_out_socket = null;
	int log2_max_frame_num_minus4 = 0;
	
	String rec_filename = "";
	Context player_context = null;
	
	VideoTimeInterface video_time_interface = null;
	H264Interface h264_Interface = null;
	
	//search state used by find()
	boolean find_flag;
	int find_i;
	int find_j;
	int find_value;
	
	static {
        System.loadLibrary("ntil-android-c2c");
		System.loadLibrary("coder");
        System.loadLibrary("xmlsqlconvert");
		System.loadLibrary("stream-jni");
	}
	
	public H264Stream(Context context, VideoTimeInterface video_interface, H264DataList datalist, H264Interface Interface){
		player_context = context;
		h264_datalist = datalist;
		video_time_interface = video_interface;
		h264_Interface = Interface;
		if (h264_datalist != null) {
			stream_buffer_list = h264_datalist.stream_data_list;
			image_buffer_list = h264_datalist.image_data_list;
			audio_buffer_list = h264_datalist.audio_data_list;
			video_rec_buffer_list = h264_datalist.video_rec_data_list;
		}
	}
	
	void restart() {
		restart_flag = true;
	}
	
	void StopStream() {
		DisplayEndFlag = true;
		DecodeEndFlag = true;
		AudioEndFlag = true;
		AudioRecEndFlag = true;
		VideoRecEndFlag = true;
		mStopStream = true;
	}
	
	int init(YuvGLSurfaceView surfaceView, H264Audio audio, int x, int y, int w, int h, int screen_width, int screen_height, int id){
		yuv_surfaceview = surfaceView;
		h264_audio = audio;
		display_x = x;
		display_y = y;
		display_width = w;
		display_height = h;
		ScreenWidth = screen_width;
		ScreenHeight = screen_height;
		image_size = 1920 * 1080 * 3 / 2;
		image_data = new byte[image_size];
		stream_data_list = new H264LinkedList();
		image_data_list = new H264LinkedList();
		image_read_pointer = 0;
		image_write_pointer = 0;
		DisplayEndFlag = false;
		DecodeEndFlag = false;
		AudioEndFlag = false;
		AudioRecEndFlag = false;
		VideoRecEndFlag = false;
		cmx_audio_rate_flag = false;
		nvr_playback_mode = false;
		decoder_id = id;
		return StreamInit(display_width, display_height, id);
	}
	
	int exit(){
		DisplayEndFlag = true;
		DecodeEndFlag = true;
		AudioEndFlag = true;
		AudioRecEndFlag = true;
		VideoRecEndFlag = true;
		cmx_audio_rate_flag = false;
		try{
			if(display_buffer_thread != null)
				display_buffer_thread.join();
		}catch(InterruptedException e){
		}
		try{
			if(decode_buffer_thread != null)
				decode_buffer_thread.join();
		}catch(InterruptedException e){
		}
		try{
			if(audio_buffer_thread != null)
				audio_buffer_thread.join();
		}catch(InterruptedException e){
		}
		try{
			if(audio_rec_buffer_thread != null)
				audio_rec_buffer_thread.join();
		}catch(InterruptedException e){
		}
		try{
			if(video_rec_buffer_thread != null){
				video_rec_buffer_thread.join();
				video_rec_buffer_thread = null;
			}
		}catch(InterruptedException e){
		}
		if(stream_data_list != null && stream_data_list.length() > 0)
			stream_data_list.del_all();
		if(image_data_list != null && image_data_list.length() > 0)
			image_data_list.del_all();
		return StreamExit(decoder_id);
	}
	
	
	String ReadIPCamProfile(String url, String username, String password)
	{
		String profile = "";
		
		if(url != null)
		{
			try {
				boolean StopReadFlag = false;
				URL myUrl = new URL(url);
				HttpURLConnection connection =(HttpURLConnection)myUrl.openConnection();
				connection.setConnectTimeout(setConnectTimeout);                //設定逾時
				connection.setReadTimeout(setReadTimeout);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("GET");

				String strBeforeBase64Enc = username + ":" + password;
				String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
				String basicAuth = "Basic " + strAfterBase64Enc;
				connection.setRequestProperty("Authorization", basicAuth);

				//Get Response
				if(connection.getResponseCode() == 200)
				{
					//Get InputStream
					InputStream inputStream = connection.getInputStream();

					//get data from inputstream
					if(inputStream != null)
						StopReadFlag = false;
					int read_size = 4096;
					byte[] read_buffer = new byte[read_size];
					while(!StopReadFlag)
					{
						int readLength = inputStream.read(read_buffer , 0 , read_size);
						if(readLength > 0)
						{
							//Check IPCam Type H.264 1080P
							String flag = "H2641080P";
							int flag_len = flag.length();
							int index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
							if(index != -1)
							{
								profile = flag;
							}
							else
							{
								//Check IPCam Type H.264 720P
								flag = "H264720P";
								flag_len = flag.length();
								index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
								if(index != -1)
									profile = flag;
							}
						}
						else
						{
							StopReadFlag = true;
						}
					}
				}
			}catch (ClientProtocolException e) {
			    Log.e(TAG, " ClientProtocolException " + e);
			} catch (IOException e) {
			    Log.e(TAG, " IOException " + e);
			} catch (Exception e) {
			    Log.e(TAG, " Exception " + e);
			}
		}
		return profile;
	}
	
	H264SysFeature ReadServer(String url, String username, String password)
	{
		H264SysFeature sys_feature = null;
		
		if(url != null)
		{
			try {
				boolean StopReadFlag = false;
				URL myUrl = new URL(url);
				HttpURLConnection connection =(HttpURLConnection)myUrl.openConnection();
				connection.setConnectTimeout(setConnectTimeout);                //設定逾時
				connection.setReadTimeout(setReadTimeout);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("GET");

				String strBeforeBase64Enc = username + ":" + password;
				String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
				String basicAuth = "Basic " + strAfterBase64Enc;
				connection.setRequestProperty("Authorization", basicAuth);

				//Get Response
				int code = connection.getResponseCode();
				if( code == 200)
				{
					sys_feature = new H264SysFeature();
					
					//Get InputStream
					InputStream inputStream = connection.getInputStream();
					
					//get data from inputstream
					if(inputStream != null)
						StopReadFlag = false;
					int read_size = 4096;
					byte[] read_buffer = new byte[read_size];
					String endflag = "\n";
					int endflag_len = endflag.length();
					String spaceflag = " ";
					int spaceflag_len = spaceflag.length();
					while(!StopReadFlag)
					{
						int readLength = inputStream.read(read_buffer , 0 , read_size);
						if(readLength > 0)
						{
							//Check SysFeature
							String flag = "SysFeature=";
							int flag_len = flag.length();
							int index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
							if(index != -1)
							{
								int end_index = find(read_buffer, index + flag_len, readLength - (index + flag_len), endflag.getBytes(), endflag_len);
								if(end_index != -1)
								{
									int SysFeatureLen = (end_index + index + flag_len) - index - flag_len;
									int SysFeature = byteToInt(read_buffer, index + flag_len, SysFeatureLen);
									sys_feature.SysFeature = new String(read_buffer, index + flag_len, SysFeatureLen, "UTF-8");
									int mask = 1;
									int tmp = SysFeature;
									for(int i = 0 ; i < 27 ; i++)
									{
										if((tmp & mask) == 1)
										{
											switch(i)
											{
											case 0:
												sys_feature.SYS_ALARM_IN = true;
												break;
											case 1:
												sys_feature.SYS_ALARM_OUT = true;
												break;
											case 2:
												sys_feature.SYS_IR_REV = true;
												break;
											case 3:
												sys_feature.SYS_IR_REV_EXT = true;
												break;
											case 4:
												sys_feature.SYS_TV_OUT = true;
												break;
											case 5:
												sys_feature.SYS_EXT_PTZ = true;
												break;
											case 6:
												sys_feature.SYS_SD_CARD = true;
												break;
											case 7:
												sys_feature.SYS_AUTO_FOCUS = true;
												break;
											case 8:
												sys_feature.SYS_AUD_IN = true;
												break;
											case 9:
												sys_feature.SYS_AUD_MIC_IN = true;
												break;
											case 10:
												sys_feature.SYS_AUD_LINE_IN = true;
												break;
											case 11:
												sys_feature.SYS_AUD_OUT = true;
												break;
											case 12:
												sys_feature.SYS_ALARM_MOTION = true;
												break;
											case 13:
												sys_feature.SYS_ALARM_FACE = true;
												break;
											case 14:
												sys_feature.SYS_ALARM_AUDIO = true;
												break;
											case 15:
												sys_feature.SYS_ALARM_TAMPER = true;
												break;
											case 16:
												sys_feature.SYS_ALARM_NET = true;
												break;
											case 17:
												sys_feature.SYS_ROI_RPTZ = true;
												break;
											case 18:
												sys_feature.SYS_PRI_MASK = true;
												break;
											case 19:
												sys_feature.SYS_SENSOR_2710 = true;
												break;
											case 20:
												sys_feature.SYS_VARIFOCAL = true;
												break;
											case 21:
												sys_feature.SYS_FISHEYE = true;
												break;
											case 22:
												sys_feature.SYS_IRLED = true;
												break;
											case 23:
												sys_feature.SYS_ALARM_WIRE = true;
												break;
											case 24:
												sys_feature.SYS_COLOR_LINE = true;
												break;
											case 25:
												sys_feature.SYS_PEOPLECOUNT = true;
												break;
											case 26:
												sys_feature.SYS_TRACKING = true;
												break;
											default:
												break;
											}
										}
										tmp = tmp >> 1;
									}
								}
							}
							
							//get device_name
							flag = "evice name=";
							flag_len = flag.length();
							index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
							if(index != -1)
							{
								int end_index = find(read_buffer, index + flag_len, readLength - (index + flag_len), spaceflag.getBytes(), spaceflag_len);
								if(end_index != -1)
								{
									//setting default 
									sys_feature.device_name = new String(read_buffer, index + flag_len, end_index + index + flag_len - index - flag_len, "UTF-8");
									
									//rewrite the value to \n
									end_index = find(read_buffer, index + flag_len, end_index + index + flag_len - index - flag_len, endflag.getBytes(), endflag_len);
									if(end_index != -1)
									{
										sys_feature.device_name = new String(read_buffer, index + flag_len, end_index + index + flag_len - index - flag_len, "UTF-8");
									}
								}
							}
							
							//Get MAC address
							flag = "MAC address=";
							String[] flag2 = new String[4];
							flag2[0] = "00:0F:FC";
							flag2[1] = "00-0f-fc";
							flag2[2] = "00:0f:fc";
							flag2[3] = "00-0F-FC";
							flag_len = flag.length();
							index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
							if(index != -1)
							{
								int end_index = find(read_buffer, index + flag_len, readLength - (index + flag_len), endflag.getBytes(), endflag_len);
								if(end_index != -1)
								{
									if(((index + flag_len + end_index - 1) >= 0) && read_buffer[index + flag_len + end_index - 1] == '\r')
									{
										end_index--;
									}
									sys_feature.MAC_address = new String(read_buffer, index + flag_len, end_index + index + flag_len - index - flag_len, "UTF-8").replace("-", "").replace(":", "");
									
									//Check MAC address error
									for(int i = 0 ; i < 4 ; i++)
									{
										int index2 = find(read_buffer, index + flag_len, readLength - (index + flag_len), flag2[i].getBytes(), flag2[i].length());
										if(index2 != -1)
										{
											sys_feature.mac_error_flag = false;
											break;
										}
									}
								}
							}
							
							//Get Device type
							flag = "Device type=";
							flag_len = flag.length();
							index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
							if(index != -1)
							{
								int end_index = find(read_buffer, index + flag_len, readLength - (index + flag_len), endflag.getBytes(), endflag_len);
								if(end_index != -1)
								{
									if(((index + flag_len + end_index - 1) >= 0) && read_buffer[index + flag_len + end_index - 1] == '\r')
									{
										end_index--;
									}
									sys_feature.Device_type = new String(read_buffer, index + flag_len, end_index + index + flag_len - index - flag_len, "UTF-8");
								}
							}
							
							//Get Version
							flag = "ersion=";
							flag_len = flag.length();
							index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
							if(index != -1)
							{
								int end_index = find(read_buffer, index + flag_len, readLength - (index + flag_len), endflag.getBytes(), endflag_len);
								if(end_index != -1)
								{
									if(((index + flag_len + end_index - 1) >= 0) && read_buffer[index + flag_len + end_index - 1] == '\r')
									{
										end_index--;
									}
									sys_feature.Version = new String(read_buffer, index + flag_len, end_index + index + flag_len - index - flag_len, "UTF-8");
								}
							}
							
							//get timebias value
							flag = "timebias=";
							flag_len = flag.length();
							index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
							if(index != -1)
							{
								int end_index = find(read_buffer, index + flag_len, readLength - (index + flag_len), endflag.getBytes(), endflag_len);
								if(end_index != -1)
								{
									if(((index + flag_len + end_index - 1) >= 0) && read_buffer[index + flag_len + end_index - 1] == '\r')
									{
										end_index--;
									}
									sys_feature.timebias = Float.parseFloat(new String(read_buffer, index + flag_len, end_index + index + flag_len - index - flag_len, "UTF-8"));
								}
							}
						}
						else
						{
							StopReadFlag = true;
						}
					}
				}
			}catch (ClientProtocolException e) {
			    Log.e(TAG, " ClientProtocolException " + e);
			} catch (IOException e) {
			    Log.e(TAG, " IOException " + e);
			} catch (Exception e) {
			    Log.e(TAG, " Exception " + e);
			}
		}
		return sys_feature;
	}

}
