package com.welvovio.H264;

import android.util.Base64;
import android.util.Log;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

class H264Stream
{
	// parameter
	int setConnectTimeout;
	int setReadTimeout;
	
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
					backup_data = new H264BackupData();
	
				    InputStream inputStream = connection.getInputStream();
				    if ( inputStream != null )
				    	StopReadFlag = false;
	
					int read_size = 4096;
					byte[] read_buffer = new byte[read_size];
					
					String[] begin_time_flag = 
					{ 
						 "<EndTime>"
						,"<StartTime>"
					};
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
					int index = 0;
					int len, flag_len, offset = 0;
					// find() returns a position relative to the search start
					int start_tag, locate, stop_tag;
					boolean read_flag = false;
					while( !StopReadFlag )
					{
						len =  inputStream.read( read_buffer , offset , read_size - offset );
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
							// start read data
							if ( read_flag == false )
							{
								for ( int i=0 ; i<begin_time_flag.length ; i++ )
								{  	
									flag_len = begin_time_flag[i].length();
									index = find( read_buffer , 0 , len , begin_time_flag[i].getBytes() , flag_len ); 							
                                    // found data
                                	if ( index != -1 )
                                	{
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
                                		    	locate = index + start_tag + flag_len;
                                		    	flag_len = time_flag[j+1].length();
                                		    	stop_tag = find( read_buffer , locate , len - locate , time_flag[j+1].getBytes() , flag_len ); 
                                                // found data
                                		        if ( stop_tag != -1 )
                                		        {
                                		        	stop_tag += locate;
                                		        	index = stop_tag + flag_len;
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
			    	cam_setting = new H264CamSetting[16];
	
				    InputStream inputStream = connection.getInputStream();
				    if ( inputStream != null )
				    	StopReadFlag = false;
	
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
						len =  inputStream.read( read_buffer , offset , read_size - offset );
						Log.d("[H264Stream]", "====================== ReadCameraSetting readLength " + len);
						if ( len <= 0 )			// read error or read end
							break;
							
						total_len += len;
						if ( total_len >= read_size )
							break;
							
						offset = total_len;
					}
					for(int i=0; i<total_len; i++)
					{
						System.out.print(String.format("%c", read_buffer[i]));
					}
					if ( total_len > 0 )
					{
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
	                            MaxChannel = byteToInt( read_buffer , locate , stop_tag - locate );
	                        }
	                    }
	                    for ( int i=0 ; i<MaxChannel && i<cam_setting.length ; i++ )
	                    {
                            cam_setting[i] = new H264CamSetting();
							flag_len = cam_flag[0].length();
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
        int keep_size = ( cam_setting == null ) ? 0 : cam_setting.length;
        if ( cam_setting == null )
            cam_setting = new H264CamSetting[16];
        for ( int i = keep_size; i < 16; i++)
        {
            cam_setting[i] = new H264CamSetting();
        }
        return cam_setting;
    }
	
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
	
	H264SysFeature get_feature( int feature )
    {
    	H264SysFeature sys_feature = new H264SysFeature();
    	int mask = 0x01;
    	int i, tmp = feature;
    	
    	for ( i=0 ; i<27 ; i++ )
    	{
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
}
