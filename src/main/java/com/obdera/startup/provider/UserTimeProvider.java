/*
 * Reports total usage time as a GET and logs the result. Unlike the token and register providers,
 * the constructor does not enqueue, so the caller must call execute().
 */
package com.obdera.startup.provider;

import com.obdera.framework.log.Logger;
import com.obdera.framework.api.request.IRequestType;
import com.obdera.startup.watchdog.request.AnalysisApi;
import com.obdera.startup.watchdog.request.RequestType;

public class UserTimeProvider extends RequestProvider {

	private static String tag = "UserTimeProvider";

	public UserTimeProvider(String useTime) {
		super(0);
		IRequestType type = RequestType.REQUEST_USEITME;
		type.putExtra("totaltime", useTime);
		String url = AnalysisApi.getInstance().getRequestUrl(type);
		request(url, null);
	}

	@Override
	public void onSuccess(String result) {
		Logger.info(tag, "提交用户时间成功" + result);

	}

	@Override
	public void onFailure(String result) {
		Logger.info(tag, "提交用户时间失败" + result);
	}

}
