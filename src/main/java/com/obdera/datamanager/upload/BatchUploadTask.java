/*
 * Sends one POST that reports a batch of records, then reacts to the server's code. On "1" or "-3"
 * it deletes every guid passed in, tells the IUpload registered for the record's type and posts
 * 1001 to the handler. On "-6" it requests a new token and calls upload again. Network errors post
 * 1003. retryCount is the only state kept between calls, and it limits how often a token refresh
 * leads to a new upload.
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
 * 批量上传任务
 */
public class BatchUploadTask {

	/**
	 * These rows are deleted from data_manager on success; the request itself sends
	 * record.getData() as guidList, not this array.
	 */
	private String[] guids;// 当前要上传的guid
	private Handler handler;
	private UploadRecord record;
	/**
	 * Counts "-6" responses since the last success; it is reset to 0 only on success.
	 */
	private int retryCount = 0;

	/**
	 * 
	 * 批量上传任务
	 * 
	 * @param handler
	 *            上传状态的handler
	 * @param guids
	 *            批量上传的guid
	 * @param record
	 *            上传记录
	 */
	public BatchUploadTask(Handler handler, String[] guids,
			UploadRecord record) {
		this.record = record;
		this.handler = handler;
		this.guids = guids;
	}

	public void upload() {
		String url = ConfigManager.getInstance().getProperty("courseapi")
				+ "/mapi/classroom/versionm/record/saveBatchMessageB";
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
		// getParams is overridden to return the map filled below. The request is queued even if
		// filling the map throws, carrying whatever entries were put before the failure.
		StringRequest request = new StringRequest(1, url, listener, errListener) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		try {
			String uploadTime = DateUtil.format(new Date());
			String type = record.getType();
			String platformSource = AnalysisPrefs
					.getInstance().getPlatformSource();
			// Signature input is userId, platformSource, version, time, type, domain key and
			// startup key, concatenated in that order; the same uploadTime is also sent as the
			// "time" parameter.
			String sign = record.getUserId() + platformSource
					+ AnalysisPrefs.getInstance().getVersion() + uploadTime
					+ type
					+ DomainKeys.getKeyForDomain()
					+ AnalysisPrefs.getInstance().getStartupKey();
			String pkey = HashUtil.hash(sign);
			params.put("ltime", AnalysisPrefs.getInstance().getLtime());
			params.put("guidList", record.getData());
			params.put("online", record.getOnline());
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", uploadTime);
			params.put("type", record.getType());
			params.put("uid", record.getUserId());
			params.put("userID", record.getUserId());
			params.put("version", AnalysisPrefs.getInstance()
					.getVersion());
			Logger.info("UploadDataRequest", StringUtil.buildUrl(url, params));
		} catch (Exception e) {
			e.printStackTrace();
		}
		BaseVolleyApplication.getInstance().getRequestQueue().add(request);
	}

	private void handleResponse(String body) {
		if (StringUtil.isNotEmpty(body)) {
			try {
				JSONObject json = new JSONObject(body);
				String code = json.optString("code");
				// Codes are compared as strings. "-3" is handled exactly like "1", and any other
				// code leaves the rows in place and sends no handler message.
				if (code.equals("1") || code.equals("-3")) {
					if (guids.length > 0) {
						// 删掉上传完的数据
						for (String guid : guids) {
							DataManagerDao.deleteByGuid(guid);
						}
					}

					IUpload upload = UploadManager.getInstance().getUpload(
							record.getType());
					if (upload != null) {
						upload.onUploadSuccess(body);
					}
					if (handler != null) {
						Message msg = new Message();
						msg.what = 1001;
						handler.sendMessage(msg);
					}
					retryCount = 0;
				} else if (code.equals("-6")) {
					// Incremented before the token request. The first "-6" makes it 1 and the
					// second makes it 2, and both re-upload; the third makes it 3, and
					// onTokenSaved no longer calls upload.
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
							AnalysisPrefs.getInstance()
									.getPlatformSource());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}
}
