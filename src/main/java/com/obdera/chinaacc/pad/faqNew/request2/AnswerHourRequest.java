/*
 * Sends a POST with the given parameters and, when code is "1", delivers a Caption holding
 * answerTime and classType through the callback's onLoaded. Every other outcome goes to onEmpty,
 * whether another code, a missing "code" or "answerHour" key, malformed JSON or a network failure.
 */
package com.obdera.chinaacc.pad.faqNew.request2;

import com.obdera.chinaacc.pad.faqNew.callback.ResponseCallback;
import com.obdera.chinaacc.pad.faqNew.model.Caption;
import com.obdera.framework.provider.BaseNetProvider;
import com.obdera.framework.log.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 问答获取
 */

public class AnswerHourRequest extends BaseNetProvider {

	/**
	 * setCallback needs to run before the request completes, since both handlers call this field
	 * directly.
	 */
	private ResponseCallback<Caption> callback;
	
	public AnswerHourRequest(String url, Map<String,String> params) {
		super(1, url, params); // POST
	}

	public void setCallback(ResponseCallback<Caption> callback) {
		this.callback = callback;
	}
	
	@Override
	public void handleSuccess(String source) {
		try {
			JSONObject resp = new JSONObject(source);
			String code = resp.getString("code");
			Logger.info("AuidTimeRequest", code);
			Caption caption = new Caption();
			if ("1".equals(code)) {
				JSONObject object = resp.getJSONObject("answerHour");
				String time = object.optString("answerTime");
				String type = object.optString("classType");
				caption.setAnswerTime(time);
				caption.setClassType(type);
				callback.onLoaded(caption);
			} else {
				callback.onEmpty();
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
