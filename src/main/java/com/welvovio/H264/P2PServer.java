/*
 * Connects an Android camera viewer to cameras and video recorders through a native peer-to-peer
 * library, and handles both the commands sent to them and the video, audio and text they send
 * back. Each connected camera has a P2PLineID entry holding a ring queue of CommandData. Public
 * methods queue commands with add_command, and a once-a-second CommandTimer sends at most one
 * command per line through run_command. A second timer, P2PStatusTimer, turns a mode change
 * recorded by change_p2p_mode into stop and play commands. Native callbacks deliver media packets
 * to JPushFFMPEGVideo, which fills ring buffers that the decode, display, audio and recording
 * threads drain, and text replies to JRecvProtocolStringCommand, which parses them and calls the
 * player interface.
 */
package com.welvovio.H264;

import android.content.Context;
import android.os.Handler;
import java.util.Calendar;
import java.util.Locale;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.UnsupportedEncodingException;
import android.util.Log;
import com.welvovio.command.BaseCommand;
import com.welvovio.db.DbAdapter;
import com.welvovio.lilinviewer.MainActivity;
import java.util.Arrays;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.widget.Toast;

/**
 * Manages P2P streaming, the command queue and playback for IP cameras.
 */
public class P2PServer {
	
	private final String TAG = "[P2PServer]";
	
	//SharedPreferences file name
	String PREF_INITINFO = "LILIN_H264_INITINFO";
	
    static {
        // Loads the native libraries when the class is first loaded, before any instance exists.
        // Every native method declared near the end of the class binds to one of these libraries,
        // so a missing library fails class initialisation with UnsatisfiedLinkError.
        System.loadLibrary("ntil-android-c2c");
        System.loadLibrary("coder");
        System.loadLibrary("xmlsqlconvert");
        System.loadLibrary("stream-jni");
    }

    
	/**
	 * PTZ request fragments. P2P_send_cgi_command joins "PTZControl?camid=", the one-based camera
	 * number, one of these fragments and P2P_CGI_END. For example, camid 0 with the tilt-up
	 * fragment gives "PTZControl?camid=1&rtilt=4" followed by three CRLF pairs, all behind a
	 * "SetHttpCommand ID=..." line.
	 */
	public String P2P_CGI_PTZ_CONTROL_NVR_CAMID = "PTZControl?camid=";
	public String P2P_CGI_PTZ_CONTROL_NVR_PRESET1 = "&goto_preset=1";
	public String P2P_CGI_PTZ_CONTROL_NVR_PRESET2 = "&goto_preset=2";
	public String P2P_CGI_PTZ_CONTROL_NVR_PRESET3 = "&goto_preset=3";
	public String P2P_CGI_PTZ_CONTROL_NVR_PRESET4 = "&goto_preset=4";
	public String P2P_CGI_PTZ_CONTROL_NVR_AUTOPAN_DISABLE = "&autopan=1";
	public String P2P_CGI_PTZ_CONTROL_NVR_AUTOPAN_ENABLE = "&autopan=-1";
	/**
	 * Tilt and pan use a signed step of 4: positive for up and right, negative for down and left.
	 * The joystick-stop fragment ends either motion.
	 */
	public String P2P_CGI_PTZ_CONTROL_NVR_TILT_UP = "&rtilt=4";
	public String P2P_CGI_PTZ_CONTROL_NVR_TILT_DOWN = "&rtilt=-4";
	public String P2P_CGI_PTZ_CONTROL_NVR_PAN_LEFT = "&rpan=-4";
	public String P2P_CGI_PTZ_CONTROL_NVR_PAN_RIGHT = "&rpan=4";
	public String P2P_CGI_PTZ_CONTROL_NVR_PAN_TILT_STOP = "&joystickstop=1";
    public String P2P_CGI_PTZ_CONTROL_NVR_ZOOM_IN = "&rzoom=1";
    public String P2P_CGI_PTZ_CONTROL_NVR_ZOOM_OUT = "&rzoom=-1";
    /**
     * Empty, so a zoom-stop request carries only the camera number and no extra parameter.
     */
    public String P2P_CGI_PTZ_CONTROL_NVR_ZOOM_STOP = "";
    
    /**
     * The relay strings end in "CH=" because P2P_send_io_command appends the one-based channel
     * directly after the base. For example, camid 2 with RELAY_HIGH gives "Relay?ON=1&CH=3".
     */
    public String P2P_CGI_CTL_CONTROL_NVR_RELAY_HIGH = "Relay?ON=1&CH=";
    public String P2P_CGI_PTZ_CONTROL_NVR_AUTOFOCUS = "&autofocus=1";
    public String P2P_CGI_CTL_CONTROL_NVR_RELAY_LOW = "Relay?ON=0&CH=";
				
    // fish-eye
    public String P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_3W_127 = "&ptzmode=2&fedisplay=0&fewindows=18&focusW=3";
    /**
     * Fish-eye layout fragments. Like the PTZ fragments they are appended after the camera number,
     * and each sets ptzmode=2 together with a window layout.
     */
    public String P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_5W_126 = "&ptzmode=2&fedisplay=0&fewindows=8&focusW=3";
    public String P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_4W_125 = "&ptzmode=2&fedisplay=0&fewindows=17&focusW=1";
    public String P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_2W_128 = "&ptzmode=2&fedisplay=0&fewindows=20";

    public String P2P_CGI_PTZ_FISHEYE_PTZMODE = "&ptzmode=2";
    
    /**
     * Terminator of three CRLF pairs appended to every HTTP-style command built here. The
     * StopMediaSession and SetMediaSessionProfiles strings write the same three pairs inline.
     */
    public String P2P_CGI_END = "\r\n\r\n\r\n";
    
    /**
     * Ends in "=", so the caller must append the preset number itself.
     */
    public String P2P_CGI_PTZ_CONTROL_NVR_PRESET = "&goto_preset=";
    
    // --- C2C events ---
	final int C2C_REGISTERING = 1;
	/**
	 * Numeric event codes 1 to 45, grouped by registration, outgoing and incoming call, remote
	 * response, LAN scan, command, QoS, release and connect states. JPushMessage switches on raw
	 * hex values rather than on these names.
	 */
	final int C2C_REGISTER_AGAIN = 2;
	final int C2C_REGISTER_DONE = 3;
	final int C2C_REGISTER_FAIL = 4;
	/* Outgoing call state */
	final int C2C_OUTGOING_STATE = 5;
	final int C2C_OUTGOING_ERROR = 6;
	/* Incoming call state */
	final int C2C_INCOMING_STATE = 7;
	final int C2C_INCOMING_ERROR = 8;
	/* Remote response */
	final int C2C_REMOTE_RSP = 9;
	final int C2C_P2P_MODE = 10;
	final int C2C_RELAY_MODE = 11;
	final int C2C_RECV_404 = 12;
	final int C2C_RECV_BUSY = 13;
	final int C2C_NOANSWER = 14;
	final int C2C_PACKET_LOSS = 15;
	final int C2C_CALL_TERMINATED = 16;
	final int C2C_CONNECT_TIMEOUT = 17;
	/* LAN search */
	final int C2C_LAN_SCAN_TIMEOUT = 18;
	final int C2C_LAN_SCAN_ERROR = 19;
	/* Command message */
	final int C2C_COMMAND_MESSAGE = 20;
	final int C2C_COMMAND_ERROR = 21;
	final int C2C_COMMAND_ACK = 22;
	/* QoS Event */
	final int C2C_QOS_LEVEL_DOWN = 23;
	final int C2C_QOS_LEVEL_UP = 24;

	final int C2C_LOGOUT_BY_SVR = 25;
	final int C2C_RELEASE_DONE = 26;
	final int C2C_RELEASE_FAIL = 27;
	final int C2C_RECV_ALERT = 28;
	final int C2C_SETUP_DONE = 29;
	final int C2C_SETUP_ERROR = 30;
	final int C2C_RECV_4XX = 31;
	final int C2C_ARDT_DONE = 32;
	final int C2C_ARDT_FAIL = 33;
	final int C2C_RELEASE_REQ = 34;
	final int C2C_ARDT_REQ = 35;
	final int C2C_REQ_CANCELED = 36;
	/* Send INFO message */
	final int C2C_INFO_MSG = 37;
	final int C2C_INFO_ACK = 38;
	/* Send Byte message */
	final int C2C_BYTE_MESSAGE = 39;
	final int C2C_BYTE_ERROR = 40;
	final int C2C_BYTE_ACK = 41;
	/* C2C Connect information */
	final int C2C_CONNECT_STATE = 42;
	final int C2C_CONNECT_ERROR = 43;
	final int C2C_CONNECT_P2P = 44;
	final int C2C_CONNECT_RELAY = 45;


	
    // --- Call events ---
	public final int CALL_EVENT_OUTGOING_STARTED = 1;
	/**
	 * Call event codes 1 to 7 are set here. The remaining blank finals, 8 to 15, get their values
	 * in the constructor.
	 */
	public final int CALL_EVENT_OUTGOING_PROCESSING = 2;
	public final int CALL_EVENT_OUTGOING_RESP = 3;
    public final int CALL_EVENT_OUTGOING_ERROR = 4;

    public final int CALL_EVENT_INCOMING_STARTED = 5;
    public final int CALL_EVENT_INCOMING_ERROR = 6;

    public final int CALL_EVENT_CALL_CANCELED = 7;
    public final int CALL_EVENT_CALL_CONNECTED;
    public final int CALL_EVENT_REMOTE_BUSY;
    public final int CALL_EVENT_REMOTE_OFFLINE;
	public final int CALL_EVENT_REMOTE_NO_RESP;
	public final int CALL_EVENT_CALL_TERMINATED;

    public final int CALL_EVENT_REGISTER_DONE;
    public final int CALL_EVENT_REGISTER_FAIL;
    public final int CALL_EVENT_PACKET_LOSS;
	
	
	/**
	 * These blank finals must each be assigned exactly once, in the constructor.
	 */
	final int CONN_MODE_P2P;
	final int CONN_MODE_TCP_RELAY;
	final int REASON_AAA_FAIL;
	final int REASON_SVR_NO_RESP;
	final int REASON_SVR_DISCONN;
	final int REASON_MEDIA_UNSUPPORTED;
	final int REASON_LOCAL_ERROR;
	final int REASON_REMOTE_ERROR;
	final int REASON_FORBIDDEN;
	
	/**
	 * Ring-buffer sizes. The constructor sets them to 60 stream slots, 2 decoded-image slots, 60
	 * audio slots and 30 recording slots.
	 */
	int MAX_STREAM_LIST_SIZE;
	int MAX_IMAGE_LIST_SIZE;
	int MAX_AUDIO_LIST_SIZE;
	int MAX_VIDEO_REC_LIST_SIZE;
	/**
	 * Seeds stream_sleep_time and video_rec_fps in init. The display thread compares
	 * stream_sleep_time with elapsed milliseconds, so 30 gives about 33 frames per second.
	 */
	int DISPLAY_FPS = 30;
	/**
	 * Used as a Thread.sleep argument in JPushFFMPEGVideo. While the stream slot it wants is still
	 * full, the callback thread waits in 1000 ms steps.
	 */
	int USLEEP_TIME;
	int MAX_BUFFER_SIZE;
	int COMMAND_LIST_SIZE;
	int MAX_P2P_LINE_SIZE;
	
	/**
	 * Codes for rh.data_type in the packet header: 0 is video, 1 is audio and 2 is a JPEG
	 * snapshot. The video callback switches on the same numbers.
	 */
	final int VIDEO_DATA;
	final int AUDIO_DATA;
	final int JPEG_DATA;
	final int MDRLOG_DATA;

	/**
	 * Command ids 1 to 7. run_command and add_command switch on these as raw integers.
	 */
	final int P2P_COMMAND_STOP;
	final int P2P_COMMAND_PLAY_MJPEG;
	final int P2P_COMMAND_PLAY_H264;
	final int P2P_COMMAND_GET_JPEG_PROFILES;
	final int P2P_COMMAND_PLAYBACK_H264;
	final int P2P_COMMAND_PLAYBACK_STOP;
	final int P2P_SEND_COMMAND;
	
	/**
	 * Status values 0 to 3. p2p_new_status and p2p_now_status hold them, and P2PStatusTimer uses
	 * them as case labels.
	 */
	final int P2P_STATUS_STOP;
	final int P2P_STATUS_MJPEG;
	final int P2P_STATUS_LIVE;
	final int P2P_STATUS_PLAYBACK;
	
	
	/**
	 * Must be set through set_ctx before save_p2p_info or set_video_rec_off runs, because both use
	 * it.
	 */
	Context ctx;
	/**
	 * Interface used by the display thread and the snapshot path. run_command replaces it with the
	 * line's interface each time an MJPEG, live or playback command is sent.
	 */
	P2PPlayerInterface p2p_interface;
	float stream_sleep_time;
	
	/**
	 * One P2PLineID per connected camera, keyed by CamID. Every lookup below walks it linearly.
	 */
	public LineIDLinkedList p2p_lineID_list;
	
	boolean init_flag; 
	/**
	 * Registration id and password from P2P_register, passed to NTILInitialize and
	 * NTILStartRegisterProcess.
	 */
	String uid;
	String pwd;
	/**
	 * Copies of the registration values that save_p2p_info writes out. P2P_init registers only
	 * when both are empty.
	 */
	String p2p_info_uid;
	String p2p_info_pwd;
	/**
	 * Camera whose pending mode change the status timer acts on. change_p2p_mode sets it and
	 * P2P_disconnect clears it.
	 */
	String video_CamID;
	/**
	 * Last peer id and credentials used by P2P_connect2. Each line also keeps its own copy for
	 * re_connect.
	 */
	String txtCamID;
	String loginID;
	String loginPW;
	boolean p2p_init_flag;

	/**
	 * Created with the no-argument Handler constructor, so both timers post to the Looper of the
	 * thread that built this object.
	 */
	private Handler command_timer;
	private Handler p2p_status_timer;
	
	/**
	 * Shared counter that get_cmd_id wraps over 0 to 99. It is both the ID written into each
	 * command and the slot index in CamID_list.
	 */
	int p2p_cmd_id;
	/**
	 * Command id of the node at the write slot after each add_command, for ids 1 to 6.
	 */
	int play_mode;
	boolean cmx_audio_rate_flag;
	/**
	 * Channel whose video frames are kept. JPushFFMPEGVideo drops video whose ch_id is neither
	 * this value nor this value plus 16.
	 */
	int p2p_live_channel;
	int p2p_live_hd_mode;
	/**
	 * Whether the last video frame was a key frame, and whether one has arrived since the stream
	 * was set up. Video is discarded until the first key frame.
	 */
	int p2p_iskeyframe;
	boolean p2p_begin_decode_flag;
	/**
	 * Set true by ReadP2PBufferStop. The producer in JPushFFMPEGVideo stops waiting and stops
	 * writing once it is true.
	 */
	boolean mStopStream;
	int corridor_mode;

	
	
	/**
	 * Ring buffers of H264Data nodes, created in ReadP2PBuffer. While they are still null,
	 * JPushFFMPEGVideo drops incoming media.
	 */
	H264LinkedList stream_buffer_list;
	H264LinkedList image_buffer_list;
	H264LinkedList audio_buffer_list;
	H264LinkedList video_rec_buffer_list;	
	
	/**
	 * Each ring buffer has a write index advanced by its producer and a read index advanced by its
	 * consumer. A node's flag is true while it holds unread data, which is what keeps the two
	 * sides apart.
	 */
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
	
	/**
	 * Passed to p2p_show_mjpeg with each snapshot so the interface knows which group it belongs
	 * to.
	 */
	int group_id;
	/**
	 * Handed to every native stream call: decode, corridor mode and recording.
	 */
	int decoder_id;
	StreamBufferDisplay display_buffer_thread;
	StreamBufferDecode decode_buffer_thread;	
	StreamBufferAudio audio_buffer_thread;
	StreamBufferAudioRec audio_rec_buffer_thread;
	StreamBufferVideoRec video_rec_buffer_thread;
	
    /**
     * Last file list parsed from a <RecMinuteLIST> reply.
     */
    H264RecList rec_list;
    int p2p_finish_command_read_pointer;
    int p2p_finish_command_write_pointer;
    
    H264NvrAlarmData p2p_alarm_data;
    String NVR_P2P_TOKEN;
    String MAC_AFFRESS;
    
	/**
	 * While true, JPushFFMPEGVideo also copies frames and audio into the recording ring buffer.
	 */
	boolean VideoRecFlag;
	
	/**
	 * Request flags, set when a command is queued and cleared when its reply is parsed.
	 * get_alarmsetting_command_flag decides whether an alarm-setting reply reaches the callback.
	 */
	boolean server_command_flag;
	/**
	 * Loop state for find(). Because these are fields, every call to find() overwrites them.
	 */
	boolean find_flag;
	boolean restart_flag;
	int find_i;
	int find_j;
	int find_value;
	boolean backup_command_flag;
	boolean playback_command_flag;	
	/**
	 * Map of 1440 bytes, one per minute of the day, taken from the last short-format file list.
	 */
	byte[] p2p_playback_filelist;	
	boolean filelist_command_flag;
	boolean get_alarmsetting_command_flag;
	boolean set_alarmsetting_command_flag;
	boolean response_part_command_flag;
	/**
	 * Channel asked for by get_nvr_alarmsetting, used later to choose which <channelN> section of
	 * the reply to parse.
	 */
	int get_nvr_alarmsetting_channel;

	
	/**
	 * Server name for registration and initialisation of the native library.
	 */
	String P2P_SERVER;
 	/**
 	 * Line that receives microphone audio. It is -1 until a live H.264 command is sent
 	 * successfully, and stop and playback commands reset it to -1.
 	 */
 	int PLAY_H264_LineID;
 	
	boolean first_flag;
	
	/**
	 * 100 copies of sent commands, indexed by p2p_cmd_id. A reply's CmdID indexes this array to
	 * find the interface and CamID that asked. A slot is overwritten once the id counter wraps
	 * back to it.
	 */
	CommandData[] CamID_list;
	
	/**
	 * Local zone and daylight-saving offsets in seconds, read in init. They are subtracted from
	 * frame timestamps.
	 */
	int zone_interval;
	int dstOffset;		
		
	/**
	 * End flags make the worker threads leave their loops, and pause flags make them idle without
	 * exiting. Both are read without synchronisation across threads.
	 */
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
	
	/**
	 * rec_enable_flag records that the microphone thread has been started. rec_start_flag keeps
	 * set_mic_on from starting it twice.
	 */
	boolean rec_enable_flag;
	boolean rec_start_flag;
	H264Data video_rec_data_node;
    /**
     * Frame rate passed to StreamRecStart. The display thread also uses it as the backlog
     * threshold for pacing.
     */
    float video_rec_fps;
    String rec_filename;
    
	/**
	 * While true, CommandTimer skips run_command but keeps rescheduling itself.
	 */
	boolean command_lock;	
	
	/**
	 * True after a playback command is sent. It selects the playback branch of display pacing.
	 */
	boolean nvr_playback_mode;
	
	/**
	 * One-element arrays, so native StreamDecode can write the decoded frame size back to Java.
	 */
	int[] image_width;
	int[] image_height;
	int hd_mode;
	private Runnable CommandTimer;
	private Runnable P2PStatusTimer;
	
	/**
	 * Raised by change_p2p_mode and cleared by P2PStatusTimer once it has queued the needed
	 * commands.
	 */
	boolean video_new_status_flag;
	
	boolean show_no_video_flag;
	boolean show_Loading_flag;
	/**
	 * Header holder reused for every video packet, overwritten on each call to JPushFFMPEGVideo.
	 */
	H264RhData rh;
	/**
	 * Scratch copy of a packet body. It starts at 70000 bytes and is replaced by a larger array
	 * when a frame needs more, and it never shrinks.
	 */
	int buffer_size;
	byte[] imageBuffer;
	/**
	 * Output buffer for native decoding. 3110400 is 1920 × 1080 × 3 / 2, the width × height × 3 /
	 * 2 size the decode thread copies for a 1920 by 1080 frame.
	 */
	byte[] image_data;
	int image_size;
	
	H264Audio h264_audio;
    
    /**
     * Display size used for StreamInit in ReadP2PBuffer. init sets it to 720 × 480.
     */
    float display_time;
    int display_width;
    int display_height;

    /**
     * Sets every constant, creates both Handlers and the two timer runnables, then calls init. The
     * Handlers need a Looper on the constructing thread, so the object must be built on such a
     * thread, usually the main one.
     */
    public P2PServer() {
        // --- Call events ---
        CALL_EVENT_CALL_CONNECTED = 8;
        CALL_EVENT_REMOTE_BUSY = 9;
        CALL_EVENT_REMOTE_OFFLINE = 10;
        CALL_EVENT_REMOTE_NO_RESP = 11;
        CALL_EVENT_CALL_TERMINATED = 12;
        CALL_EVENT_REGISTER_DONE = 13;
        CALL_EVENT_REGISTER_FAIL = 14;
        CALL_EVENT_PACKET_LOSS = 15;

        // --- Connection modes ---
        CONN_MODE_P2P = 1;
        CONN_MODE_TCP_RELAY = 2;

        // --- Error reasons ---
        REASON_AAA_FAIL = 1;
        REASON_SVR_NO_RESP = 2;
        REASON_SVR_DISCONN = 3;
        REASON_MEDIA_UNSUPPORTED = 4;
        REASON_LOCAL_ERROR = 5;
        REASON_REMOTE_ERROR = 6;
        REASON_FORBIDDEN = 7;

        // --- Stream buffer constants ---
        MAX_STREAM_LIST_SIZE = 60;
        MAX_IMAGE_LIST_SIZE = 2;
        MAX_AUDIO_LIST_SIZE = MAX_STREAM_LIST_SIZE;
        MAX_VIDEO_REC_LIST_SIZE = 30;
        USLEEP_TIME = 1000;
        MAX_BUFFER_SIZE = 5;
        // Size of each line's command queue and of CamID_list, and the modulus used by get_cmd_id.
        COMMAND_LIST_SIZE = 100;
        MAX_P2P_LINE_SIZE = 4;
        VIDEO_DATA = 0;
        AUDIO_DATA = 1;
        JPEG_DATA = 2;
        MDRLOG_DATA = 3;

        // --- P2P commands and states ---
        P2P_COMMAND_STOP = 1;
        P2P_COMMAND_PLAY_MJPEG = 2;
        P2P_COMMAND_PLAY_H264 = 3;
        P2P_COMMAND_GET_JPEG_PROFILES = 4;
        P2P_COMMAND_PLAYBACK_H264 = 5;
        P2P_COMMAND_PLAYBACK_STOP = 6;
        P2P_SEND_COMMAND = 7;
        P2P_STATUS_STOP = 0;
        P2P_STATUS_MJPEG = 1;
        P2P_STATUS_LIVE = 2;
        P2P_STATUS_PLAYBACK = 3;

        // --- Video server info ---
        init_flag = false;
        p2p_info_uid = "";
        p2p_info_pwd = "";
        uid = "";
        pwd = "";
        txtCamID = "";
        loginID = "";
        loginPW = "";

        // --- Command ---
        command_timer = new Handler();
        p2p_status_timer = new Handler();
        video_CamID = "";
        p2p_init_flag = false;
        CamID_list = new CommandData[COMMAND_LIST_SIZE];
        play_mode = 0;
        p2p_cmd_id = 0;
        p2p_live_channel = 0;
        p2p_live_hd_mode = 0;
        p2p_iskeyframe = 0;
        p2p_begin_decode_flag = false;

        // --- Stream buffer ---
        mStopStream = false;
        stream_buffer_list = null;
        image_buffer_list = null;
        audio_buffer_list = null;
        video_rec_buffer_list = null;
        image_read_pointer = 0;
        image_write_pointer = 0;
        stream_read_pointer = 0;
        stream_write_pointer = 0;
        audio_read_pointer = 0;
        audio_write_pointer = 0;
        video_rec_read_pointer = 0;
        video_rec_write_pointer = 0;
        group_id = 0;
        display_buffer_thread = null;
        decode_buffer_thread = null;
        audio_buffer_thread = null;
        audio_rec_buffer_thread = null;
        video_rec_buffer_thread = null;
        decoder_id = 0;

        // --- Alarm ---
        p2p_alarm_data = null;

        NVR_P2P_TOKEN = "NVR";
        P2P_SERVER = "ipvideo.norvevia.net";
        MAC_AFFRESS = "000FFC101234";
        zone_interval = 0;
        dstOffset = 0;
        // -1 means no line receives microphone audio until live video starts.
        PLAY_H264_LineID = -1;
        rec_enable_flag = false;
        rec_start_flag = false;
        nvr_playback_mode = false;
        // Allocated once. StreamDecode writes the frame size into element 0.
        image_width = new int[1];
        image_height = new int[1];
        hd_mode = 0;

        // Every second, checks whether any line has queued commands and, if so, runs one round of
        // run_command. It is created here but first scheduled by start().
        CommandTimer = new Runnable() {
            @Override
            public void run() {
                // The lock only skips the sending step. The timer keeps running.
                if (!command_lock) {
                    boolean command_flag = false;
                    for (int i = 0; i < p2p_lineID_list.length(); i++) {
                        P2PLineID lid = p2p_lineID_list.get(i);
                        if (lid.p2p_command_count > 0) {
                            command_flag = true;
                            break;
                        }
                    }
                    if (command_flag) {
                        run_command();
                    }
                }
                // Reposted outside the lock check, so the timer runs until removeCallbacks is
                // called.
                command_timer.postDelayed(this, 1000);
            }
        };

        // Compares the requested status with the current one and queues the commands needed to switch
        P2PStatusTimer = new Runnable() {
            @Override
            public void run() {
                // Only the camera named in video_CamID is examined. Another camera's recorded
                // request waits until change_p2p_mode names that camera again.
                if(video_new_status_flag) {
                    P2PLineID lid = P2P_get_lineID_data(video_CamID);
                    if(lid != null) {
                        // The outer switch is the requested status and the inner switch is the
                        // current one. p2p_now_status changes only when run_command actually sends
                        // the command, but the flag is cleared as soon as the commands are queued,
                        // so one request is not queued twice.
                        switch (lid.p2p_new_status) {
                            // Stopping from any active state queues a StopMediaSession as command
                            // 1. If the line is already stopped, only the flag is cleared.
                            case 0: // P2P_STATUS_STOP
                                switch (lid.p2p_now_status) {
                                    case 0: // P2P_STATUS_STOP
                                        video_new_status_flag = false;
                                        break;
                                    case 1: // P2P_STATUS_MJPEG
                                        p2p_cmd_id = get_cmd_id();
                                        // %010d pads the id to ten digits. For example, id 7 gives
                                        // "StopMediaSession ID=0000000007" followed by three CRLF
                                        // pairs.
                                        String stop_mjpeg_command = String.format("StopMediaSession ID=%010d\r\n\r\n\r\n", p2p_cmd_id);
                                        add_command(lid.p2p_interface, P2P_COMMAND_STOP, lid.LineID, lid.CamID, stop_mjpeg_command, p2p_cmd_id);
                                        video_new_status_flag = false;
                                        break;
                                    case 2: // P2P_STATUS_LIVE
                                        p2p_cmd_id = get_cmd_id();
                                        String stop_live_command = String.format("StopMediaSession ID=%010d\r\n\r\n\r\n", p2p_cmd_id);
                                        add_command(lid.p2p_interface, P2P_COMMAND_STOP, lid.LineID, lid.CamID, stop_live_command, p2p_cmd_id);
                                        video_new_status_flag = false;
                                        break;
                                    case 3: // P2P_STATUS_PLAYBACK
                                        p2p_cmd_id = get_cmd_id();
                                        String stop_playback_command = String.format("StopMediaSession ID=%010d\r\n\r\n\r\n", p2p_cmd_id);
                                        add_command(lid.p2p_interface, P2P_COMMAND_STOP, lid.LineID, lid.CamID, stop_playback_command, p2p_cmd_id);
                                        video_new_status_flag = false;
                                        break;
                                }
                                break;
                            case 1: // P2P_STATUS_MJPEG
                                switch (lid.p2p_now_status) {
                                    case 0: // P2P_STATUS_STOP
                                        p2p_cmd_id = get_cmd_id();
                                        // The MJPEG command carries empty text. run_command builds
                                        // the SetMediaSessionProfiles list from the line's JPEG
                                        // profile flags when it sends the command.
                                        add_command(lid.p2p_interface, P2P_COMMAND_PLAY_MJPEG, lid.LineID, lid.CamID, "", p2p_cmd_id);
                                        video_new_status_flag = false;
                                        break;
                                    case 1: // P2P_STATUS_MJPEG
                                        video_new_status_flag = false;
                                        break;
                                    case 2: // P2P_STATUS_LIVE
                                        p2p_cmd_id = get_cmd_id();
                                        add_command(lid.p2p_interface, P2P_COMMAND_PLAY_MJPEG, lid.LineID, lid.CamID, "", p2p_cmd_id);
                                        video_new_status_flag = false;
                                        break;
                                    case 3: // P2P_STATUS_PLAYBACK
                                        p2p_cmd_id = get_cmd_id();
                                        add_command(lid.p2p_interface, P2P_COMMAND_PLAY_MJPEG, lid.LineID, lid.CamID, "", p2p_cmd_id);
                                        video_new_status_flag = false;
                                        break;
                                }
                                break;
                            case 2: // P2P_STATUS_LIVE
                                switch (lid.p2p_now_status) {
                                    case 0: // P2P_STATUS_STOP
                                        // Profile numbering: channel c asks for H264Profile c+1,
                                        // or c+17 when hd_mode is 1. For example, channel 2 in HD
                                        // gives H264Profile19.
                                        p2p_live_channel = lid.p2p_channel;
                                        p2p_live_hd_mode = lid.hd_mode;
                                        p2p_cmd_id = get_cmd_id();
                                        String play_live_command = String.format("SetMediaSessionProfiles ID=%010d\r\nH264Profile%d\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_channel + 1);
                                        if(lid.hd_mode == 1) {
                                            play_live_command = String.format("SetMediaSessionProfiles ID=%010d\r\nH264Profile%d\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_channel + 1 + 16);
                                        }
                                        add_command(lid.p2p_interface, P2P_COMMAND_PLAY_H264, lid.LineID, lid.CamID, play_live_command, p2p_cmd_id);
                                        video_new_status_flag = false;
                                        break;
                                    case 1: // P2P_STATUS_MJPEG
                                        p2p_live_channel = lid.p2p_channel;
                                        p2p_live_hd_mode = lid.hd_mode;
                                        p2p_cmd_id = get_cmd_id();
                                        String play_live_command_ = String.format("SetMediaSessionProfiles ID=%010d\r\nH264Profile%d\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_channel + 1);
                                        if(lid.hd_mode == 1) {
                                            play_live_command_ = String.format("SetMediaSessionProfiles ID=%010d\r\nH264Profile%d\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_channel + 1 + 16);
                                        }
                                        add_command(lid.p2p_interface, P2P_COMMAND_PLAY_H264, lid.LineID, lid.CamID, play_live_command_, p2p_cmd_id);
                                        video_new_status_flag = false;
                                        break;
                                    case 2: // P2P_STATUS_LIVE
                                        // Live to live re-sends the profile only when the channel
                                        // or the HD mode differs from the one last requested.
                                        // Otherwise the request is simply cleared.
                                        if(p2p_live_channel != lid.p2p_channel) {
                                            p2p_live_channel = lid.p2p_channel;
                                            p2p_live_hd_mode = lid.hd_mode;
                                            p2p_cmd_id = get_cmd_id();
                                            String change_live_channel_command = String.format("SetMediaSessionProfiles ID=%010d\r\nH264Profile%d\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_channel + 1);
                                            if(lid.hd_mode == 1) {
                                                change_live_channel_command = String.format("SetMediaSessionProfiles ID=%010d\r\nH264Profile%d\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_channel + 1 + 16);
                                            }
                                            add_command(lid.p2p_interface, P2P_COMMAND_PLAY_H264, lid.LineID, lid.CamID, change_live_channel_command, p2p_cmd_id);
                                        } else if(p2p_live_hd_mode != lid.hd_mode){
                                            p2p_live_channel = lid.p2p_channel;
                                            p2p_live_hd_mode = lid.hd_mode;
                                            p2p_cmd_id = get_cmd_id();
                                            String change_live_channel_command = String.format("SetMediaSessionProfiles ID=%010d\r\nH264Profile%d\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_channel + 1);
                                            if(lid.hd_mode == 1) {
                                                change_live_channel_command = String.format("SetMediaSessionProfiles ID=%010d\r\nH264Profile%d\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_channel + 1 + 16);
                                            }
                                            add_command(lid.p2p_interface, P2P_COMMAND_PLAY_H264, lid.LineID, lid.CamID, change_live_channel_command, p2p_cmd_id);
                                        }
                                        video_new_status_flag = false;
                                        break;
                                    // Playback to live queues a playback stop and then the live
                                    // profile, using two ids in a row, so run_command sends them
                                    // in that order on later ticks.
                                    case 3: // P2P_STATUS_PLAYBACK
                                        p2p_cmd_id = get_cmd_id();
                                        String stop_playback_command__ = String.format("StopMediaSession ID=%010d\r\n\r\n\r\n", p2p_cmd_id);
                                        add_command(lid.p2p_interface, P2P_COMMAND_PLAYBACK_STOP, lid.LineID, lid.CamID, stop_playback_command__, p2p_cmd_id);
                                        p2p_live_channel = lid.p2p_channel;
                                        p2p_live_hd_mode = lid.hd_mode;
                                        p2p_cmd_id = get_cmd_id();
                                        String play_live__command = String.format("SetMediaSessionProfiles ID=%010d\r\nH264Profile%d\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_channel + 1);
                                        if(lid.hd_mode == 1) {
                                            play_live__command = String.format("SetMediaSessionProfiles ID=%010d\r\nH264Profile%d\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_channel + 1 + 16);
                                        }
                                        add_command(lid.p2p_interface, P2P_COMMAND_PLAY_H264, lid.LineID, lid.CamID, play_live__command, p2p_cmd_id);
                                        video_new_status_flag = false;
                                        break;
                                }
                                break;
                            case 3: // P2P_STATUS_PLAYBACK
                                switch (lid.p2p_now_status) {
                                    case 0: // P2P_STATUS_STOP
                                        p2p_live_channel = lid.p2p_channel;
                                        p2p_live_hd_mode = lid.hd_mode;
                                        // The channel goes out as a one-bit mask in four hex
                                        // digits. For example, channel 3 gives channel=0x0008.
                                        int channel_mask = 1 << lid.p2p_channel;
                                        p2p_cmd_id = get_cmd_id();
                                        // The date and time strings are passed through unchanged.
                                        // hd_mode 1 switches the CGI name to gethdpbstream.
                                        String play_playback_command = String.format("SetHttpCommand ID=%010d\r\ngetpbstream?date=%s&time=%s&channel=0x%04x\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_rec_date, lid.p2p_rec_time, channel_mask);
                                        if(lid.hd_mode == 1) {
                                            play_playback_command = String.format("SetHttpCommand ID=%010d\r\ngethdpbstream?date=%s&time=%s&channel=0x%04x\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_rec_date, lid.p2p_rec_time, channel_mask);
                                        }
                                        add_command(lid.p2p_interface, P2P_COMMAND_PLAYBACK_H264, lid.LineID, lid.CamID, play_playback_command, p2p_cmd_id);
                                        video_new_status_flag = false;
                                        break;
                                    case 1: // P2P_STATUS_MJPEG
                                        p2p_live_channel = lid.p2p_channel;
                                        p2p_live_hd_mode = lid.hd_mode;
                                        int channel_mask_ = 1 << lid.p2p_channel;
                                        p2p_cmd_id = get_cmd_id();
                                        String play_playback_command_ = String.format("SetHttpCommand ID=%010d\r\ngetpbstream?date=%s&time=%s&channel=0x%04x\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_rec_date, lid.p2p_rec_time, channel_mask_);
                                        if(lid.hd_mode == 1) {
                                            play_playback_command_ = String.format("SetHttpCommand ID=%010d\r\ngethdpbstream?date=%s&time=%s&channel=0x%04x\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_rec_date, lid.p2p_rec_time, channel_mask_);
                                        }
                                        add_command(lid.p2p_interface, P2P_COMMAND_PLAYBACK_H264, lid.LineID, lid.CamID, play_playback_command_, p2p_cmd_id);
                                        video_new_status_flag = false;
                                        break;
                                    // Live to playback stops the live session first, as command 1
                                    // followed by command 5. The drop rule in run_command looks
                                    // only for a video request followed by a stop, so this pair is
                                    // sent.
                                    case 2: // P2P_STATUS_LIVE
                                        p2p_cmd_id = get_cmd_id();
                                        String stop_live_command_ = String.format("StopMediaSession ID=%010d\r\n\r\n\r\n", p2p_cmd_id);
                                        add_command(lid.p2p_interface, P2P_COMMAND_STOP, lid.LineID, lid.CamID, stop_live_command_, p2p_cmd_id);
                                        p2p_live_channel = lid.p2p_channel;
                                        p2p_live_hd_mode = lid.hd_mode;
                                        int channel_mask__ = 1 << lid.p2p_channel;
                                        p2p_cmd_id = get_cmd_id();
                                        String play_playback_command__ = String.format("SetHttpCommand ID=%010d\r\ngetpbstream?date=%s&time=%s&channel=0x%04x\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_rec_date, lid.p2p_rec_time, channel_mask__);
                                        if(lid.hd_mode == 1) {
                                            play_playback_command__ = String.format("SetHttpCommand ID=%010d\r\ngethdpbstream?date=%s&time=%s&channel=0x%04x\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_rec_date, lid.p2p_rec_time, channel_mask__);
                                        }
                                        add_command(lid.p2p_interface, P2P_COMMAND_PLAYBACK_H264, lid.LineID, lid.CamID, play_playback_command__, p2p_cmd_id);
                                        video_new_status_flag = false;
                                        break;
                                    // Playback to playback stops the current session and restarts
                                    // at the newly recorded date and time.
                                    case 3: // P2P_STATUS_PLAYBACK
                                        p2p_cmd_id = get_cmd_id();
                                        String stop_playback_command_playback = String.format("StopMediaSession ID=%010d\r\n\r\n\r\n", p2p_cmd_id);
                                        add_command(lid.p2p_interface, P2P_COMMAND_PLAYBACK_STOP, lid.LineID, lid.CamID, stop_playback_command_playback, p2p_cmd_id);
                                        p2p_live_channel = lid.p2p_channel;
                                        p2p_live_hd_mode = lid.hd_mode;
                                        int channel_mask_playback = 1 << lid.p2p_channel;
                                        p2p_cmd_id = get_cmd_id();
                                        String play_playback_command_playback = String.format("SetHttpCommand ID=%010d\r\ngetpbstream?date=%s&time=%s&channel=0x%04x\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_rec_date, lid.p2p_rec_time, channel_mask_playback);
                                        if(lid.hd_mode == 1) {
                                            play_playback_command_playback = String.format("SetHttpCommand ID=%010d\r\ngethdpbstream?date=%s&time=%s&channel=0x%04x\r\n\r\n\r\n", p2p_cmd_id, lid.p2p_rec_date, lid.p2p_rec_time, channel_mask_playback);
                                        }
                                        add_command(lid.p2p_interface, P2P_COMMAND_PLAYBACK_H264, lid.LineID, lid.CamID, play_playback_command_playback, p2p_cmd_id);
                                        video_new_status_flag = false;
                                        break;
                                }
                                break;
                        }
                    }
                }

                // Reposted every second whatever happened above.
                p2p_status_timer.postDelayed(this, 1000);
            }
        };

        rh = new H264RhData();
        // Initial size of the packet scratch buffer. JPushFFMPEGVideo enlarges it for bigger
        // frames.
        buffer_size = 70000;
        imageBuffer = new byte[buffer_size];

        rec_filename = "";
        // Called last because init fills CamID_list, which is allocated above.
        init();
    }

    /**
     * Must be called before save_p2p_info or set_video_rec_off, both of which use the context.
     */
    public void set_ctx(Context context) {
        ctx = context;
    }

    //-------------------------------------------------------------------------------------------------//

    // P2P UID Information

    // URL AccessToken

    // Set Variable Initial Value.
    void init(){
        // Only initialise once.
        if(init_flag) {
            return;
        }
        // Set before the work below, so any later call to init returns at once.
        init_flag = true;

        // The camera list is created only here, so lines survive every stream start and stop.
        p2p_lineID_list = new LineIDLinkedList();

        p2p_finish_command_read_pointer = 0;
        p2p_finish_command_write_pointer = 0;
        command_lock = false;

        p2p_cmd_id = 0;

        video_new_status_flag = false;

        p2p_live_channel = 0;
        p2p_live_hd_mode = 0;
        play_mode = 0;

        DisplayEndFlag = true;
        DecodeEndFlag = true;
        AudioEndFlag = true;
        AudioRecEndFlag = true;
        DisplayPauseFlag = false;
        DecodePauseFlag = false;
        // Speaker and microphone start paused until set_speaker_on or set_mic_on.
        AudioPauseFlag = true;
        AudioRecPauseFlag = true;

        VideoRecEndFlag = true;
        VideoRecFirstFlag = false;
        VideoRecFlag = false;
        VideoRecPauseFlag = false;
        // Both the recording frame rate and the display frame period start at 30.
        video_rec_fps = DISPLAY_FPS;

        stream_sleep_time = DISPLAY_FPS;

        first_flag = true;

        corridor_mode = 0;

        show_Loading_flag = false;
        show_no_video_flag = false;

        cmx_audio_rate_flag = false;

        h264_audio = new H264Audio();
        p2p_cam_audio_rate = 8000;

        display_width = 720;
        display_height = 480;
        // Matches the 3110400-byte decode buffer allocated on the next line.
        image_size = 3110400;
        image_data = new byte[image_size];

        buffer_count = 0;

        playback_command_flag = false;
        server_command_flag = false;
        backup_command_flag = false;
        response_part_command_flag = false;
        filelist_command_flag = false;
        get_alarmsetting_command_flag = false;
        set_alarmsetting_command_flag = false;
        get_nvr_alarmsetting_channel = 0;

        p2p_playback_filelist = null;
        nvr_playback_mode = false;

        // 取得時區時間
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // Calendar offsets are in milliseconds and are divided down to seconds. For example, a
        // UTC+8 zone gives 28800, and dstOffset is 0 outside daylight saving.
        zone_interval = cal.get(Calendar.ZONE_OFFSET)/1000;	// 時區
        dstOffset = cal.get(Calendar.DST_OFFSET)/1000;	// 日光節約

        // Fills all 100 slots, so indexing by any id from 0 to 99 always finds an object.
        for(int i=0; i<COMMAND_LIST_SIZE; i++) {
            CamID_list[i] = new CommandData();
        }
    }

	/**
	 * Removing the callbacks first keeps repeated calls from scheduling either timer twice. The
	 * first run of each timer comes one second later.
	 */
	public void start() {
		command_timer.removeCallbacks(CommandTimer);
		command_timer.postDelayed(CommandTimer, 1000);

		p2p_status_timer.removeCallbacks(P2PStatusTimer);
		p2p_status_timer.postDelayed(P2PStatusTimer, 1000);
	}

    /**
     * For each line, looks only at the command at its read pointer, so each line sends at most one
     * command per tick. A node's step is 0 when ready, 1 while sending and 2 when done, and flag
     * false means the slot is free. On success the read pointer advances and the count drops. On
     * failure count grows and the command stays at the head for the next tick.
     */
    void run_command() {
        for(int i=0; i<p2p_lineID_list.length(); i++) {
            P2PLineID lineID_list = p2p_lineID_list.get(i);

            DataLinkedList p2p_command_buffer_list = lineID_list.p2p_command_buffer_list;
            // This slot is read even when the queue is empty. The flag and step check below makes
            // sure a stale slot is not sent.
            CommandData data_node = p2p_command_buffer_list.get(lineID_list.p2p_command_read_pointer);
            // Commands stamped with a negative line id are skipped and stay at the head.
            if(data_node.LineID < 0) {
                continue;
            }

            // The node is looked up by the command's own LineID, which re_connect rewrites when a
            // line gets a new id.
            P2PLineID lineID_node = get_lind_id(data_node.LineID);

            // Waits until JPushMessage reports the line connected with message 0x0008.
            if(lineID_node == null || !lineID_node.connect_flag) {
                continue;
            }

            if(!data_node.flag || data_node.step != 0)
                continue;

            // A video request directly followed by command 1 on the same line: drop both and stop this round.
            if(lineID_list.p2p_command_count > 1 && (data_node.command_id == 2 || data_node.command_id == 3)) {
                CommandData next_data_node = p2p_command_buffer_list.get((lineID_list.p2p_command_read_pointer + 1) % COMMAND_LIST_SIZE);
                if(data_node.LineID == next_data_node.LineID && next_data_node.command_id == 1) {
                    switch(next_data_node.command_id) {
                        case 1:

                            data_node.flag = false;
                            data_node.step = 2;
                            lineID_list.p2p_command_read_pointer++;
                            if(lineID_list.p2p_command_read_pointer >= COMMAND_LIST_SIZE)
                                lineID_list.p2p_command_read_pointer = 0;
                            lineID_list.p2p_command_count--;

                            next_data_node.flag = false;
                            next_data_node.step = 2;
                            lineID_list.p2p_command_read_pointer++;
                            if(lineID_list.p2p_command_read_pointer >= COMMAND_LIST_SIZE)
                                lineID_list.p2p_command_read_pointer = 0;
                            lineID_list.p2p_command_count--;

                            break;
                    }
                    // Returns rather than continuing, so the remaining lines are not handled until
                    // the next tick.
                    return;
                }
            }


            switch(data_node.command_id){
            case 1:
                // Clearing the line id stops the microphone thread from sending audio while the
                // line is stopped.
                PLAY_H264_LineID = -1;

                int LineID = P2P_get_LineID(data_node.CamID);
                if(LineID >= 0) {
                    data_node.step = 1;
                    if(NTILSendProtocolCommandViaConnection(LineID, data_node.command) >= 0){
                        // The id is range-checked before it indexes CamID_list, where this copy
                        // lets the reply be routed back to its sender.
                        if(data_node.p2p_cmd_id >= 0 && data_node.p2p_cmd_id < COMMAND_LIST_SIZE)
                            CamID_list[data_node.p2p_cmd_id].set(data_node);
                        lineID_node.p2p_now_status = 0;

                        data_node.flag = false;
                        data_node.step = 2;
                        lineID_list.p2p_command_read_pointer++;
                        if(lineID_list.p2p_command_read_pointer >= COMMAND_LIST_SIZE)
                            lineID_list.p2p_command_read_pointer = 0;
                        lineID_list.p2p_command_count--;
                    } else {
                        data_node.count++;
                        data_node.step = 0;
                    }

                    // After more than three failed sends, re_connect is called. It sleeps one
                    // second on the timer's thread and queues the current mode again. count is not
                    // reset here.
                    if(data_node.count > 3) {
                        re_connect(LineID);
                    }
                }
                break;
            case 2:
                PLAY_H264_LineID = -1;
                P2PLineID lineID = P2P_get_lineID_data(data_node.CamID);
                // Waits until a GetJPEGProfiles reply has filled profile_flag. Until then the
                // command stays at the head.
                if(lineID.LineID >= 0 && lineID.jpeg_profiles_flag) {
                    p2p_cmd_id = get_cmd_id();
                    // The profile list is built at send time and sent with a fresh id from
                    // get_cmd_id, while the copy in CamID_list is stored under the node's own id.
                    // For example, flags set for profiles 1 and 3 give "JPEGProfile1" and
                    // "JPEGProfile3" lines.
                    String SetMediaSessionProfiles = String.format("SetMediaSessionProfiles ID=%010d\r\n", p2p_cmd_id);
                    for(int j=0; j<16; j++) {
                        if(lineID.profile_flag[j]) {
                            SetMediaSessionProfiles = String.format("%sJPEGProfile%d\r\n", SetMediaSessionProfiles, j+1);
                        }
                    }
                    // The final CRLF gives a blank line after the profile list, so this command
                    // ends with two CRLF pairs rather than P2P_CGI_END.
                    SetMediaSessionProfiles = String.format("%s\r\n", SetMediaSessionProfiles);

                    int value = NTILSendProtocolCommandViaConnection(data_node.LineID, SetMediaSessionProfiles);

                    data_node.step = 1;
                    if(value >= 0){
                        // The display and snapshot paths call this interface from now on.
                        p2p_interface = lineID.p2p_interface;
                        if (data_node.p2p_cmd_id >= 0 && data_node.p2p_cmd_id < COMMAND_LIST_SIZE) {
                            CamID_list[data_node.p2p_cmd_id].set(data_node);
                        }
                        lineID_node.p2p_now_status = 1;

                        data_node.flag = false;
                        data_node.step = 2;
                        lineID_list.p2p_command_read_pointer++;
                        if(lineID_list.p2p_command_read_pointer >= COMMAND_LIST_SIZE)
                            lineID_list.p2p_command_read_pointer = 0;
                        lineID_list.p2p_command_count--;
                    } else {
                        data_node.count++;
                        data_node.step = 0;
                    }

                    if(data_node.count > 3) {
                        re_connect(lineID.LineID);
                    }
                }
                break;
            case 3:
                LineID = P2P_get_LineID(data_node.CamID);
                if(LineID >= 0) {
                    data_node.step = 1;
                    if(NTILSendProtocolCommandViaConnection(data_node.LineID, data_node.command) >= 0){
                        // A live start switches the display thread to live pacing.
                        nvr_playback_mode = false;

                        p2p_interface = lineID_node.p2p_interface;

                        if(data_node.p2p_cmd_id >= 0 && data_node.p2p_cmd_id < COMMAND_LIST_SIZE)
                            CamID_list[data_node.p2p_cmd_id].set(data_node);
                        lineID_node.p2p_now_status = 2;

                        // Only a successful live start points microphone audio at this line.
                        PLAY_H264_LineID = LineID;

                        data_node.flag = false;
                        data_node.step = 2;
                        lineID_list.p2p_command_read_pointer++;
                        if(lineID_list.p2p_command_read_pointer >= COMMAND_LIST_SIZE)
                            lineID_list.p2p_command_read_pointer = 0;
                        lineID_list.p2p_command_count--;
                    } else {
                        data_node.count++;
                        data_node.step = 0;
                    }

                    if(data_node.count > 3) {
                        re_connect(LineID);
                    }
                }
                break;
            case 4:
                // Sent with no change of status. Only the CamID_list copy and the queue pointers
                // are updated.
                LineID = P2P_get_LineID(data_node.CamID);
                if(LineID >= 0) {
                    data_node.step = 1;
                    if(NTILSendProtocolCommandViaConnection(data_node.LineID, data_node.command) >= 0){
                        if(data_node.p2p_cmd_id >= 0 && data_node.p2p_cmd_id < COMMAND_LIST_SIZE)
                            CamID_list[data_node.p2p_cmd_id].set(data_node);

                        data_node.flag = false;
                        data_node.step = 2;
                        lineID_list.p2p_command_read_pointer++;
                        if(lineID_list.p2p_command_read_pointer >= COMMAND_LIST_SIZE)
                            lineID_list.p2p_command_read_pointer = 0;
                        lineID_list.p2p_command_count--;
                    } else {
                        data_node.count++;
                        data_node.step = 0;
                    }

                    if(data_node.count > 3) {
                        re_connect(LineID);
                    }
                }
                break;
            case 5:
                PLAY_H264_LineID = -1;

                LineID = P2P_get_LineID(data_node.CamID);
                if(LineID >= 0) {
                    data_node.step = 1;
                    if(NTILSendProtocolCommandViaConnection(data_node.LineID, data_node.command) >= 0){
                        // Playback start switches display pacing to the playback branch.
                        nvr_playback_mode = true;

                        p2p_interface = lineID_node.p2p_interface;

                        if(data_node.p2p_cmd_id >= 0 && data_node.p2p_cmd_id < COMMAND_LIST_SIZE)
                            CamID_list[data_node.p2p_cmd_id].set(data_node);
                        lineID_node.p2p_now_status = 3;

                        data_node.flag = false;
                        data_node.step = 2;
                        lineID_list.p2p_command_read_pointer++;
                        if(lineID_list.p2p_command_read_pointer >= COMMAND_LIST_SIZE)
                            lineID_list.p2p_command_read_pointer = 0;
                        lineID_list.p2p_command_count--;
                    } else {
                        data_node.count++;
                        data_node.step = 0;
                    }

                    if(data_node.count > 3) {
                        re_connect(LineID);
                    }
                }
                break;
            case 6:
                LineID = P2P_get_LineID(data_node.CamID);
                // Unlike the other cases, an unknown camera here moves straight on to the next
                // line.
                if(LineID < 0) continue;
                data_node.step = 1;
                if(NTILSendProtocolCommandViaConnection(data_node.LineID, data_node.command) >= 0){
                    if(data_node.p2p_cmd_id >= 0 && data_node.p2p_cmd_id < COMMAND_LIST_SIZE)
                        CamID_list[data_node.p2p_cmd_id].set(data_node);
                    lineID_node.p2p_now_status = 0;

                    data_node.flag = false;
                    data_node.step = 2;
                    lineID_list.p2p_command_read_pointer++;
                    if(lineID_list.p2p_command_read_pointer >= COMMAND_LIST_SIZE)
                        lineID_list.p2p_command_read_pointer = 0;
                    lineID_list.p2p_command_count--;
                } else {
                    data_node.count++;
                    data_node.step = 0;
                }

                if(data_node.count > 3) {
                    re_connect(LineID);
                }
                break;
            case 7:
                // Generic command. It gives up after more than ten failed attempts instead of
                // retrying for ever.
                LineID = P2P_get_LineID(data_node.CamID);
                for(int j=0; j<p2p_lineID_list.length(); j++) {
                    p2p_lineID_list.get(j);
                }
                if(LineID >= 0) {
                    if(NTILSendProtocolCommandViaConnection(LineID, data_node.command) >= 0) {
                        if(data_node.p2p_cmd_id >= 0 && data_node.p2p_cmd_id < COMMAND_LIST_SIZE)
                            CamID_list[data_node.p2p_cmd_id].set(data_node);

                        data_node.flag = false;
                        data_node.step = 2;
                        lineID_list.p2p_command_read_pointer++;
                        if(lineID_list.p2p_command_read_pointer >= COMMAND_LIST_SIZE)
                            lineID_list.p2p_command_read_pointer = 0;
                        lineID_list.p2p_command_count--;

                    } else {
                        data_node.count++;
                        data_node.step = 0;
                    }
                }

                if(data_node.count > 3) {
                    re_connect(LineID);
                }
                // Give up on the command after too many failed attempts.
                if(data_node.count > 10) {
                    data_node.flag = false;
                    // The slot is freed with step 0 so add_command can reuse it, and the read
                    // pointer skips past it.
                    data_node.step = 0;
                    lineID_list.p2p_command_read_pointer++;
                    if(lineID_list.p2p_command_read_pointer >= COMMAND_LIST_SIZE)
                        lineID_list.p2p_command_read_pointer = 0;
                    lineID_list.p2p_command_count--;
                }
                break;

            }
        }
    }

    /**
     * Queueing still works while locked. The commands are only held back until P2P_command_unlock.
     */
    public void P2P_command_lock() {
        command_lock = true;
    }

    public void P2P_command_unlock() {
        command_lock = false;
    }

    /**
     * Returns the line id of a connected camera. A known but disconnected camera is reconnected
     * synchronously, with a one-second sleep, and -1 is returned. A new camera runs P2P_init on
     * first use, then opens a connection and returns whatever id the native start gave back.
     */
    public int P2P_connect(String CamID, String Username, String Password) {
        int ret = -1;
        int find_flag = -1;
        for(int i=0; i<p2p_lineID_list.length(); i++) {
            P2PLineID lineID_node = p2p_lineID_list.get(i);
            if(lineID_node.CamID.equals(CamID)) {
                find_flag = i;
                // 如果沒有連線，重新連線
                if(lineID_node.connect_flag) {
                    ret = lineID_node.LineID;
                } else {
                    re_connect(lineID_node.LineID);
                }
                break;
            }
        }

        if(find_flag == -1) {
            if(!p2p_init_flag) {
                P2P_init();
            }

            P2PLineID lineID_node = P2P_connect2(CamID, Username, Password);
            // The new line is listed even if its id is negative, so the camera will not be
            // connected again through this path.
            p2p_lineID_list.add_last(lineID_node);

            ret = lineID_node.LineID;
        }

        return ret;
    }

    /**
     * Marks the line as intentionally closed, terminates it when its id is valid and removes it
     * from the list. Its queued commands go with it. Clearing video_CamID stops the status timer
     * from acting on it.
     */
    public void P2P_disconnect(String CamID) {
        P2PLineID lineID_list = P2P_get_lineID_data(CamID);
        if(lineID_list != null) {
            lineID_list.disconnect_flag = true;
            if(lineID_list.LineID >= 0)
                NTILTerminateConnection(lineID_list.LineID);
            P2P_del_lineID_data(CamID);

            video_CamID = "";
        }
    }

    /**
     * The peer id is the native QR decode of CamID plus a fixed server suffix. The username is
     * lowercased only for the connection call. connect_flag stays false until a connect message
     * arrives.
     */
    P2PLineID P2P_connect2(String CamID, String Username, String Password) {
        P2PLineID lineID_node = new P2PLineID();
        lineID_node.CamID = CamID;
        lineID_node.Username = Username;
        lineID_node.Password = Password;
        String P2PDecode = CamID_decode(CamID);
        String P2PID = String.format("%s@ipvideo.norvevia.net", P2PDecode);
        txtCamID = P2PID;
        lineID_node.txtCamID = P2PID;
        loginID = Username;
        lineID_node.loginID = Username;
        loginPW = Password;
        lineID_node.loginPW = Password;

        lineID_node.LineID = NTILStartConnection(txtCamID, loginID.toLowerCase(), loginPW, NVR_P2P_TOKEN);

        return lineID_node;
    }

    //-------------------------------------------------------------------------------------------------//

    /**
     * QR Code decode
     * @param QRcode : 設備 QR Code字串
     */
    String CamID_decode(String QRcode) {
        String SN = QrcodeDecode(QRcode);
        return SN;
    }

    //-----------------------------------------------------------------------------------//

    /**
     * P2P 初始化
     */
    void P2P_init() {
        // 判斷是否第一次執行，如果第一次執行為註冊，非第一次為登入
        if(p2p_info_uid.length() == 0 && p2p_info_pwd.length() == 0) {
            P2P_register();

            // 儲存 P2P uid & pwd
            if(p2p_info_uid.length() > 0 && p2p_info_pwd.length() > 0) {
                save_p2p_info();
            }
        }
        // P2P
        if(!p2p_init_flag){
            // P2P 初始化
            NTILInitialize(P2P_SERVER, uid, pwd);
            NTILStartRegisterProcess(P2P_SERVER, uid, pwd);

            p2p_init_flag = true;
        }
    }

    void P2P_register(){
        // The password is fetched from the native layer using the id it has just returned.
        uid = NTILGetRegistrationId(NVR_P2P_TOKEN, P2P_SERVER);
        pwd = NTILGetRegistrationPassword(uid);

        p2p_info_uid = uid;
        p2p_info_pwd = pwd;
    }

	//P2P Live Connection//
	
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
	
	/**
	 * Reads the number after "CmdID=", up to ten decimal digits. For example,
	 * "CmdID=0000000042\r\n" gives 42. Returns -1 when the key is missing or no digit follows it.
	 */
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
				// At most ten digits are taken, stopping at the first non-digit.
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
	
	/**
	 * Marks the line disconnected, terminates it, sleeps one second on the calling thread and
	 * opens a new connection with the stored credentials. It then queues the command for the
	 * line's current mode again. Callers such as run_command and JPushMessage are blocked for that
	 * second.
	 */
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
				// Walks the pending slots from the read pointer, wrapping at 100. For example,
				// read pointer 98 with a count of 3 visits 98, 99 and 0.
				for( int i = 0; i < line_id_node.p2p_command_count; i++ ){
					CommandData cmd_node = line_id_node.p2p_command_buffer_list.get( read_index );
					// Only commands stamped with the old id are moved to the new one.
					if( cmd_node.LineID == line_id_node.LineID )
						cmd_node.LineID = line_id;
					if( ++read_index >= COMMAND_LIST_SIZE ){
						read_index = 0;
					}				
				}
				line_id_node.LineID = line_id;
			}
			
			// MJPEG is queued again as command 2, live as command 3 and playback as command 5. The
			// live replay always asks for H264Profile channel+1, while the playback replay honours
			// hd_mode.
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
		
	/**
	 * Returns -1 for an unknown camera. Every public sender uses this as its gate and queues
	 * nothing when it is negative.
	 */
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
	
	/**
	 * Same lookup as P2P_get_LineID, used by P2P_get_response_part.
	 */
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
		
	/**
	 * find_camid is needed because lind_node still holds the last node examined when no camera
	 * matches.
	 */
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
	
	/**
	 * Increments first, so ids run 1, 2, …, 99, 0. Ids repeat after 100 commands, which recycles
	 * the CamID_list slots.
	 */
	int get_cmd_id()
	{
		if( ++p2p_cmd_id >= COMMAND_LIST_SIZE )
			p2p_cmd_id = 0;
		return p2p_cmd_id;
	}
	
	/**
	 * Queued as command 7. Its reply fills profile_flag, which an MJPEG start needs.
	 */
	public void P2P_get_jpeg_profiles( P2PPlayerInterface p2p_interface, String CamID )
	{
		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			p2p_cmd_id=get_cmd_id();
			String get_jpeg_command =String.format( "GetJPEGProfiles ID=%010d\r\n\r\n\r\n", p2p_cmd_id );
			add_command( p2p_interface, 7, LineID, CamID, get_jpeg_command, p2p_cmd_id );
		}
	}
	
	/**
	 * Only records the request. The status timer queues the real commands within about a second.
	 */
	public void P2P_play_all_mjpeg( P2PPlayerInterface p2p_interface, String CamID )
	{
		change_p2p_mode( p2p_interface, CamID, 1, 0,"", "", 0 );
	}
	
	public void P2P_stop_all_mjpeg( P2PPlayerInterface p2p_interface, String CamID )
	{
		change_p2p_mode( p2p_interface, CamID, 0, 0,"", "", 0 );
	}

	/**
	 * video_mode becomes the line's hd_mode, and 1 selects the HD profile number.
	 */
	public void P2P_play_h264( P2PPlayerInterface p2p_interface, String CamID, int channel, int video_mode )
	{
		change_p2p_mode( p2p_interface,  CamID, 2, channel,"", "", video_mode );
	}
	
	public void P2P_playback_h264( P2PPlayerInterface p2p_interface, String CamID, int channel, String rec_date, String rec_time, int video_mode )
	{
		int type = 3;
		change_p2p_mode( p2p_interface, CamID, type, channel, rec_date, rec_time, video_mode );
	}
	/**
	 * Bypasses the status machine and queues a StopMediaSession directly as command 6. When
	 * run_command sends it, the line's status becomes 0.
	 */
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
	
	/**
	 * Sets playback to PLAY at the given speed on a one-bit channel mask. For example, channel 1
	 * at speed 2 gives "Speed=2" and "Channel=0x0002".
	 */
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
	
	/**
	 * Same request with Function=FAST_FORWARD.
	 */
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
	
	/**
	 * Same request with Function=REWIND.
	 */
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
	
	/**
	 * Pause is sent as Function=PAUSE with a fixed speed of 1.
	 */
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


	/**
	 * Resume is sent as PLAY at speed 1.
	 */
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

	/**
	 * These four wrappers forward straight to the playback-set methods above.
	 */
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
/**
 * Appends the one-based channel right after command_base. For example, the relay-high base with
 * camid 0 gives "Relay?ON=1&CH=1".
 */
public void P2P_send_io_command( P2PPlayerInterface p2p_interface, String CamID, String command_base, int camid )
	{
		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			p2p_cmd_id=get_cmd_id();
			String cmd=String.format( "SetHttpCommand ID=%010d\r\n%s%d%s", p2p_cmd_id, command_base, camid+1, P2P_CGI_END  );
			add_command( p2p_interface, 7, LineID, CamID, cmd, p2p_cmd_id );
		}
	}
	
	/**
	 * Builds "PTZControl?camid=" + (camid+1) + command_base. For example, camid 1 with the zoom-in
	 * fragment gives "PTZControl?camid=2&rzoom=1".
	 */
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
			// The flag is cleared when a <RecDayLIST> reply or the header of a multi-part reply is
			// handled.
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
			// The device token is put into the query string unchanged.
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
	
	public void get_nvr_alarmsetting( P2PPlayerInterface p2p_interface, String CamID, int channel )
	{
		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			// The channel is saved so the reply parser reads the matching <channelN> section. The
			// flag lets the alarm-setting callback run.
			get_alarmsetting_command_flag = true;
			get_nvr_alarmsetting_channel = channel;
			p2p_cmd_id=get_cmd_id();
			String cmd=String.format( "SetHttpCommand ID=%010d\r\nalarmsetting%s", p2p_cmd_id, P2P_CGI_END );
			add_command( p2p_interface, 7, LineID, CamID, cmd, p2p_cmd_id );
		}
	}
	
	public void set_nvr_alarmsetting( P2PPlayerInterface p2p_interface, String CamID, int channel, H264NvrAlarmData alarm_data )
	{
		int LineID=P2P_get_LineID( CamID );
		if( LineID >= 0 ){
			set_alarmsetting_command_flag = true;
			p2p_cmd_id=get_cmd_id();
			// Seven fields, separated by colons, in the order shown. The channel goes out as given
			// here, while ReadNvrAlarmsetting searches for <channel> plus one.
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

	//
	//Used to decode-------------------------------------------
	/************************************************************************************
	 *
	 * 											  CGI
	 *
	 ***********************************************************************************/

	// p2p command ID

	/************************************************************************************
	 *
	 * 											  P2P
	 *
	 ***********************************************************************************/

	// p2p uid/pwd

	//---------------------------------------------------------------------
	//Used for H264 to get the length--------------------------------------
	//----------------------------------------------------------------------
	
	//----------------------------------------------------------------------
	//Used for H264 to get live video--------------------------------------
	
	//----------------------------------------------------------------------
	//Used for H264 to get playback video----------------------------------
	
	//----------------------------------------------------------------------
	
	// for p2p callback to show mjpeg

	// pending mode change requested by the player

	void P2P_get_response_part(P2PPlayerInterface p2p_interface ,String CamID, int part_id, int target_id){
		// Requests one part of a multi-part reply. For example, part 2, target 5 and id 12 give
		// "GetCommandResponsePart2 TARGET=000000005 ID=0000000012" followed by three CRLF pairs.
		int LineID = P2P_get_line_id(CamID);
		if(LineID<0) return;
		response_part_command_flag = true;
		p2p_cmd_id = get_cmd_id();
		String cgi = String.format("GetCommandResponsePart%d TARGET=%09d ID=%010d%s", part_id, target_id, p2p_cmd_id, P2P_CGI_END);
		add_command(p2p_interface, 7, LineID, CamID, cgi, p2p_cmd_id);
	}

	/**
	 * Expects a date in the form year/month/day and asks for that whole day. For example,
	 * "2016/9/1" gives from=2016-09-01&to=2016-09-01, where %4d pads short years with spaces.
	 * Input with fewer than three parts returns after the flag is already set.
	 */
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
	/**
	 * Same query with &format=short added. ReadNvrFilelistShortFormat parses the reply.
	 */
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

	/**
	 * A reply containing "Device name=" is parsed by ReadServer and passed to p2p_server_callback.
	 */
	public void P2P_get_server(P2PPlayerInterface p2p_interface, String CamID){
		int LineID = P2P_get_LineID(CamID);
		if(LineID<0) return;
		server_command_flag = true;
		p2p_cmd_id = get_cmd_id();
		String cgi = String.format("SetHttpCommand ID=%010d\r\nserver%s", p2p_cmd_id, P2P_CGI_END);
		add_command(p2p_interface, 7, LineID, CamID, cgi, p2p_cmd_id);
	}

	/**
	 * A reply containing both <camdismode> and <Feature> goes to ReadFeature.
	 */
	public void P2P_get_feature(P2PPlayerInterface p2p_interface, String CamID){
		int LineID = P2P_get_LineID(CamID);
		if(LineID<0) return;
		p2p_cmd_id = get_cmd_id();
		String cgi =String.format("SetHttpCommand ID=%010d\r\ncamerasetting?cmd=getfeature%s", p2p_cmd_id, P2P_CGI_END);
		add_command(p2p_interface, 7, LineID, CamID, cgi, p2p_cmd_id);
	}

	/**
	 * A reply containing <camdismode> but not <Feature> goes to ReadCameraSetting.
	 */
	public void P2P_get_camerasetting(P2PPlayerInterface p2p_interface, String CamID){
		int LineID = P2P_get_LineID(CamID);
		if(LineID<0) return;
		p2p_cmd_id = get_cmd_id();
		String cgi =String.format("SetHttpCommand ID=%010d\r\ncamerasetting%s", p2p_cmd_id, P2P_CGI_END);
		add_command(p2p_interface, 7, LineID, CamID, cgi, p2p_cmd_id);
	}

	/**
	 * Stores the command in the line's slot at the write pointer only if that slot is free. It
	 * returns that slot index, or -1 when the camera is unknown or the queue is full, in which
	 * case the command is dropped. count carries the retry count forward when a failed command is
	 * queued again.
	 */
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
		
		// When the slot was busy, node still holds the older command, so play_mode takes that
		// command's id.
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
		// Records the desired state on the line and raises the shared flag. The status timer acts
		// only on video_CamID, so a second call for another camera before the timer fires replaces
		// the first camera's turn.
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
		// commit() writes synchronously and stores both values under this preference file.
		SharedPreferences setting = ctx.getSharedPreferences(PREF_INITINFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("p2p_info_uid", p2p_info_uid);
		editor.putString("p2p_info_pwd", p2p_info_pwd);
		editor.commit();
	}

	/**
	 * Text RTP commands are accepted and ignored.
	 */
	public int JRecvRtpStringCommand(int LineId, int reserved, String Seq, String AString)
	{
		return 0;
	}
	/**
	 * Handles one media packet from the native side: a 24-byte header followed by the body. The
	 * header is 4 bytes of start code, 4 of length, 1 of user level, 4 of time and 4 of previous
	 * length, then seven single bytes ending in data_type and reserved2. All multi-byte fields are
	 * little-endian.
	 */
	public int JPushFFMPEGVideo(byte[] AData, int ASize, int AType, int AReserved, int AMsSec, int Reserved1, int Stamp)
	{		
		H264Data stream_buffer_node;
		byte[] flag1 = { 0x57, 0x57 };
		if( (AData.length<24) ||(ASize < 24) )
		{
			return -1;
		}
		int Pos = -1;
		// The packet is parsed only if this two-byte marker appears somewhere in the first ASize
		// bytes.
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
			// Body length is the header length minus 24. It is clamped to the bytes actually
			// present when it is negative, too large or over 100000. For example, rh_length 5024
			// with ASize 5024 gives 5000.
			int FrameLen = rh.rh_length - 24;
			int available = Math.min(ASize, AData.length) - 24;
			if( (FrameLen < 0) || (FrameLen > available) || (FrameLen > 100000) ) FrameLen = available;
			// The scratch buffer grows to fit and is never shrunk.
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
						// Keeps only the live channel or its HD counterpart 16 higher. For
						// example, channel 2 accepts ch_id 2 and 18.
						return 0;
					}
					// A body whose fifth byte is 0x67 marks a key frame. Once one is seen,
					// decoding stays on until ReadP2PBuffer resets the flag.
					if(imageBuffer[4]==0x67){
						p2p_iskeyframe = 1;	
						if(p2p_begin_decode_flag == false) p2p_begin_decode_flag = true;
					}else{
						p2p_iskeyframe = 0;
					}
					if(p2p_begin_decode_flag){
						if( (rh.data_type == 0) & (mStopStream == false) & (restart_flag == false) ){
							if( stream_buffer_list == null ) {}
							// Before ReadP2PBuffer has allocated the lists, video is dropped here.
							if( stream_buffer_list != null ){
								if( stream_buffer_list.length() > stream_write_pointer ){
									stream_buffer_node = stream_buffer_list.get(stream_write_pointer);
									try {
										// Blocks this native callback thread in one-second sleeps
										// until the decode thread frees the slot or the stream is
										// stopped.
										while( (mStopStream == false) & (restart_flag == false) & (stream_buffer_node.flag != false) ){
											Thread.sleep(USLEEP_TIME);
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if((mStopStream == false) & (restart_flag == false)){
										// Enlarges the slot with 1024 bytes to spare so slightly
										// larger frames fit later.
										if( FrameLen > stream_buffer_node.buffer_size ){
											stream_buffer_node.data = new byte[FrameLen + 1024];
											stream_buffer_node.buffer_size = FrameLen + 1024;
						 				}
										System.arraycopy(imageBuffer, 0, stream_buffer_node.data, 0, FrameLen);
										stream_buffer_node.data_length = FrameLen;
										stream_buffer_node.flag = true;
											// A non-zero reserved2 adds rh.GetTZOffset to the time
											// after the local zone and DST are subtracted.
											// Otherwise only the local offsets are removed. For
											// example, time 1000000 with zone 28800 and no DST
											// gives 971200.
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
										// Advances only after the data and flag are set, so the
										// reader never sees a half-filled slot.
										stream_write_pointer++;
										if(stream_write_pointer>=MAX_STREAM_LIST_SIZE) stream_write_pointer = 0;
									}

								}

							}
						}
						//----------------------Rec video write data----------------------
						if(VideoRecFlag){
							// Recording starts at a key frame. set_video_rec_on raises
							// VideoRecFirstFlag.
							if((VideoRecFirstFlag) & (p2p_iskeyframe == 1 )){//wait for first i frame
								VideoRecFirstFlag = false;
							}
							if(!VideoRecFirstFlag){
								video_rec_data_node = video_rec_buffer_list.get(video_rec_write_pointer);
								// Unlike live video, a full recording slot is not waited on. The
								// frame is simply left out of the recording.
								if((mStopStream == false) & (restart_flag == false) & (video_rec_data_node.flag == false)){
									if( FrameLen > video_rec_data_node.buffer_size ){
										video_rec_data_node.data = new byte[FrameLen];
										video_rec_data_node.buffer_size = FrameLen;
				     				}
									System.arraycopy(imageBuffer, 0, video_rec_data_node.data, 0, FrameLen);
									video_rec_data_node.data_length = FrameLen;
									// Node mode tells the recording thread what the bytes are: 0 a
									// key frame, 1 another frame, 2 audio.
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
						// Audio reaches the recording only after a video key frame has cleared
						// VideoRecFirstFlag. p2p_iskeyframe holds the last video frame's value.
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
						// On OutOfMemoryError the bitmap stays null, and that null is still passed
						// to p2p_show_mjpeg.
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
		// Returns 0 for handled and ignored packets alike, and -1 only for input shorter than a
		// header.
		return 0;
	}
	public int JPushFFMPEGAudio(byte[] AData, int ASize, int AType, int AMsSec, int Reserved)
	{
		return 0;
	}
	/**
	 * Every message is first forwarded to the line's interface. Message 0x0004 with parameter 0,
	 * and 0x000c unless a disconnect was asked for, trigger re_connect, which sleeps on this
	 * thread. 0x0008 with parameter 1 or 2 marks the line connected, which run_command needs. The
	 * method always returns -1.
	 */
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
					// disconnect_flag keeps a line closed by P2P_disconnect from being reopened
					// here.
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

// Handling of incoming protocol string responses: multi-part command reassembly, command retries,
// and dispatch of parsed device, backup, file list, alarm and feature data to callbacks.
    //value

    //play back

    //alarm

    //flag

    public int JRecvProtocolStringCommand(int lineId, int cmd_type, String peerId, String cmd_msg)
    {
        // Handles one text reply. A GetCommandPart chunk is appended to the line's reassembly
        // buffer, and once every part is in, nstr becomes the joined text. The text then goes
        // through a chain of substring tests whose order matters, since the first matching marker
        // wins. Parsed results are routed through CamID_list using the reply's CmdID.
        String nstr = cmd_msg;
        String id_str = peerId;

        // Null message or peer id is ignored with a return of 0.
        if(nstr == null)
            return 0;
        if(id_str == null)
            return 0;

        int lineID = lineId;

        if(nstr.contains("Response=OK"))
        {
            //成功
        }

        // Stays false, so unless the parts code returns early, the dispatch below always runs.
        boolean parts_flag = false;

        //多命令
        if(nstr.contains("GetCommandPart"))
        {
            //取得命令的一段

            P2PLineID lineID_node = get_lind_id(lineID);
            if( lineID_node != null)
            {
                //收到回應(多命令)
                byte[] ptr = nstr.getBytes();
                int str_len = nstr.length();
                byte str[] = "GetCommandPart".getBytes();
                int len2 = str.length;
                // The text between "GetCommandPart" and the first "Response=OK" is read as the
                // part number. For example, "GetCommandPart3Response=OK" gives 3.
                int index = find(ptr, 0, str_len, str, len2);

                byte Response_OK[] = "Response=OK".getBytes();
                int len3 = Response_OK.length;
                int index3 = find(ptr, 0, str_len, Response_OK, len3);

                int device_number = -1;
                int target_str_len = 7;
                byte target_str[] = "TARGET=".getBytes();
                // TARGET is the run of digits up to the next space. find returns a position
                // relative to its offset, so "TARGET=000000005 " gives a space index of 16, a
                // length of 9 and the value 5.
                int target_str_index = find(ptr, 0, str_len, target_str, target_str_len);
                if(target_str_index != -1 && target_str_index < str_len)
                {
                    //"TARGET="
                    int key_str_len = 1;
                    byte key_str[] = " ".getBytes();
                    int key_str_index = find(ptr, target_str_index, str_len, key_str, key_str_len);
                    if(key_str_index > target_str_len)
                        device_number = byteToInt(ptr, target_str_index + target_str_len, key_str_index - target_str_len);
                }

                // For the first part, body copying starts at "CmdID=", so the joined text keeps
                // the id used for routing later.
                int CmdID_str_len = 6;
                byte CmdID_str[] = "CmdID=".getBytes();
                int CmdID_str_index = find(ptr, 0, str_len, CmdID_str, CmdID_str_len);

                int ContentLength_str_len = 14;
                byte ContentLength_str[] = "ContentLength=".getBytes();
                int ContentLength_str_index = find(ptr, 0, str_len, ContentLength_str, ContentLength_str_len);
                int buffer_offset = 0;
                int buffer_offset2=0;
                if(CmdID_str_index != -1)
                {
                    int CRLF_str_len = 2;
                    byte CRLF_str[] = new byte[2];
                    CRLF_str[0] = '\r';
                    CRLF_str[1] = '\n';

                    int CRLF_str_index = find(ptr, CmdID_str_index, str_len, CRLF_str, CRLF_str_len);

                    buffer_offset = CRLF_str_index + CRLF_str_len - CmdID_str_len;

                    if(CRLF_str_index != -1 && CmdID_str_index + CRLF_str_index + CRLF_str_len + 1 < ptr.length &&
                       ptr[CmdID_str_index + CRLF_str_index + CRLF_str_len] == '\r' && ptr[CmdID_str_index + CRLF_str_index + CRLF_str_len + 1] == '\n')
                        buffer_offset = buffer_offset + 2;    //"\r\n\r\n"
                }

                // For later parts the body starts after "ContentLength=", its digits and their
                // CRLF, plus one more CRLF if present. For example, "ContentLength=120\r\n\r\n"
                // gives an offset of 7, so the copy begins 21 bytes after the key.
                if(ContentLength_str_index != -1)
                {
                    int CRLF_str_len = 2;
                    byte CRLF_str[] = new byte[2];
                    CRLF_str[0] = '\r';
                    CRLF_str[1] = '\n';

                    int CRLF_str_index = find(ptr, ContentLength_str_index, str_len, CRLF_str, CRLF_str_len);

                    buffer_offset = CRLF_str_index + CRLF_str_len - ContentLength_str_len;

                    if(CRLF_str_index != -1 && ContentLength_str_index + CRLF_str_index + CRLF_str_len + 1 < ptr.length &&
                       ptr[ContentLength_str_index + CRLF_str_index + CRLF_str_len] == '\r' && ptr[ContentLength_str_index + CRLF_str_index + CRLF_str_len + 1] == '\n')
                        buffer_offset = buffer_offset + 2;    //"\r\n\r\n"
                }

				// Each of the last three byte pairs that is a CRLF adds 2 to the length trimmed
				// from the end. A reply ending in three CRLF pairs loses 6 bytes.
				for(int i=1;i<7;i=i+2)
				{
					if(str_len - i - 1 >= 0 && str_len - i < ptr.length && ptr[str_len - i] == '\n' && ptr[str_len - i - 1] == '\r')
                   buffer_offset2 =  buffer_offset2 + 2;    //"\r\n\r\n"

				}



                    if(index3 > index + len2 && lineID_node.p2p_parts_table != null &&
                       lineID_node.p2p_parts_idx >= 0 && lineID_node.p2p_parts_idx < lineID_node.p2p_parts_table.length)
                    {
                        int num = byteToInt(ptr, index + len2, index3 - (index + len2));
                        // Only the expected next part, not yet received, is accepted. Any other
                        // part number leads to the current part being requested again.
                        if(num == lineID_node.p2p_parts_idx && !lineID_node.p2p_parts_table[lineID_node.p2p_parts_idx])
                        {
                            lineID_node.p2p_parts_table[lineID_node.p2p_parts_idx] = true;
                            int buff_len;
                            int buff_src;
                            if(lineID_node.p2p_parts_idx == 0)
                            {
                                buff_src = CmdID_str_index;
                                buff_len = str_len - buffer_offset2 - CmdID_str_index ;
                            }
                            else
                            {
                                buff_src = ContentLength_str_index + ContentLength_str_len + buffer_offset;
                                buff_len = str_len - buffer_offset2 - (ContentLength_str_index + ContentLength_str_len + buffer_offset);
                            }

                            // The chunk is copied only if it fits the buffer. A chunk that does
                            // not fit is still marked received but adds nothing.
                            if(buff_len >= 0 && buff_len <= lineID_node.p2p_parts_buffer_size - lineID_node.p2p_parts_buffer_idx &&
                               lineID_node.p2p_parts_buffer != null && buff_src >= 0 && buff_src + buff_len <= ptr.length)
                            {
                                System.arraycopy(ptr,buff_src,lineID_node.p2p_parts_buffer,lineID_node.p2p_parts_buffer_idx,buff_len);

                                lineID_node.p2p_parts_buffer_idx = lineID_node.p2p_parts_buffer_idx + buff_len;
                            }

                            // More parts remain, so the next one is requested with the same target
                            // and the method returns before dispatch.
                            if(lineID_node.p2p_parts_idx + 1 < lineID_node.p2p_parts_num)
                            {
                                //未收完,繼續
                                lineID_node.p2p_parts_idx = lineID_node.p2p_parts_idx + 1;
                                int idx = get_CmdID(nstr);
                                if(idx >= 0 && idx < COMMAND_LIST_SIZE)
                                {
                                    CommandData data_node = CamID_list[idx];
                                    P2P_get_response_part(data_node.p2p_interface, data_node.CamID, lineID_node.p2p_parts_idx,device_number);
                                }
                                return 0;
                            }
                            else
                            {
                                //收完未處理
                                if(lineID_node.p2p_parts_buffer != null && lineID_node.p2p_parts_buffer_idx < lineID_node.p2p_parts_buffer_size)
                                {
                                    lineID_node.p2p_parts_buffer[lineID_node.p2p_parts_buffer_idx] = 0;

                                    try {
                                        nstr = new String(lineID_node.p2p_parts_buffer,0,lineID_node.p2p_parts_buffer_idx,"UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                    //重設解做下一次收發回應
                                    if(lineID_node.p2p_parts_buffer != null)
                                        lineID_node.p2p_parts_buffer = null;
                                    if(lineID_node.p2p_parts_table != null)
                                        lineID_node.p2p_parts_table = null;
                                    lineID_node.p2p_parts_buffer_size = 0;
                                    lineID_node.p2p_parts_buffer_idx = 0;
                                }
                            }
                        }
                        else
                        {
                            //再次取得目前這一段
                            int idx = get_CmdID(nstr);
                            if(idx >= 0 && idx < COMMAND_LIST_SIZE)
                            {
                                CommandData data_node = CamID_list[idx];
                                P2P_get_response_part(data_node.p2p_interface, data_node.CamID, lineID_node.p2p_parts_idx,device_number);
                            }
                            return 0;
                        }
                    }
          }
        }

        if(!parts_flag)
        {
            //回應屬性資料
            if(nstr.contains("SetMediaSessionProfilesResponse=OK"))  //回應(設定)屬性資料
            {
                if(nstr.contains("JPEGProfile"))   //single profile
                {
                    //播放 jpeg profile
                    P2PLineID lineID_node = get_lind_id(lineID);
                    if( lineID_node != null)
                    {
                        p2p_cmd_id = get_cmd_id();
                        String cmd = String.format("PlayMediaSession ID=%010d\r\n\r\n\r\n", p2p_cmd_id);
                        //加入命令
                        add_command(lineID_node.p2p_interface, 7, lineID_node.LineID, lineID_node.CamID, cmd, p2p_cmd_id);
                    }
                }
                else if(nstr.contains("H264Profile"))
                {
                    P2PLineID lineID_node = get_lind_id(lineID);
                    if( lineID_node != null) {

                        //播放 h264 profile
                        p2p_cmd_id = get_cmd_id();
                        String cmd = String.format("PlayMediaSession ID=%010d\r\n\r\n\r\n", p2p_cmd_id);
                        //加入命令
                        add_command(lineID_node.p2p_interface, 7, lineID_node.LineID, lineID_node.CamID, cmd, p2p_cmd_id);

                    }
                }
            }
            else if(nstr.contains("GetJPEGProfilesResponse=OK"))
            {
                P2PLineID lineID_node = get_lind_id(lineID);
                if( lineID_node != null)
                {
                    int count = 0;
                    // Profiles 1 to 16 are checked for "JPEGProfileN=Single". The resulting flags
                    // decide which profiles an MJPEG start asks for.
                    for(int i=0; i< 16; i++)
                    {
                        String profile = String.format("JPEGProfile%d=Single", i + 1);
                        //支援 jpeg
                        if(nstr.contains(profile))
                        {
                            //支援
                            lineID_node.profile_flag[i] = true;
                            count = count + 1;
                        }
                        else
                        {
                            lineID_node.profile_flag[i] = false;
                        }
                    }
                    lineID_node.jpeg_profiles_flag = true;
                    lineID_node.p2p_interface.p2p_jpeg_profiles_callback();
                }
            }

            else if(nstr.contains("StopMediaSessionResponse=OK")) //回應關閉影像
            {
                //不處理
            }
            else if(nstr.contains("SetHttpCommandResponse"))
            {
                // A successful HTTP-command reply is dispatched on its body marker, in the order
                // below. A reply without "=OK" goes to the retry branch.
                if(nstr.contains("SetHttpCommandResponse=OK")) {
                    //回應成功
                    if(nstr.contains("Device name=")){
                        int id = get_CmdID(nstr);
                        if(id >= 0 && id < COMMAND_LIST_SIZE)
                        {
                            CommandData data_node = CamID_list[id];
                            server_command_flag = false;
                            H264SysFeature sys_feature = ReadServer(nstr.getBytes());
                            //callback
                            data_node.p2p_interface.p2p_server_callback( data_node.CamID, sys_feature);
                        }
                    }
                 else if(nstr.contains("<RecDayLIST>")){
                        int id = get_CmdID(nstr);
                        if(id >= 0 && id < COMMAND_LIST_SIZE)
                        {
                            CommandData data_node = CamID_list[id];
                            backup_command_flag = false;
                            H264BackupData backup_data = ReadBackup(nstr.getBytes());
                            data_node.p2p_interface.p2p_backup_callback(backup_data);
                        }
                    }
                   else if(nstr.contains("<RecMinuteLIST>"))
                    {
                        int id = get_CmdID(nstr);
                        if(id >= 0 && id < COMMAND_LIST_SIZE)
                        {
                            CommandData data_node = CamID_list[id];
                            filelist_command_flag = false;
                             // p2p_playback_filelist is null when the minute list is missing or is
                             // not exactly 1440 bytes long.
                             rec_list = ReadNvrFilelistShortFormat(nstr.getBytes());
                            //Set playback file list
                            p2p_playback_filelist = rec_list.rec_minute_list;
                           //callback
                            data_node.p2p_interface.p2p_filelist_callback(rec_list);
                          }
                    }
                   else if(nstr.contains("<alarmsetting>")) {
                        int id = get_CmdID(nstr);
                        if(id >= 0 && id < COMMAND_LIST_SIZE)
                        {
                            CommandData data_node = CamID_list[id];
                        	set_alarmsetting_command_flag=false;
                        	// A set reply only clears the set flag. The callback fires only when a
                        	// get request is pending.
                        	if(get_alarmsetting_command_flag)
                        	{
                        		get_alarmsetting_command_flag=false;
                                p2p_alarm_data = ReadNvrAlarmsetting(nstr.getBytes(), get_nvr_alarmsetting_channel);
                                //callback
                                data_node.p2p_interface.p2p_read_alarmsetting_callback(p2p_alarm_data);
                            }
                        }
                    }
                   else if(nstr.contains("count")) {
                        // The JSON is taken from the first "{" to the last "}" and stored through
                        // AddAlarm. For example, "x{...}y" gives "{...}". The callback runs
                        // whether or not anything was stored.
                        String str = "";
                        int start = nstr.indexOf("{");
                        int end = nstr.lastIndexOf("}");
                        if(end > start) {
                            if(end+1 <= nstr.length())
                                str = nstr.substring(start, end + 1);
                            else
                                str = nstr.substring(start, end);
                        }

                        if(str.length()>0)
                            AddAlarm(str);

                        int id = get_CmdID(nstr);
                        if(id >= 0 && id < COMMAND_LIST_SIZE)
                        {
                            CommandData data_node = CamID_list[id];
                            //callback
                            data_node.p2p_interface.p2p_alarm_callback();
                        }
                    }
                   else if(nstr.contains("<camdismode>")) {
                        if(nstr.contains("<Feature>"))
                        {
                            int id = get_CmdID(nstr);
                            if(id >= 0 && id < COMMAND_LIST_SIZE)
                            {
                                CommandData data_node = CamID_list[id];

                                H264SysFeature[] cam_sys_feature = ReadFeature(nstr.getBytes());
                                //callback
                                data_node.p2p_interface.p2p_getfeaturet_callback(cam_sys_feature);
                            }
                        }
                        else
                        {
                            int id = get_CmdID(nstr);
                            if(id >= 0 && id < COMMAND_LIST_SIZE)
                            {
                                CommandData data_node = CamID_list[id];
                                 //取得多攝影機設定資訊
                                H264CamSetting[] cam_setting = ReadCameraSetting(nstr.getBytes());
                                //callback
                                data_node.p2p_interface.p2p_get_camera_setting_callback(cam_setting);
                            }
                        }
                    }
                   else if(nstr.contains("Parts=")) {
                        // First reply of a multi-part answer. It reads the CmdID digits (up to
                        // 10), the part count (up to 3 digits) and the content length (up to 6
                        // digits), sizes the buffer and asks for part 0.
                        int index = 0;
                        int index2 = 0;

                        int device_number = 0;

                        if(backup_command_flag)
                        {
                            backup_command_flag = false;
                        }
                        if(filelist_command_flag)
                        {
                            filelist_command_flag = false;
                        }

                        P2PLineID lineID_node = get_lind_id(lineID);
                        if( lineID_node != null) {
                            //收到回應
                            if(lineID_node.p2p_parts_table == null)
                            {
                                byte[] ptr = nstr.getBytes();
                                int Cmdlen = nstr.length();
                                byte str[] = "CmdID=".getBytes();
                                int len2 = str.length;
                                int index3 = find(ptr, 0, Cmdlen, str, len2);

                                int integer_len = 0;
                                int integer = 0;
                                while(( (index3 + len2 + integer) < Cmdlen ) &&
                                      ( (index3 + len2 + integer) < index3 + len2 + 10 ) &&
                                      ( (ptr[index3 + len2 + integer]) <= '9' ) && ( (ptr[index3 + len2 + integer]) >= '0' ) )
                                {
                                    integer = integer + 1;
                                    integer_len = integer_len + 1;
                                }


                                // The CmdID number becomes the TARGET of the part requests. For
                                // example, "CmdID=0000000042" gives 42.
                                if(integer_len > 0)
                                    device_number = byteToInt(ptr, index3 + len2, integer_len);
                                str="Parts=".getBytes();
                                len2 = str.length;
                                index = find(ptr, 0, Cmdlen, str, len2);

                                int num_len = 0;
                                int num = 0;
                                integer = 0;
                                while((index + len2 + integer < Cmdlen) && (index + len2 + integer < index + len2 + 3) && ((ptr[index + len2 + integer]) <= '9') && ((ptr[index + len2 + integer]) >= '0'))
                                {
                                    integer = integer + 1;
                                    num_len = num_len + 1;
                                }

                                if(num_len > 0)
                                    num = byteToInt(ptr, index + len2, num_len);

                                str="ContentLength=".getBytes();
                                len2 = str.length;
                                index2 = find(ptr, 0, Cmdlen, str, len2);

                                num_len = 0;
                                int num2 = 0;
                                integer = 0;
                                while((index2 + len2 + integer < Cmdlen) && (index2 + len2 + integer < index2 + len2 + 6) && ((ptr[index2 + len2 + integer]) <= '9') && ((ptr[index2 + len2 + integer]) >= '0'))
                                {
                                    integer = integer + 1;
                                    num_len = num_len + 1;
                                }

                                if(num_len > 0)
                                	num2 = byteToInt(ptr, index2 + len2, num_len);
                                // The buffer grows to the content length plus 1024 only when it is
                                // too small and the length is under 100000.
                                if(lineID_node.p2p_parts_buffer_size < num2 && num2 < 100000)
                                {
                                    lineID_node.p2p_parts_buffer_size = num2 + 1024;

                                    if(lineID_node.p2p_parts_buffer != null)
                                    {
                                        lineID_node.p2p_parts_buffer = null;
                                    }
                                    lineID_node.p2p_parts_buffer = new byte[lineID_node.p2p_parts_buffer_size];
                                }
                                lineID_node.p2p_parts_buffer_idx = 0;

                                if(backup_command_flag)
                                {
                                    if(num > 0)
                                        num = 1;
                                    backup_command_flag = false;
                                }
                                if(filelist_command_flag)
                                {
                                    filelist_command_flag = false;
                                }
                                // Only part counts from 1 to 255 start a transfer. Each part's
                                // received flag starts false.
                                if(num > 0 && num < 256 )
                                {
                                    lineID_node.p2p_parts_num = num;
                                    lineID_node.p2p_parts_idx = 0;

                                    if(lineID_node.p2p_parts_table != null)
                                    {
                                        lineID_node.p2p_parts_table = null;
                                    }
                                    lineID_node.p2p_parts_table = new boolean[num];

                                    for(integer=0; integer<num; integer++)
                                    {
                                        lineID_node.p2p_parts_table[integer]= false;
                                    }

                                    int idx = get_CmdID(nstr);
                                    if(idx >= 0 && idx < COMMAND_LIST_SIZE)
                                    {
                                        //取得多命令回應資料
                                        CommandData data_node = CamID_list[idx];
                                        P2P_get_response_part(data_node.p2p_interface, data_node.CamID, lineID_node.p2p_parts_idx, device_number);
                                    }
                                }
                            }
                            else
                            {
                                //再次收寫入
                                int id = get_CmdID(nstr);
                                if(id >= 0 && id < COMMAND_LIST_SIZE)
                                {
                                    CommandData data_node = CamID_list[id];
                                    P2P_get_response_part(data_node.p2p_interface, data_node.CamID, lineID_node.p2p_parts_idx,device_number);
                                }
                             }

                        }
                    }
                }
                else
                {
                    //回應錯誤
                    //取得回應錯誤
                    int idx = get_CmdID(nstr);
                    if(idx >= 0 && idx < COMMAND_LIST_SIZE)
                    {
                        CommandData data_node = CamID_list[idx];
                        if(data_node != null)
                        {
                            data_node.count = data_node.count + 1;
                            if(data_node.count < 3)
                            {
                                p2p_cmd_id = get_cmd_id();

                                //添加命令
                                add_command(data_node.p2p_interface,data_node.command_id, data_node.LineID, data_node.CamID, data_node.command, p2p_cmd_id, data_node.count);
                            }
                        }
                    }
                }
            }

            else if(nstr.contains("<RecDayLIST>")) //回應備份list
            {
                int id = get_CmdID(nstr);
                if(id >= 0 && id < COMMAND_LIST_SIZE)
                {
                    //取得資料
                    CommandData data_node = CamID_list[id];
                    backup_command_flag = false;

                    //取得回應備份list
                    H264BackupData backup_data = ReadBackup(nstr.getBytes());

                    //callback
                    data_node.p2p_interface.p2p_backup_callback(backup_data);
                }
            }
            else if(nstr.contains("<RecMinuteLIST>")) //回應檔案list
            {
                int id = get_CmdID(nstr);
                if(id >= 0 && id < COMMAND_LIST_SIZE)
                {
                    //取得資料
                    CommandData data_node = CamID_list[id];
                    filelist_command_flag = false;

                    //取得回應檔案list( NvrFilelistShortFormat)
                    rec_list = ReadNvrFilelistShortFormat(nstr.getBytes());
                    //Set playback file list
                    p2p_playback_filelist = rec_list.rec_minute_list;
                    //callback
                    data_node.p2p_interface.p2p_filelist_callback(rec_list);
                }
            }
            else if(nstr.contains("<alarmsetting>")) {
                int id = get_CmdID(nstr);
                if(id >= 0 && id < COMMAND_LIST_SIZE)
                {
                    CommandData data_node = CamID_list[id];
                	set_alarmsetting_command_flag=false;
                	
                	if(get_alarmsetting_command_flag)
                	{
                		get_alarmsetting_command_flag=false;
                        p2p_alarm_data = ReadNvrAlarmsetting(nstr.getBytes(), get_nvr_alarmsetting_channel);
                        //callback
                        data_node.p2p_interface.p2p_read_alarmsetting_callback(p2p_alarm_data);
                	}
                }
            }
            else if(nstr.contains("count")) {
                // Same alarm extraction as in the wrapped branch.
                String str = "";
                int start = nstr.indexOf("{");
                int end = nstr.lastIndexOf("}");
                if(end > start) {
                    if(end+1 <= nstr.length())
                        str = nstr.substring(start, end+1);
                    else
                        str = nstr.substring(start, end);
                }

                if(str.length()>0)
                    AddAlarm(str);

                int id = get_CmdID(nstr);
                if(id >= 0 && id < COMMAND_LIST_SIZE)
                {

                    CommandData data_node = CamID_list[id];
                    //callback
                    data_node.p2p_interface.p2p_alarm_callback();
                }
            }
            else if(nstr.contains("<camdismode>")) {
                if(nstr.contains("<Feature>"))
                {
                    int id = get_CmdID(nstr);
                    if(id >= 0 && id < COMMAND_LIST_SIZE)
                    {
                        CommandData data_node = CamID_list[id];

                        H264SysFeature[] cam_sys_feature = ReadFeature(nstr.getBytes());


                        //callback
                        data_node.p2p_interface.p2p_getfeaturet_callback(cam_sys_feature);
                    }
                }
                else
                {
                    int id = get_CmdID(nstr);
                    if(id >= 0 && id < COMMAND_LIST_SIZE)
                    {
                        CommandData data_node = CamID_list[id];

                        //取得多攝影機設定資訊
                        H264CamSetting[] cam_setting = ReadCameraSetting(nstr.getBytes());

                        //callback
                        data_node.p2p_interface.p2p_get_camera_setting_callback(cam_setting);
                    }
                }
            }
            else if(nstr.contains("PlayMediaSessionResponse=OK")) //回應影像播放
            {
                //不處理
            }
            else if(nstr.contains("GetCommandResponse=Failed"))
            {
                //不處理
            }

        }
        return 0;
    }

	/**
	 * Byte commands and error reports from the native side are accepted and ignored, each
	 * returning 0.
	 */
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
	
	/**
	 * Parses "key=value" lines into an H264SysFeature: the feature bitmask, device name, MAC
	 * address, device type and version. Keys not found leave their fields at defaults. Returns
	 * null only for empty input.
	 */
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
            		// The end of the value comes back relative to its start, and a CR before the
            		// LF is trimmed. For example, "SysFeature=37\r\n" gives a length of 2 and the
            		// value 37.
            		int end_index = find(read_buffer, index + flag_len, readLength - (index + flag_len), endflag.getBytes(), endflag_len);
            		if (end_index != -1) {
            			if (read_buffer[index + flag_len + end_index - 1] == '\r')
            				end_index--;
                		int nSysFeature = byteToInt(read_buffer, index + flag_len, end_index + (index + flag_len) - index - flag_len);
                		
                		sys_feature.SysFeature = new String(read_buffer, index + flag_len, end_index + (index + flag_len) - index - flag_len, "UTF-8");
                		
                		// 逐位检查功能标志，每次检查最低位后右移
                		int nSysBase   = 1;
                		int nSysBitNum = 0;
                		// Checks the lowest bit and then shifts right, 27 times. For example, 37
                		// sets bits 0, 2 and 5, so SYS_ALARM_IN, SYS_IR_REV and SYS_EXT_PTZ become
                		// true.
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
            		// The name first runs to the next space. If an LF lies inside that span, the
            		// name is cut at the LF instead. With no space after the key, the name stays
            		// unset.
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

            			// Dashes and colons are removed, so "00:11:22:33:44:55" becomes
            			// "001122334455".
            			tmp = tmp.replace("-","");
            			tmp = tmp.replace(":","");
            			sys_feature.MAC_address = tmp;
            			
            			// mac_error_flag is cleared if any of four spellings of a fixed prefix
            			// appears after the key, anywhere up to the end of the buffer rather than
            			// only on that line.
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
            		// Same value extraction as the MAC line, with a trailing CR trimmed.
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
            		// Version is read the same way as the device type.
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
	
	 /**
	  * Reads EndTime, then StartTime, each as six tagged numbers, then MaxChannel and
	  * ChannelEnabled. Each search starts after the previous match, so the tags must appear in
	  * this order. For example, <year>2016</year> inside <EndTime> sets end.year to 2016.
	  */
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
								 // Moves past the opening tag. The closing-tag search starts there
								 // and its result is relative to it.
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
				 // The search resumes where the time parsing stopped, so MaxChannel must come
				 // after the times.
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
						 // ChannelEnabled is copied raw between its tags and kept as a string.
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
	 
	 /**
	  * Returns 16 slots. The first min(maxchan, 16) each get an object filled from a "<cam…>"
	  * block followed by ip_address, http_port, user_name and pass_word tags. Remaining slots stay
	  * null, and all slots stay null when <maxchan> is missing.
	  */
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
							 // Each tag is searched from the end of the previous one, so a
							 // camera's fields must appear in this order.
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

	/**
	 * Reads MaxChannel, then for each channel a "<Channel…>" tag and the <Feature> mask after it,
	 * which get_feature turns into flags. Only the first 16 channels are stored, and the others
	 * are still scanned.
	 */
	H264SysFeature[] ReadFeature(byte[] msg)
	{
		H264SysFeature[] cam_sys_feature = new H264SysFeature[16];
		byte[] read_buffer = msg;
		int readLength = msg.length;
		int MaxChannel=0;
		int Feature=0;
		if (readLength>0)
		{
			String[] channel_flag=new String[2];
			channel_flag[0]="<Channel";
			channel_flag[1]=">";
			String[] feature_flag=new String[2];
			feature_flag[0]="<Feature>";
			feature_flag[1]="</Feature>";
			String[] max_channel_flag=new String[2];
			max_channel_flag[0]="<MaxChannel>";
			max_channel_flag[1]="</MaxChannel>";
			
			//get max channel
			int idx1=-1;
			int tmp_idx2=0;
			int idx2=0;
			int tmp_idx4=0;
			int idx4=0;
			int locate=0;
			String flag_buf_1="";
			int flag_buf_1_len=0;
			String flag_buf_2="";
			int flag_buf_2_len=0;
			int datalen=0;

			flag_buf_1=max_channel_flag[0];
			flag_buf_2=max_channel_flag[1];
			
			flag_buf_1_len=flag_buf_1.length();
			idx1=find(read_buffer,0+locate,readLength+0-locate,flag_buf_1.getBytes(),flag_buf_1_len);
			if(idx1!=-1){
				tmp_idx2=idx1+0;
				flag_buf_2_len=flag_buf_2.length();
				tmp_idx4=tmp_idx2+flag_buf_1_len;
				idx2=find(read_buffer,tmp_idx4+0,readLength-tmp_idx4,flag_buf_2.getBytes(),flag_buf_2_len);
				if(idx2!=-1){
					idx4=idx2+tmp_idx4;
					// datalen is still 0 here, so locate lands just past the closing tag.
					locate=idx4+flag_buf_2_len+datalen;
					datalen=idx4-tmp_idx4;
					MaxChannel=byteToInt(read_buffer, tmp_idx4,datalen);
				}
			}
			for (int i=0; i<MaxChannel; i++)
			{											
				String flag_buf_3="";
				int flag_buf_3_len=0;
				String flag_buf_4="";
				int flag_buf_4_len=0;
				int datalen2=0;
				flag_buf_3=channel_flag[0];
				flag_buf_4=channel_flag[1];
				flag_buf_3_len=flag_buf_3.length();
				idx1=find(read_buffer,0+locate,readLength-locate,flag_buf_3.getBytes(),flag_buf_3_len);
				if(idx1!=-1){
					tmp_idx2=idx1+locate;
					flag_buf_4_len=flag_buf_4.length();
					tmp_idx4=tmp_idx2+flag_buf_3_len;
					idx2=find(read_buffer,tmp_idx4,readLength-tmp_idx4,flag_buf_4.getBytes(),flag_buf_4_len);
					if(idx2!=-1){
						idx4=idx2+tmp_idx4;
						// datalen2 is 0 at this point as well, so locate moves just past the
						// channel tag.
						locate=idx4+flag_buf_4_len+datalen2;
						datalen2=idx4-tmp_idx4;
						byteToInt(read_buffer, tmp_idx4, datalen2);
						
						datalen2=0;
						
						flag_buf_3=feature_flag[0];
						flag_buf_4=feature_flag[1];
						
						flag_buf_3_len=flag_buf_3.length();
						idx1=find(read_buffer,0+locate,readLength-locate,flag_buf_3.getBytes(),flag_buf_3_len);
						if(idx1!=-1){
							tmp_idx2=idx1+locate;
							flag_buf_4_len=flag_buf_4.length();
							tmp_idx4=tmp_idx2+flag_buf_3_len;
							idx2=find(read_buffer,tmp_idx4,readLength-tmp_idx4,flag_buf_4.getBytes(),flag_buf_4_len);
							if(idx2!=-1){
								idx4=idx2+tmp_idx4;
								locate=idx4+flag_buf_4_len+datalen2;
								datalen2=idx4-tmp_idx4;
								Feature = byteToInt(read_buffer, tmp_idx4, datalen2);
								// Slots beyond the array size are skipped, so channels after 16
								// are read but not kept.
								if(i<16){
									cam_sys_feature[i]=get_feature(Feature);
									try {
										cam_sys_feature[i].SysFeature=new String(read_buffer,tmp_idx4,datalen2,"UTF-8");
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
		return cam_sys_feature;
	}
	// each bit of the feature mask, lowest first, enables one feature
	H264SysFeature get_feature(int feature)
	{
		int i=0;
		int tmp_feature=feature;
		H264SysFeature sys_feature=new H264SysFeature();
		// Tests bit 0, then shifts right, 27 times. For example, a mask of 6 sets SYS_ALARM_OUT
		// and SYS_IR_REV.
		for(i=0; i<27; i++){
		switch(tmp_feature&1){
			case 1:
				switch(i)
					{
						case 0:
							sys_feature.SYS_ALARM_IN=true;
						break;
						case 1:
							sys_feature.SYS_ALARM_OUT=true;
						break;
						case 2:
							sys_feature.SYS_IR_REV=true;
						break;
						case 3:
							sys_feature.SYS_IR_REV_EXT=true;
						break;
						case 4:
							sys_feature.SYS_TV_OUT=true;
						break;
						case 5:
							sys_feature.SYS_EXT_PTZ=true;
						break;
						case 6:
							sys_feature.SYS_SD_CARD=true;
						break;
						case 7:
							sys_feature.SYS_AUTO_FOCUS=true;
						break;
						case 8:
							sys_feature.SYS_AUD_IN=true;
						break;
						case 9:
							sys_feature.SYS_AUD_MIC_IN=true;
						break;
						case 10:
							sys_feature.SYS_AUD_LINE_IN=true;
						break;
						case 11:
							sys_feature.SYS_AUD_OUT=true;
						break;
						case 12:
							sys_feature.SYS_ALARM_MOTION=true;
						break;
						case 13:
							sys_feature.SYS_ALARM_FACE=true;
						break;
						case 14:
							sys_feature.SYS_ALARM_AUDIO=true;
						break;
						case 15:
							sys_feature.SYS_ALARM_TAMPER=true;
						break;
						case 16:
							sys_feature.SYS_ALARM_NET=true;
						break;
						case 17:
							sys_feature.SYS_ROI_RPTZ=true;
						break;
						case 18:
							sys_feature.SYS_PRI_MASK=true;
						break;
						case 19:
							sys_feature.SYS_SENSOR_2710=true;
						break;
						case 20:
							sys_feature.SYS_VARIFOCAL=true;
						break;
						case 21:
							sys_feature.SYS_FISHEYE=true;
						break;
						case 22:
							sys_feature.SYS_IRLED=true;
						break;
						case 23:
							sys_feature.SYS_ALARM_WIRE=true;
						break;
						case 24:
							sys_feature.SYS_COLOR_LINE=true;
						break;
						case 25:
							sys_feature.SYS_PEOPLECOUNT=true;
						break;
						case 26:
							sys_feature.SYS_TRACKING=true;
						break;
					}
			default:
			break;	
		}
			
			tmp_feature=tmp_feature>>1;
		}
		
		return sys_feature;
	}

	/**
	 * Finds "<channelN>" with N = channel + 1, then searches each tag from there to the end of the
	 * buffer. A tag missing from this channel can therefore match a later channel's. Each value is
	 * the single character after its tag, so "<motion_enable>1" gives 1. Returns null when the
	 * channel section is absent.
	 */
	public H264NvrAlarmData ReadNvrAlarmsetting(byte[] msg, int channel)
	{
		H264NvrAlarmData alarm_data = null;
		String flag="";
		int flag_len=0;
		int index=0;
		int index2=0;
		byte[] read_buffer = msg;
		int readLength = msg.length;
		
		flag="<channel"+(channel+1)+">";
		flag_len=flag.length();
		index=str_find(read_buffer,0,readLength,flag.getBytes(),flag_len);
		if(index!=-1){
			alarm_data=new H264NvrAlarmData();

			flag="<motion_enable>";
			flag_len=flag.length();
			index2=str_find(read_buffer,index,readLength,flag.getBytes(),flag_len);
			if(index2!=-1){
				int value = byteToInt(read_buffer,index2+flag_len,1);
				alarm_data.motion_enable = value;
			}
			
			flag="<motion_trace>";
			flag_len=flag.length();
			index2=str_find(read_buffer,index,readLength,flag.getBytes(),flag_len);
			if(index2!=-1){
				int value = byteToInt(read_buffer,index2+flag_len,1);
				alarm_data.motion_trace = value;
			}

			flag="<sensor_type>";
			flag_len=flag.length();
			index2=str_find(read_buffer,index,readLength,flag.getBytes(),flag_len);
			if(index2!=-1){
				int value = byteToInt(read_buffer,index2+flag_len,1);
				alarm_data.sensor_type =value;
			}

			flag="<alarm_time>";
			flag_len=flag.length();
			index2=str_find(read_buffer,index,readLength,flag.getBytes(),flag_len);
			if(index2!=-1){
				int value = byteToInt(read_buffer,index2+flag_len,1);
				alarm_data.alarm_time = value;
			}
			
			flag="<buzzer_time>";
			flag_len=flag.length();
			index2=str_find(read_buffer,index,readLength,flag.getBytes(),flag_len);
			if(index2!=-1){
				int value = byteToInt(read_buffer,index2+flag_len,1);
				alarm_data.buzzer_time = value;
			}
			
			flag="<motion_area>";
			flag_len=flag.length();
			index2=str_find(read_buffer,index,readLength,flag.getBytes(),flag_len);
			if(index2!=-1){
				int value = byteToInt(read_buffer,index2+flag_len,1);
				alarm_data.motion_area = value;
			}
			
			flag="<motion_sensitivity>";
			flag_len=flag.length();
			index2=str_find(read_buffer,index,readLength,flag.getBytes(),flag_len);
			if(index2!=-1){
				int value = byteToInt(read_buffer,index2+flag_len,1);
				alarm_data.motion_sensitivity = value;
			}	
			
		}
		return alarm_data;
	}
	
	/**
	 * Parses EndTime and StartTime only when their text is exactly 19 characters, read at fixed
	 * positions. For example, "2016-09-01 13:05:38" gives 2016, 9, 1, 13, 5, 38. Non-digits at
	 * those positions make Integer.parseInt throw NumberFormatException, which is not caught here.
	 * Returns null only for empty input.
	 */
	public H264RecList ReadNvrFilelistShortFormat(byte[] msg)
	{
		H264RecList rec_list = null;
		int idx1;
		byte[] read_buffer = msg;
		int count = msg.length;
		if (count<=0)
			return rec_list;
		
		try {
			
			String str;
			str = new String(read_buffer,"UTF-8");
			// Logs the whole reply at debug level.
			Log.d("[P2PServer]","======================get_nvr_filelist_short_format count " + count+"<"+str+">");
			rec_list = new H264RecList();
			
			String[] endtime_flag = new String[2];
			endtime_flag[0] = "<EndTime>";
			endtime_flag[1] = "</EndTime>";

			String[] starttime_flag = new String[2];
			starttime_flag[0] = "<StartTime>";
			starttime_flag[1] = "</StartTime>";
			
			{
				
				String start_flag = endtime_flag[0];
				String end_flag = endtime_flag[1];
				
				int start_flag_len = start_flag.length();
				
				idx1 = str_find(read_buffer, 0, count, start_flag.getBytes(), start_flag_len);
								
				if (idx1 != -1) {
					Log.d("[P2PServer]","======================  idx1 " + idx1);
					int end_flag_len = end_flag.length();
					
					int idx2 = str_find(read_buffer, idx1, count - idx1, end_flag.getBytes(), end_flag_len);
					
					if (idx2 != -1) {
						Log.d("[P2PServer]","======================  idx2 " + idx2);
						String end_str = new String(read_buffer, idx1 + start_flag_len, idx2 - (idx1 + start_flag_len),"UTF-8");
						Log.d("[P2PServer]","======================  end_str ["+end_str+"] len "+end_str.length());
						if(end_str.length() ==19){
							String end_year = end_str.substring(0, 4);
							Log.d("[P2PServer]","======================  year " + end_year);
							String end_month = end_str.substring(5, 7);
							Log.d("[P2PServer]","======================  mon " + end_month);
							String end_day = end_str.substring(8, 10);
							Log.d("[P2PServer]","======================  day " + end_day);
							
							rec_list.end_date.year = Integer.parseInt(end_year);
							rec_list.end_date.month= Integer.parseInt(end_month);
							rec_list.end_date.day= Integer.parseInt(end_day);
							
							String end_hour = end_str.substring(11, 13);
							Log.d("[P2PServer]","======================  hour " + end_hour);
							String end_min = end_str.substring(14, 16);
							Log.d("[P2PServer]","======================  min " + end_min);
							String end_sec = end_str.substring(17, 19);
							Log.d("[P2PServer]","======================  sec " + end_sec);
							
							rec_list.end_date.hour = Integer.parseInt(end_hour);
							rec_list.end_date.min= Integer.parseInt(end_min);
							rec_list.end_date.sec= Integer.parseInt(end_sec);
						}
					}
				}
			}
			
			{
				String start_flag = starttime_flag[0];
				String end_flag = starttime_flag[1];
				
				int start_flag_len = start_flag.length();
				
				idx1 = str_find(read_buffer, 0, count, start_flag.getBytes(), start_flag_len);
								
				if (idx1 != -1) {
					Log.d("[P2PServer]","======================  idx1 " + idx1);
					int end_flag_len = end_flag.length();
					
					int idx2 = str_find(read_buffer, idx1, count - idx1, end_flag.getBytes(), end_flag_len);
					
					if (idx2 != -1) {
						Log.d("[P2PServer]","======================  idx2 " + idx2);
						String start_str = new String(read_buffer, idx1 + start_flag_len, idx2 - (idx1 + start_flag_len),"UTF-8");
						Log.d("[P2PServer]","======================  start_str ["+start_str+"] len "+start_str.length());
						if(start_str.length()==19){
							String start_year = start_str.substring(0, 4);
							Log.d("[P2PServer]","======================  year " + start_year);
							String start_month = start_str.substring(5, 7);
							Log.d("[P2PServer]","======================  mon " + start_month);
							String start_day = start_str.substring(8, 10);
							Log.d("[P2PServer]","======================  day " + start_day);

							rec_list.start_date.year = Integer.parseInt(start_year);
							rec_list.start_date.month= Integer.parseInt(start_month);
							rec_list.start_date.day= Integer.parseInt(start_day);
							
							String start_hour = start_str.substring(11, 13);
							Log.d("[P2PServer]","======================  hour " + start_hour);
							String start_min = start_str.substring(14, 16);
							Log.d("[P2PServer]","======================  min " + start_min);
							String start_sec = start_str.substring(17, 19);
							Log.d("[P2PServer]","======================  sec " + start_sec);
							
							rec_list.start_date.hour = Integer.parseInt(start_hour);
							rec_list.start_date.min= Integer.parseInt(start_min);
							rec_list.start_date.sec= Integer.parseInt(start_sec);
						}
					}
				}
			}
			
			{
					
				String flag = "<RecMinuteLIST>";
				int flag_len = flag.length();
				
				int index = str_find(read_buffer, 0, count, flag.getBytes(), flag_len);
				
				if (index != -1) {
					int index2;
					
					String flag2 = "</RecMinuteLIST>";
					
					index2 = str_find(read_buffer, 0, count, flag2.getBytes(), flag2.length());
					
					// The list must be exactly 1440 bytes between its tags, one byte per minute.
					// For example, byte 785 is 13:05, and an entry is copied raw when the length
					// matches.
					if (index + flag_len + 60 * 24 <= count && index2 - index - flag_len == 60 * 24) {
						rec_list.rec_minute_list	= new byte[60 * 24];
						Arrays.fill(rec_list.rec_minute_list,0, (60 * 24), (byte)'0');
						System.arraycopy(read_buffer, index+flag_len, rec_list.rec_minute_list, 0, (60 * 24));
					}
				}
				
				
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}			
		return rec_list;
	}
	
	/**
	 * Builds a 1440-byte minute map from "<Minute>" entries. The hour is read 11 bytes after the
	 * tag and the minute 14 bytes after it, and that minute's byte is set to '1', so
	 * "<Minute>2016-09-01 13:05" marks index 785. Returns null when no entry is found.
	 */
	public byte[] ReadNvrFilelist(byte[] msg)
	{		
		byte[] nvr_filelist = null;		
		byte[] read_buffer = msg;
		String flag = "<Minute>";
		int flag_len = flag.length();
		byte[] flag_bytes = flag.getBytes();
		int readLength = msg.length;
		
		if (readLength > 0) {
			int index = 0;
			int hh = 0;
			int mm = 0;
			int pos;
			
			for (;;) {
				
				int index2 = str_find(read_buffer, index, readLength, flag_bytes, flag_len);
				
				if(index2==-1)
					break;
				
				// Stops when fewer than 20 bytes follow the tag.
				if(index2+flag_len+19>=readLength)
					break;
				
				index = index2 + flag_len + 11;
				hh = byteToInt(read_buffer, index, 2);
				index += 3;
				mm = byteToInt(read_buffer, index, 2);
				index += 5;
				
				if (nvr_filelist == null) {
					nvr_filelist	= new byte[60 * 24];
					
					Arrays.fill(nvr_filelist,0,(60 * 24),(byte)'0');
				}
				
				pos = hh * 60 + mm;
				
				if (pos >= 0 && pos < (60 * 24))
					nvr_filelist[pos] = (byte)'1';
			}
		}
		return nvr_filelist;
	}
	/**
	 * For each entry in "data", reads type, date, time, camera URL and port, video URL and MAC.
	 * Entries with a known type name and non-empty date and time are stored unless already
	 * present. Returns true if any entry had a known type. A missing required key throws
	 * JSONException, which stops the loop and keeps earlier inserts.
	 */
	boolean AddAlarm(String jsonString) {
		DbAdapter dbHelper = MainActivity.dbHelper;
		boolean bEventAdded = false;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonDataArray = jsonObject.getJSONArray("data");

			for (int i = 0; i < jsonDataArray.length(); i++) {
				JSONObject stock_data = jsonDataArray.getJSONObject(i);

				int iType_ID = stock_data.getInt("tp");
				String sDate = stock_data.getString("dt");
				String sTime = stock_data.getString("tm");
				String sCamUrl = stock_data.getString("cu"); // camera url
				int iCamPort = stock_data.getInt("cp");
				String sVideoUrl = stock_data.getString("vu"); // video record url
				int iDeviceType = 0;
				int iChannel = 0;
				// optInt returns 0 for an absent key. A device type of 0 also forces channel 0.
				if (stock_data.optInt("de") == 0) // device type
				{
					iDeviceType = 0;
					iChannel = 0; // channel
				} else {
					iDeviceType = stock_data.optInt("de");
					if (stock_data.optInt("ch") == 0) {
						iChannel = 0; // channel
					} else {
						iChannel = stock_data.optInt("ch"); // channel
					}
				}
				String sMacAddress = stock_data.getString("mc"); // mac address
				String strTypeName = TypeIdChangeTypeName(iType_ID);
				if (strTypeName.equals("") == false) {
					if (dbHelper.checkAlarmEvent(strTypeName,sDate,sTime,sCamUrl,iCamPort,sVideoUrl,iDeviceType,iChannel,sMacAddress,0) == false) {
						if( (sDate.length() >0) && (sTime.length()>0))
							dbHelper.insertAlarmEvent(strTypeName, sDate, sTime, sCamUrl, iCamPort, sVideoUrl, iDeviceType, iChannel, sMacAddress, 0);
					}
					bEventAdded = true;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bEventAdded;
	}
	/**
	 * Out-of-range ids give "", which AddAlarm treats as an unknown type and skips.
	 */
	public static String TypeIdChangeTypeName(int typeid) {
		if (typeid < 0 || typeid >= BaseCommand.ATID_ALARM_TYPE.length)
			return "";
		return BaseCommand.ATID_ALARM_TYPE[typeid];
	}

    //Process thread this is not a UI thread

    public boolean ReadP2PBuffer() {
        // Sets up the decoder and audio, tops each ring buffer up to its size and resets its
        // pointers, then starts the worker threads. It returns mStopStream, which it has itself
        // just set to false.
        boolean audio_enable_flag = true;
        boolean video_rec_enable_flag = true;

        mStopStream = false;

        StreamInit(display_width, display_width, 0);

        // Playback and capture both use the camera audio rate, 8000 Hz unless changed.
        h264_audio.audio_init(p2p_cam_audio_rate);
        h264_audio.audio_play();
        if(h264_audio != null) {
            h264_audio.rec_init(p2p_cam_audio_rate);
            h264_audio.rec_start();
        }

        mStopStream = false;

        int buffer_size = 70000;

        if (image_buffer_list == null) {
            image_buffer_list = new H264LinkedList();
        }
        // Existing nodes are reused, and only missing ones are created, so calling this again
        // keeps earlier allocations.
        for (int node_index = image_buffer_list.length(); node_index < MAX_IMAGE_LIST_SIZE; node_index++) {
            H264Data image_data_node = new H264Data();
            image_data_node.data = new byte[image_size];
            image_data_node.buffer_size = image_size;
            image_buffer_list.add_last(image_data_node);
        }
        image_buffer_list.reset_flag();
        image_read_pointer = 0;
        image_write_pointer = 0;

        //Stream buffer and Image buffer
        if (stream_buffer_list == null) {
            stream_buffer_list = new H264LinkedList();
        }
        for (int node_index = stream_buffer_list.length(); node_index < MAX_STREAM_LIST_SIZE; node_index++) {
            H264Data stream_data_node = new H264Data();
            stream_data_node.data = new byte[buffer_size];
            stream_data_node.buffer_size = buffer_size;
            stream_buffer_list.add_last(stream_data_node);
        }
        stream_buffer_list.reset_flag();
        stream_read_pointer = 0;
        stream_write_pointer = 0;

        int audio_buffer_size = 1000;
        if (audio_buffer_list == null) {
            audio_buffer_list = new H264LinkedList();
        }
        for (int node_index = audio_buffer_list.length(); node_index < MAX_AUDIO_LIST_SIZE; node_index++) {
            H264Data audio_data_node = new H264Data();
            audio_data_node.data = new byte[audio_buffer_size];
            audio_data_node.buffer_size = audio_buffer_size;
            audio_buffer_list.add_last(audio_data_node);
        }
        audio_buffer_list.reset_flag();
        audio_read_pointer = 0;
        audio_write_pointer = 0;

        int video_rec_buffer_size = 70000;
        if (video_rec_buffer_list == null) {
            video_rec_buffer_list = new H264LinkedList();
        }
        for (int node_index = video_rec_buffer_list.length(); node_index < MAX_VIDEO_REC_LIST_SIZE; node_index++) {
            H264Data video_rec_data_node = new H264Data();
            video_rec_data_node.data = new byte[video_rec_buffer_size];
            video_rec_data_node.buffer_size = video_rec_buffer_size;
            video_rec_buffer_list.add_last(video_rec_data_node);
        }
        video_rec_buffer_list.reset_flag();
        video_rec_read_pointer = 0;
        video_rec_write_pointer = 0;

        // End flags are cleared before the threads start so their loops run.
        if (mStopStream == false) {
            DecodeEndFlag = false;
            DisplayEndFlag = false;
            AudioEndFlag = false;
            AudioRecEndFlag = false;
            VideoRecEndFlag = false;

            decode_buffer_thread = new StreamBufferDecode();
            display_buffer_thread = new StreamBufferDisplay();
            decode_buffer_thread.start();
            display_buffer_thread.start();

            if (audio_enable_flag == true) {
                audio_buffer_thread = new StreamBufferAudio();
                audio_buffer_thread.start();
            }

            if (video_rec_enable_flag) {
                video_rec_buffer_thread = new StreamBufferVideoRec();
                video_rec_buffer_thread.start();
            }
        }

        show_Loading_flag();

        // Resetting these makes JPushFFMPEGVideo wait for a new key frame before storing video.
        p2p_iskeyframe = 0;
        p2p_begin_decode_flag = false;

        return mStopStream;
    }

    void show_Loading_flag() {

    }

    /**
     * Raises every end flag and mStopStream first so the worker loops and the producer stop
     * waiting, then joins the threads, stops audio output and releases the native decoder.
     */
    public void ReadP2PBufferStop() {
        DisplayEndFlag = true;
        DecodeEndFlag = true;
        AudioEndFlag = true;
        AudioRecEndFlag = true;
        VideoRecEndFlag = true;
        mStopStream = true;

        stop_decode_and_display_buffer();
        rec_enable_flag = false;
        rec_start_flag = false;
        h264_audio.audio_stop();
        StreamExit(0);
    }

    /**
     * Starts the microphone sender once. Later calls do nothing while rec_enable_flag stays true.
     */
    void stat_rec_thread() {
        if(rec_enable_flag == false) {
            audio_rec_buffer_thread = new StreamBufferAudioRec();
            audio_rec_buffer_thread.start();
            rec_enable_flag = true;
            rec_start_flag = true;
        }
    }

    /**
     * Joins each thread after raising its end flag. The decode, display and recording references
     * are cleared, while the audio references stay set.
     */
    void stop_decode_and_display_buffer() {
        DecodeEndFlag = true;
        DisplayEndFlag = true;
        AudioEndFlag = true;
        AudioRecEndFlag = true;
        VideoRecEndFlag = true;

        nvr_playback_mode = false;

        // join blocks until the thread notices its flag. The worker loops sleep in steps of 1 to
        // 100 ms.
        if (decode_buffer_thread != null) {
            try {
                decode_buffer_thread.join();
                decode_buffer_thread = null;
            } catch (InterruptedException e) {
            }
        }

        if (display_buffer_thread != null) {
            try {
                display_buffer_thread.join();
                display_buffer_thread = null;
            } catch (InterruptedException e) {
            }
        }

        if (audio_buffer_thread != null) {
            try {
                audio_buffer_thread.join();
            } catch (InterruptedException e) {
            }
        }

        if (audio_rec_buffer_thread != null) {
            try {
                audio_rec_buffer_thread.join();
            } catch (InterruptedException e) {
            }
        }
        if (video_rec_buffer_thread != null) {
            try {
                video_rec_buffer_thread.join();
                video_rec_buffer_thread = null;
            } catch (InterruptedException e) {
            }
        }

    }

    public void set_speaker_on (){
        AudioPauseFlag = false;
    }

    public void set_speaker_off (){
        AudioPauseFlag = true;
    }

    /**
     * The first call starts the microphone thread. Later calls only unpause it.
     */
    public void set_mic_on (){
        if (rec_start_flag == false) {
            rec_start_flag = true;
            stat_rec_thread();
        }
        AudioRecPauseFlag = false;
    }

    public void set_mic_off (){
        AudioRecPauseFlag = true;
    }

    /**
     * Native recording starts before the flags go up. VideoRecFirstFlag then holds the writer back
     * until a key frame arrives.
     */
    public void set_video_rec_on (String filename){
        rec_filename = filename;
        StreamRecStart(rec_filename, video_rec_fps, p2p_cam_audio_rate, decoder_id);
        VideoRecFirstFlag = true;
        VideoRecFlag = true;
    }
    /**
     * VideoRecFlag is cleared first, so new frames stop entering the recording. The toast needs
     * ctx and a thread that can show UI, and the 100 ms sleep comes before StreamRecStop.
     */
    public void set_video_rec_off (){

        VideoRecFlag = false;
        if(!mStopStream) {
            Toast.makeText(ctx, rec_filename, Toast.LENGTH_LONG).show();
        }
        try
        { Thread.sleep(100); }
        catch (InterruptedException e)
        { e.printStackTrace(); }
        StreamRecStop(decoder_id);
    }

    /**
     * Returns the first match's position relative to offset, searching size bytes, or -1 when
     * there is no match or len is 0. The whole match must fit inside size. For example, "abcab"
     * with offset 2 and size 3 finds "ab" at 1.
     */
    int find(byte[] src_str, int offset, int size, byte[] find_str, int len) {
        find_value = -1;
        if(len > 0) {
            find_i = 0;
            while(find_i < size) {
                if(src_str[find_i+offset] == find_str[0]) {
                    if(find_i+len <= size) {
                        find_flag = false;
                        find_j = 1;
                        while(find_j < len) {
                            if(src_str[find_i+offset+find_j] != find_str[find_j]) {
                                find_flag = true;
                                break;
                            }
                            find_j++;
                        }
                        if(find_flag == false) {
                            find_value = find_i;
                            break;
                        }
                    }
                }

                find_i++;
            }
        }

        if(find_value >= size)
            find_value = find_value;

        return find_value;
    }

    /**
     * Little-endian unsigned bytes. For example, 10 27 00 00 (hex) gives 10000.
     */
    int byte2int(byte[] src_str, int offset, int size) {
        int value = 0;
        short temp_value = 0;

        for(int i=0; i<size; i++) {
            temp_value = (short) (src_str[offset+i] & 0xFF);
            if(temp_value != 0) {
                value += (temp_value << (i<<3));
            }
        }

        return value;
    }

    /**
     * Decimal ASCII. Each digit is weighted by its place counted from the end of the span, and
     * non-digit places still count. "120" gives 120, " 12" gives 12, and "1 2" gives 102.
     */
    int byteToInt(byte[] src_str, int offset, int size) {
        int value = 0;
        byte temp_value = 0;
        int value_p = 1;

        for(int i=0; i<size; i++) {
            temp_value = src_str[offset+i];
            if(temp_value >= 48 && temp_value <= 57) {  // '0' to '9'
                temp_value -= 48;
                if(temp_value != 0) {
                    value_p = 1;
                    for(int j=0; j<size-i-1; j++)
                        value_p *= 10;

                    value += (temp_value * value_p);
                }
            }
        }

        return value;
    }

    /**
     * Unlike find, returns an absolute index. It scans from offset while a match could still end
     * by size.
     */
    int str_find(byte[] src_str, int offset, int size, byte[] find_str, int len) {
        int find_value = -1;

        if (len > 0) {
            int len_end = size - len;
            boolean find_flag;
            for (int i = offset; i <= len_end; i++) {
                if (src_str[i] == find_str[0]) {
                    find_flag = false;

                    for (int j = 1; j < len; j++) {
                        if (src_str[i + j] != find_str[j]) {
                            find_flag = true;
                            break;
                        }
                    }
                    if (find_flag == false) {
                        find_value = i;
                        break;
                    }
                }
            }
        }

        return find_value;
    }

    /**
     * Passes a fixed JSON list of 14 alarm entries to AddAlarm, so calling it writes them to the
     * alarm database.
     */
    public void test()
    {
        {
            String data = "{\"count\":14, \"data\":[{\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:05:38\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:05:38\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:05:39\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:05:39\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:06:33\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:06:33\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:06:34\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:06:34\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:06:55\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:06:55\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:06:56\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:06:56\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:07:04\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:07:04\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:07:13\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:07:13\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:07:14\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:07:14\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:07:36\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:07:36\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:07:37\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:07:37\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:08:15\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:08:15\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:08:23\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:08:23\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:08:24\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:08:24\", \"mc\":\"000ffc1fffff\"}]}";
            AddAlarm(data);
        }
    }

    /**
     * Native entry points implemented in the libraries loaded by the static block. Each call
     * blocks for as long as the native code runs.
     */
    public native void CallbackInit();

    public native int StreamInit(int width, int height, int decoder_type);
    public native int StreamChangeSize(int width, int height);
    public native int StreamExit(int decoder_id);
    public native int StreamRecAudio(byte[] audio_data, int offset, int size);
    public native int StreamRecVideo(byte[] video_data, int offset, int size, int stream_type);
    public native int StreamRecStart(String filename, float fps, int sample_rate, int decoder_id);
    public native int StreamRecStop(int decoder_id);
    public native int StreamDecode(byte[] inbuf, int offset, byte[] outbuf, int[] image_width, int[] image_height, int length, int decoder_id);
    public native int StreamGetCorridorMode(int dwChn);

    public native int NTILDeInitialize();
    /**
     * NTIL methods wrap the peer-to-peer library: setup, registration, connection, commands and
     * audio. Connection ids are the line ids used throughout this class.
     */
    public native int NTILInitialize(String servername, String applicationId, String applicationKey);
    public native int NTILStartRegisterProcess(String registrationId, String uid, String initString);
    public native String NTILGetRegistrationPassword(String registrationId);
    public native String NTILGetRegistrationId(String registrationId, String isString);
    public native int NTILStartConnection(String registrationId, String callerName, String callerData, String protocolName);
    public native int NTILTerminateConnection(int connectionId);
    public native int NTILSendCommand(int connectionId, String key, String value, int length);
    public native int NTILSendProtocolCommandViaConnection(int connectionId, String command);
    public native int NTILSendProtocolCommand(String registrationId, String protocolName, String destinationId, String command);
    public native int NTILSendByteCommandByProtocolViaConnection(int connectionId, int command, byte[] data, int length);
    public native int NTILSendByteCommandByRtp(int connectionId, int command, byte[] data, int length);
    public native int NTILSendByteCommandByProtocol(String registrationId, String cloudServer, String destinationId, int command, byte[] data, int length);
    public native int NTILSendAudio(int connectionId, byte[] audio_buffer, int audio_length, int frame_duration, int audio_mode, int icounter);
    public native int NTILSetDefaultSocketBufferSize(int default_socket_buffer_size);
    public native int NTILGetDefaultSocketBufferSize();
    public native String QrcodeDecode(String encoded_text);

/*
 * Worker threads that move stream, image, audio and video recording data
 * between the shared buffer lists.
 */
    class StreamBufferAudio extends Thread
    {
        byte mulaw;
        short s;
        /**
         * 0x84 is 132, the bias removed after the mu-law expansion.
         */
        int  BIAS = 0x84;
        int  linear, linear_lo, linear_hi;
        int sign, exponent;
        int ulaw;
              
        int data;
        int audio_len;
        int shift;
        int buffer_size = 2000;
        
        byte audio_buffer[] = new byte[buffer_size];
        H264Data audio_data_node;
        int i = 0;
        int idx;
        
        public void run()
        {
            while ((!AudioEndFlag) && (audio_write_pointer < 3))
            {
                try
                {
                    sleep(1);
                }
                catch (InterruptedException e)
                {
                }
            }

            while (!AudioEndFlag)
                audio_buffer_decode();
        }
        
        public void audio_buffer_decode()
        {
            audio_data_node = audio_buffer_list.get(audio_read_pointer);
            
            while ((!AudioEndFlag) && (!audio_data_node.flag))
            {
                try
                {
                    sleep(1);
                }
                catch (InterruptedException e)
                {
                }
            }
            if ((!AudioEndFlag) && (!AudioEndFlag) && (audio_data_node.flag))
            {
                if (!AudioPauseFlag)
                {
                    // Each mu-law byte becomes two PCM bytes, so the output length is twice the
                    // input length.
                    audio_len = audio_data_node.data_length*2;
                    if (audio_len>buffer_size)                    	
                    {
                    	audio_buffer = new byte[audio_len];
                    	buffer_size = audio_len;                    	
                    }
                    
                    g711_decode(audio_data_node.data, audio_data_node.data_length);                    
                    h264_audio.audio_write(audio_buffer, 0, audio_len);
                }
                audio_data_node.flag = false;
                audio_read_pointer++;
                if (audio_read_pointer >= MAX_AUDIO_LIST_SIZE)
                    audio_read_pointer = 0;
            }            
        }
        
        // Decodes G.711 mu-law samples into 16-bit little-endian PCM in audio_buffer.
        void g711_decode(byte[] g711buff, int g711buff_len)
        {
        	idx = 0;
        	for (i = 0; i < g711buff_len; i++)
        	{
        		mulaw = g711buff[i];
                // For example, input 0xFF inverts to 0x00, which gives sign 0, exponent 0 and
                // mantissa 0, so data = ((0x10 << 1) + 1) << 2 = 132, and subtracting 132 gives 0.
                mulaw = (byte) ~mulaw;
                
                sign = (int)(mulaw & 0x80);
                exponent = (int)(mulaw & 0x70) >> 4;
                data = (short)(mulaw & 0x0f);
                data |= 0x10;
                data <<= 1;
                data += 1;
                data <<= exponent + 2;
                data -= BIAS;
                data = (short) (sign == 0 ? data : -data);
 
                audio_buffer[idx++] = (byte)(data & 0x00ff);                
                audio_buffer[idx++] = (byte)((data & 0xff00)>>8);
        	}
        }
        
        /**
         * Another mu-law decoder writing the same buffer. For example, 0xFF becomes 0, then linear
         * = 0x84 << 0, and 132 − 132 = 0.
         */
        void G711ULawTOPCM(byte[] g711buff, int g711buff_len)
        {
            idx = 0;
            for (i = 0; i < g711buff_len; i++)    
            {
            	ulaw = g711buff[i];
            	ulaw ^= 0xff;
                linear = ulaw & 0xf;
                linear <<= 3;
                linear |= 0x84;
                shift = ulaw >> 4;
                shift &= 7;
                linear <<= shift;
                linear -= 132;
                if ((ulaw & 0x80) != 0)
                    linear = 0 - linear;
            	audio_buffer[idx++] = (byte)(linear & 0x00ff);                
                audio_buffer[idx++] = (byte)((linear & 0xff00)>>8);                
            }
        }
}
    
    /**
     * Takes each full stream node, decodes it natively into image_data and frees the node. It then
     * waits for the next image slot and copies width × height × 3 / 2 bytes into it. It starts
     * once the first stream packet has been written.
     */
    class StreamBufferDecode extends Thread
    {
        H264Data stream_data_node, image_data_node;
        int return_value = 0;
        int mode = 0;

        public void run()
        {
            while ((!DecodeEndFlag) && (stream_write_pointer < 1))
            {
                try
                {
                    sleep(1);
                }
                catch (InterruptedException e)
                {
                }
            }

            while (!DecodeEndFlag)
            {
                if (DecodePauseFlag)
                {
                    try
                    {
                        sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                    }
                    continue;
                }
                
                if (DecodeEndFlag)
                    break;
                    
                stream_buffer_decode();
            }
        }

        public void stream_buffer_decode()
        {
            int time = 0;
            if (stream_buffer_list.length() > 0)
            {
                return_value = -1;
                stream_data_node = stream_buffer_list.get(stream_read_pointer);
                while ((!DecodeEndFlag) && (!stream_data_node.flag))
                {
                    try
                    {
                        sleep(1);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }

                if (!DecodeEndFlag)
                {
                    if ((!DecodeEndFlag) && (stream_data_node.flag))
                    {
                        if (!DecodeEndFlag)
                            return_value = StreamDecode(stream_data_node.data, stream_data_node.data_length, image_data, image_width,
                                                        image_height, mode, decoder_id);
                        // The stream slot is freed right after decoding, so the producer can
                        // refill it while this thread waits on the display.
                        stream_data_node.flag = false;
                        time = stream_data_node.time;
                        stream_read_pointer++;
                        if (stream_read_pointer >= MAX_STREAM_LIST_SIZE)
                            stream_read_pointer = 0;

                    }

                    // A negative decoder result means no image for this packet, and nothing is
                    // handed to the display.
                    if (return_value >= 0)
                    {
                        image_data_node = (H264Data) image_buffer_list.get(image_write_pointer);
                        while ((!DecodeEndFlag) && (image_data_node.flag))
                        {
                            try
                            {
                                sleep(1);
                            }
                            catch (InterruptedException e)
                            {
                            }
                        }

                        if ((!DecodeEndFlag) && (!DecodeEndFlag))
                        {
                            // For example, a 1280 × 720 frame copies 1382400 bytes.
                            int buffer_size = image_width[0] * image_height[0] * 3 / 2;
                            System.arraycopy(image_data, 0, image_data_node.data, 0, buffer_size);
                            image_data_node.data_length = buffer_size;
                            image_data_node.flag = true;
                            image_write_pointer++;

                            image_data_node.time = time;

                            if (image_write_pointer >= MAX_IMAGE_LIST_SIZE)
                                image_write_pointer = 0;

                        }
                    }
                }
            }
            else
            {
                try
                {
                    sleep(1);
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }

    /**
     * Reads up to 1000 bytes from the microphone and sends them to the live line with payload type
     * 4 and the live channel. While muted it sends zeros instead, so the stream keeps flowing.
     * Nothing is sent while PLAY_H264_LineID is -1.
     */
    class StreamBufferAudioRec extends Thread
    {
        int  audio_rec_len;
        public void run()
        {
            int audio_payload_type = 4;
            int sample_byte = 2;
            // Integer division gives 125 / 2 = 62.
            int duration = 125/sample_byte;
            
            while ((!AudioRecEndFlag) &&(!AudioRecEndFlag))
            {
                if (h264_audio != null)
                {
                    audio_rec_len = h264_audio.rec_read(1000);
                    if (audio_rec_len > 0)
                    {
                	    // While paused, silence is sent instead of the recorded samples
                	    if (AudioRecPauseFlag)
                	    {
                	    	Arrays.fill(h264_audio.rec_data, 0, audio_rec_len, (byte)0);
                	    }
                	    if (PLAY_H264_LineID != -1)
                            NTILSendAudio(PLAY_H264_LineID, h264_audio.rec_data, audio_rec_len, duration, audio_payload_type, p2p_live_channel);
                    }
                }
            }
        }
    }

    
    /**
     * Shows decoded frames at a paced rate. elapsed is the time since the last frame ended plus
     * half the previous draw time, and the backlog is the number of unread stream slots.
     */
    class StreamBufferDisplay extends Thread
    {
        long old_t, new_t, tmp_t, draw_time;
        float display_time;
        boolean first_flag = true;
        int buffer_frame_no = 0;

        public void run()
        {
            while ((!DisplayEndFlag) && (image_write_pointer < 1))
            {
                try
                {
                    sleep(1);
                }
                catch (InterruptedException e)
                {
                }
            }
            // The clock starts only when the first image is ready, so the wait for the first frame
            // does not count as elapsed time.
            old_t = System.currentTimeMillis();
            
            while (!DisplayEndFlag)
            {
                if (DisplayPauseFlag)
                {
                    try
                    {
                        sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                    }
                    continue;
                }
                if (!DisplayEndFlag)
                    stream_buffer_display();
            }
        }

        public void stream_buffer_display()
        {
            if (image_buffer_list.length() > 0)
            {
                H264Data image_data_node = image_buffer_list.get(image_read_pointer);
                while ((!DisplayEndFlag) && (!image_data_node.flag))
                {
                    try
                    {
                        sleep(1);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }

                if ((!DisplayEndFlag) && (!DisplayEndFlag) && (image_data_node.flag))
                {
                    try
                    {                        
                        new_t = System.currentTimeMillis();
                        display_time = (new_t - old_t) + (draw_time / 2);

                        // Number of frames still waiting in the stream ring buffer
                        if (stream_write_pointer >= stream_read_pointer)
                       	    buffer_frame_no = stream_write_pointer - stream_read_pointer;
                        else
                        	buffer_frame_no = stream_write_pointer + MAX_STREAM_LIST_SIZE - stream_read_pointer;
                        
                        // Sleeps only when less than stream_sleep_time has passed. Live with the
                        // speaker off: a backlog over the frame rate sleeps 1 ms, otherwise the
                        // full remainder or 90% of it. Speaker on: sleeps only with a backlog of 3
                        // or less. Playback: over the rate sleeps half. For example, 30 and 10 ms
                        // with a backlog of 5 sleeps 20 ms, and with a backlog of 20 sleeps 18 ms.
                        if (display_time < stream_sleep_time)
                        	if (!nvr_playback_mode)
                        	{	
                        		if (AudioPauseFlag)
                        		{
                        			if (buffer_frame_no  > (int)video_rec_fps)
                            		{
                            			sleep(1);                        
                            		}
                            		else
                            		{
                            			if (2*buffer_frame_no < (int)video_rec_fps)
                                			sleep((long)(stream_sleep_time - display_time));
                            			else
                            				sleep(9*(long)(stream_sleep_time - display_time)/10);
                            		}
                        		}
                            	else
                            	{
                                	if (buffer_frame_no  <= 3)                            	
                                	{
                                		if (2*buffer_frame_no < (int)video_rec_fps)
                                			sleep((long)(stream_sleep_time - display_time));
                                		else
                                			sleep(9*(long)(stream_sleep_time - display_time)/10);
                                	}
                            	}
                            }
                            else
                            {
                            	if (buffer_frame_no  > (int)video_rec_fps)                            	
                            		sleep((long)(stream_sleep_time - display_time)/2);
                            	else
                            	{
                            		if (2*buffer_frame_no < (int)video_rec_fps)
                            			sleep((long)(stream_sleep_time - display_time));
                            		else
                            			sleep(9*(long)(stream_sleep_time - display_time)/10);
                            	}
                            }
                    }
                    catch (InterruptedException e)
                    {
                    }

                    if (!DisplayEndFlag)
                    {
                        // On the first frame shown, static H264MainActivity calls pause and then
                        // stop the MJPEG view.
                        if (first_flag)
                        {
                            first_flag = false;
                            H264MainActivity.play_video_pause_mjpeg();
                            H264MainActivity.play_video_stop_mjpeg();
                        }                            
                        corridor_mode = StreamGetCorridorMode(decoder_id);
                        // A time of 0 means the frame carries no timestamp, so the time display is
                        // not updated.
                        if (image_data_node.time != 0)
                            p2p_interface.show_video_time(image_data_node.time);
                        p2p_interface.p2p_show_yuv(image_width[0], image_height[0], image_data_node.data, corridor_mode);
                        try
                        {
                            
                        	// Pacing is applied again after drawing, with a fresh elapsed time but
                        	// the backlog counted before drawing.
                        	tmp_t = System.currentTimeMillis();
                            display_time = tmp_t - old_t;
                            if (display_time < stream_sleep_time)
                            {
                            	if (!nvr_playback_mode)
                            	{                            		
                            		if (AudioPauseFlag)
                            		{
                                    	if (buffer_frame_no  > (int)video_rec_fps)
                                		{
                                			sleep(1);                        
                                		}
                                		else
                                		{
                                			if (2*buffer_frame_no < (int)video_rec_fps)
                                    			sleep((long)(stream_sleep_time - display_time));
                                			else
                                				sleep(9*(long)(stream_sleep_time - display_time)/10);
                                		}
                            		}
                            		else
                            		{
                                    	if (buffer_frame_no  <= 3)
                                    	{
                                    		if (2*buffer_frame_no < (int)video_rec_fps)
                                    			sleep((long)(stream_sleep_time - display_time));
                                    		else
                                    			sleep(9*(long)(stream_sleep_time - display_time)/10);
                                    	}
                            		}
                                }
                                else
                                {
                                	if (buffer_frame_no  > (int)video_rec_fps)
                                		sleep((long)(stream_sleep_time - display_time)/2);                        
                                	else
                                	{
                                		if (2*buffer_frame_no < (int)video_rec_fps)
                                			sleep((long)(stream_sleep_time - display_time));
                                		else 
                                			sleep(9*(long)(stream_sleep_time - display_time)/10);
                                	}
                                }                            		 
                            }
                        }
                        catch (InterruptedException e)
                        {
                        }
                        tmp_t = System.currentTimeMillis();                        
                        old_t = tmp_t;
                        // new_t was taken before the first sleep, so draw_time covers both sleeps
                        // and the drawing. Half of it is added to the next elapsed time.
                        draw_time = old_t - new_t;

                        // Frees the image slot so the decode thread can write the next frame.
                        image_data_node.data_length = 0;
                        image_data_node.flag = false;
                        image_read_pointer++;
                        if (image_read_pointer >= MAX_IMAGE_LIST_SIZE)
                            image_read_pointer = 0;

                    }
                }
            }
        }
    }
    
    /**
     * Consumer of the recording ring buffer. Key frames go to StreamRecVideo with 1, other frames
     * with 0, and audio is decoded to PCM for StreamRecAudio. Nodes are consumed even while
     * VideoRecFlag is false, so stale data is discarded.
     */
    class StreamBufferVideoRec extends Thread
   	{
   	    byte mulaw;
   	    int  BIAS = 0x84;
   	    int sign, exponent;  
   	    int data;
   	    int audio_len;
   	    int mode = 0;
   	    int buffer_size = 2000;
   	    int return_value;
   	    int idx;
   	    byte audio_buffer[] = new byte[buffer_size];
   	    
   	    H264Data video_rec_data_node;       
   	    public void run()
   	    {   
   	    	while ((!VideoRecEndFlag) && (video_rec_write_pointer < 1))
   	        {
   	            try
   	            {
   	                sleep(1);
   	            }
   	            catch (InterruptedException e)
   	            {
   	            }
   	        }
   	    	
   	    	while (!VideoRecEndFlag)
   	        {
   	            // While paused, the thread checks again every millisecond without consuming nodes.
   	            if (VideoRecPauseFlag)
   	            {
   	                try
   	                {
   	                   sleep(1);
   	                }
   	                catch (InterruptedException e)
   	                {
   	                }
   	                continue;
   	            }
   	            if (VideoRecEndFlag)
   	                break;
   	                
   	            video_rec_buffer_encode();
   	        }
   	    }
   	    
   	    public void video_rec_buffer_encode()
   	    {            
   	        if (video_rec_buffer_list.length() > 0)
   	        {
   	            return_value = -1;
   	            video_rec_data_node = video_rec_buffer_list.get(video_rec_read_pointer);
   	            
   	            while ((!VideoRecEndFlag) && (!video_rec_data_node.flag))
   	            {
   	                try
   	                {
   	                    sleep(1);
   	                }
   	                catch (InterruptedException e)
   	                {
   	                }
   	            }

   	            if ((!VideoRecEndFlag) && (!VideoRecEndFlag) && (video_rec_data_node.flag))
   	            {
   	                if ((!VideoRecEndFlag) && (VideoRecFlag))
   	                {  
   	                	switch (video_rec_data_node.mode)
   	                	{
   	                		case 0:   		
   			            		StreamRecVideo(video_rec_data_node.data, video_rec_data_node.data_length, 1, decoder_id);
   	                			break;
   	                		case 1:
   	                			StreamRecVideo(video_rec_data_node.data, video_rec_data_node.data_length, 0, decoder_id);
   	                			break;
   	                		case 2:
   	                			// PCM output is twice the mu-law length, and the buffer grows when
   	                			// needed.
   	                			audio_len = video_rec_data_node.data_length*2;
   	   	                    	if (audio_len>buffer_size)                    	
   	   	                    	{
   	   	                    		audio_buffer = new byte[audio_len];
   	   	                    		buffer_size = audio_len;                    	
   	   	                    	}
   	   	                    	
   	   	                    	g711_decode(video_rec_data_node.data, video_rec_data_node.data_length);                    
   	   	                    	StreamRecAudio(audio_buffer, audio_len, decoder_id);
   			            		break;
   	                	}
   	                }
   	                video_rec_data_node.flag = false;
   	                video_rec_read_pointer++;
   	                if (video_rec_read_pointer >= MAX_VIDEO_REC_LIST_SIZE)
   	                    video_rec_read_pointer = 0;
   	            }
   	        }
   	        else
   	        {
   	            try
   	            {
   	                sleep(100);
   	            }
   	            catch (InterruptedException e)
   	            {
   	            }
   	        }
   	    }
   	    
   	    // Decodes G.711 mu-law samples into 16-bit little-endian PCM in audio_buffer.
   	    void g711_decode(byte[] g711buff, int g711buff_len)
        {
        	idx = 0;
        	for (int i = 0; i < g711buff_len; i++)
        	{
        		mulaw = g711buff[i];
                // Same decoder as the audio thread, with its own buffer so the two threads do not
                // share output. For example, 0x80 inverts to 0x7F: exponent 7, mantissa 15, ((31
                // << 1) + 1) << 9 = 32256, minus 132 gives 32124.
                mulaw = (byte) ~mulaw;
                
                sign = (int)(mulaw & 0x80);
                exponent = (int)(mulaw & 0x70) >> 4;
                data = (short)(mulaw & 0x0f);
                data |= 0x10;
                data <<= 1;
                data += 1;
                data <<= exponent + 2;
                data -= BIAS;
                data = (short) (sign == 0 ? data : -data);
 
                audio_buffer[idx++] = (byte)(data & 0x00ff);                
                audio_buffer[idx++] = (byte)((data & 0xff00)>>8);
        	}
        }        
    }

}
