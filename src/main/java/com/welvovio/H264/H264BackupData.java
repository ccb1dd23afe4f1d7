/*
 * Describes a backup: start and end times, a channel count and a text field naming the enabled
 * channels. All four are public and start as non-null defaults.
 */
package com.welvovio.H264;

public class H264BackupData 
{
	public H264Date start = new H264Date();
	public H264Date end = new H264Date();
	public int MaxChannel = 0;
	public String ChannelEnabled = "";		//enable channel
}
