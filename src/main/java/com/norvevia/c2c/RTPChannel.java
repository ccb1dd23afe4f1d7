package com.norvevia.c2c;

/**
 * 一条由开发者创建的RTP通道实例。
 */
public class RTPChannel implements C2CChannel {
	private static final long serialVersionUID = -6539842145925766945L;
	private int line;
	/**
	 * 创建一个RTP通道实例。
	 * @param line 线路编号
	 */
	public RTPChannel(int line){
		this.line = line;
	}
	/**
	 * 返回当前通道类型
	 * @return RTP通道类型代码1
	 */
	@Override
	public int getChannel() {
		// Always 1 whatever the line, unlike ProtocolChannel's 2 or 3.
		return 1;
	}
	/**
	 * 获取线路编号。
	 * @return 线路编号
	 */
	public int getLine(){
		return line;
	}
}
