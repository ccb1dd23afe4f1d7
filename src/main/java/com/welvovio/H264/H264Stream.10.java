package com.welvovio.H264;
import android.util.Base64;
import android.util.Log;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.client.ClientProtocolException;

class H264Stream {
    int image_size;
    String rec_audio_out_request;
    String rec_stream_port;
    String rec_url;
    boolean mStopStream;
    H264LinkedList stream_buffer_list;
    H264LinkedList image_buffer_list;
    H264LinkedList audio_buffer_list;
    H264LinkedList video_rec_buffer_list;
    int MAX_STREAM_LIST_SIZE;
    int MAX_IMAGE_LIST_SIZE;
    int MAX_AUDIO_LIST_SIZE;
    int MAX_VIDEO_REC_LIST_SIZE;
    int DISPLAY_FPS;
    float stream_sleep_time;
    boolean DisplayEndFlag;
    boolean DecodeEndFlag;
    boolean AudioEndFlag;
    boolean AudioRecEndFlag;
    boolean VideoRecEndFlag;
    boolean VideoRecFirstFlag;
    boolean VideoRecFlag;
    H264Audio h264_audio;
    StreamBufferDisplay display_buffer_thread;
    StreamBufferDecode decode_buffer_thread;
    StreamBufferAudio audio_buffer_thread;
    StreamBufferVideoRec video_rec_buffer_thread;
    int image_read_pointer;
    int image_write_pointer;
    int stream_read_pointer;
    int stream_write_pointer;
    int audio_read_pointer;
    int audio_write_pointer;
    int video_rec_read_pointer;
    int video_rec_write_pointer;
    float video_rec_fps;
    boolean restart_flag;
    boolean set_default_frame_flag;
    boolean socket_restart_flag;
    int stream_frame;
    H264LinkedList rec_audio_buffer_list;
    int rec_audio_read_pointer;
    int rec_audio_write_pointer;
    boolean rec_enable_flag;
    boolean rec_start_flag;
    H264SocketData rec_audio_out_socket;

    /*
     * Opens the network stream, sets up the shared frame, audio and recording buffers,
     * starts the worker threads, and then reads and splits incoming H.264 and audio data.
     * Returns 1 if the stream was stopped, otherwise 0.
     */
    int ReadSocketNvrAVBuffer(String url, String username, String password, String stream_port,
            String socket_ouput_data, H264SocketData socket_data, boolean audio_enable_flag, boolean rec_flag,
            String channel) {
        boolean begin_decode_flag = false;
        int frame_num = 0;
        double frame_interval = 1000 / DISPLAY_FPS;
        int count = 0;
        double total = 0.0;
        boolean error_flag = false;
        boolean frame_num_begin_flag = false;
        boolean skip_frame_flag = false;
        boolean check_frame_flag = false;
        boolean video_rec_enable_flag = true;
        rec_enable_flag = false;
        rec_start_flag = false;
        int result;
        if (url != null && url.length() >= 1 && !url.equals("0") && !url.equals("NULL")) {
            try {
                String auth = new StringBuilder(String.valueOf(username)).append(":").append(password)
                        .toString();
                String encodedAuth = new String(Base64.encode(auth.getBytes(), Base64.NO_WRAP));
                String authHeader = "Basic " + encodedAuth;
                int port = 0;
                try {
                    port = Integer.parseInt(stream_port);
                } catch (NumberFormatException e) {
                }
                String request = "GET /" + socket_ouput_data + " HTTP/1.1\r\n" + "Host: " + url
                        + ":" + port + "\r\n" + "Authorization: " + authHeader + "\r\n"
                        + "Connection: keep-alive\r\n" + "\r\n";
                String audio_output_data = "sendaudio?ch=" + channel + "&type=pcm&sample_rate=8000";
                rec_audio_out_request = "POST /" + audio_output_data + " HTTP/1.1\r\n"
                        + "Host: " + url
                        + ":" + port + "\r\n"
                        + "Authorization: " + authHeader + "\r\n"
                        + "Content-Type: application/x-www-form-urlencoded"
                        + "\r\n" + "Content-Length: 0" + "\r\n"
                        + "Connection: keep-alive" + "\r\n" + "\r\n";
                rec_url = url;
                rec_stream_port = stream_port;
                socket_data.connect(url, stream_port, request);
                InputStream inputStream = socket_data.get_inputStream();
                if (inputStream != null && !mStopStream) {
                    mStopStream = false;
                    int buffer_size = 70000;

                    // image_data_list::: start
                    if (image_buffer_list == null) {
                        image_buffer_list = new H264LinkedList();
                    }
                    int node_index;
                    for (node_index = image_buffer_list.length(); node_index < MAX_IMAGE_LIST_SIZE; node_index++) {
                        H264Data image_data = new H264Data();
                        image_data.data = new byte[image_size];
                        image_data.buffer_size = image_size;
                        image_buffer_list.add_last(image_data);
                    }
                    image_buffer_list.reset_flag();
                    image_read_pointer = 0;
                    image_write_pointer = 0;
                    // image_data_list::: end

                    // stream_data_list::: start
                    if (stream_buffer_list == null) {
                        stream_buffer_list = new H264LinkedList();
                    }
                    for (node_index = stream_buffer_list.length(); node_index < MAX_STREAM_LIST_SIZE; node_index++) {
                        H264Data stream_data = new H264Data();
                        stream_data.data = new byte[buffer_size];
                        stream_data.buffer_size = buffer_size;
                        stream_buffer_list.add_last(stream_data);
                    }
                    stream_buffer_list.reset_flag();
                    stream_read_pointer = 0;
                    stream_write_pointer = 0;
                    // stream_data_list::: end

                    //audio_data_list::: start
                    int audio_buffer_size = 1000;
                    if (audio_buffer_list == null) {
                        audio_buffer_list = new H264LinkedList();
                    }
                    for (node_index = audio_buffer_list.length(); node_index < MAX_AUDIO_LIST_SIZE; node_index++) {
                        H264Data audio_data = new H264Data();
                        audio_data.data = new byte[audio_buffer_size];
                        audio_data.buffer_size = audio_buffer_size;
                        audio_buffer_list.add_last(audio_data);
                    }
                    audio_buffer_list.reset_flag();
                    audio_read_pointer = 0;
                    audio_write_pointer = 0;
                    //audio_data_list::: end

                    //video_rec_data_list::: start
                    int video_rec_buffer_size = 70000;
                    if (video_rec_buffer_list == null) {
                        video_rec_buffer_list = new H264LinkedList();
                    }
                    for (node_index = video_rec_buffer_list.length(); node_index < MAX_VIDEO_REC_LIST_SIZE; node_index++) {
                        H264Data video_rec_data = new H264Data();
                        video_rec_data.data = new byte[video_rec_buffer_size];
                        video_rec_data.buffer_size = video_rec_buffer_size;
                        video_rec_buffer_list.add_last(video_rec_data);
                    }
                    video_rec_buffer_list.reset_flag();
                    video_rec_read_pointer = 0;
                    video_rec_write_pointer = 0;
                    //video_rec_data_list::: end

                    //rec_audio_data_list::: start
                    int rec_audio_buffer_size = 1000;
                    if (rec_audio_buffer_list == null) {
                        rec_audio_buffer_list = new H264LinkedList();
                    }
                    for (node_index = rec_audio_buffer_list.length(); node_index < MAX_AUDIO_LIST_SIZE; node_index++) {
                        H264Data audio_data = new H264Data();
                        audio_data.data = new byte[rec_audio_buffer_size];
                        audio_data.buffer_size = rec_audio_buffer_size;
                        rec_audio_buffer_list.add_last(audio_data);
                    }
                    rec_audio_buffer_list.reset_flag();
                    rec_audio_read_pointer = 0;
                    rec_audio_write_pointer = 0;
                    //rec_audio_data_list::: end

                    // Prefill the recording audio queue with silence, scaled by the audio rate.
                    int loop_no;
                    switch (h264_audio.get_audio_rate()) {
                        case 16000:
                            loop_no = 8;
                            break;
                        case 32000:
                            loop_no = 16;
                            break;
                        case 44100:
                            loop_no = 22;
                            break;
                        default:
                            loop_no = 4;
                            break;
                    }
                    for (node_index = 0; node_index < loop_no; node_index++) {
                        H264Data audio_data = rec_audio_buffer_list.get(rec_audio_write_pointer);
                        if (!mStopStream && !restart_flag && !audio_data.flag) {
                            Arrays.fill(audio_data.data, 0, rec_audio_buffer_size, (byte) 0);
                            audio_data.data_length = rec_audio_buffer_size;
                            audio_data.flag = true;
                            rec_audio_write_pointer++;
                            if (rec_audio_write_pointer >= MAX_AUDIO_LIST_SIZE) {
                                rec_audio_write_pointer = 0;
                            }
                        }
                    }

                    if (!mStopStream) {
                        DecodeEndFlag = false;
                        DisplayEndFlag = false;
                        AudioEndFlag = false;
                        AudioRecEndFlag = false;
                        VideoRecEndFlag = false;
                        decode_buffer_thread = new StreamBufferDecode();
                        display_buffer_thread = new StreamBufferDisplay();
                        decode_buffer_thread.start();
                        display_buffer_thread.start();
                        if (audio_enable_flag) {
                            audio_buffer_thread = new StreamBufferAudio();
                            audio_buffer_thread.start();
                        }
                        if (video_rec_enable_flag) {
                            video_rec_buffer_thread = new StreamBufferVideoRec();
                            video_rec_buffer_thread.start();
                        }
                    }

                    String flag1 = "Content-Length: ";
                    String flag2 = " ";
                    String flag3 = "\r\n";
                    String audio_flag = "Content-Type: audio/pcmu";
                    int read_size = 8192;
                    byte[] read_buffer = new byte[read_size];
                    byte[] tmp_buffer = new byte[read_size];
                    int offset = 0;
                    byte[] imageBuffer = new byte[buffer_size];
                    byte[] flag1_bytes = flag1.getBytes();
                    byte[] flag2_bytes = flag2.getBytes();
                    byte[] flag3_bytes = flag3.getBytes();
                    byte[] audio_flag_bytes = audio_flag.getBytes();
                    int flag1_len = flag1.length();
                    int flag2_len = flag2.length();
                    int flag3_len = flag3.length();
                    int audio_flag_len = audio_flag.length();
                    long fps_old_t = System.currentTimeMillis();
                    socket_restart_flag = false;
                    while (!mStopStream && !socket_restart_flag) {
                        int readLength = inputStream.read(read_buffer, offset, read_size - offset);
                        if (readLength <= 0) {
                            break;
                        }
                        readLength += offset;
                        offset = 0;
                        if (readLength > 0) {
                            int audio_index = -1;
                            if (audio_enable_flag) {
                                audio_index = find(read_buffer, 0, readLength, audio_flag_bytes, audio_flag_len);
                            }
                            //first flag find.
                            int index1 = find(read_buffer, 0, readLength, flag1_bytes, flag1_len);
                            int index2;
                            int index3;
                            if (index1 != -1 && index1 + flag1_len + flag2_len <= readLength) {
                                //second flag find.
                                index2 = find(read_buffer, index1 + flag1_len, readLength - (index1 + flag1_len),
                                        flag2_bytes, flag2_len);
                                if (index2 != -1 && index1 + flag1_len + index2 + flag2_len + flag3_len <= readLength) {
                                    //third flag find.
                                    index2 += index1 + flag1_len;
                                    index3 = find(read_buffer, index2 + flag2_len, readLength - (index2 + flag2_len),
                                            flag3_bytes, flag3_len);
                                    if (index3 != -1) {
                                        index3 += index2 + flag2_len;
                                    }
                                } else {
                                    index3 = -1;
                                }
                            } else {
                                index2 = -1;
                                index3 = -1;
                            }
                            int idx = 0;
                            if (index1 != -1 && index2 != -1 && index3 != -1 && readLength > index3 + 4) {
                                if (audio_enable_flag && audio_index != -1 && audio_index > index1) {
                                    audio_index = -1;
                                }
                                int streamLength = byteToInt(read_buffer, index1 + flag1_len,
                                        index2 - index1 - flag1_len);
                                int imageLength = streamLength;
                                if (streamLength > 0) {
                                    if (streamLength > buffer_size) {
                                        try {
                                            imageBuffer = new byte[streamLength];
                                            buffer_size = streamLength;
                                        } catch (OutOfMemoryError e) {
                                            System.gc();
                                            continue;
                                        }
                                    }
                                    if (index3 + 4 < readLength) {
                                        if (streamLength >= readLength - index3 - 4) {
                                            System.arraycopy(read_buffer, index3 + 4, imageBuffer, idx,
                                                    readLength - index3 - 4);
                                            idx = readLength - index3 - 4;
                                            streamLength -= readLength - index3 - 4;
                                        } else {
                                            System.arraycopy(read_buffer, index3 + 4, imageBuffer, idx, streamLength);
                                            idx += streamLength;
                                            // Keep the bytes after this packet for the next read.
                                            if (readLength - (index3 + 4 + streamLength) > 0) {
                                                readLength -= index3 + 4 + streamLength;
                                                System.arraycopy(read_buffer, index3 + 4 + streamLength, tmp_buffer, 0,
                                                        readLength);
                                                System.arraycopy(tmp_buffer, 0, read_buffer, 0, readLength);
                                                offset = readLength;
                                            }
                                            streamLength = 0;
                                        }
                                    }
                                    int length;
                                    for (; !mStopStream && !socket_restart_flag && streamLength > 0; streamLength -= length) {
                                        if (streamLength > read_size) {
                                            length = inputStream.read(imageBuffer, idx, read_size);
                                        } else {
                                            length = inputStream.read(imageBuffer, idx, streamLength);
                                        }
                                        if (length <= 0) {
                                            socket_restart_flag = true;
                                            break;
                                        }
                                        idx += length;
                                    }
                                    if (mStopStream || socket_restart_flag) {
                                        break;
                                    }
                                    if (imageBuffer[0] == 0 && imageBuffer[1] == 0 && imageBuffer[2] == 0
                                            && imageBuffer[3] == 1) {
                                        if (imageBuffer[4] == 103) {
                                            skip_frame_flag = false;
                                            // Estimate the stream fps from the first key frames.
                                            if (count < 20) {
                                                if (count == 0) {
                                                    fps_old_t = System.currentTimeMillis();
                                                } else if (count == 1) {
                                                    double fps_time_diff = System.currentTimeMillis() - fps_old_t;
                                                    float stream_fps = (int) (frame_num * 1000 / fps_time_diff);
                                                    if (stream_fps > 50.0F) {
                                                        stream_fps = 60.0F;
                                                    } else if (stream_fps < 20.0F) {
                                                        stream_fps = 15.0F;
                                                    } else {
                                                        stream_fps = 30.0F;
                                                    }
                                                    if (stream_fps < frame_num) {
                                                        stream_fps = frame_num;
                                                    }
                                                    if (set_default_frame_flag && stream_fps > frame_num) {
                                                        switch (frame_num) {
                                                            case 14:
                                                                stream_fps = 15.0F;
                                                                break;
                                                            case 24:
                                                                stream_fps = 25.0F;
                                                                break;
                                                            case 29:
                                                                stream_fps = 30.0F;
                                                                break;
                                                            default:
                                                                if (stream_fps > 30.0F && frame_num == 30) {
                                                                    stream_fps = frame_num;
                                                                }
                                                                break;
                                                        }
                                                    }
                                                    if (stream_fps == 30.0F && frame_num == 25) {
                                                        stream_fps = frame_num;
                                                    }
                                                    video_rec_fps = stream_fps;
                                                    double frame_time = 1000.0F / stream_fps;
                                                    stream_sleep_time = 1000.0F / stream_fps;
                                                }
                                                if (count == 9) {
                                                    fps_old_t = System.currentTimeMillis();
                                                } else if (count > 9) {
                                                    long fps_new_t = System.currentTimeMillis();
                                                    double fps_time_diff = fps_new_t - fps_old_t;
                                                    fps_old_t = fps_new_t;
                                                    total += fps_time_diff;
                                                    if (frame_num > stream_frame) {
                                                        stream_frame = frame_num;
                                                    }
                                                }
                                                count++;
                                            }
                                            frame_num = 1;
                                        } else {
                                            if (!frame_num_begin_flag && begin_decode_flag) {
                                                frame_num_begin_flag = true;
                                                if (imageBuffer[6] == frame_num) {
                                                    check_frame_flag = true;
                                                } else {
                                                    byte frame_no = (byte) ((imageBuffer[6] & 0xf) << 4
                                                            | (imageBuffer[6] & 0xf0) >> 4);
                                                    if (frame_no == frame_num) {
                                                        check_frame_flag = true;
                                                    } else {
                                                        frame_no = (byte) ((imageBuffer[6] & 0xf0) >> 4 >> 1);
                                                        if (frame_no == frame_num) {
                                                            check_frame_flag = true;
                                                        }
                                                    }
                                                }
                                            }
                                            if (check_frame_flag && imageBuffer[6] != frame_num) {
                                                byte frame_no = (byte) ((imageBuffer[6] & 0xf) << 4
                                                        | (imageBuffer[6] & 0xf0) >> 4);
                                                if (frame_no != frame_num) {
                                                    frame_no = (byte) ((imageBuffer[6] & 0xf0) >> 4 >> 1);
                                                    if (frame_no != frame_num) {
                                                        skip_frame_flag = true;
                                                    }
                                                }
                                            }
                                            frame_num++;
                                        }
                                    }
                                    if (imageBuffer[0] == 0 && imageBuffer[1] == 0 && imageBuffer[2] == 0
                                            && imageBuffer[3] == 1 || audio_enable_flag && audio_index != -1) {
                                        int package_type;
                                        if (imageBuffer[4] == 103) {
                                            package_type = 1;
                                            if (!begin_decode_flag) {
                                                begin_decode_flag = true;
                                            }
                                        } else {
                                            package_type = 0;
                                        }
                                        if (begin_decode_flag && !skip_frame_flag && !mStopStream) {
                                            if (audio_index != -1) {
                                                H264Data audio_data = audio_buffer_list.get(audio_write_pointer);
                                                if (!mStopStream && !audio_data.flag) {
                                                    if (imageLength > audio_data.buffer_size) {
                                                        audio_data.data = new byte[imageLength];
                                                        audio_data.buffer_size = imageLength;
                                                    }
                                                    System.arraycopy(imageBuffer, 0, audio_data.data, 0,
                                                            imageLength);
                                                    audio_data.data_length = imageLength;
                                                    audio_data.flag = true;
                                                    audio_write_pointer++;
                                                    if (audio_write_pointer >= MAX_AUDIO_LIST_SIZE) {
                                                        audio_write_pointer = 0;
                                                    }
                                                }
                                            } else {
                                                H264Data image_data = stream_buffer_list.get(stream_write_pointer);
                                                while (!mStopStream && !socket_restart_flag && image_data.flag) {
                                                    try {
                                                        Thread.sleep(1L);
                                                    } catch (InterruptedException x) {
                                                    }
                                                }
                                                if (!mStopStream && !image_data.flag) {
                                                    if (imageLength > image_data.buffer_size) {
                                                        image_data.data = new byte[imageLength + 1024];
                                                        image_data.buffer_size = imageLength + 1024;
                                                    }
                                                    System.arraycopy(imageBuffer, 0, image_data.data, 0,
                                                            imageLength);
                                                    image_data.data_length = imageLength;
                                                    image_data.flag = true;
                                                    image_data.mode = package_type;
                                                    image_data.frame_num = frame_num;
                                                    stream_write_pointer++;
                                                    if (stream_write_pointer >= MAX_STREAM_LIST_SIZE) {
                                                        stream_write_pointer = 0;
                                                    }
                                                }
                                            }
                                            if (VideoRecFlag) {
                                                // Recording starts at the first I frame.
                                                if (VideoRecFirstFlag && package_type == 1) {
                                                    VideoRecFirstFlag = false;
                                                }
                                                if (!VideoRecFirstFlag) {
                                                    H264Data video_rec_data = video_rec_buffer_list.get(video_rec_write_pointer);
                                                    if (!mStopStream && !video_rec_data.flag) {
                                                        if (imageLength > video_rec_data.buffer_size) {
                                                            video_rec_data.data = new byte[imageLength];
                                                            video_rec_data.buffer_size = imageLength;
                                                        }
                                                        System.arraycopy(imageBuffer, 0, video_rec_data.data, 0,
                                                                imageLength);
                                                        video_rec_data.data_length = imageLength;
                                                        // 2: audio, 0: I frame, 1: P frame
                                                        if (audio_index != -1) {
                                                            video_rec_data.mode = 2;
                                                        } else if (package_type == 1) {
                                                            video_rec_data.mode = 0;
                                                        } else {
                                                            video_rec_data.mode = 1;
                                                        }
                                                        video_rec_data.flag = true;
                                                        video_rec_write_pointer++;
                                                        if (video_rec_write_pointer >= MAX_VIDEO_REC_LIST_SIZE) {
                                                            video_rec_write_pointer = 0;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (readLength < read_size) {
                                offset = readLength;
                            }
                        }
                    }
                }
                if (socket_data != null) {
                    socket_data.timer_disconnect(5000L);
                }
                if (rec_enable_flag) {
                    rec_audio_out_socket.disconnect();
                }
            } catch (ClientProtocolException error) {
                Log.e("[H264Stream]", " ClientProtocolException " + error);
                error_flag = true;
            } catch (IOException error) {
                Log.e("[H264Stream]", " IOException " + error);
                error_flag = true;
            } catch (Exception e) {
                Log.e("[H264Stream]", " Exception " + e);
                error_flag = true;
            }
            if (error_flag) {
                try {
                    socket_data.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            stop_decode_and_display_buffer();
            result = mStopStream ? 1 : 0;
        } else {
            result = mStopStream ? 1 : 0;
        }
        return result;
    }
}
