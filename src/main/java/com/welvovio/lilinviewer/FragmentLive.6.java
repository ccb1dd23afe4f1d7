package com.welvovio.lilinviewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.welvovio.H264.H264DataList;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.H264Scale;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.SquarePoint;
import com.welvovio.H264.YuvGLSurfaceView;
import com.welvovio.Mjpeg.MjpegInputStream;
import com.welvovio.Mjpeg.MjpegView;
import com.welvovio.command.BaseCommand;
import java.util.Locale;
import java.util.Timer;

public class FragmentLive extends Fragment implements P2PPlayerInterface, H264Interface {
	private static int g_nMAX_CHHANNEL = 16;
	static public String fragment_Title;

	private AudioManager audioManager;

	private static MjpegView[] MjpegViewAll = new MjpegView[g_nMAX_CHHANNEL];

	LinearLayout topLL;LinearLayout bottomLL;

	public static SharedPreferences settings = null;
	SharedPreferences.Editor PE;

	private static Button web1_back;

	static LinearLayout LL_View_one_start;
	static LinearLayout webMore_LL_layout;

	static LinearLayout s_view1;
	static LinearLayout s_view1_ctlitem;
	AbsoluteLayout webview16_group1;
	FrameLayout FFwebview16_group1;
	LinearLayout we16_tv_lilinviewer_title_bar;
	private TextView we16_tv_lilinviewer_title2;
	private TextView we4_tv_lilinviewer_title;
	
	public static int igroup;

	int i_netconnection_ = 0;

	public boolean boolMjpegStop = false;
	public static Timer myTimer = null;
	public static MyTimerTask myTimerTask = null;

	TextView tv_nullbar;

	String URL1, CAMERNAME1;

	private String[] sWE_Id, sWE_IdGp, sWE_Camername,
			sWE_Url, sWE_Port, sWE_User, sWE_Pass, 
			sD_type, sD_stream, sD_snappath,sWE_MacAddress, 
			sWE_MotionMode, sWE_PtzMode, sWE_PanoramicMode, sWE_CamVideoPort, 
			sWE_CamDeviceName, sWE_CamDeviceType,sWE_SysFeature, sWE_CamVersion,
			sWE_Id_edit, sWE_IdGp_edit, sWE_Camername_edit, sWE_Url_edit, 
			sWE_Port_edit, sWE_User_edit, sWE_Pass_edit, sD_type_edit,
			sD_stream_edit, sD_snappath_edit;

	public H264DataList h264_datalist;

	SquarePoint point1, point2;
	H264Scale h264_scale;
	private Handler move_timer;

	float max_ratio, min_ratio;

	int ScreenHeight;
	int ScreenWidth;
	int display_height;
	int display_width;
	int display_x;
	int display_y;
	int x;
	int y;
	long last_event_time;
	int mode;
	boolean ptz_smooth_mode_flag;

	int group_type;

	public void SetIPcaminfo() {
		for (int i = 0; i < igroup; i++) {
			sWE_Id[i] = settings.getString(BaseCommand.IPCAMVIEW_ID[i], "1");

			sWE_IdGp[i] = settings.getString(BaseCommand.IPCAMVIEW_IDGP[i], "1");

			sWE_Camername[i] = settings.getString(
					BaseCommand.IPCAMVIEW_CAMERNAME[i], CAMERNAME1);

			sWE_Url[i] = settings.getString(BaseCommand.IPCAMVIEW__URL[i],
					URL1);

			sWE_Port[i] = settings.getString(BaseCommand.IPCAMVIEW_PORT[i],
					"80");

			sWE_User[i] = settings
					.getString(BaseCommand.IPCAMVIEW_USER[i], "admin");

			sWE_Pass[i] = settings
					.getString(BaseCommand.IPCAMVIEW_PASS[i], "pass");

			sD_type[i] = settings.getString(BaseCommand.DVR_DEVICETYPE[i], "0");
			
			sWE_MacAddress[i] = settings.getString(BaseCommand.DVR_MACADDRESS[i], "");
			sWE_MotionMode[i] = settings.getString(BaseCommand.IPCAM_MOTIONMODE[i], "0");
			sWE_PtzMode[i] = settings.getString(BaseCommand.IPCAM_PTZMODE[i], "0");
			sWE_PanoramicMode[i] = settings.getString(BaseCommand.IPCAM_PANORAMICMODE[i], "0");
			sWE_CamVideoPort[i] = settings.getString(BaseCommand.IPCAM_CAMVIDEOPORT[i], "554");
			sWE_CamDeviceName[i] = settings.getString(BaseCommand.IPCAM_CAMDEVICENAME[i], "");
			sWE_CamDeviceType[i] = settings.getString(BaseCommand.IPCAM_CAMDEVICETYPE[i], "");
			sWE_SysFeature[i] = settings.getString(BaseCommand.IPCAM_SYSFEATURE[i], "");
			sWE_CamVersion[i] = settings.getString(BaseCommand.IPCAM_CAMVERSION[i], "");

			sD_stream[i] = settings.getString(BaseCommand.DVR_STREAM[i], "0");

			sD_snappath[i] = settings.getString(BaseCommand.DVR_SNAPPATH[i],
					"0");

			sWE_Id_edit[i] = settings.getString(BaseCommand.IPCAMVIEW_IDedit[i],
					"1");

			sWE_IdGp_edit[i] = settings.getString(
					BaseCommand.IPCAMVIEW_IDGPedit[i], "1");

			sWE_Camername_edit[i] = settings.getString(
					BaseCommand.IPCAMVIEW_CAMERNAMEedit[i], CAMERNAME1);

			sWE_Url_edit[i] = settings.getString(
					BaseCommand.IPCAMVIEW__URLedit[i], URL1);

			sWE_Port_edit[i] = settings.getString(
					BaseCommand.IPCAMVIEW_PORTedit[i], "80");

			sWE_User_edit[i] = settings.getString(
					BaseCommand.IPCAMVIEW_USERedit[i], "admin");

			sWE_Pass_edit[i] = settings.getString(
					BaseCommand.IPCAMVIEW_PASSedit[i], "pass");

			sD_type_edit[i] = settings.getString(
					BaseCommand.DVR_DEVICETYPEedit[i], "0");

			sD_stream_edit[i] = settings
					.getString(BaseCommand.DVR_STREAMedit[i], "0");

			sD_snappath_edit[i] = settings.getString(
					BaseCommand.DVR_SNAPPATHedit[i], "0");

			String str_1 = "MjpegView" + (i + 1) + "***ID: " + sWE_Id[i]
					+ ",IDGP: " + sWE_IdGp[i] + "-Camername:"
					+ sWE_Camername[i] + ",Url:" + sWE_Url[i] + ",Port:"
					+ sWE_Port[i] + " ,UserName:" + sWE_User[i]
					+ " ,PassWord:" + sWE_Pass[i] + " ,CamType:"
					+ sD_type[i] + " ,Channel:" + sD_stream[i]
					+ " , SnapParh: " + sD_snappath[i];

			String str_2 = "MjpegView" + (i + 1) + "***ID: " + sWE_Id_edit[i]
					+ ",IDGP: " + sWE_IdGp_edit[i] + "-Camername:"
					+ sWE_Camername_edit[i] + ",Url:" + sWE_Url_edit[i]
					+ ",Port:" + sWE_Port_edit[i] + " ,UserName:"
					+ sWE_User_edit[i] + " ,PassWord:" + sWE_Pass_edit[i]
					+ " ,CamType:" + sD_type_edit[i] + " ,Channel:"
					+ sD_stream_edit[i] + " , SnapPath: "
					+ sD_snappath_edit[i];
		}
	}

	private void find_Aivi_View(View CreateView) {
		if (igroup == 1) {
			
		} else if (igroup == 4) {
			we4_tv_lilinviewer_title = (TextView) CreateView.findViewById(R.id.we4_tv_lilinviewer_title);
			we4_tv_lilinviewer_title.setText("Orbit Sky App : ");
		}
	}
	
	private void find_Lilin_View(View CreateView) {
		if (igroup == 1) {
			
		} else if (igroup == 4) {
			we4_tv_lilinviewer_title = (TextView) CreateView.findViewById(R.id.we4_tv_lilinviewer_title);
			we4_tv_lilinviewer_title.setText("NovaCam App : ");
		}
	}

	FrameLayout main_frameLayout;

	YuvGLSurfaceView yuv_surfaceView;
	private void findView(View CreateView) {

		LL_View_one_start = (LinearLayout) CreateView
				.findViewById(R.id.LL_View_one_start);
		webMore_LL_layout = (LinearLayout) CreateView
				.findViewById(R.id.webMore_LL_layout);

		s_view1 = (LinearLayout) CreateView.findViewById(R.id.s_view1);
		s_view1_ctlitem = (LinearLayout) CreateView
				.findViewById(R.id.s_view1_ctlitem);

		webview16_group1 = (AbsoluteLayout) CreateView
				.findViewById(R.id.webview16_group1);
		FFwebview16_group1 = (FrameLayout) CreateView
				.findViewById(R.id.FFwebview16_group1);

		we16_tv_lilinviewer_title_bar = (LinearLayout) CreateView
				.findViewById(R.id.we16_tv_lilinviewer_title_bar);

		topLL = (LinearLayout) CreateView.findViewById(R.id.topLL);
		bottomLL = (LinearLayout)CreateView.findViewById(R.id.bottomLL);

		we16_tv_lilinviewer_title2 = (TextView) CreateView
				.findViewById(R.id.we16_tv_lilinviewer_title2);
		we16_tv_lilinviewer_title2.setText(fragment_Title);

		main_frameLayout = (FrameLayout) CreateView
				.findViewById(R.id.web16_main);

		yuv_surfaceView = (YuvGLSurfaceView) CreateView.findViewById(R.id.player_surface);
		yuv_surfaceView.set_renderr(MainActivity.yuv_renderer);

		h264_scale.set(0, 0, ScreenWidth, ScreenHeight, max_ratio, min_ratio);
		yuv_surfaceView.setOnTouchListener(new View.OnTouchListener() {
			boolean move_flag = false;
			int move_count = 0;
			long time;
			float down_x, down_y, up_x, up_y;
			float move_x, move_y;
			float move_shift_x, move_shift_y;
			long move_down_t, move_up_t;
			
			

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (ptz_smooth_mode_flag)
				{
					time = System.currentTimeMillis();
					if (move_flag) {
						move_flag = false;
						move_timer.removeCallbacks(MoveTimer);
						move_count = 0;
					}
					float x = event.getX();
					float y = event.getY();
					Log.d("FragmentLive", "====> x " + x + " y " + y);
					int value;
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						Log.d("FragmentLive", "====>ACTION_DOWN ");
						down_x = x;
						down_y = y;
						move_down_t = System.currentTimeMillis();
	
						h264_scale.save_move_point(x, y);
						mode = 1;
						break;
	
					case MotionEvent.ACTION_POINTER_DOWN:
						Log.d("FragmentLive", "====>ACTION_POINTER_DOWN ");
						if (event.getPointerCount() > 1) {
							point1.x = event.getX(0);
							point1.y = event.getY(0);
							point2.x = event.getX(1);
							point2.y = event.getY(1);
	
							if (h264_scale.spacing(point1, point2) > 10f) {
								h264_scale.save_zoom_point(point1, point2);
								mode = 2;
							}
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_POINTER_UP:
						up_x = x;
						up_y = y;
						move_up_t = System.currentTimeMillis();
	
						mode = 0;
						if ((move_up_t - move_down_t) < 150) {// 還要在移動	
							move_flag = true;
							move_count = (150 - (int) (move_up_t - move_down_t))/10 + 10;	
							move_x = up_x;
							move_y = up_y;
							move_shift_x = (up_x - down_x) / 4;
							move_shift_y = (up_y - down_y) / 4;
							move_timer.removeCallbacks(MoveTimer);
							move_timer.postDelayed(MoveTimer, 10);
						}
	
						break;
					case MotionEvent.ACTION_MOVE:
						if (event.getPointerCount() > 1) {
							if (mode == 2) {
								point1.x = event.getX(0);
								point1.y = event.getY(0);
								point2.x = event.getX(1);
								point2.y = event.getY(1);
	
								value = h264_scale.zoom(point1, point2);
								if (value != -1) {
									yuv_surfaceView.clip(
											(int) h264_scale.display_x,
											(int) h264_scale.display_y,
											(int) h264_scale.display_width,
											(int) h264_scale.display_height,
											ScreenWidth,
											ScreenHeight);
	
									last_event_time = time;
								}
	
							}
						} else {
							if (mode == 1) {
								value = h264_scale.move(x, y);
								if (value != -1) {
									yuv_surfaceView.clip(
											(int) h264_scale.display_x,
											(int) h264_scale.display_y,
											(int) h264_scale.display_width,
											(int) h264_scale.display_height,
											ScreenWidth,
											ScreenHeight);
	
									last_event_time = time;
	
								} else {
									h264_scale.save_move_point(x, y);
								}
							}
						}
						break;
	
					default:
						break;
	
					}
				}
				return true;
			}
			
			private Runnable MoveTimer = new Runnable() {
				int value;
				@Override
				public void run() {
					if(move_count > 0 )
					{
						move_count--;
						move_x = move_x + move_shift_x;
						move_y = move_y + move_shift_y;
						value = h264_scale.move(move_x, move_y);
						if (value != -1) {
							yuv_surfaceView.clip(
									(int) h264_scale.display_x,
									(int) h264_scale.display_y,
									(int) h264_scale.display_width,
									(int) h264_scale.display_height,
									ScreenWidth,
									ScreenHeight);
						}
						move_timer.postDelayed(this, 20-move_count);
						Log.d("FragmentLive", "====>timer "+(20-move_count) + " move_count "+move_count);
					}
				}
			};
			
		});
		yuv_surfaceView.setVisibility(View.INVISIBLE);

		tv_nullbar = (TextView) CreateView.findViewById(R.id.tv_nullbar);

		tv_nullbar.setHeight(70);

		for (int i = 0; i < g_nMAX_CHHANNEL; i++) {
			MjpegViewAll[i] = (MjpegView) CreateView
					.findViewById(BaseCommand.mjpegWe16Number[i]);
			MjpegViewAll[i].setTouchChannel(i);
			MjpegViewAll[i].setMjpegIgroup(igroup);
		}
		audioManager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
	}

	private void hideButton() {
		PE.putInt(BaseCommand.str_VLC_RTSPAUDIO_FLAG, 0);
		PE.commit();
	}
	
	public void SendRTSPCommand(String url, String port, String username,
			String password, int type, int cgicommand) {

		String cheme = "http://";
		
		if (type == 0) {
			String ptzcamcmd1 = cheme + url + ":" + port
					+ BaseCommand.CGI_PTZ[cgicommand];
		}
	}

	MjpegInputStream source;

	public void MultiplePlayOpenIPCAM(MjpegView MjpegView, String schme,
			String IPCameraIP, String account, String password, String RTSPport,
			String str_fluency, boolean bFirstRun, String strMjpeg,
			String str_compression) {
		if (BaseCommand.isFragment1Paused == false) {

			MjpegView.bFirstLoading = false;
			MjpegView.init(getActivity());

			MjpegInputStream source_temp = MjpegView.Get_MjpegInputStream();
			if (source_temp != null) {
				source_temp.StopThread();
			}
			source = new MjpegInputStream();

			source.init(schme, IPCameraIP, account, password, RTSPport,
					str_fluency, str_compression);

			MjpegView.setSource(source);

			MjpegView.setDisplayMode(8);

			MjpegView.MjpegNumber =strMjpeg;
		}
	}

	public void MultiplePlayOpenIPCAM_NotConnection(MjpegView MjpegView,
			String strMjpeg) {
		if (BaseCommand.isFragment1Paused == false) {
			MjpegView.bFirstLoading = false;
			MjpegView.init(getActivity());
			MjpegView.setDisplayMode(8);

			MjpegView.MjpegNumber = strMjpeg;

		}

	}

	public void MultipleFirstOpenIPCAM(MjpegView MjpegView, String strMjpeg) {
		MjpegView.bFirstLoading = true;
		MjpegView.init(getActivity());
		MjpegView.setDisplayMode(8);
	}

	public void FragmentRecycle() {
		for (int i = 0; i < igroup; i++) {
			MjpegViewAll[i].bNeedReconnect = false;
			MjpegViewAll[i].SetRunDraw(false);
		}
	}

	public void stopTask() {
		if (myTimer != null) {
			myTimer.cancel();
			myTimer = null;
		}
		if (myTimerTask != null) {
			myTimerTask.cancel();
			myTimerTask = null;
		}
		boolMjpegStop = true;
	}

	public void FragmentStop() {
		BaseCommand.isFragment1Paused = true;
		boolMjpegStop = true;
		FragmentRecycle();
		stopTask();
	}

	@Override
	public void onDestroy() {

		Log.d("857 _ LIve", "onDestroy!!!    ");

		if(group_type == 1){
			 p2p_stop();			
		}
		
		stop_video();
		
		if(h264_datalist.stream_data_list.length() > 0){
			h264_datalist.stream_data_list.del_all();
		}
		
		if(h264_datalist.image_data_list.length() > 0){
			h264_datalist.image_data_list.del_all();
		}
		super.onDestroy();

	}

	@Override
	public void onPause() { 

		key_pause_stop_video();
	
		i_netconnection_ = 0;
		
		
		super.onPause();

	}

	void refresh() {
		web1_back.setText(R.string.F2_btn_Back);
	}

	public void switchLanguage(Locale locale) {
		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		config.locale = locale;
		resources.updateConfiguration(config, dm);
		refresh();// 更新语言
	}

	private void setLanguage() {
		switch (BaseCommand.ilanguageflag) {
		case 0:// English
			switchLanguage(Locale.ENGLISH);
			break;
		case 1:// Taiwan
			switchLanguage(Locale.TAIWAN);
			break;
		case 2:// French
			switchLanguage(Locale.FRANCE);
			break;
		case 3:// Spanish
			Locale Spanish = new Locale("es", "ES");
			switchLanguage(Spanish);
			break;
		case 4:// Italy
			switchLanguage(Locale.ITALY);
			break;
		case 5:// Turkish
			Locale Turkish = new Locale("tr", "TR");
			switchLanguage(Turkish);
			break;
		case 6: // China
			switchLanguage(Locale.CHINA);
			break;
		case 7: // Deutsch
			Locale Geta = new Locale("de", "DE");
			switchLanguage(Geta);
			break;
		case 8: // Arab
			Locale Arab = new Locale("ar", "EG");
			switchLanguage(Arab);
			break;
		}
		refresh();// 更新语言
	}

}
