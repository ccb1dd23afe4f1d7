package com.welvovio.H264;
import android.util.Base64;
import android.util.Log;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.http.client.ClientProtocolException;

/*
 * 提供H264视频流的处理。
 */
class H264Stream {
	int image_size;
	boolean mStopStream;
	H264LinkedList stream_buffer_list;
	H264LinkedList image_buffer_list;
	int MAX_STREAM_LIST_SIZE;
	int MAX_IMAGE_LIST_SIZE;
	int DISPLAY_FPS;
	float stream_sleep_time;
	boolean DisplayEndFlag;
	boolean DecodeEndFlag;
	StreamBufferDisplay display_buffer_thread;
	StreamBufferDecode decode_buffer_thread;
	int image_read_pointer;
	int image_write_pointer;
	int stream_read_pointer;
	int stream_write_pointer;
	float video_rec_fps;
	boolean socket_restart_flag;
	int stream_frame;

	boolean ReadCMXSocketBuffer(String now_url,String now_username,String now_password,String now_stream_port,
			String now_socket_ouput_data)
	{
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
				while ((mStopStream == false)&&
						(socket_restart_flag == false)) {

					read_size_ok = httpIn.read(buffer,buffer_offset,read_size-buffer_offset);
					if (read_size_ok > 0) {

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
										if (image_buffer[4] == 0x67) { // I frame 開始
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
										if ((image_buffer[4] == 0x67) &&
												(begin_decode_flag == false)) {
											begin_decode_flag = true ;
										}

										if (begin_decode_flag == true) {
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
}
