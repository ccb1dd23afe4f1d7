/*
 * Decodes alarm JSON into the fields of one shared JSONFUN instance and stores new events through
 * FragmentAlarm's dbHelper. JSONDecode walks a "data" array and maps each type id to a name
 * through BaseCommand.ATID_ALARM_TYPE. It inserts an entry only when it has a name, a date and a
 * time and checkAlarmEvent returns false. JSONDecode_singer reads one message made of "alert",
 * "cst" and "badge" parts. Every decode overwrites the same fields, so the two return methods
 * report what the last decode or setMessage left.
 */
package com.welvovio.jsonstr;

import android.util.Log;

import com.welvovio.command.BaseCommand;
import com.welvovio.command.GLOBAL;
import com.welvovio.lilinviewer.FragmentAlarm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONFUN {

	private final String TAG = "[JSONFUN]";

	JSONArray jsonDataArray;
	JSONObject jsonObject;
	JSONObject stock_data;

	int iType_ID = 0;
	String sDate = null;
	String sTime = null;
	String sCamUrl = null;
	int iCamPort = 0;
	String sVideoUrl = null;

	int iDeviceType = 0;
	int iChannel = 0;
	int iCount = 0;
	String sMacaddress = null;
	String sUseradmin = null;
	String sPassword = null;
	String sBody = null;
	int iBadge = 0;

	String[] stringArray_str;
	int[] intArray_int;

	void setMessage(String body, 			int devicetype, 	String date, 	String time, 
					int camport, 			String macaddress, 	String password, int type_id, 
					String useradmin, 		String videourl, 	int channel, 	String camurl, 
					int badge) {
		
		sBody = body;
		iDeviceType = devicetype;
		sDate = date;
		sTime = time;
		iCamPort = camport;
		sMacaddress = macaddress;
		sPassword = password;
		iType_ID = type_id;
		sUseradmin = useradmin;
		sVideoUrl = videourl;
		iChannel = channel;
		sCamUrl = camurl;
		iBadge = badge;

	}

	/**
	 * Fixed order, indexes 0 to 7: body, date, time, mac address, password, admin user, video url,
	 * camera url.
	 */
	public String[] returnStringArray() {
		
		stringArray_str = new String[] { sBody, sDate, sTime, sMacaddress, sPassword, sUseradmin, sVideoUrl, sCamUrl, };
		String[] str_array = new String[stringArray_str.length];
		for (int i = 0; i < stringArray_str.length; i++) {
			str_array[i] = stringArray_str[i];
			Log.d("JSONFUN 63 - " + i, str_array[i] + "\n");
		}
		return str_array;
	}

	/**
	 * Fixed order, indexes 0 to 4: device type, camera port, type id, channel, badge.
	 */
	public int[] returnIntArray() {
		
		intArray_int = new int[] { iDeviceType, iCamPort, iType_ID, iChannel, iBadge };
		int[] int_array = new int[intArray_int.length];
		for (int i = 0; i < intArray_int.length; i++) {
			int_array[i] = intArray_int[i];
			Log.d("JSONFUN 72 - " + i, int_array[i] + "\n");
		}
		return int_array;
	}

	/**
	 * getInt and getString throw JSONException when "tp", "dt", "tm", "cu", "cp" or "vu" is
	 * missing; device type and channel are reset to 0 here for the caller to refill.
	 */
	void initJson(int i_order) throws JSONException {

		stock_data = jsonDataArray.getJSONObject(i_order);

		iType_ID = stock_data.getInt("tp");
		sDate = stock_data.getString("dt");
		sTime = stock_data.getString("tm");
		sCamUrl = stock_data.getString("cu");
		iCamPort = stock_data.getInt("cp");
		sVideoUrl = stock_data.getString("vu");
		iDeviceType = 0;
		iChannel = 0;

	}

	public void setiCount(int icount) {
		iCount = icount;
	}

	public int getiCount() {
		return iCount;
	}

	public JSONFUN() {

	}

	/**
	 * Expects "count" and, when count is not 0, a "data" array; a count of 0 changes only iCount.
	 * The catch sits outside the loop, so the first malformed entry stops all later entries, while
	 * earlier inserts stay.
	 */
	public void JSONDecode(String jsonString) {

		try {

			jsonObject = new JSONObject(jsonString);
			iCount = jsonObject.getInt("count");

			if (iCount != 0) {

				jsonDataArray = jsonObject.getJSONArray("data");

				BaseCommand.debug_log("dic:\n{\n\tcount = " + iCount + ";\n"
						+ "data = \t\t(", 3, false);

				for (int i = 0; i < jsonDataArray.length(); i++) {

					initJson(i);

					// json Object: de, ch 不一定有這個值

					if (stock_data.optInt("de") == 0) {
						// optInt gives 0 for a missing key, so a missing or zero "de" leaves the
						// channel at 0 without reading "ch".
						iDeviceType = 0;
						iChannel = 0;
					} else {
						iDeviceType = stock_data.optInt("de");
						BaseCommand.debug_log("iDeviceType: " + iDeviceType, 2, false);

						if (stock_data.optInt("ch") == 0) {
							iChannel = 0;
							BaseCommand.debug_log("iChannel: null :  , " + iChannel
									, 2, false);
						} else {
							iChannel = stock_data.optInt("ch");
							BaseCommand.debug_log("iChannel: " + iChannel,
									2, false);
						}
					}

					// Held in a local variable, so this method never changes the sMacaddress
					// field.
					String sMacAddress = stock_data.getString("mc");

					String strdot;
					if (i == (jsonDataArray.length() - 1)) {
						strdot = "";
					} else {
						strdot = ",";
					}

					BaseCommand.debug_log(
							"{\n" + "tp = " + iType_ID + ";\n" + "dt = \""
									+ sDate + "\";\n" + "tm = \"" + sTime
									+ "\";\n" + "cu = \"" + sCamUrl + "\";\n"
									+ "cp = " + iCamPort + ";\n" + "vu = \""
									+ sVideoUrl + "\";\n" + "de = " + iDeviceType + ";\n"
									+"ch = " + iChannel + ";\n"
									+ "mc = " + "\""+ sMacAddress + ";\n" + "}"
									+ strdot + "\n", 3, false);

					Log.v("148!!!!!!!!!!   json", sMacAddress);
					GLOBAL.GetInstance().getHttpToRtspPlay(sVideoUrl, sMacAddress);

					// An empty name leaves the entry only logged: it is neither stored nor shown.
					String strTypeName = TypeIdChangeTypeName(iType_ID);

					// 環境監控不顯示在active_fragment_alarm並且不儲存資料庫
					if( strTypeName.equals("") ){
						BaseCommand.debug_log("strTypeName = \" \" ,strTypeName  = null", 3, false);
					}else{
						// 儲存資料到資料庫後，在active_fragment_alarm顯示
						if (  false == FragmentAlarm.GetInstance().dbHelper.checkAlarmEvent(
									strTypeName, sDate, sTime,
									sCamUrl, iCamPort, sVideoUrl,
									iDeviceType, iChannel, sMacAddress, 0)) {
							// An entry with an empty date or time is skipped even when
							// checkAlarmEvent returns false.
							if (sDate.length() > 0 && sTime.length() > 0) {
								FragmentAlarm.GetInstance().dbHelper.insertAlarmEvent(
										strTypeName, sDate, sTime,
										sCamUrl, iCamPort, sVideoUrl,
										iDeviceType, iChannel, sMacAddress, 0);
							}
						}
					}
				}

				BaseCommand.debug_log("};\n}", 3, false);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every key read here is required. A message lacking "badge" still updates type id, device
	 * type, channel, mac address and body, then leaves iBadge as it was.
	 */
	public void JSONDecode_singer(String jsonString) {

		String s_message_result;
		Log.i("166 JSONFUN -JSONDecode_singer", jsonString);

		try {

			stock_data = new JSONObject(jsonString)
					.getJSONObject("cst");

			iType_ID = stock_data.getInt("tp");
			iDeviceType = stock_data.getInt("de");
			iChannel = stock_data.getInt("ch");
			sMacaddress = stock_data.getString("mc");

			JSONObject stock_alarm = new JSONObject(jsonString)
					.getJSONObject("alert");
			sBody = stock_alarm.getString("body");

			sBody = stock_alarm.getString("body");
			iBadge = new JSONObject(jsonString).getInt("badge");
			s_message_result = "{\n" + "alert:{\n" + "body:" + sBody + "\n},\n"
					+ "cst:{\n" + "\t\t\tde:" + iDeviceType + ",\n"
					+ "\t\t\tmc:" + sMacaddress + ",\n" + "\t\t\ttp:" + iType_ID
					+ ",\n" + "\t\t\tch:" + iChannel + ",\n"
					+ "\t\t\t}," + "\n" + "badge:" + iBadge + "\n" + "}";

			Log.i("199 JSONFUN -JSONDecode_singer", s_message_result);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * typeid must be a valid index into BaseCommand.ATID_ALARM_TYPE.
	 */
	public String TypeIdChangeTypeName(int typeid) {
		return (BaseCommand.ATID_ALARM_TYPE[typeid]);
	}

	private static JSONFUN mInstance = null;

	public static synchronized JSONFUN GetInstance() {

		if (null == mInstance) {
			mInstance = new JSONFUN();
		}

		return mInstance;
	}
}
