package com.welvovio.H264;

import android.util.Base64;
import android.util.Log;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;

class H264Stream {	
	
	int image_size;
	H264LinkedList stream_buffer_list;
	H264LinkedList image_buffer_list;
	H264LinkedList audio_buffer_list;
	H264LinkedList video_rec_buffer_list;
	int MAX_STREAM_LIST_SIZE;
	int MAX_IMAGE_LIST_SIZE;
	int MAX_AUDIO_LIST_SIZE;
	int MAX_VIDEO_REC_LIST_SIZE;

    boolean mStopStream;
    boolean DisplayEndFlag;
    boolean DecodeEndFlag;
    boolean AudioEndFlag;
    boolean AudioRecEndFlag;
    boolean VideoRecEndFlag;
    boolean VideoRecFirstFlag;
    boolean VideoRecFlag;
    
    StreamBufferDisplay display_buffer_thread;
    StreamBufferDecode decode_buffer_thread;
    StreamBufferAudio audio_buffer_thread;
    StreamBufferVideoRec video_rec_buffer_thread;
    
    int image_read_pointer, image_write_pointer;
	int stream_read_pointer, stream_write_pointer;
	int audio_read_pointer, audio_write_pointer;
	int video_rec_read_pointer, video_rec_write_pointer;
	float video_rec_fps;
	float stream_sleep_time;
	
	boolean show_Loading_flag;
	boolean restart_flag;
		
	H264NvrPlaybackControl nvr_playback_control;
	H264SocketData nvr_playback_socket_data;
	
	boolean stream_pause_flag;
	H264SocketData nvr_socket_data;
    int nvr_socket_time_out;
    boolean socket_restart_flag;
    boolean nvr_playback_mode;
    boolean video_restart_flag; 
	
	int DISPLAY_FPS;
	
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
		
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		zone_interval = (cal.get(Calendar.ZONE_OFFSET))/1000;
		int dstOffset = (cal.get(Calendar.DST_OFFSET))/1000;
		
	    int channel = 0;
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
				long load_time = System.currentTimeMillis();
		    	
	            int image_length,k;       
	            int readLength = 0, read_size = 8192, read_pointer = 0;
	            byte[] read_buffer = new byte[read_size];
	            byte[] tmp_buffer = new byte[read_size];            
	            byte[] imageBuffer = new byte[buffer_size];
				int ii,iskeyframe=0;
	            rh = new H264RhData();
	            
	            byte[] flag1bytes2 = {(byte)0x57,(byte)0x57,(byte)0x00,(byte)0x00};
	            int flag1_len = 4;
	            
				long fps_new_t,fps_old_t = System.currentTimeMillis();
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
                    		if (readLength<read_size) {
                    			read_pointer = readLength;
                    		}
                    		continue;
                    	}
                    	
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
	            				if (show_Loading_flag && System.currentTimeMillis()-load_time>5000) {
	            					show_no_video();
	            				}
	            			}
	            				            			            			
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
	                           	while(!mStopStream && !restart_flag && !socket_restart_flag && streamLength>0){
	                            	if(streamLength>read_size)
	                            		read_len = inputStream.read(imageBuffer,k,read_size);
	                            	else
	                            		read_len = inputStream.read(imageBuffer,k,streamLength);
	                            	k +=read_len;
	                            	streamLength -=read_len;
	                            } 

                				if (!mStopStream && !restart_flag) {
                					if (imageBuffer[0]==0&&imageBuffer[1]==0&&imageBuffer[2]==0&&imageBuffer[3]==1) {
                						if (imageBuffer[4]==0x67) {
	                						check_error_flag = false;
	                						if (count<20) {
	                							if (count==0) {
	                								fps_old_t=System.currentTimeMillis();
	    		        						} else if (count==1) {
	    		        							double tt = System.currentTimeMillis()-fps_old_t;
	    		        							float ttt = (int)((frame_num*1000)/tt);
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
                							int tmp_byte = ((imageBuffer[6]>>4&0xf)|(imageBuffer[6]<<4&0xf0));

	                						if (frame_num!=imageBuffer[6] && frame_num!=tmp_byte) {
	                							check_error_flag = true;
	                						}
	                						frame_num++;
                						}
                					}
	                				
	                				if (!check_error_flag && !stream_pause_flag) {
	                					if ((imageBuffer[0]==0&&imageBuffer[1]==0&&imageBuffer[2]==0&&imageBuffer[3]==1) || (audio_enable_flag && rh.data_type==1)) {
	                						if (rh.data_type==0) {// data_type=0 is Video / 1 is Audio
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
		
		if (error_flag) {
			try {
				mSocketData.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Close decode thread
		stop_decode_and_display_buffer();
		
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
}
