/*
 * Shows the alarm-event tab: alarm rows are read from the local database through DbAdapter, each
 * is given credentials from the live view or from a MAC lookup, and they are listed in a ListView
 * whose taps switch to the live page for the camera group that raised the alarm. While the
 * fragment is visible, two Handler runnables are active: every 30 seconds an AsyncTask polls each
 * configured camera group for alarms, and every second a flag set by the P2P alarm callback
 * triggers a list rebuild. The poll uses P2P, a Volley GET or a blocking authenticated HTTP GET,
 * depending on group type and the stored notification setting. Much of the data moves through
 * BaseCommand static arrays that DbAdapter calls fill before this code reads them, so the order of
 * those calls matters. onResume starts both runnables and onPause removes them.
 */
package com.welvovio.lilinviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welvovio.H264.H264BackupData;
import com.welvovio.H264.H264CamSetting;
import com.welvovio.H264.H264NvrAlarmData;
import com.welvovio.H264.H264RecList;
import com.welvovio.H264.H264SysFeature;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.P2PServer;
import com.welvovio.JsonObjectPostRequest.AuthRequest;
import com.welvovio.JsonObjectPostRequest.JsonObjectGetRequest;
import com.welvovio.ListAdapter.AlarmListAdapter;
import com.welvovio.ListAdapter.AlarmListItem;
import com.welvovio.command.BaseCommand;
import com.welvovio.command.GLOBAL;
import com.welvovio.db.DBManager;
import com.welvovio.db.DbAdapter;
import com.welvovio.jsonstr.JSONFUN;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAlarm extends Fragment implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, P2PPlayerInterface{
    private final String TAG = "[FragmentAlarm]";
    public SimpleCursorAdapter dataAdapter;
    public DBManager dbManager;
    /**
     * Lazily created by GetInstance; the public constructor also lets the framework create its own
     * instances, so this one is not guaranteed to be the one on screen.
     */
    private static FragmentAlarm mInstance = null;
    /**
     * Most recent polling task; PollingTimer replaces it on every tick, so onPause can cancel only
     * the latest one.
     */
    private MyTask2 mTask = null;
    private ListView listView;
    public static AlarmListAdapter alarmlist_adapter;
    /**
     * Set by SaveListArray; its row count sizes every _tmp array and bounds the item loop in
     * OpenList.
     */
    public static Cursor cursor;
    public static FrameLayout alarm_FF_ProgressBarShow;
    private TextView tv_Name, tv_Time, btn_Type, tv_playback, tv_Alarm_Event;
    Button btn_Delete_All;
    public static DbAdapter dbHelper;
    List<AlarmListItem> arraylistItems;
    List<Map<String, Object>> mList; //存list內容
    private String alarmCamUrl;
    private View CreateView;
    private Context mContext;
    /**
     * The "IPcam_Input" preferences, assigned in onCreateView; onResume, onPause and getCamData
     * read it, so they rely on onCreateView having run first.
     */
    public static SharedPreferences settings;
    private SharedPreferences.Editor PE;
    private AuthRequest JsonAuthRequest;
    private JsonObjectGetRequest mJsonObjectGetRequest;
    private StringRequest mStringRequest;
    /**
     * Copy of the notification setting taken at the start of each poll: 0 selects the
     * P2P_del_alarm and token-subscribe path, 1 selects P2P_get_alarm and the authenticated GET;
     * any other value sends nothing.
     */
    int iNotification = 0;
    /**
     * Static so one Volley queue is shared by every instance; volley_get creates it on first use
     * from the application context.
     */
    private static RequestQueue mRequestQueue;  //請求佇列
    /**
     * Starts at 1000, and onCreateView launches OpenActivity only when it equals 0; each launch
     * increments it, so there is at most one launch per reset to 0.
     */
    public static int iVLCBackPlayCount = 1000;
    /**
     * Filled only through the setters below and read back through the getters.
     */
    String cam_url, cam_port, Admin_user, Password;
    String Regid;

    /**
     * Absolute database file and directory paths; onCreateView checks them to choose between
     * dbHelper.openDatabase and dbHelper.open.
     */
    private String DBpath ="/data/data/com.welvovio.lilinviewer/databases/CamDataBase.db" ;
    private String DBDirpath ="/data/data/com.welvovio.lilinviewer/databases";
    public static String jasonstr = "";
    public static String ss_json = "";
    public void setAlarmOneAdminPass (String admin , String pass){
        Admin_user = admin;
        Password = pass;
    }
    public void setAlarmOneUrlPort (String camurl , String camport){
        cam_url = camurl;
        cam_port = camport;
    }
    public String getAdminUser (){
        return Admin_user;
    }
    public String getPassword (){
        return Password;
    }
    public String getCamUrl (){
        return cam_url;
    }
    public String getCamPort (){
        return cam_port;
    }
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * GetInstance uses it as well.
     */
    public FragmentAlarm() { }

    /**
     * Show/hide inside a fragment transaction does not pause or resume the fragment, so onResume
     * and onPause are called directly here to start and stop the timers with visibility.
     * setLanguage then reapplies the locale and relabels the header in both cases.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DBpath ="/data/data/com.welvovio.lilinviewer/databases/CamDataBase.db" ;
        DBDirpath ="/data/data/com.welvovio.lilinviewer/databases";
        if(hidden == false) {
            onResume();
        }else{
            onPause();
        }
        setLanguage();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Only raises the shared flag; ReflashTimer sees it within about a second, clears it and calls
     * OpenList, so the rebuild itself always runs in ReflashTimer on the Handler's thread.
     */
    public void reflash_list(){
        BaseCommand.alarm_list_reflash_flag = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseCommand.debug_log("--- onCreateView ---",2,false);
        flive = FragmentLive.GetInstance();
        // Stops FragmentLive's image fetching when the stored tab number equals the second
        // TABCHANGE entry, so the live view is not still pulling frames behind this page.
        if(BaseCommand.sTAB_NUMBER.equals(BaseCommand.TABCHANGE_iNUMBER[1])) {
            FragmentLive.GetInstance().StopToGetImage();
        }

        CreateView = null;
        CreateView = inflater.inflate(R.layout.fragment_alarm, container, false);
        findViews(CreateView);

        settings = getActivity().getSharedPreferences("IPcam_Input", Context.MODE_PRIVATE);
        // PE stays in a field because the list's item-click handler later writes the chosen group
        // through it.
        PE = settings.edit();
        PE.putInt("TABCHANGE",5);
        PE.commit();
        BaseCommand.GROUPING_BACK_TAB = false;

        dbHelper = DbAdapter.GetInstance(getActivity());
        // If the directory is missing, it is created; then a missing file leads to openDatabase,
        // retried once if the file still does not exist, and an existing file leads to open. If
        // the directory already exists, open is called without checking the file.
        File ddd = new File(DBDirpath);
        if(!ddd.exists())
        {
            ddd.mkdir();

            File ccc = new File(DBpath);
            if(!ccc.exists())
            {
                //沒有DB 重新開啟
                dbHelper.openDatabase();
                File db2 = new File(DBpath);
                if(!db2.exists())
                {
                    dbHelper.openDatabase();
                }else{
                    dbHelper.open();
                }
            }else{
                //有DB 直接開啟
                dbHelper.open();
            }
        }else{
                dbHelper.open();
        }
        // Needs CreateView and an opened dbHelper, so it must come after findViews and the open
        // calls above.
        OpenList();
        if(iVLCBackPlayCount == 0) {
            startVLCBackPlay();
        }
        return CreateView;
    }
    /**
     * FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity from receiving onUserLeaveHint for
     * this launch; the counter increment stops onCreateView from launching again.
     */
    public void startVLCBackPlay(){
        Intent iPlayback = new Intent();
        iPlayback.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        iPlayback.setClass(getActivity(), OpenActivity.class);
        startActivity(iPlayback);
        iVLCBackPlayCount++;
    }

    /**
     * Caches the header views and hooks the delete button; refresh and onResume dereference these
     * fields, so this must run before either.
     */
    private void findViews(View _view) {
        alarm_FF_ProgressBarShow = (FrameLayout) _view.findViewById(R.id.alarm_FF_ProgressBarShow);
        alarm_FF_ProgressBarShow.setVisibility(View.GONE);
        btn_Delete_All = (Button) _view.findViewById(R.id.btn_Delete_All);
        btn_Delete_All.setOnClickListener(new ButtonListener());

        tv_Alarm_Event = (TextView) _view.findViewById(R.id.tv_Alarm_Event);
        tv_Name = (TextView) _view.findViewById(R.id.tv_Name);
        tv_Time = (TextView) _view.findViewById(R.id.tv_Time);
        btn_Type = (TextView) _view.findViewById(R.id.btn_Type);
        tv_playback = (TextView) _view.findViewById(R.id.tv_alarmeventplay);

    }
    /**
     * Parallel arrays: index i across all of them describes one alarm row, and the list position
     * equals that index, which is what the item-click handler relies on.
     */
    private String [] _tmpCamName;
    private String [] _tmpCamDate;
    private String [] _tmpCamTime;
    private String [] _tmpCamTypeName ;
    private String [] _tmpCamVideoUrl;
    private String [] _tmpCamDeviceType;
    private String [] _tmpCamMacAddress;
    private String [] _tmpCamUrl;
    private String [] _tmpCamPort;
    private String [] _tmpCamUsername;
    private String [] _tmpCamPassword;
    private String [] _tmpCamChannel;
    private String [] _tmpCamID ;
    private String [] _tmpCamIDGP;
    private String [] _tmpAlarmReadFlag;
    private String [] _tmpAlarmRowID;
    private String [] _tmpAlarmCamURL;
    FragmentLive flive;

    /**
     * For each cursor row i, copies entry i of the BaseCommand.ALARM_* arrays, so those arrays
     * must hold at least getCount() entries. Example: 3 rows give arrays of length 3 and the loop
     * copies indexes 0 to 2.
     */
    public void SaveListArray (){
        cursor = dbHelper.AlarmidChangCamName();
        int igetcount_cursor = cursor.getCount();

        _tmpCamName = new String [igetcount_cursor];
        _tmpCamDate = new String [igetcount_cursor];
        _tmpCamTime =new String [igetcount_cursor];
        _tmpCamTypeName  =new String [igetcount_cursor];
        _tmpCamVideoUrl =new String [igetcount_cursor];
        _tmpCamDeviceType =new String [igetcount_cursor];
        _tmpCamMacAddress =new String [igetcount_cursor];
        _tmpCamUrl =new String [igetcount_cursor];
        _tmpCamPort =new String [igetcount_cursor];
        _tmpCamUsername =new String [igetcount_cursor];
        _tmpCamPassword =new String [igetcount_cursor];
        _tmpCamChannel =new String [igetcount_cursor];
        _tmpCamID  =new String [igetcount_cursor];
        _tmpCamIDGP =new String [igetcount_cursor];
        _tmpAlarmReadFlag = new String [igetcount_cursor];
        _tmpAlarmRowID = new String [igetcount_cursor];
        _tmpAlarmCamURL = new String [igetcount_cursor];
        BaseCommand.debug_log(cursor.getCount()+" " , 3,false);

        for(int i = 0; i < igetcount_cursor; i++)
        {
            _tmpCamName[i] = BaseCommand.ALARM_CAMNAME[i];
            _tmpCamDate[i] = BaseCommand.ALARM_CAMDATE[i];
            _tmpCamTime[i]= BaseCommand.ALARM_CAMTIME[i];
            _tmpCamTypeName[i] = BaseCommand.ALARM_CAMTYPENAME[i];
            _tmpCamVideoUrl[i] = BaseCommand.ALARM_VIDEOURL[i];
            _tmpCamDeviceType[i] = BaseCommand.ALARM_DEVICETYPE[i];
            _tmpCamMacAddress[i] = BaseCommand.ALARM_MAC[i];
            _tmpCamUrl[i] = BaseCommand.ALARM_URL[i];
            _tmpCamPort[i] = BaseCommand.ALARM_PORT[i];
            _tmpCamChannel[i] = BaseCommand.ALARM_CHANNEL[i];
            _tmpCamID[i] = BaseCommand.ALARM_ID[i];
            _tmpCamIDGP[i] = BaseCommand.ALARM_IDGP[i];
            _tmpCamUsername[i] = BaseCommand.ALARM_USERNAME[i];
            _tmpCamPassword[i] = BaseCommand.ALARM_PASSWORD[i];
            _tmpAlarmReadFlag[i] = BaseCommand.ALARM_READFLAG[i];
            _tmpAlarmRowID[i] = BaseCommand.ALARM_ROWID[i];
            _tmpAlarmCamURL[i] = BaseCommand.ALARM_CAM_URL[i];


            // If FragmentLive knows this URL and port, its stored username and password replace
            // the alarm's. Otherwise the camera is looked up by MAC, port and channel, and a
            // non-empty result replaces the URL and credentials.
            int  value = flive.Search(_tmpCamUrl[i], _tmpCamPort[i]);
            if (value != -1) {
                _tmpCamUsername[i] = flive.GetUsername(value);
                _tmpCamPassword[i] = flive.GetPassword(value);

            }else{
                // Cleared first so a value left over from a previous row's lookup is not mistaken
                // for a hit on this row.
                BaseCommand.ALARM_ONE_CAMURL = "";
                dbHelper.AlarmSearchMacGetInfo(_tmpCamMacAddress[i], _tmpCamPort[i], _tmpCamChannel[i]);
                if(BaseCommand.ALARM_ONE_CAMURL.length() > 0) {
                    _tmpCamUrl[i] = BaseCommand.ALARM_ONE_CAMURL;
                    _tmpCamUsername[i] = BaseCommand.ALARM_ONE_ADMIN;
                    _tmpCamPassword[i] = BaseCommand.ALARM_ONE_PASS;
                }
            }

            // Logs both the copied values and the source arrays at separate levels, so any
            // mismatch between them shows in the log.
            String sTmpALARM = "TMP -- camname: " + _tmpCamName[i] +  " , camdate: "+ _tmpCamDate[i] +
                    " , camtime: " + _tmpCamTime[i] +  " , camtypename: " + _tmpCamTypeName[i] + " , devicetype: " + _tmpCamDeviceType[i];
            String sBaseALARM = "BASECOMMAND -- camname: " + BaseCommand.ALARM_CAMNAME[i]
                    + " , camdate: " + BaseCommand.ALARM_CAMDATE[i] + " , camtime: " + BaseCommand.ALARM_CAMTIME[i]
                    + " , camtypename: " + BaseCommand.ALARM_CAMTYPENAME[i] ;
            BaseCommand.debug_log(sTmpALARM , 2 , false);
            BaseCommand.debug_log(sBaseALARM , 1, false);
            BaseCommand.debug_log("TMP VideoURL : " + BaseCommand.ALARM_VIDEOURL[i]  + "   ////////////////////////" , 5 , false);
        }
    }
   /**
    * Rebuilds everything each call: a new item list, fresh _tmp arrays, a new AlarmListAdapter and
    * a new click listener. The arrays and the adapter are rebuilt together, so click positions
    * stay aligned with the shown rows.
    */
   public void OpenList(){
        listView = (ListView) CreateView.findViewById(R.id.listViewAlarm);
        //1.宣告一個ArrayList
        arraylistItems = new ArrayList<AlarmListItem>();
        SaveListArray();

        int iadaptersize = cursor.getCount();
        BaseCommand.debug_log("iadaptersize: "+iadaptersize,2,false);
        for (int i = 0; i < iadaptersize; i++) {
            // Constructor order matters: the row id comes first and the read flag, group id and
            // alarm camera URL come last.
            AlarmListItem item = new AlarmListItem (_tmpAlarmRowID[i],_tmpCamName[i],_tmpCamDate[i],_tmpCamTime[i],_tmpCamTypeName[i],_tmpCamVideoUrl[i],_tmpCamDeviceType[i],_tmpCamMacAddress[i],_tmpCamUrl[i],_tmpCamPort[i],_tmpCamUsername[i],_tmpCamPassword[i],_tmpCamChannel[i],_tmpAlarmReadFlag[i],_tmpCamIDGP[i],_tmpAlarmCamURL[i]);
            arraylistItems.add(item);
        }

        //載入自訂的 ListArrayAdapter
        alarmlist_adapter = new AlarmListAdapter(getActivity(), arraylistItems);
        listView.setAdapter(alarmlist_adapter);
        // Looks up the row's group id among the first 10 GROUP_SEQUENCEID entries. No match, or an
        // empty group id, leaves the tap with no effect. Example: group id "7" equal to
        // GROUP_SEQUENCEID[2] gives and_group 2.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                int and_group = -1;
                if ((_tmpCamIDGP[position] != null) && (_tmpCamIDGP[position].length() > 0)){
                    int MAX_GROUP_NUM = 10;
                    for (int j = 0; j < MAX_GROUP_NUM; j++) {//將得到的ID_GP去比對GROUP_SEQUENCEID找到相同的Group-i
                        if ((_tmpCamIDGP[position].equals(BaseCommand.GROUP_SEQUENCEID[j]))) {
                            and_group = j;//找到相同的建立位置
                            break;
                        }
                    }
                    if(and_group >= 0) { // 如果有找到ID_GP 相同 就進入顯示直播頁面
                        int and_Number = -1; // 實際選哪個
                        // A non-zero play state means a video stream is open; it is stopped and
                        // MJPEG restarted before the stop calls below tear everything down.
                        if (FragmentLive.GetInstance().play_video_stat() != 0) {
                            FragmentLive.GetInstance().stop_video();
                            FragmentLive.GetInstance().start_all_mjpeg();
                        }
                        FragmentLive.GetInstance().StopToGetImage();
                        FragmentLive.GetInstance().set_SaveBitmapClear();
                        FragmentLive.GetInstance().StopConnect();
                        FragmentLive.GetInstance().SetGropOnClick(true);
                        // The group's camera count becomes the live layout size. Example: "4" sets
                        // g_nGroup and igroup to 4 and turns single view off; only a count of 1
                        // keeps single view.
                        MainActivity.g_nGroup =  FragmentLive.igroup = Integer.valueOf(BaseCommand.GROUP_GROUPCAMNUMBER[and_group]);
                        MainActivity.GetInstance().SetSingleView_Staus(true);
                        if (MainActivity.g_nGroup != 1)
                        {
                            MainActivity.GetInstance().SetSingleView_Staus(false);
                        }
                        // Must run before the loop below, because the loop compares against
                        // CAM_ID_DATA, which this call fills for the chosen group.
                        dbHelper.getAll_GroupNumber(BaseCommand.GROUP_SEQUENCEID[and_group], BaseCommand.GROUP_GROUPCAMNUMBER[and_group]);//把ID_GP內的群組攝影機資料存至全域變數
                        // Finds which camera of the group raised the alarm. Example: a group of
                        // "4" where CAM_ID_DATA[2] equals the row's camera id gives and_Number 2.
                        for (int i = 0; i < Integer.valueOf(BaseCommand.GROUP_GROUPCAMNUMBER[and_group]); i++) {
                            if (_tmpCamID[position].equals(BaseCommand.CAM_ID_DATA[i])) {
                                and_Number = i;
                                break;
                            }
                        }
                        if (and_Number != -1){
                            FragmentLive.fragment_Title = BaseCommand.GROUP_GROUPNAME[and_group];
                        }
                        dbHelper.fetchArray_GroupNumber(BaseCommand.GROUP_SEQUENCEID[and_group], BaseCommand.GROUP_GROUPCAMNUMBER[and_group]);

                        // Stores the selection both in BaseCommand and in preferences, so the live
                        // tab and later launches reopen the same group.
                        BaseCommand.BackLive_Group_SEQUENCEID = BaseCommand.GROUP_SEQUENCEID[and_group];
                        BaseCommand.BackLive_Group_GROUPCAMNUMBER = BaseCommand.GROUP_GROUPCAMNUMBER[and_group];
                        PE.putString("GROUP_SEQUENCEID", BaseCommand.GROUP_SEQUENCEID[and_group]);
                        PE.putString("GROUP_GROUPCAMNUMBER", BaseCommand.GROUP_GROUPCAMNUMBER[and_group]);
                        PE.putString("IPCAM_GROUPNAME", BaseCommand.GROUP_GROUPNAME[and_group]);
                        PE.putInt("IPCAM_GROUPS", Integer.valueOf(BaseCommand.GROUP_GROUPCAMNUMBER[and_group]));
                        PE.putInt("GROUP_CH_SELECT", and_group);
                        PE.commit();
                        FragmentCameraSet.ifragment =1;
                        // The view is reloaded even when no camera matched, but live playback
                        // starts and the page switches only when and_Number was found.
                        FragmentLive.GetInstance().ReView();
                        if(and_Number != -1) {
                            FragmentLive.start_live(and_Number);

                            // 改變背景頁面
                            MainActivity.GetInstance().ButtonClick(MainActivity.LILIN_PAGE.en_LIVE_PAGE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the name, URL and port columns of one group's cameras in listView2. Flag 0 means the
     * adapter neither requeries nor observes the cursor, so later database changes need a new
     * call.
     */
    public void GroupNumber_ListView(String SEQUENCEID,String GROUPCAMNUMBER){
        BaseCommand.debug_log("SEQUENCEID: "+SEQUENCEID+"  . GROUPCAMNUMBER: " + GROUPCAMNUMBER,2,false);
        Cursor cursor = dbHelper.fetchArray_GroupNumber(SEQUENCEID,GROUPCAMNUMBER);
        cursor.getColumnName(3);
        String[] columns = new String[] { "CameraName" , "URL" , "Port"};
        dataAdapter = new SimpleCursorAdapter(getActivity(), R.layout.db_groupingnumber_listitem, cursor, columns, new int[]{R.id.tv_groupnumber_name, R.id.tv_groupnumber_division, R.id.tv_groupnumber_division2}, 0);
        ListView listView = (ListView) CreateView.findViewById(R.id.listView2);
        listView.setAdapter(dataAdapter);
    }
    /**
     * Binds the raw alarm cursor through MyListViewAdapter onto the same listViewAlarm that
     * OpenList uses, replacing OpenList's adapter until OpenList runs again. The filter provider
     * answers filter text with dbHelper.fetchCountriesByName.
     */
    public void displayListView() {
        Cursor cursor = dbHelper.AlarmidChangCamName();

        String[] columns = new String[] { "_id", "Date", "Time", "TypeName"};
        //map the columns of the cursor to the views of the list item
        dataAdapter = new MyListViewAdapter(getActivity(), // get the context and info about our app
                cursor,                                     // pass the cursor which is data that returned from the query
                columns,                                   // pass the names of the columns the information that we are retrieving from the database
                new int[] { R.id.tv_alarmevent_name,  R.id.tv_alarmevent_date, R.id.tv_alarmevent_time, R.id.tv_alarmevent_type });
        listView = (ListView) CreateView.findViewById(R.id.listViewAlarm);

        listView.setAdapter(dataAdapter);
        dataAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                // 查詢符合篩選關鍵字的資料
                return dbHelper.fetchCountriesByName(constraint.toString());
            }
        });
    }
    @Override
    public void onPause() {
        // stopTask resets the flag to 0 first; with notification setting 1, the flag is then set
        // to 100 and the current poll cancelled. The flag therefore ends at 100 or 0.
        stopTask();
        int alarn_Natification = settings.getInt(BaseCommand._iNotification , 0);
        if( alarn_Natification == 1) {
            BaseCommand.MAIN_ACTIVITY_MYTIME_FLAG = 100; //進背景時
            if (null != mTask) {
                // cancel(true) interrupts the background thread; getCamData's sleeps catch the
                // InterruptedException and print it.
                mTask.cancel(true);
            }
        }
        // Removing both runnables stops the 30-second poll and the 1-second rebuild check while
        // the fragment is paused or hidden.
        polling_timer.removeCallbacks(PollingTimer);
        reflash_timer.removeCallbacks(ReflashTimer);
        super.onPause();
    }
    @Override
    public void onResume() {
        BaseCommand.ilanguageflag = settings.getInt("LANGUAGEFLAG",0);
        // Language flag 2 shrinks the delete button text to 12 sp, and the other flags keep the
        // layout size; setTextSize without a unit uses SP.
        switch (BaseCommand.ilanguageflag) {
            case 2 :
                btn_Delete_All.setTextSize(12);
                break;
        }
        setLanguage();
        if(settings.getInt(BaseCommand._iNotification , 0) == 1) {
            BaseCommand.MAIN_ACTIVITY_MYTIME_FLAG = 100;
        }
        mContext = getActivity(); //取得當頁地址
        OpenList();
        // Removing before posting keeps repeated onResume calls, including those from
        // onHiddenChanged, from stacking duplicate runnables; both first fire after one second.
        polling_timer.removeCallbacks(PollingTimer);
        polling_timer.postDelayed(PollingTimer, 1000L);
        reflash_timer.removeCallbacks(ReflashTimer);
        reflash_timer.postDelayed(ReflashTimer, 1000L);
        super.onResume();
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Shows alarms matching a name, time, type and the alarmCamUrl field, using the grouping item
     * layout. The click listener it sets does nothing, so it replaces OpenList's navigation on
     * this list.
     */
    private void AlarnEvent_ListView(String s_alarm_name,String s_alarm_time,String s_alarm_type) {
        Cursor cursor = dbHelper.fetchArray_AlarmEvent(s_alarm_name,s_alarm_time,s_alarm_type,alarmCamUrl);
        String[] columns = new String[] { "CameraName" , "Date\nTime" , "TypeName"};
        dataAdapter = new SimpleCursorAdapter(getActivity(), R.layout.db_groupingnumber_listitem, cursor, columns, new int[]{R.id.tv_alarmevent_name, R.id.tv_alarmevent_time, R.id.tv_alarmevent_type}, 0);
        listView = (ListView) CreateView.findViewById(R.id.listViewAlarm);
        listView.setAdapter(dataAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listView, View view,
                                    int position, long id) {

            }
        });
    }
    /**
     * Uses the alarm item layout; bindView lets the base class fill the text views and then
     * attaches a listener to each row's play button using that row's _id.
     */
    private class MyListViewAdapter extends SimpleCursorAdapter {
        public MyListViewAdapter(Context context, Cursor cursor, String[] columns, int[] to) {
            super(context, R.layout.db_alarmevent_listitem, cursor, columns, to);

        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
            final int id = cursor.getInt(cursor.getColumnIndex("_id"));
            ImageButton play = (ImageButton) view.findViewById(R.id.btn_alarmevent_liveplay);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Cursor cursor = (Cursor) listView.getItemAtPosition(id-1);
                }
            });
        }
    }
    /**
     * Returning false leaves the long click unconsumed; the list views here rely on their own
     * anonymous listeners instead of these interface methods.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        return false;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    /**
     * Dispatches by view id; btn_Delete_All is the only id it handles.
     */
    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_Delete_All:
                    btnDeleteAll();
                    break;
            }
        }
    }
    /**
     * Shared by both dialog buttons. Only BUTTON_POSITIVE acts, so cancel just dismisses. Delete
     * then shows the emptied table.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:/*按下「Delete All」按鈕觸發事件*/
                    dbHelper.deleteAllAlarmEvent();
                    displayListView();
                    break;
            }
        }
    };
    /**
     * setButton registers the positive button and setButton2 the negative one, which is how the
     * shared listener tells delete from cancel.
     */
    public void btnDeleteAll(){
        AlertDialog exitDialog = new AlertDialog.Builder(getActivity()).create();
        exitDialog.setTitle((getResources().getString(R.string.popmessage_alarm_title)).toString());
        exitDialog.setButton((getResources().getString(R.string.popmessage_alarm_delete)).toString(), listener);
        exitDialog.setButton2((getResources().getString(R.string.popmessage_alarm_cancel)).toString(), listener);
        exitDialog.show();
    }
    /**
     * Hands the response to the JSONFUN singleton, not to this class's JSONDecode.
     */
    Response.Listener<JSONObject> listenerJSON = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            JSONFUN.GetInstance().JSONDecode(response.toString());
        }
    };
    /**
     * Receives volley_get's responses and discards them; the request is sent only for its effect
     * on the device.
     */
    Response.Listener<String> listenerString = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
        }
    };
    /**
     * Network and HTTP errors from volley_get are dropped without retry.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };
    /**
     * Expects {"count":n,"data":[...]}; count is only logged and the loop uses the array length. A
     * required key missing from an entry throws JSONException, which ends the loop; rows already
     * inserted stay.
     */
    public void JSONDecode(String jsonString){
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int iCount = jsonObject.getInt("count");
            JSONArray jsonDataArray = jsonObject.getJSONArray("data");
            BaseCommand.debug_log("dic:\n" +
                    "{\n" +
                    "\tcount = " + iCount + ";\n" +
                    "data = \t\t(", 3,false);
            for (int i = 0; i < jsonDataArray.length(); i++) {
                JSONObject stock_data = jsonDataArray.getJSONObject(i);
                int iType_ID = stock_data.getInt("tp");
                String sDate = stock_data.getString("dt");
                String sTime = stock_data.getString("tm");
                String sCamUrl = stock_data.getString("cu");
                int iCamPort = stock_data.getInt("cp");
                String sVideoUrl =  stock_data.getString("vu");
                int iDeviceType,iChannel;
                // A missing or zero "de" sets device type and channel to 0 and ignores "ch".
                // Example: {"de":2,"ch":3} gives 2 and 3; {"ch":3} gives 0 and 0.
                if (stock_data.optInt("de")==0){
                    iDeviceType =0;
                    iChannel = 0;
                    BaseCommand.debug_log("iDeviceType: null: , "+iDeviceType,2,false);
                }else{
                    iDeviceType =  stock_data.optInt("de");
                    BaseCommand.debug_log("iDeviceType: "+iDeviceType,2,false);
                    if (stock_data.optInt("ch")==0){
                        iChannel = 0;
                        BaseCommand.debug_log("iChannel: null : " + " , " + iChannel,2,false);
                    }else{
                        iChannel = stock_data.optInt("ch");
                        BaseCommand.debug_log("iChannel: " + iChannel,2,false);
                    }
                }

                String sMacAddress = stock_data.getString("mc");

                // A row is inserted only when its type name is non-empty, checkAlarmEvent reports
                // no identical stored event and both date and time are non-empty, so repeated
                // polls do not duplicate events.
                String strTypeName = TypeIdChangeTypeName(iType_ID);
                if(strTypeName.equals("")){
                    BaseCommand.debug_log("strTypeName = \" \" ,strTypeName  = null",3,false);
                }else{
                    if(dbHelper.checkAlarmEvent(strTypeName,sDate, sTime, sCamUrl, iCamPort,sVideoUrl,iDeviceType,iChannel,sMacAddress,0) != true){
                        if(sDate.length() >0 && sTime.length() >0) {
                            dbHelper.insertAlarmEvent(strTypeName,sDate, sTime, sCamUrl, iCamPort,sVideoUrl,iDeviceType,iChannel,sMacAddress,0);
                        }
                    }
                }
            }
            BaseCommand.debug_log("};\n" +
                    "}", 3,false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * typeid is used directly as an index into ATID_ALARM_TYPE; outside that array's range the
     * lookup throws ArrayIndexOutOfBoundsException.
     */
    public static String TypeIdChangeTypeName(int typeid){
        return BaseCommand.ATID_ALARM_TYPE[typeid];
    }

    /**
     * Runs on the AsyncTask thread, after a 3-second sleep. For each of the first igroup groups it
     * loads that group's cameras into the shared CAM_*_DATA arrays, the same arrays the list's
     * click handler fills, and then contacts them.
     */
    public void getCamData(int igroup) {
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        iNotification = settings.getInt(BaseCommand._iNotification , 0 );
        int icount = 0;
        String CamID,Username,Password;
        // Falls back to the literal "REGISTERID" when no id has been stored.
        String Regid = settings.getString("GCM_REGISTER_ID","REGISTERID");
        P2PServer p2p_server;
        p2p_server = MainActivity.p2p_server;

        for (int j = 0; j < igroup; j++) {
            dbHelper.getAll_GroupNumber(BaseCommand.GROUP_SEQUENCEID[j], BaseCommand.GROUP_GROUPCAMNUMBER[j]);
            //檢查新增類型 1->one camera
            if (BaseCommand.GROUP_GROUPTYPE[j].equals("1")){
                CamID = BaseCommand.CAM_URL_DATA[0];
                Username=BaseCommand.CAM_USERNAME_DATA[0];
                Password=BaseCommand.CAM_PASSWORD_DATA[0];
                if (CamID != null && !CamID.equals("null") && CamID.length() != 0){
                    if(iNotification == 0) {
                        if (p2p_server != null) {
                            p2p_server.P2P_command_lock();
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            p2p_server.P2P_connect(CamID, Username, Password);
                            p2p_server.P2P_command_unlock();

                            p2p_server.P2P_del_alarm(FragmentAlarm.this, CamID, Regid);
                        }
                    }else if(iNotification == 1){
                        if(p2p_server != null)
                        {
                            p2p_server.P2P_command_lock();
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            p2p_server.P2P_connect(CamID, Username, Password);
                            p2p_server.P2P_command_unlock();
                            p2p_server.P2P_get_alarm(FragmentAlarm.this, CamID, Regid);
                        }
                    }
                }
            } else {
                for (int i = 0; i < Integer.valueOf(BaseCommand.GROUP_GROUPCAMNUMBER[j]); i++) {
                    // Appending "" turns a null entry into the text "null", which the check below
                    // rejects along with empty strings.
                    String tmpurl = BaseCommand.CAM_URL_DATA[i] + "";
                    if (!tmpurl.equals(null) && !tmpurl.equals("null") && tmpurl.length() != 0){
                        if (iNotification == 0){
                            SendGCM_AllDevice_TokenCommand(BaseCommand.CAM_URL_DATA[i], BaseCommand.CAM_PORT_DATA[i], BaseCommand.CAM_USERNAME_DATA[i], BaseCommand.CAM_PASSWORD_DATA[i] , Integer.valueOf(BaseCommand.CAM_TYPE_DATA[i]),1 , Regid);
                            icount++;
                        }else if(iNotification == 1){
                            SendGCM_Device_GETCommand(BaseCommand.CAM_URL_DATA[i], BaseCommand.CAM_PORT_DATA[i], BaseCommand.CAM_USERNAME_DATA[i], BaseCommand.CAM_PASSWORD_DATA[i], Integer.valueOf(BaseCommand.CAM_TYPE_DATA[i]) , Regid);
                            icount++;
                        }
                    }
                }

            }
        }
    }

    /**
     * Forwards its arguments unchanged; oldurl becomes the request URL.
     */
    public void SendGCM_AllDevice_TokenCommand(String oldurl , String port ,  String username  , String password , int type ,int commandnumber,String registerid) {
        SendGCM_Device_TokenCommand(oldurl, port, username, password, type , commandnumber,registerid);
    }
    public void SendGCM_Device_TokenCommand(String url, String port,  String username  , String password , int type,int commandnumber,String registerid)
    {
        // The URL, credentials, command name and id pass through the GLOBAL singleton, so the
        // setters and volley_get must run back to back. getCamData passes commandnumber 1.
        GLOBAL.GetInstance().setGlobalInfo(url,port,username,password);
        GLOBAL.GetInstance().setCgiRegid(BaseCommand.DEVICE_TOKEN_COMMAND[commandnumber],registerid);
        volley_get();
    }
    /**
     * Uses DEVICE_TOKEN_COMMAND[2] and skips empty URLs. volley_json_Auth blocks on the network,
     * which Android forbids on the main thread, so this belongs on a background thread as in
     * getCamData.
     */
    public void SendGCM_Device_GETCommand(String url, String port,String username , String password ,int type ,String registerid)
    {
        if (!url.equals("")){
            GLOBAL.GetInstance().setGlobalInfo(url, port ,username,password);
            GLOBAL.GetInstance().setCgiRegid(BaseCommand.DEVICE_TOKEN_COMMAND[2], registerid);
            volley_json_Auth(username,password);
        }
    }
    private void volley_get() {
        GLOBAL.GetInstance().setCgiRegid(GLOBAL.GetInstance().getCgi(), GLOBAL.GetInstance().getRegid());
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        String url = "http://"+GLOBAL.GetInstance().getIp()+":"+GLOBAL.GetInstance().getPort()+"/"+"SubscribeAndroid"+"?"+GLOBAL.GetInstance().getCgi()+"="+GLOBAL.GetInstance().getRegid();
        mJsonObjectGetRequest = new JsonObjectGetRequest(url, listenerString, errorListener);
        mRequestQueue.add(mJsonObjectGetRequest);
    }
    /**
     * Runs the blocking getWebData request and passes the parsed object to JSONFUN. An IOException
     * is printed; a body that is not JSON, such as the empty string, is dropped silently.
     */
    private void volley_json_Auth(String username , String password) {
        GLOBAL.GetInstance().setCgiRegid(GLOBAL.GetInstance().getCgi(), GLOBAL.GetInstance().getRegid());
        try {
            JSONObject jsonObject = new JSONObject(getWebData(username,password));
            JSONFUN.GetInstance().JSONDecode(jsonObject.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
        }
    }
    /**
     * Same URL as volley_get, sent with a Basic Authorization header. NO_WRAP keeps Base64 from
     * adding a line break, which would corrupt the header value.
     */
    public String getWebData(String username , String password)throws IOException {
        String url1 = "http://"+GLOBAL.GetInstance().getIp()+":"+GLOBAL.GetInstance().getPort()+"/SubscribeAndroid?"+GLOBAL.GetInstance().getCgi()+"="+GLOBAL.GetInstance().getRegid();
        URL url = new URL(url1);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        String basicAuth = "Basic " + new String(Base64.encode((username+":"+password).getBytes(),Base64.NO_WRAP));
        conn.setRequestProperty("Authorization", basicAuth);
        conn.setReadTimeout(3000); // 逾時拋出異常，設定讀取逾時3秒。
        conn.setConnectTimeout(5000); // 逾時拋出異常，設定連線逾時5秒。
        conn.setRequestMethod("GET"); // 連線方法
        conn.setDoInput(true); // 允許輸入
        conn.connect(); // 開始連線
        // 取得回應
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        // Only the first line of the response is read, so the JSON is expected on a single line.
        String line = reader.readLine(); // 讀取資料
        reader.close();
        if (line == null) // 傳回資料為空值
            line = ""; // 建立空的字串
        // Turns empty values into "0" so they parse. Example: {"a":,"b":1} becomes
        // {"a":"0","b":1}.
        String jsonString = line.replaceAll(":,", ":\"0\",");
        return jsonString;
    }
    public void stopTask() {
        BaseCommand.MAIN_ACTIVITY_MYTIME_FLAG = 0;
    }
    /**
     * Handler() binds to the Looper of the thread that creates the fragment, so both runnables run
     * on that thread. Each poll tick starts a new task and reposts itself after 30 seconds.
     * execute() queues tasks on AsyncTask's serial executor, so a slow poll delays the next one
     * rather than overlapping it.
     */
    private Handler polling_timer = new Handler();
    private Runnable PollingTimer = new Runnable() {
        public void run() {
            mTask = new MyTask2();
            mTask.execute("INTO ......");
            polling_timer.postDelayed(this, 30000L);
        }
    };
    private Handler reflash_timer = new Handler();
    private Runnable ReflashTimer = new Runnable() {
        public void run() {
            // The flag is cleared before rebuilding, so a callback that sets it during OpenList
            // causes one more rebuild on the next tick.
            if(BaseCommand.alarm_list_reflash_flag == true){
                BaseCommand.alarm_list_reflash_flag = false;
                OpenList();
            }
            reflash_timer.postDelayed(this, 1000L);
        }
    };
    /**
     * doInBackground polls every configured group off the main thread. onPostExecute runs on the
     * main thread and calls displayListView and then OpenList, so the AlarmListAdapter is what
     * ends up shown. A cancelled task runs onCancelled instead of onPostExecute.
     */
    private class MyTask2 extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            BaseCommand.debug_log("onPreExecute",3,false);
        }
        @Override
        protected String doInBackground(String... params) {
            BaseCommand.debug_log("params: "+params[0],3,false);
            getCamData(BaseCommand._IGROUP);
            return params[0];
        }
        @Override
        protected void onProgressUpdate(Integer... progresses) {
            BaseCommand.debug_log("onProgressUpdate",3,false);
        }
        @Override
        protected void onPostExecute(String result) {
            BaseCommand.debug_log("onPostExecute: "+result,3,false);
            displayListView();
            OpenList(); // update alarm_history --
        }

        @Override
        protected void onCancelled() {
            BaseCommand.debug_log("onCancelled",3,false);
        }
    }
    /**
     * synchronized keeps two threads from each creating an instance on first access.
     */
    public static synchronized FragmentAlarm GetInstance()
    {
        if (mInstance == null)
            mInstance = new FragmentAlarm();

        return mInstance;
    }
    /**
     * Changes the locale of these Resources in place, so later string lookups, including refresh,
     * use it.
     */
    public void switchLanguage(Locale locale){
        Resources resources = getResources(); // 獲得res資原檔對像
        Configuration config = resources.getConfiguration(); // 獲得設定對像
        DisplayMetrics dm = resources.getDisplayMetrics(); // 獲取螢幕設定
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }
    private void setLanguage(){
        // Flag values 0 to 8 each select a locale. Any other value keeps the current locale, but
        // refresh still relabels the views.
        switch (BaseCommand.ilanguageflag){
            case 0: //0 英
                switchLanguage(Locale.ENGLISH);
                break;
            case 1: //1 中
                switchLanguage(Locale.TAIWAN);
                break;
            case 2: //2 法
                switchLanguage(Locale.FRANCE);
                break;
            case 3: //3 西班牙
                Locale spanish =new Locale("es", "ES");
                switchLanguage(spanish);
                break;
            case 4: //4 義大利
                switchLanguage(Locale.ITALY);
                break;
            case 5: //5 土耳其
                Locale turkish = new Locale("tr", "TR");
                switchLanguage(turkish);
                break;
            case 6: //6 大陸
                switchLanguage(Locale.CHINA);
                break;
            case 7: //7 德文
                Locale deutsch = new Locale("de", "DE");
                switchLanguage(deutsch);
                break;
            case 8: //8 阿拉伯
                Locale arab =new Locale("ar", "EG");
                switchLanguage(arab);
                break;
            default:
                break;
        }
        refresh();
    }
    /**
     * Relabels the header after a locale change; it needs findViews to have run and the fragment
     * to be attached, because getActivity() is dereferenced.
     */
    void refresh(){
        btn_Delete_All.setText(getActivity().getResources().getText(R.string.f5_btn_DeleteAll));
        tv_Alarm_Event.setText(getActivity().getResources().getText(R.string.f5_btn_AlarmEvent));
        tv_Name.setText(getActivity().getResources().getText(R.string.f5_btn_CameraName));
        tv_Time.setText(getActivity().getResources().getText(R.string.f5_btn_Time));
        btn_Type.setText(getActivity().getResources().getText(R.string.f5_btn_Type));
        tv_playback.setText(getActivity().getResources().getText(R.string.f5_btn_Playback));
    }
    /**
     * Part of P2PPlayerInterface; this fragment acts only on p2p_alarm_callback, and the other
     * callbacks are empty.
     */
    @Override
    public void p2p_show_mjpeg(Bitmap bitmap, int group_id, int ch, int display_mode) {

    }

    @Override
    public void p2p_show_yuv(int image_width, int image_height, byte[] yuv_byte_array, int corridor_mode) {

    }

    @Override
    public void show_video_time(int time) {

    }

    @Override
    public void p2p_Connected_callback() {

    }

    @Override
    public void p2p_server_callback(String CamID, H264SysFeature sys_feature) {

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

    /**
     * Called when a P2P alarm request started in getCamData returns; the rebuild itself waits for
     * ReflashTimer.
     */
    @Override
    public void p2p_alarm_callback() {
        reflash_list(); // set the flag that alarm list need to reflash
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
    public void p2p_JPushMessage_callback(int id, int var) {

    }

}
