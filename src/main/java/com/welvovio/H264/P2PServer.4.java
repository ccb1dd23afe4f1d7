package com.welvovio.H264;

public class P2PServer
{
	int COMMAND_LIST_SIZE;
	public String P2P_CGI_PTZ_CONTROL_NVR_CAMID;
	public String P2P_CGI_END;
	
	int p2p_cmd_id;										//P2P Command ID
	public LineIDLinkedList p2p_lineID_list;				//P2P Line ID List
	
	String NVR_P2P_TOKEN;
	
	//P2P Live Connection//
	int p2p_live_channel;
	int p2p_live_hd_mode;
	
	boolean backup_command_flag;

	P2PLineID get_lind_id( int LineID )
	{
		P2PLineID line_id_node = null;
		//Check For LineID List//
		for( int i = 0; i < p2p_lineID_list.length(); i++ ){
			P2PLineID node = p2p_lineID_list.get( i );
			if( node.LineID == LineID ){
				line_id_node = node;
				break;
			}
		}
		return line_id_node;
	}
	
	int get_CmdID( String src_str )
	{
		int cmdid = -1;
		byte[] buffer = src_str.getBytes();
		int str_len = src_str.length();
		String CMDID_STR = "CmdID=";
		int cmdid_len = CMDID_STR.length();
		int cmdid_str_index = find( buffer, 0, str_len, CMDID_STR.getBytes(), cmdid_len );
		if( cmdid_str_index != -1 ){
			int cmdid_num_len = 0;
			for( int p = cmdid_str_index+cmdid_len; p < str_len; p++ ){
				if( p < (cmdid_str_index+cmdid_len+10) && buffer[p] <= '9' && buffer[p] >= '0' )
					cmdid_num_len++;
				else
					break;
			}
			if( cmdid_num_len > 0 ){
				cmdid = byteToInt( buffer, cmdid_str_index+cmdid_len, cmdid_num_len );
			}
		}
		return cmdid;
	}
	
	void re_connect( int Line_ID )
	{
		P2PLineID line_id_node = get_lind_id( Line_ID );
		if( line_id_node != null ){
			line_id_node.connect_flag = false;
			NTILTerminateConnection( Line_ID );
			try {
				Thread.sleep( 1000 );
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			int line_id = NTILStartConnection( line_id_node.txtCamID, line_id_node.loginID.toLowerCase(), line_id_node.loginPW, NVR_P2P_TOKEN );
			if( line_id_node.LineID != line_id ){
				//Move pending commands to the new line id//
				int read_index = line_id_node.p2p_command_read_pointer;
				for( int i = 0; i < line_id_node.p2p_command_count; i++ ){
					CommandData cmd_node = line_id_node.p2p_command_buffer_list.get( read_index );
					if( cmd_node.LineID == line_id_node.LineID )
						cmd_node.LineID = line_id;
					if( ++read_index >= COMMAND_LIST_SIZE ){
						read_index = 0;
					}				
				}
				line_id_node.LineID = line_id;
			}
			
			switch( line_id_node.p2p_now_status ){
			case 1:
				p2p_cmd_id = get_cmd_id();
				add_command( line_id_node.p2p_interface, 2, line_id_node.LineID, line_id_node.CamID, "", p2p_cmd_id );
				break;
			case 2:
				p2p_cmd_id = get_cmd_id();
				String cmd_sp = String.format( "SetMediaSessionProfiles ID=%010d\r\nH264Profile%d\r\n\r\n\r\n", p2p_cmd_id, line_id_node.p2p_channel+1 );
				add_command( line_id_node.p2p_interface, 3, line_id_node.LineID, line_id_node.CamID, cmd_sp, p2p_cmd_id );
				break;
			case 3:
				p2p_live_channel = line_id_node.p2p_channel;
				p2p_live_hd_mode = line_id_node.hd_mode;
				//Connect Playback//
				int send_live_channel = 1 << line_id_node.p2p_channel;
				p2p_cmd_id = get_cmd_id();
				String command = String.format( "SetHttpCommand ID=%010d\r\ngetpbstream?date=%s&time=%s&channel=0x%04x\r\n\r\n\r\n", p2p_cmd_id, line_id_node.p2p_rec_date, line_id_node.p2p_rec_time, send_live_channel );
				if( line_id_node.hd_mode == 1 ){
					command = String.format( "SetHttpCommand ID=%010d\r\ngethdpbstream?date=%s&time=%s&channel=0x%04x\r\n\r\n\r\n", p2p_cmd_id, line_id_node.p2p_rec_date, line_id_node.p2p_rec_time, send_live_channel );
				}
				add_command( line_id_node.p2p_interface, 5, line_id_node.LineID, line_id_node.CamID, command, p2p_cmd_id );	
				break;
			default:
				break;
			}
		}
		
	}
		
	int P2P_get_LineID( String camid_str )
	{
		int LineID = -1;
		for( int i = 0; i < p2p_lineID_list.length(); i++ ){
			P2PLineID lind_node = p2p_lineID_list.get( i );
			if( lind_node.CamID.equals( camid_str ) ){
				LineID = lind_node.LineID;
				break;
			}
		}
		return LineID;
	}
	
	int P2P_get_line_id( String camid_str )
	{
		int LineID = -1;
		for( int i = 0; i < p2p_lineID_list.length(); i++ ){
			P2PLineID lind_node = p2p_lineID_list.get( i );
			if( lind_node.CamID.equals( camid_str ) ){
				LineID = lind_node.LineID;
				break;
			}
		}
		return LineID;
	}
		
	P2PLineID P2P_get_lineID_data( String camid_str )
	{
		boolean find_camid = false;
		P2PLineID lind_node = null;
		for( int i = 0; i < p2p_lineID_list.length(); i++ ){
			lind_node = p2p_lineID_list.get( i );
			if( lind_node.CamID.equals( camid_str ) ){
				find_camid = true;
				break;
			}
		}
		if( find_camid == false )
			lind_node = null;
		return lind_node;
	}
	
	void P2P_del_lineID_data( String camid_str )
	{
		for( int i = 0; i < p2p_lineID_list.length(); i++ ){
			P2PLineID lind_node = p2p_lineID_list.get( i );
			if( lind_node.CamID.equals( camid_str ) ){
				p2p_lineID_list.remove_index( i );
				break;
			}
		}
	}
	
	int get_cmd_id()
	{
		if( ++p2p_cmd_id > COMMAND_LIST_SIZE )
			p2p_cmd_id = 0;
		return p2p_cmd_id;
	}
	
	public void P2P_get_jpeg_profiles( P2PPlayerInterface p2p_interface, String CamID )
	{
		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			p2p_cmd_id=get_cmd_id();
			String get_jpeg_command =String.format( "GetJPEGProfiles ID=%010d\r\n\r\n\r\n", p2p_cmd_id );
			add_command( p2p_interface, 7, LineID, CamID, get_jpeg_command, p2p_cmd_id );
		}
	}
	
	public void P2P_play_all_mjpeg( P2PPlayerInterface p2p_interface, String CamID )
	{
		change_p2p_mode( p2p_interface, CamID, 1, 0,"", "", 0 );
	}
	
	public void P2P_stop_all_mjpeg( P2PPlayerInterface p2p_interface, String CamID )
	{
		change_p2p_mode( p2p_interface, CamID, 0, 0,"", "", 0 );
	}

	public void P2P_play_h264( P2PPlayerInterface p2p_interface, String CamID, int channel, int video_mode )
	{
		change_p2p_mode( p2p_interface,  CamID, 2, channel,"", "", video_mode );
	}
	
	public void P2P_playback_h264( P2PPlayerInterface p2p_interface, String CamID, int channel, String rec_date, String rec_time, int video_mode )
	{
		int type = 3;
		change_p2p_mode( p2p_interface, CamID, type, channel, rec_date, rec_time, video_mode );
	}
	public void P2P_playback_stop( P2PPlayerInterface p2p_interface, String CamID, int channel, int speed )
	{

		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			p2p_cmd_id=get_cmd_id();
			String cmd=String.format( "StopMediaSession ID=%010d\r\n\r\n\r\n", p2p_cmd_id );
			add_command( p2p_interface, 6, LineID, CamID, cmd, p2p_cmd_id );
		}
	}
	
	public void P2P_stop_mjpeg( P2PPlayerInterface p2p_interface, String CamID )
	{
		change_p2p_mode( p2p_interface, CamID, 0, 0,"", "", 0 );
	}
	
	public void P2P_stop_h264( P2PPlayerInterface p2p_interface, String CamID )
	{
		change_p2p_mode( p2p_interface, CamID, 0, 0,"", "", 0 );
	}
	
	public void P2P_playback_set( P2PPlayerInterface p2p_interface, String CamID, int channel, int speed )
	{
		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			p2p_cmd_id=get_cmd_id();
			int send_channel=1 << channel;
			String cmd=String.format( "CMD_SetPlayBackCommand ID=%010d\r\nFunction=PLAY\r\nSpeed=%d\r\nChannel=0x%04x\r\n\r\n\r\n", p2p_cmd_id,speed,send_channel );
			add_command( p2p_interface, 7, LineID, CamID, cmd, p2p_cmd_id );
		}
	}
	
	public void P2P_playback_set_ff( P2PPlayerInterface p2p_interface, String CamID, int channel, int speed )
	{
		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			p2p_cmd_id=get_cmd_id();
			int send_channel=1<<channel;
			String cmd=String.format( "CMD_SetPlayBackCommand ID=%010d\r\nFunction=FAST_FORWARD\r\nSpeed=%d\r\nChannel=0x%04x\r\n\r\n\r\n", p2p_cmd_id,speed,send_channel );
			add_command( p2p_interface, 7, LineID, CamID, cmd, p2p_cmd_id );
		}
	}
	
	public void P2P_playback_set_fr( P2PPlayerInterface p2p_interface, String CamID, int channel, int speed )
	{

		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			p2p_cmd_id=get_cmd_id();
			int send_channel=1<<channel;
			String cmd=String.format( "CMD_SetPlayBackCommand ID=%010d\r\nFunction=REWIND\r\nSpeed=%d\r\nChannel=0x%04x\r\n\r\n\r\n", p2p_cmd_id,speed,send_channel );
			add_command( p2p_interface, 7, LineID, CamID, cmd, p2p_cmd_id );
		}
	}
	
	public void P2P_playback_set_pause( P2PPlayerInterface p2p_interface, String CamID, int channel )
	{

		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			p2p_cmd_id=get_cmd_id();
			int send_channel=1<<channel;
			int speed=1;
			String cmd=String.format( "CMD_SetPlayBackCommand ID=%010d\r\nFunction=PAUSE\r\nSpeed=%d\r\nChannel=0x%04x\r\n\r\n\r\n", p2p_cmd_id,speed,send_channel );
			add_command( p2p_interface, 7, LineID, CamID, cmd, p2p_cmd_id );
		}
	}


	public void P2P_playback_set_resume( P2PPlayerInterface p2p_interface, String CamID, int channel )
	{
		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			p2p_cmd_id=get_cmd_id();		
			int send_channel=1<<channel;
			int speed=1;
			String cmd=String.format( "CMD_SetPlayBackCommand ID=%010d\r\nFunction=PLAY\r\nSpeed=%d\r\nChannel=0x%04x\r\n\r\n\r\n", p2p_cmd_id,speed,send_channel );
			add_command( p2p_interface, 7, LineID, CamID, cmd, p2p_cmd_id );
		}
	}

	public void set_video_ff( P2PPlayerInterface p2p_interface, String CamID, int channel, int speed )
	{
		P2P_playback_set_ff( p2p_interface, CamID, channel, speed );
	}
	
	public void set_video_fr( P2PPlayerInterface p2p_interface, String CamID, int channel, int speed )
	{

		P2P_playback_set_fr( p2p_interface, CamID, channel, speed );
	}
	public void set_video_pause( P2PPlayerInterface p2p_interface, String CamID, int channel )
	{
		P2P_playback_set_pause( p2p_interface, CamID, channel );
	}
	public void set_video_resume( P2PPlayerInterface p2p_interface, String CamID, int channel )
	{
		P2P_playback_set_resume( p2p_interface, CamID, channel );
	}
public void P2P_send_io_command( P2PPlayerInterface p2p_interface, String CamID, String command_base, int camid )
	{
		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			p2p_cmd_id=get_cmd_id();
			String cmd=String.format( "SetHttpCommand ID=%010d\r\n%s%d%s", p2p_cmd_id, command_base, camid+1, P2P_CGI_END  );
			add_command( p2p_interface, 7, LineID, CamID, cmd, p2p_cmd_id );
		}
	}
	
	public void P2P_send_cgi_command( P2PPlayerInterface p2p_interface, String CamID, String command_base, int camid ) 
	{
		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			p2p_cmd_id=get_cmd_id();
			String cmd=String.format( "SetHttpCommand ID=%010d\r\n%s%d%s%s", p2p_cmd_id, P2P_CGI_PTZ_CONTROL_NVR_CAMID, camid+1, command_base, P2P_CGI_END  );
			add_command( p2p_interface, 7, LineID, CamID, cmd, p2p_cmd_id );
		}
	}
	
	
	public void P2P_get_backup_data( P2PPlayerInterface p2p_interface, String CamID )
	{
		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			backup_command_flag = true;
			p2p_cmd_id=get_cmd_id();
			String cmd=String.format( "SetHttpCommand ID=%010d\r\nbackup%s", p2p_cmd_id, P2P_CGI_END );
			add_command( p2p_interface, 7, LineID, CamID, cmd, p2p_cmd_id );
		}
	}
	

	public void P2P_add_alarm( P2PPlayerInterface p2p_interface, String CamID, String deviceToken )
	{
		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			p2p_cmd_id=get_cmd_id();
			String cmd=String.format( "SetHttpCommand ID=%010d\r\nSubscribeAndroid?add=%s%s", p2p_cmd_id, deviceToken, P2P_CGI_END );
			add_command( p2p_interface, 7, LineID, CamID, cmd, p2p_cmd_id );
		}
	}
	
	public void P2P_del_alarm( P2PPlayerInterface p2p_interface, String CamID, String deviceToken )
	{
		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			p2p_cmd_id=get_cmd_id();
			String cmd=String.format( "SetHttpCommand ID=%010d\r\nSubscribeAndroid?del=%s%s", p2p_cmd_id, deviceToken, P2P_CGI_END );
			add_command( p2p_interface, 7, LineID, CamID, cmd, p2p_cmd_id );
		}
	}
	
	public void P2P_get_alarm( P2PPlayerInterface p2p_interface, String CamID, String deviceToken )
	{
		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			p2p_cmd_id=get_cmd_id();
			String cmd=String.format( "SetHttpCommand ID=%010d\r\nSubscribeAndroid?get=%s%s", p2p_cmd_id, deviceToken, P2P_CGI_END );
			add_command( p2p_interface, 7, LineID, CamID, cmd, p2p_cmd_id );
		}
	}
	
	//****************************************************//
	//NVR Command
	//****************************************************//
	boolean get_alarmsetting_command_flag;
	int get_nvr_alarmsetting_channel;
	
	public void get_nvr_alarmsetting( P2PPlayerInterface p2p_interface, String CamID, int channel )
	{
		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			get_alarmsetting_command_flag = true;
			get_nvr_alarmsetting_channel = channel;
			p2p_cmd_id=get_cmd_id();
			String cmd=String.format( "SetHttpCommand ID=%010d\r\nalarmsetting%s", p2p_cmd_id, P2P_CGI_END );
			add_command( p2p_interface, 7, LineID, CamID, cmd, p2p_cmd_id );
		}
	}
	
	boolean set_alarmsetting_command_flag;
	public void set_nvr_alarmsetting( P2PPlayerInterface p2p_interface, String CamID, int channel, H264NvrAlarmData alarm_data )
	{
		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			set_alarmsetting_command_flag = true;
			p2p_cmd_id=get_cmd_id();
			String cmd=String.format( "SetHttpCommand ID=%010d\r\nalarmsetting?cmd=set&cam%d=%d:%d:%d:%d:%d:%d:%d%s", p2p_cmd_id, channel, 
					alarm_data.motion_enable,
					alarm_data.motion_trace,
					alarm_data.sensor_type,
					alarm_data.alarm_time,
					alarm_data.buzzer_time,
								alarm_data.motion_area,
								alarm_data.motion_sensitivity,P2P_CGI_END );
		 
			add_command( p2p_interface, 7, LineID, CamID, cmd, p2p_cmd_id );
		}
	}
	
}
