package com.welvovio.H264;
import java.util.Arrays;

/*
 * Worker threads that move stream, image, audio and video recording data
 * between the shared buffer lists.
 */
public class P2PServer
{
    int MAX_STREAM_LIST_SIZE;
    int MAX_IMAGE_LIST_SIZE;
    int MAX_AUDIO_LIST_SIZE;
    int MAX_VIDEO_REC_LIST_SIZE;
    H264LinkedList stream_buffer_list;
    H264LinkedList image_buffer_list;
    H264LinkedList audio_buffer_list;
    H264LinkedList video_rec_buffer_list;
    int stream_write_pointer = 0;
    int stream_read_pointer = 0;
    int image_write_pointer = 0;
    int image_read_pointer = 0;
    int audio_write_pointer = 0;
    int audio_read_pointer = 0;
    int video_rec_write_pointer = 0;
    int video_rec_read_pointer = 0;
    
    int buffer_size;
    byte[] image_data;

    int decoder_id = 0;
    int corridor_mode = 0;

    int image_width[];
    int image_height[];

    int p2p_live_channel = 0;
    
    float stream_sleep_time;
    float video_rec_fps = 0;
    
    int PLAY_H264_LineID;
    
    boolean VideoRecFlag = false;
    boolean DecodePauseFlag = false;
    boolean AudioPauseFlag = false;    
    boolean AudioRecPauseFlag = false;
    boolean VideoRecPauseFlag = false;    
    boolean DisplayPauseFlag = false;    

    boolean DecodeEndFlag = false;
    boolean AudioEndFlag = false;    
    boolean AudioRecEndFlag = false;
    boolean VideoRecEndFlag = false;    
    boolean DisplayEndFlag = false;
    
    boolean nvr_playback_mode = false;

    H264Audio h264_audio;
    P2PPlayerInterface p2p_interface;

    class StreamBufferAudio extends Thread
    {
        byte mulaw;
        short s;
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
                        stream_data_node.flag = false;
                        time = stream_data_node.time;
                        stream_read_pointer++;
                        if (stream_read_pointer >= MAX_STREAM_LIST_SIZE)
                            stream_read_pointer = 0;

                    }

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

    class StreamBufferAudioRec extends Thread
    {
        int  audio_rec_len;
        public void run()
        {
            int audio_payload_type = 4;
            int sample_byte = 2;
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
                        if (first_flag)
                        {
                            first_flag = false;
                            H264MainActivity.play_video_pause_mjpeg();
                            H264MainActivity.play_video_stop_mjpeg();
                        }                            
                        corridor_mode = StreamGetCorridorMode(decoder_id);
                        if (image_data_node.time != 0)
                            p2p_interface.show_video_time(image_data_node.time);
                        p2p_interface.p2p_show_yuv(image_width[0], image_height[0], image_data_node.data, corridor_mode);
                        try
                        {
                            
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
                        draw_time = old_t - new_t;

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
