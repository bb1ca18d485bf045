/*
 * Builds a Volley GET request for a courseware's download information and hands the parsed JSON to
 * a listener. getUrl builds the address from two configured properties and a query from
 * buildParams. That query mixes the session user id, the current time, the fixed platform source
 * and the login time, and is signed with pkey. Volley passes the raw bytes to
 * parseNetworkResponse, and a successful result reaches the caller through deliverResponse and
 * notifyResponse.
 */
package com.obdera.chinaacc.pad.course.download;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONObject;

/**
 * 获取课件下载信息
 */

public class CourseInfoRequest extends Request<JSONObject> {


	private String cwId;
	private String version;

	private Response.Listener<JSONObject> listener;

	@Override
    protected void deliverResponse(JSONObject obj) {
        notifyResponse(obj);
	}

	/**
	 * 
	 * @param version
	 *            版本号
	 * @param cwId
	 *            课程id
	 * @param listener
	 *            响应回调
	 * @param errorListener
	 *            错误回调
	 */
	public CourseInfoRequest(String version, String cwId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The empty URL never becomes the address, because getUrl is overridden to build it from
		// configuration on each call.
		super(Method.GET, "", errorListener);
		this.cwId = cwId;
		this.version = version;
		this.listener = listener;
	}

	@Override
	public String getUrl() {
        Properties props = ConfigManager.getInstance().getProperties();
        String baseUrl = props.getProperty("courseapi") + props.getProperty("COURSE_DOWNLOAD_URL");// 课件下载接口地址
        return StringUtil.buildUrl(baseUrl, buildParams());
	}

	/**
	 * 构造参数
	 */
	private Map<String, String> buildParams() {
		String userId = UserSession.getUid();
		String time = DateUtil.format(new Date());
		// The string is joined in the order user id, courseware id, DATA_TYPE, version, time, sign
		// key (PERSONAL_KEY3), the token's longtime; changing the order or any value changes pkey.
		String pkey = HashUtil.hash(userId + cwId + DATA_TYPE + version
                + time + ConfigManager.getInstance().getProperties().getProperty("PERSONAL_KEY3") + AppConfig2.getInstance().getTokenKey());
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("time", time);// 时间
		paramMap.put("userID", userId);// 用户ID
		paramMap.put("cwID", cwId);// 课程ID
		paramMap.put("pkey", pkey);// 验证码
		paramMap.put("version", version);// 版本号
		paramMap.put("ltime", AppConfig2.getInstance().getLoginTime());
		paramMap.put("platformSource", DATA_TYPE);// 数据类型
        // A new random long for each build keeps two URLs built in the same second distinct.
        paramMap.put("random", String.valueOf(new Random().nextLong()));
		return paramMap;
	}

	/**
	 * Used both as platformSource and inside the pkey hash, so changing it alters both values
	 * sent.
	 */
	private static final String DATA_TYPE = "1";

	/**
	 * 回调响应结果
	 */
	protected void notifyResponse(JSONObject json) {
		// With a null listener the parsed result is dropped without notice.
		if (listener != null) {
			listener.onResponse(json);
		}
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is decoded with the charset named in the response headers before parsing; a
			// body that is not JSON throws from parseJson and lands in the catch below.
			JSONObject json = response != null ? parseJson(new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers)))
					: null;
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));

		} catch (Exception e) {
            // Any failure in decoding or parsing becomes a VolleyError, which Volley routes to the
            // error listener given to the constructor.
            return Response.error(new VolleyError(e));
		}
	}

	private JSONObject parseJson(String result) {
		JSONObject json = null;
		try {
			// Text that is not JSON is logged and rethrown, so the request reports an error.
			json = new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return json;
	}
}
