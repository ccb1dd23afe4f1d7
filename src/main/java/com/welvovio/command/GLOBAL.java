/*
 * Keeps one shared GLOBAL instance holding the current ip, port, user name, password and two
 * further strings, each set through paired setters. It also builds RTSP playback addresses from
 * recording paths, using the camera details that FragmentAlarm exposes. Every field starts as an
 * empty string, so each getter returns "" until a setter runs.
 */
package com.welvovio.command;

import com.welvovio.lilinviewer.FragmentAlarm;

public class GLOBAL {

	private final String TAG = "[GLOBAL]";

	String GetIP = "";
	String GetPort = "";
	public String GetName = "";
	public String GetPassword = "";
	String GetCGI = "";
	String GetREGID = "";

	public String getUser() {

		return GetName;
	}

	public String getPass() {

		return GetPassword;
	}

	public String getCgi() {

		return GetCGI;
	}

	public String getRegid() {

		return GetREGID;
	}

	public String getIp() {
		return GetIP;
	}

	public String getPort() {

		return GetPort;
	}

	public void setIpPort(String sIp, String sPort) {
		GetIP = sIp;
		GetPort = sPort;
	}

	public void setCgiRegid(String sCgi, String sRegid) {
		GetCGI = sCgi;
		GetREGID = sRegid;
	}

	public void setCgiRegid(String sCgi) {

		GetCGI = sCgi;
	}

	public void setUserPass(String sUser, String sPass) {
		GetName = sUser;
		GetPassword = sPass;
	}

	public void setGlobalInfo(String setIp, String setPort, String setUser,
			String setPass) {

		setIpPort(setIp, setPort);
		setUserPass(setUser, setPass);
	}

	/**
	 * Created lazily by GetInstance, which is synchronized so that concurrent first calls share
	 * one instance.
	 */
	private static GLOBAL mInstance = null;

	public static synchronized GLOBAL GetInstance() {

		if (null == mInstance) {
			mInstance = new GLOBAL();
		}

		return mInstance;
	}

	public String getHttpToRtspPlay(String httpStr, String mac) {

		FragmentAlarm.GetInstance();
		FragmentAlarm.dbHelper.AlarmGetAdminPass(mac);

		String[] tokens = httpStr.split("/");
		String strNotAvi = tokens[(tokens.length - 1)].replaceAll(".avi", "");

		String strRtspNotAvi = "rtsp://"
							+ FragmentAlarm.GetInstance().getAdminUser() + ":"
							+ FragmentAlarm.GetInstance().getPassword() + "@"
							+ FragmentAlarm.GetInstance().getCamUrl() + ":"
							+ FragmentAlarm.GetInstance().getCamPort() + "/playback/"
							+ strNotAvi;

		return strRtspNotAvi;
	}
}
