/*
 * Holds one notification: a type code, a user ID and a message. The package-private constructor
 * sets all three, and only getters read them afterwards.
 */
package com.norvevia.c2c;

import java.io.Serializable;

/**
 * C2C通知数据包
 */
public final class NotificationPacket implements Serializable {
	/**
	 * A fixed ID lets stored packets deserialize again as long as the fields keep the same shape.
	 */
	private static final long serialVersionUID = -2711657827137883818L;
	private int type;
	private String uid;
	private String message;
	
	/**
	 * Only code in this package can create a packet. Nothing is checked, so uid and message may be
	 * null.
	 */
	NotificationPacket(int type,String uid,String message){
		this.type = type;
		this.uid = uid;
		this.message = message;
	}
	/**
	 * 获取通知类型
	 * @return 通知类型代码
	 */
	public int getType() {
		return type;
	}
	/**
	 * 获取指定的用户
	 * @return 用户ID
	 */
	public String getUID(){
		return uid;
	}
	/**
	 * 获取通知消息
	 * @return 与本通知相关的消息
	 */
	public String getMessage(){
		return message;
	}
}
