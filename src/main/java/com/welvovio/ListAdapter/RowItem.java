/*
 * Holds one group row's name, division, IDGP and group type; only name and division can change
 * after construction.
 */
package com.welvovio.ListAdapter;

public class RowItem {

	private String name;
	private int division;
	private int idgp;
	private int groupType;

	public RowItem(String name, int division, int idgp, int groupType) {
		this.name = name;
		this.division = division;
		this.idgp = idgp;
		this.groupType = groupType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDivision() {
		return division;
	}

	public void setDivision(int division) {
		this.division = division;
	}

	public int getIDGP() {
		return idgp;
	}

	public int getGroupType() {
		return groupType;
	}

	// the row's title is the group name
	public String getTitle() {
		return name;
	}

	/**
	 * Joins the four fields with commas, e.g. name Home, division 4, idgp 1, type 0 gives
	 * "Home,4,1,0".
	 */
	public String getItemInfo() {
		return name + "," + division + "," + idgp + "," + groupType;
	}
}
