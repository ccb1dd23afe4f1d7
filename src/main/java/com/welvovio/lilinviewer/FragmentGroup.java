/*
 * Runs the group tab. A first view lists up to ten camera groups from the local database, with an
 * edit mode that keeps them in an in-memory RowItem list. A second view lists the camera rows of
 * one chosen group. onCreateView, ReView and onResume open the database, bind the group cursor and
 * rebuild the edit list through OpenList. Tapping a group or camera copies its columns into static
 * fields and SharedPreferences that FragmentLive and FragmentCameraSet read. Done rewrites the
 * group table from the edit list, clears the cameras of unused group ids and notifies removed
 * devices on a worker thread.
 */
package com.welvovio.lilinviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvovio.H264.AddCameraActivity;
import com.welvovio.H264.H264BackupData;
import com.welvovio.H264.H264CamSetting;
import com.welvovio.H264.H264NvrAlarmData;
import com.welvovio.H264.H264RecList;
import com.welvovio.H264.H264SysFeature;
import com.welvovio.H264.P2PAddCamActivity;
import com.welvovio.H264.P2PPlayerInterface;
import com.welvovio.H264.P2PServer;
import com.welvovio.ListAdapter.CustomBaseAdapter;
import com.welvovio.ListAdapter.RowItem;
import com.welvovio.command.BaseCommand;
import com.welvovio.command.GROUPREGID;
import com.welvovio.db.DBManager;
import com.welvovio.db.DbAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * The list-listener overrides of this class are empty or return false, and the P2PPlayerInterface
 * callbacks do nothing. The instance still serves as the listener for the edit list and as the
 * callback passed to P2P_del_alarm.
 */
public class FragmentGroup extends Fragment implements
		OnItemSelectedListener, OnItemClickListener, OnItemLongClickListener, P2PPlayerInterface
{
	private final String TAG = "[FragmentGroup]";
	/**
	 * Holds the instance that GetInstance hands out, which is created on the first call.
	 */
	private static FragmentGroup mInstance = null;
	/**
	 * Number of groups that the Back1 handler copies from the _tmp arrays back into rowItems.
	 * OpenList and diaplayUpdate set it to a cursor count.
	 */
	static int iadaptersize = 1;
	/**
	 * Has eleven slots because SaveListArray writes group n at index n+1. Ten groups fill slots 1
	 * to 10, and slot 0 is never written here.
	 */
	public  static int[] _saveidgp = new int[11];
	/**
	 * The four _tmp arrays hold one slot per group, so they give the ten-group limit its storage.
	 * SaveListArray, ReOpenList and click_btn_Done1 fill them, and Back1 rebuilds the edit list
	 * from them.
	 */
	private static String[] _tmpGroupName = new String[10];
	private static int[] _tmpGroupNumber = new int[10];
	public  static  int[] _tmpIDGP = new int[10];
	public  static  int[] _tmpGroupType = new int[10];
	/**
	 * Request code passed to startActivityForResult when onResume launches AddCameraActivity.
	 */
	private final static int ADD_CAMERA_ACTIVITY_FUNC = 1;
	public  static List<String> groupKey = new ArrayList<String>();
	/**
	 * Holds one map per group with keys "name" and "camnumber", rebuilt by each SaveListArray
	 * call.
	 */
	static List<Map<String, Object>> mList = null;
	
	/***********CheckUseGroup*************/
	String  PREF_INITINFO = "LILIN_H264_INITINFO";
	/**
	 * Filled by load_login_info and consumed by p2p_save_group, p2p_edit_group_and_save and
	 * p2p_save_camera.
	 */
	String 	P2P_GroupName,P2P_CamName, P2P_CamID, P2P_Username, P2P_Password;
	int		P2P_Division;
	/**
	 * Holds a mark per group id 1 to 10: 1 means the id survived an edit, and 2 means the group
	 * was just added. checkDoneList clears the camera rows of every id not marked 1, then resets
	 * all marks to 0.
	 */
	public	int _idpgpCheck[] = new int[11];
	int tmp_sequenceid[] = new int[10];
	/*************************************/
	
	private View CreateView;
	/**
	 * Static handle on the "IPcam_Input" preferences, reassigned in onCreateView, ReView and
	 * onResume.
	 */
	public  static SharedPreferences settings;
	/**
	 * Editor for settings. Each block of puts here ends in commit, so values are written before
	 * the next step reads them.
	 */
	private SharedPreferences.Editor PE;
	private String DBpath,DBDirpath;
	public  DBManager dbManager;
	/**
	 * Static so that the static diaplayUpdate can reach the shared DbAdapter from GetInstance.
	 */
	public  static DbAdapter dbHelper;
	/**
	 * Reassigned by displayListView, GroupNumber_ListView and GroupNumber_ListViewEdit, so it
	 * holds the adapter bound last. In click_btn_Done1 that is the group-list adapter, which
	 * diaplayUpdate then swaps cursors on.
	 */
	private static SimpleCursorAdapter dataAdapter;
	
	/***Phase 1***/
	private LinearLayout fragment2_ll1, fragment2_ll2;			//Phase 1 and Phase 2 layout
	/**
	 * Set by each onCreateView. Which of these buttons are visible, and their text size (15 or
	 * 12), is how list mode and edit mode show on screen.
	 */
	public static Button btn_Back1, btn_Back2,btn_Add1,btn_New1, btn_Edit1, btn_Done1;
	/**
	 * listView shows the group rows bound to the database. listView1_2 shows the editable RowItem
	 * copy while in edit mode.
	 */
	private ListView listView,listView1_2; 						//宣告listView
	
	/***Layout1***/
	private TextView tv_groupong_name1, tv_Name1, tv_Division1, tv_Live_Play1;
	
	/***Layout2***/
	private TextView tv_Name2, tv_Division2, btn_Live_Play2, tv_groupong_name2;
	///////////////////////////////////////////////////////////////////////////////
	
	/***CAM Number Temp***/
    public  String CamNumber_CAMDEVICETYPE, CamNumber_CAMVERSION, CamNumber_SYSFEATURE, CamNumber_CAMVIDEOPORT,CamNumber_DEVICETNAME, CamNumber_PANORAMICMODE, CamNumber_MOTIONMODE, CamNumber_PTZMODE;
    /**
     * Filled from the tapped camera row in GroupNumber_ListViewEdit and copied into
     * FragmentCameraSet and LISTCAMNUMBER_ preferences.
     */
    public  String CamNumber_CAMDEVICETYPEe, CamNumber_CAMVERSIONe, CamNumber_SYSFEATUREe, CamNumber_CAMVIDEOPORTe,CamNumber_DEVICETNAMEe, CamNumber_PANORAMICMODEe,CamNumber_MOTIONMODEe, CamNumber_PTZMODEe;
    /**
     * Filled when a camera row of the list bound by GroupNumber_ListView is tapped, then stored
     * under CAMNUMBER_ preference keys.
     */
    private String CamNumber_IDGP, CamNumber_ID, CamNumber_CAMERANAME, CamNumber_URL, CamNumber_USERNAME, CamNumber_PASSWORD, CamNumber_PORT, CamNumber_VIDEOPORT, CamNumber_DEVICETYPE, CamNumber_DVRSTREAM;
    /**
     * Counterparts of the fields above, for the camera list bound by GroupNumber_ListViewEdit.
     */
    private String CamNumber_IDGPe, CamNumber_IDe, CamNumber_CAMERANAMEe, CamNumber_URLe, CamNumber_USERNAMEe, CamNumber_PASSWORDe, CamNumber_PORTe, CamNumber_VIDEOPORTe, CamNumber_DEVICETYPEe, CamNumber_DVRSTREAMe;
    ///////////////////////////////////////////////////////////////////////////////
    /***edit and delete listview***/
    ListView listView_edit;
    /**
     * Shared by the New1 dialog and AddDialog, so each cancel or done handler dismisses whichever
     * dialog was created last.
     */
    Dialog dialog;
    private Button btn_editdialog_division;
    private EditText edt_editdialog_name;
    String edtssname = "edtssname";
    String edtSname;

	/***Database Temp***/
    public static String ListGroup_ID;
    /**
     * The group last tapped in the group list, or "0" before any tap. CameraSetBack, Refresh_List
     * and refresh reuse these values, and a GROUPTYPE of "1" marks a group built from P2P data.
     */
    public static String ListGroup_GROUPNAME = "0";
    public static String ListGroup_SEQUENCEID = "0";
    public static String ListGroup_GROUPCAMNUMBER = "0";
    public static String ListGroup_GROUPTYPE = "0";
    /**
     * Cache for the play button. The values are reset to "0" in onCreateView and ReView, and each
     * play tap fills them from the row only while they still hold "0", "null" or "". Until the
     * next reset, later taps keep the first group's values.
     */
    private String Group_GROUPNAME = "0";
    private String Group_SEQUENCEID = "0";
    private String Group_GROUPCAMNUMBER = "0";
    /**
     * Division last picked in the no-argument onShowDVRnumber_Dialog2. When it is not empty,
     * click_btn_Done1 turns it into the live group size.
     */
    private String tmpcamgroupnumber = "";
    /**
     * Set by SaveListArray and diaplayUpdate. OpenList takes its group count from cursor right
     * after SaveListArray.
     */
    public	static Cursor cursor,cursor2;
    /***Timer***/
    public static Timer SmyTimer, myTimer;
    /**
     * Holds the _id column of each group row, stored by SaveListArray.
     */
    private int[]	_tmpRowID = new int[10];
    /**
     * Backing list of edit_adapter. Every edit_adapter.getCount() and isEmpty() check here
     * reflects its size.
     */
    List<RowItem> rowItems;
    public static CustomBaseAdapter edit_adapter;
    /**
     * Index of the next _tmp slot that SaveListArray fills.
     */
    int igroup_round = 0;
    
	/**
	 * Creates the instance lazily on the first call. The method is synchronized so that concurrent
	 * first calls share one instance.
	 */
	public static synchronized FragmentGroup GetInstance()
	{
		if (mInstance == null)
		{
			mInstance = new FragmentGroup();
		}
		
		return mInstance;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	
	/**
	 * When shown, it clears to_camera_set_flag. When hidden while the camera list is up, it
	 * returns to the group list unless the hide came from opening a camera. In both cases it
	 * reapplies the chosen language to the labels.
	 */
	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// The flag only needs to survive the single hide caused by opening the camera page, so
			// it is dropped as soon as the tab is visible again.
			to_camera_set_flag = false;
		}
		// fragment2_ll2 is read here, so this path needs onCreateView to have run first.
		if ( hidden && fragment2_ll2.getVisibility() == View.VISIBLE) {
			if (!to_camera_set_flag) {
				run_btn_Back2();
			}
		}
		setLanguage();
		FragmentCameraSet.GetInstance();
		// Tells the camera settings page that it was opened from the group tab.
		FragmentCameraSet.ifragment = 2;
	}
	
	/**
	 * Does the same binding as displayListView but reuses the existing listView field instead of
	 * looking it up. ReView uses it, so displayListView in onCreateView must have set listView
	 * first.
	 */
	private void displayListView1()
	{
		Cursor cursor = dbHelper.fetchAllCountries();
		String[] columns = new String[]
		{
			"GroupName",		//資料庫標題
			"GroupCamNumber",	//資料庫標題
		};
		
		int[] to = new int[]	//自定義listitem格式
		{
				R.id.tv_group_name,
				R.id.tv_group_division
		};
		
		// Binds the GroupName and GroupCamNumber columns to the two text views of
		// db_grouping_listitem. MyListViewAdapter adds the type icon and play button.
		dataAdapter = new MyListViewAdapter(MainActivity.GetInstance(),cursor, columns, to);

		listView.setAdapter(dataAdapter);

		listView.setOnItemClickListener(new OnItemClickListener(){
		
			@Override
			public void onItemClick(AdapterView<?> listView, View view,int position, long id)				
			{
				// For a cursor-backed list, getItemAtPosition returns the adapter's cursor already
				// moved to that row.
				Cursor   cursor1inner = (Cursor) listView.getItemAtPosition(position);
				ListGroup_ID 		  = cursor1inner.getString(cursor1inner.getColumnIndexOrThrow("_id"));
				ListGroup_GROUPNAME	  = cursor1inner.getString(cursor1inner.getColumnIndexOrThrow("GroupName"));
				ListGroup_SEQUENCEID  = cursor1inner.getString(cursor1inner.getColumnIndexOrThrow("SequenceID"));
				ListGroup_GROUPCAMNUMBER = cursor1inner.getString(cursor1inner.getColumnIndexOrThrow("GroupCamNumber"));
				ListGroup_GROUPTYPE  = cursor1inner.getString(cursor1inner.getColumnIndexOrThrow("GroupType"));
				
				// The chosen group is kept both in the static ListGroup_ fields and under
				// LISTGROUP_ keys. commit writes it before the view switches.
				PE.putString("LISTGROUP_ID", ListGroup_ID);
				PE.putString("LISTGROUP_GROUPNAME", ListGroup_GROUPNAME);
				PE.putString("LISTGROUP_SEQUENCEID", ListGroup_SEQUENCEID);
				PE.putString("LISTGROUP_GROUPCAMNUMBER", ListGroup_GROUPCAMNUMBER);
				PE.putString("LISTGROUP_GROUPTYPE", ListGroup_GROUPTYPE);
				PE.commit();
				
				// Hides the group list and shows the camera list of the chosen group.
				fragment2_ll1.setVisibility(View.GONE);
				fragment2_ll2.setVisibility(View.VISIBLE);
								
				tv_Name2.setText(ListGroup_GROUPNAME);
				// This group name later becomes part of the snapshot delete path built when a
				// camera of the group is tapped.
				BaseCommand.SAVE_SNAPSHOT_PATH_ListGroup_GROUPNAME = ListGroup_GROUPNAME;
				BaseCommand.debug_log("........ListGroup_GROUPNAME : "+ListGroup_GROUPNAME, 1, false);
				GroupNumber_ListViewEdit(ListGroup_SEQUENCEID, ListGroup_GROUPCAMNUMBER, ListGroup_GROUPTYPE);
				btn_Back2.setOnClickListener(new ButtonListener());
			}
		});

		// When the adapter is filtered, the filter text is passed to fetchCountriesByName as the
		// query.
		dataAdapter.setFilterQueryProvider(new FilterQueryProvider()		
		{
			@Override
			public Cursor runQuery(CharSequence constraint)
			{
				return dbHelper.fetchCountriesByName(constraint.toString());
			}
		});

	}
	
	/**
	 * Leaves the camera view for the group list, resets the buttons to list mode and rebinds the
	 * group list from a reopened database.
	 */
	void run_btn_Back2() {
		fragment2_ll2.setVisibility(View.GONE);
		fragment2_ll1.setVisibility(View.VISIBLE);
		
		listView.setVisibility(View.VISIBLE);
		listView1_2.setVisibility(View.GONE);
		btn_Back1.setVisibility(View.INVISIBLE);
		btn_Back1.setTextSize(15);
		btn_Done1.setVisibility(View.GONE);
		btn_Done1.setTextSize(15);
		btn_Edit1.setVisibility(View.VISIBLE);
		btn_Add1.setVisibility(View.VISIBLE);
		// Ten is the group limit throughout: the _tmp arrays have ten slots and group ids run 1 to
		// 10. At the limit the Add button is hidden.
		if(edit_adapter.getCount() >= 10)
		{
			btn_Add1.setVisibility(View.GONE);
			btn_Done1.setTextSize(15);
			btn_Back1.setTextSize(15);
		}//end if
		dbHelper.open();
		displayListView();
		HideSoftKeyBoard();
	}
	
	/**
	 * Commits edit mode. The group table is deleted and rewritten from rowItems in list order, and
	 * camera rows of ids no longer in use are cleared. The adapter is then refreshed, and devices
	 * queued for removal are told on a worker thread.
	 */
	public void click_btn_Done1() {
		listView.setVisibility(View.VISIBLE);
		listView1_2.setVisibility(View.GONE);
		btn_Back1.setVisibility(View.INVISIBLE);
		btn_Back1.setTextSize(15);
		btn_Done1.setVisibility(View.GONE);
		btn_Done1.setTextSize(15);
		btn_Edit1.setVisibility(View.VISIBLE);
		btn_Add1.setVisibility(View.VISIBLE);
		if(edit_adapter.getCount() >= 10) {
			btn_Add1.setVisibility(View.GONE);
			btn_Done1.setTextSize(15);
			btn_Back1.setTextSize(15);
		}//end if
		tv_Live_Play1.setVisibility(View.VISIBLE);
		dbHelper.open();
		displayListView();
		dbHelper.open();
		HideSoftKeyBoard();
		
		// The live group size changes only when a division was picked in the no-argument division
		// dialog and the name field is not empty.
		if (	(!(tmpcamgroupnumber.equals(""))) && (!(edt_editdialog_name.getText().toString().equals(""))) ) {
			FragmentLive.igroup = Integer.valueOf(tmpcamgroupnumber);
			MainActivity.g_nGroup = Integer.valueOf(tmpcamgroupnumber);
			Log.e("1017 Group ", "+++++ tmpcamgroupnumber : "+tmpcamgroupnumber);
		}//end if
		FragmentLive.igroup_flag = 99;
		
		// Because the table is emptied first, the list order becomes the row order. For example,
		// three items are inserted with first arguments 1, 2 and 3.
		dbHelper.deleteAllGroupNameDataBase();
		for (int i=0; i<edit_adapter.getCount(); i++) {
			String sInfo = rowItems.get(i).getItemInfo();
			String sName_done = rowItems.get(i).getName();
			int iDivision_done = rowItems.get(i).getDivision();
			int iIDGP_done = rowItems.get(i).getIDGP();
			int iGroup_type = rowItems.get(i).getGroupType();
			// Mirrors the saved rows into the _tmp arrays so that a later Back1 restores exactly
			// this list. i stays below 10 because the list is capped at ten.
			_tmpGroupName[i] = sName_done;
			_tmpGroupNumber[i] = iDivision_done;
			_tmpIDGP[i] = iIDGP_done;
			_tmpGroupType[i] = iGroup_type;
			
			// Marks the id as kept unless it carries mark 2 from being just added. checkDoneList
			// clears camera rows for both 0 and 2. For example, kept ids 1 and 3 plus new id 4
			// lead to clearing ids 2 and 4 through 10.
			if(_idpgpCheck[iIDGP_done] != 2) {
				_idpgpCheck[iIDGP_done]=1;
			}//end if
			dbHelper.insertGroupNameDataBase(i+1, sName_done, iDivision_done, iIDGP_done, iGroup_type);
			BaseCommand.debug_log("P: "+edit_adapter.getItemId(i)+" ,INFO: "+sInfo, 3, false);
		}//end for
		
		// checkDoneList has to run after the loop above has set the marks. diaplayUpdate then
		// points the group adapter at a fresh cursor.
		checkDoneList();
		diaplayUpdate();
		
		// Copied into a final local so the worker thread below can use it.
		final P2PServer p2p_server = MainActivity.p2p_server;
		
		// the cameras are told on a thread of their own: a P2P camera waits a second for its connection
		new Thread() { public void run() {
		// Walks the first SetGroupDefaultNumber entries of GROUPREGID's delete arrays, a count
		// that the Edit button resets to 0. Group type 0 goes through FragmentSystemSet's token
		// command, and any other type goes through the P2P server.
		for (int i=0; i<BaseCommand.SetGroupDefaultNumber; i++ ) {
			// Falls back to "REGISTERID" when no registration id has been stored.
			String Regid = settings.getString("GCM_REGISTER_ID","REGISTERID");
			if (	GROUPREGID.GetInstance().deleteGroupGroupType[i] == 0 ) {
				FragmentSystemSet.GetInstance().SendGCM_AllDevice_TokenCommand(GROUPREGID.GetInstance().deleteGroupIPMAX[i], 
																			  GROUPREGID.GetInstance().deleteGroupPortMAX[i], 
																			  GROUPREGID.GetInstance().deleteGroupUserNameMAX[i], 
																			  GROUPREGID.GetInstance().deleteGroupPassWordMAX[i], 
															   Integer.valueOf(GROUPREGID.GetInstance().deleteGroupTypeMAX[i]),1,Regid);
			} else {
				//p2p remove camera
				String CamID = GROUPREGID.GetInstance().deleteGroupIPMAX[i];
				String Username = GROUPREGID.GetInstance().deleteGroupUserNameMAX[i];
				String Password = GROUPREGID.GetInstance().deleteGroupPassWordMAX[i];
				
				
				// Entries with the text "null" or an empty camera id are skipped, as are all P2P
				// entries when MainActivity has no server.
				if (CamID.equals(null) || CamID.equals("null") || CamID.length() == 0 || p2p_server == null )
					continue;
				// The command lock is held across the one-second wait and the connect. The alarm
				// delete comes after unlocking, with this fragment as the callback, whose
				// callbacks do nothing.
				p2p_server.P2P_command_lock();
				try { 
					Thread.sleep(1000); 
				} catch(InterruptedException ex) { 
					ex.printStackTrace();
				}
				p2p_server.P2P_connect(CamID, Username, Password);
				p2p_server.P2P_command_unlock();
				p2p_server.P2P_del_alarm(FragmentGroup.this,CamID,Regid);

			}
		}
		} }.start();
	}
	
	/**
	 * Opens AddDialog only while fewer than ten groups exist. At ten it only logs the count.
	 */
	public void click_btn_Add1() {
		if(edit_adapter.getCount() < 10) {
			AddDialog();
			BaseCommand.debug_log("adapter.getCount() < 10 :  " +edit_adapter.getCount(), 2, false);
		}else{
			BaseCommand.debug_log("adapter.getCount() >=10   " +edit_adapter.getCount(), 2, false);
		}//end if
	}
	
	/**
	 * One listener class serves every button by dispatching on the view id. It keeps no state, so
	 * each button gets its own instance.
	 */
	private class ButtonListener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				//------------------------------
				case R.id.btn_Back1:
					// Back1 cancels edit mode. rowItems is rebuilt from the _tmp arrays saved at
					// the last load or Done, so unsaved edits are dropped.
					listView.setVisibility(View.VISIBLE);
					listView1_2.setVisibility(View.GONE);
					btn_Back1.setVisibility(View.INVISIBLE);
					btn_Back1.setTextSize(15);
					btn_Add1.setVisibility(View.VISIBLE);
					if(edit_adapter.getCount() >= 10) {
						btn_Add1.setVisibility(View.GONE);
						btn_Done1.setTextSize(15);
						btn_Back1.setTextSize(15);
					}//end if
					dbHelper.open();
					displayListView(); 
					btn_Done1.setVisibility(View.GONE);
					btn_Done1.setTextSize(15);
					btn_Edit1.setVisibility(View.VISIBLE);
					HideSoftKeyBoard();
					// Empties rowItems one head element at a time. The adapter's isEmpty tracks
					// the list, so the loop ends when the list is empty.
					while (!edit_adapter.isEmpty()) {
						rowItems.remove(0);
					}//end while
				    BaseCommand.debug_log("iadaptersize: "+iadaptersize, 2, false);
				    edit_adapter.notifyDataSetChanged();
					for (int i=0; i<iadaptersize; i++) {
						RowItem item = new RowItem(_tmpGroupName[i], _tmpGroupNumber[i], _tmpIDGP[i], _tmpGroupType[i]);
						rowItems.add(item);
					}//end for
					edit_adapter.notifyDataSetChanged();
					break;
				case R.id.btn_Add1:
					// Mode 0 makes onResume check the P2P result preference once P2PAddCamActivity
					// returns.
					add_group_mode = 0;
					
					Intent intent = new Intent();
                	intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.setClass(getActivity(), P2PAddCamActivity.class);
					startActivity(intent);
					break;
				case R.id.btn_Edit1:
					// Reloads rowItems from the database. SetGroupDefaultNumber is reset so that
					// Done's thread only handles removals queued during this edit session.
					ReOpenList();

					BaseCommand.SetGroupDefaultNumber = 0;
					
					listView.setVisibility(View.GONE);
					listView1_2.setVisibility(View.VISIBLE);
					btn_Back1.setVisibility(View.VISIBLE);
					btn_Back1.setTextSize(12);
					btn_Edit1.setVisibility(View.GONE);
					btn_Done1.setVisibility(View.VISIBLE);
					btn_Done1.setTextSize(12);
					btn_Add1.setVisibility(View.INVISIBLE);
					if(edit_adapter.getCount() >= 10)
					{
						btn_Add1.setVisibility(View.GONE);
						btn_Done1.setTextSize(15);
						btn_Back1.setTextSize(15);
					}//end if
					HideSoftKeyBoard();
					break;
				case R.id.btn_Done1:
					click_btn_Done1();
					
					
					break;
				case R.id.btn_New1:
					// A new group is refused at the ten-group limit.
					if (edit_adapter.getCount() >= 10) break;
					dialog = new Dialog(getActivity(), R.style.DialogNotTitle);
					dialog.setContentView(R.layout.dialog_newgroup);	
					dbHelper.fetchAllGroupNameDataBase();
					dbHelper.fetchAll_GroupNumber();

					// The default name comes from the stored IPCAM_GROUPS002 count. For example, a
					// stored 3 gives "My Group 4".
					igroup002 = settings.getInt("IPCAM_GROUPS002", 1);
					igetcount002 = settings.getInt("CamNumberCount", 1);
					edt_newdialog_name = (EditText) dialog.findViewById(R.id.edt_newdialog_name);
					edt_newdialog_name.setText("My Group "+(igroup002+1));	
					
					Button btn_newdialog_cancel = (Button) dialog.findViewById(R.id.btn_newdialog_cancel);
					btn_newdialog_cancel.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}//end onClick
					});//end OnClickListener
					btn_newdialog_division = (Button) dialog.findViewById(R.id.btn_newdialog_division);
					btn_newdialog_division.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) {
							onShowDVRnumber_Dialog();
						}//end onClick
					});//end OnClickListener
					Button btn_newdialog_done = (Button) dialog.findViewById(R.id.btn_newdialog_done);
					btn_newdialog_done.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) {
							// The new group takes the smallest id from 1 to 10 that is not in
							// rowItems.
							int iIdgp = getAddIDGP();
							dbHelper.insertGroupNameDataBase(igroup002+1, edt_newdialog_name.getText().toString(), Integer.valueOf(btn_newdialog_division.getText().toString()), iIdgp, 0);
							int ine = 0;
							// 16 cameras per group
							while (ine < 16) {
								int ixx = 0;
								// Every blank row gets the same name, "Cam" plus CamNumberCount+1,
								// because igetcount002 does not change inside this loop.
								dbHelper.insertCamName(	 iIdgp
														,"Cam "+(igetcount002+1)
														,""
														,0
														,""
														,""
														,""
														,0
														,""
														,""
														,ixx
														,0
														,0
														,0
														,0
														,""
														,""
														,""
														,"");
								ine++;
							}
							
							dialog.dismiss();
							// Rebuilds both lists so the new group and its camera rows appear.
							ReView();
						}//end onClick
					});//end OnClickListener
					dialog.show();
					break;
				case R.id.btn_Back2:
					run_btn_Back2();
					break;
				default:
					break;
			}//end switch
		} //end OnClick
	} //end Class
	
	/***************************************************************************/	
	private class InfoListViewAdapter extends SimpleCursorAdapter
	{
		public InfoListViewAdapter(Context context, int layout, Cursor c, String from[], int to[], int flags)
		{
			super(context, layout, c, from, to, flags);
			// A new adapter is built for each group, so its cache starts empty and snapshots are
			// read from disk again.
			for (int i = 0 ; i < 16 ; i++)
				bitmap[i] = null;
		} //end InfoListViewAdapter()

		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			super.bindView(view, getActivity(), cursor);
			String   countryCode;
			
			// Rows at negative positions or above 16 return after the text binding, without a
			// snapshot.
			position = cursor.getPosition();
			if ((position < 0) || (position > 16))
				return;
			
			//------------------------------
			image = (ImageView) view.findViewById(R.id.imageview_snap);
									
			// For type "1" groups, both division texts of the row are hidden and the fragment's
			// column headers change to the camera-id label and a blank. Other groups get the IP
			// address and port headers. This runs on every bind.
			if (ListGroup_GROUPTYPE.equals("1")) {
				division1_textview = (TextView)view.findViewById(R.id.tv_groupnumber_division1);
				division2_textview = (TextView)view.findViewById(R.id.tv_groupnumber_division2);
				division1_textview.setVisibility(View.INVISIBLE);
				division2_textview.setVisibility(View.INVISIBLE);
				btn_Live_Play2.setText("");
				tv_Division2.setText(getActivity().getResources().getText(R.string.F2_tv_camid));
			} else {
				btn_Live_Play2.setText(getActivity().getResources().getText(R.string.F2_tv_Port));
				tv_Division2.setText(getActivity().getResources().getText(R.string.F2_tv_IPAddress));
			}
			
			//------------------------------
			countryCode   	  	 = cursor.getString(cursor.getColumnIndexOrThrow("URL"));
			// A row with no URL shows the default snapshot drawable.
			if (countryCode != null)
			{
				if (bitmap[position] == null)
				{
					String external_data_name;
					String filename;
					String port = cursor.getString(cursor.getColumnIndexOrThrow("Port"));
					String stream_channel = cursor.getString(cursor.getColumnIndexOrThrow("DVRStream"));

					// For example, URL "cam1", port "80" and stream "0" give "cam1-80-0.tmp"
					// inside the snap folder created in onCreate.
					external_data_name = String.format("%s-%s-%s.tmp", countryCode, port, stream_channel);
					filename = external_data_path + external_data_name;

					File f = new File(filename);
					if ( f.exists() == true ) {
						try {
							FileInputStream fis = new FileInputStream(f);
							try  {
								// A file that does not decode leaves the slot null and shows the
								// default image, so the file is read again on the next bind.
								bitmap[position] = BitmapFactory.decodeStream(fis);
								if (bitmap[position] != null) {
									image.setBackgroundColor(Color.BLACK);
									image.setImageBitmap(bitmap[position]);
								} else {
									image.setBackgroundColor(Color.BLACK);
									image.setImageBitmap(default_bitmap);
								}
							} catch (OutOfMemoryError e) {
								System.gc();
							} 
							fis.close();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						image.setBackgroundColor(Color.BLACK);
						image.setImageBitmap(default_bitmap);
					}
				} else {
					image.setBackgroundColor(Color.BLACK);
					image.setImageBitmap(bitmap[position]);
				}
			} else {
				image.setBackgroundColor(Color.BLACK);
				image.setImageBitmap(default_bitmap);
			}
		} //end bindView()

		int  position;
		TextView  division1_textview;
		TextView  division2_textview;
		ImageView image;
		/**
		 * Holds sixteen slots, one for each camera row a group owns.
		 */
		Bitmap[]  bitmap = new Bitmap[16];
		/**
		 * Decoded once per adapter and reused for every row without a snapshot.
		 */
		Bitmap    default_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.snap);
	} //end InfoListViewAdapter
	
	/**
	 * Group-row adapter that shows the type icon and wires the play button that switches the live
	 * tab to this group.
	 */
	private class MyListViewAdapter extends SimpleCursorAdapter
	{
		public MyListViewAdapter(Context context, Cursor cursor, String[] columns,
				int[] to) {
						super(context, R.layout.db_grouping_listitem, cursor, columns, to);
					}
		
		ImageView image;
			
		@SuppressWarnings("deprecation")
		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			super.bindView(view, getActivity(), cursor);
			// The play handler finds its row at list position id-1 and reads _tmpGroupName[id-1].
			// That picks the tapped group only while the _id values run 1, 2, 3 in list order.
			final int id = cursor.getInt(cursor.getColumnIndex("_id"));//get the id
			ImageButton play = (ImageButton)view.findViewById(R.id.btn_group_liveplay);
			
			String   group_type = cursor.getString(cursor.getColumnIndexOrThrow("GroupType"));
			image = (ImageView) view.findViewById(R.id.image_group_grouptype);
			// The icon is shown only for type "1" groups.
			if ( group_type.equals("1") ) {
				image.setVisibility(ImageView.VISIBLE);
			} else {
				image.setVisibility(ImageView.INVISIBLE);
			}
			
			play.setOnClickListener(new OnClickListener()
			{	
				@Override
				public void onClick(View arg0)
				{
					Cursor cursor2;
					
					cursor2 = (Cursor) listView.getItemAtPosition(id-1);
					
					// Stops all live output before switching groups. A running video is stopped
					// and replaced by the MJPEG streams, then P2P, image fetching, saved bitmaps
					// and connections are stopped.
					if (FragmentLive.GetInstance().play_video_stat() != 0) {
						FragmentLive.GetInstance().stop_video();
						FragmentLive.GetInstance().start_all_mjpeg();
					}
					FragmentLive.GetInstance().p2p_stop();
					FragmentLive.GetInstance().StopToGetImage();
					FragmentLive.GetInstance().set_SaveBitmapClear();
			        FragmentLive.GetInstance().StopConnect();
			        FragmentLive.GetInstance().SetGropOnClick(true);
					
			        if ( Group_GROUPCAMNUMBER.equals("null") ||
							Group_GROUPCAMNUMBER.equals("") ||
							Group_GROUPCAMNUMBER.equals(null) ||
							Group_GROUPCAMNUMBER.equals("0")	) {
						
						Group_GROUPCAMNUMBER = cursor2.getString(cursor2.getColumnIndexOrThrow("GroupCamNumber"));
						BaseCommand.debug_log("Group_GROUPCAMNUMBER: "+ Group_GROUPCAMNUMBER, 2, false);
						// The group size drives both the live grid and single view. For example,
						// "4" sets g_nGroup to 4 and turns single view off, while "1" leaves it
						// on.
						MainActivity.g_nGroup = FragmentLive.igroup = Integer.valueOf(Group_GROUPCAMNUMBER);
						MainActivity.GetInstance().SetSingleView_Staus(true);				
						if ( MainActivity.g_nGroup != 1 ) {
							MainActivity.GetInstance().SetSingleView_Staus(false);
						}
					}

					// Switches to the live page before the cached fields are filled in.
					// FragmentLive.ReView runs only at the end, after the preferences are
					// committed.
					MainActivity.GetInstance().ButtonClick(MainActivity.LILIN_PAGE.en_LIVE_PAGE);
					BaseCommand.debug_log("Group_GROUPNAME: "+ id, 2, false);
					
					if (	Group_GROUPNAME.equals("null") ||
							Group_GROUPNAME.equals("") ||
							Group_GROUPNAME.equals(null) ||
							Group_GROUPNAME.equals("0")	) {
						Group_GROUPNAME = cursor2.getString(cursor2.getColumnIndexOrThrow("GroupName"));
						String Group_GROUPNAME2 = _tmpGroupName[id-1];
						BaseCommand.debug_log("Group_GROUPNAME: "+ Group_GROUPNAME+" , "+Group_GROUPNAME2, 2, false);
						FragmentLive.fragment_Title = Group_GROUPNAME;
					}
					
					if (	Group_SEQUENCEID.equals("null") ||
							Group_SEQUENCEID.equals("") ||
							Group_SEQUENCEID.equals(null) ||
							Group_SEQUENCEID.equals("0")	) {
						
						Group_SEQUENCEID = cursor2.getString(cursor2.getColumnIndexOrThrow("SequenceID"));
						BaseCommand.debug_log("Group_SEQUENCEID: "+Group_SEQUENCEID, 2, false);
					}
					
					// Binds the plain camera list of this group into listView2, which replaces
					// dataAdapter.
					GroupNumber_ListView(Group_SEQUENCEID, Group_GROUPCAMNUMBER);
					
					BaseCommand.BackLive_Group_SEQUENCEID = Group_SEQUENCEID;
					BaseCommand.BackLive_Group_GROUPCAMNUMBER = Group_GROUPCAMNUMBER;
					PE.putString("GROUP_SEQUENCEID", Group_SEQUENCEID);
					PE.putString("GROUP_GROUPCAMNUMBER",Group_GROUPCAMNUMBER);										
					PE.putString("IPCAM_GROUPNAME", Group_GROUPNAME);
					// The row's cursor position is stored as the selected group channel.
					PE.putInt("GROUP_CH_SELECT", (cursor2.getPosition()));
					PE.putInt("IPCAM_GROUPS",(Integer.valueOf(Group_GROUPCAMNUMBER)));
					PE.commit();

					FragmentCameraSet.ifragment = 1;
					FragmentLive.GetInstance().ReView();
				}//end OnClick
			});//end OnClickListener
		}//end bindView
	}//end MyListViewAdapter
	/*************************************************************************************/	
	public void ReView() {
		BaseCommand.debug_log("--- onCreateView --- ",2, false);
		
		if ( DBpath != null ) {
		
			DBpath = BaseCommand.DB_PATH_SAVE;			//系統default database 的 path
			DBDirpath = BaseCommand.DB_PATH_DIR_SAVE;
			
			// Leaving the live tab stops its image fetching.
			if (BaseCommand.sTAB_NUMBER.equals(BaseCommand.TABCHANGE_iNUMBER[1])) {
				FragmentLive.GetInstance().StopToGetImage();
			}
			BaseCommand.sTAB_NUMBER = BaseCommand.TABCHANGE_iNUMBER[2];
			Group_GROUPNAME = "0";
			Group_SEQUENCEID = "0";
			Group_GROUPCAMNUMBER = "0";
			BaseCommand.StartFragmentBitmap = 99;
			
			settings = MainActivity.GetInstance().getSharedPreferences("IPcam_Input", 0);
			PE = settings.edit();
			PE.putInt("TABCHANGE", 2); // 1: Live 2: Group
			PE.commit();
			dbHelper = DbAdapter.GetInstance(MainActivity.GetInstance());
			// A missing folder is created. If the database file is also missing, openDatabase
			// builds it, a second call follows if the file still does not exist, and the list is
			// bound only once the file is present. When the folder already exists, the database is
			// simply opened and bound.
			File file = new File(DBDirpath);
			if(!file.exists())
			{
				file.mkdir();//先建立DB資料夾路徑
				File dbfile = new File(DBpath);
				if(!dbfile.exists())//如果沒有database 則建立default database
					{
					dbHelper.openDatabase();			
					if(!dbfile.exists()){
						dbHelper.openDatabase();	
					}else{
						
						dbHelper.open();
						displayListView1();
					}
				}
				else
				{
					dbHelper.open();
					displayListView1();
				}//end if
			}
			else
			{
				dbHelper.open();
				displayListView1();			
			}//end if
			// Rebuilds the edit list after the group list is bound.
			OpenList();
			// A one-shot flag: once consumed, it redisplays the last chosen group's cameras if the
			// camera view is showing.
			if (BaseCommand.cloud_download_flag == true) {
				BaseCommand.cloud_download_flag = false;
				if (fragment2_ll1.getVisibility() == View.GONE) {
					CameraSetBack();
				}
			}
		}
	}

	public void Goto_GroupFirstView() {
		// Guards against being called before onCreateView has created the two layouts.
		if (fragment2_ll2 != null && fragment2_ll1 != null) {
			fragment2_ll2.setVisibility(View.GONE);
			fragment2_ll1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebinds the group list and the camera list of the last chosen group. Refresh_List_UI does
	 * exactly the same.
	 */
	public void Refresh_List(){
	    displayListView();
	    GroupNumber_ListViewEdit(ListGroup_SEQUENCEID, ListGroup_GROUPCAMNUMBER,ListGroup_GROUPTYPE);
	}
	
	public void Refresh_List_UI(){
	    displayListView();
	    GroupNumber_ListViewEdit(ListGroup_SEQUENCEID, ListGroup_GROUPCAMNUMBER,ListGroup_GROUPTYPE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		{
			// Snapshots are read from a "snap" folder under the app's external files directory.
			// mkdirs also creates missing parent folders.
			external_data_path = MainActivity.GetInstance().getExternalFilesDir(null).getAbsolutePath() +"/snap/";
			File f = new File(external_data_path);
			if ( f.exists() == false ) {
				f.mkdirs();
			}
            
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		BaseCommand.debug_log("--- onCreateView --- ",2, false);
		
		DBpath = BaseCommand.DB_PATH_SAVE;			//系統default database 的 path
		DBDirpath = BaseCommand.DB_PATH_DIR_SAVE;
		
		if (BaseCommand.sTAB_NUMBER.equals(BaseCommand.TABCHANGE_iNUMBER[1])) {
			FragmentLive.GetInstance().StopToGetImage();
		}
		
		BaseCommand.sTAB_NUMBER = BaseCommand.TABCHANGE_iNUMBER[2];
		CreateView = null;
		
		CreateView = inflater.inflate(R.layout.fragment_group, container, false);		//宣告要用到的view
		Group_GROUPNAME = "0";
		Group_SEQUENCEID = "0";
		Group_GROUPCAMNUMBER = "0";
		BaseCommand.StartFragmentBitmap = 99;
		// The tab number 2 is committed so that other pages can tell the group tab was last shown.
		settings = getActivity().getSharedPreferences("IPcam_Input", 0);
		PE = settings.edit();
		PE.putInt("TABCHANGE", 2); // 1: Live 2: Group
		PE.commit();

		
		//------------------------------
		//Phase 1 and Phase 2 View
		fragment2_ll1         = (LinearLayout) CreateView.findViewById(R.id.fragment2_ll1);
		fragment2_ll2         = (LinearLayout) CreateView.findViewById(R.id.fragment2_ll2);
		
		
		//------------------------------
		//Phase 1View
		btn_Back1		      = (Button)CreateView.findViewById(R.id.btn_Back1);		
		btn_Add1			  = (Button)CreateView.findViewById(R.id.btn_Add1);		
		btn_New1			  = (Button)CreateView.findViewById(R.id.btn_New1);
		btn_Back2			  = (Button)CreateView.findViewById(R.id.btn_Back2);
		btn_Edit1			  = (Button)CreateView.findViewById(R.id.btn_Edit1);		
		btn_Done1			  = (Button)CreateView.findViewById(R.id.btn_Done1);

		tv_groupong_name1	  = (TextView)CreateView.findViewById(R.id.tv_groupong_name1);
		tv_Name2			  = (TextView)CreateView.findViewById(R.id.tv_Name2);
		tv_Live_Play1		  = (TextView)CreateView.findViewById(R.id.tv_Live_Play1);
		
		tv_Division2		  = (TextView)CreateView.findViewById(R.id.tv_Division2);
		btn_Live_Play2		  = (TextView)CreateView.findViewById(R.id.btn_Live_Play2);
		tv_groupong_name2	  = (TextView)CreateView.findViewById(R.id.tv_groupong_name2);
		tv_Name1			  = (TextView)CreateView.findViewById(R.id.tv_Name1);
		tv_Division1		  = (TextView)CreateView.findViewById(R.id.tv_Division1);
		
		
		// Returning from camera settings reopens the last chosen group's camera list instead of
		// the group list.
		if ( BaseCommand.GROUPING_BACK_TAB == true) {
			CameraSetBack();
		} else {
			fragment2_ll1.setVisibility(View.VISIBLE);
			fragment2_ll2.setVisibility(View.GONE);
		}
		
		
		btn_Back1.setOnClickListener(new ButtonListener());
		btn_Back2.setOnClickListener(new ButtonListener());
		btn_Add1.setOnClickListener(new ButtonListener());
		btn_New1.setOnClickListener(new ButtonListener());
		btn_Edit1.setOnClickListener(new ButtonListener());
		btn_Done1.setOnClickListener(new ButtonListener());
		
		// Same database creation and binding steps as in ReView, but through displayListView,
		// which looks listView up in the new view.
		dbHelper = DbAdapter.GetInstance(getActivity());
		File file = new File(DBDirpath);
		if(!file.exists())
		{
			file.mkdir();//先建立DB資料夾路徑
			File dbfile = new File(DBpath);
			if(!dbfile.exists())//如果沒有database 則建立default database
				{
				dbHelper.openDatabase();			
				if(!dbfile.exists()){
					dbHelper.openDatabase();	
				}else{
					dbHelper.open();
					displayListView();
				}
			}
			else
			{
				dbHelper.open();
				displayListView();
			}//end if
		}
		else
		{
			dbHelper.open();
			displayListView();			
		}//end if

		// Lets the root view take focus in touch mode.
		CreateView.setFocusableInTouchMode(true);
		CreateView.requestFocus();
		
		// OpenList needs CreateView and an open database, so it runs after the list is bound.
		OpenList();
		FragmentCameraSet.GetInstance();
		FragmentCameraSet.ifragment = 2;

		// At the ten-group limit, Add is hidden and the remaining buttons get text size 15.
		if(edit_adapter.getCount() >= 10) {
			btn_Add1.setVisibility(View.GONE);
			btn_Done1.setTextSize(15);
			btn_Back1.setTextSize(15);
		}

		return CreateView;
	}
	
	/**
	 * Reads the group table twice. cursor builds mList, and cursor2 fills the _tmp arrays and
	 * _saveidgp. The column indexes 0 to 4 are _id, name, camera number, group id and type.
	 */
	public void SaveListArray() {
		cursor = dbHelper.fetchAllCountries();
		cursor2 = dbHelper.fetchAllCountries();
		String countryCode2 = "";
		
        mList = new ArrayList<Map<String, Object>>();
        igroup_round = 0;
        int j = 0;
        // mList collects one map for every row that moveToNext reaches from the cursor's starting
        // position.
        while(cursor.moveToNext()) {
        	
    		Map<String, Object> map = new HashMap<String, Object>();
    		map.put("name", cursor.getString(1));
    		map.put("camnumber", cursor.getString(2));
    		mList.add(map);
    		
    		// OpenList replaces this count with cursor.getCount() right after this method returns.
    		iadaptersize++;
        }//end while
        if ( cursor2 != null && cursor2.getCount() > 0 ) {
            // The first row is read at the cursor's current position, so fetchAllCountries must
            // return a cursor already on its first row.
            _tmpRowID[igroup_round] = Integer.valueOf(cursor2.getString(0));
        	countryCode2 = cursor2.getString(1);
        	_tmpGroupName[igroup_round] = countryCode2;
        	countryCode2 = cursor2.getString(2);
        	_tmpGroupNumber[igroup_round] = Integer.valueOf(countryCode2);
        	countryCode2 = cursor2.getString(3);
        	_tmpIDGP[igroup_round] = Integer.valueOf(countryCode2);
        	countryCode2 = cursor2.getString(4);
        	_tmpGroupType[igroup_round] = Integer.valueOf(countryCode2);
        	
        	_saveidgp[igroup_round+1] = Integer.valueOf(cursor2.getString(3));
            BaseCommand.debug_log("MAP2222  --- "+cursor2.getString(1)+" *** "+cursor2.getString(2), 2, false);


        	// j counts the rows after the first one. moveToFirst then rewinds so the next loop
        	// starts from the second row.
        	while(cursor2.moveToNext()) {
        		j++;
        	}//end while
        	cursor2.moveToFirst();
        	// Rows after the first fill slots 1 onward. For example, three groups fill slots 0, 1
        	// and 2 and set _saveidgp[1] to _saveidgp[3].
        	while(cursor2.moveToNext()) {
            	igroup_round++;
        		Map<String, Object> map = new HashMap<String, Object>();
        		map.put("name", cursor2.getString(1));
        		map.put("camnumber", cursor2.getString(2));
            	mList.add(map);
                BaseCommand.debug_log("MAP2222  --- "+cursor2.getString(1)+" *** "+cursor2.getString(2), 2, false);
                
                _tmpRowID[igroup_round] = Integer.valueOf(cursor2.getString(0));
            	_tmpGroupName[igroup_round] = cursor2.getString(1);
            	_tmpGroupNumber[igroup_round] = Integer.valueOf(cursor2.getString(2));
            	_tmpIDGP[igroup_round] = Integer.valueOf(cursor2.getString(3));
            	_tmpGroupType[igroup_round] = Integer.valueOf(cursor2.getString(4));
            	
            	_saveidgp[igroup_round+1] = Integer.valueOf(cursor2.getString(3));
        	}//end while
        	
        	// A fresh load starts with every id unmarked for checkDoneList.
        	for (int i=1; i<11; i++) {
        			_idpgpCheck[i] = 0;
        		} //end for
        	}//end if
	}
	
    /**
     * Builds a new rowItems and a new edit_adapter from the table each time. CreateView must
     * already be inflated.
     */
    public void OpenList() {
		listView1_2 = (ListView) CreateView.findViewById(R.id.listView1_2);
		rowItems = new ArrayList<RowItem>();
		SaveListArray();
		
		// This is the static cursor that SaveListArray just fetched.
		iadaptersize = cursor.getCount();
		BaseCommand.debug_log("iadaptersize: "+iadaptersize, 2, false);
		for (int i=0; i<iadaptersize; i++) {
            RowItem item = new RowItem(_tmpGroupName[i], _tmpGroupNumber[i], _tmpIDGP[i], _tmpGroupType[i]);
            rowItems.add(item);
        }//end for
		edit_adapter = new CustomBaseAdapter(getActivity(), rowItems);
		listView1_2.setAdapter(edit_adapter);
		listView1_2.setOnItemClickListener(FragmentGroup.this);
    }//end OpenList()
	

	/**
	 * Binds the group list to a new cursor and looks listView1 up in CreateView. Tapping a row
	 * records the group and opens its camera list.
	 */
	private void displayListView()
	{
		Cursor cursor = dbHelper.fetchAllCountries();
		String[] columns = new String[]
		{
			"GroupName",		//資料庫標題
			"GroupCamNumber",	//資料庫標題
		};
		
		int[] to = new int[]	//自定義listitem格式
		{
				R.id.tv_group_name,
				R.id.tv_group_division
		};
		
		dataAdapter = new MyListViewAdapter(MainActivity.GetInstance(),cursor, columns, to);
		listView = (ListView) CreateView.findViewById(R.id.listView1);
		listView.setAdapter(dataAdapter);
		
		listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> listView, View view,int position, long id)				
			{
				// Keeps the tapped row position in cam_select_position.
				cam_select_position = position;
				
				Cursor   cursor2 = (Cursor) listView.getItemAtPosition(position);
				
				ListGroup_ID 		  = cursor2.getString(cursor2.getColumnIndexOrThrow("_id"));
				ListGroup_GROUPNAME	  = cursor2.getString(cursor2.getColumnIndexOrThrow("GroupName"));
				ListGroup_SEQUENCEID  = cursor2.getString(cursor2.getColumnIndexOrThrow("SequenceID"));
				ListGroup_GROUPCAMNUMBER = cursor2.getString(cursor2.getColumnIndexOrThrow("GroupCamNumber"));
				ListGroup_GROUPTYPE = cursor2.getString(cursor2.getColumnIndexOrThrow("GroupType"));
				
				PE.putString("LISTGROUP_ID", ListGroup_ID);
				PE.putString("LISTGROUP_GROUPNAME", ListGroup_GROUPNAME);
				PE.putString("LISTGROUP_SEQUENCEID", ListGroup_SEQUENCEID);
				PE.putString("LISTGROUP_GROUPCAMNUMBER", ListGroup_GROUPCAMNUMBER);
				PE.putString("LISTGROUP_GROUPTYPE", ListGroup_GROUPTYPE);
				PE.commit();
				
				fragment2_ll1.setVisibility(View.GONE);
				fragment2_ll2.setVisibility(View.VISIBLE);
				
				tv_Name2.setText(ListGroup_GROUPNAME);
				BaseCommand.SAVE_SNAPSHOT_PATH_ListGroup_GROUPNAME = ListGroup_GROUPNAME;
				BaseCommand.debug_log("........ListGroup_GROUPNAME : "+ListGroup_GROUPNAME, 1, false);
				GroupNumber_ListViewEdit(ListGroup_SEQUENCEID, ListGroup_GROUPCAMNUMBER, ListGroup_GROUPTYPE);
				btn_Back2.setOnClickListener(new ButtonListener());
			}
		});

		dataAdapter.setFilterQueryProvider(new FilterQueryProvider()		
		{
			@Override
			public Cursor runQuery(CharSequence constraint)
			{
				return dbHelper.fetchCountriesByName(constraint.toString());
			}
		});
	}
	
	/**
	 * Shows the camera list of the selected group again.
	 */
	public void CameraSetBack() {

			// Uses the ListGroup_ values from the last group tap, which are still "0" if none
			// happened.
			BaseCommand.debug_log("SEQUENCEID: "+ListGroup_SEQUENCEID+"  . GROUPCAMNUMBER: "+ListGroup_GROUPCAMNUMBER, 2, false);
			
			fragment2_ll1.setVisibility(View.GONE);
			fragment2_ll2.setVisibility(View.VISIBLE);
			
			tv_Name2.setText(ListGroup_GROUPNAME);
			GroupNumber_ListViewEdit(ListGroup_SEQUENCEID, ListGroup_GROUPCAMNUMBER, ListGroup_GROUPTYPE);
			btn_Back2.setOnClickListener(new ButtonListener());	

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Acts on add_group_mode, which is cleared to 0 first so that any later resume takes the
	 * default path.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		int iIdgp;
		int mode;
		mode = add_group_mode;
		add_group_mode = 0;
		
		switch (mode) {
		case 0:
			int return_value = 0;
			return_value = load_P2P_return_value();
			// A return value of 2 means an existing group was edited from P2P data. getEditIDGP
			// turns the stored sequence id into a 1-based position, and the row at that position
			// minus one is updated. For example, sequence id 3 held by the second group updates
			// rowItems[1] and camera block 2, ids 33 to 48 for sixteen cameras.
			if( return_value ==2 ) {
				load_login_info();
				iIdgp = getEditIDGP(P2P_idgp);
				p2p_edit_group_and_save(iIdgp - 1);
				p2p_save_camera(P2P_idgp - 1);
				BaseCommand.sTAB_NUMBER = BaseCommand.TABCHANGE_iNUMBER[2];
			}
			// ReView then rebuilds both lists from the database.
			ReView();
			if(edit_adapter.getCount() >= 10) {
				btn_Add1.setVisibility(View.GONE);
				btn_Done1.setTextSize(15);
				btn_Back1.setTextSize(15);
			}//end if
			break;
		case 1:
			// Case 1 creates one automatic group and then opens AddCameraActivity for it.
			for(int i=0; i<BaseCommand._IGROUP; i++) {
			}//end for
			int i_count = BaseCommand._IGROUP-1;//_IGROUP為group的數量
			dbHelper.open();
			int i_to_add = 1;
			int i_added = 0;
			boolean _checkIDGP = false;
			int position_custom = 0;
			while (i_added < i_to_add) {
				int gpid_custom = 0;
				// No group is created once ten exist, but the activity still opens.
				if ( BaseCommand._IGROUP < 10 ) {
					gpid_custom = BaseCommand._IGROUP+position_custom;
					// The name counts up from the group count until it is free. For example, with
					// three groups and "New Group - 4" already taken, position_custom becomes 1
					// and "New Group - 5" is used.
					String _g_name = String.format("New Group - %d", (gpid_custom+1)); //automatic group name
					_checkIDGP = false;
					for (int a=0 ; a<BaseCommand._IGROUP ; a++) {
	   					if (	BaseCommand.GROUP_GROUPNAME[a].equals(_g_name) ) {
	   						_checkIDGP = true;
	   						break;
	   					} else
	   						_checkIDGP = false;
	    		    }//end for
					if (_checkIDGP && (i_added < 10)) {
						position_custom += 1;
						continue;
					}//end if
					
					String sSary = _g_name;
					// Automatic groups start with a division of 16.
					int iDary = 16;

					int group_type = 0;
					// first sequence id from 1 to 10 that is not used yet
					int[] newArray = new int[BaseCommand._IGROUP];
					for(int ii = 0; ii < newArray.length; ii++) {
						if(BaseCommand.GROUP_SEQUENCEID[ii] != null)
							newArray[ii] = Integer.parseInt(BaseCommand.GROUP_SEQUENCEID[ii]);
					}
					// Sorting is not needed for the search below. For example, sequence ids {4, 1,
					// 2} give new id 3. A null entry stays 0 and never matches 1 to 10.
					Arrays.sort(newArray);					
					for (int ii = 0; ii < newArray.length; ii++) {
					}
					
					boolean flag = true;
					int new_sequenceID = 1;
					for (int j = 1; j <= 10; ++j) {
						flag = false;
						for (int jj = 0; jj < newArray.length; ++jj) {
							if(j == newArray[jj]) {
								flag = true;
								break;
							}
						}
						if (!flag) {
							new_sequenceID = j;
							break;
						}
					}
	    			// Once getAll_Group has run, the entry at _IGROUP-1 is written to preferences
	    			// as the selected live group.
	    			dbHelper.insertGroupNameDataBase(newArray.length+1, sSary, iDary, new_sequenceID, group_type);
	    			dbHelper.getAll_Group();
	    			if (BaseCommand._IGROUP > 0) {
	    				i_count = BaseCommand._IGROUP-1;
	    				settings = MainActivity.GetInstance().getSharedPreferences("IPcam_Input", 0);
	    		    	PE = settings.edit();
	    		    	PE.putString("GROUP_GROUPCAMNUMBER",BaseCommand.GROUP_GROUPCAMNUMBER[i_count]);
	    		    	PE.putString("IPCAM_GROUPNAME", BaseCommand.GROUP_GROUPNAME[i_count]);
	    				PE.putInt("GROUP_CH_SELECT",i_count);
	    				PE.putInt("IPCAM_GROUPS",(Integer.valueOf(BaseCommand.GROUP_GROUPCAMNUMBER[i_count])));
	    				PE.commit();
	    			}
					i_added++;
				} else {
					break;
				}
			}//end while

			Intent intent=new Intent();
        	intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			intent.setClass(getActivity(), AddCameraActivity.class);
			startActivityForResult(intent, ADD_CAMERA_ACTIVITY_FUNC);
			break;
		case 2:
			
			// Case 2 adds a new P2P group at the lowest free id and fills its camera rows in block
			// iIdgp-1.
			load_login_info();
			iIdgp = getAddIDGP();
			p2p_save_group(iIdgp);
			p2p_save_camera(iIdgp-1);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Runs the camera query for the given group, and its cursor is not kept.
	 */
	public void UpdateLiveDataBase(String SEQUENCEID, String GROUPCAMNUMBER) {
		dbHelper.fetchArray_GroupNumber(SEQUENCEID, GROUPCAMNUMBER);
	}
	
	/**
	 * Points the current dataAdapter at a fresh group cursor. Of the two changeCursor calls the
	 * second wins, so the adapter ends up on cursor.
	 */
	public static void diaplayUpdate() {
		cursor2 = dbHelper.fetchAllCountries();
		cursor = dbHelper.fetchAllCountries();
		cursor.requery();
		cursor2.requery();
		dataAdapter.changeCursor(cursor2);
		dataAdapter.changeCursor(cursor);
		iadaptersize = cursor2.getCount();
		
		BaseCommand.debug_log("cursor2: "+cursor2.getCount(), 2, false);
		BaseCommand.debug_log("cursor: "+cursor.getCount(), 2, false);
		BaseCommand.debug_log("iadaptersize: "+iadaptersize, 2, false);
	}

	/**
	 * Binds the camera rows of a group into listView2 with a plain cursor adapter. A tap copies
	 * the row into FragmentCameraSet and CAMNUMBER_ preferences without changing the page.
	 */
	public void GroupNumber_ListView(String SEQUENCEID, String GROUPCAMNUMBER) {
		BaseCommand.debug_log("SEQUENCEID: "+SEQUENCEID+"  . GROUPCAMNUMBER: "+GROUPCAMNUMBER, 2, false);
		Cursor cursor_TwoTab;
		cursor_TwoTab = dbHelper.fetchArray_GroupNumber(SEQUENCEID, GROUPCAMNUMBER);
		cursor_TwoTab.getColumnName(3);
		
//PHASE 2 layout實作fragment2_ll2
		String[] columns = new String[]
		{
			"CameraName" ,	//資料庫標題
			"URL" ,			//資料庫標題
			"Port",			//資料庫標題
		};
		
		int[] to = new int[]	//自定義listitem格式
		{
				R.id.tv_groupnumber_name,
				R.id.tv_groupnumber_division,
				R.id.tv_groupnumber_division2
		};
			
		dataAdapter = new SimpleCursorAdapter( getActivity(), R.layout.db_groupingnumber_listitem, cursor_TwoTab, columns, to,0);
		ListView listView2 = (ListView) CreateView.findViewById(R.id.listView2);
		listView2.setAdapter(dataAdapter);
		
		listView2.setOnItemClickListener(new OnItemClickListener(){
    		
			@Override
			public void onItemClick(AdapterView<?> listView, View view,int position, long id)				
			{
				Cursor   cursor = (Cursor) listView.getItemAtPosition(position);
				
				CamNumber_ID 		  = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
				FragmentCameraSet.F3_CamNumber_ID = CamNumber_ID;
				CamNumber_IDGP 		  = cursor.getString(cursor.getColumnIndexOrThrow("IDGP"));
				FragmentCameraSet.F3_CamNumber_IDGP = CamNumber_IDGP;
				CamNumber_CAMERANAME  = cursor.getString(cursor.getColumnIndexOrThrow("CameraName"));
				FragmentCameraSet.F3_CamNumber_CAMERANAME = CamNumber_CAMERANAME;
				CamNumber_URL         = cursor.getString(cursor.getColumnIndexOrThrow("URL"));
				FragmentCameraSet.F3_CamNumber_URL = CamNumber_URL;
				//URL
				if (	CamNumber_URL != null &&
						CamNumber_URL != "null") {
					
					CamNumber_URL         = cursor.getString(cursor.getColumnIndexOrThrow("URL"));
					FragmentCameraSet.F3_CamNumber_URL = CamNumber_URL;
					
				} else {
					CamNumber_URL = "NULL";
					FragmentCameraSet.F3_CamNumber_URL = CamNumber_URL;
				}
				//UserName
				CamNumber_USERNAME    = cursor.getString(cursor.getColumnIndexOrThrow("UserName"));
				FragmentCameraSet.F3_CamNumber_USERNAME = CamNumber_USERNAME;
				if (	CamNumber_USERNAME != null &&
						CamNumber_USERNAME != "null") {
					
					CamNumber_USERNAME    = cursor.getString(cursor.getColumnIndexOrThrow("UserName"));
					FragmentCameraSet.F3_CamNumber_USERNAME = CamNumber_USERNAME;
					
				} else {
					CamNumber_USERNAME = "NULL";
					FragmentCameraSet.F3_CamNumber_USERNAME = CamNumber_USERNAME;
				}
				//pASSWORD
				CamNumber_PASSWORD    = cursor.getString(cursor.getColumnIndexOrThrow("PassWord"));
				FragmentCameraSet.F3_CamNumber_PASSWORD = CamNumber_PASSWORD;
				if (	CamNumber_PASSWORD != null &&
						CamNumber_PASSWORD != "null") {
					
					CamNumber_PASSWORD    = cursor.getString(cursor.getColumnIndexOrThrow("PassWord"));
					FragmentCameraSet.F3_CamNumber_PASSWORD = CamNumber_PASSWORD;
					
				} else {
					CamNumber_PASSWORD = "NULL";
					FragmentCameraSet.F3_CamNumber_PASSWORD = CamNumber_PASSWORD;
				}
				//poRT
				CamNumber_PORT        = cursor.getString(cursor.getColumnIndexOrThrow("Port"));
				FragmentCameraSet.F3_CamNumber_PORT = CamNumber_PORT;
				if (	CamNumber_PORT != null &&
						CamNumber_PORT != "null") {
					
					CamNumber_PORT        = cursor.getString(cursor.getColumnIndexOrThrow("Port"));
					FragmentCameraSet.F3_CamNumber_PORT = CamNumber_PORT;
					
				} else {
					CamNumber_PASSWORD = "NULL";
					CamNumber_PORT = "NULL";
					FragmentCameraSet.F3_CamNumber_PORT = CamNumber_PORT;
				}				
				CamNumber_DEVICETYPE  = cursor.getString(cursor.getColumnIndexOrThrow("DeviceType"));
				FragmentCameraSet.F3_CamNumber_DEVICETYPE = CamNumber_DEVICETYPE;
				CamNumber_DVRSTREAM   = cursor.getString(cursor.getColumnIndexOrThrow("DVRStream"));
				FragmentCameraSet.F3_CamNumber_DVRSTREAM = CamNumber_DVRSTREAM;
				
				PE.putString("CAMNUMBER_ID", CamNumber_ID);					
				PE.putString("CAMNUMBER_IDGP", CamNumber_IDGP);
				PE.putString("CAMNUMBER_CAMERANAME", CamNumber_CAMERANAME);
				PE.putString("CAMNUMBER_URL", CamNumber_URL);
				PE.putString("CAMNUMBER_USERNAME", CamNumber_USERNAME);
				PE.putString("CAMNUMBER_PASSWORD", CamNumber_PASSWORD);
				PE.putString("CAMNUMBER_PORT", CamNumber_PORT);
				PE.putString("CAMNUMBER_VIDEOPORT", CamNumber_VIDEOPORT);
				PE.putString("CAMNUMBER_DEVICETYPE", CamNumber_DEVICETYPE);
				PE.putString("CAMNUMBER_DVRSTREAM", CamNumber_DVRSTREAM);
				
				PE.putString("CAMNUMBER_MOTIONMODE", CamNumber_MOTIONMODE);
				PE.putString("CAMNUMBER_PTZMODE", CamNumber_PTZMODE);
				PE.putString("CAMNUMBER_PANORAMICMODE", CamNumber_PANORAMICMODE);
				PE.putString("CAMNUMBER_CAMVIDEOPORT", CamNumber_CAMVIDEOPORT);
				PE.putString("CAMNUMBER_CAMDEVICENAME", CamNumber_DEVICETNAME);
				PE.putString("CAMNUMBER_CAMDEVICETTYPE", CamNumber_CAMDEVICETYPE);
				PE.putString("CAMNUMBER_SYSFEATURE", CamNumber_SYSFEATURE);
				PE.putString("CAMNUMBER_CAMVERSION", CamNumber_CAMVERSION);
				
				PE.commit();
				

				
				// The password is written as "***" in the log line.
				String output = CamNumber_ID+","+CamNumber_IDGP+","+CamNumber_CAMERANAME+",\n"+
						CamNumber_URL+","+CamNumber_USERNAME+","+"***"+","+CamNumber_PORT+",\n"+
						CamNumber_DEVICETYPE+","+CamNumber_DVRSTREAM;
				
				BaseCommand.debug_log(output, 4, false);
				
				// Only flags are set here: the camera page origin and a pending tab change.
				FragmentCameraSet.ifragment = 2;
				BaseCommand.iChangeTab = 1;
			}
		});
	}
	private int cam_select_position = 0;
	
	public void SetBackGroupDisplay() {
    	camera_set_back();
	}
	 
	/**
	 * Binds the snapshot camera list of the chosen group. A tap loads the full row into
	 * FragmentCameraSet and LISTCAMNUMBER_ preferences, then opens the camera page.
	 */
	public void GroupNumber_ListViewEdit(String SEQUENCEID, String GROUPCAMNUMBER, String GROUPTYPE) {
		BaseCommand.debug_log("SEQUENCEID: "+SEQUENCEID+"  . GROUPCAMNUMBER: "+GROUPCAMNUMBER, 2, false);
		Cursor cursor;
		cursor = dbHelper.fetchArray_GroupEditList(SEQUENCEID, GROUPCAMNUMBER);
		cursor.getColumnName(3);

//PHASE 2 layout實作fragment2_ll2
		String[] columns = new String[]
		{
			"CameraName" ,	//資料庫標題
			"URL" ,			//資料庫標題
			"Port",			//資料庫標題
		};
		
		int[] to = new int[]	//自定義listitem格式
		{
				R.id.tv_groupnumber_name,
				R.id.tv_groupnumber_division,
				R.id.tv_groupnumber_division2
		};
			
		// A new InfoListViewAdapter each time means snapshots are loaded fresh for the group being
		// shown.
		dataAdapter = new InfoListViewAdapter( getActivity(), R.layout.db_groupingnumber_listitem, cursor, columns, to,0);
		dataAdapter.notifyDataSetChanged();
		ListView listView2 = (ListView) CreateView.findViewById(R.id.listView2);
		listView2.setAdapter(dataAdapter);
		
		listView2.setOnItemClickListener(new OnItemClickListener(){
    		
			@Override
			public void onItemClick(AdapterView<?> listView, View view,int position, long id)				
			{
				Cursor   cursor = (Cursor) listView.getItemAtPosition(position);
				
				CamNumber_IDe 		  = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
				FragmentCameraSet.F3_CamNumber_ID = CamNumber_IDe;
				CamNumber_IDGPe 		  = cursor.getString(cursor.getColumnIndexOrThrow("IDGP"));
				FragmentCameraSet.F3_CamNumber_IDGP = CamNumber_IDGPe;
				CamNumber_CAMERANAMEe  = cursor.getString(cursor.getColumnIndexOrThrow("CameraName"));
				FragmentCameraSet.F3_CamNumber_CAMERANAME = CamNumber_CAMERANAMEe;
				CamNumber_URLe         = cursor.getString(cursor.getColumnIndexOrThrow("URL"));
				FragmentCameraSet.F3_CamNumber_URL = CamNumber_URLe;
				//URL
				if (	CamNumber_URLe != null &&
						CamNumber_URLe != "null") {
					
					CamNumber_URLe         = cursor.getString(cursor.getColumnIndexOrThrow("URL"));
					FragmentCameraSet.F3_CamNumber_URL = CamNumber_URLe;
					
				} else {
					CamNumber_URLe = "NULL";
					FragmentCameraSet.F3_CamNumber_URL = CamNumber_URLe;
				}
				//UserName
				CamNumber_USERNAMEe    = cursor.getString(cursor.getColumnIndexOrThrow("UserName"));
				FragmentCameraSet.F3_CamNumber_USERNAME = CamNumber_USERNAMEe;
				if (	CamNumber_USERNAMEe != null &&
						CamNumber_USERNAMEe != "null") {
					
					CamNumber_USERNAMEe    = cursor.getString(cursor.getColumnIndexOrThrow("UserName"));
					FragmentCameraSet.F3_CamNumber_USERNAME = CamNumber_USERNAMEe;
					
				} else {
					CamNumber_USERNAMEe = "NULL";
					FragmentCameraSet.F3_CamNumber_USERNAME = CamNumber_USERNAMEe;
				}
				//pASSWORD
				CamNumber_PASSWORDe    = cursor.getString(cursor.getColumnIndexOrThrow("PassWord"));
				FragmentCameraSet.F3_CamNumber_PASSWORD = CamNumber_PASSWORDe;
				if (	CamNumber_PASSWORDe != null &&
						CamNumber_PASSWORDe != "null") {
					
					CamNumber_PASSWORDe    = cursor.getString(cursor.getColumnIndexOrThrow("PassWord"));
					FragmentCameraSet.F3_CamNumber_PASSWORD = CamNumber_PASSWORDe;
					
				} else {
					CamNumber_PASSWORDe = "NULL";
					FragmentCameraSet.F3_CamNumber_PASSWORD = CamNumber_PASSWORDe;
				}
				//poRT
				CamNumber_PORTe        = cursor.getString(cursor.getColumnIndexOrThrow("Port"));
				FragmentCameraSet.F3_CamNumber_PORT = CamNumber_PORTe;
				if (	CamNumber_PORTe != null &&
						CamNumber_PORTe != "null") {
					
					CamNumber_PORTe        = cursor.getString(cursor.getColumnIndexOrThrow("Port"));
					FragmentCameraSet.F3_CamNumber_PORT = CamNumber_PORTe;
					
				} else {
					CamNumber_PASSWORD = "NULL";
					CamNumber_PORTe = "NULL";
					FragmentCameraSet.F3_CamNumber_PORT = CamNumber_PORTe;
				}				
				CamNumber_DEVICETYPEe  = cursor.getString(cursor.getColumnIndexOrThrow("DeviceType"));
				FragmentCameraSet.F3_CamNumber_DEVICETYPE = CamNumber_DEVICETYPEe;
				CamNumber_DVRSTREAMe   = cursor.getString(cursor.getColumnIndexOrThrow("DVRStream"));
				FragmentCameraSet.F3_CamNumber_DVRSTREAM = CamNumber_DVRSTREAMe;
				
				PE.putString("LISTCAMNUMBER_ID", CamNumber_IDe);					
				PE.putString("LISTCAMNUMBER_IDGP", CamNumber_IDGPe);
				PE.putString("LISTCAMNUMBER_CAMERANAME", CamNumber_CAMERANAMEe);
				PE.putString("LISTCAMNUMBER_URL", CamNumber_URLe);
				PE.putString("LISTCAMNUMBER_USERNAME", CamNumber_USERNAMEe);
				PE.putString("LISTCAMNUMBER_PASSWORD", CamNumber_PASSWORDe);
				PE.putString("LISTCAMNUMBER_PORT", CamNumber_PORTe);
				PE.putString("LISTCAMNUMBER_VIDEOPORT", CamNumber_VIDEOPORTe);
				PE.putString("LISTCAMNUMBER_DEVICETYPE", CamNumber_DEVICETYPEe);
				PE.putString("LISTCAMNUMBER_DVRSTREAM", CamNumber_DVRSTREAMe);
				
				// Each chained assignment sets both this fragment's field and the matching
				// FragmentCameraSet static from one column.
				FragmentCameraSet.F3_CamNumber_MOTIONMODE		= CamNumber_MOTIONMODEe		= cursor.getString(cursor.getColumnIndexOrThrow("MotionMode"));
				FragmentCameraSet.F3_CamNumber_PTZMODE			= CamNumber_PTZMODEe			= cursor.getString(cursor.getColumnIndexOrThrow("PtzMode"));
				FragmentCameraSet.F3_CamNumber_PANORAMICMODE 	= CamNumber_PANORAMICMODEe 	= cursor.getString(cursor.getColumnIndexOrThrow("PanoramicMode"));				
				FragmentCameraSet.F3_CamNumber_CAMVIDEOPORT	= CamNumber_CAMVIDEOPORTe	= cursor.getString(cursor.getColumnIndexOrThrow("CamVideoPort"));
				FragmentCameraSet.F3_CamNumber_DEVICETNAME		= CamNumber_DEVICETNAMEe 		= cursor.getString(cursor.getColumnIndexOrThrow("CamDeviceName"));
				FragmentCameraSet.F3_CamNumber_CAMDEVICETYPE	= CamNumber_CAMDEVICETYPEe	= cursor.getString(cursor.getColumnIndexOrThrow("CamDeviceType"));
				FragmentCameraSet.F3_CamNumber_SYSFEATURE		= CamNumber_SYSFEATUREe		= cursor.getString(cursor.getColumnIndexOrThrow("SysFeature"));
				FragmentCameraSet.F3_CamNumber_CAMVERSION		= CamNumber_CAMVERSIONe		= cursor.getString(cursor.getColumnIndexOrThrow("CamVersion"));
				
				
				PE.putString("LISTCAMNUMBER_MOTIONMODE", CamNumber_MOTIONMODEe);
				PE.putString("LISTCAMNUMBER_PTZMODE", CamNumber_PTZMODEe);
				PE.putString("LISTCAMNUMBER_PANORAMICMODE", CamNumber_PANORAMICMODEe);
				PE.putString("LISTCAMNUMBER_CAMVIDEOPORT", CamNumber_CAMVIDEOPORTe);
				PE.putString("LISTCAMNUMBER_CAMDEVICENAME", CamNumber_DEVICETNAMEe);
				PE.putString("LISTCAMNUMBER_CAMDEVICETTYPE", CamNumber_CAMDEVICETYPEe);
				PE.putString("LISTCAMNUMBER_SYSFEATURE", CamNumber_SYSFEATUREe);
				PE.putString("LISTCAMNUMBER_CAMVERSION", CamNumber_CAMVERSIONe);
				
				PE.commit();	
				
				// Tells the camera page that the camera came from the group tab.
				FragmentCameraSet.GetInstance().Set_Camera_FormTab(2);

				String output = CamNumber_IDe+","+CamNumber_IDGPe+","+CamNumber_CAMERANAMEe+",\n"+
						CamNumber_URLe+","+CamNumber_USERNAMEe+","+"***"+","+CamNumber_PORTe+",\n"+
						CamNumber_DEVICETYPEe+","+CamNumber_DVRSTREAMe;
				
				BaseCommand.debug_log(output, 4, false);
								
				BaseCommand.debug_log((position)+"", 3, false);
				
				// Builds the snapshot folder of this camera from the group name and row position.
				// For example, group "Home" at position 2 gives the base path plus "/Home_cam_2".
				BaseCommand.SAVE_SNAPSHOT_PATH_DELETE = BaseCommand.SAVE_SNAPSHOT_PATH + "/" + BaseCommand.SAVE_SNAPSHOT_PATH_ListGroup_GROUPNAME + "_cam_" + (position) ;
				BaseCommand.debug_log(BaseCommand.SAVE_SNAPSHOT_PATH_DELETE, 3, false);

				FragmentCameraSet.ifragment = 2;
				MainActivity.GetInstance().ButtonClick(MainActivity.LILIN_PAGE.en_CAMERA_PAGE);
				BaseCommand.iChangeTab = 1;
				
				// Keeps onHiddenChanged from returning to the group list when the camera page
				// hides this tab.
				FragmentGroup.this.to_camera_set_flag = true;
			}
		});
	}
	
	/**
	 * Long clicks are not consumed, so they fall through to default handling.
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
	public void onNothingSelected(AdapterView<?> parent)
	{	}
	
	/**
	 * Rebinds the group list from a reopened database and redraws the edit list without changing
	 * rowItems.
	 */
	public void edit_adapter_DataBaseUpdate()
	{
		dbHelper.open();
		displayListView();
		edit_adapter.notifyDataSetChanged();
	}
	

	
	//================================================
	//Edit dialog
	private EditText edt_newdialog_name;
	private Button btn_newdialog_division;	
	int igroup002, igetcount002;
	
	/**
	 * Opens the add-group dialog with the name "Group " and division "4". Each opening bumps
	 * GROUP_NEWADD_NUMBER. Done appends the group and saves at once through click_btn_Done1.
	 */
	public void AddDialog(){
		dialog = new Dialog(getActivity(), R.style.DialogNotTitle);
		dialog.setContentView(R.layout.dialog_addgroup);
		// This local shadows the field of the same name, so the field is not set by this dialog.
		final EditText edt_editdialog_name = (EditText) dialog.findViewById(R.id.edt_editdialog_name);
		int i_edit_adapter = settings.getInt("GROUP_NEWADD_NUMBER", 1);
		edt_editdialog_name.setText("Group ");
		PE.putInt("GROUP_NEWADD_NUMBER", i_edit_adapter+1);
		PE.commit();
		Button btn_newdialog_cancel = (Button) dialog.findViewById(R.id.btn_editdialog_cancel);
		btn_newdialog_cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				HideSoftKeyBoard();
			}//end onClick
		});//end OnClickListener
		final Button btn_editdialog_division = (Button) dialog.findViewById(R.id.btn_editdialog_division);
		btn_editdialog_division.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				onShowDVRnumber_Dialog2(btn_editdialog_division);	
			}//end onClick
		});//end OnClickListener
		btn_editdialog_division.setText("4");
		Button btn_editdialog_done = (Button) dialog.findViewById(R.id.btn_editdialog_done);
		btn_editdialog_done.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				String sName = edt_editdialog_name.getText().toString();
				String sDivision = btn_editdialog_division.getText().toString();
				int iIdgp = getAddIDGP();
				int group_type = 0;
				// Mark 2 makes checkDoneList clear any camera rows left at this id, so the new
				// group starts empty.
				_idpgpCheck[iIdgp] = 2;
				
				BaseCommand.debug_log("name: "+edt_editdialog_name.getText().toString()+" ,Division : "+btn_editdialog_division.getText().toString()
						+",_tmpIDGP.length: "+_tmpIDGP.length, 2, false);
				BaseCommand.debug_log("adapter.getCount()11111111111: "+edit_adapter.getCount(), 2, false);
				// The division text always comes from the division list or the preset "4", so it
				// parses as a number.
				RowItem item = new RowItem(sName, Integer.valueOf(sDivision), iIdgp, group_type);
                rowItems.add(item);	
                edit_adapter.notifyDataSetChanged();
                
            	for (int i=0; i<edit_adapter.getCount(); i++) {
            		int iIDGP = rowItems.get(i).getIDGP();
            		String sinfo = rowItems.get(i).getItemInfo();
            		BaseCommand.debug_log("rowItems.get( "+ i + " ).getIDGP():  "+iIDGP+"  ----  rowItems.get( "+ i + " ).getItemInfo():  "+sinfo, 3, false);
            	}//end for
                
				dialog.dismiss();				
				// Reaching exactly ten groups hides Add and sets the text sizes.
				if(edit_adapter.getCount() == 10) {
					btn_Add1.setVisibility(View.GONE);
					btn_Back1.setTextSize(15);
					btn_Done1.setTextSize(15);
					btn_Edit1.setTextSize(15);
				}//end if
				
				HideSoftKeyBoard();
				
				// Saves straight away, so the new group is written without pressing Done.
				click_btn_Done1();
				if (edit_adapter.getCount() >= 10) {
					btn_Add1.setVisibility(View.GONE);
					btn_Done1.setTextSize(15);
					btn_Back1.setTextSize(15);
				}//end if
			}//end onClick
		});//end OnClickListener
		dialog.show();
	}//end AddDialog
	
	/**
	 * Opens the division picker for the given button, checking the entry that matches its value.
	 * For example, "6" checks item 2, and any value other than 1, 4, 6, 12 or 16 checks item 3.
	 * The picked text is written back to the button.
	 */
	public void onShowDVRnumber_Dialog2(final Button btn_editdialog_division) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		int dialog_dvrnumber = 3;
		int _dvrnumber = Integer.valueOf(btn_editdialog_division.getText().toString());
		switch (_dvrnumber)
		{
        	case 1:
        		dialog_dvrnumber = 0;
        		break;
        	case 4:
        		dialog_dvrnumber = 1;
        		break;
        	case 6:
        		dialog_dvrnumber = 2;
        		break;
        	case 12:
        		dialog_dvrnumber = 3;
        		break;
        	case 16:
        		dialog_dvrnumber = 4;
        		break;
        	default:
        		break;
		}//end switch
		builder.setSingleChoiceItems(R.array.select_dvrnumber, dialog_dvrnumber, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String[] items = getResources().getStringArray(R.array.select_dvrnumber);
				btn_editdialog_division.setText(items[which]);
				dialog.cancel();
			}//end onClick
		});//end setSingleChoiceItems
		AlertDialog ad = builder.create();
		// The title bar is removed before the dialog is shown.
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.show();
	}//end onShowDVRnumber_Dialog2
	
	///////////////////////////////////////////////////////////////////
	public void onShowDVRnumber_Dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		int dialog_dvrnumber = 3;
		int _dvrnumber = Integer.valueOf(btn_newdialog_division.getText().toString());
		switch (_dvrnumber)
		{
        	case 1:
        		dialog_dvrnumber = 0;
        		break;
        	case 4:
        		dialog_dvrnumber = 1;
        		break;
        	case 6:
        		dialog_dvrnumber = 2;
        		break;
        	case 12:
        		dialog_dvrnumber = 3;
        		break;
        	case 16:
        		dialog_dvrnumber = 4;
        		break;
        	default:
        		break;
		}//end switch
		builder.setSingleChoiceItems(R.array.select_dvrnumber, dialog_dvrnumber, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String[] items = getResources().getStringArray(R.array.select_dvrnumber);
				btn_newdialog_division.setText(items[which]);
				dialog.cancel();
			}//end onClick
		});//end setSingleChoiceItems
		AlertDialog ad = builder.create();
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.show();
	}//end onShowDVRnumber_Dialog
	
	/**
	 * Same picker, acting on the btn_editdialog_division field. It also records the pick in
	 * tmpcamgroupnumber for click_btn_Done1.
	 */
	public void onShowDVRnumber_Dialog2() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		int dialog_dvrnumber = 3;
		int _dvrnumber = Integer.valueOf(btn_editdialog_division.getText().toString());
		switch (_dvrnumber)
		{
        	case 1:
        		dialog_dvrnumber = 0;
        		break;
        	case 4:
        		dialog_dvrnumber = 1;
        		break;
        	case 6:
        		dialog_dvrnumber = 2;
        		break;
        	case 12:
        		dialog_dvrnumber = 3;
        		break;
        	case 16:
        		dialog_dvrnumber = 4;
        		break;
        	default:
        		break;
		}//end switch
		builder.setSingleChoiceItems(R.array.select_dvrnumber, dialog_dvrnumber, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String[] items = getResources().getStringArray(R.array.select_dvrnumber);
				btn_editdialog_division.setText(items[which]);
				tmpcamgroupnumber = items[which].toString();
				dialog.cancel();
			}//end onClick
		});//end setSingleChoiceItems
		AlertDialog ad = builder.create();
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.show();
	}//end onShowDVRnumber_Dialog2
	
	/**
	 * Reruns the query that produced the cursor so it reflects the current table.
	 */
	public void updateList(Cursor cursor) {
		cursor.requery();
	}//end updateList
	
	/***************************************************************************/
	
	public void switchLanguage(Locale locale) {
		
		// Changes the locale of the resources' configuration so that later resource lookups use
		// the new language.
		Resources resources = this.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}
	
	private void setLanguage(){
		
		// Language flags 0 to 8 map to locales. Any other value keeps the current locale, but the
		// labels are still refreshed.
		switch (BaseCommand.ilanguageflag) {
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
			Locale spanish = new Locale("es","ES");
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
		refresh();
	}
	
	/**
	 * Reloads every fixed label from resources in the current language. It touches the views, so
	 * it needs onCreateView to have run.
	 */
	void refresh(){
		
		tv_groupong_name1.setText(getActivity().getResources().getText(R.string.F2_btn_TitleNameGrouping));
		tv_Name2.setText(ListGroup_GROUPNAME);
		tv_Live_Play1.setText(getActivity().getResources().getText(R.string.db_listitem_LivePlay));
		
		
		tv_Division2.setText(getActivity().getResources().getText(R.string.F2_tv_IPAddress));
		btn_Live_Play2.setText(getActivity().getResources().getText(R.string.F2_tv_Port));
		tv_groupong_name2.setText(getActivity().getResources().getText(R.string.F2_btn_TitleNameGrouping));
		tv_Name1.setText(getActivity().getResources().getText(R.string.F2_btn_listviewName));
		tv_Division1.setText(getActivity().getResources().getText(R.string.F2_btn_listviewDivision));
		
		btn_Back1.setText(getActivity().getResources().getText(R.string.F2_btn_Back));
		btn_New1.setText(getActivity().getResources().getText(R.string.F2_btn_New));
		btn_Back2.setText(getActivity().getResources().getText(R.string.F2_btn_Back));
		btn_Edit1.setText(getActivity().getResources().getText(R.string.F2_btn_Edit));
		btn_Done1.setText(getActivity().getResources().getText(R.string.F2_btn_Done));	
	}
	
	public void HideSoftKeyBoard() {
		
        // The keyboard is hidden only when some view currently has focus.
        View view = getActivity().getCurrentFocus();
         
        if(view != null) {
                InputMethodManager imm =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);          
        }
	}//end HideSoftKeyBoard
	
	/**
	 * For ids 1 to 10, clears the camera rows of every id not marked 1, then resets all marks. For
	 * example, marks {1:1, 2:0, 3:2} clear ids 2 and 3 and everything from 4 to 10.
	 */
	public void checkDoneList() {
		BaseCommand.debug_log("   ", 2, false);
		for(int i=1; i<11; i++) {
			if(	_idpgpCheck[i] == 1) {
				continue;
			}else{
				if(_idpgpCheck[i] == 2){
					dbHelper.ClearCamerNumber(i);
				}else{
					dbHelper.ClearCamerNumber(i);
				}//end if
			}//end if
		}//end for
		for(int i=1; i<11; i++) {
				_idpgpCheck[i] = 0;
		} //end for
	}//end checkDoneList
	
	/**
	 * Returns the 1-based position of the first group whose sequence id matches, or 0 when none
	 * does. For example, GROUP_SEQUENCEID {"2","5","7"} with 5 returns 2.
	 */
	public int getEditIDGP(int sequence_id)
	{
		int idgp = 0;
	    for (int a=0 ; a<BaseCommand._IGROUP ; a++) {
			if(BaseCommand.GROUP_SEQUENCEID[a] != null && BaseCommand.GROUP_SEQUENCEID[a].length() > 0){ 
				if (sequence_id == Integer.valueOf(BaseCommand.GROUP_SEQUENCEID[a])) {
					idgp = a + 1;
					break;
				}
			}
			
	    }//end for
	    return idgp;
	}
	
	/**
	 * Returns the smallest id from 1 to 10 that no row in rowItems uses. For example, ids {1, 2,
	 * 4} give 3, and it returns 1 if all ten are taken.
	 */
	public int getAddIDGP() {
		boolean _checkIDGP = false;
		int _tmp_IDGPGroup = 1;
		for(int i=1; i<=10; i++) {
			_checkIDGP = false;
			for(int k=0; k<edit_adapter.getCount(); k++) {
				if(	i == rowItems.get(k).getIDGP()) {
					_checkIDGP = true;
					break;
				}else{
					_checkIDGP = false;
				}//end if
			}//end for
			if(	_checkIDGP == false) {
				_tmp_IDGPGroup = i;
				break;
			}//end if
		}//end for
		return _tmp_IDGPGroup;
	}
	
	/**
	 * Reloads the group table into the _tmp arrays and rowItems, then closes its cursor. The table
	 * must hold no more than ten rows.
	 */
	public void ReOpenList() {
		rowItems.clear();
		Cursor _cursor = dbHelper.fetchAllCountries();
		int k = 0;
		if ( _cursor != null && _cursor.moveToFirst() ) {
			do {
				_tmpGroupName[k] = _cursor.getString(1);
				_tmpGroupNumber[k] = Integer.valueOf(_cursor.getString(2));
				_tmpIDGP[k] = Integer.valueOf(_cursor.getString(3));
				_tmpGroupType[k] = Integer.valueOf(_cursor.getString(4));
				k++;
			} while (_cursor.moveToNext());
		}//end if
		for (int i=0; i<_cursor.getCount(); i++) {
			RowItem item = new RowItem(_tmpGroupName[i], _tmpGroupNumber[i], _tmpIDGP[i], _tmpGroupType[i]);
			rowItems.add(item);
		}//end for
		edit_adapter.notifyDataSetChanged();
        _cursor.close();
	}
/***************************************************************/	
	void   camera_set_back(){
	}
	/***************************************************************/
	String external_data_path = "";
	
    /**
     * onResume reads this value and sets it back to 0 each time.
     */
    public int add_group_mode = 0;//1.switch addcameraactivity    2.add camera  0:default
	/**
	 * Sequence id of the group edited by the P2P activity. onResume subtracts one from it to get
	 * the camera block.
	 */
	int P2P_idgp = 1;

    /**
     * Set when a camera row opens the camera page, and cleared when this tab is shown again.
     */
    boolean to_camera_set_flag = false;
    /**
     * Renames and resizes the row at this index of rowItems from the P2P data, then saves the
     * whole list through click_btn_Done1.
     */
    void p2p_edit_group_and_save(int iIdgp) {
		String sName = P2P_GroupName;
		String sDivision = P2P_Division+"";
		int iDivision = Integer.valueOf(sDivision);
		rowItems.get(iIdgp).setName(P2P_GroupName);
		rowItems.get(iIdgp).setDivision(iDivision);
		edit_adapter.notifyDataSetChanged();
		
    	for (int i=0; i<edit_adapter.getCount(); i++) {
    		int iIDGP = rowItems.get(i).getIDGP();
    		String sinfo = rowItems.get(i).getItemInfo();
    		
    	}//end for
        
		if(edit_adapter.getCount() == 10) {
			btn_Add1.setVisibility(View.GONE);
			btn_Back1.setTextSize(15);
			btn_Done1.setTextSize(15);
			btn_Edit1.setTextSize(15);
		}//end if
		
		click_btn_Done1();

		if (edit_adapter.getCount() >= 10) {
			btn_Add1.setVisibility(View.GONE);
			btn_Done1.setTextSize(15);
			btn_Back1.setTextSize(15);
		}//end if
    }

    /**
     * Appends a type 1 group under the given id and marks it 2 so its old camera rows are cleared,
     * then saves the whole list.
     */
    void p2p_save_group(int iIdgp) {
		String sName = P2P_GroupName;
		String sDivision = P2P_Division+"";
		_idpgpCheck[iIdgp] = 2;
		
		RowItem item = new RowItem(sName, Integer.valueOf(sDivision), iIdgp, 1);
        rowItems.add(item);	
        edit_adapter.notifyDataSetChanged();
        
    	for (int i=0; i<edit_adapter.getCount(); i++) {
    		int iIDGP = rowItems.get(i).getIDGP();
    		String sinfo = rowItems.get(i).getItemInfo();
    	}//end for
        
		if(edit_adapter.getCount() == 10) {
			btn_Add1.setVisibility(View.GONE);
			btn_Back1.setTextSize(15);
			btn_Done1.setTextSize(15);
			btn_Edit1.setTextSize(15);
		}//end if
		
		click_btn_Done1();
		if (edit_adapter.getCount() >= 10) {
			btn_Add1.setVisibility(View.GONE);
			btn_Done1.setTextSize(15);
			btn_Back1.setTextSize(15);
		}//end if
		
    }

	/**
	 * Writes the P2P camera into the first P2P_Division rows of the group's block. Each row gets
	 * the same camera id, port "80", PTZ mode "1", a channel index from "0" and an empty snapshot
	 * path.
	 */
	void p2p_save_camera(int group_num) {
		int id;
		String port = "80";
		String ptz_mode = "1";
		String p2p_id = P2P_CamID;
		
		// each group owns 16 camera rows
		for (int cam_num=0 ; cam_num<P2P_Division ; cam_num++) {
			// For example, group_num 1 with division 4 updates ids 17 to 20 with channels "0" to
			// "3".
			id = (group_num * 16) + cam_num + 1;
	        dbHelper.UpdateCamerNumber (id, P2P_CamName, p2p_id, port, P2P_Username, P2P_Password, ptz_mode, String.valueOf(cam_num), group_num);
	        dbHelper.UpdateCamName_SnapPath(id, "");
		}
	}

	/**
	 * Reads the P2P add-camera results. When a key is missing, the defaults are "P2P Group", "P2P
	 * Camera", division 16 and sequence id 1.
	 */
	public void	load_login_info() {
		SharedPreferences settings;

		settings = MainActivity.GetInstance().getSharedPreferences( PREF_INITINFO, 0 );
		P2P_GroupName = settings.getString("p2p_info_group_name", "P2P Group");
		P2P_CamName = settings.getString("p2p_info_cam_name", "P2P Camera");
		P2P_CamID = settings.getString("p2p_info_camid", "");
		P2P_Username = settings.getString("p2p_info_username", "admin");
		P2P_Password = settings.getString("p2p_info_password", "1111");
		P2P_Division = settings.getInt("p2p_info_play_division",16);
		P2P_idgp = settings.getInt("p2p_info_idgp",1);
	}
	
	/**
	 * Returns 0 when the P2P activity stored no result.
	 */
	public int load_P2P_return_value() {
		int	P2P_return_value;
		SharedPreferences settings;

		settings = MainActivity.GetInstance().getSharedPreferences( PREF_INITINFO,0);
		P2P_return_value = settings.getInt("p2p_info_return_value", 0);
		return P2P_return_value;
	}

	/**
	 * None of the P2PPlayerInterface callbacks from here to the end of the class do anything in
	 * this fragment.
	 */
	@Override
	public void p2p_show_yuv(int image_width, int image_height,
			byte[] yuv_byte_array, int corridor_mode) {
	}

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
	public void p2p_JPushMessage_callback(int id, int var) {
		
	}
	
	
}
