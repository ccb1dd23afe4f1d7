/*
 * Carries one video frame to a listener: the byte array as passed (not copied), the length given
 * with it and the payload type, each handed back unchanged by its MediaFrame getter.
 */
package com.norvevia.c2c;

/**
 * 视频帧。
 */
public class BaseVideoFrame implements MediaFrame {
	private static final long serialVersionUID = 1L;
	byte[] data;
	int length;
	PayloadType payloadType;
	BaseVideoFrame(int line, byte[] data, int length, int frameType, PayloadType payloadType, int timestamp, int frameSeq, int frameRate){
		this.data = data;
		this.length = length;
		this.payloadType = payloadType;
	}
	@Override
	public byte[] getData() {
		return data;
	}
	@Override
	public PayloadType getPayloadType() {
		return payloadType;
	}
	@Override
	public int getLength() {
		return length;
	}
}
