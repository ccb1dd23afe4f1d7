package com.welvovio.H264;
import android.util.Base64;
import android.util.Log;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

class H264Stream {

	int MAX_STREAM_LIST_SIZE;
	int MAX_IMAGE_LIST_SIZE;
	int MAX_VIDEO_REC_LIST_SIZE;

	
	/***************************
	 * 
	 * define buffer
	 * 
	 ***************************/
	int image_size;

	H264LinkedList stream_buffer_list;

	H264LinkedList image_buffer_list;

	H264LinkedList video_rec_buffer_list = null;

	/***************************
	 * 
	 * run flag
	 * 
	 **************************/
	boolean mStopStream = false;


	/***************************
	 * 
	 * audio & video do stream
	 * 
	 ***************************/

	// display
	int DISPLAY_FPS;

	float stream_sleep_time;

	// for co-work
	boolean DisplayEndFlag;

	boolean DecodeEndFlag;

	boolean AudioEndFlag;

	boolean AudioRecEndFlag;

	boolean VideoRecEndFlag;

	boolean VideoRecFirstFlag;

	boolean VideoRecFlag;

	// decode
	StreamBufferDisplay display_buffer_thread;

	StreamBufferDecode decode_buffer_thread;

	StreamBufferVideoRec video_rec_buffer_thread;

	int image_read_pointer;

	int image_write_pointer;

	int stream_read_pointer;

	int stream_write_pointer;

	int video_rec_read_pointer;

	int video_rec_write_pointer;

	float video_rec_fps;

	boolean restart_flag;

	boolean socket_restart_flag;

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

				int read_rh_size = 24;
				boolean mZinsertRecKeyflag = false;
				long fps_old_t = System.currentTimeMillis();
				double fps_time_diff = 0;

				restart_flag = false;
				socket_restart_flag = false;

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
								int stream_length = rh.rh_length - read_rh_size;
								imageLength = stream_length;

								if (stream_length > 0) {

									// realloc buffer
									if (rh.ch_id == channel) {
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
								tempLength = readLength - index1;

								System.arraycopy(read_buffer, index1,
										tmp_buffer, 0, tempLength);

								System.arraycopy(tmp_buffer, 0,
										read_buffer, 0, tempLength);

								offset = tempLength;
							}
						} else {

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

}
