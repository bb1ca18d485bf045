/*
 * Performs blocking HTTP GETs through HttpURLConnection and returns the whole body as one string,
 * with an authorization header added to each request. fetchWithParams turns a map into a query
 * string and hands off to fetch.
 */
package com.obdera.chinaacc.pad.exam.util;

import com.obdera.framework.util.VersionUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class ExamHttpClient {
	private static final String TAG = ExamHttpClient.class.getSimpleName();
	/**
	 * Counts failed attempts in the current fetch chain; fetch resets it to 0 once a retry has
	 * returned.
	 */
	private int retryCount = 0;

	public String fetch(String urlString) {
		String responseString = "";
		// A null url, or a count already at 2, skips the request and returns the empty default.
		if (retryCount < 2 && urlString != null) {
			try {
				URL url = new URL(urlString);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.addRequestProperty("authorization", VersionUtil.getAuthorization());
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(conn.getInputStream(), "UTF-8"));
				StringBuffer sb = new StringBuffer();
				String temp = "";
				// Each line gets a newline appended, so even a one-line body comes back ending in
				// a newline.
				while ((temp = reader.readLine()) != null) {
					sb.append(temp).append("\n");
				}
				responseString = sb.toString();
			} catch (MalformedURLException e) {
				if (urlString == null) {
					responseString = TAG + ":getRequest(),参数url为null!";
				} else {
					responseString = TAG + ":" + e.toString();
				}
			} catch (IOException e) {
				// 失败后重试，最多请求两次
				retryCount++;
				// Trace: a first failure sets the count to 1 and retries; a second failure sets it
				// to 2, the nested call skips, and the empty string flows back out, so at most two
				// attempts are made per top-level call.
				responseString = fetch(urlString);
				retryCount = 0;
			}
		}
		return responseString;
	}

	public String fetchWithParams(String mainUrl, Map<String, String> params) {
		String str = "";
		for (String key : params.keySet()) {
			String value = params.get(key);
			str = str + "&" + key + "=" + value;
		}
		// Example: base B with a=1 and b=x y gives B?a=1&b=x%20y; only the first & of the built
		// pairs turns into ?, and an empty map leaves B as is. Pairs follow the map's iteration
		// order and are not otherwise encoded.
		String finalUrl = mainUrl + str.replaceFirst("&", "?");
		finalUrl = finalUrl.replaceAll(" ", "%20");
		return this.fetch(finalUrl);
	}
}
