/*
 * Hosts the whole viewer in one activity. On create it publishes the database paths to shared
 * BaseCommand statics, opens the DbAdapter, turns an optional "URL" extra into stream fields,
 * applies the saved language and builds a five-button tab bar over a fragment container. Tab
 * clicks go through ButtonClick, which fills the container with replaceFragment the first time and
 * afterwards hides and shows page fragments through switchContent, keeping the visible one in
 * m_FragmentContent. GCM registration runs at start. On resume, a "gcmmsg" extra is parsed by
 * check_alarm and find into a camera record that picks a group and channel and starts live view.
 * getCamData sends device-token commands over P2P or HTTP, and p2p_server_callback writes the
 * returned MAC address back into the database.
 */
package com.welvovio.lilinviewer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gcm.GCMRegistrar;
import com.welvovio.H264.H264BackupData;
import com.welvovio.H264.H264CamSetting;
import com.welvovio.H264.H264NvrAlarmData;
import com.welvovio.H264.H264RecList;
import com.welvovio.H264.H264SysFeature;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.P2PServer;
import com.welvovio.H264.YuvRenderer;
import com.welvovio.command.BaseCommand;
import com.welvovio.db.DbAdapter;
import com.welvovio.httpurlconnection.network.AsyncHttpURLConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements P2PPlayerInterface so onCreate can hand this activity to the shared p2p_server
 * through set_ctx. Of the callbacks, only p2p_server_callback has a body; the others are empty.
 */
public class MainActivity extends FragmentActivity implements P2PPlayerInterface {
  ///////////////////for GCM//////////////////
  private static final String PROJECT_ID = "YOUR_GCM_PROJECT_ID";
  /**
   * Registration id from GCMRegistrar. registerClient treats the empty string as "not registered
   * yet" and only then calls register.
   */
  private String regId = ""; 
  /**
   * Index constants into m_bntTabButton, 0 to 4 in tab order. iButton_alarm is the highest and
   * serves as Get_TabButton's upper bound.
   */
  public static final int iButton_live = 0;
  public static final int iButton_group = 1;
  public static final int iButton_camset = 2;
  public static final int iButton_systemset = 3;
  public static final int iButton_alarm = 4; 
  /**
   * Preferences file "IPcam_Input", opened in onCreate. It holds the language flag, group count,
   * notification mode, snapshot-wipe flag and last seen version code.
   */
  public SharedPreferences settings;
  
  /**
   * Progress text set at each stage of registerClient: registering, acquired, already registered,
   * or an exception message.
   */
  private String registrationStatus = "Not yet registered";
  private String broadcastMessage ="No broadcast message";
  
  /**
   * Copies the "gcm" extra of each matching broadcast into broadcastMessage. onCreate registers it
   * for "GCM_RECEIVED_ACTION" and onDestroy unregisters it, so it only listens while the activity
   * exists.
   */
  private BroadcastReceiver gcmReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      broadcastMessage = intent.getExtras().getString("gcm");
    }
  };
  IntentFilter gcmFilter;
  
  private static final String PACKAG = "/databases";
  /**
   * File names joined in onCreate to the directory from getDbPath, giving
   * BaseCommand.DB_PATH_SAVE, DB_PATH_BACKUP and DB_PATH_EMPTY.
   */
  private static final String DB_NAME = "CamDataBase.db"; 
  private static final String BACKUP_DB_NAME = "CamDataBase_backup.db";
  private static final String EMPTY_DB_NAME = "CamDataBase_empty.db";
  /**
   * Static so the static JSONDecode and other classes share one adapter. onDestroy closes it.
   */
  public static DbAdapter dbHelper;
  public String DBpath;
  public String DBDirpath;
  private static final String TAG = "[MainActivity]";
  
  private AudioManager audioManager;
  ///////////////////////////////////////////
  
  //----------------------------------------------------------------
  // Declare parameters
  //----------------------------------------------------------------
  public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
  
  /**
   * Camera count of the group chosen from a notification in onResume. A value of 1 means single
   * view.
   */
  public static int g_nGroup;
  /**
   * Set to this activity in onCreate and handed out by GetInstance to fragments and callbacks.
   */
  private static MainActivity g_Instance = null;
  
  /**
   * Tab icons created in InitTextView. img3 is the camera-setup icon; its alpha switches between
   * 55 (dimmed) and 255 (full) to show whether that tab is usable.
   */
  public static Drawable img1;  
  public static Drawable img2;  
  public static Drawable img3;  
  public static Drawable img4;  
  public static Drawable img5;
  
  boolean bDISPLAY_LANDSCAPE = false; 
  /**
   * Time in milliseconds of the last click that ButtonClick handled. Clicks closer than 500 ms to
   * it are dropped.
   */
  long old_t = 0;
  /**
   * One P2P server shared by every class in the process. onCreate gives it this activity as
   * context before any P2P call.
   */
  public static P2PServer p2p_server = new P2PServer();
  public static YuvRenderer yuv_renderer = new YuvRenderer();
  /**
   * Response buffer. SendGCM_Device_GETCommand decodes whatever it holds after the GET returns and
   * then resets it to "".
   */
  public static String s_mainjson = "";
  String P2P_MAC_address;
  /**
   * Refreshed by getDisplay_2 on every onResume.
   */
  int disPlayWidth;
  int disPlayHeight;
  /**
   * Static so other classes can show the progress overlay. onCreate hides it at start.
   */
  public static LinearLayout LL_ProgressBarShow;
  public static int iflag_initpage = 0;
  public int currIndex = 0;
  /**
   * Defaults to 1920. InitTextView declares a local of the same name, so its screen-size work does
   * not change this field.
   */
  int ScreenWidth = 1920;
  
  /*************url launch mode***************/
  String url_stream_url = "";
  /**
   * Stream target fields. They are filled either from the "URL" launch extra in onCreate or from
   * the camera record matched to a notification in onResume.
   */
  String url_stream_port = "";
  String url_stream_username = "";
  String url_stream_password = "";
  String url_stream_channel = "";
  String url_stream_rec_date = "";
  String url_stream_rec_time = "";
  /**
   * True when the activity was started with a "URL" extra. In this mode the tab bar is hidden, and
   * Back or leaving the app returns a result to the caller and exits.
   */
  boolean url_mode = false;
  boolean url_playback_flag = false;
  boolean url_playback_runing_flag = false;
  /*******************************************/
  
  //----------------------------------------------------------------
  // Manager fragment
  //----------------------------------------------------------------
  FragmentManager m_FragmentManager;
  /**
   * The fragment currently shown in layout_container. It is null on a fresh start, which makes the
   * first ButtonClick use replaceFragment instead of switchContent.
   */
  private Fragment  m_FragmentContent;
  
  //---------------------------------------------------------------- 
  // Tab bar
  //----------------------------------------------------------------
  public static Button[]  m_bntTabButton = new Button[5];
  /**
   * Container of the tab bar. Static so other classes can change its visibility through
   * Set_Menu_Visibility.
   */
  public static LinearLayout linearLayout1;
  private Resources resources;
  
  /**
   * Pages selectable from the tab bar. en_NON_PAGE has no tab: ButtonClick switches nothing for it
   * and styles the live tab.
   */
  enum LILIN_PAGE
  {
    en_NON_PAGE,
    en_LIVE_PAGE,
    en_GROUP_PAGE,
    en_CAMERA_PAGE,
    en_SYSTEM_PAGE,
    en_ALARM_PAGE,
  };
  
  /**
   * @return .  { true : landscape, false : portrait }
   */
  public boolean getDisplayLandscape() {
    // Logs the value, then returns the field.
    Log.d("60 Main", "" + bDISPLAY_LANDSCAPE);
    return bDISPLAY_LANDSCAPE;
  }

  
  /**
   * The result comes only from getDatabasePath(DB_NAME).getParent(), which is the directory
   * Android assigns to this app's databases. The two locals above do not enter into it.
   */
  public String getDbPath()  
  {  
    //data/data/包名/databases  
    String sTmpAbsolutePath=Environment.getDataDirectory().getAbsolutePath();  
    String sTmpPackageName = getPackageName();  
    return  getDatabasePath(DB_NAME).getParent();  
  }
  
  /**
   * Deletes depth first, so each directory is already empty when its own delete() runs;
   * File.delete cannot remove a non-empty directory. A path that does not exist is only logged.
   */
  public  static void DeleteRecursive(File fileOrDirectory) {
    BaseCommand.debug_log(""+fileOrDirectory.isDirectory(),3,false);
    if (fileOrDirectory.exists()) {
      // listFiles() is Returns an array of abstract pathnames.
      BaseCommand.debug_log("Directory is exists",3,false);
      if (fileOrDirectory.isDirectory()) {
        for (File child : fileOrDirectory.listFiles()) {
          DeleteRecursive(child);
        
          BaseCommand.debug_log("child: " +  child.getPath(),3,false);
        } 
      } 
      // Runs after all children are gone. Its boolean result is not checked.
      fileOrDirectory.delete();
    } else {
      BaseCommand.debug_log("Directory is not  exists",3,false);
    }
  }
  
  
    //----------------------------------------------------------------
    // Initial Tab
    //----------------------------------------------------------------
    public static int g_nTabflag = 0;
    /**
     * Highlights tab nIndex with white text and the toolbar_bg background; every other tab gets
     * grey text and a transparent background. A matching index also sets img3 to full alpha. An
     * index outside 0..4 leaves all five tabs unhighlighted.
     */
    public void Reset_TapUI(int nIndex)
    {
        for (int i = 0; i <= 4; i++)
        {
          if (nIndex == i)
          {
            m_bntTabButton[i].setTextColor(getResources().getColor(R.color.white));
            m_bntTabButton[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_bg));
            img3.setAlpha(255);
          }
          else
          {
            m_bntTabButton[i].setTextColor(getResources().getColor(R.color.grey));
            m_bntTabButton[i].setBackgroundColor(getResources().getColor(R.color.Transparent));
          }
        }
    }
    
    //----------------------------------------------------------------
    // Return TabButton 
    //----------------------------------------------------------------
    public Button Get_TabButton(int nIndex)
    {
      // Returns null for any index above 4. Only the upper bound is checked, so a negative index
      // throws ArrayIndexOutOfBoundsException.
      return (nIndex > iButton_alarm) ? null : m_bntTabButton[nIndex];
    }
    
    //----------------------------------------------------------------
    // Change TabButton Text
    //----------------------------------------------------------------
    public void Set_TabButton_Text(int[] nTabText)
    {
      // nTabText must hold at least five string resource ids, one per tab in index order.
      for (int i = 0; i <= 4; i++)
      {
        m_bntTabButton[i].setText( nTabText[i] );
      }
    }
    
    //----------------------------------------------------------------
    // Change TabButton TextSize 
    //----------------------------------------------------------------
    public void Refresh_TabButton_TextSize()
    {
      for (int i = 0; i <= 4; i++)
      {
        // TextView.setTextSize(float) takes sp units, so all five tabs get 12 sp.
        m_bntTabButton[i].setTextSize(12);
      }
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// The database paths go into BaseCommand before the DbAdapter instance is obtained on the
    	// next lines.
    	DBpath = getDbPath() + "/" + DB_NAME;  
    	DBDirpath = getDbPath();
        BaseCommand.DB_PATH_SAVE = DBpath;
        BaseCommand.DB_PATH_DIR_SAVE = DBDirpath;
        BaseCommand.DB_PATH_BACKUP = DBDirpath + "/"+ BACKUP_DB_NAME;
        BaseCommand.DB_PATH_EMPTY = DBDirpath +"/" + EMPTY_DB_NAME;
        dbHelper = DbAdapter.GetInstance(this);
        //-------------check database directory---------------//
        File file = new File(DBDirpath); 
        // A missing directory is created with mkdir, which makes only one level; its parent is the
        // app data directory. If the database file is also missing, openDatabase runs before open.
        // If the file exists, only open runs. When the directory already existed, both calls
        // always run.
        if (!file.exists())
        { 
        	file.mkdir(); //mkdir or mkdirs
    		File file_tmp = new File(DBpath);
            if(!file_tmp.exists()){  //db file is not exists
               dbHelper.openDatabase();
               dbHelper.open();
            }
            else
            	dbHelper.open();
        }
        else{ //db directory exists
    		dbHelper.openDatabase();
    		dbHelper.open();
        }
        
        
        dbHelper.getAll_Group();
        Intent intent = getIntent();
        if(intent.hasExtra("URL")){
        	String sharedText = intent.getStringExtra("URL");
        	/*************url launch mode***************/
        	String date[] = sharedText.split("://|/|:|@");
        	// With fewer than five parts the stream fields stay empty, but url_mode is still set
        	// below.
        	if (date.length > 4){
        	  url_stream_url = date[3];
        	  url_stream_port = date[4];
        	  url_stream_username = date[1];
        	  url_stream_password = date[2];
        	}
        	if (date.length > 6 && date[5].equals("playback") ){
        	  // Part 6 is cut by fixed offsets: "11112233445566" becomes date "1111/22/33" and
        	  // time "44:55:66". A value shorter than 14 characters leaves both empty, but the
        	  // playback flag is still set.
        	  if (date[6].length() >= 14) {
        	    url_stream_rec_date = String.format("%s/%s/%s", date[6].substring(0, 4), date[6].substring(4, 6), date[6].substring(6, 8));
        	    url_stream_rec_time = String.format("%s:%s:%s", date[6].substring(8, 10), date[6].substring(10, 12), date[6].substring(12, 14));
        	  }
        	  url_playback_flag = true;
        	}
        	
        	url_mode = true;
        }
         
        // Keeps the screen on while this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // Must come before any P2P command so the server has a context to call back into.
        p2p_server.set_ctx(this);
	      
        BaseCommand.sTAB_NUMBER = BaseCommand.TABCHANGE_iNUMBER [iButton_live];
        BaseCommand.GROUPING_BACK_TAB = false;
        // Connectivity is checked once, at creation, and stored for other code to read.
        boolean bmain_network_connection = isConnectingToInternet();
        BaseCommand.NETWORK_IS_CONNECTION_FLAG = bmain_network_connection;
        
        settings = getSharedPreferences("IPcam_Input", MODE_PRIVATE);
        
        final SharedPreferences.Editor PE = settings.edit();
        final int i_snap_dir_First;
        final int i_old_getversion;
        final int i_new_getversion;
        final String snappath;
        final String touchdir;
        final File fileOrDirectory;
 
        // DELETE_SNAPDIR_FLAG defaults to 1, so the first run wipes the snapshot folder.
        // Afterwards 5000 is stored, and only a higher installed version code triggers the wipe.
        // Example: stored 3 and installed 4 causes a wipe and stores 4. If the version lookup
        // fails, it returns -1, which never counts as newer.
        i_snap_dir_First = settings.getInt(BaseCommand.DELETE_SNAPDIR_FLAG, 1);
        i_old_getversion = settings.getInt("APP_VERSIONCODE", 1);//default 1
        i_new_getversion = getCurrentVersionCode();
        
        File file_save_snapshot_path = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        BaseCommand.SAVE_SNAPSHOT_PATH =  file_save_snapshot_path.toString();
        
        
        if(i_snap_dir_First == 1 || i_old_getversion < i_new_getversion){
          snappath = BaseCommand.SAVE_SNAPSHOT_PATH;
          fileOrDirectory = new File(snappath);
          DeleteRecursive(fileOrDirectory);
          // Any value other than 1 turns off the first-run wipe. commit writes synchronously
          // before startup continues.
          PE.putInt(BaseCommand.DELETE_SNAPDIR_FLAG,5000);
          PE.putInt("APP_VERSIONCODE",i_new_getversion);
          PE.commit();
        }  

        // The touch-image directory is cleared on every launch when it exists.
        touchdir = BaseCommand.ImageFileDirTouch;
        File filetouch = new File(touchdir);
        if(filetouch.exists()){
          DeleteRecursive(filetouch); 
        }
        
        BaseCommand.ionpause = 0;
        ///////////////////// GCM init //////////////////////
        
    
        gcmFilter = new IntentFilter();
        gcmFilter.addAction("GCM_RECEIVED_ACTION");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(gcmReceiver, gcmFilter);
        
        registerClient();
        ///////////////////////////////////////////////////
        
        BaseCommand.ilanguageflag = settings.getInt("LANGUAGEFLAG",0);
        BaseCommand.isFragment1Paused = false;
        BaseCommand.StartFragmentBitmap = 100;
        //////////////////////get display size start//////////////////////
        DisplayMetrics dm = new DisplayMetrics(); 
        // Screen size read before the layout exists. It is used only for the tab bar's initial
        // visibility below.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        int vWidth  = dm.widthPixels;  
        int vHeight = dm.heightPixels; 
        //////////////////////get display size end//////////////////////
        
        //----------------------------------------------------------------
        // Switch language
        //----------------------------------------------------------------
        switch (BaseCommand.ilanguageflag) {
        // Language flags 0 to 8 each select a locale; any other value keeps the device locale.
        // This runs before setContentView so the layout is inflated with strings for the chosen
        // locale.
        case 0:
          switchLanguage(Locale.ENGLISH);
          break;
        case 1:
          switchLanguage(Locale.TAIWAN);
          break;
        case 2:
          switchLanguage(Locale.FRANCE);
          break;
        case 3:
          Locale spanish = new Locale("es", "ES");
          switchLanguage(spanish);
          break;
        case 4:
          switchLanguage(Locale.ITALY);
          break;
        case 5:
          Locale turkish = new Locale("tr","TR");
          switchLanguage(turkish);
          break;
        case 6:
          switchLanguage(Locale.CHINA);
          break;
        case 7:
          Locale deutsch = new Locale("de","DE");
          switchLanguage(deutsch);
          break;
        case 8:
          Locale arab = new Locale("ar","EG");
          switchLanguage(arab);
          break;
        default:
          break;
        } 

        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.main);
        
        //----------------------------------------------------------------
        // Initial Progress LinearLayout
        //----------------------------------------------------------------
        LL_ProgressBarShow = (LinearLayout) findViewById(R.id.LL_ProgressBarShow);
        // The progress overlay starts hidden until other code shows it.
        LL_ProgressBarShow.setVisibility(View.GONE);

        // Cached before InitTextView, which loads the tab icons through this field.
        resources = getResources();
        
        InitTextView();
        
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        
        //----------------------------------------------------------------
        // Initial tab bar visibility
        //----------------------------------------------------------------
        if (vWidth > vHeight)
        {  
            // Landscape with g_nTabflag 0 hides the bar, portrait shows it. The line after the
            // branch sets VISIBLE whatever was chosen here.
            if (g_nTabflag == 0) linearLayout1.setVisibility(View.GONE);
        }
        else
        {  
            if (g_nTabflag == 0) linearLayout1.setVisibility(View.VISIBLE);
        }
        linearLayout1.setVisibility(View.VISIBLE);
        
        CheckApiKey();
        
        // Stored only after the layout exists, so GetInstance calls made from this point
        // (including in ButtonClick) get this activity.
        g_Instance = this;
        
        
        m_FragmentManager = getSupportFragmentManager();
        // Returns a fragment restored after the activity was recreated, or null on a fresh start.
        m_FragmentContent = m_FragmentManager.findFragmentById(R.id.layout_container);
        
        // A stored group size of 1 (also the default) means single view. This decides whether the
        // camera-setup tab can be enabled on the live page.
        int igroup = settings.getInt("IPCAM_GROUPS",1);
        if(igroup == 1)
          SetSingleView_Staus(true); 
        else
          SetSingleView_Staus(false);
        
        // Shows the live page first. old_t is still 0, so the 500 ms guard cannot block this call.
        ButtonClick(LILIN_PAGE.en_LIVE_PAGE);
        
        // Each tab routes to ButtonClick with its page, so throttling and tab styling stay in one
        // place.
        m_bntTabButton[iButton_live].setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
              ButtonClick(LILIN_PAGE.en_LIVE_PAGE);
            }
        });
        
        m_bntTabButton[iButton_group].setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            ButtonClick(LILIN_PAGE.en_GROUP_PAGE);
            }
        });
        
        m_bntTabButton[iButton_camset].setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
              ButtonClick(LILIN_PAGE.en_CAMERA_PAGE);
              Log.e("@@@@@@@@@@","");
            }
        });
        
        m_bntTabButton[iButton_systemset].setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            ButtonClick(LILIN_PAGE.en_SYSTEM_PAGE);
            }
        });
        
        m_bntTabButton[iButton_alarm].setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
            ButtonClick(LILIN_PAGE.en_ALARM_PAGE);
            }
        });
        
        // Notification mode from preferences. Only value 1 triggers getCamData here, which
        // registers this device for alarms on each camera.
        iNotification = settings.getInt(BaseCommand._iNotification,0);
        if(iNotification != 0){
          int inotificationtype = iNotification;
          if(inotificationtype == 1)
            getCamData(BaseCommand._IGROUP);
        }
       
        // mkdirs also creates missing parent directories, unlike the single-level mkdir used
        // elsewhere.
        String external_data_path = GetInstance().getExternalFilesDir(null).getAbsolutePath() + "/snap/";
        File f = new File(external_data_path);
        if(!f.exists()) 
          f.mkdirs();
        
        /******url launch mode******/
        if (url_mode ) Set_LinerrLayout_Visibility(View.INVISIBLE);
    }
    
    
    
    /**
     * Commits a removal on its own, before the caller's next transaction.
     */
    private void RemoveFrame(Fragment fragment) {
      FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction(); 
      fragmentTransaction.remove(fragment);
      fragmentTransaction.commit();
    }
    
    /**
     * For the group and camera pages, a fragment of the same kind already showing is first removed
     * in a separate transaction and then replaced. The other pages are replaced directly. Each
     * case records the new page in m_FragmentContent.
     */
    public void ReplaceFragment(LILIN_PAGE id)
    {
      switch (id)
      {
      case en_LIVE_PAGE:
        replaceFragment(FragmentLive.GetInstance());
        m_FragmentContent = FragmentLive.GetInstance();
        break;
      case en_GROUP_PAGE:
        if (m_FragmentContent instanceof FragmentGroup)  RemoveFrame(FragmentGroup.GetInstance());
        replaceFragment(FragmentGroup.GetInstance());
        m_FragmentContent = FragmentGroup.GetInstance();
        break;
      case en_CAMERA_PAGE:
        if (m_FragmentContent instanceof FragmentCameraSet)  RemoveFrame(FragmentCameraSet.GetInstance());
        replaceFragment(FragmentCameraSet.GetInstance());
        m_FragmentContent = FragmentCameraSet.GetInstance();
        break;
      case en_SYSTEM_PAGE:
        replaceFragment(FragmentSystemSet.GetInstance());
        m_FragmentContent = FragmentSystemSet.GetInstance();
        break;
      case en_ALARM_PAGE:
        replaceFragment(FragmentAlarm.GetInstance());
        m_FragmentContent = FragmentAlarm.GetInstance();
        break;
      default:
        break;
      }
    }
    
    /**
     * Starts at the alarm tab, so the first ButtonClick for live sees a change, greys the alarm
     * tab and whitens the live tab.
     */
    int prev_nTabIndex = iButton_alarm;
    
    //----------------------------------------------------------------
    // Set Button click event
    //----------------------------------------------------------------
    public void ButtonClick(LILIN_PAGE id)
    {
      // Throttle. With the last handled click at t=1000, a click at 1300 (300 ms later) returns
      // here. old_t is not updated on return, so a click at 1600 passes.
      if (System.currentTimeMillis()-old_t<500)
        return;
      
      // Nothing shown yet: the container is filled with replace and a back-stack entry instead of
      // hide/show.
      if (m_FragmentContent == null)
      {
        switch (id)
        {
        case en_LIVE_PAGE:
          replaceFragment(FragmentLive.GetInstance());
          m_FragmentContent = FragmentLive.GetInstance();
          break;
        case en_GROUP_PAGE:
          replaceFragment(FragmentGroup.GetInstance());
          m_FragmentContent = FragmentGroup.GetInstance();
          break;
        case en_CAMERA_PAGE:
          replaceFragment(FragmentCameraSet.GetInstance());
          m_FragmentContent = FragmentCameraSet.GetInstance();
          break;
        case en_SYSTEM_PAGE:
          replaceFragment(FragmentSystemSet.GetInstance());
          m_FragmentContent = FragmentSystemSet.GetInstance();
          break;
        case en_ALARM_PAGE:
          replaceFragment(FragmentAlarm.GetInstance());
          m_FragmentContent = FragmentAlarm.GetInstance();
          break;
        default:
          break;
        }
      }
      else {
        if (m_FragmentContent == null) return;
        //////////////////////en_LIVE_PAGE case start//////////////////////
        if (m_FragmentContent instanceof FragmentLive) {
          if (id == LILIN_PAGE.en_GROUP_PAGE) {
            switchContent(FragmentLive.GetInstance(),FragmentGroup.GetInstance());
            // Coming from live, the group page always redraws with ReView. Coming from system or
            // alarm, it redraws only when BaseCommand.cloud_download_flag is set. Coming from
            // camera setup, it does not redraw.
            FragmentGroup.GetInstance().ReView();
               
          } 
          else if (id == LILIN_PAGE.en_CAMERA_PAGE) {
            switchContent(FragmentLive.GetInstance(),FragmentCameraSet.GetInstance());  
          } 
          else if (id == LILIN_PAGE.en_SYSTEM_PAGE) {
            switchContent(FragmentLive.GetInstance(), FragmentSystemSet.GetInstance());
          } 
          else if (id == LILIN_PAGE.en_ALARM_PAGE) {
            switchContent(FragmentLive.GetInstance(), FragmentAlarm.GetInstance());
          }
        } 
        //////////////////////en_LIVE_PAGE case end//////////////////////
        
        //////////////////////en_GROUP_PAGE case start//////////////////////
        else if (m_FragmentContent instanceof FragmentGroup) {
          if (id == LILIN_PAGE.en_LIVE_PAGE) {
            switchContent(FragmentGroup.GetInstance() ,FragmentLive.GetInstance());
          } 
          else if (id == LILIN_PAGE.en_CAMERA_PAGE) {
            switchContent(FragmentGroup.GetInstance(),FragmentCameraSet.GetInstance());  
          } 
          else if (id == LILIN_PAGE.en_SYSTEM_PAGE) {
            switchContent(FragmentGroup.GetInstance(), FragmentSystemSet.GetInstance());
          } 
          else if (id == LILIN_PAGE.en_ALARM_PAGE) {
            switchContent(FragmentGroup.GetInstance(), FragmentAlarm.GetInstance());
          }
        }
        //////////////////////en_GROUP_PAGE case end//////////////////////
        
        //////////////////////en_CAMERA_PAGE case start//////////////////////
        else if (m_FragmentContent instanceof FragmentCameraSet) {
          if (id == LILIN_PAGE.en_GROUP_PAGE) {
            switchContent(FragmentCameraSet.GetInstance(),FragmentGroup.GetInstance());
          } 
          else if (id == LILIN_PAGE.en_LIVE_PAGE) {
            switchContent(FragmentCameraSet.GetInstance(),FragmentLive.GetInstance());  
          } 
          else if (id == LILIN_PAGE.en_SYSTEM_PAGE) {
            switchContent(FragmentCameraSet.GetInstance(), FragmentSystemSet.GetInstance());
          } 
          else if (id == LILIN_PAGE.en_ALARM_PAGE) {
            switchContent(FragmentCameraSet.GetInstance(), FragmentAlarm.GetInstance());
          }
        }
        //////////////////////en_CAMERA_PAGE case end//////////////////////
        
        //////////////////////en_SYSTEM_PAGE case start//////////////////////
        else if (m_FragmentContent instanceof FragmentSystemSet) {
          if (id == LILIN_PAGE.en_GROUP_PAGE) {
            switchContent(FragmentSystemSet.GetInstance(),FragmentGroup.GetInstance());

            if(BaseCommand.cloud_download_flag)
            {
                FragmentGroup.GetInstance().ReView();
            }
          } 
          else if (id == LILIN_PAGE.en_CAMERA_PAGE) {
            switchContent(FragmentSystemSet.GetInstance(),FragmentCameraSet.GetInstance());  
          } 
          else if (id == LILIN_PAGE.en_LIVE_PAGE) {
            switchContent(FragmentSystemSet.GetInstance(), FragmentLive.GetInstance());
          } 
          else if (id == LILIN_PAGE.en_ALARM_PAGE) {
            switchContent(FragmentSystemSet.GetInstance(), FragmentAlarm.GetInstance());
          }
        }
        //////////////////////en_SYSTEM_PAGE case end//////////////////////
        
        //////////////////////en_ALARM_PAGE case start//////////////////////
        else if (m_FragmentContent instanceof FragmentAlarm) {
          if (id == LILIN_PAGE.en_GROUP_PAGE) {
            switchContent(FragmentAlarm.GetInstance(),FragmentGroup.GetInstance());
            if(BaseCommand.cloud_download_flag)
            {
                FragmentGroup.GetInstance().ReView();
            }
          } 
          else if (id == LILIN_PAGE.en_CAMERA_PAGE) {
            switchContent(FragmentAlarm.GetInstance(),FragmentCameraSet.GetInstance());  
          } 
          else if (id == LILIN_PAGE.en_SYSTEM_PAGE) {
            switchContent(FragmentAlarm.GetInstance(), FragmentSystemSet.GetInstance());
          } 
          else if (id == LILIN_PAGE.en_LIVE_PAGE) {
            switchContent(FragmentAlarm.GetInstance(), FragmentLive.GetInstance());
          }
        }
        //////////////////////en_ALARM_PAGE case end////////////////////////
      }
      
      //////////////////////set tab button status on start//////////////////////
      int nTabIndex = 0;
      // Maps the page to its tab index. en_NON_PAGE keeps 0, the live tab.
      switch (id) {
      case en_LIVE_PAGE    : nTabIndex = iButton_live;      break;
      case en_GROUP_PAGE    : nTabIndex = iButton_group;      break;
      case en_CAMERA_PAGE  : nTabIndex = iButton_camset;    break;
      case en_SYSTEM_PAGE   : nTabIndex = iButton_systemset; break;
      case en_ALARM_PAGE : nTabIndex = iButton_alarm;    break;
      default : break;
      }
      SetButtonSetBackground(nTabIndex);
      // Any tab other than live resets the live fragment's scale mode with -1 and false.
      if (nTabIndex != 0)
        FragmentLive.GetInstance().Set_ScaleMode(-1,false);
      
      // Text colours change only when the tab actually changes. The camera-setup tab is never
      // greyed here, because SetCameraSetbtn_Close and SetButtonSetBackground set its colour.
      if (prev_nTabIndex != nTabIndex)
      {
         if (prev_nTabIndex != iButton_camset)
              m_bntTabButton[prev_nTabIndex].setTextColor(Color.GRAY);
         m_bntTabButton[nTabIndex].setTextColor(Color.WHITE);
         prev_nTabIndex = nTabIndex;
      }
      
      // Updated only after a click got through, so dropped clicks do not extend the 500 ms window.
      old_t = System.currentTimeMillis();
    }
    
    /**
     * Replaces the container contents and adds a back-stack entry. It is used only when no page is
     * tracked in m_FragmentContent, or from ReplaceFragment.
     */
    private void replaceFragment(Fragment fragment){
      getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE ).replace(   
           R.id.layout_container, 
           fragment).addToBackStack(null).commit();
    } 
    
    //----------------------------------------------------------------
    // Switch fragment
    //----------------------------------------------------------------
    public void switchContent(Fragment from,Fragment to) {
      
      boolean isLive = (to instanceof FragmentLive) ? true: false;
        
     
      
      // Compares the target with m_FragmentContent rather than with from, so asking for the page
      // already shown does nothing. The first visit adds the target; later visits show it again.
      // Hidden fragments stay alive and keep their state, and no back-stack entry is made.
      if (m_FragmentContent != to) {
        m_FragmentContent = to;
        FragmentTransaction transaction = m_FragmentManager.beginTransaction();
        if (!to.isAdded()) { // 先判断是否被add过  
          transaction 
            .hide(from) // 隐藏当前的fragment  
            .add(R.id.layout_container, to).commit(); // 添加到Activity的界面中 
        
        } else
          transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
      }
    } 
    
    
    public void scanFileAsync(Context ctx, String filePath) {
        // Asks the media scanner to index one file so it shows up in gallery apps.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        ctx.sendBroadcast(scanIntent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    //----------------------------------------------------------------
    // Initial TabButton
    //----------------------------------------------------------------
    private void InitTextView() { 
    	  
    	  
        // Binds the five tab buttons in index order, matching the iButton_ constants.
        m_bntTabButton[iButton_live] = (Button) findViewById(R.id.tv_tab_Live);
        m_bntTabButton[iButton_group] = (Button) findViewById(R.id.tv_tab_Grouping);
        m_bntTabButton[iButton_camset] = (Button) findViewById(R.id.tv_tab_CameraSetup);
        m_bntTabButton[iButton_systemset] = (Button) findViewById(R.id.tv_tab_SystemSetup);
        m_bntTabButton[iButton_alarm] = (Button) findViewById(R.id.tv_tab_Alarm);
        
        
        Point point_size = new Point();
        getWindowManager().getDefaultDisplay().getSize(point_size);
        int ScreenWidth = point_size.x;
        int ScreenHeight = point_size.y;
        
        // use the longer side as width
        if(point_size.y > point_size.x){    
          ScreenWidth = point_size.y;
          ScreenHeight = point_size.x;
        }
        
        //---------------------------------------------------------------
        // set size
        //---------------------------------------------------------------
        int height = ScreenWidth * 120 / 1920 ;
        // Each cast needs the button's parent to be a LinearLayout; any other parent's
        // LayoutParams throw ClassCastException.
        LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams)m_bntTabButton[0].getLayoutParams();
        laParams.height = height;
        m_bntTabButton[0].setLayoutParams(laParams);
        LinearLayout.LayoutParams laParams1 = (LinearLayout.LayoutParams)m_bntTabButton[1].getLayoutParams();
        laParams1.height = height;
        m_bntTabButton[1].setLayoutParams(laParams1);
        LinearLayout.LayoutParams laParams2 = (LinearLayout.LayoutParams)m_bntTabButton[2].getLayoutParams();
        laParams2.height = height;
        m_bntTabButton[2].setLayoutParams(laParams2);
        LinearLayout.LayoutParams laParams3 = (LinearLayout.LayoutParams)m_bntTabButton[3].getLayoutParams();
        laParams3.height = height;
        m_bntTabButton[3].setLayoutParams(laParams3);
        LinearLayout.LayoutParams laParams4 = (LinearLayout.LayoutParams)m_bntTabButton[4].getLayoutParams();
        laParams4.height = height;
        m_bntTabButton[4].setLayoutParams(laParams4);
        
      
        //---------------------------------------------------------------
        // set image 
        //---------------------------------------------------------------
        int size = ScreenHeight * 40 / 1080 ;
        // Icon size scales from 40 px at 1080 high. 1080 gives 40 and 720 gives 26, because
        // integer division drops the fraction. setBounds must come before setCompoundDrawables,
        // which uses the drawables' bounds as they are.
        img1 = resources.getDrawable(R.drawable.main);
        img1.setBounds(0, 0, size, size);
        m_bntTabButton[0].setCompoundDrawables(null, img1, null, null);
        
        img2 = resources.getDrawable(R.drawable.group);
        img2.setBounds(0, 0, size, size);
        m_bntTabButton[1].setCompoundDrawables(null, img2, null, null);
        
        img3 = resources.getDrawable(R.drawable.camerasetup);
        // The camera-setup icon starts dimmed. SetButtonSetBackground brightens it only on the
        // live page in single view.
        img3.setAlpha(55);
        img3.setBounds(0, 0, size, size);
        m_bntTabButton[2].setCompoundDrawables(null, img3, null, null);
        
        img4 = resources.getDrawable(R.drawable.setup);
        img4.setBounds(0, 0, size, size);
        m_bntTabButton[3].setCompoundDrawables(null, img4, null, null);
        
        img5 = resources.getDrawable(R.drawable.alarm);
        img5.setBounds(0, 0, size, size);
        m_bntTabButton[4].setCompoundDrawables(null, img5, null, null);
        
        // Language flag 2 (French) shrinks the group tab text to 10.
        switch (BaseCommand.ilanguageflag) {
        case 2:  
          m_bntTabButton[iButton_group].setTextSize(10);
          break;
          
        default :
          break;
        }
        
    }
    
    //----------------------------------------------------------------
    // Switch language
    //----------------------------------------------------------------
    public void switchLanguage(Locale locale) {
        // Changes the shared resource configuration in place. Resources loaded afterwards use the
        // new locale; views already inflated keep their text.
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }
    
    //----------------------------------------------------------------
    // Change Display Layout Size 
    //----------------------------------------------------------------
    @Override
    public void onConfigurationChanged(Configuration newConfig) throws IllegalArgumentException {
    
    super.onConfigurationChanged(newConfig);  
      // Android calls this only for changes the manifest declares it handles. Both orientations
      // trigger the same live-fragment update, and any other orientation value does nothing.
      if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
        FragmentLive.GetInstance().LiveFrage_ConfigurationChanged();
      }else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
        FragmentLive.GetInstance().LiveFrage_ConfigurationChanged();
      }  
  }
    
    
    //******** GCM object *********//
    public void registerClient(){     
       try {
           // checkDevice and checkManifest throw when GCM cannot be used. The catch stores the
           // exception message as the status, and startup goes on.
           GCMRegistrar.checkDevice(this);
           GCMRegistrar.checkManifest(this);
           regId = GCMRegistrar.getRegistrationId(this);
                      
           if (regId.equals("")) {
               registrationStatus = "Registering...";
               GCMRegistrar.register(this, PROJECT_ID);
               // The id is read again right after register. What gets logged is whatever the
               // registrar holds at that moment.
               regId = GCMRegistrar.getRegistrationId(this);
               BaseCommand.debug_log("regId: " + regId , 3,false);
               registrationStatus = "Registration Acquired";
              
               //Send this to the server
               sendRegistrationToServer();
           }else{
               registrationStatus = "Already registered";
           }
       } catch (Exception e) {
           e.printStackTrace();
           registrationStatus = e.getMessage();
    BaseCommand.debug_log("", 3,false);
       }
    }

    private void sendRegistrationToServer() {
    }
    
    
    public void onSaveInstanceState(Bundle savedInstanceState) { 
      super.onSaveInstanceState(savedInstanceState);
      // Saves the last broadcast text. onRestoreInstanceState puts it back after the activity is
      // recreated.
      savedInstanceState.putString("BroadcastMessage", broadcastMessage);
    }
    
    
    public void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      broadcastMessage = savedInstanceState.getString("BroadcastMessage");
      BaseCommand.debug_log("broadcastMessage: " + broadcastMessage,3,false);
    }
    
    public void CheckApiKey(){
       //Check the device and manifest, then read the registration id
       try {
           // Repeats the device and manifest checks and refreshes regId. Any failure is only
           // printed.
           GCMRegistrar.checkDevice(this);
           GCMRegistrar.checkManifest(this);
           regId = GCMRegistrar.getRegistrationId(this);
       } catch (Exception e) {
           e.printStackTrace();
       }
    }
  //////////////////////////////////
          
    protected void onDestroy() {
           // GCM cleanup first, then the receiver from onCreate is released, then the static
           // adapter is closed, which affects every class using dbHelper.
           GCMRegistrar.onDestroy(this);
           unregisterReceiver(gcmReceiver);
           dbHelper.close();
           super.onDestroy();
    } 

    protected void onPause() {
        super.onPause();
    }  
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume's getIntent sees the extras of the latest
        // launch, such as a new "gcmmsg".
        setIntent(intent);
    }
    protected void onResume() {
        super.onResume();
        
        // Display size and snapshot path are refreshed on each resume.
        getDisplay_2();
        String external_state = Environment.getExternalStorageState();
        File file_save_snapshot_path = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        BaseCommand.SAVE_SNAPSHOT_PATH =  file_save_snapshot_path.toString();
        
        
        CreateLilinCamera();
        
        //handle the GCM message
        Intent intent = getIntent();
        // Notification handling. The extra stays on the intent, so each later resume with the same
        // intent runs this block again.
        if (intent.hasExtra("gcmmsg"))
        {
            String contentText = intent.getExtras().getString("gcmmsg");
            H264CamSetting cam_setting = check_alarm(contentText);
          
            // Goes on only when check_alarm found a stored camera with an IP address or a user
            // name.
            if (cam_setting != null && (cam_setting.ip_address.length() > 0 || cam_setting.user_name.length() > 0)) {
              url_stream_url = cam_setting.ip_address;
              url_stream_port = cam_setting.http_port;
              url_stream_username = cam_setting.user_name;
              url_stream_password = cam_setting.pass_word;
              int group_number = -1;
              
              // Searches the first ten group slots for the camera's group id as a decimal string.
              // For example, IDGP 7 becomes "7"; if GROUP_SEQUENCEID[2] is "7", group_number is 2.
              final int MAX_GROUP_NUM = 10;
              String IDGP = String.format("%d", cam_setting.IDGP);
              String CamID = String.format("%d", cam_setting.ID);
              for (int i = 0; i < MAX_GROUP_NUM; i++) {
                if ( IDGP.equals(BaseCommand.GROUP_SEQUENCEID[i]) ) {
                  group_number = i;
                  break;
                }
              }
              if (group_number >= 0) {
                int channel = -1;
                FragmentLive.GetInstance().SetGropOnClick(true);
                // The group's camera count becomes the live fragment's group size. Exactly 1 means
                // single view; anything else turns single view off.
                g_nGroup = FragmentLive.igroup = Integer.valueOf(BaseCommand.GROUP_GROUPCAMNUMBER[group_number]);
                GetInstance().SetSingleView_Staus(true);
                if (g_nGroup != 1)
                    GetInstance().SetSingleView_Staus(false); 
                // Loads the group's cameras, then finds the position of this camera's ID among
                // them. That position is the live channel.
                dbHelper.getAll_GroupNumber(BaseCommand.GROUP_SEQUENCEID[group_number],BaseCommand.GROUP_GROUPCAMNUMBER[group_number]);
                for (int j = 0; j < Integer.valueOf(BaseCommand.GROUP_GROUPCAMNUMBER[group_number]); j++) {
                  if ( CamID.equals(BaseCommand.CAM_ID_DATA[j]) ) {
                    channel = j;
                    break;
                  }
                }
                if (channel != -1) {
                   // The title is set only when the camera was found in the group.
                   FragmentLive.fragment_Title = BaseCommand.GROUP_GROUPNAME[channel];
                }        
                FragmentLive.GetInstance();
                FragmentLive.settings = getSharedPreferences("IPcam_Input", MODE_PRIVATE);
                
                dbHelper.fetchArray_GroupNumber(BaseCommand.GROUP_SEQUENCEID[group_number], BaseCommand.GROUP_GROUPCAMNUMBER[group_number]);
                BaseCommand.BackLive_Group_SEQUENCEID = BaseCommand.GROUP_SEQUENCEID[group_number];
                BaseCommand.BackLive_Group_GROUPCAMNUMBER = BaseCommand.GROUP_GROUPCAMNUMBER[group_number];
                    
                // Stores the chosen group so it persists like a manual selection. commit writes
                // synchronously.
                settings = getSharedPreferences("IPcam_Input", MODE_PRIVATE);
                SharedPreferences.Editor PE = settings.edit();
                
                PE.putString("GROUP_SEQUENCEID", BaseCommand.GROUP_SEQUENCEID[group_number]); 
                PE.putString("GROUP_GROUPCAMNUMBER", BaseCommand.GROUP_GROUPCAMNUMBER[group_number]); 
                PE.putString("IPCAM_GROUPNAME", BaseCommand.GROUP_GROUPNAME[group_number]); 
                PE.putInt("IPCAM_GROUPS", Integer.valueOf(BaseCommand.GROUP_GROUPCAMNUMBER[group_number])); 
                PE.putInt("GROUP_CH_SELECT", group_number);
                PE.commit();
                    
                FragmentCameraSet.ifragment = 1;
                FragmentLive.GetInstance().ReView();
                
                // Live playback and the switch to the live page happen only when the camera's
                // channel was found.
                if (channel != -1) {
                  FragmentLive.start_live(channel);
                  GetInstance().ButtonClick(LILIN_PAGE.en_LIVE_PAGE);
                }
              }
            }
        }
    }
  
    public boolean m_bActive = false;
    @Override
    protected void onStart() {
        super.onStart();
        // True between onStart and onStop; IsActive reports it.
        m_bActive = true;
    }
  
    @Override
    protected void onStop() {
        super.onStop();
        m_bActive = false;
    }
  
    public boolean IsActive()
    {
        return m_bActive;
    }

    
    int iNotification = 0;

  
    /**
     * Walks the first iGroup groups. Groups of type "1" are reached over P2P, using the first
     * camera's URL as the device ID. Other groups get one HTTP token command per camera.
     * iNotification 0 deletes the alarm registration (P2P) or sends command 1 (HTTP);
     * iNotification 1 adds it (P2P) or sends command 0. The register id defaults to "REGISTERID"
     * when none is stored.
     */
    public void getCamData(int iGroup){
      String Regid = settings.getString("GCM_REGISTER_ID", "REGISTERID");
      int icount = 0;
      for(int i=0;i<iGroup;i++){
        dbHelper.getAll_GroupNumber(BaseCommand.GROUP_SEQUENCEID[i],BaseCommand.GROUP_GROUPCAMNUMBER[i]);
        if(BaseCommand.GROUP_GROUPTYPE[i].equals("1"))
        {
          String CamID = BaseCommand.CAM_URL_DATA[0];
          String Username = BaseCommand.CAM_USERNAME_DATA[0];
          String Password = BaseCommand.CAM_PASSWORD_DATA[0];
          // Skips a device whose ID is empty or the text "null". equals(null) is false for any
          // string, so only the last two checks can match.
          if(CamID.equals(null) || CamID.equals("null") || CamID.length() == 0){

          }else{
            if(iNotification == 0){
              if(p2p_server  != null){
                // The command lock is held across the connect. Thread.sleep pauses the calling
                // thread for one second before connecting.
                p2p_server.P2P_command_lock();
                
                try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); }
                
                p2p_server.P2P_connect(CamID, Username, Password); 
                p2p_server.P2P_command_unlock();
                
                // Cleared so that p2p_server_callback fills in the MAC address of this connection.
                P2P_MAC_address ="";
                p2p_server.P2P_get_server(MainActivity.this, CamID);
                p2p_server.P2P_del_alarm(MainActivity.this, CamID, Regid);
              }
            }else if(iNotification == 1){
              if(p2p_server  != null){
                p2p_server.P2P_command_lock();
                
                try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); }
                
                p2p_server.P2P_connect(CamID, Username, Password);  
                p2p_server.P2P_command_unlock();
                
                P2P_MAC_address ="";
                p2p_server.P2P_get_server(MainActivity.this, CamID);
                p2p_server.P2P_add_alarm(MainActivity.this, CamID, Regid);
              
              }
            
            }
          }
          
          
        }
        else {
          // Adding "" turns a null entry into the text "null", which the next check skips.
          for(int j=0;j<Integer.valueOf(BaseCommand.GROUP_GROUPCAMNUMBER[i]);j++){
            
            String tmpurl =  BaseCommand.CAM_URL_DATA[j]+"";
            if(tmpurl.equals(null) || tmpurl.equals("null") || tmpurl.length() == 0){
            }else{
              if(iNotification == 0){
                SendGCM_AllDevice_TokenCommand(BaseCommand.CAM_URL_DATA[j],BaseCommand.CAM_PORT_DATA[j],BaseCommand.CAM_USERNAME_DATA[j],BaseCommand.CAM_PASSWORD_DATA[j],Integer.valueOf(BaseCommand.CAM_TYPE_DATA[j]), 1,Regid);
                icount++;
              }
              else if(iNotification == 1){
                SendGCM_AllDevice_TokenCommand(BaseCommand.CAM_URL_DATA[j],BaseCommand.CAM_PORT_DATA[j],BaseCommand.CAM_USERNAME_DATA[j],BaseCommand.CAM_PASSWORD_DATA[j],Integer.valueOf(BaseCommand.CAM_TYPE_DATA[j]), 0,Regid);
                icount++;
              }
            }
          }
        }
      }
    }
    
    
    //////////////////////////////////////////////////////////
    public void SendGCM_AllDevice_TokenCommand(String oldurl,String port,String username,String password,int type,int commandnumber,String registerid){
      
      
         // Type 0 goes to the seven-argument overload, which sends only for type 0. Type 1 goes to
         // the eight-argument overload with channel 0, which sends only for type 1. Any other type
         // sends nothing.
         if(type == 0){
           SendGCM_Device_TokenCommand(oldurl,port,username,password,type,commandnumber,registerid);
         }
         else if(type == 1){
           SendGCM_Device_TokenCommand(oldurl,port,username,password,0,type,commandnumber,registerid);
         }
       
    }
    
    public void SendGCM_Device_TokenCommand(String url,String port,String username,String password,int type,int commandnumber,String registerid){
      
      
      if(type == 0){
        final String newurl = url;
        final String newport = port;
        final String newusername = username;
        final String newpassword = password;
        final int comman_number = commandnumber;
        String register_id = registerid;
        final String urlcgi = "http://"+newurl+":"+newport+BaseCommand.DEVICE_TOKEN[comman_number]+register_id;   
        BaseCommand.debug_log(urlcgi,3,false);
        
        
        // Each call starts its own thread for the request. The final copies above exist so the
        // anonymous Thread can capture them.
        Thread sendThread = new Thread() { 
          public void run() {
          AsyncHttpURLConnection mGETClient = new AsyncHttpURLConnection();
          mGETClient.setbasicAuth(newusername, newpassword);
          mGETClient.get(urlcgi);
        }};
        sendThread.start();
        
      }
      
    }
    //////////////////////////////////////////////////////////////////
    public static void JSONDecode(String jsonString)
    {
      // count, data  
      // tp, dt, tm, cu, cp, vu, de, ch, mc
      try  
      {  
        // Expects {"count":n,"data":[{tp,dt,tm,cu,cp,vu,de,ch,mc},...]}. A missing required key
        // throws JSONException, which is caught at the end. Items before the failing one are
        // already stored; the rest are skipped. An empty string also throws there.
        JSONObject jsonObject = new JSONObject(jsonString);  // Level 0 start
        int iCount = jsonObject.getInt("count");
        JSONArray jsonDataArray = jsonObject.getJSONArray("data");

        String strCount = "dic:" + "\n{\n\tcount = " + iCount + ";" + "\ndata = \t\t(";
        BaseCommand.debug_log(strCount, 3,false);
        
        // Loops over the actual array length; count is only logged.
        for (int i = 0; i < jsonDataArray.length(); i++) // Level 1 start
        {
          JSONObject stock_data = jsonDataArray.getJSONObject(i);
          
          int iType_ID = stock_data.getInt("tp");
          String sDate = stock_data.getString("dt");
          String sTime = stock_data.getString("tm");
          String sCamUrl = stock_data.getString("cu");
          int iCamPort = stock_data.getInt("cp");
          String sVideoUrl = stock_data.getString("vu");
          
          int iDeviceType = 0;
          int iChannel = 0;
          
          // optInt returns 0 when "de" is missing or not numeric, so both cases count as no device
          // type. "ch" is read only when "de" is non-zero.
          if(stock_data.optInt("de") == 0) {
            iDeviceType = 0;
            iChannel = 0;
            BaseCommand.debug_log( "iDeviceType: " + "null" + ": " +", " +  iDeviceType, 2,false);
          }
          else {
            iDeviceType = stock_data.optInt("de");           
            BaseCommand.debug_log( "iDeviceType: " + iDeviceType, 2,false);
            
            if(stock_data.optInt("ch") == 0) {
              iChannel = 0;
              BaseCommand.debug_log("iChannel: " + "null" + " : "+" "+", " + iChannel, 2,false);
            }
            else {
              iChannel = stock_data.optInt("ch");
              BaseCommand.debug_log("iChannel: " + iChannel, 2,false);
            }
          }
          
          String sMacAddress = stock_data.getString("mc");
          
          // show a item info
          String strdot;
          // Adds a comma after every item except the last, so the logged text reads like a list.
          if(i == jsonDataArray.length()-1)strdot ="";
          else strdot =",";
         
          String strjson = "{" + "\n" +
                           "tp = " +iType_ID + ";\n" +
                           "dt = \"" +sDate + "\";\n" +
                           "tm = \"" + sTime + "\";\n" +
                           "cu = \"" +sCamUrl + "\";\n" +
                           "cp = " + iCamPort + ";\n" +
                           "vu = \"" + sVideoUrl + "\";\n" +
                           "de = " + iDeviceType + ";\n" +
                           "ch = " + iChannel + ";\n" +
                           "mc = \"" + sMacAddress + ";" +
                             "\n" + "}" + strdot + "\n";
          
          BaseCommand.debug_log( strjson,3,false);
          
          // tp is used directly as an index into ATID_ALARM_TYPE. A value out of range throws
          // ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
          String strTypeName = TypeIdChangeTypeName(iType_ID);
          if( strTypeName.equals("") == true ) {  BaseCommand.debug_log( "strTypeName = \" \" ," + "strTypeName  = null" ,3,false); }
          else
          {
            // Inserts only when checkAlarmEvent returns false for the same fields and both date
            // and time are non-empty.
            if(dbHelper.checkAlarmEvent(strTypeName, sDate, sTime, sCamUrl, iCamPort, sVideoUrl, iDeviceType, iChannel, sMacAddress, 0) == false)
            {
             if( sDate.length() > 0 && sTime.length() > 0 )
             {
               dbHelper.insertAlarmEvent(strTypeName, sDate, sTime, sCamUrl, iCamPort, sVideoUrl, iDeviceType, iChannel, sMacAddress, 0);
             }
            }
          }
        }                           // Level 1 end
        BaseCommand.debug_log( "};" + "\n}",3,false);
        
      }                             // Level 0 end
      catch (JSONException e) { e.printStackTrace(); }
    }
    //////////////////////////////////////////////////////////////////
    public static String TypeIdChangeTypeName(int typeid) {
      
      return BaseCommand.ATID_ALARM_TYPE[typeid];
    }
    //////////////////////////////////////////////////////////////////
    public void SendGCM_Device_GETCommand(String url,String port,String username,String password,int type,String registerid){
      
      // Always uses command path 2. get with mode 2 runs first, then s_mainjson is decoded and
      // cleared.
      String urlcgi = "http://"+url+":"+port+BaseCommand.DEVICE_TOKEN[2]+registerid; 
   
      final AsyncHttpURLConnection mGETClient = new AsyncHttpURLConnection();
      mGETClient.setbasicAuth(username, password);  
      mGETClient.get(urlcgi, 2); 

      JSONDecode(MainActivity.s_mainjson);
      BaseCommand.debug_log(MainActivity.s_mainjson, 5,false);
      MainActivity.s_mainjson = "";
    }
    //////////////////////////////////////////////////////////////////
    
    
    public void SendGCM_Device_TokenCommand(String url,String port,String username,String password,int NVRchannel,int type,int commandnumber,String registerid){
      
      // Sends only for type 1, with a GET followed by a POST to the same URL on a new thread.
      if(type == 1){

          final String newurl = url;
          final String newport = port;
          final String newusername = username;
          final String newpassword = password;
          final int comman_number = commandnumber;
          String register_id = registerid;
          final String urlcgi = "http://"+newurl+":"+newport+BaseCommand.DEVICE_TOKEN[comman_number]+register_id;   
          Thread sendThread = new Thread() {
            public void run() {
              AsyncHttpURLConnection mGETClient = new AsyncHttpURLConnection();
              mGETClient.setbasicAuth(newusername, newpassword);
              
              mGETClient.get(urlcgi);
              mGETClient.post(urlcgi);
            }
          };
          sendThread.start();
      
      }
    }
    
    public void CreateLilinCamera(){
      
      File SaveFile = Environment.getExternalStorageDirectory();
      String SavePath ="";
      // DCIM is created first because mkdir makes only one level, and the app folder below is
      // created inside it.
      String CreateDCIM =SaveFile.getPath()+File.separator+"DCIM/";
      File CreateDCIMdirFile = new File(CreateDCIM);
      if(!CreateDCIMdirFile.exists())
         CreateDCIMdirFile.mkdir();
    
      // These branches compare fixed strings. Only the second pair is equal, so only its folder
      // path is used.
      if("com.welvovio.lilinviewer".equals("com.ai.aiviewer")){
        SavePath = SaveFile.getPath()+File.separator+"DCIM/AcumenAirCamera/";
        BaseCommand.debug_log("SavePath: "+SavePath,3,false);
      }else if("com.welvovio.lilinviewer".equals("com.welvovio.lilinviewer")){
        SavePath = SaveFile.getPath()+File.separator+"DCIM/LILINCamera/";
      }else if("com.welvovio.lilinviewer".equals("com.ipcamplus.ipcamplusviewer")){
        SavePath = SaveFile.getPath()+File.separator+"DCIM/IPCamPlusCamera/";
      }else if("com.welvovio.lilinviewer".equals("com.synqtech.synqviewer")){
        SavePath = SaveFile.getPath()+File.separator+"DCIM/SYNQViewer/";
      }else if("com.welvovio.lilinviewer".equals("com.c4.pakedge")){
        SavePath = SaveFile.getPath()+File.separator+"DCIM/Pakedge/";
      }
      File dirFile = new File(SavePath);
      if(!dirFile.exists())
         dirFile.mkdir(); 
      
    }
    
    /**
     * Returns false when there is no connectivity service or no active network; otherwise it
     * reports whether the active network is connected.
     */
    public boolean isConnectingToInternet(){
      
      ConnectivityManager connMgr = 
          (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      if(connMgr != null){
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info != null) {
            return info.isConnected();
        }
      }
      return false;
    }
    
    //----------------------------------------------------------------
    // Check screen onUserLeave 
    //----------------------------------------------------------------
    @Override
    protected void onUserLeaveHint() {
      // Android calls this when the user chooses to leave, for example with Home, and the app then
      // shuts down completely.
      super.onUserLeaveHint();
      CloseLilinApp();
    }
    public void CloseLilinApp() {
      // In URL mode, the caller gets RESULT_OK with a "return_value" extra. System.exit then ends
      // the whole process after finish, including static state.
      if (url_mode) {
        getIntent().putExtra("return_value", "ReturnFromSYNQViewer");
        setResult(RESULT_OK, getIntent());
      }
      finish();
      System.exit(0);
    }
    //----------------------------------------------------------------
    // Check the key Event when Key Down
    //----------------------------------------------------------------
    @Override 
     public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back is always consumed. In URL mode it exits. In control mode it returns the live
      // fragment to its default. Otherwise it stops recording and asks before exiting. Home is
      // only logged. Other keys go to the default handling.
      boolean b = true;
      String sKeyDown = "MainActivity --> onKeyDown: keyCode: ";
      String sKeyDown_HomeKey = "HOME has been pressed yet ... , ";
      String sKeyDown_BackKey = "BACK has been pressed yet ... , ";
      BaseCommand.debug_log( sKeyDown + keyCode, 5,false);
      if( KeyEvent.KEYCODE_HOME == keyCode )
      {
        BaseCommand.debug_log( sKeyDown_HomeKey, 5,false);
      }      
      else if( KeyEvent.KEYCODE_BACK == keyCode )
      {
        /******url launch mode******/
        if (url_mode) {
          CloseLilinApp();
          return b;
        }
        if (FragmentLive.GetInstance().get_ctl_mode()) {
          FragmentLive.GetInstance().setDefaultCTL();
          return b;
        }
        
        FragmentLive.GetInstance().stop_video_rec();
        
        AlertDialog exitDialog = new AlertDialog.Builder(this).create();
        // The first button (yes) maps to BUTTON1 and the second (cancel) to BUTTON2 in the shared
        // listener.
        exitDialog.setTitle(getResources().getString(R.string.main_backDialog_message).toString());
        exitDialog.setButton(getResources().getString(R.string.main_backDialog_yes).toString(), listener);
        exitDialog.setButton2(getResources().getString(R.string.main_backDialog_cancel).toString(), listener);
        exitDialog.show();
        
        BaseCommand.debug_log( sKeyDown_BackKey, 5,false);
        return b;
      }
      b = super.onKeyDown(keyCode, event);

      return b;
    }
    
    
    /**
     * Returns -1 when the package lookup fails. onCreate then never treats the install as newer
     * than the stored version.
     */
    public int getCurrentVersionCode() {
      PackageManager packageManager = getPackageManager();
      String packageName = getPackageName();
      int versionCode = -1;
      
      try {
        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
        versionCode = packageInfo.versionCode;
      } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
        
      }
      return versionCode;
    }
    
    
    /**
     * BUTTON1, the "yes" button, closes the app. BUTTON2 and any other button only dismiss the
     * dialog.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case AlertDialog.BUTTON1:
          CloseLilinApp();
          break;
        case AlertDialog.BUTTON2:
          break;
        default:
          break;
        }
      }
    };
    //---------------------------------------------------------------
    // Get display size
    //---------------------------------------------------------------
    
    public void getDisplay_2(){
      DisplayMetrics mDisplayMetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
      
      // Only width and height are kept in fields; density values stay local.
      disPlayWidth = mDisplayMetrics.widthPixels;
      disPlayHeight = mDisplayMetrics.heightPixels;
      
      float density = mDisplayMetrics.density;
      
      int densityDpi = mDisplayMetrics.densityDpi;
      return;
    }
    
    //----------------------------------------------------------------
    // Copy database to external storage
    //----------------------------------------------------------------
    private void copyDBtoSDCard() {
        // Copies the database file to the root of external storage, overwriting any CamDataBase.db
        // there. Nothing happens if storage is not writable or the source is missing. Any
        // exception is swallowed.
        try {
            File sd = Environment.getExternalStorageDirectory();// external storage directory
            File data = Environment.getDataDirectory();// data directory

            if (sd.canWrite()) {
                String currentDBPath = "//data//com.welvovio.lilinviewer//databases//CamDataBase.db";
                String backupDBPath = "CamDataBase.db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    try {
                        FileChannel src = new FileInputStream(currentDB).getChannel();
                        FileChannel dst = new FileOutputStream(backupDB)
                                .getChannel();
                        // Transfers the whole source channel into the destination from position 0.
                        dst.transferFrom(src, 0, src.size());
                        src.close();
                        dst.close();
                    } catch (Exception e) {
                    }
                }

            }
        } catch (Exception e) {
        }
    }
    
    
    /**
     * Set through SetSingleView_Staus. The camera-setup tab can only be enabled on the live page
     * in single view.
     */
    private boolean m_bIsSingleView = false;
    
    /**
     * Disables the camera-setup tab. The text colour is ARGB, with alpha byte 0x55 making the grey
     * translucent. The icon is dimmed to match.
     */
    public void SetCameraSetbtn_Close() {
      Get_TabButton(2).setEnabled(false);
      Get_TabButton(2).setTextColor(0x55808080);
      img3.setAlpha(55);
    }
    
    /**
     * The chosen tab gets toolbar_bg and the others become transparent. The camera-setup tab is
     * disabled for any other chosen tab, and re-enabled with grey text and a full icon on the live
     * tab in single view. Example: live with single view runs disable then enable, so the tab ends
     * up usable.
     */
    public void SetButtonSetBackground(int iClickNumber){
        for(int i = 0;i<5;i++){
      if (i == iClickNumber)
                m_bntTabButton[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_bg)); 
            else
                m_bntTabButton[i].setBackgroundResource(R.color.Transparent);      
      if(iClickNumber != iButton_camset)
          SetCameraSetbtn_Close();
      if(iClickNumber == iButton_live && m_bIsSingleView){
        m_bntTabButton[2].setEnabled(true);
        m_bntTabButton[2].setTextColor(getResources().getColor(R.color.grey));
        img3.setAlpha(255);
      }     
    }
    }  
    
    public void SetSingleView_Staus(boolean bIsSingleView)
    {
      m_bIsSingleView = bIsSingleView;
    }
    
    /**
     * Returns the activity stored by onCreate. If none is stored yet, it builds one with new and
     * keeps it. synchronized stops two first callers from each building an instance.
     */
    public static synchronized MainActivity GetInstance() {
      if (g_Instance == null) {
          g_Instance = new MainActivity();
      }
      return g_Instance;
    }   
    
    //----------------------------------------------------------------
    // Check the layout size is Landscape or Portrait
    //----------------------------------------------------------------
    public boolean IsLandLayout()
    {
      // Width greater than height means landscape; a square display counts as portrait.
      int[] nArrSize = new int[2];
      GetDisplaySize(nArrSize);
      return (nArrSize[0] > nArrSize[1]);
    }
    
    //----------------------------------------------------------------
    // Get display size
    //----------------------------------------------------------------
    public void GetDisplaySize(int[] nArrSize)
    {
      // nArrSize needs at least two slots: width goes in 0, height in 1.
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      nArrSize[0] = dm.widthPixels;
      nArrSize[1] = dm.heightPixels;
    }
    //----------------------------------------------------------------
    // LinerrLayout Visibility  
    //----------------------------------------------------------------
    public void Set_LinerrLayout_Visibility(int nActivity)
    {
      // The argument does not matter: url_mode alone chooses INVISIBLE or VISIBLE.
      if (url_mode)
        linearLayout1.setVisibility(View.INVISIBLE);
      else
        linearLayout1.setVisibility(View.VISIBLE);
    }
    //----------------------------------------------------------------
    // Menu Visibility
    //----------------------------------------------------------------
    public void Set_Menu_Visibility(int nActivity)
    {
      // Passes the value straight through, for example View.GONE or View.VISIBLE.
      linearLayout1.setVisibility(nActivity);
    }
    
    public int Get_Menu_Visibility()
    {
      return linearLayout1.getVisibility();
    }


  @Override
  public void p2p_show_mjpeg(Bitmap bmp,int group_id, int ch,int display_mode) {
  
    
  }


  @Override
  public void p2p_Connected_callback() {
    
    
  }


  @Override
  public void show_video_time(int video_sec) {
   
    
  }


  @Override
  public void p2p_server_callback(String CamID, H264SysFeature sys_feature) {
    
    // Stores the MAC address reported for CamID. An empty address changes nothing.
    P2P_MAC_address = sys_feature.MAC_address;
    
    if(P2P_MAC_address.length()>0){
      // For each P2P group whose first camera URL equals CamID, every camera in that group gets
      // the MAC. The group's cameras are loaded before CAM_URL_DATA is read.
      for(int i=0;i<BaseCommand._IGROUP;i++){
        dbHelper.getAll_GroupNumber(BaseCommand.GROUP_SEQUENCEID[i],BaseCommand.GROUP_GROUPCAMNUMBER[i]);
        if(BaseCommand.GROUP_GROUPTYPE[i].equals("1")){
          String Cam_ID = BaseCommand.CAM_URL_DATA[0];
          if(Cam_ID.equals(CamID)){
          int len = (Integer.valueOf(BaseCommand.GROUP_GROUPCAMNUMBER[i]));
          for(int j=0;j<len;j++){
            int cam_id = Integer.valueOf(BaseCommand.CAM_ID_DATA[j]);
            dbHelper.UpdateCamName_MACAddress(cam_id, P2P_MAC_address);
          }
         }
        }
        
      }
    }
    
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
  public void p2p_read_alarmsetting_callback(H264NvrAlarmData p2p_alarm_data) {
    
  }

  @Override
  public void p2p_getfeaturet_callback(H264SysFeature[] cam_sys_feature) {
    
  }

  @Override
  public void p2p_get_camera_setting_callback(H264CamSetting[] cam_setting) {
    
  }

  @Override
  public void p2p_JPushMessage_callback(int groud_num,int ch) {
    
  }

  @Override
  public void p2p_show_yuv(int image_width, int image_height, byte[] yuv, int corridor_mode) {
    
    
  }
  
  /***************************alarm message parsing start**************************/
  public H264CamSetting check_alarm(String msg) {
    // Scans the message for "$mc=" and "ch=" values, each running up to the next comma, and
    // single-digit "de=" and "tp=" values. Example: "$mc=AA,ch=3,de=2,tp=5" gives mac "AA",
    // channel "3" and de 2, but tp 0, because a digit must be followed by at least one more byte
    // to be read.
    int index, end_index;
    String mac = "";
    String endflag = ",";
    String flag = "$mc=";
    byte []read_buffer;
    String channel = "";
    H264CamSetting cam_setting = null;
    int de = 0, tp = 0, flag_len = 0, endflag_len = 0, readLength = 0;
    
    read_buffer = msg.getBytes();
    readLength = read_buffer.length;
    endflag_len = endflag.length();
    
    /******mc*****/
    flag_len = flag.length();
    // index is counted from the start of the buffer. The comma search then starts just after the
    // flag, and its result is relative to that start.
    index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
    if (index != -1) {
      end_index = find(read_buffer, index+flag_len, readLength-(index+flag_len), endflag.getBytes(), endflag_len);
      if (end_index != -1) {
        // A carriage return (13) just before the comma is left out of the value.
        if ((index + flag_len + end_index -1) >= 0 && read_buffer[index + flag_len + end_index -1] == 13/*'\r'*/ )end_index--;
        // Turns the relative comma position into an absolute end index. For "$mc=AA,", the flag is
        // at 0, the comma 2 bytes after the flag, so the end is 6 and the value is the bytes 4 to
        // 5.
        end_index += index + flag_len;
        try
        {
          mac = new String(read_buffer, index + flag_len,  end_index - index - flag_len,"UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
        }
      }
    }
    
    /******ch*****/
    flag = "ch=";
    flag_len = flag.length();
    index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
    if (index != -1) {
      end_index = find(read_buffer, index+flag_len, readLength-(index+flag_len), endflag.getBytes(), endflag_len);
      if (end_index != -1) {
        if ((index + flag_len + end_index -1) >= 0 && read_buffer[index + flag_len + end_index -1] == 13/*'\r'*/ )end_index--;
        end_index += index + flag_len;
        try
        {
          channel = new String(read_buffer, index + flag_len,  end_index - index - flag_len,"UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
          e.printStackTrace();
        }
      }
    }
    
    /******de*****/
    flag = "de=";
    flag_len = flag.length();
    index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
    if (index != -1) {
      if (index + flag_len + 1 < readLength) {
        Log.d(TAG, "====================== read " + readLength + " index " + index + " de= " + String.format("%c", read_buffer[index + flag_len]));
        // Bytes 48 to 57 are ASCII '0' to '9'. Any other byte leaves de at 0.
        if (read_buffer[index + flag_len] >= 48 && read_buffer[index + flag_len] <= 57 )   {
          try
          {
            de = Integer.parseInt(new  String(read_buffer, index + flag_len, 1, "UTF-8"));
          }
          catch (UnsupportedEncodingException e)
          {
            e.printStackTrace();
          }
        }
      }
      else  de = 0;
    }
    
    /******tp*****/
    flag = "tp=";
    flag_len = flag.length();
    index = find(read_buffer, 0, readLength, flag.getBytes(), flag_len);
    if (index != -1) {
      if (index + flag_len + 1 < readLength) {
          // Same rule as "de": only one ASCII digit is read, and it must not be the last byte.
          if (read_buffer[index + flag_len] >= 48 && read_buffer[index + flag_len] <= 57 )   {
            try
            {
              tp = Integer.parseInt(new  String(read_buffer, index + flag_len, 1, "UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
              e.printStackTrace();
            }
          }
      }
      else  tp = 0;
    }
    
    // Returns null when there is no MAC or no matching record. A record with empty IP and user
    // name is returned without these fields set. Otherwise the channel text must be numeric,
    // because parseInt throws NumberFormatException here and nothing catches it.
    if (mac.length() > 0) {
      cam_setting = DbAdapter.GetInstance(this).search_mac(mac);
      if (cam_setting != null && (cam_setting.ip_address.length() > 0 || cam_setting.user_name.length() > 0)) {
        cam_setting.mac = new String(mac);
        cam_setting.channel = Integer.parseInt(channel);
        cam_setting.de = de;
        cam_setting.tp = tp;
      }
    }
    return cam_setting;
  }
  
  /**
   * Returns the match position relative to offset, or -1 when there is no match or len is 0. size
   * is the number of bytes searched from offset, and a match must fit within it. Example:
   * searching "ab,c" from offset 1 with size 3 for "," returns 1.
   */
  int find(byte[] src_str, int offset, int size, byte[] find_str, int len) {
    int find_value = -1;
    
    if (len > 0) {
      for (int find_i = 0; find_i < size; find_i++) {
        // Checks the first byte first, then compares the rest. find_flag marks a mismatch, so the
        // scan goes on from the next position.
        if (src_str[offset + find_i] == find_str[0]) {
          if (find_i + len <= size) {
            boolean find_flag = false;
            int find_j;
            for (find_j = 1; find_j < len; find_j++ ) {
              if (src_str[offset + find_i + find_j] != find_str[find_j]){
                find_flag = true;
                break;
              }
            }
            if (find_flag == false) {
              find_value  = find_i;
              break;
            }
          }   
        }
      }
    }
    return find_value;
  }
}
