package com.welvovio.lilinviewer;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.H264MainActivity;
import com.welvovio.H264.H264SysFeature;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.P2PServer;
import com.welvovio.H264.YuvGLSurfaceView;
import com.welvovio.Mjpeg.MjpegView;
import com.welvovio.command.BaseCommand;
import java.io.File;
import java.util.Timer;

@SuppressLint({"HandlerLeak", "HandlerLeak", "NewApi"})
public class FragmentLive extends Fragment implements P2PPlayerInterface, H264Interface
{
	//---------------Split Screen--------------------------------------
    boolean fullscreen_flag=false;
	//---------------P2P Command--------------------------------------	  
	private Handler p2p_vloss_timer;
	private Runnable P2P_VlossTimer;
  H264SysFeature[] cam_sys_feature = new H264SysFeature[16];
  boolean[] p2p_first_flag = new boolean[16];
  boolean[] p2p_vloss_flag = new boolean[16];
  boolean p2p_connect_flag = false;
  static boolean start_live_flag = false;
  
	YuvGLSurfaceView yuv_surfaceView;
    LinearLayout we16_tv_lilinviewer_title_bar;
    private static Button web1_back;
    
	static int setPositionX[] = new int[16];
	static int setPositionY[] = new int[16];
	private static MjpegView MjpegViewAll[] = new MjpegView[16];
	
	private static int g_nMAX_CHHANNEL=16;
	private int m_nSelectChannel;
    
	int iAutoStatus;
    public boolean boolMjpegStop=false;
    public static Timer myTimer;
    public static MyTimerTask myTimerTask;
    
    public static int igroup;
    private int oneflag=0;
    
	public static SharedPreferences settings = null;
    SharedPreferences.Editor PE ; 
    
    private boolean bool_btn_ctl=false;

    private LinearLayout LL_webview1_CtlGroup;  
    boolean web1_btnplayback_flag=false;
    
  
  	int x;
  	int y;
	int width;
	int height;
	int LLTop_Hight;
	static LinearLayout LL_View_one_start;	    
	TextView tv_nullbar;
	int ScreenWidth; 
	int ScreenHeight;

	int singleMjpegHigh;
	int singleMjpegWide;
	
    int H264Width,H264Height;
	Button btn_AddCamera2;
	Button btn_LiveMenu2; 
	Button capture_button;
	Button video_rec_button;
	Button panaromic_button;
	Button p1_button;
	Button p2_button;
	Button p3_button;
	Button p4_button;
	Button p5_button;
	Button auto_button;
	Button p6_button;
	Button p7_button;
	Button p8_button;
	Button p9_button;
	Button p0_button;
	Button preset_button;
  LinearLayout topLL;
  TextView preset_textview;
  String stream_url;
  String stream_port;
  String stream_videoport;
  String stream_username;
  String stream_password;
  String stream_channel;
  String stream_rec_date;
  String stream_rec_time;
  int stream_play_mode;
  Button autofocus_button;

  Button clr_button;

  boolean ptz_smooth_mode_flag=true;

  
  int group_idx;
  boolean pause_start_mjpeg_flag=false;
  int group_type=0;
  String device_type="";

  public P2PServer p2p_server = null;
  String P2P_CamID="";
  String P2P_Username="";
  String P2P_Password="";

	@Override
	public void onResume() 
	{
		if (!MainActivity.GetInstance().url_playback_runing_flag)
		{
		    String str = settings.getString("GROUP_SEQUENCEID","1");
		    try {
		    	Integer.parseInt(str);  
		    } catch (NumberFormatException e) {}
		    
		    group_idx = settings.getInt("GROUP_CH_SELECT",0);
		    if(BaseCommand.GROUP_GROUPTYPE[group_idx]!=null)
		    {
		    	group_type = Integer.valueOf(BaseCommand.GROUP_GROUPTYPE[group_idx]);	   
		    }
	   
		    BaseCommand.ilanguageflag=settings.getInt("LANGUAGEFLAG", 0);
		    setLanguage();
		    
		    for (int j=0;j < g_nMAX_CHHANNEL;j++) {	          
		    	// enable real-time
		    	MjpegViewAll[j].resume();
		    }
			if(web1_btnplayback_flag)
			{
				web1_btnplayback_flag=false;
				
				if (m_nSelectChannel!=-1)
				{
					MjpegViewAll[m_nSelectChannel].Set_ScaleMode(false);
				}
				
				start_all_mjpeg();
				
				
				if (m_nSelectChannel!=-1) {
					setSingleClose(m_nSelectChannel);
					} 
				setDefaultCTL();
				MainActivity.GetInstance().SetSingleView_Staus(false);
			}		  
		    if (igroup==1)
		    {

				setSingleClose(0);
				setOneflag(0);
				m_nSelectChannel=0;	
				
		    } 
		    else
		    {
		    	yuv_surfaceView.setVisibility(View.INVISIBLE);
		    	SetSingleInvisible(true);
			    setCameraSetbtn_Close();
			    setTitleBarShowType();
			    StartToGetImage();
		    }
		  
		
			BaseCommand.sTAB_NUMBER = BaseCommand.TABCHANGE_iNUMBER[1];
		    BaseCommand. GROUPING_BACK_TAB=false;	
		    
		    boolMjpegStop=false;	
			BaseCommand.isFragment1Paused=false;
			iAutoStatus=0;	
					
			myTimer=new Timer();		
			myTimerTask = new MyTimerTask();
			
			if(group_type!=1){//normal mode
			myTimer.schedule(myTimerTask,500, 5000);
			}
			SetScreenMjpegViewSize();
			setDefaultCTL();
			
			if (igroup==1){				
				SetCameraRef(0);
				web1_back.setVisibility(View.GONE);
				
				btn_AddCamera2.setVisibility(View.VISIBLE);
				if ("com.welvovio.lilinviewer".equals("com.welvovio.lilinviewer"))
				{
					btn_LiveMenu2.setVisibility(View.VISIBLE);
				}
				
				if (MainActivity.GetInstance().IsLandLayout()){
				tv_nullbar.setVisibility(View.GONE);
				LL_View_one_start.setVisibility(View.INVISIBLE);
				int statbar = getStatbarHight();				
				statbar=ScreenHeight/18;
				int altop = singleMjpegHigh-(statbar)*3;
				int aheight =0;
				int awidth=0;
					
				aheight =altop ;
				awidth = H264Width*aheight/H264Height;	
				
				
				int axWidth=(singleMjpegWide-awidth)/2 ;
				int ayHegiht=0;
				if (fullscreen_flag) {
				aheight=ScreenHeight;
				awidth=ScreenWidth;
				axWidth=0;
				}
				AbsoluteLayout.LayoutParams	 params = new AbsoluteLayout.LayoutParams(awidth, aheight, axWidth, ayHegiht);
				MjpegViewAll[m_nSelectChannel].setLayoutParams(params);
				MjpegViewAll[m_nSelectChannel].setScreenSize(0,0,awidth , aheight);
				
				topLL.setVisibility(View.GONE);
				icon_visible();
								
				AbsoluteLayout.LayoutParams params1 = (AbsoluteLayout.LayoutParams)MjpegViewAll[m_nSelectChannel].getLayoutParams();
				set_yuv_surfaceView(params1.x, params1.y, params1.width, params1.height);
				}else{
				icon_visible();
				we16_tv_lilinviewer_title_bar.setVisibility(View.GONE);
				LL_View_one_start.setVisibility(View.VISIBLE);
				SetSplitMjpegViewSize( igroup);
				setSingleMjpegViewSize();
				checkSingleLiveShow(0);
				topLL.setVisibility(View.INVISIBLE);				
				int ivheight = (ScreenWidth*147)/1920;				
				topLL.setLayoutParams(new LinearLayout.LayoutParams(LLTop_Hight,ivheight));
				we16_tv_lilinviewer_title_bar.setVisibility(View.VISIBLE);
				AbsoluteLayout.LayoutParams params1 = (AbsoluteLayout.LayoutParams)MjpegViewAll[m_nSelectChannel].getLayoutParams();
				set_yuv_surfaceView(params1.x, params1.y, params1.width, params1.height);
				
				
				}

				
				
	
				stream_url = BaseCommand.CamNumber_URL ;
	            stream_port = BaseCommand.CamNumber_PORT ;
	            stream_videoport = BaseCommand.CamNumber_VIDEOPORT ;
	            stream_username = BaseCommand.CamNumber_USERNAME ;
	            stream_password = BaseCommand.CamNumber_PASSWORD ;
	            stream_channel = BaseCommand.CamNumber_DVRSTREAM ;
	            
	    	   	if (   ( BaseCommand.CamNumber_PTZMODE == null ) || ( BaseCommand.CamNumber_PTZMODE.length() == 0 )  || (BaseCommand.CamNumber_PTZMODE.equals("0"))   )
	    	   	{
	    	   		ptz_smooth_mode_flag = true;
	    	   	} else
	    	   	{
	    	   		ptz_smooth_mode_flag = false;
	    	   	}
	            
				AbsoluteLayout.LayoutParams  params1 = (AbsoluteLayout.LayoutParams)MjpegViewAll[m_nSelectChannel].getLayoutParams();

				set_yuv_surfaceView(params1.x, params1.y, params1.width, params1.height);
					
				if(MainActivity.GetInstance().url_playback_flag)
				{
		            MainActivity.GetInstance().url_playback_runing_flag = true;
		            stream_rec_date = MainActivity.GetInstance().url_stream_rec_date ;
		            stream_rec_time = MainActivity.GetInstance().url_stream_rec_time ;
		            
		            pause_start_mjpeg_flag = true;
		            
		     		if (   ( BaseCommand.CamNumber_PTZMODE == null ) || ( BaseCommand.CamNumber_PTZMODE.length() == 0 )  || (BaseCommand.CamNumber_PTZMODE.equals("0"))   )
		     		{
		     			ptz_smooth_mode_flag = true;
		     		} else
		     		{
		     			ptz_smooth_mode_flag = false;
		     		}
		            stream_play_mode = 1;
		            
		            save_login_info(stream_url,stream_port,stream_username,stream_password,stream_channel,
		            		        stream_rec_date,stream_rec_time,stream_play_mode,device_type);
		            Intent iPlayback = new Intent();
		            iPlayback.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		            iPlayback.setClass(this.getActivity(), H264MainActivity.class);
		            startActivity(iPlayback);	            
				}else
				{
				    
					play_video(m_nSelectChannel);
					start_all_mjpeg();
				}
				 
							
			}else{//group mode
			    web1_back.setVisibility(View.VISIBLE);  
			    btn_AddCamera2.setVisibility(View.GONE);
			    btn_LiveMenu2.setVisibility(View.GONE);				
			}
			
			
			set_CTL_layout();			  
			
			if (MainActivity.GetInstance().url_mode)
			{
			    web1_back.setVisibility(View.VISIBLE);  
			    btn_AddCamera2.setVisibility(View.GONE);
			    btn_LiveMenu2.setVisibility(View.GONE);
			}
			
			if (!MainActivity.GetInstance().url_mode)
			{
				String str2 = settings.getString("GROUP_SEQUENCEID","1");
				try {
			    	Integer.parseInt(str2);  
			    } catch (NumberFormatException e) {}
				
				group_idx = settings.getInt("GROUP_CH_SELECT",0);
			    showDots();
			    show_group(group_idx);			
			}
			
			boolean go_p2p = false;
            if(group_type == 1){//p2p mode
                if(p2p_connect_flag == false){
                	P2P_CamID = stream_url;
                	P2P_Username = stream_username;
                	P2P_Password = stream_password;		     
                	for (int i=0;i<16;i++){
                		p2p_first_flag[i] = false;
                	}
                	p2p_server.P2P_command_lock();
                	try {
                		Thread.sleep(1000);
                	} catch (InterruptedException e1) {
                		e1.printStackTrace();
                	}	
                	p2p_server.P2P_connect(stream_url,stream_username,stream_password);
		            p2p_server.P2P_command_unlock();
		            
		            p2p_server.P2P_get_jpeg_profiles(this,P2P_CamID);
		            p2p_server.P2P_get_server(this,P2P_CamID);
		            p2p_server.P2P_play_all_mjpeg(this,P2P_CamID);
		            p2p_server.P2P_get_feature(this,P2P_CamID);
		            
			        }else {	
		            p2p_init();
			        } 
                        go_p2p = true;
                        for (int i=0;i<16;i++){
                            p2p_vloss_flag[i] = true;
	                    } 
                        p2p_vloss_timer.removeCallbacks(P2P_VlossTimer);
                        p2p_vloss_timer.postDelayed(P2P_VlossTimer,10000);
                } 
                if ((go_p2p == false) && (p2p_connect_flag == true) && (start_live_flag == false)){
                p2p_stop();
            } 
		super.onResume();
		}
		else{
			MainActivity.GetInstance().CloseLilinApp();			
			super.onResume();
		}

	}//on resume function out
	


	public void StartConnect() {
		myTimer=new Timer();		
		myTimerTask = new MyTimerTask();
		
		if(group_type!=1){//normal mode
			myTimer.schedule(myTimerTask, 100, 5000);
			}
	}
	
	public void StopConnect()
	{ 
		FragmentStop();
		for (int i=0;i < igroup;i++) {	          
			MjpegViewAll[i].stop_connect();
	    }
	}
	
	public void StopToGetImage()
	{
		for (int i=0;i < igroup;i++) {	          
			MjpegViewAll[i].Set_NonGetImage(true);
	    }
	}
	public void StartToGetImage()
	{
		for (int i=0;i < igroup;i++) {	          
			MjpegViewAll[i].Set_NonGetImage(false);
	    }
		
	}
	public void getMjpegPosition(MjpegView mjv, int item){
		int[] location = new int[2];
		mjv.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		setPositionX[item] = x;
		setPositionY[item] = y;
	}

  public boolean fileIsExists(String strFile)
  {
    File f = new File(strFile);
    if ((f.exists()) && (f.length() > 0L)) {
      return true;
    }
    return false;
  }

	@Override
	public void onStop() {
        Log.d("964 _ LIve", "onStop!!!    ");
		super.onStop();

        PE.putInt(BaseCommand.str_VLC_RTSPAUDIO_FLAG, 0);   
        PE.commit(); 		
	} 

	@Override
	public void onStart() {
        Log.d("975 _ LIve", "onStart!!!    ");
        BaseCommand.isFragment1Paused=false;
		boolMjpegStop=false;

		super.onStart();
		
	}

	
	

  public Drawable Bitmap_toD(Bitmap bmp)
  {
    Bitmap bm = bmp;
    BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
    return bd;
  }
	
  public void setDefaultCTL()
  {
    bool_btn_ctl = false;
    
    LL_webview1_CtlGroup.setVisibility(View.INVISIBLE);

    autofocus_button.setVisibility(View.INVISIBLE);
    capture_button.setVisibility(View.INVISIBLE);
  	video_rec_button.setVisibility(View.INVISIBLE);
  	panaromic_button.setVisibility(View.INVISIBLE);
  	p1_button.setVisibility(View.INVISIBLE);
  	p2_button.setVisibility(View.INVISIBLE);
  	p3_button.setVisibility(View.INVISIBLE);
  	p4_button.setVisibility(View.INVISIBLE);
  	p5_button.setVisibility(View.INVISIBLE);
  	p6_button.setVisibility(View.INVISIBLE);
  	p7_button.setVisibility(View.INVISIBLE);
  	p8_button.setVisibility(View.INVISIBLE);
  	p9_button.setVisibility(View.INVISIBLE);
  	p0_button.setVisibility(View.INVISIBLE);
  	preset_textview.setVisibility(View.INVISIBLE);
  	preset_button.setVisibility(View.INVISIBLE);
  	auto_button.setVisibility(View.INVISIBLE);
    clr_button.setVisibility(View.INVISIBLE);	     
  }

  
  public void setOneflag(int oneflag){this.oneflag = oneflag;}
  
  
  
  void p2p_ptz_command(int id)
  {
        String cmd;
        int ch=Integer.parseInt(stream_channel);
        
        switch(id)
        {
            case R.id.btn_webview_up:
                if((ch < 16 && ch >= 0) && cam_sys_feature != null)
                {
                    if(cam_sys_feature[ch].SYS_FISHEYE)
                    {
                        cmd = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_TILT_UP;
                    } else 
                    {
                        cmd = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_TILT_UP;
                    }
                } else
                {
                    cmd = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_TILT_UP;
                }
                p2p_server.P2P_send_cgi_command(this,P2P_CamID,cmd,ch);
                break;
                
            case R.id.btn_webview_left:
                if((ch < 16 && ch >= 0) && cam_sys_feature != null)
                {
                    if(cam_sys_feature[ch].SYS_FISHEYE)
                    {
                        cmd = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PAN_LEFT;
                    } else 
                    {
                        cmd = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PAN_LEFT;
                    }
                } else
                {
                    cmd = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PAN_LEFT;
                }
                p2p_server.P2P_send_cgi_command(this,P2P_CamID,cmd,ch);
                break;
                
            case R.id.btn_webview_right:
                if((ch < 16 && ch >= 0) && cam_sys_feature != null)
                {
                    if(cam_sys_feature[ch].SYS_FISHEYE)
                    {
                        cmd = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PAN_RIGHT;
                    } else 
                    {
                        cmd = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PAN_RIGHT;
                    }
                } else
                {
                    cmd = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PAN_RIGHT;
                }
                p2p_server.P2P_send_cgi_command(this,P2P_CamID,cmd,ch);
                break;
                
            case R.id.btn_webview_zoomin:
                if((ch < 16 && ch >= 0) && cam_sys_feature != null)
                {
                    if(cam_sys_feature[ch].SYS_FISHEYE)
                    {
                        cmd = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_ZOOM_IN;
                    } else 
                    {
                        cmd = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_ZOOM_IN;
                    }
                } else
                {
                    cmd = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_ZOOM_IN;
                }
                p2p_server.P2P_send_cgi_command(this,P2P_CamID,cmd,ch);
                break;
                
            case R.id.btn_webview_down:
                if((ch < 16 && ch >= 0) && cam_sys_feature != null)
                {
                    if(cam_sys_feature[ch].SYS_FISHEYE)
                    {
                        cmd = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_TILT_DOWN;
                    } else 
                    {
                        cmd = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_TILT_DOWN;
                    }
                } else
                {
                    cmd = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_TILT_DOWN;
                }
                p2p_server.P2P_send_cgi_command(this,P2P_CamID,cmd,ch);
                break;
                
            case R.id.btn_webview_zoomout:
                if((ch < 16 && ch >= 0) && cam_sys_feature != null)
                {
                    if(cam_sys_feature[ch].SYS_FISHEYE)
                    {
                        cmd = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_ZOOM_OUT;
                    } else 
                    {
                        cmd = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_ZOOM_OUT;
                    }
                } else
                {
                    cmd = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_ZOOM_OUT;
                }
                p2p_server.P2P_send_cgi_command(this,P2P_CamID,cmd,ch);
                break;
        }
  }
 void p2p_ptz_stop()
 {
        String cmd;
        int ch=Integer.parseInt(stream_channel);
        if((ch < 16 && ch >= 0) && cam_sys_feature != null)
        {
            if(cam_sys_feature[ch].SYS_FISHEYE)
            {
                cmd = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PAN_TILT_STOP;
            } else 
            {
                cmd = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PAN_TILT_STOP;
            }
        } else
        {
            cmd = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PAN_TILT_STOP;
        }
        p2p_server.P2P_send_cgi_command(this,P2P_CamID,cmd,ch);
 }     
}
