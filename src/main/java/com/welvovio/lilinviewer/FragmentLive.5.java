package com.welvovio.lilinviewer;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.H264SysFeature;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.P2PServer;
import com.welvovio.H264.YuvGLSurfaceView;
import com.welvovio.Mjpeg.MjpegView;
import com.welvovio.command.BaseCommand;
import com.welvovio.db.DbAdapter;
import java.util.Timer;

public class FragmentLive extends Fragment implements P2PPlayerInterface, H264Interface {

    private LinearLayout LL_webview1_CtlGroup;
    private static Button web1_back;
    LinearLayout we16_tv_lilinviewer_title_bar;
    LinearLayout topLL;

    int ScreenWidth;
    int ScreenHeight;
    int singleMjpegWide, singleMjpegHigh;

    int width, height;
    int x, y;
    boolean fullscreen_flag;
    YuvGLSurfaceView yuv_surfaceView;

    int iAutoStatus;  // 0:設計按鈕自動收合 1:設計按鈕停止自動收合
    public boolean boolMjpegStop;

    static LinearLayout s_view1_ctlitem;
    static LinearLayout LL_View_one_start;

    public static Timer myTimer;
    public static MyTimerTask myTimerTask;

    public static int igroup_flag = 0;
    public static int igroup;


    private static MjpegView[] MjpegViewAll = new MjpegView[16];
    private static int g_nMAX_CHHANNEL = 16;

    Button btn_AddCamera2;
    Button btn_LiveMenu2;

    private TextView we1_tv_lilinviewer_title2, we16_tv_lilinviewer_title2;



    TextView tv_nullbar;



    // Menu Item Group Name
    public static String fragment_Title;

    public int index;
    SharedPreferences.Editor PE;
    public static SharedPreferences settings = null;

    private String sWE_Camername[];
    private String sWE_Url[];
    private String sWE_Port[];
    private String sWE_User[];
    private String sWE_Pass[];
    private String sD_stream[];
    private String sWE_MacAddress[];

    private boolean bool_btn_ctl;			// Menu:true,  Back:false

    private boolean m_bGropOnClick;
    private int m_nSelectChannel;

    String stream_url;
    String stream_port;
    String stream_videoport;
    String stream_username;
    String stream_password;
    String stream_channel;
    H264SysFeature[] sys_feature;
    boolean[] sys_feature_flag;
    boolean ptz_smooth_mode_flag;
    public P2PServer p2p_server;
    Button group_left_button;
    Button group_right_button;
    boolean group_shift_flag;
    int H264Width;
    int H264Height;
    ImageView[] dots;
    int group_idx;
    int group_type;
    AbsoluteLayout group_dot_layout;
    int LLTop_Hight;

    static boolean start_live_flag=false;
    static int start_live_channel=0;

    public boolean get_ctl_mode() {
        return bool_btn_ctl;
    }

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
        if (!hidden)
            load_login_info();
        icon_invisible();
        if (!group_shift_flag) {
            DbAdapter dbHelper = DbAdapter.GetInstance(getActivity());
            dbHelper.open();
            dbHelper.getAll_Group();
            String tmp_sequeneceid = settings.getString("GROUP_SEQUENCEID", "1");
            try {
                Integer.parseInt(tmp_sequeneceid);
            } catch(NumberFormatException e) { }
            group_idx = settings.getInt("GROUP_CH_SELECT", 0);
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
            group_type = Integer.valueOf(BaseCommand.GROUP_GROUPTYPE[group_idx]);
        } catch (NumberFormatException e) { e.printStackTrace(); }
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
            if (BaseCommand.CamNumber_PTZMODE==null||BaseCommand.CamNumber_PTZMODE.length()==0||BaseCommand.CamNumber_PTZMODE.equals("0"))
                ptz_smooth_mode_flag = true; else ptz_smooth_mode_flag=false;
            icon_visible();
            play_video(m_nSelectChannel);
            web1_back.setVisibility(View.GONE);
            btn_AddCamera2.setVisibility(View.VISIBLE);
            if ("com.welvovio.lilinviewer".equals("com.welvovio.lilinviewer")) {
                btn_LiveMenu2.setVisibility(View.VISIBLE);
            }
        } else {
            if ( igroup == 1 )
                checkSingleLiveShow();
            setDefDisplay();						    // 判斷橫豎向+Menu狀態、設定不同畫面大小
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
        fragment_Title = BaseCommand.GROUP_GROUPNAME[group_idx];
        if (!hidden) {
            if (group_type==1) p2p_init(); // login p2p mode
        }
        super.onHiddenChanged(hidden);
    }

    public static void start_live(int channel) {
        start_live_flag=true;
        start_live_channel = channel;
    }

    // Reload Group List information
    public void ReView() {
        BaseCommand.bSetScalableImage = true;    // SDK_Version
        BaseCommand.Internet_SDK_Version();
        if(getActivity()!=null) {
            settings = getActivity().getSharedPreferences("IPcam_Input", 0);
            PE = settings.edit();
            MainActivity.g_nTabflag = 0;            // Change tab
            index = 0;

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
        if (size.y > size.x) {
            ScreenWidth = size.y;
            ScreenHeight = size.x;
        }

        for (int i=0; i<g_nMAX_CHHANNEL; i++) {
            sys_feature[i] = new H264SysFeature();
            sys_feature_flag[i] = false;
        }
        load_login_info();

        p2p_server = MainActivity.p2p_server;
        p2p_server.start();
        last_event_time = System.currentTimeMillis();
    }
    long last_event_time;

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

        if (MainActivity.GetInstance().url_mode) {
            igroup = 1;
            fragment_Title = "";
            MainActivity.GetInstance().Set_Menu_Visibility(View.GONE);
        }

        boolMjpegStop = false;
        // Inflate the layout for this fragment
        View CreateView = inflater.inflate(R.layout.webview_16, container, false);

        SetIPcaminfo();                            // 再給 CamInfo

        if (MainActivity.GetInstance().url_mode) {
            sWE_Camername[0] = "";
            sWE_Url[0] = MainActivity.GetInstance().url_stream_url;
            sWE_Port[0] = MainActivity.GetInstance().url_stream_port;
            sWE_User[0] = MainActivity.GetInstance().url_stream_username;
            sWE_Pass[0] = MainActivity.GetInstance().url_stream_password;
        }

        findView(CreateView);										// 將所有 Group 或 View 找出

        get_ONE_ViewInit(CreateView);										// 將所有 Group 或 View 找出

        BaseCommand.StartFragmentBitmap = 100;

        return CreateView;
    } // End onCreateView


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

}
