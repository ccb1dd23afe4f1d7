/*
 * Plain date and time fields, all zero until set.
 */
package com.welvovio.H264;

public class H264Date
{
	public int year;
	public int month;
	public int day;
	public int hour;
	public int min;
	public int sec;
}
