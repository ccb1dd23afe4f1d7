package com.welvovio.lilinviewer;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.command.BaseCommand;

public class FragmentLive extends Fragment implements P2PPlayerInterface, H264Interface{
	Button speaker_button;
	Button mic_button;
	Button lock_button;
	Button unlock_button;
	Button autofocus_button;
	Button capture_button;


	Button video_rec_button;
	Button panaromic_button;
	Button ctl_button;
	Button menu_button;
	Button io_button;

	Button playback_button;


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
	Button clr_button;

	TextView preset_textview;

	Button group_left_button;
	Button group_right_button;

	Button video_mode_button;
	

	ImageView mic_image;
	

	boolean ctl_enable_flag = false;
	boolean ctl_speaker_enable_flag = false;
	boolean ctl_mic_enable_flag = false;
	boolean ctl_lock_enable_flag = false;
	boolean ctl_unlock_enable_flag = false;
	boolean ctl_autofocus_enable_flag = false;
	boolean ctl_capture_enable_flag = false;
	boolean ctl_video_rec_enable_flag = false;

	boolean ctl_p1_enable_flag = false;
	boolean ctl_p2_enable_flag = false;
	boolean ctl_p3_enable_flag = false;
	boolean ctl_p4_enable_flag = false;
	boolean ctl_p5_enable_flag = false;
	
	boolean ctl_p6_enable_flag = false;
	boolean ctl_p7_enable_flag = false;
	boolean ctl_p8_enable_flag = false;
	boolean ctl_p9_enable_flag = false;
	boolean ctl_p0_enable_flag = false;

	boolean ctl_preset_enable_flag = false;
	boolean ctl_auto_enable_flag = false;
	boolean ctl_clr_enable_flag = false;
	boolean ctl_panaromic_enable_flag = false;
	
	TextView  device_name_textview;
	
	
	AbsoluteLayout group_dot_layout;
	

	void set_CTL_layout()
	{
		int width;
		
		if(MainActivity.GetInstance().IsLandLayout())
		{
			// landscape: control rows along the bottom, mode buttons on the right edge
			int ctl_button_width = ScreenWidth/10;
			int icon_width = ScreenWidth/12;
			
			width = (ScreenWidth- ctl_button_width*5 - icon_width*4)/6;
			
			int x;
			int y;
			
			ptz_alpha_value = (float)0.8;
			
			x = width/3;
			
	

			
			android.util.Log.d("FragmentLive", "######################## Cooper width 1 "+width + " icon_width "+icon_width+ " x "+x);	
			
			AbsoluteLayout.LayoutParams mParams_auto = (AbsoluteLayout.LayoutParams) auto_button.getLayoutParams();
			mParams_auto.width = ctl_button_width;
			mParams_auto.height = ctl_button_width;
			
			y = ScreenHeight - mParams_auto.height * 2 - width;
			
			
			mParams_auto.x = x;
			mParams_auto.y = y;
			auto_button.setLayoutParams(mParams_auto);
			auto_button.setAlpha(ptz_alpha_value);
			

			x += ctl_button_width;
			android.util.Log.d("FragmentLive", "######################## Cooper width 2 "+width + " icon_width "+icon_width+ " x "+x);							 
			
			AbsoluteLayout.LayoutParams mParams_preset_textview = (AbsoluteLayout.LayoutParams) preset_textview.getLayoutParams();
			mParams_preset_textview.width = ctl_button_width*3/2;
			mParams_preset_textview.height = ScreenWidth/20;
			mParams_preset_textview.x = x;
			mParams_preset_textview.y = y + ctl_button_width/4;
			preset_textview.setLayoutParams(mParams_preset_textview);
			preset_textview.setAlpha(ptz_alpha_value);
			
			x += mParams_preset_textview.width;
			android.util.Log.d("FragmentLive", "######################## Cooper width 3 "+width + " icon_width "+icon_width+ " x "+x);			
			
			AbsoluteLayout.LayoutParams mParams_preset = (AbsoluteLayout.LayoutParams) preset_button.getLayoutParams();
			mParams_preset.width = ctl_button_width;
			mParams_preset.height = ctl_button_width;
			mParams_preset.x = x;
			mParams_preset.y = y;
			preset_button.setLayoutParams(mParams_preset);
			preset_button.setAlpha(ptz_alpha_value);
			
			x += ctl_button_width + width/3;
			android.util.Log.d("FragmentLive", "######################## Cooper width 4 "+width + " icon_width "+icon_width+ " x "+x);	

			
			AbsoluteLayout.LayoutParams mParams_clr = (AbsoluteLayout.LayoutParams) clr_button.getLayoutParams();
			mParams_clr.width = ctl_button_width;
			mParams_clr.height = ctl_button_width;
			mParams_clr.x = x;
			mParams_clr.y = y;
			clr_button.setLayoutParams(mParams_clr);
			clr_button.setAlpha(ptz_alpha_value);
			
			x += ctl_button_width + width/3;
			android.util.Log.d("FragmentLive", "######################## Cooper width 5 "+width + " icon_width "+icon_width+ " x "+x);	
			
			AbsoluteLayout.LayoutParams mParams_p1 = (AbsoluteLayout.LayoutParams) p1_button.getLayoutParams();
			mParams_p1.width = ctl_button_width;
			mParams_p1.height = ctl_button_width;
						
			x = (width + ctl_button_width*9/2);
			
			android.util.Log.d("FragmentLive", "######################## Cooper width 6 "+width + " icon_width "+icon_width+ " x "+x);
			
			mParams_p1.x = x;
			mParams_p1.y = y;
			p1_button.setLayoutParams(mParams_p1);
			p1_button.setAlpha(ptz_alpha_value);
			
			x += ctl_button_width;
			
			android.util.Log.d("FragmentLive", "######################## Cooper width 7 "+width + " icon_width "+icon_width+ " x "+x);
			
			AbsoluteLayout.LayoutParams mParams_p2 = (AbsoluteLayout.LayoutParams) p2_button.getLayoutParams();
			mParams_p2.width = ctl_button_width;
			mParams_p2.height = ctl_button_width;
			mParams_p2.x = x;
			mParams_p2.y = y;
			p2_button.setLayoutParams(mParams_p2);
			p2_button.setAlpha(ptz_alpha_value);
			
			x += ctl_button_width;
			
			AbsoluteLayout.LayoutParams mParams_p3 = (AbsoluteLayout.LayoutParams) p3_button.getLayoutParams();
			mParams_p3.width = ctl_button_width;
			mParams_p3.height = ctl_button_width;
			mParams_p3.x = x;
			mParams_p3.y = y;
			p3_button.setLayoutParams(mParams_p3);
			p3_button.setAlpha(ptz_alpha_value);
			
			x += ctl_button_width;
			
			AbsoluteLayout.LayoutParams mParams_p4 = (AbsoluteLayout.LayoutParams) p4_button.getLayoutParams();
			mParams_p4.width = ctl_button_width;
			mParams_p4.height = ctl_button_width;
			mParams_p4.x = x;
			mParams_p4.y = y;
			p4_button.setLayoutParams(mParams_p4);
			p4_button.setAlpha(ptz_alpha_value);
			
			x += ctl_button_width;
			
			AbsoluteLayout.LayoutParams mParams_p5 = (AbsoluteLayout.LayoutParams) p5_button.getLayoutParams();
			mParams_p5.width = ctl_button_width;
			mParams_p5.height = ctl_button_width;
			mParams_p5.x = x;
			mParams_p5.y = y;
			
			p5_button.setLayoutParams(mParams_p5);
			p5_button.setAlpha(ptz_alpha_value);
			
			x += ctl_button_width + width;
			
			x = width;
			
			
			
			AbsoluteLayout.LayoutParams mParams_autofocus = (AbsoluteLayout.LayoutParams) autofocus_button.getLayoutParams();
			mParams_autofocus.width = icon_width;
			mParams_autofocus.height = icon_width;
			
			y = ScreenHeight - mParams_autofocus.height - width*2;
			
			
			mParams_autofocus.x = x;
			mParams_autofocus.y = y;
			autofocus_button.setLayoutParams(mParams_autofocus);
			autofocus_button.setAlpha(ptz_alpha_value);
			
			x += width + icon_width;
			
			AbsoluteLayout.LayoutParams mParams_panaromic = (AbsoluteLayout.LayoutParams) panaromic_button.getLayoutParams();
			mParams_panaromic.width = icon_width;
			mParams_panaromic.height = icon_width;
			mParams_panaromic.x = x;
			mParams_panaromic.y = y;
			panaromic_button.setLayoutParams(mParams_panaromic);
			panaromic_button.setAlpha(ptz_alpha_value);
			
			x += width + icon_width;
			
			AbsoluteLayout.LayoutParams mParams_capture = (AbsoluteLayout.LayoutParams) capture_button.getLayoutParams();
			mParams_capture.width = icon_width;
			mParams_capture.height = icon_width;
			mParams_capture.x = x;
			mParams_capture.y = y;
			capture_button.setLayoutParams(mParams_capture);
			capture_button.setAlpha(ptz_alpha_value);
			
			x += width + icon_width;
			
			AbsoluteLayout.LayoutParams mParams_video_rec = (AbsoluteLayout.LayoutParams) video_rec_button.getLayoutParams();
			mParams_video_rec.width = icon_width;
			mParams_video_rec.height = icon_width;
			mParams_video_rec.x = x;
			mParams_video_rec.y = y;
			video_rec_button.setLayoutParams(mParams_video_rec);
			video_rec_button.setAlpha(ptz_alpha_value);
			
			
			x += width + icon_width;
			
			AbsoluteLayout.LayoutParams mParams_p6 = (AbsoluteLayout.LayoutParams) p6_button.getLayoutParams();
			mParams_p6.width = ctl_button_width;
			mParams_p6.height = ctl_button_width;
			
			x = (width + ctl_button_width*9/2);
			int y1 = y - ctl_button_width/10;
			
			
			mParams_p6.x = x;
			mParams_p6.y = y1;
			p6_button.setLayoutParams(mParams_p6);
			p6_button.setAlpha(ptz_alpha_value);
			
			x += ctl_button_width;
			
			AbsoluteLayout.LayoutParams mParams_p7 = (AbsoluteLayout.LayoutParams) p7_button.getLayoutParams();
			mParams_p7.width = ctl_button_width;
			mParams_p7.height = ctl_button_width;
			mParams_p7.x = x;
			mParams_p7.y = y1;
			p7_button.setLayoutParams(mParams_p7);
			p7_button.setAlpha(ptz_alpha_value);
			
			x += ctl_button_width;
			
			AbsoluteLayout.LayoutParams mParams_p8 = (AbsoluteLayout.LayoutParams) p8_button.getLayoutParams();
			mParams_p8.width = ctl_button_width;
			mParams_p8.height = ctl_button_width;
			mParams_p8.x = x;
			mParams_p8.y = y1;
			p8_button.setLayoutParams(mParams_p8);
			p8_button.setAlpha(ptz_alpha_value);
			
			x += ctl_button_width;
			
			AbsoluteLayout.LayoutParams mParams_p9 = (AbsoluteLayout.LayoutParams) p9_button.getLayoutParams();
			mParams_p9.width = ctl_button_width;
			mParams_p9.height = ctl_button_width;
			mParams_p9.x = x;
			mParams_p9.y = y1;
			p9_button.setLayoutParams(mParams_p9);
			p9_button.setAlpha(ptz_alpha_value);
			
			x += ctl_button_width;
			
			AbsoluteLayout.LayoutParams mParams_p0 = (AbsoluteLayout.LayoutParams) p0_button.getLayoutParams();
			mParams_p0.width = ctl_button_width;
			mParams_p0.height = ctl_button_width;
			mParams_p0.x = x;
			mParams_p0.y = y1;
			p0_button.setLayoutParams(mParams_p0);
			p0_button.setAlpha(ptz_alpha_value);
			
			
			x += (ctl_button_width + width);
			x = ScreenWidth - width*5 - icon_width*4;
			
			
			
			
			AbsoluteLayout.LayoutParams mParams_unlock = (AbsoluteLayout.LayoutParams) unlock_button.getLayoutParams();
			mParams_unlock.width = icon_width;
			mParams_unlock.height = icon_width;
			
			y = ScreenHeight - mParams_unlock.height - width*2; 
			
			x += width;
			
			mParams_unlock.x = x;
			mParams_unlock.y = y;
			unlock_button.setLayoutParams(mParams_unlock);
			
			if(unlock_flag)
			{
				unlock_button.setEnabled(false);
				unlock_button.setAlpha(unlock_alpha_value);
			}
			else
				unlock_button.setAlpha(ptz_alpha_value);
			
			x += width + icon_width;
			
			AbsoluteLayout.LayoutParams mParams_lock = (AbsoluteLayout.LayoutParams) lock_button.getLayoutParams();
			mParams_lock.width = icon_width;
			mParams_lock.height = icon_width;
			
			y = ScreenHeight - mParams_lock.height - width*2; 
			
			
			mParams_lock.x = x;
			mParams_lock.y = y;
			lock_button.setLayoutParams(mParams_lock);
			lock_button.setAlpha(ptz_alpha_value);
			
			x += width + icon_width;
			
			AbsoluteLayout.LayoutParams mParams_speaker = (AbsoluteLayout.LayoutParams) speaker_button.getLayoutParams();
			mParams_speaker.width = icon_width;
			mParams_speaker.height = icon_width;
			mParams_speaker.x = x;
			mParams_speaker.y = y;
			speaker_button.setLayoutParams(mParams_speaker);
			speaker_button.setAlpha(ptz_alpha_value);
			
			x += width + icon_width;
			
			AbsoluteLayout.LayoutParams mParams_mic = (AbsoluteLayout.LayoutParams) mic_button.getLayoutParams();
			mParams_mic.width = icon_width;
			mParams_mic.height = icon_width;
			mParams_mic.x = x;
			mParams_mic.y = y;
			mic_button.setLayoutParams(mParams_mic);
			mic_button.setAlpha(ptz_alpha_value);
			
			
			AbsoluteLayout.LayoutParams mParams_mic_image = (AbsoluteLayout.LayoutParams) mic_image.getLayoutParams();
			
			mParams_mic_image.x = ScreenWidth*27/32;
			mParams_mic_image.y = ScreenHeight*5/32;
			mParams_mic_image.width = ScreenWidth/30;
			mParams_mic_image.height = mParams_mic_image.width;
			mic_image.setLayoutParams(mParams_mic_image);
			
			

			AbsoluteLayout.LayoutParams mParams_play = (AbsoluteLayout.LayoutParams) playback_button.getLayoutParams();

			mParams_play.width = ctl_button_width - ScreenWidth*4/1920;
			mParams_play.height = ctl_button_width*9/16;
			
			mParams_play.x = ScreenWidth - mParams_play.width;

			mParams_play.y = ScreenHeight/100 ;
		
			playback_button.setLayoutParams(mParams_play);
		
			playback_button.setAlpha(ptz_alpha_value);	
			
			
			AbsoluteLayout.LayoutParams mParams_menu = (AbsoluteLayout.LayoutParams) menu_button.getLayoutParams();

			mParams_menu.width = ctl_button_width - ScreenWidth*4/1920;
			mParams_menu.height = ctl_button_width*9/16;
			
			mParams_menu.x = ScreenWidth - mParams_menu.width;

			mParams_menu.y = ScreenHeight/100 + mParams_menu.height + mParams_menu.height/4;
		
			menu_button.setLayoutParams(mParams_menu);		
			menu_button.setAlpha(ptz_alpha_value);	
			
			AbsoluteLayout.LayoutParams mParams_io = (AbsoluteLayout.LayoutParams) io_button.getLayoutParams();

			mParams_io.width = ctl_button_width - ScreenWidth*4/1920;
			mParams_io.height = ctl_button_width*9/16;
			
			mParams_io.x = ScreenWidth - mParams_io.width;

			mParams_io.y = ScreenHeight/100 + mParams_io.height + mParams_io.height/4;
		
			io_button.setLayoutParams(mParams_io);		
			io_button.setAlpha(ptz_alpha_value);	
			
			AbsoluteLayout.LayoutParams mParams_ctl = (AbsoluteLayout.LayoutParams) ctl_button.getLayoutParams();

			mParams_ctl.width = ctl_button_width - ScreenWidth*4/1920;	   
			mParams_ctl.height = ctl_button_width*9/16;
			
			mParams_ctl.x = ScreenWidth - mParams_ctl.width;

			mParams_ctl.y = ScreenHeight/100 + (mParams_ctl.height + mParams_ctl.height/4)*2;
		
			ctl_button.setLayoutParams(mParams_ctl);		
		
			ctl_button.setAlpha(ptz_alpha_value);
			
			
			AbsoluteLayout.LayoutParams mParams_video_mode = (AbsoluteLayout.LayoutParams) video_mode_button.getLayoutParams();

			mParams_video_mode.width = ctl_button_width - ScreenWidth*4/1920;	   
			mParams_video_mode.height = ctl_button_width*9/16;
			
			mParams_video_mode.x = ScreenWidth - mParams_video_mode.width;

			mParams_video_mode.y = ScreenHeight/100 + (mParams_video_mode.height + mParams_video_mode.height/4)*3;
		
			video_mode_button.setLayoutParams(mParams_video_mode);		
			video_mode_button.setAlpha(ptz_alpha_value);
			
			
			if(device_name_textview != null)
				device_name_textview.setVisibility(TextView.INVISIBLE);
			
			if(MainActivity.GetInstance().url_mode==true)
			{
				if(group_left_button!=null)
					group_left_button.setVisibility(TextView.INVISIBLE);

				if(group_right_button!=null)
					group_right_button.setVisibility(TextView.INVISIBLE);
				
				if(group_dot_layout != null)
					group_dot_layout.setVisibility(TextView.INVISIBLE);
			}			
			else
			{
				if((m_nSelectChannel==-1) || (igroup ==1))
				{
					if(group_left_button!=null)
						group_left_button.setVisibility(TextView.INVISIBLE);										
				}
				if(group_right_button!=null)
					group_right_button.setVisibility(TextView.INVISIBLE);
				
				if(group_dot_layout != null)
					group_dot_layout.setVisibility(TextView.INVISIBLE);
			}	
			
			
		}
		else
		{	
			// portrait: positions scaled from a 1080x1920 reference layout
			
			ptz_alpha_value = (float) 1.0;
			
			int button_width = ScreenHeight*137/1080;
			int x = (ScreenHeight - button_width*5)/2;
			
			AbsoluteLayout.LayoutParams mParams_speaker = (AbsoluteLayout.LayoutParams) speaker_button.getLayoutParams();
			
			mParams_speaker.width = ScreenHeight*170/1080;
			mParams_speaker.height = mParams_speaker.width;
			
			mParams_speaker.x = ScreenHeight*236/1080;
			mParams_speaker.y = ScreenWidth*1210/1920;
			speaker_button.setLayoutParams(mParams_speaker);
			speaker_button.setAlpha(ptz_alpha_value);				
			
			AbsoluteLayout.LayoutParams mParams_clr = (AbsoluteLayout.LayoutParams) clr_button.getLayoutParams();
			
			mParams_clr.width = button_width;
			mParams_clr.height = mParams_clr.width;
			
			mParams_clr.x = mParams_clr.width*2 + x;
			mParams_clr.y = ScreenWidth*1230/1920;
			clr_button.setLayoutParams(mParams_clr);
			clr_button.setAlpha(ptz_alpha_value);
						
			
			AbsoluteLayout.LayoutParams mParams_mic = (AbsoluteLayout.LayoutParams) mic_button.getLayoutParams();
			
			mParams_mic.width = ScreenHeight*170/1080;
			mParams_mic.height = mParams_mic.width;
	
			mParams_mic.x = ScreenHeight - ScreenHeight*236/1080 - mParams_mic.width ;
			mParams_mic.y = ScreenWidth*1210/1920;

					
			mic_button.setLayoutParams(mParams_mic);
			mic_button.setAlpha(ptz_alpha_value);				
			
			AbsoluteLayout.LayoutParams mParams_mic_image = (AbsoluteLayout.LayoutParams) mic_image.getLayoutParams();
			
			mParams_mic_image.x = ScreenHeight*945/1080;
			mParams_mic_image.y = ScreenWidth*330/1920;
			mParams_mic_image.width = ScreenHeight*64/1080;
			mParams_mic_image.height = mParams_mic_image.width;
			
			mic_image.setLayoutParams(mParams_mic_image);
			
			AbsoluteLayout.LayoutParams mParams_unlock = (AbsoluteLayout.LayoutParams) unlock_button.getLayoutParams();
			
			mParams_unlock.width = ScreenHeight*120/1080;
			mParams_unlock.height = mParams_unlock.width;
			

			mParams_unlock.x = ScreenHeight*67/1080;
			mParams_unlock.y = ScreenWidth*1235/1920;
			
			unlock_button.setLayoutParams(mParams_unlock);
			
			if(unlock_flag)
			{
				unlock_button.setEnabled(false);
				unlock_button.setAlpha(unlock_alpha_value);
			}
			else
				unlock_button.setAlpha(ptz_alpha_value);
			
			AbsoluteLayout.LayoutParams mParams_lock = (AbsoluteLayout.LayoutParams) lock_button.getLayoutParams();
			
			mParams_lock.width = ScreenHeight*120/1080;
			mParams_lock.height = mParams_lock.width;
			

			mParams_lock.x = ScreenHeight -  ScreenHeight*67/1080 - mParams_lock.width;
			mParams_lock.y = ScreenWidth*1235/1920;
			
			lock_button.setLayoutParams(mParams_lock);
			lock_button.setAlpha(ptz_alpha_value);
			

			AbsoluteLayout.LayoutParams mParams_autofocus = (AbsoluteLayout.LayoutParams) autofocus_button.getLayoutParams();
			
			mParams_autofocus.width = ScreenHeight*120/1080;
			mParams_autofocus.height = mParams_autofocus.width;
			
			mParams_autofocus.x = ScreenHeight*33/1080;
			mParams_autofocus.y = ScreenWidth*1070/1920;
			
			autofocus_button.setLayoutParams(mParams_autofocus);
			autofocus_button.setAlpha(ptz_alpha_value);
			
			AbsoluteLayout.LayoutParams mParams_capture = (AbsoluteLayout.LayoutParams) capture_button.getLayoutParams();
			
			mParams_capture.width = ScreenHeight*120/1080;
			mParams_capture.height = mParams_capture.width;
			

			mParams_capture.x = ScreenHeight -  ScreenHeight*33/1080 - mParams_capture.width;
			mParams_capture.y = ScreenWidth*1070/1920;
			
			capture_button.setLayoutParams(mParams_capture);
			capture_button.setAlpha(ptz_alpha_value);
		
		
			AbsoluteLayout.LayoutParams mParams_video_rec = (AbsoluteLayout.LayoutParams) video_rec_button.getLayoutParams();
			
			mParams_video_rec.width = ScreenHeight*120/1080;
			mParams_video_rec.height = mParams_video_rec.width;
			

			mParams_video_rec.x = ScreenHeight - ScreenHeight*33/1080 - mParams_video_rec.width;
			mParams_video_rec.y = ScreenWidth*1400/1920;
			
			video_rec_button.setLayoutParams(mParams_video_rec);
			video_rec_button.setAlpha(ptz_alpha_value);
		
			
			AbsoluteLayout.LayoutParams mParams_panaromic = (AbsoluteLayout.LayoutParams) panaromic_button.getLayoutParams();
			
			mParams_panaromic.width = ScreenHeight*120/1080;
			mParams_panaromic.height = mParams_panaromic.width;
			

			mParams_panaromic.x = ScreenHeight*33/1080;
			mParams_panaromic.y = ScreenWidth*1400/1920;
			
			panaromic_button.setLayoutParams(mParams_panaromic);
			panaromic_button.setAlpha(ptz_alpha_value);
			
			button_width = ScreenHeight*137/1080;
			x = (ScreenHeight - button_width*5)/2;
			
			AbsoluteLayout.LayoutParams mParams_p1 = (AbsoluteLayout.LayoutParams) p1_button.getLayoutParams();
			
			mParams_p1.width = button_width;
			mParams_p1.height = mParams_p1.width;					
			
			mParams_p1.x = x;
			mParams_p1.y =  ScreenWidth*1370/1920;
			
			
			p1_button.setLayoutParams(mParams_p1);
			p1_button.setAlpha(ptz_alpha_value);
			
			
			AbsoluteLayout.LayoutParams mParams_p2 = (AbsoluteLayout.LayoutParams) p2_button.getLayoutParams();
			
			mParams_p2.width = button_width;
			mParams_p2.height = mParams_p2.width;					
			
			mParams_p2.x = mParams_p2.width + x;
			mParams_p2.y =  ScreenWidth*1370/1920;
			
			
			p2_button.setLayoutParams(mParams_p2);
			p2_button.setAlpha(ptz_alpha_value);
			
			AbsoluteLayout.LayoutParams mParams_p3 = (AbsoluteLayout.LayoutParams) p3_button.getLayoutParams();
			
			mParams_p3.width = button_width;
			mParams_p3.height = mParams_p3.width;					
			
			mParams_p3.x = mParams_p3.width*2 + x;
			mParams_p3.y =  ScreenWidth*1370/1920;

			p3_button.setLayoutParams(mParams_p3);		
			p3_button.setAlpha(ptz_alpha_value);
			
			AbsoluteLayout.LayoutParams mParams_p4 = (AbsoluteLayout.LayoutParams) p4_button.getLayoutParams();
			
			mParams_p4.width = button_width;
			mParams_p4.height = mParams_p4.width;					
			
			mParams_p4.x = mParams_p4.width*3 + x;
			mParams_p4.y =  ScreenWidth*1370/1920;

			
			p4_button.setLayoutParams(mParams_p4);
			p4_button.setAlpha(ptz_alpha_value);
			
			AbsoluteLayout.LayoutParams mParams_p5 = (AbsoluteLayout.LayoutParams) p5_button.getLayoutParams();
			
			mParams_p5.width = button_width;
			mParams_p5.height = mParams_p5.width;					
			
			mParams_p5.x = mParams_p5.width*4 + x;
			mParams_p5.y =  ScreenWidth*1370/1920;
			
			p5_button.setLayoutParams(mParams_p5);	
			p5_button.setAlpha(ptz_alpha_value);
			
			AbsoluteLayout.LayoutParams mParams_p6 = (AbsoluteLayout.LayoutParams) p6_button.getLayoutParams();
			
			mParams_p6.width = button_width;
			mParams_p6.height = mParams_p6.width;					
			
			mParams_p6.x = x;
			mParams_p6.y =  ScreenWidth*1470/1920;
			
			p6_button.setLayoutParams(mParams_p6);		
			p6_button.setAlpha(ptz_alpha_value);
			
			
			AbsoluteLayout.LayoutParams mParams_p7 = (AbsoluteLayout.LayoutParams) p7_button.getLayoutParams();
			
			mParams_p7.width = button_width;
			mParams_p7.height = mParams_p7.width;					
			
			mParams_p7.x = x +mParams_p7.width;			
			mParams_p7.y =  ScreenWidth*1470/1920;

			
			p7_button.setLayoutParams(mParams_p7);
			p7_button.setAlpha(ptz_alpha_value);
			
			AbsoluteLayout.LayoutParams mParams_p8 = (AbsoluteLayout.LayoutParams) p8_button.getLayoutParams();
			
			mParams_p8.width = button_width;
			mParams_p8.height = mParams_p8.width;					
			
			mParams_p8.x = x + mParams_p8.width*2;
			mParams_p8.y =  ScreenWidth*1470/1920;

			
			p8_button.setLayoutParams(mParams_p8);
			p8_button.setAlpha(ptz_alpha_value);
			
			AbsoluteLayout.LayoutParams mParams_p9 = (AbsoluteLayout.LayoutParams) p9_button.getLayoutParams();
			
			mParams_p9.width = button_width;
			mParams_p9.height = mParams_p9.width;					
			
			mParams_p9.x = x + mParams_p9.width*3;			
			mParams_p9.y =  ScreenWidth*1470/1920;
			
			
			p9_button.setLayoutParams(mParams_p9);
			p9_button.setAlpha(ptz_alpha_value);
			
			AbsoluteLayout.LayoutParams mParams_p0 = (AbsoluteLayout.LayoutParams) p0_button.getLayoutParams();
			
			mParams_p0.width = button_width;
			mParams_p0.height = mParams_p0.width;					
			
			mParams_p0.x = x + mParams_p0.width*4;			
			mParams_p0.y =  ScreenWidth*1470/1920;
			
			p0_button.setLayoutParams(mParams_p0);
			p0_button.setAlpha(ptz_alpha_value);
						

			AbsoluteLayout.LayoutParams mParams_auto = (AbsoluteLayout.LayoutParams) auto_button.getLayoutParams();
			
			mParams_auto.width = button_width;
			mParams_auto.height = mParams_auto.width;					
			
			mParams_auto.x = x + mParams_auto.width/2;			
			mParams_auto.y =  ScreenWidth*1070/1920;
			
			auto_button.setLayoutParams(mParams_auto);
			auto_button.setAlpha(ptz_alpha_value);
			
			AbsoluteLayout.LayoutParams mParams_preset_textview = (AbsoluteLayout.LayoutParams) preset_textview.getLayoutParams();
			
			mParams_preset_textview.width = button_width*2;
			
			mParams_preset_textview.height = ScreenHeight*140/1080/2;					
			
			mParams_preset_textview.x = (button_width*3/2) + x;

			mParams_preset_textview.y =  ScreenWidth*1070/1920 + button_width/4;
		
			preset_textview.setLayoutParams(mParams_preset_textview);
			preset_textview.setAlpha(ptz_alpha_value);
			
			
			AbsoluteLayout.LayoutParams mParams_preset = (AbsoluteLayout.LayoutParams) preset_button.getLayoutParams();
			
			mParams_preset.width = button_width;
			mParams_preset.height = mParams_preset.width;					
			
			mParams_preset.x = mParams_preset.width*7/2 + x;			
			mParams_preset.y =  ScreenWidth*1070/1920;
			
			preset_button.setLayoutParams(mParams_preset);	
			preset_button.setAlpha(ptz_alpha_value);
	
			AbsoluteLayout.LayoutParams mParams_ctl = (AbsoluteLayout.LayoutParams) ctl_button.getLayoutParams();
			
			mParams_ctl.width = ScreenHeight*177/1080;
			mParams_ctl.height = ScreenWidth*100/1920;					
			
			
			mParams_ctl.x = ScreenHeight - mParams_ctl.width - ScreenWidth*15/1920 ;			
			mParams_ctl.y =  ScreenWidth*180/1920;
			
			ctl_button.setLayoutParams(mParams_ctl);	
			ctl_button.setAlpha(ptz_alpha_value);
			
			AbsoluteLayout.LayoutParams mParams_video_mode = (AbsoluteLayout.LayoutParams) video_mode_button.getLayoutParams();
			
			mParams_video_mode.width = ScreenHeight*177/1080;
			mParams_video_mode.height = ScreenWidth*100/1920;					
			
			
			mParams_video_mode.x = ScreenHeight - mParams_video_mode.width*2 - ScreenWidth*30/1920 ;			
			mParams_video_mode.y =  ScreenWidth*180/1920;
			
			video_mode_button.setLayoutParams(mParams_video_mode);	
			video_mode_button.setAlpha(ptz_alpha_value);
			
			
			AbsoluteLayout.LayoutParams mParams_menu = (AbsoluteLayout.LayoutParams) menu_button.getLayoutParams();
			
			mParams_menu.width = ScreenHeight*177/1080;
			mParams_menu.height = ScreenWidth*100/1920;					
			
			
			mParams_menu.x = ScreenHeight - mParams_menu.width - ScreenWidth*30/1920 - mParams_menu.width ;			
			mParams_menu.y =  ScreenWidth*180/1920;
			
			
			menu_button.setLayoutParams(mParams_menu);	
			menu_button.setVisibility(TextView.INVISIBLE);
			menu_button.setAlpha(ptz_alpha_value);
			
			
			
			AbsoluteLayout.LayoutParams mParams_io = (AbsoluteLayout.LayoutParams) io_button.getLayoutParams();
			
			mParams_io.width = ScreenHeight*177/1080;
			mParams_io.height = ScreenWidth*100/1920;					
			
			
			mParams_io.x = ScreenHeight - mParams_io.width - ScreenWidth*30/1920 - mParams_io.width ;			
			mParams_io.y =  ScreenWidth*180/1920;			
						
			io_button.setLayoutParams(mParams_io);	
			io_button.setVisibility(TextView.INVISIBLE);
			io_button.setAlpha(ptz_alpha_value);
			
			
			

			AbsoluteLayout.LayoutParams mParams_play = (AbsoluteLayout.LayoutParams) playback_button.getLayoutParams();

			
			
			mParams_play.width = ScreenHeight*177/1080;
			mParams_play.height = ScreenWidth*100/1920;					
			
			
			mParams_play.x = ScreenHeight - mParams_play.width - ScreenWidth*45/1920 ;			
			mParams_play.y =  ScreenWidth*180/1920;
					
			playback_button.setLayoutParams(mParams_play);	
			playback_button.setVisibility(TextView.INVISIBLE);
			
			playback_button.setAlpha(ptz_alpha_value);
			
			if(device_name_textview != null)
			{
				AbsoluteLayout.LayoutParams mParams_device_name = (AbsoluteLayout.LayoutParams) device_name_textview.getLayoutParams();
				mParams_device_name.x =  ScreenHeight*15/1080;
				mParams_device_name.y =  ScreenWidth*147/1920 - mParams_device_name.height;
				device_name_textview.setLayoutParams(mParams_device_name);
			
				if(m_nSelectChannel != -1)
				{
					device_name_textview.setVisibility(TextView.VISIBLE);
					if(MainActivity.GetInstance().url_mode==true)
						device_name_textview.setVisibility(TextView.INVISIBLE);

				}
			}
			
			
			if(MainActivity.GetInstance().url_mode==true)
			{
				if(group_left_button!=null)
					group_left_button.setVisibility(TextView.INVISIBLE);

				if(group_right_button!=null)
					group_right_button.setVisibility(TextView.INVISIBLE);
				
				if(group_dot_layout != null)
					group_dot_layout.setVisibility(TextView.INVISIBLE);
			}			
			else
			{
				if((m_nSelectChannel==-1) || (igroup ==1))
				{
					if(BaseCommand._IGROUP >1)
					{
					
						if(group_left_button!=null)
							group_left_button.setVisibility(TextView.VISIBLE);

						if(group_right_button!=null)
							group_right_button.setVisibility(TextView.VISIBLE);
				
						if(group_dot_layout != null)
							group_dot_layout.setVisibility(TextView.VISIBLE);
					}
				}
			}	
			
		}
		
		if(MainActivity.GetInstance().url_mode==true)
		{
			MainActivity.GetInstance().Set_Menu_Visibility(View.GONE);
			menu_button.setVisibility(TextView.INVISIBLE);
		}
		
		// dim the controls that are unavailable; preset controls are hidden completely
		float alpha_value = (float) 0.4; 
		float preset_alpha_value = 0;
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_capture_enable_flag == false))
			capture_button.setAlpha(alpha_value);
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_speaker_enable_flag == false) || (ptz_smooth_mode_flag == false))
			speaker_button.setAlpha(alpha_value);
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_mic_enable_flag == false) || (ptz_smooth_mode_flag == false))
			mic_button.setAlpha(alpha_value);
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_lock_enable_flag == false))
			lock_button.setAlpha(alpha_value);
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_unlock_enable_flag == false))
		{
			if(unlock_flag)
			{
				unlock_button.setEnabled(false);
				unlock_button.setAlpha(unlock_alpha_value);
			}
			else
				unlock_button.setAlpha(alpha_value);
		}
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_autofocus_enable_flag == false))
			autofocus_button.setAlpha(alpha_value);
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_video_rec_enable_flag == false) || (ptz_smooth_mode_flag == false))
			video_rec_button.setAlpha(alpha_value);		
		
		if((m_nSelectChannel==-1) || ctl_panaromic_enable_flag == false)
			panaromic_button.setAlpha(alpha_value);
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_p1_enable_flag == false))
			p1_button.setAlpha(preset_alpha_value);
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_p2_enable_flag == false))
			p2_button.setAlpha(preset_alpha_value);
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_p3_enable_flag == false))
			p3_button.setAlpha(preset_alpha_value);
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_p4_enable_flag == false))
			p4_button.setAlpha(preset_alpha_value);	
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_p5_enable_flag == false))
			p5_button.setAlpha(preset_alpha_value);
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_p6_enable_flag == false))
			p6_button.setAlpha(preset_alpha_value);
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_p7_enable_flag == false))
			p7_button.setAlpha(preset_alpha_value);
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_p8_enable_flag == false))
			p8_button.setAlpha(preset_alpha_value);
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_p9_enable_flag == false))
			p9_button.setAlpha(preset_alpha_value);
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_p0_enable_flag == false))
			p0_button.setAlpha(preset_alpha_value);
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_preset_enable_flag == false))
			preset_textview.setAlpha(preset_alpha_value);
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_preset_enable_flag == false))
			preset_button.setAlpha(preset_alpha_value);
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_auto_enable_flag == false))
			auto_button.setAlpha(preset_alpha_value);				
		
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_clr_enable_flag == false))
			clr_button.setAlpha(preset_alpha_value);				
		

	}
		
	
	

	public static int igroup;
	

	private int m_nSelectChannel;
	

	boolean unlock_flag = false;
	

	
	boolean ptz_smooth_mode_flag = false;
	float ptz_alpha_value; 
	float unlock_alpha_value;
	
	
	int ScreenWidth;
	int ScreenHeight;

	int x;
	int y;
	int width ;
	

	
}
