/*
 * Plain int fields of one alarm setting, all zero until set.
 */
package com.welvovio.H264;

public class H264NvrAlarmData
{
	public int motion_enable;
	public int motion_trace;
	public int sensor_type;
	public int alarm_time;
	public int buzzer_time;
	public int motion_area;
	public int motion_sensitivity;
}
