/*
 * Turns numeric C2C event codes into the names of their constants, for logging or display. Two
 * static methods each run one switch: main events use codes 1 to 45 and sub-events use codes 0 to
 * 32. Any other code comes back as its decimal text, so neither method returns null. The sub-event
 * names match the C2CSubEvent constants that have the same code. Neither method keeps any state.
 */
package com.norvevia.c2c;

/**
 * C2C工具类，该类包含一些辅助性的操作。
 */
public class C2CUtils {
	/**
	 * 获取C2C主事件对应的常量
	 * @param code 相关的常量
	 * @return C2C事件对应的常量字串
	 */
	public static String getMainEventConstantName(int code){
		// Every branch assigns temp, including the default, so the value returned is never null.
		String temp;
		// Main event codes start at 1, so 0 has no case here and returns "0". For example, 17
		// gives "C2C_CONNECT_TIMEOUT".
		switch(code){
			case 1 : {
				temp = "C2C_REGISTERING";
				break;
			}
			case 2 : {
				temp = "C2C_REGISTER_AGAIN";
				break;
			}
			case 3 : {
				temp = "C2C_REGISTER_DONE";
				break;
			}
			case 4 : {
				temp = "C2C_REGISTER_FAIL";
				break;
			}
			case 5 : {
				temp = "C2C_OUTGOING_STATE";
				break;
			}
			case 6 : {
				temp = "C2C_OUTGOING_ERROR";
				break;
			}
			case 7 : {
				temp = "C2C_INCOMING_STATE";
				break;
			}
			case 8 : {
				temp = "C2C_INCOMING_ERROR";
				break;
			}
			case 9 : {
				temp = "C2C_REMOTE_RSP";
				break;
			}
			case 10 : {
				temp = "C2C_P2P_MODE";
				break;
			}
			case 11 : {
				temp = "C2C_RELAY_MODE";
				break;
			}
			case 12 : {
				temp = "C2C_RECV_404";
				break;
			}
			case 13 : {
				temp = "C2C_RECV_BUSY";
				break;
			}
			case 14 : {
				temp = "C2C_NOANSWER";
				break;
			}
			case 15 : {
				temp = "C2C_PACKET_LOSS";
				break;
			}
			case 16 : {
				temp = "C2C_CALL_TERMINATED";
				break;
			}
			case 17 : {
				temp = "C2C_CONNECT_TIMEOUT";
				break;
			}
			case 18 : {
				temp = "C2C_LAN_SCAN_TIMEOUT";
				break;
			}
			case 19 : {
				temp = "C2C_LAN_SCAN_ERROR";
				break;
			}
			case 20 : {
				temp = "C2C_COMMAND_MESSAGE";
				break;
			}
			case 21 : {
				temp = "C2C_COMMAND_ERROR";
				break;
			}
			case 22 : {
				temp = "C2C_COMMAND_ACK";
				break;
			}
			case 23 : {
				temp = "C2C_QOS_LEVEL_DOWN";
				break;
			}
			case 24 : {
				temp = "C2C_QOS_LEVEL_UP";
				break;
			}
			case 25 : {
				temp = "C2C_LOGOUT_BY_SVR";
				break;
			}
			case 26 : {
				temp = "C2C_RELEASE_DONE";
				break;
			}
			case 27 : {
				temp = "C2C_RELEASE_FAIL";
				break;
			}
			case 28 : {
				temp = "C2C_RECV_ALERT";
				break;
			}
			case 29 : {
				temp = "C2C_SETUP_DONE";
				break;
			}
			case 30 : {
				temp = "C2C_SETUP_ERROR";
				break;
			}
			case 31 : {
				temp = "C2C_RECV_4XX";
				break;
			}
			case 32 : {
				temp = "C2C_ARDT_DONE";
				break;
			}
			case 33 : {
				temp = "C2C_ARDT_FAIL";
				break;
			}
			case 34 : {
				temp = "C2C_RELEASE_REQ";
				break;
			}
			case 35 : {
				temp = "C2C_ARDT_REQ";
				break;
			}
			case 36 : {
				temp = "C2C_REQ_CANCELED";
				break;
			}
			case 37 : {
				temp = "C2C_INFO_MSG";
				break;
			}
			case 38 : {
				temp = "C2C_INFO_ACK";
				break;
			}
			case 39 : {
				temp = "C2C_BYTE_MESSAGE";
				break;
			}
			case 40 : {
				temp = "C2C_BYTE_ERROR";
				break;
			}
			case 41 : {
				temp = "C2C_BYTE_ACK";
				break;
			}
			case 42 : {
				temp = "C2C_CONNECT_STATE";
				break;
			}
			case 43 : {
				temp = "C2C_CONNECT_ERROR";
				break;
			}
			case 44 : {
				temp = "C2C_CONNECT_P2P";
				break;
			}
			case 45 : {
				temp = "C2C_CONNECT_RELAY";
				break;
			}
			// A code with no case comes back as its digits through String.valueOf. For example, 99
			// gives "99" and -1 gives "-1", so callers can log any value without checking for
			// null.
			default : {
				temp = String.valueOf(code);
			}
		}
		return temp;
	}
	/**
	 * 获取C2C子事件对应的常量
	 * @param code 相关的常量编号
	 * @return C2C子事件对应的常量字串
	 */
	public static String getSubEventConstantName(int code){
		String temp;
		// Only codes 0 through 32 have a name here, and any other value falls to the default. Each
		// name is the same as the C2CSubEvent constant whose getCode() returns that number. For
		// example, 14 gives "C2C_TIMEOUT", which matches C2CSubEvent.C2C_TIMEOUT.
		switch(code){
			// Code 0, the success code, has a name only in this table. getMainEventConstantName
			// returns "0" for it.
			case 0 : {
				temp = "C2C_SUCCESS";
				break;
			}
			case 1 : {
				temp = "C2C_ERROR_OCCUR";
				break;
			}
			case 2 : {
				temp = "C2C_UNAUTHORIZED";
				break;
			}
			case 3 : {
				temp = "C2C_INVALID_ACCOUNT";
				break;
			}
			case 4 : {
				temp = "C2C_SRV_DISCONNECT";
				break;
			}
			case 5 : {
				temp = "C2C_SRV_NO_RESP";
				break;
			}
			case 6 : {
				temp = "C2C_NEED_AUTH";
				break;
			}
			case 7 : {
				temp = "C2C_PROCESSING";
				break;
			}
			case 8 : {
				temp = "C2C_REMOTE_BUSY";
				break;
			}
			case 9 : {
				temp = "C2C_REMOTE_UNREACHED";
				break;
			}
			case 10 : {
				temp = "C2C_REMOTE_NO_RESP";
				break;
			}
			case 11 : {
				temp = "C2C_LOCAL_BUSY";
				break;
			}
			case 12 : {
				temp = "C2C_MESSAGE_TOO_LARGE";
				break;
			}
			case 13 : {
				temp = "C2C_FORBIDDEN";
				break;
			}
			case 14 : {
				temp = "C2C_TIMEOUT";
				break;
			}
			case 15 : {
				temp = "C2C_RELAY_FAIL";
				break;
			}
			case 16 : {
				temp = "C2C_RELAY_NO_RESP";
				break;
			}
			case 17 : {
				temp = "C2C_UNAVAILABLE";
				break;
			}
			case 18 : {
				temp = "C2C_INVALID_ARGS";
				break;
			}
			case 19 : {
				temp = "C2C_INVALID_STATE";
				break;
			}
			case 20 : {
				temp = "C2C_SOCKET_ERROR";
				break;
			}
			case 21 : {
				temp = "C2C_STARTUP_FAIL";
				break;
			}
			case 22 : {
				temp = "C2C_GET_INFO_FAIL";
				break;
			}
			case 23 : {
				temp = "C2C_NOT_ALLOWED";
				break;
			}
			case 24 : {
				temp = "C2C_BAD_FORMAT";
				break;
			}
			case 25 : {
				temp = "C2C_OUT_OF_MEMORY";
				break;
			}
			case 26 : {
				temp = "C2C_INVALID_FRAME";
				break;
			}
			case 27 : {
				temp = "C2C_BUFFER_OVERFLOW";
				break;
			}
			case 28 : {
				temp = "C2C_REDIRECT";
				break;
			}
			case 29 : {
				temp = "C2C_OP_DENIED";
				break;
			}
			case 30 : {
				temp = "C2C_NO_RESOURCE";
				break;
			}
			case 31 : {
				temp = "C2C_SVR_FAIL";
				break;
			}
			case 32 : {
				temp = "C2C_TRYING";
				break;
			}
			// For example, 40 gives "40", the same fallback that main events use.
			default : {
				temp = String.valueOf(code);
				break;
			}
		}
		return temp;
	}
}
