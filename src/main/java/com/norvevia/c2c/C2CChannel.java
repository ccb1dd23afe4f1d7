package com.norvevia.c2c;

import java.io.Serializable;

/**
 * 数据传输通道。
 */
public interface C2CChannel extends Serializable {
	/**
	 * 获取通道类型
	 * @return 通道类型代码，1: RTP，2: 协议，3: 经连接的协议
	 */
	public int getChannel();
}
