package com.obdera.chinaacc.pad.app.request;

import com.obdera.chinaacc.pad.app.api.url.ApiEndpoint;
import com.obdera.chinaacc.pad.app.api.url.ApiUrlProvider;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.framework.provider.volley.JsonGetRequest;
import com.obdera.framework.provider.volley.ResponseListener;
import com.obdera.framework.log.Logger;

/**
 * 上传用户登录次数
 * 
 */
public class UserLoginTimesUploader {
	/**
	 * Fires a GET to the login-times endpoint and does not wait for it; the listener below only
	 * logs, so callers get no result.
	 */
	public static void uploadLoginTimes() {
		JsonGetRequest request = new JsonGetRequest(ApiUrlProvider.getInstance().getUrl(ApiEndpoint.USER_LOGIN_TIMES));
		request.setListener(new ResponseListener() {
			@Override
			public void onSuccess(String response) {
				Logger.info("UserLoginApi", "UserLoginApi上传用户登录次数成功 response " + response);
			}

			@Override
			public void onFailure(String error) {
				Logger.error("UserLoginApi", "UserLoginApi上传用户登录次数失败 " + error);
			}
		});
		// The request only runs once the application queues it.
		ModelApplication.getInstance().addRequest(request);
	}

}
