/*
 * A command whose payload is a byte array. It reports structure 2, the byte-array form in
 * C2CCommand, so a receiver can tell it from string commands before casting. Its data type, array
 * and length are returned exactly as given to the constructor.
 */
package com.norvevia.c2c;

/**
 * 字节数组指令。
 */
public final class ByteArrayCommand implements C2CCommand {
	private static final long serialVersionUID = 1L;
	private int dataType;
	private byte[] data;
	private int length;
	ByteArrayCommand(int commandType, int dataType, byte[] data, int length){
		this.dataType = dataType;
		this.data = data;
		this.length = length;
	}
	/**
	 * 获取当前指令的构造格式。
	 * @return 指令的构造格式，固定为2
	 */
	@Override
	public int getCommandStructure() {
		return 2;
	}
	/**
	 * 获取数据类型
	 * @return 数据类型
	 */
	public int getDataType(){
		return dataType;
	}
	/**
	 * 获取指令数据
	 * @return 指令数据
	 */
	public byte[] getData(){
		return data;
	}
	/**
	 * 获取指令数据长度
	 * @return 指令数据长度
	 */
	public int getLength(){
		return length;
	}
}
