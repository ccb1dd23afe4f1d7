/*
 * Runs a settings screen that binds its widgets, reads and writes stored preferences, and sends
 * notification registration changes to the stored cameras. onCreateView binds the views, opens the
 * database helper and fills the version, path and registration labels. onResume and
 * onHiddenChanged reread the stored flags, reapply the saved locale and relabel every text through
 * refresh. Most toggle buttons change only in-memory fields until the Set button writes them
 * through the Changebtn methods, starts MyTask to contact each group's cameras in the background,
 * and moves to the live page. Values are kept in two preference files: the shared IPcam_Input
 * settings and PREF_INITINFO, which holds full-screen, HD and dwell values.
 */
package com.welvovio.lilinviewer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvovio.H264.H264BackupData;
import com.welvovio.H264.H264CamSetting;
import com.welvovio.H264.H264NvrAlarmData;
import com.welvovio.H264.H264RecList;
import com.welvovio.H264.H264SysFeature;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.P2PServer;
import com.welvovio.SystemSetCloud.ActivityCloudUpDn;
import com.welvovio.command.BaseCommand;
import com.welvovio.db.DbAdapter;
import com.welvovio.httpurlconnection.network.AsyncHttpURLConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Locale;

public class FragmentSystemSet extends Fragment implements P2PPlayerInterface {
	/**
	 * Lazily created by GetInstance; it is separate from the instances that the framework
	 * attaches, so view fields are set only on an instance whose onCreateView has run.
	 */
	private static FragmentSystemSet mInstance = null;
	private final String TAG = "[FragmentSystemSet]";
	/**
	 * Assigned in onCreateView and read through the class name in onHiddenChanged and by other
	 * callers, so it holds the IPcam_Input file of whichever instance created its view last.
	 */
	public static SharedPreferences settings;
	public static DbAdapter dbHelper;
	/**
	 * Single editor on the IPcam_Input settings; every put in this class is followed by commit,
	 * which writes synchronously before the next step runs.
	 */
	private SharedPreferences.Editor PE;
	private String DBpath, DBDirpath, action;
	private Button btn_Set, btn_Language, btn_Notification, btn_FullScreen, btn_Snap_Path,btn_Backup_Path,btn_backup_to_cloud,btn_restore_from_cloud,btn_DoDwell,
			btn_FullHD;
	PackageInfo pinfo;
	int versionNumber;
	String versionName;
	String Regid;
	private TextView tv_RegID_Data;
	private MyTask mTask;
	private Button btn_Vibration, btn_Sound;
	private LinearLayout F4_LL_Vibration, F4_LL_Sound;
	/**
	 * Name of the second preference file, used for the full-screen, HD and dwell values rather
	 * than the shared settings.
	 */
	String PREF_INITINFO = "LILIN_H264_INITINFO";
	TextView tv_systemsetup, tv_Language, tv_Notification, tv_FullScreen, tv_Version, tv_snappath,tv_backuppath, tv_RegID,
			tv_DoDwell, tv_Second,tv_CameraConfiguration;
	private TextView tv_Version_Number;
	/**
	 * Each flag is 0 for off and 1 for on; the branches that read them do nothing for any other
	 * value, so a stored out-of-range number leaves the matching button's background unchanged.
	 */
	int iNotification = 0, iVibration = 0, iSound = 0;
	Locale locale;

	/**
	 * Loaded from PREF_INITINFO in onResume and written back only by Changebtn_FullScreen, so a
	 * toggle is lost if Set is not pressed before the next resume.
	 */
	boolean fullscreen_flag = false;
	int hd_mode = 0;

	/**
	 * Dwell time in seconds, kept between 0 and 60 by the dialog mapping in onShowDoDwell_Dialog.
	 */
	int dodwell_info = 0;

	public FragmentLive F1 = new FragmentLive();
	FragmentLive flive;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only runs when the fragment becomes visible again, so the locale chosen in the language
		// dialog takes effect here; a flag outside 0 to 8 leaves the locale as it is but still
		// relabels the views.
		if (!hidden) {
			BaseCommand.ilanguageflag = FragmentSystemSet.settings.getInt(
					"LANGUAGEFLAG", 0);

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
				Locale mex = new Locale("es", "ES");
				switchLanguage(mex);
				break;
			case 4:// Italia
				switchLanguage(Locale.ITALY);
				break;
			case 5:// Turkey
				Locale turkey = new Locale("tr", "TR");
				switchLanguage(turkey);
				break;
			case 6:// China
				switchLanguage(Locale.CHINA);
				break;
			case 7:// Deutsch
				Locale deutsch = new Locale("de", "DE");
				switchLanguage(deutsch);
				break;
			case 8:// Arabic
				Locale arabic = new Locale("ar", "EG");
				switchLanguage(arabic);
				break;
			}
			refresh();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BaseCommand.debug_log("--- onCreateView ---sTAB_NUMBER From  : "
				+ BaseCommand.sTAB_NUMBER, 2,
				false);
		flive = new FragmentLive();
		// The first operand is a fixed literal, so the branch whose literal equals it is the one
		// that sets the receiver action.
		if ("com.welvovio.lilinviewer".equals("com.ai.aiviewer"))
			BaseCommand.SWITCH_RECEIVER_ACTION = "com.ai.command.language";
		else if ("com.welvovio.lilinviewer".equals("com.welvovio.lilinviewer"))
			BaseCommand.SWITCH_RECEIVER_ACTION = "com.welvovio.command.language";
		else if ("com.welvovio.lilinviewer".equals("com.ipcamplus.ipcamplusviewer"))
			BaseCommand.SWITCH_RECEIVER_ACTION = "com.ipcamplus.command.language";
		else if ("com.welvovio.lilinviewer".equals("com.synqtech.synqviewer"))
			BaseCommand.SWITCH_RECEIVER_ACTION = "com.synqtech.command.language";

		DBpath = BaseCommand.DB_PATH_SAVE;
		DBDirpath = BaseCommand.DB_PATH_DIR_SAVE;
		action = BaseCommand.SWITCH_RECEIVER_ACTION;

		// Stops live image fetching when the previous tab was the one at index 1, before this
		// screen marks itself as the tab at index 4.
		if (BaseCommand.sTAB_NUMBER.equals(BaseCommand.TABCHANGE_iNUMBER[1])) {
			FragmentLive.GetInstance().StopToGetImage();
		}
		BaseCommand.sTAB_NUMBER = BaseCommand.TABCHANGE_iNUMBER[4];

		View CreateView = inflater.inflate(R.layout.fragment_systemset,
				container, false);
		BaseCommand.StartFragmentBitmap = 99;

		// Mode 0 is private mode; the TABCHANGE value 4 is committed at once so the current tab is
		// stored before the view is returned.
		settings = getActivity().getSharedPreferences(
				"IPcam_Input", 0);
		PE = settings.edit();
		PE.putInt("TABCHANGE", 4);
		PE.commit();

		btn_Set = (Button) CreateView.findViewById(R.id.btn_Set);
		btn_Language = (Button) CreateView.findViewById(R.id.btn_Language);
		btn_Notification = (Button) CreateView
				.findViewById(R.id.btn_Notification);
		tv_Version_Number = (TextView) CreateView
				.findViewById(R.id.tv_Version_Number);
		btn_FullScreen = (Button) CreateView.findViewById(R.id.btn_FullScreen);
		btn_FullHD = (Button) CreateView.findViewById(R.id.btn_FullHD);
		tv_snappath = (TextView) CreateView.findViewById(R.id.tv_snappath);
		tv_backuppath = (TextView) CreateView.findViewById(R.id.tv_backuppath);
		btn_DoDwell = (Button) CreateView.findViewById(R.id.btn_DoDwell);
		tv_RegID_Data = (TextView) CreateView.findViewById(R.id.tv_RegID_Data);
		// Placeholder text kept unless the stored registration id is longer than four characters.
		tv_RegID_Data.setText("0");
		btn_Snap_Path = (Button) CreateView.findViewById(R.id.btn_Snap_Path);
		btn_Backup_Path = (Button) CreateView.findViewById(R.id.btn_Backup_Path);
		btn_backup_to_cloud = (Button) CreateView.findViewById(R.id.btn_backup_to_cloud);
		btn_restore_from_cloud = (Button) CreateView.findViewById(R.id.btn_restore_from_cloud);
		
		if("com.welvovio.lilinviewer".equals("com.ai.aiviewer")) {
			LinearLayout backup_layout = (LinearLayout) CreateView.findViewById(R.id.backup_camera_data);
			LinearLayout restore_layout = (LinearLayout) CreateView.findViewById(R.id.restore_camera_data);
			backup_layout.setVisibility(View.GONE);
			restore_layout.setVisibility(View.GONE);
		}

		btn_Vibration = (Button) CreateView.findViewById(R.id.btn_Vibration);
		btn_Sound = (Button) CreateView.findViewById(R.id.btn_Sound);

		F4_LL_Vibration = (LinearLayout) CreateView
				.findViewById(R.id.F4_LL_Vibration);
		F4_LL_Sound = (LinearLayout) CreateView.findViewById(R.id.F4_LL_Sound);

		tv_systemsetup = (TextView) CreateView.findViewById(R.id.tv_systemsetup);
		tv_Language = (TextView) CreateView.findViewById(R.id.tv_Language);
		tv_Notification = (TextView) CreateView
				.findViewById(R.id.tv_Notification);
		tv_Version = (TextView) CreateView.findViewById(R.id.tv_Version);
		tv_FullScreen = (TextView) CreateView.findViewById(R.id.tv_FullScreen);
		tv_DoDwell = (TextView) CreateView.findViewById(R.id.tv_DoDwell);
		tv_RegID = (TextView) CreateView.findViewById(R.id.tv_RegID);
		tv_Second = (TextView) CreateView.findViewById(R.id.tv_Second);
		tv_CameraConfiguration = (TextView) CreateView.findViewById(R.id.tv_CameraConfiguration);

		ButtonListener listener = new ButtonListener();

		btn_Set.setOnClickListener(listener);
		btn_Language.setOnClickListener(listener);
		btn_Notification.setOnClickListener(listener);
		btn_Vibration.setOnClickListener(listener);
		btn_FullScreen.setOnClickListener(listener);
		btn_Sound.setOnClickListener(listener);
		btn_Snap_Path.setOnClickListener(listener);
		btn_Backup_Path.setOnClickListener(listener);
		btn_backup_to_cloud.setOnClickListener(listener);
		btn_restore_from_cloud.setOnClickListener(listener);
		btn_DoDwell.setOnClickListener(listener);
		btn_FullHD.setOnClickListener(listener);

		try {
			pinfo = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0);
			versionNumber = pinfo.versionCode;
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// If the package lookup throws, versionName keeps its previous value, which is null the
		// first time.
		tv_Version_Number.setText(versionName);
		String Registerid = settings.getString("GCM_REGISTER_ID","REGISTERID");
		// Shows only the last four characters; for a 12-character id the substring runs from index
		// 8 to 12.
		if (Registerid.length() > 4) {
			tv_RegID_Data.setText(Registerid.substring(
					Registerid.length() - 4, Registerid.length()));
		}

		// The label is the relative DCIM folder chosen by the same literal comparison, while the
		// click handlers build the full path under external storage.
		String path = "";
		if ("com.welvovio.lilinviewer".equals("com.ai.aiviewer")) {
			path = "/DCIM/AcumenAirCamera/";
		} else if ("com.welvovio.lilinviewer".equals("com.welvovio.lilinviewer")) {
			path = "/DCIM/LILINCamera/";
		} else if ("com.welvovio.lilinviewer".equals("com.ipcamplus.ipcamplusviewer")) {
			path = "/DCIM/IPCamPlusCamera/";
		} else if ("com.welvovio.lilinviewer".equals("com.synqtech.synqviewer")) {
			path = "/DCIM/SYNQCamera/";
		}
		btn_Snap_Path.setText(path);
		btn_Snap_Path.setTextSize(12);

		// Video path
		btn_Backup_Path.setText(path);
		btn_Backup_Path.setTextSize(12);
		
		btn_backup_to_cloud.setText(R.string.f4_btn_backup_to_cloud);
		btn_backup_to_cloud.setTextSize(14);
		
		btn_restore_from_cloud.setText(R.string.f4_btn_restore_from_cloud);
		btn_restore_from_cloud.setTextSize(14);

		dbHelper = DbAdapter.GetInstance(getActivity());

		// When the directory is missing it is created, and openDatabase is called while the
		// database file is absent, with the existence check repeated once; when the file already
		// exists open is used instead.
		File file = new File(DBDirpath);
		if (!file.exists()) {
			file.mkdir();
			File file2 = new File(DBpath);
			if (!file2.exists()) {
				dbHelper.openDatabase();
				file2 = new File(DBpath);
				if (!file2.exists())
					dbHelper.openDatabase();
				else
					dbHelper.open();
			} else
				dbHelper.open();
		} else {
			dbHelper.open();
		}
		// The group list is read only after one of the open calls above has run.
		dbHelper.getAll_Group();

		return CreateView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cleared on every resume so a later back action is not treated as coming from the
		// grouping screen.
		BaseCommand.GROUPING_BACK_TAB = false;
		setNotification();

		// Full-screen and HD flags come from PREF_INITINFO and drive the two button backgrounds
		// below; any hd_mode other than 1 shows as off.
		load_login_info();
		if (fullscreen_flag) {
			btn_FullScreen.setBackgroundResource(R.drawable.ttbtn_on);
		} else {
			btn_FullScreen.setBackgroundResource(R.drawable.ttbtn_off);
		}
		if (hd_mode == 1) {
			btn_FullHD.setBackgroundResource(R.drawable.ttbtn_on);
		} else {
			btn_FullHD.setBackgroundResource(R.drawable.ttbtn_off);
		}

		load_dodwell_info();
		// The dwell button shows the raw seconds value, not the dialog item text.
		btn_DoDwell.setText(Integer.toString(dodwell_info));

		// Same locale mapping as onHiddenChanged; switchLanguage already calls refresh, and
		// refresh runs once more after the switch.
		BaseCommand.ilanguageflag = settings.getInt("LANGUAGEFLAG", 0);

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
			Locale mex = new Locale("es", "ES");
			switchLanguage(mex);
			break;
		case 4:// Italia
			switchLanguage(Locale.ITALY);
			break;
		case 5:// Turkey
			Locale turkey = new Locale("tr", "TR");
			switchLanguage(turkey);
			break;
		case 6:// China
			switchLanguage(Locale.CHINA);
			break;
		case 7:// Deutsch
			Locale deutsch = new Locale("de", "DE");
			switchLanguage(deutsch);
			break;
		case 8:// Arabic
			Locale arabic = new Locale("ar", "EG");
			switchLanguage(arabic);
			break;
		}
		refresh();
	}

	/**
	 * Reloads every label from string resources so the texts follow the locale last set by
	 * switchLanguage; it needs the views bound in onCreateView and a live MainActivity instance.
	 */
	void refresh() {

		btn_Set.setText(R.string.f4_btn_Set);

		tv_systemsetup.setText(R.string.f4_btn_title);
		tv_Language.setText(R.string.f4_btn_Language);
		tv_Notification.setText(R.string.f4_tv_Notification);
		tv_Version.setText(R.string.f4_tv_version);
		tv_FullScreen.setText(R.string.f4_tv_FullScreen);
		tv_snappath.setText(R.string.f4_tv_snappath);
		tv_backuppath.setText(R.string.f4_tv_videopath);
		btn_backup_to_cloud.setText(R.string.f4_btn_backup_to_cloud);
		btn_restore_from_cloud.setText(R.string.f4_btn_restore_from_cloud);
		tv_DoDwell.setText(R.string.f4_btn_DoDwell);
		tv_RegID.setText(R.string.f4_tv_RegID);
		tv_Second.setText(R.string.f4_tv_Second);
		tv_CameraConfiguration.setText(R.string.f4_tv_CameraConfiguration);
		
		// Five tab title resources, passed in tab order, so the main activity's tab bar is
		// relabelled in the same language.
		MainActivity.GetInstance().Set_TabButton_Text(
				new int[] { R.string.Ftabs_tab1_title,
						R.string.Ftabs_tab2_title, R.string.Ftabs_tab3_title,
						R.string.Ftabs_tab4_title, R.string.Ftabs_tab5_title });
	}

	void refreshTextSize() {

		MainActivity.GetInstance().Refresh_TabButton_TextSize();
	}

	/**
	 * Background task whose only work is getCamData, keeping the one-second sleeps and network
	 * setup off the UI thread; the other callbacks only log.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			BaseCommand.debug_log("onPreExecute", 3,
					false);
		}

		@Override
		protected String doInBackground(String... params) {
			BaseCommand.debug_log("params: " + params[0],
					3, false);
			int Itotalgroup = 0;
			// The group count is read from the shared BaseCommand field when the task runs, not
			// when it was started.
			Itotalgroup = BaseCommand._IGROUP;
			getCamData(Itotalgroup);
			// Returns the first argument unchanged, which onPostExecute only logs.
			return params[0];
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {
			BaseCommand.debug_log("onProgressUpdate",
					3, false);

		}

		@Override
		protected void onPostExecute(String result) {
			BaseCommand.debug_log("onPostExecute: " + result,
					3, false);

		}

		@Override
		protected void onCancelled() {
			BaseCommand.debug_log("onCancelled", 3,
					false);
		}
	}

	/**
	 * Copies the three notification flags from the shared settings into the fields, then updates
	 * the buttons.
	 */
	public void setNotification() {
		iNotification = settings.getInt(BaseCommand._iNotification, 0);
		iVibration = settings.getInt(BaseCommand._iVibration, 0);
		iSound = settings.getInt(BaseCommand._iSound, 0);

		BaseCommand.debug_log("iNotification: " + iNotification,
				3, false);
		BaseCommand.debug_log("iVibration: " + iVibration,
				3, false);
		BaseCommand.debug_log("iSound: " + iSound, 3,
				false);
		// With notifications off, vibration and sound are forced to 0 in memory whatever is
		// stored, so their buttons show off; with 1 the stored sub-flags are kept.
		if (iNotification == 0) {
			btn_Notification.setBackgroundResource(R.drawable.ttbtn_off);
			iNotification = 0;// Off
			iVibration = 0; // Off
			iSound = 0; // Off
		} else if (iNotification == 1) {
			btn_Notification.setBackgroundResource(R.drawable.ttbtn_on);
			iNotification = 1; // On
		}
		Check_iVibration_iSound();
	}

	/**
	 * Sets each button background from its flag; values other than 0 or 1 leave that background
	 * untouched.
	 */
	public void Check_iVibration_iSound() {

		if (iVibration == 0) {
			btn_Vibration.setBackgroundResource(R.drawable.ttbtn_off);
			BaseCommand.debug_log("iVibration: " + iVibration,
					3, false);
		} else if (iVibration == 1) {
			btn_Vibration.setBackgroundResource(R.drawable.ttbtn_on);
			iVibration = 1; // On
			BaseCommand.debug_log("iVibration: " + iVibration,
					3, false);
		}
		if (iSound == 0) {
			btn_Sound.setBackgroundResource(R.drawable.ttbtn_off);
			BaseCommand.debug_log("iSound: " + iSound,
					3, false);
		} else if (iSound == 1) {
			btn_Sound.setBackgroundResource(R.drawable.ttbtn_on);
			iSound = 1; // On
			BaseCommand.debug_log("iSound: " + iSound,
					3, false);
		}
	}

	/**
	 * Shows or hides both the vibration and sound rows together.
	 */
	public void Show_LL(boolean b_ll) {
		if (b_ll) {
			F4_LL_Vibration.setVisibility(View.VISIBLE);
			F4_LL_Sound.setVisibility(View.VISIBLE);
		} else {
			F4_LL_Vibration.setVisibility(View.GONE);
			F4_LL_Sound.setVisibility(View.GONE);
		}
	}

	public void getAllCamData() {
		dbHelper.getAll_GroupNumber();
	}

	/**
	 * For each of the first iGroup groups, loads that group's cameras into the shared BaseCommand
	 * arrays, then tells each camera to add or drop this phone's registration id according to
	 * iNotification. Group type "1" is handled through the P2P server with the first loaded camera
	 * only; every other type sends one HTTP command per camera. It blocks the calling thread, so
	 * it runs inside MyTask.
	 */
	public void getCamData(int iGroup) {
		String Regid = settings.getString("GCM_REGISTER_ID","REGISTERID");
		int icount = 0;
		P2PServer p2p_server = MainActivity.p2p_server;
		for (int igroup = 0; igroup < iGroup; igroup++) {
			// This call refills CAM_URL_DATA and the other camera arrays, so the reads below
			// always refer to the current group.
			dbHelper.getAll_GroupNumber(
					BaseCommand.GROUP_SEQUENCEID[igroup],
					BaseCommand.GROUP_GROUPCAMNUMBER[igroup]);
			// A type string other than "1", including an empty one, takes the HTTP path.
			if (BaseCommand.GROUP_GROUPTYPE[igroup].equals("1")) {
				String CamID = BaseCommand.CAM_URL_DATA[0];
				String Username = BaseCommand.CAM_USERNAME_DATA[0];
				String Password = BaseCommand.CAM_PASSWORD_DATA[0];
				// A camera id that is empty or the text null is skipped without any call.
				if (!CamID.equals(null) && !CamID.equals("null")
						&& CamID.length() != 0) {
					if (iNotification == 0) {
						// P2P API
						if (p2p_server != null) {
							// The command lock is held across a one-second sleep and the connect,
							// then released before the alarm request; the alarm request passes
							// this fragment as the callback target.
							p2p_server.P2P_command_lock();
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							p2p_server.P2P_connect(CamID, Username, Password);
							p2p_server.P2P_command_unlock();
							// With notifications off the alarm registration is deleted; the branch
							// below adds it when they are on.
							p2p_server.P2P_del_alarm(this, CamID, Regid);
						}
					} else if (iNotification == 1) {
						// P2P API
						if (p2p_server != null) {
							p2p_server.P2P_command_lock();
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							p2p_server.P2P_connect(CamID, Username, Password);
							p2p_server.P2P_command_unlock();
							p2p_server.P2P_add_alarm(this, CamID, Regid);
						}
					}
				}
			} else {
				// The camera count is parsed from the group's stored string on each pass, so a
				// non-numeric value throws NumberFormatException and ends the task.
				for (int i = 0; i < Integer
						.valueOf(BaseCommand.GROUP_GROUPCAMNUMBER[igroup]); i++) {
					String tmpurl = new StringBuilder().append(
							BaseCommand.CAM_URL_DATA[i]).toString();
					if (!tmpurl.equals(null) && !tmpurl.equals("null")
							&& tmpurl.length() != 0) {
						if (iNotification == 0) {
							// Command index 1 is sent when notifications are off and index 0 when
							// they are on; icount counts the sends but is not returned.
							SendGCM_AllDevice_TokenCommand(
									BaseCommand.CAM_URL_DATA[i],
									BaseCommand.CAM_PORT_DATA[i],
									BaseCommand.CAM_USERNAME_DATA[i],
									BaseCommand.CAM_PASSWORD_DATA[i],
									Integer.valueOf(BaseCommand.CAM_TYPE_DATA[i]),
									1, Regid);
							icount++;
						} else if (iNotification == 1) {
							SendGCM_AllDevice_TokenCommand(
									BaseCommand.CAM_URL_DATA[i],
									BaseCommand.CAM_PORT_DATA[i],
									BaseCommand.CAM_USERNAME_DATA[i],
									BaseCommand.CAM_PASSWORD_DATA[i],
									Integer.valueOf(BaseCommand.CAM_TYPE_DATA[i]),
									0, Regid);
							icount++;
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a single-choice dialog whose preselected row is the stored LANGUAGEFLAG and whose
	 * item array is chosen by that same flag. Picking a row writes the row index as the new flag;
	 * the locale itself changes only on the next onResume, onHiddenChanged or Set press.
	 */
	public void onShowLanguage_Dialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		int iLanguage = settings.getInt("LANGUAGEFLAG", 0);

		switch (iLanguage) {
		case 0:// EN
			btn_Language.setText(getResources().getText(
					R.string.f4_btn_Language2));
			builder.setSingleChoiceItems(R.array.select_language_us, iLanguage,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							String[] items = getResources().getStringArray(
									R.array.select_language_us);
							btn_Language.setText(items[which]);
							// The row index is stored directly as the language flag, so the item
							// order in each array must match the locale switch used elsewhere.
							PE.putInt("LANGUAGEFLAG", which);
							PE.commit();
							dialog.cancel();

						}
					});
			break;
		case 1:// TW
			btn_Language.setText(getResources().getText(
					R.string.f4_btn_Language2));
			builder.setSingleChoiceItems(R.array.select_language_tw, iLanguage,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							String[] items = getResources().getStringArray(
									R.array.select_language_tw);
							btn_Language.setText(items[which]);
							PE.putInt("LANGUAGEFLAG", which);
							PE.commit();
							dialog.cancel();

						}
					});
			break;
		case 2:// FR
			btn_Language.setText(getResources().getText(
					R.string.f4_btn_Language2));
			builder.setSingleChoiceItems(R.array.select_language_fr, iLanguage,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							String[] items = getResources().getStringArray(
									R.array.select_language_fr);
							btn_Language.setText(items[which]);
							PE.putInt("LANGUAGEFLAG", which);
							PE.commit();
							dialog.cancel();

						}
					});
			break;
		case 3:// ES
			btn_Language.setText(getResources().getText(
					R.string.f4_btn_Language2));
			builder.setSingleChoiceItems(R.array.select_language_it, iLanguage,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							String[] items = getResources().getStringArray(
									R.array.select_language_it);
							btn_Language.setText(items[which]);
							PE.putInt("LANGUAGEFLAG", which);
							PE.commit();
							dialog.cancel();

						}
					});
			break;
		case 4:// IT
			btn_Language.setText(getResources().getText(
					R.string.f4_btn_Language2));
			builder.setSingleChoiceItems(R.array.select_language_es, iLanguage,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							String[] items = getResources().getStringArray(
									R.array.select_language_es);
							btn_Language.setText(items[which]);
							PE.putInt("LANGUAGEFLAG", which);
							PE.commit();
							dialog.cancel();

						}
					});
			break;
		case 5:// TR
			btn_Language.setText(getResources().getText(
					R.string.f4_btn_Language2));
			builder.setSingleChoiceItems(R.array.select_language_tr, iLanguage,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							String[] items = getResources().getStringArray(
									R.array.select_language_tr);
							btn_Language.setText(items[which]);
							PE.putInt("LANGUAGEFLAG", which);
							PE.commit();
							dialog.cancel();

						}
					});
			break;
		case 6:// CN
			btn_Language.setText(getResources().getText(
					R.string.f4_btn_Language2));
			builder.setSingleChoiceItems(R.array.select_language_cn, iLanguage,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							String[] items = getResources().getStringArray(
									R.array.select_language_cn);
							btn_Language.setText(items[which]);
							PE.putInt("LANGUAGEFLAG", which);
							PE.commit();
							dialog.cancel();

						}
					});
			break;
		case 7:// DE
			btn_Language.setText(getResources().getText(
					R.string.f4_btn_Language2));
			builder.setSingleChoiceItems(R.array.select_language_de, iLanguage,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							String[] items = getResources().getStringArray(
									R.array.select_language_de);
							btn_Language.setText(items[which]);
							PE.putInt("LANGUAGEFLAG", which);
							PE.commit();
							dialog.cancel();

						}
					});
			break;
		case 8:// AE
			btn_Language.setText(getResources().getText(
					R.string.f4_btn_Language2));
			builder.setSingleChoiceItems(R.array.select_language_ar, iLanguage,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							String[] items = getResources().getStringArray(
									R.array.select_language_ar);
							btn_Language.setText(items[which]);
							PE.putInt("LANGUAGEFLAG", which);
							PE.commit();
							dialog.cancel();

						}
					});
			break;
		}

		// A stored flag outside 0 to 8 matches no case, leaving the builder without items, so the
		// dialog shows empty.
		AlertDialog ad = builder.create();

		// Title is removed before show, since window features must be requested before the
		// dialog's content is created.
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.show();
	}

	/**
	 * Shows the dwell choices with the row that matches the stored seconds selected, and saves the
	 * chosen value at once.
	 */
	public void onShowDoDwell_Dialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		load_dodwell_info();
		btn_DoDwell.setText(Integer.toString(dodwell_info));
		int row = 0;
		// Rows 0 to 5 hold 0 to 5 seconds and later rows step by 5; for example 20 seconds gives
		// 20/5+4 = row 8 and 60 gives row 16, while 7 gives 7/5+4 = row 5 through integer
		// division.
		if (dodwell_info >= 0 && dodwell_info <= 5) {
			row = dodwell_info;
		} else {
			if (dodwell_info > 5 && dodwell_info <= 60) {
				row = dodwell_info/5 + 4;
			}
		}
		
		builder.setSingleChoiceItems(R.array.select_dodwell, row, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String[] items = getResources().getStringArray(R.array.select_dodwell);
				btn_DoDwell.setText(items[which]);
				// Reverse mapping: row 8 gives (8-4)*5 = 20 seconds; a row of 17 or more leaves
				// the value at 0.
				dodwell_info = 0;
				if (which >= 0 && which <= 5) {
					dodwell_info = which;
				} else {
					if (which >= 6 && which < 17) {
						dodwell_info = ((which-4)*5);
					}
				}
				save_dodwell_info();
				dialog.cancel();
			}
		});

		AlertDialog ad = builder.create();

		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.show();
	}

	/**
	 * Commits the notification flag and starts a new MyTask for either value; a new task object is
	 * needed because an AsyncTask runs only once.
	 */
	public void Changebtn_Notification() {
		if (iNotification == 0) {
			PE.putInt(BaseCommand._iNotification, iNotification);// Off
			PE.commit();
			BaseCommand.debug_log("iNotification: " + iNotification + " , ON",
					3, false);

			mTask = new MyTask();
			mTask.execute("INTO ......");

		} else if (iNotification == 1) {
			PE.putInt(BaseCommand._iNotification, iNotification);// ON
			PE.commit();
			BaseCommand.debug_log("iNotification: " + iNotification + " , OFF",
					3, false);

			mTask = new MyTask();
			mTask.execute("INTO ......");

		}
	}

	/**
	 * Saves both the full-screen flag and hd_mode, since save_login_info writes the two together.
	 */
	public void Changebtn_FullScreen() {
		save_login_info();
	}

	/**
	 * Writes the in-memory vibration flag to the shared settings; values other than 0 or 1 are not
	 * written.
	 */
	public void Changebtn_Vibration() {
		if (iVibration == 0) {
			PE.putInt(BaseCommand._iVibration, iVibration);// Off
			PE.commit();
			BaseCommand.debug_log("iVibration: " + iVibration + " , ON",
					3, false);
		} else if (iVibration == 1) {
			PE.putInt(BaseCommand._iVibration, iVibration);// ON
			PE.commit();
			BaseCommand.debug_log("iVibration: " + iVibration + " , OFF",
					3, false);
		}
	}

	/**
	 * Writes the in-memory sound flag to the shared settings in the same way; values other than 0
	 * or 1 are not written.
	 */
	public void Changebtn_Sound() {
		AudioManager audioManager = (AudioManager) getActivity()
				.getSystemService(Context.AUDIO_SERVICE);

		if (iSound == 0 ) {
			PE.putInt(BaseCommand._iSound, iSound);
			PE.commit();
		} else if (iSound == 1) {
			PE.putInt(BaseCommand._iSound, iSound);
			PE.commit();
		}
	}

	/**
	 * Handles every button on this screen by view id; the toggles flip in-memory flags and
	 * backgrounds, and Set is what persists most of them.
	 */
	private class ButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			// Reapplies the locale, persists notification, vibration, sound, full-screen and HD
			// values, reruns onResume to reload and relabel, then moves the main activity to the
			// live page.
			case R.id.btn_Set:
				MainActivity.g_nTabflag = 0;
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
					Locale mex = new Locale("es", "ES");
					switchLanguage(mex);
					break;
				case 4:// Italia
					switchLanguage(Locale.ITALY);
					break;
				case 5:// Turkey
					Locale turkey = new Locale("tr", "TR");
					switchLanguage(turkey);
					break;
				case 6:// China
					switchLanguage(Locale.CHINA);
					break;
				case 7:// Deutsch
					Locale deutsch = new Locale("de", "DE");
					switchLanguage(deutsch);
					break;
				case 8:// Arabic
					Locale arabic = new Locale("ar", "EG");
					switchLanguage(arabic);
					break;
				}
				Changebtn_Notification();
				Changebtn_Vibration();
				Changebtn_Sound();
				Changebtn_FullScreen();
				// Called directly rather than by the framework, so the flags just saved are read
				// back and shown.
				onResume();
				MainActivity.GetInstance().ButtonClick(MainActivity.LILIN_PAGE.en_LIVE_PAGE);
				break;
			case R.id.btn_Language:
				onShowLanguage_Dialog();
				break;
			case R.id.btn_Notification:
				// Turning notifications off also clears vibration and sound in memory, matching
				// the rule applied in setNotification.
				if (iNotification == 0) {
					iNotification = 1; // On
					BaseCommand.NOTIFICATION_FLAG = 1;
					btn_Notification.setBackgroundResource(R.drawable.ttbtn_on);
					BaseCommand.debug_log("iNotification: " + iNotification+ " , ON",
									3,	false);
				} else if (iNotification == 1) {
					iNotification = 0; // Off
					BaseCommand.NOTIFICATION_FLAG = 0;
					btn_Notification.setBackgroundResource(R.drawable.ttbtn_off);
					BaseCommand.debug_log("iNotification: " + iNotification+ " , OFF",
							3, false);
					iVibration = 0;
					iSound = 0;
				}
				// The shared notification flag is committed under its own key right away, while
				// the _iNotification key waits for Set.
				PE.putInt("sp_NOTIFICATION_FLAG", BaseCommand.NOTIFICATION_FLAG);
				PE.commit();
				break;
			case R.id.btn_Vibration:
				// Vibration and sound toggles change only the fields and backgrounds until Set is
				// pressed.
				if (iVibration == 0) {
					iVibration = 1; // On
					btn_Vibration
							.setBackgroundResource(R.drawable.ttbtn_on);
					BaseCommand.debug_log("iVibration: " + iVibration + " , ON",
							3, false);
				} else if (iVibration == 1) {
					iVibration = 0; // Off
					btn_Vibration
							.setBackgroundResource(R.drawable.ttbtn_off);
					BaseCommand.debug_log("iVibration: " + iVibration + " , OFF",
							3, false);
				}
				break;
			case R.id.btn_Sound:
				if (iSound == 0) {
					iSound = 1; // On
					btn_Sound.setBackgroundResource(R.drawable.ttbtn_on);
					BaseCommand.debug_log("iSound: " + iSound + " , ON",
							3, false);
				} else if (iSound == 1) {
					iSound = 0; // Off
					btn_Sound.setBackgroundResource(R.drawable.ttbtn_off);
					BaseCommand.debug_log("iSound: " + iSound + " , OFF",
							3, false);
				}
				break;
			case R.id.btn_FullScreen:
				// Only the field changes here; the value is saved by Changebtn_FullScreen when Set
				// is pressed.
				if (fullscreen_flag == true) {
					fullscreen_flag = false;
					btn_FullScreen.setBackgroundResource(R.drawable.ttbtn_off);
				} else {
					fullscreen_flag = true;
					btn_FullScreen.setBackgroundResource(R.drawable.ttbtn_on);
				}
				break;
			
			case R.id.btn_Snap_Path:
				// Builds the capture folder under external storage and opens the last .jpg by name
				// in an image viewer; nothing happens when the folder is missing or has no match.
				File sdCardDirectory = Environment.getExternalStorageDirectory();
				String dir_path = "";
				if ("com.welvovio.lilinviewer".equals("com.ai.aiviewer")) {
					dir_path = sdCardDirectory.getPath() + File.separator + "DCIM/AcumenAirCamera/";
				} else if ("com.welvovio.lilinviewer".equals("com.welvovio.lilinviewer")) {
					dir_path = sdCardDirectory.getPath() + File.separator + "DCIM/LILINCamera/";
				} else if ("com.welvovio.lilinviewer".equals("com.ipcamplus.ipcamplusviewer")) {
					dir_path = sdCardDirectory.getPath() + File.separator + "DCIM/IPCamPlusCamera/";
				} else if ("com.welvovio.lilinviewer".equals("com.synqtech.synqviewer")) {
					dir_path = sdCardDirectory.getPath() + File.separator + "DCIM/SYNQCamera/";
				}
				
			 // create a File object for the parent directory
		        File capturedirectory = new File(dir_path);
		        // listFiles returns null when the path is not a readable directory, which the
		        // check below handles.
		        File[] image_file = capturedirectory.listFiles(new ImageFilter());
		        
		        if ((image_file != null) && (image_file.length > 0)) {
		        	// newest file sorts last by name
		        	Arrays.sort(image_file);
		        	// After sorting, the last element is the greatest pathname.
		        	String filename = image_file[image_file.length-1].getAbsolutePath();
		        	Uri uri = Uri.parse("file://" + filename);
		        	showPhoto(uri);
		        }
				break;

			case R.id.btn_Backup_Path:
				// Same lookup as the snapshot button but for .avi files, opened in a video viewer.
				File sdCardDirectory2 = Environment.getExternalStorageDirectory();
				String path2 = "";
				if ("com.welvovio.lilinviewer".equals("com.ai.aiviewer")) {
					path2 = sdCardDirectory2.getPath() + File.separator + "DCIM/AcumenAirCamera/";
				} else if ("com.welvovio.lilinviewer".equals("com.welvovio.lilinviewer")) {
					path2 = sdCardDirectory2.getPath() + File.separator + "DCIM/LILINCamera/";
				} else if ("com.welvovio.lilinviewer".equals("com.ipcamplus.ipcamplusviewer")) {
					path2 = sdCardDirectory2.getPath() + File.separator + "DCIM/IPCamPlusCamera/";
				} else if ("com.welvovio.lilinviewer".equals("com.synqtech.synqviewer")) {
					path2 = sdCardDirectory2.getPath() + File.separator + "DCIM/SYNQCamera/";
				}
				
			 // create a File object for the parent directory
		        File capturedirectory2 = new File(path2);
		        File[] image_file2 = capturedirectory2.listFiles(new VideoFilter());
				
		        if ((image_file2 != null) && (image_file2.length > 0)) {
		        	Arrays.sort(image_file2);
		        	String filename = image_file2[image_file2.length-1].getAbsolutePath();
		        	Uri uri = Uri.parse("file://" + filename);
		        	showVideo(uri);
		        }
				break;
				
		    case R.id.btn_backup_to_cloud:
		    	// The Func extra selects the operation in the cloud activity: 0 here and 1 for the
		    	// restore button.
		    	Intent intent = new Intent();
		    	  Bundle bundle = new Bundle();
		    	  bundle.putInt("Func", 0); 
		    	  intent.putExtras(bundle);
		    	  intent.setClass(getActivity(), ActivityCloudUpDn.class);
		    	  intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		    	  startActivity(intent);
		    	break;
		    	
		    case R.id.btn_restore_from_cloud:
		    	Intent intent2 = new Intent();
		    	  Bundle bundle2 = new Bundle();
		    	  bundle2.putInt("Func", 1); 
		    	  intent2.putExtras(bundle2);
		    	  intent2.setClass(getActivity(), ActivityCloudUpDn.class);
		    	  intent2.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		    	  startActivity(intent2);
		    	break;
		    	
			case R.id.btn_DoDwell:
				onShowDoDwell_Dialog();
				break;
			// Only the field changes here; it is saved together with the full-screen flag when Set
			// is pressed.
			case R.id.btn_FullHD:
				if (hd_mode == 1) {
					hd_mode = 0;
					btn_FullHD.setBackgroundResource(R.drawable.ttbtn_off);
				} else {
					hd_mode = 1;
					btn_FullHD.setBackgroundResource(R.drawable.ttbtn_on);
				}
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Dispatches on the camera type: type 0 uses the seven-argument overload and type 1 the
	 * eight-argument overload with channel 0; any other type sends nothing.
	 */
	public void SendGCM_AllDevice_TokenCommand(String oldurl, String port,
			String username, String password, int type, int commandnumber,
			String registerid) {
		if (type == 0) {
			SendGCM_Device_TokenCommand(oldurl, port, username, password, type,
					commandnumber, registerid);

		} else if (type == 1) {
			SendGCM_Device_TokenCommand(oldurl, port, username, password, 0,
					type, commandnumber, registerid);
		}

	}

	/*
	 * Sends the push registration token command to the device over HTTP.
	 */
	public void SendGCM_Device_TokenCommand(String url, String port,
			String username, String password, int type, int commandnumber,
			String registerid) {
		// Builds the request from the host, the port, the command path at index commandnumber and
		// the registration id, then sends it on a new thread so the network call never blocks the
		// caller; only type 0 sends.
		if (type == 0) {
			String urlcgi = "http://" + url + ":" + port
					+ BaseCommand.DEVICE_TOKEN[commandnumber] + registerid;
			BaseCommand.debug_log(urlcgi, 3,
					false);
			// The anonymous thread captures username, password and urlcgi, so each request carries
			// its own credentials; one thread is started per call.
			Thread sendThread = new Thread() {
				public void run() {
					AsyncHttpURLConnection mGETClient = new AsyncHttpURLConnection();
					mGETClient.setbasicAuth(username, password);
					mGETClient.get(urlcgi);
				}
			};
			sendThread.start();
		}
	}

	public void SendGCM_Device_TokenCommand(String url, String port,
			String username, String password, int NVRchannel, int type,
			int commandnumber, String registerid) {
		// Same request as the seven-argument overload, but it sends only when type is 1;
		// NVRchannel is not used in the URL.
		if (type == 1) {
			String urlcgi = "http://" + url + ":" + port
					+ BaseCommand.DEVICE_TOKEN[commandnumber] + registerid;
			BaseCommand.debug_log(urlcgi, 3,
					false);
			Thread sendThread = new Thread() {
				public void run() {
					AsyncHttpURLConnection mGETClient = new AsyncHttpURLConnection();
					mGETClient.setbasicAuth(username, password);
					mGETClient.get(urlcgi);

				}
			};
			sendThread.start();
		}
	}

	/**
	 * Changes the locale on the shared Resources configuration, which affects later string lookups
	 * for the whole app, then relabels this screen.
	 */
	public void switchLanguage(Locale locale) {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
		refresh();
	}

	/**
	 * Copies the database file from the app data folder to the root of external storage with one
	 * channel transfer, but only when storage is writable and the file exists; any exception is
	 * caught here, so a failed copy returns normally.
	 */
	private void copyDBtoSDCard() {

		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				String currentDBPath = "//data//com.welvovio.lilinviewer//databases//CamDataBase.db";
				String backupDBPath = "CamDataBase.db";
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);

				if (currentDB.exists()) {
					FileChannel src = new FileInputStream(currentDB)
							.getChannel();
					FileChannel dst = new FileOutputStream(backupDB)
							.getChannel();
					dst.transferFrom(src, 0, src.size());
					src.close();
					dst.close();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized FragmentSystemSet GetInstance() {
		if (mInstance == null) {
			mInstance = new FragmentSystemSet();
		}
		return mInstance;
	}

	/**
	 * Asks any installed viewer to open the file URI as an image; the flag marks the launch as not
	 * caused by the user.
	 */
	private void showPhoto(Uri photoUri) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(photoUri,"image/*");
		startActivity(intent);
	}

	private void showVideo(Uri photoUri) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(photoUri,"video/*");
		startActivity(intent);
	}

	// for get/set the login informaton.
	public void load_login_info(){
		// Restore preferences
		SharedPreferences settings = getActivity().getSharedPreferences(PREF_INITINFO, 0);
		
		// This local settings shadows the static field and reads PREF_INITINFO instead; both
		// values default to off when absent.
		fullscreen_flag = settings.getBoolean("system_info_fullscreen", false);
		hd_mode = settings.getInt("system_info_hd_mode", 0);
	 }
	 
	/**
	 * Writes full-screen and HD values together and commits synchronously.
	 */
	private void save_login_info(){
		// we need an Editor object to make preference changes.
		SharedPreferences uiState = getActivity().getSharedPreferences(PREF_INITINFO, 0);
		SharedPreferences.Editor editor = uiState.edit();
		editor.putBoolean("system_info_fullscreen", fullscreen_flag);
		editor.putInt("system_info_hd_mode", hd_mode);
		// Commit the preferences
		editor.commit();
	}
	
	/**
	 * Reads from PREF_INITINFO through a local that shadows the static settings field.
	 */
	public void load_dodwell_info(){
		SharedPreferences settings = getActivity().getSharedPreferences(PREF_INITINFO, 0);
		dodwell_info = settings.getInt("system_info_dodwell", 5); // defaults to 5 seconds
	 }
	 
	/**
	 * Called from the dwell dialog right after a choice, so the dwell value needs no Set press.
	 */
	private void save_dodwell_info(){
		SharedPreferences uiState = getActivity().getSharedPreferences(PREF_INITINFO, 0);
		SharedPreferences.Editor editor = uiState.edit();
		editor.putInt("system_info_dodwell", dodwell_info);
		editor.commit();
	}
	
	/**
	 * Accepts names ending in .jpg in any letter case, since the name is lowercased before
	 * matching.
	 */
	class ImageFilter  implements FilenameFilter {
		private String[] filter = { 
			  ".jpg" 
		};
		
	 public boolean isImage(String filename) {
			for (int i = 0; i < filter.length; i++) {
				if (filename.toLowerCase().endsWith(filter[i])) {
					return true;
				}
			}
			return false;
		}
		
		@Override
		public boolean accept(File file, String filename) {
			return isImage(filename);
		}
	}
	
	/**
	 * Accepts names ending in .avi in any letter case; its matcher keeps the name isImage.
	 */
	class VideoFilter  implements FilenameFilter {
		private String[] filter = { 
				".avi",
			};
			
			public boolean isImage(String filename) {
				for (int i = 0; i < filter.length; i++) {
					if (filename.toLowerCase().endsWith(filter[i])) {
						return true;
					}
				}
				return false;
			}
			
			@Override
			public boolean accept(File file, String filename) {
				return isImage(filename);
			}
	}

	/**
	 * The interface callbacks below have empty bodies, so any P2P result delivered to this
	 * fragment, such as after the alarm requests in getCamData, is ignored.
	 */
	@Override
	public void p2p_show_mjpeg(Bitmap bitmap, int group_id, int ch,
			int display_mode) {
		
	}

	@Override
	public void p2p_Connected_callback() {
		
	}

	@Override
	public void show_video_time(int time) {
		
	}

	@Override
	public void p2p_server_callback(String CamID,
			H264SysFeature sys_feature) {
		
	}

	@Override
	public void p2p_backup_callback(H264BackupData backup_data) {
		
	}

	@Override
	public void p2p_filelist_callback(H264RecList rec_list) {
		
	}

	@Override
	public void p2p_playback_callback() {
		
	}

	@Override
	public void p2p_jpeg_profiles_callback() {
		
	}

	@Override
	public void p2p_media_stop_callback() {
		
	}

	@Override
	public void p2p_video_loss_callback() {
		
	}

	@Override
	public void p2p_alarm_callback() {
		
	}

	@Override
	public void p2p_read_alarmsetting_callback(
			H264NvrAlarmData p2p_alarm_data) {
		
	}

	@Override
	public void p2p_getfeaturet_callback(H264SysFeature[] cam_sys_feature) {
		
	}

	@Override
	public void p2p_get_camera_setting_callback(H264CamSetting[] cam_setting) {
		
	}

	@Override
	public void p2p_JPushMessage_callback(int id, int value) {
		
	}

	@Override
	public void p2p_show_yuv(int image_width, int image_height,
			byte[] yuv_byte_array, int corridor_mode) {
		
	}
}
