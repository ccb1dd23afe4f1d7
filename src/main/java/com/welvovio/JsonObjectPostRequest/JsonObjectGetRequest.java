/*
 * Builds a Volley string GET request that sends an HTTP Basic Authorization header. The user and
 * password are read from GLOBAL once, in the constructor, so changing them later does not alter a
 * request already built.
 */
package com.welvovio.JsonObjectPostRequest;

import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.welvovio.command.GLOBAL;

import java.util.HashMap;
import java.util.Map;

// GET with the Basic auth of the camera that GLOBAL holds when the request is made
public class JsonObjectGetRequest extends StringRequest {

	private String basicAuth;

	public JsonObjectGetRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, listener, errorListener);
		// NO_WRAP keeps the encoded value on one line.
		basicAuth = "Basic " + Base64.encodeToString((GLOBAL.GetInstance().getUser() + ":" + GLOBAL.GetInstance().getPass()).getBytes(), Base64.NO_WRAP);
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", basicAuth);
		return headers;
	}
}
