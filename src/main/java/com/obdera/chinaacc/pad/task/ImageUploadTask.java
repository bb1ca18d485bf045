/*
 * Uploads one image, given as the execute argument, to the FAQ upload endpoint on a background
 * thread, then registers the returned image URL with a second Volley request. onPostExecute reads
 * the URL from the "result" field, stores it in imageUrl and queues a CodeRequest; successListener
 * later reads that same field when the server code is "1". Outcomes end in one ViewCallback call:
 * setData with the URL, or setText with a short status.
 */
package com.obdera.chinaacc.pad.task;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.api.url.ApiEndpoint;
import com.obdera.chinaacc.pad.app.api.url.ApiUrlProvider;
import com.obdera.chinaacc.pad.app.view.ViewCallback;
import com.obdera.chinaacc.pad.faqNew.request.FaqRequestType;
import com.obdera.chinaacc.pad.faqNew.request.FaqUrlBuilder;
import com.obdera.chinaacc.pad.faqNew.media.MultipartUploader;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadTask extends BaseTask<String, String> {
	public ViewCallback<String> view;
	private String imageUrl = "";
	private Context context;

	public ImageUploadTask(Context context, ViewCallback<String> view) {
		this.view = view;
		this.context = context;
	}

	@Override
	public void onPreExecute() {
		showLoading();
	}

	/** 开始上传时调用，调用者可重写以显示进度 */
	public void showLoading() {
	}

	@Override
	public void onPostExecute(String tResult) {
		// Cleared first so a URL from an earlier run is not kept after a failed upload.
		imageUrl = "";
		String uploadUrl = parseResult(tResult);
		if (!TextUtils.isEmpty(uploadUrl)) {
			// Must be stored before the request is queued, because successListener reads imageUrl
			// rather than the response.
			imageUrl = uploadUrl;

			RequestType requestType = ApiEndpoint.User_Load;
			requestType.putParam("uploadUrl", uploadUrl);
			String setImageUrl = ApiUrlProvider.getInstance().getUrl(requestType);
			CodeRequest cr = new CodeRequest(setImageUrl, successListener, errorListener);
			BaseApplication.getInstance().addToRequestQueue(cr);
		} else {
			view.setText("url empty");
		}
	}

	@Override
	public String doInBackground(String params) {
		FaqUrlBuilder builder = new FaqUrlBuilder();
		String url = builder.buildUrl(FaqRequestType.FAQ_UPLOAD_IMAGE);
		Map<String, String> map = buildParams();
		List<String> faceImageList = new ArrayList<String>();
		faceImageList.add(params);
		// The uploader receives a one-element list; its returned string is what onPostExecute
		// parses.
		return MultipartUploader.uploadImages(url, map, faceImageList);
	}

	private Map<String, String> buildParams() {
		Map<String, String> map = new HashMap<String, String>();
		// One timestamp string feeds both time and securecode.
		String dateStr = DateUtil.format(new Date());
		map.put("origin", "");
		map.put("time", dateStr);
		map.put("securecode", HashUtil.hashWithLength("" + dateStr, 16));
		map.put("random", String.valueOf(new Random().nextLong()));
		return map;
	}

	/**
	 * Returns "" for null or empty input, malformed JSON, or a missing "result" key; those cases
	 * take the url empty branch.
	 */
	private String parseResult(String jsonStr) {
		String imageUrl = "";
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject obj = new JSONObject(jsonStr);
				if (obj.has("result")) {
					imageUrl = obj.getString("result");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return imageUrl;
	}

	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			view.setText("error");
		}
	};

	private Response.Listener<String> successListener = new Response.Listener() {

		@Override
		public void onResponse(Object response) {
			handleResponse((String) response);
		}

		public void handleResponse(String response) {
			String uploadCode = response;
			// CodeRequest delivers "" when the code is missing, which lands here in the failure
			// branch.
			if ("1".equals(uploadCode)) {

				view.setData(imageUrl);
			} else {
				view.setText("code!=1");
			}
		}
	};
}
