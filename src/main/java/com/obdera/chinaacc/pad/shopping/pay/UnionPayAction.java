/*
 * Runs the two UnionPay server calls. unionPay sends an order id and amount and passes the reply
 * on, and unionNotify sends an external id for verification. Each puts its values on the matching
 * ShopApiType, builds the URL with ShopUrlFactory, queues a Volley request and posts to the
 * caller's Handler: 11 or 10 for unionPay, 21 or 20 for unionNotify.
 */
package com.obdera.chinaacc.pad.shopping.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.shopping.api.ShopApiType;
import com.obdera.chinaacc.pad.shopping.api.ShopUrlFactory;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;
import com.obdera.pay.UnionPayTask;

public class UnionPayAction implements UnionPayTask.Callback {

	private static final String TAG = UnionPayAction.class.getSimpleName();

	@Override
	public void unionPay(Context ctx, final Handler handler, String courseIDStr, String orderID, String totalMoney) {
		RequestType requestType = ShopApiType.UnionPay;
		// Both values go onto the shared UnionPay constant for buildParams to read; totalMoney is
		// stored as payMoney and sent back out as totalMoney.
		requestType.putParam("orderID", orderID);
		requestType.putParam("payMoney", totalMoney);
		String url = ShopUrlFactory.getInstance().buildUrl(requestType);

		Logger.d(TAG, url);
		StringRequest jsonObjectRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String obj) {
						handleUnionPayResponse(obj);
					}

					public void handleUnionPayResponse(String obj) {
						Logger.d(TAG, obj);
						// Any non-empty body counts as success and is passed on raw in msg.obj
						// without being parsed.
						if (StringUtil.isNotEmpty(obj)) {
							Message msg = Message.obtain();
							// 11：获取银联流水成功
							msg.what = 11;
							msg.obj = obj;
							handler.sendMessage(msg);
						} else {
							// 10：获取银联流水失败
							handler.sendEmptyMessage(10);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A request error sends the same 10 as an empty body.
						handler.sendEmptyMessage(10);

					}
				});
		BaseApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
	}

	@Override
	public void unionNotify(Context ctx, final Handler handler, String externalId, String courseName) {
		RequestType requestType = ShopApiType.UnionNotify;
		// Stored under the exterNalId key that buildParams reads, which sends it as out_trade_no.
		requestType.putParam("exterNalId", externalId);
		String url = ShopUrlFactory.getInstance().buildUrl(requestType);
		Logger.d(TAG, url);
		StringRequest jsonObjectRequest = new StringRequest(Method.GET,
				url, new Response.Listener<String>() {

					@Override
					public void onResponse(String obj) {

						handleUnionNotifyResponse(obj);
					}

					public void handleUnionNotifyResponse(String obj) {
						Logger.d(TAG, obj);
						Message msg = Message.obtain();
						// 21：银联校验结果返回成功
						msg.what = 21;
						msg.obj = obj;
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// 20：银联校验请求失败
						handler.sendEmptyMessage(20);

					}
				});
		BaseApplication.getInstance().getRequestQueue().add(jsonObjectRequest);		
	}

}
