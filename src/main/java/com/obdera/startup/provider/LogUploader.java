/*
 * Uploads a file in the background and then reports the outcome through a Handler. doInBackground
 * sends the file at params[0] with signed form fields. onPostExecute then parses the JSON reply on
 * the UI thread, and a reply with code "1" and a non-empty result string starts a second Volley
 * request carrying that string. Every failure path sends message 101, and success of the second
 * request sends 11111.
 */
package com.obdera.startup.provider;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.UploadUtil;
import com.obdera.startup.watchdog.LogRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(3)
public class LogUploader extends AsyncTask<String, String, String> {

	private Context context;

	private Handler handler;

	private String uploadKey;

	/** 要上传文件的地址 */
	private String filePath;

	public LogUploader(Context context, String key, Handler handler) {
		this.uploadKey = key;
		this.context = context;
		this.handler = handler;

	}

	@Override
	protected String doInBackground(String... params) {
		return upload(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResponse(result);
	}

	protected String upload(String... params) {
		// Only the first argument is used, so execute must be given at least one path.
		filePath = params[0];
		// 获取参数
		String currDate = DateUtil.getCurrentTime();
		String origin = "ORIGIN_PLACEHOLDER";
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("origin", origin);
		paramMap.put("time", currDate);
		// securecode is hashWithLength over a fixed prefix, the origin and the same timestamp sent
		// as time, with length 16. All three values must therefore come from this one currDate.
		String securecode = "SECURE_KEY_PLACEHOLDER" + origin + currDate;
		securecode = HashUtil.hashWithLength(securecode, 16);
		paramMap.put("securecode", securecode);

		// 设置请求URL
		String timePara = currDate.replace(" ", "%20");
		String url = "http://portal.example/analysisApi/upload/getUploadFile.shtm";
		String preValEncode = currDate + "PKEY_SALT_PLACEHOLDER";
		String preVal = HashUtil.hash(preValEncode);
		url += "?pkey=" + preVal + "&time=" + timePara;
		return UploadUtil.uploadFile(url, paramMap, uploadKey, filePath);
	}

	protected void handleResponse(String result) {
		super.onPostExecute(result);

		try {
			JSONObject jo = new JSONObject(result);
			String code = jo.optString("code");
			// code is trimmed first, so " 1 " also counts as success.
			if (code != null && "1".equals(code.trim())) {
				if (jo.has("result")) {
					String logString = jo.getString("result");
					if (!TextUtils.isEmpty(logString)) {
						// The result string is handed to LogRequest together with the fixed value
						// "2".
						sendUploadRequest(logString);
					} else {
						handler.sendEmptyMessage(101);
					}
				} else {
					handler.sendEmptyMessage(101);
				}

			} else {
				/*
				 * 上传失败，退出提示
				 */
				handler.sendEmptyMessage(101);
				Logger.error("upload log error", "upload log error");
			}
		} catch (JSONException e) {
			handler.sendEmptyMessage(101);
			e.printStackTrace();
		}

	}

	private void sendUploadRequest(String logString) {
		LogRequest request = new LogRequest(context, "2", logString, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(101);

			}
		}, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				Logger.debug("request", response);
				handler.sendEmptyMessage(11111);

			}
		});
		// The request goes on the application's shared Volley queue, so its listeners run after
		// handleResponse has returned.
		BaseVolleyApplication.getInstance().addToRequestQueue(request);

	}
}
