/*
 * Initialization settings; of its fields, only maxLine has a public getter.
 */
package com.norvevia.c2c;

/**
 * 初始化信息，由本地库按字段名读取。
 */
public class C2CInitInfo {
	int maxLine;
	String serverAddr;
	String regAccount;
	C2CAVBufferSetup avBufferSetup;
	/**
	 * 获取最大线路数
	 * @return 最大线路数
	 */
	public int getMaxLine(){
		return maxLine;
	}
}
