package com.welvovio.lilinviewer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvovio.H264.DoDwellData;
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
import com.welvovio.command.BaseCommand;
import java.io.InputStream;

public class FragmentLive extends Fragment implements P2PPlayerInterface, H264Interface
{

    static LinearLayout webMore_LL_layout;
    private static int g_nMAX_CHHANNEL=16;
    int ScreenHeight;
    public final int SPLITWE1  = 1;		//1分割
    public final int SPLITWE4  = 4;		//4分割
    public final int SPLITWE6  = 6;		//6分割
    public final int SPLITWE12 = 12;	//12分割
    public final int SPLITWE16 = 16;	//16分割

    FrameLayout[] FF_viewAll = new FrameLayout[16];

    public H264DataList h264_datalist = new H264DataList();
    public H264SocketData socket_data= new H264SocketData();

    boolean web1_btnplayback_flag=false;
    boolean playback_button_flag=false;
    boolean fullscreen_flag=false;

    int dodwell_info=0;

    H264SysFeature [] cam_sys_feature=null;
    H264CamSetting [] cam_setting_list=null;
    boolean p2p_first_flag[]=new boolean[16];


    DoDwellLinkedList do_dwell_list = new DoDwellLinkedList();
    Handler do_dwell_timer=new Handler();
    Handler video_mode_timer=new  Handler();

    boolean unlock_flag=false;
    int NAV_PTZ_SPEED=2;

    YuvGLSurfaceView yuv_surfaceView=null;

    H264Scale h264_scale=new H264Scale();

    private Handler move_timer=new Handler();

    int  mode = 0;
    SquarePoint point1=new SquarePoint();
    SquarePoint point2=new SquarePoint();
    float max_ratio=16.0f;
    float min_ratio=1.0f;

    int yuv_image_width=1920;
    int yuv_image_height=1080;
    int hd_mode=0;
    boolean video_restart_flag=false;
    int add_camera_return_value=0;
    int add_camera_group_idx=0;
    int preset_channel=0;
    int input_mode=0;
    int MAX_CHANNEL=255;
    DisplayMetrics dm = new DisplayMetrics();

    int  i_netconnection_=0;
    String s_SnapPath = "";

    int iAutoStatus=0;
    int iTimer =0;
    public boolean boolMjpegStop=false;
    MjpegInputStream source = null;
    InputStream s_inputstream = null;

    //**** Mjpeg Test ****
    int tunch1 = 0;

    String URL1 = "0";
    String CAMERNAME1 = "Cam1";
    private  String sWE_Id [] = new String[16];
    private  String sWE_IdGp[]= new String[16];
    private  String sWE_Camername[]= new String[16];
    private  String sWE_Url[]= new String[16];
    private  String sWE_Port[]= new String[16];
    private  String sWE_User[]= new String[16];
    private  String sWE_Pass[]= new String[16];
    private  String sD_type[]= new String[16];//dvr,nvr,p2p
    private  String sD_stream[]= new String[16];
    private  String sD_snappath[]= new String[16];
    private  String sWE_MacAddress[]= new String[16];
    private  String sWE_MotionMode[]= new String[16];
    private  String sWE_PtzMode[]= new String[16];
    private  String sWE_PanoramicMode[]= new String[16];
    private  String sWE_CamVideoPort[]= new String[16];
    private  String sWE_CamDeviceName[]= new String[16];
    private  String sWE_CamDeviceType[]= new String[16];
    private  String sWE_SysFeature[]= new String[16];
    private  String sWE_CamVersion[]= new String[16];

    private  String sWE_Id_edit [] = new String[16];
    private  String sWE_IdGp_edit[]= new String[16];
    private  String sWE_Camername_edit[]= new String[16];
    private  String sWE_Url_edit[]= new String[16];
    private  String sWE_Port_edit[]= new String[16];
    private  String sWE_User_edit[]= new String[16];
    private  String sWE_Pass_edit[]= new String[16];
    private  String sD_type_edit[]= new String[16];//dvr,nvr,p2p
    private  String sD_stream_edit[]= new String[16];
    private  String sD_snappath_edit[]= new String[16];




    private boolean bool_btn_ctl = false;
    private Button btn_Ctl = null;
    private  Button btn_p1 = null;
    private  Button btn_p2 = null;
    private  Button btn_p3 = null;
    private  Button btn_p4 = null;
    private  Button btn_auto =null;
    private Button btn_webview_microphone = null;
    private Button btn_webview_locked = null;
    private Button btn_webview_autofocus =null;
    private Button btn_capture = null;


    private boolean m_bGropOnClick = false;//單頻分割點擊群組ID DDR掛載開關



    private int m_nSelectChannel = -1;

    SurfaceHolder surfaceHolder=null;
    StreamPlayer streamPlayer=null;

    String stream_url="203.0.113.10";
    String stream_port="60004";
    String stream_videoport="8081";
    String stream_username="guest";
    String stream_password="PASSWORD";
    String stream_channel="00";
    String stream_rec_date="";
    String stream_rec_time="";
    int stream_play_mode=0;
    int stream_touchChannel=0;
    int video_play_status=0;
    int video_Channel=-1;
    int H264Width=16;
    int H264Height=9;

    Button speaker_button=null;
    Button mic_button=null;
    Button lock_button=null;
    Button unlock_button=null;
    Button autofocus_button=null;
    Button capture_button=null;
    Button video_rec_button=null;
    Button panaromic_button=null;
    Button ctl_button=null;
    Button menu_button=null;
    Button io_button=null;
    Button playback_button=null;


    Button p1_button=null;
    Button p2_button=null;
    Button p3_button=null;
    Button p4_button=null;
    Button p5_button=null;
    Button auto_button=null;
    Button p6_button=null;
    Button p7_button=null;
    Button p8_button=null;
    Button p9_button=null;
    Button p0_button=null;
    Button preset_button=null;

    Button clr_button=null;

    TextView preset_textview=null;
    Button group_left_button=null;
    Button group_right_button=null;

    Button video_mode_button=null;

    ImageView mic_image=null;

    boolean speaker_enable_flag=false;

    H264SysFeature sys_feature[]=new H264SysFeature[g_nMAX_CHHANNEL];
    boolean sys_feature_flag[]=new boolean[g_nMAX_CHHANNEL];

    boolean ctl_enable_flag=false;
    boolean ctl_speaker_enable_flag=false;
    boolean ctl_mic_enable_flag=false;
    boolean ctl_lock_enable_flag=false;
    boolean ctl_unlock_enable_flag=false;
    boolean ctl_autofocus_enable_flag=false;
    boolean ctl_capture_enable_flag=true;
    boolean ctl_video_rec_enable_flag=false;
    boolean ctl_p1_enable_flag=false;
    boolean ctl_p2_enable_flag=false;
    boolean ctl_p3_enable_flag=false;
    boolean ctl_eptz_flag=false;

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
                for(i=do_dwell_list.length()-1;i>=0;i--)
                {
                    data_node=do_dwell_list.get(i);

                    if(data_node!=null)
                    {
                        if(data_node.lock_flag)
                        {
                            if(data_node.count-1<=0)
                            {
                                data_node.count=0;
                                data_node.lock_flag=false;
                                DoDwellData lock_node =new DoDwellData();
                                lock_node.set(data_node);
                                lock_list.add_last(lock_node);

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

                int len = do_dwell_list.length();
                for(i=len-1;i>=0;i--)
                {
                    data_node=do_dwell_list.get(i);
                    if(data_node.lock_flag==false)
                    {
                        do_dwell_list.del(i);
                    }
                }

                if(do_dwell_list.length()==0)
                {
                    do_dwell_timer.removeCallbacks(DoDwellTimer);
                }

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

                lock_list.del_all();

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
        LL_View_one_start.setVisibility(View.INVISIBLE);
        tv_nullbar.setVisibility(View.GONE);
    }

    private void setPDisplay()	//Portrait
    {
        LL_View_one_start.setVisibility(View.VISIBLE);
        tv_nullbar.setVisibility(View.INVISIBLE);
    }


    void setMjpegViewRecycle()
    {
    }

    public void setDefDisplay()
    {
        //set mjpeg
        for(int i=0;i<igroup;i++)
        {
            MjpegViewAll[i].setMjpegIgroup(igroup);
        }
        SetSplitMjpegViewSize(igroup);
        topLL.setVisibility(View.VISIBLE);
        bottomLL.setVisibility(View.VISIBLE);
        topLL.setLayoutParams(new LinearLayout.LayoutParams(LLTop_Hight, LLTop_Hight));
        bottomLL.setLayoutParams(new LinearLayout.LayoutParams(LLTop_Hight, LLTop_Hight));
    }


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
        int Hight =(ScreenWidth*147/1920);
        topLL.setLayoutParams(new LinearLayout.LayoutParams(LLTop_Hight, Hight));
        bottomLL.setLayoutParams(new LinearLayout.LayoutParams(LLTop_Hight, LLTop_Hight));
    }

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



}
