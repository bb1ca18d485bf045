/*
 * A GET JsonStringRequest whose only addition is logging the URL when it is built.
 */
package com.obdera.framework.provider.volley;

import com.android.volley.Request;
import com.obdera.framework.log.Logger;

/**
 * 封装GET请求
 */
public class JsonGetRequest extends JsonStringRequest {

	public JsonGetRequest(String url) {
		super(Request.Method.GET, url);
		Logger.info("JsonGetRequest", "url=%s", url);
	}

}
