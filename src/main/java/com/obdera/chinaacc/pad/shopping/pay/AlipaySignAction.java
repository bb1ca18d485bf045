/*
 * Fetches a signed Alipay order string. start2 puts the fee on the AilPay type and requests the
 * URL ShopUrlFactory builds. It hands signBack to the PayHandler when the reply's code is 1 and
 * cancels the payment otherwise.
 */
package com.obdera.chinaacc.pad.shopping.pay;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.shopping.api.ShopApiType;
import com.obdera.chinaacc.pad.shopping.api.ShopUrlFactory;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.log.Logger;
import com.obdera.alipay.AliPayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipaySignAction implements AliPayer.PayCallback {

	private static final String TAG = AlipaySignAction.class.getSimpleName();
	private String orderInfo;
	private String totalFee;
	private Context context;

	public AlipaySignAction(String selectCourses, String totalFee, Context context) {
		this.orderInfo = selectCourses;
		this.totalFee = totalFee;
		this.context = context;
	}

	@Override
	public void start2(final AliPayer.PayHandler payHandler) {

		RequestType requestType = ShopApiType.AilPay;
		// Written onto the shared AilPay constant just before buildUrl reads it back, so each call
		// replaces the previous fee.
		requestType.putParam("totalFee", totalFee);
		String url = ShopUrlFactory.getInstance()
				.buildUrl(requestType);
		Logger.d(TAG, url);
		StringRequest jsonObjectRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						handleSignResponse(response);
					}

					public void handleSignResponse(String response) {
						Log.v("Alipay", response == null ? "" : response);
						// parseSignResult never returns null. For a null body it gives an empty
						// map, so the code check fails and the payment is cancelled.
						Map<String, String> result = parseSignResult(response);
						if ("1".equals(result.get("code"))) {
							String orderInfoEncoded = result.get("signBack");
							payHandler.sendResult(orderInfoEncoded);
						} else {
							// 签名获取失败，取消支付
							payHandler.sendCancel();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.v("Alipay", error == null ? "err"
								: error.toString());
						// Every request error also cancels, so sendResult is reached only with a
						// code of 1.
						payHandler.sendCancel();

					}
				});
		BaseApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * Maps the reply to code 1 plus signBack, or to code 0 for another code, a missing field or
	 * invalid JSON. A null reply gives an empty map.
	 */
	private Map<String, String> parseSignResult(String response) {
		Map<String, String> result = new HashMap<String, String>();
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				String code = jsonObject.getString("code");
				if ("1".equals(code)) {
					result.put("code", "1");
					// If signBack is missing this throws, and the catch overwrites code with 0, so
					// no result carries code 1 without signBack.
					result.put("signBack", jsonObject.getString("signBack"));
				} else {
					result.put("code", "0");
				}
			} catch (JSONException e) {
				result.put("code", "0");
			}
		}
		return result;
	}

}
