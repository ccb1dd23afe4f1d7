package com.welvovio.H264;

import android.util.Base64;
import android.util.Log;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.http.client.ClientProtocolException;

class H264Stream
{
	int image_size;
	int setHttpReadTimeout;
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
	boolean show_Loading_flag;
	boolean restart_flag;
	boolean socket_restart_flag;
	int stream_frame;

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
			String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), 2));
			String basicAuth = "Basic " + strAfterBase64Enc;
			int port = 0;
			try {
				port = Integer.parseInt(stream_port);
			} catch (NumberFormatException e) {
			}
			String request = "GET /" + socket_ouput_data + " HTTP/1.1\r\n" + "Host: " + url + ":" + port + "\r\n" + "Authorization: " + basicAuth + "\r\n" + "Connection: keep-alive\r\n\r\n";

			Socket socket = new Socket(url, port);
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
				show_Loading_flag();

				int READ_BUFFER = 8192;
				byte[] responseBuffer = new byte[READ_BUFFER];
				byte[] tmpBuffer = new byte[READ_BUFFER];
				int resIndex = 0;
				byte[] imageBuffer = new byte[buffer_size];

				H264RhData rh_data = new H264RhData();

				byte[] flag1bytes = new byte[4];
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

							rh_idx = 0;
							int streamLength = rh_data.rh_length - 24;
							int imageLength = streamLength;

							if (streamLength > 0)
							{
								if ((rh_data.ch_id == channel) &&
										(streamLength > buffer_size))
									try {
										imageBuffer = new byte[streamLength];
										buffer_size = streamLength;
									} catch (OutOfMemoryError oom) {
										System.gc();
										continue;
									}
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
							int copy_length = responseLength - find_idx;

							System.arraycopy(responseBuffer, find_idx, tmpBuffer, 0, copy_length);
							System.arraycopy(tmpBuffer, 0, responseBuffer, 0, copy_length);

							resIndex = copy_length;
						}
					}
					else if (responseLength < READ_BUFFER) {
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

}
