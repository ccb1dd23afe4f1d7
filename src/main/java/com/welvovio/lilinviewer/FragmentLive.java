package com.welvovio.lilinviewer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welvovio.H264.AddCameraActivity;
import com.welvovio.H264.DoDwellData;
import com.welvovio.H264.DoDwellLinkedList;
import com.welvovio.H264.H264BackupData;
import com.welvovio.H264.H264CamSetting;
import com.welvovio.H264.H264DataList;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.H264MainActivity;
import com.welvovio.H264.H264NvrAlarmData;
import com.welvovio.H264.H264RecList;
import com.welvovio.H264.H264Scale;
import com.welvovio.H264.H264SocketData;
import com.welvovio.H264.H264SysFeature;
import com.welvovio.H264.P2PPlaybackActivity;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.P2PServer;
import com.welvovio.H264.ProductSelectorActivity;
import com.welvovio.H264.SquarePoint;
import com.welvovio.H264.StreamPlayer;
import com.welvovio.H264.VideoTimeInterface;
import com.welvovio.H264.YuvGLSurfaceView;
import com.welvovio.Mjpeg.MjpegInputStream;
import com.welvovio.Mjpeg.MjpegView;
import com.welvovio.command.BaseCommand;
import com.welvovio.command.GLOBAL;
import com.welvovio.db.DbAdapter;
import com.welvovio.httpurlconnection.network.AsyncHttpURLConnection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import org.apache.http.client.ClientProtocolException;

/*
 * Live camera view fragment. Holds the per-channel frame layouts, the
 * MJPEG and H.264/P2P stream state, the on-screen control buttons and their
 * enable flags, group and dot navigation, and the timers that drive them.
 */
@SuppressLint({"HandlerLeak", "HandlerLeak", "NewApi"})
public class FragmentLive extends Fragment implements P2PPlayerInterface,H264Interface {

    // Static, so every instance and static caller sees the views from the last onCreateView;
    // findView replaces them on each inflate.
    static LinearLayout s_view1                         = null;            // MJPEG_VIEW all layout
    static LinearLayout s_view1_ctlitem            		= null;   // CTL most top layout
    static LinearLayout webMore_LL_layout            	= null;
    // Number of tiles in the current group. Values below 1 read from IPCAM_GROUPS become 1, URL
    // mode forces 1, and show_group sets it from the group's camera count, falling back to 16.
    public static int       igroup            			= 0;
    // Screen position of each tile, filled by getSplitScreen. Indices run 0 to 15, like the other
    // tile arrays.
    static int[]  getPositionX                     		= new int[16];
    static int[]  getPositionY                     		= new int[16];
    // Filled one tile at a time by getMjpegPosition.
    static int[]  setPositionX                     		= new int[16];
    static int[]  setPositionY                     		= new int[16];
    static boolean   bool_MoreZoomImageThread           = false;


    public  static int screenW                          = 0;
    public  static int screenH                          = 0;

    private static final String TAG                     = "FragmentLive";                                   // ***** Debug *****
    // Only GetInstance assigns this, creating a new fragment when it is null. Code that goes
    // through GetInstance() works on that object.
    private static FragmentLive mInstance               = null;         // Save Instance
    // One view per tile, looked up in findView from BaseCommand.mjpegWe16Number. Loops bounded by
    // g_nMAX_CHHANNEL touch all 16 slots, so every slot must be filled before any of those loops
    // run.
    private static MjpegView[] MjpegViewAll             = new MjpegView[16];

    // The "IPcam_Input" preferences. Assigned in onCreateView and ReView and read by SetIPcaminfo,
    // so one of those must run first.
    public  static SharedPreferences settings           = null;
    // 0 means igroup and the title are read from preferences. Any other value means the in-memory
    // igroup and fragment_Title are written back instead.
    public  static int igroup_flag                      = 0;
    private static Button web1_back                     = null;
    private static Button web1_btnplayback              = null;

    // Static, so only one reconnect timer is tracked. stopTask cancels and clears both fields;
    // assigning a new pair without calling it first leaves the old Timer running with no
    // reference.
    public static Timer myTimer;
    public static MyTimerTask myTimerTask;

    public static String gcm_RegisterId;

    // Connect timeout in milliseconds used by getwebtxt; the read timeout there is fixed at 5000.
    public static int setHttpConnectTimeout             = 5000;
    private static final int setHttpReadTimeout         = 5000;
    private static HttpURLConnection connection;
    // Menu Item Group Name
    public  static String fragment_Title;

    // Sizes the per-tile arrays and bounds most per-channel loops. Arrays created with a literal
    // 16 assume the same value.
    private static int g_nMAX_CHHANNEL                  = 16;
    public  static Drawable[] imgCtlButton              = null;

    // Set by start_live and consumed once by the next onHiddenChanged, which clears it and opens
    // start_live_channel as the single view. While it is set, the P2P connect paths skip
    // requesting every MJPEG stream.
    static boolean start_live_flag                      = false;
    static int start_live_channel                       = 0;

    // The add-camera screen uses request code 1; startActivityForResult and onActivityResult both
    // use the literal 1.
    private static final int ADD_CAMERA_ACTIVITY_FUNC  = 1;

    private AudioManager audioManager;
    private SoundPool CamerasoundPool;

    LinearLayout topLL,bottomLL;
    int ScreenWidth,ScreenHeight;
    int topW,topH,bottomW,bottomH;
    // Set by the split-size methods to the leftover height given to each bar. The bar layouts also
    // pass it as their width.
    int LLTop_Hight,LLBottom_Hight;

    static LinearLayout LL_View_one_start;  // Add Camera layout //for portrait
    FrameLayout main_frameLayout;
    AbsoluteLayout webview16_group1;
    FrameLayout FFwebview16_group1;
    LinearLayout LLLLLLll;
    FrameLayout FF_view1,FF_view2,FF_view3,FF_view4,FF_view5,FF_view6,FF_view7,FF_view8,FF_view9,FF_view10,FF_view11,FF_view12,FF_view13,FF_view14,FF_view15,FF_view16;
    private LinearLayout LL_webview1_CtlGroup;

    // Preferences file holding the stream login, HD mode, fullscreen flag, dwell time and the
    // add-camera result.
    String PREF_INITINFO = "LILIN_H264_INITINFO";
    SharedPreferences.Editor PE;

    // Tile counts the layout code has cases for. In portrait any other count falls into the 4x4
    // default. In landscape another count keeps the earlier tile size and lays out no tiles.
    public final int SPLITWE1 = 1;		//1分割
    public final int SPLITWE4 = 4;		//4分割
    public final int SPLITWE6 = 6;		//6分割
    public final int SPLITWE12 = 12;	//12分割
    public final int SPLITWE16 = 16;	//16分割
    int x,y,width,height;
    FrameLayout[] FF_viewAll = new FrameLayout[16];

	public int index;
	
	// Single-view size. Portrait uses the full display width with a 16:9 height; landscape uses
	// the whole display.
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

	// Index of the dot drawn as selected. It must stay below group_size, the length of dots.
	int currentIndex;

    boolean web1_btnplayback_flag = false;

    DisplayMetrics dm = new DisplayMetrics();

    Dialog dialog;
    long command_old_t;
    long last_event_time;
    // Tile index whose URL, port, credentials and type feed every direct CGI command. It follows
    // the selected channel and is reset to 0 for single-tile groups.
    private int oneflag; // Single Mjpeg

	private boolean bool_btn_ctl = false;			// Menu:true,  Back:false
	private boolean m_bGropOnClick = false;//單頻分割點擊群組ID DDR掛載開關
	
    private Button btn_capture = null;
    Button btn_LiveMenu,btn_LiveMenu2,btn_AddCamera,btn_AddCamera2;
    private Button btn_webview_microphone = null;
    private Button btn_webview_locked = null;
    private Button btn_webview_autofocus = null;
    private Button btn_Ctl = null;
    private Button btn_webview_left;
    private Button btn_webview_right;
    private Button btn_webview_up;
    private Button btn_webview_down;
    private Button btn_webview_zoomin;
    private Button btn_webview_zoomout;
    private Button btn_p1 = null;
    private Button btn_p2 = null;
    private Button btn_p3 = null;
    private Button btn_p4 = null;
    private Button btn_auto = null;


    // -1 means the split grid is shown; otherwise this is the index of the tile open as single
    // view. Many statements index MjpegViewAll with it directly, so those paths need a value other
    // than -1. alertId is the SoundPool sample id of the shutter sound.
    private int m_nSelectChannel=-1,alertId;
    	
    	
	int iRTSP_audio_flag;
    public boolean boolMjpegStop		   = false;
	// Each auto-pan press flips this. At 0 the next press sends enable and records 1; at 1 it
	// sends disable and records 0.
	int iAutoStatus =0;  // 0:設計按鈕自動收合 1:設計按鈕停止自動收合
	int iTimer = 0;
    private StringRequest mStringRequest;
    private RequestQueue mRequestQueue;
    private Context mContext;

    // ***** WebElementsData Array *****
    private String[] sWE_Id		                    = new String[16];
    // Per-tile camera settings, indexed 0 to 15. SetIPcaminfo fills only the first igroup entries,
    // so entries past igroup hold values from an earlier, larger group or stay null.
    private String[] sWE_IdGp		                    = new String[16];
    private String[] sWE_Camername	                    = new String[16];
    private String[] sWE_Url	                        = new String[16];
    private String[] sWE_Port		                    = new String[16];
    private String[] sWE_User		                    = new String[16];
    private String[] sWE_Pass		                    = new String[16];
    private String[] sD_type		                    = new String[16];//dvr,nvr,p2p
    private String[] sD_stream		                    = new String[16];		
    private String[] sD_snappath		                = new String[16];
    private String[] sWE_MacAddress                     = new String[16];
    private String[] sWE_MotionMode                     = new String[16];
    private String[] sWE_PtzMode                        = new String[16];
    private String[] sWE_PanoramicMode                  = new String[16];
    private String[] sWE_CamVideoPort                   = new String[16];
    private String[] sWE_CamDeviceName                  = new String[16];
    private String[] sWE_CamDeviceType                  = new String[16];
    private String[] sWE_SysFeature                     = new String[16];
    private String[] sWE_CamVersion                     = new String[16];

    // A second set read from the "edit" preference keys; only SetIPcaminfo touches them here.
    private String[] sWE_Id_edit	                    = new String[16];
    private String[] sWE_IdGp_edit	                    = new String[16];
    private String[] sWE_Camername_edit	                = new String[16];
    private String[] sWE_Url_edit		                = new String[16];
    private String[] sWE_Port_edit	                    = new String[16];
    private String[] sWE_User_edit	                    = new String[16];
    private String[] sWE_Pass_edit	                    = new String[16];
    private String[] sD_type_edit	                    = new String[16];//dvr,nvr,p2p
    private String[] sD_stream_edit                     = new String[16];		
    private String[] sD_snappath_edit                   = new String[16];	    


    // Target of the single-view stream. SetCameraRef, onResume, onHiddenChanged and the playback
    // button replace these from BaseCommand.CamNumber_*. The dwell list matches on all five of
    // url, port, username, password and channel.
    String stream_url="203.0.113.10",stream_port="60004",stream_videoport="8081",stream_username="guest",stream_password="PASSWORD",stream_channel="00",stream_rec_date="",stream_rec_time="";
    SurfaceHolder surfaceHolder = null;
    StreamPlayer streamPlayer = null;
    // video_play_status is 0 when stopped, 1 while starting and 2 once start_liveshow_av has run.
    // video_Channel is -1 when no tile plays video.
    int stream_play_mode=0,stream_touchChannel=0,video_play_status=0,video_Channel=-1;
    // Aspect ratio used for every tile and video size. A 1080-pixel width gives 1080*9/16 = 607
    // pixels of height.
    int H264Width=16,H264Height=9;

    public H264DataList h264_datalist = new H264DataList();
    // Dwell time in seconds, loaded from preferences with a default of 5. Unlock queues an
    // automatic re-lock only for values 1 to 60.
    int dodwell_info = 0;
    H264SysFeature[] cam_sys_feature = null;
    H264CamSetting[] cam_setting_list = null;
    // True per channel once that channel's first P2P frame has been saved as a snapshot; cleared
    // on each new connection.
    boolean[] p2p_first_flag = new boolean[16];
    // Pending automatic re-locks, one entry per stream target, counted down once a second by
    // DoDwellTimer.
    DoDwellLinkedList do_dwell_list = new DoDwellLinkedList();
    Handler do_dwell_timer=new Handler(),video_mode_timer=new  Handler();


    // Named values for mode in the video touch handler, which uses the literals directly: 1 drag,
    // 2 pinch, 0 none.
    private static final int DRAG = 1;
    private static final int NONE = 0;
    private static final int ZOOM = 2;

    public H264SocketData socket_data = new H264SocketData();

    //**** Mjpeg Test ****
    int tunch1 = 0;
	String URL1="0",CAMERNAME1="Cam1";		 
	MjpegInputStream source = null;
	InputStream s_inputstream = null;
	String s_SnapPath = "";
    
	Button speaker_button=null,mic_button=null,lock_button=null,unlock_button=null,autofocus_button=null,capture_button=null;
    Button video_rec_button=null,panaromic_button=null,ctl_button=null,menu_button=null,io_button=null,video_mode_button=null;
	Button playback_button=null,p1_button=null,p2_button=null,p3_button=null,p4_button=null,p5_button=null,auto_button=null,p6_button=null,p7_button=null,p8_button=null,p9_button=null,p0_button=null,preset_button=null,clr_button=null;
	TextView preset_textview = null;
    Button group_left_button=null,group_right_button=null;
	ImageView mic_image = null;

	YuvGLSurfaceView yuv_surfaceView = null;
	H264Scale h264_scale = new H264Scale();
	SquarePoint point1=new SquarePoint(),point2=new SquarePoint();

	boolean unlock_flag=false,video_restart_flag=false;
	// hd_mode 0 selects SD and 1 selects HD. NAV_PTZ_SPEED is added to 1000 to form param2 of CMX
	// moves (1002). yuv_image_width and yuv_image_height hold the last frame size reported by
	// show_yuv.
	int hd_mode=0,NAV_PTZ_SPEED=2,mode=0,yuv_image_width=1920,yuv_image_height=1080,display_height,display_width,display_x,display_y;
    // Zoom limits passed to h264_scale, from 1x up to 16x.
    float min_ratio=1.0f,max_ratio=16.0f;

	// While a flag is true, its 900 ms runnable resends the command for the pressed button id.
	boolean ptz_timer_flag,p2p_ptz_timer_flag;
	
	int ptz_id,p2p_ptz_id;
	Handler timer_handler,p2p_timer_handler;


	// Feature cache per channel. The flag turns true once CheckPTZTask stores a feature, and
	// stop_video resets both.
	H264SysFeature[] sys_feature = new H264SysFeature[g_nMAX_CHHANNEL];
	boolean[] sys_feature_flag = new boolean[g_nMAX_CHHANNEL];
	        
	//---------------Split Screen--------------------------------------
    boolean pause_start_mjpeg_flag,ctl_enable_flag=false,fullscreen_flag=false,
    
            ctl_speaker_enable_flag=false,ctl_mic_enable_flag=false,ctl_lock_enable_flag=false,ctl_unlock_enable_flag=false,ctl_autofocus_enable_flag=false,ctl_capture_enable_flag=true,
            ctl_video_rec_enable_flag=false,ctl_panaromic_enable_flag,ctl_eptz_flag=false,ctl_up_enable_flag,ctl_down_enable_flag,ctl_left_enable_flag,ctl_right_enable_flag,ctl_zoomin_enable_flag,ctl_zoomout_enable_flag,
            
            ctl_p1_enable_flag=false,ctl_p2_enable_flag=false,ctl_p3_enable_flag=false,ctl_p4_enable_flag,ctl_p5_enable_flag,ctl_p6_enable_flag,ctl_p7_enable_flag,ctl_p8_enable_flag,ctl_p9_enable_flag,ctl_p0_enable_flag,ctl_auto_enable_flag,
            ctl_preset_enable_flag,ctl_clr_enable_flag,ctl_playback_enable_flag,ctl_gruop_enable_flag,menu_gruop_enable_flag,ctl_nvr_devicetype_flag,ctl_p2p_devicetype_flag,ctl_dvr_devicetype_flag,ctl_nvr_panaromic_flag,ctl_cmx_devicetype_flag,ctl_ipcam_devicetype_flag,ctl_speeddome_enable_flag,p2p_connect_flag,
            
            playback_button_flag=false,speaker_enable_flag=false,video_rec_flag,btn_search_enable_flag,group_shift_flag,ptz_smooth_mode_flag;
    
    boolean[] p2p_vloss_flag,p2p_snap_flag;

    String device_type;
    TextView device_name_textview;
    String device_name;
    // panaromic_mode cycles 0 to 3. group_idx indexes the BaseCommand.GROUP_* arrays. group_size
    // caps the dot count at 10. p2p_progress is the connect dialog's 0 to 100 value.
    int panaromic_mode,group_idx,group_size,p2p_progress;    
    long video_rec_click_time;
    // Holds group_size dots taken from the first children of the group_dot layout, so that layout
    // needs at least that many ImageView children.
    ImageView[] dots;
	AbsoluteLayout group_dot_layout;
    
             
    Handler group_left_timer_handler,group_right_timer_handler,yuv_handler,p2p_msg_timer_handler;
	//---------------P2P Command--------------------------------------	  
    private Handler p2p_vloss_timer;
    private Handler move_timer = new Handler();

    public P2PServer p2p_server;
	String P2P_CamID,P2P_Username,P2P_Password;
	int group_type;

    ProgressDialog p2p_msg_dialog;
    AlertDialog p2p_alert_dialog;

    int[] display_group,display_mode;
    public int p2p_video_play_status;

    // ptz_alpha_value is 0.8 in landscape and 1.0 in portrait. unlock_alpha_value marks the unlock
    // button while a dwell lock is pending.
    float ptz_alpha_value,unlock_alpha_value;
    int add_camera_return_value = 0;
    // preset_channel is the preset number typed so far. input_mode is 0 before the first digit and
    // 1 while digits are collected. MAX_CHANNEL caps the typed number at 255.
    int add_camera_group_idx=0,i_netconnection_=0,preset_channel=0,input_mode=0,MAX_CHANNEL=255;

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

    // Every new Handler() here binds to the looper of the thread that constructs the fragment, so
    // that thread must have one. All runnables below post through these handlers.
    public FragmentLive()
    {
        ctl_p4_enable_flag=false;
        ctl_p5_enable_flag=false;
        ctl_p6_enable_flag=false;
        ctl_p7_enable_flag=false;
        ctl_p8_enable_flag=false;
        ctl_p9_enable_flag=false;
        ctl_p0_enable_flag=false;
        ctl_preset_enable_flag=false;
        ctl_auto_enable_flag=false;
        ctl_clr_enable_flag=false;
        ctl_panaromic_enable_flag=false;
        ctl_up_enable_flag=false;
        ctl_down_enable_flag=false;
        ctl_left_enable_flag=false;
        ctl_right_enable_flag=false;
        ctl_zoomin_enable_flag=false;
        ctl_zoomout_enable_flag=false;
        ctl_playback_enable_flag=false;
        ctl_gruop_enable_flag=false;
        menu_gruop_enable_flag=false;

        ctl_nvr_devicetype_flag =false;
        ctl_p2p_devicetype_flag=false;
        ctl_dvr_devicetype_flag=false;
        ctl_nvr_panaromic_flag =false;
        ctl_cmx_devicetype_flag=false;
        ctl_ipcam_devicetype_flag=false;
        ctl_speeddome_enable_flag=false;

        video_rec_click_time=0;
        video_rec_flag=false;
        btn_search_enable_flag=false;

        device_name_textview=null;
        device_name="";
        panaromic_mode=0;

        ptz_smooth_mode_flag=true;

        group_idx=0;
        group_size=10;
        dots=new ImageView[group_size];
        group_dot_layout=null;
        group_shift_flag=false;
        group_left_timer_handler=new Handler();
        group_right_timer_handler=new Handler();

        pause_start_mjpeg_flag=false;

        device_type="";

        ptz_alpha_value=1.0f;
        unlock_alpha_value=0.2f;

        p2p_server=null;
        P2P_CamID="";
        P2P_Username="";
        P2P_Password="";

        //----------------------------------P2P var------------------------
        group_type=0;
        p2p_connect_flag=false;
        p2p_vloss_flag=new boolean[16];
        p2p_vloss_timer=new Handler();
        p2p_snap_flag=new boolean[16];
        display_group=new int[16];
        display_mode=new int[16];
        p2p_video_play_status=0;
        p2p_msg_dialog=null;
        p2p_alert_dialog=null;
        p2p_progress=0;
        p2p_msg_timer_handler=new Handler();
        p2p_timer_handler=new Handler();

        p2p_ptz_timer_flag=false;
        p2p_ptz_id=0;
        P2pPtzTimer=new Runnable()
        {
            @Override
            public void run()
            {
                // This runnable reposts itself every 900 ms whether or not the flag is set. Only
                // removeCallbacks on release ends the loop; the flag only skips the send.
                if(p2p_ptz_timer_flag)p2p_ptz_command(p2p_ptz_id);
                p2p_timer_handler.postDelayed(this,900);
            }
        };

        timer_handler=new Handler();
        ptz_timer_flag=false;
        ptz_id=0;
        ptzTimer=new Runnable()
        {
            @Override
            public void run()
            {
                // Same loop for direct devices. The first command goes out on touch-down and the
                // repeats begin 900 ms later.
                if(ptz_timer_flag)ptz_command(ptz_id);
                timer_handler.postDelayed(this,900);
            }
        };

        // Counts down the locked entries and sends the lock command again once an entry runs out
        DoDwellTimer=new Runnable()
        {
            @Override
            public void run()
            {
                DoDwellData data_node;
                DoDwellLinkedList lock_list=new DoDwellLinkedList();
                int i;
                // Expired entries are copied into lock_list because the cleanup pass below deletes
                // them from do_dwell_list before any lock command is sent.
                for(i=do_dwell_list.length()-1;i>=0;i--)
                {
                    data_node=do_dwell_list.get(i);

                    if(data_node!=null)
                    {
                        if(data_node.lock_flag)
                        {
                            // An entry expires on the tick that would take count to 0. A 5-second
                            // dwell counts 5, 4, 3, 2, 1 and sends the lock on the fifth tick,
                            // about 5 seconds after unlock posted the first one.
                            if(data_node.count-1<=0)
                            {
                                data_node.count=0;
                                data_node.lock_flag=false;
                                DoDwellData lock_node =new DoDwellData();
                                lock_node.set(data_node);
                                lock_list.add_last(lock_node);

                                // The unlock button is re-enabled only when the expired entry
                                // matches the stream shown now.
                                if(stream_url.equals(data_node.url) && stream_port.equals(data_node.port) &&
                                        stream_username.equals(data_node.username) && stream_password.equals(data_node.password) &&
                                        stream_channel.equals(data_node.channel)) {

                                    if (data_node.do_dwell_time > 0) {
                                        unlock_button.setEnabled(true);
                                        unlock_button.setAlpha(ptz_alpha_value);

                                    }
                                }

                            }
                            else
                            {
                                data_node.count--;

                            }
                        }
                    }
                }

                // Removes every entry whose lock_flag is false, which are the ones that expired on
                // this tick.
                int len = do_dwell_list.length();
                for(i=len-1;i>=0;i--)
                {
                    data_node=do_dwell_list.get(i);
                    if(data_node.lock_flag==false)
                    {
                        do_dwell_list.del(i);
                    }
                }

                // With nothing left to count, any other posted run of this timer is removed.
                if(do_dwell_list.length()==0)
                {
                    do_dwell_timer.removeCallbacks(DoDwellTimer);
                }

                // Sends the lock command (CGI_PTZ index 17) for each expired entry by its type: 0
                // goes directly to the device, 1 is forwarded through an NVR, and 3 goes over P2P.
                for(i=0;i< lock_list.length();i++)
                {
                    DoDwellData lock_node=lock_list.get(i);
                    switch(lock_node.type)
                    {
                        case 0: //connect dvr/cmx
                            SendCGICommand(lock_node.url,lock_node.port,lock_node.username,lock_node.password,0,17);
                            break;
                        case 1: //connect nvr
                        {
                            String cgi=BaseCommand.CGI_PTZ[17].substring(1);
                            NVR2IPCamCommandTask task = new NVR2IPCamCommandTask();
                            task.execute(lock_node.url,lock_node.port,lock_node.username,lock_node.password,lock_node.channel,cgi);
                        }
                        break;
                        case 3: //p2p device
                        {
                            // The P2P connect is wrapped in the server's command lock with a
                            // one-second pause first, the same sequence onResume uses.
                            int ch=Integer.parseInt(lock_node.channel);

                            String cmd=BaseCommand.CGI_PTZ[17].substring(1);
                            String user=lock_node.username;
                            String password=lock_node.password;
                            String method="get";
                            String auth="basic";
                            String Url=lock_node.url;
                            String command=NvrSendCgiForwardRequest(lock_node.channel,method,auth,cmd);

                            P2PServer server= MainActivity.p2p_server;
                            server.P2P_command_lock();
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            server.P2P_connect(Url,user,password);
                            server.P2P_command_unlock();

                            server.P2P_send_io_command(FragmentLive.GetInstance(),Url,command,ch);


                        }
                        break;
                    }
                }

                // Clears only the temporary copies; do_dwell_list is not touched.
                lock_list.del_all();

                // Keeps one chain of runs alive while any lock is still pending.
                if(do_dwell_list.length()>0)
                {
                    do_dwell_timer.postDelayed(this,1000);
                }
            }
        };


        group_left_Timer=new Runnable()
        {
            @Override
            public void run()
            {
                // Second half of the group slide. The click handler slid the layout out and posted
                // this 150 ms later. ScreenHeight is the short side, which is the horizontal
                // extent in portrait, so the layout enters from a full width to the left.
                Animation animatin_translate = new TranslateAnimation(-ScreenHeight, 0, 0, 0);
                animatin_translate.setDuration(150);
                webMore_LL_layout.startAnimation(animatin_translate);
                key_group_left();
            }

        };

        group_right_Timer=new Runnable()
        {
            @Override
            public void run()
            {
                // Mirror of the left case: the layout enters from the right before the next group
                // is shown.
                Animation animatin_translate = new TranslateAnimation(ScreenHeight, 0, 0, 0);
                animatin_translate.setDuration(150);
                webMore_LL_layout.startAnimation(animatin_translate);
                key_group_right();
            }

        };


        listenerString=new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
            }
        };

        errorListener=new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        };

        yuv_handler=new Handler();
        yuvTimer=new Runnable()
        {
            @Override
            public void run()
            {
                // Posted 100 ms after a tile's MJPEG is stopped. The surface is shown only in
                // smooth mode, where the stream player draws into it.
                if(ptz_smooth_mode_flag)yuv_surfaceView.setVisibility(View.VISIBLE);
            }
        };


        P2P_VlossTimer=new Runnable()
        {
            @Override
            public void run()
            {

            }
        };

        p2p_msg_Timer= new Runnable() {
            @Override
            public void run() {

                // Posted 150 ms after a P2P message with id 10. It closes the progress dialog and
                // reports the device as offline.
                close_p2p_msg();
                show_p2p_dialog("Device is offline !");
            }
        };

        // Re-enables the video mode button once the video restart is over
        VideoModeTimer=new Runnable()
        {
            @Override
            public void run()
            {
                // show_yuv clears video_restart_flag on the first new frame. Until then this
                // checks once a second, and the mode button stays disabled.
                if(!video_restart_flag)
                {
                    if(!video_mode_button.isEnabled())video_mode_button.setEnabled(true);
                }
                else
                {
                    video_mode_timer.postDelayed(this,1000);
                }
            }
        };
    }



    public void setSmallScreen(int w,int h)
    {
        setSmallHigh=h;
        setSmallWide=w;
    }

    public void setBigScreen(int w,int h)
    {
        setBigHigh=h;
        setBigWide=w;
    }

    public void setTopSize(int w,int h)
    {
        topW = w;
        topH = h;
    }

    public void setBottomSize(int w,int h)
    {
        bottomW=w;
        bottomH=h;
    }



    private void setLDisplay()	//Linear Layout
    {
        // Landscape keeps the add-camera strip's space but hides it, and removes the spacer bar
        // entirely.
        LL_View_one_start.setVisibility(View.INVISIBLE);
        tv_nullbar.setVisibility(View.GONE);
    }

    private void setPDisplay()	//Portrait
    {
        // Portrait shows the add-camera strip and keeps the spacer bar's space without drawing it.
        LL_View_one_start.setVisibility(View.VISIBLE);
        tv_nullbar.setVisibility(View.INVISIBLE);
    }


    void setMjpegViewRecycle()
    {
    }

    // Resets the split grid to portrait sizes and gives both bars the leftover LLTop_Hight.
    public void setDefDisplay()
    {
        //set mjpeg
        for(int i=0;i<igroup;i++)
        {
            // Only the first igroup tiles are told the new tile count.
            MjpegViewAll[i].setMjpegIgroup(igroup);
        }
        SetSplitMjpegViewSize(igroup);
        topLL.setVisibility(View.VISIBLE);
        bottomLL.setVisibility(View.VISIBLE);
        topLL.setLayoutParams(new LinearLayout.LayoutParams(LLTop_Hight, LLTop_Hight));
        bottomLL.setLayoutParams(new LinearLayout.LayoutParams(LLTop_Hight, LLTop_Hight));
    }


    // Drops each group tile's saved last frame so a group switch does not show old images.
    public void set_SaveBitmapClear()
    {
        for(int i=0;i<igroup;i++)
        {
            MjpegViewAll[i].m_SaveBitmap=null;
        }

    }
    private void setDefSingleDisplayP()
    {

        SetSplitMjpegViewSize(igroup);
        setSingleMjpegViewSize();
        checkSingleLiveShow(0);
        topLL.setVisibility(View.VISIBLE);
        bottomLL.setVisibility(View.VISIBLE);
        // Top bar height is 147/1920 of the long side: 1920 gives 147 pixels, 2560 gives 196.
        int Hight =(ScreenWidth*147/1920);
        topLL.setLayoutParams(new LinearLayout.LayoutParams(LLTop_Hight, Hight));
        bottomLL.setLayoutParams(new LinearLayout.LayoutParams(LLTop_Hight, LLTop_Hight));
    }

    // The title bar is hidden in landscape. In portrait it shows for split groups, while
    // single-tile groups show the add-camera strip instead.
    private void setTitleBarShowType()
    {
        we16_tv_lilinviewer_title2.setText(fragment_Title);//lilinviewer
        we1_tv_lilinviewer_title2.setText(fragment_Title);//lilinviewer

        if(igroup==1)
        {
            if(MainActivity.GetInstance().IsLandLayout()==true)
            {
                we16_tv_lilinviewer_title_bar.setVisibility(View.GONE);
                LL_View_one_start.setVisibility(View.GONE);
            }
            else
            {
                we16_tv_lilinviewer_title_bar.setVisibility(View.GONE);
                LL_View_one_start.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if(MainActivity.GetInstance().IsLandLayout()==true)
            {
                we16_tv_lilinviewer_title_bar.setVisibility(View.GONE);
                LL_View_one_start.setVisibility(View.GONE);
            }
            else
            {
                we16_tv_lilinviewer_title_bar.setVisibility(View.VISIBLE);
                LL_View_one_start.setVisibility(View.GONE);
            }
        }
    }

	// Landscape single-tile setup: the top bar stays as an invisible spacer two status bars high,
	// and the bottom bar is removed.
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


	// Re-lays out after rotation. LiveFrage_ConfigurationChanged1 handles the split grid; the rest
	// places the single-view tile, the video surface and the controls.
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
				// With singleMjpegHigh 1080 and a 72-pixel status bar: height is 1080 - 216 = 864,
				// width is 864*16/9 = 1536, and x is (1920 - 1536)/2 = 192.
				int x = (singleMjpegWide - width)/2;
				int y = 0;
			 	// Fullscreen fills the display from the left edge; y stays 0 either way.
			 	if( fullscreen_flag)
				{
					width	= ScreenWidth;
					height	= ScreenHeight;
					x = 0;
				}
				MjpegViewAll[m_nSelectChannel].setDisplayScreenSize(width,height);
				MjpegViewAll[m_nSelectChannel].setMjpegViewBigSize(width,height);
				MjpegViewAll[m_nSelectChannel].setLayoutParams(new AbsoluteLayout.LayoutParams(width,height,x,y));
				// The control group leaves six status-bar heights free at the bottom.
				LL_webview1_CtlGroup.setLayoutParams(new FrameLayout.LayoutParams(singleMjpegWide,singleMjpegHigh - getStatbarHight()*6));
			 	
			 	// The video surface is placed exactly over the tile just laid out.
			 	AbsoluteLayout.LayoutParams laParams = (AbsoluteLayout.LayoutParams)  MjpegViewAll[m_nSelectChannel].getLayoutParams();
			 	 
			 	  //x, y, width, height
			 	
			 	  set_yuv_surfaceView(laParams.x,laParams.y,laParams.width,laParams.height);
			
				}
			else
			{
		
				topLL.setVisibility(View.INVISIBLE);
				bottomLL.setVisibility(View.GONE);
		
				// Top bar spacer height is 147/1920 of the long side.
				int screen_y = 147 * ScreenWidth / 1920;
				topLL.setLayoutParams(new LinearLayout.LayoutParams(LLTop_Hight,screen_y));
				bottomLL.setLayoutParams(new LinearLayout.LayoutParams(LLTop_Hight,LLTop_Hight));
				
				MjpegViewAll[m_nSelectChannel].setDisplayScreenSize(singleMjpegWide,singleMjpegHigh);
				MjpegViewAll[m_nSelectChannel].setMjpegViewBigSize(singleMjpegWide,singleMjpegHigh);
			
				if(igroup == 1)
				{
					int x = 0;
					// A single-tile group in portrait places the tile (ScreenWidth -
					// ScreenHeight)/2 down, which is 420 on a 1920 x 1080 display.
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
		
				// Landscape hides the activity's bottom area and the title bar so the video gets
				// the whole screen.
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
		
		
			// If the control panel is open, landscape closes it when the activity menu is visible.
			// Portrait always shows every panel control.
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
		
					// In landscape the audio and lock buttons are never shown together with the
					// open panel.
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
			// Resizes the stream player's output for the new orientation; this also turns the
			// microphone off.
			video_change_size(MainActivity.GetInstance().IsLandLayout());
		
	}
		
		set_CTL_layout();
		// Zoom returns to the full display after every orientation change, and the surface clip
		// follows it.
		h264_scale.set( 0.0f, 0.0f, ScreenWidth, ScreenHeight, max_ratio, min_ratio);
	
		yuv_surfaceView.clip((int)h264_scale.display_x,(int)h264_scale.display_y,
				(int)h264_scale.display_width,(int)h264_scale.display_height,ScreenWidth,ScreenHeight);
	}

	// Places every overlay control at absolute coordinates derived from the display size.
	// ScreenWidth is always the long side and ScreenHeight the short side, so portrait uses
	// ScreenHeight as its width.
	void set_CTL_layout()
	{
		int width;
		
		if(MainActivity.GetInstance().IsLandLayout())
		{
			// landscape: control rows along the bottom, mode buttons on the right edge
			int ctl_button_width = ScreenWidth/10;
			int icon_width = ScreenWidth/12;
			
			// Gap between controls. On a 1920-wide display the buttons are 192 and the icons 160
			// pixels, which leaves (1920 - 960 - 640)/6 = 53.
			width = (ScreenWidth- ctl_button_width*5 - icon_width*4)/6;
			
			int x;
			int y;
			
			ptz_alpha_value = (float)0.8;
			
			x = width/3;
			
	

			
			android.util.Log.d("FragmentLive", "######################## Cooper width 1 "+width + " icon_width "+icon_width+ " x "+x);	
			
			AbsoluteLayout.LayoutParams mParams_auto = (AbsoluteLayout.LayoutParams) auto_button.getLayoutParams();
			mParams_auto.width = ctl_button_width;
			mParams_auto.height = ctl_button_width;
			
			// The button row sits two button heights plus one gap above the bottom: 1080 - 384 -
			// 53 = 643.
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
						
			// The preset digits start from a fixed x instead of continuing the running x. That x
			// is 53 + 192*9/2 = 917, so p1 to p5 end at 917 + 5*192 = 1877.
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
			
			// The icon row sits one icon and two gaps above the bottom (1080 - 160 - 106 = 814)
			// and starts one gap from the left edge.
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
			// The second digit row sits a tenth of a button above the icon row.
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
			// The right icon group starts five gaps and four icons from the right edge (1920 - 265
			// - 640 = 1015) and is shifted one more gap below.
			x = ScreenWidth - width*5 - icon_width*4;
			
			
			
			
			AbsoluteLayout.LayoutParams mParams_unlock = (AbsoluteLayout.LayoutParams) unlock_button.getLayoutParams();
			mParams_unlock.width = icon_width;
			mParams_unlock.height = icon_width;
			
			y = ScreenHeight - mParams_unlock.height - width*2; 
			
			x += width;
			
			mParams_unlock.x = x;
			mParams_unlock.y = y;
			unlock_button.setLayoutParams(mParams_unlock);
			
			// A pending dwell lock keeps unlock disabled and dimmed every time the layout is
			// rebuilt.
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
			
			// The microphone indicator sits 27/32 across and 5/32 down the screen.
			mParams_mic_image.x = ScreenWidth*27/32;
			mParams_mic_image.y = ScreenHeight*5/32;
			mParams_mic_image.width = ScreenWidth/30;
			mParams_mic_image.height = mParams_mic_image.width;
			mic_image.setLayoutParams(mParams_mic_image);
			
			

			AbsoluteLayout.LayoutParams mParams_play = (AbsoluteLayout.LayoutParams) playback_button.getLayoutParams();

			// The right-edge column: each button is 4/1920 of the width narrower than a control
			// button and 9/16 as tall, which is 188 x 108 on a 1920 display. Playback is at the
			// top, at y = height/100.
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

			// menu and io share the second slot; the click handler shows one and hides the other.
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

			// Each further slot adds 1.25 button heights, giving 10, 145, 280 and 415 for a 1080
			// height.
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
				// In landscape the right arrow and the dots are always hidden. The left arrow is
				// hidden only in the split grid or a single-tile group.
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
			
			// Portrait positions are fractions of a 1080 x 1920 reference: x scales with
			// ScreenHeight/1080 and y with ScreenWidth/1920. Five preset buttons of 137/1080 of
			// the width are centred, so on 1080 pixels x starts at (1080 - 685)/2 = 197.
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
			// The digit rows are at 1370 and 1470 of 1920. Auto, the preset field, preset and
			// clear share the row at 1070.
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
			
			// Half of 140/1080 of the width.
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
			
			// The top-right buttons measure 177 x 100 reference units and all sit at y 180 of
			// 1920.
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
			// menu and io are laid out but kept hidden in portrait.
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
			
				// The device name shows only in single view and never in URL mode.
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
					// Group arrows and dots appear only in the split grid or a single-tile group,
					// and only when more than one group exists.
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
		
		// URL mode has no menu, so both the activity menu and the menu button stay hidden.
		if(MainActivity.GetInstance().url_mode==true)
		{
			MainActivity.GetInstance().Set_Menu_Visibility(View.GONE);
			menu_button.setVisibility(TextView.INVISIBLE);
		}
		
		// dim the controls that are unavailable; preset controls are hidden completely
		float alpha_value = (float) 0.4; 
		float preset_alpha_value = 0;
		
		// These checks run after the alpha values set above and override them. ctl_enable_flag
		// enables every control; otherwise each control follows its own flag. In the split grid
		// every control is dimmed.
		if((m_nSelectChannel==-1) || (ctl_enable_flag == false && ctl_capture_enable_flag == false))
			capture_button.setAlpha(alpha_value);
		
		// Speaker, microphone and recording depend on the stream player, so they are also dimmed
		// outside smooth mode.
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
		
		// Preset controls get alpha 0, so unsupported ones vanish but keep their position.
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

    public boolean get_ctl_mode() {
        return bool_btn_ctl;
    }

    // Split-grid re-layout. Image fetching pauses while every tile is hidden and resized, then
    // only the first igroup tiles are shown again before fetching resumes.
    public void LiveFrage_ConfigurationChanged1() {
        if (igroup>1) {
            s_view1_ctlitem.setVisibility(View.GONE);
        }

        setDefDisplay();
        GetInstance().StopToGetImage();
        for ( int i=0; i<g_nMAX_CHHANNEL; i++) {
            MjpegViewAll[i].setVisibility(View.GONE);
        }

        SetScreenMjpegViewSize();

        for ( int i=0; i<g_nMAX_CHHANNEL; i++) {
            if ( i < igroup ) MjpegViewAll[i].setVisibility(View.VISIBLE);
        }
        GetInstance().StartToGetImage();

        if (MainActivity.GetInstance().IsLandLayout()) {
            we16_tv_lilinviewer_title_bar.setVisibility(View.GONE);
            MainActivity.GetInstance().Set_LinerrLayout_Visibility(View.GONE);
            MainActivity.GetInstance().getDisplay_2();
            setLDisplay();

            // A single-tile group applies its single-view sizing on top of the grid sizes.
            if (igroup==1) { // single live
                setDefSingleDisplayL();
            }

            we16_tv_lilinviewer_title_bar.setVisibility(View.GONE);
            LL_View_one_start.setVisibility(View.GONE);
            LL_webview1_CtlGroup.setVisibility(View.INVISIBLE);
        }else {
            we16_tv_lilinviewer_title_bar.setVisibility(View.VISIBLE);
            MainActivity.GetInstance().Set_LinerrLayout_Visibility(View.VISIBLE);
            MainActivity.GetInstance().getDisplay_2();
            setPDisplay();

            if (igroup==1) { // single live
                setDefSingleDisplayP();
            }

            we16_tv_lilinviewer_title_bar.setVisibility(View.VISIBLE);
            LL_View_one_start.setVisibility(View.GONE);
            LL_webview1_CtlGroup.setVisibility(View.INVISIBLE);
        }
    }

    public void SetGropOnClick(boolean bGropOnClick) {
        m_bGropOnClick = bGropOnClick;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    // 執行 Fragment, 隱藏 Fragment 會自動進入
    @Override
    public void onHiddenChanged(boolean hidden) {
        // hd mode, fullscreen and dwell time are reloaded only when the fragment becomes visible.
        if (!hidden)
            load_login_info();
        icon_invisible();
        // Group navigation and add-camera set group_shift_flag after reloading the group
        // themselves. This call then skips the reload once and clears the flag.
        if (!group_shift_flag) {
            DbAdapter dbHelper = DbAdapter.GetInstance(getActivity());
            dbHelper.open();
            dbHelper.getAll_Group();
            String tmp_sequeneceid = settings.getString("GROUP_SEQUENCEID", "1");
            try {
                Integer.parseInt(tmp_sequeneceid);
            } catch(NumberFormatException e) { }
            group_idx = settings.getInt("GROUP_CH_SELECT", 0);
            // BaseCommand._IGROUP must be at most group_size (10), the length of dots.
            for (int i=0; i< BaseCommand._IGROUP; i++) {
                dots[i].setEnabled(true);
            }
            showDots();
        } else {
            group_shift_flag = false;
        }
        // --------------------------------------------------------------------------------
        // Language selection
        // --------------------------------------------------------------------------------
        BaseCommand.ilanguageflag = settings.getInt("LANGUAGEFLAG", 0);
        setLanguage();
        try {
            // A value of "1" marks a P2P group. A null or non-numeric entry throws
            // NumberFormatException and leaves group_type unchanged.
            group_type = Integer.valueOf(BaseCommand.GROUP_GROUPTYPE[group_idx]);
        } catch (NumberFormatException e) { e.printStackTrace(); }
        // Hiding stops the single-view video. A normal group restarts its MJPEG streams; a P2P
        // group does not.
        if (hidden) {
            if (group_type==1) { // p2p
                stop_video();
            } else { // normal mode
                stop_video();
                start_all_mjpeg();
            }
        }
        web1_back.setText(R.string.F2_btn_Back);
        Log.e("382 LIVE", igroup + " , onHiddenChanged ");
        setTitleBarShowType();
        setDefaultCTL();
        setDefDisplay();
        FragmentCameraSet.GetInstance();
        FragmentCameraSet.ifragment = 1;
        // A single-tile group opens tile 0 as single view immediately and starts its video.
        if ( igroup == 1 ) {
            checkSingleLiveShow(0);
            sendDataPlayBack(0);
            SetCameraRef(0);
            setOneflag(0);
            m_nSelectChannel = 0;
            SetIPcaminfo();
            stream_url = BaseCommand.CamNumber_URL;
            stream_port = BaseCommand.CamNumber_PORT;
            stream_videoport = BaseCommand.CamNumber_VIDEOPORT;
            stream_username = BaseCommand.CamNumber_USERNAME;
            stream_password = BaseCommand.CamNumber_PASSWORD;
            stream_channel = BaseCommand.CamNumber_DVRSTREAM;
            // An empty or "0" PTZ mode selects smooth mode, in which play_video runs the stream
            // player.
            if (BaseCommand.CamNumber_PTZMODE==null||BaseCommand.CamNumber_PTZMODE.length()==0||BaseCommand.CamNumber_PTZMODE.equals("0"))
                ptz_smooth_mode_flag = true; else ptz_smooth_mode_flag=false;
            icon_visible();
            play_video(m_nSelectChannel);
            web1_back.setVisibility(View.GONE);
            btn_AddCamera2.setVisibility(View.VISIBLE);
            // Both literals are equal, so this branch always runs.
            if ("com.welvovio.lilinviewer".equals("com.welvovio.lilinviewer")) {
                btn_LiveMenu2.setVisibility(View.VISIBLE);
            }
        } else {
            if ( igroup == 1 )
                checkSingleLiveShow();
            setDefDisplay();						    // 判斷橫豎向+Menu狀態、設定不同畫面大小
            // Returns to the split grid.
            m_nSelectChannel = -1;
            SetScreenMjpegViewSize();
            SetSingleInvisible(true);
            setCameraSetbtn_Close();
            setTitleBarShowType();
            if (MainActivity.GetInstance().IsLandLayout()) tv_nullbar.setVisibility(View.GONE); else tv_nullbar.setVisibility(View.INVISIBLE);
            checkSingleLiveHide();
            SetIPcaminfo();
            web1_back.setVisibility(View.VISIBLE);
            btn_AddCamera2.setVisibility(View.GONE);
            btn_LiveMenu2.setVisibility(View.GONE);
        } // End if ( igroup == 1 )
        // --------------------------------------------------------------------------------
        // Start GetImage or Stop GetImage
        // --------------------------------------------------------------------------------
        if ( !hidden ) {
            BaseCommand.sTAB_NUMBER = BaseCommand.TABCHANGE_iNUMBER[1];
            // show_group sets this flag. The reconnect timer restarts with its first run after 300
            // ms and then every 10 s, for normal groups only, and the flag is cleared.
            if ( m_bGropOnClick) {
                BaseCommand.sTAB_NUMBER = BaseCommand.TABCHANGE_iNUMBER[1];
                BaseCommand.GROUPING_BACK_TAB = false;
                boolMjpegStop = false;
                BaseCommand.isFragment1Paused = false;
                iAutoStatus = 0;
                stopTask();
                myTimer = new Timer();
                myTimerTask = new MyTimerTask();
                if (group_type!=1) myTimer.schedule(myTimerTask, 300, 10000);
                GetInstance().StartToGetImage();
                SetGropOnClick(false);
            } else {
                GetInstance().StartToGetImage();
            }
        } else {
            yuv_surfaceView.setVisibility(View.INVISIBLE);
            GetInstance().StopToGetImage();
        }

        setTitleBarShowType();
        BaseCommand.iChangeTab = 0;
        if ( hidden ) {
            // Only the first igroup tiles change visibility; the others keep their state.
            for ( int i=0; i<igroup; i++) {
                MjpegViewAll[i].setVisibility(View.INVISIBLE);
            }
        } else {
            for ( int i=0; i<igroup; i++) {
                MjpegViewAll[i].setVisibility(View.VISIBLE);
            }
        }

        if (igroup==1) {
            if (MainActivity.GetInstance().IsLandLayout()) {
                // The measured status-bar height is replaced by 1/18 of the short side, 60 on a
                // 1080 display. A 1080-high single view then becomes 1080 - 180 = 900 high and
                // 1600 wide, at x = (1920 - 1600)/2 = 160.
                int StatbarHight = getStatbarHight() ;
                StatbarHight=ScreenHeight/18;
                int toph = singleMjpegHigh - StatbarHight*3;
                int topw = (H264Width * toph / H264Height);
                int x = (singleMjpegWide - topw) /2;
                int y = 0;
                if (fullscreen_flag) {
                    x=0;
                    y=0;
                    topw = ScreenWidth;
                    toph = ScreenHeight;
                }

                MjpegViewAll[m_nSelectChannel].setLayoutParams(new AbsoluteLayout.LayoutParams(topw, toph, x,y));
                MjpegViewAll[m_nSelectChannel].setScreenSize(0, 0, topw, toph);

                topLL.setVisibility(View.GONE);

                AbsoluteLayout.LayoutParams lp=(AbsoluteLayout.LayoutParams)MjpegViewAll[m_nSelectChannel].getLayoutParams();
                set_yuv_surfaceView(lp.x,lp.y,lp.width,lp.height);
            } else {
                int toph = ScreenWidth * 147 / 1920 ;
                int topw = LLTop_Hight;
                topLL.setLayoutParams(new LinearLayout.LayoutParams(topw, toph));
                topLL.setVisibility(View.VISIBLE);
                we16_tv_lilinviewer_title_bar.setVisibility(View.VISIBLE);
                AbsoluteLayout.LayoutParams lp=(AbsoluteLayout.LayoutParams)MjpegViewAll[m_nSelectChannel].getLayoutParams();
                set_yuv_surfaceView(lp.x,lp.y,lp.width,lp.height);
            }
        }
        // Opens the channel queued by start_live as the single view. Its video starts only if
        // nothing is playing yet.
        if (start_live_flag) {
            start_live_flag = false;
            int searchChannel = start_live_channel;

            GetInstance().setSingleOPen(searchChannel);
            GetInstance().setOneflag(searchChannel);
            MainActivity.GetInstance().SetSingleView_Staus(true);
            GetInstance().SetCameraRef(searchChannel);

            if ( GetInstance().play_video_stat() == 0 ) {
                GetInstance().play_video(searchChannel);
            }

            if (searchChannel != -1) {
                MjpegViewAll[searchChannel].set_m_bSingleMode(true);

                if (group_type!=1) start_all_mjpeg();
            }
        }
        // Group arrows and dots for split groups. On 1920 x 1080 the arrows are 120 pixels, 67
        // from each side at y 1530, and the dot strip is 720 wide starting at x 187.
        AbsoluteLayout.LayoutParams abParams;
        if ( igroup != 1) {
            abParams = (AbsoluteLayout.LayoutParams) group_left_button.getLayoutParams();
            abParams.width = ScreenWidth / 16;
            abParams.height = abParams.width;
            abParams.x = ScreenHeight/16;
            abParams.y = ScreenWidth*51/64;
            group_left_button.setLayoutParams(abParams);
            abParams = (AbsoluteLayout.LayoutParams) group_right_button.getLayoutParams();
            abParams.width = ScreenWidth / 16;
            abParams.height = abParams.width;
            abParams.x = ScreenHeight-(ScreenHeight/16)-abParams.width;
            abParams.y = ScreenWidth*51/64;
            group_right_button.setLayoutParams(abParams);
            abParams = (AbsoluteLayout.LayoutParams) group_dot_layout.getLayoutParams();
            abParams.width = ScreenHeight - (ScreenWidth/16)*3;
            abParams.height = ScreenWidth/16;
            abParams.x = (ScreenHeight/16)+(ScreenWidth/16);
            abParams.y = ScreenWidth*51/64;
            group_dot_layout.setLayoutParams(abParams);
        }

        if (igroup==1) {
            we1_tv_lilinviewer_title2.setText(BaseCommand.GROUP_GROUPNAME[group_idx]);
        } else {
            we16_tv_lilinviewer_title2.setText(BaseCommand.GROUP_GROUPNAME[group_idx]);
        }
        // The title follows the group index, not the tile name.
        fragment_Title = BaseCommand.GROUP_GROUPNAME[group_idx];
        if (!hidden) {
            // A P2P group connects, or reuses its connection, only when the fragment becomes
            // visible.
            if (group_type==1) p2p_init(); // login p2p mode
        }
        super.onHiddenChanged(hidden);
    }

    // Queues a channel to open as single view on the next onHiddenChanged.
    public static void start_live(int channel) {
        start_live_flag=true;
        start_live_channel = channel;
    }

    // Reload Group List information
    public void ReView() {
        // Reloads the group size, title and tile settings, then re-lays out the grid.
        BaseCommand.bSetScalableImage = true;    // SDK_Version
        BaseCommand.Internet_SDK_Version();
        if(getActivity()!=null) {
            settings = getActivity().getSharedPreferences("IPcam_Input", 0);
            PE = settings.edit();
            MainActivity.g_nTabflag = 0;            // Change tab
            index = 0;

            // With igroup_flag 0 the stored count is read, raised to at least 1 and written back.
            // Otherwise the current count and title are stored.
            if (igroup_flag == 0) {
                igroup = settings.getInt("IPCAM_GROUPS", 1);
                if (igroup <= 0)
                    igroup = 1;

                fragment_Title = settings.getString("IPCAM_GROUPNAME", "My Home");
                PE.putInt("IPCAM_GROUPS", igroup);
            } else {
                PE.putInt("IPCAM_GROUPS", igroup);
                PE.putString("IPCAM_GROUPNAME", fragment_Title);
            }
            PE.commit();
        }
        boolMjpegStop = false;
        // Runs even without an activity, reading from the last assigned static settings.
        SetIPcaminfo();                        // 再給 CamInfo
        for ( int i=0; i<g_nMAX_CHHANNEL; i++) {                         // Menu Show Hide Item
            MjpegViewAll[i].setVisibility(View.GONE);
        }

        SetScreenMjpegViewSize();        // Setup Display
        for ( int i=0; i<g_nMAX_CHHANNEL; i++) {                         // Menu Show Hide Item
            if ( i < igroup ) MjpegViewAll[i].setVisibility(View.VISIBLE);
        } // End for ( i=0;i<g_nMAX_CHHANNEL;i++)
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        ScreenWidth = size.x;
        ScreenHeight = size.y;
        // ScreenWidth is always the long side and ScreenHeight the short side, whatever the
        // orientation. A 1080 x 1920 portrait display gives 1920 and 1080.
        if (size.y > size.x) {
            ScreenWidth = size.y;
            ScreenHeight = size.x;
        }

        // Each channel gets an empty feature record, so later code can call set and reset without
        // null checks.
        for (int i=0; i<g_nMAX_CHHANNEL; i++) {
            sys_feature[i] = new H264SysFeature();
            sys_feature_flag[i] = false;
        }
        load_login_info();

        // The P2P server belongs to MainActivity and is started here; the fragment only keeps a
        // reference to it.
        p2p_server = MainActivity.p2p_server;
        p2p_server.start();
        last_event_time = System.currentTimeMillis();
    }

    // Fragment 第一次執行時會進
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseCommand.bSetScalableImage = true;		// SDK_Version
        BaseCommand.Internet_SDK_Version();
        settings = getActivity().getSharedPreferences("IPcam_Input", 0);
        PE = settings.edit();
        MainActivity.g_nTabflag = 0;
        index = 0;
        if (igroup_flag == 0) {
            igroup = settings.getInt("IPCAM_GROUPS", 1);
            if (igroup <= 0)
                igroup = 1;
            fragment_Title = settings.getString("IPCAM_GROUPNAME", "My Home");
        } else {
            PE.putInt("IPCAM_GROUPS", igroup);
            PE.putString("IPCAM_GROUPNAME", fragment_Title);
            PE.commit();
        }

        // URL mode shows one stream with no title and no menu.
        if (MainActivity.GetInstance().url_mode) {
            igroup = 1;
            fragment_Title = "";
            MainActivity.GetInstance().Set_Menu_Visibility(View.GONE);
        }

        boolMjpegStop = false;
        // Inflate the layout for this fragment
        View CreateView = inflater.inflate(R.layout.webview_16, container, false);

        SetIPcaminfo();                            // 再給 CamInfo

        // URL mode overwrites tile 0 after SetIPcaminfo, so the launch parameters take priority
        // over stored settings.
        if (MainActivity.GetInstance().url_mode) {
            sWE_Camername[0] = "";
            sWE_Url[0] = MainActivity.GetInstance().url_stream_url;
            sWE_Port[0] = MainActivity.GetInstance().url_stream_port;
            sWE_User[0] = MainActivity.GetInstance().url_stream_username;
            sWE_Pass[0] = MainActivity.GetInstance().url_stream_password;
        }

        // findView must run before get_ONE_ViewInit, which lays out and uses the tile views found
        // here.
        findView(CreateView);										// 將所有 Group 或 View 找出

        get_ONE_ViewInit(CreateView);										// 將所有 Group 或 View 找出

        BaseCommand.StartFragmentBitmap = 100;

        return CreateView;
    } // End onCreateView


    // Returns the first tile in the group with this URL and port, skipping tiles whose URL or port
    // is empty; returns -1 when none matches.
    public int Search(String sURL, String sPort) {
        int nSearchChannel = -1;
        for ( int i=0; i<igroup; i++ ) {
            if ( sWE_Url[i] != null && sWE_Url[i].length() > 0 && sWE_Port[i] !=null && sWE_Port[i].length() > 0) {
                if ( sWE_Url[i].equals(sURL) && sWE_Port[i].equals(sPort) ) {
                    nSearchChannel = i;
                    break;
                }
            }
        }

    return nSearchChannel;
    }

    // Unlike Search, this calls equals on the stored values, so the first igroup entries must
    // already be loaded by SetIPcaminfo.
    public int SearchMac(String mac, String port, String stream) {
        int nSearchChannel = -1;
        for ( int i=0; i<igroup; i++ ) {
            if ( sWE_MacAddress[i].equals(mac) && sWE_Port[i].equals(port) && sD_stream[i].equals(stream)  ) {
                nSearchChannel = i;
                break;
            }
        }

        return nSearchChannel;
    }




    public String GetUrl(int nID) { return sWE_Url[nID]; }
    public String GetUsername(int nID) { return sWE_User[nID]; }
    public String GetPassword(int nID) { return sWE_Pass[nID]; }

	// Loads the first igroup tiles from preferences keyed by tile index. The default URL "0" marks
	// an empty tile, which the reconnect task skips. The default type "0" selects the plain
	// /getimage stream.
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

	// Looks up the shared views and installs the pan, pinch and fling handler on the video
	// surface.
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
				// Gestures act only in smooth mode, but every event is consumed either way.
				if (ptz_smooth_mode_flag)
				{
					time = System.currentTimeMillis();
					// Any new touch stops a fling in progress.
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
	
						// Drag anchor; move() pans relative to this point.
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
	
							// A second finger starts a pinch only when the two points are more
							// than 10 pixels apart.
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
						// A touch shorter than 150 ms keeps moving as a fling. A 50 ms touch gives
						// (150 - 50)/10 + 10 = 20 steps, each a quarter of the touch's travel.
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
	
								// zoom and move return -1 when nothing changed, and the surface
								// clip is then left as it is.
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
									// When the pan is refused, the anchor moves to the finger so
									// the next move starts from here.
									h264_scale.save_move_point(x, y);
								}
							}
						}
						break;
	
					default:
						break;
	
					}
				}
				// Every event is consumed, so nothing behind the surface receives these touches.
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
						// The delay is 20 minus the remaining steps: 1 ms right after the first
						// step, close to 20 ms near the end, so the fling slows down.
						move_timer.postDelayed(this, 20-move_count);
						Log.d("FragmentLive", "====>timer "+(20-move_count) + " move_count "+move_count);
					}
				}
			};
			
		});
		// Kept hidden until a stream player shows video.
		yuv_surfaceView.setVisibility(View.INVISIBLE);

		tv_nullbar = (TextView) CreateView.findViewById(R.id.tv_nullbar);

		// Fixed 70-pixel spacer height.
		tv_nullbar.setHeight(70);

		for (int i = 0; i < g_nMAX_CHHANNEL; i++) {
			MjpegViewAll[i] = (MjpegView) CreateView
					.findViewById(BaseCommand.mjpegWe16Number[i]);
			// Each tile knows its own index for touch handling.
			MjpegViewAll[i].setTouchChannel(i);
			MjpegViewAll[i].setMjpegIgroup(igroup);
		}
		audioManager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
	}

	private void hideButton() {
		// Resets the stored RTSP audio flag so the speaker toggle starts from off.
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

	public void MultiplePlayOpenIPCAM(MjpegView MjpegView, String schme,
			String IPCameraIP, String account, String password, String RTSPport,
			String str_fluency, boolean bFirstRun, String strMjpeg,
			String str_compression) {
		// Nothing is opened while the fragment is marked as paused.
		if (BaseCommand.isFragment1Paused == false) {

			MjpegView.bFirstLoading = false;
			MjpegView.init(getActivity());

			// The previous source's reader thread is stopped before the new source replaces it, so
			// a tile never keeps two readers.
			MjpegInputStream source_temp = MjpegView.Get_MjpegInputStream();
			if (source_temp != null) {
				source_temp.StopThread();
			}
			// Argument order as MyTimerTask passes it: schme receives the full image URL and
			// IPCameraIP the host.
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
		// Stops reconnects and drawing for the group's tiles.
		for (int i = 0; i < igroup; i++) {
			MjpegViewAll[i].bNeedReconnect = false;
			MjpegViewAll[i].SetRunDraw(false);
		}
	}

	// Cancels the reconnect timer if there is one and marks MJPEG as stopped. A second call only
	// sets the flag again.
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
		// The pause flag is set first, so a reconnect run already in progress skips its remaining
		// tiles.
		BaseCommand.isFragment1Paused = true;
		boolMjpegStop = true;
		FragmentRecycle();
		stopTask();
	}

	@Override
	public void onDestroy() {

		Log.d("857 _ LIve", "onDestroy!!!    ");

		// Only a P2P group holds a connection that needs closing.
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

		// Leaving the screen stops the video and pauses every MJPEG tile without restarting any.
		key_pause_stop_video();
	
		i_netconnection_ = 0;
		
		
		super.onPause();

	}

	void refresh() {
		web1_back.setText(R.string.F2_btn_Back);
	}

	// Applies the locale to the resources returned by getResources() and refreshes the back button
	// text.
	public void switchLanguage(Locale locale) {
		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		config.locale = locale;
		resources.updateConfiguration(config, dm);
		refresh();// 更新语言
	}

	private void setLanguage() {
		// ilanguageflag runs from 0 to 8. Any other value keeps the current locale, and refresh
		// still runs.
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

	@Override
	public void onResume() 
	{
		// Once a URL-mode playback has started, returning here closes the app instead of resuming
		// live view.
		if (!MainActivity.GetInstance().url_playback_runing_flag)
		{
		    String str = settings.getString("GROUP_SEQUENCEID","1");
		    try {
		    	Integer.parseInt(str);  
		    } catch (NumberFormatException e) {}
		    
		    group_idx = settings.getInt("GROUP_CH_SELECT",0);
		    // A null type keeps the previous group_type.
		    if(BaseCommand.GROUP_GROUPTYPE[group_idx]!=null)
		    {
		    	group_type = Integer.valueOf(BaseCommand.GROUP_GROUPTYPE[group_idx]);	   
		    }
	   
		    BaseCommand.ilanguageflag=settings.getInt("LANGUAGEFLAG", 0);
		    setLanguage();
		    
		    // All 16 tiles are resumed, including those outside the current group.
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
		    // A single-tile group always reopens tile 0 as single view.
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
		    
			// stopTask runs first so only one reconnect timer exists. The new timer fires after
			// 500 ms and then every 5 s, for normal groups only.
			stopTask();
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
				// Same landscape sizing as in onHiddenChanged: 1/18 of the short side per bar,
				// three bars taken off the height, and a centred 16:9 width.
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
					
				// URL playback stores the target with play mode 1 and goes straight to the
				// playback screen. pause_start_mjpeg_flag stops setSingleClose from restarting
				// MJPEG once.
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
			
			// Restores the selected group and redraws the dots.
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
            // In a P2P group, connect with the single-view credentials if no connection exists,
            // otherwise reuse it through p2p_init. All 16 channels then start as video-lost, and a
            // check is posted 10 s later.
            if(group_type == 1){//p2p mode
                if(p2p_connect_flag == false){
                	P2P_CamID = stream_url;
                	P2P_Username = stream_username;
                	P2P_Password = stream_password;		     
                	for (int i=0;i<16;i++){
                		p2p_first_flag[i] = false;
                	}
                	// The connect is serialized through the server's command lock, with a
                	// one-second pause first.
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
                // When leaving a P2P group, disconnect unless a queued start_live still needs the
                // connection.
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
	


	// stopTask must run before this, as it does in start_all_mjpeg; otherwise the static fields
	// are overwritten and the old timer keeps firing. The first run comes after 100 ms, then every
	// 5 s.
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
	
	// Affects only the group's tiles; the others keep their state.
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

  // True only for a file that exists and is not empty.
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

        // The stored RTSP audio flag is reset whenever the fragment stops.
        PE.putInt(BaseCommand.str_VLC_RTSPAUDIO_FLAG, 0);   
        PE.commit(); 		
	} 

	@Override
	public void onStart() {
        Log.d("975 _ LIve", "onStart!!!    ");
        // Clearing both flags lets the reconnect task open streams again.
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
	
  // Closes the control panel by setting the state to closed and hiding every panel control. The
  // audio and lock buttons are left as they are.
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
  
  
  
  // Sends a P2P PTZ command for the pressed button id. stream_channel must parse as an integer.
  // Channels 0 to 15 with a fisheye feature get the fisheye-mode prefix; any other channel gets
  // the plain command.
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
 // Stop command with the same fisheye rule, sent when the button is released.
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

    // Stop after a direct PTZ press. IP cameras use CGI_PTZ index 26 when autofocus is supported
    // without a speed dome, otherwise 10. NVR and DVR use CGI_PTZ_CONTROL_NVR index 11. CMX sends
    // param1 0 with param2 1000.
    void ptz_stop()
    {                    
        int icgicommandtmp;

        if(ctl_ipcam_devicetype_flag)
        {
            if(ctl_autofocus_enable_flag && !ctl_speeddome_enable_flag)
                icgicommandtmp = 26;
            else
                icgicommandtmp = 10;

            SendCGICommand(
                sWE_Url[oneflag], 
                sWE_Port[oneflag], 
                sWE_User[oneflag], 
                sWE_Pass[oneflag],
                Integer.valueOf(sD_type[oneflag]),
                icgicommandtmp
                );	  
        }	
        else if(ctl_nvr_devicetype_flag || ctl_dvr_devicetype_flag)
        {
            // NVR camera ids are 1-based, so stream "0" becomes camid 1.
            icgicommandtmp = 11;
        
            SendCGINVRCommand(
                sWE_Url[oneflag], 
                sWE_Port[oneflag], 
                sWE_User[oneflag], 
                sWE_Pass[oneflag],
                Integer.valueOf(sD_stream[oneflag])+1,
                Integer.valueOf(sD_type[oneflag]),
                icgicommandtmp
                );	     	

        }
        else if(ctl_cmx_devicetype_flag)
        {
            icgicommandtmp = 0;

            SendCGICMXCommand(sWE_Url[oneflag], 
                sWE_Port[oneflag], 
                sWE_User[oneflag],
                sWE_Pass[oneflag],
                Integer.valueOf(sD_stream[oneflag]),
                icgicommandtmp,
                1000);                                    
        }
    }
	
    // The preset number is appended as decimal digits; preset 12 adds "12" to the preset command.
    void p2p_preset_thread_func()
    {	
    	String command;
        int iStream_channel = Integer.parseInt(stream_channel);
        
        if(iStream_channel < 16 && iStream_channel >= 0 && cam_sys_feature != null && cam_sys_feature[iStream_channel].SYS_FISHEYE)
            command = String.format("%s%s%d", p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE, p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET, preset_channel);
        else
            command = String.format("%s%d", p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET, preset_channel);
        p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, iStream_channel);
    
    }
                      
    void p2p_p1_thread_func()
    {
        String command;
        int iStream_channel = Integer.parseInt(stream_channel);
            
        if(iStream_channel < 16 && iStream_channel >= 0 && cam_sys_feature != null && cam_sys_feature[iStream_channel].SYS_FISHEYE)
            command = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET1;  
        else  
            command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET1;
        
        p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, iStream_channel);

    }       
    
    void p2p_p2_thread_func()
    {
        String command;
        int iStream_channel = Integer.parseInt(stream_channel);
            
        if(iStream_channel < 16 && iStream_channel >= 0 && cam_sys_feature != null && cam_sys_feature[iStream_channel].SYS_FISHEYE)
            command = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET2;
        else
            command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET2;
        
        p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, iStream_channel);

    }   
    
    void p2p_p3_thread_func()
    {    
        String command;
        int iStream_channel = Integer.parseInt(stream_channel);
            
        if(iStream_channel < 16 && iStream_channel >= 0 && cam_sys_feature != null && cam_sys_feature[iStream_channel].SYS_FISHEYE)
            command = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET3;
        else
        command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET3;
        p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, iStream_channel);

    }   
    
    void p2p_p4_thread_func()
    {   
        String command;
        int iStream_channel = Integer.parseInt(stream_channel);
            
        if(iStream_channel < 16 && iStream_channel >= 0 && cam_sys_feature != null && cam_sys_feature[iStream_channel].SYS_FISHEYE)
            command = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET4;
        else
            command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PRESET4;
        
        p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, iStream_channel);
        
    }   
    
    // At status 0 this sends enable and records 1; at status 1 it sends disable and records 0.
    void p2p_auto_thread_func()
    {
        String command;
        int iStream_channel = Integer.parseInt(stream_channel);
            
        if(iStream_channel < 16 && iStream_channel >= 0 && cam_sys_feature != null && cam_sys_feature[iStream_channel].SYS_FISHEYE)
        {
            if(iAutoStatus==0)
            {       
                    iAutoStatus = 1;
                    command = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_AUTOPAN_ENABLE;
            }
            else
            {
                    iAutoStatus = 0;                
                    command = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_AUTOPAN_DISABLE;
            }    
        }
        else
        {
            if(iAutoStatus==0)
            {      
                    iAutoStatus = 1;          
                    command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_AUTOPAN_ENABLE;
            }
            else
            {
                    iAutoStatus = 0;                
                    command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_AUTOPAN_DISABLE;
            }    
        }
        p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, iStream_channel);

    } 
    
    // Unlock goes through the NVR forward request as a basic-auth GET of CGI_PTZ[14] without its
    // first character, sent as an I/O command.
    void p2p_unlock_thread_func()
    {
        int iStream_channel = Integer.parseInt(stream_channel);
        String cgi = BaseCommand.CGI_PTZ[14].substring(1);
        String method = "get";
        String auth = "basic";
        String command = NvrSendCgiForwardRequest(stream_channel, method, auth, cgi);
        p2p_server.P2P_send_io_command(this, P2P_CamID, command, iStream_channel);

    }
        
    // Lock uses CGI_PTZ[17] in the same way.
    void p2p_lock_thread_func()
    {
        int iStream_channel = Integer.parseInt(stream_channel);
        String cgi = BaseCommand.CGI_PTZ[17].substring(1);
        String method = "get";
        String auth = "basic";
        String command = NvrSendCgiForwardRequest(stream_channel, method, auth, cgi);
        p2p_server.P2P_send_io_command(this, P2P_CamID, command, iStream_channel);

    } 	
    
    void p2p_autofocus_thread_func()
    {
        String command;
        int iStream_channel = Integer.parseInt(stream_channel);
            
        if(iStream_channel < 16 && iStream_channel >= 0 && cam_sys_feature != null && cam_sys_feature[iStream_channel].SYS_FISHEYE)
            command = p2p_server.P2P_CGI_PTZ_FISHEYE_PTZMODE + p2p_server.P2P_CGI_PTZ_CONTROL_NVR_AUTOFOCUS;
        else
            command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_AUTOFOCUS;
        
        p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, iStream_channel);

    }                   
    
    void p2p_panaromic_thread_func()
    {    
        String command;

        // cycles through the panoramic modes; any other mode starts over with 3W
        switch(panaromic_mode){
            // Mode order: 0 or any other value sends 3W and moves to 1, 1 sends 5W and moves to 2,
            // 2 sends 4W and moves to 3, 3 sends 2W and moves back to 0.
            default: 
                command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_3W_127;
                p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, Integer.parseInt(stream_channel));
                panaromic_button.setBackgroundResource(R.drawable.panaromic_3w_127);
                panaromic_mode=1;
                break;
            case 1: 
                command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_5W_126;
                p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, Integer.parseInt(stream_channel));
                panaromic_button.setBackgroundResource(R.drawable.panaromic_5w_126);
                panaromic_mode=2;
                break;
            case 2: 
                command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_4W_125;
                p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, Integer.parseInt(stream_channel));
                panaromic_button.setBackgroundResource(R.drawable.panaromic_4w_125);
                panaromic_mode=3;
                break;
            case 3: 
                command = p2p_server.P2P_CGI_PTZ_CONTROL_NVR_PANORAMIC_2W_128;
                p2p_server.P2P_send_cgi_command(this, P2P_CamID, command, Integer.parseInt(stream_channel));
                panaromic_button.setBackgroundResource(R.drawable.panaromic_2w_128);
                panaromic_mode=0;
                break;
        }
    }                   
    
    // Hides the activity menu only in landscape (height below width), and hides every overlay
    // control including the microphone indicator.
    public void disable_menu_button()
    {
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);

        if(size.y < size.x)
            MainActivity.GetInstance().Set_Menu_Visibility(View.GONE);

        speaker_button.setVisibility(View.INVISIBLE);
        mic_button.setVisibility(View.INVISIBLE);
        mic_image.setVisibility(View.INVISIBLE);
        lock_button.setVisibility(View.INVISIBLE);
        unlock_button.setVisibility(View.INVISIBLE);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Request code 1 is the add-camera screen. A value of -1 means the group had no empty
        // channel; the stored value is reset so the message is not shown twice.
        switch(requestCode)
        {
            case 1:
                load_add_camera_return_value();
                if(add_camera_return_value == -1)
                {
                    String no_empty_channel = getResources().getString(R.string.f1_no_empty_channel);
                    show_dialog_msg(no_empty_channel);
                    add_camera_return_value = 0;
                    save_add_camera_return_value();
                }
                // The camera may have been added to another group. The fragment switches to that
                // group without reloading the group list a second time.
                if(add_camera_group_idx != group_idx)
                {
                    group_idx = add_camera_group_idx;
                    group_shift_flag = true;
                    show_group(group_idx);    
                }  
                break;
            default:
                break;
        }
    }     
        
    void show_dialog_msg(String msg)
    {
        AlertDialog dialog = new AlertDialog.Builder(GetInstance().getActivity()).create();  
        dialog.setMessage(msg);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", 
                new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                    	    // click OK
                        }
                });
        dialog.show(); 
        
    }  
        
    // Repeat command while a PTZ button is held, chosen by device type. NVR-style indices go into
    // CGI_PTZ_CONTROL_NVR: DVR uses 22 to 25 for up, down, left and right, NVR uses 7 to 10. IP
    // cameras index CGI_PTZ, and CMX passes param1 with param2 = 1000 + speed.
    void ptz_command(int id)
    {
        int icgicommandtmp;

        switch(id) {                                      
            case R.id.btn_webview_up:
                if(ctl_ipcam_devicetype_flag)
                {
                    icgicommandtmp = 6;

                    SendCGICommand(
                        sWE_Url[oneflag], 
                        sWE_Port[oneflag], 
                        sWE_User[oneflag], 
                        sWE_Pass[oneflag],
                        Integer.valueOf(sD_type[oneflag]),
                        icgicommandtmp
                        );	  
                }        
                else if(ctl_dvr_devicetype_flag)
                {
                    icgicommandtmp = 22;
                    SendCGINVRCommand(
                        sWE_Url[oneflag], 
                        sWE_Port[oneflag], 
                        sWE_User[oneflag], 
                        sWE_Pass[oneflag],
                        Integer.valueOf(sD_stream[oneflag])+1,
                        Integer.valueOf(sD_type[oneflag]),
                        icgicommandtmp
                        );     
                }
                else if(ctl_nvr_devicetype_flag)
                {
                    icgicommandtmp = 7;
                    SendCGINVRCommand(
                        sWE_Url[oneflag], 
                        sWE_Port[oneflag], 
                        sWE_User[oneflag], 
                        sWE_Pass[oneflag],
                        Integer.valueOf(sD_stream[oneflag])+1,
                        Integer.valueOf(sD_type[oneflag]),
                        icgicommandtmp
                        );     
                }    
                else if(ctl_cmx_devicetype_flag)
                {
                    icgicommandtmp = 1;
                    SendCGICMXCommand(sWE_Url[oneflag], 
                        sWE_Port[oneflag], 
                        sWE_User[oneflag],
                        sWE_Pass[oneflag],
                        Integer.valueOf(sD_stream[oneflag]),
                        icgicommandtmp,
                        (1000 + NAV_PTZ_SPEED));                                    
                }                     
                break;       
            case R.id.btn_webview_left:
                if(ctl_ipcam_devicetype_flag)
                {
                    icgicommandtmp = 8;

                    SendCGICommand(
                        sWE_Url[oneflag], 
                        sWE_Port[oneflag], 
                        sWE_User[oneflag], 
                        sWE_Pass[oneflag],
                        Integer.valueOf(sD_type[oneflag]),
                        icgicommandtmp
                        );	  
                }
                else if(ctl_dvr_devicetype_flag) 
                {                       
                    icgicommandtmp = 24;

                    Log.d("FragmentLive","======================onTouch LEFT abc icgicommandtmp "+icgicommandtmp);                            

                    SendCGINVRCommand(
                        sWE_Url[oneflag], 
                        sWE_Port[oneflag], 
                        sWE_User[oneflag], 
                        sWE_Pass[oneflag],
                        Integer.valueOf(sD_stream[oneflag])+1,
                        Integer.valueOf(sD_type[oneflag]),
                        icgicommandtmp
                        );     
                     
                }
                else if(ctl_nvr_devicetype_flag) 
                {                       
                    icgicommandtmp = 9;

                    SendCGINVRCommand(
                        sWE_Url[oneflag], 
                        sWE_Port[oneflag], 
                        sWE_User[oneflag], 
                        sWE_Pass[oneflag],
                        Integer.valueOf(sD_stream[oneflag])+1,
                        Integer.valueOf(sD_type[oneflag]),
                        icgicommandtmp
                        );     
                     
                }
                else if(ctl_cmx_devicetype_flag)
                {
                    icgicommandtmp = 7;
                    SendCGICMXCommand(sWE_Url[oneflag], 
                        sWE_Port[oneflag], 
                        sWE_User[oneflag],
                        sWE_Pass[oneflag],
                        Integer.valueOf(sD_stream[oneflag]),
                        icgicommandtmp,
                        (1000 + NAV_PTZ_SPEED));                                    
                }                     
            break;
        case R.id.btn_webview_right:
        	if(ctl_ipcam_devicetype_flag) 
            {                       
                 icgicommandtmp = 9;

                SendCGICommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );
                        
            }
            else if(ctl_dvr_devicetype_flag) 
            {
                Log.d("FragmentLive","======================onTouch RIGHT 2");
                
                icgicommandtmp = 25;
 
                SendCGINVRCommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag])+1,
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );     
		         
            }
            else if(ctl_nvr_devicetype_flag) 
            {
                Log.d("FragmentLive","======================onTouch RIGHT 2");

                icgicommandtmp = 10;

                SendCGINVRCommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag])+1,
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );     
		         
            }
            else if(ctl_cmx_devicetype_flag)                       
            {
                icgicommandtmp = 8;
                SendCGICMXCommand(sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag],
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag]),
                    icgicommandtmp,
                    (1000 + NAV_PTZ_SPEED));                                    
            }                     
            break;
        case R.id.btn_webview_zoomin:
            if(ctl_ipcam_devicetype_flag) 
            {                      
                icgicommandtmp = 11;

                // Without a speed dome, the lens zoom index 24 is used instead of 11.
                if(!ctl_speeddome_enable_flag)
                    icgicommandtmp = 24;

                SendCGICommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );	  
            }
            else if(ctl_nvr_devicetype_flag || ctl_dvr_devicetype_flag)
            {
                icgicommandtmp = 12;

                SendCGINVRCommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag])+1,
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );	     	

            }
            else if(ctl_cmx_devicetype_flag)                       
            {
                icgicommandtmp = 11;
                SendCGICMXCommand(sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag],
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag]),
                    icgicommandtmp,
                    (1000 + NAV_PTZ_SPEED));                                    
            }                     
            break;
        case R.id.btn_webview_down:
        	if(ctl_ipcam_devicetype_flag) 
            {                       
                icgicommandtmp = 7;

                SendCGICommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );
                        
            }
            else  if(ctl_dvr_devicetype_flag)
            {
                icgicommandtmp = 23;
                SendCGINVRCommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag])+1,
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );     
            }
            else if(ctl_nvr_devicetype_flag)
            {
                icgicommandtmp = 8;
                 
                SendCGINVRCommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag])+1,
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );     
            }
            else if(ctl_cmx_devicetype_flag)                       
            {
                icgicommandtmp = 4;
                SendCGICMXCommand(sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag],
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag]),
                    icgicommandtmp,
                    (1000 + NAV_PTZ_SPEED));                                    
            }                     
            break;
        case R.id.btn_webview_zoomout:
        	if(ctl_ipcam_devicetype_flag) 
            {                       
                Log.d("FragmentLive","======================onTouch ZoomOut B");
                
                
                icgicommandtmp = 12;
        
                if(!ctl_speeddome_enable_flag)
                    icgicommandtmp = 25;
    
                Log.d("FragmentLive","======================onTouch ZoomOut C");
                
                SendCGICommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );	  
            }
            else if(ctl_nvr_devicetype_flag || ctl_dvr_devicetype_flag)
            {
                icgicommandtmp = 13;
                SendCGINVRCommand(
                    sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag], 
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag])+1,
                    Integer.valueOf(sD_type[oneflag]),
                    icgicommandtmp
                    );	     	

            }
            else if(ctl_cmx_devicetype_flag)                       
            {
                icgicommandtmp = 12;
                SendCGICMXCommand(sWE_Url[oneflag], 
                    sWE_Port[oneflag], 
                    sWE_User[oneflag],
                    sWE_Pass[oneflag],
                    Integer.valueOf(sD_stream[oneflag]),
                    icgicommandtmp,
                    (1000 + NAV_PTZ_SPEED));                                    
            }             
        // The zoom-out case has no break and falls into default, which only breaks.
        default:
        break;
        }	                
    }
    // Restarts P2P H.264 on the current channel with the current hd_mode.
    void p2p_restart()
    {
        p2p_server.P2P_play_h264(FragmentLive.this, stream_url, Integer.parseInt(stream_channel), hd_mode);
    }

//SingleView setting
void key_pause_stop_video(){			

	// Pause path: setSingleClose may restart MJPEG, so stop_all_mjpeg runs last and leaves every
	// tile paused.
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
	// Back path: MJPEG restarts only when video had been playing.
	if (play_video_stat() != 0) {
		stop_video();
		start_all_mjpeg();
	}			
	MjpegViewAll[stream_touchChannel].set_m_bSingleMode(false);	
	MjpegViewAll[stream_touchChannel].Set_ScaleMode(false);
								
}

void show_group(int index){

	// Switches to group index. It stops the current video and streams, loads the group's cameras,
	// stores the selection, and calls onHiddenChanged(false) to rebuild the screen.
	final DbAdapter db = DbAdapter.GetInstance(getActivity());
    db.open();
	
	// The group list is reloaded from the database when this group's camera count is missing.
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
			// onHiddenChanged sees this flag and restarts the reconnect timer.
			GetInstance().SetGropOnClick(true);
			
    	try {
        	// A missing or non-numeric camera count becomes 16 and is also written back into the
        	// group table.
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
    	// Cameras are loaded and the selection persisted only when both the camera count and the
    	// sequence id are present.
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

		// index is used to index dots directly, so it must be below group_size.
		if (currentIndex >= 0&&currentIndex<group_size) {
			dots[currentIndex].setEnabled(true);
			currentIndex = index;
			dots[currentIndex].setEnabled(false);
		}
		// Rebuilds the layout, buttons and streams for the new group.
		onHiddenChanged(false);

		if(igroup==1)
			we1_tv_lilinviewer_title2.setText(BaseCommand.GROUP_GROUPNAME[index]);	
		else
			we16_tv_lilinviewer_title2.setText(BaseCommand.GROUP_GROUPNAME[index]);	
	
	}		

}

// Wraps around: with 3 groups, left from 0 goes to 2 and right from 2 goes to 0. With no groups
// the index stays the same and the group is still shown again.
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

	// Sends two requests in order. The first task sends urlcgi1 and, when it finishes, starts
	// another task for urlcgi2.
	public void SendCGICommand2(String url,String port,String username,String password,int type,int cgicommand1,int cgicommand2,int sleep_time){	
					
		String urlcgi1="http://"+url+":"+port+BaseCommand.CGI_PTZ[cgicommand1];
		String urlcgi2="http://"+url+":"+port+BaseCommand.CGI_PTZ[cgicommand2];
		CommandTask task=new CommandTask();
		task.execute(username,password,urlcgi1,username,password,urlcgi2,String.valueOf(sleep_time));
	
	}

	public void SendCGINVRCommand2(String url,String port,String username,String password,int NVRchannel,int type,int cgicommand1,int cgicommand2,int sleep_time){	
					
		String urlcgi1,urlcgi2;
		// NVR camera ids run 1 to 16. A fisheye channel, looked up at id - 1, gets ptzmode=2 in
		// the URL.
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
			
	// A direction press sends the move and then stop index 10; the NVR version uses 11.
	public void CGIDirection(String url,String port,String username,String password,int type,int command){
					
		int icgicommandstop=10;

		SendCGICommand2(url,port,username,password,type,command,icgicommandstop,1000);
								
	}

	public void CGIDirection(String url,String port,String username,String password,int NVRchannel,int type,int command){
										
			int 	icgicommandstop=11;
			SendCGINVRCommand2(url,port,username,password,NVRchannel,type,command,icgicommandstop,500);					
	}

	// Zoom sends the zoom command and then stop 13, or 26 without a speed dome. The NVR version
	// uses 14.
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
				
	// autostatus 0 sends index 5 and records 1; otherwise it sends index 4 and records 0. The NVR
	// version uses indices 6 and 5.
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
		// The URL is the device address and port followed by a CGI_PTZ path. The credentials go to
		// the task for basic auth.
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

		// CMX command path with the channel and two parameters. Moves use param2 = 1000 +
		// NAV_PTZ_SPEED, which is 1002.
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

// Capture for the single view. P2P live video is captured from the GL surface, a paused MJPEG tile
// from the stream player, and otherwise the tile saves its own frame. The shutter sound plays
// whenever a channel is selected.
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
	
    // The two package literals are compared with each other, so only the branch whose literals are
    // equal sets SavePath. mkdir creates only the last directory level.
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

		// In split groups only, tiles with no frame yet get a translucent surface.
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
	
	// Same literal comparison as above; the matching branch always sets df1.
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

// Reads one line of the record-type page at REC_TYPE[irecType]. For type 1, slashes, colons and
// spaces are stripped before comparing with "SDCardNoPlugIn". All exceptions are swallowed.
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
         // Basic auth is added only when a username or password is set. NO_WRAP keeps the encoded
         // value on one header line.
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

// The control group size comes from the stored landscape or portrait values, or 800 x 600 when
// none is stored.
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

// Synchronized lazy creation; every caller of GetInstance shares this one object.
public static synchronized FragmentLive GetInstance() {
    if (mInstance == null) {
    	mInstance = new FragmentLive();
    }
    return mInstance;
}

// Finds the control views, sets their listeners and initial layout, and publishes tile 0 as the
// current camera.
private void get_ONE_ViewInit(View CreateView){
		    oneflag = 0;
		    
		    we1_tv_lilinviewer_title2 = (TextView) CreateView.findViewById(R.id.we1_tv_lilinviewer_title2) ; 
		    we1_tv_lilinviewer_title2.setText(fragment_Title);
            // At most one shutter sound plays at a time.
            CamerasoundPool = new SoundPool(1,AudioManager.STREAM_MUSIC,audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            alertId = CamerasoundPool.load(getActivity(),R.raw.camera_click,1);
			btn_Ctl = (Button)CreateView.findViewById(R.id.btn_Ctl);
			// The panel starts open so that setDefaultCTL at the end closes it through the usual
			// path.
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
			// The SD-card check runs only when tile 0 is not type "1" and has a URL.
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
			 
			// Tile 0 becomes the current camera for the camera-settings tab until another tile is
			// selected.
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
	// Stores the device for the SD-card query only when URL, port and user are set and the URL is
	// not "0". Otherwise the playback button is hidden.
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
		 	// Shows the single-view container and checks tile touchChannel for an SD card. In
		 	// landscape the control group leaves six status-bar heights free at the bottom.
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

	// Opens tile touchChannel as single view. Every tile shrinks to 1x1 at the origin, the chosen
	// tile is sized for the orientation, and the video surface is placed over it.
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
			// Tiles are kept at 1x1 rather than removed, so their views stay in the layout.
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
			
			// First landscape layout; it is replaced below by the centred 16:9 size.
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

		// Portrait enables the camera-settings tab; setCameraSetbtn_Close disables it again on
		// return.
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
			// Centred 16:9 using the measured status bar. A 72-pixel bar on 1920 x 1080 gives 1536
			// x 864 at x 192.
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

	// -1 applies the mode to all 16 tiles.
	public void Set_ScaleMode( int nChannel, boolean bScaleMode ){
		if( nChannel == -1 ){
			for(int i=0;i<g_nMAX_CHHANNEL;i++){
				MjpegViewAll[i].Set_ScaleMode( bScaleMode );
			}
			return;
		}
		
		MjpegViewAll[nChannel].Set_ScaleMode( bScaleMode );
	}

	public void setSingleClose(int touchChannel) {
		stop_video();
		// pause_start_mjpeg_flag is one-shot. When set before playback, it skips the MJPEG restart
		// once and is then cleared.
		if( pause_start_mjpeg_flag == true ){
			pause_start_mjpeg_flag = false;
		}
		else{
			start_all_mjpeg();
		}
		
		// Split groups return to the grid; a single-tile group just shows its single view again.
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

	// Hides the single-view container, the add-camera strip, and btn_p1 to btn_p4 and btn_auto,
	// and makes the control group transparent.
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

	// Shows the group's tiles only; setSingleClose below shows all 16.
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

	// Shrinks each group tile and interrupts its drawing thread.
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
		// Grey text with alpha 0x55.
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

	// Top of the visible frame. It is 0 when no status bar is shown, and then 1/32 of the long
	// side (60 on a 1920 display) is used instead.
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
		// Landscape grid. Tiles keep 16:9 and the grid is centred horizontally.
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
			// Four tiles with a 1080 display height and a 60-pixel status bar: (1080 - 150 - 60)/2
			// = 435 high and 773 wide.
			splitMjpegHigh = (SH - ((ScreenHeight * 150)/1080)-getStatbarHight()) / isplit ;
			splitMjpegWide = (splitMjpegHigh * H264Width) / H264Height;
			break;
		case 6:
			isplit = 3;
			nXRow = 3;
			nYRow = 2;
			// Six tiles are sized from the width: 1920/3 = 640 wide, 360 high.
			splitMjpegWide = SW /isplit;
			splitMjpegHigh = (splitMjpegWide * H264Height) / H264Width;
			break;
		case 12:
			isplit = 4;
			nXRow = 4;
			nYRow = 3;
			// Twelve tiles: (1080 - 60)/4 = 255 high, 453 wide.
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

		// Tiles outside the group get a 0x0 display size.
		for (i = 0; i < g_nMAX_CHHANNEL; i++) {
			if (i < igroup) 
			{
				MjpegViewAll[i].setDisplayScreenSize(splitMjpegWide, splitMjpegHigh);
			}
			else {
				MjpegViewAll[i].setDisplayScreenSize(0,0);
			}
		}

		
		// Centring: four tiles of 773 on 1920 start at (1920 - 1546)/2 = 187.
		int nXOrg = (SW-splitMjpegWide *isplit) / 2;
		int nYOrg = 0;
		for (j = 0; j < nYRow; j++) {
			for (i = 0; i < nXRow; i++) {
				// The grid index i + j*nXRow must stay below 16.
				MjpegViewAll[i + j * nXRow].setLayoutParams(new LayoutParams( splitMjpegWide
						, splitMjpegHigh, nXOrg + (splitMjpegWide * i), nYOrg + (splitMjpegHigh * j)));
					
			}
		}
		// The leftover height is split between the top and bottom bars.
		LLBottom_Hight = LLTop_Hight = (SH - (splitMjpegHigh * nYRow)) / 2;
	}

	// For Portrait size
	public void SetSplitMjpegViewSize(int igroup) 
	{
		// Portrait grid: tiles split the width evenly and keep 16:9.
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
		// On a 1080-wide display, four tiles are 540 x 303 and sixteen are 270 x 151.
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

		// A single row is centred vertically, with half the leftover on each side. Several rows
		// give each bar a third of the leftover.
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


	// A 1080-wide display gives 1080 x 607.
	public void setSingleMjpegViewSize() {
		int nArrSize[] = new int[2];
		MainActivity.GetInstance().GetDisplaySize(nArrSize);

		int SW = nArrSize[0];
		int SH = nArrSize[1];

		singleMjpegWide = SW;
		singleMjpegHigh = (singleMjpegWide * H264Height) / H264Width;

	}

	// Landscape single view uses the whole display.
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

	// Publishes tile nChannel as the current camera to BaseCommand and FragmentCameraSet, persists
	// it under the CAMNUMBER_* keys, and points the stream target at it.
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
		// An empty or "0" PTZ mode selects smooth mode.
		if (BaseCommand.CamNumber_PTZMODE == null
				|| BaseCommand.CamNumber_PTZMODE.length() == 0
				|| BaseCommand.CamNumber_PTZMODE.equals("0")) {
			ptz_smooth_mode_flag = true;
		} else {
			ptz_smooth_mode_flag = false;
		}
	}

// Live-view fragment: capture and recording paths and files, video start/stop,
// MJPEG and H264 playback, and camera information updates.
	void video_change_size(boolean big_screen_flag)
	{		
		// Resizes the player output after rotation. Landscape uses the height minus three status
		// bars with a 16:9 width (1080 - 216 = 864 high, 1536 wide), or the whole screen in
		// fullscreen. Portrait uses the full short side with a 16:9 height.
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
		// Names are per second: up to 30 captures in the same second get the suffixes -01 to -29.
		// If all 30 names exist, the -29 name is returned anyway.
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
		// Same naming scheme for .avi recordings.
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
		// The matching literal branch picks the folder. DCIM and the folder are created one level
		// at a time.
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

	// In non-smooth mode only the player is scaled, not the surface.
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
	
	// Stops MJPEG on the tile now playing video and shows the video surface 100 ms later.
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
	
    // The P2P buffer read stops only while P2P video is playing; both statuses are reset either
    // way.
    public void p2p_stop_video()
    {
        if(p2p_video_play_status == 1){
	        	p2p_server.ReadP2PBufferStop();
        }
        video_play_status = 0;        
        p2p_video_play_status = 0;
    }
        
	// Order: P2P video, then recording, then the cached features, then the controls, then the
	// stream player. The tile the player used resumes MJPEG.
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
	
    // Resumes all 16 tiles and restarts the reconnect timer. Calling stopTask before StartConnect
    // leaves exactly one timer running.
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
    
    // Pauses all tiles and stops the reconnect timer; a single-tile group also hides its controls.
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

    // Without smooth mode no P2P H.264 is started; only the button flags and PTZ icons are
    // updated. With smooth mode, url must be non-empty and not "0" or "NULL", and channel must
    // parse as an integer.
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
	            
	            // Reading the P2P buffer starts before the H.264 request. Audio stays off until
	            // the user enables it.
	            p2p_server.ReadP2PBuffer();	
				
				speaker_enable_flag=false;
				speaker_button.setBackgroundResource(R.drawable.speaker_b);
				
				p2p_server.set_speaker_off();
		        p2p_server.set_mic_off();	            
		        p2p_server.P2P_play_h264(this, url, Integer.parseInt(channel), hd_mode);
        		}
        	}
    	}
    
    // unlock_flag reflects a pending dwell lock on the current target.
    public void play_video(int touchChannel)
    {
    		unlock_flag = check_dodwell(stream_url, stream_port, stream_username, stream_password, stream_channel);    
    		
    		// P2P groups use the stream channel, not the touched tile, as the feature index.
    		if(group_type==1)
    	    		p2p_play_video(stream_url, stream_username, stream_password, stream_channel, Integer.parseInt(stream_channel));
	    	else
	    	{
			if(device_name_textview!=null)
			{
				device_name = "";
				device_name_textview.setText(device_name);
			}
			
	    		// Without smooth mode the player is built only to read the device feature list; no
	    		// video starts.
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
	    			// Stored feature text is used when present, which avoids a network query.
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
	            
	        	// Needs a real channel and a URL longer than one character.
	        	if(touchChannel!=-1 && stream_url!=null && stream_url.length()>1)
	        	{
	        		{
		            // Every other tile is paused, stops fetching, stops reconnecting and drawing,
		            // and disconnects, so only the selected tile's camera stays connected.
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
		            
				// Any earlier player is stopped before its replacement is built.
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
	            // A known device type lets the player skip the feature query.
	            if(sWE_CamDeviceType[touchChannel]!=null && sWE_CamDeviceType[touchChannel].length()>0)
	            	streamPlayer.setDataSource(stream_url, stream_port, stream_username, stream_password, stream_channel, stream_rec_date, stream_rec_time, sWE_SysFeature[touchChannel], sWE_CamDeviceType[touchChannel], sWE_CamDeviceName[touchChannel], sWE_CamVersion[touchChannel]);
	            else
	            	streamPlayer.setDataSource(stream_url, stream_port, stream_username, stream_password, stream_channel, stream_rec_date, stream_rec_time);
	            streamPlayer.setDisplay(surfaceHolder);
	            
	            Display display = getActivity().getWindowManager().getDefaultDisplay();
	    		Point size = new Point();
	    		display.getSize(size);
	        		// The screen is measured again, with the long side taken as the width.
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
		        
		        // In portrait the output is resized to the short side with a 16:9 height, 1080 x
		        // 607.
		        if(size.y>size.x)
	        		{
	        			display_width = ScreenHeight;
	        			display_height = ScreenHeight*H264Height/H264Width;
	        			display_x=0;
		            		display_y=0;		
		            		streamPlayer.changeDisplaySize((int)display_x, display_y, display_width, display_height);
	        		}
	            
	          // Status 2 marks live video as started.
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
    
	// Stores the playing tile's device MAC when none is stored, or when it differs and the new
	// value is non-empty. The MAC is then written to the camera row with id sWE_Id.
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
	
	// The capability check runs in the background, and its result is applied in onPostExecute.
	public void set_ptz_icon(H264SysFeature t_sys_feature)
	{
		CheckPTZTask check_ptz_task = new CheckPTZTask();
		check_ptz_task.execute(t_sys_feature);
	}

    // Shows the overlay controls for the current device. A control is enabled when a channel is
    // selected and either ctl_enable_flag or its own capability flag is set. Speaker, microphone
    // and recording also need smooth mode.
    void icon_visible()
    {
        float  alpha = 0.4f;

        if(MainActivity.GetInstance().IsLandLayout() == true)
            ptz_alpha_value = 0.8f;
        else
            ptz_alpha_value = 1.0f;

        ctl_button.setVisibility(View.VISIBLE);

        video_mode_button.setVisibility(View.INVISIBLE);
        video_mode_button.setEnabled(false);

        if(MainActivity.GetInstance().IsLandLayout() == true){
            menu_button.setVisibility(View.INVISIBLE);
            io_button.setVisibility(View.VISIBLE);
            if(playback_button_flag == true)
                playback_button.setVisibility(View.VISIBLE);
            else
                playback_button.setVisibility(View.INVISIBLE);
        }else{
            menu_button.setVisibility(View.GONE);
            io_button.setVisibility(View.GONE);
            playback_button.setVisibility(View.GONE);
        }

        ctl_button.setEnabled(true);
        ctl_button.setAlpha(ptz_alpha_value);

        if(m_nSelectChannel != -1 && btn_search_enable_flag == true)
        {
            if(web1_btnplayback != null)
                web1_btnplayback.setVisibility(View.VISIBLE);
            playback_button_flag = true;
        }
        else
        {
            if(web1_btnplayback != null)
                web1_btnplayback.setVisibility(View.INVISIBLE);
            playback_button_flag = false;
            playback_button.setVisibility(View.INVISIBLE);
        }

        speaker_button.setVisibility(View.VISIBLE);
        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_speaker_enable_flag==true) && ptz_smooth_mode_flag==true)
        {
            speaker_button.setEnabled(true);
            speaker_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            speaker_button.setEnabled(false);
            speaker_button.setAlpha(alpha);
        }

        mic_button.setVisibility(View.VISIBLE);
        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_mic_enable_flag==true) && ptz_smooth_mode_flag==true)
        {
            mic_button.setEnabled(true);
            mic_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            mic_button.setEnabled(false);
            mic_button.setAlpha(alpha);
        }




        lock_button.setVisibility(View.VISIBLE);
        if(m_nSelectChannel != -1 &&(ctl_enable_flag==true||ctl_lock_enable_flag==true))
        {
            lock_button.setEnabled(true);
            lock_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            lock_button.setEnabled(false);
            lock_button.setAlpha(alpha);
        }

        unlock_button.setVisibility(View.VISIBLE);
        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_unlock_enable_flag==true))
        {
            // A pending dwell lock keeps unlock disabled at the lower alpha.
            if(unlock_flag == true)
            {
                unlock_button.setEnabled(false);
                unlock_button.setAlpha(unlock_alpha_value);
            }
            else
            {
                unlock_button.setEnabled(true);
                unlock_button.setAlpha(ptz_alpha_value);
            }

        }
        else
        {
            unlock_button.setEnabled(false);
            unlock_button.setAlpha(alpha);
        }
        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_autofocus_enable_flag==true))
        {
            autofocus_button.setVisibility(View.VISIBLE);
            autofocus_button.setEnabled(true);
            autofocus_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            autofocus_button.setVisibility(View.INVISIBLE);
            autofocus_button.setEnabled(false);
            autofocus_button.setAlpha(alpha);

        }
        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_capture_enable_flag==true))
        {
            capture_button.setVisibility(View.VISIBLE);
            capture_button.setEnabled(true);
            capture_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            capture_button.setVisibility(View.INVISIBLE);
            capture_button.setEnabled(false);
            capture_button.setAlpha(alpha);

        }

        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_video_rec_enable_flag==true) && ptz_smooth_mode_flag==true)
        {
            video_rec_button.setVisibility(View.VISIBLE);
            video_rec_button.setEnabled(true);
            video_rec_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            video_rec_button.setVisibility(View.INVISIBLE);
            video_rec_button.setEnabled(false);
            video_rec_button.setAlpha(alpha);
        }

        if(m_nSelectChannel != -1 && ctl_panaromic_enable_flag == true) {
            panaromic_button.setVisibility(View.VISIBLE);
            panaromic_button.setEnabled(true);
            panaromic_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            panaromic_button.setVisibility(View.INVISIBLE);
            panaromic_button.setEnabled(false);
            panaromic_button.setAlpha(alpha);
        }
        if(m_nSelectChannel != -1 &&(ctl_enable_flag==true||ctl_p1_enable_flag==true))
        {
            p1_button.setVisibility(View.VISIBLE);
            p1_button.setEnabled(true);
            p1_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            p1_button.setVisibility(View.INVISIBLE);
            p1_button.setEnabled(false);
            // Unsupported preset controls get alpha 0.
            p1_button.setAlpha(0.0f);
        }
        if(m_nSelectChannel != -1 &&(ctl_enable_flag==true||ctl_p2_enable_flag==true))
        {
            p2_button.setVisibility(View.VISIBLE);
            p2_button.setEnabled(true);
            p2_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            p2_button.setVisibility(View.INVISIBLE);
            p2_button.setEnabled(false);
            p2_button.setAlpha(0.0f);
        }
        if(m_nSelectChannel != -1 &&(ctl_enable_flag==true||ctl_p3_enable_flag==true))
        {
            p3_button.setVisibility(View.VISIBLE);
            p3_button.setEnabled(true);
            p3_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            p3_button.setVisibility(View.INVISIBLE);
            p3_button.setEnabled(false);
            p3_button.setAlpha(0.0f);
        }
        if(m_nSelectChannel != -1&&(ctl_enable_flag==true||ctl_p4_enable_flag==true))
        {
            p4_button.setVisibility(View.VISIBLE);
            p4_button.setEnabled(true);
            p4_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            p4_button.setVisibility(View.INVISIBLE);
            p4_button.setEnabled(false);
            p4_button.setAlpha(0.0f);
        }
        if(m_nSelectChannel != -1 &&(ctl_enable_flag==true||ctl_p5_enable_flag==true))
        {
            p5_button.setVisibility(View.VISIBLE);
            p5_button.setEnabled(true);
            p5_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            p5_button.setVisibility(View.INVISIBLE);
            p5_button.setEnabled(false);
            p5_button.setAlpha(0.0f);
        }
        if(m_nSelectChannel != -1 &&(ctl_enable_flag==true||ctl_p6_enable_flag==true))
        {
            p6_button.setVisibility(View.VISIBLE);
            p6_button.setEnabled(true);
            p6_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            p6_button.setVisibility(View.INVISIBLE);
            p6_button.setEnabled(false);
            p6_button.setAlpha(0.0f);
        }
        if(m_nSelectChannel != -1 &&(ctl_enable_flag==true||ctl_p7_enable_flag==true))
        {
            p7_button.setVisibility(View.VISIBLE);
            p7_button.setEnabled(true);
            p7_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            p7_button.setVisibility(View.INVISIBLE);
            p7_button.setEnabled(false);
            p7_button.setAlpha(0.0f);
        }
        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_p8_enable_flag==true))
        {
            p8_button.setVisibility(View.VISIBLE);
            p8_button.setEnabled(true);
            p8_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            p8_button.setVisibility(View.INVISIBLE);
            p8_button.setEnabled(false);
            p8_button.setAlpha(0.0f);
        }
        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_p9_enable_flag==true))
        {
            p9_button.setVisibility(View.VISIBLE);
            p9_button.setEnabled(true);
            p9_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            p9_button.setVisibility(View.INVISIBLE);
            p9_button.setEnabled(false);
            p9_button.setAlpha(0.0f);
        }
        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_p0_enable_flag==true))
        {
            p0_button.setVisibility(View.VISIBLE);
            p0_button.setEnabled(true);
            p0_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            p0_button.setVisibility(View.INVISIBLE);
            p0_button.setEnabled(false);
            p0_button.setAlpha(0.0f);
        }
        if(m_nSelectChannel != -1 &&(ctl_enable_flag==true||ctl_preset_enable_flag==true))
        {
            preset_textview.setVisibility(View.VISIBLE);
            preset_textview .setEnabled(true);
            preset_textview.setAlpha(ptz_alpha_value);
        }
        else
        {
            preset_textview.setVisibility(View.INVISIBLE);
            preset_textview.setEnabled(false);
            preset_textview.setAlpha(0.0f);
        }
        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_preset_enable_flag==true))
        {
            preset_button.setVisibility(View.VISIBLE);
            preset_button.setEnabled(true);
            preset_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            preset_button.setVisibility(View.INVISIBLE);
            preset_button.setEnabled(false);
            preset_button.setAlpha(0.0f);
        }
        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_auto_enable_flag==true))
        {
            auto_button.setVisibility(View.VISIBLE);
            auto_button.setEnabled(true);
            auto_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            auto_button.setVisibility(View.INVISIBLE);
            auto_button.setEnabled(false);
            auto_button.setAlpha(0.0f);
        }
        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_clr_enable_flag==true))
        {
            clr_button.setVisibility(View.VISIBLE);
            clr_button.setEnabled(true);
            clr_button.setAlpha(ptz_alpha_value);
        }
        else
        {
            clr_button.setVisibility(View.INVISIBLE);
            clr_button.setEnabled(false);
            clr_button.setAlpha(0.0f);
        }
        // With the panel closed, panel controls stay hidden whatever their capability.
        if(bool_btn_ctl == false)
        {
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
        // In landscape with the activity menu open, the audio and lock buttons are hidden.
        if(MainActivity.GetInstance().IsLandLayout()  == true && MainActivity.GetInstance().Get_Menu_Visibility() == View.VISIBLE) {
            speaker_button.setVisibility(View.INVISIBLE);
            mic_button.setVisibility(View.INVISIBLE);
            lock_button.setVisibility(View.INVISIBLE);
            unlock_button.setVisibility(View.INVISIBLE);
        }

        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_up_enable_flag==true)){
            btn_webview_up.setVisibility(View.VISIBLE);//上
        }
        else
            btn_webview_up.setVisibility(View.INVISIBLE);//上
        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_down_enable_flag==true)){
            btn_webview_down.setVisibility(View.VISIBLE);//下
        }
        else
            btn_webview_down.setVisibility(View.INVISIBLE);//下
        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_left_enable_flag==true)){
            btn_webview_left.setVisibility(View.VISIBLE);//左
        }
        else
            btn_webview_left.setVisibility(View.INVISIBLE);//左
        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_right_enable_flag==true)){
            btn_webview_right.setVisibility(View.VISIBLE);//右
        }
        else
            btn_webview_right.setVisibility(View.INVISIBLE);//右
        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_zoomin_enable_flag==true)){
            btn_webview_zoomin.setVisibility(View.VISIBLE);//放大
        }
        else
            btn_webview_zoomin.setVisibility(View.INVISIBLE);//放大
        if(m_nSelectChannel != -1 && (ctl_enable_flag==true||ctl_zoomout_enable_flag==true)){
            btn_webview_zoomout.setVisibility(View.VISIBLE);//缩小
        }
        else
            btn_webview_zoomout.setVisibility(View.INVISIBLE);//缩小
    if(device_name_textview != null){
        if(MainActivity.GetInstance().IsLandLayout() == true){
            device_name_textview.setVisibility(View.INVISIBLE);
        }
        else {
            device_name_textview.setVisibility(View.VISIBLE);
            if(MainActivity.GetInstance().url_mode == true){
                device_name_textview.setVisibility(View.INVISIBLE);
            }
        }
    }
        if(btn_webview_microphone != null) {
            btn_webview_microphone.setVisibility(View.INVISIBLE);
        }
        if(btn_webview_locked != null)
            btn_webview_locked.setVisibility(View.INVISIBLE);
        if(btn_webview_autofocus != null)
            btn_webview_autofocus.setVisibility(View.INVISIBLE);
        if(btn_capture != null)
            btn_capture.setVisibility(View.INVISIBLE);

        if(btn_Ctl != null)
            btn_Ctl.setVisibility(View.INVISIBLE);
        if(btn_p1 != null)
            btn_p1.setVisibility(View.INVISIBLE);
        if(btn_p2 != null)
            btn_p2.setVisibility(View.INVISIBLE);
        if(btn_p3 != null)
            btn_p3.setVisibility(View.INVISIBLE);
        if(btn_p4 != null)
            btn_p4.setVisibility(View.INVISIBLE);
        if(btn_auto != null)
            btn_auto.setVisibility(View.INVISIBLE);
        //group to set
        if(igroup == 1)
        {
            // Group arrows and dots for single-tile groups, shown only when more than one group
            // exists.
            AbsoluteLayout.LayoutParams  laParams =(AbsoluteLayout.LayoutParams) group_left_button.getLayoutParams();
            laParams.width = ScreenWidth/16;
            laParams.height = laParams.width;
            laParams.x = ScreenHeight/16;
            laParams.y = ScreenWidth*51/64;
            group_left_button.setLayoutParams(laParams);

            laParams =(AbsoluteLayout.LayoutParams) group_right_button.getLayoutParams();
            laParams.width = ScreenWidth/16;
            laParams.height = laParams.width;
            laParams.x = ScreenHeight - ScreenHeight/16 - laParams.width;
            laParams.y = ScreenWidth*51/64;
            group_right_button.setLayoutParams(laParams);


            laParams =(AbsoluteLayout.LayoutParams) group_dot_layout.getLayoutParams();
            laParams.width = (int) (ScreenHeight - ScreenWidth/16*3);
            laParams.height = ScreenWidth/16;
            laParams.x = ScreenHeight/16 + ScreenWidth/16;
            laParams.y = ScreenWidth*51/64;
            group_dot_layout.setLayoutParams(laParams);

            if(BaseCommand._IGROUP>1) {
                if(group_left_button != null)
                    group_left_button.setVisibility(View.VISIBLE);
                if(group_right_button != null)
                    group_right_button.setVisibility(View.VISIBLE);
                if(group_dot_layout != null)
                    group_dot_layout.setVisibility(View.VISIBLE);
            }
        }else{
            if(group_left_button != null)
                group_left_button.setVisibility(View.INVISIBLE);
            if(group_right_button != null)
                group_right_button.setVisibility(View.INVISIBLE);
            if(group_dot_layout != null)
                group_dot_layout.setVisibility(View.INVISIBLE);
        }

        if(MainActivity.GetInstance().url_mode == true)
        {
            if(group_left_button != null)
                group_left_button.setVisibility(View.INVISIBLE);
            if(group_right_button != null)
                group_right_button.setVisibility(View.INVISIBLE);
            if(group_dot_layout != null)
                group_dot_layout.setVisibility(View.INVISIBLE);
        }

    }
    // Clears every capability flag, capture included, and hides the overlay controls. The
    // btn_webview_* buttons are shown, and group navigation appears when more than one group
    // exists.
    void icon_invisible()
    {
        ctl_nvr_devicetype_flag = false;
        ctl_dvr_devicetype_flag = false;
        ctl_nvr_panaromic_flag = false;



        ctl_cmx_devicetype_flag = false;
        ctl_ipcam_devicetype_flag = false;
        ctl_gruop_enable_flag= false;
        ctl_capture_enable_flag= false;
        ctl_video_rec_enable_flag= false;
        ctl_playback_enable_flag= false;
        ctl_speaker_enable_flag= false;
        ctl_mic_enable_flag= false;
        ctl_lock_enable_flag= false;
        ctl_unlock_enable_flag= false;
        ctl_autofocus_enable_flag= false;
        ctl_panaromic_enable_flag= false;
        ctl_p1_enable_flag= false;
        ctl_p2_enable_flag= false;
        ctl_p3_enable_flag= false;
        ctl_p4_enable_flag= false;
        ctl_p5_enable_flag= false;
        ctl_p6_enable_flag= false;
        ctl_p7_enable_flag= false;
        ctl_p8_enable_flag= false;
        ctl_p9_enable_flag= false;
        ctl_p0_enable_flag= false;
        ctl_preset_enable_flag= false;
        ctl_auto_enable_flag= false;
        ctl_clr_enable_flag= false;
        ctl_up_enable_flag= false;
        ctl_down_enable_flag= false;
        ctl_left_enable_flag= false;
        ctl_right_enable_flag= false;
        ctl_zoomin_enable_flag= false;
        ctl_zoomout_enable_flag= false;
        ctl_speeddome_enable_flag= false;
        ctl_eptz_flag= false;
        ctl_button.setVisibility(View.INVISIBLE);

        video_mode_button.setVisibility(View.INVISIBLE);
        menu_button.setVisibility(View.INVISIBLE);
        io_button.setVisibility(View.INVISIBLE);
        playback_button.setVisibility(View.INVISIBLE);
        if(web1_btnplayback != null)
            web1_btnplayback.setVisibility(View.INVISIBLE);
        speaker_button.setVisibility(View.INVISIBLE);
        mic_button.setVisibility(View.INVISIBLE);
        mic_image.setVisibility(View.INVISIBLE);

        lock_button.setVisibility(View.INVISIBLE);
        unlock_button.setVisibility(View.INVISIBLE);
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
        if(device_name_textview != null)
            device_name_textview.setVisibility(View.INVISIBLE);
        if(btn_webview_microphone != null)
            btn_webview_microphone.setVisibility(View.VISIBLE);
        if(btn_webview_locked != null)
            btn_webview_locked.setVisibility(View.VISIBLE);
        if(btn_webview_autofocus != null)
            btn_webview_autofocus.setVisibility(View.VISIBLE);
        //group to set
        if(BaseCommand._IGROUP>1)
        {
            if(group_left_button != null)
                group_left_button.setVisibility(View.VISIBLE);
            if(group_right_button != null)
                group_right_button.setVisibility(View.VISIBLE);
            if(group_dot_layout != null)
                group_dot_layout.setVisibility(View.VISIBLE);
        }

    }

    // Binds the first group_size children of group_dot as dots, each tagged with its index.
    void initDots(View CreateView) {
        int layout_width = ScreenHeight - ScreenWidth / 16 * 3;
        int icon_width = ScreenHeight / 40;
        int count = group_size;
        group_dot_layout = (AbsoluteLayout) CreateView.findViewById(R.id.group_dot);
        AbsoluteLayout.LayoutParams laParams = (AbsoluteLayout.LayoutParams) group_dot_layout.getLayoutParams();
        laParams.width = layout_width;
        laParams.height = ScreenWidth / 16;
        laParams.x = ScreenHeight / 16 + ScreenWidth / 16;
        laParams.y = ScreenWidth * 51/64;
        group_dot_layout.setLayoutParams(laParams);
        group_dot_layout.setVisibility(View.INVISIBLE);
        for (int dot_idx = 0; dot_idx < count; dot_idx++) {
            dots[dot_idx] = (ImageView) group_dot_layout.getChildAt(dot_idx);
            dots[dot_idx].setEnabled(true);
            dots[dot_idx].setTag(dot_idx);
        }
    }

    // Spreads _IGROUP dots over the middle half of the strip. With a 1080 short side and a 1920
    // long side, the strip is 720 wide and each dot 27. With 3 groups the gap is (360 - 81)/4 =
    // 69, and the dots sit at 249, 345 and 441.
    void showDots() {
        int layout_width = ScreenHeight - ScreenWidth / 16 * 3;
        int icon_width = ScreenHeight / 40;

        int n = BaseCommand._IGROUP;
        int width = (layout_width / 2 - icon_width * n) / (n + 1);
        int x = layout_width / 4 + width;

        // init layout params, and show.
        int i;
        for (i = 0; i < n; i++) {
            AbsoluteLayout.LayoutParams laParams = (AbsoluteLayout.LayoutParams) dots[i].getLayoutParams();
            laParams.width = icon_width;
            laParams.height = laParams.width;
            laParams.x = x;
            laParams.y = ScreenHeight / 16 - laParams.height / 2;
            x = x + icon_width + width;
            dots[i].setLayoutParams(laParams);
            dots[i].setVisibility(View.VISIBLE);
        }
        // _IGROUP and group_idx must both stay below group_size.
        for (i = BaseCommand._IGROUP; i < group_size; i++) {
            dots[i].setVisibility(View.INVISIBLE);
        }

        // set current idx as 'pressed'.
        currentIndex = group_idx;
        dots[currentIndex].setEnabled(false);

        if (BaseCommand._IGROUP > 1) {
            if (group_left_button != null)
                group_left_button.setVisibility(View.VISIBLE);
            if (group_right_button != null)
                group_right_button.setVisibility(View.VISIBLE);
            if (group_dot_layout != null)
                group_dot_layout.setVisibility(View.VISIBLE);
        } else {
            if (group_left_button != null)
                group_left_button.setVisibility(View.INVISIBLE);
            if (group_right_button != null)
                group_right_button.setVisibility(View.INVISIBLE);
            if (group_dot_layout != null)
                group_dot_layout.setVisibility(View.INVISIBLE);
        }
    }

    public int get_group_idx() {
        return group_idx;
    }

    // Tile 0's URL is the P2P camera id. An existing connection is reused only for the same id;
    // otherwise it is closed and a new one opened behind the progress dialog.
    void p2p_init() {
        int Index = 0;
        String CamID = sWE_Url[Index];
        String Username = sWE_User[Index];
        String Password = sWE_Pass[Index];

        for (int i = 0; i < 16; i++) {
            p2p_snap_flag[i] = false;
            display_group[i] = -1;
            display_mode[i] = 0;
        }

        boolean flag = false;
        if (p2p_connect_flag) {
            if (CamID.equals(P2P_CamID)) {
                flag = true;
            } else {
                p2p_stop();
            }
        }
        if (!flag) {
            show_p2p_msg();
            P2P_CamID = CamID;
            P2P_Username = Username;
            P2P_Password = Password;
            for (int i = 0; i < 16; i++) {
                p2p_first_flag[i] = false;
            }
            p2p_connect_flag = true;
            p2p_server.P2P_connect(CamID, Username, Password);
            p2p_server.P2P_get_jpeg_profiles(this, P2P_CamID);
            p2p_server.P2P_get_server(this, P2P_CamID);

            // A queued single view skips the request for every channel's MJPEG.
            if (!start_live_flag)
                p2p_server.P2P_play_all_mjpeg(this, P2P_CamID);
            p2p_server.P2P_get_feature(this, P2P_CamID);
        } else {
            if (!start_live_flag)
                p2p_server.P2P_play_all_mjpeg(this, CamID);
        }
        p2p_server.set_group_id(group_idx);
    }

    // Clears the feature and setting lists, so later PTZ commands fall back to the plain form.
    public void p2p_stop() {
        if (p2p_connect_flag) {
            p2p_connect_flag = false;
            p2p_server.P2P_disconnect(P2P_CamID);
            cam_sys_feature = null;
            cam_setting_list = null;
        }
    }
    // callback
    public void p2p_Connected_callback() {
    }

    public void show_video_time(int time) {
    }

    public void p2p_server_callback(String CamID, H264SysFeature sys_feature) {
        update_cam_info(sys_feature);
    }

    public void p2p_backup_callback(H264BackupData backup_data) {
    }

    public void p2p_filelist_callback(H264RecList rec_list) {
    }

    public void p2p_playback_callback() {
    }

    public void p2p_jpeg_profiles_callback() {
        p2p_progress = 85;
        p2p_set_progress(p2p_progress);
    }

    public void p2p_media_stop_callback() {
    }

    // The first frame completes the progress dialog. Each channel's first frame is saved once as a
    // snapshot under port "80".
    public void p2p_show_mjpeg(Bitmap bitmap, int group_id, int ch, int display_mode) {
        if (p2p_progress < 100) {
            p2p_progress = 100;
            p2p_set_progress(p2p_progress);
            close_p2p_msg();
        }
        if (bitmap != null) {
            MjpegViewAll[ch].show_image(bitmap);
            if (!p2p_first_flag[ch]) {
                p2p_first_flag[ch] = true;
                check_snap(bitmap, P2P_CamID, "80", String.format("%d", ch));
            }
        }
    }

    public void p2p_video_loss_callback() {
    }

    public void p2p_alarm_callback() {
    }

    public void p2p_read_alarmsetting_callback(H264NvrAlarmData alarm_data) {
    }

    public void p2p_getfeaturet_callback(H264SysFeature[] sys_feature) {
        cam_sys_feature = sys_feature;
        p2p_progress = 90;
        p2p_set_progress(p2p_progress);
    }

    public void p2p_get_camera_setting_callback(H264CamSetting[] cam_setting) {
        cam_setting_list = cam_setting;
    }

    // Connection steps move the dialog to 25, 50 and 75. Id 2 adds 5 up to 75, and id 10 shows the
    // offline message after 150 ms.
    public void p2p_JPushMessage_callback(int id, int value) {
        if (id == 13) {
            p2p_progress = 25;
            p2p_set_progress(p2p_progress);
        } else if (id == 2) {
            if (p2p_progress < 75) {
                p2p_progress += 5;
                p2p_set_progress(p2p_progress);
            }
        } else if (id == 3) {
            p2p_progress = 50;
            p2p_set_progress(p2p_progress);
        } else if (id == 8) {
            p2p_progress = 75;
            p2p_set_progress(p2p_progress);
        } else if (id == 10) {
            p2p_msg_timer_handler.removeCallbacks(p2p_msg_Timer);
            p2p_msg_timer_handler.postDelayed(p2p_msg_Timer, 150);
        }
    }

    // The reference is cleared only when the dialog was showing. A dialog dismissed some other way
    // stays assigned, and show_p2p_dialog then creates no new one.
    void close_p2p_alert_dialog() {
        if (p2p_alert_dialog != null) {
            if(p2p_alert_dialog.isShowing()) {
                p2p_alert_dialog.dismiss();
                p2p_alert_dialog = null;
            }
        }
    }

    void show_p2p_dialog(String msg) {
        if(p2p_alert_dialog == null) {
            p2p_alert_dialog = new AlertDialog.Builder(GetInstance().getActivity()).create();
            p2p_alert_dialog.setMessage(msg);
            p2p_alert_dialog.setButton(-1,"OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    close_p2p_alert_dialog();
                }
            });
            p2p_alert_dialog.show();
        }
    }

    // Created once. All tiles show a loading image, and progress restarts at 0.
    void show_p2p_msg() {
        if (p2p_msg_dialog == null) {
            p2p_msg_dialog = new ProgressDialog(GetInstance().getActivity());
            p2p_msg_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            p2p_msg_dialog.setMessage("Connecting P2P device...");
            p2p_msg_dialog.setIndeterminate(false);
            p2p_msg_dialog.setCancelable(false);
            p2p_msg_dialog.setButton(-1,"OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    close_p2p_msg();
                }
            });
            p2p_msg_dialog.show();
            p2p_progress = 0;
            for (int i = 0; i < 16; i++) {
                MjpegViewAll[i].show_loading_image();
            }
        }
    }

    void p2p_set_progress(final int progress) {
        if (p2p_msg_dialog != null) {
            if(p2p_msg_dialog.isShowing())
                p2p_msg_dialog.setProgress(progress);
        }
    }

    void close_p2p_msg() {
        if (p2p_msg_dialog != null) {
            if(p2p_msg_dialog.isShowing()) {
                p2p_msg_dialog.dismiss();
                p2p_msg_dialog = null;
            }
        }
    }

    // Stores the target under PREF_INITINFO before the H.264 playback screen is started.
    private void save_login_info(String url, String port, String username, String password, String channel, String date, String time, int play_mode, String device_type) {
        SharedPreferences uiState = getActivity().getSharedPreferences(PREF_INITINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = uiState.edit();
        editor.putString("h264_info_url", url);
        editor.putString("h264_info_port", port);
        editor.putString("h264_info_username", username);
        editor.putString("h264_info_password", password);
        editor.putString("h264_info_channel", channel);
        editor.putString("h264_info_rec_date", date);
        editor.putString("h264_info_rec_time", time);
        editor.putInt("h264_info_play_mode", play_mode);
        editor.putString("h264_info_device_type", device_type);
        editor.commit();
    }

    private void save_video_mode_info() {
        SharedPreferences uiState = getActivity().getSharedPreferences(PREF_INITINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = uiState.edit();
        editor.putInt("system_info_hd_mode", hd_mode);
        editor.commit();
    }

    // Defaults: not fullscreen, a 5-second dwell, SD mode.
    public void load_login_info() {
        SharedPreferences settings =
                getActivity().getSharedPreferences(PREF_INITINFO, getActivity().MODE_PRIVATE);
        fullscreen_flag = settings.getBoolean("system_info_fullscreen", false);
        dodwell_info = settings.getInt("system_info_dodwell", 5);
        hd_mode = settings.getInt("system_info_hd_mode", 0);
    }

    // Paired with save_add_camera_return_value around the add-camera screen.
    void load_add_camera_return_value() {
        SharedPreferences settings =
                getActivity().getSharedPreferences(PREF_INITINFO, getActivity().MODE_PRIVATE);
        add_camera_return_value = settings.getInt("info_add_camera_return_value", 0);
        add_camera_group_idx = settings.getInt("info_add_camera_group_idx", 0);
    }

    void save_add_camera_return_value() {
        SharedPreferences uiState = getActivity().getSharedPreferences(PREF_INITINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = uiState.edit();
        editor.putInt("info_add_camera_return_value", add_camera_return_value);
        editor.putInt("info_add_camera_group_idx", add_camera_group_idx);
        editor.commit();
    }

    void check_snap(Bitmap bitmap, String url, String port, String channel) {
        save_jpeg(bitmap, url, port, channel);
    }

    // The surface sits in a FrameLayout, so the tile's x and y become margins.
    void set_yuv_surfaceView(int x, int y, int width, int height) {
        if (yuv_surfaceView != null) {
            FrameLayout.LayoutParams laParams = (FrameLayout.LayoutParams) yuv_surfaceView.getLayoutParams();
            laParams.width = width;
            laParams.height = height;
            laParams.leftMargin = x;
            laParams.topMargin = y;
            yuv_surfaceView.setLayoutParams(laParams);
        }
    }

    // Writes the snapshot once per url, port and channel, as JPEG quality 100 with a .tmp name.
    // The snap folder must already exist, because a write failure is ignored.
    void save_jpeg(Bitmap bitmap, String url, String port, String channel) {
        String external_data_path = MainActivity.GetInstance().getExternalFilesDir(null).getAbsolutePath() + "/snap/";
        String filename = external_data_path + String.format("%s-%s-%s.tmp", url, port, channel);
        File jpgfile = new File(filename);
        if (!jpgfile.exists()) {
            try {
                FileOutputStream fos = new FileOutputStream(jpgfile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (IOException e) {

            }
        }
    }

    // Returns the lock flag of the first entry matching all five fields, or false when none
    // matches.
    boolean check_dodwell(String url, String port, String username, String password, String channel) {
        boolean flag = false;
        if (do_dwell_list.length() > 0) {
            for (int i = 0; i < do_dwell_list.length(); i++) {
                DoDwellData data_node = do_dwell_list.get(i);
                if (url.equals(data_node.url)
                        && port.equals(data_node.port)
                        && username.equals(data_node.username)
                        && password.equals(data_node.password)
                        && channel.equals(data_node.channel)) {
                    flag = data_node.lock_flag;
                    break;
                }
            }
        }
        return flag;
    }

    void p2p_test() {
        String p2p_account = "YOUR_P2P_ACCOUNT_ID";
        String username = "admin";
        String password = "YOUR_PASSWORD";

        P2PServer p2p_server = MainActivity.p2p_server;
        p2p_server.start();
        p2p_server.P2P_command_lock();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int line_id = p2p_server.P2P_connect(p2p_account, username, password);
        p2p_server.P2P_command_unlock();
        if (line_id >= 0) {
            String rec_date = "2016/09/05";
            p2p_server.P2P_get_nvr_filelist_short_format(this, p2p_account, rec_date);
        }
    }

    // Items are handled by index, and only index 0 exists in camera_array.
    public void show_live_menu_AlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GetInstance().getActivity());
        String[] camera_array = new String[1];
        camera_array[0] = getResources().getString(R.string.f1_about_lilin);
        builder.setItems(camera_array, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        // about lilin.
                        show_lilin_info_AlertDialog();
                        break;
                    }
                    case 1: {
                        // add camera.
                        Intent intent = new Intent();
                        intent.addFlags(262144);
                        intent.setClass(getActivity(), ProductSelectorActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
                dialog.cancel();
            }
        });
        AlertDialog ad = builder.create();
        ad.setTitle(getResources().getString(R.string.f1_menu));
        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad.setButton(-2, getResources().getString(R.string.F2_btn_Back), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        ad.show();
    }

    public void show_lilin_info_AlertDialog() {
        String strFest = "LILIN, is a global IP video manufacturer of IP video cameras, recording devices, and software with over 30 years of experience. Throughout the years, the company has maintained its dedication to Creativity, Progress, and Excellence providing expertise in digital video with a strong focus on innovation moving forward.\n\nLILIN's vision is to become a total solution provider in the IP surveillance industry. Besides reinforcing its leading position in Taiwan, LILIN will spare no effort in strengthening its international presence, therefore as to present practical and state-of-the-art network surveillance solutions to the global market.\n\nEstablished in New Taipei City, Taiwan in 1980, the company has quickly grown to be among the worlds\u2019 leading manufacturer in the advanced IP video surveillance industry. LILIN is dedicated to the design, development, manufacture, and marketing of a broad range of networking surveillance solutions. LILIN is proud to have strong relationships with over 50 valued software and integration partners, and is recognized as the first camera company to become ONVIF-conformant.";

        // Codes without a case (0, 5, 8 and any others) keep the English text.
        switch (BaseCommand.ilanguageflag)
        {
            case 1:
                strFest = "\u5229\u51cc\u8eab\u70ba\u5168\u7403\u9818\u5148\u88fd\u9020\u5546\uff0c\u81f4\u529b\u88fd\u9020\u53ca\u767c\u5c55IP \u7db2\u8def\u651d\u5f71\u6a5f\u3001\u9304\u5f71\u6a5f\u53ca\u76f8\u95dc\u61c9\u7528\u8edf\u9ad4\u2026\u8fc4\u4eca\u5df2\u903e30 \u500b\u5e74\u982d\u4e86\u3002\u7d93\u904e\u9019\u4e9b\u5e74\u7684\u6dec\u7149\uff0c\u5229\u51cc\u5f9e\u672a\u505c\u6b47\u79c9\u6301\u81ea\u8eab\u5805\u6301\u7684\u521d\u8877\uff1b\u6301\u7e8c\u5730\u4ee5\u300c\u5275\u65b0\u3001\u9032\u6b65\u3001& \u5353\u8d8a\u300d\u5ea7\u53f3\u9298\u97ad\u7b56\u81ea\u6211\uff0c\u4e26\u52aa\u529b\u4ee5\u7522\u51fa\u6700\u5177\u7522\u696d\u5275\u65b0\u50f9\u503c\u7684\u76ee\u6a19\u5411\u524d\u9081\u9032\u3002\n\n\u5229\u51cc\u5b9a\u4f4d\u65bc\u63d0\u4f9b\u7db2\u8def\u76e3\u63a7\u5b8c\u6574\u89e3\u6c7a\u65b9\u6848\u7684\u9818\u5c0e\u8005\u4e4b\u4e00\u3002\u9664\u4e86\u52a0\u5f37\u978f\u56fa\u672c\u8eab\u65bc\u53f0\u7063\u5e02\u5834\u7684\u9818\u5148\u5730\u4f4d\u4e4b\u5916\uff0c\u4e5f\u81f4\u529b\u6df1\u5165\u63a8\u5ee3\u54c1\u724c\u65bc\u570b\u969b\u5e02\u5834\uff0c\u4e26\u63d0\u4f9b\u6700\u65b0\u6280\u8853\u53ca\u7c21\u6613\u64cd\u4f5c\u7684\u89e3\u6c7a\u65b9\u6848\u4e88\u5168\u7403\u76e3\u63a7\u5e02\u5834\uff0c\u4e5f\u5176\u70ba\u516c\u53f8\u6df1\u5165\u8015\u8018\u7684\u90e8\u5206\u3002\n\n\u5efa\u7acb\u65bc1980 \u5e74\u7684\u53f0\u7063\u65b0\u5317\u5e02\uff0c\u5229\u51cc\u5df2\u7136\u8301\u58ef\u6210\u9577\u81f3\u4eca\u6210\u70ba\u4e16\u754c\u9818\u5148\u7684IP \u5b89\u5168\u76e3\u63a7\u9304\u5f71\u7522\u54c1\u88fd\u9020\u5546\u3002\u5229\u51cc\u57cb\u9996\u65bc\u63d0\u5347\u5404\u7522\u54c1\u7684\u8a2d\u8a08\u3001\u88fd\u7a0b\u3001\u767c\u5c55\u5c0e\u5411\u3001\u92b7\u552e\u8207\u884c\u92b7\u7b56\u7565\uff1b\u597d\u4ee5\u5c55\u671b\u670d\u52d9\u7522\u51fa\u6700\u4f73\u7684\u7db2\u8def\u5b89\u63a7\u89e3\u6c7a\u65b9\u6848\u3002\u5229\u51cc\u76f8\u7576\u5f15\u4ee5\u70ba\u50b2\u516c\u53f8\u5df2\u8207\u591a\u9054\u8d85\u904e50 \u5bb6\u4e0d\u540c\u512a\u79c0\u8edf\u9ad4\u5546\u7d50\u76df\uff0c\u7522\u54c1\u5728\u786c\u9ad4\u548c\u8edf\u9ad4\u90fd\u53ef\u76f8\u4e92\u5782\u76f4\u6280\u8853\u6574\u5408\u3002\u53e6\u5916\uff0c\u5229\u51cc\u66f4\u70ba\u7b2c\u4e00\u5bb6\u505a\u5230\u7b26\u5408ONVIF \u958b\u653e\u5f0f\u7db2\u8def\u5f71\u50cf\u4ecb\u9762\u8ad6\u58c7\u898f\u7bc4\u5354\u5b9a\u7684\u651d\u5f71\u6a5f\u88fd\u9020\u5546\u3002";
                break;
            case 2:
                strFest = "LILIN, est un fabricant mondial de caméras vidéo IP, d’appareils d'enregistrement et de logiciels avec plus de 30 ans d'expériences. Au fil des ans, l'entreprise a maintenu son engagement en Créativité, Progrès et Excellence, pour offrir une expertise en vidéo numérique en mettant fortement l’accent sur l'innovation pour aller de l'avant.\n\nLa vision de LILIN est de devenir un fournisseur de solutions globales dans le secteur de la surveillance IP. En plus de renforcer sa position de leader à Taiwan, LILIN ne ménagera aucun effort pour renforcer sa présence internationale, ainsi que d’offrir des solutions pratiques et techniques les plus récentes en surveillance IP pour le marché mondial.\n\nFondée en 1980 à Nouveau Taipei, Taiwan, l’entreprise s'est rapidement développée pour être parmi les premiers fabricants du monde dans l'industrie de la vidéosurveillance IP de pointe. LILIN est dédiée à la conception, le développement, la fabrication et la commercialisation d'une large gamme de solutions de surveillance réseaux IP. LILIN est fière d'avoir des relations solides avec plus de 50 partenaires précieux en logiciels et intégration, et elle est reconnue comme la première entreprise de caméras pour être conforme à ONVIF.";
                break;
            case 3:
                strFest = "LILIN es un fabricante global de cámaras IP, grabadores y software con más de 30 años de experiencia. A lo largo de estos años, la compañía ha mantenido su dedicación a la “Creatividad, Progreso y Excelencia” aportando sus conocimientos en video digital y con un fuerte enfoque innovador.\n\nLa visión de LILIN es convertirse en el proveedor líder de soluciones completas para la industria mundial de la video-vigilancia IP. Además de reforzar su posición como líder en Taiwán, LILIN no escatima esfuerzos para fortalecer su presencia a nivel internacional, por lo que desarrolla soluciones prácticas punteras para el mercado global.\n\nEstablecida en New Taipéi City, Taiwán en 1980, la compañía ha experimentado un continuo crecimiento hasta convertirse en el primer fabricante para el sector de la video-vigilancia IP avanzada. LILIN se dedica al diseño, desarrollo, fabricación y comercialización de una amplia gama de soluciones IP para video-vigilancia. LILIN está orgulloso de contar con más de 50 Partners de Software integrados y de ser reconocido como la primera empresa en el mundo en tener una gama completa de cámaras IP con protocolo ONVIF.";
                break;
            case 4:
                strFest = "LILIN è un’azienda internazionale che da più di 30 anni produce telecamere IP, software e dispositivi per la registrazione. Negli anni l’azienda ha sempre mantenuto alto il suo impegno in termini di creatività, progresso ed eccellenza, con un’attenzione particolare per l’innovazione, mettendo a frutto l’esperienza maturata nel settore dei prodotti video digitali.\n\nL’obiettivo di LILIN è quello di diventare un fornitore di soluzioni totali per il settore della videosorveglianza su IP. Oltre alla volontà di consolidare la sua posizione di leader sul territorio taiwanese, l’azienda punta a rafforzare la sua presenza internazionale, grazie alla presentazione sul mercato globale di soluzioni di videosorveglianza di rete pratiche e all’avanguardia.\n\nFondata nel 1980 a Nuova Taipei, Taiwan, LILIN ha conosciuto un rapido sviluppo, diventando in breve tempo un’azienda leader nella produzione di innovativi sistemi di videosorveglianza su IP. L’azienda è impegnata nella progettazione, lo sviluppo, la produzione e la commercializzazione di una vasta gamma di soluzioni di videosorveglianza di rete. LILIN è fiera della solida collaborazione con più di 50 validi partner nel campo dei software e dell’integrazione, ed è riconosciuta come la prima azienda ad aver prodotto telecamera per la videosorveglianza dichiarate conformi allo standard ONVIF.";
                break;
            case 6:
                strFest = "\u5229\u51cc\u8eab\u4e3a\u5168\u7403\u9886\u5148\u5236\u9020\u5546\uff0c\u81f4\u529b\u5236\u9020\u53ca\u53d1\u5c55IP \u7f51\u7edc\u6444\u5f71\u673a\u3001\u5f55\u50cf\u673a\u53ca\u76f8\u5173\u5e94\u7528\u8f6f\u4ef6\u2026\u8fc4\u4eca\u5df2\u903e30 \u4e2a\u5e74\u5934\u4e86\u3002\u7ecf\u8fc7\u8fd9\u4e9b\u5e74\u7684\u6dec\u70bc\uff0c\u5229\u51cc\u4ece\u672a\u505c\u6b47\u79c9\u6301\u81ea\u8eab\u575a\u6301\u7684\u521d\u8877\uff1b\u6301\u7eed\u5730\u4ee5\u300c\u521b\u65b0\u3001\u8fdb\u6b65\u3001& \u5353\u8d8a\u300d\u5ea7\u53f3\u94ed\u97ad\u7b56\u81ea\u6211\uff0c\u5e76\u52aa\u529b\u4ee5\u4ea7\u51fa\u6700\u5177\u4ea7\u4e1a\u521b\u65b0\u4ef7\u503c\u7684\u76ee\u6807\u5411\u524d\u8fc8\u8fdb\u3002\n\n\u5229\u51cc\u5b9a\u4f4d\u4e8e\u63d0\u4f9b\u7f51\u7edc\u76d1\u63a7\u5b8c\u6574\u89e3\u51b3\u65b9\u6848\u7684\u9886\u5bfc\u8005\u4e4b\u4e00\u3002\u9664\u4e86\u52a0\u5f3a\u5de9\u56fa\u672c\u8eab\u4e8e\u53f0\u6e7e\u5e02\u573a\u7684\u9886\u5148\u5730\u4f4d\u4e4b\u5916\uff0c\u4e5f\u81f4\u529b\u6df1\u5165\u63a8\u5e7f\u54c1\u724c\u4e8e\u56fd\u9645\u5e02\u573a\uff0c\u5e76\u63d0\u4f9b\u6700\u65b0\u6280\u672f\u53ca\u7b80\u6613\u64cd\u4f5c\u7684\u89e3\u51b3\u65b9\u6848\u4e88\u5168\u7403\u76d1\u63a7\u5e02\u573a\uff0c\u4e5f\u5176\u4e3a\u516c\u53f8\u6df1\u5165\u8015\u8018\u7684\u90e8\u5206\u3002\n\n\u5efa\u7acb\u4e8e1980 \u5e74\u7684\u53f0\u6e7e\u65b0\u5317\u5e02\uff0c\u5229\u51cc\u5df2\u7136\u8301\u58ee\u6210\u957f\u81f3\u4eca\u6210\u4e3a\u4e16\u754c\u9886\u5148\u7684IP \u5b89\u5168\u76d1\u63a7\u5f55\u50cf\u4ea7\u54c1\u5236\u9020\u5546\u3002\u5229\u51cc\u57cb\u9996\u4e8e\u63d0\u5347\u5404\u4ea7\u54c1\u7684\u8bbe\u8ba1\u3001\u5236\u7a0b\u3001\u53d1\u5c55\u5bfc\u5411\u3001\u9500\u552e\u4e0e\u8425\u9500\u7b56\u7565\uff1b\u597d\u4ee5\u5c55\u671b\u670d\u52a1\u4ea7\u51fa\u6700\u4f73\u7684\u7f51\u7edc\u5b89\u63a7\u89e3\u51b3\u65b9\u6848\u3002\u5229\u51cc\u76f8\u5f53\u5f15\u4ee5\u4e3a\u50b2\u516c\u53f8\u5df2\u4e0e\u591a\u8fbe\u8d85\u8fc750 \u5bb6\u4e0d\u540c\u4f18\u79c0\u8f6f\u4ef6\u5546\u7ed3\u76df\uff0c\u4ea7\u54c1\u5728\u786c\u4ef6\u548c\u8f6f\u4ef6\u90fd\u53ef\u76f8\u4e92\u5782\u76f4\u6280\u672f\u6574\u5408\u3002\u53e6\u5916\uff0c\u5229\u51cc\u66f4\u4e3a\u7b2c\u4e00\u5bb6\u505a\u5230\u7b26\u5408ONVIF \u5f00\u653e\u5f0f\u7f51\u7edc\u5f71\u50cf\u63a5\u53e3\u8bba\u575b\u89c4\u8303\u534f\u8bae\u7684\u6444\u5f71\u673a\u5236\u9020\u5546\u3002";
                break;
            case 7:
                strFest = "LILIN ist ein internationaler Hersteller von IP-Videokameras, Aufnahmegeräten und Software mit über 30 Jahren Erfahrung. Über die Jahre hinweg hat sich das Unternehmen auf Kreativität, Fortschritt und Leistung konzentriert mit der Zielsetzung, Kompetenz auf dem Gebiet digitaler Videos mit einer starken Ausrichtung auf zukunftsorientierte Innovationen anzubieten.\n\nLILIN verfolgt das Ziel, sich als Anbieter für Gesamtlösungen in der IP-Überwachungsindustrie zu etablieren. Neben der Stärkung seiner führenden Marktposition in Taiwan konzentriert sich LILIN auf die Festigung seiner internationalen Präsenz, um praktische und moderne Netzwerküberwachungslösungen auf dem gesamten globalen Markt anbieten zu können.\n\nDas Unternehmen wurde 1980 in New Taipei City, Taiwan gegründet und konnte sich in kurzer Zeit als weltweit führender Hersteller in der zukunftsweisenden IP-Videoüberwachungsindustrie etablieren. LILIN steht für Design, Entwicklung, Herstellung und Vermarktung einer großen Palette an Netzwerküberwachungslösungen. LILIN ist stolz auf seine engen Geschäftsbeziehungen mit über 50 hoch geschätzten Software- und Integrationspartnern und ist das erste Kamera-Unternehmen mit anerkannter ONVIF-Konformität.";
                break;
            default:

                break;
        }



        AlertDialog alertDialog =
                new AlertDialog.Builder(GetInstance().getActivity()).create();

        alertDialog.setTitle(getResources().getString(R.string.f1_about_lilin));
        alertDialog.setMessage(strFest);

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getResources().getString(R.string.F2_btn_check_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });

        alertDialog.show();
    }

    // Base64-style encoding of the string's bytes, three at a time; the byte count is expected to be a multiple of three.
    String encryptString(String str) {
        // Three input bytes give four characters, so a padded 12-byte uri gives 16. The loop reads
        // three bytes before testing the length, so the input must not be empty.
        byte[] byt = str.getBytes();

        String keyStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
        String output = "";
        byte chr1, chr2, chr3, enc1, enc2, enc3, enc4;
        int i = 0;

        do {
            chr1 = byt[i++];
            chr2 = byt[i++];
            chr3 = byt[i++];

            enc1 = (byte) (((int) chr1) >> 2);
            enc2 = (byte) ((((int) chr1) & 3) << 4 | (((int) chr2) >> 4));
            enc3 = (byte) ((((int) chr2) & 15) << 2 | (((int) chr3) >> 6));
            enc4 = (byte) (((int) chr3) & 63);

            if (Double.isNaN(chr2)) {
                enc4 = enc3 = 64;
            } else if (Double.isNaN(chr3)) {
                enc4 = 64;
            }

            output = output + "" + keyStr.charAt(enc1) + "" + keyStr.charAt(enc2) + "" + keyStr.charAt(enc3) + "" + keyStr.charAt(enc4);
        } while (i < byt.length);

        return output;
    }

    // Builds the relative path that asks an NVR to forward a CGI request to one channel. The
    // result has the form
    // camerasetup?submenu=general&cmd=cgiforward&detail=(cgiforward;ch:<ch>nsbp;method:<m>nsbp;auth:<a>nsbp;uri:<encoded>nsbp;).
    String NvrSendCgiForwardRequest(String ch, String method, String auth, String uri) {
        String detail_elem_prefix = "(";
        String detail_elem_postfix = ")";
        String detail_elem_name_separate = ";";
        String detail_item_separate = "nsbp;";
        String detail_item_value_separate = ":";

        String sURL = "camerasetup?submenu=general&cmd=cgiforward&detail=";
        sURL += detail_elem_prefix;
        sURL += "cgiforward";
        sURL += detail_elem_name_separate;

        sURL += "ch";
        sURL += detail_item_value_separate;
        sURL += ch;
        sURL += detail_item_separate;

        sURL += "method";
        sURL += detail_item_value_separate;
        sURL += method;
        sURL += detail_item_separate;

        sURL += "auth";
        sURL += detail_item_value_separate;
        sURL += auth;
        sURL += detail_item_separate;

        sURL += "uri";
        sURL += detail_item_value_separate;

        String oriReqUri = uri;
        int oriReqUriLen = oriReqUri.length();
        // Pads the uri with spaces up to the next multiple of three, adding three even when it
        // already is one: 10 characters get 2 spaces, 9 get 3.
        int emptyCharCnt = 3 - oriReqUriLen % 3;

        for (int i = 0; i < emptyCharCnt; i++) {
            oriReqUri += " ";
        }

        String encryptReqUri = encryptString(oriReqUri);

        sURL += encryptReqUri;
        sURL += detail_item_separate;


        sURL += detail_elem_postfix;

        return sURL;
    }

    @Override
    public void show_yuv(int image_width, int image_height, byte[] yuv_byte_array, int corridor_mode) {
        // The first frame after a mode change ends the restart, so VideoModeTimer can re-enable
        // the button.
        video_restart_flag = false;

        yuv_surfaceView.show_yuv(image_width, image_height, yuv_byte_array, corridor_mode);

        // The frame size is kept for later setSize calls.
        if (image_width != yuv_image_width || image_height != yuv_image_height) {
            yuv_image_width = image_width;
            yuv_image_height = image_height;
        }
    } // end show YUV image on Surface View

    @Override
    public void p2p_show_yuv(int image_width, int image_height, byte[] yuv_byte_array, int corridor_mode) {
        yuv_surfaceView.show_yuv(image_width, image_height, yuv_byte_array, corridor_mode);

        if (image_width != yuv_image_width || image_height != yuv_image_height) {
            yuv_image_width = image_width;
            yuv_image_height = image_height;
        }
    } // end P2P show YUV image on Surface View

	/*
	 * Builds an HTTP GET request to an NVR device, adds basic authentication,
	 * and reads back the response body as text.
	 */
	public String nvr_send_cgi_forward_request(String stream_url, String port,
			String username, String password, String channel, String cgi) {

		// 10-second timeouts, twice those used in getwebtxt.
		int setConnectTimeout = 10000;
		int setReadTimeout = 10000;
		String method = "get";
		String auth = "basic";

		String sURL = NvrSendCgiForwardRequest(channel, method, auth, cgi);

		String url = "http://" + stream_url + ":" + port + "/" + sURL;

		boolean StopReadFlag = false;
		String return_str = "";

		if (url != null)
		{
			try
			{
				URL myUrl = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();
				connection.setConnectTimeout(setConnectTimeout);
				connection.setReadTimeout(setReadTimeout);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("GET");

				// HttpURLConnection add header
				String strBeforeBase64Enc = username + ":" + password;
				// Flag 2 is Base64.NO_WRAP, which keeps the header value on one line.
				String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), 2));
				String basicAuth = "Basic " + strAfterBase64Enc;
				connection.setRequestProperty("Authorization", basicAuth);
	
				// Any status other than 200 returns an empty string, and so does any exception.
				int code = connection.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK)
				{
					InputStream inputStream = connection.getInputStream();
					if (inputStream != null) StopReadFlag = false;
	
					byte[] read_buffer = new byte[4096];		// read buffer size is 4096
					int read_size = read_buffer.length;
					// Reads 4096-byte chunks until read returns 0 or -1.
					while(StopReadFlag != true)
					{
						int readLength = inputStream.read(read_buffer, 0, read_size);		
						if (readLength > 0)
						{
		                    String str = new String(read_buffer, 0, readLength, "UTF-8");
		                    return_str += str;
		                    Log.d("FragmentLive","====================== readLength "+readLength+"<"+str+">");
						}
						else
						{
							StopReadFlag = true;
							break;
						}
					}
				}
			}
			catch (ClientProtocolException e)
			{
				Log.e("FragmentLive"," ClientProtocolException "+e);
			}
			catch (IOException e)
			{
				Log.e("FragmentLive"," IOException "+e);
			}
			catch (Exception e)
			{
				Log.e("FragmentLive"," Exception "+e);
			}
		}
		return return_str;
	}

    // Works out which controls the touched channel's device supports, then shows
    // the device name and updates the button visibility.
    class CheckPTZTask extends AsyncTask<H264SysFeature, Integer, String>
	{
		@Override
		protected String doInBackground(H264SysFeature... params) {
			// Runs off the UI thread and writes fields that the UI thread reads. A touched channel
			// outside 0 to 15 leaves every flag unchanged.
			if (!(stream_touchChannel >= 0 && stream_touchChannel < g_nMAX_CHHANNEL))
				return null;

            boolean version_disable_flag;
            // With no new feature and none cached, everything is off except capture and recording.
            if(params[0] == null && sys_feature_flag[stream_touchChannel] == false)
            {
                ctl_nvr_devicetype_flag = false;
                ctl_dvr_devicetype_flag = false;
                ctl_nvr_panaromic_flag = false;
                ctl_cmx_devicetype_flag = false;
                ctl_ipcam_devicetype_flag = false;
                ctl_p2p_devicetype_flag = false;
                ctl_gruop_enable_flag = false;
                ctl_playback_enable_flag = false;
                ctl_speaker_enable_flag = false;
                ctl_mic_enable_flag = false;
                ctl_autofocus_enable_flag = false;
                ctl_panaromic_enable_flag = false;

                ctl_p1_enable_flag = false;
                ctl_p2_enable_flag = false;
                ctl_p3_enable_flag = false;
                ctl_p4_enable_flag = false;
                ctl_p5_enable_flag = false;
                ctl_p6_enable_flag = false;
                ctl_p7_enable_flag = false;
                ctl_p8_enable_flag = false;
                ctl_p9_enable_flag = false;
                ctl_p0_enable_flag = false;
                ctl_preset_enable_flag = false;
                ctl_auto_enable_flag = false;
                ctl_clr_enable_flag = false;
                ctl_up_enable_flag = false;
                ctl_down_enable_flag = false;
                ctl_left_enable_flag = false;
                ctl_right_enable_flag = false;
                ctl_zoomin_enable_flag = false;
                ctl_zoomout_enable_flag = false;
                ctl_speeddome_enable_flag = false;

                ctl_capture_enable_flag = true;
                ctl_video_rec_enable_flag = true;

                device_name = "";
                ctl_eptz_flag = false;
            }else {
                // A new feature replaces the cache; otherwise the cached feature for this channel
                // is used.
                if(params[0] != null)
                {
                    sys_feature_flag[stream_touchChannel] = true;
                    sys_feature[stream_touchChannel].set(params[0]);
                }

                version_disable_flag = false;

                ctl_capture_enable_flag = true;

                ctl_zoomin_enable_flag = false;
                ctl_zoomout_enable_flag = false;

                // These firmware versions disable recording and the speaker.
                if (sys_feature[stream_touchChannel].Version.indexOf("1.4.36") != -1
                        || sys_feature[stream_touchChannel].Version.indexOf("1.2.6") != -1
                        || sys_feature[stream_touchChannel].Version.indexOf("1.4.33") != -1
                        ) {
                    version_disable_flag = true;
                }
                if (version_disable_flag)
                    ctl_video_rec_enable_flag = false;
                else
                    ctl_video_rec_enable_flag = true;

                if(ptz_smooth_mode_flag == false)
                    ctl_video_rec_enable_flag = false;

                if (version_disable_flag)
                    ctl_speaker_enable_flag = false;
                else
                    ctl_speaker_enable_flag = true;


                ctl_nvr_devicetype_flag = false;
                ctl_dvr_devicetype_flag = false;
                ctl_nvr_panaromic_flag = false;
                ctl_cmx_devicetype_flag = false;
                ctl_ipcam_devicetype_flag = false;
                ctl_p2p_devicetype_flag = false;
                // The device type decides the command family: NVR or DVR, CMX or NAV, and
                // otherwise IP camera. An empty type also means IP camera.
                if (sys_feature[stream_touchChannel].Device_type.length() > 0) {
                    if (sys_feature[stream_touchChannel].Device_type.equals("NVR")
                            || sys_feature[stream_touchChannel].Device_type.equals("DVR")) {
                        int sub_channel = 0;
                        if (stream_channel != null && stream_channel.length() > 0)
                            sub_channel = Integer.valueOf(stream_channel);

                        // P2P groups treat NVR channels as panoramic-capable. Other groups ask the
                        // NVR, where PTZ mode 1 means panoramic.
                        if (group_type == 1)
                            ctl_nvr_panaromic_flag = true;
                        else {
                            StreamPlayer streamPlayer = new StreamPlayer(getActivity());
                            int nvr_ptz_mode = streamPlayer.get_nvr_ptz_info(stream_url, stream_port, stream_username, stream_password, sub_channel);
                            if (nvr_ptz_mode == 1)
                                ctl_nvr_panaromic_flag = true;
                        }

                        ctl_nvr_devicetype_flag = true;

                        // DVRs get no speaker.
                        if (sys_feature[stream_touchChannel].Device_type.equals("DVR")) {
                            ctl_dvr_devicetype_flag = true;
                            ctl_speaker_enable_flag = false;
                        }
                    } else if (sys_feature[stream_touchChannel].Device_type.equals("CMX")
                            || sys_feature[stream_touchChannel].Device_type.equals("NAV")) {
                        ctl_cmx_devicetype_flag = true;
                    } else
                        ctl_ipcam_devicetype_flag = true;
                } else
                    ctl_ipcam_devicetype_flag = true;

                // The microphone needs audio output and a firmware version not listed above; NVRs
                // always allow it.
                if (sys_feature[stream_touchChannel].SYS_AUD_OUT && !version_disable_flag)
                    ctl_mic_enable_flag = true;
                else
                    ctl_mic_enable_flag = false;

                if (ctl_nvr_devicetype_flag)
                    ctl_mic_enable_flag = true;

                if (group_type == 1) {
                    ctl_p2p_devicetype_flag = true;
                }

                if (sys_feature[stream_touchChannel].SYS_AUTO_FOCUS || ctl_cmx_devicetype_flag) {
                    ctl_autofocus_enable_flag = true;
                    ctl_zoomin_enable_flag = true;
                    ctl_zoomout_enable_flag = true;
                } else
                    ctl_autofocus_enable_flag = false;

                if (sys_feature[stream_touchChannel].SYS_SD_CARD || ctl_cmx_devicetype_flag)
                    ctl_playback_enable_flag = true;
                else
                    ctl_playback_enable_flag = false;

                if (sys_feature[stream_touchChannel].SYS_ALARM_OUT) {
                    ctl_lock_enable_flag = true;
                    ctl_unlock_enable_flag = true;
                } else {
                    ctl_lock_enable_flag = false;
                    ctl_unlock_enable_flag = false;
                }

                ctl_gruop_enable_flag = false;
                ctl_up_enable_flag = false;
                ctl_down_enable_flag = false;
                ctl_left_enable_flag = false;
                ctl_right_enable_flag = false;

                if (sys_feature[stream_touchChannel].SYS_FISHEYE)
                    ctl_eptz_flag = true;
                else
                    ctl_eptz_flag = false;
                // Fisheye without external PTZ, NVR panoramic, or CMX enables the panoramic,
                // direction and zoom controls.
                if ((sys_feature[stream_touchChannel].SYS_FISHEYE && !sys_feature[stream_touchChannel].SYS_EXT_PTZ) || ctl_nvr_panaromic_flag || ctl_cmx_devicetype_flag) {
                    ctl_panaromic_enable_flag = true;
                    ctl_gruop_enable_flag = true;

                    ctl_up_enable_flag = true;
                    ctl_down_enable_flag = true;
                    ctl_left_enable_flag = true;
                    ctl_right_enable_flag = true;
                    ctl_zoomin_enable_flag = true;
                    ctl_zoomout_enable_flag = true;
                } else {
                    ctl_panaromic_enable_flag = false;
                }

                // External PTZ, CMX or DVR enables presets, direction, zoom and autofocus.
                if (sys_feature[stream_touchChannel].SYS_EXT_PTZ || ctl_cmx_devicetype_flag || ctl_dvr_devicetype_flag) {
                    ctl_gruop_enable_flag = true;

                    ctl_p1_enable_flag = true;
                    ctl_p2_enable_flag = true;
                    ctl_p3_enable_flag = true;
                    ctl_p4_enable_flag = true;
                    ctl_p5_enable_flag = true;
                    ctl_p6_enable_flag = true;
                    ctl_p7_enable_flag = true;
                    ctl_p8_enable_flag = true;
                    ctl_p9_enable_flag = true;
                    ctl_p0_enable_flag = true;
                    ctl_preset_enable_flag = true;
                    ctl_auto_enable_flag = true;
                    ctl_clr_enable_flag = true;
                    ctl_up_enable_flag = true;
                    ctl_down_enable_flag = true;
                    ctl_left_enable_flag = true;
                    ctl_right_enable_flag = true;
                    ctl_zoomin_enable_flag = true;
                    ctl_zoomout_enable_flag = true;
                    ctl_autofocus_enable_flag = true;
                } else {
                    ctl_gruop_enable_flag = false;
                    ctl_p1_enable_flag = false;
                    ctl_p2_enable_flag = false;
                    ctl_p3_enable_flag = false;
                    ctl_p4_enable_flag = false;
                    ctl_p5_enable_flag = false;
                    ctl_p6_enable_flag = false;
                    ctl_p7_enable_flag = false;
                    ctl_p8_enable_flag = false;
                    ctl_p9_enable_flag = false;
                    ctl_p0_enable_flag = false;
                    ctl_preset_enable_flag = false;
                    ctl_auto_enable_flag = false;
                    ctl_clr_enable_flag = false;
                }

                if (sys_feature[stream_touchChannel].SYS_EXT_PTZ || sys_feature[stream_touchChannel].SYS_TRACKING) {
                    ctl_speeddome_enable_flag = true;
                } else {
                    ctl_speeddome_enable_flag = false;
                }

                device_name = sys_feature[stream_touchChannel].device_name;
            }

                // P2P groups and NVR or DVR devices end with every control enabled, overriding the
                // feature checks above.
                if(group_type == 1)
                {
                    ctl_gruop_enable_flag = true;
                    ctl_p1_enable_flag = true;
                    ctl_p2_enable_flag = true;
                    ctl_p3_enable_flag = true;
                    ctl_p4_enable_flag = true;
                    ctl_p5_enable_flag = true;
                    ctl_p6_enable_flag = true;
                    ctl_p7_enable_flag = true;
                    ctl_p8_enable_flag = true;
                    ctl_p9_enable_flag = true;
                    ctl_p0_enable_flag = true;
                    ctl_preset_enable_flag = true;
                    ctl_auto_enable_flag = true;
                    ctl_clr_enable_flag = true;
                    ctl_up_enable_flag = true;
                    ctl_down_enable_flag = true;
                    ctl_left_enable_flag = true;
                    ctl_right_enable_flag = true;
                    ctl_zoomin_enable_flag = true;
                    ctl_zoomout_enable_flag = true;
                    ctl_autofocus_enable_flag = true;
                    ctl_panaromic_enable_flag = true;

                    ctl_lock_enable_flag = true;
                    ctl_unlock_enable_flag = true;
                }

                //NVR和DVR全部支持控件功能
                if((sys_feature[stream_touchChannel].Device_type.length() > 0)
                        && (sys_feature[stream_touchChannel].Device_type.equals("NVR")
                        || sys_feature[stream_touchChannel].Device_type.equals("DVR")))
                {
                    ctl_gruop_enable_flag = true;
                    ctl_p1_enable_flag = true;
                    ctl_p2_enable_flag = true;
                    ctl_p3_enable_flag = true;
                    ctl_p4_enable_flag = true;
                    ctl_p5_enable_flag = true;
                    ctl_p6_enable_flag = true;
                    ctl_p7_enable_flag = true;
                    ctl_p8_enable_flag = true;
                    ctl_p9_enable_flag = true;
                    ctl_p0_enable_flag = true;
                    ctl_preset_enable_flag = true;
                    ctl_auto_enable_flag = true;
                    ctl_clr_enable_flag = true;
                    ctl_up_enable_flag = true;
                    ctl_down_enable_flag = true;
                    ctl_left_enable_flag = true;
                    ctl_right_enable_flag = true;
                    ctl_zoomin_enable_flag = true;
                    ctl_zoomout_enable_flag = true;
                    ctl_autofocus_enable_flag = true;
                    ctl_panaromic_enable_flag = true;

                    ctl_lock_enable_flag = true;
                    ctl_unlock_enable_flag = true;
                }
			return null;
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {

            // A camera name whose first three characters contain "Cam" is treated as a default
            // name, and the device's own name is shown instead. Any other non-empty name is shown
            // as given.
            if (m_nSelectChannel != -1)
            {
				if (device_name_textview != null) {
                    if (BaseCommand.CamNumber_CAMERANAME.length() > 3) {
                        if (!(BaseCommand.CamNumber_CAMERANAME.substring(0, 3).indexOf("Cam") != -1)) {
							//显示设备别名
                            device_name_textview.setText(BaseCommand.CamNumber_CAMERANAME);
						}
						else {
							//显示设备默认名称
                            device_name_textview.setText(device_name);
						}
					}
                    else if (BaseCommand.CamNumber_CAMERANAME.length() > 0) {
						//显示设备长别名
                        device_name_textview.setText(BaseCommand.CamNumber_CAMERANAME);
					}
                    else if (BaseCommand.CamNumber_CAMERANAME.length() == 0) {
                        device_name_textview.setText(device_name);
                    }
				}

                icon_visible();

    			// Landscape starts with the panel closed and the audio and lock buttons hidden.
    			if(MainActivity.GetInstance().IsLandLayout())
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
            		}
        }

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}

	// Three params send one GET with basic auth. Seven params (user, password, url, user,
	// password, url, sleep) send the first request and start a new task for the second when it
	// finishes.
	class CommandTask extends AsyncTask<String, Integer, String> {
		String username;
		String password;
		String urlcgi;
		int sleep_time;
		boolean flag;

		CommandTask() {
			flag = false;
		}

		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {

			if (params.length >= 3) {
				if (params.length >= 7) {
					username = params[3];
					password = params[4];
					urlcgi = params[5];
					flag = true;
					sleep_time = Integer.valueOf(params[6]);
				}
				AsyncHttpURLConnection mGETClient = new AsyncHttpURLConnection();
				mGETClient.setbasicAuth(params[0], params[1]);
				mGETClient.get(params[2]);
			}
			return null;
		}

		/**
		 * 結束任務
		 */
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(String result) {
			if (flag) {
				CommandTask mCommandTask2 = new CommandTask();
				mCommandTask2.execute(new String[] { username, password, urlcgi });
			}
		}
	}

	// Params are url, port, username, password, channel and cgi, in that order.
	class NVR2IPCamCommandTask extends AsyncTask<String, Integer, String> {
		String username;
		String password;
		String urlcgi;
		int sleep_time;
		boolean flag;

		NVR2IPCamCommandTask() {
			flag = false;
		}

		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {

			if (params.length >= 6) {
				nvr_send_cgi_forward_request(params[0], params[1], params[2],
						params[3], params[4], params[5]);
			}
			return null;
		}

		/**
		 * 結束任務
		 */
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(String result) {

		}
	}

	// handle button click events inner class
	private class F1_ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			int icgicommandtmp;
			String cgi;

			switch (v.getId()) {

			// Toggles the control panel. Landscape also hides the microphone and lock controls and
			// the activity menu; portrait shows the menu unless in URL mode.
			case R.id.btn_Ctl:
			case R.id.ctl_button:

				if (MainActivity.GetInstance().IsLandLayout()) {
				}

				if (bool_btn_ctl == true) {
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
					LL_webview1_CtlGroup.setVisibility(View.INVISIBLE);
					if (MainActivity.GetInstance().IsLandLayout()) {
						mic_button.setVisibility(View.INVISIBLE);
						mic_image.setVisibility(View.INVISIBLE);
						lock_button.setVisibility(View.INVISIBLE);
						unlock_button.setVisibility(View.INVISIBLE);
						MainActivity.GetInstance().Set_Menu_Visibility(
								View.GONE);
					} else {
						if (MainActivity.GetInstance().url_mode == false) {
							MainActivity.GetInstance().Set_Menu_Visibility(
									View.VISIBLE);
						}
					}

				} else {
					bool_btn_ctl = true;
					LL_webview1_CtlGroup.setVisibility(View.VISIBLE);
					hideButton();

					speaker_button.setVisibility(View.VISIBLE);
					mic_button.setVisibility(View.VISIBLE);
					lock_button.setVisibility(View.VISIBLE);
					unlock_button.setVisibility(View.VISIBLE);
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
					if (MainActivity.GetInstance().IsLandLayout()) {

						speaker_button.setVisibility(View.INVISIBLE);
						mic_button.setVisibility(View.INVISIBLE);
						mic_image.setVisibility(View.INVISIBLE);
						lock_button.setVisibility(View.INVISIBLE);
						unlock_button.setVisibility(View.INVISIBLE);
						MainActivity.GetInstance().Set_Menu_Visibility(
								View.GONE);
					} else {

						if (MainActivity.GetInstance().url_mode == false) {
							MainActivity.GetInstance().Set_Menu_Visibility(
									View.VISIBLE);
						}
					}// else

				}// else
				break;

			case R.id.io_button:
			case R.id.menu_button:

				// URL mode has no activity menu, so this button only closes the panel and toggles
				// the audio and lock buttons.
				if (MainActivity.GetInstance().url_mode == true) {
					if (bool_btn_ctl == true) {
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

					if (lock_button.getVisibility() == View.VISIBLE) {

						speaker_button.setVisibility(View.INVISIBLE);
						mic_button.setVisibility(View.INVISIBLE);
						mic_image.setVisibility(View.INVISIBLE);
						lock_button.setVisibility(View.INVISIBLE);
						unlock_button.setVisibility(View.INVISIBLE);
					} else {

						speaker_button.setVisibility(View.VISIBLE);
						mic_button.setVisibility(View.VISIBLE);
						lock_button.setVisibility(View.VISIBLE);
						unlock_button.setVisibility(View.VISIBLE);

					}
					return;
				}

				// Otherwise menu and io swap. An open activity menu is closed and the audio and
				// lock buttons are shown; a closed menu is opened and they are hidden.
				if (MainActivity.GetInstance().Get_Menu_Visibility() == View.VISIBLE) {

					disable_menu_button();
					menu_button.setVisibility(View.VISIBLE);
					io_button.setVisibility(View.INVISIBLE);

					speaker_button.setVisibility(View.VISIBLE);
					mic_button.setVisibility(View.VISIBLE);
					lock_button.setVisibility(View.VISIBLE);
					unlock_button.setVisibility(View.VISIBLE);

				} else {

					menu_button.setVisibility(View.INVISIBLE);
					io_button.setVisibility(View.VISIBLE);

					mic_button.setVisibility(View.INVISIBLE);
					mic_image.setVisibility(View.INVISIBLE);
					lock_button.setVisibility(View.INVISIBLE);
					unlock_button.setVisibility(View.INVISIBLE);

					if (bool_btn_ctl == true) {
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

					disable_menu_button();
					if (MainActivity.GetInstance().url_mode == false) {
						MainActivity.GetInstance().Set_Menu_Visibility(
								View.VISIBLE);
					}
				} // else

				break;

			case R.id.web1_back:
				if (MainActivity.GetInstance().url_mode == true) {
					MainActivity.GetInstance().CloseLilinApp();

				} else {
					key_back_stop_video();
				}
				break;

			// The move command is followed by a stop, so each press produces only a short move.
			case R.id.btn_webview_up:
				// 上
				if (ctl_ipcam_devicetype_flag) {
					icgicommandtmp = 6;
					CGIDirection(sWE_Url[oneflag], sWE_Port[oneflag],
							sWE_User[oneflag], sWE_Pass[oneflag],
							Integer.valueOf(sD_type[oneflag]), icgicommandtmp);
				} else {
					if (ctl_nvr_devicetype_flag || ctl_dvr_devicetype_flag) {
						icgicommandtmp = 7;
						CGIDirection(sWE_Url[oneflag], sWE_Port[oneflag],
								sWE_User[oneflag], sWE_Pass[oneflag],
								Integer.valueOf(sD_stream[oneflag]) + 1,
								Integer.valueOf(sD_type[oneflag]),
								icgicommandtmp);
					} else {
						if (ctl_cmx_devicetype_flag == true) {
							icgicommandtmp = 1;
							SendCGICMXCommand(sWE_Url[oneflag],
									sWE_Port[oneflag], sWE_User[oneflag],
									sWE_Pass[oneflag],
									Integer.valueOf(sD_stream[oneflag]),
									icgicommandtmp, NAV_PTZ_SPEED + 1000); // up
						}
					}

				}

				break;

			case R.id.btn_webview_down:

				if (ctl_ipcam_devicetype_flag) {
					icgicommandtmp = 7;
					CGIDirection(sWE_Url[oneflag], sWE_Port[oneflag],
							sWE_User[oneflag], sWE_Pass[oneflag],
							Integer.valueOf(sD_type[oneflag]), icgicommandtmp);
				} else {
					if (ctl_nvr_devicetype_flag || ctl_dvr_devicetype_flag) {
						icgicommandtmp = 8;
						CGIDirection(sWE_Url[oneflag], sWE_Port[oneflag],
								sWE_User[oneflag], sWE_Pass[oneflag],
								Integer.valueOf(sD_stream[oneflag]) + 1,
								Integer.valueOf(sD_type[oneflag]),
								icgicommandtmp);
					} else {
						if (ctl_cmx_devicetype_flag == true) {
							icgicommandtmp = 4;
							SendCGICMXCommand(sWE_Url[oneflag],
									sWE_Port[oneflag], sWE_User[oneflag],
									sWE_Pass[oneflag],
									Integer.valueOf(sD_stream[oneflag]),
									icgicommandtmp, NAV_PTZ_SPEED + 1000); // down
						}
					}

				}

				break;

			case R.id.btn_webview_left:

				if (ctl_ipcam_devicetype_flag) {
					icgicommandtmp = 8;
					CGIDirection(sWE_Url[oneflag], sWE_Port[oneflag],
							sWE_User[oneflag], sWE_Pass[oneflag],
							Integer.valueOf(sD_type[oneflag]), icgicommandtmp);
				} else {
					if (ctl_nvr_devicetype_flag || ctl_dvr_devicetype_flag) {
						icgicommandtmp = 9;
						CGIDirection(sWE_Url[oneflag], sWE_Port[oneflag],
								sWE_User[oneflag], sWE_Pass[oneflag],
								Integer.valueOf(sD_stream[oneflag]) + 1,
								Integer.valueOf(sD_type[oneflag]),
								icgicommandtmp);
					} else {
						if (ctl_cmx_devicetype_flag == true) {
							icgicommandtmp = 7;
							SendCGICMXCommand(sWE_Url[oneflag],
									sWE_Port[oneflag], sWE_User[oneflag],
									sWE_Pass[oneflag],
									Integer.valueOf(sD_stream[oneflag]),
									icgicommandtmp, NAV_PTZ_SPEED + 1000); // left
						}
					}

				}

				break;

			case R.id.btn_webview_right:
				if (ctl_ipcam_devicetype_flag) {
					icgicommandtmp = 9;
					CGIDirection(sWE_Url[oneflag], sWE_Port[oneflag],
							sWE_User[oneflag], sWE_Pass[oneflag],
							Integer.valueOf(sD_type[oneflag]), icgicommandtmp);
				} else {
					if (ctl_nvr_devicetype_flag || ctl_dvr_devicetype_flag) {
						icgicommandtmp = 10;
						CGIDirection(sWE_Url[oneflag], sWE_Port[oneflag],
								sWE_User[oneflag], sWE_Pass[oneflag],
								Integer.valueOf(sD_stream[oneflag]) + 1,
								Integer.valueOf(sD_type[oneflag]),
								icgicommandtmp);
					} else {
						if (ctl_cmx_devicetype_flag == true) {
							icgicommandtmp = 8;
							SendCGICMXCommand(sWE_Url[oneflag],
									sWE_Port[oneflag], sWE_User[oneflag],
									sWE_Pass[oneflag],
									Integer.valueOf(sD_stream[oneflag]),
									icgicommandtmp, NAV_PTZ_SPEED + 1000); // right
						}
					}

				}

				break;

			case R.id.btn_webview_locked:
			case R.id.lock_button:
				// Lock first cancels any pending dwell lock on this stream, walking backwards so
				// deletions keep the indices valid.
				if (do_dwell_list.length() > 0) {
					for (int i = do_dwell_list.length() - 1; i >= 0; i--) {
						DoDwellData data_node = do_dwell_list.get(i);
						if (data_node != null) {
							if (data_node.lock_flag) {
								if (stream_url.equals(data_node.url)
										&& stream_port.equals(data_node.port)
										&& stream_username
												.equals(data_node.username)
										&& stream_password
												.equals(data_node.password)
										&& stream_channel
												.equals(data_node.channel)) {
									data_node.count = 0; // do dwell count down
									data_node.lock_flag = false;

									do_dwell_list.del(i);
									if (data_node.do_dwell_time > 0) {
										unlock_button.setEnabled(true);
										unlock_button
												.setAlpha(ptz_alpha_value);
									}
								} // if
							} // if
						}// if
					}// for

					if (do_dwell_list.length() == 0) {
						do_dwell_timer.removeCallbacks(DoDwellTimer);
					}
				}

				if (group_type == 1) {
					p2p_lock_thread_func();
				} else { // Normal Mode
					if (ctl_ipcam_devicetype_flag) {
						icgicommandtmp = 17;
						SendCGICommand(sWE_Url[oneflag], sWE_Port[oneflag],
								sWE_User[oneflag], sWE_Pass[oneflag],
								Integer.valueOf(sD_type[oneflag]),
								icgicommandtmp);

					} else {
						if (ctl_nvr_devicetype_flag || ctl_dvr_devicetype_flag) {
							cgi = BaseCommand.CGI_PTZ[17];
							cgi = cgi.substring(1);

							NVR2IPCamCommandTask mNVR2IPCamCommandTask2 = new NVR2IPCamCommandTask();
							mNVR2IPCamCommandTask2.execute(new String[] {
									sWE_Url[oneflag], sWE_Port[oneflag],
									sWE_User[oneflag], sWE_Pass[oneflag],
									sD_stream[oneflag], cgi });
						}
					}
				} // else
				break;

			case R.id.btn_webview_autofocus:
			case R.id.autofocus_button:

				if (group_type == 1) {

					p2p_autofocus_thread_func();
				} else { // Normal Mode
					if (ctl_ipcam_devicetype_flag) {
						if (ctl_speeddome_enable_flag) {
							icgicommandtmp = 23;
							SendCGICommand(sWE_Url[oneflag], sWE_Port[oneflag],
									sWE_User[oneflag], sWE_Pass[oneflag],
									Integer.valueOf(sD_type[oneflag]),
									icgicommandtmp);
						} else {
							icgicommandtmp = 15; // auto focus
							SendCGICommand(sWE_Url[oneflag], sWE_Port[oneflag],
									sWE_User[oneflag], sWE_Pass[oneflag],
									Integer.valueOf(sD_type[oneflag]),
									icgicommandtmp);
						}

					} else {
						if (ctl_nvr_devicetype_flag || ctl_dvr_devicetype_flag) {
							icgicommandtmp = 16; // auto focus
							SendCGINVRCommand(sWE_Url[oneflag],
									sWE_Port[oneflag], sWE_User[oneflag],
									sWE_Pass[oneflag],
									Integer.valueOf(sD_stream[oneflag]) + 1,
									Integer.valueOf(sD_type[oneflag]),
									icgicommandtmp);
						} else {
							if (ctl_cmx_devicetype_flag == true) {

								icgicommandtmp = 15; // auto focus
								SendCGICMXCommand(sWE_Url[oneflag],
										sWE_Port[oneflag], sWE_User[oneflag],
										sWE_Pass[oneflag],
										Integer.valueOf(sD_stream[oneflag]),
										icgicommandtmp, 1000);
							}
						}
					}
				}

				break;

			// Toggles the stored RTSP audio flag for type "0" devices: 0 turns the speaker on and
			// stores 1, and 1 turns it off and stores 0.
			case R.id.btn_webview_speaker:
				// RTSP 音訊開啟之預設值
				BaseCommand.VLC_RTSPAUDIO_FLAG = settings.getInt(
						BaseCommand.str_VLC_RTSPAUDIO_FLAG, 0);
				if (igroup == 1) {
					oneflag = 0;
				}
				if (Integer.valueOf(sD_type[oneflag]) == 0) {
					switch (BaseCommand.VLC_RTSPAUDIO_FLAG) {

					case 0: // 音訊關閉
						speaker_enable_flag = true;

						speaker_button.setBackgroundResource(R.drawable.speaker_a);
						if (streamPlayer != null) {
							streamPlayer.set_speaker_on();
						}
						// 將修改好的設定檔存入
						PE.putInt(BaseCommand.str_VLC_RTSPAUDIO_FLAG, 1);
						PE.commit();

						iRTSP_audio_flag = 100;
						break;
					case 1: // 音訊開啟
						speaker_enable_flag = false;
						speaker_button.setBackgroundResource(R.drawable.speaker_b);
						if (streamPlayer != null) {
							streamPlayer.set_speaker_off();
						}
						PE.putInt(BaseCommand.str_VLC_RTSPAUDIO_FLAG, 0);
						PE.commit();
						break;
					}
				}
				break;

			case R.id.btn_webview_zoomin:
				// 放大
				if (ctl_ipcam_devicetype_flag) {
					icgicommandtmp = 11; // speed dome
					if (ctl_speeddome_enable_flag == false) {
						icgicommandtmp = 24;
					}
					CGIZoom(sWE_Url[oneflag], sWE_Port[oneflag],
							sWE_User[oneflag], sWE_Pass[oneflag],
							Integer.valueOf(sD_type[oneflag]), icgicommandtmp);
				} else {

					if (ctl_nvr_devicetype_flag || ctl_dvr_devicetype_flag) {

						icgicommandtmp = 12;
						CGIZoom(sWE_Url[oneflag], sWE_Port[oneflag],
								sWE_User[oneflag], sWE_Pass[oneflag],
								Integer.valueOf(sD_stream[oneflag]) + 1,
								Integer.valueOf(sD_type[oneflag]),
								icgicommandtmp);
					} else {
						if (ctl_cmx_devicetype_flag == true) {

							icgicommandtmp = 11;
							SendCGICMXCommand(sWE_Url[oneflag],
									sWE_Port[oneflag], sWE_User[oneflag],
									sWE_Pass[oneflag],
									Integer.valueOf(sD_stream[oneflag]),
									icgicommandtmp, NAV_PTZ_SPEED + 1000);
						}
					}
				}
				break;

			case R.id.btn_webview_zoomout:
				// 縮小
				if (ctl_ipcam_devicetype_flag) {
					icgicommandtmp = 12; // speed dome
					if (ctl_speeddome_enable_flag == false) {
						icgicommandtmp = 25;
					}
					CGIZoom(sWE_Url[oneflag], sWE_Port[oneflag],
							sWE_User[oneflag], sWE_Pass[oneflag],
							Integer.valueOf(sD_type[oneflag]), icgicommandtmp);
				} else {
					if (ctl_nvr_devicetype_flag || ctl_dvr_devicetype_flag) {
						icgicommandtmp = 13;
						CGIZoom(sWE_Url[oneflag], sWE_Port[oneflag],
								sWE_User[oneflag], sWE_Pass[oneflag],
								Integer.valueOf(sD_stream[oneflag]) + 1,
								Integer.valueOf(sD_type[oneflag]),
								icgicommandtmp);
					} else {
						if (ctl_cmx_devicetype_flag == true) {
							icgicommandtmp = 12;
							SendCGICMXCommand(sWE_Url[oneflag],
									sWE_Port[oneflag], sWE_User[oneflag],
									sWE_Pass[oneflag],
									Integer.valueOf(sD_stream[oneflag]),
									icgicommandtmp, NAV_PTZ_SPEED + 1000);
						}
					}
				}
				break;

			case R.id.capture_button:
				// 截圖
				CaptureImageSave();
				break;

			case R.id.btn_capture:
				// 截圖
				CaptureImageSave();
				break;

			// Presses within 1.5 s of the last handled one are ignored.
			case R.id.video_rec_button:
				// 錄影
				if (System.currentTimeMillis() - video_rec_click_time > 1500) {
					if (video_rec_flag == true) {
						video_rec_flag = false;
						video_rec_button
								.setBackgroundResource(R.drawable.video_icon);
						if (group_type == 1)// P2P VIDEO MODE
						{
							p2p_server.set_video_rec_off();
						} else {
							if (streamPlayer != null) {
								streamPlayer.set_video_rec_off();
							}
						}
					} else {
						video_rec_flag = true;
						video_rec_button
								.setBackgroundResource(R.drawable.video_icon_b);
						if (group_type == 1)// P2P VIDEO MODE
						{
							p2p_server.set_video_rec_on(get_video_rec_path());
						} else {
							if (streamPlayer != null) {
								streamPlayer
										.set_video_rec_on(get_video_rec_path());
							}
						}
					}
					video_rec_click_time = System.currentTimeMillis();
				}
				break;

			case R.id.panaromic_button:
				if (group_type == 1) {
					p2p_panaromic_thread_func();
				} else {
					// each press sends the current view command and moves on to the next mode
					switch (panaromic_mode) {
					// Cycle: mode 0 or any other value sends index 18 and moves to 1, 1 sends 19
					// and moves to 2, 2 sends 20 and moves to 3, 3 sends 21 and moves to 0. CMX
					// instead sends command 20 with 3000 plus a view number.
					case 3:
						if (ctl_ipcam_devicetype_flag) {
							icgicommandtmp = 21;
							SendCGICommand(sWE_Url[oneflag],
									sWE_Port[oneflag], sWE_User[oneflag],
									sWE_Pass[oneflag],
									Integer.valueOf(sD_type[oneflag]),
									icgicommandtmp);
						} else {
							if (ctl_nvr_devicetype_flag
									|| ctl_dvr_devicetype_flag) {
								icgicommandtmp = 21;
								SendCGINVRCommand(sWE_Url[oneflag],
										sWE_Port[oneflag], sWE_User[oneflag],
										sWE_Pass[oneflag],
										Integer.valueOf(sD_stream[oneflag]) + 1,
										Integer.valueOf(sD_type[oneflag]),
										icgicommandtmp);
							} else {
								if (ctl_cmx_devicetype_flag == true) {
									icgicommandtmp = 20;
									int preset = 31;
									SendCGICMXCommand(sWE_Url[oneflag],
											sWE_Port[oneflag],
											sWE_User[oneflag], sWE_Pass[oneflag],
											Integer.valueOf(sD_stream[oneflag]),
											icgicommandtmp, preset + 3000);
								}
							}
						}
						panaromic_button
								.setBackgroundResource(R.drawable.panaromic_2w_128);
						panaromic_mode = 0;
						break;
					default:
						if (ctl_ipcam_devicetype_flag) {
							icgicommandtmp = 18;
							SendCGICommand(sWE_Url[oneflag],
									sWE_Port[oneflag], sWE_User[oneflag],
									sWE_Pass[oneflag],
									Integer.valueOf(sD_type[oneflag]),
									icgicommandtmp);
						} else {
							if (ctl_nvr_devicetype_flag
									|| ctl_dvr_devicetype_flag) {
								icgicommandtmp = 18;
								SendCGINVRCommand(sWE_Url[oneflag],
										sWE_Port[oneflag], sWE_User[oneflag],
										sWE_Pass[oneflag],
										Integer.valueOf(sD_stream[oneflag]) + 1,
										Integer.valueOf(sD_type[oneflag]),
										icgicommandtmp);
							} else {
								if (ctl_cmx_devicetype_flag == true) {
									icgicommandtmp = 20;
									int preset = 31;
									SendCGICMXCommand(sWE_Url[oneflag],
											sWE_Port[oneflag],
											sWE_User[oneflag], sWE_Pass[oneflag],
											Integer.valueOf(sD_stream[oneflag]),
											icgicommandtmp, preset + 3000);
								}
							}
						}
						panaromic_button
								.setBackgroundResource(R.drawable.panaromic_3w_127);
						panaromic_mode = 1;
						break;
					case 2:
						if (ctl_ipcam_devicetype_flag) {
							icgicommandtmp = 20;
							SendCGICommand(sWE_Url[oneflag],
									sWE_Port[oneflag], sWE_User[oneflag],
									sWE_Pass[oneflag],
									Integer.valueOf(sD_type[oneflag]),
									icgicommandtmp);
						} else {
							if (ctl_nvr_devicetype_flag
									|| ctl_dvr_devicetype_flag) {
								icgicommandtmp = 20;
								SendCGINVRCommand(sWE_Url[oneflag],
										sWE_Port[oneflag], sWE_User[oneflag],
										sWE_Pass[oneflag],
										Integer.valueOf(sD_stream[oneflag]) + 1,
										Integer.valueOf(sD_type[oneflag]),
										icgicommandtmp);
							} else {
								if (ctl_cmx_devicetype_flag == true) {
									icgicommandtmp = 20;
									int preset = 21;
									SendCGICMXCommand(sWE_Url[oneflag],
											sWE_Port[oneflag],
											sWE_User[oneflag], sWE_Pass[oneflag],
											Integer.valueOf(sD_stream[oneflag]),
											icgicommandtmp, preset + 3000);
								}
							}
						}
						panaromic_button
								.setBackgroundResource(R.drawable.panaromic_4w_125);
						panaromic_mode = 3;
						break;
					case 1:
						if (ctl_ipcam_devicetype_flag) {
							icgicommandtmp = 19;
							SendCGICommand(sWE_Url[oneflag],
									sWE_Port[oneflag], sWE_User[oneflag],
									sWE_Pass[oneflag],
									Integer.valueOf(sD_type[oneflag]),
									icgicommandtmp);
						} else {
							if (ctl_nvr_devicetype_flag
									|| ctl_dvr_devicetype_flag) {
								icgicommandtmp = 19;
								SendCGINVRCommand(sWE_Url[oneflag],
										sWE_Port[oneflag], sWE_User[oneflag],
										sWE_Pass[oneflag],
										Integer.valueOf(sD_stream[oneflag]) + 1,
										Integer.valueOf(sD_type[oneflag]),
										icgicommandtmp);
							} else {

								if (ctl_cmx_devicetype_flag == true) {
									icgicommandtmp = 20;
									int preset = 61;
									SendCGICMXCommand(sWE_Url[oneflag],
											sWE_Port[oneflag],
											sWE_User[oneflag], sWE_Pass[oneflag],
											Integer.valueOf(sD_stream[oneflag]),
											icgicommandtmp, preset + 3000);
								}
							}

						}
						panaromic_button
								.setBackgroundResource(R.drawable.panaromic_5w_126);
						panaromic_mode = 2;
						break;
					}
				}
				break;

			case R.id.auto_button:
			case R.id.btn_auto: // auto 360

				if (group_type == 1) {
					p2p_auto_thread_func();
				} else {
					if (ctl_ipcam_devicetype_flag) {
						CGIAutoSwitch(sWE_Url[oneflag], sWE_Port[oneflag],
								sWE_User[oneflag], sWE_Pass[oneflag],
								Integer.valueOf(sD_type[oneflag]), iAutoStatus);
					} else {
						if (ctl_nvr_devicetype_flag || ctl_dvr_devicetype_flag) {
							CGIAutoSwitch(sWE_Url[oneflag], sWE_Port[oneflag],
									sWE_User[oneflag], sWE_Pass[oneflag],
									Integer.valueOf(sD_stream[oneflag]) + 1,
									Integer.valueOf(sD_type[oneflag]),
									iAutoStatus);
						} else {

							if (ctl_cmx_devicetype_flag == true) {
								if (iAutoStatus == 0) {
									iAutoStatus = 1;
									icgicommandtmp = 17;
								} else {
									iAutoStatus = 0;
									icgicommandtmp = 18;
								}

								SendCGICMXCommand(sWE_Url[oneflag],
										sWE_Port[oneflag], sWE_User[oneflag],
										sWE_Pass[oneflag],
										Integer.valueOf(sD_stream[oneflag]),
										icgicommandtmp, NAV_PTZ_SPEED + 1000);
							}
						}
					}
				}
				break;

			case R.id.unlock_button:

				// nothing to do while this stream is still locked
				for (int i = 0; i < do_dwell_list.length(); i++) {
					DoDwellData data_node = do_dwell_list.get(i);
					if (stream_url.equals(data_node.url)
							&& stream_port.equals(data_node.port)
							&& stream_username.equals(data_node.username)
							&& stream_password.equals(data_node.password)
							&& stream_channel.equals(data_node.channel)) {
						if (data_node.lock_flag == true) {
							return;
						}
					}
				}

				// Any positive dwell disables unlock, but only 1 to 60 seconds queues a re-lock.
				if (dodwell_info > 0) {
					unlock_button.setEnabled(false);
					unlock_button.setAlpha(unlock_alpha_value);
				}
				if (dodwell_info > 0 && dodwell_info <= 60) {

					DoDwellData data_node = new DoDwellData();
					data_node.url = new String(stream_url);
					data_node.port = new String(stream_port);
					data_node.username = new String(stream_username);
					data_node.password = new String(stream_password);
					data_node.channel = new String(stream_channel);
					if (group_type == 1)// P2P VIDEO MODE
					{
						data_node.type = 3;
					} else {
						if (ctl_ipcam_devicetype_flag) {
							data_node.type = 0;
						} else if (ctl_nvr_devicetype_flag) {
							data_node.type = 1;
						} else if (ctl_cmx_devicetype_flag) {
							data_node.type = 2;
						}
					}
					data_node.do_dwell_time = dodwell_info;
					// DoDwellTimer counts this down once a second.
					data_node.count = data_node.do_dwell_time;
					data_node.lock_flag = true;
					do_dwell_list.add_last(data_node);
					// Only the first pending entry starts the timer; later entries join the chain
					// already running.
					if (do_dwell_list.length() == 1) {
						do_dwell_timer.removeCallbacks(DoDwellTimer);
						do_dwell_timer.postDelayed(DoDwellTimer, 1000);
					}
				}

				if (group_type == 1) {
					p2p_unlock_thread_func();
				} else {
					if (ctl_ipcam_devicetype_flag) {
						icgicommandtmp = 14;
						SendCGICommand(sWE_Url[oneflag], sWE_Port[oneflag],
								sWE_User[oneflag], sWE_Pass[oneflag],
								Integer.valueOf(sD_type[oneflag]),
								icgicommandtmp);

					} else {
						if (ctl_nvr_devicetype_flag || ctl_dvr_devicetype_flag) {
							cgi = BaseCommand.CGI_PTZ[14];
							cgi = cgi.substring(1);

							NVR2IPCamCommandTask mNVR2IPCamCommandTask3 = new NVR2IPCamCommandTask();
							mNVR2IPCamCommandTask3.execute(new String[] {
									sWE_Url[oneflag], sWE_Port[oneflag],
									sWE_User[oneflag], sWE_Pass[oneflag],
									sD_stream[oneflag], cgi });
						}
					}

				}
				break;

			case R.id.speaker_button:
				if (speaker_enable_flag == true) {
					speaker_enable_flag = false;
					speaker_button.setBackgroundResource(R.drawable.speaker_b);
					if (group_type == 1)// P2P VIDEO MODE
					{
						p2p_server.set_speaker_off();
					} else {
						if (streamPlayer != null) {
							streamPlayer.set_speaker_off();
						}
					}
				} else {
					speaker_enable_flag = true;
					speaker_button.setBackgroundResource(R.drawable.speaker_a);
					if (group_type == 1)// P2P VIDEO MODE
					{
						p2p_server.set_speaker_on();
					} else {
						if (streamPlayer != null) {
							streamPlayer.set_speaker_on();
						}
					}
				}

				break;

			case R.id.video_mode_button:

				// Recording stops before the mode changes.
				if (video_rec_flag == true) {
					video_rec_flag = false;
					video_rec_button
							.setBackgroundResource(R.drawable.video_icon);
					if (group_type == 1)// P2P VIDEO MODE
					{
						p2p_server.set_video_rec_off();
					} else {
						if (streamPlayer != null) {
							streamPlayer.set_video_rec_off();
						}
					}
				}

				// The button stays disabled until the new stream's first frame arrives (see
				// VideoModeTimer).
				if (video_mode_button.isEnabled()) {
					if (video_play_status != 0
							|| p2p_video_play_status != 0) {
						if (streamPlayer != null) {
							video_mode_button.setEnabled(false);
						}
					}
					// Toggles between SD and HD and stores the choice for the next start.
					if (hd_mode == 0) {
						hd_mode = 1;
						video_mode_button
								.setBackgroundResource(R.drawable.changebtn_hd);
					} else {
						hd_mode = 0;
						video_mode_button
								.setBackgroundResource(R.drawable.changebtn_sd);
					}

					save_video_mode_info();

					if (video_play_status != 0
							|| p2p_video_play_status != 0) {
						if (p2p_video_play_status != 0) {// P2P VIDEO MODE
							p2p_restart();
							if (hd_mode == 0) {
								yuv_surfaceView.show_hd_loading();
							} else {
								yuv_surfaceView.show_loading();
							}
						} else {
							if (streamPlayer != null) {
								if (video_play_status != 0) {
									streamPlayer.set_hd_mode(hd_mode);
									streamPlayer.video_restart();
									if (hd_mode == 0) {
										yuv_surfaceView.show_hd_loading();
									} else {
										yuv_surfaceView.show_loading();
									}

									video_restart_flag = true;
									video_mode_timer
											.removeCallbacks(VideoModeTimer);
									video_mode_timer.postDelayed(VideoModeTimer,
											1000);
								}
							}
						} // else
					}
				} // if
				break;

			case R.id.playback_button:

			case R.id.web1_btnplayback:
				// For playback, the single view is closed later without restarting MJPEG.
				pause_start_mjpeg_flag = true;
				stream_url = BaseCommand.CamNumber_URL;
				stream_port = BaseCommand.CamNumber_PORT;
				stream_videoport = BaseCommand.CamNumber_VIDEOPORT;
				stream_username = BaseCommand.CamNumber_USERNAME;
				stream_password = BaseCommand.CamNumber_PASSWORD;
				stream_channel = BaseCommand.CamNumber_DVRSTREAM;

				if (BaseCommand.CamNumber_PTZMODE == null ||
						BaseCommand.CamNumber_PTZMODE.length() == 0 ||
						BaseCommand.CamNumber_PTZMODE.equals("0"))
				{
					ptz_smooth_mode_flag = true;
				}else
				{
					ptz_smooth_mode_flag = false;
				}
				stream_play_mode = 1;
				save_login_info(stream_url, stream_port, stream_username,
						stream_password, stream_channel, stream_rec_date,
						stream_rec_time, stream_play_mode, device_type);

				yuv_surfaceView.setVisibility(View.INVISIBLE);
				// P2P playback stops MJPEG in non-smooth mode and stops the H.264 stream if it is
				// playing, then opens the P2P playback screen.
				if (group_type == 1) {
					if(ptz_smooth_mode_flag == false)
					{
					   p2p_server.P2P_stop_all_mjpeg(GetInstance(), P2P_CamID);
					}
					if(p2p_video_play_status == 1)
					{
						if(ptz_smooth_mode_flag == true)
						{
						   p2p_server.ReadP2PBufferStop();
						}
						p2p_server.P2P_stop_h264(GetInstance(), P2P_CamID);

					} 
					Intent iPlayback = new Intent();
					iPlayback.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					iPlayback.setClass(FragmentLive.this.getActivity(),
							P2PPlaybackActivity.class);
					startActivity(iPlayback);

				} else {
					Intent iPlayback = new Intent();
					iPlayback.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					iPlayback.setClass(FragmentLive.this.getActivity(), H264MainActivity.class);
					startActivity(iPlayback);
				}
				break;

			case R.id.btn_AddCamera:
			case R.id.btn_AddCamera2:
				add_camera_return_value = 0;
				// Remembers the group so onActivityResult can switch to it.
				add_camera_group_idx = group_idx;
				save_add_camera_return_value();
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				// go to AddCameraActivity
				intent.setClass(FragmentLive.this.getActivity(), AddCameraActivity.class);
				startActivityForResult(intent, 1);
				break;

			case R.id.btn_LiveMenu:
			case R.id.btn_LiveMenu2:
				show_live_menu_AlertDialog();
				break;

			case R.id.group_left_button:

				// Slides the layout out to the right over 150 ms; group_left_Timer slides the new
				// group in when the animation ends.
				Animation animatin_translate = new TranslateAnimation(0,
						ScreenHeight, 0, 0);
				animatin_translate.setDuration(150);

				if (igroup == 1) {
					LL_View_one_start.startAnimation(animatin_translate);
					ctl_button.startAnimation(animatin_translate);
					video_mode_button.startAnimation(animatin_translate);
					menu_button.startAnimation(animatin_translate);
					io_button.startAnimation(animatin_translate);
					playback_button.startAnimation(animatin_translate);
					device_name_textview.startAnimation(animatin_translate);
				}

				webMore_LL_layout.startAnimation(animatin_translate);
				group_left_timer_handler.removeCallbacks(group_left_Timer);
				group_left_timer_handler.postDelayed(group_left_Timer, 150);

				break;

			case R.id.group_right_button:

				// Mirror of the left case: the layout slides out to the left.
				Animation animatin_translate2 = new TranslateAnimation(0, -ScreenHeight, 0, 0);
				animatin_translate2.setDuration(150);
				if (igroup == 1) {
					LL_View_one_start.startAnimation(animatin_translate2);
					ctl_button.startAnimation(animatin_translate2);
					video_mode_button.startAnimation(animatin_translate2);
					menu_button.startAnimation(animatin_translate2);
					io_button.startAnimation(animatin_translate2);
					playback_button.startAnimation(animatin_translate2);
					device_name_textview.startAnimation(animatin_translate2);
				}

				webMore_LL_layout.startAnimation(animatin_translate2);
				group_right_timer_handler.removeCallbacks(group_right_Timer);
				group_right_timer_handler.postDelayed(group_right_Timer, 150);

				break;

			case R.id.p1_button:
			case R.id.p2_button:
			case R.id.p3_button:
			case R.id.p4_button:
			case R.id.p5_button:
			case R.id.p6_button:
			case R.id.p7_button:
			case R.id.p8_button:
			case R.id.p9_button:
			case R.id.p0_button:

				int n = 1;
				switch (v.getId()) {
				case R.id.p1_button:
					n = 1;
					break;
				case R.id.p2_button:
					n = 2;
					break;
				case R.id.p3_button:
					n = 3;
					break;
				case R.id.p4_button:
					n = 4;
					break;
				case R.id.p5_button:
					n = 5;
					break;
				case R.id.p6_button:
					n = 6;
					break;
				case R.id.p7_button:
					n = 7;
					break;
				case R.id.p8_button:
					n = 8;
					break;
				case R.id.p9_button:
					n = 9;
					break;
				case R.id.p0_button:
					n = 0;
					break;
				default:
					break;
				}
				// A first digit of 0 is ignored. Later digits are appended while the number stays
				// at or below 255. Typing 2, 5, 6 gives 2, then 25, then 256, which shows "Error"
				// and resets.
				if (input_mode == 0) {
					if (n != 0) {
						input_mode = 1;
						preset_channel = n;
						preset_textview
								.setText(String.format("%d", preset_channel));
					}
				} else if (input_mode == 1) {
					int tmp;
					tmp = preset_channel * 10 + n;
					if (tmp <= MAX_CHANNEL) {
						preset_channel = tmp;
						preset_textview
								.setText(String.format("%d", preset_channel));
					} else {
						input_mode = 0;
						preset_channel = 0; // Input reset
						preset_textview.setText("Error"); // Show Error
					}
				}// else

				break;

			case R.id.clr_button:
				input_mode = 0;
				preset_channel = 0;
				preset_textview.setText("_");
				break;

			case R.id.preset_button:
				// Nothing is sent until a preset number has been entered, and entry resets after
				// sending.
				if (preset_channel != 0) {

					if (group_type == 1) {
						p2p_preset_thread_func();
					} else {
						if (ctl_ipcam_devicetype_flag) {
							icgicommandtmp = 22;
							String urlcgi = "http://"
									+ sWE_Url[oneflag]
									+ ":"
									+ sWE_Port[oneflag]
									+ BaseCommand.CGI_PTZ[icgicommandtmp]
									+ String.format("%d", preset_channel);
							CommandTask mCommandTask2 = new CommandTask();
							mCommandTask2.execute(new String[] {
									sWE_User[oneflag], sWE_Pass[oneflag],
									urlcgi });

						} else {
							if (ctl_nvr_devicetype_flag
									|| ctl_dvr_devicetype_flag) {
								icgicommandtmp = 26;
								int channel = Integer
										.valueOf(sD_stream[oneflag]) + 1;
								String urlcgi = "";
								if ((channel <= 16) && (channel > 0) && 
									cam_sys_feature !=null && 
									cam_sys_feature[channel-1] !=null && 
									cam_sys_feature[channel-1].SYS_FISHEYE == true)
								{
								   urlcgi = "http://"
									+ sWE_Url[oneflag]
									+ ":"
									+ sWE_Port[oneflag]
									+ "/PTZControl?camid="
									+ channel
									+ "&ptzmode=2"
									+ BaseCommand.CGI_PTZ_CONTROL_NVR[icgicommandtmp]
									+ String.format("%d", preset_channel);
								}else
								{
									   urlcgi = "http://"
										+ sWE_Url[oneflag]
										+ ":"
										+ sWE_Port[oneflag]
										+ "/PTZControl?camid="
										+ channel
										+ BaseCommand.CGI_PTZ_CONTROL_NVR[icgicommandtmp]
										+ String.format("%d", preset_channel);
								}
								CommandTask mCommandTask3 = new CommandTask();
								mCommandTask3
										.execute(new String[] {
												sWE_User[oneflag],
												sWE_Pass[oneflag], urlcgi });
							} else {
								if (ctl_cmx_devicetype_flag == true) {
									icgicommandtmp = 19; // preset
									// CMX presets are 0-based: preset 5 sends param2 1004 and
									// param3 4<<16 = 262144.
									int preset = preset_channel - 1;
									SendNewCGICMXCommand(sWE_Url[oneflag],
											sWE_Port[oneflag],
											sWE_User[oneflag], sWE_Pass[oneflag],
											Integer.valueOf(sD_stream[oneflag]),
											icgicommandtmp, preset + 1000,
											(preset << 16));
								}
							}
						}

					}
					input_mode = 0;
					preset_channel = 0;
					preset_textview.setText("_");
				}
				break;


			} // switch
		}// CLICK
	}// LISTENER

	 // Determines the device type and the latest recording time for the single view, and whether
	 // playback search is offered.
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
			// device_type comes from the stored type, or else from the feature list.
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
				// Playback mode is 2 for DVR/NVR, 11 for CMX/NAV and 1 for IP cameras.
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
		        	// Two-digit years are moved into this century: 24 becomes 2024.
		        	if(start_year<2000)
		        		start_year+=2000;
		        	if(end_year<2000)
		        		end_year+=2000;
		        	// Playback starts from the end of the recorded range.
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
				// Channels above 0 always offer search.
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
	 
	// Returning false leaves each event to the view's own handling.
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
				// The microphone is push-to-talk: on while pressed, off on release, with the
				// indicator following.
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
        				// A PTZ press sends the command once, then repeats it every 900 ms.
        				// Release stops the repeats and sends stop.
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
	
	// Runs on the Timer thread. Every tile whose drawing has stopped is reopened unless the
	// fragment is paused. Tiles whose URL is "0", empty or "null" are skipped.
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
    			// Type "0" streams /getimage; other types append the stream number, for example
    			// /getimage2.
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
            			   // A 33 ms pause between reopens spreads the connections out.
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
