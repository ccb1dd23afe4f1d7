package com.welvovio.lilinviewer;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.YuvGLSurfaceView;
import com.welvovio.Mjpeg.MjpegView;
import com.welvovio.command.BaseCommand;

public class FragmentLive extends Fragment implements P2PPlayerInterface, H264Interface {

	int x = 0, y = 0;
	public static int igroup;
	public static String gcm_RegisterId = null;
	public static SharedPreferences settings = null;
	SharedPreferences.Editor PE;
	boolean fullscreen_flag = false;
	String stream_url, stream_port, stream_videoport, stream_username,
			stream_password, stream_channel;
	int H264Width, H264Height;
	boolean ptz_smooth_mode_flag;
	

	
	public void setSingleOPen(final int touchChannel) {
		web1_back.setText(R.string.F2_btn_Back);

		icon_visible();
		m_nSelectChannel = touchChannel;

		checkSingleLiveShow(touchChannel);
		sendDataPlayBack(touchChannel);

		if (MainActivity.GetInstance().disPlayWidth > MainActivity.GetInstance().disPlayHeight) {
			setLDisplay();
		} else {
			setPDisplay();
		}

		for (int i = 0; i < igroup; i++) {
			MjpegViewAll[i].setVisibility(View.GONE);
			MjpegViewAll[i].setLayoutParams(new LayoutParams(1, 1, 0, 0));

			MjpegViewAll[i].setDisplayScreenSize(1, 1);
			MjpegViewAll[i].setMjpegViewBigSize(1, 1);
		}

		if (MainActivity.GetInstance().IsLandLayout()) {
			topLL.setVisibility(View.GONE);
			bottomLL.setVisibility(View.GONE);

			topLL.setLayoutParams(new LinearLayout.LayoutParams(
					LLTop_Hight, getStatbarHight() * 2));
			bottomLL.setLayoutParams(new LinearLayout.LayoutParams(
					LLTop_Hight, LLTop_Hight));
			
			MjpegViewAll[touchChannel].setDisplayScreenSize(singleMjpegWide, singleMjpegHigh-getStatbarHight()*3);
			MjpegViewAll[touchChannel].setMjpegViewBigSize(singleMjpegWide, singleMjpegHigh-getStatbarHight()*3);
			MjpegViewAll[touchChannel]
					.setLayoutParams(new LayoutParams(
							singleMjpegWide, singleMjpegHigh-getStatbarHight(), 0, 0));
			
		} else {
			topLL.setVisibility(View.INVISIBLE);
			bottomLL.setVisibility(View.GONE);

			int screen_y = ScreenWidth * 147 / 1920;

			topLL.setLayoutParams(new LinearLayout.LayoutParams(
					LLTop_Hight, screen_y));
			bottomLL.setLayoutParams(new LinearLayout.LayoutParams(
					LLTop_Hight, LLTop_Hight));
			
			MjpegViewAll[touchChannel].setDisplayScreenSize(singleMjpegWide, singleMjpegHigh);
			MjpegViewAll[touchChannel].setMjpegViewBigSize(singleMjpegWide, singleMjpegHigh);
			MjpegViewAll[touchChannel]
					.setLayoutParams(new LayoutParams(
							singleMjpegWide, singleMjpegHigh, 0, 0));
		}
		MjpegViewAll[touchChannel].setVisibility(View.VISIBLE);

		if (!MainActivity.GetInstance().getDisplayLandscape()) {

			LL_View_one_start.setVisibility(View.INVISIBLE);
			
			// tab menu camera setting enable
			MainActivity.m_bntTabButton[2].setEnabled(true);
			MainActivity.GetInstance().Get_TabButton(2).setEnabled(true);
			MainActivity.GetInstance().Get_TabButton(2).setTextColor(getResources().getColor(R.color.grey));
			MainActivity.img3.setAlpha(255);
			
		}
		if (MainActivity.GetInstance().IsLandLayout()){
			we16_tv_lilinviewer_title_bar.setVisibility(View.GONE);
			LL_View_one_start.setVisibility(View.GONE);
		}else{
			we16_tv_lilinviewer_title_bar.setVisibility(View.INVISIBLE);
			LL_View_one_start.setVisibility(View.VISIBLE);
		}

		if (MainActivity.GetInstance().IsLandLayout()) {
			tv_nullbar.setVisibility(View.GONE);
			int height = singleMjpegHigh-getStatbarHight()*3;
			int width  = ( H264Width * height ) / H264Height;
			int x      = (singleMjpegWide - width) / 2;
			int y =0;
			if( fullscreen_flag ){
				width =ScreenWidth;
				height =ScreenHeight;
				x=0;
			}
			
			if (igroup == 1) {
				MjpegViewAll[m_nSelectChannel].setScreenSize(x, y,width, height);
			} else {
				MjpegViewAll[m_nSelectChannel].setScreenSize(0, 0, width, height);
			}
			
			MjpegViewAll[m_nSelectChannel]
					.setLayoutParams(new LayoutParams(width, height, x, y));

		} else {
			tv_nullbar.setVisibility(View.INVISIBLE);
		}
		LayoutParams laParams = (LayoutParams) MjpegViewAll[m_nSelectChannel]
				.getLayoutParams();
		set_yuv_surfaceView(laParams.x, laParams.y, laParams.width,
				laParams.height);

		return;
	}

	public void Set_ScaleMode( int nChannel, boolean bScaleMode ){
		if( nChannel == -1 ){
			for(int i=0;i<g_nMAX_CHHANNEL;i++){
				MjpegViewAll[i].Set_ScaleMode( bScaleMode );
			}
			return;
		}
		
		MjpegViewAll[nChannel].Set_ScaleMode( bScaleMode );
	}

	boolean pause_start_mjpeg_flag = false;
	
	public void setSingleClose(int touchChannel) {
		stop_video();
		if( pause_start_mjpeg_flag == true ){
			pause_start_mjpeg_flag = false;
		}
		else{
			start_all_mjpeg();
		}
		
		if (igroup != 1) {
			setDefDisplay();
			m_nSelectChannel = -1;
			SetScreenMjpegViewSize();
			for (int i = 0; i < igroup; i++) {
				MjpegViewAll[i].setVisibility(View.VISIBLE);
			}

			SetSingleInvisible(true);
			setCameraSetbtn_Close();
			setTitleBarShowType();
			
			
			yuv_surfaceView.setVisibility(View.INVISIBLE);
			
			if (MainActivity.GetInstance().IsLandLayout()) {
				tv_nullbar.setVisibility(View.GONE);
			} else {
				tv_nullbar.setVisibility(View.INVISIBLE);
			}
		} else {
			checkSingleLiveShow();
		}
	}

	void SetSingleInvisible(boolean bInvisible) {
		s_view1.setVisibility(View.GONE);

		LL_View_one_start.setVisibility(View.GONE);
		btn_p1.setVisibility(View.INVISIBLE);
		btn_p2.setVisibility(View.INVISIBLE);
		btn_p3.setVisibility(View.INVISIBLE);
		btn_p4.setVisibility(View.INVISIBLE);
		btn_auto.setVisibility(View.INVISIBLE);
		LL_webview1_CtlGroup.setVisibility(View.INVISIBLE);
		LL_webview1_CtlGroup.setBackgroundColor(getActivity().getResources()
				.getColor(R.color.Transparent));
	}

	public void setSingleClose1() {
		for (int i = 0; i < igroup; i++) {
			MjpegViewAll[i].setVisibility(View.VISIBLE);
		}

		s_view1.setVisibility(View.GONE);
		setCameraSetbtn_Close();
	}

	public void setSingleClose() {
		for (int i = 0; i < g_nMAX_CHHANNEL; i++) {
			MjpegViewAll[i].setVisibility(View.VISIBLE);
		}

		s_view1.setVisibility(View.GONE);

		setCameraSetbtn_Close();
	}

	public void visibleSingleView() {
		for (int i = 0; i < igroup; i++) {

			ViewGroup.LayoutParams lp = MjpegViewAll[i].getLayoutParams();
			lp.width = 1;
			lp.height = 1;
			
			MjpegViewAll[i].setLayoutParams(lp);
			MjpegViewAll[i].thread.interrupt();
		}
	}

	public static void setCameraSetbtn_Close() {

		MainActivity.GetInstance().Get_TabButton(2).setEnabled(false);
		MainActivity.GetInstance().Get_TabButton(2).setTextColor(0x55808080);
		MainActivity.img3.setAlpha(55);

	}

	public void SetScreenMjpegViewSize() {
		if (MainActivity.GetInstance().IsLandLayout()) {
			SetSplitMjpegViewSize1(igroup);
			setSingleMjpegViewSize1();
		} else {
			SetSplitMjpegViewSize(igroup);
			setSingleMjpegViewSize();
		}
	}

	private static int g_nMAX_CHHANNEL = 16;
	private static Button web1_back;
	int LLBottom_Hight;
	int LLTop_Hight;
	int singleMjpegWide,singleMjpegHigh ;
	int splitMjpegWide,splitMjpegHigh ;
	int width ,height;
	TextView tv_nullbar ;
	private LinearLayout LL_webview1_CtlGroup;
	private Button btn_p1, btn_p2, btn_p3, btn_p4, btn_auto;
	static int[] getPositionX = new int[16];
	static int[] getPositionY = new int[16];
	int ScreenWidth, ScreenHeight;
	LinearLayout topLL, bottomLL;
	YuvGLSurfaceView yuv_surfaceView;
	private static MjpegView[] MjpegViewAll = new MjpegView[16];
	LinearLayout we16_tv_lilinviewer_title_bar;
	
	private int getStatbarHight()
	{
		Rect rect = new Rect();  
		Window win = getActivity().getWindow();
		win.getDecorView().getWindowVisibleDisplayFrame(rect);    
		int statusBarHeight = rect.top;
		if( statusBarHeight == 0 ){
			statusBarHeight = ScreenWidth/32;
		}
		
		return statusBarHeight;
	}
	
	// For Landscape size
	public void SetSplitMjpegViewSize1(int igroup) {
		int nArrSize[] = new int[2];
		MainActivity.GetInstance().GetDisplaySize(nArrSize);

		int SW = nArrSize[0];
		int SH = nArrSize[1];

		int isplit = 0;
		int nXRow = 0;
		int nYRow = 0;

		switch (igroup) {
		case 1:
			isplit = 1;
			nXRow = 1;
			nYRow = 1;
			splitMjpegHigh = (SH / isplit)- getStatbarHight();
			splitMjpegWide = (splitMjpegHigh * H264Width) / H264Height;
			break;
		case 4:
			isplit = 2;
			nXRow = 2;
			nYRow = 2;
			splitMjpegHigh = (SH - ((ScreenHeight * 150)/1080)-getStatbarHight()) / isplit ;
			splitMjpegWide = (splitMjpegHigh * H264Width) / H264Height;
			break;
		case 6:
			isplit = 3;
			nXRow = 3;
			nYRow = 2;
			splitMjpegWide = SW /isplit;
			splitMjpegHigh = (splitMjpegWide * H264Height) / H264Width;
			break;
		case 12:
			isplit = 4;
			nXRow = 4;
			nYRow = 3;
			splitMjpegHigh = (SH - ((ScreenHeight * 60)/1080) ) / isplit;
			splitMjpegWide = (splitMjpegHigh * H264Width) / H264Height;
			break;
		case 16:
			isplit = 4;
			nXRow = 4;
			nYRow = 4;
			splitMjpegHigh =  (SH - ((ScreenHeight * 150)/1080)-getStatbarHight()) / isplit ;
			splitMjpegWide = (splitMjpegHigh * H264Width) / H264Height;
			break;
		}

		int i, j;

		for (i = 0; i < g_nMAX_CHHANNEL; i++) {
			if (i < igroup) 
			{
				MjpegViewAll[i].setDisplayScreenSize(splitMjpegWide, splitMjpegHigh);
			}
			else {
				MjpegViewAll[i].setDisplayScreenSize(0,0);
			}
		}

		
		int nXOrg = (SW-splitMjpegWide *isplit) / 2;
		int nYOrg = 0;
		for (j = 0; j < nYRow; j++) {
			for (i = 0; i < nXRow; i++) {
				MjpegViewAll[i + j * nXRow].setLayoutParams(new LayoutParams( splitMjpegWide
						, splitMjpegHigh, nXOrg + (splitMjpegWide * i), nYOrg + (splitMjpegHigh * j)));
					
			}
		}
		LLBottom_Hight = LLTop_Hight = (SH - (splitMjpegHigh * nYRow)) / 2;
	}

	// For Portrait size
	public void SetSplitMjpegViewSize(int igroup) 
	{
		int nArrSize[] = new int[2];
		MainActivity.GetInstance().GetDisplaySize(nArrSize);

		int SW = nArrSize[0];
		int SH = nArrSize[1];
		int isplit;
		int nXRow;
		int nYRow;

		switch (igroup) {
		case 1:
			isplit = 1;
			nXRow = 1;
			nYRow = 1;
			break;
		case 4:
			isplit = 2;
			nXRow = 2;
			nYRow = 2;
			break;
		case 6:
			if (MainActivity.GetInstance().IsLandLayout()) {
				isplit = 3;
				nXRow = 3;
				nYRow = 2;
			} else {
				isplit = 2;
				nXRow = 2;
				nYRow = 3;
			}
			break;
		case 12:
			if (MainActivity.GetInstance().IsLandLayout()) {
				isplit = 4;
				nXRow = 4;
				nYRow = 3;
			}
			else {
				isplit = 3;
				nXRow = 3;
				nYRow = 4;
			}
			break;
		default:

			isplit = 4;
			nXRow = 4;
			nYRow = 4;
			break;
		}

		int i, j;
		splitMjpegWide = SW / isplit;
		splitMjpegHigh = (splitMjpegWide * H264Height) / H264Width;
		for (i = 0; i < g_nMAX_CHHANNEL; i++) {
			if (i < igroup) {
				MjpegViewAll[i].setDisplayScreenSize(splitMjpegWide,splitMjpegHigh);
			} else {
				MjpegViewAll[i].setDisplayScreenSize(0,0);
			}
		}

		int nXOrg = 0;
		int nYOrg = 0;
		for (j = 0; j < nYRow; j++) {
			for (i = 0; i < nXRow; i++) {
				MjpegViewAll[i + j * nXRow].setLayoutParams(new LayoutParams( splitMjpegWide,
						splitMjpegHigh, nXOrg+ (splitMjpegWide * i),
						nYOrg + (splitMjpegHigh * j)));
			}
		}

		if (nYRow == 1) {
			LLBottom_Hight = LLTop_Hight = (SH - splitMjpegHigh) / 2;
			Log.i("2356 LL TOP : ", singleMjpegHigh + " , " + splitMjpegHigh
					+ " , " + LLTop_Hight + " , " + SH);
		} else {
			LLBottom_Hight = LLTop_Hight = (SH - (splitMjpegHigh * nYRow)) / 3;
			Log.i("2360 LL TOP : ", singleMjpegHigh + " , " + splitMjpegHigh
					+ " , " + LLTop_Hight + " , " + SH);
		}
	}


	public void setSingleMjpegViewSize() {
		int nArrSize[] = new int[2];
		MainActivity.GetInstance().GetDisplaySize(nArrSize);

		int SW = nArrSize[0];
		int SH = nArrSize[1];

		singleMjpegWide = SW;
		singleMjpegHigh = (singleMjpegWide * H264Height) / H264Width;

	}

	public void setSingleMjpegViewSize1() {
		int nArrSize[] = new int[2];
		MainActivity.GetInstance().GetDisplaySize(nArrSize);

		int SW = nArrSize[0];
		int SH = nArrSize[1];

		singleMjpegWide = SW;
		singleMjpegHigh = SH;
	}
	
	// get single view screen location/
	public void getSplitScreen(int igroup) {
		int location[] = new int[2];
		for (int i = 0; i < igroup; i++) {
			MjpegViewAll[i].getLocationOnScreen(location);
			getPositionX[i] = location[0];
			getPositionY[i] = location[1];
		}
	}

	static LinearLayout LL_View_one_start; //for portrait
	static LinearLayout s_view1;

	private String[] sWE_Id;
	private String[] sWE_IdGp;
	private String[] sWE_Camername;
	private String[] sWE_Url;
	private String[] sWE_Port;
	private String[] sWE_User;
	private String[] sWE_Pass;
	private String[] sD_type;
	private String[] sD_stream;
	private String[] sWE_MacAddress;
	private String[] sWE_MotionMode;
	private String[] sWE_PtzMode;
	private String[] sWE_PanoramicMode;
	private String[] sWE_CamVideoPort;
	private String[] sWE_CamDeviceName;
	private String[] sWE_CamDeviceType;
	private String[] sWE_SysFeature;
	private String[] sWE_CamVersion;

	public void SetCameraRef(int nChannel) {
	
		BaseCommand.CamNumber_ID = FragmentCameraSet.F3_CamNumber_ID = sWE_Id[nChannel];
		BaseCommand.CamNumber_IDGP = FragmentCameraSet.F3_CamNumber_IDGP = sWE_IdGp[nChannel];
		BaseCommand.CamNumber_CAMERANAME = FragmentCameraSet.F3_CamNumber_CAMERANAME = sWE_Camername[nChannel];
		BaseCommand.CamNumber_URL = FragmentCameraSet.F3_CamNumber_URL = sWE_Url[nChannel];
		BaseCommand.CamNumber_PORT = FragmentCameraSet.F3_CamNumber_PORT = sWE_Port[nChannel];
		BaseCommand.CamNumber_USERNAME = FragmentCameraSet.F3_CamNumber_USERNAME = sWE_User[nChannel];
		BaseCommand.CamNumber_PASSWORD = FragmentCameraSet.F3_CamNumber_PASSWORD = sWE_Pass[nChannel];
		BaseCommand.CamNumber_DEVICETYPE = FragmentCameraSet.F3_CamNumber_DEVICETYPE = sD_type[nChannel];
		BaseCommand.CamNumber_DVRSTREAM = FragmentCameraSet.F3_CamNumber_DVRSTREAM = sD_stream[nChannel];
		BaseCommand.CamNumber_MACADDRESS = FragmentCameraSet.F3_CamNumber_MACADDRESS = sWE_MacAddress[nChannel];
		BaseCommand.CamNumber_MOTIONMODE = FragmentCameraSet.F3_CamNumber_MOTIONMODE = sWE_MotionMode[nChannel];
		BaseCommand.CamNumber_PTZMODE = FragmentCameraSet.F3_CamNumber_PTZMODE = sWE_PtzMode[nChannel];
		BaseCommand.CamNumber_PANORAMICMODE = FragmentCameraSet.F3_CamNumber_PANORAMICMODE = sWE_PanoramicMode[nChannel];
		BaseCommand.CamNumber_CAMVIDEOPORT = FragmentCameraSet.F3_CamNumber_CAMVIDEOPORT = sWE_CamVideoPort[nChannel];
		BaseCommand.CamNumber_DEVICETNAME = FragmentCameraSet.F3_CamNumber_DEVICETNAME = sWE_CamDeviceName[nChannel];
		BaseCommand.CamNumber_CAMDEVICETYPE = FragmentCameraSet.F3_CamNumber_CAMDEVICETYPE = sWE_CamDeviceType[nChannel];
		BaseCommand.CamNumber_SYSFEATURE = FragmentCameraSet.F3_CamNumber_SYSFEATURE = sWE_SysFeature[nChannel];
		BaseCommand.CamNumber_CAMVERSION = FragmentCameraSet.F3_CamNumber_CAMVERSION = sWE_CamVersion[nChannel];
		FragmentCameraSet.GetInstance().Set_Camera_FormTab(-1);
		FragmentCameraSet.GetInstance().Set_Camera_FormTab(1);

		PE.putString("CAMNUMBER_ID", FragmentCameraSet.F3_CamNumber_ID);
		PE.putString("CAMNUMBER_IDGP", FragmentCameraSet.F3_CamNumber_IDGP);
		PE.putString("CAMNUMBER_CAMERANAME", FragmentCameraSet.F3_CamNumber_CAMERANAME);
		PE.putString("CAMNUMBER_URL", FragmentCameraSet.F3_CamNumber_URL);
		PE.putString("CAMNUMBER_USERNAME", FragmentCameraSet.F3_CamNumber_USERNAME);
		PE.putString("CAMNUMBER_PASSWORD", FragmentCameraSet.F3_CamNumber_PASSWORD);
		PE.putString("CAMNUMBER_PORT", FragmentCameraSet.F3_CamNumber_PORT);
		PE.putString("CAMNUMBER_VIDEOPORT", FragmentCameraSet.F3_CamNumber_VIDEOPORT);
		PE.putString("CAMNUMBER_DEVICETYPE", FragmentCameraSet.F3_CamNumber_DEVICETYPE);
		PE.putString("CAMNUMBER_DVRSTREAM", FragmentCameraSet.F3_CamNumber_DVRSTREAM);
		PE.putString("CAMNUMBER_MACADDRESS", FragmentCameraSet.F3_CamNumber_MACADDRESS);
		PE.putString("CAMNUMBER_MOTIONMODE", FragmentCameraSet.F3_CamNumber_MOTIONMODE);
		PE.putString("CAMNUMBER_PTZMODE", FragmentCameraSet.F3_CamNumber_PTZMODE);
		PE.putString("CAMNUMBER_PANORAMICMODE", FragmentCameraSet.F3_CamNumber_PANORAMICMODE);
		PE.putString("CAMNUMBER_CAMVIDEOPORT", FragmentCameraSet.F3_CamNumber_CAMVIDEOPORT);
		PE.putString("CAMNUMBER_CAMDEVICENAME", FragmentCameraSet.F3_CamNumber_DEVICETNAME);
		PE.putString("CAMNUMBER_CAMDEVICETTYPE", FragmentCameraSet.F3_CamNumber_CAMDEVICETYPE);
		PE.putString("CAMNUMBER_SYSFEATURE", FragmentCameraSet.F3_CamNumber_SYSFEATURE);
		PE.putString("CAMNUMBER_CAMVERSION", FragmentCameraSet.F3_CamNumber_CAMVERSION);
		PE.commit();

		gcm_RegisterId = settings.getString("GCM_REGISTER_ID", "REGISTERID");
		stream_url = BaseCommand.CamNumber_URL;
		stream_port = BaseCommand.CamNumber_PORT;
		stream_videoport = BaseCommand.CamNumber_VIDEOPORT;
		stream_username = BaseCommand.CamNumber_USERNAME;
		stream_password = BaseCommand.CamNumber_PASSWORD;
		stream_channel = BaseCommand.CamNumber_DVRSTREAM;
		if (BaseCommand.CamNumber_PTZMODE == null
				|| BaseCommand.CamNumber_PTZMODE.length() == 0
				|| BaseCommand.CamNumber_PTZMODE.equals("0")) {
			ptz_smooth_mode_flag = true;
		} else {
			ptz_smooth_mode_flag = false;
		}
	}

	private int m_nSelectChannel;
}
