package com.welvovio.lilinviewer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.welvovio.H264.DoDwellData;
import com.welvovio.H264.DoDwellLinkedList;
import com.welvovio.H264.H264BackupData;
import com.welvovio.H264.H264CamSetting;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.H264NvrAlarmData;
import com.welvovio.H264.H264RecList;
import com.welvovio.H264.H264SysFeature;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.P2PServer;
import com.welvovio.H264.ProductSelectorActivity;
import com.welvovio.H264.YuvGLSurfaceView;
import com.welvovio.Mjpeg.MjpegView;
import com.welvovio.command.BaseCommand;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FragmentLive extends Fragment implements P2PPlayerInterface, H264Interface {
    private static MjpegView[] MjpegViewAll = new MjpegView[16];
    int ScreenHeight;
    int ScreenWidth;
    int currentIndex;
    Dialog dialog;
    String PREF_INITINFO = "LILIN_H264_INITINFO";
    boolean fullscreen_flag;
    int dodwell_info;
    H264SysFeature[] cam_sys_feature;
    H264CamSetting[] cam_setting_list;
    boolean[] p2p_first_flag;
    DoDwellLinkedList do_dwell_list;
    YuvGLSurfaceView yuv_surfaceView;
    int hd_mode;
    int add_camera_return_value;
    int add_camera_group_idx;
    static boolean start_live_flag = false;
    private String[] sWE_Url;
    private String[] sWE_User;
    private String[] sWE_Pass;
    Button group_left_button;
    Button group_right_button;
    H264SysFeature[] sys_feature;
    int group_idx;
    int group_size;
    ImageView[] dots;
    AbsoluteLayout group_dot_layout;
    public P2PServer p2p_server;
    String P2P_CamID;
    String P2P_Username;
    String P2P_Password;
    boolean p2p_connect_flag;
    boolean[] p2p_snap_flag;
    int[] display_group;
    int[] display_mode;

    ProgressDialog p2p_msg_dialog;
    AlertDialog p2p_alert_dialog;
    int p2p_progress;
    Handler p2p_msg_timer_handler;
    private Runnable p2p_msg_Timer;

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

            if (!start_live_flag)
                p2p_server.P2P_play_all_mjpeg(this, P2P_CamID);
            p2p_server.P2P_get_feature(this, P2P_CamID);
        } else {
            if (!start_live_flag)
                p2p_server.P2P_play_all_mjpeg(this, CamID);
        }
        p2p_server.set_group_id(group_idx);
    }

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

    public void load_login_info() {
        SharedPreferences settings =
                getActivity().getSharedPreferences(PREF_INITINFO, getActivity().MODE_PRIVATE);
        fullscreen_flag = settings.getBoolean("system_info_fullscreen", false);
        dodwell_info = settings.getInt("system_info_dodwell", 5);
        hd_mode = settings.getInt("system_info_hd_mode", 0);
    }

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
}
