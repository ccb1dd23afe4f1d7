package com.welvovio.H264;

import android.util.Base64;
import android.util.Log;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;

class H264Stream 
{
    int image_size;
    boolean mStopStream = false;
	H264LinkedList stream_buffer_list = null;	
    H264LinkedList image_buffer_list = null;	    
    H264LinkedList video_rec_buffer_list = null;
    int MAX_STREAM_LIST_SIZE;
    int MAX_IMAGE_LIST_SIZE;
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
    boolean show_Loading_flag;
    boolean restart_flag;
    boolean socket_restart_flag;
    
    /*
     * 抓取码流并送去解码
     */
   boolean ReadCMXSocketBufferStream(String url,String username,
									 String password,String stream_port,
									 String socket_ouput_data,H264SocketData socket_data) 
    {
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
	                        if (reads < read_size)
	                            offset = reads;
	                    }
                	}		
				}
			 }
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
}
