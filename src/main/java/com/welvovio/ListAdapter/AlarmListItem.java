package com.welvovio.ListAdapter;

public class AlarmListItem {

	// the row shows the camera, date, time and type of the event; the other values are not read
	private String camName;
	private String date;
	private String time;
	private String typeName;

	/**
	 * Twelve of the sixteen arguments are dropped; nulls are kept and returned as given.
	 */
	public AlarmListItem(String rowId, String camName, String date, String time, String typeName, String videoUrl,
			String deviceType, String macAddress, String camUrl, String camPort, String username, String password,
			String channel, String readFlag, String idgp, String alarmCamUrl) {
		this.camName = camName;
		this.date = date;
		this.time = time;
		this.typeName = typeName;
	}

	public String getCamName() {
		return camName;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}

	public String getTypeName() {
		return typeName;
	}
}
