package com.welvovio.lilinviewer;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.command.BaseCommand;

public class FragmentLive  extends Fragment implements P2PPlayerInterface,H264Interface  {
    public static int igroup;
    private static Button web1_btnplayback = null;
    int ScreenHeight;
    int ScreenWidth;

    private Button btn_webview_up,btn_webview_down,btn_webview_left, btn_webview_right,btn_webview_zoomin,btn_webview_zoomout;

    boolean playback_button_flag;
    boolean unlock_flag;
    private boolean bool_btn_ctl;
    private Button btn_Ctl;
    private Button btn_p1;
    private Button btn_p2;
    private Button btn_p3;
    private Button btn_p4;
    private Button btn_auto;
    private Button btn_webview_microphone;
    private Button btn_webview_locked;
    private Button btn_webview_autofocus;
    private Button btn_capture;
    private int m_nSelectChannel;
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
    boolean ctl_enable_flag;
    boolean ctl_speaker_enable_flag;
    boolean ctl_mic_enable_flag;
    boolean ctl_lock_enable_flag;
    boolean ctl_unlock_enable_flag;
    boolean ctl_autofocus_enable_flag;
    boolean ctl_capture_enable_flag;
    boolean ctl_video_rec_enable_flag;
    boolean ctl_p1_enable_flag;
    boolean ctl_p2_enable_flag;
    boolean ctl_p3_enable_flag;
    boolean ctl_p4_enable_flag;
    boolean ctl_p5_enable_flag;
    boolean ctl_p6_enable_flag;
    boolean ctl_p7_enable_flag;
    boolean ctl_p8_enable_flag;
    boolean ctl_p9_enable_flag;
    boolean ctl_p0_enable_flag;
    boolean ctl_preset_enable_flag;
    boolean ctl_auto_enable_flag;
    boolean ctl_clr_enable_flag;
    boolean ctl_panaromic_enable_flag;
    boolean ctl_eptz_flag;
    boolean ctl_up_enable_flag;
    boolean ctl_down_enable_flag;
    boolean ctl_left_enable_flag;
    boolean ctl_right_enable_flag;
    boolean ctl_zoomin_enable_flag;
    boolean ctl_zoomout_enable_flag;
    boolean ctl_playback_enable_flag;
    boolean ctl_gruop_enable_flag;
    boolean ctl_nvr_devicetype_flag;
    boolean ctl_dvr_devicetype_flag;
    boolean ctl_nvr_panaromic_flag;
    boolean ctl_cmx_devicetype_flag;
    boolean ctl_ipcam_devicetype_flag;
    boolean ctl_speeddome_enable_flag;
    boolean btn_search_enable_flag;
    TextView device_name_textview;
    boolean ptz_smooth_mode_flag;
    AbsoluteLayout group_dot_layout;
    float ptz_alpha_value;
    float unlock_alpha_value;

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



}
