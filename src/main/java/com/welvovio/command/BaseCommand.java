package com.welvovio.command;

import java.io.File;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.welvovio.lilinviewer.R;

/**
 * Constants and state shared by the screens: preference keys, camera command
 * paths, the current group / camera tables and the debug log switch.
 */
public class BaseCommand {

	/**
	 * Every line logged by this class carries this tag. The command tables below are read by
	 * index, so adding or removing an entry shifts every later command. Equal strings at different
	 * indices, such as CGI_PTZ 10 and 13, hold those positions.
	 */
	private static final String TAG = "[BaseCommand]";

	// ---------------- camera commands ----------------
	// IP camera: "http://host:port" + CGI_PTZ[n]; [14]/[17] are also forwarded
	// by NVR and P2P with the leading "/" cut off (cgiforward uri)
	public static final String[] CGI_PTZ = {
		"", "", "", "",
		"/PTZControl?camid=1&autopan=1",	// 4 auto pan off
		"/PTZControl?camid=1&autopan=-1",	// 5 auto pan on
		"/PTZControl?camid=1&rtilt=4",		// 6 up
		"/PTZControl?camid=1&rtilt=-4",		// 7 down
		"/PTZControl?camid=1&rpan=-4",		// 8 left
		"/PTZControl?camid=1&rpan=4",		// 9 right
		"/PTZControl?camid=1&joystickstop=1",	// 10 stop
		"/PTZControl?camid=1&rzoom=1",		// 11 zoom in (speed dome)
		"/PTZControl?camid=1&rzoom=-1",		// 12 zoom out (speed dome)
		"/PTZControl?camid=1&joystickstop=1",	// 13 zoom stop (speed dome)
		"/io?relay=1",				// 14 unlock (relay on)
		"/PTZControl?camid=1&autofocus=1",	// 15 auto focus
		"",
		"/io?relay=0",				// 17 lock (relay off)
		"/PTZControl?camid=1&ptzmode=2&fedisplay=0&fewindows=18&focusW=3",	// 18 panoramic 3W
		"/PTZControl?camid=1&ptzmode=2&fedisplay=0&fewindows=8&focusW=3",	// 19 panoramic 5W
		"/PTZControl?camid=1&ptzmode=2&fedisplay=0&fewindows=17&focusW=1",	// 20 panoramic 4W
		"/PTZControl?camid=1&ptzmode=2&fedisplay=0&fewindows=20",		// 21 panoramic 2W
		"/PTZControl?camid=1&goto_preset=",	// 22 goto preset + number
		"/PTZControl?camid=1&autofocus=1",	// 23 auto focus (speed dome)
		"/PTZControl?camid=1&rzoom=1",		// 24 zoom in (lens camera)
		"/PTZControl?camid=1&rzoom=-1",		// 25 zoom out (lens camera)
		"/PTZControl?camid=1&joystickstop=1"	// 26 stop (lens camera)
	};

	// NVR / DVR: "http://host:port/PTZControl?camid=<ch>[&ptzmode=2]" + CGI_PTZ_CONTROL_NVR[n]
	public static final String[] CGI_PTZ_CONTROL_NVR = {
		"", "", "", "", "",
		"&autopan=1",		// 5 auto pan off
		"&autopan=-1",		// 6 auto pan on
		"&rtilt=4",		// 7 up
		"&rtilt=-4",		// 8 down
		"&rpan=-4",		// 9 left
		"&rpan=4",		// 10 right
		"&joystickstop=1",	// 11 stop
		"&rzoom=1",		// 12 zoom in
		"&rzoom=-1",		// 13 zoom out
		"&joystickstop=1",	// 14 zoom stop
		"",
		"&autofocus=1",		// 16 auto focus
		"",
		"&ptzmode=2&fedisplay=0&fewindows=18&focusW=3",	// 18 panoramic 3W
		"&ptzmode=2&fedisplay=0&fewindows=8&focusW=3",	// 19 panoramic 5W
		"&ptzmode=2&fedisplay=0&fewindows=17&focusW=1",	// 20 panoramic 4W
		"&ptzmode=2&fedisplay=0&fewindows=20",		// 21 panoramic 2W
		"&rtilt=4",		// 22 DVR up
		"&rtilt=-4",		// 23 DVR down
		"&rpan=-4",		// 24 DVR left
		"&rpan=4",		// 25 DVR right
		"&goto_preset="		// 26 goto preset + number
	};

	// push subscription: "http://host:port" + DEVICE_TOKEN[n] + registration id; 0 add, 1 del, 2 get
	public static final String[] DEVICE_TOKEN = { "/SubscribeAndroid?add=", "/SubscribeAndroid?del=", "/SubscribeAndroid?get=" };
	// the same commands as the cgi of "/SubscribeAndroid?<cgi>=<id>"
	public static final String[] DEVICE_TOKEN_COMMAND = { "add", "del", "get" };
	// first and last recording on the SD card
	public static final String[] DEVICE_TOKEN_SDCARD_FILE = { "/sdlist?getrec=start", "/sdlist?getrec=end" };
	// playback: 0 first recording, 1 last recording, 2 file list of a day (+ date)
	public static final String[] REC_TYPE = { "/sdlist?getrec=start", "/sdlist?getrec=end", "/sdlist?filelist=" };

	// alarm type names by type id ("tp"); an empty name is not stored
	public static final String[] ATID_ALARM_TYPE = { "Motion Detect", "", "", "", "", "", "", "", "", "" };

	/**
	 * Tab numbers as strings, "0" to "4"; sTAB_NUMBER starts at "0".
	 */
	public static final String[] TABCHANGE_iNUMBER = { "0", "1", "2", "3", "4" };
	public static String sTAB_NUMBER = TABCHANGE_iNUMBER[0];
	/**
	 * Static fields here start at 0, false or null and keep their values for the whole process,
	 * shared by every screen.
	 */
	public static int iChangeTab;
	public static int StartFragmentBitmap;
	public static boolean GROUPING_BACK_TAB;

	// the 16 live tiles
	public static final int[] mjpegWe16Number = {
		R.id.WE16_mjpegView1, R.id.WE16_mjpegView2, R.id.WE16_mjpegView3, R.id.WE16_mjpegView4,
		R.id.WE16_mjpegView5, R.id.WE16_mjpegView6, R.id.WE16_mjpegView7, R.id.WE16_mjpegView8,
		R.id.WE16_mjpegView9, R.id.WE16_mjpegView10, R.id.WE16_mjpegView11, R.id.WE16_mjpegView12,
		R.id.WE16_mjpegView13, R.id.WE16_mjpegView14, R.id.WE16_mjpegView15, R.id.WE16_mjpegView16
	};

	// ---------------- preference keys ----------------
	public static final String _iNotification = "iNotification";
	/**
	 * These key strings are what is saved; renaming one leaves the value stored under the old name
	 * unread.
	 */
	public static final String _iSound = "iSound";
	public static final String _iVibration = "iVibration";
	public static final String DELETE_SNAPDIR_FLAG = "DELETE_SNAPDIR_FLAG";
	public static final String str_VLC_RTSPAUDIO_FLAG = "VLC_RTSPAUDIO_FLAG";
	public static final String LIVE_RUNIMG_HEIGHT_SP_L = "LIVE_RUNIMG_HEIGHT_SP_L";
	public static final String LIVE_RUNIMG_WIDTH_SP_L = "LIVE_RUNIMG_WIDTH_SP_L";
	public static final String LIVE_RUNIMG_HEIGHT_SP_P = "LIVE_RUNIMG_HEIGHT_SP_P";
	public static final String LIVE_RUNIMG_WIDTH_SP_P = "LIVE_RUNIMG_WIDTH_SP_P";

	// per camera of the shown group: key [i] holds camera i+1
	public static final String[] IPCAMVIEW_ID = keys("IPCAMVIEW_ID");
	/**
	 * Each keys() call makes a new array; final fixes only the reference, so an element can still
	 * be replaced.
	 */
	public static final String[] IPCAMVIEW_IDGP = keys("IPCAMVIEW_IDGP");
	public static final String[] IPCAMVIEW_CAMERNAME = keys("IPCAMVIEW_CAMERNAME");
	public static final String[] IPCAMVIEW__URL = keys("IPCAMVIEW__URL");
	public static final String[] IPCAMVIEW_PORT = keys("IPCAMVIEW_PORT");
	public static final String[] IPCAMVIEW_USER = keys("IPCAMVIEW_USER");
	public static final String[] IPCAMVIEW_PASS = keys("IPCAMVIEW_PASS");
	public static final String[] DVR_DEVICETYPE = keys("DVR_DEVICETYPE");
	public static final String[] DVR_STREAM = keys("DVR_STREAM");
	public static final String[] DVR_SNAPPATH = keys("DVR_SNAPPATH");
	public static final String[] DVR_MACADDRESS = keys("DVR_MACADDRESS");
	public static final String[] DVR_ENABLEMOTION = keys("DVR_ENABLEMOTION");
	public static final String[] IPCAM_MOTIONMODE = keys("IPCAM_MOTIONMODE");
	public static final String[] IPCAM_PTZMODE = keys("IPCAM_PTZMODE");
	public static final String[] IPCAM_PANORAMICMODE = keys("IPCAM_PANORAMICMODE");
	public static final String[] IPCAM_CAMVIDEOPORT = keys("IPCAM_CAMVIDEOPORT");
	public static final String[] IPCAM_CAMDEVICENAME = keys("IPCAM_CAMDEVICENAME");
	public static final String[] IPCAM_CAMDEVICETYPE = keys("IPCAM_CAMDEVICETYPE");
	public static final String[] IPCAM_SYSFEATURE = keys("IPCAM_SYSFEATURE");
	public static final String[] IPCAM_CAMVERSION = keys("IPCAM_CAMVERSION");
	// per camera of the group being edited
	public static final String[] IPCAMVIEW_IDedit = keys("IPCAMVIEW_IDedit");
	/**
	 * Names apart from the shown-group keys, so values for the edited group are saved separately
	 * from the shown group's.
	 */
	public static final String[] IPCAMVIEW_IDGPedit = keys("IPCAMVIEW_IDGPedit");
	public static final String[] IPCAMVIEW_CAMERNAMEedit = keys("IPCAMVIEW_CAMERNAMEedit");
	public static final String[] IPCAMVIEW__URLedit = keys("IPCAMVIEW__URLedit");
	public static final String[] IPCAMVIEW_PORTedit = keys("IPCAMVIEW_PORTedit");
	public static final String[] IPCAMVIEW_USERedit = keys("IPCAMVIEW_USERedit");
	public static final String[] IPCAMVIEW_PASSedit = keys("IPCAMVIEW_PASSedit");
	public static final String[] DVR_DEVICETYPEedit = keys("DVR_DEVICETYPEedit");
	public static final String[] DVR_STREAMedit = keys("DVR_STREAMedit");
	public static final String[] DVR_SNAPPATHedit = keys("DVR_SNAPPATHedit");

	/**
	 * Key i is the name plus "_" plus i+1, e.g. keys("IPCAMVIEW_ID")[0] is "IPCAMVIEW_ID_1" and
	 * [15] is "IPCAMVIEW_ID_16".
	 */
	private static String[] keys(String name) {
		// 16 keys, as many as the live tiles in mjpegWe16Number.
		String[] key = new String[16];
		for (int i = 0; i < key.length; i++) {
			key[i] = name + "_" + (i + 1);
		}
		return key;
	}

	// ---------------- groups (at most 10) and the cameras of one group (16) ----------------
	public static int _IGROUP;
	/**
	 * Fixed at 10 slots, each null until set; an index of 10 or more throws.
	 */
	public static final String[] GROUP_ID = new String[10];
	public static final String[] GROUP_GROUPNAME = new String[10];
	public static final String[] GROUP_GROUPCAMNUMBER = new String[10];
	public static final String[] GROUP_SEQUENCEID = new String[10];
	public static final String[] GROUP_GROUPTYPE = new String[10];
	public static int SetGroupDefaultNumber;
	public static String BackLive_Group_SEQUENCEID;
	public static String BackLive_Group_GROUPCAMNUMBER;

	/**
	 * 16 slots each, for tile indices 0-15, null until set.
	 */
	public static final String[] CAM_ID_DATA = new String[16];
	public static final String[] CAM_CAMNAME_DATA = new String[16];
	public static final String[] CAM_URL_DATA = new String[16];
	public static final String[] CAM_PORT_DATA = new String[16];
	public static final String[] CAM_USERNAME_DATA = new String[16];
	public static final String[] CAM_PASSWORD_DATA = new String[16];
	public static final String[] CAM_TYPE_DATA = new String[16];
	public static final String[] CAM_KEY_SNAPPATH = new String[16];
	public static final String[] CAM_KEY_MACADDRESS = new String[16];
	public static final String[] CAM_KEY_ENABLEMOTION = new String[16];

	// ---------------- the current camera ----------------
	public static String CamNumber_ID;
	/**
	 * All null until set; ids and ports are held as strings, so numeric use needs parsing.
	 */
	public static String CamNumber_IDGP;
	public static String CamNumber_CAMERANAME;
	public static String CamNumber_URL;
	public static String CamNumber_PORT;
	public static String CamNumber_VIDEOPORT;
	public static String CamNumber_USERNAME;
	public static String CamNumber_PASSWORD;
	public static String CamNumber_DEVICETYPE;
	public static String CamNumber_DVRSTREAM;
	public static String CamNumber_MACADDRESS;
	public static String CamNumber_MOTIONMODE;
	public static String CamNumber_PTZMODE;
	public static String CamNumber_PANORAMICMODE;
	public static String CamNumber_CAMVIDEOPORT;
	public static String CamNumber_DEVICETNAME;
	public static String CamNumber_CAMDEVICETYPE;
	public static String CamNumber_SYSFEATURE;
	public static String CamNumber_CAMVERSION;

	// ---------------- alarm list (filled by DbAdapter) ----------------
	public static String[] ALARM_CAMNAME;
	/**
	 * Null until DbAdapter assigns them; reading one before that throws NullPointerException.
	 */
	public static String[] ALARM_CAMDATE;
	public static String[] ALARM_CAMTIME;
	public static String[] ALARM_CAMTYPENAME;
	public static String[] ALARM_VIDEOURL;
	public static String[] ALARM_DEVICETYPE;
	public static String[] ALARM_MAC;
	public static String[] ALARM_URL;
	public static String[] ALARM_PORT;
	public static String[] ALARM_IDGP;
	public static String[] ALARM_ID;
	public static String[] ALARM_USERNAME;
	public static String[] ALARM_PASSWORD;
	public static String[] ALARM_CHANNEL;
	public static String[] ALARM_READFLAG;
	public static String[] ALARM_ROWID;
	public static String[] ALARM_CAM_URL;
	public static String ALARM_ONE_CAMURL;
	public static String ALARM_ONE_CAMPORT;
	public static String ALARM_ONE_ADMIN;
	public static String ALARM_ONE_PASS;
	public static boolean alarm_list_reflash_flag;
	public static int NOTIFICATION_FLAG;
	public static int MAIN_ACTIVITY_MYTIME_FLAG;

	// ---------------- playback ----------------
	public static String REC_CAMNAME;
	public static String REC_URL;
	public static String REC_PORT;
	public static String REC_USERNAME;
	public static String REC_PASSWORD;
	public static String[] TMP_SDFILELIST_ARRAY;
	public static int PLAYBACK_FOR_WHERE;
	public static int I_X_TO_PLAYBACK_FLAG;

	// ---------------- paths and other program state ----------------
	public static String DB_PATH_SAVE;
	/**
	 * Null until set; building a path from one before that yields the text "null".
	 */
	public static String DB_PATH_DIR_SAVE;
	public static String DB_PATH_BACKUP;
	public static String DB_PATH_EMPTY;
	public static String SAVE_SNAPSHOT_PATH;
	public static String SAVE_SNAPSHOT_PATH_DELETE;
	public static String SAVE_SNAPSHOT_PATH_ListGroup_GROUPNAME;
	// images of touched tiles, left over from older versions
	public static final String ImageFileDirTouch = Environment.getExternalStorageDirectory().getPath() + File.separator + "touchmjpeg";
	public static String SWITCH_RECEIVER_ACTION;
	public static int ilanguageflag;
	public static int ionpause;
	public static boolean isFragment1Paused;
	public static boolean NETWORK_IS_CONNECTION_FLAG;
	public static boolean cloud_download_flag;
	public static boolean bSetScalableImage;
	public static int VLC_RTSPAUDIO_FLAG;

	// level: android.util.Log priority; logs only when flag is true
	public static void debug_log(String msg, int level, boolean flag) {
		// Nothing is logged unless flag is true, whatever the level.
		if (flag) {
			// Levels below VERBOSE (2) are raised to it, e.g. 0 logs as VERBOSE; higher ones, up
			// to ASSERT (7), pass unchanged.
			Log.println(level < Log.VERBOSE ? Log.VERBOSE : level, TAG, msg);
		}
	}

	/**
	 * Logs the device's API level and release name at INFO.
	 */
	public static void Internet_SDK_Version() {
		Log.i(TAG, "Android SDK " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")");
	}
}
