/*
 * Handles Google Cloud Messaging callbacks. Registration stores the ID in shared preferences. Each
 * incoming message is rebroadcast inside the app. When the saved notification flag is 1, the
 * message is also parsed for a MAC, channel, device digit, type digit, date and time. The MAC is
 * matched against stored cameras through DbAdapter, and an alarm event not yet recorded is
 * inserted and shown as a notification that opens MainActivity and plays the default notification
 * sound. The byte-level find helper drives both parsers. The settings field must be loaded, as
 * onMessage does, before the vibration or sound helpers read it.
 */
package com.welvovio.lilinviewer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.welvovio.H264.AlarmDate;
import com.welvovio.H264.H264CamSetting;
import com.welvovio.command.BaseCommand;
import com.welvovio.db.DbAdapter;
import com.welvovio.jsonstr.JSONFUN;
import com.welvovio.jsonstr.STRINGFUN;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";
	/**
	 * Passed to the base constructor as the sender ID this service registers for.
	 */
	private static String PROJECT_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Preference store "IPcam_Input", assigned in onRegistered and onMessage and read by
	 * Check_Vibrator and Check_Sound, which need it assigned first.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor PE;

	int setround = 0;

	NotificationManager nm_NotificationManager;
	/**
	 * Static counter used as the notification ID; generateNotification bumps it so each alarm gets
	 * its own notification instead of replacing the last one.
	 */
	public static int i_Notification = 0;

	public GCMIntentService() {
		super(PROJECT_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		settings = getSharedPreferences("IPcam_Input", Context.MODE_PRIVATE);
		SharedPreferences.Editor PE = settings.edit();

		PE.putString("GCM_REGISTER_ID", registrationId);
		// commit writes synchronously, so the ID is stored under "GCM_REGISTER_ID" before the
		// callback returns.
		PE.commit();
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		
		
		
		String message = intent.getStringExtra("message");

		BaseCommand.debug_log("Message Received" + message, Log.VERBOSE, false);
		// The raw message is broadcast before any filtering, so in-app listeners see every push
		// even when notifications are off.
		sendGCMIntent(context, message);
		String title = intent.getStringExtra("title");
		String txt = intent.getStringExtra("message");
		intent.getStringExtra("badge");
		settings = getSharedPreferences("IPcam_Input", Context.MODE_PRIVATE);
		PE = settings.edit();
		// Only flag value 1 enables parsing, storage and notification; any other value, including
		// 0 for a missing key, skips to the vibration check.
		int n_flag = settings.getInt("sp_NOTIFICATION_FLAG", 0);
		switch (n_flag) {
		case 1:
			DbAdapter dbHelper=DbAdapter.GetInstance(this);
	    	dbHelper.open();
			// check_alarm gives null when the message has no usable "$mc=" value or the MAC is
			// unknown; the test below also skips a record with neither address nor user name.
			H264CamSetting cam_setting=check_alarm(txt);
			if(cam_setting!=null && (cam_setting.ip_address.length()>0 || cam_setting.user_name.length()>0))
			{
				AlarmDate alarm_date=SearchAlarmDate(txt);
				String sDate=alarm_date.date;
				String sTime=alarm_date.time;	      
		        Date dd= new Date();
		        // Missing parts come from the phone clock in the same layout the parser produces;
		        // a parsed-less time at 9:05 becomes "09:05:00".
		        if(sDate.length()==0)
		        {
		       	 	SimpleDateFormat date_df=new SimpleDateFormat("yyyy/MM/dd"); 
		       	 	sDate=date_df.format(dd);	       	 
		        }
		        if(sTime.length()==0)
		        {	        	
		       	 	SimpleDateFormat time_df=new SimpleDateFormat("HH:mm");	       	 	
		       	 	String sCurTime=time_df.format(dd);
		       	 	sTime=sCurTime+":00";
		        }
		        
		        int tp=cam_setting.tp;
		        
				   // tp is one parsed digit, so only values at or beyond the table length fall
				   // back to entry 0; tp 7 with a five-entry table gives entry 0.
				   String strTypeName=BaseCommand.ATID_ALARM_TYPE[0];
				   if(tp<BaseCommand.ATID_ALARM_TYPE.length){
					   strTypeName=BaseCommand.ATID_ALARM_TYPE[tp];
				   }
				   String sVideoUrl="";
					
				   
				   int iDeviceType=cam_setting.de;
				   // http_port must hold a decimal number, otherwise parseInt throws
				   // NumberFormatException out of onMessage.
				   int iCamPort=  Integer.parseInt(cam_setting.http_port);
				   // A non-empty stored device type string overrides the digit parsed from "de=".
				   if(cam_setting.devicetype.length()>0)
				   {
					   iDeviceType=Integer.parseInt(cam_setting.devicetype);
				   }		        
			       // Checking with the same fields the insert uses keeps a repeated push for the
			       // same camera, type and timestamp from notifying or being stored twice.
			       if(dbHelper.checkAlarmEvent(strTypeName, sDate, sTime,cam_setting.ip_address,iCamPort,sVideoUrl,iDeviceType,cam_setting.channel,cam_setting.mac,0)==false)     
			       {
			    	   if(sDate.length()>0 && sTime.length()>0)
			    	   {
			    		   generateNotification(context, title, txt, nm_NotificationManager,i_Notification);
			    		   dbHelper.insertAlarmEvent(strTypeName, sDate, sTime, cam_setting.ip_address, iCamPort, sVideoUrl,iDeviceType,cam_setting.channel,cam_setting.mac,0); 
			    	   }	    	   
			       }	       
				// Set even for a duplicate event, so the alarm list refreshes after any push that
				// matched a known camera.
				BaseCommand.alarm_list_reflash_flag=true;
			}

			break;
		}
		// Runs for every message regardless of the flag, using the settings loaded above.
		Check_Vibrator();
	}

	public void Check_Vibrator() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 500 ms only when the stored value is exactly 1; a missing key counts as 0.
		int vibration = settings.getInt(BaseCommand._iVibration, 0);

		if (vibration == 1) {
			vibrator.vibrate(500);
		}
	}

	public void Check_Sound() {
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Raises the system stream to the music stream's maximum index; the sound itself plays
		// only when _iSound is 1.
		mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		int i_sound = settings.getInt(BaseCommand._iSound, 0);
		SoundPool sound = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
		int pushsound = sound.load(this, R.raw.pushsound, 1);
		if (i_sound == 1) {
			sound.setVolume(pushsound, 1, 1);
			sound.play(pushsound, 1, 1, 0, 0, 1);
		}
	}

	public void startPlatback(Context context) {
		Log.d("131" + "---" + "AlarmListAdapter ", "" + STRINGFUN.GetInstance().getmMac());

		// Looks up the shared MAC only when the STRINGFUN switch is 1 and a MAC is set.
		if (STRINGFUN.GetInstance().getmSwitch() == 1) {
			if (!STRINGFUN.GetInstance().getmMac().equals("")) {
				DbAdapter dbHelper = DbAdapter.GetInstance(this);
				dbHelper.searchTableMAC(STRINGFUN.GetInstance().getmMac());
			}
		}
	}

	/**
	 * Builds a notification whose tap reopens MainActivity with the message under "gcmmsg", starts
	 * the ringtone, then posts it under notification_id; onMessage passes the counter before this
	 * bumps it, so IDs run 0, 1, 2.
	 */
	private static void generateNotification(Context context, String title, String txt, NotificationManager nm, int notification_id) {
		i_Notification++;
		NotificationManager nm1 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher_32, title, System.currentTimeMillis());


		String curtitle = title;
		Intent notificationIntent;
		notificationIntent = new Intent(context, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP hands the intent to an existing MainActivity instead of
		// stacking a new copy.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("gcmmsg", txt);

		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
		// whose extras are overwritten, so tapping an older one opens with the newest message.
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		String tip = txt;

		notification.setLatestEventInfo(context, curtitle, tip, intent);

		ringtone(context);
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		nm1.notify(notification_id, notification);
	}

	public static void ringtone(Context context) {

		// Kept in a static field because SoundTimer is a static Runnable with no other way to
		// reach a context.
		ctx = context;
		// Removing a pending run first means back-to-back calls before the handler runs produce
		// one ringtone, not several.
		sound_timer.removeCallbacks(SoundTimer);
		// A negative delay makes the runnable due at once on the handler's thread.
		long delayTime = -1;
		sound_timer.postDelayed(SoundTimer, delayTime);


	}

	static Context ctx;
	/**
	 * Created when the class loads and bound to that thread's Looper; SoundTimer runs there.
	 */
	private static Handler sound_timer = new Handler();
	private static Runnable SoundTimer = new Runnable() {

		@Override
		public void run() {
			// The default notification sound is resolved on each run, so a changed system setting
			// applies to the next alarm.
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(ctx.getApplicationContext(), notification);

			r.play();

		}
	};

	public static void ringtonesilent() {
	}

	private void sendGCMIntent(Context context, String jsonmessage) {
		Intent gcmIntent = new Intent();
		gcmIntent.setAction("GCM_RECEIVED_ACTION");
		// setPackage limits delivery to receivers in this app; the raw message travels in the
		// "gcm" extra.
		gcmIntent.setPackage(context.getPackageName());
		gcmIntent.putExtra("gcm", jsonmessage);
		context.sendBroadcast(gcmIntent);
	}

	private void notificationJsonMessage(String jsonmessage) {
		JSONFUN.GetInstance().JSONDecode_singer(jsonmessage);


	}

	// Extracts a date (yyyy/MM/dd or yyyy-MM-dd) and a time (HH:mm:ss) from the message text
	public AlarmDate SearchAlarmDate(String msg)
	{
		// Positions are byte offsets in the default encoding, and find returns offsets relative to
		// its start, so results are shifted to absolute indexes. With separators at 4 and 7, year
		// is bytes 0-3, month 5-6 and day 8-9.
		AlarmDate alarm_date=new AlarmDate();
		byte[] read_buffer=msg.getBytes();
		int read_offset=0,readLength=read_buffer.length;		
		int find_value;
		String flag="/";
		int forward=flag.length();
		find_value=find(read_buffer,0,readLength,flag.getBytes(),forward);
		if(find_value!=-1)
		{
			int second_value=find(read_buffer,find_value+forward,readLength-(find_value+forward),flag.getBytes(),forward);
			String sYear="",sMonth="",sDay="";
			if(second_value!=-1)
			{
				second_value+=find_value+forward;
				// Exactly two bytes must lie between the separators and four before the first; any
				// other shape leaves the date unset.
				if (second_value==find_value+3 && find_value>=4) 
				{
					// The day bytes sit at second+1 and second+2, so second+3 must not exceed the
					// length.
					if(second_value+3<=readLength)
					{
						try {
							sYear=new String(read_buffer,find_value-4,4,"UTF-8");
							sMonth=new String(read_buffer,find_value+1,2,"UTF-8");
							sDay=new String(read_buffer,second_value+1,2,"UTF-8");
							alarm_date.date=sYear+"/"+sMonth+"/"+sDay;												
							// Moving past the date keeps the time search from matching earlier
							// text.
							read_offset=second_value+forward;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}							  
					}
				}
			}
		}
		else{
			// Dashes are tried only when no slash appears anywhere; a slash that fails the shape
			// does not fall back to dashes.
			flag="-";
			forward=flag.length();
			find_value=find(read_buffer,0,readLength,flag.getBytes(),forward);
			if(find_value!=-1)
			{
				int second_value=find(read_buffer,find_value+forward,readLength-(find_value+forward),flag.getBytes(),forward);
				String sYear="",sMonth="",sDay="";
				if(second_value!=-1)
				{
					second_value+=find_value+forward;
					if (second_value==find_value+3 && find_value>=4) 
					{
						if(second_value+3<=readLength)
						{
							try {
								sYear=new String(read_buffer,find_value-4,4,"UTF-8");
								sMonth=new String(read_buffer,find_value+1,2,"UTF-8");
								sDay=new String(read_buffer,second_value+1,2,"UTF-8");  
								alarm_date.date=sYear+"/"+sMonth+"/"+sDay;								
								read_offset=second_value+forward;
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}							  
						}
					}
				}
			}
		}
		flag=":";
		forward=flag.length();
		// Starts at read_offset, which stays 0 when no date was parsed.
		find_value=find(read_buffer,read_offset,readLength-read_offset,flag.getBytes(),forward);
		if(find_value!=-1){
			find_value+=read_offset;
			int second_value=find(read_buffer,find_value+forward,readLength-(find_value+forward),flag.getBytes(),forward);
			String sHour="",sMin="",sSec="";
			if(second_value!=-1)
			{
				second_value+=find_value+forward;
				// Same shape rule: colons at 12 and 15 give hour 10-11, minute 13-14 and second
				// 16-17.
				if (second_value==find_value+3 && find_value>=2) 
				{
					if(second_value+3<=readLength)
					{
						try {
							sHour=new String(read_buffer,find_value-2,2,"UTF-8");
							sMin=new String(read_buffer,find_value+1,2,"UTF-8");
							sSec=new String(read_buffer,second_value+1,2,"UTF-8");
							alarm_date.time=sHour+":"+sMin+":"+sSec;							  
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}							  
					}
				}
			}
		}
		return alarm_date;
	}
	
	public H264CamSetting check_alarm(String msg)
	{
		// Stays null unless a "$mc=" value ending in a comma maps to a database record.
		H264CamSetting cam_setting=null;
		String mac="",channel="";
		int de=0,tp=0;
		byte[] read_buffer=msg.getBytes();
		int read_offset=0,readLength=read_buffer.length;		
		int find_value;
		String endflag=",";
      	int endflag_len=endflag.length();
      	
      	String flag="$mc=";
		int forward=flag.length();
		find_value=find(read_buffer,read_offset,readLength,flag.getBytes(),forward);
		if(find_value!=-1)
		{
			read_offset+=find_value+forward;
			// The value runs to the next comma; without one, mac stays empty and no lookup
			// happens.
			int endflag_offset=find(read_buffer,read_offset,readLength-read_offset,endflag.getBytes(),endflag_len);
			if(endflag_offset!=-1)
			{
				if(read_offset+endflag_offset-1>=0)
				{
					// A carriage return just before the comma is trimmed from the value.
					if(read_buffer[read_offset+endflag_offset-1]==0x0D)
					{
						endflag_offset-=1;
					}
				}
				endflag_offset+=read_offset;	
				try {
					mac=new String(read_buffer,read_offset,endflag_offset-read_offset,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}  
		}
		flag="ch=";
		forward=flag.length();
		// Searched from the buffer start, not after the MAC, so field order in the message does
		// not matter.
		find_value=find(read_buffer,0,readLength,flag.getBytes(),forward);
		if(find_value!=-1)
		{
			read_offset=find_value+forward;
			int endflag_offset=find(read_buffer,read_offset,readLength-read_offset,endflag.getBytes(),endflag_len);
			if(endflag_offset!=-1)
			{
				if(read_offset+endflag_offset-1>=0)
				{
					if(read_buffer[read_offset+endflag_offset-1]==0x0D)
					{
						endflag_offset-=1;
					}							   
				}
				endflag_offset+=read_offset;	
				try {
					channel=new String(read_buffer,read_offset,endflag_offset-read_offset,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}  
		}
		flag="de=";
		forward=flag.length();
		find_value=find(read_buffer,0,readLength,flag.getBytes(),forward);
		// One digit is read and at least one more byte must follow it, so "de=" at the very end is
		// ignored and de stays 0.
		if(find_value!=-1 && find_value+forward+1<readLength)
		{
			// A non-digit gives 0; "de=x" gives 0, "de=3," gives 3.
			if(read_buffer[find_value+forward]>=0x30 && read_buffer[find_value+forward]<=0x39)
			{
				try {
					String de_string=new String(read_buffer,find_value+forward,1,"UTF-8");
					de=Integer.parseInt(de_string);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else {
				de=0; 
			}
		}
		flag="tp=";
		forward=flag.length();
		find_value=find(read_buffer,0,readLength,flag.getBytes(),forward);
		// Same one-digit rule; onMessage uses tp as the alarm type index.
		if(find_value!=-1&& find_value+forward+1<readLength)
		{
			if(read_buffer[find_value+forward]>=0x30 && read_buffer[find_value+forward]<=0x39)
			{
				try {
					String tp_string=new String(read_buffer,find_value+forward,1,"UTF-8");
					tp=Integer.parseInt(tp_string);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else {
				tp=0; 
			}
		}
		if(mac.length()>0)
		{
			DbAdapter dbHelper=DbAdapter.GetInstance(this);
			cam_setting=dbHelper.search_mac(mac);
			if(cam_setting!=null)
			{
				// Only records with an address or user name receive the parsed fields; others
				// return unchanged.
				if(cam_setting.ip_address.length()>0 || cam_setting.user_name.length()>0)
				{
					cam_setting.mac=new String(mac);
					if(channel.length()>0)
					{
						// A non-numeric channel throws NumberFormatException out of this method.
						cam_setting.channel=Integer.parseInt(channel);
					}
					cam_setting.de=de;
					cam_setting.tp=tp;				
				}							
			}		
		}
		return cam_setting;
	}
	
	/**
	 * Returns the index, relative to offset, of the first match of find_str's first len bytes
	 * within src_str[offset, offset+size), or -1; len 0 or less gives -1. Searching "," in "ab,c"
	 * with offset 0 and size 4 returns 2.
	 */
	int find(byte[] src_str,int offset,int size,byte[] find_str,int len){		   
		int result_int=-1;
		int find_i;
		if(len>0)
		{
			for(find_i=0;find_i<size;find_i++)
			{
				// find_i+len<=size keeps a match from running past the searched window.
				if(src_str[offset+find_i]==find_str[0] && (find_i+len <= size ))
				{
					boolean find_flag=false;
					// Any mismatched byte abandons this start position and the scan moves on.
					for(int find_j=1;find_j<len;find_j++)
					{
						if(src_str[offset+find_i+find_j]!=find_str[find_j])
						{
							find_flag=true;
							break;
						}
					}
					if(!find_flag)
					{
						result_int=find_i;
						break;
					}
				}
			}
		}
		return result_int;
	}
}
