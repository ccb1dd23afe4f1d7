package com.welvovio.H264;

import android.util.Base64;
import android.util.Log;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.client.ClientProtocolException;

class H264Stream {
    byte[] image_data;
    int[] image_width;
    int[] image_height;

    H264LinkedList stream_buffer_list;
    H264LinkedList image_buffer_list;
    H264LinkedList audio_buffer_list;
    H264LinkedList rec_audio_buffer_list;

    int image_write_pointer;
    int stream_read_pointer;
    int stream_write_pointer;
    int audio_write_pointer;
    int audio_read_pointer;
    int rec_audio_write_pointer;
    int rec_audio_read_pointer;

    int MAX_STREAM_LIST_SIZE;
    int MAX_IMAGE_LIST_SIZE;
    int MAX_AUDIO_LIST_SIZE;

    boolean DecodeEndFlag;
    boolean AudioEndFlag;
    boolean AudioRecEndFlag;
    boolean DisplayPauseFlag;
    boolean DecodePauseFlag;
    boolean AudioPauseFlag;
    boolean AudioRecPauseFlag;
    boolean tmp_DisplayPauseFlag;
    boolean tmp_DecodePauseFlag;
    boolean tmp_AudioPauseFlag;

    boolean mStopStream;
    boolean restart_flag;
    boolean video_restart_flag;
    boolean stream_pause_flag;
    int setConnectTimeout;
    int setReadTimeout;

    H264NvrPlaybackControl nvr_playback_control;
    H264CmxPlaybackControl cmx_playback_control;
    H264SocketData nvr_playback_socket_data;
    H264SocketData cmx_playback_socket_data;
    H264SocketData nvr_socket_data;
    H264SocketData cmx_socket_data;
    int nvr_socket_time_out;
    int cmx_socket_time_out;

    int decoder_id;
    boolean socket_restart_flag;

    H264Audio h264_audio;

    public native int StreamDecode(byte[] stream_data, int stream_len,
                                   byte[] image_data, int[] image_width, int[] image_height,
                                   int decode_mode, int decode_transform_flags);

    public native int StreamInit(int video_cmd_port, int audio_cmd_port, int video_image_port);

    public native int StreamChangeSize(int decode_mode, int video_image_port);

    public native int StreamExit(int video_image_port);

    public native int StreamRecVideo(byte[] stream_data, int stream_len,
                                     int mode, int decode_transform_flags);

    public native int StreamRecAudio(byte[] stream_data, int stream_len, int decode_transform_flags);

    public native int StreamGetCorridorMode(int decode_transform_flags);

    public native int StreamRecStop(int decode_transform_flags);

    public native int StreamRecYuvStart(String url,
                                        float encode_rate, int encode_timeout, int encode_line_delay, int decode_transform_flags,
                                        int decode_mode);
    /* cmx playback mode start */
    public void set_cmx_video_ff(int fasttime)
    {
        if (cmx_playback_socket_data != null) {
            if (stream_pause_flag) stream_resume();
            if(cmx_socket_data != null && cmx_socket_time_out != 10000) {
                cmx_socket_time_out = 10000;
                cmx_socket_data.set_socket_read_timeout(cmx_socket_time_out);
            }
            cmx_playback_control.set_ff(fasttime);
            cmx_playback_socket_data.write(cmx_playback_control);
        }
    }

    public void set_cmx_video_fr(int fasttime)
    {
        if (cmx_playback_socket_data != null) {
            if (stream_pause_flag) stream_resume();
            if(cmx_socket_data != null && cmx_socket_time_out != 10000) {
                cmx_socket_time_out = 10000;
                cmx_socket_data.set_socket_read_timeout(cmx_socket_time_out);
            }
            cmx_playback_control.set_fr(fasttime);
            cmx_playback_socket_data.write(cmx_playback_control);
        }
    }

    public void set_cmx_video_pause()
    {
        if (cmx_playback_socket_data != null) {
            if (!stream_pause_flag) stream_pause();
            if(cmx_socket_data != null && cmx_socket_time_out != 30000) {
                cmx_socket_time_out = 30000;
                cmx_socket_data.set_socket_read_timeout(cmx_socket_time_out);
            }
            cmx_playback_control.set_pause();
            cmx_playback_socket_data.write(cmx_playback_control);
        }
    }

    public void set_cmx_video_resume()
    {
        if (cmx_playback_socket_data != null) {
            if (stream_pause_flag) stream_resume();
            if(cmx_playback_socket_data != null && cmx_socket_time_out != 10000) {
                cmx_socket_time_out = 10000;
                cmx_socket_data.set_socket_read_timeout(cmx_socket_time_out);
            }
            cmx_playback_control.set_resume();
            cmx_playback_socket_data.write(cmx_playback_control);
        }
    }

    void cmx_video_speed_reset()
    {
        if (stream_pause_flag)
            set_cmx_video_resume();
    }
    /* cmx playback mode end */

    /* nvr playback mode start */
    public void set_video_fr(int fasttime)
    {
        if (nvr_playback_socket_data != null) {
            if (stream_pause_flag) stream_resume();
            nvr_playback_control.set_fr(fasttime);
            nvr_playback_socket_data.write(nvr_playback_control);
        }
    }

    public void set_video_pause()
    {
        if (nvr_playback_socket_data != null) {
            if (!stream_pause_flag) stream_pause();
            if(nvr_socket_data != null && nvr_socket_time_out != 30000) {
                nvr_socket_time_out = 30000;
                nvr_socket_data.set_socket_read_timeout(nvr_socket_time_out);
            }
            nvr_playback_control.set_pause();
            nvr_playback_socket_data.write(nvr_playback_control);
        }
    }

    public void set_video_resume()
    {
        if (nvr_playback_socket_data != null) {
            if(stream_pause_flag) stream_resume();
            if(nvr_playback_socket_data != null && nvr_socket_time_out != 3000) {
                nvr_socket_time_out = 3000;
                nvr_socket_data.set_socket_read_timeout(nvr_socket_time_out);
            }
            nvr_playback_control.set_resume();
            nvr_playback_socket_data.write(nvr_playback_control);
        }
    }

    void stream_pause()
    {
        stream_pause_flag = true;
        tmp_DisplayPauseFlag = DisplayPauseFlag;
        tmp_DecodePauseFlag = DecodePauseFlag;
        tmp_AudioPauseFlag = AudioPauseFlag;
        DisplayPauseFlag = true;
        DecodePauseFlag = true;
        AudioPauseFlag = true;
    }

    void stream_resume()
    {
        DisplayPauseFlag = tmp_DisplayPauseFlag;
        DecodePauseFlag = tmp_DecodePauseFlag;
        AudioPauseFlag = tmp_AudioPauseFlag;
        stream_pause_flag = false;
    }

    void video_speed_reset()
    {
        if (stream_pause_flag)
            set_video_resume();
    }
    /* nvr playback mode end */

    String find_sd_filelist(ArrayList<String> filelist, String date)
    {
        String find_str = "";
        boolean find_flag = false;
        for(int i=filelist.size()-1;i>=0;i--) {
            if(str_compare(filelist.get(i).getBytes(), filelist.get(i).length(), date.getBytes(), date.length()) <= 0) {
                find_str = filelist.get(i);
                find_flag = true;
                break;
            }
        }

        if(!find_flag) {
            if(filelist.size() > 0) {
                find_str = filelist.get(0);
            }
        }

        return find_str;
    }

    int str_compare(byte[] str1, int str1_len, byte[] str2, int str2_len) {
        int ret = 0; /* 0 equal, 1 bigger, -1 smaller */

        if(str1_len > 0 && str1_len == str2_len) {
            for(int i=0;i<str1_len;i++) {
                if(str1[i] > str2[i]) {
                    ret = 1;
                    break;
                } else if(str1[i] < str2[i]) {
                    ret = -1;
                    break;
                }
            }
        } else {
            ret = -1;
        }

        return ret;
    }

    String encryptString(String input_str)
    {
        byte[] input = input_str.getBytes();
        int i = 0;
        byte chr1,chr2,chr3,enc1,enc2,enc3,enc4;
        String keyStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
        String output = "";
        do {
            chr1 = input[i++];
            chr2 = input[i++];
            chr3 = input[i++];

            enc1 = (byte)(chr1 >> 2);
            enc2 = (byte)(((chr1 & 3) << 4) | (chr2 >> 4));
            enc3 = (byte)(((chr2 & 15) << 2) | (chr3 >> 6));
            enc4 = (byte)(chr3 & 63);

            if (Double.isNaN(chr2)) {
                enc3 = enc4 = 64;
            } else if (Double.isNaN(chr3)) {
                enc4 = 64;
            }
            output = output + keyStr.charAt(enc1) + keyStr.charAt(enc2) + keyStr.charAt(enc3) + keyStr.charAt(enc4);
        } while (i < input.length);
        return output;
    }

    String NvrSendCgiForwardRequest(String ch, String method, String auth, String uri)
    {
        String detail_elem_prefix = "(";
        String detail_elem_postfix = ")";
        String detail_elem_name_separate = ";";
        String detail_item_separate = "nsbp;";
        String detail_item_value_separate = ":";

        /* general setup cgi forward string */
        String sURL = "camerasetup?submenu=general&cmd=cgiforward&detail=";
        sURL += (detail_elem_prefix + "cgiforward" + detail_elem_name_separate);

        sURL += ("ch" + detail_item_value_separate + ch + detail_item_separate);

        sURL += ("method" + detail_item_value_separate + method + detail_item_separate);

        sURL += ("auth" + detail_item_value_separate + auth + detail_item_separate);

        sURL += ("uri" + detail_item_value_separate);

        String oriReqUri = uri;
        int oriReqUriLen = oriReqUri.length();
        for(int i=0;i<(3-oriReqUriLen%3);i++) {
            oriReqUri+=" ";
        }
        String encryptReqUri = encryptString(oriReqUri);
        sURL += (encryptReqUri + detail_item_separate);

        sURL += detail_elem_postfix;

        return sURL;
    }

    public String nvr_send_cgi_forward_request(String stream_url, String port,
                                               String username, String password,
                                               String channel, String cgi)
    {
        String method = "get";
        String auth = "basic";

        String sURL = NvrSendCgiForwardRequest(channel, method, auth, cgi);

        String url = "http://"+stream_url+":"+port+"/"+sURL;
        URL myUrl;

        String return_str = "";

        if (url != null) {
            try
            {
                myUrl = new URL(url);
                HttpURLConnection connection =(HttpURLConnection) myUrl.openConnection();

                connection.setConnectTimeout(setConnectTimeout);
                connection.setReadTimeout(setReadTimeout);

                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("GET");

                //add encode base table64
                String strBeforeBase64Enc = username + ":" + password;
                String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
                String basicAuth = "Basic " + strAfterBase64Enc;
                connection.setRequestProperty("Authorization", basicAuth);

                //connect
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();

                    boolean StopReadFlag = false;
                    if(inputStream != null) StopReadFlag = false;
                    int readLength = 0;
                    byte[] read_buffer = new byte[4096];
                    while(!StopReadFlag) {
                        readLength = inputStream.read(read_buffer, 0, read_buffer.length);
                        if (readLength > 0) {
                            String str = new String(read_buffer, 0, readLength, "UTF-8");
                            return_str += str;
                            Log.d("[H264Stream]", "====================== readLength " + readLength + "<" + str + ">");
                        } else  {
                            StopReadFlag = true;
                        }
                    }
                }
            }
            catch (ClientProtocolException e){
                Log.e("[H264Stream]", " ClientProtocolException " + e);
            }
            catch (IOException e) {
                Log.e("[H264Stream]", " IOException " + e);
            } catch (Exception e) {
                Log.e("[H264Stream]", " Exception " + e);
            }
        }
        return return_str;
    }

    public void video_restart()
    {
        // restart video
        video_restart_flag = true;
        socket_restart_flag = true;
    }

    class StreamBufferAudio extends Thread  {
        int idx;

        int buffer_size = 2000;
        byte[] audio_buffer = new byte[buffer_size];

        H264Data audio_data_node;
        int audio_len;

        public void audio_buffer_decode() {
            audio_data_node = audio_buffer_list.get(audio_read_pointer);
            while (!AudioEndFlag && !audio_data_node.flag) {
                try {
                    sleep(1);
                } catch (InterruptedException e) {
                }
            }
            if (!AudioEndFlag) {
                if (audio_data_node.flag) {
                    if(!AudioPauseFlag) {
                        audio_len = audio_data_node.data_length * 2;
                        if (audio_len > buffer_size) {
                            audio_buffer = new byte[audio_len];
                            buffer_size = audio_len;
                        }
                        g711_decode(audio_data_node.data, audio_data_node.data_length);

                        // write audio data to speaker device
                        h264_audio.audio_write(audio_buffer, 0, audio_len);
                    }

                    audio_data_node.flag = false;
                    audio_read_pointer++;
                    if (audio_read_pointer >= MAX_AUDIO_LIST_SIZE ) audio_read_pointer = 0;
                }
            }
        }

        @Override
        public void run() {
            while (!AudioEndFlag && audio_write_pointer < 3) {
                try {
                    sleep(1);
                } catch (InterruptedException e) {
                }
            }

            while (!AudioEndFlag) {
                audio_buffer_decode();
            }
        }

        int BIAS = 0x84;
        short s;
        int exponent;
        byte mulaw;
        int sign;
        int data;
        int i=0;
        int ulaw;
        int shift;
        int linear;
        int linear_hi;
        int linear_lo;

        void G711ULawTOPCM(byte[] g711buff, int g711buff_len)
        {
            idx = 0;
            for (i = 0; i < g711buff_len; i++) {
                ulaw = (int)g711buff[i];
                ulaw = ulaw ^ 0xff;
                linear = ulaw & 0xf;
                linear = (linear << 3);
                linear = (linear | 0x84);
                shift = (ulaw >> 4);
                shift = (shift & 0x7);
                linear = (linear << shift);
                linear = (linear - 132);
                if((ulaw & 0x80) != 0) linear = (0 - linear);
                audio_buffer[idx] = (byte)(linear & 0xff);
                idx++;
                audio_buffer[idx] = (byte)((linear & 0xff00) >> 8);
                idx++;
            }
        }

        void g711_decode(byte[] g711buff, int g711buff_len)
        {
            idx=0;
            for (i = 0; i < g711buff_len; i++) {
                mulaw = g711buff[i];

                mulaw = (byte)~mulaw;
                sign = (mulaw & 0x80);
                exponent = (mulaw & 0x70) >> 4;
                data = mulaw & 0x0f;
                data |= 0x10;
                data <<= 1;
                data += 1;
                data <<= exponent + 2;
                data -= BIAS;
                s = (short)(sign==0 ? data : -data);
                audio_buffer[idx] = (byte)(s & 0xff);
                idx++;
                audio_buffer[idx] = (byte)((s & 0xff00) >> 8);
                idx++;
            }
        }
    }

    class StreamBufferAudioRec extends Thread  {
        H264Data rec_write_audio_node;
        H264Data rec_read_audio_node;
        int audio_rec_len;

        OutputStream outputStream = null;

        void init(OutputStream output_stream) {
            outputStream = output_stream;
        }

        @Override
        public void run() {
            while(!AudioRecEndFlag) {
                if (!AudioRecEndFlag && !AudioRecEndFlag) {
                    if (outputStream != null && h264_audio != null) {
                        audio_rec_len = h264_audio.rec_read(1000);
                        if (audio_rec_len > 0) {
                            // write read audio rec data to rec_audio_buffer_list
                            rec_write_audio_node = rec_audio_buffer_list.get(rec_audio_write_pointer);
                            if (!mStopStream && !restart_flag && !rec_write_audio_node.flag) {
                                if (audio_rec_len > rec_write_audio_node.buffer_size) {
                                    rec_write_audio_node.data = new byte[audio_rec_len];
                                    rec_write_audio_node.buffer_size = audio_rec_len;
                                }
                                // copy audio record data to rec_write_audio_node.data
                                System.arraycopy(h264_audio.rec_data, 0, rec_write_audio_node.data, 0, audio_rec_len);
                                rec_write_audio_node.data_length = audio_rec_len;
                                rec_write_audio_node.flag = true;
                                rec_audio_write_pointer++;
                                if (rec_audio_write_pointer >= MAX_AUDIO_LIST_SIZE)
                                    rec_audio_write_pointer = 0;
                            }

                            // get the next audio rec data from rec_audio_buffer_list
                            rec_read_audio_node = rec_audio_buffer_list.get(rec_audio_read_pointer);

                            if (rec_read_audio_node.flag) {
                                // write audio record data to the output stream, silenced while paused
                                try {
                                    if (AudioRecPauseFlag) {
                                        Arrays.fill(rec_read_audio_node.data, 0, rec_read_audio_node.data_length, (byte) 0);
                                    }

                                    outputStream.write(rec_read_audio_node.data, 0, rec_read_audio_node.data_length);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                rec_read_audio_node.flag = false;
                                rec_audio_read_pointer++;
                                if (rec_audio_read_pointer >= MAX_AUDIO_LIST_SIZE)
                                    rec_audio_read_pointer = 0;
                            }
                        }
                    }
                }
            }
        }
    }

    class StreamBufferDecode extends Thread {
        int return_value;
        H264Data stream_data_node;
        H264Data image_data_node;
        int mode = 0;

        public void stream_buffer_decode() {
            int time = 0;
            if(stream_buffer_list.length() > 0) {
                return_value = -1;
                stream_data_node = stream_buffer_list.get(stream_read_pointer);
                while (!DecodeEndFlag && !stream_data_node.flag) {
                    try {
                        sleep(1);
                    } catch (InterruptedException e) {
                    }
                }

                if (!DecodeEndFlag) {
                    if (!DecodeEndFlag && stream_data_node.flag) {
                        if (!DecodeEndFlag)
                            return_value = StreamDecode(stream_data_node.data, stream_data_node.data_length,
                                    image_data, image_width, image_height,
                                    mode, decoder_id);

                        stream_data_node.flag = false;
                        time = stream_data_node.time;
                        stream_read_pointer++;
                        if (stream_read_pointer >= MAX_STREAM_LIST_SIZE)
                            stream_read_pointer = 0;
                    }

                    if (return_value >= 0) {
                        image_data_node = image_buffer_list.get(image_write_pointer);
                        while (!DecodeEndFlag && image_data_node.flag) {
                            try {
                                sleep(17);
                            } catch (InterruptedException e) {
                            }
                        }

                        if (!DecodeEndFlag) {
                            int buffer_size = image_width[0] * image_height[0] * 3 / 2;
                            System.arraycopy(image_data, 0, image_data_node.data, 0, buffer_size);
                            image_data_node.data_length = buffer_size;
                            image_data_node.flag = true;
                            image_write_pointer++;
                            image_data_node.time = time;
                            if (image_write_pointer >= MAX_IMAGE_LIST_SIZE) image_write_pointer = 0;
                        }
                    }
                }
            } else {
                try {
                    sleep(1);
                } catch (InterruptedException e) {
                }
            }
        }

        @Override
        public void run() {
            while (!DecodeEndFlag && stream_write_pointer < 1) {
                try {
                    sleep(1);
                } catch (InterruptedException e) {
                }
            }

            while (!DecodeEndFlag) {
                if(DecodePauseFlag) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                if (DecodeEndFlag) break; /* quit decode thread */
                stream_buffer_decode();
            }
        }
    }
}
