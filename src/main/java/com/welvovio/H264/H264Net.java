/*
 * Fetches a URL with a blocking HTTP GET and basic authentication, reading the whole body into
 * memory. Any status other than 200, including other 2xx codes, or any IOException gives null.
 */
package com.welvovio.H264;

import android.util.Base64;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// HTTP GET with basic authentication; returns the body, or null when the request fails.
public class H264Net
{
	int setConnectTimeout = 10 * 1000;
	/**
	 * The read timeout applies to each read, not to the whole body, so a slow but steady download
	 * can run longer than 10 seconds.
	 */
	int setReadTimeout = 10 * 1000;

	public byte[] get(String url, String username, String password)
	{
		byte[] data = null;
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(setConnectTimeout);
			connection.setReadTimeout(setReadTimeout);
			connection.setUseCaches(false);
			connection.setRequestMethod("GET");

			String strBeforeBase64Enc = username + ":" + password;
			// NO_WRAP keeps the encoded credentials on one line, since a line break would corrupt
			// the header; getBytes uses the platform default charset.
			String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), Base64.NO_WRAP));
			connection.setRequestProperty("Authorization", "Basic " + strAfterBase64Enc);

			// getResponseCode is what actually sends the request and waits for the status.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				InputStream inputStream = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] read_buffer = new byte[4096];
				int len;
				// read returns -1 at the end of the body, which ends the loop.
				while ((len = inputStream.read(read_buffer)) > 0)
				{
					out.write(read_buffer, 0, len);
				}
				inputStream.close();
				data = out.toByteArray();
			}
			connection.disconnect();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return data;
	}
}
