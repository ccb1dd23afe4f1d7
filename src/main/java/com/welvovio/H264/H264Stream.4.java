package com.welvovio.H264;
import android.util.Base64;
import android.util.Log;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.http.client.ClientProtocolException;

class H264Stream {

	int image_size ;
	boolean mStopStream;
	H264LinkedList stream_buffer_list ;
	H264LinkedList image_buffer_list ;
	int MAX_STREAM_LIST_SIZE ;
	int MAX_IMAGE_LIST_SIZE ;
	int DISPLAY_FPS ;
	float stream_sleep_time ;
	boolean DisplayEndFlag;
	boolean DecodeEndFlag;
	StreamBufferDisplay display_buffer_thread ;
	StreamBufferDecode decode_buffer_thread ;
	int image_read_pointer ,image_write_pointer ;
	int stream_read_pointer , stream_write_pointer ;
	float video_rec_fps;
	boolean socket_restart_flag;
	int stream_frame ;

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
		int debug_result=0;
		double			total;
		int		count, stream_frame;
		int frame_num = 0 ;
		int DisplayVideoIntervalTime = 1000/DISPLAY_FPS;

		final int  		read_size = 8*1024;
		final int  		BUFFER_SIZE_DEFAULT = 70000;
		// the part headers end with an empty line (CR+LF+CR+LF)
		final int  		HEADER_END_LEN = 4;
		int					buffer_size;
		byte[] readData = new byte[read_size];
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
		    		
		    	data =  "GET /"+socket_ouput_data+" HTTP/1.1\r\n"+
                "Host: "+url+":"+port+"\r\n"+			
                "Authorization: " + base64AuthPass + "\r\n"+
                "Connection: keep-alive\r\n\r\n"	;
		    	
                sock = new Socket(url, port);

			    socketsos = sock.getOutputStream();						
				socketsos.write(data.getBytes());	
				socketIs  = sock.getInputStream();
		    
			if (!mStopStream && socketIs != null){
				
				if(image_buffer_list==null){
					image_buffer_list = new H264LinkedList();
				}
				int i ;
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
						
						if ( ImgLength <= 0 ){
							continue;
						}
		
						if ( ImgLength > buffer_size){
							try{
								ImgPointer = new byte[ImgLength];
								buffer_size = ImgLength ;
							}catch(OutOfMemoryError e){
								System.gc();
								continue;
							}
						}
						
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
									if((ImgPointer[4] ==  0x67) && (begin_decode_flag==false) ){
										begin_decode_flag = true;
									}
									if(begin_decode_flag && (mStopStream==false) ){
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
 }
