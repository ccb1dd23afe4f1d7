/*
 * Holds an alarm's date and time as two public strings that start out empty.
 */
package com.welvovio.H264;

public class AlarmDate 
{
	public String date = "";
	public String time = "";
}
