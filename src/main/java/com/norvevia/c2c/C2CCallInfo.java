package com.norvevia.c2c;

/**
 * 呼叫信息，由本地库创建并随{@link C2CEvent}回调。
 */
public class C2CCallInfo {
}
