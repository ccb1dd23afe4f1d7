package com.norvevia.c2c;

/**
 * 表示数据传输使用的协议通道。
 */
public class ProtocolChannel implements C2CChannel {
	private static final long serialVersionUID = -3867375236156742477L;
	/**
	 * Stays -1 for the peer-and-login constructor, since that constructor sets no line.
	 */
	private int line = -1;
	private int channel;
	private String peerId;
	private String loginAccount;
	private String loginPassword;
	/**
	 * 创建一个指定线路的通道实例，通道类型为3。
	 * @param line 线路编号
	 */
	public ProtocolChannel(int line){
		this.line = line;
		// Line-only channels report type 3; both peer constructors report type 2.
		channel = 3;
	}
	ProtocolChannel(int line,String peerId){
		this.line = line;
		this.peerId = peerId;
		channel = 2;
	}
	/**
	 * 创建一个协议通道实例。
	 * @param peerId 对方的节点名称
	 * @param loginAccount 当前客户端的登录名
	 * @param loginPassword 当前客户端的密码
	 */
	public ProtocolChannel(String peerId,String loginAccount,String loginPassword){
		// The line is left at -1 here. The package-only constructor above sets a line and a peer
		// but no login.
		this.peerId = peerId;
		this.loginAccount = loginAccount;
		this.loginPassword = loginPassword;
		channel = 2;
	}
	/**
	 * 获取当前通道类型
	 * @return 返回当前通道类型代码
	 */
	@Override
	public int getChannel() {
		return channel;
	}
	/**
	 * 获取线路编号。
	 * @return 线路编号
	 */
	public int getLine(){
		return line;
	}
	/**
	 * 获取对方的名称
	 * @return 对方名称
	 */
	public String getPeerId(){
		return peerId;
	}
	/**
	 * 获取当前终端的登录名
	 * @return 当前终端登录名
	 */
	public String getLoginAccount(){
		return loginAccount;
	}
	/**
	 * 获取当前终端的登录密码。
	 * @return 当前终端登录密码。
	 */
	public String getLoginPassword(){
		return loginPassword;
	}
}
