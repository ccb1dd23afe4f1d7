package com.welvovio.lilinviewer;

import android.graphics.Point;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.welvovio.H264.H264DataList;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.H264SocketData;
import com.welvovio.H264.H264SysFeature;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.P2PServer;
import com.welvovio.H264.StreamPlayer;
import com.welvovio.H264.VideoTimeInterface;
import com.welvovio.H264.YuvGLSurfaceView;
import com.welvovio.Mjpeg.MjpegView;
import com.welvovio.command.BaseCommand;
import com.welvovio.db.DbAdapter;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

// Live-view fragment: capture and recording paths and files, video start/stop,
// MJPEG and H264 playback, and camera information updates.
public class FragmentLive extends Fragment implements P2PPlayerInterface, H264Interface{
	public static int igroup = 0;
	private static MjpegView[] MjpegViewAll =new MjpegView[16];
	private static Button web1_btnplayback=null;
	private static int g_nMAX_CHHANNEL = 16;
	static int start_live_channel = 0;

	public H264DataList h264_datalist;
	public H264SocketData socket_data;
	StreamPlayer streamPlayer=null;
	YuvGLSurfaceView yuv_surfaceView;
	SurfaceHolder surfaceHolder;
	boolean fullscreen_flag;
	int ScreenWidth = 0, ScreenHeight = 0;
	int display_x=0, display_y=0, display_width=0, display_height=0;
	int height;
	int yuv_image_width=0;
	int yuv_image_height=0;
	
	ImageView mic_image;
	
	boolean playback_button_flag;
	Button playback_button;
	boolean unlock_flag;
	
	private SoundPool CamerasoundPool;
	private int alertId;
	int hd_mode;
	
	private String[] sWE_Id;
	private String[] sWE_MacAddress;
	private String[] sWE_CamDeviceName;
	private String[] sWE_CamDeviceType;
	private String[] sWE_SysFeature;
	private String[] sWE_CamVersion;
	boolean ptz_smooth_mode_flag=false;
	int video_play_status;
	int video_Channel;

	int H264Width=0, H264Height=0;
	
	public boolean boolMjpegStop=false;
	
	H264SysFeature[] sys_feature;
	H264SysFeature[] cam_sys_feature;
	
	int stream_touchChannel;
	String stream_url;
	String stream_port;
	String stream_username;
	String stream_password;
	String stream_channel;
	String stream_rec_date;
	String stream_rec_time;
	
	
	boolean speaker_enable_flag;
	boolean[] sys_feature_flag;
	Button speaker_button;
	
	boolean ctl_speaker_enable_flag;
	boolean ctl_lock_enable_flag;
	boolean ctl_unlock_enable_flag;
	
	Button video_rec_button;
	boolean video_rec_flag;
	
	String device_name;
	TextView device_name_textview;
	String device_type;
	
	public P2PServer p2p_server;
	int group_type;
	String P2P_CamID;
	public int p2p_video_play_status;
	Handler yuv_handler;
	boolean btn_search_enable_flag;
	private Runnable yuvTimer;
	
	void video_change_size(boolean big_screen_flag)
	{		
		mic_image.setVisibility(View.INVISIBLE);
		if(streamPlayer!=null)
		{
			streamPlayer.set_mic_off();
		}
		
		if(big_screen_flag)
		{
			if(streamPlayer!=null)
			{
				int statbar_height = getStatbarHight()*3;
				display_height = ScreenHeight-statbar_height;
				display_width = display_height*H264Width/H264Height;
				display_x=0;
				display_y=0;	
				if(fullscreen_flag)
				{
					display_width = ScreenWidth;
					display_height = ScreenHeight;
					display_x = 0;
				}
				streamPlayer.changeDisplaySize((int)display_x, display_y, display_width, display_height);
			}
		}
		else
		{
			if(streamPlayer!=null)
			{
				display_width = ScreenHeight;
				display_height = ScreenHeight*H264Height/H264Width;
				display_x=0;
				display_y=0;				
				streamPlayer.changeDisplaySize((int)display_x, display_y, display_width, display_height);	
			}
		
		}
	}
	
	String get_capture_filename(String rec_path)
	{
		String filename="";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date dd = new Date();
		int rec_count=0;
		for(rec_count=0;rec_count<30;rec_count++)
		{
			if(rec_count==0)
			{
				filename = rec_path + sdf.format(dd) + ".jpg";
			}
			else
			{
				filename = String.format("%s%s-%02d.jpg", rec_path, sdf.format(dd), rec_count);
			}
			
	        File f = new File(filename);
	        if(!f.exists())
	        {
	        		break;
	        }
		}
		return filename;
	}
	
	String get_video_rec_filename(String rec_path)
	{
		String filename="";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		Date dd = new Date();
		int rec_count=0;
		for(rec_count=0;rec_count<30;rec_count++)
		{
			if(rec_count==0)
			{
				filename = rec_path + sdf.format(dd) + ".avi";
			}
			else
			{
				filename = String.format("%s%s-%02d.avi", rec_path, sdf.format(dd), rec_count);
			}
			
	        File f = new File(filename);
	        if(!f.exists())
	        {
	        		break;
	        }
		}
		return filename;
	}	
	
	public void capture_sound() {
		CamerasoundPool.play(alertId, 1, 1, 0, 0, 1);
	}
	
	public String get_capture_path()
	{
		String path="";
	    File sdCardDirectory = Environment.getExternalStorageDirectory(); 
		if("com.welvovio.lilinviewer".equals("com.ai.aiviewer"))
		{ 
			path = sdCardDirectory + "/DCIM/AcumenAirCamera/";
			File f = new File(sdCardDirectory + "/DCIM/");
	        if(!f.exists()) f.mkdir();
		}
		else if("com.welvovio.lilinviewer".equals("com.welvovio.lilinviewer"))
		{ 
			path = sdCardDirectory + "/DCIM/LILINCamera/";
			File f = new File(sdCardDirectory + "/DCIM/");
	        if(!f.exists()) f.mkdir();
		}
		else if("com.welvovio.lilinviewer".equals("com.ipcamplus.ipcamplusviewer"))
		{ 
			path = sdCardDirectory + "/DCIM/IPCamPlusCamera/";
			File f = new File(sdCardDirectory + "/DCIM/");
	        if(!f.exists()) f.mkdir();
		}
		else if("com.welvovio.lilinviewer".equals("com.synqtech.synqviewer"))
		{ 
			path = sdCardDirectory + "/DCIM/SYNQCamera/";
			File f = new File(sdCardDirectory + "/DCIM/");
	        if(!f.exists()) f.mkdir();
		}
		
        File f = new File(path);
        if(!f.exists()) f.mkdir();		
		return get_capture_filename(path);		
	}
	
	public String get_video_rec_path()
	{
		String path="";
	    File sdCardDirectory = Environment.getExternalStorageDirectory(); 
		if("com.welvovio.lilinviewer".equals("com.ai.aiviewer"))
		{ 
			path = sdCardDirectory + "/DCIM/AcumenAirCamera/";
			File f = new File(sdCardDirectory + "/DCIM/");
	        if(!f.exists()) f.mkdir();
		}
		else if("com.welvovio.lilinviewer".equals("com.welvovio.lilinviewer"))
		{ 
			path = sdCardDirectory + "/DCIM/LILINCamera/";
			File f = new File(sdCardDirectory + "/DCIM/");
	        if(!f.exists()) f.mkdir();
		}
		else if("com.welvovio.lilinviewer".equals("com.ipcamplus.ipcamplusviewer"))
		{ 
			path = sdCardDirectory + "/DCIM/IPCamPlusCamera/";
			File f = new File(sdCardDirectory + "/DCIM/");
	        if(!f.exists()) f.mkdir();
		}
		else if("com.welvovio.lilinviewer".equals("com.synqtech.synqviewer"))
		{ 
			path = sdCardDirectory + "/DCIM/SYNQCamera/";
			File f = new File(sdCardDirectory + "/DCIM/");
	        if(!f.exists()) f.mkdir();
		}
		
        File f = new File(path);
        if(!f.exists()) f.mkdir();		
		return get_video_rec_filename(path);		
	}	
	
	public void capture_video()
	{
		if(streamPlayer!=null)
		{
			String capture_filename = get_capture_path();
			streamPlayer.capture(capture_filename);		
		}
	}

	public void scale_video(int x, int y, int clip_width, int clip_height, int image_width, int image_height) {
		if(streamPlayer!=null)
		{		
			streamPlayer.scale(x, y, clip_width, clip_height);
			
			if(!ptz_smooth_mode_flag)
				return;
		}
		yuv_surfaceView.clip(x, y, clip_width, clip_height, image_width, image_height);
	}
	
	public int play_video_stat()
	{
		return video_play_status;
	}
	
	public void play_video_stop_mjpeg()
	{
		{
			if(video_Channel!=-1 && video_Channel< g_nMAX_CHHANNEL)
			{	
				MjpegViewAll[video_Channel].stop_connect();
			}
			yuv_handler.postDelayed(yuvTimer, 100);
		}
	}

	public void play_video_pause_mjpeg()
	{
		{
			if(video_Channel!=-1 && video_Channel< g_nMAX_CHHANNEL)
			{
				MjpegViewAll[video_Channel].pause();
			}
		}
	}

	public void play_video_resume_mjpeg()
	{
		{
			if(video_Channel!=-1&& video_Channel< g_nMAX_CHHANNEL)
			{
				MjpegViewAll[video_Channel].resume();
			}
		}
	}
	
	public void stop_video_rec()
	{
		if(video_rec_flag)
		{
			video_rec_flag = false;
			video_rec_button.setBackgroundResource(R.drawable.video_icon);
			if(streamPlayer!=null)
			{
				streamPlayer.set_video_rec_off();
			}
		}	
	}
	
    public void p2p_stop_video()
    {
        if(p2p_video_play_status == 1){
	        	p2p_server.ReadP2PBufferStop();
        }
        video_play_status = 0;        
        p2p_video_play_status = 0;
    }
        
	public void stop_video()
	{
		if(p2p_video_play_status==1)
		{
			p2p_stop_video();
		}
		
		if(video_rec_flag)
		{
			video_rec_flag = false;
			video_rec_button.setBackgroundResource(R.drawable.video_icon);
			if(streamPlayer!=null)
			{
				streamPlayer.set_video_rec_off();
			}
		}
		
        for(int i=0; i<g_nMAX_CHHANNEL; i++) 
        {
			if(sys_feature_flag[i])
        		{			
				sys_feature_flag[i] = false;	
				sys_feature[i].reset();
        		}        		
        }
        	
        icon_invisible();
		if(streamPlayer!=null)
		{
			streamPlayer.stop();
            streamPlayer = null;
            video_play_status = 0;
		MjpegViewAll[stream_touchChannel].resume();
		}
	}
	
    public void start_all_mjpeg()
    {
		if(group_type==1)
		{
	    		p2p_server.P2P_play_all_mjpeg(this, P2P_CamID);
		}
        for(int i=0; i<g_nMAX_CHHANNEL; i++)
        {
			MjpegViewAll[i].resume();
        }	
	BaseCommand.isFragment1Paused = false;
        boolMjpegStop = false;
	    StartToGetImage();
 		stopTask();
	    StartConnect();
    }
    
    public void stop_all_mjpeg()
    { 
        for(int i=0; i<g_nMAX_CHHANNEL; i++)
        {
			MjpegViewAll[i].pause();
        }    
        StopToGetImage();
        StopConnect();
 		stopTask();

 		if(igroup==1)
 			icon_invisible();
    }

    public void p2p_play_video(String url, String username, String password, String channel, int select_index)
    {
    		if(!ptz_smooth_mode_flag)
    		{	    		
    			yuv_surfaceView.setVisibility(View.INVISIBLE);
    			
    			ctl_speaker_enable_flag = true;
    			ctl_lock_enable_flag = true;
        		ctl_unlock_enable_flag = true;
        		
        		btn_search_enable_flag = true;
        		if(btn_search_enable_flag)
        		{
		        	if(web1_btnplayback!=null) web1_btnplayback.setVisibility(View.VISIBLE);
		        	playback_button_flag = true;
        		}
        		else
        		{
		        	if(web1_btnplayback!=null) web1_btnplayback.setVisibility(View.INVISIBLE);
        	    		playback_button_flag = false;
        	    		playback_button.setVisibility(View.INVISIBLE);
        		}        		
        		
        		if(cam_sys_feature!=null && select_index>=0 && select_index<cam_sys_feature.length && cam_sys_feature[select_index]!=null)
			{
				cam_sys_feature[select_index].Device_type = device_type;
				
        			set_ptz_icon(cam_sys_feature[select_index]);
        		}
    		}
        else  
        	{    	
        		if(url!=null && url.length()>=1 && !url.equals("0") && !url.equals("NULL"))
        		{
	        	start_live_channel = select_index;
	            video_play_status = 1;        
	            p2p_video_play_status = 1;
	            stream_touchChannel = select_index;
	        		
	        		ctl_speaker_enable_flag = true;
	    			ctl_lock_enable_flag = true;
	        		ctl_unlock_enable_flag = true;
	        		
	        		btn_search_enable_flag = true;
	        		if(btn_search_enable_flag)
	        		{
			        	if(web1_btnplayback!=null) web1_btnplayback.setVisibility(View.VISIBLE);
			        	playback_button_flag = true;
	        		}
	        		else
	        		{
			        	if(web1_btnplayback!=null) web1_btnplayback.setVisibility(View.INVISIBLE);
	        	    		playback_button_flag = false;
	        	    		playback_button.setVisibility(View.INVISIBLE);
	        		}        		
	    		
	        	if(cam_sys_feature!=null && select_index>=0 && select_index<cam_sys_feature.length && cam_sys_feature[select_index]!=null)
			{
				cam_sys_feature[select_index].Device_type = device_type;
				
	        			set_ptz_icon(cam_sys_feature[select_index]);
	        		}	            
	            
	            p2p_server.ReadP2PBuffer();	
				
				speaker_enable_flag=false;
				speaker_button.setBackgroundResource(R.drawable.speaker_b);
				
				p2p_server.set_speaker_off();
		        p2p_server.set_mic_off();	            
		        p2p_server.P2P_play_h264(this, url, Integer.parseInt(channel), hd_mode);
        		}
        	}
    	}
    
    public void play_video(int touchChannel)
    {
    		unlock_flag = check_dodwell(stream_url, stream_port, stream_username, stream_password, stream_channel);    
    		
    		if(group_type==1)
    	    		p2p_play_video(stream_url, stream_username, stream_password, stream_channel, Integer.parseInt(stream_channel));
	    	else
	    	{
			if(device_name_textview!=null)
			{
				device_name = "";
				device_name_textview.setText(device_name);
			}
			
	    		if(!ptz_smooth_mode_flag)
	    		{	    		
	    			yuv_surfaceView.setVisibility(View.INVISIBLE);
	    			
	    			LoadInfoTask load_info_task = new LoadInfoTask();
	    			load_info_task.execute("");
	    			
	    			stream_touchChannel = touchChannel;
	    			
	    			VideoTimeInterface video_time_interface = null;
	    			StreamPlayer t_streamPlayer;
	    			t_streamPlayer = new StreamPlayer(getActivity(), yuv_surfaceView, video_time_interface, h264_datalist, socket_data, this, hd_mode);
	    			H264SysFeature t_sys_feature;
	    			if(sWE_SysFeature[touchChannel].length()>0)
	    				t_sys_feature = t_streamPlayer.get_sys_feature(sWE_SysFeature[touchChannel], sWE_CamDeviceType[touchChannel], sWE_CamDeviceName[touchChannel], sWE_CamVersion[touchChannel]);
	    			else
	    	    			t_sys_feature = t_streamPlayer.get_sys_feature(stream_url, stream_port, stream_username, stream_password, stream_channel);
	    			if(t_sys_feature!=null)
	    			{
	    				update_cam_info(t_sys_feature);
	    				
	    				set_ptz_icon(t_sys_feature);
	    			}
	    		}
	        else                 
	        	{ 
	            LoadInfoTask load_info_task = new LoadInfoTask();
	            load_info_task.execute("");	        	
	            
	        	if(touchChannel!=-1 && stream_url!=null && stream_url.length()>1)
	        	{
	        		{
		            for(int i=0; i<g_nMAX_CHHANNEL; i++)
		            {
			            	if(i!=touchChannel)    
							MjpegViewAll[i].pause();
		            }
					
					for(int i=0; i<igroup; i++)
			            {
			            	if(i!=touchChannel)   
			            		MjpegViewAll[i].Set_NonGetImage(true);

			            }
					
					BaseCommand.isFragment1Paused = true;
					boolMjpegStop = true;
					
					for(int i=0; i<igroup; i++)
			            {
			            	if(i!=touchChannel)
			            	{
			            		MjpegViewAll[i].bNeedReconnect = false;
			            		MjpegViewAll[i].SetRunDraw(false);
			            	}
			            }
					
					stopTask(); 	

					for(int i=0; i<igroup; i++)
			            {
			            	if(i!=touchChannel)
			            	{
			            		MjpegViewAll[i].stop_connect();
			            	}
			            }
					
					MjpegViewAll[touchChannel].init_SaveBitmap();
					
		            video_play_status = 1;
		            video_Channel = touchChannel;
		            surfaceHolder = MjpegViewAll[touchChannel].getSurfaceHolder();
		            stream_touchChannel = touchChannel;
		            
				if(streamPlayer!=null)
				{
					streamPlayer.stop();
		            streamPlayer = null;
		            video_play_status = 0;
					MjpegViewAll[stream_touchChannel].resume();
				}
		            
	            VideoTimeInterface video_time_interface = null;
	            streamPlayer = new StreamPlayer(getActivity(), yuv_surfaceView, video_time_interface, h264_datalist, socket_data, this, hd_mode);
	            
	            yuv_surfaceView.reset_screen(ScreenWidth, ScreenHeight);
	            if(sWE_CamDeviceType[touchChannel]!=null && sWE_CamDeviceType[touchChannel].length()>0)
	            	streamPlayer.setDataSource(stream_url, stream_port, stream_username, stream_password, stream_channel, stream_rec_date, stream_rec_time, sWE_SysFeature[touchChannel], sWE_CamDeviceType[touchChannel], sWE_CamDeviceName[touchChannel], sWE_CamVersion[touchChannel]);
	            else
	            	streamPlayer.setDataSource(stream_url, stream_port, stream_username, stream_password, stream_channel, stream_rec_date, stream_rec_time);
	            streamPlayer.setDisplay(surfaceHolder);
	            
	            Display display = getActivity().getWindowManager().getDefaultDisplay();
	    		Point size = new Point();
	    		display.getSize(size);
	        		ScreenWidth = size.x;
	        		ScreenHeight = size.y;
	        		
	        		// keep the landscape orientation for the screen size
	        		if(size.y>size.x)
	        		{
	    		    ScreenWidth = size.y;
	    			ScreenHeight = size.x;
	        		}

	            int statbar_height = getStatbarHight()*3;
	            display_height = ScreenHeight-statbar_height;
	            display_width = display_height*H264Width/H264Height;
	
	            display_x=0;
	            display_y=0;		 
				
				if(fullscreen_flag)
				{
					display_width = ScreenWidth;
					display_height = ScreenHeight;
					display_x = 0;
				}
					
				streamPlayer.setSize(yuv_image_width, yuv_image_height, display_x, display_y, display_width, display_height);
				
				speaker_enable_flag=false;
				speaker_button.setBackgroundResource(R.drawable.speaker_b);
				
				streamPlayer.set_speaker_off();
				streamPlayer.set_mic_off();
				mic_image.setVisibility(View.INVISIBLE);
         
	        		streamPlayer.start_liveshow_av();
		        
		        if(size.y>size.x)
	        		{
	        			display_width = ScreenHeight;
	        			display_height = ScreenHeight*H264Height/H264Width;
	        			display_x=0;
		            		display_y=0;		
		            		streamPlayer.changeDisplaySize((int)display_x, display_y, display_width, display_height);
	        		}
	            
	          video_play_status = 2;
	        		}
	        	}
	        	}
	    	}
    }
    
    void page_up()
    {
    		
    }
    
    void page_down()
    {
    		
    }
    
	public void update_cam_info(H264SysFeature t_sys_feature)
	{
		int x = stream_touchChannel;
		if(sWE_MacAddress[x]==null || (sWE_MacAddress[x]!=null && sWE_MacAddress[x].length()<=0 && t_sys_feature!=null && t_sys_feature.MAC_address.length()>0) ||
			(t_sys_feature!=null && sWE_MacAddress[x]!=null && !sWE_MacAddress[x].equals(t_sys_feature.MAC_address) && t_sys_feature.MAC_address.length()>0))
		{
			sWE_MacAddress[x] = new String(t_sys_feature.MAC_address);
			int m_id = Integer.parseInt(sWE_Id[x]);
			DbAdapter mDbHelper = DbAdapter.GetInstance(getActivity());
			mDbHelper.open();
			mDbHelper.UpdateCamName_MACAddress(m_id, sWE_MacAddress[x]);
		}
	}
	
	public void set_ptz_icon(H264SysFeature t_sys_feature)
	{
		CheckPTZTask check_ptz_task = new CheckPTZTask();
		check_ptz_task.execute(t_sys_feature);
	}
}
