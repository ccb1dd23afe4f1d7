package com.welvovio.H264;

import android.util.Base64;
import android.util.Log;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

class H264Stream {
    protected int setHttpConnectTimeout;
    int setHttpReadTimeout;

    int MAX_STREAM_LIST_SIZE;
    int MAX_IMAGE_LIST_SIZE;
    int DISPLAY_FPS;

    H264LinkedList stream_buffer_list = null;
    H264LinkedList image_buffer_list = null;
    StreamBufferDecode decode_buffer_thread = null;               //decode thread
    StreamBufferDisplay display_buffer_thread = null;          //display thread

    boolean mStopStream = false;
    int image_size;
    boolean DisplayEndFlag = false;                    //display thread end flag
    boolean DecodeEndFlag = false;                       //decode thread end flag
    float stream_sleep_time = 0;                          //display interval


    //display and decode thread shared variable
    int stream_read_pointer = 0;
    int stream_write_pointer = 0;
    int image_read_pointer = 0;
    int image_write_pointer = 0;
    float video_rec_fps = 0;
    boolean show_Loading_flag = false;                            //初始loading flag

    boolean restart_flag = false;
    boolean socket_restart_flag = false;
    int stream_frame;


    /* http get workflow */
    boolean ReadStreamBuffer(String giceString, String accountString, String passwordString) {
        boolean begin_decode_flag = false;            //沒有key frame 不decode

        InputStream inputStream = null;                     //串流
        HttpURLConnection connection = null;

        mStopStream = false;
        int frame_num = 0;
        int count = 0;
        double total = 0;
        long fps_old_t = 0;

        int display_interval = (int) (1000 / DISPLAY_FPS);


        try {

            URL url = new URL(giceString);
            double display_interval_d = display_interval;

            int stream_frame = 0;

            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(setHttpConnectTimeout);
            connection.setReadTimeout(setHttpReadTimeout);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");

            String strBeforeBase64Enc = accountString + ":" + passwordString;
            String encoding = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
            String finalEncoding = "Basic " + encoding;

            connection.setRequestProperty("Authorization", finalEncoding);
            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();

                int len;
                int buffer_size = 70000;
                byte[] output_buf;
                H264Data image_data_node;
                H264Data stream_data_node;

                if (image_buffer_list == null) {
                    image_buffer_list = new H264LinkedList();
                }
                len = image_buffer_list.length();
                while (len < MAX_IMAGE_LIST_SIZE) {
                    image_data_node = new H264Data();
                    image_data_node.data = new byte[image_size];
                    image_data_node.buffer_size = image_size;
                    image_buffer_list.add_last(image_data_node);
                    len++;
                }
                image_buffer_list.reset_flag();
                image_read_pointer = 0;
                image_write_pointer = 0;

                if (stream_buffer_list == null) {
                    stream_buffer_list = new H264LinkedList();
                }
                len = stream_buffer_list.length();
                while (len < MAX_STREAM_LIST_SIZE) {
                    stream_data_node = new H264Data();
                    stream_data_node.data = new byte[buffer_size];
                    stream_data_node.buffer_size = buffer_size;
                    stream_buffer_list.add_last(stream_data_node);
                    len++;
                }
                stream_buffer_list.reset_flag();
                stream_read_pointer = 0;
                stream_write_pointer = 0;
                DecodeEndFlag = false;
                DisplayEndFlag = false;

                decode_buffer_thread = new StreamBufferDecode();
                display_buffer_thread = new StreamBufferDisplay();

                decode_buffer_thread.start();
                display_buffer_thread.start();

                String s_startcode = "Content-Length: ";
                String s_endcode = " ";
                String s_startcode2 = "\r\n";

                if (null != inputStream) {
                    mStopStream = false;
                }
                int img_idx = 0;
                int lpdsize = 4096 * 2;
                byte sbuf[] = new byte[lpdsize];
                byte sbuf1[] = new byte[lpdsize];
                int pi = 0;
                int imglen = 0;
                output_buf = new byte[buffer_size];
                int find_idx;


                byte[] startcode = s_startcode.getBytes();
                byte[] endcode = s_endcode.getBytes();
                byte[] startcode2 = s_startcode2.getBytes();
                int startcode_len = s_startcode.length();
                int endcode_len = s_endcode.length();
                int startcode2_len = s_startcode2.length();


                fps_old_t = System.currentTimeMillis();

                socket_restart_flag = false;

                while ((!mStopStream) && (!socket_restart_flag)) {          //有stop就要離開
                    if ((len = inputStream.read(sbuf, pi, lpdsize - pi)) <= 0) {
                        break;
                    }
                    len = len + pi;
                    pi = 0;
                    if (len > 0) {
                        find_idx = -1;
                        int s1_idx = -1;
                        int s2_idx = -1;


                        find_idx = find(sbuf, 0, len, startcode, startcode_len);
                        if ((find_idx != -1) && (find_idx + startcode_len + endcode_len <= len)) {
                            s1_idx = find(sbuf, find_idx + startcode_len, len - (find_idx + startcode_len), endcode, endcode_len);
                            if ((s1_idx != -1) && (find_idx + startcode_len + s1_idx + endcode_len + startcode2_len <= len)) {
                                s1_idx = s1_idx + find_idx + startcode_len;
                                s2_idx = find(sbuf, s1_idx + endcode_len, len - (s1_idx + endcode_len), startcode2, startcode2_len);
                                if (s2_idx != -1) {
                                    s2_idx = s2_idx + s1_idx + endcode_len;
                                }
                            } else {
                                s1_idx = -1;
                            }
                        }
                        img_idx = 0;

                        /* whole header found */
                        if ((find_idx != -1) && (s1_idx != -1) && (s2_idx != -1) && (len > s2_idx + 4)) {

                            int img_size = byteToInt(sbuf, find_idx + startcode_len, s1_idx - find_idx - startcode_len);

                            imglen = img_size;              //圖片長度

                            if ((imglen > 0)) {
                                if (imglen > buffer_size) {      //buffer超過改變buffer大小
                                    try {
                                        output_buf = new byte[imglen];
                                        buffer_size = imglen;
                                    } catch (OutOfMemoryError o) {
                                        System.gc();
                                        continue;
                                    }
                                }

                                if (s2_idx + 4 < len) {
                                    if (imglen >= len - s2_idx - 4) {
                                        System.arraycopy(sbuf, s2_idx + 4, output_buf, img_idx, (len - s2_idx - 4));
                                        img_idx = img_idx + (len - s2_idx - 4);
                                        imglen = imglen - (len - s2_idx - 4);
                                    } else {
                                        System.arraycopy(sbuf, s2_idx + 4, output_buf, img_idx, imglen);
                                        img_idx = img_idx + imglen;
                                        if ((len - (s2_idx + 4 + imglen)) > 0) {
                                            pi = (len - (s2_idx + 4 + imglen));

                                            System.arraycopy(sbuf, s2_idx + 4 + imglen, sbuf1, 0, pi);
                                            System.arraycopy(sbuf1, 0, sbuf, 0, pi);

                                        }
                                        imglen = 0;
                                    }
                                }

                                //標題後的所有資料
                                while ((!mStopStream) && (!socket_restart_flag) && (imglen > 0)) {
                                    if (imglen > (lpdsize)) {
                                        len = inputStream.read(output_buf, img_idx, lpdsize);
                                    } else {
                                        len = inputStream.read(output_buf, img_idx, imglen);
                                    }

                                    if (len <= 0) {
                                        socket_restart_flag = true;
                                        break;
                                    }

                                    img_idx = img_idx + len;
                                    imglen = imglen - len;
                                }

                                if (mStopStream || socket_restart_flag) {
                                    break;
                                }

                                if ((output_buf[0] == 0) && (output_buf[1] == 0) && (output_buf[2] == 0) && (output_buf[3] == 1)) {
                                    if (output_buf[4] == 103) {
                                        if (count < 20) {
                                            if (count == 0) {
                                                fps_old_t = System.currentTimeMillis();
                                            } else if (count == 1) {
                                                long fps_new_t = System.currentTimeMillis();
                                                double fps_time_diff = fps_new_t - fps_old_t;

                                                float stream_fps = (int) ((frame_num * 1000) / (fps_time_diff));

                                                if (stream_fps > 50) {
                                                    stream_fps = 60;
                                                } else if (stream_fps < 20) {
                                                    stream_fps = 15;
                                                } else {
                                                    stream_fps = 30;
                                                }

                                                if (stream_fps < frame_num) {
                                                    stream_fps = (int) frame_num;
                                                }
                                                video_rec_fps = stream_fps;
                                                double fps_sleep_d = (1000 / video_rec_fps);

                                                stream_sleep_time = (1000 / video_rec_fps);
                                            }

                                            if (count == 9) {
                                                fps_old_t = System.currentTimeMillis();
                                            } else if (count > 9) {
                                                long fps_new_t = System.currentTimeMillis();
                                                double fps_time_diff = fps_new_t - fps_old_t;
                                                fps_old_t = fps_new_t;
                                                total = total + fps_time_diff;
                                                if (frame_num > stream_frame) {
                                                    stream_frame = frame_num;
                                                }
                                            }

                                            count++;
                                        }
                                        frame_num = 1;
                                    } else {
                                        frame_num++;
                                    }
                                }

                                /* queue frames for decoding only after the first key frame */
                                if ((output_buf[0] == 0) && (output_buf[1] == 0) && (output_buf[2] == 0) && (output_buf[3] == 1)) {
                                    if (output_buf[4] == 103) {
                                        if (!begin_decode_flag) {
                                            begin_decode_flag = true;
                                        }
                                    }
                                    if ((begin_decode_flag) && (!mStopStream)) {
                                        stream_data_node = stream_buffer_list.get(stream_write_pointer);

                                        while ((!(mStopStream)) && (!socket_restart_flag) && (stream_data_node.flag)) {
                                            try {
                                                Thread.sleep(1);
                                            } catch (InterruptedException ignored) {
                                            }           //wait until the decode thread frees this node

                                        }

                                        if (!mStopStream) {
                                            if (img_size > stream_data_node.buffer_size) {
                                                stream_data_node.data = new byte[img_size];
                                                stream_data_node.buffer_size = img_size;
                                            }
                                            System.arraycopy(output_buf, 0, stream_data_node.data, 0, img_size);
                                            stream_data_node.data_length = img_size;
                                            stream_data_node.flag = true;
                                            stream_write_pointer++;
                                            if (stream_write_pointer >= MAX_STREAM_LIST_SIZE) {      //位置到底了移到buffer第一個
                                                stream_write_pointer = 0;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (len < lpdsize) {
                                pi = len;
                            }
                        }
                    }

                }
            }

            if (inputStream != null) {
                inputStream.close();
            }
            connection.disconnect();
        } catch (ClientProtocolException e) {
            Log.e("[H264Stream]", " ClientProtocolException " + e);

        } catch (IOException e) {
            Log.e("[H264Stream]", " IOException " + e);

        } catch (Exception e) {
            Log.e("[H264Stream]", " Exception " + e);

        }
        stop_decode_and_display_buffer();
        return mStopStream;
    }


    /* http get workflow for the recorder stream with RH headers */
    boolean ReadRecBuffer(String sip, String snvruser, String snvrpwd, String ch) {
        boolean begin_decode_flag = false;            //沒有key frame 不decode

        InputStream inputStream = null;      //串流
        URL url;
        HttpURLConnection connection = null;

        mStopStream = false;
        int frame_num = 0;
        int count = 0;
        int stream_frame = 0;
        double total = 0;
        long fps_old_t = 0;

        int channel = 0;
        int display_interval = (int) (1000 / DISPLAY_FPS);
        if (ch.length() > 0) {
            try {
                channel = Integer.parseInt(ch);
            } catch (NumberFormatException n) {
            }
        }

        try {

            double display_interval_d = display_interval;

            int len = 0;
            int buffer_size = 70000;
            byte[] output_buf;
            H264Data image_data_node;
            H264Data stream_data_node;

            url = new URL(sip);

            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(setHttpConnectTimeout);
            connection.setReadTimeout(setHttpReadTimeout);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");

            String strBeforeBase64Enc = snvruser + ":" + snvrpwd;
            String encoding = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
            String finalEncoding = "Basic " + encoding;

            connection.setRequestProperty("Authorization", finalEncoding);

            int responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {

                inputStream = connection.getInputStream();

                if (image_buffer_list == null) {
                    image_buffer_list = new H264LinkedList();
                }
                len = image_buffer_list.length();
                while (len < MAX_IMAGE_LIST_SIZE) {
                    image_data_node = new H264Data();
                    image_data_node.data = new byte[image_size];
                    image_data_node.buffer_size = image_size;
                    image_buffer_list.add_last(image_data_node);
                    len++;
                }
                image_buffer_list.reset_flag();
                image_read_pointer = 0;
                image_write_pointer = 0;

                if (stream_buffer_list == null) {
                    stream_buffer_list = new H264LinkedList();
                }
                len = stream_buffer_list.length();
                while (len < MAX_STREAM_LIST_SIZE) {
                    stream_data_node = new H264Data();
                    stream_data_node.data = new byte[buffer_size];
                    stream_data_node.buffer_size = buffer_size;
                    stream_buffer_list.add_last(stream_data_node);
                    len++;
                }
                stream_buffer_list.reset_flag();
                stream_read_pointer = 0;
                stream_write_pointer = 0;
                DecodeEndFlag = false;
                DisplayEndFlag = false;

                decode_buffer_thread = new StreamBufferDecode();
                display_buffer_thread = new StreamBufferDisplay();

                decode_buffer_thread.start();
                display_buffer_thread.start();

                show_Loading_flag();


                if (null != inputStream) {
                    mStopStream = false;
                }
                int img_idx;
                int lpdsize = 4096 * 2;
                byte sbuf[] = new byte[lpdsize];
                byte sbuf1[] = new byte[lpdsize];
                int pi = 0;
                int imglen = 0;
                output_buf = new byte[buffer_size];

                H264RhData rh = new H264RhData();

                byte[] startcode;
                int startcode_len;
                int rhheader_len;

                startcode = new byte[]{0x57, 0x57, 0x00, 0x00};
                startcode_len = startcode.length;

                rhheader_len = 24;

                fps_old_t = System.currentTimeMillis();

                socket_restart_flag = false;

                while ((!mStopStream) && (!socket_restart_flag)) {          //有stop就要離開
                    if ((len = inputStream.read(sbuf, pi, lpdsize - pi)) <= 0) {
                        break;
                    }
                    len = len + pi;
                    pi = 0;
                    if (len > 0) {
                        int s1_idx = len;
                        int rh_idx = 0;
                        img_idx = 0;

                        s1_idx = find(sbuf, 0, len, startcode, startcode_len);
                        if (s1_idx != -1) {
                            if (s1_idx + rhheader_len <= len) {
                                rh_idx = s1_idx;
                                rh.startcode = byte2int(sbuf, rh_idx, 4);     //[0][1][2][3]
                                rh_idx = rh_idx + 4;
                                rh.rh_length = byte2int(sbuf, rh_idx, 4);     //[4][5][6][7]
                                rh_idx = rh_idx + 4;
                                rh.User_level = sbuf[rh_idx];     //[8]
                                rh_idx++;
                                rh.time = byte2int(sbuf, rh_idx, 4);     //[9][10][11][12]
                                rh_idx = rh_idx + 4;
                                rh.prev_rh_length = byte2int(sbuf, rh_idx, 4);     //[13][14][15][16]
                                rh_idx = rh_idx + 4;
                                rh.ch_id = sbuf[rh_idx];     //[17]
                                rh_idx++;
                                rh.v_format = sbuf[rh_idx];     //[18]
                                rh_idx++;
                                rh.v_res = sbuf[rh_idx];     //[19]
                                rh_idx++;
                                rh.frame_type = sbuf[rh_idx];     //[20]
                                rh_idx++;
                                rh.gop = sbuf[rh_idx];     //[21]
                                rh_idx++;
                                rh.data_type = sbuf[rh_idx];     //[22]
                                rh_idx++;
                                rh.reserved2 = sbuf[rh_idx];     //[23]
                                rh_idx++;

                                img_idx = 0;
                                imglen = rh.rh_length - rhheader_len;              //圖片長度
                                int img_size = imglen;

                                if ((imglen > 0)) {
                                    if ((rh.ch_id == channel)) {
                                        if (imglen > buffer_size) {      //buffer超過改變buffer大小
                                            try {
                                                output_buf = new byte[imglen];
                                                buffer_size = imglen;
                                            } catch (OutOfMemoryError o) {
                                                System.gc();
                                                continue;
                                            }
                                        }
                                    }
                                    if (s1_idx + rhheader_len < len) {
                                        if (imglen > len - s1_idx - rhheader_len) {
                                            if (rh.ch_id == channel) {                //find channel id
                                                System.arraycopy(sbuf, s1_idx + rhheader_len, output_buf, img_idx, (len - s1_idx - rhheader_len));
                                            }
                                            img_idx = img_idx + (len - s1_idx - rhheader_len);
                                            imglen = imglen - (len - s1_idx - rhheader_len);

                                        } else {
                                            if (rh.ch_id == channel) {     //find channel id
                                                System.arraycopy(sbuf, s1_idx + rhheader_len, output_buf, img_idx, imglen);
                                            }
                                            img_idx = img_idx + imglen;
                                            if ((len - (s1_idx + rhheader_len + imglen)) > 0) {            // find RH title 後面還有資料 要放入sbuf1後再copy回去
                                                pi = (len - (s1_idx + rhheader_len + imglen));      //pi = residual data 長度  還有資料下次繼續讀

                                                System.arraycopy(sbuf, s1_idx + rhheader_len + imglen, sbuf1, 0, pi);
                                                System.arraycopy(sbuf1, 0, sbuf, 0, pi);

                                            }
                                            imglen = 0;
                                        }
                                    }

                                    //標題後的所有資料
                                    if (rh.ch_id == channel) {
                                        while ((!mStopStream) && (!socket_restart_flag) && (imglen > 0)) {
                                            if (imglen > (lpdsize)) {
                                                len = inputStream.read(output_buf, img_idx, (lpdsize));
                                            } else {
                                                len = inputStream.read(output_buf, img_idx, imglen);
                                            }

                                            img_idx = img_idx + len;
                                            imglen = imglen - len;
                                        }

                                        if (mStopStream) {
                                            break;
                                        }

                                        if ((output_buf[0] == 0) && (output_buf[1] == 0) && (output_buf[2] == 0) && (output_buf[3] == 1)) {
                                            if (output_buf[4] == 103) {
                                                if (count < 20) {
                                                    if (count == 0) {
                                                        fps_old_t = System.currentTimeMillis();
                                                    } else if (count == 1) {
                                                        long fps_new_t = System.currentTimeMillis();
                                                        double fps_time_diff = fps_new_t - fps_old_t;

                                                        float stream_fps = (int) ((frame_num * 1000) / (fps_time_diff));
                                                        if (stream_fps > 50) {
                                                            stream_fps = 60;
                                                        } else if (stream_fps < 20) {
                                                            stream_fps = 15;
                                                        } else {
                                                            stream_fps = 30;
                                                        }

                                                        if (stream_fps < frame_num) {
                                                            stream_fps = (int) frame_num;
                                                        }
                                                        video_rec_fps = stream_fps;
                                                        double fps_sleep_d = (1000 / video_rec_fps);

                                                        stream_sleep_time = (1000 / video_rec_fps);
                                                    }

                                                    if (count == 9) {
                                                        fps_old_t = System.currentTimeMillis();
                                                    } else if (count > 9) {
                                                        long fps_new_t = System.currentTimeMillis();
                                                        double fps_time_diff = fps_new_t - fps_old_t;
                                                        fps_old_t = fps_new_t;
                                                        total = total + fps_time_diff;
                                                        if (frame_num > stream_frame) {
                                                            stream_frame = frame_num;
                                                        }
                                                    }

                                                    count++;
                                                }
                                                frame_num = 1;
                                            } else {
                                                frame_num++;
                                            }
                                        }


                                        /* queue frames for decoding only after the first key frame */
                                        if ((output_buf[0] == 0) && (output_buf[1] == 0) && (output_buf[2] == 0) && (output_buf[3] == 1) && (rh.data_type == 0)) {

                                            if (output_buf[4] == 103) {
                                                if (!begin_decode_flag) {
                                                    begin_decode_flag = true;
                                                }
                                            }
                                            if ((begin_decode_flag) && (!mStopStream)) {
                                                stream_data_node = stream_buffer_list.get(stream_write_pointer);
                                                while ((!(mStopStream)) && (!socket_restart_flag) && (stream_data_node.flag)) {
                                                    try {
                                                        Thread.sleep(1);
                                                    } catch (InterruptedException ignored) {
                                                    }           //wait until the decode thread frees this node
                                                }

                                                if (!mStopStream) {
                                                    if (img_size > stream_data_node.buffer_size) {
                                                        stream_data_node.data = new byte[img_size];
                                                        stream_data_node.buffer_size = img_size;
                                                    }
                                                    System.arraycopy(output_buf, 0, stream_data_node.data, 0, img_size);
                                                    stream_data_node.data_length = img_size;
                                                    stream_data_node.flag = true;
                                                    stream_write_pointer++;
                                                    if (stream_write_pointer >= MAX_STREAM_LIST_SIZE) {      //位置到底了移到buffer第一個
                                                        stream_write_pointer = 0;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        //skip the data of other channels
                                        int sampleSize = 1448;
                                        while ((!mStopStream) && (!socket_restart_flag) && (!restart_flag) && (imglen > 0)) {
                                            if (imglen > sampleSize) {
                                                len = (int) inputStream.skip(sampleSize);
                                            } else {
                                                len = (int) inputStream.skip(imglen);
                                            }

                                            imglen = imglen - len;

                                        }
                                    }

                                }
                            } else {
                                len = len - s1_idx;
                                System.arraycopy(sbuf, s1_idx, sbuf1, 0, len);
                                System.arraycopy(sbuf1, 0, sbuf, 0, len);
                                pi = len;
                            }
                        } else {
                            if (len < lpdsize) {
                                pi = len;
                            }
                        }
                    }

                }
            }

            if (inputStream != null) {
                inputStream.close();
            }
            connection.disconnect();
        } catch (ClientProtocolException e) {
            Log.e("[H264Stream]", " ClientProtocolException " + e);
        } catch (IOException e) {
            Log.e("[H264Stream]", " IOException " + e);
        } catch (Exception e) {
            Log.e("[H264Stream]", " Exception " + e);
        }
        stop_decode_and_display_buffer();
        return mStopStream;
    }


}
