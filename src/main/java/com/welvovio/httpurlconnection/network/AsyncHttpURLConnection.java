/*
 * Sends a GET or POST and reads the whole reply as text; all three public calls go through one
 * private request method. Once setbasicAuth is called, its header goes with every later request on
 * that instance.
 */
package com.welvovio.httpurlconnection.network;

import android.util.Base64;

import com.welvovio.lilinviewer.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

// Blocking HTTP request with Basic auth; the callers run it off the UI thread.
// get(url, 2) leaves the reply body in MainActivity.s_mainjson.
public class AsyncHttpURLConnection {

	private String basicAuth;

	public void setbasicAuth(String username, String password) {
		basicAuth = "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
	}

	public void get(String url) {
		request("GET", url);
	}

	public void get(String url, int mode) {
		String body = request("GET", url);
		// On failure request returns null and s_mainjson keeps its old value; other modes drop the
		// body.
		if (mode == 2 && body != null) {
			MainActivity.s_mainjson = body;
		}
	}

	public void post(String url) {
		request("POST", url);
	}

	private String request(String method, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (basicAuth != null) {
				conn.setRequestProperty("Authorization", basicAuth);
			}
			// Connecting may take up to 5 s and each read up to 3 s; a timeout is an IOException,
			// so the call returns null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(3000);
			conn.setRequestMethod(method);
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line);
			}
			reader.close();
			return body.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
