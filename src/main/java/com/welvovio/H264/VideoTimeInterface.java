package com.welvovio.H264;

/**
 * 播放总时间和当前时间获取接口
 */
public interface VideoTimeInterface {

	/**
	 * 播放时间刷新显示
	 */
    public abstract void show_video_time(long time);
}
