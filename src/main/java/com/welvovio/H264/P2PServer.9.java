package com.welvovio.H264;

import android.content.Context;
import android.widget.Toast;

public class P2PServer {

    H264Data video_rec_data_node;

    boolean AudioEndFlag = false;
    boolean AudioPauseFlag = false;
    boolean AudioRecEndFlag = false;
    boolean AudioRecPauseFlag = false;
    boolean DecodeEndFlag = false;
    boolean DisplayEndFlag = false;
    boolean VideoRecEndFlag = false;
    boolean VideoRecFirstFlag = false;
    boolean VideoRecFlag = false;

    Context ctx;

    boolean show_Loading_flag;
    int display_width;
    boolean find_flag;
    int find_i;
    int find_j;
    int find_value;

    int p2p_cam_audio_rate;
    int image_size;

    int MAX_STREAM_LIST_SIZE;
    int MAX_IMAGE_LIST_SIZE;
    int MAX_AUDIO_LIST_SIZE;
    int MAX_VIDEO_REC_LIST_SIZE;

    int p2p_iskeyframe ;
    boolean p2p_begin_decode_flag ;

    boolean mStopStream;


    H264LinkedList stream_buffer_list;
    H264LinkedList image_buffer_list;
    H264LinkedList audio_buffer_list;
    H264LinkedList video_rec_buffer_list;
    int image_read_pointer;
    int image_write_pointer;
    int stream_read_pointer;
    int stream_write_pointer;
    int audio_read_pointer;
    int audio_write_pointer;
    int video_rec_read_pointer;
    int video_rec_write_pointer;

    //Process thread this is not a UI thread
    StreamBufferDisplay display_buffer_thread;
    StreamBufferDecode decode_buffer_thread;
    StreamBufferAudio audio_buffer_thread;
    StreamBufferAudioRec audio_rec_buffer_thread;
    StreamBufferVideoRec video_rec_buffer_thread;
    float video_rec_fps;

    int decoder_id;
    boolean rec_enable_flag = false;
    boolean rec_start_flag = false;
    String rec_filename;
    H264Audio h264_audio;
    boolean nvr_playback_mode;

    public boolean ReadP2PBuffer() {
        boolean audio_enable_flag = true;
        boolean video_rec_enable_flag = true;

        mStopStream = false;

        StreamInit(display_width, display_width, 0);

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

        p2p_iskeyframe = 0;
        p2p_begin_decode_flag = false;

        return mStopStream;
    }

    void show_Loading_flag() {

    }

    public void ReadP2PBufferStop() {
        DisplayEndFlag = true;
        DecodeEndFlag = true;
        AudioEndFlag = true;
        AudioRecEndFlag = true;
        VideoRecEndFlag = true;
        mStopStream = true;

        stop_decode_and_display_buffer();
        h264_audio.audio_stop();
        StreamExit(0);
    }

    void stat_rec_thread() {
        if(rec_enable_flag == false) {
            audio_rec_buffer_thread = new StreamBufferAudioRec();
            audio_rec_buffer_thread.start();
            rec_enable_flag = true;
            rec_start_flag = true;
        }
    }

    void stop_decode_and_display_buffer() {
        DecodeEndFlag = true;
        DisplayEndFlag = true;
        AudioEndFlag = true;
        AudioRecEndFlag = true;
        VideoRecEndFlag = true;

        nvr_playback_mode = false;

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

    public void set_video_rec_on (String filename){
        rec_filename = filename;
        StreamRecStart(rec_filename, video_rec_fps, p2p_cam_audio_rate, decoder_id);
        VideoRecFirstFlag = true;
        VideoRecFlag = true;
    }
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

    public void test()
    {
        {
            String data = "{\"count\":14, \"data\":[{\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:05:38\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:05:38\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:05:39\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:05:39\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:06:33\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:06:33\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:06:34\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:06:34\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:06:55\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:06:55\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:06:56\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:06:56\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:07:04\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:07:04\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:07:13\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:07:13\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:07:14\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:07:14\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:07:36\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:07:36\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:07:37\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:07:37\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:08:15\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:08:15\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:08:23\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:08:23\", \"mc\":\"000ffc1fffff\"}, {\"tp\":0, \"dt\":\"2016/09/01\", \"tm\":\"13:08:24\", \"cu\":\"127.0.0.1\", \"cp\":80, \"ch\":14, \"de\":1, \"vu\":\"http://127.0.0.1:80/getpbstream&date=2016/09/01&time=13:08:24\", \"mc\":\"000ffc1fffff\"}]}";
            AddAlarm(data);
        }
    }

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
}
