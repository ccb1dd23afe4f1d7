/*
 * Start and end dates plus one recorded/not flag per minute of a day.
 */
package com.welvovio.H264;

import java.util.Arrays;

public class H264RecList
{
	public H264Date start_date = new H264Date();
	public H264Date end_date = new H264Date();
	public byte[] rec_minute_list = new byte[24 * 60];		// one '0'/'1' per minute of the day

	public H264RecList()
	{
		// Every minute starts as '0'. Index is hour * 60 + minute, so 13:05 is 785.
		Arrays.fill(rec_minute_list, (byte)'0');
	}
}
