/*
 * Holds one camera's connection settings (URL, port, credentials, channel and type) and its dwell
 * state: a lock flag, the dwell time and a running timer count. set copies another entry into this
 * one field by field.
 */
package com.welvovio.H264;

public class DoDwellData
{
    //連線資料
    public String url = "";                     //URL
    public String port = "";                    //port
    public String username = "";
    public String password = "";
    public String channel = "";
    public int type = 0;

    //Some Variable
    public boolean lock_flag = false;       //lock mode flag
    public int do_dwell_time = 0;           //do dwell time
    public int count = 0;                   // do dwell timer count

    /**
     * Copies each string into a new String, so every string field of src must be non-null. A null
     * field throws partway through, and the fields copied before it keep their new values.
     */
    public void set(DoDwellData src)
    {
    	this.url = new String(src.url);
    	this.port = new String(src.port);
    	this.username = new String(src.username);
    	this.password = new String(src.password);
    	this.channel = new String(src.channel);
        this.type = src.type;
        this.lock_flag = src.lock_flag;
        this.do_dwell_time = src.do_dwell_time;
        this.count = src.count;
    }
}
