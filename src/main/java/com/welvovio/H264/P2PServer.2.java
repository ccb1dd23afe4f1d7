package com.welvovio.H264;
import android.os.Handler;

/**
 * Manages P2P streaming, the command queue and playback for IP cameras.
 */
public class P2PServer {

    boolean command_lock;
    P2PPlayerInterface p2p_interface;
    public LineIDLinkedList p2p_lineID_list;
    boolean video_new_status_flag;

    private final String TAG = "[P2PServer]";
    String PREF_INITINFO = "LILIN_H264_INITINFO";

    public String P2P_CGI_PTZ_CONTROL_NVR_CAMID = "PTZControl?camid=";
    public String P2P_CGI_PTZ_CONTROL_NVR_PRESET1 = "&goto_preset=1";
    public String P2P_CGI_PTZ_CONTROL_NVR_PRESET2 = "&goto_preset=2";
    public String P2P_CGI_PTZ_CONTROL_NVR_PRESET3 = "&goto_preset=3";
    public String P2P_CGI_PTZ_CONTROL_NVR_PRESET4 = "&goto_preset=4";
    public String P2P_CGI_PTZ_CONTROL_NVR_AUTOPAN_DISABLE = "&autopan=1";
    public String P2P_CGI_PTZ_CONTROL_NVR_AUTOPAN_ENABLE = "&autopan=-1";
    public String P2P_CGI_PTZ_CONTROL_NVR_TILT_UP = "&rtilt=4";
    public String P2P_CGI_PTZ_CONTROL_NVR_TILT_DOWN = "&rtilt=-4";
    public String P2P_CGI_PTZ_CONTROL_NVR_PAN_LEFT = "&rpan=-4";
    public String P2P_CGI_PTZ_CONTROL_NVR_PAN_RIGHT = "&rpan=4";
    public String P2P_CGI_PTZ_CONTROL_NVR_PAN_TILT_STOP = "&joystickstop=1";
    public String P2P_CGI_PTZ_CONTROL_NVR_ZOOM_IN = "&rzoom=1";
    public String P2P_CGI_PTZ_CONTROL_NVR_ZOOM_OUT = "&rzoom=-1";
    public String P2P_CGI_PTZ_CONTROL_NVR_ZOOM_STOP = "";
    public String P2P_CGI_CTL_CONTROL_NVR_RELAY_HIGH = "Relay?ON=1&CH=";
    public String P2P_CGI_PTZ_CONTROL_NVR_AUTOFOCUS = "&autofocus=1";
    public String P2P_CGI_CTL_CONTROL_NVR_RELAY_LOW = "Relay?ON=0&CH=";
    // fish-eye
    public String P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_3W_127 = "&ptzmode=2&fedisplay=0&fewindows=18&focusW=3";
    public String P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_5W_126 = "&ptzmode=2&fedisplay=0&fewindows=8&focusW=3";
    public String P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_4W_125 = "&ptzmode=2&fedisplay=0&fewindows=17&focusW=1";
    public String P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_2W_128 = "&ptzmode=2&fedisplay=0&fewindows=20";
    public String P2P_CGI_END = "\r\n\r\n\r\n";
    public String P2P_CGI_PTZ_FISHEYE_PTZMODE = "&ptzmode=2";
    public String P2P_CGI_PTZ_CONTROL_NVR_PRESET = "&goto_preset=";

    // --- C2C events ---
    final int C2C_REGISTERING = 1;
    final int C2C_REGISTER_AGAIN = 2;
    final int C2C_REGISTER_DONE = 3;
    final int C2C_REGISTER_FAIL = 4;
    final int C2C_OUTGOING_STATE = 5;
    final int C2C_OUTGOING_ERROR = 6;
    final int C2C_INCOMING_STATE = 7;
    final int C2C_INCOMING_ERROR = 8;
    final int C2C_REMOTE_RSP = 9;
    final int C2C_P2P_MODE = 10;
    final int C2C_RELAY_MODE = 11;
    final int C2C_RECV_404 = 12;
    final int C2C_RECV_BUSY = 13;
    final int C2C_NOANSWER = 14;
    final int C2C_PACKET_LOSS = 15;
    final int C2C_CALL_TERMINATED = 16;
    final int C2C_CONNECT_TIMEOUT = 17;
    final int C2C_LAN_SCAN_TIMEOUT = 18;
    final int C2C_LAN_SCAN_ERROR = 19;
    final int C2C_COMMAND_MESSAGE = 20;
    final int C2C_COMMAND_ERROR = 21;
    final int C2C_COMMAND_ACK = 22;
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
    final int C2C_INFO_MSG = 37;
    final int C2C_INFO_ACK = 38;
    final int C2C_BYTE_MESSAGE = 39;
    final int C2C_BYTE_ERROR = 40;
    final int C2C_BYTE_ACK = 41;
    final int C2C_CONNECT_STATE = 42;
    final int C2C_CONNECT_ERROR = 43;
    final int C2C_CONNECT_P2P = 44;
    final int C2C_CONNECT_RELAY = 45;

    // --- Call events ---
    public final int CALL_EVENT_OUTGOING_STARTED = 1;
    public final int CALL_EVENT_OUTGOING_PROCESSING = 2;
    public final int CALL_EVENT_OUTGOING_RESP = 3;
    public final int CALL_EVENT_OUTGOING_ERROR = 4;
    public final int CALL_EVENT_INCOMING_STARTED = 5;
    public final int CALL_EVENT_INCOMING_ERROR = 6;
    public final int CALL_EVENT_CALL_CANCELED = 7;

    int DISPLAY_FPS = 30;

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
        PLAY_H264_LineID = -1;
        rec_enable_flag = false;
        rec_start_flag = false;
        nvr_playback_mode = false;
        image_width = new int[1];
        image_height = new int[1];
        hd_mode = 0;

        CommandTimer = new Runnable() {
            @Override
            public void run() {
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
                command_timer.postDelayed(this, 1000);
            }
        };

        // Compares the requested status with the current one and queues the commands needed to switch
        P2PStatusTimer = new Runnable() {
            @Override
            public void run() {
                if(video_new_status_flag) {
                    P2PLineID lid = P2P_get_lineID_data(video_CamID);
                    if(lid != null) {
                        switch (lid.p2p_new_status) {
                            case 0: // P2P_STATUS_STOP
                                switch (lid.p2p_now_status) {
                                    case 0: // P2P_STATUS_STOP
                                        video_new_status_flag = false;
                                        break;
                                    case 1: // P2P_STATUS_MJPEG
                                        p2p_cmd_id = get_cmd_id();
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
                                        int channel_mask = 1 << lid.p2p_channel;
                                        p2p_cmd_id = get_cmd_id();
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

                p2p_status_timer.postDelayed(this, 1000);
            }
        };

        rh = new H264RhData();
        buffer_size = 70000;
        imageBuffer = new byte[buffer_size];

        rec_filename = "";
        init();
    }

}
