package com.norvevia.c2c;

/**
 * 该枚举列出了系统支持的音视频格式
 */
public enum PayloadType {
	/** G711U */
	G711U(0),
	/** 脉冲编码8K */
	PCM_8K(4),
	/** ADPCM */
	ADPCM(5),
	/** 脉冲编码11K */
	PCM_11K(6),
	/** 脉冲编码16K */
	PCM_16K(7),
	/** G711A */
	G711A(8),
	/** G.711 16K */
	G711_16K(9),
	/** ADPCM 11K*/
	ADPCM_11K(10),
	/** ADPCM 16K*/
	ADPCM_16K(11),
	/** G729 */
	G729(18),
	/** AAC */
	AAC(96),
	/** JPEG */
	JPEG(26),
	/** MPEG4 */
	MPEG4(30),
	/** H.263 */
	H263(34),
	/** H.264 */
	H264(35),
	/** 未知 */
	UNKNOWN(-1);
	/**
	 * Codes don't follow declaration order (AAC is 96, JPEG 26), so use getCode, not ordinal.
	 * UNKNOWN is -1.
	 */
	int code;
	/**
	 * 获取封包类型对应的代码。
	 * @return 封包代码。
	 */
	public int getCode() {
		return code;
	}
	PayloadType(int code){
		this.code = code;
	}
}
