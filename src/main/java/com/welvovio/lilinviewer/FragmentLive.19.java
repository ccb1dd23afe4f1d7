package com.welvovio.lilinviewer;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import com.welvovio.H264.H264BackupData;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.H264SysFeature;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.P2PServer;
import com.welvovio.H264.StreamPlayer;
import com.welvovio.Mjpeg.MjpegView;
import com.welvovio.command.BaseCommand;
import java.util.TimerTask;

public class FragmentLive extends Fragment implements P2PPlayerInterface,H264Interface {

	private static MjpegView[] MjpegViewAll = new MjpegView[16];
	public	static int igroup;
	private static Button web1_btnplayback = null;
    Button playback_button;
	
	int group_type;
	public  static String fragment_Title;
	private String[] sWE_Url;
	private String[] sWE_Port;
	private String[] sWE_User;
	private String[] sWE_Pass;
	private String[] sD_type;
	private String[] sD_stream;
	private String[] sWE_CamDeviceName;
	private String[] sWE_CamDeviceType;
	private String[] sWE_SysFeature;
	private String[] sWE_CamVersion;
	private Button btn_webview_microphone;
	boolean playback_button_flag;
	
	StreamPlayer streamPlayer;
	H264SysFeature[] sys_feature;
	H264SysFeature[] cam_sys_feature;
	String device_type;
	boolean ptz_timer_flag;
	int ptz_id;
	boolean p2p_ptz_timer_flag ;
	Handler p2p_timer_handler ;	
	int p2p_ptz_id;
	boolean btn_search_enable_flag;
	String stream_rec_date;
	String stream_rec_time;
	int stream_touchChannel;
	public P2PServer p2p_server;
	ImageView mic_image;
	Handler timer_handler;
	private Runnable ptzTimer;
	
	private Runnable P2pPtzTimer;
	 
	 class LoadInfoTask extends AsyncTask<String, Integer, String> 
	 {

		int play_mode =0;
		H264BackupData backup_data = null;
		String cam_version = "";
		String channel ="0";
		@Override
		protected String doInBackground(String... params) {
			String url = BaseCommand.CamNumber_URL;
			String port = BaseCommand.CamNumber_PORT;
			String username = BaseCommand.CamNumber_USERNAME ;
			String password = BaseCommand.CamNumber_PASSWORD ;
			channel = BaseCommand.CamNumber_DVRSTREAM ;
			String cam_device_type = BaseCommand.CamNumber_CAMDEVICETYPE;
			cam_version = BaseCommand.CamNumber_CAMVERSION;
			H264SysFeature sys_feature = null;
			StreamPlayer streamPlayer = new StreamPlayer(getActivity());	
			device_type = "";
			if(cam_device_type!=null && cam_device_type.length()!=0)
			{
				device_type = cam_device_type;
			}
			else
			{
				if(sWE_SysFeature[stream_touchChannel].length()>0)
				{
					sys_feature = streamPlayer.get_sys_feature(sWE_SysFeature[stream_touchChannel],sWE_CamDeviceType[stream_touchChannel],sWE_CamDeviceName[stream_touchChannel],sWE_CamVersion[stream_touchChannel]);
				}
				else
				{
					sys_feature = streamPlayer.get_sys_feature(url, port, username, password, channel);
				}
				if(sys_feature!=null)
				{
					if(sys_feature.Device_type.length()>0)
						device_type = sys_feature.Device_type;
    	        	if(sys_feature.Version!=null && sys_feature.Version.length()>0)
    	        		cam_version = sys_feature.Version;
				}
			}
			btn_search_enable_flag = false;
			if(device_type.equals("DVR") || device_type.equals("NVR"))
			{
				play_mode = 2;
				cam_sys_feature = streamPlayer.get_feature(url, port, username,password);
				int n = Integer.parseInt(channel);
    	        if(cam_sys_feature!=null && n>=0 && n<cam_sys_feature.length)
    	        {
    	        	if(cam_sys_feature[n] != null)
    	        	{
    	        		cam_sys_feature[n].Device_type = device_type;
    	        		cam_sys_feature[n].Version =cam_version;
    	        		update_cam_info(cam_sys_feature[n]);
    	        		set_ptz_icon(cam_sys_feature[n]);
    	        	}
    	        }
				backup_data = streamPlayer.get_backup_data(url, port, username, password, channel);	
				btn_search_enable_flag = true;
				if(backup_data!=null && backup_data.start.year>0 && backup_data.end.year>0)
		        {
		        	int start_year = backup_data.start.year;
		        	int end_year = backup_data.end.year;
		        	if(start_year<2000)
		        		start_year+=2000;
		        	if(end_year<2000)
		        		end_year+=2000;
		        	stream_rec_date = String.format("%04d/%02d/%02d",end_year,backup_data.end.month,backup_data.end.day);
		        	stream_rec_time = String.format("%02d:%02d:%02d",backup_data.end.hour,backup_data.end.min,backup_data.end.sec);
		        }					
			}
			else if(device_type.equals("CMX") || device_type.equals("NAV"))
			{
				play_mode = 11;
				backup_data = streamPlayer.get_cmx_rec_data(url, port, username, password, channel);
				btn_search_enable_flag = true;
				if(backup_data!=null && backup_data.start.year>0 && backup_data.end.year>0)
		        {
		        	int start_year = backup_data.start.year;
		        	int end_year = backup_data.end.year;
		        	if(start_year<2000)
		        		start_year+=2000;
		        	if(end_year<2000)
		        		end_year+=2000;
		        	stream_rec_date = String.format("%04d/%02d/%02d",end_year,backup_data.end.month,backup_data.end.day);
		        	stream_rec_time = String.format("%02d:%02d:%02d",backup_data.end.hour,backup_data.end.min,backup_data.end.sec);
		        }								
			}
	        else
	        {
	        	device_type = "IP CAM";
	        	play_mode = 1;
				backup_data = streamPlayer.get_sd_list(url, port, username, password, channel);	
				int ch = Integer.parseInt(channel);
				if(backup_data!=null && backup_data.start.year>0 && backup_data.end.year>0)
		        {
		        	int start_year = backup_data.start.year;
		        	int end_year = backup_data.end.year;
		        	if(start_year<2000)
		        		start_year+=2000;
		        	if(end_year<2000)
		        		end_year+=2000;
		        	stream_rec_date = String.format("%04d/%02d/%02d",end_year,backup_data.end.month,backup_data.end.day);
		        	stream_rec_time = String.format("%02d:%02d:%02d",backup_data.end.hour,backup_data.end.min,backup_data.end.sec);
		        	// Search stays disabled for an unknown version and for these firmware versions
		        	if(cam_version!=null && cam_version.length()>0 && cam_version.indexOf("1.4.36")== -1 &&
				       cam_version.indexOf("1.2.6")== -1 && cam_version.indexOf("1.4.33")== -1)
				    {
				    	btn_search_enable_flag = true;
				    }
					else 
						btn_search_enable_flag = false;
		        }
				if(btn_search_enable_flag== false)
				{
					if(ch>0)
						btn_search_enable_flag = true;
				}
	        }
		return null;
		}
		 @Override
		 protected void onCancelled() 
		 {
			 super.onCancelled();
		 }
		 @Override
		 protected void onProgressUpdate(Integer... values) 
		 {
		 }
		 @Override
		 protected void onPostExecute(String result) 
		 {
			 if(backup_data!=null)
		        {
		        }
			 if (btn_search_enable_flag){
				 if(web1_btnplayback!=null)
					 web1_btnplayback.setVisibility(View.VISIBLE);
				playback_button_flag = true;
            }else{
            	if(web1_btnplayback!=null)
					 web1_btnplayback.setVisibility(View.INVISIBLE);
				playback_button_flag = false;
				playback_button.setVisibility(View.INVISIBLE);
            }
		 }
		 @Override
		 protected void onPreExecute() 
		 {
		 }
	 }
	 
	private class TouchListener implements View.OnTouchListener
	{
		int id;
		int icgicommandtmp = 0;
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			id = v.getId();
			switch(id)
			{
				case R.id.microphone_button:
            	case R.id.btn_webview_microphone:
            		switch (event.getAction()) 
	    			{
	    				case MotionEvent.ACTION_DOWN:
	    					if(group_type==1)
		        			{
		            		 	p2p_server.set_mic_on();
		        			}
		        			else
		        			{
		        				if(streamPlayer!=null)
		        					streamPlayer.set_mic_on();
		        			}
	    					mic_image.setVisibility(View.VISIBLE);
	    					break;
	    				case MotionEvent.ACTION_UP:
	    					if(group_type==1)
		        			{
		            		 	p2p_server.set_mic_off();
		        			}
		        			else
		        			{
		        				if(streamPlayer!=null)
		        					streamPlayer.set_mic_off();
		        			}
	    					mic_image.setVisibility(View.INVISIBLE);
	    					break;
	    			}	    	
            	break;
            	default:
        			switch (event.getAction()) 
        			{
        				case MotionEvent.ACTION_DOWN:
        					if(group_type==1)
		        			{
		            		 	p2p_ptz_command(id);
		            		 	p2p_ptz_id = id;
					            p2p_ptz_timer_flag = true;
					            p2p_timer_handler.removeCallbacks(P2pPtzTimer);
					            p2p_timer_handler.postDelayed(P2pPtzTimer, 900);
		        			}
		        			else
		        			{
		        				ptz_command(id);
		            		 	ptz_id = id;
					            ptz_timer_flag = true;
					            timer_handler.removeCallbacks(ptzTimer);
					            timer_handler.postDelayed(ptzTimer, 900);
		        			}
        					break;        					
        				case MotionEvent.ACTION_UP:
        					if(group_type==1)
		        			{
		            		 	p2p_ptz_timer_flag = false;
		        	             p2p_timer_handler.removeCallbacks(P2pPtzTimer);
		        	             p2p_ptz_stop();
		        			}
		        			else
		        			{
		        				ptz_timer_flag = false;
				               	timer_handler.removeCallbacks(ptzTimer);
				            	ptz_stop();
		        			}
        					break;
        			}
            	break;	
			}
			return false;
		}
	}
	
	 class NVR2IPCamCommandTask extends AsyncTask<String, Integer, String> 
	 {

		boolean flag = false;
		int sleep_time;
		String urlcgi;
		String username;
		String password;
		@Override
		protected String doInBackground(String... params) {
			if(params.length>=6)
				nvr_send_cgi_forward_request(params[0], params[1], params[2], params[3], params[4], params[5]);
			return null;
		}
		 @Override
		 protected void onCancelled()
		 {
			 super.onCancelled();
		 }
		 @Override
		 protected void onProgressUpdate(Integer... progress) 
		 {
		 }
		 @Override
		 protected void onPostExecute(String result) 
		 {
		 }
		 @Override
		 protected void onPreExecute() 
		 {
		 }
    }
	public class MyTimerTask extends TimerTask 
	{  
    @Override  
    public void run() 
	{
    	for(int i=0;i<igroup;i++)
    	{
    		if(MjpegViewAll[i].GetRunDraw()==false)
    		{
    			if(BaseCommand.isFragment1Paused==true)
    				continue;
    			if(sD_type[i].equals("0"))
    			{
    				if(sWE_Url[i].equals("0") || sWE_Url[i].equals("") || sWE_Url[i].equals(null) || sWE_Url[i].equals("null"))
        			{
        				
        			}
        			else
        			{
        				MjpegViewAll[i].setSnapGroup_Channel(fragment_Title,i);
        				try 
        				{
            			   Thread.sleep(33);
            			} 
        				catch (InterruptedException e)
            			{
            			   e.printStackTrace();
            			}
	        			String socket_ouput_data = "getimage";
	        			MultiplePlayOpenIPCAM(MjpegViewAll[i],"http://"+sWE_Url[i]+":"+sWE_Port[i]+"/getimage",sWE_Url[i],sWE_User[i],sWE_Pass[i],sWE_Port[i],socket_ouput_data,true, "WE_mjpegView"+(i+1),"0");
	        			MjpegViewAll[i].setCamChannel(i);
        			}
    				
    			}
    			else
    			{
    				if(sWE_Url[i].equals("0") || sWE_Url[i].equals("") || sWE_Url[i].equals(null) || sWE_Url[i].equals("null"))
        			{
        				
        			}
        			else
        			{
        				MjpegViewAll[i].setSnapGroup_Channel(fragment_Title,i);
        				try 
        				{
            			   Thread.sleep(33);
            			} 
        				catch (InterruptedException e)
            			{
            			   e.printStackTrace();
            			}
        				int tmp = Integer.valueOf(sD_stream[i]);
	        			String socket_ouput_data = "getimage"+tmp;
	        			MultiplePlayOpenIPCAM(MjpegViewAll[i],"http://"+sWE_Url[i]+":"+sWE_Port[i]+"/getimage"+tmp,sWE_Url[i],sWE_User[i],sWE_Pass[i],sWE_Port[i],socket_ouput_data,true,"WE_mjpegView"+(i+1),sD_stream[i]);
	        			MjpegViewAll[i].setCamChannel(i);
        			}
    				
    			}
    		}
    	}
     }
	}
}
