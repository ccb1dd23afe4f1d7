package com.welvovio.lilinviewer;

import android.media.AudioManager;
import android.media.SoundPool;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.command.BaseCommand;
import com.welvovio.command.GLOBAL;

public class FragmentLive extends Fragment implements P2PPlayerInterface, H264Interface
{

	  private  int m_nSelectChannel;
	  private boolean bool_btn_ctl ;
	  int   singleMjpegWide, singleMjpegHigh ;
	  
	  private String [] sWE_Url;
	  private String [] sWE_Port;
      private String [] sWE_User;
      private String [] sWE_Pass;
      private String [] sD_type;
      private String [] sD_stream;
      private String [] sWE_Id;
      private String [] sWE_IdGp;
      private String [] sWE_Camername;
      private TextView we1_tv_lilinviewer_title2; 
      
	  private   Button  btn_p1,btn_p2,btn_p3,btn_p4,btn_auto,btn_Ctl, btn_capture ;
	  Button  btn_AddCamera, btn_LiveMenu, btn_AddCamera2, btn_LiveMenu2; 
      private   Button  btn_webview_microphone , btn_webview_locked ; 
      private   Button  btn_webview_autofocus ;
      private   Button  btn_webview_up ,btn_webview_left ,btn_webview_right ,btn_webview_down ,btn_webview_zoomin ,btn_webview_zoomout ;
      TextView device_name_textview;
      Button speaker_button , mic_button , lock_button , unlock_button, autofocus_button, capture_button, video_rec_button ;
      Button panaromic_button, ctl_button, video_mode_button, menu_button, io_button, playback_button ;
      Button p1_button, p2_button, p3_button, p4_button, p5_button, p6_button, p7_button, p8_button, p9_button, p0_button ;
      Button auto_button, preset_button, clr_button ; 
      Button group_left_button, group_right_button ;
      TextView preset_textview ;
      ImageView mic_image ;
      private int alertId  ;
	  private SoundPool CamerasoundPool;
	  private AudioManager audioManager;
	  
	  int hd_mode ;
 
      long video_rec_click_time ;
      private LinearLayout LL_webview1_CtlGroup ;
      private int oneflag ; // Single Mjpeg 
      
      int ScreenHeight, ScreenWidth;
      int x, y, width, height;
      
	  private static Button web1_btnplayback=null; 
	  private static Button web1_back;
      static LinearLayout  s_view1_ctlitem ;   // CTL most top layout 
      static LinearLayout  s_view1;            // MJPEG_VIEW all layout
      static LinearLayout  LL_View_one_start;  // Add Camera layout 
      public static String fragment_Title ; 
      public static int igroup ; 
	  
private void get_ONE_ViewInit(View CreateView){
		    oneflag = 0;
		    
		    we1_tv_lilinviewer_title2 = (TextView) CreateView.findViewById(R.id.we1_tv_lilinviewer_title2) ; 
		    we1_tv_lilinviewer_title2.setText(fragment_Title);
            CamerasoundPool = new SoundPool(1,AudioManager.STREAM_MUSIC,audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            alertId = CamerasoundPool.load(getActivity(),R.raw.camera_click,1);
			btn_Ctl = (Button)CreateView.findViewById(R.id.btn_Ctl);
			bool_btn_ctl = true ;
			btn_p1 = (Button)CreateView.findViewById(R.id.btn_p1);		
			btn_p2 = (Button)CreateView.findViewById(R.id.btn_p2);		
			btn_p3 = (Button)CreateView.findViewById(R.id.btn_p3); 		
			btn_p4 = (Button)CreateView.findViewById(R.id.btn_p4); 	
			btn_auto = (Button)CreateView.findViewById(R.id.btn_auto);	
			btn_capture = (Button)CreateView.findViewById(R.id.btn_capture);
		    btn_webview_up = (Button)CreateView.findViewById(R.id.btn_webview_up);			
			btn_webview_left = (Button)CreateView.findViewById(R.id.btn_webview_left);		
			btn_webview_right = (Button)CreateView.findViewById(R.id.btn_webview_right);		
			btn_webview_down = (Button)CreateView.findViewById(R.id.btn_webview_down);		
			btn_webview_zoomin = (Button)CreateView.findViewById(R.id.btn_webview_zoomin);	
			btn_webview_zoomout = (Button)CreateView.findViewById(R.id.btn_webview_zoomout);	
			btn_webview_autofocus = (Button)CreateView.findViewById(R.id.btn_webview_autofocus);
			LL_webview1_CtlGroup = (LinearLayout)CreateView.findViewById(R.id.LL_webview1_CtlGroup); //按鈕群
			web1_btnplayback = (Button)CreateView.findViewById(R.id.web1_btnplayback);  //回放按鈕
			web1_btnplayback.setVisibility(View.INVISIBLE);
			web1_back = (Button)CreateView.findViewById(R.id.web1_back);  //回主畫面
			
			btn_AddCamera = (Button)CreateView.findViewById(R.id.btn_AddCamera);
			btn_LiveMenu = (Button)CreateView.findViewById(R.id.btn_LiveMenu);
			btn_AddCamera2 = (Button)CreateView.findViewById(R.id.btn_AddCamera2);
			btn_LiveMenu2 = (Button)CreateView.findViewById(R.id.btn_LiveMenu2);
			if(!"com.welvovio.lilinviewer".equals("com.welvovio.lilinviewer"))
			{
				btn_LiveMenu.setVisibility(View.GONE);
				btn_LiveMenu2.setVisibility(View.GONE);
			}		
			speaker_button = (Button)CreateView.findViewById(R.id.speaker_button);	 //喇叭/////Speaker
			mic_button = (Button)CreateView.findViewById(R.id.microphone_button);	 //麥克風////mic
			mic_image = (ImageView)CreateView.findViewById(R.id.imageview_mic);	 
			unlock_button = (Button)CreateView.findViewById(R.id.unlock_button);	 //解鎖
			lock_button = (Button)CreateView.findViewById(R.id.lock_button);	//鎖定
			autofocus_button = (Button)CreateView.findViewById(R.id.autofocus_button);	 ///自動對焦/////auto focus
			capture_button = (Button)CreateView.findViewById(R.id.capture_button); //單幅拍照///capture
			video_rec_button	= (Button)CreateView.findViewById(R.id.video_rec_button); //錄影//////video_rec
			video_rec_click_time = System.currentTimeMillis() ; 

			panaromic_button	= (Button)CreateView.findViewById(R.id.panaromic_button); //全景
			p1_button	= (Button)CreateView.findViewById(R.id.p1_button); 
			p2_button	= (Button)CreateView.findViewById(R.id.p2_button);
			p3_button	= (Button)CreateView.findViewById(R.id.p3_button);
			p4_button	= (Button)CreateView.findViewById(R.id.p4_button);
			p5_button	= (Button)CreateView.findViewById(R.id.p5_button);
			p6_button	= (Button)CreateView.findViewById(R.id.p6_button);
			p7_button	= (Button)CreateView.findViewById(R.id.p7_button);
			p8_button	= (Button)CreateView.findViewById(R.id.p8_button);
			p9_button	= (Button)CreateView.findViewById(R.id.p9_button);
			p0_button	= (Button)CreateView.findViewById(R.id.p0_button);
			preset_textview	= (TextView)CreateView.findViewById(R.id.preset_textview);
			preset_button	= (Button)CreateView.findViewById(R.id.preset_button);
			auto_button	= (Button)CreateView.findViewById(R.id.auto_button);
			clr_button	= (Button)CreateView.findViewById(R.id.clr_button);
			
			preset_textview.setText("_");
			 
			ctl_button	= (Button)CreateView.findViewById(R.id.ctl_button);	//精靈	            
			menu_button	= (Button)CreateView.findViewById(R.id.menu_button);	            
			io_button	= (Button)CreateView.findViewById(R.id.io_button);
			playback_button	= (Button)CreateView.findViewById(R.id.playback_button);
			video_mode_button	= (Button)CreateView.findViewById(R.id.video_mode_button);
			
				if(hd_mode == 0)
					video_mode_button.setBackgroundResource(R.drawable.changebtn_sd);
				else
					video_mode_button.setBackgroundResource(R.drawable.changebtn_hd);
			
			device_name_textview = (TextView)CreateView.findViewById(R.id.device_name_textview); //Device Name

			group_left_button	= (Button)CreateView.findViewById(R.id.group_left_button ); //Device Group Left	            
			AbsoluteLayout.LayoutParams laParams = (AbsoluteLayout.LayoutParams)group_left_button.getLayoutParams(); 
			laParams.width = ScreenWidth/16;
	        laParams.height = laParams.width;
		    laParams.x = ScreenHeight/16;
		    laParams.y = ScreenWidth * 51/64 ;		   
		    group_left_button.setLayoutParams(laParams); 
		    group_left_button.setVisibility(View.INVISIBLE); 

			group_right_button	= (Button)CreateView.findViewById(R.id.group_right_button); //Device Group Right	            
			AbsoluteLayout.LayoutParams laParams1 = (AbsoluteLayout.LayoutParams)group_right_button.getLayoutParams(); 
			laParams1.width = ScreenWidth/16;
	        laParams1.height = laParams1.width;
	        laParams1.x = ScreenHeight - ScreenHeight/16 -  laParams1.width ;
	        laParams1.y = ScreenWidth * 51/64 ;		   
	        group_right_button.setLayoutParams(laParams1); 
	        group_right_button.setVisibility(View.INVISIBLE); 
			 
            initDots( CreateView);

			set_CTL_layout(); // CTL Button Layout
			icon_invisible() ;
			
			btn_p1.setVisibility(View.GONE); //default 看不到 PTZ
			if(!sD_type[0].equals("1")&&!sWE_Url[0].equals("")){
			
			if(igroup==1){
				//LL_View_one_start 代表的是Add Camera LayOut 如果有只需要秀出來即可
				LL_View_one_start.setVisibility(View.VISIBLE);
				checkSDcard(sWE_Url[oneflag],sWE_Port[oneflag],sWE_User[oneflag],sWE_Pass[oneflag],BaseCommand.DEVICE_TOKEN_SDCARD_FILE[0]);
				checkSDcard(sWE_Url[oneflag],sWE_Port[oneflag],sWE_User[oneflag],sWE_Pass[oneflag],BaseCommand.DEVICE_TOKEN_SDCARD_FILE[1]);
			}else{
				LL_View_one_start.setVisibility(View.GONE);
			}
			}
			btn_webview_microphone = (Button)  CreateView.findViewById(R.id.btn_webview_microphone); //麥克風
			btn_webview_locked = (Button)  CreateView.findViewById(R.id.btn_webview_locked); //鎖定
			
			btn_p1.setVisibility(View.INVISIBLE);
			btn_p2.setVisibility(View.INVISIBLE);
			btn_p3.setVisibility(View.INVISIBLE);
			btn_p4.setVisibility(View.INVISIBLE);
			btn_auto.setVisibility(View.INVISIBLE); //Auto
			LL_webview1_CtlGroup.setVisibility(View.VISIBLE);
			// onClick Event
			btn_Ctl.setOnClickListener(new F1_ButtonListener());		
			btn_p1.setOnClickListener(new F1_ButtonListener());		
			btn_p2.setOnClickListener(new F1_ButtonListener());		
			btn_p3.setOnClickListener(new F1_ButtonListener());		
			btn_p4.setOnClickListener(new F1_ButtonListener());	
			btn_auto.setOnClickListener(new F1_ButtonListener());		
			btn_capture.setOnClickListener(new F1_ButtonListener());		
			btn_webview_autofocus.setOnClickListener(new F1_ButtonListener()); 	                     
			web1_btnplayback.setOnClickListener(new F1_ButtonListener());	
			web1_back.setOnClickListener(new F1_ButtonListener());	
			btn_AddCamera.setOnClickListener(new F1_ButtonListener());				
			btn_LiveMenu.setOnClickListener(new F1_ButtonListener());
			btn_AddCamera2.setOnClickListener(new F1_ButtonListener());				
			btn_LiveMenu2.setOnClickListener(new F1_ButtonListener());
			speaker_button.setOnClickListener(new F1_ButtonListener()); 	  
			lock_button.setOnClickListener(new F1_ButtonListener()); 
			unlock_button.setOnClickListener(new F1_ButtonListener()); 
			autofocus_button.setOnClickListener(new F1_ButtonListener()); 
			capture_button.setOnClickListener(new F1_ButtonListener());
			video_rec_button.setOnClickListener(new F1_ButtonListener()); 
			panaromic_button.setOnClickListener(new F1_ButtonListener()); 
			ctl_button.setOnClickListener(new F1_ButtonListener()); 
			video_mode_button.setOnClickListener(new F1_ButtonListener()); 
			menu_button.setOnClickListener(new F1_ButtonListener()); 
			io_button.setOnClickListener(new F1_ButtonListener()); 
			playback_button.setOnClickListener(new F1_ButtonListener()); 
			p1_button.setOnClickListener(new F1_ButtonListener()); 
			p2_button.setOnClickListener(new F1_ButtonListener()); 
			p3_button.setOnClickListener(new F1_ButtonListener()); 
			p4_button.setOnClickListener(new F1_ButtonListener()); 
			p5_button.setOnClickListener(new F1_ButtonListener()); 
			p6_button.setOnClickListener(new F1_ButtonListener());  
			p7_button.setOnClickListener(new F1_ButtonListener()); 
			p8_button.setOnClickListener(new F1_ButtonListener()); 
			p9_button.setOnClickListener(new F1_ButtonListener()); 
			p0_button.setOnClickListener(new F1_ButtonListener()); 
			preset_button.setOnClickListener(new F1_ButtonListener()); 
			auto_button.setOnClickListener(new F1_ButtonListener()); 
			clr_button.setOnClickListener(new F1_ButtonListener()); 
			group_left_button.setOnClickListener(new F1_ButtonListener()); 
			group_right_button.setOnClickListener(new F1_ButtonListener()); 
			 
			// Ctl
			btn_webview_up.setOnTouchListener(new TouchListener());
			btn_webview_left.setOnTouchListener(new TouchListener());
			btn_webview_right.setOnTouchListener(new TouchListener());
			btn_webview_down.setOnTouchListener(new TouchListener());
			btn_webview_zoomin.setOnTouchListener(new TouchListener());
			btn_webview_zoomout.setOnTouchListener(new TouchListener());
			mic_button.setOnTouchListener(new TouchListener()); 	  
			 
			btn_webview_microphone.setOnTouchListener(new TouchListener());
			btn_webview_locked.setOnClickListener(new F1_ButtonListener());
			 
			BaseCommand.CamNumber_ID =FragmentCameraSet.F3_CamNumber_ID =  sWE_Id[0] ;
			BaseCommand.CamNumber_IDGP =FragmentCameraSet.F3_CamNumber_IDGP =  sWE_IdGp[0] ;
			BaseCommand.CamNumber_CAMERANAME =FragmentCameraSet.F3_CamNumber_CAMERANAME =  sWE_Camername[0] ;

			BaseCommand.CamNumber_URL =FragmentCameraSet.F3_CamNumber_URL =  sWE_Url[0] ;
			BaseCommand.CamNumber_PORT =FragmentCameraSet.F3_CamNumber_PORT =  sWE_Port[0] ;
			BaseCommand.CamNumber_USERNAME =FragmentCameraSet.F3_CamNumber_USERNAME =  sWE_User[0] ;
			BaseCommand.CamNumber_PASSWORD  =FragmentCameraSet.F3_CamNumber_PASSWORD =  sWE_Pass[0] ;		
			BaseCommand.CamNumber_DEVICETYPE  =FragmentCameraSet.F3_CamNumber_DEVICETYPE =  sD_type[0] ;		
			BaseCommand.CamNumber_DVRSTREAM  =FragmentCameraSet.F3_CamNumber_DVRSTREAM =  sD_stream[0] ;		
			//single liveview has only one device; double liveview has two device;
			Log.w("1926 LIVE ", "igroup : "+igroup );
		if(igroup==1)
		{
			setSingleMjpegViewSize();
			Log.w("1928 LIVE ", "igroup : "+igroup );
			checkSingleLiveShow(0);
			sendDataPlayBack(0);
			setOneflag(0) ;
			m_nSelectChannel= 0;
			
		}else{
			checkSingleLiveShow(0);
			checkSingleLiveHide();
		}
		
		FragmentCameraSet.GetInstance().ifragment = 1 ;
			setTitleBarShowType();  //顯示頭
			setDefDisplay();
			setDefaultCTL();
			BaseCommand.iChangeTab = 0;
}    
	public void checkSDcard(String getUrl,String getPort,String getUSER,String getPassword,String get_CGI_Reg_id)
	 {
		if(!getUrl.equals(null) && !getUrl.equals("") && !getUrl.equals("0") && !getUrl.equals("") && !getPort.equals("") && !getPort.equals(null) && !getUSER.equals("") && !getUSER.equals(null))
		{
			 //  Loading SD_Card information
			 GLOBAL.GetInstance().setGlobalInfo(getUrl,getPort,getUSER,getPassword);
			 GLOBAL.GetInstance().setCgiRegid(BaseCommand.DEVICE_TOKEN_SDCARD_FILE[0]);
		}else{
			  web1_btnplayback.setVisibility(View.INVISIBLE);
		}
	 }
	 public void chengDisplayType()
	 {	
		 		MainActivity.GetInstance().Get_TabButton(2).setEnabled(true );
		 		
		 		MainActivity.GetInstance().Get_TabButton(2).setTextColor(getResources().getColor(R.color.grey));
		 		MainActivity.GetInstance();
				MainActivity.img3.setAlpha(255);
	 }
	 private void sendDataPlayBack(int touchChannel ){
		 	
		 BaseCommand.REC_CAMNAME =  sWE_Camername[touchChannel];
		 	BaseCommand.REC_URL = sWE_Url[touchChannel] ;
		 	BaseCommand.REC_PORT = sWE_Port[touchChannel] ;
		 	BaseCommand.REC_USERNAME = sWE_User[touchChannel] ;
		 	BaseCommand.REC_PASSWORD = sWE_Pass[touchChannel] ;
	 }
	 //-------------------1 channel & 4 channel Live View--------------------------------
	 private void checkSingleLiveShow(int touchChannel){
		 	Log.w("2074 LIVE ", "igroup : "+igroup );
		 	 s_view1.setVisibility(View.VISIBLE);
		 	 s_view1_ctlitem.setVisibility(View.VISIBLE); //ctl 最上面一排 hide & show
		 	  
		 	LL_webview1_CtlGroup.setVisibility(View.INVISIBLE); //這是四個按鈕 而已	 
		 	if((MainActivity.GetInstance().IsLandLayout())){
		 		Log.w("2080 LIVE ", "igroup : "+igroup );
		 		LL_webview1_CtlGroup.setLayoutParams(new FrameLayout.LayoutParams(singleMjpegWide,( singleMjpegHigh -getStatbarHight()*6)));
		 	}else{
		 		Log.w("2084 LIVE ", "igroup : "+igroup );
		 	    LL_webview1_CtlGroup.setLayoutParams(new FrameLayout.LayoutParams(singleMjpegWide,singleMjpegHigh));
		 	    	
		 	    Log.w("2086 LIVE ", "singleMjpegWide : "+singleMjpegWide+" ,singleMjpegHigh:  "+ singleMjpegHigh );
		 	}	
		 	checkSDcard(sWE_Url[touchChannel],sWE_Port[touchChannel],sWE_User[touchChannel],sWE_Pass[touchChannel],BaseCommand.DEVICE_TOKEN_SDCARD_FILE[0]);
			checkSDcard(sWE_Url[touchChannel],sWE_Port[touchChannel],sWE_User[touchChannel],sWE_Pass[touchChannel],BaseCommand.DEVICE_TOKEN_SDCARD_FILE[1]);
 
	 }
	 //-------------------1 channel & 4 channel Live View--------------------------------
	 private void checkSingleLiveShow(){
		 	Log.w("2093 LIVE ", "igroup : "+igroup );
		 	 s_view1.setVisibility(View.VISIBLE);
		 	 s_view1_ctlitem.setVisibility(View.VISIBLE); //ctl 最上面一排 hide & show
			 LL_webview1_CtlGroup.setVisibility(View.INVISIBLE); //這是四個按鈕 而已	 

		 	if((MainActivity.GetInstance().IsLandLayout())){

		 		Log.w("2099 LIVE ", "igroup : "+igroup );
		 		LL_webview1_CtlGroup.setLayoutParams(new FrameLayout.LayoutParams(singleMjpegWide,( singleMjpegHigh -getStatbarHight()*6)));
		 	}else{
		 		Log.w("2103 LIVE ", "igroup : "+igroup );
		 	    LL_webview1_CtlGroup.setLayoutParams(new FrameLayout.LayoutParams(singleMjpegWide,singleMjpegHigh));
		 	    	
		 	    Log.w("2105 LIVE ", "singleMjpegWide : "+singleMjpegWide+" ,singleMjpegHigh:  "+ singleMjpegHigh );
		 	}	
		 	checkSDcard(sWE_Url[0],sWE_Port[0],sWE_User[0],sWE_Pass[0],BaseCommand.DEVICE_TOKEN_SDCARD_FILE[0]);
			checkSDcard(sWE_Url[0],sWE_Port[0],sWE_User[0],sWE_Pass[0],BaseCommand.DEVICE_TOKEN_SDCARD_FILE[1]);
 
	 }
	 private void checkSingleLiveHide(){
		  s_view1.setVisibility(View.GONE); 
	 	  LL_webview1_CtlGroup.setVisibility(View.GONE);
	 }  
}
