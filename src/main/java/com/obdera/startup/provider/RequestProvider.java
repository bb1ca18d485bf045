/*
 * Base for the app's simple JSON requests. A subclass picks GET or POST in the constructor, calls
 * request() to build the Volley request with itself as listener, then calls execute() to enqueue
 * it, and receives onSuccess or onFailure.
 */
package com.obdera.startup.provider;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.log.Logger;
import com.obdera.framework.provider.volley.JsonGetRequest;
import com.obdera.framework.provider.volley.JsonPostRequest;
import com.obdera.framework.provider.volley.JsonStringRequest;
import com.obdera.framework.provider.volley.ResponseListener;

import java.util.Map;

public abstract class RequestProvider implements ResponseListener {

	private String tag = "CommonProvider";
	JsonStringRequest request;
	// 0: GET, 1: POST
	int mode;

	public RequestProvider(int type) {
		mode = type;
	}

	public void request(String url, final Map<String, String> params) {
		// Any mode other than 1 builds a GET, and params are ignored for a GET.
		if (mode == 0) {
			request = new JsonGetRequest(url);
		} else if (mode == 1) {
			request = new JsonPostRequest(url) {
				@Override
				public Map<String, String> buildParams() {
					// A null map is logged but still returned.
					if (params == null) {
						Logger.error(tag, "未设置map");
					}
					return params;
				}

			};
		} else {
			request = new JsonGetRequest(url);
		}
		request.setListener(this);
	}

	public void execute() {
		BaseVolleyApplication.getInstance().addToRequestQueue(request);
	}

}
