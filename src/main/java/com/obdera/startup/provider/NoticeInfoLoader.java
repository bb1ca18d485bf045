/*
 * Loads server-provided prompt texts into a map keyed by prompt code, with a local cache as
 * fallback. When online and RequestTimeRecorder allows a new request for this tag, load sends a
 * signed GET; otherwise it reads the cached JSON. A successful reply with listPrompt is cached
 * under the base URL and time-stamped, and both paths feed parsePrompts. The throttled,
 * network-failure and empty-reply cases all fall back to loadFromCache.
 */
package com.obdera.startup.provider;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.RequestTimeRecorder;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;
import com.obdera.startup.common.AppPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeInfoLoader {

	/**
	 * Also the key RequestTimeRecorder uses to throttle requests.
	 */
	private String tag = "GetNoticInfo";
	/** baseUrl，以URL为key值缓存获取的系统提示信息 */
	private String url = "http://portal.example/analysisApi/getPrompt.shtm";

	/** 以code为key，String为value的提示信息对象 */
	private HashMap<String, String> prompts;

	/**
	 * Both the constructor and getInstance set this, so the last constructed loader becomes the
	 * shared one.
	 */
	private static NoticeInfoLoader instance;

	public NoticeInfoLoader() {
		instance = this;
	}

	public static NoticeInfoLoader getInstance() {
		if (instance == null) {
			instance = new NoticeInfoLoader();
		}
		return instance;
	}

	public void load() {
		if (!NetworkUtil.isConnected(BaseVolleyApplication.applicationContext)
				|| !RequestTimeRecorder.shouldRequest(1, tag)) {
			// 无网络链接或未到再次请求的时间则直接从缓存中获取
			loadFromCache();
			return;
		}
		// The map is replaced before the request, so it stays empty until a response or the cache
		// has been parsed.
		prompts = new HashMap<String, String>();
		final String requestUrl = buildUrl();
		StringRequest jsonRequest = new StringRequest(
				0, requestUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						parseResponse(response);
					}

					public void parseResponse(String response) {
						try {
							if (!TextUtils.isEmpty(response)) {
								JSONObject jo = new JSONObject(response);
								String result = jo.optString("code");
								String msg = jo.optString("msg");
								Logger.info(tag, msg);
								// A code other than "1" leaves the map empty and does not fall
								// back to the cache.
								if ("1".equals(result)) {
									if (jo.has("listPrompt")) {
										//如果向成功返回数据中携带数据，则向本地缓存数据
										RequestTimeRecorder.saveRequestTime(tag);
										AppPreferences.getInstance().saveString(url, response);
									}
									// 服务器有数据返回。
									parsePrompts(response);
								}
							} else {
								// 服务器无数据返回
								loadFromCache();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.error(tag, "getNotice fail");
						loadFromCache();
					}
				});

		BaseVolleyApplication.getInstance().addToRequestQueue(jsonRequest);
	}

	private void parsePrompts(String response) {
		try {
			if (prompts == null)
				prompts = new HashMap<String, String>();
			JSONObject jo = new JSONObject(response);
			String result = jo.optString("code");
			String msg = jo.optString("msg");
			Logger.info(tag, msg);
			if ("1".equals(result)) {
				if (jo.has("listPrompt")) {
					JSONArray arry = jo.optJSONArray("listPrompt");
					int size = arry.length();
					for (int i = 0; i < size; i++) {
						JSONObject psj = arry.optJSONObject(i);
						String promptContext = psj.optString("promptContext");
						// Missing fields become empty strings, so an entry without promptCode is
						// stored under the empty key. A repeated code overwrites the earlier text.
						String promptCode = psj.optString("promptCode");
						// 以code为key值，存入prompt字典
						prompts.put(promptCode, promptContext);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadFromCache() {
		// With nothing cached, the empty string makes JSONObject throw. parsePrompts catches that
		// and leaves the map as it was.
		String response = AppPreferences.getInstance().getString(url, "");
		parsePrompts(response);
	}

	private String buildUrl() {
		Map<String, String> paramValues = new HashMap<String, String>();

		String curr_time = DateUtil.formatDate(new Date());
		String version = VersionUtil.getVersionName(BaseVolleyApplication.applicationContext);
		String appkey = VersionUtil.getAppKey(BaseVolleyApplication.applicationContext);
		// pkey is a hash over appkey, time, platform source "1", version and a fixed suffix. These
		// must match the values sent as parameters below.
		String pkey = HashUtil.hash(appkey + curr_time + "1" + version + "PKEY_SALT_PLACEHOLDER");

		// A fresh random long on each call makes every URL different.
		paramValues.put("random", String.valueOf(new Random().nextLong()));
		paramValues.put("platformSource", "1");
		paramValues.put("appkey", appkey);
		paramValues.put("version", version);
		paramValues.put("time", curr_time);
		paramValues.put("pkey", pkey);

		String resultString = StringUtil.appendParams(url, paramValues);

		return resultString;

	}

}
