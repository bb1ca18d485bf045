/*
 * Fetches the point tests for one video from the exam API and keeps them in public lists that
 * other classes read. requestPointTests hashes course id, video id, platform source, app version,
 * timestamp, a configured private key and a token key into pkey, then sends a Volley GET. On a
 * code 1 reply it fills pointTests, startTimes and backTimes, sends message 4099 to the handler
 * when entries exist, and then calls the listener's onTimesLoaded.
 */
package com.obdera.chinaacc.pad.course.player.pointtest;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.agent.util.NetworkUtils;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointTestLoader {

	private Activity activity;
	private String videoId;
	private Handler handler;
	public PointTestCallback listener;
	public String pointTestTitle;
	// 返回的试题
	public ArrayList<PointTest> pointTests;
	// 考点测试的开始时间
	public ArrayList<Integer> startTimes;
	// 考点测试的回退时间
	public ArrayList<Integer> backTimes;

	/**
	 * getVideoId returns the videoId stored here; requestPointTests uses its own videoId argument
	 * for the request.
	 */
	public PointTestLoader(Activity activity, String videoId, Handler handler) {
		this.activity = activity;
		this.videoId = videoId;
		this.handler = handler;
	}

	/**
	 * 获取测试点列表 classroom/versionm/cware/getPointTestStartTime
	 **/
	public void requestPointTests(final String courseId, final String videoId) {
		String passDateTime;
		String unKey;
		String pkey;
		String url2;
		String ltime;
		// Without a network the request is skipped quietly and the listener is never called.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			return;
		}
		passDateTime = DateUtil.format(new Date());
		ltime = AppConfig2.getInstance().getLtime();
		unKey = AppConfig2.getInstance().getTokenKey();
		Properties pro = ConfigManager.getInstance().getConfig();
		final String privatekey = pro.getProperty("PERSONAL_KEY3");
		// The hash uses the same time, version and platform source "7" that are sent as query
		// parameters below; the private key and token key are hashed in but not sent.
		String sourceKey = courseId + videoId + "7"
				+ NetworkUtils.getVersionName(activity) + passDateTime + privatekey
				+ unKey;
		pkey = HashUtil.hash(sourceKey);

		Map<String, String> params = new HashMap<String, String>();
		params.put("cwareID", courseId);
		params.put("videoID", videoId);
		params.put("pkey", pkey);
		params.put("ltime", ltime);
		params.put("time", passDateTime);
		params.put("version", NetworkUtils.getVersionName(activity));
		params.put("platformSource", "7");
		// A new random long on each call makes every request URL different.
		params.put("random", String.valueOf(new Random().nextLong()));

		String examapi = ConfigManager.getInstance().getConfig().getProperty("examapi");
		url2 = examapi + "/mapi/classroom/versionm/cware/getPointTestStartTime";
		url2 = StringUtil.buildUrl(url2, params);
		Logger.debug("url", url2);
		StringRequest stringRequest = new StringRequest(url2,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						try {
							JSONObject jObjRoot = new JSONObject(json);
							// A reply with any other code, or without pointTestTimeList, changes
							// nothing and does not call the listener.
							if ((jObjRoot.optInt("code") == 1)
									&& jObjRoot.has("pointTestTimeList")) {
								JSONArray jsonList = jObjRoot
										.optJSONArray("pointTestTimeList");
								int length = jsonList.length();
								// With an empty list the earlier pointTests, startTimes and
								// backTimes stay as they were, but the listener is still notified.
								if (length > 0) {
									// 通知有考点测试
									handler.sendEmptyMessage(4099);
									// 获取考试点列表
									pointTests = new ArrayList<PointTest>();
									// The three lists are replaced, not appended to, and stay
									// aligned by index: startTimes[i] and backTimes[i] belong to
									// pointTests[i].
									startTimes = new ArrayList<Integer>();
									backTimes = new ArrayList<Integer>();
									for (int i = 0; i < length; i++) {
										JSONObject jObj = jsonList
												.getJSONObject(i);
										PointTest pt = new PointTest();
										pt.setPointName(jObj
												.optString("pointName"));
										pt.setTestId(jObj
												.optString("testID"));
										pt.setOpenType(jObj
												.optString("pointOpenType"));
										// optInt gives 0 when pointTestStartTime or backTime is
										// missing.
										pt.setStartTime(jObj
												.optInt("pointTestStartTime"));
										startTimes
												.add(jObj
														.optInt("pointTestStartTime"));
										backTimes
												.add(jObj
														.optInt("backTime"));
										pointTests.add(pt);
									}
								}
								// The listener is read when the reply arrives, so a listener set
								// after the request was sent still receives the call.
								if (listener != null) {
									listener.onTimesLoaded();
								}
							}
						} catch (Exception e) {
							// A parse error partway through leaves the new lists partly filled and
							// skips the listener, although 4099 has already been sent.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							// Failures are only logged; the listener is not told.
							Logger.debug("url", error.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		// The request runs asynchronously on the application's shared Volley queue, and Volley
		// delivers responses on the main thread.
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	public void setListener(PointTestCallback listener) {
		this.listener = listener;
	}

	public String getVideoId() {
		return videoId;
	}

}
