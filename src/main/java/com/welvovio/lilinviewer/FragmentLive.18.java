package com.welvovio.lilinviewer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.welvovio.H264.AddCameraActivity;
import com.welvovio.H264.DoDwellData;
import com.welvovio.H264.DoDwellLinkedList;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.H264MainActivity;
import com.welvovio.H264.H264SysFeature;
import com.welvovio.H264.P2PPlaybackActivity;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.P2PServer;
import com.welvovio.H264.StreamPlayer;
import com.welvovio.H264.YuvGLSurfaceView;
import com.welvovio.command.BaseCommand;
import com.welvovio.httpurlconnection.network.AsyncHttpURLConnection;

public class FragmentLive extends Fragment implements P2PPlayerInterface, H264Interface {
	private static Button web1_btnplayback = null;
	private static Button web1_back;
	public static SharedPreferences settings = null;
	SharedPreferences.Editor PE;
	private int oneflag;
	public static int igroup;
	public int p2p_video_play_status;
	int dodwell_info;
	DoDwellLinkedList do_dwell_list;
	Handler do_dwell_timer;
	private Runnable DoDwellTimer;
	static LinearLayout LL_View_one_start;
	static LinearLayout webMore_LL_layout;
	int ScreenHeight;
	int hd_mode;
	boolean video_restart_flag;
	Handler video_mode_timer;
	private Runnable VideoModeTimer;
	int NAV_PTZ_SPEED;

	private LinearLayout LL_webview1_CtlGroup;
	Button btn_AddCamera;
	Button btn_AddCamera2;
	Button btn_LiveMenu;
	Button btn_LiveMenu2;
	private Button btn_webview_down;
	private Button btn_webview_left;
	private Button btn_webview_right;
	private Button btn_webview_up;
	private Button btn_webview_zoomin;
	private Button btn_webview_zoomout;
	int iRTSP_audio_flag;
	H264SysFeature[] cam_sys_feature;
	YuvGLSurfaceView yuv_surfaceView;
	int add_camera_return_value;
	int add_camera_group_idx;
	int preset_channel;
	int input_mode;
	int MAX_CHANNEL;
	int iAutoStatus;
	private String[] sWE_Url;
	private String[] sWE_Port;
	private String[] sWE_User;
	private String[] sWE_Pass;
	private String[] sD_type;
	private String[] sD_stream;
	private boolean bool_btn_ctl;
	private Button btn_Ctl;
	private Button btn_auto;
	private Button btn_webview_locked;
	private Button btn_webview_autofocus;
	private Button btn_capture;
	String stream_url;
	String stream_port;
	String stream_videoport;
	String stream_username;
	String stream_password;
	String stream_channel;
	String stream_rec_date;
	String stream_rec_time;
	int stream_play_mode;
	int video_play_status;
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
	boolean speaker_enable_flag;
	boolean ctl_nvr_devicetype_flag;
	boolean ctl_dvr_devicetype_flag;
	boolean ctl_cmx_devicetype_flag;
	boolean ctl_ipcam_devicetype_flag;
	boolean ctl_speeddome_enable_flag;
	long video_rec_click_time;
	boolean video_rec_flag;
	TextView device_name_textview;
	int panaromic_mode;
	boolean ptz_smooth_mode_flag;
	int group_idx;
	public P2PServer p2p_server;
	String P2P_CamID;
	int group_type;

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
					data_node.count = data_node.do_dwell_time;
					data_node.lock_flag = true;
					do_dwell_list.add_last(data_node);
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

				if (video_mode_button.isEnabled()) {
					if (video_play_status != 0
							|| p2p_video_play_status != 0) {
						if (streamPlayer != null) {
							video_mode_button.setEnabled(false);
						}
					}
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

	Handler group_left_timer_handler;
	private Runnable group_left_Timer;

	Handler group_right_timer_handler;
	private Runnable group_right_Timer;

	boolean pause_start_mjpeg_flag;
	StreamPlayer streamPlayer;
	String device_type;
	float ptz_alpha_value;
	float unlock_alpha_value;


}
