package com.welvovio.H264;
import android.util.Log;

import com.welvovio.command.BaseCommand;
import com.welvovio.db.DbAdapter;
import com.welvovio.lilinviewer.MainActivity;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2PServer {
	H264SysFeature[] ReadFeature(byte[] msg)
	{
		H264SysFeature[] cam_sys_feature = new H264SysFeature[16];
		byte[] read_buffer = msg;
		int readLength = msg.length;
		int MaxChannel=0;
		int Feature=0;
		if (readLength>0)
		{
			String[] channel_flag=new String[2];
			channel_flag[0]="<Channel";
			channel_flag[1]=">";
			String[] feature_flag=new String[2];
			feature_flag[0]="<Feature>";
			feature_flag[1]="</Feature>";
			String[] max_channel_flag=new String[2];
			max_channel_flag[0]="<MaxChannel>";
			max_channel_flag[1]="</MaxChannel>";
			
			//get max channel
			int idx1=-1;
			int tmp_idx2=0;
			int idx2=0;
			int tmp_idx4=0;
			int idx4=0;
			int locate=0;
			String flag_buf_1="";
			int flag_buf_1_len=0;
			String flag_buf_2="";
			int flag_buf_2_len=0;
			int datalen=0;

			flag_buf_1=max_channel_flag[0];
			flag_buf_2=max_channel_flag[1];
			
			flag_buf_1_len=flag_buf_1.length();
			idx1=find(read_buffer,0+locate,readLength+0-locate,flag_buf_1.getBytes(),flag_buf_1_len);
			if(idx1!=-1){
				tmp_idx2=idx1+0;
				flag_buf_2_len=flag_buf_2.length();
				tmp_idx4=tmp_idx2+flag_buf_1_len;
				idx2=find(read_buffer,tmp_idx4+0,readLength-tmp_idx4,flag_buf_2.getBytes(),flag_buf_2_len);
				if(idx2!=-1){
					idx4=idx2+tmp_idx4;
					locate=idx4+flag_buf_2_len+datalen;
					datalen=idx4-tmp_idx4;
					MaxChannel=byteToInt(read_buffer, tmp_idx4,datalen);
				}
			}
			for (int i=0; i<MaxChannel; i++)
			{											
				String flag_buf_3="";
				int flag_buf_3_len=0;
				String flag_buf_4="";
				int flag_buf_4_len=0;
				int datalen2=0;
				flag_buf_3=channel_flag[0];
				flag_buf_4=channel_flag[1];
				flag_buf_3_len=flag_buf_3.length();
				idx1=find(read_buffer,0+locate,readLength-locate,flag_buf_3.getBytes(),flag_buf_3_len);
				if(idx1!=-1){
					tmp_idx2=idx1+locate;
					flag_buf_4_len=flag_buf_4.length();
					tmp_idx4=tmp_idx2+flag_buf_3_len;
					idx2=find(read_buffer,tmp_idx4,readLength-tmp_idx4,flag_buf_4.getBytes(),flag_buf_4_len);
					if(idx2!=-1){
						idx4=idx2+tmp_idx4;
						locate=idx4+flag_buf_4_len+datalen2;
						datalen2=idx4-tmp_idx4;
						byteToInt(read_buffer, tmp_idx4, datalen2);
						
						datalen2=0;
						
						flag_buf_3=feature_flag[0];
						flag_buf_4=feature_flag[1];
						
						flag_buf_3_len=flag_buf_3.length();
						idx1=find(read_buffer,0+locate,readLength-locate,flag_buf_3.getBytes(),flag_buf_3_len);
						if(idx1!=-1){
							tmp_idx2=idx1+locate;
							flag_buf_4_len=flag_buf_4.length();
							tmp_idx4=tmp_idx2+flag_buf_3_len;
							idx2=find(read_buffer,tmp_idx4,readLength-tmp_idx4,flag_buf_4.getBytes(),flag_buf_4_len);
							if(idx2!=-1){
								idx4=idx2+tmp_idx4;
								locate=idx4+flag_buf_4_len+datalen2;
								datalen2=idx4-tmp_idx4;
								Feature = byteToInt(read_buffer, tmp_idx4, datalen2);
								if(i<16){
									cam_sys_feature[i]=get_feature(Feature);
									try {
										cam_sys_feature[i].SysFeature=new String(read_buffer,tmp_idx4,datalen2,"UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		}
		return cam_sys_feature;
	}
	// each bit of the feature mask, lowest first, enables one feature
	H264SysFeature get_feature(int feature)
	{
		int i=0;
		int tmp_feature=feature;
		H264SysFeature sys_feature=new H264SysFeature();
		for(i=0; i<27; i++){
		switch(tmp_feature&1){
			case 1:
				switch(i)
					{
						case 0:
							sys_feature.SYS_ALARM_IN=true;
						break;
						case 1:
							sys_feature.SYS_ALARM_OUT=true;
						break;
						case 2:
							sys_feature.SYS_IR_REV=true;
						break;
						case 3:
							sys_feature.SYS_IR_REV_EXT=true;
						break;
						case 4:
							sys_feature.SYS_TV_OUT=true;
						break;
						case 5:
							sys_feature.SYS_EXT_PTZ=true;
						break;
						case 6:
							sys_feature.SYS_SD_CARD=true;
						break;
						case 7:
							sys_feature.SYS_AUTO_FOCUS=true;
						break;
						case 8:
							sys_feature.SYS_AUD_IN=true;
						break;
						case 9:
							sys_feature.SYS_AUD_MIC_IN=true;
						break;
						case 10:
							sys_feature.SYS_AUD_LINE_IN=true;
						break;
						case 11:
							sys_feature.SYS_AUD_OUT=true;
						break;
						case 12:
							sys_feature.SYS_ALARM_MOTION=true;
						break;
						case 13:
							sys_feature.SYS_ALARM_FACE=true;
						break;
						case 14:
							sys_feature.SYS_ALARM_AUDIO=true;
						break;
						case 15:
							sys_feature.SYS_ALARM_TAMPER=true;
						break;
						case 16:
							sys_feature.SYS_ALARM_NET=true;
						break;
						case 17:
							sys_feature.SYS_ROI_RPTZ=true;
						break;
						case 18:
							sys_feature.SYS_PRI_MASK=true;
						break;
						case 19:
							sys_feature.SYS_SENSOR_2710=true;
						break;
						case 20:
							sys_feature.SYS_VARIFOCAL=true;
						break;
						case 21:
							sys_feature.SYS_FISHEYE=true;
						break;
						case 22:
							sys_feature.SYS_IRLED=true;
						break;
						case 23:
							sys_feature.SYS_ALARM_WIRE=true;
						break;
						case 24:
							sys_feature.SYS_COLOR_LINE=true;
						break;
						case 25:
							sys_feature.SYS_PEOPLECOUNT=true;
						break;
						case 26:
							sys_feature.SYS_TRACKING=true;
						break;
					}
			default:
			break;	
		}
			
			tmp_feature=tmp_feature>>1;
		}
		
		return sys_feature;
	}

	public H264NvrAlarmData ReadNvrAlarmsetting(byte[] msg, int channel)
	{
		H264NvrAlarmData alarm_data = null;
		String flag="";
		int flag_len=0;
		int index=0;
		int index2=0;
		byte[] read_buffer = msg;
		int readLength = msg.length;
		
		flag="<channel"+(channel+1)+">";
		flag_len=flag.length();
		index=str_find(read_buffer,0,readLength,flag.getBytes(),flag_len);
		if(index!=-1){
			alarm_data=new H264NvrAlarmData();

			flag="<motion_enable>";
			flag_len=flag.length();
			index2=str_find(read_buffer,index,readLength,flag.getBytes(),flag_len);
			if(index2!=-1){
				int value = byteToInt(read_buffer,index2+flag_len,1);
				alarm_data.motion_enable = value;
			}
			
			flag="<motion_trace>";
			flag_len=flag.length();
			index2=str_find(read_buffer,index,readLength,flag.getBytes(),flag_len);
			if(index2!=-1){
				int value = byteToInt(read_buffer,index2+flag_len,1);
				alarm_data.motion_trace = value;
			}

			flag="<sensor_type>";
			flag_len=flag.length();
			index2=str_find(read_buffer,index,readLength,flag.getBytes(),flag_len);
			if(index2!=-1){
				int value = byteToInt(read_buffer,index2+flag_len,1);
				alarm_data.sensor_type =value;
			}

			flag="<alarm_time>";
			flag_len=flag.length();
			index2=str_find(read_buffer,index,readLength,flag.getBytes(),flag_len);
			if(index2!=-1){
				int value = byteToInt(read_buffer,index2+flag_len,1);
				alarm_data.alarm_time = value;
			}
			
			flag="<buzzer_time>";
			flag_len=flag.length();
			index2=str_find(read_buffer,index,readLength,flag.getBytes(),flag_len);
			if(index2!=-1){
				int value = byteToInt(read_buffer,index2+flag_len,1);
				alarm_data.buzzer_time = value;
			}
			
			flag="<motion_area>";
			flag_len=flag.length();
			index2=str_find(read_buffer,index,readLength,flag.getBytes(),flag_len);
			if(index2!=-1){
				int value = byteToInt(read_buffer,index2+flag_len,1);
				alarm_data.motion_area = value;
			}
			
			flag="<motion_sensitivity>";
			flag_len=flag.length();
			index2=str_find(read_buffer,index,readLength,flag.getBytes(),flag_len);
			if(index2!=-1){
				int value = byteToInt(read_buffer,index2+flag_len,1);
				alarm_data.motion_sensitivity = value;
			}	
			
		}
		return alarm_data;
	}
	
	public H264RecList ReadNvrFilelistShortFormat(byte[] msg)
	{
		H264RecList rec_list = null;
		int idx1;
		byte[] read_buffer = msg;
		int count = msg.length;
		if (count<=0)
			return rec_list;
		
		try {
			
			String str;
			str = new String(read_buffer,"UTF-8");
			Log.d("[P2PServer]","======================get_nvr_filelist_short_format count " + count+"<"+str+">");
			rec_list = new H264RecList();
			
			String[] endtime_flag = new String[2];
			endtime_flag[0] = "<EndTime>";
			endtime_flag[1] = "</EndTime>";

			String[] starttime_flag = new String[2];
			starttime_flag[0] = "<StartTime>";
			starttime_flag[1] = "</StartTime>";
			
			{
				
				String start_flag = endtime_flag[0];
				String end_flag = endtime_flag[1];
				
				int start_flag_len = start_flag.length();
				
				idx1 = str_find(read_buffer, 0, count, start_flag.getBytes(), start_flag_len);
								
				if (idx1 != -1) {
					Log.d("[P2PServer]","======================  idx1 " + idx1);
					int end_flag_len = end_flag.length();
					
					int idx2 = str_find(read_buffer, idx1, count - idx1, end_flag.getBytes(), end_flag_len);
					
					if (idx2 != -1) {
						Log.d("[P2PServer]","======================  idx2 " + idx2);
						String end_str = new String(read_buffer, idx1 + start_flag_len, idx2 - (idx1 + start_flag_len),"UTF-8");
						Log.d("[P2PServer]","======================  end_str ["+end_str+"] len "+end_str.length());
						if(end_str.length() ==19){
							String end_year = end_str.substring(0, 4);
							Log.d("[P2PServer]","======================  year " + end_year);
							String end_month = end_str.substring(5, 7);
							Log.d("[P2PServer]","======================  mon " + end_month);
							String end_day = end_str.substring(8, 10);
							Log.d("[P2PServer]","======================  day " + end_day);
							
							rec_list.end_date.year = Integer.parseInt(end_year);
							rec_list.end_date.month= Integer.parseInt(end_month);
							rec_list.end_date.day= Integer.parseInt(end_day);
							
							String end_hour = end_str.substring(11, 13);
							Log.d("[P2PServer]","======================  hour " + end_hour);
							String end_min = end_str.substring(14, 16);
							Log.d("[P2PServer]","======================  min " + end_min);
							String end_sec = end_str.substring(17, 19);
							Log.d("[P2PServer]","======================  sec " + end_sec);
							
							rec_list.end_date.hour = Integer.parseInt(end_hour);
							rec_list.end_date.min= Integer.parseInt(end_min);
							rec_list.end_date.sec= Integer.parseInt(end_sec);
						}
					}
				}
			}
			
			{
				String start_flag = starttime_flag[0];
				String end_flag = starttime_flag[1];
				
				int start_flag_len = start_flag.length();
				
				idx1 = str_find(read_buffer, 0, count, start_flag.getBytes(), start_flag_len);
								
				if (idx1 != -1) {
					Log.d("[P2PServer]","======================  idx1 " + idx1);
					int end_flag_len = end_flag.length();
					
					int idx2 = str_find(read_buffer, idx1, count - idx1, end_flag.getBytes(), end_flag_len);
					
					if (idx2 != -1) {
						Log.d("[P2PServer]","======================  idx2 " + idx2);
						String start_str = new String(read_buffer, idx1 + start_flag_len, idx2 - (idx1 + start_flag_len),"UTF-8");
						Log.d("[P2PServer]","======================  start_str ["+start_str+"] len "+start_str.length());
						if(start_str.length()==19){
							String start_year = start_str.substring(0, 4);
							Log.d("[P2PServer]","======================  year " + start_year);
							String start_month = start_str.substring(5, 7);
							Log.d("[P2PServer]","======================  mon " + start_month);
							String start_day = start_str.substring(8, 10);
							Log.d("[P2PServer]","======================  day " + start_day);

							rec_list.start_date.year = Integer.parseInt(start_year);
							rec_list.start_date.month= Integer.parseInt(start_month);
							rec_list.start_date.day= Integer.parseInt(start_day);
							
							String start_hour = start_str.substring(11, 13);
							Log.d("[P2PServer]","======================  hour " + start_hour);
							String start_min = start_str.substring(14, 16);
							Log.d("[P2PServer]","======================  min " + start_min);
							String start_sec = start_str.substring(17, 19);
							Log.d("[P2PServer]","======================  sec " + start_sec);
							
							rec_list.start_date.hour = Integer.parseInt(start_hour);
							rec_list.start_date.min= Integer.parseInt(start_min);
							rec_list.start_date.sec= Integer.parseInt(start_sec);
						}
					}
				}
			}
			
			{
					
				String flag = "<RecMinuteLIST>";
				int flag_len = flag.length();
				
				int index = str_find(read_buffer, 0, count, flag.getBytes(), flag_len);
				
				if (index != -1) {
					int index2;
					
					String flag2 = "</RecMinuteLIST>";
					
					index2 = str_find(read_buffer, 0, count, flag2.getBytes(), flag2.length());
					
					if (index + flag_len + 60 * 24 <= count && index2 - index - flag_len == 60 * 24) {
						rec_list.rec_minute_list	= new byte[60 * 24];
						Arrays.fill(rec_list.rec_minute_list,0, (60 * 24), (byte)'0');
						System.arraycopy(read_buffer, index+flag_len, rec_list.rec_minute_list, 0, (60 * 24));
					}
				}
				
				
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}			
		return rec_list;
	}
	
	public byte[] ReadNvrFilelist(byte[] msg)
	{		
		byte[] nvr_filelist = null;		
		byte[] read_buffer = msg;
		String flag = "<Minute>";
		int flag_len = flag.length();
		byte[] flag_bytes = flag.getBytes();
		int readLength = msg.length;
		
		if (readLength > 0) {
			int index = 0;
			int hh = 0;
			int mm = 0;
			int pos;
			
			for (;;) {
				
				int index2 = str_find(read_buffer, index, readLength, flag_bytes, flag_len);
				
				if(index2==-1)
					break;
				
				if(index2+flag_len+19>=readLength)
					break;
				
				index = index2 + flag_len + 11;
				hh = byteToInt(read_buffer, index, 2);
				index += 3;
				mm = byteToInt(read_buffer, index, 2);
				index += 5;
				
				if (nvr_filelist == null) {
					nvr_filelist	= new byte[60 * 24];
					
					Arrays.fill(nvr_filelist,0,(60 * 24),(byte)'0');
				}
				
				pos = hh * 60 + mm;
				
				if (pos >= 0 && pos < (60 * 24))
					nvr_filelist[pos] = (byte)'1';
			}
		}
		return nvr_filelist;
	}
	boolean AddAlarm(String jsonString) {
		DbAdapter dbHelper = MainActivity.dbHelper;
		boolean bEventAdded = false;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonDataArray = jsonObject.getJSONArray("data");

			for (int i = 0; i < jsonDataArray.length(); i++) {
				JSONObject stock_data = jsonDataArray.getJSONObject(i);

				int iType_ID = stock_data.getInt("tp");
				String sDate = stock_data.getString("dt");
				String sTime = stock_data.getString("tm");
				String sCamUrl = stock_data.getString("cu"); // camera url
				int iCamPort = stock_data.getInt("cp");
				String sVideoUrl = stock_data.getString("vu"); // video record url
				int iDeviceType = 0;
				int iChannel = 0;
				if (stock_data.optInt("de") == 0) // device type
				{
					iDeviceType = 0;
					iChannel = 0; // channel
				} else {
					iDeviceType = stock_data.optInt("de");
					if (stock_data.optInt("ch") == 0) {
						iChannel = 0; // channel
					} else {
						iChannel = stock_data.optInt("ch"); // channel
					}
				}
				String sMacAddress = stock_data.getString("mc"); // mac address
				String strTypeName = TypeIdChangeTypeName(iType_ID);
				if (strTypeName.equals("") == false) {
					if (dbHelper.checkAlarmEvent(strTypeName,sDate,sTime,sCamUrl,iCamPort,sVideoUrl,iDeviceType,iChannel,sMacAddress,0) == false) {
						if( (sDate.length() >0) && (sTime.length()>0))
							dbHelper.insertAlarmEvent(strTypeName, sDate, sTime, sCamUrl, iCamPort, sVideoUrl, iDeviceType, iChannel, sMacAddress, 0);
					}
					bEventAdded = true;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bEventAdded;
	}
	public static String TypeIdChangeTypeName(int typeid) {
		if (typeid < 0 || typeid >= BaseCommand.ATID_ALARM_TYPE.length)
			return "";
		return BaseCommand.ATID_ALARM_TYPE[typeid];
	}

}
