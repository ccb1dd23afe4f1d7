package com.welvovio.H264;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class P2PServer {

	//
	//Used to decode-------------------------------------------
	H264Data video_rec_data_node;
	/************************************************************************************
	 *
	 * 											  CGI
	 *
	 ***********************************************************************************/

	public String P2P_CGI_END;
	int COMMAND_LIST_SIZE;

	// p2p command ID
	int p2p_cmd_id = 0;

	boolean server_command_flag = false;
	boolean response_part_command_flag = false;
	boolean filelist_command_flag = false;

	/************************************************************************************
	 *
	 * 											  P2P
	 *
	 ***********************************************************************************/

	// p2p uid/pwd
	String p2p_info_uid;
	String p2p_info_pwd;

	int play_mode;
	
	//---------------------------------------------------------------------
	//Used for H264 to get the length--------------------------------------
	H264RhData rh;
	int buffer_size;
	byte[] imageBuffer;
	//----------------------------------------------------------------------
	
	//----------------------------------------------------------------------
	//Used for H264 to get live video--------------------------------------
	H264LinkedList stream_buffer_list;
	H264LinkedList audio_buffer_list;
	int MAX_STREAM_LIST_SIZE;
	int MAX_AUDIO_LIST_SIZE;
	int USLEEP_TIME;
	boolean mStopStream;
	
	//----------------------------------------------------------------------
	//Used for H264 to get playback video----------------------------------
	H264LinkedList video_rec_buffer_list;
	int MAX_VIDEO_REC_LIST_SIZE;
	int video_rec_write_pointer=0;
	boolean VideoRecFlag=false;
	boolean VideoRecFirstFlag=false;
	
	int p2p_iskeyframe=0;
	int zone_interval;
	int dstOffset;
	//----------------------------------------------------------------------
	
	int stream_write_pointer=0;
	int audio_write_pointer=0;
	int p2p_live_channel=0;
	boolean p2p_begin_decode_flag = false;
	Context ctx;
	String PREF_INITINFO;

	// for p2p callback to show mjpeg
	int group_id;
	P2PPlayerInterface p2p_interface;

	// pending mode change requested by the player
	boolean video_new_status_flag;
	String video_CamID;

	void P2P_get_response_part(P2PPlayerInterface p2p_interface ,String CamID, int part_id, int target_id){
		int LineID = P2P_get_line_id(CamID);
		if(LineID<0) return;
		response_part_command_flag = true;
		p2p_cmd_id = get_cmd_id();
		String cgi = String.format("GetCommandResponsePart%d TARGET=%09d ID=%010d%s", part_id, target_id, p2p_cmd_id, P2P_CGI_END);
		add_command(p2p_interface, 7, LineID, CamID, cgi, p2p_cmd_id);
	}
	boolean restart_flag = false;

	public void P2P_get_nvr_filelist(P2PPlayerInterface p2p_interface ,String CamID, String rec_date){
		int LineID = P2P_get_LineID(CamID);
		if(LineID<0) return;
		filelist_command_flag = true;
		String[] date_array = rec_date.split("/");
		if(date_array.length < 3) return;
		H264Tool hh = new H264Tool();
		int year= hh.byteToInt(date_array[0].getBytes(), 0, date_array[0].length());
		int month= hh.byteToInt(date_array[1].getBytes(), 0, date_array[1].length());
		int day= hh.byteToInt(date_array[2].getBytes(), 0, date_array[2].length());
		H264Date From = new H264Date();
		H264Date To = new H264Date();
		From.year = year;
		From.month = month;
		From.day = day;
		From.hour = 0;
		From.min = 0;
		From.sec = 0;
		To.year = year;
		To.month = month;
		To.day = day;
		To.hour = 23;
		To.min = 59;
		To.sec = 59;

		String command = String.format("backup?cmd=query&get_unit=minute&from=%4d-%02d-%02d&to=%4d-%02d-%02d",
				From.year, From.month, From.day, To.year, To.month, To.day);

		p2p_cmd_id = get_cmd_id();
		String cgi = String.format("SetHttpCommand ID=%010d\r\n%s%s", p2p_cmd_id, command, P2P_CGI_END);
		add_command(p2p_interface, 7, LineID, CamID, cgi, p2p_cmd_id);
	}
	public void P2P_get_nvr_filelist_short_format(P2PPlayerInterface p2p_interface, String CamID, String rec_date){
		int LineID = P2P_get_LineID(CamID);
		if(LineID<0) return;
		filelist_command_flag = true;
		String[] date_array = rec_date.split("/");
		if(date_array.length < 3) return;
		H264Tool hh = new H264Tool();
		int year= hh.byteToInt(date_array[0].getBytes(), 0, date_array[0].length());
		int month= hh.byteToInt(date_array[1].getBytes(), 0, date_array[1].length());
		int day= hh.byteToInt(date_array[2].getBytes(), 0, date_array[2].length());
		H264Date From = new H264Date();
		H264Date To = new H264Date();
		From.year = year;
		From.month = month;
		From.day = day;
		From.hour = 0;
		From.min = 0;
		From.sec = 0;
		To.year = year;
		To.month = month;
		To.day = day;
		To.hour = 23;
		To.min = 59;
		To.sec = 59;

		String command = String.format("backup?cmd=query&get_unit=minute&from=%4d-%02d-%02d&to=%4d-%02d-%02d&format=short",
		From.year, From.month, From.day, To.year, To.month, To.day);

		p2p_cmd_id = get_cmd_id();
		String cgi = String.format("SetHttpCommand ID=%010d\r\n%s%s", p2p_cmd_id, command, P2P_CGI_END);
		add_command(p2p_interface, 7, LineID, CamID, cgi, p2p_cmd_id);
	}

	public void P2P_get_server(P2PPlayerInterface p2p_interface, String CamID){
		int LineID = P2P_get_LineID(CamID);
		if(LineID<0) return;
		server_command_flag = true;
		p2p_cmd_id = get_cmd_id();
		String cgi = String.format("SetHttpCommand ID=%010d\r\nserver%s", p2p_cmd_id, P2P_CGI_END);
		add_command(p2p_interface, 7, LineID, CamID, cgi, p2p_cmd_id);
	}

	public void P2P_get_feature(P2PPlayerInterface p2p_interface, String CamID){
		int LineID = P2P_get_LineID(CamID);
		if(LineID<0) return;
		p2p_cmd_id = get_cmd_id();
		String cgi =String.format("SetHttpCommand ID=%010d\r\ncamerasetting?cmd=getfeature%s", p2p_cmd_id, P2P_CGI_END);
		add_command(p2p_interface, 7, LineID, CamID, cgi, p2p_cmd_id);
	}

	public void P2P_get_camerasetting(P2PPlayerInterface p2p_interface, String CamID){
		int LineID = P2P_get_LineID(CamID);
		if(LineID<0) return;
		p2p_cmd_id = get_cmd_id();
		String cgi =String.format("SetHttpCommand ID=%010d\r\ncamerasetting%s", p2p_cmd_id, P2P_CGI_END);
		add_command(p2p_interface, 7, LineID, CamID, cgi, p2p_cmd_id);
	}

	int add_command(P2PPlayerInterface p2p_interface, int command, int Line_ID, String CamID, String Command, int p2p_Cmd_id, int count)
	{
		int ret = -1;
		P2PLineID p2p = P2P_get_lineID_data(CamID);
		if(p2p==null) return ret;
		CommandData node = p2p.p2p_command_buffer_list.get(p2p.p2p_command_write_pointer);
		
		if(!node.flag){
			ret = p2p.p2p_command_write_pointer;
			node.p2p_interface = p2p_interface;
			node.command_id = command;
			node.LineID = Line_ID;
			node.CamID = CamID;
			node.command = Command;
			node.flag = true;
			node.step = 0;
			node.p2p_cmd_id = p2p_Cmd_id;
			node.count = count;
			p2p.p2p_command_write_pointer++;
			if( p2p.p2p_command_write_pointer >= (COMMAND_LIST_SIZE) ) p2p.p2p_command_write_pointer = 0;
			p2p.p2p_command_count++;
		}
		
		switch( node.command_id ){
			case 1:
				play_mode = node.command_id;
				break;
			case 2:
				play_mode = node.command_id;
				break;
			case 3:
				play_mode = node.command_id;
				break;
			case 4:
				play_mode = node.command_id;
				break;
			case 5:
				play_mode = node.command_id;
				break;
			case 6:
				play_mode = node.command_id;
				break;
			default:
				break;
		}
		return ret;
	}
	int add_command(P2PPlayerInterface p2p_interface, int command, int Line_ID, String CamID, String Command, int p2p_Cmd_id)
	{
		int ret = -1;
		ret = add_command(p2p_interface, command, Line_ID, CamID, Command, p2p_Cmd_id, 0);
		return ret;
	}
	//Player
	void change_p2p_mode(P2PPlayerInterface p2p_interface, String CamID, int mode, int channel, String date, String time, int ch_mode){
		P2PLineID p2p =P2P_get_lineID_data(CamID);
		if(p2p==null) return;
		p2p.p2p_new_status = mode;
		p2p.p2p_channel = channel;
		p2p.p2p_rec_date = date;
		p2p.p2p_rec_time = time;
		p2p.p2p_interface = p2p_interface;
		p2p.hd_mode = ch_mode;
		video_new_status_flag = true;
		video_CamID = CamID;
	}

	public void set_group_id(int id){
		group_id = id;
	}
	private void save_p2p_info()
	{
		SharedPreferences setting = ctx.getSharedPreferences(PREF_INITINFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("p2p_info_uid", p2p_info_uid);
		editor.putString("p2p_info_pwd", p2p_info_pwd);
		editor.commit();
	}

	public int JRecvRtpStringCommand(int LineId, int reserved, String Seq, String AString)
	{
		return 0;
	}
	public int JPushFFMPEGVideo(byte[] AData, int ASize, int AType, int AReserved, int AMsSec, int Reserved1, int Stamp)
	{		
		H264Data stream_buffer_node;
		byte[] flag1 = { 0x57, 0x57 };
		if( (AData.length<24) ||(ASize < 24) )
		{
			return -1;
		}
		int Pos = -1;
		Pos = find(AData, 0, ASize, flag1, flag1.length);			
		if( Pos != -1 )
		{
			int idx = 0;;
			rh.startcode = byte2int(AData, idx , 4); idx+=4;
			rh.rh_length = byte2int(AData, idx , 4); idx+=4;
			rh.User_level = AData[idx]; idx++;
			rh.time = byte2int(AData, idx , 4); idx+=4;
			rh.prev_rh_length = byte2int(AData, idx , 4); idx+=4;
			rh.ch_id = AData[idx]; idx++;
			rh.v_format = AData[idx]; idx++;
			rh.v_res = AData[idx]; idx++;
			rh.frame_type = AData[idx]; idx++;
			rh.gop = AData[idx]; idx++;
			rh.data_type = AData[idx]; idx++;
			rh.reserved2 = AData[idx]; idx++;
			int FrameLen = rh.rh_length - 24;
			int available = Math.min(ASize, AData.length) - 24;
			if( (FrameLen < 0) || (FrameLen > available) || (FrameLen > 100000) ) FrameLen = available;
			if( FrameLen > buffer_size ){
				imageBuffer = new byte[FrameLen];
				buffer_size = FrameLen;
			}
			System.arraycopy(AData, 24, imageBuffer, 0, FrameLen);

			switch(rh.data_type){
				case 0://video
					//----------------------------------------
					if(rh.ch_id !=  (p2p_live_channel) & rh.ch_id != (p2p_live_channel+16)) 
					{
						return 0;
					}
					if(imageBuffer[4]==0x67){
						p2p_iskeyframe = 1;	
						if(p2p_begin_decode_flag == false) p2p_begin_decode_flag = true;
					}else{
						p2p_iskeyframe = 0;
					}
					if(p2p_begin_decode_flag){
						if( (rh.data_type == 0) & (mStopStream == false) & (restart_flag == false) ){
							if( stream_buffer_list == null ) {}
							if( stream_buffer_list != null ){
								if( stream_buffer_list.length() > stream_write_pointer ){
									stream_buffer_node = stream_buffer_list.get(stream_write_pointer);
									try {
										while( (mStopStream == false) & (restart_flag == false) & (stream_buffer_node.flag != false) ){
											Thread.sleep(USLEEP_TIME);
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if((mStopStream == false) & (restart_flag == false)){
										if( FrameLen > stream_buffer_node.buffer_size ){
											stream_buffer_node.data = new byte[FrameLen + 1024];
											stream_buffer_node.buffer_size = FrameLen + 1024;
						 				}
										System.arraycopy(imageBuffer, 0, stream_buffer_node.data, 0, FrameLen);
										stream_buffer_node.data_length = FrameLen;
										stream_buffer_node.flag = true;
											if(rh.reserved2 !=0x00)
											{
												long timestamp=0;
												timestamp=rh.GetTZOffset(rh.reserved2);
												timestamp=rh.time-zone_interval-dstOffset+timestamp;
												stream_buffer_node.time = (int) timestamp;
											}
											else
											{
												stream_buffer_node.time = rh.time;
												stream_buffer_node.time = stream_buffer_node.time - zone_interval-dstOffset;
											}
										stream_write_pointer++;
										if(stream_write_pointer>=MAX_STREAM_LIST_SIZE) stream_write_pointer = 0;
									}

								}

							}
						}
						//----------------------Rec video write data----------------------
						if(VideoRecFlag){
							if((VideoRecFirstFlag) & (p2p_iskeyframe == 1 )){//wait for first i frame
								VideoRecFirstFlag = false;
							}
							if(!VideoRecFirstFlag){
								video_rec_data_node = video_rec_buffer_list.get(video_rec_write_pointer);
								if((mStopStream == false) & (restart_flag == false) & (video_rec_data_node.flag == false)){
									if( FrameLen > video_rec_data_node.buffer_size ){
										video_rec_data_node.data = new byte[FrameLen];
										video_rec_data_node.buffer_size = FrameLen;
				     				}
									System.arraycopy(imageBuffer, 0, video_rec_data_node.data, 0, FrameLen);
									video_rec_data_node.data_length = FrameLen;
									if(rh.data_type==1) video_rec_data_node.mode = 2;//audio packet
									else if(p2p_iskeyframe==1) video_rec_data_node.mode = 0;//i frame
									else video_rec_data_node.mode = 1;//p frame
									video_rec_data_node.flag = true;
									video_rec_write_pointer++;
									if(video_rec_write_pointer>=MAX_VIDEO_REC_LIST_SIZE) video_rec_write_pointer = 0;
								}
							}
						}
					}
					break;
				case 1://audio
					//----------------------------------------
					if( audio_buffer_list != null ){
						if( audio_buffer_list.length() > audio_write_pointer ){
							H264Data audio_buffer_node = audio_buffer_list.get(audio_write_pointer);
							
							if( (mStopStream == false) & (restart_flag == false) & (audio_buffer_node.flag == false) ){
								if( FrameLen > audio_buffer_node.buffer_size ){
									audio_buffer_node.data = new byte[FrameLen];
									audio_buffer_node.buffer_size = FrameLen;
			     				}
								System.arraycopy(imageBuffer, 0, audio_buffer_node.data, 0, FrameLen);
								audio_buffer_node.data_length = FrameLen;
								audio_buffer_node.flag = true;
								audio_write_pointer++;
								if(audio_write_pointer>=MAX_AUDIO_LIST_SIZE) audio_write_pointer = 0;
							}
						}
					}
					//----------------------Rec video write data----------------------
					if(VideoRecFlag){
						if((VideoRecFirstFlag)& (p2p_iskeyframe == 1 ) ){//wait for first i frame
							VideoRecFirstFlag = false;
						}
						if(!VideoRecFirstFlag){
							video_rec_data_node = video_rec_buffer_list.get(video_rec_write_pointer);
							if((mStopStream == false) & (restart_flag == false) & (video_rec_data_node.flag == false) ){
								if( FrameLen > video_rec_data_node.buffer_size ){
									video_rec_data_node.data = new byte[FrameLen];
									video_rec_data_node.buffer_size = FrameLen;
			     				}
								System.arraycopy(imageBuffer, 0, video_rec_data_node.data, 0, FrameLen);
								video_rec_data_node.data_length = FrameLen;
								if(rh.data_type==1) video_rec_data_node.mode = 2;//audio packet
								else if(p2p_iskeyframe==1) video_rec_data_node.mode = 0;//i frame
								else video_rec_data_node.mode = 1;//p frame
								video_rec_data_node.flag = true;
								video_rec_write_pointer++;
								if(video_rec_write_pointer>=MAX_VIDEO_REC_LIST_SIZE) video_rec_write_pointer = 0;
							}
						}
					}

					break;
				case 2://snapshot
					Bitmap bitmap = null;
					try {
						bitmap = BitmapFactory.decodeByteArray(imageBuffer, 0, FrameLen);
					} catch (java.lang.OutOfMemoryError e) {
						System.gc();
					}
					p2p_interface.p2p_show_mjpeg(bitmap, group_id, rh.ch_id, 0);
					break;
				default:
					break;
			}

		}
		return 0;
	}
	public int JPushFFMPEGAudio(byte[] AData, int ASize, int AType, int AMsSec, int Reserved)
	{
		return 0;
	}
	public int JPushMessage(int LineId, int Message, int Param0)
	{
		P2PLineID p2p_lineID =get_lind_id(LineId);
		if(p2p_lineID != null && p2p_lineID.p2p_interface != null)
			p2p_lineID.p2p_interface.p2p_JPushMessage_callback(Message,Param0);

		switch(Message)
		{
			case 0x0001:
				switch(Param0){
					case 0:
						break;
				}
				break;
			case 0x0002:
				switch(Param0){
					case 0:
						break;
				}
				break;
			case 0x0003:
				switch(Param0){
					case 0:
						break;
				}
				break;
			case 0x0004:
				switch(Param0){
					case 0:
						if(LineId >= 0) re_connect(LineId);
						break;
				}
				break;
			case 0x0005:
				break;
			case 0x0006:
				break;
			case 0x0007:
				break;
			case 0x0008:
				switch(Param0){
					case 1:
						if(p2p_lineID!=null)
							p2p_lineID.connect_flag = true;
						break;
					case 2:
						if(p2p_lineID!=null)
							p2p_lineID.connect_flag = true;
						break;
				}
				break;
			case 0x0009:
				break;
			case 0x000a:
				break;
			case 0x000b:
				break;
			case 0x000c:
				// re-start flag
				if( (p2p_lineID != null) && (p2p_lineID.disconnect_flag == false) )
				{
					re_connect(LineId);
				}
				break;
			case 0x000e:
				switch(Param0){
					case 0:
						break;
				}
				break;
		}
		return -1;
	}

}
