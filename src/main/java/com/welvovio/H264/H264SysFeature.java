/*
 * Holds a device's capability flags, identity strings and time bias. The constructor calls reset,
 * which sets each SYS_ flag false, each string empty, mac_error_flag true and timebias 0. set
 * copies the same fields from another instance into this one, with a new String object for each
 * text field.
 */
package com.welvovio.H264;

public class H264SysFeature {
	public boolean SYS_ALARM_IN;
	public boolean SYS_ALARM_OUT;
	public boolean SYS_IR_REV;
	public boolean SYS_IR_REV_EXT;
	public boolean SYS_TV_OUT;
	public boolean SYS_EXT_PTZ;
	public boolean SYS_SD_CARD;
	public boolean SYS_AUTO_FOCUS;
	public boolean SYS_AUD_IN;
	public boolean SYS_AUD_MIC_IN;
	public boolean SYS_AUD_LINE_IN;
	public boolean SYS_AUD_OUT;
	public boolean SYS_ALARM_MOTION;
	public boolean SYS_ALARM_FACE;
	public boolean SYS_ALARM_AUDIO;
	public boolean SYS_ALARM_TAMPER;
	public boolean SYS_ALARM_NET;
	public boolean SYS_ROI_RPTZ;
	public boolean SYS_PRI_MASK;
	public boolean SYS_SENSOR_2710;
	public boolean SYS_VARIFOCAL;
	public boolean SYS_FISHEYE;
	public boolean SYS_IRLED;
	public boolean SYS_ALARM_WIRE;
	public boolean SYS_COLOR_LINE;
	public boolean SYS_PEOPLECOUNT;
	public boolean SYS_TRACKING;
	
	public String device_name;
	public String MAC_address;
	public String Device_type;
	public String Version;
	public String SysFeature;
	/**
	 * Neither reset nor set touches this field, so it keeps whatever was assigned, and is false
	 * after construction.
	 */
	public boolean flag;
	/**
	 * Starts true after reset and stays so until set copies a different value.
	 */
	public boolean mac_error_flag;
	
	/**
	 * Zero after reset; set copies it unchanged.
	 */
	public float timebias;
		
	public H264SysFeature () {
		this.reset();
	}
		
	public void reset() {
		this.SYS_ALARM_IN=false;
		this.SYS_ALARM_OUT=false;
		this.SYS_IR_REV=false;
		this.SYS_IR_REV_EXT=false;
		this.SYS_TV_OUT=false;
		this.SYS_EXT_PTZ=false;
		this.SYS_SD_CARD=false;
		this.SYS_AUTO_FOCUS=false;
		this.SYS_AUD_IN=false;
		this.SYS_AUD_MIC_IN=false;
		this.SYS_AUD_LINE_IN=false;
		this.SYS_AUD_OUT=false;
		this.SYS_ALARM_MOTION=false;
		this.SYS_ALARM_FACE=false;
		this.SYS_ALARM_AUDIO=false;
		this.SYS_ALARM_TAMPER=false;
		this.SYS_ALARM_NET=false;
		this.SYS_ROI_RPTZ=false;
		this.SYS_PRI_MASK=false;
		this.SYS_SENSOR_2710=false;	
		this.SYS_VARIFOCAL=false;
		this.SYS_FISHEYE=false;
		this.SYS_IRLED=false;
		this.SYS_ALARM_WIRE=false;
		this.SYS_COLOR_LINE=false;
		this.SYS_PEOPLECOUNT = false;
		this.SYS_TRACKING = false;
		
		this.device_name="";
		this.MAC_address = "";
		this.Device_type = "";
		this.Version = "";
		this.SysFeature = "";
		mac_error_flag = true;
		timebias = 0;
	}
		
	/**
	 * data and its five string fields must be non-null, because new String(null) throws a
	 * NullPointerException before the copy finishes.
	 */
	public void set(H264SysFeature data) {
		this.SYS_ALARM_IN=data.SYS_ALARM_IN;
		this.SYS_ALARM_OUT=data.SYS_ALARM_OUT;
		this.SYS_IR_REV=data.SYS_IR_REV;
		this.SYS_IR_REV_EXT=data.SYS_IR_REV_EXT;
		this.SYS_TV_OUT=data.SYS_TV_OUT;
		this.SYS_EXT_PTZ=data.SYS_EXT_PTZ;
		this.SYS_SD_CARD=data.SYS_SD_CARD;
		this.SYS_AUTO_FOCUS=data.SYS_AUTO_FOCUS;
		this.SYS_AUD_IN=data.SYS_AUD_IN;
		this.SYS_AUD_MIC_IN=data.SYS_AUD_MIC_IN;
		this.SYS_AUD_LINE_IN=data.SYS_AUD_LINE_IN;
		this.SYS_AUD_OUT=data.SYS_AUD_OUT;
		this.SYS_ALARM_MOTION=data.SYS_ALARM_MOTION;
		this.SYS_ALARM_FACE=data.SYS_ALARM_FACE;
		this.SYS_ALARM_AUDIO=data.SYS_ALARM_AUDIO;
		this.SYS_ALARM_TAMPER=data.SYS_ALARM_TAMPER;
		this.SYS_ALARM_NET=data.SYS_ALARM_NET;		
		this.SYS_ROI_RPTZ=data.SYS_ROI_RPTZ;		
		this.SYS_PRI_MASK=data.SYS_PRI_MASK;
		this.SYS_SENSOR_2710=data.SYS_SENSOR_2710;
		this.SYS_VARIFOCAL=data.SYS_VARIFOCAL;
		this.SYS_FISHEYE=data.SYS_FISHEYE;
		this.SYS_IRLED=data.SYS_IRLED;
		this.SYS_ALARM_WIRE=data.SYS_ALARM_WIRE;
		this.SYS_COLOR_LINE = data.SYS_COLOR_LINE;
		this.SYS_PEOPLECOUNT = data.SYS_PEOPLECOUNT;
		this.SYS_TRACKING = data.SYS_TRACKING;
		
		// Each string is copied into a new object, so this instance never shares a String object
		// with data.
		this.device_name= new String( data.device_name);
		this.MAC_address = new String( data.MAC_address);
		this.Device_type = new String( data.Device_type);
		this.Version = new String( data.Version);
		this.SysFeature = new String( data.SysFeature);
		this.mac_error_flag = data.mac_error_flag;
		this.timebias = data.timebias;
	}
}
