package com.welvovio.lilinviewer;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.H264SysFeature;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.StreamPlayer;
import com.welvovio.command.BaseCommand;

public class FragmentLive extends Fragment implements P2PPlayerInterface, H264Interface{

	private static int g_nMAX_CHHANNEL = 16;

	StreamPlayer streamPlayer;

    private boolean bool_btn_ctl;

    private int m_nSelectChannel;

	String stream_url;
	String stream_port;
	String stream_username;
	String stream_password;
	String stream_channel;
	int stream_touchChannel;

    Button speaker_button;
    Button mic_button;
    Button lock_button;
    Button unlock_button;
    Button autofocus_button;
    Button capture_button;
    Button video_rec_button;
    Button panaromic_button;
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

    H264SysFeature[] sys_feature;
	boolean[] sys_feature_flag;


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
    boolean ctl_p2p_devicetype_flag;
    boolean ctl_dvr_devicetype_flag;
    boolean ctl_nvr_panaromic_flag;
    boolean ctl_cmx_devicetype_flag;
    boolean ctl_ipcam_devicetype_flag;
    boolean ctl_speeddome_enable_flag;

    TextView device_name_textview;

    String device_name;

    boolean ptz_smooth_mode_flag;
    int group_type;



    // Works out which controls the touched channel's device supports, then shows
    // the device name and updates the button visibility.
    class CheckPTZTask extends AsyncTask<H264SysFeature, Integer, String>
	{
		@Override
		protected String doInBackground(H264SysFeature... params) {
			if (!(stream_touchChannel >= 0 && stream_touchChannel < g_nMAX_CHHANNEL))
				return null;

            boolean version_disable_flag;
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
                if(params[0] != null)
                {
                    sys_feature_flag[stream_touchChannel] = true;
                    sys_feature[stream_touchChannel].set(params[0]);
                }

                version_disable_flag = false;

                ctl_capture_enable_flag = true;

                ctl_zoomin_enable_flag = false;
                ctl_zoomout_enable_flag = false;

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
                if (sys_feature[stream_touchChannel].Device_type.length() > 0) {
                    if (sys_feature[stream_touchChannel].Device_type.equals("NVR")
                            || sys_feature[stream_touchChannel].Device_type.equals("DVR")) {
                        int sub_channel = 0;
                        if (stream_channel != null && stream_channel.length() > 0)
                            sub_channel = Integer.valueOf(stream_channel);

                        if (group_type == 1)
                            ctl_nvr_panaromic_flag = true;
                        else {
                            StreamPlayer streamPlayer = new StreamPlayer(getActivity());
                            int nvr_ptz_mode = streamPlayer.get_nvr_ptz_info(stream_url, stream_port, stream_username, stream_password, sub_channel);
                            if (nvr_ptz_mode == 1)
                                ctl_nvr_panaromic_flag = true;
                        }

                        ctl_nvr_devicetype_flag = true;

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

}
