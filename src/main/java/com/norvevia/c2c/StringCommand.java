package com.norvevia.c2c;

/**
 * 字符串指令，当前的内容包含指令头和扩展指令内容。
 */
public final class StringCommand implements C2CCommand{
	private static final long serialVersionUID = -8393914078962751968L;
	/** 标识当前命令是消息 */
	public static final int CMD_MESSAGE = 0;
	/** 标识当前命令是应答 */
	public static final int CMD_ACK = 1;
	private String tag;
	private String command;
	/**
	 * Defaults to 0, which is CMD_MESSAGE, until setComandType is called from within the package.
	 */
	int commandType;
	/**
	 * 创建一条不包含头信息的指令实例
	 * @param command 指令内容
	 */
	public StringCommand(String command){
		// The tag is null here, so getTag returns null for commands built from content alone.
		this(null,command);
	}
	/**
	 * 构造一条包含有头信息的指令实例。
	 * @param tag 包头信息
	 * @param content 扩展指令内容
	 */
	public StringCommand(String tag,String content){
		this.tag = tag;
		this.command = content;
	}
	/**
	 * 获取当前指令的构造格式。
	 * @return 指令的构造格式，固定为1
	 */
	@Override
	public int getCommandStructure() {
		// Fixed at 1 for every string command, whatever its tag or type.
		return 1;
	}
	/**
	 * 设置命令类型
	 * @param type 命令类型，参见{@link StringCommand#CMD_MESSAGE}和{@link StringCommand#CMD_ACK}
	 */
	void setComandType(int type){
		commandType = type;
	}
	/**
	 * 获取命令类型，{@link #CMD_MESSAGE}或{@link #CMD_ACK}。
	 * @return 命令类型。
	 */
	public int getCommandType(){
		return commandType;
	}
	/**
	 * 获取扩展指令内容。
	 * @return 扩展指令内容。
	 */
	public String getCommand(){
		return command;
	}
	/**
	 * 获取当前指令对应的头信息。
	 * @return 当前指令对应的头信息，若没有头信息，则返回null。
	 */
	public String getTag(){
		return tag;
	}
}
