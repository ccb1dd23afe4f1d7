package com.norvevia.c2c;

/**
 * C2C子事件，与{@link C2CEvent}配合使用，用于标识引起状态变化的具体原因。
 */
public enum C2CSubEvent {
	/** 表示操作成功 */
	C2C_SUCCESS(0,"Successed"),
	/** 错误引起的状态变化 */
	C2C_ERROR_OCCUR(1, "Error Occur"),
	/** 无权操作 */
	C2C_UNAUTHORIZED(2,"Unauthorized"),
	/** 无效的账号 */
	C2C_INVALID_ACCOUNT(3,"Unauthorized"),
	/** 与服务器断开连接 */
	C2C_SRV_DISCONNECT(4,"Server Disconnect"),
	/** 服务器无响应 */
	C2C_SRV_NO_RESP(5,"Server No Response"),
	/** 当前操作未授权，需要授权 */
	C2C_NEED_AUTH(6,"Need Authorize"),
	/** 正在处理 */
	C2C_PROCESSING(7,"Processing"),
	/** 对方忙 */
	C2C_REMOTE_BUSY(8, "Remote Busy"),
	/** 对方不在线 */
	C2C_REMOTE_UNREACHED(9,"Remote Unreached"),
	/** 对方无响应 */
	C2C_REMOTE_NO_RESP(10,"Remote No Response"),
	/** 本地忙 */
	C2C_LOCAL_BUSY(11,"Local Busy"),
	/** 消息过长 */
	C2C_MESSAGE_TOO_LARGE(12,"Message Too Large"),
	/** 操作被禁止 */
	C2C_FORBIDDEN(13,"Operation Forbidden"),
	/** 超时 */
	C2C_TIMEOUT(14,"Timeout"),
	/** 中转失败 */
	C2C_RELAY_FAIL(15,"Relay Fail"),
	/** 中转时无服务器响应 */
	C2C_RELAY_NO_RESP(16,"Relay No Response"),
	/** 当前不可用 */
	C2C_UNAVAILABLE(17,"Unavailable"),
	/** 参数错误 */
	C2C_INVALID_ARGS(18,"Invalid Args"),
	/** 无效的状态 */
	C2C_INVALID_STATE(19,"Invalid State"),
	/** 底层Socket错误 */
	C2C_SOCKET_ERROR(20,"Socket Error"),
	/** 启动失败 */
	C2C_STARTUP_FAIL(21,"Startup Fail"),
	/** 获取信息失败 */
	C2C_GET_INFO_FAIL(22,"Get info fail"),
	/** 操作未经允许 */
	C2C_NOT_ALLOWED(23,"Not Allowed"),
	/** 格式错误 */
	C2C_BAD_FORMAT(24,"Bad Format"),
	/** 内存溢出 */
	C2C_OUT_OF_MEMORY(25,"Out of memory"),
	/** 无效的帧 */
	C2C_INVALID_FRAME(26,"Invalid Frame"),
	/** 缓冲区溢出 */
	C2C_BUFFER_OVERFLOW(27,"Buffer Overflow"),
	/** 重定向 */
	C2C_REDIRECT(28,"Redirect"),
	/** 操作被拒绝 */
	C2C_OP_DENIED(29,"OP denied"),
	/** 无资源 */
	C2C_NO_RESOURCE(30,"No Resource"),
	/** 服务器错误 */
	C2C_SVR_FAIL(31,"Server Fail"),
	/** 尝试连接 */
	C2C_TRYING(32,"Trying"),
	/** 操作等待中 */
	C2C_OP_PENDING(33,"OP Pending"),
	/** 等待超时 */
	C2C_PENDING_TIMEOUT(34,"Pending Timeout");

	/**
	 * Codes run 0 to 34 in declaration order, so each code equals the constant's ordinal.
	 * C2CUtils.getSubEventConstantName maps the same numbers back to constant names, so both must
	 * change together.
	 */
	int code;
	String info;
	/**
	 * 获取子事件对应的代码。
	 * @return 子事件代码。
	 */
	public int getCode(){
		return code;
	}
	/**
	 * 获取子事件的描述信息。
	 * @return 子事件的描述信息。
	 */
	public String getInfo(){
		return info;
	}

	/**
	 * Each constant is built here once, so its code and info are fixed. For example, C2C_TIMEOUT
	 * always carries 14 and "Timeout".
	 */
	C2CSubEvent(int code,String info){
		this.code = code;
		this.info = info;
	}
}
