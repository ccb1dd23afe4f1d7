package com.welvovio.H264;

import android.util.Base64;
import android.util.Log;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;

class H264Stream{
	int image_size;
	boolean mStopStream;

	H264LinkedList stream_buffer_list;
	H264LinkedList image_buffer_list;
	H264LinkedList audio_buffer_list;
	H264LinkedList video_rec_buffer_list;

	int MAX_STREAM_LIST_SIZE;
	int MAX_IMAGE_LIST_SIZE;
	int MAX_AUDIO_LIST_SIZE;
	int MAX_VIDEO_REC_LIST_SIZE;

	int DISPLAY_FPS;
	float stream_sleep_time;

	boolean DisplayEndFlag;
	boolean DecodeEndFlag;
	boolean AudioEndFlag;
	boolean AudioRecEndFlag;
	boolean VideoRecEndFlag;
	boolean VideoRecFirstFlag;
	boolean VideoRecFlag;

	H264Audio h264_audio;
	StreamBufferDisplay display_buffer_thread;
	StreamBufferDecode decode_buffer_thread;
	StreamBufferAudio audio_buffer_thread;
	StreamBufferVideoRec video_rec_buffer_thread;

	int image_read_pointer;
	int image_write_pointer;

	int stream_read_pointer;
	int stream_write_pointer;

	int audio_read_pointer;
	int audio_write_pointer;

	int video_rec_read_pointer;
	int video_rec_write_pointer;
	float video_rec_fps;

	int cmx_cam_audio_rate;
	boolean show_Loading_flag;
	boolean restart_flag;
	boolean cmx_audio_rate_flag;
	H264CmxPlaybackControl cmx_playback_control;
	H264SocketData cmx_playback_socket_data;
	H264SocketData cmx_socket_data;
	int cmx_socket_time_out;
	boolean socket_restart_flag;
	boolean video_restart_flag;

	/* Read and Decode and Display CMX transport stream buffer */
	int ReadCMXSocketAVBuffer(String host_ip, String host_id, String host_pass, String host_port, String url, H264SocketData socket_data, boolean audio_enable, float timebias, boolean live_flag)
	{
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
		int fps_interval = 9;
		float stream_fps = 0;
		int frame_no = 0;
		int frame_num= 0;
		int readx = 0;
		boolean video_rec_flag = true;
		
		Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
		int zone = mCalendar.get(java.util.Calendar.ZONE_OFFSET)/1000;
		int dst = mCalendar.get(java.util.Calendar.DST_OFFSET)/1000;
		int hourzonetime = (int)(timebias * 3600);
		cmx_audio_rate_flag = false; 
		int cmx_audio_rate = 8000;
		
	    if (host_ip == null || host_ip.length() < 1 || host_ip.equals("0") || host_ip.equals("NULL")) return mStopStream ? 1 : 0;
		try 
		{
			String strBeforeBase64Enc = host_id + ":" +  host_pass;
			String strAfterBase64Enc = new String(android.util.Base64.encode (strBeforeBase64Enc.getBytes(), android.util.Base64.NO_WRAP));
			String HTTP_AUTHORIZATION = "Basic " + strAfterBase64Enc;
			int port = Integer.parseInt(host_port);
			String get_url = "GET /" + url + " HTTP/1.1\r\nHost: " + host_ip + ":" + port + "\r\nAuthorization: " + HTTP_AUTHORIZATION + "\r\nConnection: keep-alive\r\n\r\n";
			socket_data.connect(host_ip, host_port, get_url);
			InputStream inputStream = socket_data.get_inputStream();
			cmx_socket_data = socket_data;
			cmx_playback_socket_data = socket_data;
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
				String str_cmd_stop = "cmd=file eof";

				String str_audio_format = "audioformat=";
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

				if (!live_flag)
				{
					show_Loading_flag();
				}
				
				restart_flag = false;
				socket_restart_flag = false;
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
							n1 = find(readbuffer, 0, readx, arrayF, content_type_len);
							if (cmx_audio_rate_flag == false)
							{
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
						
						int n_eof = find(readbuffer, 0, readx, arrayH, cmd_stop_len);
						if (n_eof != -1)
						{
							show_no_video();
						}

						int time = 0;
						int m2;
						int m3;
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

						if (m1 != -1 && m2 != -1 && m3 != -1 && readx > m3 + 4)
						{
							if (audio_enable && n1 != -1 && n1 > m1) n1 = -1;
							int datasize = byteToInt(readbuffer, m1 + content_length_len, m2 - m1 - content_length_len);
						
							if (datasize > 0)
							{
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

									if (DecodeBufferFlag == true && skip_frame_flag == false && mStopStream != true && restart_flag != true)
									{
										if (n1 != -1)
										{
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
	
}
