package com.welvovio.lilinviewer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.welvovio.H264.DoDwellLinkedList;
import com.welvovio.H264.H264CamSetting;
import com.welvovio.H264.H264DataList;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.H264Scale;
import com.welvovio.H264.H264SocketData;
import com.welvovio.H264.H264SysFeature;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.P2PServer;
import com.welvovio.H264.SquarePoint;
import com.welvovio.H264.StreamPlayer;
import com.welvovio.H264.YuvGLSurfaceView;
import com.welvovio.Mjpeg.MjpegInputStream;
import com.welvovio.Mjpeg.MjpegView;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Timer;

/*
 * Live camera view fragment. Holds the per-channel frame layouts, the
 * MJPEG and H.264/P2P stream state, the on-screen control buttons and their
 * enable flags, group and dot navigation, and the timers that drive them.
 */
public class FragmentLive extends Fragment implements P2PPlayerInterface,H264Interface {

    static LinearLayout s_view1                         = null;
    static LinearLayout s_view1_ctlitem            		= null;
    static LinearLayout webMore_LL_layout            	= null;
    public static int       igroup            			= 0;
    static int[]  getPositionX                     		= new int[16];
    static int[]  getPositionY                     		= new int[16];
    static int[]  setPositionX                     		= new int[16];
    static int[]  setPositionY                     		= new int[16];
    static boolean   bool_MoreZoomImageThread           = false;


    public  static int screenW                          = 0;
    public  static int screenH                          = 0;

    private static final String TAG                     = "FragmentLive";                                   // ***** Debug *****
    private static FragmentLive mInstance               = null;         // Save Instance
    private static MjpegView[] MjpegViewAll             = new MjpegView[16];

    public  static SharedPreferences settings           = null;
    public  static int igroup_flag                      = 0;
    private static Button web1_back                     = null;
    private static Button web1_btnplayback              = null;

    public static Timer myTimer;
    public static MyTimerTask myTimerTask;

    public static String gcm_RegisterId;

    public static int setHttpConnectTimeout             = 5000;
    private static final int setHttpReadTimeout         = 5000;
    private static HttpURLConnection connection;
    public  static String fragment_Title;

    private static int g_nMAX_CHHANNEL                  = 16;
    public  static Drawable[] imgCtlButton              = null;

    static boolean start_live_flag                      = false;
    static int start_live_channel                       = 0;

    private static final int ADD_CAMERA_ACTIVITY_FUNC  = 1;

    private AudioManager audioManager;
    private SoundPool CamerasoundPool;

    LinearLayout topLL,bottomLL;
    int ScreenWidth,ScreenHeight;
    int topW,topH,bottomW,bottomH;
    int LLTop_Hight,LLBottom_Hight;

    static LinearLayout LL_View_one_start;
    FrameLayout main_frameLayout;
    AbsoluteLayout webview16_group1;
    FrameLayout FFwebview16_group1;
    LinearLayout LLLLLLll;
    FrameLayout FF_view1,FF_view2,FF_view3,FF_view4,FF_view5,FF_view6,FF_view7,FF_view8,FF_view9,FF_view10,FF_view11,FF_view12,FF_view13,FF_view14,FF_view15,FF_view16;
    private LinearLayout LL_webview1_CtlGroup;

    String PREF_INITINFO = "LILIN_H264_INITINFO";
    SharedPreferences.Editor PE;

    public final int SPLITWE1;
    public final int SPLITWE4;
    public final int SPLITWE6;
    public final int SPLITWE12;
    public final int SPLITWE16;
    int x,y,width,height;
    FrameLayout[] FF_viewAll;

	public int index;
	
	int singleMjpegWide = 0;
	int singleMjpegHigh = 0;
	int splitMjpegWide = 0;
	int splitMjpegHigh = 0;
	int setBigWide =0;
	int setBigHigh = 0;
	int setSmallWide =0;
	int setSmallHigh = 0;

    TextView tv_nullbar;
    LinearLayout we16_tv_lilinviewer_title_bar;
    private TextView we4_tv_lilinviewer_title,we16_tv_lilinviewer_title2,we1_tv_lilinviewer_title2;

	int currentIndex;

    boolean web1_btnplayback_flag;

    DisplayMetrics dm;

    Dialog dialog;
    long command_old_t;
    long last_event_time;
    private int oneflag;

	private boolean bool_btn_ctl;
	private boolean m_bGropOnClick;
	
    private Button btn_capture;
    Button btn_LiveMenu,btn_LiveMenu2,btn_AddCamera,btn_AddCamera2;
    private Button btn_webview_microphone;
    private Button btn_webview_locked;
    private Button btn_webview_autofocus;
    private Button btn_Ctl;
    private Button btn_webview_left;
    private Button btn_webview_right;
    private Button btn_webview_up;
    private Button btn_webview_down;
    private Button btn_webview_zoomin;
    private Button btn_webview_zoomout;
    private Button btn_p1;
    private Button btn_p2;
    private Button btn_p3;
    private Button btn_p4;
    private Button btn_auto;


    private int m_nSelectChannel,alertId;
    	
    	
	int iRTSP_audio_flag;
    public boolean boolMjpegStop		   = false;
	int iAutoStatus =0;
	int iTimer;
    private StringRequest mStringRequest;
    private RequestQueue mRequestQueue;
    private Context mContext;

    // ***** WebElementsData Array *****
    private String[] sWE_Id		                    = null;
    private String[] sWE_IdGp		                    = null;
    private String[] sWE_Camername	                    = null;
    private String[] sWE_Url	                        = null;
    private String[] sWE_Port		                    = null;
    private String[] sWE_User		                    = null;
    private String[] sWE_Pass		                    = null;
    private String[] sD_type		                    = null;
    private String[] sD_stream		                    = null;		
    private String[] sD_snappath		                = null;
    private String[] sWE_MacAddress                     = null;
    private String[] sWE_MotionMode                     = null;
    private String[] sWE_PtzMode                        = null;
    private String[] sWE_PanoramicMode                  = null;
    private String[] sWE_CamVideoPort                   = null;
    private String[] sWE_CamDeviceName                  = null;
    private String[] sWE_CamDeviceType                  = null;
    private String[] sWE_SysFeature                     = null;
    private String[] sWE_CamVersion                     = null;

    private String[] sWE_Id_edit	                    = null;
    private String[] sWE_IdGp_edit	                    = null;
    private String[] sWE_Camername_edit	                = null;
    private String[] sWE_Url_edit		                = null;
    private String[] sWE_Port_edit	                    = null;
    private String[] sWE_User_edit	                    = null;
    private String[] sWE_Pass_edit	                    = null;
    private String[] sD_type_edit	                    = null;
    private String[] sD_stream_edit                     = null;		
    private String[] sD_snappath_edit                   = null;	    


    String stream_url,stream_port,stream_videoport,stream_username,stream_password,stream_channel,stream_rec_date,stream_rec_time;
    SurfaceHolder surfaceHolder;
    StreamPlayer streamPlayer;
    int stream_play_mode,stream_touchChannel,video_play_status,video_Channel;
    int H264Width,H264Height;

    public H264DataList h264_datalist;
    int dodwell_info;
    H264SysFeature[] cam_sys_feature;
    H264CamSetting[] cam_setting_list;
    boolean[] p2p_first_flag;
    DoDwellLinkedList do_dwell_list;
    Handler do_dwell_timer,video_mode_timer;


    private static final int DRAG = 1;
    private static final int NONE = 0;
    private static final int ZOOM = 2;

    public H264SocketData socket_data;

    int tunch1;
	String URL1,CAMERNAME1;		 
	MjpegInputStream source;
	InputStream s_inputstream;
	String s_SnapPath;
    
	Button speaker_button,mic_button,lock_button,unlock_button,autofocus_button,capture_button;
    Button video_rec_button,panaromic_button,ctl_button,menu_button,io_button,video_mode_button;
	Button playback_button,p1_button,p2_button,p3_button,p4_button,p5_button,auto_button,p6_button,p7_button,p8_button,p9_button,p0_button,preset_button,clr_button;
	TextView preset_textview;
    Button group_left_button,group_right_button;
	ImageView mic_image;

	YuvGLSurfaceView yuv_surfaceView;
	H264Scale h264_scale;
	SquarePoint point1,point2;

	boolean unlock_flag,video_restart_flag;
	int hd_mode,NAV_PTZ_SPEED,mode,yuv_image_width,yuv_image_height,display_height,display_width,display_x,display_y;
    float min_ratio,max_ratio;

	boolean ptz_timer_flag,p2p_ptz_timer_flag;
	
	int ptz_id,p2p_ptz_id;
	Handler timer_handler,p2p_timer_handler;


	H264SysFeature[] sys_feature;
	boolean[] sys_feature_flag;
	        
    boolean pause_start_mjpeg_flag,ctl_enable_flag,fullscreen_flag,
    
            ctl_speaker_enable_flag,ctl_mic_enable_flag,ctl_lock_enable_flag,ctl_unlock_enable_flag,ctl_autofocus_enable_flag,ctl_capture_enable_flag,
            ctl_video_rec_enable_flag,ctl_panaromic_enable_flag,ctl_eptz_flag,ctl_up_enable_flag,ctl_down_enable_flag,ctl_left_enable_flag,ctl_right_enable_flag,ctl_zoomin_enable_flag,ctl_zoomout_enable_flag,
            
            ctl_p1_enable_flag,ctl_p2_enable_flag,ctl_p3_enable_flag,ctl_p4_enable_flag,ctl_p5_enable_flag,ctl_p6_enable_flag,ctl_p7_enable_flag,ctl_p8_enable_flag,ctl_p9_enable_flag,ctl_p0_enable_flag,ctl_auto_enable_flag,
            ctl_preset_enable_flag,ctl_clr_enable_flag,ctl_playback_enable_flag,ctl_gruop_enable_flag,menu_gruop_enable_flag,ctl_nvr_devicetype_flag,ctl_p2p_devicetype_flag,ctl_dvr_devicetype_flag,ctl_nvr_panaromic_flag,ctl_cmx_devicetype_flag,ctl_ipcam_devicetype_flag,ctl_speeddome_enable_flag,p2p_connect_flag,
            
            playback_button_flag,speaker_enable_flag,video_rec_flag,btn_search_enable_flag,group_shift_flag,ptz_smooth_mode_flag;
    
    boolean[] p2p_vloss_flag,p2p_snap_flag;

    String device_type;
    TextView device_name_textview;
    String device_name;
    int panaromic_mode,group_idx,group_size,p2p_progress;    
    long video_rec_click_time;
    ImageView[] dots;
	AbsoluteLayout group_dot_layout;
    
             
    Handler group_left_timer_handler,group_right_timer_handler,yuv_handler,p2p_msg_timer_handler;
    private Handler p2p_vloss_timer;
    private Handler move_timer;

    public P2PServer p2p_server;
	String P2P_CamID,P2P_Username,P2P_Password;
	int group_type;

    ProgressDialog p2p_msg_dialog;
    AlertDialog p2p_alert_dialog;

    int[] display_group,display_mode;
    public int p2p_video_play_status;

    float ptz_alpha_value,unlock_alpha_value;
    int add_camera_return_value;
    int add_camera_group_idx,i_netconnection_,preset_channel,input_mode,MAX_CHANNEL;

	private Runnable DoDwellTimer;
    private Runnable VideoModeTimer;
    private Runnable P2pPtzTimer;
    private Runnable ptzTimer;
    private Runnable group_left_Timer;
    private Runnable group_right_Timer;
    private Runnable P2P_VlossTimer;
    private Runnable yuvTimer;
    private Runnable p2p_msg_Timer;

    Response.Listener<String> listenerString;
    Response.ErrorListener errorListener;
		
}
