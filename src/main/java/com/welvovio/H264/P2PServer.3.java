package com.welvovio.H264;

import android.content.Context;
import android.os.Handler;
import java.util.Calendar;
import java.util.Locale;

public class P2PServer {
    Context ctx;

    boolean AudioEndFlag;
    boolean AudioPauseFlag;
    boolean AudioRecEndFlag;
    boolean AudioRecPauseFlag;
    boolean DecodeEndFlag;
    boolean DecodePauseFlag;
    boolean DisplayEndFlag;
    boolean DisplayPauseFlag;
    boolean VideoRecEndFlag;
    boolean VideoRecFirstFlag;
    boolean VideoRecFlag;
    boolean VideoRecPauseFlag;
    boolean backup_command_flag;
    int buffer_count;
    boolean cmx_audio_rate_flag;
    boolean command_lock;
    int corridor_mode;
    int display_height;
    int display_width;
    boolean filelist_command_flag;
    boolean first_flag;
    boolean get_alarmsetting_command_flag;
    int get_nvr_alarmsetting_channel;
    H264Audio h264_audio;
    byte[] image_data;
    int image_size;
    int p2p_cam_audio_rate;
    int p2p_finish_command_read_pointer;
    int p2p_finish_command_write_pointer;
    byte[] p2p_playback_filelist;
    boolean playback_command_flag;
    boolean response_part_command_flag;
    boolean server_command_flag;
    boolean set_alarmsetting_command_flag;
    boolean show_Loading_flag;
    boolean show_no_video_flag;
    float stream_sleep_time;
    boolean video_new_status_flag;
    float video_rec_fps;
    int DISPLAY_FPS;
    int COMMAND_LIST_SIZE;
    String video_CamID;
    CommandData[] CamID_list;
    int play_mode;
    int p2p_cmd_id;
    int p2p_live_channel;
    int p2p_live_hd_mode;
    int zone_interval;
    int dstOffset;
    int PLAY_H264_LineID;
    boolean nvr_playback_mode;

    public void set_ctx(Context context) {
        ctx = context;
    }

    //-------------------------------------------------------------------------------------------------//

    // P2P UID Information
    String uid;
    String pwd;
    String p2p_info_uid;
    String p2p_info_pwd;

    // URL AccessToken
    String NVR_P2P_TOKEN;
    String P2P_SERVER;

    boolean init_flag;
    boolean p2p_init_flag;

    public LineIDLinkedList p2p_lineID_list;

    // Set Variable Initial Value.
    void init(){
        // Only initialise once.
        if(init_flag) {
            return;
        }
        init_flag = true;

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
        AudioPauseFlag = true;
        AudioRecPauseFlag = true;

        VideoRecEndFlag = true;
        VideoRecFirstFlag = false;
        VideoRecFlag = false;
        VideoRecPauseFlag = false;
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
        zone_interval = cal.get(Calendar.ZONE_OFFSET)/1000;	// 時區
        dstOffset = cal.get(Calendar.DST_OFFSET)/1000;	// 日光節約

        for(int i=0; i<COMMAND_LIST_SIZE; i++) {
            CamID_list[i] = new CommandData();
        }
    }

	public void start() {
		command_timer.removeCallbacks(CommandTimer);
		command_timer.postDelayed(CommandTimer, 1000);

		p2p_status_timer.removeCallbacks(P2PStatusTimer);
		p2p_status_timer.postDelayed(P2PStatusTimer, 1000);
	}

	private Handler command_timer;
	private Runnable CommandTimer;

	private Handler p2p_status_timer;
	private Runnable P2PStatusTimer;

    void run_command() {
        for(int i=0; i<p2p_lineID_list.length(); i++) {
            P2PLineID lineID_list = p2p_lineID_list.get(i);

            DataLinkedList p2p_command_buffer_list = lineID_list.p2p_command_buffer_list;
            CommandData data_node = p2p_command_buffer_list.get(lineID_list.p2p_command_read_pointer);
            if(data_node.LineID < 0) {
                continue;
            }

            P2PLineID lineID_node = get_lind_id(data_node.LineID);

            if(!lineID_node.connect_flag) {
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
                    return;
                }
            }


            switch(data_node.command_id){
            case 1:
                PLAY_H264_LineID = -1;

                int LineID = P2P_get_LineID(data_node.CamID);
                if(LineID >= 0) {
                    data_node.step = 1;
                    if(NTILSendProtocolCommandViaConnection(LineID, data_node.command) >= 0){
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
                }
                break;
            case 2:
                PLAY_H264_LineID = -1;
                P2PLineID lineID = P2P_get_lineID_data(data_node.CamID);
                if(lineID.LineID >= 0 && lineID.jpeg_profiles_flag) {
                    p2p_cmd_id = get_cmd_id();
                    String SetMediaSessionProfiles = String.format("SetMediaSessionProfiles ID=%010d\r\n", p2p_cmd_id);
                    for(int j=0; j<16; j++) {
                        if(lineID.profile_flag[j]) {
                            SetMediaSessionProfiles = String.format("%sJPEGProfile%d\r\n", SetMediaSessionProfiles, j+1);
                        }
                    }
                    SetMediaSessionProfiles = String.format("%s\r\n", SetMediaSessionProfiles);

                    int value = NTILSendProtocolCommandViaConnection(data_node.LineID, SetMediaSessionProfiles);

                    data_node.step = 1;
                    if(value >= 0){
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
                        nvr_playback_mode = false;

                        p2p_interface = lineID_node.p2p_interface;

                        if(data_node.p2p_cmd_id >= 0 && data_node.p2p_cmd_id < COMMAND_LIST_SIZE)
                            CamID_list[data_node.p2p_cmd_id].set(data_node);
                        lineID_node.p2p_now_status = 2;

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

    public void P2P_command_lock() {
        command_lock = true;
    }

    public void P2P_command_unlock() {
        command_lock = false;
    }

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
            p2p_lineID_list.add_last(lineID_node);

            ret = lineID_node.LineID;
        }

        return ret;
    }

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

    P2PPlayerInterface p2p_interface;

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

    String txtCamID;
    String loginID;
    String loginPW;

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
        uid = NTILGetRegistrationId(NVR_P2P_TOKEN, P2P_SERVER);
        pwd = NTILGetRegistrationPassword(uid);

        p2p_info_uid = uid;
        p2p_info_pwd = pwd;
    }
}
