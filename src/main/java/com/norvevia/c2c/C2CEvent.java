/*
 * Names the main events by codes 1 to 53. Each event also carries the details of its most recent
 * occurrence. Each constant is a single shared instance, so the package-private setters overwrite
 * one set of fields per event kind. The line, sub-event, packet and info objects a listener reads
 * therefore belong to whichever occurrence of that kind was set last.
 */
package com.norvevia.c2c;

/**
 * C2C主事件，每个常量对应{@link C2CHandle.Message}中的一个代码，
 * 与{@link C2CSubEvent}配合使用；回调前由C2CHandle设置线路和相关信息。
 */
public enum C2CEvent {
	C2C_REGISTERING(1),
	C2C_REGISTER_AGAIN(2),
	C2C_REGISTER_DONE(3),
	C2C_REGISTER_FAIL(4),
	C2C_OUTGOING_STATE(5),
	C2C_OUTGOING_ERROR(6),
	C2C_INCOMING_STATE(7),
	C2C_INCOMING_ERROR(8),
	C2C_REMOTE_RSP(9),
	C2C_P2P_MODE(10),
	C2C_RELAY_MODE(11),
	C2C_RECV_404(12),
	C2C_RECV_BUSY(13),
	C2C_NOANSWER(14),
	C2C_PACKET_LOSS(15),
	C2C_CALL_TERMINATED(16),
	C2C_CONNECT_TIMEOUT(17),
	C2C_LAN_SCAN_TIMEOUT(18),
	C2C_LAN_SCAN_ERROR(19),
	C2C_COMMAND_MESSAGE(20),
	C2C_COMMAND_ERROR(21),
	C2C_COMMAND_ACK(22),
	C2C_QOS_LEVEL_DOWN(23),
	C2C_QOS_LEVEL_UP(24),
	C2C_LOGOUT_BY_SVR(25),
	C2C_RELEASE_DONE(26),
	C2C_RELEASE_FAIL(27),
	C2C_RECV_ALERT(28),
	C2C_SETUP_DONE(29),
	C2C_SETUP_ERROR(30),
	C2C_RECV_4XX(31),
	C2C_ARDT_DONE(32),
	C2C_ARDT_FAIL(33),
	C2C_RELEASE_REQ(34),
	C2C_ARDT_REQ(35),
	C2C_REQ_CANCELED(36),
	C2C_INFO_MSG(37),
	C2C_INFO_ACK(38),
	C2C_BYTE_MESSAGE(39),
	C2C_BYTE_ERROR(40),
	C2C_BYTE_ACK(41),
	C2C_CONNECT_STATE(42),
	C2C_CONNECT_ERROR(43),
	C2C_CONNECT_P2P(44),
	C2C_CONNECT_RELAY(45),
	C2C_NOTIFY_DONE(46),
	C2C_NOTIFY_ERROR(47),
	C2C_SERVICE_READY(48),
	C2C_COMMAND_PROCESS(49),
	C2C_BYTE_PROCESS(50),
	C2C_LOGOUT_DONE(51),
	C2C_LOGOUT_FAIL(52),
	C2C_INFO_ERROR(53);

	/**
	 * Only code is fixed, by the constructor. The fields below start as 0 or null and keep the
	 * last value set, since nothing here clears them.
	 */
	int code;
	int line;
	C2CSubEvent subEvent;
	NotificationPacket notificationPacket;
	C2CCallInfo callInfo;
	C2CResourceInfo resourceInfo;
	C2CExtraInfo extraInfo;

	C2CEvent(int code){
		this.code = code;
	}
	/**
	 * 获取事件对应的代码。
	 * @return 事件代码。
	 */
	public int intValue(){
		// The explicit code happens to equal ordinal() + 1 (C2C_REGISTERING is 1, C2C_INFO_ERROR
		// is 53), but comparisons with C2CHandle.Message codes should use this value.
		return code;
	}
	void setLine(int line){
		this.line = line;
	}
	void setSubEvent(C2CSubEvent subEvent){
		this.subEvent = subEvent;
	}
	void setNotificationPacket(NotificationPacket notificationPacket){
		this.notificationPacket = notificationPacket;
	}
	void setCallInfo(C2CCallInfo callInfo){
		this.callInfo = callInfo;
	}
	void setResourceInfo(C2CResourceInfo resourceInfo){
		this.resourceInfo = resourceInfo;
	}
	void setExtraInfo(C2CExtraInfo extraInfo){
		this.extraInfo = extraInfo;
	}
}
