package com.welvovio.H264;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;

class H264Stream {

	boolean mStopStream;
	boolean stream_pause_flag;
	boolean socket_restart_flag;

    
    YuvGLSurfaceView yuv_surfaceview;

	H264LinkedList stream_buffer_list;
	H264LinkedList image_buffer_list;
	H264LinkedList audio_buffer_list;

	int MAX_STREAM_LIST_SIZE;
	int MAX_IMAGE_LIST_SIZE;
	int MAX_AUDIO_LIST_SIZE;
	int DISPLAY_FPS;
    float stream_sleep_time;

	boolean DisplayEndFlag = false;

	boolean AudioPauseFlag = false;
	boolean DecodeEndFlag;

	boolean AudioEndFlag;
	boolean AudioRecEndFlag;

	boolean AudioRecPauseFlag = false;

	boolean VideoRecEndFlag;

	boolean VideoRecFirstFlag;
	boolean VideoRecFlag;
	Context player_context;

	
	StreamBufferDisplay display_buffer_thread = null;

	StreamBufferDecode  decode_buffer_thread = null;
	StreamBufferAudio audio_buffer_thread = null;
	StreamBufferAudioRec audio_rec_buffer_thread = null;
    StreamBufferVideoRec video_rec_buffer_thread = null;
    
    int ScreenWidth;	/*display size*/
    int ScreenHeight;
    int display_x;
    int display_y;
    int display_width;
    int display_height; 
    
	int decoder_id = 0;
	int image_read_pointer;
	int image_write_pointer;
	int stream_read_pointer;
	int stream_write_pointer;
	int audio_read_pointer;
	int audio_write_pointer;

	float video_rec_fps;

	int cmx_cam_audio_rate;
	
	int image_size;


	boolean show_Loading_flag = false;
	boolean show_no_video_flag = false;

	boolean cmx_audio_rate_flag = false;

    H264NvrPlaybackControl nvr_playback_control;
    H264SocketData nvr_playback_socket_data;
    boolean nvr_playback_mode = false;
    
	String rec_filename;

	boolean rec_start_flag;

	int stream_frame = 0;

	int    image_width[];
	int    image_height[];

	int log2_max_frame_num_minus4;

	/*state of the last find() call*/
	boolean find_flag;
	int find_i;
	int find_j;
	int find_value;
    
    /*
     * Reads a multipart HTTP audio/video stream over a raw socket and queues
     * the video frames and audio parts for the decode and audio threads.
     */
	boolean ReadCMXSocketAV(String ip, String user_name, String password, String current_port, String AVstream, boolean flag_has_audio) 
	{			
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

							frame_length = image_length;

							if(image_length > 0)	
							{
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
		
		nvr_playback_mode = false;
		
		try
		{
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
		return StreamChangeSize(width, height);
    }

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

}
