/*
 * Wraps one Volley request, chosen by HTTP method, and routes its outcome to the abstract
 * handleSuccess and handleFailure that subclasses implement. The request is built and wired in the
 * constructor but only queued when send is called.
 */
package com.obdera.framework.provider;

import com.android.volley.Request;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.log.Logger;
import com.obdera.framework.provider.volley.JsonGetRequest;
import com.obdera.framework.provider.volley.JsonPostRequest;
import com.obdera.framework.provider.volley.JsonStringRequest;
import com.obdera.framework.provider.volley.ResponseListener;

import java.util.Map;

/**
 * volley请求的封装类
 */
public abstract class BaseNetProvider implements ResponseListener {

	private String tag = "NormalProvider";
	JsonStringRequest request;

	/**
	 * Any method other than GET or POST, such as PUT or DELETE, falls back to a GET on the same
	 * URL; params are only used on the POST path.
	 */
	public BaseNetProvider(int method, String url, final Map<String, String> params) {
		// 根据方法分别处理
		if (method == Request.Method.GET) {
			request = new JsonGetRequest(url);
		} else if (method == Request.Method.POST) {
			request = new JsonPostRequest(url) {

				@Override
				public Map<String, String> buildParams() {
					// A null map is logged but still returned to Volley, so the missing params
					// show up only in the log.
					if (params == null) {
						Logger.error(tag, "未设置params");
					}
					return params;
				}
			};
		} else {// 默认为get请求
			request = new JsonGetRequest(url);
		}

		// The provider receives the request's callbacks itself and forwards them to the abstract
		// handlers.
		request.setListener(this);
	}

	/**
	 * 执行请求
	 */
	public void send() {
		// 添加到消息队列
		BaseVolleyApplication.getInstance().addToRequestQueue(request);
	}

	@Override
	public void onSuccess(String response) {
		// 子类必须实现
		handleSuccess(response);
	}

	/**
	 * 请求成功
	 */
	public abstract void handleSuccess(String response);

	/**
	 * 请求失败
	 */
	public abstract void handleFailure(String response);

	@Override
	public void onFailure(String errorMsg) {
		handleFailure(errorMsg);
	}

}
