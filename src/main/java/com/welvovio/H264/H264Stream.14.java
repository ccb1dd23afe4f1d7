package com.welvovio.H264;

/**
 * Worker threads that decode incoming stream data, display the decoded
 * frames and record video and audio.
 */
class H264Stream {

	int display_width;
	byte[] image_data;
	H264LinkedList stream_data_list, image_data_list, image_buffer_list, video_rec_buffer_list;
	int MAX_STREAM_LIST_SIZE, MAX_IMAGE_LIST_SIZE, MAX_VIDEO_REC_LIST_SIZE;
	float stream_sleep_time;
	boolean DisplayEndFlag, DisplayPauseFlag, AudioPauseFlag;
	boolean VideoRecEndFlag, VideoRecFlag, VideoRecPauseFlag;
	YuvGLSurfaceView yuv_surfaceview;
	
	int decoder_id, image_read_pointer, image_write_pointer;
	int stream_read_pointer, stream_write_pointer;
	int video_rec_read_pointer, video_rec_write_pointer;
	float video_rec_fps;
	boolean show_Loading_flag, show_no_video_flag;
	int corridor_mode;
	boolean nvr_playback_mode;
	int[] image_width, image_height;	
	
	VideoTimeInterface video_time_interface;	
	H264Interface h264_Interface;
	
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
