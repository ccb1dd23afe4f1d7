/*
 * Keeps the app's SQLite database of camera groups, cameras, alarm events and user state: a nested
 * SQLiteOpenHelper creates the four tables and migrates older files step by step up to schema
 * version 6 with ALTER TABLE statements. A caller gets the shared adapter from GetInstance and
 * calls open() to obtain the writable handle in mSQliteDB, which the insert, update, delete and
 * query methods then use. Many query methods do more than return a Cursor: they walk the rows and
 * copy column values into static arrays and fields of BaseCommand, into GROUPREGID lists, into the
 * FragmentLive shared preferences, or into FragmentAlarm and STRINGFUN, where other screens read
 * them. Several methods read columns by position, so the column order of the CREATE statements and
 * of the upgrade ALTERs must stay in step. A second path, openDatabase(), copies a bundled
 * database file from a raw resource into DB_PATH when that file is missing.
 */
package com.welvovio.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welvovio.H264.H264CamSetting;
import com.welvovio.command.BaseCommand;
import com.welvovio.command.GROUPREGID;
import com.welvovio.jsonstr.STRINGFUN;
import com.welvovio.lilinviewer.FragmentAlarm;
import com.welvovio.lilinviewer.FragmentLive;
import com.welvovio.lilinviewer.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Instances are normally obtained through GetInstance; the public constructor still allows
 * separate adapters, each with its own helper and database handle.
 */
public class DbAdapter {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_GROUPNAME = "GroupName";
	public static final String KEY_GROUPCAMNUMBER = "GroupCamNumber";
	public static final String KEY_SEQUENCEID = "SequenceID";
	public static final String KEY_GROUPTYPE = "GroupType";

	private static final String TAG = "[DbAdapter]";
	/**
	 * Created lazily by open() and dropped by close(); while it is non-null, open() does not build
	 * a second helper.
	 */
	private DatabaseHelper mDbHelper;
	/**
	 * Handle used by every query and write; open() or openDatabase() must set it first, otherwise
	 * those calls end in a NullPointerException.
	 */
	private SQLiteDatabase mSQliteDB;
	
	/**
	 * File name handed to SQLiteOpenHelper, which places the file in the app's default database
	 * directory.
	 */
	private static final String _DBName = "CamDataBase.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade for existing files; each new
	 * schema step needs its own block there, guarded by the new number.
	 */
	private static final int _DBVersion = 6;
	
	private static final String _TableGroupNameDataBase = "GroupNameDataBase";
	
	
	/**
	 * Version 6 step; existing group rows get GroupType 0 through the column default, the same
	 * default a fresh GroupNameDataBase_CREATE gives.
	 */
	private static final String upGroupType = " ALTER TABLE GroupNameDataBase ADD COLUMN GroupType INTEGER NOT NULL DEFAULT(0) ";

	/**
	 * Fresh-install schema for groups, already holding the version 6 GroupType column, so onCreate
	 * needs none of the ALTER steps.
	 */
	private static final String GroupNameDataBase_CREATE = 
    	" CREATE TABLE IF NOT EXISTS GroupNameDataBase (" +
        " _id integer primary key autoincrement," +
        " GroupName TEXT," +
        " GroupCamNumber INTEGER ," +
        " SequenceID INTEGER, " +
        KEY_GROUPTYPE + " INTEGER NOT NULL DEFAULT(0) " +
        " ); "; 
	
	    /**
	     * Static and not final; the DatabaseHelper constructor writes this same value again each
	     * time a helper is built.
	     */
	    public static String PACKAGE_NAME = "com.welvovio.lilinviewer";
	    public static final String PACKAG = "/databases";

        /**
         * Same file name as _DBName; openDatabase() uses it to build the path under DB_PATH
         * instead of going through the helper.
         */
        private static final String DB_NAME = "CamDataBase.db";
        private Context mCtx = null;
        /**
         * Singleton slot filled by GetInstance on its first call.
         */
        private static DbAdapter mInstance = null;
        /**
         * Set to true by the private openDatabase once the file exists or has been copied; nothing
         * here resets it.
         */
        private boolean bOpenDBOK = false;
        
 		/**
 		 * Per-camera table; the group queries select its rows by IDGP.
 		 */
 		private static final String _TableCamName = "CamName";
    	public static final String KEY_IDGP = "IDGP";
    	public static final String KEY_CAMERANAME = "CameraName";
    	public static final String KEY_MACADDRESS = "MacAddress";
    	/**
    	 * Same column name as KEY_MACADDRESS, so both constants address one column.
    	 */
    	public static final String KEY_CAMMACADDRESS = "MacAddress";
    	public static final String KEY_ENABLEMOTION = "EnableMotion";
    	public static final String KEY_URL = "URL";
    	public static final String KEY_URL_PORT = "URL_PORT";
    	public static final String KEY_PORT = "Port";
    	public static final String KEY_USERNAME = "UserName";
    	public static final String KEY_PASSWORD = "PassWord";
    	public static final String KEY_DEVICETYPE = "DeviceType";
    	public static final String KEY_DVRSTREAM = "DVRStream";
    	public static final String KEY_SNAPPATH = "SnapPath";
    	// v5
    	public static final String KEY_MOTIONMODE = "MotionMode" ;
    	public static final String KEY_PTZMODE = "PtzMode" ;
    	public static final String KEY_PANORAMICMODE = "PanoramicMode" ;
    	public static final String KEY_CAMVIDEOPORT = "CamVideoPort" ;
    	public static final String KEY_CAMDEVICENAME = "CamDeviceName" ;
    	public static final String KEY_CAMDEVICETYPE = "CamDeviceType" ;
    	public static final String KEY_SYSFEATURE = "SysFeature" ;
    	public static final String KEY_CAMVERSION = "CamVersion" ;
    	
    	
        /**
         * Version 2 steps add device type, channel and MAC to AlarmEvent; onUpgrade appends them
         * in this order, which matches the column order of TableAlarmEvent_CREATE.
         */
        private static final String upAlarmDype = " ALTER TABLE AlarmEvent ADD COLUMN DeviceType INTEGER ";
    	private static final String upAlarmChannel = " ALTER TABLE AlarmEvent ADD COLUMN Channel INTEGER ";
    	private static final String upAlarmMAC = " ALTER TABLE AlarmEvent ADD COLUMN MacAddress TEXT ";
    	/**
    	 * Same column name as KEY_DEVICETYPE, which insertAlarmEvent uses for this AlarmEvent
    	 * column.
    	 */
    	public static final String KEY_ALARM_DEVICETYPE = "DeviceType";
    	public static final String KEY_CHANNEL = "Channel";

    	
    	/**
    	 * Version 4 step; the default of 1 fills existing UseState rows and matches the
    	 * fresh-install default in TableUseState_CREATE.
    	 */
    	private static final String upUseStateForceSpeakerOutputSwitch = " ALTER TABLE UseState ADD COLUMN ForceSpeakerOutputSwitch INTEGER NOT NULL DEFAULT(1) ";
    	public static final String KEY_FORCESPEAKEROUTPUTSWITCH = "ForceSpeakerOutputSwitch";

    	/**
    	 * Version 4 step; existing UseState rows get 0, the same default a fresh table uses.
    	 */
    	private static final String upUseStateNotificationSwitch = " ALTER TABLE UseState ADD COLUMN NotificationSwitch INTEGER NOT NULL DEFAULT(0) ";
    	public static final String KEY_NOTIFICATIONSWITCH = "NotificationSwitch";


        /**
         * Version 4 steps for CamName; SQLite only accepts an added NOT NULL column with a
         * non-null DEFAULT, which is what fills the existing camera rows. onUpgrade runs the MAC
         * step before the EnableMotion step, keeping the column order of TableCamName_CREATE.
         */
        private static final String upCamNameEnableMotion = " ALTER TABLE CamName ADD COLUMN EnableMotion INTEGER NOT NULL DEFAULT(0) ";
        private static final String upCamNameMacAddress = " ALTER TABLE CamName ADD COLUMN MacAddress TEXT NOT NULL DEFAULT('') ";

        /**
         * Version 3 step; the column is nullable, so older camera rows read back NULL snapshot
         * paths.
         */
        private static final String upCamNameSnapPath = " ALTER TABLE CamName ADD COLUMN SnapPath TEXT ";


        // v4 -> v5
        private static final String upCamNameMotionMode = " ALTER TABLE CamName ADD COLUMN MotionMode INTEGER NOT NULL DEFAULT(0) ";
        /**
         * Version 5 continues here; together with the MotionMode line above, these eight CamName
         * columns are added in the same order the CREATE statement lists them.
         */
        private static final String upCamNamePtzMode = " ALTER TABLE CamName ADD COLUMN PtzMode INTEGER NOT NULL DEFAULT(0) ";
        private static final String upCamNamePanoramicMode = " ALTER TABLE CamName ADD COLUMN PanoramicMode INTEGER NOT NULL DEFAULT(0) ";
        private static final String upCamNameCamVideoPort = " ALTER TABLE CamName ADD COLUMN CamVideoPort INTEGER ";
        private static final String upCamNameCamDeviceName = " ALTER TABLE CamName ADD COLUMN CamDeviceName TEXT ";
        private static final String upCamNameCamDeviceType = " ALTER TABLE CamName ADD COLUMN CamDeviceType TEXT ";
        private static final String upCamNameSysfeture = " ALTER TABLE CamName ADD COLUMN SysFeature TEXT ";
        private static final String upCamNameCamVersion = " ALTER TABLE CamName ADD COLUMN CamVersion TEXT ";
        /**
         * Also part of the version 5 step but on AlarmEvent; nullable, so older alarms read back
         * NULL for the read flag.
         */
        private static final String upAlarmReadFlag = " ALTER TABLE AlarmEvent ADD COLUMN AlarmReadFlag INTEGER ";

        
		/**
		 * Fresh-install camera schema; its positions (0 _id, 1 IDGP, 2 CameraName, 3 URL, 4 Port,
		 * 5 UserName, 6 PassWord, 7 DeviceType, 8 DVRStream, 9 SnapPath, 10 MacAddress, 11
		 * EnableMotion) are what searchTableMAC and search_mac read through select *.
		 */
		private static final String TableCamName_CREATE = 
        	"CREATE TABLE IF NOT EXISTS CamName (" +
            " _id integer primary key autoincrement," +
            " IDGP INTEGER," +
            " CameraName TEXT," +
            " URL TEXT," +
            " Port INTEGER," +
            " UserName TEXT," +
            " PassWord TEXT," +
            " DeviceType TEXT," +
            " DVRStream INTEGER, " +
            KEY_SNAPPATH + " TEXT, " +
            KEY_MACADDRESS + " TEXT NOT NULL DEFAULT(''), " +
            KEY_ENABLEMOTION + " INTEGER NOT NULL DEFAULT(0), " +
            // v5
            KEY_MOTIONMODE + " INTEGER NOT NULL DEFAULT(0), " +
            KEY_PTZMODE + " INTEGER NOT NULL DEFAULT(0), " +
            KEY_PANORAMICMODE + " INTEGER NOT NULL DEFAULT(0), " +
            KEY_CAMVIDEOPORT + " INTEGER, " +
            KEY_CAMDEVICENAME + " TEXT, " +
            KEY_CAMDEVICETYPE + " TEXT, " +
            KEY_SYSFEATURE + " TEXT, " +
            KEY_CAMVERSION + " TEXT " +

            "  );"; 
 		
		/**
		 * Table for saved view state and app switches; insertUseState is the one method here that
		 * writes it.
		 */
		private static final String _TableUseState = "UseState";
    	public static final String KEY_USESTATEGROUPNAME = "UseStateGroupName";
    	public static final String KEY_USESTATEGPID = "UseStateGPID";
    	public static final String KEY_USESTATECAMCOUNT = "UseStateCamCount";
    	public static final String KEY_USELANGUAGE = "UseLanguage";

		/**
		 * Fresh schema already holds the version 4 switch columns, with the same defaults the
		 * upgrade adds.
		 */
		private static final String TableUseState_CREATE = 
        	"CREATE TABLE IF NOT EXISTS UseState (" +
            " _id integer primary key autoincrement," +
            " UseStateGroupName TEXT," +
            " UseStateGPID INTEGER," +
            " UseStateCamCount INTEGER," +
            " UseLanguage INTEGER," +
            " NotificationSwitch INTEGER NOT NULL DEFAULT(0)," +
            " ForceSpeakerOutputSwitch INTEGER NOT NULL DEFAULT(1) " +
            " );"; 

        /**
         * Alarm log table; the join queries below link its rows to cameras by MAC, address, port,
         * device type and channel.
         */
        private static final String _TableAlarmEvent = "AlarmEvent";
    	public static final String KEY_TYPENAME = "TypeName";
    	public static final String KEY_DATE = "Date";
    	public static final String KEY_TIME = "Time";
    	public static final String KEY_CAMURL = "CamURL";
    	public static final String KEY_CAMPORT = "CamPort";
    	public static final String KEY_VIDEOURL = "VideoURL";

    	// v5
    	public static final String KEY_ALARM_READFLAG = "AlarmReadFlag";

		/**
		 * Eleven columns, 0 _id through 10 AlarmReadFlag; the joins read the camera columns that
		 * follow AlarmEvent.* from position 11 on, so adding a column here would shift every one
		 * of those indices.
		 */
		private static final String TableAlarmEvent_CREATE = 
        	"CREATE TABLE IF NOT EXISTS AlarmEvent (" +
            " _id integer primary key autoincrement," +
            " TypeName TEXT," +
            " Date TEXT," +
            " Time TEXT," +
            " CamURL TEXT," +
            " CamPort INTEGER," +
            " VideoURL TEXT," +
            " DeviceType INTEGER," + 
            " Channel INTEGER," + 
            " MacAddress TEXT, " +
            KEY_ALARM_READFLAG + " INTEGER " +
            " );";   
		
        /**
         * Directory taken from BaseCommand when the adapter is built; openDatabase() joins it with
         * DB_NAME.
         */
        public String DB_PATH = BaseCommand.DB_PATH_DIR_SAVE;
        public String DBpath1 = BaseCommand.DB_PATH_SAVE;

    	/**
    	 * Only stores the context; no database is touched until open() or openDatabase() runs.
    	 */
    	public DbAdapter(Context ctx) 
    	{
            this.mCtx = ctx;
    	}

    	/**
    	 * Returns this so calls can be chained, as in open().fetchAllCountries().
    	 */
    	public DbAdapter open() throws SQLException 
    	{
    		// A second open() while a helper exists keeps the current handle and builds no new
    		// helper.
    		if(null == mDbHelper){
    	        mDbHelper = new DatabaseHelper(mCtx);
    	        // On first use getWritableDatabase creates the file through onCreate or migrates
    	        // it through onUpgrade, and it throws if the database cannot be opened for
    	        // writing.
    	        mSQliteDB = mDbHelper.getWritableDatabase();
    		}
            return this;
    	}

    	/**
    	 * Closing the helper closes the database it handed out; mSQliteDB is not cleared, so
    	 * open() must run again before any further query.
    	 */
    	public void close() 
    	{
    		if(null != mDbHelper){
    	        mDbHelper.close();
    	        mDbHelper = null;
    		}
    	}
    	
        /**
         * Returns true when AlarmEvent already holds a row with this channel, a MAC matching
         * without regard to case, and the exact date and time text.
         */
        public boolean checkAlarmEvent( String typename , String date, String time
                ,String camurl,int camport,String videourl , int devicetype, int channel, String macaddress, int readflag)
        {
                // channel is an int, so it is written straight into the SQL text, while MAC, date
                // and time go through ? placeholders. UPPER on both sides makes the MAC match
                // ignore case, and LIKE treats % and _ inside the MAC as wildcards.
                String sql =  " SELECT * FROM AlarmEvent where Channel = "+channel+" AND UPPER("+ KEY_MACADDRESS +") like UPPER(?) AND "+KEY_DATE +
                		" = ? AND "+KEY_TIME+" = ?";
        
                // String.valueOf turns a null argument into the text "null", which is then matched
                // literally.
                Cursor cursor = mSQliteDB.rawQuery(sql, new String [] {String.valueOf(macaddress), String.valueOf(date), String.valueOf(time)});
                // One row is enough to report a match; the rest of the result is not read.
                if(cursor.moveToNext()){
                	return true;
                }
 
                
                return false;
        }

        
        /**
         * Writes one alarm row with every column supplied and returns the new _id, or -1 when
         * SQLiteDatabase.insert reports a failure.
         */
        public long insertAlarmEvent( String typename,
                String date , String time, String camurl, int camport,
                String videourl, int devicetype, int channel, String macaddress, int readflag )
        {
        			
                ContentValues initialValues = new ContentValues();
                initialValues.put(KEY_TYPENAME, typename);
                initialValues.put(KEY_DATE, date);
                initialValues.put(KEY_TIME, time);
                initialValues.put(KEY_CAMURL, camurl);
                initialValues.put(KEY_CAMPORT, camport);
                initialValues.put(KEY_VIDEOURL, videourl);
                initialValues.put(KEY_DEVICETYPE, devicetype);
                initialValues.put(KEY_CHANNEL, channel);
                initialValues.put(KEY_MACADDRESS, macaddress);
                initialValues.put(KEY_ALARM_READFLAG, readflag);

                
                return mSQliteDB.insert(_TableAlarmEvent, null, initialValues);
                
        }

        /**
         * Empties the alarm log; because _id is AUTOINCREMENT, SQLite keeps its counter, so new
         * alarms do not reuse old _id values.
         */
        public void deleteAllAlarmEvent()
        {

                mSQliteDB.delete(_TableAlarmEvent, null, null);
       }

        /**
         * Deletes one group row by _id and reports whether a row was removed; the cameras in
         * CamName are left as they are.
         */
        public boolean DeleteGroupItem(long rowId){
    		return mSQliteDB.delete(_TableGroupNameDataBase, KEY_ROWID + "=" + rowId, null) > 0;
    	}

    	/**
    	 * Inserts a camera with all nineteen data columns and returns the new _id or -1; the
    	 * caller's idgp ties the camera to its group.
    	 */
    	public long insertCamName( int idgp , String cameraname, String url,int port, String username,
    						String password, String devicetype,int dvrstream , String snappath, String macaddress, int enablemotion
    						, int MotionMode, int PtzMode, int PanoramicMode , int CamVideoPort, String CamDeviceName, String CamDeviceType, String SysFeature, String CamVersion) 
    	{
            ContentValues initialValues = new ContentValues();
            initialValues.put( KEY_IDGP, idgp);
            initialValues.put(KEY_CAMERANAME, cameraname);
            initialValues.put(KEY_URL, url);
            initialValues.put(KEY_PORT, port);
            initialValues.put(KEY_USERNAME, username);
            initialValues.put(KEY_PASSWORD, password);
            initialValues.put(KEY_DEVICETYPE, devicetype);
            initialValues.put(KEY_DVRSTREAM, dvrstream);
            initialValues.put(KEY_SNAPPATH, snappath);
            // macaddress must be non-null: the column is NOT NULL, and a null value makes the
            // insert fail and return -1.
            initialValues.put(KEY_MACADDRESS, macaddress);
            initialValues.put(KEY_ENABLEMOTION, enablemotion);
            // v5
            initialValues.put(KEY_MOTIONMODE, MotionMode);
            initialValues.put(KEY_PTZMODE, PtzMode);
            initialValues.put(KEY_PANORAMICMODE, PanoramicMode);
            initialValues.put(KEY_CAMVIDEOPORT, CamVideoPort);
            initialValues.put(KEY_CAMDEVICENAME, CamDeviceName);
            initialValues.put(KEY_CAMDEVICETYPE, CamDeviceType);
            initialValues.put(KEY_SYSFEATURE, SysFeature);
            initialValues.put(KEY_CAMVERSION, CamVersion);
            
            
            return mSQliteDB.insert(_TableCamName, null, initialValues);
        
    	}

    	/**
    	 * SQLite picks the _id here, and GroupType takes its default 0.
    	 */
    	public long insertGroupNameDataBase( String groupname, int groupcamnumber, int sequenceID )
    	{
                ContentValues initialValues = new ContentValues();
                initialValues.put(KEY_GROUPNAME, groupname);
                initialValues.put(KEY_GROUPCAMNUMBER, groupcamnumber);
                initialValues.put(KEY_SEQUENCEID, sequenceID);

                return mSQliteDB.insert(_TableGroupNameDataBase, null, initialValues);
        
        }
    	/**
    	 * Uses the caller's _id; if a row with that _id already exists, the insert fails on the
    	 * primary key and returns -1 rather than replacing it.
    	 */
    	public long insertGroupNameDataBase( int _id, String groupname, int groupcamnumber, int sequenceID )
    	{
                ContentValues initialValues = new ContentValues();
                initialValues.put(KEY_ROWID, _id);
                initialValues.put(KEY_GROUPNAME, groupname);
                initialValues.put(KEY_GROUPCAMNUMBER, groupcamnumber);
                initialValues.put(KEY_SEQUENCEID, sequenceID);

                return mSQliteDB.insert(_TableGroupNameDataBase, null, initialValues);
        
        }
    	/**
    	 * Same as the overload above, but stores the group type instead of leaving the default 0.
    	 */
    	public long insertGroupNameDataBase( int _id, String groupname, int groupcamnumber, int sequenceID , int group_type)
    	{
                ContentValues initialValues = new ContentValues();
                initialValues.put(KEY_ROWID, _id);
                initialValues.put(KEY_GROUPNAME, groupname);
                initialValues.put(KEY_GROUPCAMNUMBER, groupcamnumber);
                initialValues.put(KEY_SEQUENCEID, sequenceID);
                initialValues.put(KEY_GROUPTYPE, group_type);

                return mSQliteDB.insert(_TableGroupNameDataBase, null, initialValues);
        
        }
    	
    	/**
    	 * Creates a group row holding only an _id: name, camera count and sequence id stay NULL,
    	 * and GroupType is 0.
    	 */
    	public long insertGroupNameDataBase( int _id )
    	{
    		ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_ROWID, _id);

            return mSQliteDB.insert(_TableGroupNameDataBase, null, initialValues);
        
        }

    	/**
    	 * Removes every group row; cameras and alarms are not touched.
    	 */
    	public void deleteAllGroupNameDataBase()
        {

                mSQliteDB.delete(_TableGroupNameDataBase, null, null);
       }
    	
    	/**
    	 * Appends a UseState row and returns its _id; earlier rows are kept, so the table can hold
    	 * more than one state row.
    	 */
    	public long insertUseState( String usestategroupname, int usestategpid, int usestatecamcount,
    			int uselanguage,int notificationswitch, int forcespeakeroutputswitch ) 
    	{
	            ContentValues initialValues = new ContentValues();
	            initialValues.put(KEY_USESTATEGROUPNAME, usestategroupname);
	            initialValues.put(KEY_USESTATEGPID, usestategpid);
	            initialValues.put(KEY_USESTATECAMCOUNT, usestatecamcount);
	            initialValues.put(KEY_USELANGUAGE, uselanguage);
	            initialValues.put(KEY_NOTIFICATIONSWITCH, notificationswitch);
	            initialValues.put(KEY_FORCESPEAKEROUTPUTSWITCH, forcespeakeroutputswitch);

	            return mSQliteDB.insert(_TableUseState, null, initialValues);
	    }
		
    	
    	/**
    	 * Same deletion as deleteAllGroupNameDataBase, but reports whether any group row existed.
    	 */
    	public boolean deleteAllCountries() 
    	{
    		return mSQliteDB.delete(_TableGroupNameDataBase, null, null) > 0;
    	}

        /**
         * Return a Cursor over the groups whose name contains the given text,
         * or over all groups if the text is empty
         *
         * @param inputText text to search for
         * @return Cursor positioned at the first matching group
         * @throws SQLException if the groups could not be retrieved
         */
    	public Cursor fetchCountriesByName(String inputText) throws SQLException 
    	{
            Cursor mCursor = null;
            // A null or empty filter returns every group, with no LIKE clause.
            if (inputText == null || inputText.length() == 0) {
                mCursor = mSQliteDB.query(_TableGroupNameDataBase, new String[] {KEY_ROWID,
                KEY_GROUPNAME, KEY_GROUPCAMNUMBER, KEY_SEQUENCEID}, 
                null, null, null, null, null);
            }
    		else {
    			// The distinct flag is true here, and the text is wrapped in % so it matches
    			// anywhere in GroupName: for cam the bound argument becomes %cam%. Neither branch
    			// selects GroupType.
    			mCursor = mSQliteDB.query(true, _TableGroupNameDataBase, new String[] {
                        KEY_ROWID, KEY_GROUPNAME, KEY_GROUPCAMNUMBER, KEY_SEQUENCEID },
                        KEY_GROUPNAME + " like ?", new String[] {"%" + inputText + "%"},
                        null, null, null, null);
            }
    		// After moveToFirst a caller must read the current row before calling moveToNext, or
    		// the first group is skipped; on an empty result moveToFirst just returns false.
    		if (mCursor != null) {
    			mCursor.moveToFirst();
    		}
    		return mCursor;
    	}

        /**
         * Return a Cursor over the list of all groups in the database
         *
         * @return Cursor over all groups
         */
    	public Cursor fetchAllCountries() 
    	{	
            // Unlike fetchCountriesByName, this projection includes GroupType as column 4.
            Cursor mCursor = mSQliteDB.query(_TableGroupNameDataBase, new String[] {KEY_ROWID,
            		KEY_GROUPNAME, KEY_GROUPCAMNUMBER, KEY_SEQUENCEID, KEY_GROUPTYPE }, 
            		null, null, null, null, null);
    			  
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            return mCursor;
    	}
        /**
         * Return a Cursor over the list of all alarm in the database
         *
         * @return Cursor over all alarm
         */
    	public Cursor fetchAllAlarm() 
    	{	
            // Only the six basic columns are selected; device type, channel, MAC and read flag are
            // left out.
            Cursor mCursor = mSQliteDB.query(_TableAlarmEvent, new String[] {KEY_ROWID,
            		KEY_TYPENAME, KEY_DATE, KEY_TIME, KEY_CAMURL, KEY_CAMPORT }, 
            		null, null, null, null, null);
    			  
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            return mCursor;
    	}

      // Passes the camera login and address of each alarm event to FragmentAlarm, stopping at the given MAC
    	public Cursor AlarmGetAdminPass(String mac){
    		// The join matches the camera MAC to the alarm MAC exactly, case included. Positions 0
    		// to 10 are AlarmEvent.*, then 11 UserName, 12 PassWord, 13 URL, 14 Port and 15 the
    		// camera MAC.
    		Cursor cursor = mSQliteDB.rawQuery(" SELECT AlarmEvent.* , CamName."+KEY_USERNAME+" , CamName."+KEY_PASSWORD+" , CamName."+KEY_URL+" , CamName."+KEY_PORT+" ," +
    				"CamName."+KEY_MACADDRESS+" " +
    				"FROM AlarmEvent JOIN CamName ON CamName."+KEY_MACADDRESS+" = AlarmEvent.MacAddress AND CamName."+KEY_MACADDRESS+" IS NOT  NULL " + 
    				" " , new String[] {});
    		
    		// Each row overwrites the ALARM_ONE_* fields and pushes them to FragmentAlarm before
    		// the stop test. For rows in the order A, B, C with mac B, values are set from A, then
    		// B, and the loop ends on B; with no match they hold the last row's values.
    		while (cursor.moveToNext()) {
    					    	BaseCommand.ALARM_ONE_ADMIN = cursor.getString(11) ;
    					    	BaseCommand.ALARM_ONE_PASS = cursor.getString(12) ;
    					    	BaseCommand.ALARM_ONE_CAMURL = cursor.getString(13) ;
    					    	BaseCommand.ALARM_ONE_CAMPORT = cursor.getString(14) ;
    					    	FragmentAlarm.GetInstance().setAlarmOneAdminPass(BaseCommand.ALARM_ONE_ADMIN, BaseCommand.ALARM_ONE_PASS);
    					    	FragmentAlarm.GetInstance().setAlarmOneUrlPort(BaseCommand.ALARM_ONE_CAMURL, BaseCommand.ALARM_ONE_CAMPORT);
    		// mac.equals is case-sensitive, and a null mac throws a NullPointerException once the
    		// first row is reached.
    		if (mac.equals(cursor.getString(15)) ){
				break;
			}
	}
		// The cursor comes back on the matching row, or past the last row when none matched.
		return cursor;
    	}
    	
    			  // For MAC alarm search: stops at the camera matching MAC, port and channel
    			  public Cursor AlarmSearchMacGetInfo(String mac,String port, String channel) {	
    					Cursor cursor=null;
    					// Here the MAC match is a case-insensitive LIKE, and port and channel must
    					// also agree (CamName.Port with AlarmEvent.CamPort, DVRStream with
    					// Channel). The joined columns are 11 UserName, 12 PassWord, 13 URL, 14
    					// Port, 15 MacAddress and 16 DVRStream.
    					cursor=mSQliteDB.rawQuery(" SELECT AlarmEvent.* , CamName."+KEY_USERNAME+" , CamName."+KEY_PASSWORD+" , CamName."+KEY_URL+" , CamName."+KEY_PORT+" ," +
    							"CamName."+KEY_MACADDRESS+" ,CamName."+KEY_DVRSTREAM+" FROM AlarmEvent JOIN CamName ON UPPER(CamName."+KEY_MACADDRESS+") like UPPER(AlarmEvent.MacAddress)  AND CamName."+KEY_PORT+" = AlarmEvent.CamPort" +
    							" AND CamName."+KEY_DVRSTREAM+" = AlarmEvent.Channel AND CamName."+KEY_MACADDRESS+" IS NOT  NULL " + 
    							" " , new String[] {});
    					
    					// As in AlarmGetAdminPass, each row overwrites the shared ALARM_ONE_*
    					// values before the stop test, so what remains comes from the stopping row
    					// or from the last row.
    					while (cursor.moveToNext()) {
    					    		BaseCommand.ALARM_ONE_ADMIN = cursor.getString(11) ;
    					    		BaseCommand.ALARM_ONE_PASS = cursor.getString(12) ;
    					    		BaseCommand.ALARM_ONE_CAMURL = cursor.getString(13) ;
    					    		BaseCommand.ALARM_ONE_CAMPORT = cursor.getString(14) ;
    					    		FragmentAlarm.GetInstance().setAlarmOneAdminPass(BaseCommand.ALARM_ONE_ADMIN, BaseCommand.ALARM_ONE_PASS);
    					    		FragmentAlarm.GetInstance().setAlarmOneUrlPort(BaseCommand.ALARM_ONE_CAMURL, BaseCommand.ALARM_ONE_CAMPORT);
    					
    					// Port and channel are compared as text, so "80" matches a stored 80 but
    					// "080" does not; the MAC comparison ignores case, like the join.
    					if( (mac.equalsIgnoreCase(cursor.getString(15))) && (port.equals(cursor.getString(14)))  &&  (channel.equals(cursor.getString(16)))  ) { 
						break;
    			 }
    		 
        	}
        	return cursor;	
    }


    	
        // Joins the alarm events with their cameras and fills the BaseCommand.ALARM_* arrays
    	public Cursor AlarmidChangCamName() 
        {	
                // Three alternative conditions link an alarm to a camera: the same URL, port,
                // device type and channel; the same URL and port on a camera with DeviceType 0
                // plus a MAC match; or a MAC match with the same device type and channel. GROUP BY
                // AlarmEvent._id keeps one row per alarm even when several cameras match, and the
                // newest alarms come first because Date and Time are compared as text.
                Cursor  cursor = mSQliteDB.rawQuery("SELECT AlarmEvent.*, CamName."+KEY_URL+", CamName."+KEY_PORT+", CamName."+KEY_CAMERANAME+", " +
                		"CamName."+KEY_IDGP+", CamName."+KEY_USERNAME+", CamName."+KEY_PASSWORD+", CamName."+KEY_DEVICETYPE+", CamName."+KEY_DVRSTREAM+" " +
                		" , CamName."+KEY_MACADDRESS+" , CamName."+KEY_ROWID+" " +
                				"FROM AlarmEvent JOIN CamName " +
                				" ON (CamName."+KEY_URL+" = AlarmEvent.CamURL and CamName."+KEY_PORT+" = AlarmEvent.CamPort " + 
                				" and CamName."+KEY_DEVICETYPE+" = AlarmEvent.DeviceType and CamName."+KEY_DVRSTREAM+" = AlarmEvent.Channel) " + 
                				" or (CamName."+KEY_URL+" = AlarmEvent.CamURL and CamName."+KEY_PORT+" = AlarmEvent.CamPort " + 
                				" and CamName."+KEY_DEVICETYPE+" = 0 and UPPER(CamName."+KEY_MACADDRESS+") like UPPER(AlarmEvent.MacAddress)) " + 
                				" or (UPPER(CamName."+KEY_MACADDRESS+") like UPPER(AlarmEvent.MacAddress) and CamName."+KEY_DEVICETYPE+" = AlarmEvent.DeviceType " +
                				"and CamName."+KEY_DVRSTREAM+" = AlarmEvent.Channel) GROUP BY AlarmEvent._id  " +
                				"ORDER BY AlarmEvent.Date DESC, AlarmEvent.Time DESC",new String[]{});


                String id , typename , date, time, url, port, videourl, device_type,channel, macaddress,readflag;
                String cameraname, idgp, username, password,snaookey,realcamid;
                // The row count is logged before the arrays are sized from it.
                BaseCommand.debug_log("cursor.getccount: " + cursor.getCount() ,2,false);
                // Each ALARM_* array is replaced by a new one exactly as long as the cursor, so
                // index i in every array describes the same alarm; an empty result gives
                // zero-length arrays.
                BaseCommand.ALARM_CAMNAME = new String[cursor.getCount()];
                BaseCommand.ALARM_CAMDATE = new String[cursor.getCount()];
                BaseCommand.ALARM_CAMTIME = new String[cursor.getCount()];
                BaseCommand.ALARM_CAMTYPENAME = new String[cursor.getCount()];
                BaseCommand.ALARM_VIDEOURL = new String[cursor.getCount()];
                BaseCommand.ALARM_DEVICETYPE = new String[cursor.getCount()];
                BaseCommand.ALARM_MAC = new String[cursor.getCount()];
                BaseCommand.ALARM_URL = new String[cursor.getCount()];
                BaseCommand.ALARM_PORT = new String[cursor.getCount()];
                BaseCommand.ALARM_IDGP = new String[cursor.getCount()];
                BaseCommand.ALARM_ID = new String[cursor.getCount()];
                BaseCommand.ALARM_USERNAME = new String[cursor.getCount()];
                BaseCommand.ALARM_PASSWORD = new String[cursor.getCount()];
                BaseCommand.ALARM_CHANNEL = new String[cursor.getCount()];
                BaseCommand.ALARM_READFLAG = new String[cursor.getCount()];   
                BaseCommand.ALARM_ROWID = new String[cursor.getCount()];        
				
                BaseCommand.ALARM_CAM_URL = new String[cursor.getCount()]; 
                // Shared index into all the arrays, advanced once per row.
                int icount = 0;
                while (cursor.moveToNext()) {
                			// Positions 0 to 10 come from AlarmEvent.*; the join adds 11 URL, 12
                			// Port, 13 CameraName, 14 IDGP, 15 UserName, 16 PassWord, 17
                			// DeviceType, 18 DVRStream, 19 MacAddress and 20 the camera _id.
                			id 		= cursor.getString(0);
                			typename = cursor.getString(1);
                			date 	= cursor.getString(2);
                			time  	= cursor.getString(3);
                			url 	= cursor.getString(4);
                			port 	= cursor.getString(5);	
               				videourl = cursor.getString(6);	
                			device_type = cursor.getString(7);
                			channel  = cursor.getString(8);
                			macaddress = cursor.getString(9);
                			readflag = cursor.getString(10);
                			cameraname = cursor.getString(13);
                			idgp = cursor.getString(14);
                			username = cursor.getString(15);
                			password = cursor.getString(16);
                			// snaookey holds the camera MAC from column 19, and realcamid the
                			// camera _id from column 20.
                			snaookey = cursor.getString(19);
                			realcamid = cursor.getString(20);
                			String cam_url = cursor.getString(11);
                			String strMjpegInfo = "ID: " + id +" , TYPENAME: "+typename +" , DATE: "+date+" , TIME: "+time+" , sCAMURL: "+url 
                                                    +" , sCAMPORT: " + port 
                                                    + " , sVIDEOURL: " + videourl
                                                    + " , sCAMDEVICETYPE: " + device_type
                                                    + " , sCANNEL: " + channel
                                                    + " , sCAMNAME_CAM: " + cameraname
                                                     ;
                			BaseCommand.ALARM_CAMNAME[icount] = cameraname;
                			BaseCommand.ALARM_CAMDATE[icount] = date;
                			BaseCommand.ALARM_CAMTIME[icount] = time;
                			BaseCommand.ALARM_CAMTYPENAME[icount] = typename;
                			BaseCommand.ALARM_VIDEOURL[icount] = videourl;
                			BaseCommand.ALARM_DEVICETYPE[icount] = device_type;
                			BaseCommand.ALARM_MAC[icount] = macaddress;
                			BaseCommand.ALARM_URL[icount] = url;
                			BaseCommand.ALARM_PORT[icount] = port;
                			BaseCommand.ALARM_IDGP[icount] = idgp;
                			// ALARM_ID receives the camera's _id, while ALARM_ROWID below receives
                			// the alarm's own _id.
                			BaseCommand.ALARM_ID[icount] = realcamid;
                			BaseCommand.ALARM_USERNAME[icount] = username;
                			BaseCommand.ALARM_PASSWORD[icount] = password;
                			BaseCommand.ALARM_CHANNEL[icount] = channel;
                			BaseCommand.ALARM_READFLAG[icount] = readflag;
                			BaseCommand.ALARM_ROWID[icount] = id;
                			// ALARM_CAM_URL is the camera's stored URL, which can differ from the
                			// alarm's CamURL in ALARM_URL when the match came through the MAC-only
                			// condition.
                			BaseCommand.ALARM_CAM_URL[icount] = cam_url;
                			icount++;
					}
                // The returned cursor is already past its last row, so a caller must move it back
                // before reading.
                return cursor;
        }

        
        /**
         * Return a Cursor over the list of all groups in the database
         *
         * @return Cursor over all groups
         */
    	public Cursor fetchAllGroupNameDataBase() 
    	{	
            // Selects the four classic group columns; the count taken below goes into
            // FragmentLive's shared preferences, which must already be set up.
            Cursor mCursor = mSQliteDB.query(_TableGroupNameDataBase, new String[] {KEY_ROWID,
            		KEY_GROUPNAME, KEY_GROUPCAMNUMBER, KEY_SEQUENCEID }, 
            		null, null, null, null, null);
			SharedPreferences.Editor PE = FragmentLive.settings.edit();  
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            // Counting starts at 1 for the row moveToFirst reached, and each moveToNext adds one:
            // 3 groups give 1 + 2 = 3. With no groups the loop never runs and the stored value is
            // still 1.
            int    igroup02 = 1;
            while (mCursor.moveToNext()) {
            	igroup02 ++;
            }
            // commit writes at once; the cursor handed back is past its last row.
            PE.putInt("IPCAM_GROUPS002", igroup02);
            PE.commit();
            return mCursor;
    	}

    	public Cursor fetchAll_GroupNumber() 
    	{	
            // Selects every camera of every group, so CamNumberCount is the total across all
            // groups, not a per-group count.
            Cursor mCursor = mSQliteDB.query(_TableCamName, new String[] {KEY_ROWID, KEY_IDGP,
            		KEY_CAMERANAME, KEY_URL, KEY_PORT, KEY_USERNAME, KEY_PASSWORD, KEY_DEVICETYPE, KEY_DVRSTREAM }, 
            		null, null, null, null, null);
			SharedPreferences.Editor PE = FragmentLive.settings.edit();  
            if (mCursor != null) {
                mCursor.moveToFirst();
            }

            PE.putInt("CamNumberCount", mCursor.getCount());
            PE.commit();
            return mCursor;
    	}

    	public Cursor getAll_GroupNumber()
        {
                // Reads every camera and only logs each at level 3; no shared array is filled. In
                // this select list Port is at position 6, not at 4 as with select *.
                Cursor cursor = mSQliteDB.rawQuery("select _id , IDGP , CameraName  , URL , UserName , PassWord , Port , DeviceType , DVRStream from CamName" , null);

                String Id, IDGP, cameraname, url, username, password, port , devicetype , dvrstream ;
                while (cursor.moveToNext()) {
                		Id 		= cursor.getString(0);
                		IDGP 	= cursor.getString(1);
                		cameraname  	= cursor.getString(2);
                		url 	= cursor.getString(3);
                		username 	= cursor.getString(4);
                		password = cursor.getString(5);
                		port 	= cursor.getString(6);	
                		devicetype 	= cursor.getString(7);
                		dvrstream = cursor.getString(8);
                		String strMjpegInfo = "***"+"ID: " + Id +",IDGP: " + IDGP 
                                                + "-Camername:"+cameraname
                                                +",Url:" + url
                                                +",Port:" + port 
                                                +" ,UserName:" + username
                                                +" ,CamType:" + devicetype
                                                +" ,Channel:" + dvrstream
                                                 ;
                		BaseCommand.debug_log(strMjpegInfo,3,false);
                	}
                return cursor;
        }

        // Loads all groups into the BaseCommand.GROUP_* arrays
    	public Cursor getAll_Group()
        {
                // Positions follow this select list: 0 _id, 1 GroupName, 2 GroupCamNumber, 3
                // SequenceID, 4 GroupType.
                Cursor cursor = mSQliteDB.rawQuery("select _id , GroupName , GroupCamNumber  , SequenceID  , GroupType from GroupNameDataBase" , null);

                String Id, groupname, groupcamnumber, sequenceid, grouptype;
                
                int igroup = 0;
                // Rows fill the BaseCommand.GROUP_* arrays from index 0 upward; the arrays are not
                // resized here, so they must hold at least as many slots as there are groups.
                while (cursor.moveToNext()) {
                		Id 		= cursor.getString(0);
                		groupname = cursor.getString(1);
                		groupcamnumber 	= cursor.getString(2);
                		sequenceid 	= cursor.getString(3);
                		grouptype  = cursor.getString(4);	
                		BaseCommand.GROUP_ID[igroup] = Id;
                					BaseCommand.GROUP_GROUPNAME[igroup] = groupname;
                					BaseCommand.GROUP_GROUPCAMNUMBER[igroup] = groupcamnumber;
                					BaseCommand.GROUP_SEQUENCEID[igroup] = sequenceid;
                					BaseCommand.GROUP_GROUPTYPE[igroup] = grouptype;
                		igroup++;
                	}
                // _IGROUP tells readers how many leading slots are valid; slots beyond it keep
                // whatever an earlier load left there.
                BaseCommand._IGROUP = igroup;
                return cursor;
        }

        /**
         * Loads the cameras of one group into the BaseCommand.CAM_* arrays
         *
         * @param SEQUENCEID group id (IDGP) of the cameras
         * @param GROUPCAMNUMBER maximum number of cameras to read
         * @return Cursor over the cameras of the group
         */
    	public Cursor getAll_GroupNumber( String SEQUENCEID, String GROUPCAMNUMBER) 
        {
                // GROUPCAMNUMBER is pasted into the LIMIT clause and also parsed with
                // Integer.valueOf below, so it must be a decimal number; SEQUENCEID is bound as
                // the IDGP value.
                Cursor cursor = mSQliteDB.rawQuery("select _id , IDGP , CameraName  , URL , UserName , PassWord , Port , DeviceType , DVRStream," +
                		" "+KEY_SNAPPATH+" , "+KEY_MACADDRESS+" , "+KEY_ENABLEMOTION+" from CamName where IDGP = ? Limit "+GROUPCAMNUMBER, new String[] {SEQUENCEID});

                String Id, cameraname, url, username, password, port , devicetype , snappath, macaddress, enablemotion;
                int igroup = 0;
                // Rows go into the BaseCommand.CAM_* arrays from index 0, which must have room for
                // GROUPCAMNUMBER entries.
                while (cursor.moveToNext()) {
                		Id 		= cursor.getString(0);
                		cameraname  	= cursor.getString(2);
                		url 	= cursor.getString(3);
                		username 	= cursor.getString(4);
                		password = cursor.getString(5);
                		port 	= cursor.getString(6);	
                		devicetype 	= cursor.getString(7);
                		snappath = cursor.getString(9);
                		macaddress = cursor.getString(10);
                		enablemotion = cursor.getString(11);

                		BaseCommand.CAM_ID_DATA[igroup] = Id;
                		BaseCommand.CAM_CAMNAME_DATA[igroup] = cameraname;
                		BaseCommand.CAM_URL_DATA[igroup] = url;
                		BaseCommand.CAM_PORT_DATA[igroup] = port;
                		BaseCommand.CAM_USERNAME_DATA[igroup] = username;
                		BaseCommand.CAM_PASSWORD_DATA[igroup] = password;
                		BaseCommand.CAM_TYPE_DATA[igroup] = devicetype;
                		BaseCommand.CAM_KEY_SNAPPATH[igroup] = snappath;
                		BaseCommand.CAM_KEY_MACADDRESS[igroup] = macaddress;
                		BaseCommand.CAM_KEY_ENABLEMOTION[igroup] = enablemotion;
                		
                		igroup++;
                		// The break mirrors the LIMIT: with GROUPCAMNUMBER "4" and six cameras in
                		// the group, the query yields four rows and the loop stops after the
                		// fourth slot; "0" yields no rows at all.
                		if (igroup == (Integer.valueOf(GROUPCAMNUMBER))) {
                				break;
                			}
                	}
                return cursor;
        }

        // Stores the cameras of one group in the shared preferences; commits once GROUPCAMNUMBER cameras were read
    	public Cursor fetchArray_GroupNumber( String SEQUENCEID, String GROUPCAMNUMBER)
        {
                // Same selection as getAll_GroupNumber, plus the eight version 5 columns at
                // positions 12 to 19.
                Cursor cursor = mSQliteDB.rawQuery("select _id , IDGP , CameraName  , URL , UserName , PassWord , Port , DeviceType , DVRStream," +
                		" "+KEY_SNAPPATH+" , "+KEY_MACADDRESS+" , "+KEY_ENABLEMOTION+" , "+KEY_MOTIONMODE+" , "+KEY_PTZMODE+" , "+KEY_PANORAMICMODE+"" +
                		" , "+KEY_CAMVIDEOPORT+" , "+KEY_CAMDEVICENAME+" , "+KEY_CAMDEVICETYPE+" , "+KEY_SYSFEATURE+" , "+KEY_CAMVERSION+" from CamName where IDGP = ? Limit "+GROUPCAMNUMBER, new String[] {SEQUENCEID});

                String Id, IDGP, cameraname, url, username, password, port , devicetype , dvrstream , snappath, macaddress, enablemotion;
                int igroup = 0;
                // All values go through one editor, so nothing reaches the preferences until
                // commit runs.
                SharedPreferences.Editor PE = FragmentLive.settings.edit();
                while (cursor.moveToNext()) {
                		// igroup is raised before the row is stored, so the n-th camera uses slot
                		// n-1 of each BaseCommand key array.
                		igroup++;
                		Id 		= cursor.getString(0);
                		IDGP 	= cursor.getString(1);
                		cameraname  	= cursor.getString(2);
                		url 	= cursor.getString(3);
                		username 	= cursor.getString(4);
                		password = cursor.getString(5);
                		port 	= cursor.getString(6);	
                		devicetype 	= cursor.getString(7);
                		dvrstream = cursor.getString(8);
                		snappath = cursor.getString(9);
                		macaddress = cursor.getString(10);
                		enablemotion = cursor.getString(11);
                		String MotionMode = cursor.getString(12);
                		String PtzMode = cursor.getString(13);
                		String PanoramicMode = cursor.getString(14);
                		String CamVideoPort = cursor.getString(15);
                		String CamDeviceName = cursor.getString(16);
                		String CamDeviceType = cursor.getString(17);
                		String SysFeature = cursor.getString(18);
                		String CamVersion = cursor.getString(19);
                		String strMjpegInfo = "***"+"ID: " + Id +",IDGP: " + IDGP 
                                                + "-Camername:"+cameraname
                                                +",Url:" + url
                                                +",Port:" + port 
                                                +" ,UserName:" + username
                                                +" ,CamType:" + devicetype
                                                +" ,Channel:" + dvrstream
                                                + " , SnapPath:"+ snappath 
                                                + " , MACAddress: " +macaddress
                                                + " , EnableMotion: "+  enablemotion
                                                 ;
                		BaseCommand.debug_log(strMjpegInfo,3,false);
                		// Each IPCAMVIEW_*, DVR_* and IPCAM_* array holds preference key names;
                		// slot i of every array is the key set for the i-th camera of the group.
                		PE.putString(BaseCommand.IPCAMVIEW_ID[igroup-1], Id);
                		PE.putString(BaseCommand.IPCAMVIEW_IDGP[igroup-1], IDGP);
                		PE.putString(BaseCommand.IPCAMVIEW_CAMERNAME[igroup-1], cameraname);
                		PE.putString(BaseCommand.IPCAMVIEW__URL[igroup-1], url);
                		PE.putString(BaseCommand.IPCAMVIEW_PORT[igroup-1], port);
                		PE.putString(BaseCommand.IPCAMVIEW_USER[igroup-1], username);
                		PE.putString(BaseCommand.IPCAMVIEW_PASS[igroup-1], password);
                		PE.putString(BaseCommand.DVR_STREAM[igroup-1], dvrstream);
                		PE.putString(BaseCommand.DVR_DEVICETYPE[igroup-1], devicetype);
                		PE.putString(BaseCommand.DVR_SNAPPATH[igroup-1], snappath);
                		PE.putString(BaseCommand.DVR_MACADDRESS[igroup-1], macaddress);
                		PE.putString(BaseCommand.DVR_ENABLEMOTION[igroup-1], enablemotion);
                		PE.putString(BaseCommand.IPCAM_MOTIONMODE[igroup-1], MotionMode);
                		PE.putString(BaseCommand.IPCAM_PTZMODE[igroup-1], PtzMode);
                		PE.putString(BaseCommand.IPCAM_PANORAMICMODE[igroup-1], PanoramicMode);
                		PE.putString(BaseCommand.IPCAM_CAMVIDEOPORT[igroup-1], CamVideoPort);
                		PE.putString(BaseCommand.IPCAM_CAMDEVICENAME[igroup-1], CamDeviceName);
                		PE.putString(BaseCommand.IPCAM_CAMDEVICETYPE[igroup-1], CamDeviceType);
                		PE.putString(BaseCommand.IPCAM_SYSFEATURE[igroup-1], SysFeature);
                		PE.putString(BaseCommand.IPCAM_CAMVERSION[igroup-1], CamVersion);

                		// The commit and the IPCAM_GROUPS count happen only when the row count
                		// reaches GROUPCAMNUMBER; when the group has fewer cameras, the loop ends
                		// without reaching this commit.
                		if (igroup == (Integer.valueOf(GROUPCAMNUMBER))) {
                				PE.putInt("IPCAM_GROUPS", igroup);
                				 PE.commit() ;
                				FragmentLive.settings.getInt("IPCAM_GROUPS", 1);
                				break;

                			}
                	}

                return cursor;
        }

        
       // Builds the playback URL of the camera with the given MAC
    public  Cursor searchTableMAC(String strmac) {
            Log.d("555555555555555555    searchTableMAC ",strmac);
            // Matches the MAC exactly, case included, and reads the columns by their position in
            // the CamName table.
            Cursor cursor = mSQliteDB.rawQuery("select *  from CamName" + " where MacAddress = ?", new String[] {strmac});

    		while (cursor.moveToNext()) {
            	   String Id , IDGP, cameraname, url, username, password, port , devicetype , dvrstream , snappath, macaddress, enablemotion;
                    Id      = cursor.getString(0);
                    IDGP    = cursor.getString(1);
                    cameraname      = cursor.getString(2);
                    url     = cursor.getString(3);
                    // With select *, Port is column 4, with UserName and PassWord following at 5
                    // and 6, as in TableCamName_CREATE.
                    port    = cursor.getString(4);
                    password = cursor.getString(6);
                    username        = cursor.getString(5);
                    devicetype      = cursor.getString(7);
                    dvrstream       = cursor.getString(8);
                    snappath = cursor.getString(9);
                    macaddress = cursor.getString(10);
                    enablemotion = cursor.getString(11);

                    String strMjpegInfo = "***"+"ID: " + Id +",IDGP: " + IDGP
                                            + "-Camername:"+cameraname
                                            +",Url:" + url
                                            +",Port:" + port
                                            +" ,UserName:" + username
                                            +" ,CamType:" + devicetype
                                            +" ,Channel:" + dvrstream
                                            +" , SnapPath:"+ snappath
                                  		  + " , MACAddress: " +macaddress
                                  		  + " , Enablemotion : "+  enablemotion
                                            ;
                                      String mplayback = "rtsp://" + url + ":" + port + "/playback/" +
                                              STRINGFUN.GetInstance().getmDate() + STRINGFUN.GetInstance().getmTime();
                  		Log.d("675 DB",mplayback);
                                          
                                      // Each matching camera overwrites the message, so when
                                      // several cameras share the MAC, STRINGFUN keeps the last
                                      // one's address.
                                      STRINGFUN.GetInstance().setmPlaybackMessage(mplayback);                            
                                      
                  		Log.d("676 DB",strMjpegInfo);
            }
            return cursor;
        }

        // Returns the first camera with the given MAC that has an address, or null
        public H264CamSetting search_mac(String strmac)
        {
            H264CamSetting cam_setting = null;
            Log.d("555555555555555555    searchTableMAC ",strmac);
            // Unlike searchTableMAC, this match is a case-insensitive LIKE, so aa:bb and AA:BB
            // both match, and % or _ in strmac act as wildcards.
            Cursor cursor = mSQliteDB.rawQuery("select *  from CamName" + " where UPPER(MacAddress) like UPPER(?)", new String[] {strmac});

            while (cursor.moveToNext()) {
                String ip_address;
                ip_address     = cursor.getString(3);

                // Rows with an empty URL are passed over; the first row with a non-empty URL is
                // taken and the loop stops.
                if (ip_address.length() > 0) {

                    cam_setting = new H264CamSetting();

                    // _id and IDGP are parsed with Integer.parseInt; port, user, password and
                    // device type are copied as strings from positions 4 to 7.
                    cam_setting.ID = Integer.parseInt(cursor.getString(0));
                    cam_setting.IDGP = Integer.parseInt(cursor.getString(1));
                    cam_setting.ip_address = new String(ip_address);
                    cam_setting.http_port = new String(cursor.getString(4));
                    cam_setting.user_name = new String(cursor.getString(5));
                    cam_setting.pass_word = new String(cursor.getString(6));
                    cam_setting.devicetype = new String(cursor.getString(7));
                    break;
                }
            }
            // This method closes its own cursor and returns only the settings object, or null when
            // no row qualified.
            cursor.close();
            return cam_setting;
        }

    	// Collects the cameras of a group into the GROUPREGID delete lists (100: all cameras, 101: first camera only)
    	public Cursor fetchArray_GroupNumber( int setDelete ,String SEQUENCEID, String GROUPCAMNUMBER)
        {
                // Same twelve-column selection as getAll_GroupNumber, limited to GROUPCAMNUMBER
                // rows of group SEQUENCEID.
                Cursor cursor = mSQliteDB.rawQuery("select _id , IDGP , CameraName  , URL , UserName , PassWord , Port , DeviceType , DVRStream," +
                		" "+KEY_SNAPPATH+" , "+KEY_MACADDRESS+" , "+KEY_ENABLEMOTION+" from CamName where IDGP = ? Limit "+GROUPCAMNUMBER, new String[] {SEQUENCEID});

                String Id, IDGP, cameraname, url, username, password, port , devicetype , dvrstream , snappath, macaddress, enablemotion;
                int igroup = 0;
                FragmentLive.settings.edit();
                
                // Becomes true once the first camera is copied in mode 101, so later rows are
                // passed over and one entry at most is added per call.
                boolean p2p_flag = false;
                
                while (cursor.moveToNext()) {
                		igroup++;
                		Id 		= cursor.getString(0);
                		IDGP 	= cursor.getString(1);
                		cameraname  	= cursor.getString(2);
                		url 	= cursor.getString(3);
                		username 	= cursor.getString(4);
                		password = cursor.getString(5);
                		port 	= cursor.getString(6);	
                		devicetype 	= cursor.getString(7);
                		dvrstream = cursor.getString(8);
                		snappath = cursor.getString(9);
                		macaddress = cursor.getString(10);
                		enablemotion = cursor.getString(11);
                		String strMjpegInfo = "***"+"ID: " + Id +",IDGP: " + IDGP 
                                                + "-Camername:"+cameraname
                                                +",Url:" + url
                                                +",Port:" + port 
                                                +" ,UserName:" + username
                                                +" ,CamType:" + devicetype
                                                +" ,Channel:" + dvrstream
                                                + " , SnapPath:"+ snappath 
                                                + " , MACAddress: " +macaddress
                                                + " , Enablemotion : "+  enablemotion
                                                 ;
                		BaseCommand.debug_log(strMjpegInfo,3,false);
                		// Entries land in the GROUPREGID lists at
                		// BaseCommand.SetGroupDefaultNumber, a static position this method only
                		// increases, so a caller starting a fresh list must reset it first. A
                		// setDelete other than 100 or 101 adds nothing.
                		if (setDelete == 100 ) {
                			GROUPREGID.GetInstance().deleteGroupIPMAX[BaseCommand.SetGroupDefaultNumber]  = url;
                			GROUPREGID.GetInstance().deleteGroupPortMAX[BaseCommand.SetGroupDefaultNumber] = port;
                			GROUPREGID.GetInstance().deleteGroupUserNameMAX[BaseCommand.SetGroupDefaultNumber] = username;
                			GROUPREGID.GetInstance().deleteGroupPassWordMAX[BaseCommand.SetGroupDefaultNumber] = password;
                			GROUPREGID.GetInstance().deleteGroupTypeMAX[BaseCommand.SetGroupDefaultNumber] = devicetype;
                			// Group type 0 marks entries collected in mode 100; mode 101 below
                			// stores 1.
                			GROUPREGID.GetInstance().deleteGroupGroupType[BaseCommand.SetGroupDefaultNumber] = 0;
                			BaseCommand.SetGroupDefaultNumber ++;
                		} else if (setDelete == 101  ) {
                			if (p2p_flag == true) {
                					continue;
                			}
                			p2p_flag = true;
                			GROUPREGID.GetInstance().deleteGroupIPMAX[BaseCommand.SetGroupDefaultNumber]  = url;
                			GROUPREGID.GetInstance().deleteGroupPortMAX[BaseCommand.SetGroupDefaultNumber] = port;
                			GROUPREGID.GetInstance().deleteGroupUserNameMAX[BaseCommand.SetGroupDefaultNumber] = username;
                			GROUPREGID.GetInstance().deleteGroupPassWordMAX[BaseCommand.SetGroupDefaultNumber] = password;
                			GROUPREGID.GetInstance().deleteGroupTypeMAX[BaseCommand.SetGroupDefaultNumber] = devicetype;
                			GROUPREGID.GetInstance().deleteGroupGroupType[BaseCommand.SetGroupDefaultNumber] = Integer.valueOf(1);
                			BaseCommand.SetGroupDefaultNumber ++;
                		}
                	}

                return cursor;
        }
    	/**
    	 * Edit-list counterpart of fetchArray_GroupNumber: it writes the *edit preference keys,
    	 * stores its count under LISTIPCAM_GROUPS, and reads the version 5 fields at positions 9
    	 * to 16 instead of SnapPath, MacAddress and EnableMotion.
    	 */
    	public Cursor fetchArray_GroupEditList( String SEQUENCEID, String GROUPCAMNUMBER)
        {
                Cursor cursor = mSQliteDB.rawQuery("select _id , IDGP , CameraName  , URL , UserName , PassWord , Port , DeviceType , DVRStream," +
                			" "+KEY_MOTIONMODE+" , "+KEY_PTZMODE+" , "+KEY_PANORAMICMODE+" , "+KEY_CAMVIDEOPORT+" , "+KEY_CAMDEVICENAME+"" +
                			" , "+KEY_CAMDEVICETYPE+" , "+KEY_SYSFEATURE+" , "+KEY_CAMVERSION+" from CamName where IDGP = ? Limit "+GROUPCAMNUMBER, new String[] {SEQUENCEID});

                String Id, IDGP, cameraname, url, username, password, port , devicetype , dvrstream ;
                int igroup = 0;
                // As in fetchArray_GroupNumber, the values are held in this editor until the
                // commit inside the loop.
                SharedPreferences.Editor PE = FragmentLive.settings.edit();
                
                while (cursor.moveToNext()) {
                		igroup++;
                		Id 		= cursor.getString(0);
                		IDGP 	= cursor.getString(1);
                		cameraname  	= cursor.getString(2);
                		url 	= cursor.getString(3);
                		username 	= cursor.getString(4);
                		password = cursor.getString(5);
                		port 	= cursor.getString(6);	
                		devicetype 	= cursor.getString(7);
                		dvrstream = cursor.getString(8);
                		String MotionMode = cursor.getString(9);
                		String PtzMode = cursor.getString(10);
                		String PanoramicMode = cursor.getString(11);
                		String CamVideoPort = cursor.getString(12);
                		String CamDeviceName = cursor.getString(13);
                		String CamDeviceType = cursor.getString(14);
                		String SysFeature = cursor.getString(15);
                		String CamVersion = cursor.getString(16);
                		
                		String strMjpegInfo = "***"+"ID: " + Id +",IDGP: " + IDGP 
                                                + "-Camername:"+cameraname
                                                +",Url:" + url
                                                +",Port:" + port 
                                                +" ,UserName:" + username
                                                +" ,CamType:" + devicetype
                                                +" ,Channel:" + dvrstream
                                                 ;
                		BaseCommand.debug_log(strMjpegInfo,3,false);
                		PE.putString(BaseCommand.IPCAMVIEW_IDedit[igroup-1], Id);
                		PE.putString(BaseCommand.IPCAMVIEW_IDGPedit[igroup-1], IDGP);
                		PE.putString(BaseCommand.IPCAMVIEW_CAMERNAMEedit[igroup-1], cameraname);
                		PE.putString(BaseCommand.IPCAMVIEW__URLedit[igroup-1], url);
                		PE.putString(BaseCommand.IPCAMVIEW_PORTedit[igroup-1], port);
                		PE.putString(BaseCommand.IPCAMVIEW_USERedit[igroup-1], username);
                		PE.putString(BaseCommand.IPCAMVIEW_PASSedit[igroup-1], password);
                		PE.putString(BaseCommand.DVR_STREAMedit[igroup-1], dvrstream);
                		PE.putString(BaseCommand.DVR_DEVICETYPEedit[igroup-1], devicetype);
                		// These mode keys are the same IPCAM_* keys fetchArray_GroupNumber writes,
                		// so whichever of the two commits last decides the stored modes.
                		PE.putString(BaseCommand.IPCAM_MOTIONMODE[igroup-1], MotionMode);
                		PE.putString(BaseCommand.IPCAM_PTZMODE[igroup-1], PtzMode);
                		PE.putString(BaseCommand.IPCAM_PANORAMICMODE[igroup-1], PanoramicMode);
                		PE.putString(BaseCommand.IPCAM_CAMVIDEOPORT[igroup-1], CamVideoPort);
                		PE.putString(BaseCommand.IPCAM_CAMDEVICENAME[igroup-1], CamDeviceName);
                		PE.putString(BaseCommand.IPCAM_CAMDEVICETYPE[igroup-1], CamDeviceType);
                		PE.putString(BaseCommand.IPCAM_SYSFEATURE[igroup-1], SysFeature);
                		PE.putString(BaseCommand.IPCAM_CAMVERSION[igroup-1], CamVersion);
                			
                		// Commit happens only when exactly GROUPCAMNUMBER rows have been read.
                		if (igroup == (Integer.valueOf(GROUPCAMNUMBER))) {
                				PE.putInt("LISTIPCAM_GROUPS", igroup);
                				 		PE.commit() ;
                				FragmentLive.settings.getInt("IPCAM_GROUPS", 1);
                				break;

                			}
                		}

                return cursor;
        }
    	
        public Cursor fetchArray_AlarmEvent(String alarmName, String alarmTime , String alarmType, String alarmCamUrl)
        {
                // Selects the alarms whose CamURL equals alarmCamUrl exactly; the loop reads every
                // row into locals and leaves the returned cursor past its last row.
                Cursor cursor = mSQliteDB.rawQuery("select Date , Time , TypeName , CamURL from AlarmEvent where CamURL = ?", new String[] {alarmCamUrl});
                
                String Date, Time, TypeName, CamUrl;
                
                while (cursor.moveToNext()) {
                		Date 		= cursor.getString(0);
                		Time 	= cursor.getString(1);
                		TypeName  	= cursor.getString(2);
                		CamUrl 	= cursor.getString(3);
                	
                }
                return cursor;
        }
        
        
        /**
         *	open database for read out
         */
        public void openDatabase(){

        	// Opens only when no handle exists yet, so after open() this call changes nothing.
        	if(null == mSQliteDB){
        		mSQliteDB = openDatabase(DB_PATH + "/" + DB_NAME);
        	}
        }
        
    	
        /**
         *	create the directory if it does not exist.
         */
    	public static void isExist(String dblocal){
	    	// File.mkdir creates only the last directory of dblocal, so its parent must already
	    	// exist.
	    	File file= new File(dblocal);  
	    	if(!file.exists()){  
	    		file.mkdir();  
	    	}  
    	}
    
    	
        /**
         *	copy the bundled database to the given file if it is missing
         */
    	private SQLiteDatabase openDatabase(String dbfile) {
			try {
    			{
					// The bundled copy is written only when nothing exists at dbfile; an existing
					// file is never overwritten.
					if (!(new File(dbfile).exists())) 
						{
							Log.d("DbAdapter 748" , "openDatabase");
        		  	InputStream is = this.mCtx.getResources().openRawResource(
        		  		R.raw.camdatabase);
        		  	FileOutputStream fos = new FileOutputStream(dbfile);
        		   
        		  	// Copies the raw resource in chunks of BUFFER_SIZE bytes; read returns -1 at
        		  	// the end of the stream, which ends the loop.
        		  	byte[] buffer = new byte[BUFFER_SIZE];
            		    int count = 0;
            		    while((count = is.read(buffer)) > 0) {
            		    	fos.write(buffer, 0, count);
            		    } 
    		 
            		    fos.close();
            		    is.close();
					}
    			}


				Log.d("@@@@@@@@@@@ 766" , "_DBVersion: " + String.valueOf(_DBVersion));
				// Set both when the file already existed and after a successful copy.
				bOpenDBOK = true;
        		return mSQliteDB;  
            
        	} catch (FileNotFoundException e) {
				// A missing target directory shows up here as a FileNotFoundException from
				// FileOutputStream; isExist can create that directory beforehand.
				Log.d("DbAdapter 744",  "openDatabase " + e.toString());
				BaseCommand.debug_log("File not found", 5, false);
				e.printStackTrace();  
        	} catch (IOException e) {
				Log.d("DbAdapter 744",  "openDatabase " + e.toString());
				BaseCommand.debug_log("IO exception", 5, false);
				e.printStackTrace();  
        	}  
			// Reached only after one of the exceptions above has been logged.
			return null;  
    	}
    
        /**
         * Length in bytes of the copy buffer for the bundled database.
         */
        private final int BUFFER_SIZE = 400000;
    
    	/**
    	 * Link to SQLiteOpenHelper: inside getWritableDatabase the platform calls onCreate for a
    	 * new file and onUpgrade when the stored version is below _DBVersion.
    	 */
    	private static class DatabaseHelper extends SQLiteOpenHelper 
    	{
        	DatabaseHelper(Context context) 
        	{
                super(context, _DBName, null, _DBVersion);
                PACKAGE_NAME = "com.welvovio.lilinviewer"; 

        	}

        	@Override
            public void onCreate(SQLiteDatabase db) 
        	{
    			BaseCommand.debug_log(
    						 GroupNameDataBase_CREATE +
    		    			" ,\n + " +
    		    			TableAlarmEvent_CREATE + 
    		    			" ,\n + " +
    		    			GroupNameDataBase_CREATE + 
    		    			" ,\n + " +
    		    			TableUseState_CREATE,
    		    			2, false);
        		// Each CREATE uses IF NOT EXISTS and already holds every column up to version 6,
        		// so a new file needs no upgrade step.
        		db.execSQL(TableAlarmEvent_CREATE);
				db.execSQL(TableCamName_CREATE);
				db.execSQL(GroupNameDataBase_CREATE);
        	    db.execSQL(TableUseState_CREATE);

            }

    		@Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
            {
    			// Each block runs when the stored version is below its step and the target reaches
    			// it, so one call can run several blocks: opening a version 3 file at version 6
    			// runs the steps for 4, 5 and 6, in that order.
    			if (oldVersion < 2 && newVersion >= 2){
    				db.execSQL(upAlarmDype);
    				db.execSQL(upAlarmChannel);
    				db.execSQL(upAlarmMAC);
    			}
    			if (oldVersion < 3 && newVersion >= 3){
    				db.execSQL(upCamNameSnapPath);
    			}
    			// The order inside this step matters: MacAddress before EnableMotion gives
    			// upgraded CamName tables the same column positions as TableCamName_CREATE, which
    			// the select * readers depend on.
    			if (oldVersion < 4 && newVersion >= 4){
    				db.execSQL(upCamNameMacAddress);
    				db.execSQL(upCamNameEnableMotion);
    				db.execSQL(upUseStateNotificationSwitch);
    				db.execSQL(upUseStateForceSpeakerOutputSwitch);
    			}
    			// Nine statements: eight CamName columns and the alarm read flag.
    			if (oldVersion < 5 && newVersion >= 5){
    		    	db.execSQL(upCamNameMotionMode);
    		    	db.execSQL(upCamNamePtzMode);
    		    	db.execSQL(upCamNamePanoramicMode );
    		    	db.execSQL(upCamNameCamVideoPort);
    		    	db.execSQL(upCamNameCamDeviceName);
    		    	db.execSQL(upCamNameCamDeviceType );
    		    	db.execSQL(upCamNameSysfeture );
    		    	db.execSQL(upCamNameCamVersion);
    		    	db.execSQL(upAlarmReadFlag);
    			}
    			if (oldVersion < 6 && newVersion >= 6){
					db.execSQL(upGroupType);
				}
            }
    		@Override
    		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){
    			// The base SQLiteOpenHelper implementation throws an SQLiteException, so a file
    			// whose version is above _DBVersion cannot be opened.
    			super.onDowngrade(db, oldVersion, newVersion);
    		}
    }

    
    /**
     * Rewrites the main fields of camera row id and returns the number of rows changed, 0 when no
     * row has that _id. port must be a decimal string, because Integer.valueOf throws
     * NumberFormatException otherwise.
     */
    public int UpdateCamerNumber(int id, String cameraname,String url,String port, String username, String password,String devicetype,String dvrstream, int igroup)
    {	
            ContentValues initialValues = new ContentValues();
            
            initialValues.put(KEY_CAMERANAME, cameraname);
            initialValues.put(KEY_URL, url);
            initialValues.put(KEY_PORT, Integer.valueOf(port));
            initialValues.put(KEY_USERNAME, username);
            initialValues.put(KEY_PASSWORD, password);
            initialValues.put(KEY_DEVICETYPE, devicetype);
            // dvrstream is stored as the given text; SQLite's INTEGER affinity turns numeric text
            // into an integer.
            initialValues.put(KEY_DVRSTREAM, dvrstream);
            return mSQliteDB.update(_TableCamName, initialValues, KEY_ROWID + " = " + id, null);
    }

    // Same as UpdateCamerNumber, but keeps the camera name
    public int UpdateCamerNumber2(int id, String url,String port, String username, String password,String devicetype,String dvrstream, int igroup)
    {	
            ContentValues initialValues = new ContentValues();
            
            initialValues.put(KEY_URL, url);
            initialValues.put(KEY_PORT, Integer.valueOf(port));
            initialValues.put(KEY_USERNAME, username);
            initialValues.put(KEY_PASSWORD, password);
            initialValues.put(KEY_DEVICETYPE, devicetype);
            initialValues.put(KEY_DVRSTREAM, dvrstream);
            return mSQliteDB.update(_TableCamName, initialValues, KEY_ROWID + " = " + id, null);
    }

    /**
     * Changes only SnapPath of camera row id and returns the count of rows updated.
     */
    public long UpdateCamName_SnapPath( int id , String snappath) 
    {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_SNAPPATH, snappath);
            return mSQliteDB.update(_TableCamName, initialValues, KEY_ROWID + " = " + id, null);
	}

    public long UpdateCamName_notification( int id , int notification) 
    {
            ContentValues initialValues = new ContentValues();
            // The notification value is stored in the MotionMode column.
            initialValues.put(KEY_MOTIONMODE, notification);
            return mSQliteDB.update(_TableCamName, initialValues, KEY_ROWID + " = " + id, null);
	}

    /**
     * Changes only PtzMode of camera row id.
     */
    public long UpdateCamName_ptz_mode( int id , int  ptz_mode) 
    {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_PTZMODE, ptz_mode);
            return mSQliteDB.update(_TableCamName, initialValues, KEY_ROWID + " = " + id, null);
	}

    /**
     * Replaces the four device-information columns together; a null argument stores NULL.
     */
    public long UpdateCamName_cam_info( int id , String cam_device_name, String cam_device_type, String cam_sys_feature, String cam_version) 
    {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_CAMDEVICENAME, cam_device_name);
            initialValues.put(KEY_CAMDEVICETYPE, cam_device_type);
            initialValues.put(KEY_SYSFEATURE, cam_sys_feature);
            initialValues.put(KEY_CAMVERSION, cam_version);
            return mSQliteDB.update(_TableCamName, initialValues, KEY_ROWID + " = " + id, null);
	}

    
    /**
     * Sets the read flag of alarm row id; returns 0 when that alarm no longer exists, as after
     * deleteAllAlarmEvent.
     */
    public long UpdateAlarm_readflag( int id , int flag) 
    {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_ALARM_READFLAG, flag);
            return mSQliteDB.update(_TableAlarmEvent, initialValues, KEY_ROWID + " = " + id, null);
	}

    /**
     * MacAddress is NOT NULL, so a null value makes this update throw an
     * SQLiteConstraintException.
     */
    public long UpdateCamName_MACAddress( int id , String macaddress) 
    {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_MACADDRESS, macaddress);
            return mSQliteDB.update(_TableCamName, initialValues, KEY_ROWID + " = " + id, null);
	}
    public long UpdateCamName_EnableMotion( int id , int enablemotion) 
    {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_ENABLEMOTION, enablemotion);
            return mSQliteDB.update(_TableCamName, initialValues, KEY_ROWID + " = " + id, null);
	}


    /**
     * Resets every camera row whose IDGP is idgp to a default camera (name CamName, empty URL and
     * login, port 80, device type and stream 0); it adds no rows and returns how many rows were
     * reset.
     */
    public int AddCamerNumber(int idgp )
    {	
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(KEY_CAMERANAME, "CamName");
        initialValues.put(KEY_URL, "");
        initialValues.put(KEY_PORT, Integer.valueOf(80));
        initialValues.put(KEY_USERNAME, "");
        initialValues.put(KEY_PASSWORD, "");
        initialValues.put(KEY_DEVICETYPE, "0");
        initialValues.put(KEY_DVRSTREAM, "0");
        
        return mSQliteDB.update(_TableCamName, initialValues, KEY_IDGP + " = " + idgp, null);
    }

    /**
     * Blanks the cameras of group idgp further than AddCamerNumber does, also emptying MAC, device
     * name, device type and version; SnapPath, EnableMotion, the mode columns, CamVideoPort and
     * SysFeature keep their values.
     */
    public int ClearCamerNumber(int idgp )
    {	
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(KEY_CAMERANAME, "");
        initialValues.put(KEY_URL, "");
        initialValues.put(KEY_PORT, Integer.valueOf(80));
        initialValues.put(KEY_USERNAME, "");
        initialValues.put(KEY_PASSWORD, "");
        initialValues.put(KEY_DEVICETYPE, "0");
        initialValues.put(KEY_DVRSTREAM, "0");
        initialValues.put(KEY_MACADDRESS, "");
        initialValues.put(KEY_CAMDEVICENAME, ""); 
        initialValues.put(KEY_CAMDEVICETYPE, "");
        initialValues.put(KEY_CAMVERSION, "");

        
        return mSQliteDB.update(_TableCamName, initialValues, KEY_IDGP + " = " + idgp, null);
    }

    /**
     * Like UpdateCamerNumber, but DVRStream keeps its current value.
     */
    public int UpdateCamerNumberNoStream(int id, String cameraname,String url,String port, String username, String password,String devicetype, int igroup)
    {	
            ContentValues initialValues = new ContentValues();
            
            initialValues.put(KEY_CAMERANAME, cameraname);
            initialValues.put(KEY_URL, url);
            initialValues.put(KEY_PORT, Integer.valueOf(port));
            initialValues.put(KEY_USERNAME, username);
            initialValues.put(KEY_PASSWORD, password);
            initialValues.put(KEY_DEVICETYPE, devicetype);
            return mSQliteDB.update(_TableCamName, initialValues, KEY_ROWID + " = " + id, null);
    }


    // Only the camera count of the group is updated
    public int UpdateGroupNumberDataBase(int id, String groupname,String groupcamnumber, String sequenceid )
    {	
            ContentValues initialValues = new ContentValues();
            
            initialValues.put(KEY_GROUPCAMNUMBER, groupcamnumber);
            return mSQliteDB.update(_TableGroupNameDataBase, initialValues, KEY_ROWID + " = " + id, null);
    }

    /**
     * key must name a GroupNameDataBase column, otherwise update throws an SQLiteException; value
     * is bound as text, which SQLite's INTEGER affinity converts for numeric columns, so "3" for
     * GroupCamNumber is stored as 3.
     */
    public int UpdateGroupDataBase(int id, String key, String value )
    {	
            ContentValues initialValues = new ContentValues();
            
            initialValues.put(key, value);
            return mSQliteDB.update(_TableGroupNameDataBase, initialValues, KEY_ROWID + " = " + id, null);
    }
 
    public int UpdateGroupNumberNoType(int id, String GroupName, String SequenceID )
    {	
		return 0;
    }
    
    /**
     * Writes the row's own _id back, so no data changes; the result is 1 when group row id exists
     * and 0 otherwise.
     */
    public int UpdateGroupNumberNoType(int id )
    {	
        ContentValues initialValues = new ContentValues();
   
       initialValues.put(KEY_ROWID, id);
   
        return mSQliteDB.update(_TableGroupNameDataBase, initialValues, KEY_ROWID + " = " + id, null);
    }
    /**
     * Synchronized so two threads cannot both create the adapter. Ctx is used only on the first
     * call, later calls get the adapter bound to that first context, and open() is still needed
     * before any query.
     */
    public static synchronized DbAdapter GetInstance(Context Ctx)
    {
		if(mInstance == null)
			mInstance = new DbAdapter(Ctx);
		return mInstance;
    }
    
}
