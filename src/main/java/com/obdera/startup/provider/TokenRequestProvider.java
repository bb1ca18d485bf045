/*
 * Reports a user id and platform to the server as a GET. Constructing it builds and immediately
 * enqueues the request, and both outcomes are only logged.
 */
package com.obdera.startup.provider;

import com.obdera.framework.log.Logger;
import com.obdera.framework.api.request.IRequestType;
import com.obdera.startup.watchdog.request.AnalysisApi;
import com.obdera.startup.watchdog.request.RequestType;

public class TokenRequestProvider extends RequestProvider {

	private static String tag = "TokenRequestProvider";

	public TokenRequestProvider(String uid, String platform) {
		super(0);
		IRequestType type = RequestType.REQUEST_TOKEN;
		// The extras are written into the REQUEST_TOKEN type before the URL is built from it.
		type.putExtra("uid", uid);
		type.putExtra("platform", platform);
		String url = AnalysisApi.getInstance().getRequestUrl(type);
		request(url,null);
		execute();
	}

	@Override
	public void onSuccess(String result) {
		Logger.info(tag, "提交Token成功" + result);

	}

	@Override
	public void onFailure(String result) {
		Logger.error(tag, "提交Token失败" + result);
	}

}
