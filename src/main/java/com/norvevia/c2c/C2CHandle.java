/*
 * Java front end to a native peer-to-peer media and messaging library: a static initializer loads
 * the library, and one lazily created instance wraps the native calls, logging results with
 * passwords masked. Outgoing calls pass through thin wrappers that sometimes check arguments
 * first, and mUseVersion2 picks between two sets of native send routines. Incoming traffic arrives
 * through private methods that no Java code here calls, so they are reached from the native side.
 * Those methods hand data either to four single-slot callback interfaces, one per kind, or to
 * every registered C2CListener as events, media frames and commands.
 */
package com.norvevia.c2c;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Final class with a private constructor, so getInstance is the only way to obtain an object and
 * all callers share its callback slots and listener set.
 */
public final class C2CHandle {
	/**
	 * getModuleVersion returns this same literal on its own instead of reading VERSION, so the two
	 * must be changed together.
	 */
	public static final String VERSION = "2.1.7";
	public static final int DEV_CODE = 16004261;
	public static final int BUILD = 2170001;
	
	/**
	 * Evaluates to the simple class name, so every log line from d, i, w and e carries the tag
	 * "C2CHandle".
	 */
	private static final String LOG_TAG = C2CHandle.class.getSimpleName();

	public static final int NETWORK_MODE_UDP = 0;
	public static final int NETWORK_MODE_TCP = 1;
	public static final int NETWORK_MODE_UDP_RELAY = 2;

	/**
	 * The transmission mode values run from -1 to 3, and NONE is the only negative one.
	 */
	public static final int TRANS_MODE_NONE = -1;
	public static final int TRANS_MODE_P2P = 0;
	public static final int TRANS_MODE_RELAY = 1;
	public static final int TRANS_MODE_LAN = 2;
	public static final int TRANS_MODE_UDP_RELAY = 3;

	public static final int RECV_BY_RTP = 0;
	public static final int RECV_BY_PROTOCOL = 1;

	/**
	 * Strictness levels are ordered from 0, the strictest, to 4, the loosest.
	 */
	public static final int QOS_STRICTEST = 0;
	public static final int QOS_STRICT = 1;
	public static final int QOS_DEFAULT = 2;
	public static final int QOS_LOOSE = 3;
	public static final int QOS_LOOSEST = 4;

	public static final int ALERT_TYPE_MOTION = 1;
	public static final int ALERT_TYPE_AUDIO = 2;

	/**
	 * These repeat the values in MediaStreamCallback, so both sets must stay equal if either one
	 * changes.
	 */
	public static final int FRAME_TYPE_P = 0;
	public static final int FRAME_TYPE_I = 1;
	public static final int FRAME_TYPE_IDR = 2;

	/**
	 * These repeat the constants declared in StreamCommandCallback, with the same values 128 to
	 * 131.
	 */
	public static final int RTP_COMMAND_MESSAGE = 128;
	public static final int RTP_COMMAND_ACK = 129;
	public static final int RTP_COMMAND_ERROR = 130;
	public static final int RTP_COMMAND_TIMEOUT = 131;

	/**
	 * Deprecated copies of the PayloadType interface values; JPG and JPEG share code 26, so a
	 * value alone can't tell them apart.
	 */
	@Deprecated
	public static final int G711_U = 0;
	@Deprecated
	public static final int ADPCM = 5;
	@Deprecated
	public static final int PCM_8K = 4;
	@Deprecated
	public static final int PCM_11K = 6;
	@Deprecated
	public static final int PCM_16K = 7;
	@Deprecated
	public static final int G711_A = 8;
	@Deprecated
	public static final int G711_16 = 9;
	@Deprecated
	public static final int ADPCM_11K = 10;
	@Deprecated
	public static final int ADPCM_16K = 11;
	@Deprecated
	public static final int G729 = 18;
	@Deprecated
	public static final int JPG = 26;
	@Deprecated
	public static final int JPEG = 26;
	@Deprecated
	public static final int H263 = 34;
	@Deprecated
	public static final int H264 = 35;
	@Deprecated
	public static final int MPEG4 = 30;
	@Deprecated
	public static final int AAC = 96;

	/**
	 * Created on the first getInstance call and never cleared by this class, so it lives as long
	 * as the class stays loaded.
	 */
	private static C2CHandle c2cHandle;

	/**
	 * Copy-on-write set: every loop over it works on a snapshot, so adding or removing a listener
	 * during a dispatch does not throw, and it takes effect only on the next dispatch. Adding a
	 * listener that is already equal to a member has no effect.
	 */
	private CopyOnWriteArraySet<C2CListener> listenerSet = new CopyOnWriteArraySet<>();
	/**
	 * Each callback slot holds at most one receiver, and its setter replaces the previous one.
	 * When a slot is null, the matching bridge method drops the call without building anything.
	 */
	private ProtocolMessageCallback mProtocolMessageCallback;
	private StreamCommandCallback mStreamCommandCallback;
	private StreamStateCallback mStreamStateCallback;
	private MediaStreamCallback mMediaStreamCallback;

	/**
	 * Set only by enableVersion2 and never reset. It decides whether the string forms of
	 * sendCommandByProtocol and sendCommandByProtocolViaConnection use the underscore-prefixed
	 * native routines or the older _StringArgs ones.
	 */
	private boolean mUseVersion2 = false;
	/**
	 * Java-side copy of the last value passed to setLocalAuthenticationEnabled. It starts false
	 * and is never read back from the native library.
	 */
	private boolean mLocalAuthenticationEnabled;

	/**
	 * False by default, so d, i, w and e print nothing until setLogEnabled(true) is called.
	 * Exceptions thrown next to those log calls are raised whatever this flag holds.
	 */
	private boolean mLogEnabled;
	/**
	 * Debug-level helper; like the three helpers below it, it does nothing unless mLogEnabled is
	 * true.
	 */
	private void d(String msg){
		if(mLogEnabled){
			Log.d(LOG_TAG, msg);
		}
	}
	@SuppressWarnings("unused")
	private void i(String msg){
		if(mLogEnabled){
			Log.i(LOG_TAG, msg);
		}
	}
	private void w(String msg){
		if(mLogEnabled){
			Log.w(LOG_TAG, msg);
		}
	}
	private void e(String msg){
		if(mLogEnabled){
			Log.e(LOG_TAG, msg);
		}
	}

	/**
	 * Message ids that run from 1 to 53 with no gaps. ProtocolMessageCallback extends this
	 * interface, so implementers can compare msgId against these names without qualifying them.
	 */
	public interface Message{
		int C2C_REGISTERING = 1;
		int C2C_REGISTER_AGAIN = 2;
		int C2C_REGISTER_DONE = 3;
		int C2C_REGISTER_FAIL = 4;
		int C2C_OUTGOING_STATE = 5;
		int C2C_OUTGOING_ERROR = 6;
		int C2C_INCOMING_STATE = 7;
		int C2C_INCOMING_ERROR = 8;
		int C2C_REMOTE_RSP = 9;
		int C2C_P2P_MODE = 10;
		int C2C_RELAY_MODE = 11;
		int C2C_RECV_404 = 12;
		int C2C_RECV_BUSY = 13;
		int C2C_NOANSWER = 14;
		int C2C_PACKET_LOSS = 15;
		int C2C_CALL_TERMINATED = 16;
		int C2C_CONNECT_TIMEOUT = 17;
		int C2C_LAN_SCAN_TIMEOUT = 18;
		int C2C_LAN_SCAN_ERROR = 19;
		int C2C_COMMAND_MESSAGE = 20;
		int C2C_COMMAND_ERROR = 21;
		int C2C_COMMAND_ACK = 22;
		int C2C_QOS_LEVEL_DOWN = 23;
		int C2C_QOS_LEVEL_UP = 24;
		int C2C_LOGOUT_BY_SVR = 25;
		int C2C_RELEASE_DONE = 26;
		int C2C_RELEASE_FAIL = 27;
		int C2C_RECV_ALERT   = 28;
		int C2C_SETUP_DONE = 29;
		int C2C_SETUP_ERROR = 30;
		int C2C_RECV_4XX = 31;

		int C2C_ARDT_DONE = 32;
		int C2C_ARDT_FAIL = 33;
		int C2C_RELEASE_REQ = 34;
		int C2C_ARDT_REQ = 35;
		int C2C_REQ_CANCELED = 36;

		int C2C_INFO_MSG = 37;
		int C2C_INFO_ACK = 38;

		int C2C_BYTE_MESSAGE = 39;
		int C2C_BYTE_ERROR = 40;
		int C2C_BYTE_ACK = 41;

		int C2C_CONNECT_STATE = 42;
		int C2C_CONNECT_ERROR = 43;
		int C2C_CONNECT_P2P = 44;
		int C2C_CONNECT_RELAY = 45;

		int C2C_NOTIFY_DONE = 46;
		int C2C_NOTIFY_ERROR = 47;
		int C2C_SERVICE_READY = 48;

		int C2C_COMMAND_PROCESS = 49;
		int C2C_BYTE_PROCESS = 50;

		int C2C_LOGOUT_DONE = 51;
		int C2C_LOGOUT_FAIL = 52;
		int C2C_INFO_ERROR = 53;

	}

	/**
	 * Sub-event codes 1 to 34 plus C2C_SUCCESS = 0. onMessage treats an id of 0 as "no sub-event"
	 * and skips the lookup.
	 */
	public interface SubEvent{
		int C2C_ERROR_OCCUR = 1;
		int C2C_UNAUTHORIZED = 2;
		int C2C_INVALID_ACCOUNT = 3;
		int C2C_SRV_DISCONNECT = 4;
		int C2C_SRV_NO_RESP = 5;
		int C2C_NEED_AUTH = 6;
		int C2C_PROCESSING = 7;
		int C2C_REMOTE_BUSY = 8;
		int C2C_REMOTE_UNREACHED = 9;
		int C2C_REMOTE_NO_RESP = 10;
		int C2C_LOCAL_BUSY = 11;
		int C2C_MESSAGE_TOO_LARGE = 12;
		int C2C_FORBIDDEN = 13;
		int C2C_TIMEOUT = 14;
		int C2C_RELAY_FAIL = 15;
		int C2C_RELAY_NO_RESP = 16;
		int C2C_UNAVAILABLE = 17;
		int C2C_INVALID_ARGS = 18;
		int C2C_INVALID_STATE = 19;
		int C2C_SOCKET_ERROR = 20;
		int C2C_STARTUP_FAIL = 21;
		int C2C_GET_INFO_FAIL = 22;
		int C2C_NOT_ALLOWED = 23;
		int C2C_BAD_FORMAT = 24;
		int C2C_OUT_OF_MEMORY = 25;
		int C2C_INVALID_FRAME = 26;
		int C2C_BUFFER_OVERFLOW = 27;
		int C2C_REDIRECT = 28;
		int C2C_OP_DENIED = 29;
		int C2C_NO_RESOURCE = 30;
		int C2C_SVR_FAIL = 31;
		int C2C_TRYING   = 32;
		int C2C_OP_PENDING = 33;
		int C2C_PENDING_TIMEOUT = 34;
		int C2C_SUCCESS = 0;
	}
    
	/**
	 * Codec codes carried in the media callbacks; JPG and JPEG are both 26.
	 */
	public interface PayloadType {
        int G711_U = 0;
        int ADPCM = 5;
        int PCM_8K = 4;
        int PCM_11K = 6;
        int PCM_16K = 7;
        int G711_A = 8;
        int G711_16 = 9;
        int ADPCM_11K = 10;
        int ADPCM_16K = 11;
        int G729 = 18;
        int JPG = 26;
        int JPEG = 26;
        int H263 = 34;
        int H264 = 35;
        int MPEG4 = 30;
        int AAC = 96;
	}
	

    /**
     * Receiver for text commands. The String it returns goes back unchanged as the result of the
     * StreamCommandCallback bridge method.
     */
    public interface StreamCommandCallback {
        int RTP_COMMAND_MESSAGE = 128;
        int RTP_COMMAND_ACK = 129;
        int RTP_COMMAND_ERROR = 130;
        int RTP_COMMAND_TIMEOUT = 131;
    	
    	/**
    	 * The bridge fills recvBy from its own type argument.
    	 */
    	public String receiveCommandStream(int line, int recvBy, String tag, String msg);
    }

    /**
     * Registering this callback also calls the native _streamingCallback each time, even when the
     * argument is null.
     */
    public interface StreamStateCallback {

        public void onStreamStart(int line);

        public void onStreamStop(int line);
    }

    /**
     * Extends Message and SubEvent so msgId and subId can be matched by name. The bridge builds
     * the Bundle, and the returned Object goes back to the bridge's caller.
     */
    public interface ProtocolMessageCallback extends Message, SubEvent {
    	
        public Object receiveProtocolMessage(int line, int msgId, int subId, Bundle msg);
    }

    /**
     * Inherits the PayloadType codes for the payload arguments and adds its own frame type
     * constants.
     */
    public interface MediaStreamCallback extends PayloadType {
        int FRAME_TYPE_P = 0;
        int FRAME_TYPE_I = 1;
    	int FRAME_TYPE_IDR = 2;
        public void receiveVideoStream(int line, byte[] buffer, int length, int payload, int timeStamp, int frameRate, int frameType, int frameSeq);

        public void receiveAudioStream(int line, byte[] buffer, int length, int payloadType, int timeStamp, int frameSeq);
    }
	
	static {
		// Runs once when the class is initialized. If the library can't be loaded, the error
		// surfaces there, before any native method can be called.
		System.loadLibrary("ntil-android-c2c");
	}
    
    /**
     * Empty private constructor; getInstance is the only creator.
     */
    private C2CHandle() {
    }
    /**
     * The flag is set before the native library is told, and there is no matching way to turn
     * either one off.
     */
    public void enableVersion2() {
        mUseVersion2 = true;
        _enableVersion2();
    }

    public void setProtocolMessageCallback(ProtocolMessageCallback callback) {
        mProtocolMessageCallback = callback;
    }

    @SuppressWarnings("unused")
	private Object ProtocolMessageCallback(int line, int msgId, int subId, Object... obj) {
        Object result = null;
        
        if (mProtocolMessageCallback != null) {
        	Bundle bundle = new Bundle();
        	// A null varargs array still leads to a callback, with an empty Bundle.
        	if( obj != null ){
        		if( (msgId == Message.C2C_REGISTER_DONE) ){
        			bundle.putString("peerId" ,(obj[0]==null)?"":(String)obj[0]);
        			bundle.putString("token", (obj[1]==null)?"":(String)obj[1]);
        		}else if((msgId == Message.C2C_OUTGOING_STATE) && (subId == SubEvent.C2C_PROCESSING)){
        			bundle.putString("peerId", (obj[0]==null)?"":(String)obj[0]);
        			bundle.putString("localId", (obj[1]==null)?"":(String)obj[1]);
        			bundle.putInt("authLevel", (obj[2]==null)?Integer.MIN_VALUE:(Integer)obj[2]);
        			bundle.putString("customInfo", (obj[3]==null)?"":(String)obj[3]);
        		}
        		else if( msgId == Message.C2C_INCOMING_STATE ){
        			bundle.putString("peerId", (obj[0]==null)?"":(String)obj[0]);
        			bundle.putString("localId", (obj[1]==null)?"":(String)obj[1]);
        			bundle.putInt("authLevel", (obj[2]==null)?Integer.MIN_VALUE:(Integer)obj[2]);
        			bundle.putString("customInfo", (obj[3]==null)?"":(String)obj[3]);
        		}else if( msgId == Message.C2C_RELEASE_DONE ){
        			bundle.putInt("socket", (obj[0]==null)?Integer.MIN_VALUE:(Integer)obj[0]);
        			bundle.putInt("mode", (obj[1]==null)?Integer.MIN_VALUE:(Integer)obj[1]);
        			bundle.putInt("relayCalleePort", (obj[2]==null)?Integer.MIN_VALUE:(Integer)obj[2]);
        			bundle.putInt("relayCallerPort", (obj[3]==null)?Integer.MIN_VALUE:(Integer)obj[3]);
        			bundle.putString("peerIPAddr", (obj[4]==null)?"":(String)obj[4]);
        			bundle.putInt("peerPort", (obj[5]==null)?Integer.MIN_VALUE:(Integer)obj[5]);
        		}else if( msgId == Message.C2C_COMMAND_MESSAGE ){
        			bundle.putString("peerId", (obj[0]==null)?"":(String)obj[0]);
        			bundle.putString("msg", (obj[1]==null)?"":(String)obj[1]);
        		}else if((msgId == Message.C2C_COMMAND_ERROR)){
        			bundle.putString("peerId", (obj[0]==null)?"":(String)obj[0]);
        		}else if((msgId == Message.C2C_COMMAND_ACK)){
        			bundle.putString("peerId", (obj[0]==null)?"":(String)obj[0]);
        			// Unlike the other string keys, msg gets no "" default here, so a null element
        			// is stored as null.
        			bundle.putString("msg", (String)obj[1]);
        		}else if((msgId == Message.C2C_RECV_ALERT)){
        			bundle.putString("peerId", (obj[0]==null)?"":(String)obj[0]);
        			bundle.putString("msg", (obj[1]==null)?"":(String)obj[1]);
        			bundle.putString("appendix", (obj[2]==null)?"":(String)obj[2]);
        		}else if(msgId==Message.C2C_BYTE_ERROR){
        			bundle.putString("peerId", (obj[0]==null)?"":(String)obj[0]);
        		}else if(msgId==Message.C2C_BYTE_MESSAGE){
        			bundle.putString("peerId", (obj[0]==null)?"":(String)obj[0]);
        			// Byte arrays are stored exactly as passed, null included; only peerId gets a
        			// default.
        			bundle.putByteArray("msg", (byte[])obj[1]);
        		}else if(msgId==Message.C2C_BYTE_ACK){
        			bundle.putString("peerId", (obj[0]==null)?"":(String)obj[0]);
        			bundle.putByteArray("msg", (byte[])obj[1]);
        		}else if(msgId==Message.C2C_SETUP_DONE){
        			bundle.putString("peerId", (obj[0]==null)?"":(String)obj[0]);
        			bundle.putInt("type", (obj[1]==null)?Integer.MIN_VALUE:(Integer)obj[1]);	
        		}else if(msgId==Message.C2C_SETUP_ERROR){
        			bundle.putString("peerId", (obj[0]==null)?"":(String)obj[0]);
        			// The error code is read only for the ERROR_OCCUR sub-event; for other subIds
        			// the Bundle holds just peerId.
        			if( subId==SubEvent.C2C_ERROR_OCCUR ){
        				bundle.putInt("error", (obj[1]==null)?Integer.MIN_VALUE:(Integer)obj[1]);
        			}
        		}
        	}
            d("[ProtocolMessageCallback] callback to 'receiveProtocolMessage' method");
            // The receiver's return value is passed back unchanged as this bridge's result.
            result = mProtocolMessageCallback.receiveProtocolMessage(line, msgId, subId, bundle);
        }
        return result;
    }

    public void setStreamCommandCallback(StreamCommandCallback callback) {
        mStreamCommandCallback = callback;
    }
    @SuppressWarnings("unused")
	private String StreamCommandCallback(int line, int type, String tag, String msg) {
        String result = null;
        
        if (mStreamCommandCallback != null) {
            d("[StreamCommandCallback] callback to 'receiveCommandStream' method");
            result = mStreamCommandCallback.receiveCommandStream(line, type, tag, msg);
        }
        return result;
    }

    /**
     * The field is assigned before the native call, so any start or stop notification delivered
     * from then on finds the new callback.
     */
    public void setStreamStateCallback(StreamStateCallback callback) {
        mStreamStateCallback = callback;
        _streamingCallback();
    }
    @SuppressWarnings("unused")
	private void StreamStartCallback(int line) {
        if (mStreamStateCallback != null) {
            d("[StreamStartCallback] callback to 'onStreamStart' method");
            mStreamStateCallback.onStreamStart(line);
        }
    }
    @SuppressWarnings("unused")
	private void StreamCloseCallback(int line) {
        if (mStreamStateCallback != null) {
            d("[StreamCloseCallback] callback to 'onStopStart' method");
            mStreamStateCallback.onStreamStop(line);
        }
    }

    public void setMediaStreamCallback(MediaStreamCallback callback) {
        mMediaStreamCallback = callback;
    }

    @SuppressWarnings("unused")
	private void VideoStreamCallback(int line, byte[] buffer, int length, int payload, int timeStamp, int frameRate, int frameType, int frameSeq) {
        if (mMediaStreamCallback != null) {
            d("[VideoStreamCallback] callback to 'receiveVideoStream' method");
            mMediaStreamCallback.receiveVideoStream(line, buffer, length, payload, timeStamp, frameRate, frameType, frameSeq);
        }
    }
    @SuppressWarnings("unused")
	private void AudioStreamCallback(int line, byte[] buffer, int length, int payloadType, int timeStamp, int frameSeq)
    {
        if (mMediaStreamCallback != null) {
            d("[VideoStreamCallback] callback to 'receiveAudioStream' method");
            mMediaStreamCallback.receiveAudioStream(line, buffer, length, payloadType, timeStamp, frameSeq);
        }
    }

	/**
	 * Builds the instance on the first call and returns the same object on every later call.
	 */
	public static C2CHandle getInstance(){
		if(c2cHandle == null){
			c2cHandle = new C2CHandle();
		}
		return c2cHandle;
	}
	public boolean isLogEnabled(){
		return mLogEnabled;
	}
	public void setLogEnabled(boolean enabled){
		mLogEnabled = enabled;
		if(mLogEnabled){
			i("enabled the log to print.");
		}else{
			i("disabled the log to print");
		}
	}
	
	/*
	 * Initialize without server, account and password
	 */
	public int initialize(){
		int ret = _initialize("", "", "");
		i(String.format("initialize without parameters, return = %d", ret));
		return ret;
	}
	/*
	 * Initialize with the given server, account and password
	 */
	public int initialize(String server, String account, String password){
		int ret = _initialize(server, account, password);
		i(String.format("initialize, return = %d, server = %s, account = %s, password = %s", ret, server, account, "***"));
		return ret;
	}
	/*
	 * Initialize with the given init info, which must carry an AV buffer setup
	 */
	public int initialize(C2CInitInfo init) throws NullPointerException{
		if(null == init){
			throw new NullPointerException("C2CInitInfo could not is null");
		}
		C2CAVBufferSetup setup = init.avBufferSetup;
		if(null == setup){
			throw new NullPointerException("C2CAVBufferSetup could not is null");
		}
		int ret = _initialize2(init);
		String sb = ", return = " + ret
				+"\n>> max line = " + init.getMaxLine()
				+"\n>> server = " + init.serverAddr
				+"\n>> account = "+ init.regAccount
				+"\n>> password = "+ "***"
				+"\n>> max video frames = "+setup.getMaxVideoFrames()
				+", max video size = "+setup.getMaxVideoSize()
				+"\n>> max audio frames = "+setup.getMaxAudioFrames()
				+", max audio size = "+setup.getMaxAudioSize()
				;
		i("initialized"+sb);
		return ret;
	}
	@Deprecated
	public int initialize2(C2CInitInfo init){
		return initialize(init);
	}
	/*
	 * Deinitialize the SDK
	 */
	public int deInitialize(){
		int ret = _deInitialize();
		i("deInitialized, return = "+ret);
		return ret;
	}
	
	/*
	 * Set up the local authentication info
	 */
	public int setLocalAuthentication(String authAccount, String authPassword, int authId){
		int ret = _setLocalAuthentication(authAccount, authPassword, authId);
		i("set local authentication, return = "+ret+", account = "+authAccount+", password = "+"***"+", id = "+authId);
		return ret;
	}

    /*
     * isLocalAuthenticationEnabled
     *
     * @return : true if local authentication enabled, otherwise return false
     */
    public boolean isLocalAuthenticationEnabled() {
        return mLocalAuthenticationEnabled;
    }

	/*
	 * Enable/Disable the local authentication auto process
	 */
	public void setLocalAuthenticationEnabled(boolean enable){
		_enableLocalAuthentication(enable);
        mLocalAuthenticationEnabled = enable;
		i("set local authentication enabled is "+enable);
	}
	@Deprecated
	public void enableLocalAuthentication(boolean enable){
		setLocalAuthenticationEnabled(enable);
	}
	
	/*
	 * Start the register process with the given server
	 */
	public int startRegisterProcess(String server, String account, String password){
		int ret = _startRegisterProcess(server, account, password);
		i("start register process, server = "+server+", account = "+account+", password = "+"***");
		return ret;
	}
	
	/*
	 * Start the register process with the given server and token
	 */
	public int startRegisterProcess(String server, String account, String password, String tk){
		int ret = _startRegisterProcess2(server, account, password, tk);
		i("start register process, server = "+server+", account = "+account+", password = "+"***"+", token = "+"***");
		return ret;
	}
	
	/*
	 * Terminate the given media
	 */
	public int terminateConnection(int lineId){
		int ret = _terminateConnection(lineId);
		i("terminate connection, return = "+ret+", lineId = "+lineId);
		return ret;
	}
	
	
	/*
	 * Start the connection
	 */
	public int startConnection(String peerId, String authAccount, String authPassword) {
        return startConnection(peerId, authAccount, authPassword, null, false);
	}

	/*
	 * Start the connection
	 */
	public int startConnection(String peerId, String authAccount, String authPassword, String msg){
		return startConnection(peerId, authAccount, authPassword, msg, false);
	}
	
	/*
	 * Start the connection
	 */
	public int startConnection(String peerId, String authAccount, String authPassword, String msg, boolean enforceRelay){
		// enforceRelay picks the native routine; the two branches differ only in that call and
		// their log labels. The password is masked, while the peer id, account and message are
		// logged in plain text.
		int ret = 0;
		if(enforceRelay){
			ret = _startConnectionEnforceRelay(peerId, authAccount, authPassword, msg);
			String sb = "\n>> return = "+ret
					+"\n>> peerId = "+peerId
					+"\n>> account = "+ authAccount
					+"\n>> password = "+ "***"
					+"\n>> message = "+msg;
			i("start connection enforce relay"+sb);
		}else{
			ret = _startConnection(peerId, authAccount, authPassword, msg);
			String sb = "\n>> return = "+ret
					+"\n>> peerId = "+peerId
					+"\n>> authAccount = "+ authAccount
					+"\n>> authPassword = "+ "***"
					+"\n>> callMsg = "+msg;
			i("start connection"+sb);
		}
		return ret;
	}
	
	/*
	 * Generate UID with suffix and domain
	 */
	public String getRegistrationUID(String suffix, String domain){
		String uid = _getRegistrationUID(suffix, domain);
		i("get registration uid = "+uid+", suffix = "+suffix+", domain = "+domain);
		return uid;
	}
	
	/*
	 * Generate password with uid
	 */
	public String getRegistrationPassword(String uid){
		String pwd = _getRegistrationPassword(uid);
		i("get registration password = "+"***"+", uid = "+uid);
		return pwd;
	}
	
	/*
	 * Get Auth Level
	 */
	public int getAuthLevel(int line){
		int ret = _getAuthLevel(line);
		return ret;
	}
	
	/*
	 * Refresh and reset the register process
	 */
	public int refreshRegisterProcess(){
		int ret = _refreshRegisterProcess();
		return ret;
	}
	
	/*
	 * Set notification by provider
	 */
	public int setNotificationByProvider(String obj, int type){
		if(obj == null){
            throw new NullPointerException("obj is null");
        }
		int ret = _setNotificationByProvider(obj, type);
		return ret;
	}
	
	/*
	 * sendNotification2DesignatedUser
	 */
	public int sendNotification2DesignatedUser(String sourceId, String destId, 
			int mediaType, String sdp){
		int ret = _sendNotification2DesignatedUser(sourceId, destId, mediaType, sdp);
		return ret;
	}
	
	/*
	 * Send byte command to the given peer
	 */
	public int sendByteCommand(String srcUserId, String dstAccount, String dstPassword, byte[] dataCmd, int size) throws NullPointerException{
		int ret = 0;
		String prefix = "sendByteCommand : ";
		String msg = null;
		if( srcUserId == null ){
			msg = prefix + "peerId is null";
			e(msg);
			throw new NullPointerException(msg);
		}
		if( dstAccount == null ){
			msg = prefix + "account is null";
			dstAccount = "";
			w(msg);
		}
		if( dstPassword == null ){
			msg = prefix + "password is null";
			dstPassword = "";
			w(msg);
		}
		if( dataCmd == null ){
			msg = prefix + "cmdMsg is null";
			e(msg);
			throw new NullPointerException(msg);
		}
		if( size < 0 ){
			msg = prefix + "cmdSize is negative, cmdSize = "+size;
			e(msg);
			throw new IllegalArgumentException(msg);
		}
		if( size > dataCmd.length ){
			msg = prefix + "cmdMsg size over cmdMsg array, array length = "+dataCmd.length+", cmdSize = "+size;
			e(msg);
			throw new IndexOutOfBoundsException(msg);
		}
		ret = _sendByteCommand(srcUserId, dstAccount, dstPassword, dataCmd, size);
		d("send byte command, return = "+ret
				+", peerId = "+srcUserId
				+", account = "+dstAccount
				+", password = "+"***"
				+", cmdSize = "+size);
		return ret;
	}
	
	/*
	 * Send byte command via the given connection
	 */
	public int sendByteCommandViaConnection(int line, byte[] cmdMsg, int cmdSize){
		int ret = _sendByteCommandViaConnection(line, cmdMsg, cmdSize);
		d("send byte command via connection, return = "+ret
				+", line = "+line
				+", cmdSize = "+cmdSize);
		return ret;
	}

	
	/*
	 * Register obj to receive the given type of notification for the given id
	 */
	public int setNotification(String notifyId, String obj, int type){
		return setNotification(notifyId, obj, type, null);
	}
	/**
	 * Same routing as setNotification, with a null user agent selecting the three-argument C2C
	 * native call.
	 */
	public int setC2CNotification(String notifyId, String obj, int type){
		return setC2CNotification(notifyId, obj, type, null);
	}

	/**
	 * notifyId must be non-null and type must be 0 or more. A null userAgent selects
	 * _setNotification, any other value selects _setNotification2.
	 */
	public int setNotification(String notifyId, String obj, int type, String userAgent){
		if(notifyId == null){
            throw new NullPointerException("'notifyId' can not be null");
        }
		if(type < 0){
            throw new IllegalArgumentException("'code' can not be negative value");
        }
		int ret;
		if(userAgent==null){
			ret = _setNotification(notifyId, obj, type);
		}else{
			ret = _setNotification2(notifyId, obj, type, userAgent);
		}
		return ret;
	}
	/**
	 * Accepts only negative type values: any type of 0 or more throws IllegalArgumentException,
	 * the opposite range of setNotification. A null userAgent picks the three-argument native
	 * call.
	 */
	public int setC2CNotification(String notifyId, String obj, int type, String userAgent){
		if(notifyId == null){
            throw new NullPointerException("'notifyId' can not be null");
        }
		if(type >= 0){
            throw new IllegalArgumentException("'code' can not be negative value");
        }
		int ret;
		if(userAgent==null){
			ret = _setC2CNotification(notifyId, obj, type);
		}else{
			ret = _setC2CNotification2(notifyId, obj, type, userAgent);
		}
		return ret;
	}
	
	/*
	 * Query notification information with specific type and id
	 */
	public int queryNotification(String notifyId, String obj){
		int ret = _queryNotification(notifyId, obj);
		return ret;
	}
	
	/*
	 * Remove all the notifications
	 */
	public int resetAllNotification(){
		int ret = _resetAllNotification();
		return ret;
	}
	
	/*
	 * Send command string via given media line
	 */
	public int sendCommandByRtp(int line, String tag, String cmdMsg,boolean isResend){
		int ret = _sendCommandByRtp(line, tag, cmdMsg,isResend);
		return ret;
	}
	@Deprecated
	public int sendCommandByRtp(int line, String tag, String cmdMsg){
		return sendCommandByRtp_StringArgs(line, tag, cmdMsg);
	}
	
	/*
	 * Send command byte[] via given media line
	 */
	@Deprecated
	public int sendCommandByRtp(int line, int dataType, byte[] dataCmd, int cmdSize){
		return sendCommandByRtp_ByteArgs(line, dataType, dataCmd, cmdSize);
	}
	
	
	/*
	 * Send command string via protocol
	 */
	public int sendCommandByProtocol(String srcUserId, String dstAccount, String dstPassword, String cmdMsg){
		return mUseVersion2?_sendCommandByProtocol(srcUserId, dstAccount, dstPassword, cmdMsg):sendCommandByProtocol_StringArgs(srcUserId, dstAccount, dstPassword, cmdMsg);
	}
	
	/*
	 * Send command byte[] via protocol
	 */
	@Deprecated
	public int sendCommandByProtocol(String srcUserId, String dstAccount, String dstPassword, int dataType, byte[] dataCmd, int cmdSize){
		return sendCommandByProtocol_ByteArgs(srcUserId, dstAccount, dstPassword, dataType, dataCmd, cmdSize);
	}
	
	/*
	 * Send command string via connection
	 */
	public int sendCommandByProtocolViaConnection(int line, String cmdMsg){
		return mUseVersion2?_sendCommandByProtocolViaConnection(line, cmdMsg):sendCommandByProtocolViaConnection_StringArgs(line, cmdMsg);
	}
	
	/*
	 * Send command byte[] via connection
	 */
	@Deprecated
	public int sendCommandByProtocolViaConnection(int line, int dataType, byte[] dataCmd, int cmdSize){
		return sendCommandByProtocolViaConnection_ByteArgs(line, dataType, dataCmd, cmdSize);
	}
	
	/*
	 * Unify way to send command via C2CChannel and C2CCommand object
	 */
	@Deprecated
	public int sendCommand(C2CChannel channel, C2CCommand command)throws RuntimeException{
		RTPChannel rtpCh = null;
		ProtocolChannel protocolCh = null;
		StringCommand strCmd = null;
		ByteArrayCommand byteCmd = null;
		
		if(channel instanceof RTPChannel){
			rtpCh = (RTPChannel)channel;
		}else if(channel instanceof ProtocolChannel){
			protocolCh = (ProtocolChannel)channel;
		}else{
			throw new ClassCastException("Could not find \"Channel\" class, you must implement the \"Channel\" class.");
		}
		if(command instanceof StringCommand){
			strCmd = (StringCommand)command;
		}else if(command instanceof ByteArrayCommand){
			byteCmd = (ByteArrayCommand)command;
		}else{
			throw new ClassCastException("Could not find \"Command\" class, you must implement the \"Channel\" class.");
		}
		
		int ret = 0;
		int chnType = channel.getChannel();
		int comType = command.getCommandStructure();
		// channel 1: RTP, 2: protocol, 3: protocol via connection; structure 1: string, 2: byte array
		if(1 == chnType){
			if(1 == comType){
				// Goes through the deprecated three-argument RTP overload, not the one that takes
				// isResend.
				ret = sendCommandByRtp(rtpCh.getLine(), strCmd.getTag(), strCmd.getCommand());
			}else if(2 == comType){
				ret = sendCommandByRtp(rtpCh.getLine(), byteCmd.getDataType(), byteCmd.getData(), byteCmd.getLength());
			}else{
				throw new IllegalArgumentException("Could not find the command identification, you must define the command type");
			}
		}else if(2 == chnType){
			if(1 == comType){
				ret = sendCommandByProtocol(protocolCh.getPeerId(), protocolCh.getLoginAccount(), protocolCh.getLoginPassword(), strCmd.getCommand());
			}else if(2 == comType){
				ret = sendCommandByProtocol(protocolCh.getPeerId(), protocolCh.getLoginAccount(), protocolCh.getLoginPassword(), byteCmd.getDataType(), byteCmd.getData(), byteCmd.getLength());
			}else{
				throw new IllegalArgumentException("Could not find the command identification, you must define the command type");
			}
		}else if(3 == chnType){
			if(1 == comType){
				ret = sendCommandByProtocolViaConnection(protocolCh.getLine(), strCmd.getCommand());
			}else if(2 == comType){
				ret = sendCommandByProtocolViaConnection(protocolCh.getLine(), byteCmd.getDataType(), byteCmd.getData(), byteCmd.getLength());
			}else{
				throw new IllegalArgumentException("Could not find the command identification, you must define the command type");
			}
		}else{
			throw new IllegalArgumentException("Could not find the channel identification, you must define the channel type");
		}
		return ret;
	}
	
	/*
	 * Make an get resource request
	 */
	@Deprecated
	public int prepareGetResource(String userAccount, String deviceId, String password){
		return startConnection(userAccount, deviceId, password, "p=2;");
	}
	@Deprecated
	public int startGetResource(int line, String resourceName){
		return sendCommandByProtocolViaConnection( line, resourceName);
	}
	
	/**
	 * Reads the version from the native library, unlike getModuleVersion, which returns a fixed
	 * literal.
	 */
	public String getSDKVersion(){
		String version = getVersionString();
		return version;
	}
	
	@Deprecated
	public String getModuleVersion(){
		return "2.1.7";
	}

	/**
	 * enable to use CSBC
	 */
	public void enableCSBCLib(){
		_enableCSBCLib();
	}
	
	/**
	 * The object lock here is also held by callbackEvent and callbackCommand, so adding or
	 * removing a listener waits for any event or command dispatch in progress.
	 */
	public synchronized void addListener(C2CListener listener){
		listenerSet.add(listener);
	}
	public synchronized void removeListener(C2CListener listener){
		listenerSet.remove(listener);
	}
	public synchronized boolean isAddedListener(C2CListener listener){
		boolean isAdded = listenerSet.contains(listener);
		return isAdded;
	}
	@SuppressWarnings("unused")
	private void onMessage(int line, int msgId, int ids){
		C2CEvent event = null;
		C2CSubEvent subEvent = null;
		for(C2CEvent e:C2CEvent.values()){
			if(e.intValue() == msgId){
				event = e;
			}
		}
		event.setLine(line);
		if(ids != 0){
			for(C2CSubEvent e:C2CSubEvent.values()){
				if(e.code == ids){
					subEvent = e;
				}
			}
			event.setSubEvent(subEvent);
		}
		callbackEvent(event);
	}
	@SuppressWarnings("unused")
	private void onAudioFrame(int line,byte[]audioBuffer,int bufferSize, int audioType, int timestamp, int frameSeq){
		com.norvevia.c2c.PayloadType payloadType = com.norvevia.c2c.PayloadType.UNKNOWN;
		for(com.norvevia.c2c.PayloadType pt : com.norvevia.c2c.PayloadType.values()){
			if(pt.code == audioType){
				payloadType = pt;
			}
		}
		MediaFrame audioFrame = new BaseAudioFrame(line, audioBuffer, bufferSize, payloadType, timestamp, frameSeq);
		for(C2CListener l : listenerSet){
			l.receiveAudio(audioFrame);
		}
	}
	@SuppressWarnings("unused")
	private void onVideoStreamProcess(int line, byte[]videoBuffer,int bufferSize, int videoType, int timestamp, int videoRate, int videoFrameType, int frameSeq){
		com.norvevia.c2c.PayloadType payloadType = null;
		for(com.norvevia.c2c.PayloadType pt : com.norvevia.c2c.PayloadType.values()){
			if(pt.code == videoType){
				payloadType = pt;
			}
		}
		MediaFrame videoFrame = new BaseVideoFrame(line, 
				videoBuffer, bufferSize, 
				videoFrameType, payloadType, 
				timestamp, frameSeq, videoRate);
		for(C2CListener l : listenerSet){
			l.receiveVideo(videoFrame);
		}
	}
	@SuppressWarnings("unused")
	private void onRecvRtpStringCommand(int line, int type, String tag, String cmdString){
		C2CChannel channel = new RTPChannel(line);
		StringCommand command = new StringCommand(tag, cmdString);
		command.setComandType(type);
		callbackCommand(channel, command);
	}
	@SuppressWarnings("unused")
	private void onRecvRtpByteCommand(int line, int type, int comType, byte[] data, int dataLen){
		C2CChannel channel = new RTPChannel(line);
		C2CCommand command = new ByteArrayCommand(type, comType, data, dataLen);
		callbackCommand(channel, command);
	}
	@SuppressWarnings("unused")
	private void onRecvProtocolStringCommand(int line, int type, String peerId, String cmdString){
		C2CChannel channel = new ProtocolChannel(line, peerId);
		StringCommand command = new StringCommand(cmdString);
		command.setComandType(type);
		callbackCommand(channel, command);
	}
	@SuppressWarnings("unused")
	private void onRecvProtocolByteCommand(int line, int type, String peerId, int comType, byte[] data, int dataLen){
		C2CChannel channel = new ProtocolChannel(line, peerId);
		C2CCommand command = new ByteArrayCommand(type, comType, data, dataLen);
		callbackCommand(channel, command);
	}
	@SuppressWarnings("unused")
	private void ProtocolMessageNotification(int line, String caller, String msg){
		NotificationPacket notif = new NotificationPacket(line, caller, msg);
		C2CEvent event = C2CEvent.C2C_RECV_ALERT;
		event.setLine(line);
		event.setNotificationPacket(notif);
		callbackEvent(event);
	}
	@SuppressWarnings("unused")
	private void callback_C2CObject(int line, Object obj, int msgId, int subId){
		C2CEvent event = null;
		if( obj instanceof C2CCallInfo ){
			C2CCallInfo callInfo = (C2CCallInfo)obj;
			for(C2CEvent e:C2CEvent.values()){
				if(msgId == e.intValue()){
					event = e;
				}
			}
			event.setLine(line);
			if(C2CSubEvent.C2C_PROCESSING.code == subId){
				event.setSubEvent(C2CSubEvent.C2C_PROCESSING);
			}
			event.setCallInfo(callInfo);
			callbackEvent(event);
		}else if( obj instanceof C2CResourceInfo ){
			C2CResourceInfo resInfo = (C2CResourceInfo)obj;
			event = C2CEvent.C2C_RELEASE_DONE;
			event.setLine(line);
			event.setResourceInfo(resInfo);
			callbackEvent(event);
		}else if( obj instanceof C2CExtraInfo ){
			C2CExtraInfo extraInfo = (C2CExtraInfo)obj;
			event = C2CEvent.C2C_REGISTER_DONE;
			event.setLine(line);
			event.setExtraInfo(extraInfo);
			callbackEvent(event);
		}
	}
	/**
	 * Holds the object lock while each listener runs, so a listener that blocks also blocks
	 * addListener, removeListener and other event or command dispatches.
	 */
	private synchronized void callbackEvent(C2CEvent event){
		for(C2CListener l : listenerSet){
			l.receiveMessage(event);
		}
	}
	/**
	 * Command dispatch under the same lock as callbackEvent and the listener methods.
	 */
	private synchronized void callbackCommand(C2CChannel channel, C2CCommand command){
		for(C2CListener l : listenerSet){
			l.receiveCommand(channel, command);
		}
	}
	
	// Interface implement section
	/**
	 * C SDK Log Output
	 */
	public native boolean showDebugMessage(boolean enable);
	
	/**
	 * Get Current Timestamp
	 */
	public native long getCurrentTimestamps();

	/**
	 * Control the socket behavior of specific channel 
	 */
	@Deprecated
	public native int releaseSocketControl(int line);
	
	/**
	 * Get the max number of supported media line 
	 */
	public native int getMaxSupportedMediaLine();
	
	/**
	 * Set and enable the compatible mode with old protocol
	 */
	@Deprecated
	public native void enableExtension();
	
	/**
	 * Check out if there is any media session alive
	 */
	public native boolean isAnyMediaSessionAlive();
	
	/**
	 * Check out if the session of given line alive
	 */
	public native boolean isMediaSessionAlive(int line);
	
	/**
	 * Check out if the registration is done
	 */
	public native boolean isRegistrationDone();
	
	/**
	 * Reset the media buffer of the given line
	 */
	public native void mediaBufferReset(int line);
	
	/**
	 * Stop the given media line behavior
	 */
	public native void stopMediaSession(int line);
	
	/**
	 * Stop all alive media line behavior
	 */
	public native void stopAllMediaSession();
	
	/**
	 * Set QoS strictness level
	 */
	public native int setStrictnessOfQoS(int line, int level);
	
	/**
	 * Query current open line transmission mode
	 */
	public native int queryTransmissionMode(int line);
	
	/**
	 * Like the other public native methods in this class, it has no Java wrapper, so arguments go
	 * to the native library with no Java-side check and nothing is logged.
	 */
	public native int sendAlert(String peerId, int type, String message);
	
	/**
	 * Configure the socket send/receive buffer size, the value is in bytes
	 */
	public native int setDefaultSocketBufferSize(int size);
	
	/**
	 * Get the socket send/receive buffer size
	 */
	public native int getDefaultSocketBufferSize();
	
	/**
	 * Get the max supported command size via protocol
	 */
	public native int getMaxByteCommandSize();
	
	/**
	 * Get the max supported command size via rtp
	 */
	public native int getMaxRtpCommandSize();
	
	/**
	 * Get the max supported packet size
	 */
	public native int getMaxValidFeedbackSize();
	
	/**
	 * Put a video frame into the given line
	 */
	public native int videoPutInData(int line, byte[] buffer, int size, 
			int videoType, int timestamps, int videoRate, int videoFrameType, 
			int frameRateMode, int videoQuality, int videoSpatial);
	
	/**
	 * Put audio data into the given line
	 */
	public native int audioPutInData(int line, byte[] buffer, int size, int sampleRate, int audioType, int videoQuality, int datum);
	
	/**
	 * Accept the incoming request
	 */
	public native int acceptCurrentRequest(int line);
	
	/**
	 * Reject the incoming calling
	 */
	public native int rejectCurrentRequest(int line);
	
	/**
	 * setLowBandwidthMode
	 */
	public native int setLowBandwidthMode(int line, boolean isLow);
	
	/**
	 * setRegistrationPollingMode
	 */
	public native int setRegistrationPollingMode(int mode);
	
	/**
	 * setTcpRelayFirst
	 */
	public native int setTcpRelayFirst(boolean set);
	
	/**
	 * setPacketLossEventTriggerDuration
	 */
	public native int setPacketLossEventTriggerDuration(int time_duration);
	
	/**
	 * Generate calling ID 
	 */
	public native int getReferenceRandomString(int ids, String buff, int size);
	
	/*
	 * Redo the registration
	 */
	public native int redoRegistration();
	
	// Native method implement section
	private native void _streamingCallback();
	/**
	 * Called only by enableCSBCLib.
	 */
	private native void _enableCSBCLib();
	
	/**
	 * Backing call for getAuthLevel.
	 */
	private native int _getAuthLevel(int line);
	
	/**
	 * Called by enableVersion2 after the Java flag is set.
	 */
	private native void _enableVersion2();
	
	/**
	 * Older byte-array senders, reached only through the deprecated public byte overloads and
	 * never affected by mUseVersion2.
	 */
	private native int sendCommandByProtocol_ByteArgs(String srcUserId, String dstAccount, 
			String dstPassword, int dataType, byte[] dataCmd, int cmdSize);
	private native int sendCommandByProtocolViaConnection_ByteArgs(int line, int dataType, byte[] dataCmd, int cmdSize);
	@Deprecated
	private native int sendCommandByRtp_ByteArgs(int line, int dataType, byte[] dataCmd, int cmdSize);
	
	/**
	 * Older string senders, used when mUseVersion2 is false and by the deprecated three-argument
	 * RTP overload.
	 */
	private native int sendCommandByProtocol_StringArgs(String srcUserId, String dstAccount, String dstPassword, String cmdMsg);
	private native int sendCommandByProtocolViaConnection_StringArgs(int line, String cmdMsg);
	@Deprecated
	private native int sendCommandByRtp_StringArgs(int line, String tag, String cmdMsg);

	
    /**
     * Newer string senders. The two protocol routines are chosen when mUseVersion2 is true, and
     * _sendCommandByRtp is used by the isResend overload whatever the flag.
     */
    private native int _sendCommandByProtocol(String srcUserId, String dstAccount, String dstPassword, String cmdMsg);
    private native int _sendCommandByProtocolViaConnection(int line, String cmdMsg);
    private native int _sendCommandByRtp(int line, String tag, String cmdMsg,boolean isResend);
	
	private native int _sendNotification2DesignatedUser(String sourceId, String destId, int mediaType, String sdp);
	private native int _setNotificationByProvider(String obj, int type);
	private native int _sendByteCommand(String srcUserId, String dstAccount, String dstPassword, byte[] dataCmd, int size);
	private native int _sendByteCommandViaConnection(int line, byte[] dataCmd, int size);
	
	/**
	 * Each public wrapper returns these native result codes to its caller unchanged.
	 */
	private native int _initialize(String server, String account, String password);
	private native int _initialize2(C2CInitInfo init);
	private native int _deInitialize();
	private native int _setLocalAuthentication(String authAccount, String authPassword, int authId);
	private native void _enableLocalAuthentication(boolean enable);
	private native int _startRegisterProcess(String server, String account, String password);
	private native int _startRegisterProcess2(String server, String account, String password, String tk);
	private native int _terminateConnection(int line);
	private native int _startConnection(String peerId, String authAccount, String authPassword, String msg);
	private native int _startConnectionEnforceRelay(String peerId, String authAccount, String authPassword, String msg);
	private native String _getRegistrationUID(String suffix, String domain);
	private native String _getRegistrationPassword(String uid);
	/**
	 * Supplies the string returned by getSDKVersion.
	 */
	private native String getVersionString();
	private native int _refreshRegisterProcess();
	/**
	 * The plain forms serve calls with a null user agent, the 2-suffixed forms serve calls that
	 * pass one.
	 */
	private native int _setNotification(String notifyId, String obj, int type);
	private native int _setNotification2(String notifyId, String obj, int type, String userAgent);
	private native int _setC2CNotification(String notifyId, String obj, int type);
	private native int _setC2CNotification2(String notifyId, String obj, int type, String userAgent);
	private native int _queryNotification(String notifyId, String obj);
	private native int _resetAllNotification();
	
}
