/*
 * Uploads one record as a POST and processes the reply like the batch task, but deletes only the
 * record's own guid and parses the code as an integer. The record's type decides which parameter
 * carries its data. On code 1 or -3 the row is deleted, the type's IUpload is notified and 1001 is
 * posted. On -6 a token refresh triggers another upload while retryCount stays under 3. Network
 * errors post 1003.
 */
package com.obdera.datamanager.upload;

import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.datamanager.IUpload;
import com.obdera.datamanager.UploadManager;
import com.obdera.datamanager.database.DataManagerDao;
import com.obdera.datamanager.model.AnalysisPrefs;
import com.obdera.datamanager.model.UploadRecord;
import com.obdera.datamanager.security.DomainKeys;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.startup.watchdog.TokenRequester;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 单条上传任务
 */
public class SingleUploadTask {
	/**
	 * Public fields that are read again on every upload and response, so changing them between
	 * calls changes what is sent and who is notified.
	 */
	public UploadRecord record;
	public Handler handler;
	private final int successCode = 1;
	private final int retryCode = -6;
	/**
	 * Counts retryCode responses since the last success; the token callback reads it and
	 * re-uploads only while it is below 3.
	 */
	private int retryCount = 0;

	/**
	 * 
	 * 单条上传任务
	 * 
	 * @param record
	 *            上传记录
	 * @param handler
	 *            上传状态处理
	 */
	public SingleUploadTask(UploadRecord record, Handler handler) {
		this.record = record;
		this.handler = handler;
	}

	public void upload() {
		String url = ConfigManager.getInstance()
				.getProperty("courseapi")
				+ "/mapi/classroom/versionm/record/saveBatchMessage";

		Response.Listener listener = new Response.Listener() {
			@Override
			public void onResponse(Object response) { // 返回响应消息
				parseBody((String) response);
			}

			public void parseBody(String body) { // 解析请求结果
				Logger.info("UploadDataRequest", body);
				handleResponse(body);
			}
		};
		Response.ErrorListener errListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.info("UploadDataRequest", "error:" + error.toString());
				if (handler != null) {
					handler.sendEmptyMessage(1003);
				}
			}
		};

		// 1: POST
		// Parameters are added to the request's own map before it is queued.
		final Map<String, String> params = new HashMap<String, String>();
		// The anonymous subclass returns the map built below. The request is queued even if
		// building the map throws, sending only the entries put so far.
		StringRequest request = new StringRequest(1, url, listener, errListener) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		try {
			String paperTime = DateUtil.format(new Date());
			String type = record.getType();
			String platformSource = AnalysisPrefs.getInstance()
					.getPlatformSource();
			// Same order as the batch signature, with the record's guid inserted after type:
			// userId, platformSource, version, time, type, guid, domain key, startup key.
			String sign = record.getUserId() + platformSource
					+ AnalysisPrefs.getInstance().getVersion() + paperTime
					+ type + record.getGuid()
					+ DomainKeys.getKeyForDomain() + AnalysisPrefs.getInstance().getStartupKey();
			String pkey = HashUtil.hash(sign);
			params.put("appkey", AnalysisPrefs.getInstance().getAppKey());
			params.put("guid", record.getGuid());
			params.put("ltime", AnalysisPrefs.getInstance().getLtime());
			params.put("online", record.getOnline());
			params.put("platformSource", platformSource);
			params.put("pkey", pkey);
			params.put("uid", record.getUserId());
			params.put("userID", record.getUserId());
			params.put("version", AnalysisPrefs.getInstance().getVersion());
			params.put("time", paperTime);
			params.put("type", type);

			// Only these three types get a data parameter, so for any other type the data is not
			// sent. A null type throws here and is caught, and the request still goes out without
			// a data parameter.
			if (type.equals("qz")) {
				params.put("paperScores", record.getData());

			} else if (type.equals("cware")) {
				params.put("studyKcjyTime", record.getData());
			} else if (type.equals("cwareNew")) {
				params.put("studyVideoJson", record.getData());
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		BaseVolleyApplication.getInstance().getRequestQueue().add(request);
	}

	private void handleResponse(String body) {
		if (StringUtil.isNotEmpty(body)) {
			try {
				JSONObject json = new JSONObject(body);
				// A non-numeric or missing code throws NumberFormatException, which is caught
				// below.
				int code = Integer.parseInt(json.optString("code"));
				// -3 counts as success too, so the row is deleted even though -3 is not
				// successCode. Any other code leaves the row and sends nothing to the handler.
				if (code == successCode || code == -3) {
					// 删掉上传完的数据
					UploadRecord record = this.record;
					DataManagerDao.deleteByGuid(record.getGuid());
					IUpload upload = UploadManager.getInstance().getUpload(record.getType());

					if (upload != null) {
						upload.onUploadSuccess(body);
					}
					if (handler != null) {
						Message msg = new Message();
						msg.what = 1001;
						handler.sendMessage(msg);
					}
					retryCount = 0;
				} else if (code == retryCode) {
					// With the limit of 3, at most two extra uploads follow "-6" replies: counts 1
					// and 2 re-upload, and count 3 stops.
					retryCount++;
					TokenRequester tokenRequester = new TokenRequester() {

						@Override
						public void onTokenSaved() {
							if (retryCount < 3) {
								upload();
							}
						}
					};
					tokenRequester.requestToken(
							BaseVolleyApplication.applicationContext,
							AnalysisPrefs.getInstance().getPlatformSource());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

	}
}
