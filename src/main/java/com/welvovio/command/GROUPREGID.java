/*
 * Holds one shared GROUPREGID instance with group connection details, a ten-entry on/off array and
 * fixed 160-slot arrays of device details. The arrays without the MAX suffix start as null.
 */
package com.welvovio.command;

public class GROUPREGID {
	String groupo_IP;
	String group_Port;
	String group_Username;
	String group_Password;
	boolean[] GROUPARRAY;
	int i_grouplength = 0;
	public String[] deleteGroupIP;
	public String[] deleteGroupPort;
	public String[] deleteGroupUserName;
	public String[] deleteGroupPassWord;
	public String[] deleteGroupType;
	String[] GROUPURLARRAY1;
	String[] GROUPURLARRAY2;

	public String[] deleteGroupIPMAX = new String[160];
	public String[] deleteGroupPortMAX = new String[160];
	public String[] deleteGroupUserNameMAX = new String[160];
	public String[] deleteGroupPassWordMAX = new String[160];
	public String[] deleteGroupTypeMAX = new String[160];
	public int[] deleteGroupGroupType = new int[160];

	void setGroupInfo(String ip, String port, String username, String password) {
		groupo_IP = ip;
		group_Port = port;
		group_Username = username;
		group_Password = password;
	}

	/**
	 * Each call allocates a fresh ten-entry array, so earlier per-entry changes are discarded;
	 * setGroupArrayAllOff does the same with false.
	 */
	void setGroupArrayAllOn() {

		GROUPARRAY = new boolean[10];
		for (int i = 0; i < GROUPARRAY.length; i++) {
			GROUPARRAY[i] = true;
		}
	}

	void setGroupArrayAllOff() {

		GROUPARRAY = new boolean[10];
		for (int i = 0; i < GROUPARRAY.length; i++) {
			GROUPARRAY[i] = false;
		}
	}

	/**
	 * Returns the shared BaseCommand._IGROUP value, not i_grouplength, which only setGroupNumber
	 * changes.
	 */
	int get_GROUPNumber() {
		return BaseCommand._IGROUP;
	}

	void setGroupNumber(int number) {
		i_grouplength = number;
	}

	int getGroupLength() {
		return i_grouplength;
	}

	private static GROUPREGID mInstance = null;

	public static synchronized GROUPREGID GetInstance() {

		if (null == mInstance) {
			mInstance = new GROUPREGID();
		}

		return mInstance;
	}
}
