package com.norvevia.c2c;

import java.io.Serializable;

/**
 * 负责表述音视频帧的接口。
 */
public interface MediaFrame extends Serializable {
	/**
	 * 返回帧数据
	 * @return 帧数据
	 */
	public byte[] getData();
	/**
	 * 返回封包类型
	 * @return 封包类型
	 */
	public PayloadType getPayloadType();
	/**
	 * 返回帧数据长度
	 * @return 帧数据长度
	 */
	public int getLength();
}
