/*
 * Fetches a list of IPs for a device with a Volley GET request and hands the "ip" string to the
 * listener. The URL given to the super constructor is empty; the request URL comes from getUrl,
 * which builds a fresh signed query on every call. parseNetworkResponse decodes the body with the
 * charset from the headers and parses it as JSON. It succeeds only when "code" is 1; any parse
 * failure or other code goes to the error listener as a VolleyError.
 */
package com.obdera.classroom.cdelplayer.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.obdera.framework.config.SiteConfig;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IpListRequest extends StringRequest {

	// 标识
	private final String tag = "GetIPsRequest";

	private String schoolId;
	private String deviceId;

	public IpListRequest(String deviceId, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// The empty URL is never used for the request, because getUrl is overridden to supply the
		// real one.
		super(Request.Method.GET, "", listener, errorListener);
		this.deviceId = deviceId;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// If the header charset is unsupported, the platform default charset is used instead.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		JSONObject json;
		try {
			Logger.info(tag, parsed);
			json = new JSONObject(parsed);
		} catch (Exception e) {
			e.printStackTrace();
			return Response.error(new VolleyError());
		}
		// optInt gives 0 when "code" is missing or not numeric, so a body without a code is
		// treated as a failure.
		int code = json.optInt("code");
		if (1 != code) {
			return Response.error(new VolleyError("获取IP列表失败"));
		}
		// optString gives "" when "ip" is absent, so a code-1 reply with no ip delivers an empty
		// string rather than an error.
		String ipListInfo = json.optString("ip");
		return Response.success(ipListInfo,
				HttpHeaderParser.parseCacheHeaders(response));

	}

	// 生成带签名参数的请求地址
	@Override
	public String getUrl() {
		Map<String, String> params = new HashMap<String, String>();
		// ptime is recomputed on each getUrl call, so pkey and the whole URL change from one call
		// to the next.
		String ptime = DateUtil.format(new Date());
		params.put("ptime", ptime);
		params.put("deviceID", deviceId);
		params.put("platformSource", "1");
		// The signature hashes deviceId, then ptime, then a fixed salt; for deviceId "abc" and
		// ptime "T" the hashed input begins "abcT".
		String pKey = HashUtil.hash(deviceId + ptime + "YOUR_IP_LIST_SALT");
		params.put("pkey", pKey);
		params.put("schoolID", this.schoolId);
		params.put("siteID", SiteConfig.getSiteId());
		String url = StringUtil
				.buildUrl("http://api.example/analysisApi" + "/getiplist.shtm", params);
		return url;
	}

}
