/*
 * Receives H.264 video and, for some sources, mu-law audio, decodes it through native methods and
 * drives display, speaker playback, talk-back and recording. Each Read* method runs on the
 * caller's thread, splits the incoming bytes into frames at "Content-Length:" part headers or at
 * 24-byte record headers, and queues them in fixed-size rings that the StreamBuffer* threads
 * consume. A slot's flag says who owns it: producers fill free slots and set it, consumers clear
 * it, and each side moves its own pointer modulo the ring size. Call init() first; a finished
 * reader stops and joins the workers, and exit() releases the native side.
 */
package com.welvovio.H264;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;

/*
 * 提供H264视频流的处理。
 */
class H264Stream {
	/**
	 * Log tag used by ReadIPCamProfile, ReadServer and the talk-back thread built in
	 * stat_rec_thread; the other methods pass the same text as a literal.
	 */
	private final String TAG = "[H264Stream]";
	
	/**
	 * Connect and read timeouts in milliseconds for the streaming HttpURLConnection readers
	 * ReadStreamBuffer and ReadRecBuffer; setHttpReadTimeout is also the socket read timeout in
	 * ReadRecSocketBuffer.
	 */
	protected int setHttpConnectTimeout = 5 * 1000;
	int setHttpReadTimeout = 5 * 1000;
	/**
	 * Timeouts in milliseconds for the one-shot HTTP queries: ReadIPCamProfile, ReadServer,
	 * ReadBackup, ReadCameraSetting, ReadFeature and nvr_send_cgi_forward_request.
	 */
	int setConnectTimeout = 10 * 1000;
	int setReadTimeout = 10 * 1000;
	int setSocketReadTimeout = 30 * 1000;
	/**
	 * Stop request shared by every reader loop and by the inner waits for a free ring slot;
	 * StopStream sets it, the readers clear it on entry and report it back as their result.
	 */
	boolean mStopStream = false;
	
	/**
	 * stream_data_list and image_data_list are the lists init() creates, the StreamDecode thread
	 * class consumes and exit() empties. The *_buffer_list rings below carry frames between the
	 * readers and the StreamBuffer* threads; the constructor takes them from the H264DataList when
	 * one is given.
	 */
	H264LinkedList stream_data_list = null;
	H264LinkedList image_data_list = null;
	H264LinkedList stream_buffer_list = null;
	H264LinkedList image_buffer_list = null;
	H264LinkedList audio_buffer_list = null;
	H264LinkedList video_rec_buffer_list = null;
	
	/**
	 * Ring sizes: every read and write pointer wraps to 0 when it reaches its ring's size. Two
	 * image slots let the decode thread fill one frame while the display thread shows the other;
	 * the audio rings have the same 60 slots as the stream ring, the recording ring 30.
	 */
	int MAX_STREAM_LIST_SIZE = 60;
	int MAX_IMAGE_LIST_SIZE = 2;
	int MAX_AUDIO_LIST_SIZE = MAX_STREAM_LIST_SIZE;
	int MAX_VIDEO_REC_LIST_SIZE = 30;
	/**
	 * Nominal display rate; the initial frame period and video_rec_fps come from it until a reader
	 * measures the real rate.
	 */
	int DISPLAY_FPS = 30;
	/**
	 * Frame period in milliseconds for the display thread. 1000 / DISPLAY_FPS is integer division,
	 * so it starts at 33.0 rather than 33.33; readers later replace it with 1000 divided by the
	 * measured rate, for example 66.67 at 15 fps.
	 */
	float stream_sleep_time = 1000 / DISPLAY_FPS;
	
	/**
	 * End flags start true so no worker loop runs before a reader or init() clears them;
	 * StopStream, exit() and stop_decode_and_display_buffer set them again, and each worker checks
	 * its own flag in every wait loop.
	 */
	boolean DisplayEndFlag = true;
	boolean DecodeEndFlag = true;
	boolean AudioEndFlag = true;
	boolean AudioRecEndFlag = true;
	/**
	 * The decode and display threads idle in 100 ms sleeps while their pause flag is set.
	 * AudioPauseFlag true is the state set_speaker_off leaves, in which audio slots are released
	 * unplayed; AudioRecPauseFlag true makes the talk-back thread send zeros instead of microphone
	 * data.
	 */
	boolean DisplayPauseFlag = false;
	boolean DecodePauseFlag = false;
	boolean AudioPauseFlag = true;
	boolean AudioRecPauseFlag = true;
	/**
	 * VideoRecFlag lets readers copy frames into video_rec_buffer_list; VideoRecFirstFlag, set
	 * together with it by set_video_rec_on, holds copying back until the next key frame so a
	 * recording starts on one. VideoRecPauseFlag idles the recording thread in 1 ms sleeps.
	 */
	boolean VideoRecEndFlag = true;
	boolean VideoRecFirstFlag = false;
	boolean VideoRecFlag = false;
	boolean VideoRecPauseFlag = false;
	/**
	 * Pause flag values saved by stream_pause and put back by stream_resume.
	 */
	boolean tmp_DisplayPauseFlag;
	boolean tmp_DecodePauseFlag;
	boolean tmp_AudioPauseFlag;
	boolean tmp_AudioRecPauseFlag;
	boolean tmp_VideoRecPauseFlag;
	
	/**
	 * Collaborators set by init(): the surface that shows the loading and no-video overlays, and
	 * the audio device used for playback, microphone reads and rate changes. The thread references
	 * are kept so stop_decode_and_display_buffer and exit() can join them.
	 */
	YuvGLSurfaceView yuv_surfaceview = null;
	H264Audio h264_audio = null;
	StreamBufferDisplay display_buffer_thread = null;
	StreamBufferDecode decode_buffer_thread = null;
	StreamBufferAudio audio_buffer_thread = null;
	StreamBufferAudioRec audio_rec_buffer_thread = null;
	StreamBufferVideoRec video_rec_buffer_thread = null;
	/**
	 * Passed as the last argument of the native calls for this stream; set from init()'s id.
	 */
	int decoder_id = 0;
	
	/**
	 * Output array of the native decoder, allocated once by init() with image_size bytes;
	 * StreamDecode writes a whole frame into it and the decode thread copies width * height * 3 /
	 * 2 bytes out into an image slot.
	 */
	byte[] image_data;
	int image_size;
	/**
	 * Read and write positions of each ring. Apart from the reset to 0 before a reader starts its
	 * threads, each pointer is moved by one thread only: readers move the stream, audio and
	 * recording write pointers, the decode thread moves the image write pointer, and the consuming
	 * threads move the read pointers.
	 */
	int image_read_pointer = 0;
	int image_write_pointer = 0;
	int stream_read_pointer = 0;
	int stream_write_pointer = 0;
	int audio_read_pointer = 0;
	int audio_write_pointer = 0;
	int video_rec_read_pointer = 0;
	int video_rec_write_pointer = 0;
	/**
	 * Readers overwrite it with the measured rate; the display thread uses it as its backlog
	 * threshold and set_video_rec_on passes it to StreamRecYuvStart.
	 */
	float video_rec_fps = DISPLAY_FPS;//initial recording fps same to display fps
	/**
	 * Display rectangle and screen size from init() or setSize(); a display_width of 1920 makes
	 * the display thread pick the HD overlay images.
	 */
	int display_x;
	int display_y;
	int display_width;
	int display_height;
	
	int ScreenWidth;
	int ScreenHeight;
	/**
	 * Audio rate read from a CMX stream's audioformat= field; set_video_rec_on uses it instead of
	 * its argument once cmx_audio_rate_flag is set.
	 */
	int cmx_cam_audio_rate = 8000;
	
	/**
	 * Overlay state read by the display thread while it waits for the first decoded frame;
	 * show_Loading_flag() and show_no_video() each set one and clear the other.
	 */
	boolean show_Loading_flag = false;
	boolean show_no_video_flag = false;
	/**
	 * Set by restart() to make the record-header readers and the CMX stream readers leave their
	 * loops; they clear it again on entry.
	 */
	H264DataList h264_datalist = null;
	boolean restart_flag = false;
	/**
	 * Lets ReadSocketNvrAVBuffer round a key-frame group of 14, 24 or 29 frames up to 15, 25 or 30
	 * fps.
	 */
	boolean set_default_frame_flag = false;
	
	/**
	 * Value returned by StreamGetCorridorMode for each displayed frame and handed on to show_yuv.
	 */
	int corridor_mode = 0;
	/**
	 * True once ReadCMXSocketAVBuffer has read an audio rate from the stream; init(), exit() and
	 * that reader's start and end set it back to false.
	 */
	boolean cmx_audio_rate_flag = false;
	/**
	 * Playback command objects and the sockets they are written to. The socket fields are set by
	 * ReadRecSocketAVBuffer (NVR) and ReadCMXSocketAVBuffer (CMX); until then the set_video_* and
	 * set_cmx_video_* methods do nothing.
	 */
	H264NvrPlaybackControl nvr_playback_control = new H264NvrPlaybackControl();
	H264CmxPlaybackControl cmx_playback_control = new H264CmxPlaybackControl();
	H264SocketData nvr_playback_socket_data = null;
	H264SocketData cmx_playback_socket_data = null;
	
	/**
	 * True while playback is paused through stream_pause; ReadRecSocketAVBuffer queues nothing
	 * while it is set.
	 */
	boolean stream_pause_flag = false;
	/**
	 * Socket of the running NVR or CMX playback reader, used to change its read timeout on pause,
	 * resume and seek; those readers set the field back to null and the timeout value to 3000 ms
	 * when they return.
	 */
	H264SocketData nvr_socket_data = null;
	H264SocketData cmx_socket_data = null;
	int nvr_socket_time_out = 5 * 1000;
	int cmx_socket_time_out = 5 * 1000;
	/**
	 * Set when a read returns no data in the middle of a frame, or by video_restart(); every
	 * reader loop ends on it. nvr_playback_mode switches the display thread to its playback pacing
	 * rules.
	 */
	boolean socket_restart_flag = false;
	boolean nvr_playback_mode = false;
	
	/**
	 * Set by video_restart(); ReadRecSocketAVBuffer and ReadCMXSocketAVBuffer return 2 when it is
	 * set.
	 */
	boolean video_restart_flag = false;
	int stream_frame = 0;
	/**
	 * One-element arrays so the native decoder can hand back the size of the last decoded frame;
	 * both stay 0 until a frame is decoded, and set_video_rec_on passes them to the recorder.
	 */
	int[] image_width = new int[1];
	int[] image_height = new int[1];
	
	/**
	 * Talk-back state: the microphone ring and its pointers, the host, port and POST request that
	 * ReadSocketNvrAVBuffer saves for stat_rec_thread, the socket and its output stream, and flags
	 * for whether the connection is up and whether its thread was started.
	 */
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
	/**
	 * Bit-count input for ParseFrameNum; nothing in this class changes it from 0.
	 */
	int log2_max_frame_num_minus4 = 0;
	
	/**
	 * Name of the current recording, shown in a toast by set_video_rec_off through player_context.
	 */
	String rec_filename = "";
	Context player_context = null;
	
	/**
	 * Callbacks the display thread uses to report a frame's time and to hand over each decoded YUV
	 * frame.
	 */
	VideoTimeInterface video_time_interface = null;
	H264Interface h264_Interface = null;
	
	//search state used by find()
	boolean find_flag;
	int find_i;
	int find_j;
	int find_value;
	
	static {
        // Loads the native libraries behind the native methods declared near the end of this
        // class; runs once when the class is initialised, and a missing library makes class
        // loading fail with UnsatisfiedLinkError.
        System.loadLibrary("ntil-android-c2c");
		System.loadLibrary("coder");
        System.loadLibrary("xmlsqlconvert");
		System.loadLibrary("stream-jni");
	}
	
	/**
	 * Keeps the context and callbacks and, when a data list holder is given, shares its four rings
	 * with this stream; with null the readers create the rings themselves on first use.
	 */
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
	
	/**
	 * Asks the record-header and CMX stream readers to leave their read loops; the other readers
	 * do not check restart_flag in their main loops.
	 */
	void restart() {
		restart_flag = true;
	}
	
	/**
	 * Signals the reader and every worker to end without waiting for them; the running reader
	 * notices mStopStream, leaves its loop and joins the workers itself.
	 */
	void StopStream() {
		DisplayEndFlag = true;
		DecodeEndFlag = true;
		AudioEndFlag = true;
		AudioRecEndFlag = true;
		VideoRecEndFlag = true;
		mStopStream = true;
	}
	
	/**
	 * Prepares a stream for display: stores the view, audio device and geometry, allocates the
	 * decoder output and the two lists used by StreamDecode, clears the end flags and returns
	 * StreamInit(display_width, display_height, id). Run it before any reader, since readers size
	 * image slots from image_size and the decode thread writes into image_data.
	 */
	int init(YuvGLSurfaceView surfaceView, H264Audio audio, int x, int y, int w, int h, int screen_width, int screen_height, int id){
		yuv_surfaceview = surfaceView;
		h264_audio = audio;
		display_x = x;
		display_y = y;
		display_width = w;
		display_height = h;
		ScreenWidth = screen_width;
		ScreenHeight = screen_height;
		// 1920 * 1080 * 3 / 2 = 3,110,400 bytes, one 1920x1080 frame in 4:2:0 YUV (a full luma
		// plane plus two quarter-size chroma planes), so decoded frames up to that size fit in
		// image_data.
		image_size = 1920 * 1080 * 3 / 2;
		image_data = new byte[image_size];
		stream_data_list = new H264LinkedList();
		image_data_list = new H264LinkedList();
		image_read_pointer = 0;
		image_write_pointer = 0;
		// The readers clear these again right before they start their threads.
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
	
	/**
	 * Tears a stream down: sets every end flag, waits for each worker that exists, empties the two
	 * lists created by init() and returns the result of StreamExit. An interrupt while joining is
	 * ignored and the next thread is joined.
	 */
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
		// del_all is called only when the list holds nodes.
		if(stream_data_list != null && stream_data_list.length() > 0)
			stream_data_list.del_all();
		if(image_data_list != null && image_data_list.length() > 0)
			image_data_list.del_all();
		return StreamExit(decoder_id);
	}
	
	
	/**
	 * Fetches a profile page with Basic authentication and reports which of two codec and
	 * resolution tags it contains. Each 4096-byte chunk is searched on its own; the 1080P tag is
	 * tried before the 720P tag, and a later chunk with a match replaces an earlier result.
	 * Returns an empty string on a non-200 reply, on any exception or when neither tag appears.
	 */
	String ReadIPCamProfile(String url, String username, String password)
	{
		String profile = "";
		
		if(url != null)
		{
			try {
				boolean StopReadFlag = false;
				// A malformed URL or any network error is caught below and leaves the empty
				// result.
				URL myUrl = new URL(url);
				HttpURLConnection connection =(HttpURLConnection)myUrl.openConnection();
				connection.setConnectTimeout(setConnectTimeout);                //設定逾時
				connection.setReadTimeout(setReadTimeout);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("GET");

				// Credentials are joined as user:password and Base64-encoded with NO_WRAP so the
				// Authorization header stays on one line; every request in this class builds its
				// header the same way.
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
						// read returns -1 at the end of the body, which ends the loop; each chunk
						// overwrites read_buffer from 0, so tags are matched inside one chunk at a
						// time.
						int readLength = inputStream.read(read_buffer , 0 , read_size);
						if(readLength > 0)
						{
							//Check IPCam Type H.264 1080P
							String flag = "H2641080P";
							int flag_len = flag.length();
							// find returns the tag's offset in the chunk or -1; only whether it
							// matched is used.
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
	
	/**
	 * Reads a device's status text and fills an H264SysFeature from its key=value lines: the
	 * SysFeature bit mask, device name, MAC address, device type, version and timebias. Returns
	 * null unless the reply is HTTP 200; after a 200 the object is returned even if no field was
	 * found, and an exception part-way keeps the fields already set. Each 4096-byte chunk is
	 * searched on its own.
	 */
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
					// Created only on HTTP 200, so a null result tells the caller the request
					// failed.
					sys_feature = new H264SysFeature();
					
					//Get InputStream
					InputStream inputStream = connection.getInputStream();
					
					//get data from inputstream
					if(inputStream != null)
						StopReadFlag = false;
					int read_size = 4096;
					byte[] read_buffer = new byte[read_size];
					// Values end at a line feed; a carriage return before it is trimmed
					// separately.
					String endflag = "\n";
					int endflag_len = endflag.length();
					String spaceflag = " ";
					int spaceflag_len = spaceflag.length();
					while(!StopReadFlag)
					{
						// Each read starts at offset 0, so every chunk is parsed without the one
						// before it.
						int readLength = inputStream.read(read_buffer , 0 , read_size);
						if(readLength > 0)
						{
							//Check SysFeature
							String flag = "SysFeature=";
							int flag_len = flag.length();
							// Index of "SysFeature=" within the chunk, or -1.
							int index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
							if(index != -1)
							{
								// Offset of the line feed counted from the first byte after
								// "SysFeature=", which is also the value's length including any
								// trailing carriage return.
								int end_index = find(read_buffer, index + flag_len, readLength - (index + flag_len), endflag.getBytes(), endflag_len);
								if(end_index != -1)
								{
									// Drops a trailing carriage return from the value. byteToInt
									// skips non-digits but keeps their place value, so "5"
									// followed by a carriage return would read as 50 instead of 5.
									if(((index + flag_len + end_index - 1) >= 0) && read_buffer[index + flag_len + end_index - 1] == '\r')
									{
										end_index--;
									}
									// The expression reduces to end_index, the length of the
									// digits.
									int SysFeatureLen = (end_index + index + flag_len) - index - flag_len;
									int SysFeature = byteToInt(read_buffer, index + flag_len, SysFeatureLen);
									sys_feature.SysFeature = new String(read_buffer, index + flag_len, SysFeatureLen, "UTF-8");
									int mask = 1;
									int tmp = SysFeature;
									// Maps bits 0 to 26 of the mask to feature flags, lowest bit
									// first. Example: SysFeature=5 (binary 101) sets SYS_ALARM_IN
									// for bit 0 and SYS_IR_REV for bit 2; bits above 26 are
									// ignored.
									for(int i = 0 ; i < 27 ; i++)
									{
										// mask stays 1, so this tests the lowest bit of tmp, which
										// the shift at the end of each pass moves down.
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
									// Removing the separators turns aa:bb:cc or aa-bb-cc into
									// aabbcc.
									sys_feature.MAC_address = new String(read_buffer, index + flag_len, end_index + index + flag_len - index - flag_len, "UTF-8").replace("-", "").replace(":", "");
									
									//Check MAC address error
									for(int i = 0 ; i < 4 ; i++)
									{
										// The prefix is searched anywhere from the key to the end
										// of the chunk, not only at the start of the value.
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

	/**
	 * Reads a backup description and returns its start and end times, channel count and
	 * enabled-channel text; null unless the reply is HTTP 200. The body collects in one 4096-byte
	 * buffer: each read appends after what is kept, and once the buffer is full it is parsed and
	 * the next read starts again at offset 0 with the search position reset.
	 */
	H264BackupData ReadBackup(String url, String username, String password)
    {
    	H264BackupData backup_data = null;
    	if ( url != null )
    	{
	        try
	        {
	        	boolean StopReadFlag = false;
	        	URL cgiUrl = new URL( url );
	       		HttpURLConnection connection = (HttpURLConnection)cgiUrl.openConnection();
	       		connection.setConnectTimeout(setConnectTimeout);  	        	
	       		connection.setReadTimeout(setReadTimeout);
	       		connection.setDoInput(true);
	       		connection.setUseCaches(false);
	       		connection.setRequestMethod("GET");
	       		
	       		String strBeforeBase64Enc = username + ":" + password;
	       		byte[] b64EncByte = Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP );
		        String strAfterBase64Enc = new String(b64EncByte);
	       		String basicAuth = "Basic " + strAfterBase64Enc;
	       		connection.setRequestProperty ("Authorization", basicAuth);
	       		
		        int code = connection.getResponseCode();
			    if (code == HttpURLConnection.HTTP_OK)
			    {
					// Created only on HTTP 200; fields whose tags never appear keep their
					// defaults.
					backup_data = new H264BackupData();
	
				    InputStream inputStream = connection.getInputStream();
				    if ( inputStream != null )
				    	StopReadFlag = false;
	
					int read_size = 4096;
					byte[] read_buffer = new byte[read_size];
					
					// Index i of this array selects the target in the switch below: 0 fills
					// backup_data.end, 1 fills backup_data.start.
					String[] begin_time_flag = 
					{ 
						 "<EndTime>"
						,"<StartTime>"
					};
					// Opening and closing tags in pairs; j steps by 2, so time_flag[j] opens and
					// time_flag[j+1] closes the field that case j of the switch stores.
					String[] time_flag = 
					{	"<year>"
					   ,"</year>"
					   ,"<month>"
					   ,"</month>"
					   ,"<day>"
					   ,"</day>"
					   ,"<hour>"
					   ,"</hour>"
					   ,"<min>"
					   ,"</min>"
					   ,"<sec>"
					   ,"</sec>"
					 };
					String[] max_channel_flag = 
					{ 
						 "<MaxChannel>"
						,"</MaxChannel>"
					};
					String[] channel_enable_flag = 
					{ 
						 "<ChannelEnabled>"
						,"</ChannelEnabled>"
					};
					// index is where the next search starts in read_buffer; offset is where the
					// next read writes.
					int index = 0;
					int len, flag_len, offset = 0;
					// find() returns a position relative to the search start
					int start_tag, locate, stop_tag;
					boolean read_flag = false;
					while( !StopReadFlag )
					{
						// Appends after the bytes already kept, and the count becomes the total
						// held: 1000 kept plus 3096 read gives 4096, a full buffer.
						len =  inputStream.read( read_buffer , offset , read_size - offset );
						if ( len > 0 )
							len += offset;
						offset = len;
						// A full buffer is still parsed in this pass, then the next read
						// overwrites it from the start.
						if ( offset == read_size )
						{
							offset = 0;
							index  = 0;
						}
						if ( len < read_size )
							offset = len;
		
						// -1 at the end of the body, or 0, ends the loop.
						if ( len <= 0 )			// read error or read end
							StopReadFlag = true;
						else
						{
							// start read data
							if ( read_flag == false )
							{
								for ( int i=0 ; i<begin_time_flag.length ; i++ )
								{  	
									flag_len = begin_time_flag[i].length();
									// find is called with start 0 here, so its relative result is
									// already an absolute index.
									index = find( read_buffer , 0 , len , begin_time_flag[i].getBytes() , flag_len ); 							
                                    // found data
                                	if ( index != -1 )
                                	{
                                		// Skips past the outer tag; the six fields are then
                                		// searched in order, each search starting after the
                                		// previous closing tag.
                                		index += flag_len;
                                		int data;
                                		// get time fields
                                		for ( int j=0 ; j<time_flag.length ; j+=2 )
                                		{	
                                			flag_len = time_flag[j].length();
                                			start_tag = find( read_buffer , index , len - index , time_flag[j].getBytes() , flag_len ); 
                                			// found data
                                		    if ( start_tag != -1 )
                                		    {
                                		    	// locate is the first byte of the value: search
                                		    	// start plus relative offset plus tag length.
                                		    	locate = index + start_tag + flag_len;
                                		    	flag_len = time_flag[j+1].length();
                                		    	stop_tag = find( read_buffer , locate , len - locate , time_flag[j+1].getBytes() , flag_len ); 
                                                // found data
                                		        if ( stop_tag != -1 )
                                		        {
                                		        	// Turns the relative end into an absolute index and
                                		        	// moves index past the closing tag.
                                		        	stop_tag += locate;
                                		        	index = stop_tag + flag_len;
                                		        	// Digits between the tags, for example <min>07</min>
                                		        	// gives 7.
                                		        	data = byteToInt( read_buffer , locate , stop_tag - locate );
                                		        	switch(i)
                                		        	{
                                		        	case 0:	// <EndTime>
                                		        		switch(j)
		                                		        {
		                                	        	case 0: // <year>
		                                	        		backup_data.end.year = data;
		                                	        		break;
		                                	        	case 2: // <month>
		                                	        		backup_data.end.month = data;
		                                	        		break;	        		
		                                	        	case 4: // <day>
		                                	        		backup_data.end.day = data;
		                                	        		break;	
		                                	        	case 6: // <hour>
		                                	        		backup_data.end.hour = data;
		                                	        		break;	
		                                	        	case 8: // <min>
		                                	        		backup_data.end.min = data;
		                                	        		break;	
		                                	        	case 10: // <sec>
		                                	        		backup_data.end.sec = data;
		                                	        		break;	
		                                		        }
                                		        		break;
                                	        	    case 1:	// <StartTime>
                                	        	    	switch(j)
		                                	    		{
		                                	    		case 0: // <year>
		                                	    			backup_data.start.year = data;
		                                	    			break;
		                                	    		case 2: // <month>
		                                	    			backup_data.start.month = data;
		                                	    			break;	        		
		                                	    		case 4: // <day>
		                                	    			backup_data.start.day = data;
		                                	    			break;	
		                                	        	case 6: // <hour>
		                                	        		backup_data.start.hour = data;
		                                	        		break;	
		                                	        	case 8: // <min>
		                                	        		backup_data.start.min = data;
		                                	        		break;	
		                                	        	case 10: // <sec>
		                                	        		backup_data.start.sec = data;
		                                	        		break;	
		                                		        }	                                		        				  
                                		        		break;
                                		        	}
                                		        }
                                		    }
                                		}
                                	}
								}
								
								// find max channel number
								read_flag = true;
							}
							
							// Channel count from <MaxChannel>, searched from index on every pass
							// so a tag arriving in a later read is still found.
							flag_len = max_channel_flag[0].length();
							start_tag = find( read_buffer , index , len - index , max_channel_flag[0].getBytes() , flag_len );
	                        // found data
	                    	if ( start_tag != -1 )
	                    	{
	                    		locate = index + start_tag + flag_len;
	                    		int data;
	                    		flag_len = max_channel_flag[1].length();
	                    		stop_tag = find( read_buffer , locate , len - locate , max_channel_flag[1].getBytes() , flag_len ); 
	                    		// found data
	                    	    if ( stop_tag != -1 )
	                    	    {
	                    	    	stop_tag += locate;
	                    	    	index = stop_tag + flag_len;
		                    		data = byteToInt( read_buffer , locate , stop_tag - locate );
		                    		backup_data.MaxChannel = data;
                        	    }
	                    	}
	                    	
	                    	// find channel enabled number
	                    	flag_len = channel_enable_flag[0].length();
	                    	// Enabled channels are kept as the raw text between the tags, decoded
	                    	// as UTF-8.
	                    	start_tag = find( read_buffer , index , len - index , channel_enable_flag[0].getBytes() , flag_len );
	                        // found data
	                    	if ( start_tag != -1 )
	                    	{
	                    		locate = index + start_tag + flag_len;
	                    		flag_len = channel_enable_flag[1].length();
	                    		stop_tag = find( read_buffer , locate , len - locate , channel_enable_flag[1].getBytes() , flag_len ); 
	                    		// found data
	                    	    if ( stop_tag != -1 )
	                    	    {
	                    	    	stop_tag += locate;
	                    	    	index = stop_tag + flag_len;
	                    	    	byte[] dataBuffer = new byte[stop_tag - locate];
	                    	    	System.arraycopy(read_buffer, locate, dataBuffer, 0, stop_tag - locate);
	                    	    	backup_data.ChannelEnabled = new String(dataBuffer, "UTF-8");
                        	    }
	                    	}
						}
					}
			    }
	        }
		    catch(ClientProtocolException e) { Log.e("[H264Stream]",  " ClientProtocolException " + e ); } 
		    catch(IOException e)             { Log.e("[H264Stream]",  " IOException " + e);              } 
		    catch(Exception e)               { Log.e("[H264Stream]",  " Exception " + e);                } 
    	}
	    
        return backup_data;
    }
	
	/**
	 * Reads up to 20000 bytes of a camera list, takes the count in <maxchan>, then for each of up
	 * to 16 entries starting with "<cam" reads ip_address, http_port, user_name and pass_word.
	 * Returns a 16-slot array in every case; slots not filled, including all of them after an
	 * error or non-200 reply, hold default H264CamSetting objects.
	 */
	H264CamSetting[] ReadCameraSetting(String url, String username, String password)
    {
    	H264CamSetting []cam_setting = null;
    	if ( url != null )
    	{
	        try
	        {        
	       		boolean StopReadFlag = false;
	        	URL cgiUrl = new URL( url );
	       		HttpURLConnection connection = (HttpURLConnection)cgiUrl.openConnection();
	       		connection.setConnectTimeout(setConnectTimeout);  	        	
	       		connection.setReadTimeout(setReadTimeout);
	       		connection.setDoInput(true);
	       		connection.setUseCaches(false);
	       		connection.setRequestMethod("GET");
	       		
	       		String strBeforeBase64Enc = username + ":" + password;
	       		byte[] b64EncByte = Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP );
		        String strAfterBase64Enc = new String(b64EncByte);
	       		String basicAuth = "Basic " + strAfterBase64Enc;
	       		connection.setRequestProperty ("Authorization", basicAuth);
	       		
		        int code = connection.getResponseCode();
			    if (code == HttpURLConnection.HTTP_OK)
			    {
			    	// Allocated only on HTTP 200; otherwise the array is built after the catch.
			    	cam_setting = new H264CamSetting[16];
	
				    InputStream inputStream = connection.getInputStream();
				    if ( inputStream != null )
				    	StopReadFlag = false;
	
					// The whole body must fit in this buffer; reading stops once 20000 bytes are
					// held, and anything after that is not parsed.
					int read_size = 20000;
					byte []read_buffer = new byte[read_size];
					String[] cam_flag = 
					{ 
						 "<cam"
						,">"		 
					};
					String[] info_flag = 
					{  	
						 "<ip_address>"
						,"</ip_address>"
						,"<http_port>"
						,"</http_port>"
						,"<user_name>"
						,"</user_name>"
						,"<pass_word>"
						,"</pass_word>"
					};
					String[] max_channel_flag = 
					{ 
						 "<maxchan>"
						,"</maxchan>"
					};
					int index = 0, MaxChannel = 0;
					int len, flag_len, offset = 0, total_len = 0;
					// find() returns a position relative to the search start
					int start_tag, locate, stop_tag;
					
					while( !StopReadFlag )
					{
						// Each read appends at offset, the running total so far.
						len =  inputStream.read( read_buffer , offset , read_size - offset );
						Log.d("[H264Stream]", "====================== ReadCameraSetting readLength " + len);
						if ( len <= 0 )			// read error or read end
							break;
							
						total_len += len;
						// Stops reading when the buffer is full.
						if ( total_len >= read_size )
							break;
							
						offset = total_len;
					}
					// Echoes the received bytes to standard output, one character per byte.
					for(int i=0; i<total_len; i++)
					{
						System.out.print(String.format("%c", read_buffer[i]));
					}
					if ( total_len > 0 )
					{
                        // Parsing works on the whole collected body at once.
                        len = total_len;

						// find max channel number
						flag_len = max_channel_flag[0].length();
						start_tag = find( read_buffer , index , len , max_channel_flag[0].getBytes() , flag_len );
	                    // found data
	                    if ( start_tag != -1 )
	                    {
	                        locate = index + start_tag + flag_len;
	                        flag_len = max_channel_flag[1].length();
	                        stop_tag = find( read_buffer , locate , len - locate , max_channel_flag[1].getBytes() , flag_len );
	                        // found data
	                        if ( stop_tag != -1 )
	                        {
	                            stop_tag += locate;
	                            index = stop_tag + flag_len;
	                            // MaxChannel stays 0 when the tag is missing, and then no entry is
	                            // parsed.
	                            MaxChannel = byteToInt( read_buffer , locate , stop_tag - locate );
	                        }
	                    }
	                    // Bounded by the array length, so a count above 16 fills only 16 slots.
	                    for ( int i=0 ; i<MaxChannel && i<cam_setting.length ; i++ )
	                    {
                            // The slot is created before its tag is searched, so an entry missing
                            // from the body still gets a default object.
                            cam_setting[i] = new H264CamSetting();
							flag_len = cam_flag[0].length();
							// Each entry's search starts after the previous entry's last matched
							// tag.
							start_tag = find( read_buffer , index , len - index , cam_flag[0].getBytes() , flag_len ); 							
							// found data
	                		if ( start_tag != -1 )
	                		{
	                			locate = index + start_tag + flag_len;
								flag_len = cam_flag[1].length();
								stop_tag = find( read_buffer , locate , len - locate , cam_flag[1].getBytes() , flag_len );
								// found data
	                    		if ( stop_tag != -1 )
	                    		{
	                    			stop_tag += locate;
									byteToInt( read_buffer , locate , stop_tag - locate );
									index = stop_tag + flag_len;
		                    		// Tag pairs as in ReadBackup: info_flag[j] opens,
		                    		// info_flag[j+1] closes, and case j of the switch stores the
		                    		// text between them.
		                    		for ( int j=0; j<info_flag.length ; j+=2 )
		                    		{
		                    			flag_len = info_flag[j].length();
										start_tag = find( read_buffer , index , len - index , info_flag[j].getBytes() , flag_len ); 										
										// found data
		                    			if ( start_tag != -1 )
		                    			{
		                    				locate = index + start_tag + flag_len;
		                    				flag_len = info_flag[j+1].length();
		                    				stop_tag = find( read_buffer , locate , len - locate , info_flag[j+1].getBytes() , flag_len ); 
		                    				// found data
		                    	    	    if ( stop_tag != -1 )
		                    	    	    {
		                    	    	    	stop_tag += locate;
		                    	        	    index = stop_tag + flag_len;
		                    	        	    byteToInt( read_buffer , locate , stop_tag - locate );
		                    	        	    try {
			                    	        	    switch(j)
			                    	        	    {
				                    	        	    case 0: // <ip_address>
				                    	        	    	cam_setting[i].ip_address = new String(read_buffer, locate, stop_tag - locate, "UTF-8");
				                    	        	    	break;
				                    	        	    case 2: // <http_port>
				                    	        	    	cam_setting[i].http_port = new String(read_buffer, locate, stop_tag - locate, "UTF-8");
				                    	        	    	break;	        		
				                    	        	    case 4: // <user_name>
				                    	        	    	cam_setting[i].user_name = new String(read_buffer, locate, stop_tag - locate, "UTF-8");
				                    	        	    	break;	
				                    	        	    case 6: // <pass_word>
				                    	        	    	cam_setting[i].pass_word = new String(read_buffer, locate, stop_tag - locate, "UTF-8");
				                    	        	    	break;	
			                    	        	    }
		                    	        	    } catch (UnsupportedEncodingException e) {
		                    	        	    	e.printStackTrace();
		                    	        	    }
		                    	    	    }
		                    	    	}
		                    		}
								}
							}
						}
					}
			    }
        	}
		    catch(ClientProtocolException e) { Log.e("[H264Stream]",  " ClientProtocolException " + e ); } 
		    catch(IOException e)             { Log.e("[H264Stream]",  " IOException " + e);              } 
		    catch(Exception e)               { Log.e("[H264Stream]",  " Exception " + e);                } 
    	}
	    
        // check array is allocated
        if ( cam_setting == null )
            cam_setting = new H264CamSetting[16];
        for ( int i = 0; i < 16; i++)
        {
            if ( cam_setting[i] == null )
                cam_setting[i] = new H264CamSetting();
        }
        return cam_setting;
    }
	
	/**
	 * Reads a per-channel feature list: the count in <MaxChannel>, then for each channel up to 16
	 * the number inside <Feature> after a "<Channel" tag, turned into flags by get_feature.
	 * Returns null unless the reply is HTTP 200; channels not found stay null. Buffering follows
	 * ReadBackup: reads append until the 4096-byte buffer is full, then start over.
	 */
	H264SysFeature[] ReadFeature(String url, String username, String password)
    {  	
    	H264SysFeature[] cam_sys_feature = null;
    	
    	try
    	{
	    	boolean StopReadFlag = false;
	    	if ( url != null )
	    	{
	        	URL cgiUrl = new URL( url );
	       		HttpURLConnection connection = (HttpURLConnection)cgiUrl.openConnection();
	       		connection.setConnectTimeout(setConnectTimeout);  	        	
	       		connection.setReadTimeout(setReadTimeout);
	       		connection.setDoInput(true);
	       		connection.setUseCaches(false);
	       		connection.setRequestMethod("GET");
	       		
	       		String strBeforeBase64Enc = username + ":" + password;
	       		byte[] b64EncByte = Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP );
		        String strAfterBase64Enc = new String(b64EncByte);
	       		String basicAuth = "Basic " + strAfterBase64Enc;
	       		connection.setRequestProperty ("Authorization", basicAuth);
	       		
		        int code = connection.getResponseCode();
			    if (code == HttpURLConnection.HTTP_OK)
			    {
			    	// Allocated only on HTTP 200.
			    	cam_sys_feature = new H264SysFeature[16];
	
				    InputStream inputStream = connection.getInputStream();
				    if ( inputStream != null )
				    	StopReadFlag = false;
	
					int read_size = 4096;
					byte []read_buffer = new byte[read_size];
					String[] channel_flag = 
					{ 
						 "<Channel"
						,">"		 
					};
					String[] feature_flag = 
					{ 
						 "<Feature>"
						,"</Feature>"
					};
					String[] max_channel_flag = 
					{ 
						 "<MaxChannel>"
						,"</MaxChannel>"
					};
					int index = 0, MaxChannel = 0;
					int len, flag_len, offset = 0;
					// find() returns a position relative to the search start
					int start_tag, locate, stop_tag;
					while( !StopReadFlag )
					{
						len =  inputStream.read( read_buffer , offset , read_size - offset );
						if ( len > 0 )
							len += offset;
						offset = len;
						if ( offset == read_size )
						{
							offset = 0;
							index  = 0;
						}
						if ( len < read_size )
							offset = len;
		
						if ( len <= 0 )			// read error or read end
							StopReadFlag = true;
						else
						{
							// find max channel number
							int data;
							flag_len = max_channel_flag[0].length();
							// Searched on every pass from index, so the count is picked up in
							// whichever read contains it.
							start_tag = find( read_buffer , index , len - index , max_channel_flag[0].getBytes() , flag_len );
		                    // found data
		                    if ( start_tag != -1 )
		                    {
		                        locate = index + start_tag + flag_len;
		                        flag_len = max_channel_flag[1].length();
		                        stop_tag = find( read_buffer , locate , len - locate , max_channel_flag[1].getBytes() , flag_len );
		                        // found data
		                        if ( stop_tag != -1 )
		                        {
		                            stop_tag += locate;
		                            index = stop_tag + flag_len;
		                            data = byteToInt( read_buffer , locate , stop_tag - locate );
		                            MaxChannel = data;
		                        }
		                    }		
		                    
                            // Channels are taken in the order they appear; slot i gets the i-th
                            // channel found from index on.
                            for ( int i=0 ; i<MaxChannel && i<cam_sys_feature.length ; i++ )
                            {
								flag_len = channel_flag[0].length();
								start_tag = find( read_buffer , index , len - index , channel_flag[0].getBytes() , flag_len ); 							
								// found data
		                		if ( start_tag != -1 )
		                		{
		                			locate = index + start_tag + flag_len;
									flag_len = channel_flag[1].length();
									stop_tag = find( read_buffer , locate , len - locate , channel_flag[1].getBytes() , flag_len );
									// found data
		                    		if ( stop_tag != -1 )
		                    		{
		                    			stop_tag += locate;
		                    			index = stop_tag + flag_len;
										byteToInt( read_buffer , locate , stop_tag - locate );
										
										// get feature
                                		flag_len = feature_flag[0].length();
                                		start_tag = find( read_buffer , index , len - index , feature_flag[0].getBytes() , flag_len );
                                        // found data
                                    	if ( start_tag != -1 )
                                    	{
                                    		locate = index + start_tag + flag_len;
                                    		flag_len = feature_flag[1].length();
                                    		stop_tag = find( read_buffer , locate , len - locate , feature_flag[1].getBytes() , flag_len ); 
                                    		// found data
                                    	    if ( stop_tag != -1 )
                                    	    {
                                    	    	stop_tag += locate;
                                    	    	index = stop_tag + flag_len;
                                    	    	data = byteToInt( read_buffer , locate , stop_tag - locate );
                                    	    	
                                    	    	if(i<16){
                                    	    		// Turns the number into flags and keeps the raw
                                    	    		// digits as SysFeature.
                                    	    		cam_sys_feature[i] = get_feature( data );
                                    	    		try {
														cam_sys_feature[i].SysFeature = new String(read_buffer, locate, stop_tag - locate, "UTF-8");
													} catch (UnsupportedEncodingException e) {																				                    	        
														e.printStackTrace();											   
													}
                                    	    	}
                                    	    	else
                                    	    		cam_sys_feature[i] = new H264SysFeature();
                                    	    }
                                    	}		
		                    		}
								}
							}						
						}
					}
			    }
	    	}
    	}
	    catch(ClientProtocolException e) { Log.e("[H264Stream]",  " ClientProtocolException " + e ); } 
	    catch(IOException e)             { Log.e("[H264Stream]",  " IOException " + e);              } 
	    catch(Exception e)               { Log.e("[H264Stream]",  " Exception " + e);                } 
    	
        return cam_sys_feature;
    }
	
	/**
	 * Builds an H264SysFeature from a bit mask, bits 0 to 26 each setting one flag in the order of
	 * the cases below. Example: 2049 is 2048 + 1, so SYS_ALARM_IN (bit 0) and SYS_AUD_OUT (bit 11)
	 * are set; bits 27 and up are ignored. ReadServer decodes the same bits inline.
	 */
	H264SysFeature get_feature( int feature )
    {
    	H264SysFeature sys_feature = new H264SysFeature();
    	int mask = 0x01;
    	int i, tmp = feature;
    	
    	for ( i=0 ; i<27 ; i++ )
    	{
    		// mask is the constant 0x01, so this tests the lowest bit left after the shifts so
    		// far.
    		if ( ( tmp & mask ) == 1 )
    		{
    			switch(i)
    			{
    			case 0:		// SYS_ALARM_IN
    				sys_feature.SYS_ALARM_IN = true;
    				break;
    			case 1:		// SYS_ALARM_OUT
    				sys_feature.SYS_ALARM_OUT = true;
    				break;
    			case 2:		// SYS_IR_REV
    				sys_feature.SYS_IR_REV = true;
    				break;
    			case 3:		// SYS_IR_REV_EXT
    				sys_feature.SYS_IR_REV_EXT = true;
    				break;
    			case 4:		// SYS_TV_OUT
    				sys_feature.SYS_TV_OUT = true;
    				break;
    			case 5:		// SYS_EXT_PTZ
    				sys_feature.SYS_EXT_PTZ = true;
    				break;
    			case 6:		// SYS_SD_CARD
    				sys_feature.SYS_SD_CARD = true;
    				break;
    			case 7:		// SYS_AUTO_FOCUS
    				sys_feature.SYS_AUTO_FOCUS = true;
    				break;
    			case 8:		// SYS_AUD_IN
    				sys_feature.SYS_AUD_IN = true;
    				break;
    			case 9:		// SYS_AUD_MIC_IN
    				sys_feature.SYS_AUD_MIC_IN = true;
    				break;
    			case 10:	// SYS_AUD_LINE_IN
    				sys_feature.SYS_AUD_LINE_IN = true;
    				break;
    			case 11:	// SYS_AUD_OUT
    				sys_feature.SYS_AUD_OUT = true;
    				break;
    			case 12:	// SYS_ALARM_MOTION
    				sys_feature.SYS_ALARM_MOTION = true;
    				break;
    			case 13:	// SYS_ALARM_FACE
    				sys_feature.SYS_ALARM_FACE = true;
    				break;
    			case 14:	// SYS_ALARM_AUDIO
    				sys_feature.SYS_ALARM_AUDIO = true;
    				break;
    			case 15:	// SYS_ALARM_TAMPER
    				sys_feature.SYS_ALARM_TAMPER = true;
    				break;
    			case 16:	// SYS_ALARM_NET
    				sys_feature.SYS_ALARM_NET = true;
    				break;
    			case 17:	// SYS_ROI_RPTZ
    				sys_feature.SYS_ROI_RPTZ = true;
    				break;
    			case 18:	// SYS_PRI_MASK
    				sys_feature.SYS_PRI_MASK = true;
    				break;
    			case 19:	// SYS_SENSOR_2710
    				sys_feature.SYS_SENSOR_2710 = true;
    				break;
    			case 20:	// SYS_VARIFOCAL
    				sys_feature.SYS_VARIFOCAL = true;
    				break;
    			case 21:	// SYS_FISHEYE
    				sys_feature.SYS_FISHEYE = true;
    				break;
    			case 22:	// SYS_IRLED
    				sys_feature.SYS_IRLED = true;
    				break;
    			case 23:	// SYS_ALARM_WIRE
    				sys_feature.SYS_ALARM_WIRE = true;
    				break;
    			case 24:   // SYS_COLOR_LINE
        			sys_feature.SYS_COLOR_LINE = true;
        			break;
    			case 25:   // SYS_PEOPLECOUNT
        			sys_feature.SYS_PEOPLECOUNT = true;
        			break;
    			case 26:   // SYS_TRACKING
        			sys_feature.SYS_TRACKING = true;
        			break;
    			}
    		}
    		tmp >>= 1;
    	}
        return sys_feature;
    }

    /* http get workflow */
    boolean ReadStreamBuffer(String giceString, String accountString, String passwordString) {
        // Streams video over HTTP: parts whose header carries "Content-Length: <n> " are cut into
        // frames, and frames are queued for decoding from the first one whose fifth byte is 0x67
        // (an SPS NAL header) onward. Runs on the caller's thread until StopStream, a socket
        // restart or end of data, then ends the decode and display threads and returns
        // mStopStream.
        boolean begin_decode_flag = false;            //沒有key frame 不decode

        InputStream inputStream = null;                     //串流
        HttpURLConnection connection = null;

        mStopStream = false;
        int frame_num = 0;
        int count = 0;
        double total = 0;
        long fps_old_t = 0;

        int display_interval = (int) (1000 / DISPLAY_FPS);


        try {

            URL url = new URL(giceString);
            double display_interval_d = display_interval;

            int stream_frame = 0;

            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(setHttpConnectTimeout);
            connection.setReadTimeout(setHttpReadTimeout);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");

            String strBeforeBase64Enc = accountString + ":" + passwordString;
            String encoding = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
            String finalEncoding = "Basic " + encoding;

            connection.setRequestProperty("Authorization", finalEncoding);
            // Only HTTP 200 starts streaming; any other code goes straight to closing the
            // connection, and the threads are still told to stop at the end.
            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();

                int len;
                // Initial frame buffer size in bytes; output_buf and ring slots grow when a frame
                // is larger.
                int buffer_size = 70000;
                byte[] output_buf;
                H264Data image_data_node;
                H264Data stream_data_node;

                // Nodes are added only up to MAX_IMAGE_LIST_SIZE, so nodes left from an earlier
                // stream or from the shared H264DataList are reused.
                if (image_buffer_list == null) {
                    image_buffer_list = new H264LinkedList();
                }
                len = image_buffer_list.length();
                while (len < MAX_IMAGE_LIST_SIZE) {
                    image_data_node = new H264Data();
                    image_data_node.data = new byte[image_size];
                    // Image slots are image_size bytes, so init() must have set it.
                    image_data_node.buffer_size = image_size;
                    image_buffer_list.add_last(image_data_node);
                    len++;
                }
                // reset_flag is called before both pointers restart at slot 0, so producer and
                // consumer begin on the same slot.
                image_buffer_list.reset_flag();
                image_read_pointer = 0;
                image_write_pointer = 0;

                if (stream_buffer_list == null) {
                    stream_buffer_list = new H264LinkedList();
                }
                len = stream_buffer_list.length();
                while (len < MAX_STREAM_LIST_SIZE) {
                    stream_data_node = new H264Data();
                    stream_data_node.data = new byte[buffer_size];
                    stream_data_node.buffer_size = buffer_size;
                    stream_buffer_list.add_last(stream_data_node);
                    len++;
                }
                stream_buffer_list.reset_flag();
                stream_read_pointer = 0;
                stream_write_pointer = 0;
                // Cleared before the threads start so their loops run; both threads first wait for
                // their first input.
                DecodeEndFlag = false;
                DisplayEndFlag = false;

                decode_buffer_thread = new StreamBufferDecode();
                display_buffer_thread = new StreamBufferDisplay();

                decode_buffer_thread.start();
                display_buffer_thread.start();

                // Part header searched for: "Content-Length: ", the digits, a space, then a CRLF;
                // the payload starts four bytes after that CRLF, past the blank line.
                String s_startcode = "Content-Length: ";
                String s_endcode = " ";
                String s_startcode2 = "\r\n";

                if (null != inputStream) {
                    mStopStream = false;
                }
                int img_idx = 0;
                // sbuf holds one read plus the bytes kept from the previous one; pi counts the
                // bytes kept at its front, and sbuf1 is scratch for moving them there.
                int lpdsize = 4096 * 2;
                byte sbuf[] = new byte[lpdsize];
                byte sbuf1[] = new byte[lpdsize];
                int pi = 0;
                int imglen = 0;
                output_buf = new byte[buffer_size];
                int find_idx;


                byte[] startcode = s_startcode.getBytes();
                byte[] endcode = s_endcode.getBytes();
                byte[] startcode2 = s_startcode2.getBytes();
                int startcode_len = s_startcode.length();
                int endcode_len = s_endcode.length();
                int startcode2_len = s_startcode2.length();


                fps_old_t = System.currentTimeMillis();

                // Cleared on entry, so a video_restart() made before this point has no effect.
                socket_restart_flag = false;

                // Runs until StopStream, a failed read inside a frame, or a read returning -1 or
                // 0.
                while ((!mStopStream) && (!socket_restart_flag)) {          //有stop就要離開
                    if ((len = inputStream.read(sbuf, pi, lpdsize - pi)) <= 0) {
                        break;
                    }
                    // Counts the kept bytes in, so offsets below are from the start of sbuf.
                    len = len + pi;
                    pi = 0;
                    if (len > 0) {
                        find_idx = -1;
                        int s1_idx = -1;
                        int s2_idx = -1;


                        find_idx = find(sbuf, 0, len, startcode, startcode_len);
                        // Each search runs only if its marker can still fit in the data, and
                        // results are turned from relative into absolute indexes; s1_idx or s2_idx
                        // stays -1 when a step fails.
                        if ((find_idx != -1) && (find_idx + startcode_len + endcode_len <= len)) {
                            s1_idx = find(sbuf, find_idx + startcode_len, len - (find_idx + startcode_len), endcode, endcode_len);
                            if ((s1_idx != -1) && (find_idx + startcode_len + s1_idx + endcode_len + startcode2_len <= len)) {
                                s1_idx = s1_idx + find_idx + startcode_len;
                                s2_idx = find(sbuf, s1_idx + endcode_len, len - (s1_idx + endcode_len), startcode2, startcode2_len);
                                if (s2_idx != -1) {
                                    s2_idx = s2_idx + s1_idx + endcode_len;
                                }
                            } else {
                                s1_idx = -1;
                            }
                        }
                        img_idx = 0;

                        /* whole header found */
                        if ((find_idx != -1) && (s1_idx != -1) && (s2_idx != -1) && (len > s2_idx + 4)) {

                            // Length from the digits between "Content-Length: " and the space;
                            // s1_idx - find_idx - startcode_len is the digit count, so
                            // "Content-Length: 5000 " gives 5000.
                            int img_size = byteToInt(sbuf, find_idx + startcode_len, s1_idx - find_idx - startcode_len);

                            imglen = img_size;              //圖片長度

                            if ((imglen > 0)) {
                                // A frame larger than any before reallocates output_buf to exactly
                                // its size. If that fails this chunk is dropped, since pi is
                                // already 0, and reading goes on with the next one.
                                if (imglen > buffer_size) {      //buffer超過改變buffer大小
                                    try {
                                        output_buf = new byte[imglen];
                                        buffer_size = imglen;
                                    } catch (OutOfMemoryError o) {
                                        System.gc();
                                        continue;
                                    }
                                }

                                // Copies the part of the payload already in sbuf. Example: len
                                // 8192, s2_idx 100 and a 5000-byte frame copy 5000 bytes from
                                // offset 104, and the 3088 bytes after them move to the front of
                                // sbuf with pi = 3088 so the next read appends to them.
                                if (s2_idx + 4 < len) {
                                    if (imglen >= len - s2_idx - 4) {
                                        System.arraycopy(sbuf, s2_idx + 4, output_buf, img_idx, (len - s2_idx - 4));
                                        img_idx = img_idx + (len - s2_idx - 4);
                                        imglen = imglen - (len - s2_idx - 4);
                                    } else {
                                        System.arraycopy(sbuf, s2_idx + 4, output_buf, img_idx, imglen);
                                        img_idx = img_idx + imglen;
                                        if ((len - (s2_idx + 4 + imglen)) > 0) {
                                            pi = (len - (s2_idx + 4 + imglen));

                                            System.arraycopy(sbuf, s2_idx + 4 + imglen, sbuf1, 0, pi);
                                            System.arraycopy(sbuf1, 0, sbuf, 0, pi);

                                        }
                                        imglen = 0;
                                    }
                                }

                                //標題後的所有資料
                                while ((!mStopStream) && (!socket_restart_flag) && (imglen > 0)) {
                                    if (imglen > (lpdsize)) {
                                        len = inputStream.read(output_buf, img_idx, lpdsize);
                                    } else {
                                        len = inputStream.read(output_buf, img_idx, imglen);
                                    }

                                    if (len <= 0) {
                                        socket_restart_flag = true;
                                        break;
                                    }

                                    img_idx = img_idx + len;
                                    imglen = imglen - len;
                                }

                                // A stop or socket restart drops the unfinished frame.
                                if (mStopStream || socket_restart_flag) {
                                    break;
                                }

                                // Estimates the stream rate from key frames: a frame starting 00
                                // 00 00 01 whose fifth byte is 103 (0x67, an SPS NAL header) opens
                                // a group, and frame_num counts frames from one such frame to the
                                // next.
                                if ((output_buf[0] == 0) && (output_buf[1] == 0) && (output_buf[2] == 0) && (output_buf[3] == 1)) {
                                    if (output_buf[4] == 103) {
                                        // Only the first 20 SPS frames are timed: count 0 stores
                                        // the start time and count 1 sets the rate from the first
                                        // complete group.
                                        if (count < 20) {
                                            if (count == 0) {
                                                fps_old_t = System.currentTimeMillis();
                                            } else if (count == 1) {
                                                long fps_new_t = System.currentTimeMillis();
                                                double fps_time_diff = fps_new_t - fps_old_t;

                                                // Frames per second over the first group, truncated,
                                                // then snapped: above 50 becomes 60, below 20
                                                // becomes 15, otherwise 30. Example: 30 frames in
                                                // 1000 ms gives 30; 12 frames in 1000 ms gives 12,
                                                // which becomes 15.
                                                float stream_fps = (int) ((frame_num * 1000) / (fps_time_diff));

                                                if (stream_fps > 50) {
                                                    stream_fps = 60;
                                                } else if (stream_fps < 20) {
                                                    stream_fps = 15;
                                                } else {
                                                    stream_fps = 30;
                                                }

                                                // The group length is a floor: a 50-frame group
                                                // measured at 40 fps snaps to 30 and is then raised
                                                // to 50.
                                                if (stream_fps < frame_num) {
                                                    stream_fps = (int) frame_num;
                                                }
                                                video_rec_fps = stream_fps;
                                                double fps_sleep_d = (1000 / video_rec_fps);

                                                // The display thread's frame period, for example
                                                // 1000 / 30 = 33.3 ms.
                                                stream_sleep_time = (1000 / video_rec_fps);
                                            }

                                            if (count == 9) {
                                                fps_old_t = System.currentTimeMillis();
                                            } else if (count > 9) {
                                                long fps_new_t = System.currentTimeMillis();
                                                double fps_time_diff = fps_new_t - fps_old_t;
                                                fps_old_t = fps_new_t;
                                                total = total + fps_time_diff;
                                                if (frame_num > stream_frame) {
                                                    stream_frame = frame_num;
                                                }
                                            }

                                            count++;
                                        }
                                        // This SPS frame counts as frame 1 of the new group; every
                                        // other frame with a start code adds one.
                                        frame_num = 1;
                                    } else {
                                        frame_num++;
                                    }
                                }

                                /* queue frames for decoding only after the first key frame */
                                if ((output_buf[0] == 0) && (output_buf[1] == 0) && (output_buf[2] == 0) && (output_buf[3] == 1)) {
                                    if (output_buf[4] == 103) {
                                        // Frames without the 00 00 00 01 prefix are not queued at
                                        // all.
                                        if (!begin_decode_flag) {
                                            begin_decode_flag = true;
                                        }
                                    }
                                    if ((begin_decode_flag) && (!mStopStream)) {
                                        // Writes into the slot at stream_write_pointer; while the
                                        // decode thread still owns it (flag true) the reader polls
                                        // every millisecond, so a full ring slows reading instead
                                        // of dropping video.
                                        stream_data_node = stream_buffer_list.get(stream_write_pointer);

                                        while ((!(mStopStream)) && (!socket_restart_flag) && (stream_data_node.flag)) {
                                            try {
                                                Thread.sleep(1);
                                            } catch (InterruptedException ignored) {
                                            }           //wait until the decode thread frees this node

                                        }

                                        if (!mStopStream) {
                                            // A frame larger than the slot replaces the slot's
                                            // array with one of exactly the frame size.
                                            if (img_size > stream_data_node.buffer_size) {
                                                stream_data_node.data = new byte[img_size];
                                                stream_data_node.buffer_size = img_size;
                                            }
                                            System.arraycopy(output_buf, 0, stream_data_node.data, 0, img_size);
                                            stream_data_node.data_length = img_size;
                                            // Setting flag last hands the filled slot to the
                                            // decode thread.
                                            stream_data_node.flag = true;
                                            stream_write_pointer++;
                                            if (stream_write_pointer >= MAX_STREAM_LIST_SIZE) {      //位置到底了移到buffer第一個
                                                stream_write_pointer = 0;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // No complete header: keep the bytes for the next read when the buffer
                            // has room; a full 8192-byte buffer without a header is dropped.
                            if (len < lpdsize) {
                                pi = len;
                            }
                        }
                    }

                }
            }

            if (inputStream != null) {
                inputStream.close();
            }
            connection.disconnect();
        } catch (ClientProtocolException e) {
            Log.e("[H264Stream]", " ClientProtocolException " + e);

        } catch (IOException e) {
            Log.e("[H264Stream]", " IOException " + e);

        } catch (Exception e) {
            Log.e("[H264Stream]", " Exception " + e);

        }
        // Runs after a normal end or a logged exception, so the worker threads are ended and
        // joined before returning.
        stop_decode_and_display_buffer();
        return mStopStream;
    }


    /* http get workflow for the recorder stream with RH headers */
    boolean ReadRecBuffer(String sip, String snvruser, String snvrpwd, String ch) {
        // Streams from a recorder over HTTP where each frame follows a 24-byte record header with
        // a start marker, a little-endian total length, a time and channel and type bytes. Only
        // frames of the requested channel are read into memory; others are skipped. Data type 0
        // frames are queued for decoding from the first SPS on, and the method returns mStopStream
        // after ending the worker threads.
        boolean begin_decode_flag = false;            //沒有key frame 不decode

        InputStream inputStream = null;      //串流
        URL url;
        HttpURLConnection connection = null;

        mStopStream = false;
        int frame_num = 0;
        int count = 0;
        int stream_frame = 0;
        double total = 0;
        long fps_old_t = 0;

        int channel = 0;
        int display_interval = (int) (1000 / DISPLAY_FPS);
        // A channel that is not a number leaves channel 0; ch must not be null.
        if (ch.length() > 0) {
            try {
                channel = Integer.parseInt(ch);
            } catch (NumberFormatException n) {
            }
        }

        try {

            double display_interval_d = display_interval;

            int len = 0;
            int buffer_size = 70000;
            byte[] output_buf;
            H264Data image_data_node;
            H264Data stream_data_node;

            url = new URL(sip);

            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(setHttpConnectTimeout);
            connection.setReadTimeout(setHttpReadTimeout);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");

            String strBeforeBase64Enc = snvruser + ":" + snvrpwd;
            String encoding = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
            String finalEncoding = "Basic " + encoding;

            connection.setRequestProperty("Authorization", finalEncoding);

            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {

                inputStream = connection.getInputStream();

                if (image_buffer_list == null) {
                    image_buffer_list = new H264LinkedList();
                }
                len = image_buffer_list.length();
                while (len < MAX_IMAGE_LIST_SIZE) {
                    image_data_node = new H264Data();
                    image_data_node.data = new byte[image_size];
                    image_data_node.buffer_size = image_size;
                    image_buffer_list.add_last(image_data_node);
                    len++;
                }
                image_buffer_list.reset_flag();
                image_read_pointer = 0;
                image_write_pointer = 0;

                if (stream_buffer_list == null) {
                    stream_buffer_list = new H264LinkedList();
                }
                len = stream_buffer_list.length();
                while (len < MAX_STREAM_LIST_SIZE) {
                    stream_data_node = new H264Data();
                    stream_data_node.data = new byte[buffer_size];
                    stream_data_node.buffer_size = buffer_size;
                    stream_buffer_list.add_last(stream_data_node);
                    len++;
                }
                stream_buffer_list.reset_flag();
                stream_read_pointer = 0;
                stream_write_pointer = 0;
                DecodeEndFlag = false;
                DisplayEndFlag = false;

                decode_buffer_thread = new StreamBufferDecode();
                display_buffer_thread = new StreamBufferDisplay();

                decode_buffer_thread.start();
                display_buffer_thread.start();

                // Shows the loading overlay until the first decoded frame.
                show_Loading_flag();


                if (null != inputStream) {
                    mStopStream = false;
                }
                int img_idx;
                int lpdsize = 4096 * 2;
                byte sbuf[] = new byte[lpdsize];
                byte sbuf1[] = new byte[lpdsize];
                int pi = 0;
                int imglen = 0;
                output_buf = new byte[buffer_size];

                H264RhData rh = new H264RhData();

                byte[] startcode;
                int startcode_len;
                int rhheader_len;

                // Start marker of a record header, matched byte for byte.
                startcode = new byte[]{0x57, 0x57, 0x00, 0x00};
                startcode_len = startcode.length;

                // Header layout: marker [0-3], rh_length [4-7], User_level [8], time [9-12],
                // prev_rh_length [13-16], then one byte each for ch_id, v_format, v_res,
                // frame_type, gop, data_type and reserved2 [17-23].
                rhheader_len = 24;

                fps_old_t = System.currentTimeMillis();

                socket_restart_flag = false;

                while ((!mStopStream) && (!socket_restart_flag)) {          //有stop就要離開
                    if ((len = inputStream.read(sbuf, pi, lpdsize - pi)) <= 0) {
                        break;
                    }
                    len = len + pi;
                    pi = 0;
                    if (len > 0) {
                        int s1_idx = len;
                        int rh_idx = 0;
                        img_idx = 0;

                        s1_idx = find(sbuf, 0, len, startcode, startcode_len);
                        if (s1_idx != -1) {
                            // A header cut off at the end of the buffer is moved to the front and
                            // completed by the next read (else branch below).
                            if (s1_idx + rhheader_len <= len) {
                                rh_idx = s1_idx;
                                // byte2int reads little-endian, so bytes 00 04 00 00 give 1024.
                                rh.startcode = byte2int(sbuf, rh_idx, 4);     //[0][1][2][3]
                                rh_idx = rh_idx + 4;
                                rh.rh_length = byte2int(sbuf, rh_idx, 4);     //[4][5][6][7]
                                rh_idx = rh_idx + 4;
                                rh.User_level = sbuf[rh_idx];     //[8]
                                rh_idx++;
                                rh.time = byte2int(sbuf, rh_idx, 4);     //[9][10][11][12]
                                rh_idx = rh_idx + 4;
                                rh.prev_rh_length = byte2int(sbuf, rh_idx, 4);     //[13][14][15][16]
                                rh_idx = rh_idx + 4;
                                rh.ch_id = sbuf[rh_idx];     //[17]
                                rh_idx++;
                                rh.v_format = sbuf[rh_idx];     //[18]
                                rh_idx++;
                                rh.v_res = sbuf[rh_idx];     //[19]
                                rh_idx++;
                                rh.frame_type = sbuf[rh_idx];     //[20]
                                rh_idx++;
                                rh.gop = sbuf[rh_idx];     //[21]
                                rh_idx++;
                                rh.data_type = sbuf[rh_idx];     //[22]
                                rh_idx++;
                                rh.reserved2 = sbuf[rh_idx];     //[23]
                                rh_idx++;

                                img_idx = 0;
                                // rh_length counts the header too; 1024 leaves a 1000-byte
                                // payload.
                                imglen = rh.rh_length - rhheader_len;              //圖片長度
                                int img_size = imglen;

                                if ((imglen > 0)) {
                                    // Only the wanted channel grows the buffer; other channels'
                                    // payloads are counted but never copied.
                                    if ((rh.ch_id == channel)) {
                                        if (imglen > buffer_size) {      //buffer超過改變buffer大小
                                            try {
                                                output_buf = new byte[imglen];
                                                buffer_size = imglen;
                                            } catch (OutOfMemoryError o) {
                                                System.gc();
                                                continue;
                                            }
                                        }
                                    }
                                    // Payload bytes already in sbuf are copied for the wanted
                                    // channel and counted in either case, so imglen ends as the
                                    // number still to read from the stream.
                                    if (s1_idx + rhheader_len < len) {
                                        if (imglen > len - s1_idx - rhheader_len) {
                                            if (rh.ch_id == channel) {                //find channel id
                                                System.arraycopy(sbuf, s1_idx + rhheader_len, output_buf, img_idx, (len - s1_idx - rhheader_len));
                                            }
                                            img_idx = img_idx + (len - s1_idx - rhheader_len);
                                            imglen = imglen - (len - s1_idx - rhheader_len);

                                        } else {
                                            if (rh.ch_id == channel) {     //find channel id
                                                System.arraycopy(sbuf, s1_idx + rhheader_len, output_buf, img_idx, imglen);
                                            }
                                            img_idx = img_idx + imglen;
                                            if ((len - (s1_idx + rhheader_len + imglen)) > 0) {            // find RH title 後面還有資料 要放入sbuf1後再copy回去
                                                pi = (len - (s1_idx + rhheader_len + imglen));      //pi = residual data 長度  還有資料下次繼續讀

                                                System.arraycopy(sbuf, s1_idx + rhheader_len + imglen, sbuf1, 0, pi);
                                                System.arraycopy(sbuf1, 0, sbuf, 0, pi);

                                            }
                                            imglen = 0;
                                        }
                                    }

                                    //標題後的所有資料
                                    if (rh.ch_id == channel) {
                                        while ((!mStopStream) && (!socket_restart_flag) && (imglen > 0)) {
                                            if (imglen > (lpdsize)) {
                                                len = inputStream.read(output_buf, img_idx, (lpdsize));
                                            } else {
                                                len = inputStream.read(output_buf, img_idx, imglen);
                                            }

                                            img_idx = img_idx + len;
                                            imglen = imglen - len;
                                        }

                                        if (mStopStream) {
                                            break;
                                        }

                                        if ((output_buf[0] == 0) && (output_buf[1] == 0) && (output_buf[2] == 0) && (output_buf[3] == 1)) {
                                            if (output_buf[4] == 103) {
                                                if (count < 20) {
                                                    if (count == 0) {
                                                        fps_old_t = System.currentTimeMillis();
                                                    } else if (count == 1) {
                                                        long fps_new_t = System.currentTimeMillis();
                                                        double fps_time_diff = fps_new_t - fps_old_t;

                                                        float stream_fps = (int) ((frame_num * 1000) / (fps_time_diff));
                                                        if (stream_fps > 50) {
                                                            stream_fps = 60;
                                                        } else if (stream_fps < 20) {
                                                            stream_fps = 15;
                                                        } else {
                                                            stream_fps = 30;
                                                        }

                                                        if (stream_fps < frame_num) {
                                                            stream_fps = (int) frame_num;
                                                        }
                                                        video_rec_fps = stream_fps;
                                                        double fps_sleep_d = (1000 / video_rec_fps);

                                                        stream_sleep_time = (1000 / video_rec_fps);
                                                    }

                                                    if (count == 9) {
                                                        fps_old_t = System.currentTimeMillis();
                                                    } else if (count > 9) {
                                                        long fps_new_t = System.currentTimeMillis();
                                                        double fps_time_diff = fps_new_t - fps_old_t;
                                                        fps_old_t = fps_new_t;
                                                        total = total + fps_time_diff;
                                                        if (frame_num > stream_frame) {
                                                            stream_frame = frame_num;
                                                        }
                                                    }

                                                    count++;
                                                }
                                                frame_num = 1;
                                            } else {
                                                frame_num++;
                                            }
                                        }


                                        /* queue frames for decoding only after the first key frame */
                                        if ((output_buf[0] == 0) && (output_buf[1] == 0) && (output_buf[2] == 0) && (output_buf[3] == 1) && (rh.data_type == 0)) {

                                            if (output_buf[4] == 103) {
                                                if (!begin_decode_flag) {
                                                    begin_decode_flag = true;
                                                }
                                            }
                                            if ((begin_decode_flag) && (!mStopStream)) {
                                                stream_data_node = stream_buffer_list.get(stream_write_pointer);
                                                while ((!(mStopStream)) && (!socket_restart_flag) && (stream_data_node.flag)) {
                                                    try {
                                                        Thread.sleep(1);
                                                    } catch (InterruptedException ignored) {
                                                    }           //wait until the decode thread frees this node
                                                }

                                                if (!mStopStream) {
                                                    if (img_size > stream_data_node.buffer_size) {
                                                        stream_data_node.data = new byte[img_size];
                                                        stream_data_node.buffer_size = img_size;
                                                    }
                                                    System.arraycopy(output_buf, 0, stream_data_node.data, 0, img_size);
                                                    stream_data_node.data_length = img_size;
                                                    stream_data_node.flag = true;
                                                    stream_write_pointer++;
                                                    if (stream_write_pointer >= MAX_STREAM_LIST_SIZE) {      //位置到底了移到buffer第一個
                                                        stream_write_pointer = 0;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        //skip the data of other channels
                                        int sampleSize = 1448;
                                        // Other channels' payload is discarded with skip() in
                                        // steps of at most 1448 bytes; restart_flag also ends this
                                        // loop.
                                        while ((!mStopStream) && (!socket_restart_flag) && (!restart_flag) && (imglen > 0)) {
                                            if (imglen > sampleSize) {
                                                len = (int) inputStream.skip(sampleSize);
                                            } else {
                                                len = (int) inputStream.skip(imglen);
                                            }

                                            imglen = imglen - len;

                                        }
                                    }

                                }
                            } else {
                                // Marker found but the 24-byte header is incomplete: keep from the
                                // marker on. A marker at 8180 in an 8192-byte buffer keeps 12
                                // bytes, and the next read appends after them.
                                len = len - s1_idx;
                                System.arraycopy(sbuf, s1_idx, sbuf1, 0, len);
                                System.arraycopy(sbuf1, 0, sbuf, 0, len);
                                pi = len;
                            }
                        } else {
                            // No marker: keep the data when the buffer has room, otherwise drop
                            // it.
                            if (len < lpdsize) {
                                pi = len;
                            }
                        }
                    }

                }
            }

            if (inputStream != null) {
                inputStream.close();
            }
            connection.disconnect();
        } catch (ClientProtocolException e) {
            Log.e("[H264Stream]", " ClientProtocolException " + e);
        } catch (IOException e) {
            Log.e("[H264Stream]", " IOException " + e);
        } catch (Exception e) {
            Log.e("[H264Stream]", " Exception " + e);
        }
        stop_decode_and_display_buffer();
        return mStopStream;
    }

	/*
	 * Requests the stream over a plain socket, splits the response on the
	 * Content-Length headers and queues every H.264 frame for the decode
	 * and display threads. Returns 1 when the stream was stopped, 0 otherwise.
	 */
	int ReadSocketBuffer( String url, String username, String passwd , String stream_port
			    		   , String socket_ouput_data )
	   {
		boolean begin_decode_flag = false;
	   	mStopStream = false;
		// Result: 1 when the loop ended because of StopStream, else 0.
		int debug_result=0;
		double			total;
		int		count, stream_frame;
		int frame_num = 0 ;
		int DisplayVideoIntervalTime = 1000/DISPLAY_FPS;

		final int  		read_size = 8*1024;
		final int  		BUFFER_SIZE_DEFAULT = 70000;
		// the part headers end with an empty line (CR+LF+CR+LF)
		final int  		HEADER_END_LEN = 4;
		// Tracks ImgPointer's length; it grows when a frame is larger.
		int					buffer_size;
		byte[] readData = new byte[read_size];
		// Scratch for moving leftover bytes to the front of readData; readDataPointer counts how
		// many are kept there.
		byte[] readDataa = new byte[read_size];
		int sockbuf_read_size = 0;
		int readDataPointer = 0 ;
		int image_size_pointer = 0;
		int read_length;
	    byte ImgPointer[]; 
	    String FLG_ContentLength = "Content-Length: ";
		String FLG_MultipartSize   = " " ;
		String FLG_ContentCRLF     = "\r\n"; // CR+LF
	
		byte FLG_Content[];
		byte FLG_MultiPart[];
		byte FLG_CRLF[];

		int FLG_Content_Len ;
		int FLG_MultiPart_Len ;
		int FLG_CRLF_Len ;

		int Find_FLG1_result ; 
		int Find_FLG2_result ;
		int Find_FLG3_result ;

		int ImgLength ;
		int ImgTotalLength ;
		
		ImgPointer = new byte[BUFFER_SIZE_DEFAULT];
		
		Socket sock = null;
		InputStream socketIs = null;
		OutputStream socketsos = null;

		ImgLength = 0;
	    buffer_size = BUFFER_SIZE_DEFAULT ;

	    Find_FLG1_result = -1 ;
	    Find_FLG2_result = -1 ;
	    Find_FLG3_result = -1 ;
		
		try{
    		double old_t , new_t ;
    		// Annex B start code compared with the first four bytes of each frame.
    		byte [] mPrefixHeader =  {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x01};

    		String data;
    		stream_frame = 0 ;
    		count = 0;
		    total = 0;
		    	
		    	String auth = new StringBuilder(String.valueOf(username))
		    			.append(":")
		    			 .append(passwd).toString();
		    	String base64AuthPass = new String(Base64.encode(auth.getBytes(), Base64.NO_WRAP));
		    	base64AuthPass = new StringBuilder("Basic ").append(base64AuthPass).toString();
		    	
		    	int port = 0 ;
		    	try{
		    		 port = Integer.parseInt(stream_port);
		    	}catch(NumberFormatException e){
		    		 port = 0 ;
		    	}
		    		
		    	// Hand-built HTTP/1.1 GET with Host, Basic Authorization and keep-alive, written
		    	// straight to the socket; socket_ouput_data is the path without its leading slash.
		    	data =  "GET /"+socket_ouput_data+" HTTP/1.1\r\n"+
                "Host: "+url+":"+port+"\r\n"+			
                "Authorization: " + base64AuthPass + "\r\n"+
                "Connection: keep-alive\r\n\r\n"	;
		    	
                // No read timeout is set on this socket, so reads block until data arrives or the
                // peer closes.
                sock = new Socket(url, port);

			    socketsos = sock.getOutputStream();						
				socketsos.write(data.getBytes());	
				socketIs  = sock.getInputStream();
		    
			if (!mStopStream && socketIs != null){
				
				if(image_buffer_list==null){
					image_buffer_list = new H264LinkedList();
				}
				int i ;
				// Tops the rings up to their sizes and resets them as the other readers do.
				for(i=image_buffer_list.length() ; i<MAX_IMAGE_LIST_SIZE ; i++){
					H264Data buffer_node = new H264Data() ;
					buffer_node.data = new byte[image_size];
	    			buffer_node.buffer_size = image_size ;
					image_buffer_list.add_last(buffer_node);
				}
				image_buffer_list.reset_flag();
				image_read_pointer = 0;
				image_write_pointer = 0;
				
				if(stream_buffer_list==null){
					stream_buffer_list = new H264LinkedList();
				}
				for(i=stream_buffer_list.length() ; i<MAX_STREAM_LIST_SIZE ; i++){
					H264Data buffer_node = new H264Data() ;
					buffer_node.data = new byte[BUFFER_SIZE_DEFAULT];
					buffer_node.buffer_size = BUFFER_SIZE_DEFAULT ;
					stream_buffer_list.add_last(buffer_node);
				}
				stream_buffer_list.reset_flag();
				stream_read_pointer = 0;
				stream_write_pointer = 0;
				DecodeEndFlag = false ;
				DisplayEndFlag = false;
				decode_buffer_thread = new StreamBufferDecode() ;
				display_buffer_thread = new StreamBufferDisplay() ;
				decode_buffer_thread.start() ;
				display_buffer_thread.start();

		   	   	FLG_Content = FLG_ContentLength.getBytes();
				FLG_MultiPart = FLG_MultipartSize.getBytes();
				FLG_CRLF      = FLG_ContentCRLF.getBytes();

				FLG_Content_Len = FLG_ContentLength.length();
				FLG_MultiPart_Len = FLG_MultipartSize.length();
				FLG_CRLF_Len = FLG_ContentCRLF.length();
				
				old_t = System.currentTimeMillis();	
				
				// Cleared on entry, so a restart requested earlier is not seen.
				socket_restart_flag = false;

				if ( socketIs != null ){
				    mStopStream = false;
				}

				while (!mStopStream && !socket_restart_flag) {
			
			    	 read_length = socketIs.read(readData ,readDataPointer , read_size - readDataPointer  );	
					 if(read_length<=0){
						break;						
					 }
					read_length += readDataPointer ;
					readDataPointer  = 0;
			    	if (read_length > 0) {
			    			    		
						// Same three-step header search as ReadStreamBuffer: "Content-Length: ",
						// then a space, then a CRLF, each turned into an absolute index.
						Find_FLG1_result = find(readData, 0, read_length, FLG_Content, FLG_Content_Len);
						if((Find_FLG1_result != -1)&&((Find_FLG1_result+ FLG_Content_Len+FLG_MultiPart_Len)<=read_length)){
							Find_FLG2_result = find(readData,  Find_FLG1_result+FLG_Content_Len,read_length-((Find_FLG1_result+FLG_Content_Len) ), FLG_MultiPart, FLG_MultiPart_Len) ;
							if((Find_FLG2_result != -1)&&(Find_FLG1_result + FLG_Content_Len + Find_FLG2_result + FLG_MultiPart_Len+FLG_CRLF_Len <=read_length) ){
								Find_FLG2_result += Find_FLG1_result + FLG_Content_Len;
								Find_FLG3_result = find(readData, Find_FLG2_result+FLG_MultiPart_Len,read_length-(Find_FLG2_result+FLG_MultiPart_Len), FLG_CRLF, FLG_CRLF_Len) ;
								if(Find_FLG3_result != -1) {
									Find_FLG3_result += Find_FLG2_result+FLG_MultiPart_Len ;
								}
							}else{
								Find_FLG3_result = -1;
							}
						}else{
							Find_FLG2_result = -1;
							Find_FLG3_result = -1;
						}

						image_size_pointer = 0 ;

						// Needs the whole header and the blank line inside this buffer; otherwise
						// the bytes are kept when there is room and the next read appends.
						if ( (Find_FLG1_result != -1) && (Find_FLG2_result != -1) && (Find_FLG3_result != -1) && ( read_length > (Find_FLG3_result+HEADER_END_LEN))) {
						    
							ImgLength = byteToInt(readData , Find_FLG1_result + FLG_Content_Len , Find_FLG2_result - Find_FLG1_result - FLG_Content_Len);
						}
						else{
							if(read_length < read_size ){
								readDataPointer = read_length;
							}
							continue;
						}
						ImgTotalLength = ImgLength ;
						
						// A length of 0 goes on to the next read without keeping these bytes.
						if ( ImgLength <= 0 ){
							continue;
						}
		
						// Grows ImgPointer to exactly the frame size; on OutOfMemoryError this
						// read is dropped.
						if ( ImgLength > buffer_size){
							try{
								ImgPointer = new byte[ImgLength];
								buffer_size = ImgLength ;
							}catch(OutOfMemoryError e){
								System.gc();
								continue;
							}
						}
						
						// HEADER_END_LEN skips the CRLF found and the empty line after it. The
						// frame's bytes in this read are copied, and bytes past the frame are
						// moved to the front for the next pass.
						if((Find_FLG3_result + HEADER_END_LEN ) < read_length) {
							if(ImgLength >= ( read_length - Find_FLG3_result - HEADER_END_LEN ) ){
								System.arraycopy(readData, Find_FLG3_result + HEADER_END_LEN ,  ImgPointer, image_size_pointer, read_length - Find_FLG3_result - HEADER_END_LEN );
								image_size_pointer = read_length - Find_FLG3_result - HEADER_END_LEN ;
								ImgLength -= read_length - Find_FLG3_result - HEADER_END_LEN ;
								
							}else{
								System.arraycopy(readData, Find_FLG3_result + HEADER_END_LEN ,  ImgPointer, image_size_pointer, ImgLength );
								image_size_pointer += ImgLength ;
								if( (read_length - (Find_FLG3_result + HEADER_END_LEN + ImgLength)  )>0){
									read_length -= (Find_FLG3_result + HEADER_END_LEN + ImgLength);
									System.arraycopy(readData, Find_FLG3_result + HEADER_END_LEN + ImgLength ,  readDataa, 0, read_length );
									System.arraycopy(readDataa, 0 ,  readData, 0, read_length );
									readDataPointer = read_length ;
								}
								ImgLength = 0 ;
							}
						}
						
						// Reads the rest of the frame from the socket; a read of -1 or 0 sets
						// socket_restart_flag and the frame is dropped.
						while (!mStopStream && !socket_restart_flag && (ImgLength > 0)){
						
						if( ImgLength > read_size ){
							sockbuf_read_size = socketIs.read(ImgPointer , image_size_pointer , read_size  );
					    }
					    else					 
					    	sockbuf_read_size = socketIs.read(ImgPointer , image_size_pointer , ImgLength  );

								if(sockbuf_read_size > 0){
									image_size_pointer+=sockbuf_read_size;
								    ImgLength -= sockbuf_read_size;
								}
								else{
									socket_restart_flag = true;
								}
						}
						if(mStopStream || socket_restart_flag){
							break;
						}
						
						// Same rate estimate as ReadStreamBuffer: 0x67 marks an SPS, and frame_num
						// counts frames from one SPS to the next.
						if((ImgPointer[0] == mPrefixHeader[0]) && (ImgPointer[1] == mPrefixHeader[1])  
							       && (ImgPointer[2] == mPrefixHeader[2]) && (ImgPointer[3] == mPrefixHeader[3])
							       ){
									if(ImgPointer[4] ==  0x67){
										if(count<20){
											if(count==0){
												old_t = System.currentTimeMillis();	
											}
											else if(count == 1) {
												new_t = System.currentTimeMillis();

							  					double intervalTime = new_t - old_t;
												
												// Example: 25 frames over 1000 ms give 25, snapped
												// to 30; 30 is not below 25, so 30 stays and
												// stream_sleep_time becomes 33.3 ms.
												float video_fps = (int)(frame_num*1000/intervalTime);
												
												if ( video_fps > 50.0F ) {
													video_fps = 60.0F;
												}
												else if(video_fps < 20.0F){
													video_fps = 15.0F;
												}
												else{
													video_fps = 30.0F;
												}
												
												if(video_fps<frame_num)
													video_fps = frame_num ;
												
												video_rec_fps = video_fps;
												stream_sleep_time = 1000.0F / video_fps;
											}
											if(count==9){
												old_t = System.currentTimeMillis();	
											}
											else if(count > 9){
												new_t = System.currentTimeMillis();
												double interval = new_t - old_t;
												old_t = new_t;
												total += interval;
												if(frame_num > stream_frame)
													stream_frame = frame_num;
											}
											count++;	
										}	
										
										frame_num = 1;		   	    	
									}
									else{
										frame_num++;
									}
						}
				       
				       if((ImgPointer[0] == mPrefixHeader[0]) && (ImgPointer[1] == mPrefixHeader[1])  
							       && (ImgPointer[2] == mPrefixHeader[2]) && (ImgPointer[3] == mPrefixHeader[3])
							       ){
									// Decoding starts at the first SPS; frames before it are
									// dropped.
									if((ImgPointer[4] ==  0x67) && (begin_decode_flag==false) ){
										begin_decode_flag = true;
									}
									if(begin_decode_flag && (mStopStream==false) ){
										// Waits while the decode thread still owns the slot, then
										// copies the whole frame (ImgTotalLength bytes) and hands
										// it over.
										H264Data stream_buffer = stream_buffer_list.get(stream_write_pointer);
										while((mStopStream==false) && (socket_restart_flag==false) && (  stream_buffer.flag == true ) ){
								    		try{
												Thread.sleep(1);
								    		}catch(InterruptedException e){
								    		}
								    	}
										if(mStopStream==false){
											if( ImgTotalLength > stream_buffer.buffer_size ){
												stream_buffer.data =  new byte[ImgTotalLength];
												stream_buffer.buffer_size = ImgTotalLength;	
											}
	        					
											System.arraycopy(ImgPointer , 0, stream_buffer.data , 0 , ImgTotalLength );
											stream_buffer.data_length = ImgTotalLength ;
											stream_buffer.flag = true ;
		        					
											stream_write_pointer++;
											if(stream_write_pointer>=MAX_STREAM_LIST_SIZE)
												stream_write_pointer = 0;
										}
									} 
								} //find start code and queue the frame
			    	} 
			    }
			}

			 if(socketIs!=null){
				 socketIs.close(); 		    //	release resource
			 }
			 if(socketsos!=null){
				 socketsos.close();					
			 }
			 sock.close();						
					
			}catch(ClientProtocolException e) {
					Log.e("[H264Stream]" , " ClientProtocolException "+e);
			}catch (IOException e) {
        			Log.e("[H264Stream]" , " IOException "+e);
			}catch (Exception e) {
        			Log.e("[H264Stream]" , " Exception "+e);
			}
			
			stop_decode_and_display_buffer();
			
			if( mStopStream )
        		debug_result = 1 ;
			
		return(debug_result);
		}

	/**
	 * Streams NVR playback over an H264SocketData: sends the GET, writes a playback command for
	 * the channel, then splits the stream at 24-byte record headers, skipping other channels.
	 * Video (data_type 0) goes to the decode ring, audio (data_type 1) to the audio ring when
	 * enabled, and both to the recording ring while recording. Frame times are converted from the
	 * header time with the local zone and DST offsets.
	 */
	int ReadRecSocketAVBuffer (String url, String username, String password, String stream_port, String socket_ouput_data, String stream_channel, H264SocketData mSocketData, boolean audio_enable_flag) {
		int streamLength = 0;
		
		boolean begin_decode_flag = false;
		
		H264RhData rh;
		int frame_num = 0;
		double frame_interval = 1000 / DISPLAY_FPS, test3 = 0;
		int stream_frame = 0, count = 0;
		double total = 0;
		boolean video_rec_enable_flag = true;
		
		int zone_interval = 0;
		
		// Local zone and DST offsets in seconds, subtracted from each frame time; a zone of UTC+8
		// gives 28800.
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		zone_interval = (cal.get(Calendar.ZONE_OFFSET))/1000;
		int dstOffset = (cal.get(Calendar.DST_OFFSET))/1000;
		
	    int channel = 0;
	    // Exposed so set_video_pause and set_video_resume can change this socket's read timeout
	    // while it runs.
	    nvr_socket_data = mSocketData;
		
	    // channel number from stream_channel
	    if (stream_channel.length() > 0) {
	        try { channel = Integer.parseInt(stream_channel); }
	        catch (NumberFormatException n) { channel = 0; }
	    }

	    boolean error_flag = false;
		try {
		    String strBeforeBase64Enc = username + ":" + password;
		    String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
		    String basicAuth = "Basic " + strAfterBase64Enc;
		    
		    int port = 0;
		    try { port = Integer.parseInt(stream_port); } catch (NumberFormatException n) { port = 0; }
		    
		    String request = "GET /"+ socket_ouput_data +" HTTP/1.1\r\n"
                    + "Host: " + url + ":" + port + "\r\n"
                    + "Authorization: " + basicAuth + "\r\n"
                    + "Connection: keep-alive\r\n\r\n";
            mSocketData.connect(url, stream_port, request);
            InputStream inputStream = mSocketData.get_inputStream();
            
            // From here the set_video_* commands are written to this socket; the first one selects
            // the channel, and nvr_playback_mode switches the display thread to its playback
            // pacing.
            nvr_playback_socket_data = mSocketData;
            nvr_playback_control.set(channel);
            mSocketData.write(nvr_playback_control);
            stream_pause_flag = false;
            nvr_playback_mode = true;
            
            if (inputStream!=null && !mStopStream) {
				mStopStream = false;            
		    	
	            int i, buffer_size, qsize;   
	            // Common image buffer
	            buffer_size = 70000;
	            
	            if (image_buffer_list==null) image_buffer_list = new H264LinkedList(); 
	            qsize = image_buffer_list.length();
				 for (i=qsize;i<MAX_IMAGE_LIST_SIZE;i++) {
					 H264Data image_node = new H264Data();
					 image_node.data = new byte[image_size];
					 image_node.buffer_size = image_size;
					 image_buffer_list.add_last(image_node);
				 }
				 image_buffer_list.reset_flag ();
				 image_read_pointer = 0;
				 image_write_pointer = 0;
	            
	            if(stream_buffer_list==null) stream_buffer_list = new H264LinkedList();
	            qsize = stream_buffer_list.length();            
	            for(i=qsize;i<MAX_STREAM_LIST_SIZE;i++){
	            	H264Data stream_node = new H264Data();
	                stream_node.data = new byte[buffer_size];
	                stream_node.buffer_size = buffer_size;
	            	stream_buffer_list.add_last(stream_node);
	            }
	            stream_buffer_list.reset_flag ();
	            stream_read_pointer = 0;
	            stream_write_pointer = 0;
	            
	            // Audio buffer
	            buffer_size = 1000;
	            // Audio slots start at 1000 bytes and grow to fit a larger part.
	            if (audio_buffer_list==null) audio_buffer_list = new H264LinkedList(); 
	            qsize = audio_buffer_list.length();
				 for (i=qsize;i<MAX_AUDIO_LIST_SIZE;i++) {
					 H264Data audio_node = new H264Data();
					 audio_node.data = new byte[buffer_size];
					 audio_node.buffer_size = buffer_size;
					 audio_buffer_list.add_last(audio_node);
				 }
				 audio_buffer_list.reset_flag ();
				 audio_read_pointer = 0;
				 audio_write_pointer = 0;
				 
				 // Video record buffer
	            buffer_size = 70000;
	            
	            if (video_rec_buffer_list==null) video_rec_buffer_list = new H264LinkedList(); 
	            qsize = video_rec_buffer_list.length();
				 for (i=qsize;i<MAX_VIDEO_REC_LIST_SIZE;i++) {
					 H264Data video_rec_node = new H264Data();
					 video_rec_node.data = new byte[buffer_size];
					 video_rec_node.buffer_size = buffer_size;
					 video_rec_buffer_list.add_last(video_rec_node);
				 }
				 video_rec_buffer_list.reset_flag ();
				 video_rec_read_pointer = 0;
				 video_rec_write_pointer = 0;
				            		            		           	
				 if (!mStopStream) {
		            	// Start stream buffer decode thread   
		            	DecodeEndFlag = false;
		            	DisplayEndFlag = false;
		            	AudioEndFlag = false;
		            	AudioRecEndFlag = false;
		            	VideoRecEndFlag = false;
		            	decode_buffer_thread = new StreamBufferDecode();
		            	// Start stream buffer display thread   
		            	display_buffer_thread = new StreamBufferDisplay();
		            	
						decode_buffer_thread.start();
		            	display_buffer_thread.start();
		            	
		            	// The audio thread runs only when audio is enabled; the recording thread
		            	// always starts here, since video_rec_enable_flag is a constant true.
		            	if (audio_enable_flag) {// audio switch
		            		audio_buffer_thread = new StreamBufferAudio();
			            	audio_buffer_thread.start();
		            	}
		            	if (video_rec_enable_flag) {// video record switch
			            	video_rec_buffer_thread = new StreamBufferVideoRec();
			            	video_rec_buffer_thread.start();
		            	}
					}	
				 
				 show_Loading_flag();
				// Start of the wait for wanted-channel data, used for the five-second switch to
				// the no-video overlay.
				long load_time = System.currentTimeMillis();
		    	
	            int image_length,k;       
	            int readLength = 0, read_size = 8192, read_pointer = 0;
	            byte[] read_buffer = new byte[read_size];
	            byte[] tmp_buffer = new byte[read_size];            
	            byte[] imageBuffer = new byte[buffer_size];
				// iskeyframe remembers whether the last video frame began with an SPS; it picks
				// the recording mode.
				int ii,iskeyframe=0;
	            rh = new H264RhData();
	            
	            byte[] flag1bytes2 = {(byte)0x57,(byte)0x57,(byte)0x00,(byte)0x00};
	            int flag1_len = 4;
	            
				long fps_new_t,fps_old_t = System.currentTimeMillis();
				// All three restart flags are cleared here, so a restart requested before this
				// point has no effect.
				restart_flag = false;
			    socket_restart_flag = false;
			    video_restart_flag = false;
			    boolean check_error_flag = false;
	            
				while (!mStopStream && !restart_flag && !socket_restart_flag) {
					readLength = inputStream.read(read_buffer, read_pointer, read_size- read_pointer);
					if (readLength<=0) {
						break;
					}
					
					// leftover bytes from the previous read are kept at the start of read_buffer
					readLength += read_pointer;
					read_pointer = 0;
                	
					if (readLength>0) {
                		int head_pointer = find(read_buffer, 0, readLength, flag1bytes2, flag1_len);
                    	if (head_pointer != -1) {
                    		// The 24-byte header is not complete: move from the marker to the
                    		// front and read more.
                    		if (head_pointer+24>readLength) {
                    			int tmp_len = readLength-head_pointer;
                    			System.arraycopy(read_buffer, head_pointer,tmp_buffer,0,tmp_len);
                    			System.arraycopy(tmp_buffer,0,read_buffer,0,tmp_len);
                    			read_pointer = tmp_len;
                    			continue;
                    		} else {
                    			ii = head_pointer;
                    		}
                    	} else {
                    		// No marker in the data: keep it when there is room, else drop it.
                    		if (readLength<read_size) {
                    			read_pointer = readLength;
                    		}
                    		continue;
                    	}
                    	
                    	// Parses the header fields in order; ii ends 24 bytes after head_pointer.
                    	rh.startcode = byte2int(read_buffer,ii,4);ii+=4;
            			rh.rh_length = byte2int(read_buffer,ii,4);ii+=4;
            			rh.User_level = read_buffer[ii++];
            			rh.time = byte2int(read_buffer,ii,4);ii+=4;
            			rh.prev_rh_length = byte2int(read_buffer,ii,4);ii+=4;
            			rh.ch_id = read_buffer[ii++];
            			rh.v_format = read_buffer[ii++];
            			rh.v_res = read_buffer[ii++];
            			rh.frame_type = read_buffer[ii++];
            			rh.gop = read_buffer[ii++];
            			rh.data_type = read_buffer[ii++];
            			rh.reserved2 = read_buffer[ii++];
            			k = 0;
            			
	            		// go to target channel
            			streamLength = rh.rh_length - 24 ;		            			            		                	
	            		// image_length keeps the full payload size for copying into the rings
	            		// after streamLength has counted down.
	            		image_length = streamLength;
	            		if (streamLength>0) {
	            			if (rh.ch_id==channel) {
	            				if (streamLength>buffer_size) {
	            					try {
		            					imageBuffer = new byte[streamLength];
		            					buffer_size = streamLength;	            					
					                } catch (OutOfMemoryError e) {
					                	System.gc();
					                	continue;
					                }
	            				}
	            			} else {
	            				// While the loading overlay is up, five seconds of data only from
	            				// other channels switches it to the no-video overlay.
	            				if (show_Loading_flag && System.currentTimeMillis()-load_time>5000) {
	            					show_no_video();
	            				}
	            			}
	            				            			            			
	                		// Copies the payload bytes already read (wanted channel only) and
	                		// moves anything after a complete payload to the front for the next
	                		// pass, as the other record readers do.
	                		if (head_pointer+24<readLength) {
	                			if (streamLength>readLength-head_pointer-24) {
	                				if (rh.ch_id==channel) System.arraycopy(read_buffer, head_pointer+24,imageBuffer,k,readLength-head_pointer-24);
	                        		k += (readLength-head_pointer-24);
	                        		streamLength -= (readLength-head_pointer-24);
	                			} else {
	                				if (rh.ch_id==channel) System.arraycopy(read_buffer, head_pointer+24,imageBuffer,k,streamLength);
	                        		k += streamLength;
	                        		
	                        		if ((readLength-(head_pointer+24+streamLength))>0) {
	                        			int tmp_len = readLength-(head_pointer+24+streamLength);
	                        			System.arraycopy(read_buffer, head_pointer+24+streamLength,tmp_buffer,0,tmp_len);
	                        			System.arraycopy(tmp_buffer,0,read_buffer,0,tmp_len);
	                        			read_pointer = tmp_len;
	                        		}
	                        		streamLength=0;
	                			}
	                		}
	                		
	                		if (rh.ch_id==channel) {
		            			int read_len = 0;
	                           	// Reads the rest of the payload, up to 8192 bytes per call.
	                           	while(!mStopStream && !restart_flag && !socket_restart_flag && streamLength>0){
	                            	if(streamLength>read_size)
	                            		read_len = inputStream.read(imageBuffer,k,read_size);
	                            	else
	                            		read_len = inputStream.read(imageBuffer,k,streamLength);
	                            	k +=read_len;
	                            	streamLength -=read_len;
	                            } 

                				// Skipped after a stop or restart, so a partly read frame is not
                				// used.
                				if (!mStopStream && !restart_flag) {
                					if (imageBuffer[0]==0&&imageBuffer[1]==0&&imageBuffer[2]==0&&imageBuffer[3]==1) {
                						if (imageBuffer[4]==0x67) {
	                						// An SPS clears the frame-order error state.
	                						check_error_flag = false;
	                						if (count<20) {
	                							if (count==0) {
	                								fps_old_t=System.currentTimeMillis();
	    		        						} else if (count==1) {
	    		        							double tt = System.currentTimeMillis()-fps_old_t;
	    		        							float ttt = (int)((frame_num*1000)/tt);
	    		        							// The measured rate is replaced by frame_num, so the
	    		        							// frame period becomes 1000 divided by the first
	    		        							// group's length, for example 1000 / 25 = 40 ms.
	    		        							ttt = frame_num;
	    		        							video_rec_fps = ttt;
	    		        							test3 = (1000/ttt);
	    		        							stream_sleep_time = 1000/ttt;
	    		        						}
	                							
	                							if (count==9) {		                							
	    		        							fps_old_t = System.currentTimeMillis();
	    		        						} else if (count>9) {
	    		        							fps_new_t = System.currentTimeMillis();
		    		        						test3 = fps_new_t-fps_old_t;
		    		        						fps_old_t = fps_new_t;
	    		        							total += test3;
		    		        						if (frame_num>stream_frame) stream_frame = frame_num;
	    		        						}
	    		        						count++;
	                						}
	                						frame_num = 1;
                						} else {
                							// Byte 6 with its nibbles swapped, so 0x50 becomes
                							// 0x05. If neither byte 6 nor its swapped form equals
                							// the running frame count, check_error_flag is set and
                							// nothing is queued until the next SPS.
                							int tmp_byte = ((imageBuffer[6]>>4&0xf)|(imageBuffer[6]<<4&0xf0));

	                						if (frame_num!=imageBuffer[6] && frame_num!=tmp_byte) {
	                							check_error_flag = true;
	                						}
	                						frame_num++;
                						}
                					}
	                				
	                				if (!check_error_flag && !stream_pause_flag) {
	                					// Parts that go on are video frames with a start code, or
	                					// audio parts when audio is enabled.
	                					if ((imageBuffer[0]==0&&imageBuffer[1]==0&&imageBuffer[2]==0&&imageBuffer[3]==1) || (audio_enable_flag && rh.data_type==1)) {
	                						if (rh.data_type==0) {// data_type=0 is Video / 1 is Audio
	                							// Only video can mark a key frame; for an audio part
	                							// iskeyframe keeps the value from the last video
	                							// frame.
	                							if (imageBuffer[4]==0x67) {
			                						iskeyframe = 1;
			                						if (!begin_decode_flag) {
			            		                		begin_decode_flag = true;
			            		                	}
			                					} else {
			                						iskeyframe = 0;
			                					}
	                						}
				
						            		if (begin_decode_flag && (rh.data_type==0)) {// data_type=0 is Video / 1 is Audio
						                		// Add to the stream queue
						                		H264Data stream_node = stream_buffer_list.get(stream_write_pointer);
						                		// Waits for the decode thread to release the slot;
						                		// video is not dropped for a busy slot.
						                		while (!mStopStream && !restart_flag && !socket_restart_flag && stream_node.flag) {
						                			// wait until the slot is free
						                			try {
														Thread.sleep(1);
													} catch (InterruptedException e) {
														;
													}
						                		}
						                		
						                		if (!mStopStream && !restart_flag) {            				                		
							                		if (image_length>stream_node.buffer_size) {
							                			stream_node.data = new byte[image_length];
							                			stream_node.buffer_size = image_length;
							                		}
		
													System.arraycopy(imageBuffer,0,stream_node.data,0,image_length);
													stream_node.data_length = image_length;
													stream_node.flag = true;	
						                			// Frame time in seconds: header time minus the local
						                			// zone and DST offsets, plus GetTZOffset(reserved2)
						                			// when reserved2 is not 0. Header time 36000 with an
						                			// 8-hour zone and no DST gives 7200 before that
						                			// correction.
						                			if (rh.reserved2!=0) {
													    stream_node.time = (int) ((rh.time-zone_interval-dstOffset)+rh.GetTZOffset(rh.reserved2));
						                			} else {
						                				stream_node.time = rh.time-zone_interval-dstOffset;
						                			}
						                			
													stream_write_pointer += 1;
				                					if (stream_write_pointer >= MAX_STREAM_LIST_SIZE) 
				                						stream_write_pointer = 0;	                			
						                		}
						            		} else if ((rh.data_type==1)) {    			// data_type=0 is Video / 1 is Audio	

						                		// Audio does not wait: the part is dropped while the
						                		// audio thread still holds this slot.
						                		H264Data audio_node = audio_buffer_list.get(audio_write_pointer);
						                		// Skip the frame if the audio slot is still in use
						                		if (!mStopStream && !restart_flag && !audio_node.flag) {            				                		
							                		if (image_length>audio_node.buffer_size) {
							                			audio_node.data = new byte[image_length];
							                			audio_node.buffer_size = image_length;
							                		}
		
													System.arraycopy(imageBuffer,0,audio_node.data,0,image_length);
													audio_node.data_length = image_length;
													audio_node.flag = true;
													
													audio_write_pointer += 1;
				                					if (audio_write_pointer >= MAX_AUDIO_LIST_SIZE) 
				                						audio_write_pointer = 0;	                			
						                		}
						            		}
				
						            		if (VideoRecFlag) {
						            			// Recording starts on the first key frame after
						            			// set_video_rec_on; after that every queued video or
						            			// audio part is copied, and dropped if its recording
						            			// slot is still in use.
						            			if (VideoRecFirstFlag && iskeyframe==1) {
						            				VideoRecFirstFlag = false;
						            			}
						            			// recording starts from the first key frame
						            			if (!VideoRecFirstFlag) {
						            				H264Data video_rec_node = video_rec_buffer_list.get(video_rec_write_pointer);
							                		// Skip the frame if the record slot is still in use
							                		if (!mStopStream && !restart_flag && !video_rec_node.flag) { 
								                		if (image_length>video_rec_node.buffer_size) {
								                			video_rec_node.data = new byte[image_length];
								                			video_rec_node.buffer_size = image_length;
								                		}
								                		
			                							System.arraycopy(imageBuffer,0,video_rec_node.data,0,image_length);
						                				video_rec_node.data_length = image_length;
						                				// Recording mode: 2 audio, 0 key frame, 1 other
						                				// video frame, matching the cases in
						                				// StreamBufferVideoRec.
						                				if (rh.data_type==1) {
						                					video_rec_node.mode = 2;
						                				} else if (iskeyframe==1) {
						                					video_rec_node.mode = 0;
						                				} else {
						                					video_rec_node.mode = 1;
						                				}
						                				video_rec_node.flag = true;
			
														video_rec_write_pointer += 1;
					                					if (video_rec_write_pointer >= MAX_VIDEO_REC_LIST_SIZE) 
					                						video_rec_write_pointer = 0;
							                		}
						            			}
						            		}
						                }
	                				}
	                			}
	                		}else if(readLength>0) {
		                        		// Other channels: skip the payload in steps of at most
		                        		// 1448 bytes.
		                        		int skipLen=0;
		                        		
		            	 	               while(!mStopStream && !restart_flag && !socket_restart_flag && streamLength>0) {
		            	 	            	  if(streamLength > 1448) {
		            	 	            		skipLen = (int) inputStream.skip(1448);                            
		            	 	            	  } else {
		            	 	            		skipLen = (int) inputStream.skip(streamLength);
		            	 	            	  }
		            	 	            	  streamLength -=skipLen;
			                            }		                       			
	            			}						                					                		
	            		}
					} else {
						if (show_Loading_flag && System.currentTimeMillis()-load_time>5000) {
        					show_no_video();
        				}
		            }
				}
			}
		    
		    // Normal end: close the socket.
		    if(mSocketData != null){
		    	mSocketData.disconnect();
		    }
		} catch (ClientProtocolException e) {
			Log.e("[H264Stream]"," ClientProtocolException " + e);
			error_flag = true;
		} catch (IOException e) {
			Log.e("[H264Stream]"," IOException " + e);
			error_flag = true;
		} catch (Exception e) {
			Log.e("[H264Stream]", " Exception "+e);
			error_flag = true;
		}
		
		// After an exception the socket is closed here instead.
		if (error_flag) {
			try {
				mSocketData.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Close decode thread
		stop_decode_and_display_buffer();
		
		// The socket field is cleared and the read timeout value reset to 3000 ms for the next
		// run.
		nvr_socket_data = null;
		nvr_socket_time_out = 3000;

		// 2: video restart, 1: stopped, 0: otherwise
		int stream_stop_value = 0;
		if (video_restart_flag) {
			stream_stop_value = 2;
		} else if (mStopStream) {
			stream_stop_value = 1;
		}
		return stream_stop_value;
	}

	/**
	 * Streams record-header data over an H264SocketData like ReadRecSocketAVBuffer but without
	 * audio output, playback commands or frame times. Wanted-channel frames with a start code and
	 * data type 0 or 1 are handled: type 0 goes to the decode ring, and both types go to the
	 * recording ring while recording. Returns 1 when stopped, else 0.
	 */
	int ReadRecSocketBufferStream(String url, String username,
			String password, String stream_port,
			String socket_ouput_data, String stream_channel,
			H264SocketData socket_data) {

		boolean begin_decode_flag = false;
 
		// fps vars
		int frame_num = 0;
		double frame_interval = 1000 / DISPLAY_FPS;
		int stream_frame = 0;
		int count = 0;
		double total = 0;

		boolean error_flag = false;

		// Constant true, so the recording thread is started whenever the stream gets going.
		boolean video_rec_enable_flag = true;

		/*************************
		 * 
		 * Do Stream decode
		 * 
		 ***********************/
		int channel = 0;
		if (stream_channel.length() > 0) {
			try {
				channel = Integer.parseInt(stream_channel);
			} catch (NumberFormatException e) {
			}
		}

		try {

			// login
			String strBeforeBase64Enc = username + ":" + password;
			String strAfterBase64Enc = new String(Base64.encode(
					strBeforeBase64Enc.getBytes(),Base64.NO_WRAP));
			String basicAuth = "Basic " + strAfterBase64Enc;
			int port = 0;
			try {
				port = Integer.parseInt(stream_port);
			} catch (NumberFormatException e) {
			}
			String request = "GET /" + socket_ouput_data + " HTTP/1.1\r\nHost: "
					+ url + ":" + port + "\r\n" + "Authorization: "
					+ basicAuth + "\r\n" + "Connection: keep-alive\r\n\r\n";

			socket_data.connect(url, stream_port, request);
			InputStream inputStream = socket_data.get_inputStream();
			if (inputStream != null && !mStopStream) {

				// image buffer
				int buffer_size = 70000;
				int i;
				
				
				// image buffer
				if (image_buffer_list == null) {
					image_buffer_list = new H264LinkedList();
				}
				
				for (i = image_buffer_list.length(); i < MAX_IMAGE_LIST_SIZE; i++) {
					H264Data image_data_node = new H264Data();
					image_data_node.data = new byte[image_size];
					image_data_node.buffer_size = image_size;
					image_buffer_list.add_last(image_data_node);
				}
				image_buffer_list.reset_flag();
				image_read_pointer = 0;
				image_write_pointer = 0;
				
				
				// stream buffer
				if (stream_buffer_list == null) {
					stream_buffer_list = new H264LinkedList();
				}
				for (i = stream_buffer_list.length(); i < MAX_STREAM_LIST_SIZE; i++) {
					H264Data stream_data_node = new H264Data();
					stream_data_node.data = new byte[buffer_size];
					stream_data_node.buffer_size = buffer_size;
					stream_buffer_list.add_last(stream_data_node);
				}
				stream_buffer_list.reset_flag();
				stream_read_pointer = 0;
				stream_write_pointer = 0;

				int video_rec_buffer_size = 70000;
				// rec buffer
				if (video_rec_buffer_list == null) {
					video_rec_buffer_list = new H264LinkedList();
				}
				for (i = video_rec_buffer_list.length(); i < MAX_VIDEO_REC_LIST_SIZE; i++) {

					H264Data video_rec_data_node = new H264Data();
					video_rec_data_node.data = new byte[video_rec_buffer_size];
					video_rec_data_node.buffer_size = video_rec_buffer_size;
					video_rec_buffer_list.add_last(video_rec_data_node);
					
				}
				video_rec_buffer_list.reset_flag();
				video_rec_read_pointer = 0;
				video_rec_write_pointer = 0;
				
				if (!mStopStream) {

					// for checking stop stream
					DecodeEndFlag = false;
					DisplayEndFlag = false;
					AudioEndFlag = false;
					AudioRecEndFlag = false;
					VideoRecEndFlag = false;

					// create thread to do video decode
					decode_buffer_thread = new StreamBufferDecode();
					display_buffer_thread = new StreamBufferDisplay();
					decode_buffer_thread.start();
					display_buffer_thread.start();

					if (video_rec_enable_flag) {
						// create thread to do video record
						video_rec_buffer_thread = new StreamBufferVideoRec();
						video_rec_buffer_thread.start();
					}

				}

				int read_size = 8192;

				// read_buffer
				byte[] read_buffer = new byte[read_size];
				// tmp_buffer
				byte[] tmp_buffer = new byte[read_size];

				int offset = 0;
				int readLength;

				// h264 image size
				int imageLength = 0;

				// length of the bytes left over in read_buffer
				int tempLength = 0;

				// image_buffer
				byte[] imageBuffer = new byte[buffer_size];

				// h264 rh
				H264RhData rh = new H264RhData();

				// frame header
				byte[] flag1bytes = { 0x57, 0x57, 0x00, 0x00 };
				final int flag1_len = 4;

				int index1 = -1;

				int eof = 0;

				int idx = 0;
				int length;

				// Length of the record header.
				int read_rh_size = 24;
				// True when the current frame starts with an SPS; selects recording mode 0.
				boolean mZinsertRecKeyflag = false;
				long fps_old_t = System.currentTimeMillis();
				double fps_time_diff = 0;

				restart_flag = false;
				socket_restart_flag = false;

				// The read is part of the loop condition, so -1 or 0 from the stream ends the
				// loop.
				while (!mStopStream && !restart_flag
						&& !socket_restart_flag
						&& (readLength = inputStream.read(read_buffer, offset,
								read_size - offset)) > 0) {

					readLength += offset;
					offset = 0;

					if (readLength > 0) {

						index1 = find(read_buffer, 0, readLength,
								flag1bytes, flag1_len);

						if (index1 != -1) {
							// Header complete in the buffer: parse it; otherwise keep from the
							// marker on (else branch at the end).
							if ((index1 + read_rh_size) <= readLength) {
								eof = index1;

								rh.startcode = byte2int(read_buffer,
										eof, 4);
								eof += 4;

								rh.rh_length = byte2int(read_buffer,
										eof, 4);
								eof += 4;

								rh.User_level = read_buffer[eof];
								eof++;

								rh.time = byte2int(read_buffer, eof, 4);
								eof += 4;

								rh.prev_rh_length = byte2int(read_buffer,
										eof, 4);
								eof += 4;

								rh.ch_id = read_buffer[eof];
								eof++;

								rh.v_format = read_buffer[eof];
								eof++;

								rh.v_res = read_buffer[eof];
								eof++;

								rh.frame_type = read_buffer[eof];
								eof++;

								rh.gop = read_buffer[eof];
								eof++;

								rh.data_type = read_buffer[eof];
								eof++;

								rh.reserved2 = read_buffer[eof];
								eof++;

								idx = 0;
								// Payload length: rh_length minus the 24 header bytes.
								int stream_length = rh.rh_length - read_rh_size;
								imageLength = stream_length;

								if (stream_length > 0) {

									// realloc buffer
									if (rh.ch_id == channel) {
										// Grows imageBuffer for the wanted channel; on
										// OutOfMemoryError this read is dropped.
										if (stream_length > buffer_size) {
											try {
												imageBuffer = new byte[stream_length];
												buffer_size = stream_length;
											} catch (OutOfMemoryError e) {
												System.gc();
												continue;
											}
										}
									}

									// copy if rest
									if ((index1 + read_rh_size) < readLength) {
										// Payload longer than what is left in the buffer: copy all
										// of it and read the rest below.
										if (stream_length > (readLength
												- index1 - read_rh_size)) {
											if (rh.ch_id == channel) {
												System.arraycopy(
														read_buffer,
														index1 + read_rh_size,
														imageBuffer,
														idx,
														readLength - index1
																- read_rh_size);
											}
											idx += readLength - index1
													- read_rh_size;
											stream_length -= readLength
													- index1 - read_rh_size;
										} else {
											// Payload complete in the buffer: copy it and move the
											// bytes after it to the front, with offset set so the
											// next read appends.
											if (rh.ch_id == channel) {
												System.arraycopy(
														read_buffer,
														index1 + read_rh_size,
														imageBuffer,
														idx,
														stream_length);
											}
											idx += stream_length;

											if ((readLength
													- (index1 + read_rh_size + stream_length)) > 0) {

												tempLength = readLength
														- (index1
																+ read_rh_size + stream_length);

												System.arraycopy(
														read_buffer,
														index1 + read_rh_size
																+ stream_length,
														tmp_buffer, 0,
														tempLength);

												System.arraycopy(
														tmp_buffer, 0,
														read_buffer, 0,
														tempLength);

												offset = tempLength;
											}
											stream_length = 0;
										}
									}

									if (rh.ch_id == channel) {

										// read data from inputStream
										while (!mStopStream
												&& !restart_flag
												&& !socket_restart_flag
												&& stream_length > 0) {
											// Reads the rest in chunks of at most 8192 bytes.
											if (stream_length > read_size) {
												length = inputStream.read(
														imageBuffer, idx,
														read_size);
											} else {
												length = inputStream.read(
														imageBuffer, idx,
														stream_length);
											}

											stream_length -= length;
											idx += length;
										}

										// A stop or restart ends the reader; the partial frame is
										// discarded.
										if (mStopStream || restart_flag) {
											break;
										}

										// calc fps
										if (imageBuffer[0] == 0x00
												&& imageBuffer[1] == 0x00
												&& imageBuffer[2] == 0x00
												&& imageBuffer[3] == 0x01) {

											// SPS
											if (imageBuffer[4] == 0x67) {
												if (count < 20) {
													if (count == 0) {

														fps_old_t = System
																.currentTimeMillis();

													} else if (count == 1) {

														fps_time_diff = System
																.currentTimeMillis()
																- fps_old_t;

														float fps_value = (int) (frame_num * 1000 / fps_time_diff);

														// video_rec_fps becomes the first group's frame
														// count, so 30 frames give a 33.3 ms display period.
														video_rec_fps = (float) (frame_num);

														frame_interval = 1000 / video_rec_fps;
														stream_sleep_time = (float) (1000 / video_rec_fps);
													}

													if (count == 9) {

														fps_old_t = System
																.currentTimeMillis();

													} else if (count > 9) {

														long fps_new_t = System
																.currentTimeMillis();
														fps_time_diff = fps_new_t
																- fps_old_t;

														fps_old_t = fps_new_t;

														total += fps_time_diff;

														if (frame_num > stream_frame) {
															stream_frame = frame_num;
														}
													}
													count++;
												}
												frame_num = 1;
											} else {
												frame_num++;
											}
										}

										// only video frames (data_type 0 or 1) are buffered
										if (imageBuffer[0] == 0x00
												&& imageBuffer[1] == 0x00
												&& imageBuffer[2] == 0x00
												&& imageBuffer[3] == 0x01
												&& (rh.data_type == 0 || rh.data_type == 1)) {

											mZinsertRecKeyflag = false;
											// SPS
											if (imageBuffer[4] == 0x67) {
												mZinsertRecKeyflag = true;
												if (!begin_decode_flag) {
													begin_decode_flag = true;
												}
											}

											if (begin_decode_flag) {

												// add to stream buffer
												H264Data stream_data_node;
												// Only data type 0 goes to the decoder, and the
												// reader waits for the slot.
												if (rh.data_type == 0
														&& !mStopStream
														&& !restart_flag) {

													stream_data_node = stream_buffer_list
															.get(stream_write_pointer);

													while (!mStopStream
															&& !restart_flag
															&& !socket_restart_flag
															&& stream_data_node.flag) {

														try {
															Thread.sleep(1);
														} catch (InterruptedException ie) {
														}
													}

													if (!mStopStream
															&& !restart_flag) {

														if (imageLength > stream_data_node.buffer_size) {
															stream_data_node.data = new byte[imageLength];
															stream_data_node.buffer_size = imageLength;
														}
														System.arraycopy(
																imageBuffer,
																0,
																stream_data_node.data,
																0, imageLength);
														stream_data_node.data_length = imageLength;

														// set flag
														stream_data_node.flag = true;

														stream_write_pointer++;

														if (stream_write_pointer >= MAX_STREAM_LIST_SIZE) {
															stream_write_pointer = 0;
														}
													}

												}

												// add to rec buffer
												if (VideoRecFlag) {

													// Recording starts at the next SPS frame after
													// set_video_rec_on; busy recording slots are
													// skipped.
													if (VideoRecFirstFlag
															&& mZinsertRecKeyflag) {

														VideoRecFirstFlag = false;
													}

													if (!VideoRecFirstFlag) {

														H264Data video_rec_data_node = video_rec_buffer_list
																.get(video_rec_write_pointer);

														if (!mStopStream
																&& !restart_flag
																&& !video_rec_data_node.flag) {

															if (imageLength > video_rec_data_node.buffer_size) {
																video_rec_data_node.data = new byte[imageLength];
																video_rec_data_node.buffer_size = imageLength;
															}
															System.arraycopy(
																	imageBuffer,
																	0,
																	video_rec_data_node.data,
																	0,
																	imageLength);
															video_rec_data_node.data_length = imageLength;

															// Mode 2 for data type 1, 0 for an SPS frame, 1 for
															// other video.
															if (rh.data_type == 1) {
																video_rec_data_node.mode = 2;
															} else if (mZinsertRecKeyflag) {
																video_rec_data_node.mode = 0;
															} else {
																video_rec_data_node.mode = 1;
															}

															// set flag
															video_rec_data_node.flag = true;
															video_rec_write_pointer++;
															if (video_rec_write_pointer >= MAX_VIDEO_REC_LIST_SIZE) {
																video_rec_write_pointer = 0;
															}

														}

													}
												}

											}
										}
									} else {
										// skip data of other channels
										while (!mStopStream
												&& !restart_flag
												&& !socket_restart_flag
												&& stream_length > 0) {
											// Other channels are skipped in steps of at most 1448
											// bytes.
											if (stream_length > 1448) {
												length = (int) inputStream
														.skip(1448);
											} else {
												length = (int) inputStream
														.skip(stream_length);
											}
											stream_length -= length;
										}
									}
								}

							} else {
								// Header cut off: keep from the marker on for the next read.
								tempLength = readLength - index1;

								System.arraycopy(read_buffer, index1,
										tmp_buffer, 0, tempLength);

								System.arraycopy(tmp_buffer, 0,
										read_buffer, 0, tempLength);

								offset = tempLength;
							}
						} else {

							// No marker: keep the data when the buffer has room.
							if (readLength < read_size) {
								offset = readLength;
							}
						}

					}
				}
			}

			if (socket_data != null) {
				socket_data.disconnect();
			}

		} catch (ClientProtocolException e) {
			Log.e("[H264Stream]", " ClientProtocolException " + e);
			error_flag = true;
		} catch (IOException e) {
			Log.e("[H264Stream]", " IOException " + e);
			// An I/O error also switches the view to the no-video overlay.
			show_no_video();
			error_flag = true;
		} catch (Exception e) {
			Log.e("[H264Stream]", " Exception " + e);
			error_flag = true;
		}

		if (error_flag) {
			try {
				socket_data.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
				
		
		stop_decode_and_display_buffer();
 

		return (mStopStream) ? 1 : 0;
	}

	// Connects to the recording server, reads framed records from the socket and
	// hands complete H.264 frames of the selected channel to the decode thread.
	int ReadRecSocketBuffer(String url, String username, String password, String stream_port, String socket_ouput_data, String stream_channel)
	{
		boolean begin_decode_flag = false;
		int channel = 0;
		if (stream_channel.length() > 0) {
			try {
				channel = Integer.parseInt(stream_channel);
			} catch (NumberFormatException e) {
			}
		}
		int frame_num = 0;
		int diff_t = 1000 / DISPLAY_FPS;
		try {
			double frame_interval = diff_t;
			int stream_frame = 0;
			int count = 0;
			double total = 0.0D;
			String strBeforeBase64Enc = new StringBuilder(String.valueOf(username)).append(":").append(password).toString();
			// Flag value 2 is Base64.NO_WRAP, as in the other readers.
			String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), 2));
			String basicAuth = "Basic " + strAfterBase64Enc;
			int port = 0;
			try {
				port = Integer.parseInt(stream_port);
			} catch (NumberFormatException e) {
			}
			String request = "GET /" + socket_ouput_data + " HTTP/1.1\r\n" + "Host: " + url + ":" + port + "\r\n" + "Authorization: " + basicAuth + "\r\n" + "Connection: keep-alive\r\n\r\n";

			Socket socket = new Socket(url, port);
			// Reads time out after setHttpReadTimeout (5 s); the SocketTimeoutException is an
			// IOException and ends the reader through the catch below.
			socket.setSoTimeout(setHttpReadTimeout);

			OutputStream outputStream = socket.getOutputStream();
			outputStream.write(request.getBytes());

			InputStream inputStream = socket.getInputStream();
			if ((inputStream != null) && (!this.mStopStream)) {
				this.mStopStream = false;
				int buffer_size = 70000;
				int k;
				if (this.image_buffer_list == null) {
					this.image_buffer_list = new H264LinkedList();
				}
				// Same ring set-up as the other readers; k only counts the nodes added.
				for (k = this.image_buffer_list.length(); k < this.MAX_IMAGE_LIST_SIZE; ) {
					H264Data newnode = new H264Data();
					newnode.data = new byte[this.image_size];
					newnode.buffer_size = this.image_size;
					this.image_buffer_list.add_last(newnode);

					k++;
				}

				this.image_buffer_list.reset_flag();
				this.image_read_pointer = 0;
				this.image_write_pointer = 0;
				if (this.stream_buffer_list == null) {
					this.stream_buffer_list = new H264LinkedList();
				}
				for (k = this.stream_buffer_list.length(); k < this.MAX_STREAM_LIST_SIZE; ) {
					H264Data newnode = new H264Data();
					newnode.data = new byte[buffer_size];
					newnode.buffer_size = buffer_size;
					this.stream_buffer_list.add_last(newnode);

					k++;
				}

				this.stream_buffer_list.reset_flag();
				this.stream_read_pointer = 0;
				this.stream_write_pointer = 0;
				if (!this.mStopStream) {
					this.DecodeEndFlag = false;
					this.DisplayEndFlag = false;
					this.decode_buffer_thread = new StreamBufferDecode();
					this.display_buffer_thread = new StreamBufferDisplay();
					this.decode_buffer_thread.start();
					this.display_buffer_thread.start();
				}
				// Loading overlay until the first frame is shown.
				show_Loading_flag();

				int READ_BUFFER = 8192;
				byte[] responseBuffer = new byte[READ_BUFFER];
				byte[] tmpBuffer = new byte[READ_BUFFER];
				int resIndex = 0;
				byte[] imageBuffer = new byte[buffer_size];

				H264RhData rh_data = new H264RhData();

				byte[] flag1bytes = new byte[4];
				// The same start marker the other record-header readers use, written in decimal.
				flag1bytes[0] = 87;
				flag1bytes[1] = 87;
				flag1bytes[2] = 0;
				flag1bytes[3] = 0;
				int flag1_len = flag1bytes.length;

				long fps_old_t = System.currentTimeMillis();
				this.restart_flag = false;
				this.socket_restart_flag = false;
				while (!this.mStopStream && !this.restart_flag && !this.socket_restart_flag) {
					int responseLength = inputStream.read(responseBuffer, resIndex, READ_BUFFER - resIndex);
					if (responseLength <= 0) {
						break;
					}
					responseLength += resIndex;
					resIndex = 0;
					if (responseLength <= 0) {
						continue;
					}
					int find_idx = find(responseBuffer, 0, responseLength, flag1bytes, flag1_len);
					if (find_idx != -1)
					{
						// Complete 24-byte header: parse it; otherwise keep from the marker on
						// (else branch).
						if (find_idx + 24 <= responseLength)
						{
							// 24-byte record header in front of each frame
							int rh_idx = find_idx;

							rh_data.startcode = byte2int(responseBuffer, rh_idx, 4);
							rh_idx += 4;
							rh_data.rh_length = byte2int(responseBuffer, rh_idx, 4);
							rh_idx += 4;
							rh_data.User_level = responseBuffer[rh_idx];
							rh_idx++;

							rh_data.time = byte2int(responseBuffer, rh_idx, 4);
							rh_idx += 4;
							rh_data.prev_rh_length = byte2int(responseBuffer, rh_idx, 4);
							rh_idx += 4;
							rh_data.ch_id = responseBuffer[rh_idx];
							rh_idx++;
							rh_data.v_format = responseBuffer[rh_idx];
							rh_idx++;
							rh_data.v_res = responseBuffer[rh_idx];
							rh_idx++;
							rh_data.frame_type = responseBuffer[rh_idx];
							rh_idx++;
							rh_data.gop = responseBuffer[rh_idx];
							rh_idx++;
							rh_data.data_type = responseBuffer[rh_idx];
							rh_idx++;
							rh_data.reserved2 = responseBuffer[rh_idx];
							rh_idx++;

							// rh_idx is reused from here as the write position in imageBuffer.
							rh_idx = 0;
							int streamLength = rh_data.rh_length - 24;
							int imageLength = streamLength;

							if (streamLength > 0)
							{
								// Grows the buffer for the wanted channel; on OutOfMemoryError
								// this read is dropped.
								if ((rh_data.ch_id == channel) &&
										(streamLength > buffer_size))
									try {
										imageBuffer = new byte[streamLength];
										buffer_size = streamLength;
									} catch (OutOfMemoryError oom) {
										System.gc();
										continue;
									}
								// Copies payload bytes already in the buffer as the other record
								// readers do; bytes after a complete payload are kept for the next
								// pass.
								if (find_idx + 24 < responseLength)
								{
									int rest_length = responseLength - find_idx - 24;
									if (streamLength > rest_length)
									{
										if (rh_data.ch_id == channel)
											System.arraycopy(responseBuffer, find_idx + 24, imageBuffer, rh_idx, responseLength - find_idx - 24);
										rh_idx += responseLength - find_idx - 24;
										streamLength -= responseLength - find_idx - 24;
									}
									else
									{
										if (rh_data.ch_id == channel)
											System.arraycopy(responseBuffer, find_idx + 24, imageBuffer, rh_idx, streamLength);
										rh_idx += streamLength;

										int renewLength = responseLength - (find_idx + 24) - streamLength;
										if (renewLength > 0)
										{
											resIndex = renewLength;

											System.arraycopy(responseBuffer, find_idx + 24 + streamLength, tmpBuffer, 0, resIndex);

											System.arraycopy(tmpBuffer, 0, responseBuffer, 0, resIndex);
										}
										streamLength = 0;
									}
								}
								if (rh_data.ch_id == channel)
								{
									int readLen = 0;
									// Reads the rest of a wanted frame, up to 8192 bytes per call.
									while ((!this.mStopStream) && (!this.restart_flag) && (!this.socket_restart_flag)) {
										if (streamLength <= 0)
											break;
										if (streamLength > READ_BUFFER)
											readLen = inputStream.read(imageBuffer, rh_idx, READ_BUFFER);
										else
											readLen = inputStream.read(imageBuffer, rh_idx, streamLength);
										rh_idx += readLen;
										streamLength -= readLen;
									}
									if ((this.mStopStream) && (!this.restart_flag)) break;
									if ((imageBuffer[0] == 0) && (imageBuffer[1] == 0) && (imageBuffer[2] == 0) && (imageBuffer[3] == 1)) {
										if (imageBuffer[4] == 103) {
											// Rate estimate as in ReadStreamBuffer: snapped to 15,
											// 30 or 60 and raised to the group length when that is
											// larger.
											if (count < 20) {
												if (count == 0) {
													fps_old_t = System.currentTimeMillis();
												} else if (count == 1) {
													long fps_new_t = System.currentTimeMillis();
													double diff_fps_t = fps_new_t - fps_old_t;
													float stream_fps = (int)(frame_num * 1000 / diff_fps_t);
													if (stream_fps > 50.0F) {
														stream_fps = 60.0F;
													} else {
														if (stream_fps < 20.0F) {
															stream_fps = 15.0F;
														} else {
															stream_fps = 30.0F;
														}
													}
													if (stream_fps < frame_num)
														stream_fps = frame_num;
													this.video_rec_fps = stream_fps;
													double fps_length = 1000.0F / stream_fps;

													this.stream_sleep_time = (1000.0F / stream_fps);
												}
												if (count == 9) {
													fps_old_t = System.currentTimeMillis();
												} else if (count > 9) {
													long fps_new_t = System.currentTimeMillis();
													long diff_fps_t = fps_new_t - fps_old_t;
													fps_old_t = fps_new_t;
													total += diff_fps_t;
													if (frame_num > stream_frame) {
														stream_frame = frame_num;
													}
												}
												count++;
											}
											frame_num = 1;
										} else {
											frame_num++;
										}
									}
									// Data type 0 frames with a start code are queued from the
									// first SPS on; the reader waits for a free slot.
									if ((imageBuffer[0] == 0) && (imageBuffer[1] == 0) && (imageBuffer[2] == 0) && (imageBuffer[3] == 1) && (rh_data.data_type == 0)) {
										if ((imageBuffer[4] == 103) && (!begin_decode_flag)) {
											begin_decode_flag = true;
										}
										if ((begin_decode_flag) && (!this.mStopStream) && (!this.restart_flag)) {
											H264Data newnode = this.stream_buffer_list.get(this.stream_write_pointer);
											while ((!this.mStopStream) && (!this.restart_flag) && (!this.socket_restart_flag) && (newnode.flag)) {
												try {
													Thread.sleep(1L);
												}
												catch (InterruptedException localInterruptedException1)
												{
												}
											}
											if ((!this.mStopStream) && (!this.restart_flag))
											{
												if (imageLength > newnode.buffer_size) {
													newnode.data = new byte[imageLength];
													newnode.buffer_size = imageLength;
												}
												System.arraycopy(imageBuffer, 0, newnode.data, 0, imageLength);
												newnode.data_length = imageLength;
												newnode.flag = true;
												this.stream_write_pointer += 1;
												if (this.stream_write_pointer >= this.MAX_STREAM_LIST_SIZE) {
													this.stream_write_pointer = 0;
												}
											}
										}
									}
								}
								else
								{
									// Other channels are skipped in steps of at most 1448 bytes.
									int skipLength = 0;
									while ((!this.mStopStream) && (!this.restart_flag) && (!this.socket_restart_flag))
									{
										if (streamLength <= 0)
											break;
										if (streamLength > 1448)
											skipLength = (int)inputStream.skip(1448L);
										else
											skipLength = (int)inputStream.skip(streamLength);
										streamLength -= skipLength;
									}
								}
							}

						}
						else
						{
							// Header incomplete: keep from the marker on for the next read.
							int copy_length = responseLength - find_idx;

							System.arraycopy(responseBuffer, find_idx, tmpBuffer, 0, copy_length);
							System.arraycopy(tmpBuffer, 0, responseBuffer, 0, copy_length);

							resIndex = copy_length;
						}
					}
					else if (responseLength < READ_BUFFER) {
						// No marker: keep the bytes when there is room.
						resIndex = responseLength;
					}
				}
			}

			if (inputStream != null) {
				inputStream.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
			socket.close(); } catch (ClientProtocolException e) {
			Log.e("[H264Stream]", " ClientProtocolException " + e);
		}
		catch (IOException e) {
			Log.e("[H264Stream]", " IOException " + e);
		} catch (Exception e) {
			Log.e("[H264Stream]", " Exception " + e);
		}
		stop_decode_and_display_buffer();
		return this.mStopStream ? 1 : 0;
	}

    /*
     * 抓取码流并送去解码
     */
   boolean ReadCMXSocketBufferStream(String url,String username,
									 String password,String stream_port,
									 String socket_ouput_data,H264SocketData socket_data) 
    {
		// Streams from a CMX source over an H264SocketData. Parts carry a Content-Length line and
		// one more header line before the blank line. Frames are queued for decoding from the
		// first SPS on, except frames that fail the byte-6 order check, and copied to the
		// recording ring while recording. Returns mStopStream after ending the workers.
		int i = 0;
		int length= 0;		//码流信息
    	int offset = 0;

        boolean begin_decode_flag = false;		//开始解码标志
		boolean frame_num_begin_flag = false;	//一些关于跳帧的标志
		boolean skip_frame_flag = false;		//跳帧标志
		boolean check_frame_flag = false;		//要检查帧的标志
		boolean video_rec_enable_flag = true;	//允许录像
		boolean error_flag = false;

		int frame_num = 0;				//当前的帧号数
		double display_interval = 1000 / DISPLAY_FPS;
		int stream_frame = 0;			//采集帧数
		int count = 0;					//统计帧
        double total = 0;

        long fps_new_t = 0;
        long fps_old_t = 0;
        
        byte[] read_buffer;
        byte[] imageBuffer;
        byte[] tmp_buffer;
        
        /*
         * 保存输入流
         */
        InputStream inputStream = null;
        
		try 
		{
			String strBeforeBase64Enc = username + ":" + password;
		    String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
		    String basicAuth = "Basic " + strAfterBase64Enc;
		    int port = 0;
		    
		    try {
		        port = Integer.parseInt(stream_port);
		    } catch (NumberFormatException e) { }
		    
		    /*
		     * 组装HTTP请求头
		     */
		    String socket_htpp_header = "GET /" + socket_ouput_data + " HTTP/1.1\r\n";
		    socket_htpp_header += "Host: " + url + ":" + port + "\r\n";
		    socket_htpp_header += "Authorization: " + basicAuth + "\r\n";
		    socket_htpp_header += "Connection: keep-alive\r\n" + "\r\n";
		    
		    /*
		     * 这里连接网络
		     */
		    socket_data.connect(url, stream_port, socket_htpp_header);    	   
		    inputStream = socket_data.get_inputStream();				
		    
		    /*
		     * 是否停止标志,停止线程
		     */
		    if (inputStream != null && mStopStream == false)
			 {
			    /*
			     * 解码和显示用的缓存
			     */
			    H264Data image_data_node = null;    
			    H264Data stream_data_node = null;
			    H264Data video_rec_data_node = null;
			    
			    mStopStream = false;
			    
			    // Initial size of imageBuffer and of newly added stream slots.
			    int image_buffer_size = 70000;
			    if (image_buffer_list == null)
			    	image_buffer_list = new H264LinkedList();
			    
			    
                /*
                 * 初始化图像队列
                 */
                int size = image_buffer_list.length();
                for(i=size; i<MAX_IMAGE_LIST_SIZE; i++)
                {
                	image_data_node = new H264Data();
                	image_data_node.data = new byte[image_size];
                	image_data_node.buffer_size = image_size;
                	image_buffer_list.add_last(image_data_node);            
                } 
			    
				image_buffer_list.reset_flag();
				image_read_pointer = 0;
				image_write_pointer = 0;			

				/*
				 * 码流队列
				 */
				if (stream_buffer_list == null)
					stream_buffer_list = new H264LinkedList();
                /*
                 * 初始化队列
                 */
                for(i=stream_buffer_list.length(); i<MAX_STREAM_LIST_SIZE; i++)
                {
                	stream_data_node = new H264Data();
                	stream_data_node.data = new byte[image_buffer_size];
                	stream_data_node.buffer_size = image_buffer_size;
                	stream_buffer_list.add_last(stream_data_node);            
                } 			   
			    stream_buffer_list.reset_flag();
				stream_read_pointer = 0;
				stream_write_pointer = 0;

				/*
				 * 录像队列
				 */
				int video_rec_buffer_size = 70000;
                if (video_rec_buffer_list == null)
                	video_rec_buffer_list = new H264LinkedList();
                /*
                 * 初始化队列
                 */
                for(i=video_rec_buffer_list.length(); i<MAX_VIDEO_REC_LIST_SIZE; i++)
                {
                	video_rec_data_node = new H264Data();
                	video_rec_data_node.data = new byte[video_rec_buffer_size];
                	video_rec_data_node.buffer_size = video_rec_buffer_size;
                	video_rec_buffer_list.add_last(video_rec_data_node);            
                } 				    
			    
				video_rec_buffer_list.reset_flag();
				video_rec_read_pointer = 0;
				video_rec_write_pointer = 0;	
				  
  			    
				/*
				 * 开启解码显示线程
				 */
				if (mStopStream == false)
				{
				   DecodeEndFlag = false;
				   DisplayEndFlag = false;
				   AudioEndFlag = false;
				   AudioRecEndFlag = false;
				   VideoRecEndFlag = false;
				   decode_buffer_thread = new StreamBufferDecode(); 
				   display_buffer_thread =new StreamBufferDisplay();
				   decode_buffer_thread.start();
				   display_buffer_thread.start();
				   if (false != video_rec_enable_flag)
				   {
                       video_rec_buffer_thread = new StreamBufferVideoRec();
                       video_rec_buffer_thread.start();
				   }
				}

				show_Loading_flag();

                /*
                 * 码流解析头
                 */
                String flag_head = "Content-Length: ";					//段头
                String flag_head_stop = " ";							//段头结束
                String flag_data_stop = "\r\n";							//段头结束 

                // Reads are at most 8192 bytes; offset counts the bytes kept at the front of
                // read_buffer.
                int read_size = 8192;
                int reads = 0; 
				
			    /*
			     * 循环取码流
			     */
				read_buffer = new byte[read_size];			//开辟视频流buff
				tmp_buffer = new byte[read_size];			//开辟缓冲buff
                offset = 0;
				
				/*
				 * 保存每段视频流的缓冲区,只在段长度超过时才重新分配
				 */
				imageBuffer = new byte[image_buffer_size];			


				/*
				 * 把要处理的标识都变成字节
				 */
                byte[]flag_head_bytes = flag_head.getBytes();
                byte[]flag_head_stop_bytes = flag_head_stop.getBytes();
                byte[]flag_data_stop_bytes = flag_data_stop.getBytes();
            
                int flag_head_bytes_len = flag_head.length(); 
            	int flag_head_stop_bytes_len = flag_head_stop.length(); 
            	int flag_data_stop_bytes_len = flag_data_stop.length();
            	
            	fps_old_t = System.currentTimeMillis();
				restart_flag = false;
				socket_restart_flag = false;

				/*
				 * 正式开始循环取码流,直到停止、重启或连接重启
				 */				
				while(mStopStream != true && restart_flag != true && socket_restart_flag != true)  
				{
				    /*
				     * 从连接中获取读缓冲,
				     * offset之前为上次剩下的数据
				     */
					reads = inputStream.read(read_buffer, offset, read_size - offset);
					if(reads <= 0)
						break;
					reads += offset;
					offset = 0;
					
					if (reads > 0)
					{
                        // Finds "Content-Length: ", then the end of the number at a space or a
                        // CRLF, whichever comes first. index3 then moves from the CRLF ending the
                        // length line to the CRLF ending the next line, and the payload starts
                        // four bytes after it: with "Content-Length: 5000", CRLF, "X: y", CRLF,
                        // CRLF, index3 lands on the second CRLF.
                        int index1 = find(read_buffer,0,reads,flag_head_bytes,flag_head_bytes_len);
                        int index2 = -1,index3 = -1;
                        if (index1 != -1 && index1+flag_head_bytes_len+flag_head_stop_bytes_len <= reads)
                        {
                            index2=find(read_buffer,index1+flag_head_bytes_len,reads-(index1+flag_head_bytes_len),
                                    flag_head_stop_bytes,flag_head_stop_bytes_len);
                            if (index2 != -1 && index1+flag_head_bytes_len+index2+flag_head_stop_bytes_len+flag_data_stop_bytes_len <= reads)
                            {
                                index3=find(read_buffer,index1+flag_head_bytes_len,reads-(index1+flag_head_bytes_len),
                                        flag_data_stop_bytes,flag_data_stop_bytes_len);

                                // 长度数字以空格或"\r\n"结束,取较前者
                                if (index3 < index2)
                                    index2 = index3;
                                index2 += (index1+flag_head_bytes_len);
                                if (index3 != -1)
                                {
                                    index3+=(index1+flag_head_bytes_len);
                                    // 第1个"\r\n"后的下一个"\r\n"
                                    int index4 = find(read_buffer,index3+flag_data_stop_bytes_len,reads-(index3+flag_data_stop_bytes_len),
                                            flag_data_stop_bytes,flag_data_stop_bytes_len);
                                    if (index4 != -1)
                                    {
                                        index4 += (index3+flag_data_stop_bytes_len);
                                        index3 = index4;
                                    }
                                }
                            }
                            else
                            	index3 = -1;
                        }
                        // 有包含数据头的完整数据段,数据从index3+4开始
                        if (index1 != -1 && index2 != -1 && index3 != -1 && reads>index3+4)
                        {
                            // Content-Length从字符转换为数值
                            length = byteToInt(read_buffer,index1+flag_head_bytes_len,index2 - index1 - flag_head_bytes_len);
                            // imageLength keeps the frame size after length has counted down to 0.
                            int imageLength = length;

					        /*
					         * 数据包长度
					         */
                        	int imageBuffer_date_len = 0;
	
                            if (length > 0)
                            {
                            	/*
                            	 * 段长度超过缓冲区时扩展内存
                            	 */
                            	if (length > image_buffer_size)
                            	{
	                            	// On OutOfMemoryError this read is dropped and reading goes
	                            	// on.
	                            	try
	                            	{
                            			imageBuffer = new byte[length];
                            			image_buffer_size = length;
		                            }
		                            catch(OutOfMemoryError e)
		                            {
		                            	System.gc();
		                            	continue;
		                            }
                            	}
                            		
                            	/*
                            	 * 先复制读缓冲中已有的段数据
                            	 */
                            	if (index3+4 < reads)
                            	{
                            		// Frame extends past this read: copy what is here and read the
                            		// rest below.
                            		if (!(length < reads - index3 - 4))
                            		{
                            			System.arraycopy(read_buffer,index3+4,imageBuffer,0,reads - index3 - 4);
                            			imageBuffer_date_len = reads - index3 - 4;
                            			length = length - (reads - index3 - 4);		    	         
                            		}
                            		else
                            		{
                            			/*
                            			 * 段已完整,剩余数据移到读缓冲开头留待下次处理
                            			 */
                            			System.arraycopy(read_buffer,index3+4,imageBuffer,0,length);
                            			imageBuffer_date_len = length;
                            			// Bytes after the frame in this read; they move to the
                            			// front and the next read appends after them.
                            			offset = reads - (index3+4+length);
                            			if (offset > 0)
                            			{
	                            			System.arraycopy(read_buffer,index3+4+length,tmp_buffer,0,offset);
	                            			System.arraycopy(tmp_buffer,0,read_buffer,0,offset);
                            			}
                            			length = 0;               			
                            		}
                            	}
	
	                            /*
	                             * 读取段剩下的数据
	                             */
	                            while(mStopStream !=true && restart_flag != true && socket_restart_flag != true && length > 0)
	                            {
	                                if(length > read_size)
	                                {
	                                    reads = inputStream.read(imageBuffer, imageBuffer_date_len, read_size);
	                                }
	                                else
	                                {
	                                    reads = inputStream.read(imageBuffer, imageBuffer_date_len, length);
	                                }
	                                // Connection closed mid-frame: set socket_restart_flag and
	                                // drop the frame.
	                                if(reads <= 0)
	                                {
	                                    socket_restart_flag = true;
	                                    break;
	                                }
	                                length -= reads;
	                                imageBuffer_date_len += reads;
	                            }
	                                
	                            if(mStopStream == true || restart_flag == true || socket_restart_flag == true) 
	                            {
	                                break;
	                            }
								
								/*
								 * 统计帧率并检查帧号是否连续
								 */
								if (imageBuffer[0] == '\0' && imageBuffer[1] == '\0' && imageBuffer[2] == '\0' && imageBuffer[3] == '\1')
								{
								    // An SPS clears skip_frame_flag and closes a group for the
								    // rate estimate.
								    if (imageBuffer[4] == 0x67)
								    {
                                        skip_frame_flag = false;
                                        if (count >= 20)
                                        {                                 

                                        }
                                        else
                                        {
                                            if (count == 0)
                                            {
                                                fps_old_t = System.currentTimeMillis();                                     
                                            }
                                            else if (count == 1)
                                            {
                                                double diff_t_fps = System.currentTimeMillis() - fps_old_t;

                                                // Rate over the first group, truncated, snapped to
                                                // 15, 30 or 60 and raised to the group length if
                                                // larger; a 25-frame group snapped to 30 is set back
                                                // to 25. So 25 frames in 1000 ms give 25, then 30,
                                                // then 25, a 40 ms period.
                                                double all = frame_num * 1000/diff_t_fps;
                                                float f_rec_fps = (int)all;
                                                if (f_rec_fps > 50)
                                                	f_rec_fps = 60;
                                                else if (f_rec_fps < 20)
                                                	f_rec_fps = 15;
                                                else
                                                	f_rec_fps = 30;
                                            		
                                            	if (f_rec_fps < frame_num)
                                            		f_rec_fps = frame_num;
                                            	
                                            	if (f_rec_fps == 30 && frame_num == 25)
                                            		f_rec_fps = frame_num;

                                                video_rec_fps = f_rec_fps;
                                                double frame_interval = 1000.0F / f_rec_fps;
                                                stream_sleep_time = (1000/f_rec_fps);
                                            }
                                            
        									if (count == 9)
        									{
        										fps_old_t = System.currentTimeMillis();								
        									}
        									else if (count > 9)
        									{
        										fps_new_t = System.currentTimeMillis();
        										long time_t = fps_new_t - fps_old_t;
        										fps_old_t = fps_new_t;
        										total += time_t;
         										if (frame_num > stream_frame)
         											stream_frame = frame_num;
        									}                                            
                                            count++;
                                        }

                                        frame_num = 1;
								    }
								    else
								    {
								        // On the first non-SPS frame after decoding began, byte 6
								        // is compared with frame_num in three forms; only if one
								        // matches is the check applied to later frames.
								        if (!frame_num_begin_flag && begin_decode_flag)
								        {
								            frame_num_begin_flag = true;
								            /*
								             * 依次比较原值、高低半字节交换后的值
								             * 和高半字节右移一位后的值
								             */
											if (imageBuffer[6] == frame_num)
											{
												check_frame_flag = true;
											}
											else
											{
												// For frame_num 5: byte 0x05 matches as is, 0x50
												// after the nibble swap, and 0xA0 because its high
												// nibble 10 shifted right once is 5.
												byte bits = imageBuffer[6];
												bits = (byte)(((bits&0x0F) << 4) | ((bits&0xF0) >> 4));
												if (bits == frame_num)
													check_frame_flag = true;
												else
												{
													bits = (byte)(((imageBuffer[6]&0xF0) >> 4) >> 1);
													if (bits == frame_num)
														check_frame_flag = true;
												}							
											}					              
								        }
								        // With the check active, a frame matching none of the
								        // three forms sets skip_frame_flag; frames are then held
								        // back until the next SPS clears it.
								        if (check_frame_flag == true && imageBuffer[6] != frame_num)
								        {
								        	byte bits = imageBuffer[6];
								        	bits = (byte)(((bits&0x0F) << 4) | ((bits&0xF0) >> 4));
								        	if (bits != frame_num)
								        	{
								        		bits = (byte)(((imageBuffer[6]&0xF0) >> 4) >> 1);
							        			if (bits != frame_num)
							        				skip_frame_flag = true;
								        	}
								        }
								        frame_num ++;
								    }
								}

						        /*
						         * 把完整的帧送入码流队列和录像队列
						         */	
							    if (imageBuffer[0] == '\0' && imageBuffer[1] == '\0' && 
							    		imageBuffer[2] == '\0' && imageBuffer[3] == '\1')
							    {
									int iskeyframe = 0;							

							    	if (imageBuffer[4] == 0x67)
							    	{
										iskeyframe = 1;							
										/* 从第一个I帧开始解码 */
							    		if (begin_decode_flag == false)
							    		{
							    		    begin_decode_flag = true;
							    		}                       		
							    	}
							    	// Skipped frames are left out of both the decode and the
							    	// recording ring.
							    	if (begin_decode_flag == true && skip_frame_flag == false && mStopStream != true && restart_flag != true)
							    	{
							    		/*
							    		 * 等待 
							    		 */
								        stream_data_node = stream_buffer_list.get(stream_write_pointer);
							              
							            while (mStopStream !=true && restart_flag != true && socket_restart_flag != true &&
                                                   stream_data_node.flag == true)
							            {
							                try 
								        	{
							                    Thread.sleep(1);
							                } 
							                catch (InterruptedException e) {}
							            }
							            /* 接收 */
								        if(mStopStream !=true && restart_flag != true && stream_data_node.flag != true)
								        {
									        if (imageLength > stream_data_node.buffer_size)
									        {
									        	// Grown slots get 1024 spare bytes so slightly
									        	// larger frames fit without another allocation.
									        	stream_data_node.data = new byte[imageLength+1024];
									        	stream_data_node.buffer_size = imageLength + 1024;
									        }
									        
									        System.arraycopy(imageBuffer,0,stream_data_node.data,0,imageLength);
									        stream_data_node.data_length = imageLength;
									        
									        stream_data_node.flag = true;
									        
									        stream_write_pointer ++;
									        if (stream_write_pointer >= MAX_STREAM_LIST_SIZE)
									        	stream_write_pointer = 0;							        		
								        }

                                        /* 录像 */
                                        if (VideoRecFlag == true)
                                        {
                                        	/* 录像要从I帧开始 */
                                        	if (VideoRecFirstFlag == true && iskeyframe == 1)
                                        		VideoRecFirstFlag = false;
                                        	
                                        	// A busy recording slot is skipped rather than waited
                                        	// for; mode 0 marks a key frame, 1 any other frame.
                                        	if (VideoRecFirstFlag == false)
                                        	{
        										video_rec_data_node = video_rec_buffer_list.get(video_rec_write_pointer);	
        										if (mStopStream !=true && restart_flag != true && video_rec_data_node.flag != true)
        										{								
											        if (imageLength > video_rec_data_node.buffer_size)
											        {
											        	video_rec_data_node.data = new byte[imageLength];
											        	video_rec_data_node.buffer_size = imageLength;
											        }
											        
											        System.arraycopy(imageBuffer,0,video_rec_data_node.data,0,imageLength);
											        video_rec_data_node.data_length = imageLength;
										        
											        if (iskeyframe == 1)
											        	video_rec_data_node.mode = 0;							        
											        else
											        	video_rec_data_node.mode = 1;
											        
											        video_rec_data_node.flag = true;
										
											        video_rec_write_pointer ++;
											        if (video_rec_write_pointer >= MAX_VIDEO_REC_LIST_SIZE)
											        	video_rec_write_pointer = 0;
                                                } 
                                            }
                                        }
							    	}
							    }
					        }
	                    }
	                    else
	                    {
	                        // No complete header: keep the bytes when there is room.
	                        if (reads < read_size)
	                            offset = reads;
	                    }
                	}		
				}
			 }
			 // Normal end hands the socket to timer_disconnect with 5000 ms; after an exception
			 // disconnect() is called directly below.
			 if (socket_data != null)
         		socket_data.timer_disconnect(5*1000L);
		 	}
		 	catch (ClientProtocolException e) 
		 	{
		 		Log.e("[H264Stream]", " ClientProtocolException " + e);
		 		error_flag = true;
		 	} 
		 	catch (IOException e) 
		 	{
		 		Log.e("[H264Stream]", " IOException " + e);
		 		error_flag = true;
		 	}
            catch (Exception e) 
		 	{
		 		Log.e("[H264Stream]", " Exception " + e);
		 		error_flag = true;
		 	}
    	
		 if (error_flag)
		 {
			 try {
					socket_data.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
		 }
		 
		 stop_decode_and_display_buffer();
		return mStopStream;
    }

	boolean ReadCMXSocketBuffer(String now_url,String now_username,String now_password,String now_stream_port,
			String now_socket_ouput_data)
	{
		// Streams Content-Length parts over its own Socket, with no read timeout and no recording,
		// using the header rule of ReadCMXSocketBufferStream (payload after the line following the
		// length line). Frames are queued for decoding from the first SPS on, and the method
		// returns mStopStream after ending the decode and display threads.
		boolean begin_decode_flag = false ;
		int max_size = 70000 ;
		int read_size = 8192;
		int frame_num = 0 ;
		byte[] buffer = new byte[read_size];

		byte[] tmp_buffer = new byte[read_size];

		int buffer_offset = 0 ;

		byte[] image_buffer = new byte[max_size];

		byte[] find_1_bstr = null;
		int find_1_slen = 0 ;

		byte[] find_2_bstr = null;
		int find_2_slen = 0 ;

		byte[] find_3_bstr = null;
		int find_3_slen = 0 ;

		int read_size_ok = 0 ;
		int find_1_index = -1 ;
		int find_2_index = -1 ;
		int find_3_index = -1 ;

		int stream_length = -1 ;

		Socket httpSocket = null;
		InputStream httpIn = null;
		OutputStream out = null ;

		String base;
		String basicAuth;
		String httpRequest;

		int stream_port = 0 ;

		String find_1 = "Content-Length: ";
		String find_2 = " ";
		String find_3 = "\r\n";

		long old_t=0,new_t=0;
		int frame_interval = 1000 / DISPLAY_FPS;
		double fps_time_diff = 0;
		int fps_time_index = 0;
		double fps_time = frame_interval;

		int stream_fps_frame = 0 ;

		try {
			double time_total = 0;

			base = now_username + ":" + now_password;
			basicAuth = "Basic " + new String(Base64.encode(base.getBytes(), Base64.NO_WRAP));

			try {
				stream_port = Integer.parseInt(now_stream_port);
			}
			catch(NumberFormatException e) {
				stream_port = 0 ;
			}

			httpRequest= 
					"GET " +
							"/" +
							now_socket_ouput_data +
							" HTTP/1.1"+"\r\n" + 
							"Host: " + now_url + ":" + stream_port +"\r\n" +
							"Authorization: "+ basicAuth +"\r\n" +
							"Connection: keep-alive"+"\r\n\r\n";

			// Own socket, closed at the end of the try block; no SO_TIMEOUT is set, so reads wait
			// until data or close.
			httpSocket = new Socket(now_url,stream_port);

			out = httpSocket.getOutputStream(); 

			out.write(httpRequest.getBytes());

			httpIn = httpSocket.getInputStream();

			if (httpIn != null && mStopStream == false) {
				mStopStream = false ;

				if (image_buffer_list == null) {
					image_buffer_list = new H264LinkedList();
				}

				for(int i=image_buffer_list.length();i<MAX_IMAGE_LIST_SIZE;i++) {
					H264Data data_node = new H264Data();
					data_node.data = new byte[image_size] ;
					data_node.buffer_size = image_size ;
					image_buffer_list.add_last(data_node);
				}

				image_buffer_list.reset_flag();
				image_read_pointer = 0 ;
				image_write_pointer = 0 ;

				if (stream_buffer_list == null) {
					stream_buffer_list = new H264LinkedList();
				}

				for(int i=stream_buffer_list.length();i<MAX_STREAM_LIST_SIZE;i++) {
					H264Data data_node = new H264Data();
					data_node.data = new byte[max_size] ;
					data_node.buffer_size = max_size ;
					stream_buffer_list.add_last(data_node);
				}

				stream_buffer_list.reset_flag();
				stream_read_pointer = 0 ;
				stream_write_pointer = 0 ;

				if (mStopStream == false) {
					DecodeEndFlag = false ;
					DisplayEndFlag = false ;
					decode_buffer_thread = new StreamBufferDecode() ;
					display_buffer_thread = new StreamBufferDisplay() ;
					decode_buffer_thread.start();
					display_buffer_thread.start();
				}

				if (httpIn != null) {
					mStopStream = false ;
				}

				find_1_bstr = find_1.getBytes();
				find_1_slen = find_1.length() ;
				find_2_bstr = find_2.getBytes();
				find_2_slen = find_2.length() ;
				find_3_bstr = find_3.getBytes();
				find_3_slen = find_3.length() ;

				old_t=System.currentTimeMillis();

				socket_restart_flag = false ;
				// Runs until StopStream or a socket restart; a read of -1 or 0 also ends it (else
				// branch at the end).
				while ((mStopStream == false)&&
						(socket_restart_flag == false)) {

					read_size_ok = httpIn.read(buffer,buffer_offset,read_size-buffer_offset);
					if (read_size_ok > 0) {

						read_size_ok = read_size_ok + buffer_offset ;
						buffer_offset = 0 ;

						if (read_size_ok > 0) {
							find_1_index = find(buffer,0,read_size_ok,find_1_bstr,find_1_slen);

							// Header search as in ReadCMXSocketBufferStream, including the move
							// from the length line's CRLF to the next line's CRLF.
							if ((find_1_index != -1) &&
									((find_1_index + find_1_slen+find_2_slen) <= read_size_ok)) {
								find_2_index = find(buffer,
										find_1_index + find_1_slen,
										read_size_ok-(find_1_index + find_1_slen),
										find_2_bstr,find_2_slen);

								if ((find_2_index != -1) && 
										((find_1_index + find_2_index + find_1_slen + find_2_slen + find_3_slen) <= read_size_ok) ) {
									find_3_index = find(buffer,
											find_1_index + find_1_slen,
											read_size_ok-(find_1_index + find_1_slen),
											find_3_bstr,find_3_slen);

									if (find_3_index < find_2_index) {
										find_2_index = find_3_index ;
									}
									find_2_index = find_2_index + find_1_index + find_1_slen ;

									if (find_3_index != -1) {
										find_3_index = find_3_index + find_1_index + find_1_slen ;

										// line break that ends the next header line
										int find_4_index = find(buffer,
												find_3_index + find_3_slen,
												read_size_ok - (find_3_index + find_3_slen),
												find_3_bstr,find_3_slen);
										if (find_4_index != -1) {
											find_3_index = find_4_index + find_3_index + find_3_slen ;
										}
									}
								}
								else {
									find_3_index = -1 ;
								}
							}
							else {
								find_2_index = -1 ;
								find_3_index = -1 ;
							}

							int image_offset = 0 ;
							if ((find_1_index != -1) && 
									(find_2_index != -1) &&
									(find_3_index != -1) &&
									(read_size_ok > (find_3_index+4)) ) {
								// Digits between "Content-Length: " and the end of the number.
								stream_length = byteToInt(buffer,
										find_1_index + find_1_slen,
										find_2_index-find_1_index - find_1_slen);	
								int image_length = stream_length ;

								if (stream_length > 0) {

									// Grows image_buffer to exactly the frame size; on
									// OutOfMemoryError this read is dropped.
									if (stream_length > max_size) {
										try {
											image_buffer = new byte[stream_length];
											max_size = stream_length ;
										}
										catch(java.lang.OutOfMemoryError e) {
											System.gc();
											continue ;
										}
									}

									if ((find_3_index + 4) < read_size_ok) {
										if (stream_length >= (read_size_ok - find_3_index - 4) ) {
											System.arraycopy(buffer, find_3_index + 4, image_buffer, image_offset, read_size_ok - find_3_index - 4);
											image_offset=read_size_ok - find_3_index - 4;
											stream_length = stream_length - (read_size_ok - find_3_index - 4);
										}
										else {
											System.arraycopy(buffer, find_3_index + 4, image_buffer, image_offset, stream_length);
											image_offset=image_offset + stream_length ;

											// keep the bytes after this frame for the next read
											if ((read_size_ok - (find_3_index + 4 + stream_length)) > 0) {
												read_size_ok = read_size_ok - (find_3_index + 4 + stream_length);
												System.arraycopy(buffer, find_3_index + 4 + stream_length, tmp_buffer, 0, read_size_ok) ;
												System.arraycopy(tmp_buffer, 0, buffer, 0, read_size_ok) ;
												buffer_offset = read_size_ok ;
											}

											stream_length = 0 ;
										}
									}

									read_size_ok = -1 ;														
									while((mStopStream == false)&&
											(socket_restart_flag == false)&&
											(stream_length > 0)) {

										if (stream_length > read_size) {
											read_size_ok = httpIn.read(image_buffer,image_offset,read_size);
										}
										else {
											read_size_ok = httpIn.read(image_buffer,image_offset,stream_length);
										}

										// -1 or 0 mid-frame sets socket_restart_flag and the frame
										// is dropped.
										if (read_size_ok > 0) {
											image_offset = image_offset + read_size_ok ;
											stream_length = stream_length - read_size_ok ;
										}
										else {
											socket_restart_flag = true ;
											break ;
										}
									}

									if ((mStopStream == true)||
											(socket_restart_flag == true)) {
										break ;
									}

									if ((image_buffer[0] == 0x0)&&
											(image_buffer[1] == 0x0)&&
											(image_buffer[2] == 0x0)&&
											(image_buffer[3] == 0x1)) {
										if (image_buffer[4] == 0x67) { // I frame 開始
											// Rate estimate on the first SPS frames, snapped to
											// 15, 30 or 60 and raised to the group length when
											// larger.
											if (fps_time_index<20) {	
												if (fps_time_index == 0) {
													old_t=System.currentTimeMillis(); 
												}
												else
													if (fps_time_index == 1) {
														new_t=System.currentTimeMillis(); 
														fps_time_diff = new_t - old_t;
														float stream_fps = (int)(frame_num * 1000 / fps_time_diff);
														if (stream_fps > 50) 
															stream_fps = 60.0f ;
														else if (stream_fps < 20)
															stream_fps = 15.0f ;
														else 
															stream_fps = 30.0f ;

														if (stream_fps < frame_num)
															stream_fps = frame_num ;

														video_rec_fps = stream_fps ;
														double fps = 1000f/stream_fps ;
														stream_sleep_time = (float)fps ;
													}

												if (fps_time_index == 9) {
													old_t=System.currentTimeMillis();
												}
												else
													if (fps_time_index > 9) {
														new_t=System.currentTimeMillis(); 
														fps_time_diff = new_t - old_t;
														old_t = new_t ;

														time_total = time_total + fps_time_diff ;	
														if (frame_num > stream_fps_frame) {
															stream_fps_frame = frame_num ;
														}
													}
												fps_time_index ++ ;
											}
											frame_num = 1 ;
										}
										else {
											frame_num = frame_num + 1 ;
										}
									}

									if ((image_buffer[0] == 0x0)&&
											(image_buffer[1] == 0x0)&&
											(image_buffer[2] == 0x0)&&	
											(image_buffer[3] == 0x1)) {
										// Decoding starts at the first SPS; until then frames are
										// dropped.
										if ((image_buffer[4] == 0x67) &&
												(begin_decode_flag == false)) {
											begin_decode_flag = true ;
										}

										if (begin_decode_flag == true) {
											if (mStopStream == false) {
												H264Data stream_data_node = stream_buffer_list.get(stream_write_pointer);

												// Waits for the decode thread to free the slot.
												while((mStopStream == false)&&
														(socket_restart_flag == false)&&
														(stream_data_node.flag == true)) {
													try  
													{  
														Thread.sleep(1);  
													}  
													catch (InterruptedException e)  
													{  
													}
												}

												if (mStopStream == false) {
													if (image_length > stream_data_node.buffer_size) {
														stream_data_node.data = new byte[image_length] ;
														stream_data_node.buffer_size = image_length ;
													}

													System.arraycopy(image_buffer, 0, stream_data_node.data, 0, image_length);
													stream_data_node.data_length = image_length ;

													stream_data_node.flag = true ;

													stream_write_pointer = stream_write_pointer + 1 ;
													if (stream_write_pointer >= MAX_STREAM_LIST_SIZE) {
														stream_write_pointer = 0 ;
													}
												}
											}
										}
									}
								}
							}
							else {
								// No complete header: keep the bytes when there is room.
								if (read_size_ok < read_size) {
									buffer_offset = read_size_ok ;
								}
							}
						}
					}
					else {
						break ;
					}
				}	
			}

			if (httpIn != null) {
				httpIn.close();
			}
			if (out != null) {
				out.close();
			}
			httpSocket.close();
		} catch (ClientProtocolException e) {
			Log.e("[H264Stream]"," ClientProtocolException "+e);
		} catch (IOException e) {
			Log.e("[H264Stream]"," IOException "+e);
		}
		catch(Exception e) {
			Log.e("[H264Stream]"," Exception "+e);
		}

		stop_decode_and_display_buffer();

		return mStopStream ;
	}

	int ReadSocketBufferStream(String now_url,String now_username,String now_password,String now_stream_port,
			String now_socket_ouput_data,H264SocketData socket_data)
	{
		// Streams Content-Length parts over an H264SocketData. Unlike the CMX readers, the payload
		// starts four bytes after the first CRLF following the space that ends the number, as in
		// "Content-Length: <n> " then a blank line. Frames are queued from the first SPS on,
		// subject to the byte-6 order check; returns 1 when stopped, else 0.
		boolean begin_decode_flag = false ;
		int max_size = 70000 ;
		int read_size = 8192;
		int frame_num = 0 ;
		byte[] buffer = new byte[read_size];

		byte[] tmp_buffer = new byte[read_size];

		int buffer_offset = 0 ;

		byte[] image_buffer = new byte[max_size];

		byte[] find_1_bstr = null;
		int find_1_slen = 0 ;

		byte[] find_2_bstr = null;
		int find_2_slen = 0 ;

		byte[] find_3_bstr = null;
		int find_3_slen = 0 ;

		int read_size_ok = 0 ;
		int find_1_index = -1 ;
		int find_2_index = -1 ;
		int find_3_index = -1 ;

		int stream_length = -1 ;

		InputStream httpIn = null;

		String base;
		String basicAuth;
		String httpRequest;

		int stream_port = 0 ;

		boolean frame_num_begin_flag = false ;
		boolean skip_frame_flag = false ;
		boolean check_frame_flag = false ;

		// Byte 6 of a frame in swapped or shifted form during the order check.
		byte frame_no = 0 ;

		String find_1 = "Content-Length: ";
		String find_2 = " ";
		String find_3 = "\r\n";

		long old_t=0,new_t=0;
		int frame_interval = 1000 / DISPLAY_FPS;
		double fps_time_diff = 0;
		int fps_time_index = 0;
		double fps_time = frame_interval;

		int stream_fps_frame = 0 ;

		boolean error_flag = false ;

		try {
			double time_total = 0;

			base = now_username + ":" + now_password;
			basicAuth = "Basic " + new String(Base64.encode(base.getBytes(), Base64.NO_WRAP));

			try {
				stream_port = Integer.parseInt(now_stream_port);
			}
			catch(NumberFormatException e) {
				stream_port = 0 ;
			}

			httpRequest= 
					"GET " +
							"/" +
							now_socket_ouput_data +
							" HTTP/1.1"+"\r\n" + 
							"Host: " + now_url + ":" + stream_port +"\r\n" +
							"Authorization: "+ basicAuth +"\r\n" +
					"Connection: keep-alive"+"\r\n\r\n";

			socket_data.connect(now_url,now_stream_port,httpRequest);

			httpIn = socket_data.get_inputStream();

			if (httpIn != null && mStopStream == false) {
				mStopStream = false ;

				if (image_buffer_list == null) {
					image_buffer_list = new H264LinkedList();
				}

				for(int i=image_buffer_list.length();i<MAX_IMAGE_LIST_SIZE;i++) {
					H264Data data_node = new H264Data();
					data_node.data = new byte[image_size] ;
					data_node.buffer_size = image_size ;
					image_buffer_list.add_last(data_node);
				}

				image_buffer_list.reset_flag();
				image_read_pointer = 0 ;
				image_write_pointer = 0 ;

				if (stream_buffer_list == null) {
					stream_buffer_list = new H264LinkedList();
				}

				for(int i=stream_buffer_list.length();i<MAX_STREAM_LIST_SIZE;i++) {
					H264Data data_node = new H264Data();
					data_node.data = new byte[max_size] ;
					data_node.buffer_size = max_size ;
					stream_buffer_list.add_last(data_node);
				}

				stream_buffer_list.reset_flag();
				stream_read_pointer = 0 ;
				stream_write_pointer = 0 ;

				if (mStopStream == false) {
					DecodeEndFlag = false ;
					DisplayEndFlag = false ;
					decode_buffer_thread = new StreamBufferDecode() ;
					display_buffer_thread = new StreamBufferDisplay() ;
					decode_buffer_thread.start();
					display_buffer_thread.start();
				}

				find_1_bstr = find_1.getBytes();
				find_1_slen = find_1.length() ;
				find_2_bstr = find_2.getBytes();
				find_2_slen = find_2.length() ;
				find_3_bstr = find_3.getBytes();
				find_3_slen = find_3.length() ;

				old_t=System.currentTimeMillis(); 
				fps_time_index = 0 ;
				socket_restart_flag = false ;
				while ((mStopStream == false)&&
						(socket_restart_flag == false)) {

					read_size_ok = httpIn.read(buffer,buffer_offset,read_size-buffer_offset);
					// -1 or 0 ends the loop.
					if (read_size_ok <= 0)
						break ;

						read_size_ok = read_size_ok + buffer_offset ;
						buffer_offset = 0 ;

						if (read_size_ok > 0) {
							find_1_index = find(buffer,0,read_size_ok,find_1_bstr,find_1_slen);

							if ((find_1_index != -1) &&
									((find_1_index + find_1_slen+find_2_slen) <= read_size_ok)) {

								find_2_index = find(buffer,
										find_1_index + find_1_slen,
										read_size_ok-(find_1_index + find_1_slen),
										find_2_bstr,find_2_slen);

								// Needs the space and room for the CRLF; the CRLF is searched
								// after the space.
								if ((find_2_index != -1) && 
										((find_1_index + find_1_slen + find_2_index + find_2_slen + find_3_slen) <= read_size_ok) ) {
									find_2_index = find_2_index + find_1_index + find_1_slen ;
									find_3_index = find(buffer,
											find_2_index + find_2_slen,
											read_size_ok - (find_2_index + find_2_slen),
											find_3_bstr,find_3_slen);
									if (find_3_index != -1) {
										find_3_index = find_3_index + find_2_index + find_2_slen ;
									}
								}
								else {
									find_3_index = -1 ;
								}
							}
							else {
								find_2_index = -1 ;
								find_3_index = -1 ;
							}

							int image_offset = 0 ;
							if ((find_1_index != -1) && 
									(find_2_index != -1) &&
									(find_3_index != -1) &&
									(read_size_ok > (find_3_index+4)) ) {
								stream_length = byteToInt(buffer,
										find_1_index + find_1_slen,
										find_2_index-find_1_index - find_1_slen);	
								int image_length = stream_length ;

								if (stream_length > 0) {

									if (stream_length > max_size) {
										try {
											image_buffer = new byte[stream_length];
											max_size = stream_length ;
										}
										catch(java.lang.OutOfMemoryError e) {
											System.gc();
											continue ;
										}
									}

									if ((find_3_index + 4) < read_size_ok) {
										// Copies the frame bytes already read; bytes beyond the
										// frame move to the front and are kept for the next read.
										if (stream_length >= (read_size_ok - find_3_index - 4) ) {
											System.arraycopy(buffer, find_3_index + 4, image_buffer, image_offset, read_size_ok - find_3_index - 4);
											image_offset=read_size_ok - find_3_index - 4;
											stream_length = stream_length - (read_size_ok - find_3_index - 4);
										}
										else {
											System.arraycopy(buffer, find_3_index + 4, image_buffer, image_offset, stream_length);
											image_offset=image_offset + stream_length ;

											// keep the bytes after this frame for the next read
											if ((read_size_ok - (find_3_index + 4 + stream_length)) > 0) {
												read_size_ok = read_size_ok - (find_3_index + 4 + stream_length);
												System.arraycopy(buffer, find_3_index + 4 + stream_length, tmp_buffer, 0, read_size_ok) ;
												System.arraycopy(tmp_buffer, 0, buffer, 0, read_size_ok) ;
												buffer_offset = read_size_ok ;
											}

											stream_length = 0 ;
										}
									}

									read_size_ok = -1 ;														
									while((mStopStream == false)&&
											(socket_restart_flag == false)&&
											(stream_length > 0)) {

										if (stream_length > read_size) {
											read_size_ok = httpIn.read(image_buffer,image_offset,read_size);
										}
										else {
											read_size_ok = httpIn.read(image_buffer,image_offset,stream_length);
										}

										if (read_size_ok > 0) {
											image_offset = image_offset + read_size_ok ;
											stream_length = stream_length - read_size_ok ;
										}
										else {
											socket_restart_flag = true ;
											break ;
										}
									}

									if ((mStopStream == true)||
											(socket_restart_flag == true)) {
										break ;
									}

									if ((image_buffer[0] == 0x0)&&
											(image_buffer[1] == 0x0)&&
											(image_buffer[2] == 0x0)&&
											(image_buffer[3] == 0x1)) {
										if (image_buffer[4] == 0x67) {
											skip_frame_flag = false ;

											// Rate estimate; a 25-frame group that snaps to 30 is
											// set back to 25, for a 40 ms display period.
											if (fps_time_index<20) {	
												if (fps_time_index == 0) {
													old_t=System.currentTimeMillis(); 
												}
												else
													if (fps_time_index == 1) {
														new_t=System.currentTimeMillis(); 
														fps_time_diff = new_t - old_t;
														float stream_fps = (int)(frame_num * 1000 / fps_time_diff);
														if (stream_fps > 50) 
															stream_fps = 60.0f ;
														else if (stream_fps < 20)
															stream_fps = 15.0f ;
														else 
															stream_fps = 30.0f ;

														if (stream_fps < frame_num)
															stream_fps = frame_num ;

														if ((stream_fps == 30.0f)&&(frame_num == 25))
															stream_fps = frame_num ;
														
														video_rec_fps = stream_fps ;
														double fps = 1000f/stream_fps ;
														stream_sleep_time = (float)fps ;
													}

												if (fps_time_index == 9) {
													old_t=System.currentTimeMillis();
												}
												else
													if (fps_time_index > 9) {
														new_t=System.currentTimeMillis(); 
														fps_time_diff = new_t - old_t;
														old_t = new_t ;

														time_total = time_total + fps_time_diff ;	
														if (frame_num > stream_fps_frame) {
															stream_fps_frame = frame_num ;
														}
													}
												fps_time_index ++ ;
											}

											frame_num = 1 ;
										}
										else {
											// the frame number in byte 6 may be stored plain, nibble-swapped or shifted
											if (frame_num_begin_flag == false) {
												// Only the first non-SPS frame after decoding began
												// decides whether the check is used: if byte 6
												// matches frame_num in none of the forms,
												// check_frame_flag stays false and no frame in this
												// stream is skipped for order.
												if (begin_decode_flag == true) {
													frame_num_begin_flag = true ;

													if (image_buffer[6] == frame_num) {
														check_frame_flag = true ;
													}
													else {
														frame_no = (byte) (((image_buffer[6] & 0xF) << 4) | 
																((image_buffer[6] & 0xF0) >> 4));

														if (frame_no == frame_num) {
															check_frame_flag = true ;
														}
														else {
															frame_no = (byte) ((image_buffer[6] & 0xF0) >> 4 >> 1);

															if (frame_no == frame_num) {
																check_frame_flag = true ;
															}
														}
													}
												}
											}

											// With the check active, a frame matching no form sets
											// skip_frame_flag until the next SPS.
											if (check_frame_flag == true) {
												if (image_buffer[6] != frame_num) {
													frame_no = (byte) (((image_buffer[6] & 0xF) << 4) | 
															((image_buffer[6] & 0xF0) >> 4));

													if (frame_no != frame_num) {
														frame_no = (byte) ((image_buffer[6] & 0xF0) >> 4 >> 1);

														if (frame_no != frame_num) {
															skip_frame_flag = true ;
														}
													}												
												}
											}

											frame_num = frame_num + 1 ;
										}
									}

									if ((image_buffer[0] == 0x0)&&
											(image_buffer[1] == 0x0)&&
											(image_buffer[2] == 0x0)&&	
											(image_buffer[3] == 0x1)) {
										if ((image_buffer[4] == 0x67) &&
												(begin_decode_flag == false)) {
											begin_decode_flag = true ;
										}

										// Skipped frames are not queued.
										if ((begin_decode_flag == true) &&
												(skip_frame_flag==false)	) {
											if (mStopStream == false) {
												H264Data stream_data_node = stream_buffer_list.get(stream_write_pointer);

												while((mStopStream == false)&&
														(socket_restart_flag == false)&&
														(stream_data_node.flag == true)) {
													try  
													{  
														Thread.sleep(1);  
													}  
													catch (InterruptedException e)  
													{  
													}
												}

												// Writes only if the slot is free, since the wait
												// also ends on a stop or socket restart.
												if ((mStopStream == false)&&(stream_data_node.flag == false)){
													if (image_length > stream_data_node.buffer_size) {
														stream_data_node.data = new byte[image_length + 1024] ;
														stream_data_node.buffer_size = image_length + 1024 ;
													}

													System.arraycopy(image_buffer, 0, stream_data_node.data, 0, image_length);
													stream_data_node.data_length = image_length ;

													stream_data_node.flag = true ;

													stream_write_pointer = stream_write_pointer + 1 ;
													if (stream_write_pointer >= MAX_STREAM_LIST_SIZE) {
														stream_write_pointer = 0 ;
													}
												}
											}
										}
									}
								}
							}
							else {
								if (read_size_ok < read_size) {
									buffer_offset = read_size_ok ;
								}
							}

						}
				}	
			}

			// Normal end: timer_disconnect with 5000 ms; an exception leads to disconnect() below.
			if (socket_data != null) {
				socket_data.timer_disconnect(5000) ;
			}
		} catch (ClientProtocolException e) {
			Log.e("[H264Stream]"," ClientProtocolException "+e);
			error_flag = true;
		} catch (IOException e) {
			Log.e("[H264Stream]"," IOException "+e);
			error_flag = true;
		}
		catch(Exception e) {
			Log.e("[H264Stream]"," Exception "+e);
			error_flag = true;
		}

		if (error_flag == true) {
			try {
				socket_data.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		stop_decode_and_display_buffer();

		if (mStopStream == true)
			return 1 ;
		else
			return 0 ;
	}

    /*
     * A single camera sends the same audio and video stream as an NVR channel;
     * its talk requests go to channel 1. Returns 1 if the stream was stopped, otherwise 0.
     */
    int ReadSocketAVBuffer(String url, String username, String password, String stream_port,
            String socket_ouput_data, H264SocketData socket_data, boolean audio_enable_flag, boolean rec_flag) {
        return ReadSocketNvrAVBuffer(url, username, password, stream_port, socket_ouput_data, socket_data,
                audio_enable_flag, rec_flag, "1");
    }

    /*
     * Opens the network stream, sets up the shared frame, audio and recording buffers,
     * starts the worker threads, and then reads and splits incoming H.264 and audio data.
     * Returns 1 if the stream was stopped, otherwise 0.
     */
    int ReadSocketNvrAVBuffer(String url, String username, String password, String stream_port,
            String socket_ouput_data, H264SocketData socket_data, boolean audio_enable_flag, boolean rec_flag,
            String channel) {
        boolean begin_decode_flag = false;
        int frame_num = 0;
        double frame_interval = 1000 / DISPLAY_FPS;
        int count = 0;
        double total = 0.0;
        boolean error_flag = false;
        boolean frame_num_begin_flag = false;
        boolean skip_frame_flag = false;
        boolean check_frame_flag = false;
        boolean video_rec_enable_flag = true;
        // Talk-back starts closed for each stream; set_mic_on opens it later with the request
        // saved below.
        rec_enable_flag = false;
        rec_start_flag = false;
        int result;
        // A null, empty, "0" or "NULL" host skips everything, including the thread shutdown, and
        // returns mStopStream as 1 or 0.
        if (url != null && url.length() >= 1 && !url.equals("0") && !url.equals("NULL")) {
            try {
                String auth = new StringBuilder(String.valueOf(username)).append(":").append(password)
                        .toString();
                String encodedAuth = new String(Base64.encode(auth.getBytes(), Base64.NO_WRAP));
                String authHeader = "Basic " + encodedAuth;
                int port = 0;
                try {
                    port = Integer.parseInt(stream_port);
                } catch (NumberFormatException e) {
                }
                // The GET for the stream and, below, a POST for talk-back audio to the same host
                // and port with an empty body; stat_rec_thread sends the POST and then writes
                // microphone data on its output stream.
                String request = "GET /" + socket_ouput_data + " HTTP/1.1\r\n" + "Host: " + url
                        + ":" + port + "\r\n" + "Authorization: " + authHeader + "\r\n"
                        + "Connection: keep-alive\r\n" + "\r\n";
                String audio_output_data = "sendaudio?ch=" + channel + "&type=pcm&sample_rate=8000";
                rec_audio_out_request = "POST /" + audio_output_data + " HTTP/1.1\r\n"
                        + "Host: " + url
                        + ":" + port + "\r\n"
                        + "Authorization: " + authHeader + "\r\n"
                        + "Content-Type: application/x-www-form-urlencoded"
                        + "\r\n" + "Content-Length: 0" + "\r\n"
                        + "Connection: keep-alive" + "\r\n" + "\r\n";
                // Saved for stat_rec_thread, which connects when the microphone is first switched
                // on.
                rec_url = url;
                rec_stream_port = stream_port;
                socket_data.connect(url, stream_port, request);
                InputStream inputStream = socket_data.get_inputStream();
                if (inputStream != null && !mStopStream) {
                    mStopStream = false;
                    int buffer_size = 70000;

                    // image_data_list::: start
                    if (image_buffer_list == null) {
                        image_buffer_list = new H264LinkedList();
                    }
                    int node_index;
                    for (node_index = image_buffer_list.length(); node_index < MAX_IMAGE_LIST_SIZE; node_index++) {
                        H264Data image_data = new H264Data();
                        image_data.data = new byte[image_size];
                        image_data.buffer_size = image_size;
                        image_buffer_list.add_last(image_data);
                    }
                    image_buffer_list.reset_flag();
                    image_read_pointer = 0;
                    image_write_pointer = 0;
                    // image_data_list::: end

                    // stream_data_list::: start
                    if (stream_buffer_list == null) {
                        stream_buffer_list = new H264LinkedList();
                    }
                    for (node_index = stream_buffer_list.length(); node_index < MAX_STREAM_LIST_SIZE; node_index++) {
                        H264Data stream_data = new H264Data();
                        stream_data.data = new byte[buffer_size];
                        stream_data.buffer_size = buffer_size;
                        stream_buffer_list.add_last(stream_data);
                    }
                    stream_buffer_list.reset_flag();
                    stream_read_pointer = 0;
                    stream_write_pointer = 0;
                    // stream_data_list::: end

                    //audio_data_list::: start
                    int audio_buffer_size = 1000;
                    if (audio_buffer_list == null) {
                        audio_buffer_list = new H264LinkedList();
                    }
                    for (node_index = audio_buffer_list.length(); node_index < MAX_AUDIO_LIST_SIZE; node_index++) {
                        H264Data audio_data = new H264Data();
                        audio_data.data = new byte[audio_buffer_size];
                        audio_data.buffer_size = audio_buffer_size;
                        audio_buffer_list.add_last(audio_data);
                    }
                    audio_buffer_list.reset_flag();
                    audio_read_pointer = 0;
                    audio_write_pointer = 0;
                    //audio_data_list::: end

                    //video_rec_data_list::: start
                    int video_rec_buffer_size = 70000;
                    if (video_rec_buffer_list == null) {
                        video_rec_buffer_list = new H264LinkedList();
                    }
                    for (node_index = video_rec_buffer_list.length(); node_index < MAX_VIDEO_REC_LIST_SIZE; node_index++) {
                        H264Data video_rec_data = new H264Data();
                        video_rec_data.data = new byte[video_rec_buffer_size];
                        video_rec_data.buffer_size = video_rec_buffer_size;
                        video_rec_buffer_list.add_last(video_rec_data);
                    }
                    video_rec_buffer_list.reset_flag();
                    video_rec_read_pointer = 0;
                    video_rec_write_pointer = 0;
                    //video_rec_data_list::: end

                    //rec_audio_data_list::: start
                    int rec_audio_buffer_size = 1000;
                    // Microphone ring for talk-back, filled and drained by StreamBufferAudioRec.
                    if (rec_audio_buffer_list == null) {
                        rec_audio_buffer_list = new H264LinkedList();
                    }
                    for (node_index = rec_audio_buffer_list.length(); node_index < MAX_AUDIO_LIST_SIZE; node_index++) {
                        H264Data audio_data = new H264Data();
                        audio_data.data = new byte[rec_audio_buffer_size];
                        audio_data.buffer_size = rec_audio_buffer_size;
                        rec_audio_buffer_list.add_last(audio_data);
                    }
                    rec_audio_buffer_list.reset_flag();
                    rec_audio_read_pointer = 0;
                    rec_audio_write_pointer = 0;
                    //rec_audio_data_list::: end

                    // Prefill the recording audio queue with silence, scaled by the audio rate.
                    int loop_no;
                    // Queues silent 1000-byte chunks ahead of the microphone data, more for higher
                    // device rates: 4 at 8000 or any unlisted rate, 8 at 16000, 16 at 32000, 22 at
                    // 44100. The talk-back thread adds one chunk and sends the oldest per pass, so
                    // its output trails the microphone by about that many chunks. h264_audio must
                    // have been set by init().
                    switch (h264_audio.get_audio_rate()) {
                        case 16000:
                            loop_no = 8;
                            break;
                        case 32000:
                            loop_no = 16;
                            break;
                        case 44100:
                            loop_no = 22;
                            break;
                        default:
                            loop_no = 4;
                            break;
                    }
                    for (node_index = 0; node_index < loop_no; node_index++) {
                        H264Data audio_data = rec_audio_buffer_list.get(rec_audio_write_pointer);
                        // A chunk is queued only into a free slot.
                        if (!mStopStream && !restart_flag && !audio_data.flag) {
                            Arrays.fill(audio_data.data, 0, rec_audio_buffer_size, (byte) 0);
                            audio_data.data_length = rec_audio_buffer_size;
                            audio_data.flag = true;
                            rec_audio_write_pointer++;
                            if (rec_audio_write_pointer >= MAX_AUDIO_LIST_SIZE) {
                                rec_audio_write_pointer = 0;
                            }
                        }
                    }

                    // Audio output starts only when audio is enabled; the recording thread starts
                    // in any case, since video_rec_enable_flag is true.
                    if (!mStopStream) {
                        DecodeEndFlag = false;
                        DisplayEndFlag = false;
                        AudioEndFlag = false;
                        AudioRecEndFlag = false;
                        VideoRecEndFlag = false;
                        decode_buffer_thread = new StreamBufferDecode();
                        display_buffer_thread = new StreamBufferDisplay();
                        decode_buffer_thread.start();
                        display_buffer_thread.start();
                        if (audio_enable_flag) {
                            audio_buffer_thread = new StreamBufferAudio();
                            audio_buffer_thread.start();
                        }
                        if (video_rec_enable_flag) {
                            video_rec_buffer_thread = new StreamBufferVideoRec();
                            video_rec_buffer_thread.start();
                        }
                    }

                    String flag1 = "Content-Length: ";
                    String flag2 = " ";
                    String flag3 = "\r\n";
                    // Marks an audio part; audio parts use the same Content-Length framing as
                    // video.
                    String audio_flag = "Content-Type: audio/pcmu";
                    int read_size = 8192;
                    byte[] read_buffer = new byte[read_size];
                    byte[] tmp_buffer = new byte[read_size];
                    int offset = 0;
                    byte[] imageBuffer = new byte[buffer_size];
                    byte[] flag1_bytes = flag1.getBytes();
                    byte[] flag2_bytes = flag2.getBytes();
                    byte[] flag3_bytes = flag3.getBytes();
                    byte[] audio_flag_bytes = audio_flag.getBytes();
                    int flag1_len = flag1.length();
                    int flag2_len = flag2.length();
                    int flag3_len = flag3.length();
                    int audio_flag_len = audio_flag.length();
                    long fps_old_t = System.currentTimeMillis();
                    socket_restart_flag = false;
                    while (!mStopStream && !socket_restart_flag) {
                        int readLength = inputStream.read(read_buffer, offset, read_size - offset);
                        if (readLength <= 0) {
                            break;
                        }
                        readLength += offset;
                        offset = 0;
                        if (readLength > 0) {
                            int audio_index = -1;
                            if (audio_enable_flag) {
                                // Searched over the whole read before the header; a match after
                                // the length header is discarded below.
                                audio_index = find(read_buffer, 0, readLength, audio_flag_bytes, audio_flag_len);
                            }
                            //first flag find.
                            int index1 = find(read_buffer, 0, readLength, flag1_bytes, flag1_len);
                            int index2;
                            int index3;
                            // Header search: "Content-Length: ", a space ending the number, then
                            // the CRLF after it; the payload begins four bytes after that CRLF.
                            if (index1 != -1 && index1 + flag1_len + flag2_len <= readLength) {
                                //second flag find.
                                index2 = find(read_buffer, index1 + flag1_len, readLength - (index1 + flag1_len),
                                        flag2_bytes, flag2_len);
                                if (index2 != -1 && index1 + flag1_len + index2 + flag2_len + flag3_len <= readLength) {
                                    //third flag find.
                                    index2 += index1 + flag1_len;
                                    index3 = find(read_buffer, index2 + flag2_len, readLength - (index2 + flag2_len),
                                            flag3_bytes, flag3_len);
                                    if (index3 != -1) {
                                        index3 += index2 + flag2_len;
                                    }
                                } else {
                                    index3 = -1;
                                }
                            } else {
                                index2 = -1;
                                index3 = -1;
                            }
                            int idx = 0;
                            if (index1 != -1 && index2 != -1 && index3 != -1 && readLength > index3 + 4) {
                                // An audio marker after the length header belongs to a later part,
                                // so this part is treated as video.
                                if (audio_enable_flag && audio_index != -1 && audio_index > index1) {
                                    audio_index = -1;
                                }
                                // Digits between "Content-Length: " and the space.
                                int streamLength = byteToInt(read_buffer, index1 + flag1_len,
                                        index2 - index1 - flag1_len);
                                int imageLength = streamLength;
                                if (streamLength > 0) {
                                    // Grows imageBuffer to exactly the part size; on
                                    // OutOfMemoryError the read is dropped.
                                    if (streamLength > buffer_size) {
                                        try {
                                            imageBuffer = new byte[streamLength];
                                            buffer_size = streamLength;
                                        } catch (OutOfMemoryError e) {
                                            System.gc();
                                            continue;
                                        }
                                    }
                                    if (index3 + 4 < readLength) {
                                        if (streamLength >= readLength - index3 - 4) {
                                            System.arraycopy(read_buffer, index3 + 4, imageBuffer, idx,
                                                    readLength - index3 - 4);
                                            idx = readLength - index3 - 4;
                                            streamLength -= readLength - index3 - 4;
                                        } else {
                                            System.arraycopy(read_buffer, index3 + 4, imageBuffer, idx, streamLength);
                                            idx += streamLength;
                                            // Keep the bytes after this packet for the next read.
                                            if (readLength - (index3 + 4 + streamLength) > 0) {
                                                readLength -= index3 + 4 + streamLength;
                                                System.arraycopy(read_buffer, index3 + 4 + streamLength, tmp_buffer, 0,
                                                        readLength);
                                                System.arraycopy(tmp_buffer, 0, read_buffer, 0, readLength);
                                                offset = readLength;
                                            }
                                            streamLength = 0;
                                        }
                                    }
                                    int length;
                                    // Reads the rest of the part; -1 or 0 sets socket_restart_flag
                                    // and the part is dropped.
                                    for (; !mStopStream && !socket_restart_flag && streamLength > 0; streamLength -= length) {
                                        if (streamLength > read_size) {
                                            length = inputStream.read(imageBuffer, idx, read_size);
                                        } else {
                                            length = inputStream.read(imageBuffer, idx, streamLength);
                                        }
                                        if (length <= 0) {
                                            socket_restart_flag = true;
                                            break;
                                        }
                                        idx += length;
                                    }
                                    if (mStopStream || socket_restart_flag) {
                                        break;
                                    }
                                    // Rate estimate and frame-order check as in
                                    // ReadSocketBufferStream, on video parts only.
                                    if (imageBuffer[0] == 0 && imageBuffer[1] == 0 && imageBuffer[2] == 0
                                            && imageBuffer[3] == 1) {
                                        if (imageBuffer[4] == 103) {
                                            skip_frame_flag = false;
                                            // Estimate the stream fps from the first key frames.
                                            if (count < 20) {
                                                if (count == 0) {
                                                    fps_old_t = System.currentTimeMillis();
                                                } else if (count == 1) {
                                                    double fps_time_diff = System.currentTimeMillis() - fps_old_t;
                                                    float stream_fps = (int) (frame_num * 1000 / fps_time_diff);
                                                    if (stream_fps > 50.0F) {
                                                        stream_fps = 60.0F;
                                                    } else if (stream_fps < 20.0F) {
                                                        stream_fps = 15.0F;
                                                    } else {
                                                        stream_fps = 30.0F;
                                                    }
                                                    if (stream_fps < frame_num) {
                                                        stream_fps = frame_num;
                                                    }
                                                    // With set_default_frame_flag, a group one short of
                                                    // a common rate is rounded up when the snapped rate
                                                    // is above it: 14 to 15, 24 to 25, 29 to 30, and a
                                                    // 30-frame group snapped to 60 stays 30. Example: 24
                                                    // frames in 1000 ms snap to 30, and 30 > 24, so the
                                                    // rate becomes 25.
                                                    if (set_default_frame_flag && stream_fps > frame_num) {
                                                        switch (frame_num) {
                                                            case 14:
                                                                stream_fps = 15.0F;
                                                                break;
                                                            case 24:
                                                                stream_fps = 25.0F;
                                                                break;
                                                            case 29:
                                                                stream_fps = 30.0F;
                                                                break;
                                                            default:
                                                                if (stream_fps > 30.0F && frame_num == 30) {
                                                                    stream_fps = frame_num;
                                                                }
                                                                break;
                                                        }
                                                    }
                                                    // A 25-frame group snapped to 30 is set back to 25.
                                                    if (stream_fps == 30.0F && frame_num == 25) {
                                                        stream_fps = frame_num;
                                                    }
                                                    video_rec_fps = stream_fps;
                                                    double frame_time = 1000.0F / stream_fps;
                                                    stream_sleep_time = 1000.0F / stream_fps;
                                                }
                                                if (count == 9) {
                                                    fps_old_t = System.currentTimeMillis();
                                                } else if (count > 9) {
                                                    long fps_new_t = System.currentTimeMillis();
                                                    double fps_time_diff = fps_new_t - fps_old_t;
                                                    fps_old_t = fps_new_t;
                                                    total += fps_time_diff;
                                                    if (frame_num > stream_frame) {
                                                        stream_frame = frame_num;
                                                    }
                                                }
                                                count++;
                                            }
                                            frame_num = 1;
                                        } else {
                                            // Frame-order check as in ReadSocketBufferStream: byte
                                            // 6 must match frame_num plain, nibble-swapped or as
                                            // its high nibble shifted right once.
                                            if (!frame_num_begin_flag && begin_decode_flag) {
                                                frame_num_begin_flag = true;
                                                if (imageBuffer[6] == frame_num) {
                                                    check_frame_flag = true;
                                                } else {
                                                    byte frame_no = (byte) ((imageBuffer[6] & 0xf) << 4
                                                            | (imageBuffer[6] & 0xf0) >> 4);
                                                    if (frame_no == frame_num) {
                                                        check_frame_flag = true;
                                                    } else {
                                                        frame_no = (byte) ((imageBuffer[6] & 0xf0) >> 4 >> 1);
                                                        if (frame_no == frame_num) {
                                                            check_frame_flag = true;
                                                        }
                                                    }
                                                }
                                            }
                                            if (check_frame_flag && imageBuffer[6] != frame_num) {
                                                byte frame_no = (byte) ((imageBuffer[6] & 0xf) << 4
                                                        | (imageBuffer[6] & 0xf0) >> 4);
                                                if (frame_no != frame_num) {
                                                    frame_no = (byte) ((imageBuffer[6] & 0xf0) >> 4 >> 1);
                                                    if (frame_no != frame_num) {
                                                        skip_frame_flag = true;
                                                    }
                                                }
                                            }
                                            frame_num++;
                                        }
                                    }
                                    // Video parts with a start code, or audio parts when audio is
                                    // enabled, go on to the rings.
                                    if (imageBuffer[0] == 0 && imageBuffer[1] == 0 && imageBuffer[2] == 0
                                            && imageBuffer[3] == 1 || audio_enable_flag && audio_index != -1) {
                                        int package_type;
                                        // package_type 1 marks an SPS-led frame, the start of a
                                        // group; it becomes the slot's mode and, in the recording
                                        // ring, mode 0.
                                        if (imageBuffer[4] == 103) {
                                            package_type = 1;
                                            if (!begin_decode_flag) {
                                                begin_decode_flag = true;
                                            }
                                        } else {
                                            package_type = 0;
                                        }
                                        // Audio parts also wait for the first SPS and are held
                                        // back while skip_frame_flag is set.
                                        if (begin_decode_flag && !skip_frame_flag && !mStopStream) {
                                            if (audio_index != -1) {
                                                H264Data audio_data = audio_buffer_list.get(audio_write_pointer);
                                                // Audio is dropped when its slot is busy; video
                                                // below waits for its slot.
                                                if (!mStopStream && !audio_data.flag) {
                                                    if (imageLength > audio_data.buffer_size) {
                                                        audio_data.data = new byte[imageLength];
                                                        audio_data.buffer_size = imageLength;
                                                    }
                                                    System.arraycopy(imageBuffer, 0, audio_data.data, 0,
                                                            imageLength);
                                                    audio_data.data_length = imageLength;
                                                    audio_data.flag = true;
                                                    audio_write_pointer++;
                                                    if (audio_write_pointer >= MAX_AUDIO_LIST_SIZE) {
                                                        audio_write_pointer = 0;
                                                    }
                                                }
                                            } else {
                                                H264Data image_data = stream_buffer_list.get(stream_write_pointer);
                                                while (!mStopStream && !socket_restart_flag && image_data.flag) {
                                                    try {
                                                        Thread.sleep(1L);
                                                    } catch (InterruptedException x) {
                                                    }
                                                }
                                                if (!mStopStream && !image_data.flag) {
                                                    if (imageLength > image_data.buffer_size) {
                                                        image_data.data = new byte[imageLength + 1024];
                                                        image_data.buffer_size = imageLength + 1024;
                                                    }
                                                    System.arraycopy(imageBuffer, 0, image_data.data, 0,
                                                            imageLength);
                                                    image_data.data_length = imageLength;
                                                    image_data.flag = true;
                                                    // The slot also records whether this frame starts a
                                                    // group and its number within the group.
                                                    image_data.mode = package_type;
                                                    image_data.frame_num = frame_num;
                                                    stream_write_pointer++;
                                                    if (stream_write_pointer >= MAX_STREAM_LIST_SIZE) {
                                                        stream_write_pointer = 0;
                                                    }
                                                }
                                            }
                                            if (VideoRecFlag) {
                                                // Recording starts at the first I frame.
                                                if (VideoRecFirstFlag && package_type == 1) {
                                                    VideoRecFirstFlag = false;
                                                }
                                                if (!VideoRecFirstFlag) {
                                                    H264Data video_rec_data = video_rec_buffer_list.get(video_rec_write_pointer);
                                                    if (!mStopStream && !video_rec_data.flag) {
                                                        if (imageLength > video_rec_data.buffer_size) {
                                                            video_rec_data.data = new byte[imageLength];
                                                            video_rec_data.buffer_size = imageLength;
                                                        }
                                                        System.arraycopy(imageBuffer, 0, video_rec_data.data, 0,
                                                                imageLength);
                                                        video_rec_data.data_length = imageLength;
                                                        // 2: audio, 0: I frame, 1: P frame
                                                        if (audio_index != -1) {
                                                            video_rec_data.mode = 2;
                                                        } else if (package_type == 1) {
                                                            video_rec_data.mode = 0;
                                                        } else {
                                                            video_rec_data.mode = 1;
                                                        }
                                                        video_rec_data.flag = true;
                                                        video_rec_write_pointer++;
                                                        if (video_rec_write_pointer >= MAX_VIDEO_REC_LIST_SIZE) {
                                                            video_rec_write_pointer = 0;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (readLength < read_size) {
                                offset = readLength;
                            }
                        }
                    }
                }
                // Normal end: timer_disconnect with 5000 ms, and the talk-back socket is closed if
                // stat_rec_thread opened it.
                if (socket_data != null) {
                    socket_data.timer_disconnect(5000L);
                }
                if (rec_enable_flag) {
                    rec_audio_out_socket.disconnect();
                }
            } catch (ClientProtocolException error) {
                Log.e("[H264Stream]", " ClientProtocolException " + error);
                error_flag = true;
            } catch (IOException error) {
                Log.e("[H264Stream]", " IOException " + error);
                error_flag = true;
            } catch (Exception e) {
                Log.e("[H264Stream]", " Exception " + e);
                error_flag = true;
            }
            if (error_flag) {
                try {
                    socket_data.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            stop_decode_and_display_buffer();
            result = mStopStream ? 1 : 0;
        } else {
            result = mStopStream ? 1 : 0;
        }
        return result;
    }

	/* Read and Decode and Display CMX transport stream buffer */
	int ReadCMXSocketAVBuffer(String host_ip, String host_id, String host_pass, String host_port, String url, H264SocketData socket_data, boolean audio_enable, float timebias, boolean live_flag)
	{
		// Streams CMX live view or playback with audio over an H264SocketData. Parts carry
		// Content-Length and, optionally, a Content-Description line with time=<seconds>; the
		// audio rate comes from an audioformat= field, and "cmd=file eof" switches to the no-video
		// overlay. Video goes to the decode ring with a local time, audio to the audio ring, both
		// to recording. Returns 2 after video_restart, 1 when stopped, else 0.
		boolean error_flag = false;
		boolean DecodeBufferFlag = false;
		boolean check_frame_flag = false;
		boolean skip_frame_flag = false;
		boolean frame_num_begin_flag = false;
		double fps_count = 0;
		double fps_time_sum = 0;
		double fps_time_diff = 0;
		double fps_old_time = 0;
		long   fps_new_time = 0;
		// SPS count at which interval timing starts, the literal 9 in the other readers.
		int fps_interval = 9;
		float stream_fps = 0;
		int frame_no = 0;
		int frame_num= 0;
		int readx = 0;
		boolean video_rec_flag = true;
		
		Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
		// Zone and DST offsets in seconds, subtracted from each frame time.
		int zone = mCalendar.get(java.util.Calendar.ZONE_OFFSET)/1000;
		int dst = mCalendar.get(java.util.Calendar.DST_OFFSET)/1000;
		// The timebias argument in hours turned into seconds and added back; 8.0 gives 28800, and
		// 0 leaves only the local offsets.
		int hourzonetime = (int)(timebias * 3600);
		cmx_audio_rate_flag = false; 
		int cmx_audio_rate = 8000;
		
	    // A null, empty, "0" or "NULL" host returns at once without connecting or touching the
	    // threads.
	    if (host_ip == null || host_ip.length() < 1 || host_ip.equals("0") || host_ip.equals("NULL")) return mStopStream ? 1 : 0;
		try 
		{
			String strBeforeBase64Enc = host_id + ":" +  host_pass;
			String strAfterBase64Enc = new String(android.util.Base64.encode (strBeforeBase64Enc.getBytes(), android.util.Base64.NO_WRAP));
			String HTTP_AUTHORIZATION = "Basic " + strAfterBase64Enc;
			// No fallback here: a port that is not a number throws NumberFormatException, which
			// the general catch logs before the threads are stopped.
			int port = Integer.parseInt(host_port);
			String get_url = "GET /" + url + " HTTP/1.1\r\nHost: " + host_ip + ":" + port + "\r\nAuthorization: " + HTTP_AUTHORIZATION + "\r\nConnection: keep-alive\r\n\r\n";
			socket_data.connect(host_ip, host_port, get_url);
			InputStream inputStream = socket_data.get_inputStream();
			// Kept for the set_cmx_video_* methods: timeout changes go to cmx_socket_data and
			// commands to cmx_playback_socket_data.
			cmx_socket_data = socket_data;
			cmx_playback_socket_data = socket_data;
			// Request tail handed to the playback control for the commands it writes.
			String cmdstring = " HTTP/1.1\r\nHost: " + host_ip + ":" + port + "\r\nAuthorization: " + HTTP_AUTHORIZATION + "\r\nConnection: keep-alive\r\n\r\n";
			cmx_playback_control.set_header(cmdstring);
			if (inputStream != null && mStopStream != true)
			{
				mStopStream = false;
				int buffer_size = 1000 * 70;
				if (image_buffer_list == null) image_buffer_list = new H264LinkedList();
				for(int i = image_buffer_list.length(); i < MAX_IMAGE_LIST_SIZE; i++)
				{
					H264Data h264data = new H264Data();
					h264data.data = new byte[image_size];
					h264data.buffer_size = image_size;
					image_buffer_list.add_last(h264data);
				}
				image_buffer_list.reset_flag();
				image_read_pointer = 0;
				image_write_pointer = 0;

				if (stream_buffer_list == null) stream_buffer_list = new H264LinkedList();
				for(int i = stream_buffer_list.length(); i < MAX_STREAM_LIST_SIZE; i++)
				{
					H264Data h264data = new H264Data();
					h264data.data = new byte[buffer_size];
					h264data.buffer_size = buffer_size;
					stream_buffer_list.add_last(h264data);
				}
				stream_buffer_list.reset_flag();
				stream_read_pointer = 0;
				stream_write_pointer = 0;
				
				int audio_size = 1000;
				if (audio_buffer_list == null) audio_buffer_list = new H264LinkedList();
				for(int i = audio_buffer_list.length(); i < MAX_AUDIO_LIST_SIZE; i++)
				{
					H264Data h264data = new H264Data();
					h264data.data = new byte[audio_size];
					h264data.buffer_size = audio_size;
					audio_buffer_list.add_last(h264data);
				}
				audio_buffer_list.reset_flag();
				audio_read_pointer = 0;
				audio_write_pointer = 0;

				int video_rec_size = 1000 * 70;
				if (video_rec_buffer_list == null) video_rec_buffer_list = new H264LinkedList();
				for(int i = video_rec_buffer_list.length(); i < MAX_VIDEO_REC_LIST_SIZE; i++)
				{
					H264Data h264data = new H264Data();
					h264data.data = new byte[video_rec_size];
					h264data.buffer_size = video_rec_size;
					video_rec_buffer_list.add_last(h264data);
				} 
				video_rec_buffer_list.reset_flag();
				video_rec_read_pointer = 0;
				video_rec_write_pointer = 0;

				if (mStopStream != true)
				{
					DecodeEndFlag = false;
					DisplayEndFlag = false;
					AudioEndFlag = false;
					AudioRecEndFlag = false;
					VideoRecEndFlag = false;
					
					decode_buffer_thread = new StreamBufferDecode();
					display_buffer_thread = new StreamBufferDisplay();
					decode_buffer_thread.start();
					display_buffer_thread.start();
					
					if (audio_enable)
					{
						audio_buffer_thread = new StreamBufferAudio();
						audio_buffer_thread.start();
					}

					if (video_rec_flag)
					{
						video_rec_buffer_thread = new StreamBufferVideoRec();
						video_rec_buffer_thread.start();
					}
				}
				
				String str_content_length = "Content-Length: ";
				String str_space = " ";
				String str_n_r_n = "\r\n";
				String str_content_type_audio = "Content-Type: audio/pcmu";
				// Marker the source sends at the end of a played file.
				String str_cmd_stop = "cmd=file eof";

				String str_audio_format = "audioformat=";
				// Rates recognised after "audioformat=", tried in this order.
				String str_audio_rate_format[] = new String[4];
				str_audio_rate_format[0] = "8000";
				str_audio_rate_format[1] = "44100";
				str_audio_rate_format[2] = "16000";
				str_audio_rate_format[3] = "32000";

				String str_content_description = "Content-Description: ";
				String str_time_format = "time=";
				
				int read_size = 1024 * 8;
				int readint = 0;
				int bufferreadint = 0;
				byte[] readbuffer = new byte[read_size];
				byte[] tmpStoreBuffer1 = new byte[read_size];
				byte[] imageBuffer = new byte[buffer_size];
				
				byte[] arrayA = str_content_length.getBytes();
				byte[] arrayB = str_n_r_n.getBytes();
				byte[] arrayC = str_space.getBytes();
				byte[] arrayD = str_content_description.getBytes();
				byte[] arrayE = str_time_format.getBytes();
				byte[] arrayF = str_content_type_audio.getBytes();
				byte[] arrayG = str_audio_format.getBytes();
				byte[] arrayH = str_cmd_stop.getBytes();
				
				int content_length_len = str_content_length.length();
				int space_len = str_space.length();
				int n_r_n_len = str_n_r_n.length();
				int content_description_len = str_content_description.length();
				int time_format_len = str_time_format.length();
				int content_type_len = str_content_type_audio.length();
				int audio_format_len = str_audio_format.length();
				int cmd_stop_len = str_cmd_stop.length();
				
				fps_old_time = System.currentTimeMillis();

				// The loading overlay is shown only when live_flag is false.
				if (!live_flag)
				{
					show_Loading_flag();
				}
				
				restart_flag = false;
				socket_restart_flag = false;
				// All three restart flags are cleared here, so requests made before this point are
				// not seen.
				video_restart_flag = false;
				int read_offset = 0;
				while (mStopStream != true && restart_flag != true && socket_restart_flag != true)
				{
					readx = (int)inputStream.read(readbuffer, read_offset, read_size - read_offset);
					if (readx <= 0)
					{
						break;
					}
					
					readx += read_offset;
					read_offset = 0;

					if (readx > 0 )
					{
						int n1 = -1;

						if (audio_enable)
						{
							// Audio part marker, searched over the whole read.
							n1 = find(readbuffer, 0, readx, arrayF, content_type_len);
							if (cmx_audio_rate_flag == false)
							{
								// Until a rate has been found, look for "audioformat=" and the
								// first listed rate appearing after it; a rate unlike the device's
								// resets h264_audio to it, and it is kept in cmx_cam_audio_rate
								// for recording.
								int m1 = find(readbuffer, 0, readx, arrayG, audio_format_len);
								if (m1 != -1)
								{
									for(int i = 0; i < 4; i++)
									{
										int m2 = find(readbuffer, m1 + audio_format_len, readx - (m1 + audio_format_len), str_audio_rate_format[i].getBytes(), str_audio_rate_format[i].length());
										if (m2 != -1)
										{
											cmx_audio_rate_flag = true;
											cmx_audio_rate = Integer.parseInt(str_audio_rate_format[i]);
											cmx_cam_audio_rate = cmx_audio_rate;
											if (h264_audio.get_audio_rate() != cmx_audio_rate)
											{
												h264_audio.reset_audio_rate(cmx_audio_rate);
											}
											break;
										}
									}
								}
							}
						}
						
						// The end-of-file marker switches to the no-video overlay; the loop keeps
						// reading.
						int n_eof = find(readbuffer, 0, readx, arrayH, cmd_stop_len);
						if (n_eof != -1)
						{
							show_no_video();
						}

						int time = 0;
						int m2;
						int m3;
						// Length line: "Content-Length: " then the number, ended by a space or a
						// CRLF, whichever comes first.
						int m1 = find(readbuffer, 0, readx, arrayA, content_length_len);
						if (m1 != -1 && m1 + content_length_len + space_len <= readx)
						{
							m2 = find(readbuffer, m1 + content_length_len, readx - (m1 + content_length_len), arrayC, space_len);
							if (m2 != -1 && m1 + content_length_len + m2 + space_len + n_r_n_len <= readx)
							{
								m3 = find(readbuffer, m1 + content_length_len, readx - (m1 + content_length_len), arrayB, n_r_n_len);
								if (m3 < m2) m2 = m3;
								m2 = m1 + content_length_len + m2;
								
								if (m3 != -1) 
								{
									m3 = m3 + m1 + content_length_len;
									// If a Content-Description line follows, its time= value
									// (digits up to a space within 14 bytes) becomes the frame
									// time, and the header end moves to the CRLF ending that line;
									// "time=12345 " gives 12345.
									int n2 = find(readbuffer, m3 + n_r_n_len, readx - (m3 + n_r_n_len), arrayD, content_description_len);
									if (n2 != -1)
									{
										n2 = m3 + n_r_n_len + n2;
										int n3 = find(readbuffer, n2 + content_description_len, readx - (n2 + content_description_len), arrayE, time_format_len);
										if (n3 != -1)
										{
											n3 = n2 + content_description_len + n3;
											int nspace = find(readbuffer, n3 + time_format_len, readx - (n3 + time_format_len), arrayC, space_len);
											if (nspace != -1 && nspace < 14)
											{
												nspace = n3 + time_format_len + nspace;
												time = byteToInt(readbuffer, n3 + time_format_len, nspace - n3 - time_format_len);
											}
										}
										// the header then ends with the Content-Description line
										int nend = find(readbuffer, n2 + content_description_len, readx - (n2 + content_description_len), arrayB, n_r_n_len);
										// Without that CRLF, nend stays -1 and the part is not
										// taken from this read.
										if (nend != -1)
										{
											nend = n2 + content_description_len + nend;
										}
										m3 = nend;
									}
								}
							}
							else
							{
								m3 = -1;
							}
						}
						else
						{
							m2 = -1;
							m3 = -1;
						}

						// Complete header and blank line in this read; otherwise the data is kept
						// for the next read (else branch).
						if (m1 != -1 && m2 != -1 && m3 != -1 && readx > m3 + 4)
						{
							// An audio marker after the length header belongs to a later part.
							if (audio_enable && n1 != -1 && n1 > m1) n1 = -1;
							// Digits between "Content-Length: " and the end of the number.
							int datasize = byteToInt(readbuffer, m1 + content_length_len, m2 - m1 - content_length_len);
						
							if (datasize > 0)
							{
								// Grows imageBuffer to exactly the part size; on OutOfMemoryError
								// this read is dropped.
								if (datasize > buffer_size) 
								{
									try
									{ 
										imageBuffer = new byte[datasize]; 
										buffer_size = datasize;
									}
									catch (OutOfMemoryError error)
									{ 
										System.gc();
			            	    		continue;
									}
								}

								int r = datasize;
								bufferreadint = 0;
								int n7 = m3 + 4; // payload starts after the blank line ending the header
								if (n7 < readx)
								{
									// Part extends past this read: copy what is here and read the
									// rest below; otherwise the bytes after the part are kept at
									// the front.
									if (r >= readx - n7) 
									{
										System.arraycopy(readbuffer, n7, imageBuffer, bufferreadint, readx - n7);
										bufferreadint = readx - n7;
										r -= (readx - n7);
									}
									else
									{
										System.arraycopy(readbuffer, n7, imageBuffer, bufferreadint, r);
										bufferreadint += r;
										int left_len = readx - (n7 + r);
										if (left_len > 0)
										{
											System.arraycopy(readbuffer, n7 + r, tmpStoreBuffer1, 0, left_len);
											System.arraycopy(tmpStoreBuffer1, 0, readbuffer, 0, left_len);
											read_offset = left_len;
										}
										r = 0;
									}
								}

								// Reads the rest of the part; -1 or 0 sets socket_restart_flag and
								// the part is dropped.
								while (r > 0 && mStopStream != true && restart_flag != true && socket_restart_flag != true)
								{
									if (r > read_size)
									{
										readint = (int)inputStream.read(imageBuffer, bufferreadint, read_size);
									}
									else
									{
										readint = (int)inputStream.read(imageBuffer, bufferreadint, r);
									}
									if (readint <= 0)
									{
										socket_restart_flag = true;
										break;
									}
									bufferreadint += readint;
									r -= readint;
								}
								if (mStopStream == true || restart_flag == true || socket_restart_flag == true) break;

								if (imageBuffer[0] == 0 && imageBuffer[1] == 0 && imageBuffer[2] == 0 && imageBuffer[3] == 1)
								{
									if (imageBuffer[4] == 103) //SPS for checking each intra frame
									{
										skip_frame_flag = false;
										// Rate from the first group, snapped to 15, 30 or 60
										// without the group-length floor used elsewhere: 25 frames
										// in 1000 ms give 30 and a 33.3 ms period.
										if (fps_count < 20)  
										{
											if (fps_count == 0)
											{
												fps_old_time = System.currentTimeMillis();
											}
											else if (fps_count == 1)
											{
												fps_time_diff = System.currentTimeMillis() - fps_old_time;
												stream_fps = (int) (frame_num * 1000 / fps_time_diff);
												if (stream_fps > 50) stream_fps = 60;
												else if (stream_fps < 20) stream_fps = 15;
												else stream_fps = 30;
												video_rec_fps = stream_fps;
												stream_sleep_time = 1000 / stream_fps;
											}
											if (fps_count == fps_interval)
											{
												fps_old_time = System.currentTimeMillis();
											}
											else if (fps_count > fps_interval)
											{
												fps_new_time = System.currentTimeMillis();
												fps_time_diff = fps_new_time - fps_old_time;
												fps_old_time = fps_new_time;
												fps_time_sum += fps_time_diff;
												if (frame_num > frame_no) frame_no = frame_num;
											}
											fps_count++;
										}
										frame_num = 1;
									}
									else //Check the sequence of each INTRA frames
									{
										// Byte-6 order check, plain, nibble-swapped or high nibble
										// shifted right once, switched on by the first non-SPS
										// frame after decoding began; a later mismatch sets
										// skip_frame_flag until the next SPS.
										if (frame_num_begin_flag == false && DecodeBufferFlag == true)
										{
											frame_num_begin_flag = true;
											if (imageBuffer[6] == frame_num)
											{
												check_frame_flag = true;
											}
											else
											{
												byte check_frame = (byte)(((imageBuffer[6] & 0x0f) << 4) | ((imageBuffer[6] & 0xf0) >> 4));
												if (check_frame == frame_num)
												{
												   check_frame_flag = true;
												}
												else
												{
													byte check_frame1 = (byte) (((imageBuffer[6] & 0xf0) >> 4) >> 1);
													if (check_frame1 == frame_num)
													{
												   		check_frame_flag =true;
													}

												}
											}
										}
										if (check_frame_flag == true && imageBuffer[6] != frame_num) 
										{
											byte check_frame = (byte)(((imageBuffer[6] & 0x0f) << 4) | ((imageBuffer[6] & 0xf0) >> 4));
											if (check_frame != frame_num) 
											{
												byte check_frame1 = (byte) (((imageBuffer[6] & 0xf0) >> 4) >> 1);
												if (check_frame1 != frame_num) 
												{
												   skip_frame_flag = true;
												}

											}
										}

										frame_num++;
									}
								}

								if (imageBuffer[0] == 0 && imageBuffer[1] == 0 && imageBuffer[2] == 0 && imageBuffer[3] == 1 || audio_enable && n1 != -1)
								{
									boolean videoiframe = false;
									if (imageBuffer[4] == 103) //SPS
									{
										videoiframe = true;
										if (DecodeBufferFlag == false)
										{
											DecodeBufferFlag = true;
										}
									}

									// Audio and video wait for the first SPS and are held back
									// while skip_frame_flag is set.
									if (DecodeBufferFlag == true && skip_frame_flag == false && mStopStream != true && restart_flag != true)
									{
										if (n1 != -1)
										{
											// Audio is dropped when its slot is busy.
											H264Data node1 = audio_buffer_list.get(audio_write_pointer);
											if (mStopStream != true && restart_flag != true && node1.flag != true)
											{
												if (datasize > node1.buffer_size)
												{
													node1.data = new byte[datasize];
													node1.buffer_size = datasize;
												}
												System.arraycopy(imageBuffer, 0, node1.data, 0, datasize);
												node1.data_length = datasize;
												node1.flag = true;
												audio_write_pointer++;
												if (audio_write_pointer >= MAX_AUDIO_LIST_SIZE) audio_write_pointer = 0 ;
											} 
										}
										else
										{
											H264Data node1 = stream_buffer_list.get(stream_write_pointer);
											// Video waits for the decode thread to free the slot.
											while (mStopStream != true && node1.flag == true && restart_flag != true && socket_restart_flag != true)
											{
												try
												{
													Thread.sleep(1);
												}
												catch (java.lang.InterruptedException e)
           										{
												}
											}

											if (mStopStream != true && restart_flag != true && node1.flag != true)
											{
												if (datasize > node1.buffer_size)
												{
													node1.data = new byte[datasize + 1024];
													node1.buffer_size = datasize + 1024;
												}
												System.arraycopy(imageBuffer, 0, node1.data, 0, datasize);
												node1.data_length = datasize; 
												// Frame time: header time minus local zone and DST,
												// plus the bias in seconds when it is not 0. Time
												// 36000 with zone UTC+8, no DST and bias 8 gives
												// 36000 - 28800 + 28800 = 36000. A part without a
												// time= value starts from 0.
												if (hourzonetime != 0)
												{
													node1.time = time - zone - dst + hourzonetime;
												}
												else
												{
													node1.time = time - zone - dst;
												}	  

												node1.flag = true;
												stream_write_pointer++;
												if (stream_write_pointer >= MAX_STREAM_LIST_SIZE) stream_write_pointer = 0 ;
											}
										}
										
										if (VideoRecFlag)
										{
											// Recording starts at the first SPS after
											// set_video_rec_on, and busy recording slots are
											// skipped; mode 2 audio, 0 SPS frame, 1 other video.
											if (VideoRecFirstFlag && videoiframe == true)
												VideoRecFirstFlag = false;
											if (VideoRecFirstFlag == false)
											{
												H264Data node1 = video_rec_buffer_list.get(video_rec_write_pointer);
												if (mStopStream != true && restart_flag != true && node1.flag != true)
												{
													if (datasize > node1.buffer_size)
													{
														node1.data = new byte[datasize];
														node1.buffer_size = datasize;
													}
													System.arraycopy(imageBuffer, 0, node1.data, 0, datasize);
													node1.data_length = datasize;
													if (n1 != -1)
													{
														node1.mode = 2;
													}
													else if (videoiframe == true)
													{
														node1.mode = 0;
													}
													else
													{
														node1.mode = 1;
													}
													node1.flag = true;
													video_rec_write_pointer++;
													if (video_rec_write_pointer >= MAX_VIDEO_REC_LIST_SIZE) video_rec_write_pointer = 0 ;
												}
											}
										}
									}
								}
							}
						}
						else if (readx < read_size)
						{
							// keep the incomplete header for the next read
							read_offset = readx;
						}
					}
				}
			}
			if (socket_data != null)
			{
				// Normal end: timer_disconnect with 5000 ms.
				socket_data.timer_disconnect(5000L);
			}
		}
		catch (ClientProtocolException e)
		{
			Log.e("[H264Stream]"," ClientProtocolException " + e);
			error_flag = true;
		}
		catch (IOException e)
		{
			Log.e("[H264Stream]"," IOException " + e);
			// An I/O error also switches to the no-video overlay.
			show_no_video();
			error_flag = true;
		}
		catch (Exception e)
		{
			Log.e("[H264Stream]"," Exception " + e);
			error_flag = true;
		}

		if (error_flag == true)
		{
	        try
	        {
	           	socket_data.disconnect();
	        }
	        catch(IOException e)
	        {
	           	e.printStackTrace();
	        }
		}
		
		stop_decode_and_display_buffer();
		// Rate detection, socket reference and timeout value are reset for the next run.
		cmx_audio_rate_flag = false; 
		cmx_socket_data = null;
		cmx_socket_time_out = 3000;
		
		if (video_restart_flag == true)
		{
			return 2;
		}
		else if (mStopStream == true)
		{
			return 1;
		}
		return 0;
	}

    /*
     * Reads a multipart HTTP audio/video stream over a raw socket and queues
     * the video frames and audio parts for the decode and audio threads.
     */
	boolean ReadCMXSocketAV(String ip, String user_name, String password, String current_port, String AVstream, boolean flag_has_audio) 
	{			
        // Uses its own Socket with no read timeout and no recording ring. Parts are split as in
        // ReadCMXSocketBufferStream; audio parts go to the audio ring when flag_has_audio is set,
        // video frames to the decode ring, both only after the first SPS. Returns mStopStream
        // after ending the threads.
        int index1 = 0, index2 = 0, index3 = 0;
        int frame_num = 0;
		boolean begin_decode_flag = false;
		int sleep_count = 1000 / DISPLAY_FPS;
        String strBeforeBase64Enc = "";
        String strAfterBase64Enc = "";
        String Auth = "";
        String request = "";
		long fps_old_t = 0, fps_new_t = 0;
		double fps_time_diff = 0;
		float stream_fps = 0;
		int stream_frame_temp = 0;
		int display_counter = 0;

		int i = 0, n = 0;	
		int port = 0;

		int index_audio = -1;
        String flag_audio = "Content-Type: audio/pcmu";	
        
        byte[] flag_audio_buffer = null;
        int flag_audio_length = 0;
        
		String flag1, flag2, flag3;
		byte[] read_buffer = null;
		byte[] read_buffer_temp = null;
		byte[] image_buffer = null;
		byte[] flag1_buffer = null;
		byte[] flag2_buffer = null;
		byte[] flag3_buffer = null;
		
		int flag1_len, flag2_len, flag3_len;
		int readLength = 0;
		int image_length = 0;
		int frame_length = 0;
		int idx = 0;
		int buffer_size = 70000;

        Socket socket = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;

		double total = 0;



		try {
			strBeforeBase64Enc = user_name + ":" +password;

			strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
			Auth = "Basic " + strAfterBase64Enc;

			try
			{
				port = Integer.parseInt(current_port);
			}
			catch (NumberFormatException e)
			{
				port = 0;
			}
			
			request = "GET /" + AVstream + " HTTP/1.1\r\n"
				+"Host: " + ip + ":" + port + "\r\n"
				+"Authorization: " + Auth + "\r\n"
				+"Connection: keep-alive\r\n\r\n";

						
            socket = new Socket(ip, port);
            outputStream = socket.getOutputStream();
            outputStream.write(request.getBytes());

			inputStream = socket.getInputStream();

			if(inputStream!=null && mStopStream==false)
			{
				mStopStream = false;
				
				if(image_buffer_list == null)
				{
                    image_buffer_list = new H264LinkedList();
				}
				n = image_buffer_list.length();	

				for (i=n;i<MAX_IMAGE_LIST_SIZE;i++)
				{
					H264Data image_data_node = new H264Data();
					image_data_node.data = new byte[image_size];
					image_data_node.buffer_size = image_size;
					
					image_buffer_list.add_last(image_data_node);
				}

				image_buffer_list.reset_flag();
                
                
				image_read_pointer = image_write_pointer = 0;

				if(stream_buffer_list == null)
				{
                    stream_buffer_list = new H264LinkedList();
				}
				n = stream_buffer_list.length();	

				for (i=n;i<MAX_STREAM_LIST_SIZE;i++)
				{
					H264Data stream_data_node = new H264Data();
					stream_data_node.data = new byte[buffer_size];
					stream_data_node.buffer_size = buffer_size;
					
					stream_buffer_list.add_last(stream_data_node);
				}

				stream_buffer_list.reset_flag();
                
				stream_read_pointer = stream_write_pointer = 0;


				if(audio_buffer_list == null)
				{
                    audio_buffer_list = new H264LinkedList();
				}
				n = audio_buffer_list.length();	

				for (i=n;i<MAX_AUDIO_LIST_SIZE;i++)
				{
					H264Data audio_data_node = new H264Data();

					// Audio slots start at 1000 bytes and grow to fit larger parts.
					audio_data_node.data = new byte[1000];
					audio_data_node.buffer_size = 1000;
					
					audio_buffer_list.add_last(audio_data_node);
				}

				audio_buffer_list.reset_flag();
				
				audio_read_pointer = audio_write_pointer = 0;

				if(mStopStream==false)
                {
					DecodeEndFlag = false;
					DisplayEndFlag = false;
					AudioEndFlag = false;
					AudioRecEndFlag = false;
					VideoRecEndFlag = false;

					decode_buffer_thread = new StreamBufferDecode();
					display_buffer_thread = new StreamBufferDisplay();

					decode_buffer_thread.start();
					display_buffer_thread.start();

					// No recording thread is started by this reader.
					if(flag_has_audio == true)
					{
						audio_buffer_thread = new StreamBufferAudio();
						audio_buffer_thread.start();
					}


                }

				flag1 = "Content-Length: ";
				flag2 = " ";
				flag3 = "\r\n";

				flag_audio = "Content-Type: audio/pcmu";	
                
                if((inputStream != null))
                {
					mStopStream = false;
                }
                i = 0;
                read_buffer = new byte[8192];
				read_buffer_temp = new byte[8192];				
				
				image_buffer = new byte[buffer_size];

				flag1_buffer = flag1.getBytes();
				flag2_buffer = flag2.getBytes();
				flag3_buffer = flag3.getBytes();

				flag_audio_buffer = flag_audio.getBytes();

				flag1_len = flag1.length();
				flag2_len = flag2.length();
				flag3_len = flag3.length();
				flag_audio_length = flag_audio.length();

				fps_old_t = System.currentTimeMillis();

				socket_restart_flag = false;
				
				while(mStopStream == false && socket_restart_flag == false)
				{
					readLength = inputStream.read(read_buffer, i, 8192-i);	/*append after the bytes kept from the last pass*/

					if(readLength > 0)
					{
						readLength += i;
						i =0;
					}
				
                    if(readLength <= 0)
					{
						break;
                    }


					if(readLength > 0)
					{
						if(flag_has_audio == true)
						{
							index_audio = find(read_buffer, 0, readLength, flag_audio_buffer, flag_audio_length);
						}


						// Header search: length line, number ended by a space or CRLF, then one
						// more line; the payload begins four bytes after that line's CRLF.
						index1 = find(read_buffer, 0, readLength, flag1_buffer, flag1_len);
						if((index1 != -1) && ((index1 + flag1_len + flag2_len) <= readLength))
						{
							index2 = find(read_buffer, index1 + flag1_len, readLength - (index1 + flag1_len), flag2_buffer, flag2_len);
							if((index2 != -1) && ((index1 + flag1_len + index2 + flag2_len + flag3_len) <= readLength))
							{
								index3 = find(read_buffer, index1 + flag1_len, readLength - (index1 + flag1_len), flag3_buffer, flag3_len);

								if(index3<index2)
								{
									index2 = index3;
								}

								index2 += index1 + flag1_len;

								if(index3!=-1)
								{
									index3 += index1 + flag1_len;

									//skip to the line break that ends the part header
									n = find(read_buffer, index3 + flag3_len, readLength - (index3 + flag3_len), flag3_buffer, flag3_len);
									if(n!=-1)
									{
										n += index3 + flag3_len;							
										index3 = n;
									}
								}

							}
							else
							{
								index2 = index3 = -1;
							}
						}
						else
						{
							index1 = index2 = index3 = -1;
						}

						if((index1 != -1) && (index2 != -1) && (index3 != -1) && (readLength > (index3 + 4)))
						{
							if(flag_has_audio == true)
							{
								if((index_audio != -1) && 
									(index_audio>index1))	//the audio header belongs to a later part
								{
									index_audio = -1;
								}

								image_length = byteToInt(read_buffer, index1 + flag1_len, index2 - index1 - flag1_len);	//skip Content-Length: 

							}
							else
							{
								image_length = byteToInt(read_buffer, index1 + flag1_len, index2 - index1 - flag1_len);	//skip Content-Length: 

							}    

							// frame_length keeps the part size for the ring copy after
							// image_length counts down.
							frame_length = image_length;

							if(image_length > 0)	
							{
								// Grows image_buffer to exactly the part size; on OutOfMemoryError
								// this read is dropped.
								if(image_length > buffer_size)
								{
									try
									{
										image_buffer = new byte[image_length];
										buffer_size = image_length;
									}
									catch(OutOfMemoryError e)
									{
										System.gc();

										continue;
									}	
								}


								idx = 0;
								if((index3 + 4) < readLength)
								{
									// Part extends past this read: copy what is here and read the
									// rest below.
									if(image_length >= (readLength - index3 - 4))
									{
										System.arraycopy(read_buffer, index3 + 4, image_buffer, idx, readLength - index3 - 4);
										idx = readLength - index3 - 4;
										image_length -= readLength - index3 - 4;
									}
									else
									{
										System.arraycopy(read_buffer, index3 + 4, image_buffer, idx, image_length);
										idx += image_length;
										n = readLength - (index3 + 4 + image_length);
										if(n>0)
										{
											//keep the bytes after this part for the next pass
											System.arraycopy(read_buffer, index3 + 4 + image_length, read_buffer_temp, 0, n);
											System.arraycopy(read_buffer_temp, 0, read_buffer, 0, n);
											i = n;
										}
										image_length = 0;
									}
								}

								
								// Reads the rest of the part; -1 or 0 sets socket_restart_flag.
								while((mStopStream==false) && (socket_restart_flag == false) && (image_length > 0))
								{

									if(image_length > 8192)
									{
										n = inputStream.read(image_buffer, idx, 8192);
									}
									else
									{
										n = inputStream.read(image_buffer, idx, image_length);
									}

									if(n>0)
									{
										image_length -= n;
										idx += n;
                                        						
									}
									else
									{
                                        socket_restart_flag = true;
										break;
									}
		
								}

								
								if((mStopStream)||(socket_restart_flag==true))
								{
									break;
                                }


							//H.264 start code
							if((image_buffer[0] == 0) && (image_buffer[1] == 0) && (image_buffer[2] == 0) && (image_buffer[3] == 1))	
							{
                                if(image_buffer[4] == 103)	//0x67: SPS
                                {
                                    // Rate estimate from the first SPS frames, snapped to 15, 30
                                    // or 60 and raised to the group length when larger.
                                    if(display_counter < 20)
									{
                                        if(display_counter==0)
                                        {
                                            fps_old_t = System.currentTimeMillis();												 											
                                        }else if(display_counter==1)
                                        {
                                            fps_time_diff = (double)(System.currentTimeMillis() - fps_old_t);

                                            stream_fps = (int)(frame_num * 1000/fps_time_diff);
                                       
                                            if(stream_fps>50)
                                            {
                                                stream_fps = 60;												
                                            }
                                            else if(stream_fps < 20)
                                            {
                                                stream_fps = 15;
                                            }
                                            else
                                            {
                                                stream_fps = 30;
                                            }

                                            if(stream_fps < frame_num)
                                            {
                                                stream_fps = frame_num;
                                            }									

                                            video_rec_fps = stream_fps;
                                            stream_sleep_time = (float)(1000/stream_fps);

                                        }

										if(display_counter==9)
										{
											fps_old_t = System.currentTimeMillis();
										}else if(display_counter>9)
										{
											fps_new_t = System.currentTimeMillis();
											fps_time_diff = (fps_new_t - fps_old_t);
											fps_old_t = fps_new_t;
											total += (fps_time_diff);

											if(frame_num>stream_frame_temp)
											{
												stream_frame_temp = frame_num;
											}
										}

										display_counter++;
									}
									frame_num = 1;


								}
								else
								{
									frame_num++;
								}
							}

								if(((image_buffer[0] == 0) && (image_buffer[1] == 0) && (image_buffer[2] == 0) && (image_buffer[3] == 1)) 
									|| ((flag_has_audio == true) && (index_audio!=-1)))	
								{
									// Decoding, and queuing of audio, start at the first SPS.
									if(image_buffer[4] == 103 && begin_decode_flag == false)
									{
										begin_decode_flag = true;
									}
									if((begin_decode_flag==true)&&(mStopStream==false))
									{
										if(flag_has_audio==true)
										{
											if(index_audio!=-1)
											{
												H264Data audio_data_node = (H264Data)audio_buffer_list.get(audio_write_pointer);

												//a full audio slot drops the part
												if((mStopStream==false) && (audio_data_node.flag == false))
												{
													if(frame_length > audio_data_node.buffer_size)
													{
														audio_data_node.data = new byte[frame_length];
														audio_data_node.buffer_size = frame_length;
													}
						
													System.arraycopy(image_buffer, 0, audio_data_node.data, 0, frame_length);
													audio_data_node.data_length = frame_length;
													audio_data_node.flag = true;

													audio_write_pointer++;

													if(audio_write_pointer>=MAX_AUDIO_LIST_SIZE)
													{
														audio_write_pointer = 0;
													}
												}

												// After an audio part the loop goes straight to the
												// next read.
												continue;
											}
										}


										H264Data stream_data_node = (H264Data)stream_buffer_list.get(stream_write_pointer);
										//wait until the decode thread has freed the slot
										while((mStopStream==false) && (socket_restart_flag == false) && (stream_data_node.flag == true))
                                        {
                                            try
                                            {
                                                Thread.sleep(1);
                                            }
                                            catch (InterruptedException e)
                                            {
                                            }
										}
										// A stop skips the write; the loop condition then ends the
										// reader.
										if(mStopStream)
										{
											continue;
										}

										if(frame_length > stream_data_node.buffer_size)
										{
												stream_data_node.data = new byte[frame_length];
												stream_data_node.buffer_size = frame_length;
										}

										System.arraycopy(image_buffer, 0, stream_data_node.data, 0, frame_length);
										stream_data_node.data_length = frame_length;
										stream_data_node.flag = true;

										stream_write_pointer++;
											
										if(stream_write_pointer >= MAX_STREAM_LIST_SIZE)
										{
											stream_write_pointer = 0;
										}
									}
                                }
						
						}

						}
						else
						{
							if(readLength<8192)
							{
								i = readLength;
							}
						}

					}

				}

			}
            
			if(inputStream != null)
            {
                inputStream.close();
				inputStream = null;
            }
            
			if(outputStream != null)
            {
                outputStream.close();
				outputStream = null;
            }

            // Own socket closed on a normal end; the decode and display threads are stopped after
            // the catch.
            socket.close();
            socket = null;            

		} catch (ClientProtocolException e) {
			Log.e("[H264Stream]", " ClientProtocolException " + e);
		} catch (IOException e) {
			Log.e("[H264Stream]", " IOException " + e);
		} catch (Exception e) {
			Log.e("[H264Stream]", " Exception " + e);

		}
		

	

		stop_decode_and_display_buffer();

		return mStopStream;
		
	}

	
	/**
	 * Sets every end flag without joining the threads or clearing nvr_playback_mode;
	 * stop_decode_and_display_buffer does both.
	 */
	void stop_decode_and_display()
	{
		DecodeEndFlag = true;


		DisplayEndFlag = true;

		AudioEndFlag = true;
		AudioRecEndFlag = true;

		VideoRecEndFlag = true;
	}

	/*signals all worker threads to end and waits for them*/
	void stop_decode_and_display_buffer()
	{
		DecodeEndFlag = true;
		DisplayEndFlag = true;

		AudioEndFlag = true;
		AudioRecEndFlag = true;

		VideoRecEndFlag = true;
		
		// Puts the display thread back on its live pacing rules for the next stream.
		nvr_playback_mode = false;
		
		try
		{
			// Each join waits until the worker notices its end flag and returns; the decode,
			// display and recording references are then cleared so the next reader starts fresh
			// threads.
			if(decode_buffer_thread != null)
			{
				decode_buffer_thread.join();
				decode_buffer_thread = null;		
			}
		}
		catch (InterruptedException e)
		{
		}

		try
		{
			if(display_buffer_thread != null)
			{	
				display_buffer_thread.join();			
				display_buffer_thread = null;
			}


		}
		catch (InterruptedException e)
		{
		}

		try
		{
			if(audio_buffer_thread != null)
			{	
				audio_buffer_thread.join();
			}


		}
		catch (InterruptedException e)
		{
		}

		try
		{			
			if(audio_rec_buffer_thread != null)
			{	
				audio_rec_buffer_thread.join();
			}


		}
		catch (InterruptedException e)
		{
		}

		try
		{
			if(video_rec_buffer_thread != null)
			{	
				video_rec_buffer_thread.join();

				video_rec_buffer_thread = null;
			}
		}
		catch (InterruptedException e)
		{
		}

	}



	void setSize(int x, int y, int width, int height, int ScreenWidth, int ScreenHeight)	/*display size*/
    {
        this.display_x = x;
        this.display_y = y;
        this.display_width = width;
        this.display_height = height;
        this.ScreenWidth = ScreenWidth;
        this.ScreenHeight = ScreenHeight;
    }


    int changeSize(int width, int height)
    {        
		// Passes the new size to the native side and returns its result.
		return StreamChangeSize(width, height);
    }

	/**
	 * Shows the loading overlay until the display thread gets its first frame; clears the no-video
	 * state and calls set_pause_prev on the view.
	 */
	void show_Loading_flag()
    {
        show_Loading_flag = true;
		show_no_video_flag = false;
		if(yuv_surfaceview !=null)
        {
            yuv_surfaceview.set_pause_prev();
        }
    }

	void show_no_video()
    {
        // Switches the waiting overlay to no-video; the display thread draws it only while no
        // frame has arrived yet.
        show_no_video_flag = true;
		show_Loading_flag = false;
		if(yuv_surfaceview !=null)
        {
            yuv_surfaceview.set_pause_prev();
        }
    }

    /*little-endian bytes to int*/
    int byte2int(byte[] str, int position, int locate)
    {
        // Adds each byte shifted by 8 bits per position, first byte lowest, so bytes 00 04 00 00
        // give 1024. Zero bytes add nothing, and a fourth byte of 0x80 or more gives a negative
        // int.
        int value = 0;
        int temp = 0;
        int i;
        short shortValue = 0;

        for(i = 0;i<locate;i++)
        {
            shortValue = (short)(str[position + i] & 0xFF);

			if(shortValue!=0)
			{
 	            temp = (shortValue << (i * 8));
		        value += temp;
			}

        }

        return value;
    }

    /*ASCII decimal digits to int; other characters are skipped but keep their place value*/
    int byteToInt(byte[] str, int position, int locate)
    {
        // Each digit is multiplied by 10 to the power of its distance from the field's last byte,
        // so "307" gives 300 + 7. Because that distance counts every byte, a trailing non-digit
        // shifts the value: "5" plus a carriage return gives 50 and "12 " gives 120, which is why
        // callers pass exactly the digit span. Values past Integer.MAX_VALUE wrap around.
        int value = 0;
        int temp = 0;
        int i = 0, j = 0;
        int digit = 0;
        byte digitValue;

        for(i = 0;i<locate;i++)
        {
            digitValue = str[position + i];
			if((digitValue>= 48) && (digitValue<=57))	//'0'..'9'
			{
				digit = digitValue-48;

				if(digit!=0)
				{
 	                temp = 1;
                    for(j = 0;j<(locate - i - 1);j++)
                    {
                       temp *= 10;
                    }
				    temp *= digit;
					value += temp;
				}

			}

        }

        return value;
    }


	long byteToLong(byte[] str, int position, int locate)
	{
		// Same digit rule as byteToInt with a long result, for values up to Long.MAX_VALUE.
		long value = 0;
		long temp = 0;
		int i = 0, j = 0;
		int digit = 0;
		byte digitValue;
		
		for(i = 0;i<locate;i++)
		{
			digitValue = str[position + i];
			if((digitValue>= 48) && (digitValue<=57))	//'0'..'9'
			{
				digit = digitValue-48;
				
				if(digit!=0)
				{
 					temp = 1;
					for(j = 0;j<(locate - i - 1);j++)
					{
						temp *= 10;
					}
					value += (temp*digit);
				}
				
			}
			
		}
			
		return value;
	}
	
    /*returns the index just after flag_str2 following flag_str, or locate if not found*/
    int find_flag(byte[] read_buffer, int read_length, int locate, String flag_str, String flag_str2)
    {
        // Looks for flag_str from locate on, then flag_str2 after it, and returns the index just
        // past flag_str2; if either is missing it returns locate. In "a=12;b" with locate 0, "a="
        // and ";" give 5.
        int return_value = locate;
        int pos = find(read_buffer, locate, read_length - locate, flag_str.getBytes(), flag_str.length());

        if(pos != -1)
        {
            pos += locate;

            int pos1 = find(read_buffer, pos + flag_str.length(), read_length - (pos + flag_str.length()), 
                            flag_str2.getBytes(), 
                            flag_str2.length()); 

            if(pos1 != -1)		
            {
                pos1 += pos + flag_str.length();


                return_value = pos1 + flag_str2.length();

                byteToInt(read_buffer, pos + flag_str.length(), pos1-pos-flag_str.length());

            } 
        }   
        
        return return_value; 
        
    }

    /*index of byte_dest in byte_src[src_length .. src_length + read_length), relative to src_length, or -1*/
    int find(byte[] byte_src, int src_length, int read_length, byte[] byte_dest, int dest_length)
    {
		find_value = -1;
		if(dest_length>0)
		{
			for(find_i = 0; find_i < read_length; find_i++)
			{
				if((byte_src[find_i + src_length] == byte_dest[0])&&
				   ((find_i + dest_length) <= read_length))
				{ 
					find_flag = false;
					for(find_j = 1; find_j < dest_length; find_j++)
					{
						if(byte_src[find_i + src_length + find_j] != byte_dest[find_j])
						{								
							find_flag = true;
							break;
						}
					}
							
					if(find_flag == false)
					{
					    find_value = find_i;
					    break;	
					}
							
				}
			}
		}
		return find_value;
    }


	/*reads frame_num (log2_max_frame_num_minus4 + 4 bits)*/
	int ParseFrameNum(byte[] data, int pos)
	{
		int frame_position = 0;
		int num = 0;
		int num_log2 = 0;
		frame_position = pos;
		
		num = GetUeData(data, frame_position);
		num = GetUeData(data, frame_position);
		num = GetUeData(data, frame_position);

		num_log2 = log2_max_frame_num_minus4 + 4;
		num = GetUData(data, frame_position, num_log2); 


		return num;
	}


	/*unsigned Exp-Golomb value*/
	int GetUeData(byte[] pNum, int position)
	{
		int nZeroNum;
		int nResult;
		
		nZeroNum = nResult = 0;
		while(!((GetBitValue(pNum, position + nZeroNum)) != 0))
		{ nResult = (nResult<<1)+1; nZeroNum += 1; }
		position += nZeroNum;
		nResult += GetUData(pNum, position + 1, nZeroNum);
		position += 1 + nZeroNum;
		return(nResult);
	}

	int GetUData(byte[] pNum, int position, int nNum)
	{
		int nReturn = 0;
		int nTemp = 0;
		int i = 0;
		
		for(i = 0; i < nNum; i++)
		{
			nReturn <<= 1;
			nTemp = GetBitValue(pNum, position + i);
			nReturn += nTemp;
		}
		position += nNum;
		return(nReturn); 
	}

	/*bit nBit, counted from the byte after pdata[0]*/
	byte GetBitValue(byte[] pdata, int nBit)
	{
		byte btValue;
		
		btValue = (byte)((pdata[(nBit>>3) + 1]>>(7-(nBit & 7))) & 0x1);
		return(btValue);
	}

	

	void set_speaker_on()
	{
		AudioPauseFlag = false;
	}

	void set_speaker_off()
	{	
		AudioPauseFlag = true;
	}

	void set_mic_on()
	{
		if(rec_start_flag == false)
		{
			rec_start_flag = true;
			stat_rec_thread();
		}
		AudioRecPauseFlag = false;
	}

	void set_mic_off()
	{
		AudioRecPauseFlag = true;
	}

	void stat_rec_thread()
	{
		if(rec_enable_flag == false)
		{
			//connects in its own thread: set_mic_on comes from the UI thread
			audio_rec_buffer_thread = new StreamBufferAudioRec()
			{
				@Override
				public void run()
				{
					try
					{
						//sends the POST head of rec_audio_out_request, the microphone data follows
						rec_audio_out_socket = new H264SocketData();
						rec_audio_out_socket.connect(rec_url, rec_stream_port, rec_audio_out_request);
						rec_outputStream = rec_audio_out_socket.get_outputStream();
					}
					catch (Exception e)
					{
						Log.e(TAG, " Exception " + e);
						return;
					}
					init(rec_outputStream);
					rec_enable_flag = true;
					super.run();
				}
			};
			audio_rec_buffer_thread.start();
		}
	}


	String get_video_rec_filename(String rec_path)
	{
		File f = null;
		int rec_count = 0;
		String filename = "";
		
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date dd = new Date();

		while(rec_count<30)	/*add a counter while the name is taken*/
		{
			if(rec_count == 0)
			{
				filename = rec_path + sdf.format(dd) + ".avi";
			}
			else
			{
				filename = String.format("%s%s-%02d.avi", rec_path, sdf.format(dd), rec_count);
			}
			
			f = new File(filename);
			Log.d("[H264Stream]", "===================Riley get_video_rec_filename "+ filename);	
			if(f.exists()==false)
			{
				break;
			}
			rec_count++;
		}
		
		return(filename);

	}

	void set_video_rec_on(String str_name, int audio_rate)
	{
		rec_filename = str_name;

		if(cmx_audio_rate_flag == false)
		{
			StreamRecYuvStart(rec_filename, video_rec_fps, audio_rate, 
							decoder_id, image_width[0], image_height[0]);
		}
		else
		{
			StreamRecYuvStart(rec_filename, video_rec_fps, cmx_cam_audio_rate, 
							decoder_id, image_width[0], image_height[0]);
		}
		
		VideoRecFirstFlag = VideoRecFlag = true;
	}

	void set_video_rec_off()
	{
		VideoRecFlag = false;
		if(mStopStream==false)
		{
			Toast.makeText(player_context, rec_filename, Toast.LENGTH_LONG).show();	/*show the recorded file name*/
		}

		try
		{
			Thread.sleep(100);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		StreamRecStop(decoder_id);
	}
    
    public void set_video_ff(int speed)
    {
		if(nvr_playback_socket_data!=null)
        {
			if(stream_pause_flag ==true)
            {
                stream_resume();
            }
			nvr_playback_control.set_ff(speed);
			nvr_playback_socket_data.write(nvr_playback_control);
        }
    }

    public native int StreamDecode(byte[] stream_data, int stream_len,
                                   byte[] image_data, int[] image_width, int[] image_height,
                                   int decode_mode, int decode_transform_flags);

    public native int StreamInit(int video_cmd_port, int audio_cmd_port, int video_image_port);

    public native int StreamChangeSize(int decode_mode, int video_image_port);

    public native int StreamExit(int video_image_port);

    public native int StreamRecVideo(byte[] stream_data, int stream_len,
                                     int mode, int decode_transform_flags);

    public native int StreamRecAudio(byte[] stream_data, int stream_len, int decode_transform_flags);

    public native int StreamGetCorridorMode(int decode_transform_flags);

    public native int StreamRecStop(int decode_transform_flags);

    public native int StreamRecYuvStart(String url,
                                        float encode_rate, int encode_timeout, int encode_line_delay, int decode_transform_flags,
                                        int decode_mode);
    /* cmx playback mode start */
    public void set_cmx_video_ff(int fasttime)
    {
        if (cmx_playback_socket_data != null) {
            if (stream_pause_flag) stream_resume();
            if(cmx_socket_data != null && cmx_socket_time_out != 10000) {
                cmx_socket_time_out = 10000;
                cmx_socket_data.set_socket_read_timeout(cmx_socket_time_out);
            }
            cmx_playback_control.set_ff(fasttime);
            cmx_playback_socket_data.write(cmx_playback_control);
        }
    }

    public void set_cmx_video_fr(int fasttime)
    {
        if (cmx_playback_socket_data != null) {
            if (stream_pause_flag) stream_resume();
            if(cmx_socket_data != null && cmx_socket_time_out != 10000) {
                cmx_socket_time_out = 10000;
                cmx_socket_data.set_socket_read_timeout(cmx_socket_time_out);
            }
            cmx_playback_control.set_fr(fasttime);
            cmx_playback_socket_data.write(cmx_playback_control);
        }
    }

    public void set_cmx_video_pause()
    {
        if (cmx_playback_socket_data != null) {
            if (!stream_pause_flag) stream_pause();
            if(cmx_socket_data != null && cmx_socket_time_out != 30000) {
                cmx_socket_time_out = 30000;
                cmx_socket_data.set_socket_read_timeout(cmx_socket_time_out);
            }
            cmx_playback_control.set_pause();
            cmx_playback_socket_data.write(cmx_playback_control);
        }
    }

    public void set_cmx_video_resume()
    {
        if (cmx_playback_socket_data != null) {
            if (stream_pause_flag) stream_resume();
            if(cmx_socket_data != null && cmx_socket_time_out != 10000) {
                cmx_socket_time_out = 10000;
                cmx_socket_data.set_socket_read_timeout(cmx_socket_time_out);
            }
            cmx_playback_control.set_resume();
            cmx_playback_socket_data.write(cmx_playback_control);
        }
    }

    void cmx_video_speed_reset()
    {
        if (stream_pause_flag)
            set_cmx_video_resume();
    }
    /* cmx playback mode end */

    /* nvr playback mode start */
    public void set_video_fr(int fasttime)
    {
        if (nvr_playback_socket_data != null) {
            if (stream_pause_flag) stream_resume();
            nvr_playback_control.set_fr(fasttime);
            nvr_playback_socket_data.write(nvr_playback_control);
        }
    }

    public void set_video_pause()
    {
        if (nvr_playback_socket_data != null) {
            if (!stream_pause_flag) stream_pause();
            if(nvr_socket_data != null && nvr_socket_time_out != 30000) {
                nvr_socket_time_out = 30000;
                nvr_socket_data.set_socket_read_timeout(nvr_socket_time_out);
            }
            nvr_playback_control.set_pause();
            nvr_playback_socket_data.write(nvr_playback_control);
        }
    }

    public void set_video_resume()
    {
        if (nvr_playback_socket_data != null) {
            if(stream_pause_flag) stream_resume();
            if(nvr_playback_socket_data != null && nvr_socket_time_out != 3000) {
                nvr_socket_time_out = 3000;
                nvr_socket_data.set_socket_read_timeout(nvr_socket_time_out);
            }
            nvr_playback_control.set_resume();
            nvr_playback_socket_data.write(nvr_playback_control);
        }
    }

    void stream_pause()
    {
        stream_pause_flag = true;
        tmp_DisplayPauseFlag = DisplayPauseFlag;
        tmp_DecodePauseFlag = DecodePauseFlag;
        tmp_AudioPauseFlag = AudioPauseFlag;
        DisplayPauseFlag = true;
        DecodePauseFlag = true;
        AudioPauseFlag = true;
    }

    void stream_resume()
    {
        DisplayPauseFlag = tmp_DisplayPauseFlag;
        DecodePauseFlag = tmp_DecodePauseFlag;
        AudioPauseFlag = tmp_AudioPauseFlag;
        stream_pause_flag = false;
    }

    void video_speed_reset()
    {
        if (stream_pause_flag)
            set_video_resume();
    }
    /* nvr playback mode end */

    String find_sd_filelist(ArrayList<String> filelist, String date)
    {
        String find_str = "";
        boolean find_flag = false;
        for(int i=filelist.size()-1;i>=0;i--) {
            if(str_compare(filelist.get(i).getBytes(), filelist.get(i).length(), date.getBytes(), date.length()) <= 0) {
                find_str = filelist.get(i);
                find_flag = true;
                break;
            }
        }

        if(!find_flag) {
            if(filelist.size() > 0) {
                find_str = filelist.get(0);
            }
        }

        return find_str;
    }

    int str_compare(byte[] str1, int str1_len, byte[] str2, int str2_len) {
        int ret = 0; /* 0 equal, 1 bigger, -1 smaller */

        if(str1_len > 0 && str1_len == str2_len) {
            for(int i=0;i<str1_len;i++) {
                if(str1[i] > str2[i]) {
                    ret = 1;
                    break;
                } else if(str1[i] < str2[i]) {
                    ret = -1;
                    break;
                }
            }
        } else {
            ret = -1;
        }

        return ret;
    }

    String encryptString(String input_str)
    {
        byte[] input = input_str.getBytes();
        int i = 0;
        byte chr1,chr2,chr3,enc1,enc2,enc3,enc4;
        String keyStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
        String output = "";
        do {
            chr1 = input[i++];
            chr2 = input[i++];
            chr3 = input[i++];

            enc1 = (byte)(chr1 >> 2);
            enc2 = (byte)(((chr1 & 3) << 4) | (chr2 >> 4));
            enc3 = (byte)(((chr2 & 15) << 2) | (chr3 >> 6));
            enc4 = (byte)(chr3 & 63);

            if (Double.isNaN(chr2)) {
                enc3 = enc4 = 64;
            } else if (Double.isNaN(chr3)) {
                enc4 = 64;
            }
            output = output + keyStr.charAt(enc1) + keyStr.charAt(enc2) + keyStr.charAt(enc3) + keyStr.charAt(enc4);
        } while (i < input.length);
        return output;
    }

    String NvrSendCgiForwardRequest(String ch, String method, String auth, String uri)
    {
        String detail_elem_prefix = "(";
        String detail_elem_postfix = ")";
        String detail_elem_name_separate = ";";
        String detail_item_separate = "nsbp;";
        String detail_item_value_separate = ":";

        /* general setup cgi forward string */
        String sURL = "camerasetup?submenu=general&cmd=cgiforward&detail=";
        sURL += (detail_elem_prefix + "cgiforward" + detail_elem_name_separate);

        sURL += ("ch" + detail_item_value_separate + ch + detail_item_separate);

        sURL += ("method" + detail_item_value_separate + method + detail_item_separate);

        sURL += ("auth" + detail_item_value_separate + auth + detail_item_separate);

        sURL += ("uri" + detail_item_value_separate);

        String oriReqUri = uri;
        int oriReqUriLen = oriReqUri.length();
        for(int i=0;i<(3-oriReqUriLen%3);i++) {
            oriReqUri+=" ";
        }
        String encryptReqUri = encryptString(oriReqUri);
        sURL += (encryptReqUri + detail_item_separate);

        sURL += detail_elem_postfix;

        return sURL;
    }

    public String nvr_send_cgi_forward_request(String stream_url, String port,
                                               String username, String password,
                                               String channel, String cgi)
    {
        String method = "get";
        String auth = "basic";

        String sURL = NvrSendCgiForwardRequest(channel, method, auth, cgi);

        String url = "http://"+stream_url+":"+port+"/"+sURL;
        URL myUrl;

        String return_str = "";

        if (url != null) {
            try
            {
                myUrl = new URL(url);
                HttpURLConnection connection =(HttpURLConnection) myUrl.openConnection();

                connection.setConnectTimeout(setConnectTimeout);
                connection.setReadTimeout(setReadTimeout);

                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("GET");

                //add encode base table64
                String strBeforeBase64Enc = username + ":" + password;
                String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
                String basicAuth = "Basic " + strAfterBase64Enc;
                connection.setRequestProperty("Authorization", basicAuth);

                //connect
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();

                    boolean StopReadFlag = false;
                    if(inputStream != null) StopReadFlag = false;
                    int readLength = 0;
                    byte[] read_buffer = new byte[4096];
                    while(!StopReadFlag) {
                        readLength = inputStream.read(read_buffer, 0, read_buffer.length);
                        if (readLength > 0) {
                            String str = new String(read_buffer, 0, readLength, "UTF-8");
                            return_str += str;
                            Log.d("[H264Stream]", "====================== readLength " + readLength + "<" + str + ">");
                        } else  {
                            StopReadFlag = true;
                        }
                    }
                }
            }
            catch (ClientProtocolException e){
                Log.e("[H264Stream]", " ClientProtocolException " + e);
            }
            catch (IOException e) {
                Log.e("[H264Stream]", " IOException " + e);
            } catch (Exception e) {
                Log.e("[H264Stream]", " Exception " + e);
            }
        }
        return return_str;
    }

    public void video_restart()
    {
        // restart video
        video_restart_flag = true;
        socket_restart_flag = true;
    }

    class StreamBufferAudio extends Thread  {
        int idx;

        int buffer_size = 2000;
        byte[] audio_buffer = new byte[buffer_size];

        H264Data audio_data_node;
        int audio_len;

        public void audio_buffer_decode() {
            audio_data_node = audio_buffer_list.get(audio_read_pointer);
            while (!AudioEndFlag && !audio_data_node.flag) {
                try {
                    sleep(1);
                } catch (InterruptedException e) {
                }
            }
            if (!AudioEndFlag) {
                if (audio_data_node.flag) {
                    if(!AudioPauseFlag) {
                        audio_len = audio_data_node.data_length * 2;
                        if (audio_len > buffer_size) {
                            audio_buffer = new byte[audio_len];
                            buffer_size = audio_len;
                        }
                        g711_decode(audio_data_node.data, audio_data_node.data_length);

                        // write audio data to speaker device
                        h264_audio.audio_write(audio_buffer, 0, audio_len);
                    }

                    audio_data_node.flag = false;
                    audio_read_pointer++;
                    if (audio_read_pointer >= MAX_AUDIO_LIST_SIZE ) audio_read_pointer = 0;
                }
            }
        }

        @Override
        public void run() {
            while (!AudioEndFlag && audio_write_pointer < 3) {
                try {
                    sleep(1);
                } catch (InterruptedException e) {
                }
            }

            while (!AudioEndFlag) {
                audio_buffer_decode();
            }
        }

        int BIAS = 0x84;
        short s;
        int exponent;
        byte mulaw;
        int sign;
        int data;
        int i=0;
        int ulaw;
        int shift;
        int linear;
        int linear_hi;
        int linear_lo;

        void G711ULawTOPCM(byte[] g711buff, int g711buff_len)
        {
            idx = 0;
            for (i = 0; i < g711buff_len; i++) {
                ulaw = (int)g711buff[i];
                ulaw = ulaw ^ 0xff;
                linear = ulaw & 0xf;
                linear = (linear << 3);
                linear = (linear | 0x84);
                shift = (ulaw >> 4);
                shift = (shift & 0x7);
                linear = (linear << shift);
                linear = (linear - 132);
                if((ulaw & 0x80) != 0) linear = (0 - linear);
                audio_buffer[idx] = (byte)(linear & 0xff);
                idx++;
                audio_buffer[idx] = (byte)((linear & 0xff00) >> 8);
                idx++;
            }
        }

        void g711_decode(byte[] g711buff, int g711buff_len)
        {
            idx=0;
            for (i = 0; i < g711buff_len; i++) {
                mulaw = g711buff[i];

                mulaw = (byte)~mulaw;
                sign = (mulaw & 0x80);
                exponent = (mulaw & 0x70) >> 4;
                data = mulaw & 0x0f;
                data |= 0x10;
                data <<= 1;
                data += 1;
                data <<= exponent + 2;
                data -= BIAS;
                s = (short)(sign==0 ? data : -data);
                audio_buffer[idx] = (byte)(s & 0xff);
                idx++;
                audio_buffer[idx] = (byte)((s & 0xff00) >> 8);
                idx++;
            }
        }
    }

    class StreamBufferAudioRec extends Thread  {
        H264Data rec_write_audio_node;
        H264Data rec_read_audio_node;
        int audio_rec_len;

        OutputStream outputStream = null;

        void init(OutputStream output_stream) {
            outputStream = output_stream;
        }

        @Override
        public void run() {
            while(!AudioRecEndFlag) {
                if (!AudioRecEndFlag && !AudioRecEndFlag) {
                    if (outputStream != null && h264_audio != null) {
                        audio_rec_len = h264_audio.rec_read(1000);
                        if (audio_rec_len > 0) {
                            // write read audio rec data to rec_audio_buffer_list
                            rec_write_audio_node = rec_audio_buffer_list.get(rec_audio_write_pointer);
                            if (!mStopStream && !restart_flag && !rec_write_audio_node.flag) {
                                if (audio_rec_len > rec_write_audio_node.buffer_size) {
                                    rec_write_audio_node.data = new byte[audio_rec_len];
                                    rec_write_audio_node.buffer_size = audio_rec_len;
                                }
                                // copy audio record data to rec_write_audio_node.data
                                System.arraycopy(h264_audio.rec_data, 0, rec_write_audio_node.data, 0, audio_rec_len);
                                rec_write_audio_node.data_length = audio_rec_len;
                                rec_write_audio_node.flag = true;
                                rec_audio_write_pointer++;
                                if (rec_audio_write_pointer >= MAX_AUDIO_LIST_SIZE)
                                    rec_audio_write_pointer = 0;
                            }

                            // get the next audio rec data from rec_audio_buffer_list
                            rec_read_audio_node = rec_audio_buffer_list.get(rec_audio_read_pointer);

                            if (rec_read_audio_node.flag) {
                                // write audio record data to the output stream, silenced while paused
                                try {
                                    if (AudioRecPauseFlag) {
                                        Arrays.fill(rec_read_audio_node.data, 0, rec_read_audio_node.data_length, (byte) 0);
                                    }

                                    outputStream.write(rec_read_audio_node.data, 0, rec_read_audio_node.data_length);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                rec_read_audio_node.flag = false;
                                rec_audio_read_pointer++;
                                if (rec_audio_read_pointer >= MAX_AUDIO_LIST_SIZE)
                                    rec_audio_read_pointer = 0;
                            }
                        }
                    }
                }
            }
        }
    }

    class StreamBufferDecode extends Thread {
        int return_value;
        H264Data stream_data_node;
        H264Data image_data_node;
        int mode = 0;

        public void stream_buffer_decode() {
            int time = 0;
            if(stream_buffer_list.length() > 0) {
                return_value = -1;
                stream_data_node = stream_buffer_list.get(stream_read_pointer);
                while (!DecodeEndFlag && !stream_data_node.flag) {
                    try {
                        sleep(1);
                    } catch (InterruptedException e) {
                    }
                }

                if (!DecodeEndFlag) {
                    if (!DecodeEndFlag && stream_data_node.flag) {
                        if (!DecodeEndFlag)
                            return_value = StreamDecode(stream_data_node.data, stream_data_node.data_length,
                                    image_data, image_width, image_height,
                                    mode, decoder_id);

                        stream_data_node.flag = false;
                        time = stream_data_node.time;
                        stream_read_pointer++;
                        if (stream_read_pointer >= MAX_STREAM_LIST_SIZE)
                            stream_read_pointer = 0;
                    }

                    if (return_value >= 0) {
                        image_data_node = image_buffer_list.get(image_write_pointer);
                        while (!DecodeEndFlag && image_data_node.flag) {
                            try {
                                sleep(17);
                            } catch (InterruptedException e) {
                            }
                        }

                        if (!DecodeEndFlag) {
                            int buffer_size = image_width[0] * image_height[0] * 3 / 2;
                            System.arraycopy(image_data, 0, image_data_node.data, 0, buffer_size);
                            image_data_node.data_length = buffer_size;
                            image_data_node.flag = true;
                            image_write_pointer++;
                            image_data_node.time = time;
                            if (image_write_pointer >= MAX_IMAGE_LIST_SIZE) image_write_pointer = 0;
                        }
                    }
                }
            } else {
                try {
                    sleep(1);
                } catch (InterruptedException e) {
                }
            }
        }

        @Override
        public void run() {
            while (!DecodeEndFlag && stream_write_pointer < 1) {
                try {
                    sleep(1);
                } catch (InterruptedException e) {
                }
            }

            while (!DecodeEndFlag) {
                if(DecodePauseFlag) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                if (DecodeEndFlag) break; /* quit decode thread */
                stream_buffer_decode();
            }
        }
    }

/**
 * Worker threads that decode incoming stream data, display the decoded
 * frames and record video and audio.
 */
	class StreamDecode extends Thread {
		int mode, return_value;
		
		StreamDecode() {
			mode = 0; 
		}
		public void run() {
			while (!DisplayEndFlag && stream_data_list.length() < 3) {
				try {
					sleep(1);
				}  catch (InterruptedException e) { }
			}
			while (!DisplayEndFlag) {
				if (DisplayPauseFlag) {
					try {
						sleep(100);
					}  catch (InterruptedException e) { }
					continue;
				}
				if (!DisplayEndFlag) 
					stream_decode();
			}
		}

		public void stream_decode() {
			if (stream_data_list.length() > 0) {
				H264Data stream_data_node = (H264Data) stream_data_list.get(0);
				
				if (stream_data_list.length() <= MAX_STREAM_LIST_SIZE)
					mode = 0;
				if (! DisplayEndFlag)
					return_value = StreamDecode(stream_data_node.data, stream_data_node.data_length, image_data, image_width, image_height, mode, decoder_id);
				
				if (return_value >= 0) {
					H264Data image_data_node = (H264Data) image_data_list.get(image_write_pointer);
					while (!DisplayEndFlag && image_data_node.flag) {
						try {
							sleep(1);
						} catch (InterruptedException e) { }
					}

					int buffer_size = image_width[0] * image_height[0] * 3 / 2;
					System.arraycopy(image_data, 0, image_data_node.data, 0, buffer_size);

					image_data_node.data_length = buffer_size;
					image_data_node.flag = true;
					image_write_pointer ++;
					if (image_write_pointer >= MAX_IMAGE_LIST_SIZE)
						image_write_pointer = 0;
				}

				if (stream_data_list.length() > 0) 
					stream_data_list.del_first();
			} else {
				try {
					sleep(1);		//wait...
				} catch (InterruptedException e) { }
			}
		}
		
	}
	
	class StreamBufferDisplay extends Thread {
		long old_t, new_t, tmp_t;
		long draw_time;
		float display_time;
		boolean first_flag = true;
		int buffer_frame_no = 0;
		
		public void run() {
			while (!DisplayEndFlag && image_write_pointer < 1) {
				try {
					sleep(1);
				} catch (InterruptedException e) { }
				if (! DisplayEndFlag && yuv_surfaceview != null && show_Loading_flag) {
					if (display_width == 1920) {
						if (yuv_surfaceview != null)
							yuv_surfaceview.show_hd_loading();
					}
					else {
						if (yuv_surfaceview != null)
							yuv_surfaceview.show_loading();
					}
				}
				if (! DisplayEndFlag && yuv_surfaceview != null && show_no_video_flag) {
					if (display_width == 1920) {
						if (yuv_surfaceview != null)
							yuv_surfaceview.show_hd_no_video();
					}
					else {
						if (yuv_surfaceview != null)
							yuv_surfaceview.show_no_video();
					}
				}
			}
			old_t = System.currentTimeMillis();
			while (! DisplayEndFlag) {
				if (DisplayPauseFlag) {
					try {
						sleep(100);
					} catch (InterruptedException e) { }
					continue;
				}
				if (! DisplayEndFlag)
					stream_buffer_display();
			}
		}
		
		public void stream_buffer_display() {
			if (image_buffer_list.length() > 0) {
				H264Data image_data_node = (H264Data) image_buffer_list.get(image_read_pointer);
				while (! DisplayEndFlag && ! image_data_node.flag)
					try {
						sleep(1);
					} catch (InterruptedException e) { }
				if (! DisplayEndFlag) {
					if (! DisplayEndFlag && image_data_node.flag) {
						try {
							new_t = System.currentTimeMillis();
							display_time = (new_t - old_t) + (draw_time / 2);   //ms
							
							if (stream_write_pointer >= stream_read_pointer)
								buffer_frame_no = stream_write_pointer - stream_read_pointer;
							else
								buffer_frame_no = stream_write_pointer + MAX_STREAM_LIST_SIZE - stream_read_pointer;
							
							if (display_time < stream_sleep_time) {
								if (! nvr_playback_mode) {
									if (AudioPauseFlag) {
										if (buffer_frame_no > (int) video_rec_fps)
											sleep(1);
										else if ((buffer_frame_no * 2) < (int) video_rec_fps)
											sleep((long) (stream_sleep_time - display_time));
										else 
											sleep( (long) (stream_sleep_time - display_time) * 9 / 10 );
									}
									else {
										if (buffer_frame_no <= 3) {
											if ((buffer_frame_no * 2) < (int) video_rec_fps)
												sleep((long) (stream_sleep_time - display_time));
											else 
												sleep( (long) (stream_sleep_time - display_time) * 9 / 10 );
										}
									}
								} else {
									if (buffer_frame_no > (int) video_rec_fps)
										sleep( (long) (stream_sleep_time - display_time) / 2 );
									else if ((buffer_frame_no * 2) < (int) video_rec_fps)
										sleep((long) (stream_sleep_time - display_time));
									else 
										sleep( (long) (stream_sleep_time - display_time) * 9 / 10 );
								}
							}
							
						} catch (InterruptedException e) { }
						
						if (! DisplayEndFlag) {
							if (first_flag) {
								first_flag = false;
								H264MainActivity.play_video_pause_mjpeg(); 
								H264MainActivity.play_video_stop_mjpeg();        
							}
							
							corridor_mode = StreamGetCorridorMode(decoder_id);
							
							if (image_data_node.time != 0 && video_time_interface != null)
								video_time_interface.show_video_time(image_data_node.time);
							
							h264_Interface.show_yuv(image_width[0], image_height[0], image_data_node.data, corridor_mode);
							try {
								tmp_t = System.currentTimeMillis();
								display_time = (tmp_t - old_t); //ms
								if (display_time < stream_sleep_time) {
									if (! nvr_playback_mode) {
										if (AudioPauseFlag) {
											if (buffer_frame_no > (int) video_rec_fps)
												sleep(1);
											else if ((buffer_frame_no * 2) < (int) video_rec_fps)
												sleep((long) (stream_sleep_time - display_time));
											else 
												sleep( (long) (stream_sleep_time - display_time) * 9 / 10 );
										}
										else {
											if (buffer_frame_no <= 3) {
												if ((buffer_frame_no * 2) < (int) video_rec_fps)
													sleep((long) (stream_sleep_time - display_time));
												else 
													sleep( (long) (stream_sleep_time - display_time) * 9 / 10 );
											}
										}
									} else {
										if (buffer_frame_no > (int) video_rec_fps)
											sleep( (long) (stream_sleep_time - display_time) / 2 );
										else if ((buffer_frame_no * 2) < (int) video_rec_fps)
											sleep((long) (stream_sleep_time - display_time));
										else 
											sleep( (long) (stream_sleep_time - display_time) * 9 / 10 );
									}
								}
								
							} catch (InterruptedException e) { }
							tmp_t = System.currentTimeMillis();
							
							old_t = tmp_t;
							draw_time = old_t - new_t;
							
							image_data_node.data_length = 0;
							image_data_node.flag = false;
							image_read_pointer ++;
							if (image_read_pointer >= MAX_IMAGE_LIST_SIZE)
								image_read_pointer = 0;
						}
					}
				}
			}
		}
		
	}
	
	class StreamBufferVideoRec extends Thread {
		int mode, idx, sign, exponent, data, return_value, audio_len;
		H264Data video_rec_data_node;
		byte mulaw;
		int buffer_size = 2000;
		byte[] audio_buffer = new byte[buffer_size];
		int BIAS = 0x84; 

		StreamBufferVideoRec() {
			mode = 0; 
		}
		public void run() {
			while (!VideoRecEndFlag && video_rec_write_pointer < 1) {
				try {
					sleep(1);
				}  catch (InterruptedException e) { }
			}
			while (!VideoRecEndFlag) {
				if (VideoRecPauseFlag) {
					try {
						sleep(1);
					}  catch (InterruptedException e) { }
					continue;
				}
				if (! VideoRecEndFlag)
					video_rec_buffer_encode();
			}
		}

		public void video_rec_buffer_encode() {
			if (video_rec_buffer_list.length() > 0) {
				return_value = -1;
				video_rec_data_node = (H264Data) video_rec_buffer_list.get(video_rec_read_pointer);
				while (!VideoRecEndFlag && ! video_rec_data_node.flag) {
					try {
						sleep(1);
					} catch (InterruptedException e) { }
				}
				if (! VideoRecEndFlag) {
					if (! VideoRecEndFlag && video_rec_data_node.flag) {
						if (! VideoRecEndFlag && VideoRecFlag) {
							switch (video_rec_data_node.mode) {
							case 0:		//key frame
								StreamRecVideo(video_rec_data_node.data, video_rec_data_node.data_length, 1, decoder_id); 
								break;
							case 1:		//p or inter frame
								StreamRecVideo(video_rec_data_node.data, video_rec_data_node.data_length, 0, decoder_id);
								break;
							case 2:		//audio
								// G.711 pcm (short) the size is double
								audio_len = (video_rec_data_node.data_length * 2);
								if (audio_len > buffer_size) {
									audio_buffer = new byte[audio_len];
									buffer_size = audio_len;
								}
								
								g711_decode(video_rec_data_node.data, video_rec_data_node.data_length);
								StreamRecAudio(audio_buffer, audio_len, decoder_id);
								break;
							}
						}
						video_rec_data_node.flag = false;
						video_rec_read_pointer ++;
						if (video_rec_read_pointer >= MAX_VIDEO_REC_LIST_SIZE)
							video_rec_read_pointer = 0;
					}
				}
			} else {
				try {
					sleep(100);		//wait...
				} catch (InterruptedException e1) { }
			}
		}
		
		/*
		 * Converts mu-law code words to 16 bit linear PCM values, written
		 * low byte first into audio_buffer.
		 */ 
		void g711_decode(byte[] g711buff, int g711buff_len) {
		    int i; 

		    idx = 0; 
		    for (i = 0; i < g711buff_len; i++) { 
		        mulaw = g711buff[i]; 
		        mulaw = (byte) ~mulaw; 
		        // Get the sign and the magnitude of the value.
		        sign = (mulaw & 0x80);   // 0 or 0x80
		        exponent = (mulaw & 0x70) >> 4;  // 0 - 7
		        data = mulaw & 0x0F;  // 0 - 15
		        data |= 0x10; 
		        data <<= 1; 
		        data += 1; 
		        data <<= (exponent + 2); 
		        data -= BIAS; 
		        data = (short) ( (sign == 0 ? data : -data) ); 
		        audio_buffer[idx] = (byte) (data & 0x00FF);      // bits 0-7
		        idx++;
		        audio_buffer[idx] = (byte) ( (data & 0xFF00) >> 8);  // bits 8-15
		        idx++;
		    } 
		}
	}
}
