package com.norvevia.c2c;

/**
 * C2C监听器，接收C2CHandle回调的事件、指令和音视频帧。
 */
public interface C2CListener {
	/**
	 * 接收C2C事件
	 * @param event C2C事件
	 */
	public void receiveMessage(C2CEvent event);
	/**
	 * 接收指令
	 * @param channel 指令来自的通道
	 * @param command 指令
	 */
	public void receiveCommand(C2CChannel channel, C2CCommand command);
	/**
	 * 接收音频帧
	 * @param frame 音频帧
	 */
	public void receiveAudio(MediaFrame frame);
	/**
	 * 接收视频帧
	 * @param frame 视频帧
	 */
	public void receiveVideo(MediaFrame frame);
}
