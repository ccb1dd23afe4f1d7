/*
 * Stand-in for the native methods of com.welvovio.H264.P2PServer: the NTIL* client of the P2P relay service
 * at ipvideo.norvevia.net (libntil-android-c2c.so), the QR-code decoder, and the H.264 decoder and recorder
 * of libstream-jni.so (done by StreamJni; P2PServer's decoder id is 0). It relays no media.
 * - Registration: NTILGetRegistrationId / NTILGetRegistrationPassword make up an account; NTILInitialize and
 *   NTILStartRegisterProcess succeed.
 * - NTILStartConnection gives each connection a new line id and then reports, through the callback the
 *   library calls, JPushMessage(line, message, param) on the main looper: 13 (CALL_EVENT_REGISTER_DONE) on the
 *   first line after registration, then 8 (CALL_EVENT_CALL_CONNECTED, param CONN_MODE_P2P) when the run has
 *   declared the camera ID online with setOnline, else 10 (CALL_EVENT_REMOTE_OFFLINE), which the app shows as
 *   "Device is offline !".
 * - NTILSendProtocolCommandViaConnection accepts a command on a connected line (0) and keeps it in commands;
 *   on any other line it fails (-1). NTILSendAudio accepts the microphone's audio on a connected line.
 * - QrcodeDecode: the QR text carries the camera ID as it is.
 * The Stream* parameters are named by what P2PServer passes, not as P2PServer.9 names them (StreamDecode gets
 * frame, frame length, image buffer, width[], height[], mode, decoder id; StreamRecVideo frame, length, 1 for an
 * I frame, decoder id; StreamRecAudio 16-bit PCM, length, decoder id).
 */
package com.welvovio.stubs;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

@Implements(className = "com.welvovio.H264.P2PServer", isInAndroidSdk = false)
public class ShadowP2PServer {
	static final int CALL_EVENT_CALL_CONNECTED = 8;
	static final int CALL_EVENT_REMOTE_OFFLINE = 10;
	static final int CALL_EVENT_REGISTER_DONE = 13;
	static final int CONN_MODE_P2P = 1;

	/** the commands sent to the cameras, in order */
	public static final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

	private static final Set<String> online = new HashSet<String>();
	private static final Set<Integer> connected = new HashSet<Integer>();
	private static int next_line = 0;
	private static boolean registered = false;
	private static boolean register_reported = false;

	@RealObject
	private Object server;

	/** declares that the camera with this ID answers connections */
	public static synchronized void setOnline(String cam_id) {
		online.add(cam_id);
	}

	/** forgets the commands, the online cameras, the lines and the registration (Robolectric does not reset this state between tests) */
	public static synchronized void reset() {
		commands.clear();
		online.clear();
		connected.clear();
		next_line = 0;
		registered = false;
		register_reported = false;
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected String QrcodeDecode(String encoded_text) {
		return encoded_text;
	}

	@Implementation
	protected String NTILGetRegistrationId(String registrationId, String isString) {
		return UUID.randomUUID().toString();
	}

	@Implementation
	protected String NTILGetRegistrationPassword(String registrationId) {
		return UUID.randomUUID().toString().replace("-", "");
	}

	@Implementation
	protected int NTILInitialize(String servername, String applicationId, String applicationKey) {
		return 0;
	}

	@Implementation
	protected int NTILStartRegisterProcess(String registrationId, String uid, String initString) {
		synchronized (ShadowP2PServer.class) {
			registered = true;
		}
		return 0;
	}

	@Implementation
	protected int NTILStartConnection(String registrationId, String callerName, String callerData, String protocolName) {
		final int line;
		final boolean report_register;
		final boolean answered;
		synchronized (ShadowP2PServer.class) {
			line = next_line++;
			report_register = registered && !register_reported;
			register_reported = registered;
			String cam_id = registrationId.substring(0, registrationId.lastIndexOf('@'));
			answered = online.contains(cam_id);
			if (answered)
				connected.add(line);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (report_register)
					push_message(line, CALL_EVENT_REGISTER_DONE, 0);
				if (answered)
					push_message(line, CALL_EVENT_CALL_CONNECTED, CONN_MODE_P2P);
				else
					push_message(line, CALL_EVENT_REMOTE_OFFLINE, 0);
			}
		});
		return line;
	}

	private void push_message(int line, int message, int param) {
		ReflectionHelpers.callInstanceMethod(server, "JPushMessage", ClassParameter.from(int.class, line),
				ClassParameter.from(int.class, message), ClassParameter.from(int.class, param));
	}

	@Implementation
	protected int NTILTerminateConnection(int connectionId) {
		synchronized (ShadowP2PServer.class) {
			connected.remove(connectionId);
		}
		return 0;
	}

	@Implementation
	protected int NTILSendProtocolCommandViaConnection(int connectionId, String command) {
		synchronized (ShadowP2PServer.class) {
			if (!connected.contains(connectionId))
				return -1;
		}
		commands.add(command);
		return 0;
	}

	@Implementation
	protected int NTILSendAudio(int connectionId, byte[] audio_buffer, int audio_length, int frame_duration, int audio_mode, int icounter) {
		synchronized (ShadowP2PServer.class) {
			return connected.contains(connectionId) ? audio_length : -1;
		}
	}

	@Implementation
	protected int StreamInit(int display_width, int display_height, int decoder_id) {
		return StreamJni.init(decoder_id);
	}

	@Implementation
	protected int StreamDecode(byte[] stream_data, int stream_len, byte[] image_data, int[] image_width, int[] image_height,
			int mode, int decoder_id) {
		return StreamJni.decode(decoder_id, stream_data, stream_len, image_data, image_width, image_height);
	}

	@Implementation
	protected int StreamExit(int decoder_id) {
		return StreamJni.exit(decoder_id);
	}

	@Implementation
	protected int StreamGetCorridorMode(int decoder_id) {
		return 0;
	}

	@Implementation
	protected int StreamRecStart(String filename, float fps, int sample_rate, int decoder_id) {
		return StreamJni.rec_start(decoder_id, filename, fps, sample_rate);
	}

	@Implementation
	protected int StreamRecVideo(byte[] stream_data, int stream_len, int key_frame, int decoder_id) {
		return StreamJni.rec_video(decoder_id, stream_data, stream_len, key_frame == 1);
	}

	@Implementation
	protected int StreamRecAudio(byte[] audio_data, int audio_len, int decoder_id) {
		return StreamJni.rec_audio(decoder_id, audio_data, audio_len);
	}

	@Implementation
	protected int StreamRecStop(int decoder_id) {
		return StreamJni.rec_stop(decoder_id);
	}
}
