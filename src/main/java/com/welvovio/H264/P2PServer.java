package com.welvovio.H264;

import android.content.Context;
import android.os.Handler;

public class P2PServer {
	
	private final String TAG;
	
	//SharedPreferences file name
	String PREF_INITINFO;
	
    static {
        System.loadLibrary("ntil-android-c2c");
        System.loadLibrary("coder");
        System.loadLibrary("xmlsqlconvert");
        System.loadLibrary("stream-jni");
    }

    
	public String P2P_CGI_PTZ_CONTROL_NVR_CAMID;
	public String P2P_CGI_PTZ_CONTROL_NVR_PRESET1;
	public String P2P_CGI_PTZ_CONTROL_NVR_PRESET2;
	public String P2P_CGI_PTZ_CONTROL_NVR_PRESET3;
	public String P2P_CGI_PTZ_CONTROL_NVR_PRESET4;
	public String P2P_CGI_PTZ_CONTROL_NVR_AUTOPAN_DISABLE;
	public String P2P_CGI_PTZ_CONTROL_NVR_AUTOPAN_ENABLE;
	public String P2P_CGI_PTZ_CONTROL_NVR_TILT_UP;
	public String P2P_CGI_PTZ_CONTROL_NVR_TILT_DOWN;
	public String P2P_CGI_PTZ_CONTROL_NVR_PAN_LEFT;
	public String P2P_CGI_PTZ_CONTROL_NVR_PAN_RIGHT;
	public String P2P_CGI_PTZ_CONTROL_NVR_PAN_TILT_STOP;
    public String P2P_CGI_PTZ_CONTROL_NVR_ZOOM_IN;
    public String P2P_CGI_PTZ_CONTROL_NVR_ZOOM_OUT;
    public String P2P_CGI_PTZ_CONTROL_NVR_ZOOM_STOP;
    
    public String P2P_CGI_CTL_CONTROL_NVR_RELAY_HIGH;
    public String P2P_CGI_PTZ_CONTROL_NVR_AUTOFOCUS;
    public String P2P_CGI_CTL_CONTROL_NVR_RELAY_LOW;
				
    public String P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_3W_127;
    public String P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_5W_126;
    public String P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_4W_125;
    public String P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_2W_128;

    public String P2P_CGI_PTZ_FISHEYE_PTZMODE;
    
    public String P2P_CGI_END;
    
    public String P2P_CGI_PTZ_CONTROL_NVR_PRESET;
    
	final int C2C_REGISTERING;
	final int C2C_REGISTER_AGAIN;
	final int C2C_REGISTER_DONE;
	final int C2C_REGISTER_FAIL;
	/* Outgoing call state */
	final int C2C_OUTGOING_STATE;
	final int C2C_OUTGOING_ERROR;
	/* Incoming call state */
	final int C2C_INCOMING_STATE;
	final int C2C_INCOMING_ERROR;
	/* Remote response */
	final int C2C_REMOTE_RSP;
	final int C2C_P2P_MODE;
	final int C2C_RELAY_MODE;
	final int C2C_RECV_404;
	final int C2C_RECV_BUSY;
	final int C2C_NOANSWER;
	final int C2C_PACKET_LOSS;
	final int C2C_CALL_TERMINATED;
	final int C2C_CONNECT_TIMEOUT;
	/* LAN search */
	final int C2C_LAN_SCAN_TIMEOUT;
	final int C2C_LAN_SCAN_ERROR;
	/* Command message */
	final int C2C_COMMAND_MESSAGE;
	final int C2C_COMMAND_ERROR;
	final int C2C_COMMAND_ACK;
	/* QoS Event */
	final int C2C_QOS_LEVEL_DOWN;
	final int C2C_QOS_LEVEL_UP;

	final int C2C_LOGOUT_BY_SVR;
	final int C2C_RELEASE_DONE;
	final int C2C_RELEASE_FAIL;
	final int C2C_RECV_ALERT;
	final int C2C_SETUP_DONE;
	final int C2C_SETUP_ERROR;
	final int C2C_RECV_4XX;
	final int C2C_ARDT_DONE;
	final int C2C_ARDT_FAIL;
	final int C2C_RELEASE_REQ;
	final int C2C_ARDT_REQ;
	final int C2C_REQ_CANCELED;
	/* Send INFO message */
	final int C2C_INFO_MSG;
	final int C2C_INFO_ACK;
	/* Send Byte message */
	final int C2C_BYTE_MESSAGE;
	final int C2C_BYTE_ERROR;
	final int C2C_BYTE_ACK;
	/* C2C Connect information */
	final int C2C_CONNECT_STATE;
	final int C2C_CONNECT_ERROR;
	final int C2C_CONNECT_P2P;
	final int C2C_CONNECT_RELAY;


	
	public final int CALL_EVENT_OUTGOING_STARTED;
	public final int CALL_EVENT_OUTGOING_PROCESSING;
	public final int CALL_EVENT_OUTGOING_RESP;
    public final int CALL_EVENT_OUTGOING_ERROR;

    public final int CALL_EVENT_INCOMING_STARTED;
    public final int CALL_EVENT_INCOMING_ERROR;

    public final int CALL_EVENT_CALL_CANCELED;
    public final int CALL_EVENT_CALL_CONNECTED;
    public final int CALL_EVENT_REMOTE_BUSY;
    public final int CALL_EVENT_REMOTE_OFFLINE;
	public final int CALL_EVENT_REMOTE_NO_RESP;
	public final int CALL_EVENT_CALL_TERMINATED;

    public final int CALL_EVENT_REGISTER_DONE;
    public final int CALL_EVENT_REGISTER_FAIL;
    public final int CALL_EVENT_PACKET_LOSS;
	
	
	final int CONN_MODE_P2P;
	final int CONN_MODE_TCP_RELAY;
	final int REASON_AAA_FAIL;
	final int REASON_SVR_NO_RESP;
	final int REASON_SVR_DISCONN;
	final int REASON_MEDIA_UNSUPPORTED;
	final int REASON_LOCAL_ERROR;
	final int REASON_REMOTE_ERROR;
	final int REASON_FORBIDDEN;
	
	int MAX_STREAM_LIST_SIZE;
	int MAX_IMAGE_LIST_SIZE;
	int MAX_AUDIO_LIST_SIZE;
	int MAX_VIDEO_REC_LIST_SIZE;
	int DISPLAY_FPS;
	int USLEEP_TIME;
	int MAX_BUFFER_SIZE;
	int COMMAND_LIST_SIZE;
	int MAX_P2P_LINE_SIZE;
	
	final int VIDEO_DATA;
	final int AUDIO_DATA;
	final int JPEG_DATA;
	final int MDRLOG_DATA;

	final int P2P_COMMAND_STOP;
	final int P2P_COMMAND_PLAY_MJPEG;
	final int P2P_COMMAND_PLAY_H264;
	final int P2P_COMMAND_GET_JPEG_PROFILES;
	final int P2P_COMMAND_PLAYBACK_H264;
	final int P2P_COMMAND_PLAYBACK_STOP;
	final int P2P_SEND_COMMAND;
	
	final int P2P_STATUS_STOP;
	final int P2P_STATUS_MJPEG;
	final int P2P_STATUS_LIVE;
	final int P2P_STATUS_PLAYBACK;
	
	
	Context ctx;
	P2PPlayerInterface p2p_interface;
	float stream_sleep_time;
	
	public LineIDLinkedList p2p_lineID_list;
	
	boolean init_flag; 
	String uid;
	String pwd;
	String p2p_info_uid;
	String p2p_info_pwd;
	String video_CamID;
	String txtCamID;
	String loginID;
	String loginPW;
	boolean p2p_init_flag;

	private Handler command_timer;
	private Handler p2p_status_timer;
	
	int p2p_cmd_id;
	int play_mode;
	boolean cmx_audio_rate_flag;
	int p2p_live_channel;
	int p2p_live_hd_mode;
	int p2p_iskeyframe;
	boolean p2p_begin_decode_flag;
	boolean mStopStream;
	int corridor_mode;

	
	
	H264LinkedList stream_buffer_list;
	H264LinkedList image_buffer_list;
	H264LinkedList audio_buffer_list;
	H264LinkedList video_rec_buffer_list;	
	
	int stream_read_pointer;
	int stream_write_pointer;
	
	int image_read_pointer;
	int image_write_pointer;

	int audio_read_pointer;
	int audio_write_pointer;
	int p2p_cam_audio_rate;

    int video_rec_read_pointer;
    int video_rec_write_pointer;
	
	int buffer_count;
	
	int group_id;
	int decoder_id;
	StreamBufferDisplay display_buffer_thread;
	StreamBufferDecode decode_buffer_thread;	
	StreamBufferAudio audio_buffer_thread;
	StreamBufferAudioRec audio_rec_buffer_thread;
	StreamBufferVideoRec video_rec_buffer_thread;
	
    H264RecList rec_list;
    int p2p_finish_command_read_pointer;
    int p2p_finish_command_write_pointer;
    
    H264NvrAlarmData p2p_alarm_data;
    String NVR_P2P_TOKEN;
    String MAC_AFFRESS;
    
	boolean VideoRecFlag;
	
	boolean server_command_flag;
	boolean find_flag;
	boolean restart_flag;
	int find_i;
	int find_j;
	int find_value;
	boolean backup_command_flag;
	boolean playback_command_flag;	
	byte[] p2p_playback_filelist;	
	boolean filelist_command_flag;
	boolean get_alarmsetting_command_flag;
	boolean set_alarmsetting_command_flag;
	boolean response_part_command_flag;
	int get_nvr_alarmsetting_channel;

	
	String P2P_SERVER;
 	int PLAY_H264_LineID;
 	
	boolean first_flag;
	
	CommandData[] CamID_list;
	
	int zone_interval;
	int dstOffset;		
		
	boolean VideoRecFirstFlag;
	boolean VideoRecEndFlag;
	boolean DisplayEndFlag;
	boolean DecodeEndFlag;
	boolean AudioEndFlag;
	boolean AudioRecEndFlag;
	boolean DisplayPauseFlag;
	boolean DecodePauseFlag;
	boolean AudioPauseFlag;
	boolean AudioRecPauseFlag;
	boolean VideoRecPauseFlag;
	
	boolean rec_enable_flag;
	boolean rec_start_flag;
	H264Data video_rec_data_node;
    float video_rec_fps;
    String rec_filename;
    
	boolean command_lock;	
	
	boolean nvr_playback_mode;
	
	int[] image_width;
	int[] image_height;
	int hd_mode;
	private Runnable CommandTimer;
	private Runnable P2PStatusTimer;
	
	boolean video_new_status_flag;
	
	boolean show_no_video_flag;
	boolean show_Loading_flag;
	H264RhData rh;
	int buffer_size;
	byte[] imageBuffer;
	byte[] image_data;
	int image_size;
	
	H264Audio h264_audio;
    
    float display_time;
    int display_width;
    int display_height;

}
