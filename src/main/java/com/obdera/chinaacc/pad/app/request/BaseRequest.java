package com.obdera.chinaacc.pad.app.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础网络请求
 * 
 * 
 */
public abstract class BaseRequest<T> extends Request<T> {

	private Response.Listener<T> listener;
	private Map<String, String> params;

	public BaseRequest(int method, String url, Response.ErrorListener listener,
			Response.Listener<T> rListener) {
		super(method, url, listener);
		this.listener = rListener;
		// Starts empty, and getParams() hands out this same mutable map, so callers add parameters to it
		// directly.
		params = new HashMap<String, String>();
	}

	@Override
	protected void deliverResponse(T response) {
		// With no success listener, the response is dropped.
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	public Map<String, String> getParams() {
		return params;
	}
}
