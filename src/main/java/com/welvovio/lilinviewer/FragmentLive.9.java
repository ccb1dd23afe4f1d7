package com.welvovio.lilinviewer;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.SoundPool;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.H264SysFeature;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.YuvGLSurfaceView;
import com.welvovio.Mjpeg.MjpegView;
import com.welvovio.command.BaseCommand;
import com.welvovio.db.DbAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class FragmentLive extends Fragment implements P2PPlayerInterface,H264Interface  {
    private static HttpURLConnection connection;
	public static String fragment_Title;
	public static int igroup;
	private static FragmentLive mInstance = null;
	private static MjpegView[] MjpegViewAll=new MjpegView[16];
    public static SharedPreferences settings = null;
    private static Button web1_btnplayback=null;	
    public static int setHttpConnectTimeout=5000;
    private SoundPool CamerasoundPool;	
	private LinearLayout LL_webview1_CtlGroup;
    SharedPreferences.Editor PE;
	private int alertId;
	private TextView we1_tv_lilinviewer_title2,we16_tv_lilinviewer_title2;
    boolean playback_button_flag;
    H264SysFeature cam_sys_feature[];
    YuvGLSurfaceView yuv_surfaceView;
    DisplayMetrics dm;	
	int iAutoStatus;
	public boolean boolMjpegStop;
	private int m_nSelectChannel;
	int stream_touchChannel;
    boolean ctl_speeddome_enable_flag;
    int group_idx,group_type,currentIndex;
	int group_size;
    ImageView[] dots;
	boolean group_shift_flag;
	boolean p2p_connect_flag;
	public int p2p_video_play_status;

//SingleView setting
void key_pause_stop_video(){			

	setSingleClose(m_nSelectChannel);
    setDefaultCTL();	        						
	MainActivity.GetInstance().SetSingleView_Staus(false);
	if (play_video_stat() != 0) stop_video();		
	MjpegViewAll[stream_touchChannel].set_m_bSingleMode(false);	
	MjpegViewAll[stream_touchChannel].Set_ScaleMode(false);
	stop_all_mjpeg();			
}

void key_back_stop_video(){
	setSingleClose(m_nSelectChannel);
	setDefaultCTL();	    
		MainActivity.GetInstance().SetSingleView_Staus(false);
	if (play_video_stat() != 0) {
		stop_video();
		start_all_mjpeg();
	}			
	MjpegViewAll[stream_touchChannel].set_m_bSingleMode(false);	
	MjpegViewAll[stream_touchChannel].Set_ScaleMode(false);
								
}

void show_group(int index){

	final DbAdapter db = DbAdapter.GetInstance(getActivity());
    db.open();
	
	if(BaseCommand.GROUP_GROUPCAMNUMBER[index]==null || BaseCommand.GROUP_GROUPCAMNUMBER[index].length()<=0){
	    db.getAll_Group();
	}
		
    if(index>=0){
    	int searchChannel =-1;

        if(igroup == 1){
    		yuv_surfaceView.setVisibility(View.INVISIBLE);
    	}
        
    	if (play_video_stat() != 0) {		
    		stop_video();	
    		start_all_mjpeg();	
    	}

		GetInstance().StopToGetImage();
		GetInstance().set_SaveBitmapClear();
			
		GetInstance().StopConnect();
			GetInstance().SetGropOnClick(true);
			
    	try {
        	if(BaseCommand.GROUP_GROUPCAMNUMBER[index]!=null && BaseCommand.GROUP_GROUPCAMNUMBER[index].length()>0){ 
        	    MainActivity.g_nGroup = igroup = Integer.valueOf(BaseCommand.GROUP_GROUPCAMNUMBER[index]);
        	}
        	else {
        		BaseCommand.GROUP_GROUPCAMNUMBER[index]="16";
        		MainActivity.g_nGroup = igroup = 16;
        	}
    	}
    	catch (NumberFormatException e) {
    		BaseCommand.GROUP_GROUPCAMNUMBER[index]="16";
    		MainActivity.g_nGroup = igroup = 16;
    	}

    	
    	if(MainActivity.GetInstance().url_mode){
    		MainActivity.g_nGroup = igroup = 1;
    	}
		
		MainActivity.GetInstance().SetSingleView_Staus(true);
		if(MainActivity.g_nGroup != 1){
			MainActivity.GetInstance().SetSingleView_Staus(false);
		}else{
			MainActivity.GetInstance().SetSingleView_Staus(true);
		}
		
		fragment_Title=BaseCommand.GROUP_GROUPNAME[group_idx];
    	if(MainActivity.GetInstance().url_mode)	fragment_Title="";
    	if(	BaseCommand.GROUP_GROUPCAMNUMBER[index]!=null &&
    			BaseCommand.GROUP_GROUPCAMNUMBER[index].length()>0  &&
    			BaseCommand.GROUP_SEQUENCEID[index]!=null 	&&
    			BaseCommand.GROUP_SEQUENCEID[index].length()>0){

	        db.getAll_GroupNumber(BaseCommand.GROUP_SEQUENCEID[index],BaseCommand.GROUP_GROUPCAMNUMBER[index]);

			for(int j=0; j < Integer.valueOf(BaseCommand.GROUP_GROUPCAMNUMBER[index]); j++){
			}
	
			db.fetchArray_GroupNumber(BaseCommand.GROUP_SEQUENCEID[index],BaseCommand.GROUP_GROUPCAMNUMBER[index]);
			BaseCommand.BackLive_Group_SEQUENCEID = BaseCommand.GROUP_SEQUENCEID[index];
			BaseCommand.BackLive_Group_GROUPCAMNUMBER = BaseCommand.GROUP_GROUPCAMNUMBER[index];
			
			PE.putString("GROUP_SEQUENCEID",BaseCommand.GROUP_SEQUENCEID[index]);
			PE.putString("GROUP_GROUPCAMNUMBER",BaseCommand.GROUP_GROUPCAMNUMBER[index]);
			PE.putString("IPCAM_GROUPNAME",BaseCommand.GROUP_GROUPNAME[index]);
			PE.putInt("GROUP_CH_SELECT",index);
			PE.putInt("IPCAM_GROUPS",Integer.valueOf(BaseCommand.GROUP_GROUPCAMNUMBER[index]));
			PE.commit();
			
        	FragmentCameraSet.ifragment=1;
        	GetInstance().ReView();
    	}
		
    	if(BaseCommand.GROUP_GROUPTYPE[group_idx]!=null)
    		group_type=Integer.valueOf(BaseCommand.GROUP_GROUPTYPE[group_idx]);
    	boolean p2p_flag=false;
		if(group_type==1){		
			p2p_init();
			p2p_flag=true;
		}
		if(!p2p_flag&&p2p_connect_flag){
			p2p_stop();
		}

		if (searchChannel != -1) {
			start_live(searchChannel);
		}

		if (currentIndex >= 0&&currentIndex<group_size) {
			dots[currentIndex].setEnabled(true);
			currentIndex = index;
			dots[currentIndex].setEnabled(false);
		}
		onHiddenChanged(false);

		if(igroup==1)
			we1_tv_lilinviewer_title2.setText(BaseCommand.GROUP_GROUPNAME[index]);	
		else
			we16_tv_lilinviewer_title2.setText(BaseCommand.GROUP_GROUPNAME[index]);	
	
	}		

}

void key_group_left(){
	
	if(BaseCommand._IGROUP>0){
		group_idx--;if(group_idx<0)group_idx=BaseCommand._IGROUP-1;
	}
	group_shift_flag = true;
	show_group(group_idx);
}

void key_group_right(){
	if(BaseCommand._IGROUP>0){
		group_idx++;if(group_idx>=BaseCommand._IGROUP)group_idx=0;
	}
	group_shift_flag = true;
	show_group(group_idx);
}

	public void SendCGICommand2(String url,String port,String username,String password,int type,int cgicommand1,int cgicommand2,int sleep_time){	
					
		String urlcgi1="http://"+url+":"+port+BaseCommand.CGI_PTZ[cgicommand1];
		String urlcgi2="http://"+url+":"+port+BaseCommand.CGI_PTZ[cgicommand2];
		CommandTask task=new CommandTask();
		task.execute(username,password,urlcgi1,username,password,urlcgi2,String.valueOf(sleep_time));
	
	}

	public void SendCGINVRCommand2(String url,String port,String username,String password,int NVRchannel,int type,int cgicommand1,int cgicommand2,int sleep_time){	
					
		String urlcgi1,urlcgi2;
		if(NVRchannel<=16&&NVRchannel>0&&cam_sys_feature!=null&&cam_sys_feature[NVRchannel-1]!=null&&cam_sys_feature[NVRchannel-1].SYS_FISHEYE){				
			urlcgi1="http://"+url+":"+port+"/PTZControl?camid="+NVRchannel+"&ptzmode=2"+BaseCommand.CGI_PTZ_CONTROL_NVR[cgicommand1];
			urlcgi2="http://"+url+":"+port+"/PTZControl?camid="+NVRchannel+"&ptzmode=2"+BaseCommand.CGI_PTZ_CONTROL_NVR[cgicommand2];
		}else{
			urlcgi1="http://"+url+":"+port+"/PTZControl?camid="+NVRchannel+BaseCommand.CGI_PTZ_CONTROL_NVR[cgicommand1];
			urlcgi2="http://"+url+":"+port+"/PTZControl?camid="+NVRchannel+BaseCommand.CGI_PTZ_CONTROL_NVR[cgicommand2];				
		}
		CommandTask task=new CommandTask();
		task.execute(username,password,urlcgi1,username,password,urlcgi2,String.valueOf(sleep_time));

	}
			
	public void CGIDirection(String url,String port,String username,String password,int type,int command){
					
		int icgicommandstop=10;

		SendCGICommand2(url,port,username,password,type,command,icgicommandstop,1000);
								
	}

	public void CGIDirection(String url,String port,String username,String password,int NVRchannel,int type,int command){
										
			int 	icgicommandstop=11;
			SendCGINVRCommand2(url,port,username,password,NVRchannel,type,command,icgicommandstop,500);					
	}

	public void CGIZoom(String url,String port,String username,String password,int type,int command){
									
		int icgicommandstop=13;
		if(!ctl_speeddome_enable_flag){
			icgicommandstop=26;						
		}													
		SendCGICommand2(url,port,username,password,type,command,icgicommandstop,2);

	}

	public void CGIZoom(String url,String port,String username,String password,int NVRchannel,int type,int command){
					
		int 	icgicommandstop=14;
		SendCGINVRCommand2(url,port,username,password,NVRchannel,type,command,icgicommandstop,2);					

	}
				
	public void CGIAutoSwitch(String url,String port,String username,String password,int type,int autostatus){
					
		// command indices into BaseCommand.CGI_PTZ
		int icgicommand;		
		if(autostatus==0){
			iAutoStatus = 1; 
			icgicommand=5;
			SendCGICommand(url,port,username,password,type,icgicommand);
							
		}else{
			iAutoStatus = 0;
			icgicommand=4;

			SendCGICommand(url,port,username,password,type,icgicommand);
		}								    		    							

	}
				
	public void CGIAutoSwitch(String url,String port,String username,String password,int NVRchannel,int type,int autostatus){
											
		// command indices into BaseCommand.CGI_PTZ_CONTROL_NVR
		int icgicommand;		
		if(autostatus==0){
			iAutoStatus = 1;
			icgicommand=6;
			SendCGINVRCommand(url,port,username,password,NVRchannel,type,icgicommand);
													
		}else{
			iAutoStatus = 0;
			icgicommand=5;

			SendCGINVRCommand(url,port,username,password,NVRchannel,type,icgicommand);
		}								    		    							
	}
	
	public void SendCGICommand(String url,String port,String username,String password,int type,int cgicommand){
		Log.d("FragmentLive", "======================onTouch ZoomOut D");
		String urlcgi="http://"+url+":"+port+BaseCommand.CGI_PTZ[cgicommand];
		CommandTask task=new CommandTask();
		task.execute(username,password,urlcgi);

		
	}
	
	public void SendCGINVRCommand(String url,String port,String username,String password,int NVRchannel,int type,int cgicommand){
						
		String urlcgi;
		if(NVRchannel<=16&&NVRchannel>0&&cam_sys_feature!=null&&cam_sys_feature[NVRchannel-1]!=null&&cam_sys_feature[NVRchannel-1].SYS_FISHEYE){				
			urlcgi="http://"+url+":"+port+"/PTZControl?camid="+NVRchannel+"&ptzmode=2"+BaseCommand.CGI_PTZ_CONTROL_NVR[cgicommand];
		}else{
			urlcgi="http://"+url+":"+port+"/PTZControl?camid="+NVRchannel+BaseCommand.CGI_PTZ_CONTROL_NVR[cgicommand];				
		}
		CommandTask task=new CommandTask();
		task.execute(username,password,urlcgi);
	}

	public void SendCGICMXCommand(String url,String port,String username,String password,int channel,int param1,int param2){	
					
		String urlcgi;

		urlcgi="http://"+url+":"+port+"/cmd=ptz"+"&ch="+channel+"&param1="+param1+"&param2="+param2;
								
		CommandTask task=new CommandTask();
		task.execute(username,password,urlcgi);

	}

	public void SendNewCGICMXCommand(String url,String port,String username,String password,int channel,int param1,int param2,int param3){	
		String urlcgi;

		urlcgi="http://"+url+":"+port+"/cmd=ptz"+"&ch="+channel+"&parammax=3&param1="+param1+"&param2="+param2+"&param3="+param3;
								
		CommandTask task=new CommandTask();
		task.execute(username,password,urlcgi);

	}

public void CaptureImageSave() {
	
	if(m_nSelectChannel!=-1){
		if(group_type==1&&yuv_surfaceView!=null&&p2p_video_play_status==1){
			yuv_surfaceView.capture(get_capture_path());
		}else{
			if(MjpegViewAll[m_nSelectChannel].pause_flag){
				capture_video();
			}
			else{
				MjpegViewAll[m_nSelectChannel].CaptureImageSave();
			}
		}
		CamerasoundPool.play(alertId, 1, 1, 0, 0, 1);
	}	
}

public void CreateLilinCamera(){
	File SaveFile = Environment.getExternalStorageDirectory();
	String SavePath = "";
	
    if ("com.welvovio.lilinviewer".equals("com.ai.aiviewer")) {					
		SavePath = SaveFile.getPath() + File.separator+ "DCIM/AcumenAirCamera/";
	}
	else if ("com.welvovio.lilinviewer".equals("com.welvovio.lilinviewer")) {					
		SavePath = SaveFile.getPath() + File.separator+ "DCIM/LILINCamera/";
	}
	else if ("com.welvovio.lilinviewer".equals("com.ipcamplus.ipcamplusviewer")) {					
		SavePath = SaveFile.getPath() + File.separator+ "DCIM/IPCamPlusCamera/";
	}	
	else if("com.welvovio.lilinviewer".equals("com.synqtech.synqviewer")){
		SavePath = SaveFile.getPath() + File.separator+ "DCIM/SYNQCamera/";
	}

	File dirFile = new File(SavePath); 
	if (!dirFile.exists()) { 
		dirFile.mkdir(); 
	} 
}

	public void MjpegViewAllClear(){

		if(igroup>1){
			boolMjpegStop = true;
			for(int i=0;i<igroup;i++){				
				if(MjpegViewAll[i].MjpegBitmap == null){
					MjpegViewAll[i].getHolder().setFormat(PixelFormat.TRANSLUCENT);
				}
			}	
		}	
	}

public void setMjpegControl(int controlsplite,int gapsleep){
}

public void ClearExistTempSnap(int camchannel){
	File sdCardDirectory = Environment.getExternalStorageDirectory();
	File df1;
	
	df1 = null;
	
	if("com.welvovio.lilinviewer".equals("com.ai.aiviewer"))
		df1 = new File(sdCardDirectory.getPath()+File.separator+"touchmjpeg/AcumenAirCamera/"+camchannel+".jpg");
	else if("com.welvovio.lilinviewer".equals("com.welvovio.lilinviewer")){
		String filePath=BaseCommand.SAVE_SNAPSHOT_PATH+"/"+camchannel;
		df1 = new File(filePath);
	}
	else if("com.welvovio.lilinviewer".equals("com.ipcamplus.ipcamplusviewer")){
		String filePath=BaseCommand.SAVE_SNAPSHOT_PATH+"/"+camchannel;
		df1 = new File(filePath);
	}
	else if("com.welvovio.lilinviewer".equals("com.synqtech.synqviewer")){
		String filePath=BaseCommand.SAVE_SNAPSHOT_PATH+"/"+camchannel;
		df1 = new File(filePath);
	}
	
	
	if (df1.exists()) {
		df1.delete();
	}						

}

public void getwebtxt(int irecType,String url,String port,String username,String password){		
	String siteUrl = "";
	siteUrl = "http://"+url+":"+port+BaseCommand.REC_TYPE[irecType];
    		
	try {
         Thread.sleep(2);
		URL myUrl = new URL(siteUrl);

		connection = (HttpURLConnection) myUrl.openConnection();
		connection.setConnectTimeout(setHttpConnectTimeout);
		connection.setReadTimeout(5000);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("GET");
         if (username.length() != 0 || password.length() != 0) {
             String strBeforeBase64Enc = username + ":" + password;
             String strAfterBase64Enc = new String(android.util.Base64.encode(strBeforeBase64Enc.getBytes(), android.util.Base64.NO_WRAP));

             String basicAuth = "Basic " + strAfterBase64Enc;

             connection.setRequestProperty("Authorization", basicAuth);

         }

		if(200 == connection.getResponseCode()){
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			String jsonString1 = reader.readLine();
			reader.close();
			connection.getResponseMessage();
			if(irecType==1){
				jsonString1=jsonString1.replace("/", "").replace(":", "")
				.replace(" ", "");
				if(jsonString1.equals("SDCardNoPlugIn"))
				{
					 web1_btnplayback.setVisibility(View.INVISIBLE);
					 playback_button_flag=false;
				}
			}

		}else{
			 web1_btnplayback.setVisibility(View.INVISIBLE);
			 playback_button_flag=true;
		}

	} catch (ClientProtocolException e) {
	} catch (IOException e) {
	} catch (Exception e) {
	}

}

public void setLLsize(){
	this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    int vWidth = dm.widthPixels;
    int vHeight = dm.heightPixels;
    if(vWidth>vHeight){
    	LL_webview1_CtlGroup.getLayoutParams().height=settings.getInt(BaseCommand.LIVE_RUNIMG_HEIGHT_SP_L, 600);
    	LL_webview1_CtlGroup.getLayoutParams().width=settings.getInt(BaseCommand.LIVE_RUNIMG_WIDTH_SP_L, 800);
    }else{
    	LL_webview1_CtlGroup.getLayoutParams().height=settings.getInt(BaseCommand.LIVE_RUNIMG_HEIGHT_SP_P, 600);
    	LL_webview1_CtlGroup.getLayoutParams().width=settings.getInt(BaseCommand.LIVE_RUNIMG_WIDTH_SP_P, 800);
    }		
}

public static synchronized FragmentLive GetInstance() {
    if (mInstance == null) {
    	mInstance = new FragmentLive();
    }
    return mInstance;
}

}
