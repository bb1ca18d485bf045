/*
 * Opens courses from the account: accountPay requests the AccountPay URL from ShopUrlFactory and
 * reports to the caller's Handler with message 11 on success or 10 on any failure.
 */
package com.obdera.chinaacc.pad.shopping.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.shopping.api.ShopApiType;
import com.obdera.chinaacc.pad.shopping.api.ShopUrlFactory;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;
import com.obdera.pay.OrderSubmitter;

import org.json.JSONObject;

public class AccountPayAction implements OrderSubmitter.Callback {

	private static final String TAG = AccountPayAction.class.getSimpleName();

	@Override
	public void accountPay(Context ctx, final Handler handler, String selectCourses) {
		// AccountPay needs no putParam values; its URL is signed from session and app data alone.
		String url = ShopUrlFactory.getInstance().buildUrl(
				ShopApiType.AccountPay);
		Logger.d(TAG, url);
		// This StringRequest constructor issues a GET.
		StringRequest jsonObjectRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						parseResponse(response);
					}

					public void parseResponse(String response) {
						Logger.d(TAG, response);
						Message msg = Message.obtain();
						// 10：开课失败，11：开课成功
						msg.what = 10;
						// Success needs a non-empty body that parses as JSON with code equal to 1.
						// An empty body, a body without the text code, bad JSON or any other code
						// all keep 10.
						if (StringUtil.isNotEmpty(response)) {
							if (response.contains("code")) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(response);
									String code = jsonObject.getString("code");
									if ("1".equals(code)) {
										msg.what = 11;
									}
								} catch (Exception e) {
									// 解析失败时仍按失败消息发送
								}
							}
						}
						handler.sendMessage(msg);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network and HTTP errors send the same 10 as a rejected reply.
						handler.sendEmptyMessage(10);

					}
				});
		BaseApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
	}

}
