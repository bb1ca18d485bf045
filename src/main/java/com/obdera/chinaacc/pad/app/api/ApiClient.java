package com.obdera.chinaacc.pad.app.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.api.url.ApiEndpoint;
import com.obdera.chinaacc.pad.app.api.url.ApiUrlProvider;
import com.obdera.chinaacc.pad.app.view.ViewCallback;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把修改的资料提交到服务器：{"code":"1","key":资料名,"values":[...]} 为成功，其余给出 msg
 */
public class ApiClient {

	/** 服务器保存后的资料名和值 */
	public static class Result {
		public String key;
		public String[] values;
	}

	public static void modify(Context context, int type, String[] values, final ViewCallback<Result> callback) {
		callback.refresh();
		RequestType requestType = ApiEndpoint.ModifyUserInfo;
		requestType.putParam("type", String.valueOf(type));
		requestType.putParam("value", values[0]);
		requestType.putParam("value2", values.length > 1 ? values[1] : "");
		String url = ApiUrlProvider.getInstance().getUrl(requestType);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if ("1".equals(json.optString("code"))) {
						Result result = new Result();
						result.key = json.getString("key");
						JSONArray array = json.getJSONArray("values");
						result.values = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							result.values[i] = array.getString(i);
						}
						callback.setData(result);
					} else {
						callback.setText(json.optString("msg", "修改失败"));
					}
				} catch (Exception e) {
					Logger.error("ApiClient", e.toString());
					callback.setText("修改失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.setText("修改失败");
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request);
	}
}
