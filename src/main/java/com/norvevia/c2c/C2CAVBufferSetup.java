/*
 * Holds frame-count and byte-size limits for the video and audio buffers. The fields are
 * package-private and have no setters, so outside callers can read the limits but not set them.
 */
package com.norvevia.c2c;

/**
 * 音视频缓冲区设置。
 */
public class C2CAVBufferSetup {
	int maxVideoFrames;
	int maxVideoSize;
	int maxAudioFrames;
	int maxAudioSize;
	/** @return 视频缓冲的最大帧数 */
	public int getMaxVideoFrames(){
		return maxVideoFrames;
	}
	/** @return 视频缓冲的最大字节数 */
	public int getMaxVideoSize(){
		return maxVideoSize;
	}
	/** @return 音频缓冲的最大帧数 */
	public int getMaxAudioFrames(){
		return maxAudioFrames;
	}
	/** @return 音频缓冲的最大字节数 */
	public int getMaxAudioSize(){
		return maxAudioSize;
	}
}
