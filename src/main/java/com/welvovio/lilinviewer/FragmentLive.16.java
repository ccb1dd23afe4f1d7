package com.welvovio.lilinviewer;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import com.welvovio.H264.H264Interface;
import com.welvovio.H264.P2PPlayerInterface;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class FragmentLive extends Fragment implements P2PPlayerInterface, H264Interface {

	private static HttpURLConnection connection;
	
	/*
	 * Builds an HTTP GET request to an NVR device, adds basic authentication,
	 * and reads back the response body as text.
	 */
	public String nvr_send_cgi_forward_request(String stream_url, String port,
			String username, String password, String channel, String cgi) {

		int setConnectTimeout = 10000;
		int setReadTimeout = 10000;
		String method = "get";
		String auth = "basic";

		String sURL = NvrSendCgiForwardRequest(channel, method, auth, cgi);

		String url = "http://" + stream_url + ":" + port + "/" + sURL;

		boolean StopReadFlag = false;
		String return_str = "";

		if (url != null)
		{
			try
			{
				URL myUrl = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();
				connection.setConnectTimeout(setConnectTimeout);
				connection.setReadTimeout(setReadTimeout);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("GET");

				// HttpURLConnection add header
				String strBeforeBase64Enc = username + ":" + password;
				String strAfterBase64Enc = new String(Base64.encode(strBeforeBase64Enc.getBytes(), 2));
				String basicAuth = "Basic " + strAfterBase64Enc;
				connection.setRequestProperty("Authorization", basicAuth);
	
				int code = connection.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK)
				{
					InputStream inputStream = connection.getInputStream();
					if (inputStream != null) StopReadFlag = false;
	
					byte[] read_buffer = new byte[4096];		// read buffer size is 4096
					int read_size = read_buffer.length;
					while(StopReadFlag != true)
					{
						int readLength = inputStream.read(read_buffer, 0, read_size);		
						if (readLength > 0)
						{
		                    String str = new String(read_buffer, 0, readLength, "UTF-8");
		                    return_str += str;
		                    Log.d("FragmentLive","====================== readLength "+readLength+"<"+str+">");
						}
						else
						{
							StopReadFlag = true;
							break;
						}
					}
				}
			}
			catch (ClientProtocolException e)
			{
				Log.e("FragmentLive"," ClientProtocolException "+e);
			}
			catch (IOException e)
			{
				Log.e("FragmentLive"," IOException "+e);
			}
			catch (Exception e)
			{
				Log.e("FragmentLive"," Exception "+e);
			}
		}
		return return_str;
	}

}
