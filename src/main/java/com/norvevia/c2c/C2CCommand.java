package com.norvevia.c2c;

import java.io.Serializable;

/**
 * C2C指令。
 */
public interface C2CCommand extends Serializable {
	/**
	 * 获取指令的构造格式
	 * @return 1: 字符串指令，2: 字节数组指令
	 */
	public int getCommandStructure();
}
