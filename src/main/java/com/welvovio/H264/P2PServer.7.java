package com.welvovio.H264;

import java.io.UnsupportedEncodingException;

public class P2PServer {
	public int JRecvRtpByteCommand(int lineId, int cmd_type, int data_type,
			byte[] data, int len) {
		return 0;
	}
	
	public int JRecvProtocolByteCommand(int lineId, int cmd_type,
			int data_type, byte[] data, int len) {
		return 0;
	}
	
	public int JRecvProtocolCommandError(int lineId, int reason) {
		return 0;
	}
	
	H264SysFeature ReadServer(byte[] msg)
    {
    	String tmp = null;
		H264SysFeature sys_feature = null;
		
		byte[] read_buffer = msg;
		int readLength = msg.length;
        if (readLength > 0) {
        	try {
        		sys_feature = new H264SysFeature();
            	
            	String endflag = "\n";
            	int endflag_len = endflag.length();
            	
            	String spaceflag = " ";
            	int spaceflag_len = spaceflag.length();
            	
            	String flag = "SysFeature=";
            	int flag_len = flag.length();
            	
            	int index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
            	if (index != -1) {
            		int end_index = find(read_buffer, index + flag_len, readLength - (index + flag_len), endflag.getBytes(), endflag_len);
            		if (end_index != -1) {
                		int nSysFeature = byteToInt(read_buffer, index + flag_len, end_index + (index + flag_len) - index - flag_len);
                		
                		sys_feature.SysFeature = new String(read_buffer, index + flag_len, end_index + (index + flag_len) - index - flag_len, "UTF-8");
                		
                		// 逐位检查功能标志，每次检查最低位后右移
                		int nSysBase   = 1;
                		int nSysBitNum = 0;
                		for (nSysBitNum = 0; nSysBitNum < 27; nSysBitNum++) {
                			if ((nSysFeature & nSysBase) == 1) {
                				switch(nSysBitNum) {
                					case 0:
                						sys_feature.SYS_ALARM_IN = true;
                						break;
                					case 1:
                						sys_feature.SYS_ALARM_OUT = true;
                						break;
                					case 2:
                						sys_feature.SYS_IR_REV = true;
                						break;
                					case 3:
                						sys_feature.SYS_IR_REV_EXT = true;
                						break;
                					case 4:
                						sys_feature.SYS_TV_OUT = true;
                						break;
                					case 5:
                						sys_feature.SYS_EXT_PTZ = true;
                						break;
                					case 6:
                						sys_feature.SYS_SD_CARD = true;
                						break;
                					case 7:
                						sys_feature.SYS_AUTO_FOCUS = true;
                						break;
                					case 8:
                						sys_feature.SYS_AUD_IN = true;
                						break;
                					case 9:
                						sys_feature.SYS_AUD_MIC_IN = true;
                						break;
                					case 10:
                						sys_feature.SYS_AUD_LINE_IN = true;
                						break;
                					case 11:
                						sys_feature.SYS_AUD_OUT = true;
                						break;
									case 12:
										sys_feature.SYS_ALARM_MOTION = true;
										break;
									case 13:
										sys_feature.SYS_ALARM_FACE = true;
										break;
									case 14:
										sys_feature.SYS_ALARM_AUDIO = true;
										break;
									case 15:
										sys_feature.SYS_ALARM_TAMPER = true;
										break;
									case 16:
										sys_feature.SYS_ALARM_NET = true;
										break;
									case 17:
										sys_feature.SYS_ROI_RPTZ = true;
										break;
									case 18:
										sys_feature.SYS_PRI_MASK = true;
										break;
									case 19:
										sys_feature.SYS_SENSOR_2710 = true;
										break;
									case 20:
										sys_feature.SYS_VARIFOCAL = true;
										break;
									case 21:
										sys_feature.SYS_FISHEYE = true;
										break;
									case 22:
										sys_feature.SYS_IRLED = true;
										break;
									case 23:
										sys_feature.SYS_ALARM_WIRE = true;
										break;
									case 24:
										sys_feature.SYS_COLOR_LINE = true;
										break;
									case 25:
										sys_feature.SYS_PEOPLECOUNT = true;
										break;
									case 26:
										sys_feature.SYS_TRACKING = true;
										break;
                					default:
                						break;
                				}
                			}
                			nSysFeature = nSysFeature >> 1;
                		}
            		}
            	}
            	
            	flag = "evice name="; //device name。同时匹配首字母大写和小写的写法。
            	flag_len = flag.length();
            	index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
            	if (index != -1) {
            		int end_index = find(read_buffer, index + flag_len, readLength - (index + flag_len), spaceflag.getBytes(), spaceflag_len);
            		if (end_index != -1) {
            			end_index = end_index + (index + flag_len);
                		tmp = new String(read_buffer, index + flag_len, end_index - index - flag_len , "UTF-8");
                		sys_feature.device_name = tmp;
                		
						//device_name不以空格结束时
						end_index = find(read_buffer, index + flag_len, end_index - index - flag_len, endflag.getBytes(), endflag_len);
						if (end_index != -1) {
							end_index = end_index + (index + flag_len);
							tmp = new String(read_buffer, index + flag_len, end_index - index - flag_len , "UTF-8");
							sys_feature.device_name = tmp;
						}
					}
            	}
            	
            	flag = "MAC address=";
            	String mac_index_flag[] = {"00:0F:FC","00-0f-fc","00:0f:fc","00-0F-FC"};
            	flag_len = flag.length();
            	index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
            	if (index != -1)
				{
            		int end_index = find(read_buffer, index + flag_len, readLength - (index + flag_len), endflag.getBytes(), endflag_len);
            		if (end_index != -1) {
            			if (index + flag_len + end_index - 1 >= 0) {
                			if (read_buffer[index + flag_len + end_index -1] == 0x0D) {
                				end_index--;
                			}
            			}
            			end_index = end_index + (index + flag_len);
            			tmp = new String(read_buffer, index + flag_len, end_index - index - flag_len , "UTF-8");

            			tmp = tmp.replace("-","");
            			tmp = tmp.replace(":","");
            			sys_feature.MAC_address = tmp;
            			
            			for (int i = 0; i < mac_index_flag.length; i++) {
                			int index_mac = find(read_buffer, index + flag_len, readLength - (index + flag_len), mac_index_flag[i].getBytes(), mac_index_flag[i].length());
                			if (index_mac != -1) {
								sys_feature.mac_error_flag = false;
								break;
                			}         			
            			}
            		}
            	}
            	
            	flag = "Device type=";
            	flag_len = flag.length();
            	index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
            	if (index != -1) {
            		int end_index = find(read_buffer, index + flag_len, readLength - (index + flag_len), endflag.getBytes(), endflag_len);
            		if (end_index != -1) {
            			if (index + flag_len + end_index - 1 >= 0) {
                			if (read_buffer[index + flag_len + end_index -1] == 0x0D) {
                				end_index--;
                			}
            			}
            			
            			end_index = end_index + (index + flag_len);
            			tmp = new String(read_buffer, index + flag_len, end_index - index - flag_len , "UTF-8");
            			sys_feature.Device_type = tmp;
            		} 
            	}
            	
            	flag = "Version=";
            	flag_len = flag.length();
            	index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
            	if (index != -1) {
            		int end_index = find(read_buffer, index + flag_len, readLength - (index + flag_len), endflag.getBytes(), endflag_len);
            		if (end_index != -1) {
            			if (index + flag_len + end_index - 1 >= 0) {
                			if (read_buffer[index + flag_len + end_index -1] == 0x0D) {
                				end_index--;
                			}
            			}

            			end_index = end_index + (index + flag_len);
            			tmp = new String(read_buffer, index + flag_len, end_index - index - flag_len , "UTF-8");
            			sys_feature.Version = tmp;
            		} 
            	}
            	
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
        return sys_feature;
    }
	
	 H264BackupData ReadBackup(byte[] msg)
	 {
		 H264BackupData backup_data = null;
		 byte[] read_buffer = msg;
		 int readLength = msg.length;
		
		try {
			 backup_data = new H264BackupData();
			 String start_time_flag[] = {"<EndTime>", "<StartTime>"};
			 
			 String time_flag[] = {"<year>", "</year>", "<month>", "</month>", "<day>", "</day>", "<hour>", "</hour>", "<min>", "</min>", "<sec>", "</sec>"};
			 String max_channel_flag[] = {"<MaxChannel>", "</MaxChannel>"};
			 String channel_enable_flag[] = {"<ChannelEnabled>", "</ChannelEnabled>"};
			 
			 int start_index = 0,end_index = 0,index = 0;
			 if(readLength > 0) {
				 for (int i = 0; i < start_time_flag.length; i++) {
					 String start_flag = start_time_flag[i];
					 int flag_len = start_flag.length();
					 index = find(read_buffer, 0, readLength, start_flag.getBytes(), flag_len);
					 if (index != -1) {
						 index = index + flag_len;
						 for (int j = 0; j < time_flag.length; j+=2) {
							 String key1_flag = time_flag[j];
							 String key2_flag = time_flag[j+1];
							 int key1_len = key1_flag.length();
							 // find 返回相对于起始偏移的位置
							 int key_index = find(read_buffer, index, readLength - index, key1_flag.getBytes(), key1_len);
							 if (key_index != -1) {
								 start_index = key_index + index + key1_len;
								 key_index = find(read_buffer, start_index, readLength - start_index, key2_flag.getBytes(), key2_flag.length());
								 if (key_index != -1) {
									 end_index = key_index + start_index;
									 index = end_index + key2_flag.length();
									 int data = byteToInt(read_buffer, start_index, end_index - start_index);
									 switch(i) {
									 	case 0:
									 		switch(j) {
									 		case 0:
									 			backup_data.end.year = data;
									 			break;
									 		case 2:
									 			backup_data.end.month = data;
									 			break;
									 		case 4:
									 			backup_data.end.day = data;
									 			break;
									 		case 6:
									 			backup_data.end.hour = data;
									 			break;
									 		case 8:
									 			backup_data.end.min = data;
									 			break;
									 		case 10:
									 			backup_data.end.sec = data;
									 			break;
									 		}
									 		break;
									 	case 1:
									 		switch(j) {
									 		case 0:
									 			backup_data.start.year = data;
									 			break;
									 		case 2:
									 			backup_data.start.month = data;
									 			break;
									 		case 4:
									 			backup_data.start.day = data;
									 			break;
									 		case 6:
									 			backup_data.start.hour = data;
									 			break;
									 		case 8:
									 			backup_data.start.min = data;
									 			break;
									 		case 10:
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
				 
				 String start_flag = max_channel_flag[0];
				 String end_flag = max_channel_flag[1];
				 int flag_len = start_flag.length();
				 start_index = find(read_buffer, index, readLength - index, start_flag.getBytes(), flag_len);
				 if (start_index != -1) {
					 start_index = start_index + index + flag_len;
					 int end_flag_len = end_flag.length();
					 end_index = find(read_buffer, start_index, readLength - start_index, end_flag.getBytes(), end_flag_len);
					 if (end_index != -1) {
						 end_index = end_index + start_index;
						 index = end_index + end_flag_len;
						 int temp = byteToInt(read_buffer, start_index, end_index - start_index);
						 backup_data.MaxChannel = temp;
					 }
				 }
				 
				 start_flag = channel_enable_flag[0];
				 end_flag = channel_enable_flag[1];
				 flag_len = start_flag.length();
				 start_index = find(read_buffer, index, readLength - index, start_flag.getBytes(), flag_len);
				 if (start_index != -1) {
					 start_index = start_index + index + flag_len;
					 int end_flag_len = end_flag.length();
					 end_index = find(read_buffer, start_index, readLength - start_index, end_flag.getBytes(), end_flag_len);
					 if (end_index != -1) {
						 end_index = end_index + start_index;
						 int length_index = end_index - start_index;
						 byte[] data = new byte[length_index];
						 System.arraycopy(read_buffer, start_index, data, 0, length_index);
						 backup_data.ChannelEnabled = new String(data,"UTF-8");
					 }
				 }
			 }
			 
		 
		 } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
		 }
		return backup_data;
	 }
	 
	 H264CamSetting[] ReadCameraSetting(byte[] msg)
	 {
		 H264CamSetting [] cam_setting = new H264CamSetting[16];
		 int MaxChannel = 0;
		 byte [] read_buffer = msg;
		 int readLength = msg.length;
		 if(readLength > 0) {
			 String cam_flag[] = {"<cam", ">"};
			 String info_flag[] = {"<ip_address>", "</ip_address>", "<http_port>", "</http_port>", "<user_name>", "</user_name>", "<pass_word>", "</pass_word>"};
			 String max_channel_flag[] = {"<maxchan>", "</maxchan>"};
			 
			 int start_index = 0,end_index = 0,index = 0;
			 String start_flag = max_channel_flag[0];
			 String end_flag = max_channel_flag[1];
			 int flag_len = start_flag.length();
			 start_index = find(read_buffer, index, readLength - index, start_flag.getBytes(), flag_len);
			 if (start_index != -1) {
				 start_index = start_index + index + flag_len;
				 int end_flag_len = end_flag.length();
				 end_index = find(read_buffer, start_index, readLength - start_index, end_flag.getBytes(), end_flag_len);
				 if (end_index != -1) {
					 end_index = end_index + start_index;
					 index = end_index + end_flag_len;
					 int temp = byteToInt(read_buffer, start_index, end_index - start_index);
					 MaxChannel = temp;
				 }
			 }
			 
			 for (int i = 0; i < MaxChannel && i < 16; i++) {
				 cam_setting[i] = new H264CamSetting();
				 
				 start_flag = cam_flag[0];
				 end_flag = cam_flag[1];
				 flag_len = start_flag.length();
				 start_index = find(read_buffer, index, readLength - index, start_flag.getBytes(), flag_len);
				 if (start_index != -1) {
					 start_index = start_index + index + flag_len;
					 int end_flag_len = end_flag.length();
					 end_index = find(read_buffer, start_index, readLength - start_index, end_flag.getBytes(), end_flag_len);
					 if (end_index != -1) {
						 end_index = end_index + start_index;
						 byteToInt(read_buffer, start_index, end_index - start_index);
						 index = end_index + end_flag_len;
						 
						 for (int j = 0; j < info_flag.length; j+=2) {
							 start_flag = info_flag[j];
							 end_flag = info_flag[j + 1];
							 flag_len = start_flag.length();
							 start_index = find(read_buffer, index, readLength - index, start_flag.getBytes(), flag_len);
							 if (start_index != -1) {
								 start_index = start_index + index + flag_len;
								 end_flag_len = end_flag.length();
								 end_index = find(read_buffer, start_index, readLength - start_index, end_flag.getBytes(), end_flag_len);
								 if (end_index != -1) {
									 end_index = end_index + start_index;
									 index = end_index + end_flag_len;
									 byteToInt(read_buffer, start_index, end_index - start_index);
									 try {
										 switch(j) {
										 	case 0:
										 		cam_setting[i].ip_address = new String(read_buffer, start_index, end_index - start_index, "UTF-8");
										 		break;
										 	case 2:
										 		cam_setting[i].http_port = new String(read_buffer, start_index, end_index - start_index, "UTF-8");
										 		break;
										 	case 4:
										 		cam_setting[i].user_name = new String(read_buffer, start_index, end_index - start_index, "UTF-8");
										 		break;
										 	case 6:
										 		cam_setting[i].pass_word = new String(read_buffer, start_index, end_index - start_index, "UTF-8");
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
		 return cam_setting;
	 }
}
