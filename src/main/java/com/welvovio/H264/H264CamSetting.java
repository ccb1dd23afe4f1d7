/*
 * Plain holder for one camera's settings: the strings start empty rather than null, the ints at
 * zero.
 */
package com.welvovio.H264;

public class H264CamSetting
{
	public int ID;
	public int IDGP;
	public String ip_address = "";
	public String http_port = "";
	public String user_name = "";
	public String pass_word = "";
	public String devicetype = "";
	public String mac = "";
	public int channel;
	public int de;
	public int tp;
}
