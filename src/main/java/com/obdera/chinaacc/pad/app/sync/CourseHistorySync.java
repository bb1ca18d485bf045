/*
 * Synchronises listening history in two steps chained through Volley callbacks. Recent local
 * records for the current user are posted to the server, and afterwards the server's batch of
 * records is fetched and stored locally. The fetch runs when fetchNext is set, after either a
 * parsed reply or a network error. Both requests are signed with a hash over their fields, a
 * client time stamp, the token key from AppConfig2 and a configured secret, and both carry
 * platform code "7" and the app version. The end of the fetch step is signalled by sending message
 * 1 to the Handler passed to the constructor.
 */
package com.obdera.chinaacc.pad.app.sync;

import android.content.Context;
import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.history.HistoryDao;
import com.obdera.chinaacc.pad.course.history.HistoryRecord;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.VersionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听课历史数据同步，包含上传客户端学习记录和获取服务器的学习记录
 * 
 *
 */
public class CourseHistorySync {
	/**
	 * Target of message 1, which marks the end of the fetch step; the success path checks it for
	 * null before sending.
	 */
	private Handler handler;
	/**
	 * Loaded once at construction from ConfigManager; it supplies the API base, the interface
	 * paths and the signing secret.
	 */
	private Properties props;
	private Context context;

	public CourseHistorySync(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
		props = ConfigManager.getInstance().getProperties();
	}

	/**
	 * 上传客户端听课记录
	 */
	public void uploadLocalCourseHistory() {
		// When there is nothing local to upload, the method goes straight to the fetch step, so
		// the server batch is still pulled.
		List<HistoryRecord> historyRecords = HistoryDao.queryRecent(UserSession
				.getUid());
		if (historyRecords == null || historyRecords.size() <= 0) {
			fetchNextBeginTimes("");
		} else {
			uploadCourseHistory(historyRecords, true);
		}

	}

	/**
	 * 提交本地学习纪录到服务器
	 * 
	 * @param fetchNext
	 *            是否需要获取下一个记录
	 * @param historyRecords
	 *            本地听课记录
	 */
	public void uploadCourseHistory(final List<HistoryRecord> historyRecords,
			final boolean fetchNext) {
		// The endpoint is the courseapi base joined to the interface path with no separator added.
		final String url = props.getProperty("courseapi")
				+ props.getProperty("COURSE_HISTORY_SAVENEXTBEGINETIME_INTERFACE");
		Logger.verbose("request", "SYNC提交本地听课记录的url = " + url);
		// params is filled after the request object is built. This works because Volley calls
		// getParams only when the queued request is sent, which is after addToRequestQueue below.
		final Map<String, String> params = new HashMap<String, String>();
		StringRequest request = new StringRequest(Request.Method.POST,
				url,
				new Response.Listener() {
					@Override
					public void onResponse(Object arg0) {
						String response = (String) arg0;
						Logger.verbose("request", "SYNC学习纪录提交成功 response = "
								+ response);
						if (StringUtil.isNotEmpty(response)) {
							try {
								JSONObject obj = new JSONObject(response);
								// Only code "1" marks all local records synced; any other code
								// leaves them pending, but the fetch still runs when fetchNext is
								// set.
								if ("1".equals(obj
										.getString("code"))) {
									HistoryDao.markAllSynced();
								}
								if (fetchNext) {
									fetchNextBeginTimes("");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Logger.error("SYNC", "学习纪录提交失败" + volleyError.toString());
						// A network failure does not stop the chain: the fetch still runs, so a
						// pass can complete with local records still unsent.
						if (fetchNext) {
							fetchNextBeginTimes("");
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		try {
			// The same dateStr is hashed into pkey and also sent as time, so the server can
			// recompute the signature. The hash input order is history, platform, version, time,
			// token key, secret.
			String dateStr = DateUtil.format(new Date());
			String ltime = AppConfig2.getInstance().getLtime();
			String ldpl = AppConfig2.getInstance().getTokenKey();
			String history = HistoryDao.toJson(historyRecords);
			String versionName = VersionUtil.getVersionName(context);

			String plat = "7";

			params.put("pkey", HashUtil.hash(history + plat + versionName
					+ dateStr + ldpl
					+ props.getProperty("PERSONAL_KEY3")));
			params.put("ltime", ltime);
			params.put("time", dateStr);
			params.put("history", history);
			params.put("platformSource", plat);
			params.put("version", versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		BaseApplication.getInstance().addToRequestQueue(request, "SYNC");
	}

	/**
	 * 批量请求服务器听课纪录
	 */
	public void fetchNextBeginTimes(String cwareId) {
		Map<String, String> params = new HashMap<String, String>();
		String currenTime = DateUtil.format(new Date());
		String versionName = VersionUtil.getVersionName(context);
		String ltime = AppConfig2.getInstance().getLtime();
		String ldpl = AppConfig2.getInstance().getTokenKey();
		// The signature order here is uid, cwareId, platform, version, time, token key, secret.
		// Every call in this class passes an empty cwareId, which then adds nothing to the hashed
		// string.
		params.put(
				"pkey",
				HashUtil.hash(UserSession.getUid() + cwareId + "7"
						+ versionName + currenTime + ldpl
						+ ConfigManager.getInstance().getProperties()
								.getProperty("PERSONAL_KEY3")));
		params.put("ltime", ltime);
		params.put("time", currenTime);
		params.put("userID", UserSession.getUid());
		params.put("", cwareId);
		params.put("platformSource", "7");
		params.put("version", versionName);
		// buildUrl appends the parameters to the URL. A StringRequest built without a method uses
		// Volley's default GET.
		String url = StringUtil.buildUrl(
				ConfigManager
						.getInstance()
						.getProperties()
						.getProperty("courseapi")
						+ ConfigManager
								.getInstance()
								.getProperties()
								.getProperty(
										"COURSE_HISTORY_GETNEXTBEGINETIMEBATCH_INTERFACE"),
				params);
		Logger.debug("SYNC", "get next begine time batch\n" + "\turl:" + url);
		StringRequest request = new StringRequest(
				url,
				new Response.Listener() {
					@Override
					public void onResponse(Object arg0) {
						String response = (String) arg0;
						Logger.debug("SYNC", "get next begine time batch\n");
						try {
							JSONObject obj = new JSONObject(response);
							// Records are processed only when code is "1"; otherwise no message
							// reaches the handler.
							if ("1".equals(obj.getString("code"))) {
								JSONArray jsons = obj.getJSONArray("history");
								for (int i = 0, cnt = jsons.length(); i < cnt; i++) {
									JSONObject jobj = jsons.getJSONObject(i);
									HistoryRecord historyRecord = new HistoryRecord();
									historyRecord.setRecordId(jobj.optString("uid"));
									historyRecord.setCwareId(jobj
											.optString("cwareid"));
									historyRecord.setUid(jobj
											.optString("videoid"));
									historyRecord.setVideoId(jobj
											.optString("nextBeginTime"));
									historyRecord.setLastPlayTime(jobj
											.optString("updateTime"));
									historyRecord.setCwId(jobj.optString("cwid"));
									historyRecord.setSubjectId(jobj.optString("eduSubjectID"));
									historyRecord.setId(jobj.optString(""));
									Date date = DateUtil.parse(
											jobj.optString("updateTime")
											);
									// updateTime must parse and be earlier than the device clock.
									// For example, a record stamped one minute ahead of the device
									// time is dropped rather than saved.
									if (date != null && date.before(new Date())) {// 更新时间早于当前时间才保存
										HistoryDao.saveRecord(historyRecord);
									}
								}
								Logger.info("SYNC", "同步完成听课记录");
								if (handler != null) {
									handler.sendEmptyMessage(1);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Logger.info("SYNC", "" + volleyError.toString());
						handler.sendEmptyMessage(1);
					}
				});
		BaseApplication.getInstance().addToRequestQueue(request, "SYNC");
	}
}
