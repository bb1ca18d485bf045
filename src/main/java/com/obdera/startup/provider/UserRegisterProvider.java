/*
 * Submits a user id and user name as a POST, which is queued as soon as the object is constructed.
 * Replies and failures are only logged.
 */
package com.obdera.startup.provider;

import com.obdera.framework.log.Logger;
import com.obdera.framework.api.request.IRequestType;
import com.obdera.startup.watchdog.request.AnalysisApi;
import com.obdera.startup.watchdog.request.RequestType;

import java.util.Map;

public class UserRegisterProvider extends RequestProvider {

	private static String tag = "UserRegiestInfoProvider";

	public UserRegisterProvider(String uid, String userName) {
		super(1);
		IRequestType type = RequestType.REQUEST_REGIST;
		type.putExtra("uid", uid);
		type.putExtra("userName", userName);
		// The URL and the form parameters both come from the same type, so the extras must be put
		// first.
		String url = AnalysisApi.getInstance().getExtraUrl(type);
		Map<String, String> paramValues = AnalysisApi.getInstance()
				.buildParams(type);
		request(url, paramValues);
		execute();
	}

	@Override
	public void onSuccess(String result) {
		Logger.info(tag, "用户注册提交返回" + result);

	}

	@Override
	public void onFailure(String result) {
		Logger.info(tag, "用户注册提交失败" + result);
	}

}
