/*
 * Asks the server for a single server IP for a school with an uncached Volley GET request. getUrl
 * builds a timestamped, signed query that also carries the app version and a cdn flag.
 * parseNetworkResponse accepts only code 1 and reads "serverIp". It also reads "msg" from the
 * nested "timeParam" JSON. It delivers both joined as "serverIp#msg", so the listener must split
 * on '#' to recover them.
 */
package com.obdera.classroom.cdelplayer.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.config.SiteConfig;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerIpRequest extends StringRequest {

	// 标识
	private final String tag = "GetIPRequest";

	private String schoolId = "";

	public ServerIpRequest(String schoolId, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Request.Method.GET, "", listener, errorListener);
		this.schoolId = schoolId;
		// 地址随时间签名，每次都要向服务器取，不进缓存
		setShouldCache(false);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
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
		// timeParam arrives as a JSON object encoded inside a string field, so it is parsed a
		// second time below.
		JSONObject timeParam = null;
		int code = json.optInt("code");
		if (1 != code) {
			return Response.error(new VolleyError("获取单个IP失败"));
		}
		String serverIP = json.optString("serverIp");
		String msg = "";
		try {
			// If "timeParam" is missing, optString returns "", and new JSONObject("") throws. The
			// catch then leaves msg as "", and the result ends with "#".
			timeParam = new JSONObject(json.optString("timeParam"));
			msg = timeParam.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// For example, serverIp "s" and msg "m" give "s#m"; a missing serverIp gives "#m".
		return Response.success(serverIP + "#" + msg,
				HttpHeaderParser.parseCacheHeaders(response));

	}

	// 生成带签名参数的请求地址
	@Override
	public String getUrl() {
		Map<String, String> params = new HashMap<String, String>();
		String ptime = DateUtil.format(new Date());
		params.put("time", ptime);
		params.put("platformSource", "1");
		// The literal 1 is concatenated as the text "1", so the signed input is "1" followed by
		// the time and a fixed salt.
		params.put("pkey", HashUtil.hash(1 + ptime + "YOUR_SERVER_IP_SALT"));
		params.put("schoolID", this.schoolId);
		params.put("siteID", SiteConfig.getSiteId());
		// The app's own version name is read through the application context held by
		// BaseApplication.
		params.put("version", VersionUtil.getVersionName(BaseApplication.appContext));
		params.put("cdn", "1");
		String url = StringUtil
				.buildUrl("http://api.example/analysisApi/getServerIP.shtm", params);
		return url;
	}

}
