/*
 * Parses plain-text server messages into the string fields of one shared STRINGFUN instance.
 * DeMessage splits a message at "@": the first part is read for date and time, and the key list
 * after it for mac, channel, device type and alarm type. Fields keep their last values whenever a
 * part is absent or too short.
 */
package com.welvovio.jsonstr;

import android.util.Log;

public class STRINGFUN {

	String mInfo = "";
	String mDate = "";
	String mTime = "";
	String mMac = "";
	String mChannel = "";
	String mDeviceType = "";
	String mAlarmType = "";
	int mSwitch = 0;
	String mPlaybackMessage = "";
	int mStop = 1;

	int i_JPGChannel_number = 1001;
	
	public int getmStop(){
		
		return mStop;
	}
	
	public void setmStop(int mstop){
		
		mStop = mstop;
	}
	
	public void setmPlaybackMessage(String mplayback){

		mPlaybackMessage = mplayback;
	}

	public String getmPlaybackMessage(){

		return mPlaybackMessage;
	}

	public void setmSwitch(int mswitch){
		
		mSwitch = mswitch;
	}

	public int getmSwitch(){
		
		return mSwitch;
	}

	public String getmInfo() {
		return mInfo;
	}

	public String getmDate() {
		return mDate;
	}

	public String getmTime() {
		return mTime;
	}

	public String getmMac() {
		return mMac;
	}

	public String getmChannel() {
		return mChannel;
	}

	public String getmDeviceType() {
		return mDeviceType;
	}

	public String getmAlarmType() {
		return mAlarmType;
	}

	/**
	 * Takes the 17 characters after the 12-character key "MAC address=", splits them on ':' or '-'
	 * and joins the pieces in lower case, so six two-character groups become twelve characters.
	 */
	public String stringFilter(String strServerMessage) {

		int i_mackey = strServerMessage.indexOf("MAC address=");
		String[] s_mackeyword = strServerMessage.substring(i_mackey + 12,
				i_mackey + 12 + 17).split(":|-");

		String str_MAC = "";
		for (String strmmac : s_mackeyword) {
			str_MAC += strmmac;
		}
		str_MAC = str_MAC.toLowerCase();
		return str_MAC;

	}

	/**
	 * Reads at most two characters after "JPEG channel=" and drops ':', '-', spaces and newlines,
	 * so "JPEG channel=7\n" gives 7. A missing key or non-numeric text returns 1001, the starting
	 * value of i_JPGChannel_number.
	 */
	public int intJPGChannelFilter(String strServerMessage) {

		int i_channelkey = strServerMessage.indexOf("JPEG channel=");

		if (i_channelkey >= 0) {

			String[] s_channelkeyword = strServerMessage.substring(
					i_channelkey + 13, Math.min(i_channelkey + 13 + 2, strServerMessage.length())) .split(":|-| |\n");

			System.out.println("-------------  i_channelkey:"
					+ s_channelkeyword[0] + "_" + i_channelkey);

			String str_Channel = "";
			for (String strmchanne : s_channelkeyword) {
				str_Channel += strmchanne;
			}
			str_Channel = str_Channel.toLowerCase();

			int intValue;
			try {
				intValue = Integer.valueOf(str_Channel).intValue();
			} catch (NumberFormatException e) {
				return 1001;
			}

			System.out.println("-------------  i_channelkey:" + intValue
					+ " , Channel = " + str_Channel);

			return intValue;

		} else {

			return 1001;
		}
	}

	public void setjpgChannel(int channel) {
		
		i_JPGChannel_number = channel;
		
		Log.d("~~~~~~102 STRFUN", "i_JPGChannel_number: "	+ i_JPGChannel_number);
	}

	public int getjpgChannel() {

		return i_JPGChannel_number;
	}

	public void DeMessage(String messagestr) {
		
		Log.d("~~~~~~110 STRFUN", "messagestr: " + messagestr);
		String[] decodeMessage = messagestr.split("@");

		// With no "@", only mInfo changes.
		if (decodeMessage.length > 1) {

			String messageStr1= decodeMessage[0];
			String messageStr2 = decodeMessage[1];
			mInfo = messageStr1;
			DecodeMessageStr1(messageStr1);

			String str222 = messageStr2.replace("@|$|m|c|=", "");
			Log.d("119", "STR222 : " + str222);

			// A key list containing "MOTION DETECT" leaves mac, channel, device type and alarm
			// type unchanged.
			if (str222.indexOf("MOTION DETECT") == -1){
				DecodeMessageStr2(messageStr2);
			}

		}else{
			
			mInfo = messagestr;
		}
	}

	public void DecodeMessageStr1(String str) {
		String[] strMessage = str.split(" ");

		// Token 1 loses its dashes and slashes and token 2 its colons, so 12:34:56 becomes 123456.
		if (strMessage.length > 2) {
			mDate = strMessage[1].replace("-", "").replace("/", "");
			mTime = strMessage[2].replace(":", "");
		}
	}

	public void DecodeMessageStr2(String str) {
		String[] strMessage = str.replace("$", "").split(",");

		// Fields are taken by position after "$" is removed, so "mc=X,ch=2,de=1,tp=3" gives mac X,
		// channel 2, device type 1 and alarm type 3.
		if (strMessage.length > 3) {
			mMac = strMessage[0].replace("mc=", "");
			mChannel = strMessage[1].replace("ch=", "");
			mDeviceType = strMessage[2].replace("de=", "");
			mAlarmType = strMessage[3].replace("tp=", "");
		}
	}

	private static STRINGFUN mInstance = null;

	public static synchronized STRINGFUN GetInstance() {

		if (null == mInstance) {

			mInstance = new STRINGFUN();
		}

		return mInstance;
	}
}
