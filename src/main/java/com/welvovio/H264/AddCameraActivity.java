/*
 * Lets the user enter a device address, port, username and password, test it by fetching a
 * snapshot, and then store it as one or more camera slots in the selected camera group. The Test
 * button starts LoadSnapTask, which retries itself and, on success, starts LoadDeviceTypeTask to
 * label the device type. The Done button starts DoneToMainPageTask, which asks the device for its
 * system feature. For DVR or NVR it calls add_nvr, for CMX or NAV it shows two dialogs ending in
 * add_nav, and otherwise it calls add_ip_cam. The add methods read the shared static BaseCommand
 * group and camera arrays only after a dbHelper getAll_ call for the group, write through
 * dbHelper, persist group_idx to preferences and finish the activity.
 */
package com.welvovio.H264;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvovio.command.BaseCommand;
import com.welvovio.db.DbAdapter;
import com.welvovio.jsonstr.STRINGFUN;
import com.welvovio.lilinviewer.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.ByteArrayBuffer;

/**
 * Holds the form views, the values last copied from the form and the chosen group index; the three
 * AsyncTask inner classes read the EditText fields from inside doInBackground.
 */
public class AddCameraActivity extends Activity {

	private final String TAG = "[AddCameraActivity]";

	/**
	 * Preferences file holding the last entered form values and the two keys written by
	 * save_add_camera_return_value and save_add_camera_group_idx.
	 */
	String PREF_INITINFO = "LILIN_H264_INITINFO";
	/**
	 * Assigned in onCreate to the "IPcam_Input" preferences, which supply the initial group
	 * selection.
	 */
	public static SharedPreferences settings = null;

	Button btn_Back;
	Button btn_Done;
	Button btn_Test;
	Button btn_groupname;

	TextView tv_groupname;
	TextView tv_url;
	TextView tv_port;
	TextView tv_username;
	TextView tv_password;

	EditText edt_url;
	EditText edt_port;
	EditText edt_username;
	EditText edt_password;

	ImageView imageview_help;
	ImageView test_imageview = null;

	TextView tv_device_type_testview;
	TextView tv_help;

	/**
	 * Defaults replaced in onCreate, where the longer screen side always ends up in ScreenWidth
	 * and the shorter in ScreenHeight.
	 */
	int ScreenWidth = 1280;
	int ScreenHeight = 720;

	/**
	 * Retry counter for LoadSnapTask; Test resets it to 0 and each failed attempt relaunches the
	 * task while it is below 3, so one press makes at most four attempts.
	 */
	int LoadSnapTask_count = 0;
	/**
	 * Written on the background thread by DoneToMainPageTask and LoadDeviceTypeTask and read back
	 * in their onPostExecute; "" means no feature answer, and LoadDeviceTypeTask sets "IP CAM"
	 * when the answer has an empty device type.
	 */
	String cam_device_type = "";

	/**
	 * Zero-based index into the BaseCommand GROUP_ arrays; starts from GROUP_CH_SELECT, changes in
	 * the group dialog and is saved by save_add_camera_group_idx before each finish.
	 */
	int group_idx = 0;

	/**
	 * Mirror of the four form keys in PREF_INITINFO: filled by load_login_info and overwritten
	 * just before each save_login_info.
	 */
	String info_url;
	String info_port;
	String info_username;
	String info_password;

	Context mContext;

	/**
	 * Form values kept for later use: add_nav reads them when the user picks an import size, after
	 * the feature task has ended.
	 */
	String Url;
	String Port;
	String Username;
	String Password;
	String GroupName; 
	/**
	 * Set to "" in onCreate and on Done, so the add methods fall back to the name "IP CAM".
	 */
	String CameraName;

	DbAdapter dbHelper;

	/**
	 * Set only in the CMX/NAV branch of DoneToMainPageTask and passed to add_nav from the import
	 * dialog.
	 */
	H264SysFeature SysFeature;

	/**
	 * Set to -1 only when add_ip_cam finds no free slot in the group; it is then saved to
	 * preferences.
	 */
	int add_camera_return_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.add_camera);
		mContext = this;

		// Get size of the display
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		ScreenWidth = size.x;
		ScreenHeight = size.y;
		// Normalizes to landscape: a portrait display of 1080x1920 gives ScreenWidth 1920 and
		// ScreenHeight 1080.
		if (size.y > size.x) {
			ScreenWidth = size.y;
			ScreenHeight = size.x;
		}

		btn_Back = (Button) findViewById(R.id.btn_Back);
		btn_Done = (Button) findViewById(R.id.btn_Done);
		btn_Test = (Button) findViewById(R.id.btn_Test);
		btn_groupname = (Button) findViewById(R.id.btn_groupname);

		tv_groupname = (TextView) findViewById(R.id.tv_groupname);
		tv_url = (TextView) findViewById(R.id.tv_url);
		tv_port = (TextView) findViewById(R.id.tv_port);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_password = (TextView) findViewById(R.id.tv_password);
		
		
		edt_url = (EditText) findViewById(R.id.edt_url);
		edt_port = (EditText) findViewById(R.id.edt_port);
		edt_username = (EditText) findViewById(R.id.edt_username);
		edt_password = (EditText) findViewById(R.id.edt_password);
		test_imageview = (ImageView) findViewById(R.id.test_imageview);		
		test_imageview.setVisibility(View.GONE);
		
		imageview_help = (ImageView) findViewById(R.id.imageview_help);
		tv_device_type_testview = (TextView) findViewById(R.id.tv_device_type_testview);
		tv_device_type_testview.setText("");
		tv_help = (TextView) findViewById(R.id.tv_help);
		tv_help.setText("");
		

		// Every button shares the same listener type, which dispatches on the view id.
		btn_Back.setOnClickListener(new button_listener());
		btn_Done.setOnClickListener(new button_listener());
		btn_Test.setOnClickListener(new button_listener());		
		btn_groupname.setOnClickListener(new button_listener());

		// Runs after all views are bound, because refresh writes the localized labels into them.
		setLanguage();		
		// Load user login info from previous app has been used
		load_login_info();

		Url = info_url;
		// load_login_info already supplies "80" and "admin" for missing keys; these checks also
		// cover stored empty strings, which Done writes, so the next opening shows the defaults
		// again.
		if (info_port.length()==0) 
			Port = "80";
		else
			Port = info_port;
		if (info_username.length()==0)
			Username = "admin";
		else
			Username = info_username;
		Password = info_password;
		CameraName = "";
		
		edt_url.setText(Url);
		edt_port.setText(Port);
		edt_username.setText(Username);
		edt_password.setText(Password);
		

		for (int i = 0; i < BaseCommand._IGROUP; i++) {
		}
		
		// Get order of camera group
	  	settings=this.getSharedPreferences("IPcam_Input",Activity.MODE_PRIVATE);  						
		String string = settings.getString("GROUP_SEQUENCEID","1");
		try {
			Integer.parseInt(string);
		}catch(NumberFormatException nfe){

		}
		// The stored value is used directly as an array index, so it must be below the number of
		// entries in BaseCommand.GROUP_GROUPNAME.
		group_idx = settings.getInt("GROUP_CH_SELECT",0);
	    btn_groupname.setText(BaseCommand.GROUP_GROUPNAME[group_idx]);
        
	    // Opens the database and loads all groups, then the selected group by its sequence id and
	    // camera count, before any dialog or add method reads the BaseCommand arrays.
	    dbHelper = DbAdapter.GetInstance(this);
		dbHelper.open();
		
		dbHelper.getAll_Group();
		dbHelper.getAll_GroupNumber(BaseCommand.GROUP_SEQUENCEID[group_idx], BaseCommand.GROUP_GROUPCAMNUMBER[group_idx]);

	}
	
	/**
	 * Changes the locale on the activity's Resources configuration, so later getText and getString
	 * calls resolve in that language.
	 */
	public void switchLanguage(Locale locale)
	{
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm); 
	}
	/**
	 * Maps BaseCommand.ilanguageflag values 0 to 8 to a locale; any other value leaves the current
	 * locale, and refresh runs in every case.
	 */
	private void setLanguage()
	{
		switch (BaseCommand.ilanguageflag)
		{
			case 0:
				//English
				switchLanguage (Locale.ENGLISH);
				break;
			case 1:
				//Taiwan
				switchLanguage (Locale.TAIWAN);
				break;
			case 2:
				//France
				switchLanguage (Locale.FRANCE);
				break;
			case 3:
				//Spanish
				switchLanguage (new Locale("es", "ES"));
				break;
			case 4:
				//Italy
				switchLanguage (Locale.ITALY);
				break;
			case 5:
				//Turkey
				switchLanguage (new Locale("tr", "TR"));
				break;
			case 6:
				//China
				switchLanguage (Locale.CHINA);
				break;
			case 7:
				//German
				switchLanguage (new Locale("de", "DE"));
				break;
			case 8:
				//Arabic
				switchLanguage (new Locale("ar", "EG"));
				break;
			default:
				break;
		}		
	    refresh();
	}

	/**
	 * Reapplies every label from resources; it has to run after switchLanguage so the new locale
	 * takes effect on screen.
	 */
	void refresh(){
		btn_Back.setText(getResources().getText(R.string.F2_btn_Back));
		btn_Done.setText(getResources().getText(R.string.F2_btn_Done));
		btn_Test.setText(getResources().getText(R.string.F2_btn_Test));
		tv_groupname.setText(getResources().getText(R.string.F2_btn_listviewName));
		tv_url.setText(getResources().getText(R.string.F3_btn_URL));
        tv_port.setText(getResources().getText(R.string.F3_btn_Port));
        tv_username.setText(getResources().getText(R.string.F3_btn_Username));
        tv_password.setText(getResources().getText(R.string.F3_btn_Password));
        tv_help.setText(getResources().getText(R.string.F3_tv_help));
	}
	
	/**
	 * Places one IP camera into the selected group, growing the group's layout when every existing
	 * slot is in use.
	 */
	void add_ip_cam(String url, String port, String username, String password, H264SysFeature sys_feature) {
		int find_flag = -1;
		int cam_num = 0;
	  	for(int i=0;i< BaseCommand._IGROUP;i++){
   		}
	 	// Re-reads the group so the CAM_URL_DATA and CAM_ID_DATA entries used below match
	 	// group_idx, which the group dialog may have changed.
	 	dbHelper.getAll_GroupNumber(BaseCommand.GROUP_SEQUENCEID[group_idx], BaseCommand.GROUP_GROUPCAMNUMBER[group_idx]);
		
	 	int select_group_num = group_idx;		
		// Throws NumberFormatException if the stored camera count is not a plain integer.
		cam_num = Integer.parseInt(BaseCommand.GROUP_GROUPCAMNUMBER[select_group_num]);		
		for(int i=0;i<cam_num;i++){
		}
		// Picks the first slot within the current layout whose URL is null or empty.
		for(int i=0; i<cam_num; i++){
  			if(BaseCommand.CAM_URL_DATA[i]==null || BaseCommand.CAM_URL_DATA[i].length()==0 ){
  				find_flag = i;
  				break;
  			}
  		}
		// With no free slot, the next slot past the layout is used as long as the layout holds
		// fewer than 16; a full 16-slot group leaves find_flag at -1.
		if(find_flag==-1){
			if(cam_num<16)			
				find_flag = cam_num;
		}
		if(find_flag!=-1){
			// set new cam id
  			int change_cam_num = 16;
  	  		// The chosen slot lies past the layout, so the layout steps up 1→4, 4→6, 6→12, and any
  	  		// other count goes to 16. For example, a full 4-camera group gives find_flag 4 and a
  	  		// new count of 6. When a free slot exists inside the layout, change_cam_num stays 16.
  	  		if(find_flag>=cam_num){
  	  			
  	  			int dwChannels = cam_num;
  	  			switch(dwChannels){
  	  			case 1:
  	  				change_cam_num = 4;
  	  				break;
  	  			case 4:
  	  				change_cam_num = 6;
  	  				break;
  	  			case 6:
  	  				change_cam_num = 12;
  	  				break;
  	  			default:
  	  				change_cam_num = 16;
  	  				break;
  	  			}
  	  			
  	  			BaseCommand.GROUP_GROUPCAMNUMBER[select_group_num] = String.format("%d", change_cam_num);
  	  			
  	  			// The zero-based group index plus one is passed as the group identifier.
  	  			dbHelper.UpdateGroupDataBase(select_group_num+1, 
  						  	 "GroupCamNumber", 
  						  	 BaseCommand.GROUP_GROUPCAMNUMBER[select_group_num]);
  					
  	  			// Reloads the group with its new count before CAM_ID_DATA[find_flag] is read
  	  			// below.
  	  			dbHelper.getAll_GroupNumber(BaseCommand.GROUP_SEQUENCEID[select_group_num], BaseCommand.GROUP_GROUPCAMNUMBER[select_group_num]);				    
  	  		}
			int cam_id = Integer.parseInt(BaseCommand.CAM_ID_DATA[find_flag]);
  			// The two "0" arguments differ from the "1" plus channel index that the NVR and NAV
  			// paths pass.
  			if(CameraName.length()>0)
  				dbHelper.UpdateCamerNumber(cam_id, CameraName, url, port, username, password, "0", "0", change_cam_num);
  			else
  				dbHelper.UpdateCamerNumber(cam_id, "IP CAM", url, port, username, password, "0", "0", change_cam_num);

			// Device type, feature and version are written only when the device answered the
			// feature query.
			if(sys_feature!=null){
				dbHelper.UpdateCamName_cam_info(cam_id, CameraName, sys_feature.Device_type, sys_feature.SysFeature, sys_feature.Version);
  	  		}

		}else {
	        // Group full: hides the keyboard and records -1 in preferences instead of adding the
	        // camera.
	        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE); 
	        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
			add_camera_return_value = -1;
			save_add_camera_return_value();			
  		}
		// Runs on both branches, so the chosen group is saved and the screen closes even when
		// nothing was added.
		save_add_camera_group_idx();
		finish();			
	}
	
	/**
	 * Stores a DVR or NVR as 16 slots of the selected group, one per channel, all sharing the same
	 * address and login.
	 */
	void add_nvr(String url, String port, String username, String password, H264SysFeature sys_feature) {

	  	for(int i=0;i< BaseCommand._IGROUP;i++){
   		}
	 	dbHelper.getAll_GroupNumber(BaseCommand.GROUP_SEQUENCEID[group_idx], BaseCommand.GROUP_GROUPCAMNUMBER[group_idx]);
		
	 	int select_group_num = group_idx;		
		int cam_num = Integer.parseInt(BaseCommand.GROUP_GROUPCAMNUMBER[select_group_num]);		
		for(int i=0;i<cam_num;i++){
		}
  	  	// Any layout smaller than 16 is raised to 16 so all channel slots fit.
  	  	if(cam_num<16){			
  	  			BaseCommand.GROUP_GROUPCAMNUMBER[select_group_num] = String.format("%d", 16);
  	  			dbHelper.UpdateGroupDataBase(select_group_num+1, 
  						  	 "GroupCamNumber", 
  						  	 BaseCommand.GROUP_GROUPCAMNUMBER[select_group_num]);
  					
  	  			dbHelper.getAll_GroupNumber(BaseCommand.GROUP_SEQUENCEID[select_group_num], BaseCommand.GROUP_GROUPCAMNUMBER[select_group_num]);				    
  	  		}
  	    // A group of type "1" is switched to type "0" before its slots are filled.
  	    if(BaseCommand.GROUP_GROUPTYPE[select_group_num].equals("1"))
  	    	dbHelper.UpdateGroupDataBase(select_group_num+1, 
				    	 "GroupType", 
				    	 "0");


		// Slots 0 to 15 are overwritten whatever they held before, each with channel index i as a
		// string, and notification and PTZ mode are reset to 0.
		for(int i=0;i<16;i++){
			int cam_id = Integer.parseInt(BaseCommand.CAM_ID_DATA[i]);
  			if(CameraName.length()>0)
  				dbHelper.UpdateCamerNumber(cam_id, CameraName, url, port, username, password, "1", String.format("%d", i), 16);
  			else
  				dbHelper.UpdateCamerNumber(cam_id, "IP CAM", url, port, username, password, "1", String.format("%d", i), 16);

			if(sys_feature!=null){
				dbHelper.UpdateCamName_cam_info(cam_id, CameraName, sys_feature.Device_type, sys_feature.SysFeature, sys_feature.Version);
  	  		}

			dbHelper.UpdateCamName_notification(cam_id, 0);
			dbHelper.UpdateCamName_ptz_mode(cam_id, 0);
		}

		save_add_camera_group_idx();			
		finish();			
	}
	
	/**
	 * Add NAV device
	 * @param url
	 * @param port
	 * @param username
	 * @param password
	 * @param sys_feature
	 * @param which index of the chosen import size; which + 1 groups are filled
	 */
	void add_nav(String url, String port, String username, String password, H264SysFeature sys_feature, int which) {
		// The dialog index maps to a group count: index 0 gives 1 group of 16 channels and index 3
		// gives 4 groups, 64 channels.
		int group_num = which+1;
	  	for(int i=0;i< BaseCommand._IGROUP;i++){
   		}

	  	int select_group_num = group_idx;		
		// add new group
		int len = 0;		
		// Creates groups only when the import spans past the last existing group. For example,
		// with 3 groups, group_idx 2 and which 2, group_num is 3 and len = 5 − 3 = 2 new groups.
		if(group_num>1){
			int MAX_GROUP_NUM = 10;
			if(select_group_num+group_num>BaseCommand._IGROUP) {
		  			dbHelper.open();
		  			len = (select_group_num+group_num)-BaseCommand._IGROUP;
			  		for(int i=0;i<len;i++){
			  			// BaseCommand._IGROUP is re-read on each pass, after the previous pass's
			  			// getAll_Group call, so creation stops at 10 groups.
			  			if(BaseCommand._IGROUP>=MAX_GROUP_NUM)
			  				break;
				  		boolean check_flag;
				  		// string	
				  		int n = BaseCommand._IGROUP;
				  		// Looks for a free default name, starting at "New Group - " plus (_IGROUP
				  		// + 1) and counting up. With 3 groups where "New Group - 4" already
				  		// exists, the result is "New Group - 5".
				  		while(true){
				  			// get unused group name
					  		String group_name = String.format("New Group - %d", n+1);
					  		check_flag = false;
					  		for(int k=0;k<BaseCommand._IGROUP;k++){

						  		if(BaseCommand.GROUP_GROUPNAME[k].equals(group_name)){
						  			check_flag = true;
						  			break;
						  		}
					  		}
					  		if(check_flag==false)					  			
					  			break;
					  		n++;
				  		}
				  		// Rebuilds the same string the search loop last tested, which matched no
				  		// existing group name.
				  		String group_name = String.format("New Group - %d", n+1);
				  		
				  		int cam_number = 16;
				  		int group_type = 0;
				  		
				  		// get sequence id
				  		int[] sortedArray = new int[BaseCommand._IGROUP];
		                for(int k = 0; k < sortedArray.length; k++)
		                    if(BaseCommand.GROUP_SEQUENCEID[k]!=null)
		                    	sortedArray[k] = Integer.parseInt(BaseCommand.GROUP_SEQUENCEID[k]);	                    
		        	    Arrays.sort(sortedArray);
		        	    for(int k = 0; k < sortedArray.length; k++){
					    }
		        	    // get available sequence id
		                int availableGPID = 1;
		                // Takes the smallest id from 1 to 10 not yet in use; if all ten are taken,
		                // availableGPID keeps its initial value of 1.
		                for(int k=1; k<=MAX_GROUP_NUM;k++){
		                	check_flag = false;
			                for(int m = 0; m < sortedArray.length; m++){
			                	if(k==sortedArray[m]){
			                		check_flag = true;
			                		break;
			                	}
			                }			              
			                if(check_flag==false){
			                	availableGPID = k;			                	
			                	break;
			                }
		                }
		                int sequence_id = availableGPID;
		                
				  		// Inserts at position group count + 1 with a 16-camera layout and type 0,
				  		// then reloads the groups so the next pass and the fill loop see it.
				  		dbHelper.insertGroupNameDataBase(sortedArray.length+1, group_name, cam_number, sequence_id, group_type);
				  		dbHelper.getAll_Group();
			  		}
			}
		}	
		
		
		// Fills group_num consecutive groups starting at group_idx and stops at the last existing
		// group, so fewer groups are filled when the 10-group cap stopped creation.
		for(int i=0;i<group_num;i++){
			if((i+select_group_num)>=BaseCommand._IGROUP)
				break;
			int id_tmp = Integer.parseInt(BaseCommand.GROUP_SEQUENCEID[i+select_group_num]);
		   	// Loads each target group before its CAM_ID_DATA entries are read in the inner loop.
		   	dbHelper.getAll_GroupNumber(BaseCommand.GROUP_SEQUENCEID[i+select_group_num], BaseCommand.GROUP_GROUPCAMNUMBER[i+select_group_num]);
			int cam_num = Integer.parseInt(BaseCommand.GROUP_GROUPCAMNUMBER[i+select_group_num]);		
			for(int k=0;k<cam_num;k++){
			}
	  	  	if(cam_num<16){			
	  	  			BaseCommand.GROUP_GROUPCAMNUMBER[i+select_group_num] = String.format("%d", 16);
	  	  			dbHelper.UpdateGroupDataBase(i+select_group_num+1, 
	  						  	 "GroupCamNumber", 
	  						  	 BaseCommand.GROUP_GROUPCAMNUMBER[i+select_group_num]);
	  					
	  	  			dbHelper.getAll_GroupNumber(BaseCommand.GROUP_SEQUENCEID[i+select_group_num], BaseCommand.GROUP_GROUPCAMNUMBER[i+select_group_num]);				    
	  	  		}
	  	    if(BaseCommand.GROUP_GROUPTYPE[i+select_group_num].equals("1"))
	  	    	dbHelper.UpdateGroupDataBase(i+select_group_num+1, 
					    	 "GroupType", 
					    	 "0");


			// Channel numbers run across the groups as i*16+k: group 0 holds 0 to 15, group 1
			// holds 16 to 31, and so on.
			for(int k=0;k<16;k++){
				int cam_id = Integer.parseInt(BaseCommand.CAM_ID_DATA[k]);
	  			if(CameraName.length()>0)
	  				dbHelper.UpdateCamerNumber(cam_id, CameraName, url, port, username, password, "1", String.format("%d", i*16+k), 16);
	  			else
	  				dbHelper.UpdateCamerNumber(cam_id, "IP CAM", url, port, username, password, "1", String.format("%d", i*16+k), 16);

				if(sys_feature!=null){
					dbHelper.UpdateCamName_cam_info(cam_id, CameraName, sys_feature.Device_type, sys_feature.SysFeature, sys_feature.Version);
	  	  		}

				dbHelper.UpdateCamName_notification(cam_id, 0);
				dbHelper.UpdateCamName_ptz_mode(cam_id, 0);
			}
		}

		save_add_camera_group_idx();			
		finish();			
	}


	/**
	 * Asks whether to import the device's camera groups; No closes the dialog without adding
	 * anything, and the activity stays open.
	 */
	private void add_nav_AlertDialog(){
		AlertDialog Dialog= new AlertDialog.Builder(this).create();
		 Dialog.setMessage(getResources().getString(R.string.f1_import_camera_group));
		 Dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.F3_btnYES_DeleteCheckDialog),
				 new DialogInterface.OnClickListener()
                 {
                         public void onClick(DialogInterface dialog, int which)
                         {
                			 add_nav_import_AlertDialog();
                         }
                 });
		 Dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.F3_btnNO_DeleteCheckDialog),
				 new DialogInterface.OnClickListener()
                 {
                         public void onClick(DialogInterface dialog, int which)
                         {       
                         }
                 });
		 Dialog.show();
	}

	/**
	 * Offers min(4, 10 − group_idx) import sizes. For example, group_idx 7 offers 16, 32 and 48
	 * cameras; at group_idx 10 or above the method returns without a dialog.
	 */
	public void add_nav_import_AlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		int number = 0;
		String[] camera_array = null;

		int MAX_GROUP_NUM = 10;
		if ((MAX_GROUP_NUM - group_idx) >= 4) {
			camera_array = 
				new String[] { getResources().getString(R.string.f1_import_16_cameras),
					getResources().getString(R.string.f1_import_32_cameras),
					getResources().getString(R.string.f1_import_48_cameras),
					getResources().getString(R.string.f1_import_64_cameras)};				
		} else if ((MAX_GROUP_NUM - group_idx) >= 3) {
			camera_array = 
				new String[] { getResources().getString(R.string.f1_import_16_cameras),
					getResources().getString(R.string.f1_import_32_cameras),
					getResources().getString(R.string.f1_import_48_cameras)};				
		} else if ((MAX_GROUP_NUM - group_idx) >= 2) {
			camera_array = 
				new String[] { getResources().getString(R.string.f1_import_16_cameras),
					getResources().getString(R.string.f1_import_32_cameras)};				
		} else if ((MAX_GROUP_NUM - group_idx) >= 1) {
			camera_array = 
				new String[] { getResources().getString(R.string.f1_import_16_cameras)};				
		}

		if (camera_array == null) {
			return;
		}

		// Item 0 starts checked; tapping any item adds at once from the stored Url, Port,
		// Username, Password and SysFeature, then closes the dialog.
		builder.setSingleChoiceItems(camera_array, number, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	add_nav(Url, Port, Username, Password, SysFeature, which);

		        dialog.cancel();	
		    }
        });		
		AlertDialog ad;
        ad = builder.create();
        ad.setTitle(getResources().getString(R.string.f1_import_cameras));
        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ad.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.F2_btn_Cancel),
   			 	new DialogInterface.OnClickListener()
   				{
   				public void onClick(DialogInterface dialog, int which)
	   				{		            			
	   	
	   				}
	   			 });		

        ad.show();
	}

	/**
	 * Sums the glyph widths, rounding each up, e.g. 10.2, 10.2 and 5.0 give 11 + 11 + 5 = 27. Null
	 * or empty text gives 0, and the short result wraps for totals above 32767.
	 */
	short getTextWidth(Paint paint, String str) {
        short iRet = 0;
        if( str != null && str.length() > 0) {
            int len = str.length();
            float [] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j<len; j++) 
                iRet += (short)Math.ceil(widths[j]);  
        }
        return iRet;  
    }


	
	/**
	 * Lists the first BaseCommand._IGROUP group names with the current group checked;
	 * GROUP_GROUPNAME must hold at least that many entries or arraycopy throws.
	 */
	public void onShowGroupname_Dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		int number = group_idx;
		String[] group_name = new String[BaseCommand._IGROUP];
		System.arraycopy(BaseCommand.GROUP_GROUPNAME, 0, group_name, 0, BaseCommand._IGROUP);
		builder.setSingleChoiceItems(group_name, number, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            	// Unless getjpgChannel() returns 1001, a choice above it is clamped to
            	// getjpgChannel() − 1, or to 0 when it returns 0. For example, a value of 2 turns
            	// a pick of 5 into 1.
            	if( STRINGFUN.GetInstance().getjpgChannel() != 1001){
            		if(( which > STRINGFUN.GetInstance().getjpgChannel())){
            			if(STRINGFUN.GetInstance().getjpgChannel() != 0)
    		    			which = STRINGFUN.GetInstance().getjpgChannel()-1;
    		    		else
    		    			which = 0;
            		}
            	}
        		group_idx = which;
        		btn_groupname.setText(group_name[which]);
                
		        dialog.cancel();	
		    }
        });		
		AlertDialog ad;
        ad = builder.create();
        
        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad.show();
	}
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {	 
	    // Hides the soft keyboard before passing the change to the superclass.
	    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	    super.onConfigurationChanged(newConfig);
	    int orientation = newConfig.orientation;
	    

	}
    
	/**
	 * Runs the feature query for Done off the UI thread, then dispatches to the add method that
	 * matches the device type.
	 */
	class DoneToMainPageTask extends AsyncTask<String, Integer, String> {	
		H264SysFeature sys_feature = null;
		@Override
		protected void onPreExecute() {

		}


		@Override
		protected String doInBackground(String... params) {
			Log.d(TAG, "========== DoneToMainPageTask ");
			
			String url = edt_url.getText().toString();
			String port = edt_port.getText().toString();
			String username = edt_username.getText().toString();
			String password = edt_password.getText().toString();
			
			StreamPlayer streamPlayer = new StreamPlayer(mContext);
			
			// Get camera system feature information
			String ChannelStr = "";
			// An empty channel string is passed, so the query targets the device as a whole.
			sys_feature = streamPlayer.get_sys_feature(url, port, username, password, ChannelStr);
			
			Log.d(TAG, "========== DoneToMainPageTask 1");
			
			// A null answer or an empty device type both fall through to add_ip_cam; with a null
			// answer, add_ip_cam skips the cam-info update.
			if (sys_feature != null) {
				if (sys_feature.Device_type.length() > 0) {
					cam_device_type = sys_feature.Device_type;
					// The DVR/NVR and IP camera branches call add methods that finish the activity
					// from this background thread; only CMX and NAV keep the screen open for the
					// import dialogs.
					if (cam_device_type.equals("DVR") || cam_device_type.equals("NVR")){
						// DVR and NVR
						// add camera of each channel
						add_nvr(url, port, username, password, sys_feature);
					} else if (cam_device_type.equals("CMX") || cam_device_type.equals("NAV")){
						// keep the input; the import dialog adds the cameras later
						Url = edt_url.getText().toString();
						Port = edt_port.getText().toString();
						Username = edt_username.getText().toString();
						Password = edt_password.getText().toString();
						SysFeature = sys_feature;
					} else {
						// IP camera
						add_ip_cam(url, port, username, password, sys_feature);
					}
				} else {
					// IP camera
					add_ip_cam(url, port, username, password, sys_feature);
				}
			}else{				
				cam_device_type ="";
				
				add_ip_cam(url, port, username, password, sys_feature);
			}
			return null;
		}


		@Override
		protected void onPostExecute(String result) {

			// Runs on the UI thread after the query, and only CMX or NAV devices get the import
			// prompt.
			if(cam_device_type.equals("CMX") || cam_device_type.equals("NAV") ){				
				// Popup AlertDialog to import camera group list
				add_nav_AlertDialog();
			}
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	
		
		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}
    
	/**
	 * Repeats the feature query after a successful snapshot, only to fill the device-type label.
	 */
	class LoadDeviceTypeTask extends AsyncTask<String, Integer, String> {	
		H264SysFeature sys_feature = null;
		@Override
		protected void onPreExecute() {

		}


		@Override
		protected String doInBackground(String... params) {
			Log.d(TAG, "========== LoadDeviceTypeTask ");
			
			String url = edt_url.getText().toString();
			String port = edt_port.getText().toString();
			String username = edt_username.getText().toString();
			String password = edt_password.getText().toString();
			
			StreamPlayer streamPlayer = new StreamPlayer(mContext);
			
			String ChannelStr = "";
			sys_feature = streamPlayer.get_sys_feature(url, port, username, password, ChannelStr);
			
			Log.d(TAG, "========== LoadDeviceTypeTask 1");
			
			if (sys_feature != null) {
				if (sys_feature.Device_type.length() > 0) {
					cam_device_type = sys_feature.Device_type;
					if (cam_device_type.equals("DVR") || cam_device_type.equals("NVR") ||
							cam_device_type.equals("CMX") || cam_device_type.equals("NAV")){
					}
				}
			}else{				
				cam_device_type = "";
			}
			return null;
		}


		@Override
		protected void onPostExecute(String result) {
			// No answer blanks the label; an answer with an empty type is labelled "IP CAM", and
			// CMX is shown as "NAV".
			if(sys_feature==null){
				cam_device_type = "";
				tv_device_type_testview.setText(cam_device_type);
			}else {
				if(sys_feature.Device_type.length() > 0){			
					if(cam_device_type.equals("CMX"))
						tv_device_type_testview.setText("NAV");
					else
						tv_device_type_testview.setText(cam_device_type);
					if (cam_device_type.equals("DVR") || cam_device_type.equals("NVR") || 
							cam_device_type.equals("CMX")){
						
						
					} else if (cam_device_type.equals("NAV")){
						
					}
				}else{				
					cam_device_type = "IP CAM";
					tv_device_type_testview.setText(cam_device_type);
				}
			}
	
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	
		
		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}
    
	/**
	 * Fetches one JPEG snapshot over HTTP from the address in the form, showing either the image
	 * or an error frame.
	 */
	class LoadSnapTask extends AsyncTask<String, Integer, String> {	
		Bitmap bitmap = null;
		String msg_str = new String("");
		String stream_url = null;
		String port = null;
		String stream_channel = "";
		String channel = new String("");
		int value = 0;
		@Override
		protected void onPreExecute() {

		}


		@Override
		protected String doInBackground(String... params) {
			
			stream_url = edt_url.getText().toString();
			port = edt_port.getText().toString();
			String username = edt_username.getText().toString();
			String password = edt_password.getText().toString();
	
			// A channel string is made one-based to zero-based and padded: "5" gives 4 and "04",
			// "12" gives "11", and "1" or non-numeric text gives "", meaning no channel suffix.
			if ((stream_channel != null) && (stream_channel.length() > 0)) {
				value = 0;
				try {
					value = Integer.parseInt(stream_channel);
				} catch (NumberFormatException nfe) {
					value = 0;
				}
				
				if (value > 0) {
					value--;
				}
			}
			
			if (value == 0) {
				channel = "";
	        } else if (value > 0 && value < 10) {
	            channel = "0" + value;
	        } else {
	            channel = "" + value;
	        }
	
		    String url = "http://" + stream_url + ":" + port + "/snap" + channel;
			byte[] data = null;    	    
		    // Try to connect
		    int setHttpConnectTimeout = 3 *1000;
		    int setHttpReadTimeout = 3 *1000;
		    ByteArrayBuffer mReadBuffer = new ByteArrayBuffer(0);
		    try {
		        URL myUrl = new URL(url);
		        HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();
		        
		        connection.setConnectTimeout(setHttpConnectTimeout); // unit: ms
		        connection.setReadTimeout(setHttpReadTimeout); // unit: ms        
		       
		        connection.setDoInput(true);
		        connection.setUseCaches(false);
		        
		        connection.setRequestMethod("GET");
		        
		        // Basic authentication is sent only for a non-empty username; NO_WRAP keeps the
		        // Base64 text free of line breaks, which must not appear inside a header value.
		        if (username != null && password != null && username.length() > 0){                
	                // create the HTTP Basic Authorization string
	                String strBeforeBase64Enc = username + ":" + password;
	                String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
	                String basicAuth = "Basic " + strAfterBase64Enc;
	               
	                // Add basicAuth to HTTP headers
	                connection.setRequestProperty("Authorization", basicAuth);            
	                
		        }
		        
		        // Read response from host
		        int code = connection.getResponseCode();
		        // Only status 200 reads a body, and 401 sets the login message; any other status
		        // leaves msg_str empty and data null, so the error frame has no text.
		        if(code==200) {
		        	InputStream inputStream = connection.getInputStream();
			        int read_size = 1024;
			        byte[] read_buffer = new byte[read_size];
			        int readLength;

			        // Reads 1 KB chunks until read returns -1 at end of stream, then copies only
			        // the filled part of the growing buffer.
			        while ( (readLength = inputStream.read(read_buffer, 0, read_size)) > 0) {
			            mReadBuffer.append(read_buffer, 0, readLength);
			        }        
			        
			        if (mReadBuffer.length() > 0) {
			            data = new byte[mReadBuffer.length()];
			            
			            System.arraycopy(mReadBuffer.buffer(), 0, data, 0, mReadBuffer.length());    
			        }		        	
		        } else if( code == 401){
		        	msg_str = getResources().getString(R.string.F3_CheckUsernameOrPassword);
		        }
		    }// try end    
		    catch(ClientProtocolException e) {
		        Log.e("[AddCameraActivity]", " ClientProtocolException " + e);
		        Log.d("[AddCameraActivity]", "======================ClientProtocolException " + e);
		    }
		    catch(IOException e) {
		        Log.e("[AddCameraActivity]", " IOException " + e);
		        msg_str = getResources().getString(R.string.F3_CheckURLorPort);
		    }
		    catch(Exception e) {
		    	Log.e("[AddCameraActivity]", " Exception " + e);
		        Log.d("[AddCameraActivity]", "======================Exception " + e);
		        msg_str = getResources().getString(R.string.F3_CheckURLorPort);
		    }
		    
		    
		    if (data != null && data.length > 0) {	    	
		        try {		        	
		            // decodeByteArray returns null when the bytes are not a decodable image, which
		            // then counts as a failed attempt.
		            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		        }
		        catch(OutOfMemoryError e) { 
		            // Out of memory while decoding leaves bitmap null, so the failure path below
		            // runs.
		            System.gc();     
		        }	        
		    }		
		
		    
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A decoded image starts the device-type probe for the label.
			if(bitmap!=null){
				
				if(tv_device_type_testview!=null){
					tv_device_type_testview.setText("");	
					LoadDeviceTypeTask load_type_task = new LoadDeviceTypeTask();
					load_type_task.execute(new String[]{""});	
				}

			} else {
				// not connected, reconnect it
				if (stream_url != null && stream_url.length() > 0) {
					// With a URL present, up to three new attempts are launched, returning before
					// anything is drawn; an empty URL field goes straight to the error frame.
					if (LoadSnapTask_count < 3) {
						LoadSnapTask_count++;
						LoadSnapTask task = new LoadSnapTask();
			        	task.execute(new String[]{""});
			        	return;
					}
				}

	    		// The error frame is 720x480, black with a white border, using a font size of
	    		// 720/18 = 40. A 300-px message starts at x = (720 − 300)/2 = 210 with its
	    		// baseline at y = 240.
	    		int width = 720, height=480;
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				bitmap.eraseColor(0xff000000);   
				Canvas canvas = new Canvas(bitmap);
				
				Paint paint = new Paint();
		        paint.setColor(Color.WHITE);				
		        paint.setStrokeWidth(5);        
		        // Four line segments given as coordinate pairs: top, right, bottom, left.
		        float pts[] = {0, 0, width,0,width,0,width,height,width,height,0,height,0,height,0,0}; 
		        canvas.drawLines(pts, paint);
		        
		        //Draw string
		        float fSize = width/18;
		        int font_size = (int)fSize;
		        paint.setAntiAlias(true);
				paint.setColor(Color.WHITE);		        
				paint.setShadowLayer(2,2,2, Color.BLUE);	
				paint.setTextSize(font_size);
				int n = getTextWidth(paint, msg_str);
				int msg_x = (width-n)/2;
				if(msg_x<0)
					msg_x = 0;
				int msg_y = height/2;
				canvas.drawText(msg_str, msg_x, msg_y, paint);		

				// clear device_type
				tv_device_type_testview.setText("");	
			}			

			// Display snapshot on screen
			test_imageview.setImageBitmap(bitmap);
			test_imageview.setVisibility(View.VISIBLE);
				           		
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	
		
		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}
	
	/**
	 * Handles all four buttons by view id.
	 */
	private class button_listener implements View.OnClickListener {
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btn_Back:
				// Back keeps the typed values in preferences so the form is prefilled next time,
				// but adds nothing.
				info_url = edt_url.getText().toString();
				info_port = edt_port.getText().toString();
				info_username = edt_username.getText().toString();
				info_password = edt_password.getText().toString();
				save_login_info();
				
				finish();
				break;
			case R.id.btn_Test:
				// Shows a "loading..." placeholder at once, drawn at font size 720/12 = 60, while
				// the snapshot task runs.
				tv_device_type_testview.setText("");
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
				
				String msg_str = "loading...";
	    		int width = 720;
	    		int height = 480;
	    			    		  
		        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		        bitmap.eraseColor(0xff000000); 
		        Canvas canvas = new Canvas(bitmap);        
		        Paint paint = new Paint();
		        paint.setColor(Color.WHITE);        
		        paint.setStrokeWidth(width/100.0f);

		        // drawing text
		        //font size
		        float fSize = width/12;
		        int font_size = (int)fSize;
		    	        	        
		        paint.setAntiAlias(true);
		        paint.setColor(Color.WHITE);
		        paint.setShadowLayer(2,2,2, Color.rgb(64, 64, 64));	
				paint.setTextSize(font_size);
				int n = getTextWidth(paint, msg_str);
				int msg_x = (width-n)/2;
				if(msg_x<0)
					msg_x = 0;
				int msg_y = height/2;
				canvas.drawText(msg_str, msg_x, msg_y, paint);		

				test_imageview.setImageBitmap(bitmap);
				test_imageview.setVisibility(View.VISIBLE);
				test_imageview.setFocusable(true);		
	    		test_imageview.setFocusableInTouchMode(true);
		    	LinearLayout.LayoutParams view_laParams = (LinearLayout.LayoutParams)test_imageview.getLayoutParams();
		    	
		        // The test view is as wide as the short screen side with a 16:9 height: 1080 gives
		        // 1080 × 9 / 16 = 607 after integer division.
		        view_laParams.width = ScreenHeight;
		        view_laParams.height = ScreenHeight*9/16;	

	    		test_imageview.setLayoutParams(view_laParams);
				// The retry counter must be reset here, because LoadSnapTask only ever increments
				// it.
				LoadSnapTask_count = 0;
				LoadSnapTask task = new LoadSnapTask();
			    task.execute(new String[]{""});				
				break;
			case R.id.btn_Done:
				// Copies the form into the fields the NAV import reads later, then clears the
				// saved login so the next opening starts from the defaults set in onCreate.
				Url = edt_url.getText().toString();
				Port = edt_port.getText().toString();
				Username = edt_username.getText().toString();
				Password = edt_password.getText().toString();	
				
				info_url = "";
				info_port = "";
				info_username = "";
				info_password = "";
				save_login_info();
				
				CameraName = "";
				
				DoneToMainPageTask done_task;
				
				// The add itself happens in the task, after the device has answered the feature
				// query.
				done_task = new DoneToMainPageTask();
	  			   	done_task.execute(new String[]{""});
				
				break;
			case R.id.btn_groupname:
				// Popup list of camera group
				onShowGroupname_Dialog();
				break;
			}
			

			
		}
	}

	/**
	 * The default values apply only when a key is absent; a stored empty string is returned as it
	 * is.
	 */
	void load_login_info() {
		SharedPreferences settings;
		settings = getSharedPreferences(PREF_INITINFO, 0);
		
		info_url = settings.getString("system_info_addcamera_url","");
		info_port = settings.getString("system_info_addcamera_port","80");
		info_username = settings.getString("system_info_addcamera_username","admin");
		info_password = settings.getString("system_info_addcamera_password","");
	}	

	/**
	 * commit writes synchronously, so the values are stored before the finish that follows on
	 * Back.
	 */
	void save_login_info() {
		SharedPreferences uiState = getSharedPreferences(PREF_INITINFO, 0);
		SharedPreferences.Editor editor = uiState.edit();
		editor.putString("system_info_addcamera_url", info_url);
		editor.putString("system_info_addcamera_port", info_port);
		editor.putString("system_info_addcamera_username", info_username);
		editor.putString("system_info_addcamera_password", info_password);
		editor.commit();		
	}
		
	/**
	 * Stores the add result under its own key in the same preferences file as the login fields.
	 */
	void save_add_camera_return_value() {
		SharedPreferences uiState = getSharedPreferences(PREF_INITINFO, 0);
		SharedPreferences.Editor editor = uiState.edit();
		editor.putInt("info_add_camera_return_value", add_camera_return_value);
		editor.commit();		
	}
	
	/**
	 * Called before each finish in the add methods, so the chosen group index is stored whether or
	 * not a camera was added.
	 */
	void save_add_camera_group_idx() {
		SharedPreferences uiState = getSharedPreferences(PREF_INITINFO, 0);
		SharedPreferences.Editor editor = uiState.edit();
		editor.putInt("info_add_camera_group_idx", group_idx);
		editor.commit();		
	}
}
