/*
 * Opens the CamDataBase.db SQLite file at schema version 1 and creates four tables, for alarm
 * events, camera entries, group names and use state. The public KEY_ constants give the row id
 * column and the three columns of the group name table.
 */
package com.welvovio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	// 初始化數據庫
	private static final String _DBName = "CamDataBase.db";
	private static final int _DBVersion = 1;
	// 資料表名稱
	private static final String _TableAlarmEvent = "AlarmEvent";
	private static final String _TableCamName = "CamName";
	private static final String _TableGroupNameDataBase = "GroupNameDataBase";
	private static final String _TableUseState = "UseState";

	// TABLE 欄位名稱
	public static final String KEY_ROWID = "_id";
	public static final String KEY_SEQUENCEID = "SequenceID";
	public static final String KEY_GROUPNAME = "GroupName";
	public static final String KEY_GROUPCAMNUMBER = "GroupCamNumber";

	/**
	 * Lets a caller choose another file name, cursor factory and version instead of the fixed
	 * ones.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	// 建構子，建立DBName的資料庫
	public DBHelper(Context context) {
		super(context, _DBName, null, _DBVersion);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file is first created; IF NOT EXISTS lets
	 * each statement pass if its table is already there.
	 */
	@Override
	// 建立資料表
	public void onCreate(SQLiteDatabase db) {
		// 使用execSQL函式建立table:

		String sCreateTableAlarmEvent = "CREATE TABLE IF NOT EXISTS "
				+ _TableAlarmEvent + "(_id integer primary key autoincrement, "
				+ "TypeName TEXT,Date TEXT,Time TEXT,CamURL TEXT,CamPort INTEGER,VideoURL TEXT " + ");";
		db.execSQL(sCreateTableAlarmEvent);

		String sCreateTableCamName = "CREATE TABLE IF NOT EXISTS "
				+ _TableCamName + "(" + "_id integer primary key autoincrement, "
				+ "IDGP INTEGER," + "CameraName TEXT,URL TEXT,Port INTEGER,UserName TEXT,PassWord TEXT,DeviceType TEXT,DVRStream INTEGER " + ");";
		db.execSQL(sCreateTableCamName);

		// These three columns declare no type, so SQLite keeps each value as whatever type it is
		// given; KEY_GROUPNAME, KEY_GROUPCAMNUMBER and KEY_SEQUENCEID match them.
		String Cmd_CreateGroupName = "CREATE TABLE IF NOT EXISTS "
				+ _TableGroupNameDataBase + "(" + "_id integer primary key autoincrement, "
				+ "GroupName,GroupCamNumber,SequenceID);";
		db.execSQL(Cmd_CreateGroupName);

		String sCreateTableUseState = "CREATE TABLE IF NOT EXISTS "
				+ _TableUseState + "(" + "_id integer primary key autoincrement, "
				+ "UseStateGroupName TEXT,UseStateGPID INTEGER,UseStateCamCount INTEGER,UseLanguage INTEGER" + ");";
		db.execSQL(sCreateTableUseState);
	}

	/**
	 * Called when the stored version is lower than _DBVersion; it drops all four tables and
	 * rebuilds them, so every stored row is lost whenever the version is raised.
	 */
	@Override
	// 刪除現有table
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE " + _TableAlarmEvent);
		db.execSQL("DROP TABLE " + _TableCamName);
		db.execSQL("DROP TABLE " + _TableGroupNameDataBase);
		db.execSQL("DROP TABLE " + _TableUseState);
		onCreate(db);
	}

}
