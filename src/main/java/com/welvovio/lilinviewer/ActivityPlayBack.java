/*
 * Runs a playback screen that lets the user pick a date and time within a device's recorded range,
 * then hands the choice to H264MainActivity. onResume copies the date and time button texts into
 * static fields and queues background HTTP GETs for the day's file list and the range text. It
 * then localizes the labels and starts LoadInfoTask, which reads the device type and range and
 * shows Play only when both range years are positive. Picking a date refreshes the file list. Play
 * checks the pick against the range, stores the values in SharedPreferences and starts
 * H264MainActivity.
 */
package com.welvovio.lilinviewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welvovio.H264.H264BackupData;
import com.welvovio.H264.H264MainActivity;
import com.welvovio.H264.H264SysFeature;
import com.welvovio.H264.StreamPlayer;
import com.welvovio.command.BaseCommand;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;

/**
 * Views and selected values live in static fields, so they outlive one instance and are read both
 * by the worker threads and by the UI thread without any locking.
 */
public class ActivityPlayBack extends Activity{

	private static TextView playback_tv_playback ;
	private static TextView playback_tv_Camname;
	private static TextView playback_tv_Recstart;
	private static TextView playback_tv_Recend;
	private static TextView playback_tv_Recend1;
	private static TextView playback_btv_Camname1;
	private static TextView playback_btn_Recstart1;
	private static TextView playback_tv_Selectdate;
	private static TextView playback_tv_Selecttime;

	private static Button playback_btn_Back;
	private static Button playback_btn_Play;
	private static Button playback_edt_Selecttime1;
	private static Button playback_edt_Selectdate1;

	/**
	 * Public and static, but within this class it is only looked up in findViews.
	 */
	public static FrameLayout playback_FF_ProgressBarShow;
    //GET
	private static HttpURLConnection connection;
	
	
	/**
	 * Written in three places: the stripped end-time text in getwebtxt, the file chosen by
	 * Than_Size, and finally date underscore time when Play launches playback.
	 */
	public static String  S_SELECT_TIME = null ;
    /**
     * Format HH:mm:00; S_DATE_ below uses yyyy/MM/dd. Both are set from the button texts in
     * onResume and are cleared to null by Back.
     */
    public static String S_TIME_ = null ;
    public static String S_DATE_ = null ;
    /**
     * File names from the device without ".avi", in the order they were split on commas; null
     * until a list response has been parsed.
     */
    public static String[] S_SDFILELIST_ARRAY ; 
    /**
     * These five are copied in onResume (the channel comes from preferences) and read by
     * LoadInfoTask and save_login_info.
     */
    public static String S_URL ; 
    public static String S_PORT ; 
    public static String S_ADMIN ; 
    public static String S_PASS ; 
    public static String S_CHANNEL;
    
    //http setting
    public static int setHttpConnectTimeout = 5000;
    private static final int setHttpReadTimeout = 5000;
    
    private final String TAG = "[ActivityPlayBack]";
    String PREF_INITINFO = "LILIN_H264_INITINFO";
    final int DATE = 1;
	final int TIME = 2;
	/**
	 * Holds the picked date and time; the picker listeners set its fields and update() formats it
	 * back onto the buttons.
	 */
	Calendar calendar = Calendar.getInstance(Locale.CHINA);
	/**
	 * 1 for an IP camera, 2 for DVR or NVR, 11 for CMX or NAV; LoadInfoTask sets it and
	 * save_login_info stores it.
	 */
	int play_mode = 1;
	/**
	 * Recorded start and end range; null until LoadInfoTask fills it, and Play acts only when both
	 * years are above zero.
	 */
	H264BackupData backup_data = null;
	String device_type = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
			setContentView(R.layout.pageview_playback);		
		
		findViews();	
		
	
	}

	
	/**
	 * Binds every view, seeds the date and time buttons from the current calendar so onResume can
	 * read valid text from them, shows blank range placeholders and gives each clickable view its
	 * own PlayBack_ButtonListener.
	 */
	private void findViews(){
		playback_FF_ProgressBarShow = (FrameLayout) findViewById(R.id.playback_FF_ProgressBarShow);
		
		playback_btn_Back = (Button) findViewById(R.id.playback_btn_Back);
		playback_btn_Play = (Button) findViewById(R.id.playback_btn_Play);
		playback_btv_Camname1 = (TextView) findViewById(R.id.playback_btv_Camname1);
		playback_btn_Recstart1 = (TextView) findViewById(R.id.playback_btn_Recstart1);
		playback_tv_Recend1 = (TextView) findViewById(R.id.playback_tv_Recend1);

		playback_tv_playback = (TextView) findViewById(R.id.playback_tv_playback);
		playback_tv_Camname = (TextView) findViewById(R.id.playback_tv_Camname);
		playback_tv_Recstart = (TextView) findViewById(R.id.playback_tv_Recstart);
		playback_tv_Recend = (TextView) findViewById(R.id.playback_tv_Recend);
		playback_tv_Selectdate = (TextView) findViewById(R.id.playback_tv_Selectdate);
		playback_tv_Selecttime = (TextView) findViewById(R.id.playback_tv_Selecttime);
		
		playback_edt_Selectdate1 = (Button) findViewById(R.id.playback_edt_Selectdate1);
        // These button texts are later joined with a space and parsed as yyyy/MM/dd HH:mm:ss, so
        // both patterns must stay in step; seconds are always the literal 00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		playback_edt_Selectdate1.setText(sdf.format(calendar.getTime()));
        
		playback_edt_Selecttime1 = (Button) findViewById(R.id.playback_edt_Selecttime1);
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:00");
		playback_edt_Selecttime1.setText(sdf1.format(calendar.getTime()));
		
		// Placeholder kept until the range arrives from getwebtxt or LoadInfoTask.
		playback_btn_Recstart1.setText("  /  /  \n   :  :  ");
		playback_tv_Recend1.setText("  /  /  \n   :  :  ");
		
        
		playback_btn_Back.setOnClickListener(new PlayBack_ButtonListener());
		playback_btn_Play.setOnClickListener(new PlayBack_ButtonListener());
		playback_edt_Selectdate1.setOnClickListener(new PlayBack_ButtonListener());
		playback_edt_Selecttime1.setOnClickListener(new PlayBack_ButtonListener());

				
	}
    /**
     * Shown when Play finds the chosen moment outside the recorded range; its OK button only
     * closes the dialog.
     */
    void show_msg(){
 	   Dialog dlg = new AlertDialog.Builder(this)
       .setMessage(getResources().getText(R.string.playback_tv_PleaseSelectValidDateTime))
       .setPositiveButton(getResources().getText(R.string.playback_tv_check_ok), new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
        	return;}
    }).create();
    dlg.show();
   }
    
	@SuppressLint("SimpleDateFormat")
	private void update(int dt) {
		switch(dt){
		case 1:
			{
				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
				playback_edt_Selectdate1.setText(format.format(calendar.getTime()));
				// Final so the Runnable below can capture it; the same text also goes into
				// S_DATE_.
				final String S_Datefilelist = format.format(calendar.getTime());
				S_DATE_ = S_Datefilelist;
				BaseCommand.debug_log("Date : "+S_Datefilelist, 2, false);
				// the camera is asked on AsyncTask's serial thread: Android allows no network on the UI thread
				AsyncTask.execute(new Runnable() { public void run() {
				getDateFileList(2,BaseCommand.REC_URL,BaseCommand.REC_PORT,BaseCommand.REC_USERNAME,BaseCommand.REC_PASSWORD,S_Datefilelist);
				}});
			}
			break;
		case 2:
		{
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:00");
			playback_edt_Selecttime1.setText(format.format(calendar.getTime()));
			S_TIME_ = format.format(calendar.getTime());
		}
			break;
		}
	}
	
    private DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are zero-based, as are Calendar months, so monthOfYear is stored
			// unchanged.
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			
			update(DATE);
			
		}
	};
	
    private TimePickerDialog.OnTimeSetListener listener2 = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			// Seconds are not set here; update() writes them as a literal 00.
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			
			update(TIME);
		}
	};


	
	/**
	 * One handler for all four buttons, switching on the view id.
	 */
	private class PlayBack_ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.playback_btn_Back:
				if(FragmentLive.igroup != 1){
					FragmentLive.GetInstance().setSingleClose();
				}else{
					FragmentLive.GetInstance().setSingleClose1();
				}
				// Clearing the statics stops a later instance from reusing this visit's date, time
				// or file list.
				S_TIME_=null;
				S_DATE_=null;
				S_SDFILELIST_ARRAY=null;
				ActivityPlayBack.this.finish();
			
				break;
			case R.id.playback_btn_Play:


				// Without a valid range, Play does nothing at all.
				if(backup_data != null && backup_data.start.year > 0 && backup_data.end.year > 0)
				{
					int start_year = backup_data.start.year;
					int end_year = backup_data.end.year;
					// Years below 2000 are treated as two-digit, so a device year of 15 becomes
					// 2015.
					if(start_year < 2000){
						start_year += 2000;
					}
					if(end_year < 2000){
						end_year += 2000;
					}
					String start_date=String.format("%04d/%02d/%02d %02d:%02d:%02d" ,start_year,backup_data.start.month,backup_data.start.day,backup_data.start.hour,backup_data.start.min,backup_data.start.sec);
					String end_date =String.format("%04d/%02d/%02d %02d:%02d:%02d" ,end_year,backup_data.end.month,backup_data.end.day,backup_data.end.hour,backup_data.end.min,backup_data.end.sec);
					// Joining S_DATE_ yyyy/MM/dd and S_TIME_ HH:mm:00 with a space matches the
					// parser pattern below.
					String user_date = S_DATE_ + " " + S_TIME_;
		    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		    		Date start_convertedDate = new Date();
		    		Date end_convertedDate = new Date();
		    		Date user_convertedDate = new Date();
		    		// If a parse fails, any Date not yet parsed keeps its new Date() value, which
		    		// is the current time, and the range check then uses that.
		    		try {
		    			start_convertedDate = sdf.parse(start_date);
		    			end_convertedDate = sdf.parse(end_date);
		    			user_convertedDate = sdf.parse(user_date);
		    		} catch (ParseException e) {
		    			e.printStackTrace();
		    		}
		    	
		    		// The check is inclusive at both ends: start <= chosen <= end.
		    		if((user_convertedDate.after(start_convertedDate) || user_convertedDate.equals(start_convertedDate)) 
		    				&& (end_convertedDate.after(user_convertedDate) || end_convertedDate.equals(user_convertedDate)))
		    		{
		    			BaseCommand.PLAYBACK_FOR_WHERE = 1;
		    			BaseCommand.I_X_TO_PLAYBACK_FLAG = 1220;
		    			if(S_TIME_!=null && S_DATE_!=null && S_SDFILELIST_ARRAY != null){
							// Removing separators from date plus time leaves a 14-digit
							// yyyyMMddHHmm00 number, which Than_Size compares numerically with
							// each file name.
							Than_Size(S_SDFILELIST_ARRAY,(S_DATE_+S_TIME_).replace("/", "").replace(":", ""));
						}
		    			S_SELECT_TIME = S_DATE_ + "_" + S_TIME_;
		    			
		    			//save params for H264MainActivity auto get params
		    			save_login_info( S_URL, S_PORT, S_ADMIN, S_PASS, S_CHANNEL, S_DATE_, S_TIME_, play_mode, device_type );
		    		
		    			Intent iPlayback = new Intent();
		    	   		// FLAG_ACTIVITY_NO_USER_ACTION stops this activity from receiving
		    	   		// onUserLeaveHint as H264MainActivity comes up.
		    	   		iPlayback.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		    	   		iPlayback.setClass(ActivityPlayBack.this,H264MainActivity.class);
		    	    	startActivity(iPlayback);
		    		}
		    		else
		    		{
		    			show_msg();
		    		}
		    			
				}
				break;
			case R.id.playback_edt_Selectdate1:
				
				// Opens on the date already held in calendar.
				new DatePickerDialog(ActivityPlayBack.this,  listener,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
				
				break;
				
			case R.id.playback_edt_Selecttime1:
				
				// The time picker opens at the current clock time rather than at the time held in
				// calendar.
				Calendar c = Calendar.getInstance();
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);

			
				new TimePickerDialog(ActivityPlayBack.this, listener2,
						hour, minute, DateFormat.is24HourFormat(ActivityPlayBack.this)).show();

				
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		String S_tmp_DATE;
		
		// Reads the button texts set in findViews or update, so S_DATE_ and S_TIME_ are not null
		// by the time Play can run.
		S_tmp_DATE = playback_edt_Selectdate1.getText().toString();
		S_DATE_ = S_tmp_DATE ;
		S_TIME_ = playback_edt_Selecttime1.getText().toString();
		// the camera is asked on AsyncTask's serial thread, before LoadInfoTask: Android allows no network on the UI thread
		AsyncTask.execute(new Runnable() { public void run() {
		// S_DATE_ is read when the Runnable runs, not when it is queued.
		getDateFileList(2,BaseCommand.REC_URL,BaseCommand.REC_PORT,BaseCommand.REC_USERNAME,BaseCommand.REC_PASSWORD,S_DATE_);
		}});
		
		playback_btv_Camname1.setText(BaseCommand.REC_CAMNAME);
		// Index 0 fetches the start text and index 1 the end text. Both run one after the other in
		// the same Runnable.
		AsyncTask.execute(new Runnable() { public void run() {
		getwebtxt(0,BaseCommand.REC_URL,BaseCommand.REC_PORT,BaseCommand.REC_USERNAME,BaseCommand.REC_PASSWORD);
		getwebtxt(1,BaseCommand.REC_URL,BaseCommand.REC_PORT,BaseCommand.REC_USERNAME,BaseCommand.REC_PASSWORD);
		}});

		// save params for http request
		
		S_URL = BaseCommand.REC_URL;
		S_PORT = BaseCommand.REC_PORT;
		S_ADMIN = BaseCommand.REC_USERNAME;
		S_PASS = BaseCommand.REC_PASSWORD;
		
		   // The channel comes from the IPcam_Input preferences and defaults to dvrstream.
		   S_CHANNEL = getSharedPreferences("IPcam_Input",MODE_PRIVATE).getString("CAMNUMBER_DVRSTREAM", "dvrstream");
		
		// On the first resume backup_data is still null, so Play stays hidden until LoadInfoTask
		// finishes; later resumes reuse the range left by the previous task.
		if(backup_data != null && backup_data.start.year > 0 && backup_data.end.year > 0)
		{
			int start_year = backup_data.start.year;
			int end_year = backup_data.end.year;
			if(start_year < 2000){
				start_year += 2000;
			}
			if(end_year < 2000){
				end_year += 2000;
			}
		
			playback_btn_Recstart1.setText(String.format("%04d/%02d/%02d\n %02d:%02d:%02d" ,start_year,backup_data.start.month,backup_data.start.day,backup_data.start.hour,backup_data.start.min,backup_data.start.sec));
			playback_tv_Recend1.setText(String.format("%04d/%02d/%02d\n %02d:%02d:%02d" ,end_year,backup_data.end.month,backup_data.end.day,backup_data.end.hour,backup_data.end.min,backup_data.end.sec));
			playback_btn_Play.setVisibility(View.VISIBLE);
		}
		else
		{
			playback_btn_Play.setVisibility(View.INVISIBLE);
		}
		// Localize labels by ilanguageflag
		switch(BaseCommand.ilanguageflag)
		{
		case 0://ENGLISH
			BaseCommand.debug_log("ENGLISH",4,false);
			playback_btn_Back.setText(getResources().getText(R.string.playback_btn_backUS));
			playback_btn_Play.setText(getResources().getText(R.string.playback_btn_playUS));
			playback_tv_playback.setText(getResources().getText(R.string.playback_tv_playbackUS));
			playback_tv_Camname.setText(getResources().getText(R.string.playback_tv_camnameUS));
			playback_tv_Recstart.setText(getResources().getText(R.string.playback_tv_recstartUS));
			playback_tv_Recend.setText(getResources().getText(R.string.playback_tv_recendUS));
			playback_tv_Selectdate.setText(getResources().getText(R.string.playback_tv_selectdateUS));
			playback_tv_Selecttime.setText(getResources().getText(R.string.playback_tv_selecttimeUS));
			
			break;
		case 1://TAIWAN
			BaseCommand.debug_log("TAIWAN",4,false);
			playback_btn_Back.setText(getResources().getText(R.string.playback_btn_backTW));
			playback_btn_Play.setText(getResources().getText(R.string.playback_btn_playTW));
			playback_tv_playback.setText(getResources().getText(R.string.playback_tv_playbackTW));
			playback_tv_Camname.setText(getResources().getText(R.string.playback_tv_camnameTW));
			playback_tv_Recstart.setText(getResources().getText(R.string.playback_tv_recstartTW));
			playback_tv_Recend.setText(getResources().getText(R.string.playback_tv_recendTW));
			playback_tv_Selectdate.setText(getResources().getText(R.string.playback_tv_selectdateTW));
			playback_tv_Selecttime.setText(getResources().getText(R.string.playback_tv_selecttimeTW));
			break;
		case 2://FR
			BaseCommand.debug_log("FR",4,false);
			playback_btn_Back.setText(getResources().getText(R.string.playback_btn_backFR));
			playback_btn_Play.setText(getResources().getText(R.string.playback_btn_playFR));
			playback_tv_playback.setText(getResources().getText(R.string.playback_tv_playbackFR));
			playback_tv_Camname.setText(getResources().getText(R.string.playback_tv_camnameFR));
			playback_tv_Recstart.setText(getResources().getText(R.string.playback_tv_recstartFR));
			playback_tv_Recend.setText(getResources().getText(R.string.playback_tv_recendFR));
			playback_tv_Selectdate.setText(getResources().getText(R.string.playback_tv_selectdateFR));
			playback_tv_Selecttime.setText(getResources().getText(R.string.playback_tv_selecttimeFR));
			break;
		case 3://ES
			BaseCommand.debug_log("ES",4,false);
			playback_btn_Back.setText(getResources().getText(R.string.playback_btn_backES));
			playback_btn_Play.setText(getResources().getText(R.string.playback_btn_playES));
			// The Spanish play label, like the Italian one below, is drawn at a smaller size.
			playback_btn_Play.setTextSize(11);
			playback_tv_playback.setText(getResources().getText(R.string.playback_tv_playbackES));
			playback_tv_Camname.setText(getResources().getText(R.string.playback_tv_camnameES));
			playback_tv_Recstart.setText(getResources().getText(R.string.playback_tv_recstartES));
			playback_tv_Recend.setText(getResources().getText(R.string.playback_tv_recendES));
			playback_tv_Selectdate.setText(getResources().getText(R.string.playback_tv_selectdateES));
			playback_tv_Selecttime.setText(getResources().getText(R.string.playback_tv_selecttimeES));
			break;
		case 4://IT
			BaseCommand.debug_log("IT",4,false);
			playback_btn_Back.setText(getResources().getText(R.string.playback_btn_backIT));
			playback_btn_Play.setText(getResources().getText(R.string.playback_btn_playIT));
			playback_btn_Play.setTextSize(11);
			playback_tv_playback.setText(getResources().getText(R.string.playback_tv_playbackIT));
			playback_tv_Camname.setText(getResources().getText(R.string.playback_tv_camnameIT));
			playback_tv_Recstart.setText(getResources().getText(R.string.playback_tv_recstartIT));
			playback_tv_Recend.setText(getResources().getText(R.string.playback_tv_recendIT));
			playback_tv_Selectdate.setText(getResources().getText(R.string.playback_tv_selectdateIT));
			playback_tv_Selecttime.setText(getResources().getText(R.string.playback_tv_selecttimeIT));
			break;
		case 5://TR
			BaseCommand.debug_log("TURKISH",4,false);
			playback_btn_Back.setText(getResources().getText(R.string.playback_btn_backTR));
			playback_btn_Play.setText(getResources().getText(R.string.playback_btn_playTR));
			playback_tv_playback.setText(getResources().getText(R.string.playback_tv_playbackTR));
			playback_tv_Camname.setText(getResources().getText(R.string.playback_tv_camnameTR));
			playback_tv_Recstart.setText(getResources().getText(R.string.playback_tv_recstartTR));
			playback_tv_Recend.setText(getResources().getText(R.string.playback_tv_recendTR));
			playback_tv_Selectdate.setText(getResources().getText(R.string.playback_tv_selectdateTR));
			playback_tv_Selecttime.setText(getResources().getText(R.string.playback_tv_selecttimeTR));
			break;
		case 6://CH
			BaseCommand.debug_log("CHINA",4,false);
			playback_btn_Back.setText(getResources().getText(R.string.playback_btn_backCN));
			playback_btn_Play.setText(getResources().getText(R.string.playback_btn_playCN));
			playback_tv_playback.setText(getResources().getText(R.string.playback_tv_playbackCN));
			playback_tv_Camname.setText(getResources().getText(R.string.playback_tv_camnameCN));
			playback_tv_Recstart.setText(getResources().getText(R.string.playback_tv_recstartCN));
			playback_tv_Recend.setText(getResources().getText(R.string.playback_tv_recendCN));
			playback_tv_Selectdate.setText(getResources().getText(R.string.playback_tv_selectdateCN));
			playback_tv_Selecttime.setText(getResources().getText(R.string.playback_tv_selecttimeCN));
			break;
		case 7://DE
			BaseCommand.debug_log("DEUTSCH",4,false);
			playback_btn_Back.setText(getResources().getText(R.string.playback_btn_backDE));
			playback_btn_Play.setText(getResources().getText(R.string.playback_btn_playDE));
			playback_tv_playback.setText(getResources().getText(R.string.playback_tv_playbackDE));
			playback_tv_Camname.setText(getResources().getText(R.string.playback_tv_camnameDE));
			playback_tv_Recstart.setText(getResources().getText(R.string.playback_tv_recstartDE));
			playback_tv_Recend.setText(getResources().getText(R.string.playback_tv_recendDE));
			playback_tv_Selectdate.setText(getResources().getText(R.string.playback_tv_selectdateDE));
			playback_tv_Selecttime.setText(getResources().getText(R.string.playback_tv_selecttimeDE));
			break;
		case 8://AR
			BaseCommand.debug_log("ARAB",4,false);
			playback_btn_Back.setText(getResources().getText(R.string.playback_btn_backAR));
			playback_btn_Play.setText(getResources().getText(R.string.playback_btn_playAR));
			playback_tv_playback.setText(getResources().getText(R.string.playback_tv_playbackAR));
			playback_tv_Camname.setText(getResources().getText(R.string.playback_tv_camnameAR));
			playback_tv_Recstart.setText(getResources().getText(R.string.playback_tv_recstartAR));
			playback_tv_Recend.setText(getResources().getText(R.string.playback_tv_recendAR));
			playback_tv_Selectdate.setText(getResources().getText(R.string.playback_tv_selectdateAR));
			playback_tv_Selecttime.setText(getResources().getText(R.string.playback_tv_selecttimeAR));
			break;
		}
		
		// A new task runs on every resume, so the range and device type are fetched again each
		// time the screen returns.
		LoadInfoTask task = new LoadInfoTask();
		task.execute("");
	}

	/**
	 * Fetches the device features and the recorded range off the UI thread, then shows or hides
	 * Play in onPostExecute; results pass through fields, not through the return value.
	 */
	class LoadInfoTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}

		@Override
		protected String doInBackground(String... params) {

			// Copies the static fields once, so changes made while the task runs do not affect
			// this request.
			String url = S_URL;
			String port = S_PORT;
			String username = S_ADMIN;
			String password = S_PASS;
			String channel = S_CHANNEL;

			Log.d(TAG, "========== S_URL "+url );
			Log.d(TAG, "========== S_PORT "+port );
			Log.d(TAG, "========== S_ADMIN "+username );
			// The password is logged only as asterisks, or as nothing when it is empty.
			Log.d(TAG, "========== S_PASS "+(password == null || password.length() == 0 ? "" : "****") );
			Log.d(TAG, "========== S_CHANNEL "+channel );

			StreamPlayer streamPlayer = new StreamPlayer(ActivityPlayBack.this);
			H264SysFeature sys_feature = streamPlayer.get_sys_feature(url, port, username, password, channel);

			// An empty Device_type leaves the previous device_type in place.
			if(sys_feature != null && sys_feature.Device_type.length() > 0 ){
			device_type = sys_feature.Device_type;
			}

			// Example: Device_type NVR gives play_mode 2 and get_backup_data. CMX or NAV gives 11
			// and get_cmx_rec_data. Any other non-null result becomes IP CAM, mode 1, get_sd_list.
			// With no features, device_type is cleared, while play_mode and backup_data stay as
			// they were.
			if(sys_feature == null ){
			device_type = "";
			}else if((sys_feature.Device_type.length() > 0 &&
					(device_type.equals("DVR") || device_type.equals("NVR"))))
			{
			play_mode = 2;
			backup_data = streamPlayer.get_backup_data(url, port, username, password, channel);
			}
			else if(device_type.equals("CMX") || device_type.equals("NAV")){
			play_mode = 11;
			backup_data = streamPlayer.get_cmx_rec_data(url, port, username, password, channel);
			}
			else{
			device_type = "IP CAM";
			play_mode = 1;
			backup_data = streamPlayer.get_sd_list(url, port, username, password, channel);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Runs on the UI thread and formats the range exactly as onResume does.
			if(backup_data != null && backup_data.start.year > 0 && backup_data.end.year > 0)
			{
				int start_year = backup_data.start.year;
				int end_year = backup_data.end.year;
				if(start_year < 2000){
					start_year += 2000;
				}
				if(end_year < 2000){
					end_year += 2000;
				}

				playback_btn_Recstart1.setText(String.format("%04d/%02d/%02d\n %02d:%02d:%02d" ,start_year,backup_data.start.month,backup_data.start.day,backup_data.start.hour,backup_data.start.min,backup_data.start.sec));
				playback_tv_Recend1.setText(String.format("%04d/%02d/%02d\n %02d:%02d:%02d" ,end_year,backup_data.end.month,backup_data.end.day,backup_data.end.hour,backup_data.end.min,backup_data.end.sec));
				playback_btn_Play.setVisibility(View.VISIBLE);
			}                     
			else
			{
			playback_btn_Play.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	     
	}
	
	@Override
	protected void onStart() {
			super.onStart();
	}
	
	

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	// get data = start date time, End date time
	private  void  getwebtxt(int irecType , String url, String port, String username, String password){
		
		
		// Fetches one line of range text from the device path at REC_TYPE[irecType] and puts it on
		// the start or end view on the UI thread; every failure is silently ignored.
		String siteUrl;
		siteUrl = "http://"+url+":"+port+BaseCommand.REC_TYPE[irecType];
		
		BaseCommand.debug_log("siteUrl: "+siteUrl,2,false);

		try{

			// Pauses the worker thread for 2 milliseconds before connecting.
			Thread.sleep(2);
			
			URL myUrl = new URL(siteUrl);;
						
			connection = (HttpURLConnection) myUrl.openConnection();
			connection.setConnectTimeout(setHttpConnectTimeout);
			connection.setReadTimeout(setHttpReadTimeout);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("GET");
			
			// No Authorization header is sent when both name and password are empty; a null name
			// throws here, and the catch below ends the call quietly.
			if( (username.length() ==0) && (password.length() ==0) ){
				
				BaseCommand.debug_log(" empty username and password",1,false);
				
			}else{
				
    			String strBeforeBase64Enc = username + ":" + password;
    			// NO_WRAP keeps the Base64 of name:password free of line breaks, which a header
    			// value cannot contain.
    			String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
    			String basicAuth = "Basic " + strAfterBase64Enc;	
    			connection.setRequestProperty("Authorization", basicAuth);
			
			}							
			
			// Any status other than 200 leaves the views unchanged.
			if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
				
				
				BufferedReader read = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
					
				// Only the first line of the body is used; a null line makes the UI Runnable
				// throw, and that exception is swallowed there.
				String jsonString1= read.readLine();	
				read.close();
                String inputStream = connection.getResponseMessage();
                
                BaseCommand.debug_log(inputStream+" , "+jsonString1,3,false);

                // the views are set on the UI thread
                runOnUiThread(new Runnable() { public void run() { try {
                if(irecType == 1)
                {
                	// strip date/time separators from the end time
                	String S_tmp3 = jsonString1.replace("/", "").replace(":", "").replace(" ", "");
                	S_SELECT_TIME = S_tmp3;
                	BaseCommand.debug_log(inputStream+" , "+S_tmp3,3,false);
                	if(S_SELECT_TIME.equals("SDCardNoPlugIn")){
                		playback_btn_Play.setVisibility(View.INVISIBLE);
                	}
                }

                switch(irecType)
                {
                case 0:
                	playback_btn_Recstart1.setText(jsonString1);
                	break;
                case 1:
                	playback_tv_Recend1.setText(jsonString1);
                	// The time part of the end text goes on the time button, through
                	// getJsonToEndTimeText.
                	playback_edt_Selecttime1.setText(getJsonToEndTimeText(jsonString1));
                	
                	break;
                }
                } catch (Exception e) {
                } }});
                
			}
			
		}catch ( ClientProtocolException e) {
		}catch (IOException e) {
		}
		catch (Exception e) {
		}
	}

	//playback_edt_Selecttime1
	public String getJsonToEndTimeText(String jsonstring)
    {	
    	// Returns the second space-separated token, so yyyy/MM/dd HH:mm:ss gives HH:mm:ss; text
    	// with no space throws ArrayIndexOutOfBoundsException.
    	String[] TimeArray = jsonstring.split(" ");
    	String Time1 = TimeArray[1].toString();
    	
    	return Time1;

    	
    }

    /**
     * Works out the minute after an HH:mm time and only logs it. For example, 10:59 gives hour 11
     * and minute 00, and 10:05 gives hour 10 and minute 06.
     */
    public void getJsonToTimeText(String jsonstring)
    {	
    	String[] TimeArray = jsonstring.split(" ");
    	String Time1 = TimeArray[1].toString();
    	Log.w("ActivityPlayBack 376", "Time1 :" + Time1);

    	String[] Time_t = Time1.split(":");
    	
    	String sTime_H = Time_t[0];
    	String sTime_M = Time_t[1];
    	int iTime_H = 0;
    	int iTime_M = 0;
    	String sTime_M2 = "";
    	
    	if(sTime_M.equals("59"))
    	{
    		iTime_H = Integer.valueOf(sTime_H) + 1;
        	iTime_M = 0;
    	}
    	else
    	{
    		iTime_H = Integer.valueOf(sTime_H);
        	iTime_M = Integer.valueOf(sTime_M) + 1;
    	}
    	
    	if(iTime_M < 10)
    		sTime_M2 = "0" + iTime_M;
    	else
    		sTime_M2 = "" + iTime_M;
    	
    	Log.w("ActivityPlayBack 380", "sTime_H :" + sTime_H + " , sTime_M : " + sTime_M + " , iTime_H : " + iTime_H + " , iTime_M : " + iTime_M + " , sTime_M2 : " + sTime_M2); 
    	
    }
	/**
	 * Requests the file list for one day at REC_TYPE[irecType] followed by the date, then stores
	 * the names from the first response line in S_SDFILELIST_ARRAY.
	 */
	public void getDateFileList(int irecType , String url, String port, String username, String password ,String s_date)
    {
    	String siteUrl;
		siteUrl = "http://"+url+":"+port+BaseCommand.REC_TYPE[irecType]+s_date;
		
		BaseCommand.debug_log("siteUrl: "+siteUrl,2,false);

		try{

			Thread.sleep(2);
			
			URL myUrl = new URL(siteUrl);;
						
			connection = (HttpURLConnection) myUrl.openConnection();
			connection.setConnectTimeout(setHttpConnectTimeout);
			connection.setReadTimeout(setHttpReadTimeout);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("GET");
			
			if( (username.length() ==0) && (password.length() ==0) ){
				
				BaseCommand.debug_log(" empty username and password",1,false);
				
			}else{
				
    			String strBeforeBase64Enc = username + ":" + password;
    			String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
    			String basicAuth = "Basic " + strAfterBase64Enc;	
    			connection.setRequestProperty("Authorization", basicAuth);
			
			}							
			
			if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
				
				
				BufferedReader read = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
					
				String jsonString1= read.readLine();	
				read.close();
                String inputStream = connection.getResponseMessage();
                
                BaseCommand.debug_log(inputStream+" , "+jsonString1,3,false);
                
                // For example, a.avi,b.avi becomes a,b before the split.
                jsonString1 = jsonString1.replace(".avi", "");
                
                // A null response line throws before this call, and the catch below leaves the
                // previous array in place.
                SDlist_String_to_Array(jsonString1,",");
                for(int i = 0; i < S_SDFILELIST_ARRAY.length; i++)
                {
                	BaseCommand.debug_log(""+i+" , "+S_SDFILELIST_ARRAY[i],3,false);
                }
			}
			
		}catch ( ClientProtocolException e) {
		}catch (IOException e) {
		}
		catch (Exception e) {
		}
    	
    }
    /**
     * key is a regular expression for String.split. An empty input gives one empty name, and
     * trailing empty names are dropped.
     */
    public void SDlist_String_to_Array(String splitString , String key)
    {
    	 
         String[] names = splitString.split(key);
         
         S_SDFILELIST_ARRAY = new String[names.length];
         
         S_SDFILELIST_ARRAY = names;
         // Both fields then point to the same array, so a change through one is seen through the
         // other.
         BaseCommand.TMP_SDFILELIST_ARRAY = names;
         for (String name : names)
         {
             BaseCommand.debug_log(""+name,2,false);
         } 
    }
    
    
    /**
     * Expects s_list sorted in ascending order and sets S_SELECT_TIME to the last entry not
     * greater than s_key. For list 100, 200, 300 and key 250 it picks 200. A key below the first
     * entry leaves S_SELECT_TIME unchanged. A non-numeric entry throws NumberFormatException,
     * which this method does not catch.
     */
    public void Than_Size(String[] s_list , String s_key)
    {
    	long i_key = Long.valueOf(s_key);
    	for(int i = 0; i < s_list.length ; i++)
    	{
    		long i__list = Long.valueOf(s_list[i]);
    		if(i_key < i__list)
    		{
    			break;
    		}
    		S_SELECT_TIME = String.valueOf(i__list);
    	}
    	BaseCommand.debug_log("   ",2,false);
    }
    /**
     * commit() writes synchronously, so the values are stored before the caller starts
     * H264MainActivity.
     */
    private void save_login_info(String url, String port, String username, String password, String channel, String date, String time, int play_mode, String device_type)
    {
		SharedPreferences uiState = getSharedPreferences(PREF_INITINFO, MODE_PRIVATE);
		
  	   	SharedPreferences.Editor editor = uiState.edit();
  	 
  	 	editor.putString("h264_info_url" , url);
  	 	editor.putString("h264_info_port" , port);
  	 	editor.putString("h264_info_username" , username);
  	 	editor.putString("h264_info_password" , password);
  	 	editor.putString("h264_info_channel" , channel);
  	 	editor.putString("h264_info_rec_date" , date);
  	 	editor.putString("h264_info_rec_time" , time);
  	 	editor.putInt("h264_info_play_mode" , play_mode);
  	 	editor.putString("h264_info_device_type", device_type);
  	 	
  	 
  	 	editor.commit();

	}

}
