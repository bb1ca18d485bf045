/*
 * Sends a GET and, when code is "1", passes faqCnt to the callback as an int and stores it as text
 * through AppConfig2 for the current user id. Any other code calls neither onLoaded nor onEmpty,
 * while malformed JSON and network failures call onEmpty.
 */
package com.obdera.chinaacc.pad.faqNew.request2;

import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.faqNew.callback.ResponseCallback;
import com.obdera.framework.provider.BaseNetProvider;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 问答获取
 */

public class FreeCountTask extends BaseNetProvider {

	private ResponseCallback<Integer> callback;

	public FreeCountTask(String url) {
		super(0, url, null); // GET
	}

	public void setCallback(ResponseCallback<Integer> callback) {
		this.callback = callback;
	}

	@Override
	public void handleSuccess(String source) {
		try {
			JSONObject objStatus = new JSONObject(source);
			if ("1".equals(objStatus.optString("code"))) {
				// A missing faqCnt yields 0 for the callback but an empty string for the stored
				// value.
				callback.onLoaded(objStatus.optInt("faqCnt"));
				AppConfig2.getInstance()
						.setFreeTimes(UserSession.getUid(),objStatus.optString("faqCnt"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onEmpty();
		}
	}

	@Override
	public void handleFailure(String errorMessage) {
		callback.onEmpty();
	}

}
