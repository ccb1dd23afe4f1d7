/*
 * Maps the integer codes of P2P call events, connection modes and call-termination reasons to
 * display strings. Each getter switches on its argument against the constants below and falls back
 * to a text that embeds the raw number, so any int is accepted and a string is always returned.
 */
package com.welvovio.H264;

public class MessageDefinition
{
	//----------------------------------------------------------
	//	P2P callback message
	// Call Event Message
	public final int CALL_EVENT_OUTGOING_STARTED = 1;
	public final int CALL_EVENT_OUTGOING_PROCESSING = 2;
	public final int CALL_EVENT_OUTGOING_RESP = 3;
	public final int CALL_EVENT_OUTGOING_ERROR = 4;
	public final int CALL_EVENT_INCOMING_STARTED = 5;
	public final int CALL_EVENT_INCOMING_ERROR = 6;
	public final int CALL_EVENT_CALL_CANCELED = 7;
	public final int CALL_EVENT_CALL_CONNECTED = 8;
	public final int CALL_EVENT_REMOTE_BUSY = 9;
	public final int CALL_EVENT_REMOTE_OFFLINE = 10;
	public final int CALL_EVENT_REMOTE_NO_RESP = 11;
	public final int CALL_EVENT_CALL_TERMINATED = 12;
	public final int CALL_EVENT_REGISTER_DONE = 13;
	public final int CALL_EVENT_REGISTER_FAIL = 14;
	public final int CALL_EVENT_PACKET_LOSS = 15;

	// Connection Mode
	public final int CONN_MODE_P2P = 0x01;
	public final int CONN_MODE_TCP_RELAY = 0x02;

	// Call Termination Reason
	public final int REASON_AAA_FAIL = 1;
	public final int REASON_SVR_NO_RESP = 2;
	public final int REASON_SVR_DISCONN = 3;
	public final int REASON_MEDIA_UNSUPPORTED = 4;
	public final int REASON_LOCAL_ERROR = 5;
	public final int REASON_REMOTE_ERROR = 6;
	public final int REASON_FORBIDDEN = 7;

	/**
	 * Handles events 1 to 4 and 8 to 15; 5, 6 and 7 have no case and reach the default, e.g. 6
	 * gives "Unknown Message (6)". The cases use the instance constants directly, which compiles
	 * because each is final with a constant initialiser. Some labels differ from the constant
	 * name, e.g. REGISTER_FAIL reads "Wait Server Response" and OUTGOING_RESP reads "Please
	 * Retry".
	 */
	public String getMessageString( int msg ) {
		String callEvMsg;
		switch( msg ) {
		case CALL_EVENT_CALL_CONNECTED:
			callEvMsg = "Remote Answered";
			break;

		case CALL_EVENT_REMOTE_BUSY:
			callEvMsg = "Remote Busy";
			break;

		case CALL_EVENT_REMOTE_OFFLINE:
			callEvMsg = "Remote Offline";
			break;

		case CALL_EVENT_REMOTE_NO_RESP:
			callEvMsg = "No Response";
			break;

		case CALL_EVENT_CALL_TERMINATED:
			callEvMsg = "Disconnect";
			break;
			
		case CALL_EVENT_REGISTER_DONE:
			callEvMsg = "Register Done";
			break;

		case CALL_EVENT_REGISTER_FAIL:
			callEvMsg = "Wait Server Response";
			break;

		case CALL_EVENT_OUTGOING_STARTED:
			callEvMsg = "Connect Network";
			break;
			
		case CALL_EVENT_OUTGOING_PROCESSING:
			callEvMsg = "Search Best Route";
			break;

		case CALL_EVENT_OUTGOING_RESP:
			callEvMsg = "Please Retry";
			break;
			
		case CALL_EVENT_PACKET_LOSS:
			callEvMsg = "Packet Loss";
			break;
			
		default:
			callEvMsg = "Unknown Message (" + Integer.toString( msg ) + ")";
			break;
		}

		return callEvMsg;
	}

	/**
	 * P2P and TCP relay get different wording, and anything else, including 0, gets the default
	 * branch, which is last and so needs no break; every result starts with "Connect".
	 */
	public String getConnectionModeString( int mode ) {
		String connMode;
		switch( mode ) {
		case CONN_MODE_P2P:
			connMode = "Connection OK";
			break;

		case CONN_MODE_TCP_RELAY:
			connMode = "Connected";
			break;

		default:
			connMode = "Connected (default)";
		}

		return connMode;
	}

	/**
	 * Covers reasons 1 to 7; anything else, e.g. 0, returns "Unknown Reason (0)".
	 */
	public String getReasonString( int resaon ) {
		String reasonStr;
		switch( resaon ) {
		case REASON_AAA_FAIL:
			reasonStr = "Unauthorized";
			break;

		case REASON_SVR_NO_RESP:
			reasonStr = "Server No Response";
			break;

		case REASON_SVR_DISCONN:
			reasonStr = "Server Disconnected";
			break;

		case REASON_MEDIA_UNSUPPORTED:
			reasonStr = "Unsupported Media";
			break;

		case REASON_LOCAL_ERROR:
			reasonStr = "Local Error";
			break;

		case REASON_REMOTE_ERROR:
			reasonStr = "Remote Error";
			break;

		case REASON_FORBIDDEN:
			reasonStr = "Operation Forbidden";
			break;

		default:
			reasonStr = "Unknown Reason (" + Integer.toString( resaon ) + ")";
			break;
		}

		return reasonStr;
	}
	//	P2P callback message End
	//----------------------------------------------------------
}
