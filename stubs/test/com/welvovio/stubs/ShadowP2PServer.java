/*
 * Stand-in for the native methods of com.welvovio.H264.P2PServer: the NTIL* client of the P2P relay service
 * at ipvideo.norvevia.net (libntil-android-c2c.so), the QR-code decoder, and the H.264 decoder and recorder
 * of libstream-jni.so (done by StreamJni; P2PServer's decoder id is 0).
 * - Registration: NTILGetRegistrationId / NTILGetRegistrationPassword make up an account; NTILInitialize and
 *   NTILStartRegisterProcess succeed.
 * - NTILStartConnection keeps "peer user password" in connections, gives each connection a new line id and
 *   then reports, through the callback the library calls, JPushMessage(line, message, param) on the main looper:
 *   13 (CALL_EVENT_REGISTER_DONE) on the first line after registration, then 8 (CALL_EVENT_CALL_CONNECTED,
 *   param CONN_MODE_P2P) when the run has declared the camera ID online with setOnline, else 10
 *   (CALL_EVENT_REMOTE_OFFLINE), which the app shows as "Device is offline !".
 * - NTILSendProtocolCommandViaConnection accepts a command on a connected line (0) and keeps it in commands;
 *   on any other line it fails (-1). NTILSendAudio accepts the microphone's audio on a connected line.
 * - The camera behind the relay is a 16-channel NVR. It answers, through JRecvProtocolStringCommand on the
 *   main looper and in the forms P2PServer's parsers read, the commands whose answers the app reads:
 *   GetJPEGProfiles (16 single JPEG profiles), SetMediaSessionProfiles (OK with the profiles asked for), and
 *   SetHttpCommand server, camerasetting?cmd=getfeature and backup?cmd=query...&format=short (recorded every
 *   minute of the asked day up to now). Other commands get no answer; the app reads none.
 * - The NVR sends its media as the library hands it on: H264RhData records (StandInCamera.record) given to
 *   P2PServer.JPushFFMPEGVideo from a thread of the line, pictures and H.264 frames made as StandInCamera makes its
 *   own. PlayMediaSession after SetMediaSessionProfiles JPEGProfile n lines: a JPEG of each asked channel (data
 *   type 2, ch_id n-1) four times a second; after H264Profile n: H.264 frames (data type 0, ch_id n-1, which is the
 *   channel + 16 for an HD profile, 640x480), 10 a second, the first an I frame; SetHttpCommand getpbstream
 *   (gethdpbstream) ?date=&time=&channel=0x..: the masked channel's frames, their time counted from the asked date
 *   and time. A new SetMediaSessionProfiles, StopMediaSession, NTILTerminateConnection and reset() stop the sending.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@Implements(className = "com.welvovio.H264.P2PServer", isInAndroidSdk = false)
public class ShadowP2PServer {
	static final int CALL_EVENT_CALL_CONNECTED = 8;
	static final int CALL_EVENT_REMOTE_OFFLINE = 10;
	static final int CALL_EVENT_REGISTER_DONE = 13;
	static final int CONN_MODE_P2P = 1;
	static final int CHANNELS = 16;
	/** SysFeature bits as P2PServer.ReadServer and get_feature read them: alarm in/out, PTZ, SD card, autofocus */
	static final int SYS_FEATURE = 1 | 2 | 1 << 5 | 1 << 6 | 1 << 7;

	/** the connections asked for, in order: "peer user password" */
	public static final List<String> connections = Collections.synchronizedList(new ArrayList<String>());

	/** the commands sent to the cameras, in order */
	public static final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

	private static final Set<String> online = new HashSet<String>();
	private static final Set<Integer> connected = new HashSet<Integer>();
	private static int next_line = 0;
	private static boolean registered = false;
	private static boolean register_reported = false;
	/** per line: the last SetMediaSessionProfiles, and the thread sending media */
	private static final Map<Integer, String> profiles = new HashMap<Integer, String>();
	private static final Map<Integer, Thread> senders = new HashMap<Integer, Thread>();

	@RealObject
	private Object server;

	/** declares that the camera with this ID answers connections */
	public static synchronized void setOnline(String cam_id) {
		online.add(cam_id);
	}

	/** forgets the connections, the commands, the online cameras, the lines and the registration (Robolectric does not reset this state between tests) */
	public static synchronized void reset() {
		connections.clear();
		commands.clear();
		online.clear();
		connected.clear();
		profiles.clear();
		senders.clear();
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
		connections.add(registrationId + " " + callerName + " " + callerData);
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
			senders.remove(connectionId);
		}
		return 0;
	}

	@Implementation
	protected int NTILSendProtocolCommandViaConnection(final int connectionId, String command) {
		synchronized (ShadowP2PServer.class) {
			if (!connected.contains(connectionId))
				return -1;
		}
		commands.add(command);
		media(connectionId, command);
		final String answer = answer(command);
		if (answer != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ReflectionHelpers.callInstanceMethod(server, "JRecvProtocolStringCommand",
							ClassParameter.from(int.class, connectionId), ClassParameter.from(int.class, 0),
							ClassParameter.from(String.class, "NVR"), ClassParameter.from(String.class, answer));
				}
			});
		}
		return 0;
	}

	/** starts or stops the NVR's media on the line as the command asks */
	private void media(int line, String command) {
		String[] lines = command.split("\r\n");
		synchronized (ShadowP2PServer.class) {
			if (command.startsWith("SetMediaSessionProfiles")) {
				profiles.put(line, command);
				senders.remove(line);
			} else if (command.startsWith("PlayMediaSession") && profiles.containsKey(line)) {
				send(line, profiles.get(line).split("\r\n"));
			} else if (command.startsWith("SetHttpCommand") && lines[1].matches("get(hd)?pbstream\\?.*")) {
				send(line, lines);
			} else if (command.startsWith("StopMediaSession")) {
				senders.remove(line);
			}
		}
	}

	/** a thread sending the media the command's lines ask for until the line's sender is another or none */
	private void send(final int line, final String[] asked) {
		Thread sender = new Thread("ShadowP2PServer media " + line) {
			public void run() {
				List<Integer> jpeg = new ArrayList<Integer>();
				int profile = 0;
				for (String l : asked) {
					if (l.startsWith("JPEGProfile"))
						jpeg.add(Integer.parseInt(l.substring(11)) - 1);
					else if (l.startsWith("H264Profile"))
						profile = Integer.parseInt(l.substring(11));
				}
				boolean playback = asked[0].startsWith("SetHttpCommand");
				int ch = playback ? Integer.numberOfTrailingZeros(Integer.parseInt(asked[1].split("channel=0x")[1], 16)) : profile - 1;
				StandInCamera.H264Frames frames = jpeg.isEmpty()
						? new StandInCamera.H264Frames(ch % CHANNELS, playback ? asked[1].startsWith("gethd") : ch >= CHANNELS) : null;
				long time = playback ? StandInCamera.recordTime(asked[1]) : System.currentTimeMillis();
				int previous = 0;
				try {
					for (int frame = 0; sending(line, this); frame++) {
						if (jpeg.isEmpty()) {
							previous = push(StandInCamera.record(StandInCamera.seconds(time), previous, ch, 0, frames.next()));
							time += StandInCamera.FRAME_MS;
							Thread.sleep(StandInCamera.FRAME_MS);
						} else {
							for (int c : jpeg)
								previous = push(StandInCamera.record(StandInCamera.seconds(System.currentTimeMillis()), previous, c, 2,
										StandInCamera.jpeg(StandInCamera.picture(StandInCamera.SD_WIDTH, StandInCamera.SD_HEIGHT, c, frame))));
							Thread.sleep(250);
						}
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		senders.put(line, sender);
		sender.setDaemon(true);
		sender.start();
	}

	private static synchronized boolean sending(int line, Thread sender) {
		return senders.get(line) == sender;
	}

	/** one record handed to the app as the library hands on the media it receives; its length */
	private int push(byte[] record) {
		ReflectionHelpers.callInstanceMethod(server, "JPushFFMPEGVideo", ClassParameter.from(byte[].class, record),
				ClassParameter.from(int.class, record.length), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0));
		return record.length;
	}

	/** the NVR's answer to a command ("<Name> ID=<id>\r\n<lines>"), null when the app reads none */
	static String answer(String command) {
		String[] lines = command.split("\r\n");
		String id = lines[0].substring(lines[0].indexOf("ID=") + 3);
		String head = lines[0].substring(0, lines[0].indexOf(' ')) + "Response=OK\r\nCmdID=" + id + "\r\n";
		StringBuilder b = new StringBuilder(head);
		if (command.startsWith("GetJPEGProfiles")) {
			for (int i = 1; i <= CHANNELS; i++)
				b.append("JPEGProfile" + i + "=Single\r\n");
		} else if (command.startsWith("SetMediaSessionProfiles")) {
			for (int i = 1; i < lines.length; i++)
				b.append(lines[i] + "\r\n");
		} else if (command.startsWith("SetHttpCommand") && lines[1].equals("server")) {
			b.append("Device name=P2PNVR\nDevice type=NVR\nMAC address=00:0F:FC:10:12:34\nSysFeature=" + SYS_FEATURE
					+ "\nVersion=1.0.0\n");
		} else if (command.startsWith("SetHttpCommand") && lines[1].equals("camerasetting?cmd=getfeature")) {
			b.append("<camdismode><MaxChannel>" + CHANNELS + "</MaxChannel>");
			for (int i = 1; i <= CHANNELS; i++)
				b.append("<Channel" + i + "><Feature>" + SYS_FEATURE + "</Feature></Channel" + i + ">");
			b.append("</camdismode>\r\n");
		} else if (command.startsWith("SetHttpCommand") && lines[1].startsWith("backup?cmd=query") && lines[1].endsWith("&format=short")) {
			String day = lines[1].substring(lines[1].indexOf("from=") + 5, lines[1].indexOf("from=") + 15);
			Calendar now = Calendar.getInstance();
			String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now.getTime());
			int minutes = day.compareTo(today) < 0 ? 24 * 60 : day.equals(today) ? now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 1 : 0;
			b.append("<StartTime>" + day + " 00:00:00</StartTime><EndTime>" + day + (minutes == 24 * 60 ? " 23:59:59"
					: new SimpleDateFormat(" HH:mm:ss", Locale.US).format(now.getTime())) + "</EndTime><RecMinuteLIST>");
			for (int i = 0; i < 24 * 60; i++)
				b.append(i < minutes ? '1' : '0');
			b.append("</RecMinuteLIST>\r\n");
		} else {
			return null;
		}
		return b.append("\r\n").toString();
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
