/*
 * Stands in for a LILIN IP camera / NVR: a small HTTP server on 127.0.0.1 (any free port) that answers the
 * requests the app sends, in the formats its own parsers read (H264Stream, StreamPlayer, CameraMjpeg,
 * AddCameraActivity), checks Basic auth (a wrong user or password gets 401) and records every request.
 *
 *   StandInCamera cam = new StandInCamera("admin", "pass");   // an IP camera; .nvr(16) makes it an NVR
 *   cam.start(); int port = cam.port(); ... cam.requests(); cam.stop();
 *   cam.event(0, "2024/05/01", "10:00:00");   // an alarm for /SubscribeAndroid?get=; cam.subscribed: the push ids
 *
 * Recordings: the camera has recorded from an hour before start() (recordedSince) until now, which /backup,
 * /sdlist?getrec=start|end, the SD card's day list /sdlist?filelist= and a CMX's playback?ch=..&getrec= and
 * cmd=getfilelist report; the NVR plays them back on getpbstream / gethdpbstream, the IP camera a file of the SD
 * card on getstream?date=, both as H.264 in H264RhData records, a CMX (deviceType = "CMX") on getpbstream&ch=
 * in parts; the players' commands (pause, play, fast-forward, rewind) are logged in cam.playbackCommands.
 *
 * By hand: java com.welvovio.stubs.StandInCamera user password [port [nvr-channels]]
 */
package com.welvovio.stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

public class StandInCamera {

	/** One request as received: method, path with query, body (POST; for /sendaudio it grows while the app talks). */
	public static class Request {
		public final String method;
		public final String path;
		final ByteArrayOutputStream body = new ByteArrayOutputStream();

		Request(String method, String path) {
			this.method = method;
			this.path = path;
		}

		public byte[] body() {
			return body.toByteArray();
		}

		public String toString() {
			return method + " " + path;
		}
	}

	static final String BOUNDARY = "myboundary";
	static final int SD_WIDTH = 320, SD_HEIGHT = 240, HD_WIDTH = 640, HD_HEIGHT = 480;
	static final int FRAME_MS = 100;		// 10 frames a second
	static final int KEY_INTERVAL = 8;		// the readers check the low 3 bits of frame_num in P slices (byte 6)

	final String user;
	final String password;
	/** "" = IP camera (the app reads a missing "Device type=" as one), "NVR", "DVR" or "CMX" with channels. */
	public String deviceType = "";
	public int channels = 1;
	public String deviceName = "StandInCamera";
	public String version = "1.0.0";
	/** SysFeature bits as H264Stream.ReadServer reads them: alarm in/out, PTZ, SD card, autofocus, audio in/mic/out, motion, varifocal. */
	public int sysFeature = 1 | 2 | 1 << 5 | 1 << 6 | 1 << 7 | 1 << 8 | 1 << 9 | 1 << 11 | 1 << 12 | 1 << 20;
	/** null: 00:0F:FC (LILIN's prefix, which ReadServer checks) and the port. */
	public String mac = null;

	ServerSocket server;
	final List<Socket> sockets = new CopyOnWriteArrayList<Socket>();
	final List<Request> requests = new CopyOnWriteArrayList<Request>();
	volatile boolean relay = false;
	long startTime;
	/** The recordings (NVR disk, SD card): from an hour before start() until now, in files of a minute. */
	public long recordedSince;
	/** The playback commands read from the playback sockets, as "PAUSE speed=1 channel=0x0001". */
	public final List<String> playbackCommands = new CopyOnWriteArrayList<String>();
	/** the push registration ids subscribed with /SubscribeAndroid?add= (and not removed with ?del=) */
	public final List<String> subscribed = new CopyOnWriteArrayList<String>();
	final List<String> events = new CopyOnWriteArrayList<String>();

	public StandInCamera(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public StandInCamera nvr(int channels) {
		this.deviceType = "NVR";
		this.channels = channels;
		return this;
	}

	public void start() throws IOException {
		start(0);
	}

	/** On the given port; 0 for any free one. */
	public void start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		startTime = System.currentTimeMillis();
		recordedSince = startTime - 3600 * 1000;
		if (mac == null)
			mac = String.format("00:0F:FC:00:%02X:%02X", (port() >> 8) & 0xff, port() & 0xff);
		Thread accept = new Thread("StandInCamera " + port()) {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						sockets.add(s);
						Thread connection = new Thread("StandInCamera connection") {
							public void run() {
								try {
									serve(s);
								} catch (IOException e) {
									// the client went away
								} finally {
									close(s);
								}
							}
						};
						connection.setDaemon(true);
						connection.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	public List<Request> requests() {
		return new ArrayList<Request>(requests);
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		for (Socket s : sockets)
			close(s);
	}

	void close(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
		}
		sockets.remove(s);
	}

	void serve(Socket s) throws IOException {
		InputStream in = s.getInputStream();
		OutputStream out = s.getOutputStream();
		String[] line = readLine(in).split(" ");
		if (line.length < 2)
			return;
		Request r = new Request(line[0], line[1]);
		requests.add(r);
		String auth = "";
		int length = 0;
		for (String h = readLine(in); h.length() > 0; h = readLine(in)) {
			String name = h.substring(0, Math.max(h.indexOf(':'), 0)).trim().toLowerCase(Locale.US);
			String value = h.substring(h.indexOf(':') + 1).trim();
			if (name.equals("authorization"))
				auth = value;
			else if (name.equals("content-length"))
				length = Integer.parseInt(value);
		}
		for (int i = 0; i < length; i++) {
			int b = in.read();
			if (b < 0)
				break;
			r.body.write(b);
		}
		String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8"));
		if (!auth.equals(expected)) {
			out.write(("HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"" + deviceName
					+ "\"\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
			return;
		}
		String p = r.path.startsWith("/") ? r.path.substring(1) : r.path;
		if (p.equals("server")) {
			reply(out, "text/plain", server());
		} else if (p.equals("getprofile")) {
			reply(out, "text/plain", "profile=H264720P\n");
		} else if (p.equals("getaudio")) {
			reply(out, "text/plain", "audio_sample_rate=0\n");	// 0: 8000 Hz, the G.711 rate
		} else if (p.startsWith("getimage") && channel(p, "getimage") < channels) {
			mjpeg(out, channel(p, "getimage"));
		} else if (p.startsWith("snap") && channel(p, "snap") < channels) {
			reply(out, "image/jpeg", jpeg(picture(SD_WIDTH, SD_HEIGHT, channel(p, "snap"), 0)));
		} else if (p.startsWith("getpbstream&channel=") || p.startsWith("gethdpbstream&channel=")) {
			// NVR/DVR: channel mask, date yyyy/MM/dd, time HH:mm:ss
			int mask = Integer.parseInt(p.substring(p.indexOf("channel=0x") + 10).split("&")[0], 16);
			playback(in, out, Integer.numberOfTrailingZeros(mask), p.startsWith("gethd"), recordTime(p), false);
		} else if (p.startsWith("getpbstream&ch=")) {
			// CMX: getpbstream&ch=N&date=yyyy/MM/dd&time=HH:mm:ss&timeend=...[&largestream]&needaudio=1&speed=1
			playback(in, out, Integer.parseInt(p.substring(15).split("&")[0]), p.contains("&largestream"), recordTime(p), true);
		} else if (p.startsWith("getstream?date=")) {
			// a file of the SD card: getstream?date=yyyyMMdd_HHmmss[?profile=...]
			playback(in, out, 0, p.contains("profile="), recordTime(p.substring(15, 30), "yyyyMMdd_HHmmss"), false);
		} else if (p.startsWith("playback?ch=") && p.endsWith("&getrec=start&getrec=end")) {
			// CMX recording range; StreamPlayer.get_cmx_rec_data reads the 19 characters after "start=" and "end="
			SimpleDateFormat form = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
			reply(out, "text/plain", "start=" + form.format(new Date(recordedSince)) + "\nend=" + form.format(new Date()) + "\n");
		} else if (p.startsWith("cmd=setguid")) {
			cmxSession(in, out);
		} else if (p.startsWith("sdlist?filelist=")) {
			reply(out, "text/plain", files(p.substring(16)));
		} else if ((p.startsWith("getstream") && !p.startsWith("getstream?date=") && channel(p, "getstream") < channels)
				|| (p.startsWith("gethdstream") && channel(p, "gethdstream") < channels)) {
			boolean hd = p.startsWith("gethdstream") || p.contains("profile=") || p.contains("largestream");
			h264(out, channel(p, p.startsWith("gethdstream") ? "gethdstream" : "getstream"), hd);
		} else if (p.startsWith("sendaudio")) {
			reply(out, "text/plain", "");
			byte[] buffer = new byte[1024];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer))
				r.body.write(buffer, 0, n);
		} else if (p.startsWith("PTZControl?info=1")) {
			reply(out, "text/xml", "<PTZPanelType>0</PTZPanelType>\n");	// 0: no panoramic (fisheye) panel
		} else if (p.startsWith("PTZControl") || p.startsWith("cmd=ptz") || p.startsWith("camerasetup?")) {
			reply(out, "text/plain", "");
		} else if (p.equals("io?relay=check")) {
			reply(out, "text/plain", relay ? "1" : "0");
		} else if (p.equals("io?relay=1") || p.equals("io?relay=0")) {
			relay = p.endsWith("1");
			reply(out, "text/plain", "");
		} else if (p.equals("camerasetting?cmd=getfeature")) {
			StringBuilder b = new StringBuilder("<MaxChannel>" + channels + "</MaxChannel>\n");
			for (int i = 1; i <= channels; i++)
				b.append("<Channel" + i + "><Feature>" + sysFeature + "</Feature></Channel" + i + ">\n");
			reply(out, "text/xml", b.toString());
		} else if (p.equals("camerasetting")) {
			// each channel's camera is this stand-in itself
			StringBuilder b = new StringBuilder("<maxchan>" + channels + "</maxchan>\n");
			for (int i = 1; i <= channels; i++)
				b.append("<cam" + i + "><ip_address>127.0.0.1</ip_address><http_port>" + port() + "</http_port><user_name>"
						+ user + "</user_name><pass_word>" + password + "</pass_word></cam" + i + ">\n");
			reply(out, "text/xml", b.toString());
		} else if (p.equals("backup")) {
			reply(out, "text/xml", "<backup><StartTime>" + xmlTime(recordedSince) + "</StartTime><EndTime>"
					+ xmlTime(System.currentTimeMillis()) + "</EndTime><MaxChannel>" + channels
					+ "</MaxChannel><ChannelEnabled>" + String.format("0x%04x", (1 << channels) - 1)
					+ "</ChannelEnabled></backup>\n");
		} else if (p.equals("sdlist?getrec=start") || p.equals("sdlist?getrec=end")) {
			// recorded: from recordedSince until now; no line end, StreamPlayer.get_sd_list reads the digits to the end
			long t = p.endsWith("start") ? recordedSince : System.currentTimeMillis();
			reply(out, "text/plain", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(t)));
		} else if (p.startsWith("SubscribeAndroid?add=")) {
			subscribed.add(p.substring(p.indexOf('=') + 1));
			reply(out, "text/plain", "");
		} else if (p.startsWith("SubscribeAndroid?del=")) {
			subscribed.remove(p.substring(p.indexOf('=') + 1));
			reply(out, "text/plain", "");
		} else if (p.startsWith("SubscribeAndroid?get=")) {
			// one line, as FragmentAlarm.getWebData reads only the first
			StringBuilder b = new StringBuilder("{\"count\":" + events.size() + ", \"data\":[");
			for (int i = 0; i < events.size(); i++)
				b.append(i > 0 ? ", " : "").append(events.get(i));
			reply(out, "application/json", b.append("]}").toString());
		} else {
			// Not answered (404): among others the NVR's day list backup?cmd=query, which StreamPlayer has but nothing calls
			out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
		}
		out.flush();
	}

	/**
	 * An alarm event the camera reports to /SubscribeAndroid?get= from now on, in the fields of P2PServer.test():
	 * type (tp; BaseCommand.ATID_ALARM_TYPE), date yyyy/MM/dd, time HH:mm:ss, this camera, channel 0 (ch, de: an IP
	 * camera), the playback URL (vu) and the MAC as the cameras send it (mc: hex digits, no colons).
	 */
	public void event(int type, String date, String time) {
		events.add(String.format(Locale.US, "{\"tp\":%d, \"dt\":\"%s\", \"tm\":\"%s\", \"cu\":\"127.0.0.1\", \"cp\":%d, \"ch\":0, \"de\":0, "
				+ "\"vu\":\"http://127.0.0.1:%d/getpbstream&date=%s&time=%s\", \"mc\":\"%s\"}", type, date, time, port(), port(), date, time,
				mac.replace(":", "").toLowerCase(Locale.US)));
	}

	/** The /server text: one key=value a line, lines end in "\n" only (ReadServer reads SysFeature's digits to the "\n"). */
	String server() {
		StringBuilder b = new StringBuilder();
		b.append("Device name=" + deviceName + "\n");	// ReadServer cuts the name at a space
		if (deviceType.length() > 0)
			b.append("Device type=" + deviceType + "\n");
		b.append("MAC address=" + mac + "\n");
		b.append("SysFeature=" + sysFeature + "\n");
		b.append("Version=" + version + "\n");
		b.append("timebias=0\n");
		return b.toString();
	}

	static String xmlTime(long t) {
		return new SimpleDateFormat("'<year>'yyyy'</year><month>'MM'</month><day>'dd'</day><hour>'HH'</hour><min>'mm'</min><sec>'ss'</sec>'",
				Locale.US).format(new Date(t));
	}

	/** Digits right after the prefix ("getstream01", "getimage3", "snap02"); none is channel 0. */
	static int channel(String path, String prefix) {
		int i = prefix.length(), j = i;
		while (j < path.length() && Character.isDigit(path.charAt(j)))
			j++;
		return j > i ? Integer.parseInt(path.substring(i, j)) : 0;
	}

	void reply(OutputStream out, String type, String body) throws IOException {
		reply(out, type, body.getBytes("UTF-8"));
	}

	void reply(OutputStream out, String type, byte[] body) throws IOException {
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		out.write(body);
	}

	/** The head of a stream; it must not hold "Content-Length: ", which the socket readers look for. */
	static void streamHead(OutputStream out) throws IOException {
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: multipart/x-mixed-replace;boundary=" + BOUNDARY
				+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
	}

	/**
	 * One part of a stream. H264Stream's socket readers take the length from "Content-Length: " to the next
	 * space and the data from 4 bytes after the "\r\n" that follows it; CameraMjpeg reads the same header.
	 */
	static void part(OutputStream out, String type, byte[] data) throws IOException {
		part(out, type, "", data);
	}

	/** A part with more header lines after the length (each ending in "\r\n"). */
	static void part(OutputStream out, String type, String more, byte[] data) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(("--" + BOUNDARY + "\r\nContent-Type: " + type + "\r\nContent-Length: " + data.length + " \r\n" + more + "\r\n")
				.getBytes("UTF-8"));
		b.write(data);
		b.write("\r\n".getBytes("UTF-8"));
		out.write(b.toByteArray());
		out.flush();
	}

	/** /getimage[ch]: JPEG frames until the client closes. */
	void mjpeg(OutputStream out, int ch) throws IOException {
		streamHead(out);
		for (int frame = 0; !server.isClosed(); frame++) {
			part(out, "image/jpeg", jpeg(picture(SD_WIDTH, SD_HEIGHT, ch, frame)));
			pause(FRAME_MS);
		}
	}

	/**
	 * /getstream[NN], /gethdstreamNN: each tick one H.264 access unit (I frames begin with the SPS, 00 00 00 01 67,
	 * which the readers wait for) as "video/h264", then 100 ms of G.711 u-law as "audio/pcmu"
	 * (ReadSocketNvrAVBuffer hands those to StreamBufferAudio.g711_decode), until the client closes.
	 */
	void h264(OutputStream out, int ch, boolean hd) throws IOException {
		H264Frames frames = new H264Frames(ch, hd);
		byte[] audio = new byte[8000 * FRAME_MS / 1000];
		streamHead(out);
		for (int frame = 0; !server.isClosed(); frame++) {
			long t = System.currentTimeMillis();
			part(out, "video/h264", frames.next());
			for (int i = 0; i < audio.length; i++)	// a 500 Hz tone
				audio[i] = ulaw((int) (8000 * Math.sin(2 * Math.PI * 500 * (frame * audio.length + i) / 8000.0)));
			part(out, "audio/pcmu", audio);
			pause(FRAME_MS - (System.currentTimeMillis() - t));
		}
	}

	/** The wall-clock time (local) of a recording in the given form, in ms. */
	static long recordTime(String text, String form) {
		try {
			return new SimpleDateFormat(form, Locale.US).parse(text).getTime();
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(text);
		}
	}

	/**
	 * /sdlist?filelist=yyyyMMdd: the day's files "yyyyMMddHHmmss.avi", one a minute while recording, each followed by a
	 * ",". StreamPlayer.get_sd_filelist keeps the 18-character names (it needs two at least). A day in another form
	 * (ActivityPlayBack asks with yyyy/MM/dd) has no files.
	 */
	String files(String day) {
		SimpleDateFormat name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		StringBuilder b = new StringBuilder();
		for (long t = recordedSince - recordedSince % 60000; t <= System.currentTimeMillis(); t += 60000)
			if (name.format(new Date(t)).startsWith(day))
				b.append(name.format(new Date(t))).append(".avi,");
		return b.toString();
	}

	/** The date and time of a playback request (date=yyyy/MM/dd&time=HH:mm:ss), in ms. */
	static long recordTime(String path) {
		int date = path.indexOf("date=") + 5, time = path.indexOf("&time=") + 6;
		return recordTime(path.substring(date, date + 10) + path.substring(time, time + 8), "yyyy/MM/ddHH:mm:ss");
	}

	/**
	 * A CMX's search session, on one connection kept alive (StreamPlayer.get_cmx_filelist): cmd=setguid, then
	 * cmd=setplaychannel, cmd=getoldertime and cmd=calendarsearch, answered empty, and
	 * cmd=getfilelist&...&timefrom=yyyyMMddHHmmss..., answered "filelist=" and a character a minute of that day,
	 * '1' where recorded.
	 */
	void cmxSession(InputStream in, OutputStream out) throws IOException {
		for (String p = "cmd=setguid"; p.length() > 0; ) {
			String body = "";
			if (p.startsWith("cmd=getfilelist")) {
				long day = recordTime(p.substring(p.indexOf("timefrom=") + 9, p.indexOf("timefrom=") + 17), "yyyyMMdd");
				StringBuilder b = new StringBuilder("filelist=");
				for (long t = day; b.length() < 9 + 24 * 60; t += 60000)
					b.append(t + 60000 > recordedSince && t <= System.currentTimeMillis() ? '1' : '0');
				body = b.toString();
			}
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length()
					+ "\r\nConnection: keep-alive\r\n\r\n" + body).getBytes("UTF-8"));
			out.flush();
			String[] line = readLine(in).split(" ");
			p = line.length < 2 ? "" : line[1].substring(1);
			if (p.length() > 0)
				requests.add(new Request(line[0], line[1]));
			while (readLine(in).length() > 0)
				;
		}
	}

	/**
	 * A recording played back from the given time, 10 frames a second, each an H.264 access unit. NVR and SD card:
	 * after the head, each frame in an H264RhData record (24 bytes, little-endian: "WW\0\0", record length, user
	 * level, time in s as the recorder's wall clock, length of the previous record, channel, video format,
	 * resolution, frame type, gop, data type 0 = video, time zone 0; the readers use the lengths, channel, data
	 * type and time). CMX: parts as the live stream's, with "Content-Description: time=<s> " after the length, as
	 * ReadCMXSocketAVBuffer reads them.
	 * The players write their commands on the same socket: the NVR client 20-byte H264NvrPlaybackControl packets
	 * ("WW\0\0", length 20, function 1 PLAY, 2 FAST_FORWARD, 3 REWIND, 4 PAUSE, speed, channel mask; little-endian
	 * ints), the CMX client H264CmxPlaybackControl requests (GET /cmd=setplaybackcommand&function=F&speed=N and a
	 * header). Each is logged in playbackCommands; PAUSE holds the frames, the others set how many seconds of the
	 * recording a second of playing covers (REWIND backwards).
	 */
	void playback(final InputStream in, OutputStream out, int ch, boolean hd, long from, final boolean cmx) throws IOException {
		final AtomicInteger step = new AtomicInteger(1);
		Thread commands = new Thread("StandInCamera playback commands") {
			public void run() {
				try {
					for (String c = command(in, cmx); c != null; c = command(in, cmx)) {
						playbackCommands.add(c);
						int speed = Integer.parseInt(c.split("speed=")[1].split(" ")[0]);
						step.set(c.startsWith("PAUSE") ? 0 : c.startsWith("REWIND") ? -speed : speed);
					}
				} catch (IOException e) {
					// the client went away
				}
			}
		};
		commands.setDaemon(true);
		commands.start();
		H264Frames frames = new H264Frames(ch, hd);
		if (cmx)
			streamHead(out);
		else
			out.write("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
		int previous = 0;
		long time = from;
		while (!server.isClosed() && commands.isAlive()) {	// till the client closes
			long t = System.currentTimeMillis();
			if (step.get() != 0) {
				byte[] data = frames.next();
				if (cmx) {
					part(out, "video/h264", "Content-Description: time=" + seconds(time) + " \r\n", data);
				} else {
					byte[] record = record(seconds(time), previous, ch, 0, data);
					out.write(record);
					out.flush();
					previous = record.length;
				}
				time += step.get() * FRAME_MS;
			}
			pause(FRAME_MS - (System.currentTimeMillis() - t));
		}
	}

	/** A time as the recorder's wall clock (local) counts it, in s. */
	static int seconds(long time) {
		return (int) ((time + TimeZone.getDefault().getOffset(time)) / 1000);
	}

	/** An H264RhData record: the 24-byte header described at playback(), of the given channel and data type, and the data. */
	static byte[] record(int seconds, int previous, int ch, int dataType, byte[] data) {
		ByteBuffer record = ByteBuffer.allocate(24 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		record.put(new byte[] { 0x57, 0x57, 0, 0 }).putInt(record.capacity()).put((byte) 0).putInt(seconds).putInt(previous)
				.put((byte) ch).put(new byte[4]).put((byte) dataType).put((byte) 0).put(data);	// format, resolution, frame type, gop: 0; zone 0
		return record.array();
	}

	/** A channel's pictures as H.264 access units, one a call, made with jcodec's encoder: the first an I frame, then every KEY_INTERVAL. */
	static class H264Frames {
		final int width, height, ch;
		final H264Encoder encoder = H264Encoder.createH264Encoder();
		final Picture yuv;
		final ByteBuffer buffer;
		int frame = 0;

		H264Frames(int ch, boolean hd) {
			this.ch = ch;
			width = hd ? HD_WIDTH : SD_WIDTH;
			height = hd ? HD_HEIGHT : SD_HEIGHT;
			encoder.setKeyInterval(KEY_INTERVAL);
			yuv = Picture.create(width, height, ColorSpace.YUV420J);
			buffer = ByteBuffer.allocate(width * height * 3);
		}

		byte[] next() {
			toYuv(picture(width, height, ch, frame++), yuv);
			buffer.clear();
			ByteBuffer encoded = encoder.encodeFrame(yuv, buffer).getData();
			byte[] data = new byte[encoded.remaining()];
			encoded.get(data);
			return data;
		}
	}

	/** The next playback command a player wrote, as "PAUSE speed=1 channel=0x0001" (NVR) or "PAUSE speed=1" (CMX); null at the end. */
	static String command(InputStream in, boolean cmx) throws IOException {
		if (cmx) {
			StringBuilder line = new StringBuilder();
			for (int c = in.read(); c >= 0; c = in.read()) {
				if (c != '\n') {
					line.append((char) c);
				} else if (line.toString().startsWith("GET /cmd=setplaybackcommand&function=")) {
					String[] query = line.toString().split(" ")[1].split("[&=]");	// /cmd setplaybackcommand function F speed N
					return query[3] + " speed=" + query[5];
				} else {
					line.setLength(0);	// the header lines
				}
			}
			return null;
		}
		byte[] packet = new byte[20];
		for (int n = 0, r; n < 20; n += r)
			if ((r = in.read(packet, n, 20 - n)) < 0)
				return null;
		ByteBuffer b = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
		String[] functions = { "", "PLAY", "FAST_FORWARD", "REWIND", "PAUSE" };
		if (b.getInt(0) != 0x5757 || b.getInt(8) < 1 || b.getInt(8) > 4)
			return null;
		return functions[b.getInt(8)] + " speed=" + b.getInt(12) + String.format(" channel=0x%04x", b.getInt(16));
	}

	/** A picture of the channel: a grey level and ch+1 marks for the channel, and a white bar moving with the frames. */
	static BufferedImage picture(int width, int height, int ch, int frame) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(40, 60 + (ch * 11) % 120, 90));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.YELLOW);
		for (int i = 0; i <= ch; i++)
			g.fillRect(8 + i * 12, 8, 8, 8);
		g.setColor(Color.WHITE);
		g.fillRect((frame * 8) % width, 0, width / 10, height);
		g.dispose();
		return image;
	}

	static byte[] jpeg(BufferedImage image) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", b);
		return b.toByteArray();
	}

	/** RGB to jcodec's YUV420J planes (full range, values stored less 128). */
	static void toYuv(BufferedImage image, Picture yuv) {
		int w = image.getWidth(), h = image.getHeight();
		byte[] y = yuv.getPlaneData(0), u = yuv.getPlaneData(1), v = yuv.getPlaneData(2);
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				int rgb = image.getRGB(i, j), r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
				y[j * w + i] = (byte) (Math.round(0.299 * r + 0.587 * g + 0.114 * b) - 128);
				if ((i & 1) == 0 && (j & 1) == 0) {
					u[(j / 2) * (w / 2) + i / 2] = (byte) Math.round(-0.168736 * r - 0.331264 * g + 0.5 * b);
					v[(j / 2) * (w / 2) + i / 2] = (byte) Math.round(0.5 * r - 0.418688 * g - 0.081312 * b);
				}
			}
		}
	}

	/** G.711 u-law of a 16-bit sample. */
	static byte ulaw(int pcm) {
		int sign = pcm < 0 ? 0x80 : 0;
		pcm = Math.min(Math.abs(pcm), 32635) + 0x84;
		int exponent = 7;
		for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; mask >>= 1)
			exponent--;
		return (byte) ~(sign | exponent << 4 | (pcm >> (exponent + 3)) & 0x0f);
	}

	static String readLine(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read())
			if (c != '\r')
				b.append((char) c);
		return b.toString();
	}

	static void pause(long ms) {
		try {
			if (ms > 0)
				Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		StandInCamera cam = new StandInCamera(args[0], args[1]);
		if (args.length > 3)
			cam.nvr(Integer.parseInt(args[3]));
		cam.start(args.length > 2 ? Integer.parseInt(args[2]) : 0);
		System.out.println("StandInCamera " + (cam.deviceType.length() > 0 ? cam.deviceType : "IP camera") + " on 127.0.0.1:" + cam.port());
		Thread.sleep(Long.MAX_VALUE);
	}
}
