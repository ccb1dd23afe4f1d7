/*
 * Stands in for the cloud backup server www.cloudbackup.example (app_login_api/register.php and login.php) that
 * CloudApi talks to. A small HTTP server on 127.0.0.1 (any free port); a run reaches it with CloudApi's URLs
 * unchanged by setting the JVM's proxy: http.proxyHost=127.0.0.1, http.proxyPort=port().
 * It keeps accounts and each account's one uploaded file, and reads the multipart "data" part as CloudApi
 * sends it (the fields encrypted by the ShadowCloudApi stand-in: Base64; file_md5 plain). Replies are one line
 * {"error":..,"error_msg":"<code>"} with the codes of MSG.MSGFromServerWithOrdinal; a download answers with the
 * file and a Content-Disposition header carrying file_md5="<md5>". Every request but sign-up and password
 * reset needs the account's password. A reset gives the account a new password, kept in mailed().
 */
package com.welvovio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInCloud {
	final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	final Map<String, String> mailed = new ConcurrentHashMap<String, String>();
	final List<String> requests = new CopyOnWriteArrayList<String>();
	HttpServer server;

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/app_login_api/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} catch (Exception e) {
					reply(exchange, "8");
				}
				exchange.close();
			}
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** The uploaded file of an account, or null. */
	public byte[] file(String email) {
		return files.get(email);
	}

	/** The password a reset sent to an account, or null. */
	public String mailed(String email) {
		return mailed.get(email);
	}

	void serve(HttpExchange exchange) throws Exception {
		Map<String, byte[]> parts = parts(read(exchange.getRequestBody()));
		JSONObject data = new JSONObject(new String(parts.get("data"), StandardCharsets.UTF_8));
		String email = decode(data.optString("email"));
		String password = decode(data.optString("password"));
		String act = decode(data.optString("act_tag"));
		String page = exchange.getRequestURI().getPath();
		requests.add(page.substring(page.lastIndexOf('/') + 1) + " " + act + " " + email);
		if (page.endsWith("/register.php")) {
			if (email.isEmpty() || password.isEmpty())
				reply(exchange, "2");
			else if (!email.contains("@"))
				reply(exchange, "1");
			else if (passwords.putIfAbsent(email, password) != null)
				reply(exchange, "9");
			else
				reply(exchange, null);
			return;
		}
		if (!passwords.containsKey(email)) {
			reply(exchange, "18");
		} else if (act.equals("forgetpass")) {
			String fresh = UUID.randomUUID().toString().substring(0, 8);
			passwords.put(email, fresh);
			mailed.put(email, fresh);
			reply(exchange, null);
		} else if (!passwords.get(email).equals(password)) {
			reply(exchange, "16");
		} else if (act.equals("fupload")) {
			byte[] file = parts.get("uploadedfile");
			if (file == null)
				reply(exchange, "3");
			else if (!md5(file).equals(data.optString("file_md5")))
				reply(exchange, "4");
			else {
				files.put(email, file);
				reply(exchange, null);
			}
		} else if (act.equals("fdownload")) {
			byte[] file = files.get(email);
			if (file == null) {
				reply(exchange, "7");
				return;
			}
			exchange.getResponseHeaders().add("Content-Disposition", "attachment; file_md5=\"" + md5(file) + "\"; filename=\"mobile_camera.xml\"");
			exchange.sendResponseHeaders(200, file.length);
			exchange.getResponseBody().write(file);
		} else {
			reply(exchange, "13");
		}
	}

	/** error_msg null: no error. */
	static void reply(HttpExchange exchange, String code) throws IOException {
		byte[] body = ("{\"error\":" + (code != null) + ",\"error_msg\":\"" + (code != null ? code : "") + "\"}\n")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
	}

	static String decode(String field) {
		return new String(Base64.getDecoder().decode(field), StandardCharsets.UTF_8);
	}

	/** The parts of a multipart/form-data body with boundary "*****" (CloudApi's), by their name. */
	static Map<String, byte[]> parts(byte[] body) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		byte[] boundary = "--*****".getBytes(StandardCharsets.US_ASCII);
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headers = start + boundary.length + 2;
			int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), headers);
			if (content < 0)
				break;
			String head = new String(body, headers, content - headers, StandardCharsets.UTF_8);
			int next = indexOf(body, boundary, content + 4);
			int end = next < 0 ? body.length : next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n')
				end -= 2;
			int name = head.indexOf("name=\"");
			if (name >= 0) {
				String n = head.substring(name + 6, head.indexOf('"', name + 6));
				byte[] value = new byte[Math.max(end - content - 4, 0)];
				System.arraycopy(body, content + 4, value, 0, value.length);
				parts.put(n, value);
			}
			start = next;
		}
		return parts;
	}

	static int indexOf(byte[] data, byte[] what, int from) {
		for (int i = from; i <= data.length - what.length; i++) {
			int j = 0;
			while (j < what.length && data[i + j] == what[j])
				j++;
			if (j == what.length)
				return i;
		}
		return -1;
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	static String md5(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data))
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}
}
