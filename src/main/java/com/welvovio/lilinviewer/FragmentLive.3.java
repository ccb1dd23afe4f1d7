package com.welvovio.lilinviewer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.H264Scale;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.YuvGLSurfaceView;
import com.welvovio.Mjpeg.MjpegView;

public class FragmentLive extends Fragment implements P2PPlayerInterface,H264Interface
{
	static LinearLayout 		LL_View_one_start;
	public static int 			igroup;
	private static MjpegView[] 	MjpegViewAll = new MjpegView[16];
	int LLTop_Hight;
	private LinearLayout 		LL_webview1_CtlGroup;
	int ScreenHeight;
	int ScreenWidth;
	LinearLayout bottomLL;
	int height;
	int singleMjpegHigh;
	int singleMjpegWide;
	LinearLayout topLL;
	LinearLayout 				we16_tv_lilinviewer_title_bar;
	int width;
	int x;
	int y;
	boolean playback_button_flag;
	boolean fullscreen_flag;
	YuvGLSurfaceView yuv_surfaceView;
	H264Scale h264_scale;
	float max_ratio;
	float min_ratio;
	private boolean 			bool_btn_ctl;
	private int m_nSelectChannel;
	int H264Width;
	int H264Height;
	Button speaker_button;
	Button mic_button;
	Button lock_button;
	Button unlock_button;
	Button autofocus_button;
	Button capture_button;
	Button video_rec_button;
	Button panaromic_button;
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
	float ptz_alpha_value;

	private void setDefSingleDisplayL()
	{
		SetSplitMjpegViewSize1(igroup);
		setSingleMjpegViewSize1();
		
		checkSingleLiveShow(0);
		setLDisplay();

		we16_tv_lilinviewer_title_bar.setVisibility(View.INVISIBLE);

		topLL.setVisibility(View.INVISIBLE);
		bottomLL.setVisibility(View.GONE);

		topLL.setLayoutParams(new LinearLayout.LayoutParams(LLTop_Hight,getStatbarHight()*2));
		bottomLL.setLayoutParams(new LinearLayout.LayoutParams(LLTop_Hight,LLTop_Hight));
	}


	public void LiveFrage_ConfigurationChanged()
	{
		int height;
		int width;

		
		if( m_nSelectChannel == -1)//  NOT SINGLE
		{
			LiveFrage_ConfigurationChanged1();
		}
		else// SINGLE
		{
		if(MainActivity.GetInstance().IsLandLayout())// = LANDSCAPE
		{

			ptz_alpha_value = 0.8f;
			menu_button.setVisibility(View.INVISIBLE);
			io_button.setVisibility(View.VISIBLE);
			if(playback_button_flag)
				playback_button.setVisibility(View.VISIBLE);
			else
				playback_button.setVisibility(View.INVISIBLE);
			SetSplitMjpegViewSize1(igroup);
			setSingleMjpegViewSize1();
		}
		else// = PORTRAIT
		{
			ptz_alpha_value = 1.0f;
			icon_visible();
			if(igroup != 1)//Split window
			{
					SetSplitMjpegViewSize(igroup);
			}
						setSingleMjpegViewSize();
		}
		
			//-------------------------------------------------------------------
			if(MainActivity.GetInstance().IsLandLayout())// = LANDSCAPE
			{
				bottomLL.setVisibility(View.GONE);
				topLL.setVisibility(View.GONE);
				bottomLL.setLayoutParams(new LinearLayout.LayoutParams(LLTop_Hight,LLTop_Hight));
		
				// keep the video aspect ratio, centred horizontally
				height = singleMjpegHigh - getStatbarHight()*3;
				width = H264Width*height/H264Height;
				int x = (singleMjpegWide - width)/2;
				int y = 0;
			 	if( fullscreen_flag)
				{
					width	= ScreenWidth;
					height	= ScreenHeight;
					x = 0;
				}
				MjpegViewAll[m_nSelectChannel].setDisplayScreenSize(width,height);
				MjpegViewAll[m_nSelectChannel].setMjpegViewBigSize(width,height);
				MjpegViewAll[m_nSelectChannel].setLayoutParams(new AbsoluteLayout.LayoutParams(width,height,x,y));
				LL_webview1_CtlGroup.setLayoutParams(new FrameLayout.LayoutParams(singleMjpegWide,singleMjpegHigh - getStatbarHight()*6));
			 	
			 	AbsoluteLayout.LayoutParams laParams = (AbsoluteLayout.LayoutParams)  MjpegViewAll[m_nSelectChannel].getLayoutParams();
			 	 
			 	  //x, y, width, height
			 	
			 	  set_yuv_surfaceView(laParams.x,laParams.y,laParams.width,laParams.height);
			
				}
			else
			{
		
				topLL.setVisibility(View.INVISIBLE);
				bottomLL.setVisibility(View.GONE);
		
				int screen_y = 147 * ScreenWidth / 1920;
				topLL.setLayoutParams(new LinearLayout.LayoutParams(LLTop_Hight,screen_y));
				bottomLL.setLayoutParams(new LinearLayout.LayoutParams(LLTop_Hight,LLTop_Hight));
				
				MjpegViewAll[m_nSelectChannel].setDisplayScreenSize(singleMjpegWide,singleMjpegHigh);
				MjpegViewAll[m_nSelectChannel].setMjpegViewBigSize(singleMjpegWide,singleMjpegHigh);
			
				if(igroup == 1)
				{
					int x = 0;
					int y = (ScreenWidth - ScreenHeight)/2;
					MjpegViewAll[m_nSelectChannel].setLayoutParams(new AbsoluteLayout.LayoutParams(singleMjpegWide,singleMjpegHigh,x,y));
				}
				else
					MjpegViewAll[m_nSelectChannel].setLayoutParams(new AbsoluteLayout.LayoutParams(singleMjpegWide,singleMjpegHigh,0,0));
		
				LL_webview1_CtlGroup.setLayoutParams(new FrameLayout.LayoutParams(singleMjpegWide,singleMjpegHigh));
				AbsoluteLayout.LayoutParams laParams = (AbsoluteLayout.LayoutParams)  MjpegViewAll[m_nSelectChannel].getLayoutParams();
				set_yuv_surfaceView(laParams.x,laParams.y,laParams.width,laParams.height);
			}
			
			MjpegViewAll[m_nSelectChannel].setVisibility(View.VISIBLE);
		
		
			//---------------------------------------------------------------------
			
			
			if(MainActivity.GetInstance().IsLandLayout())// = LANDSCAPE
			{
		
				MainActivity.GetInstance().Set_LinerrLayout_Visibility(View.GONE);
		
				setLDisplay();
				we16_tv_lilinviewer_title_bar.setVisibility(View.GONE);
				LL_View_one_start.setVisibility(View.GONE);	
			 	LL_webview1_CtlGroup.setVisibility(View.INVISIBLE);
		
			}
		
			else// = PORTRAIT
			{
		
				MainActivity.GetInstance().Set_LinerrLayout_Visibility(View.VISIBLE);
		
		
				setPDisplay();
				we16_tv_lilinviewer_title_bar.setVisibility(View.VISIBLE);
				LL_View_one_start.setVisibility(View.VISIBLE);
		
				LL_webview1_CtlGroup.setVisibility(View.INVISIBLE);
		
				if(igroup == 1)
		
				{
					we16_tv_lilinviewer_title_bar.setVisibility(View.GONE);
					LL_View_one_start.setVisibility(View.VISIBLE);
					SetSplitMjpegViewSize(igroup);
					setSingleMjpegViewSize();
		
					checkSingleLiveShow(0);
					topLL.setVisibility(View.INVISIBLE);
		
					int screen_y = 147 * ScreenWidth / 1920;
					topLL.setLayoutParams(new LinearLayout.LayoutParams(LLTop_Hight,screen_y));
					topLL.setVisibility(View.VISIBLE);
					
					we16_tv_lilinviewer_title_bar.setVisibility(View.VISIBLE);
					
		
					AbsoluteLayout.LayoutParams laParams = (AbsoluteLayout.LayoutParams)  MjpegViewAll[m_nSelectChannel].getLayoutParams();
				 	set_yuv_surfaceView(laParams.x,laParams.y,laParams.width,laParams.height);
					
				}
		
			}
		
		
			if(bool_btn_ctl)
			{
		
				if(MainActivity.GetInstance().IsLandLayout())// = LANDSCAPE
				{
					if (MainActivity.GetInstance().Get_Menu_Visibility() == View.VISIBLE )
					{
						bool_btn_ctl = false;
		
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
						
						speaker_button.setVisibility(View.INVISIBLE);
						mic_button.setVisibility(View.INVISIBLE);
						lock_button.setVisibility(View.INVISIBLE);
						unlock_button.setVisibility(View.INVISIBLE);
		
					}
		
					if(autofocus_button.getVisibility() == View.VISIBLE)
					{
						speaker_button.setVisibility(View.INVISIBLE);
						mic_button.setVisibility(View.INVISIBLE);
						lock_button.setVisibility(View.INVISIBLE);
						unlock_button.setVisibility(View.INVISIBLE);
					}
		
				}
				else// = PORTRAIT
				{
			
					LL_webview1_CtlGroup.setVisibility(View.VISIBLE);
		
					autofocus_button.setVisibility(View.VISIBLE);
					capture_button.setVisibility(View.VISIBLE);
					video_rec_button.setVisibility(View.VISIBLE);
		
					panaromic_button.setVisibility(View.VISIBLE);
		
					p1_button.setVisibility(View.VISIBLE);
					p2_button.setVisibility(View.VISIBLE);
					p3_button.setVisibility(View.VISIBLE);
					p4_button.setVisibility(View.VISIBLE);
					p5_button.setVisibility(View.VISIBLE);
					p6_button.setVisibility(View.VISIBLE);					
					p7_button.setVisibility(View.VISIBLE);
					p8_button.setVisibility(View.VISIBLE);
					p9_button.setVisibility(View.VISIBLE);
					p0_button.setVisibility(View.VISIBLE);
		
					preset_textview.setVisibility(View.VISIBLE);
					preset_button.setVisibility(View.VISIBLE);
		
					auto_button.setVisibility(View.VISIBLE);
					clr_button.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if(MainActivity.GetInstance().IsLandLayout())// = LANDSCAPE
				{
					if (MainActivity.GetInstance().Get_Menu_Visibility() == View.VISIBLE )
					{						
						speaker_button.setVisibility(View.INVISIBLE);
						mic_button.setVisibility(View.INVISIBLE);
						lock_button.setVisibility(View.INVISIBLE);
						unlock_button.setVisibility(View.INVISIBLE);
					}
				}
			}
			video_change_size(MainActivity.GetInstance().IsLandLayout());
		
	}
		
		set_CTL_layout();
		h264_scale.set( 0.0f, 0.0f, ScreenWidth, ScreenHeight, max_ratio, min_ratio);
	
		yuv_surfaceView.clip((int)h264_scale.display_x,(int)h264_scale.display_y,
				(int)h264_scale.display_width,(int)h264_scale.display_height,ScreenWidth,ScreenHeight);
	}
}
