/*
 * Volley string request that hands its listener only the "code" field of a JSON response body.
 */
package com.obdera.chinaacc.pad.task;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeRequest extends StringRequest {

	public CodeRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	/** 从服务端返回的json中取出code传给客户端 */
	@Override
	protected void deliverResponse(String response) {
		// Stays empty when the body is not JSON or has no "code", so the listener then gets an
		// empty string.
		String code = "";
		try {
			JSONObject obj = new JSONObject(response);
			if (obj.has("code")) {
				code = obj.getString("code");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.deliverResponse(code);
	}

}
