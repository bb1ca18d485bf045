/*
 * Posts a new question to the server and reports the outcome through a ResponseCallback as a map
 * with code and msg entries. The constructor picks the upload type from the question's ask type
 * and builds a POST request. execute queues that request on the application's request queue, and
 * the response arrives through onSuccess or onFailure. setResultCallback must be called before
 * execute, because both handlers use the callback without a null check.
 */
package com.obdera.chinaacc.pad.faqNew.request2;

import android.content.Context;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.agent.PritarenAgent;
import com.obdera.chinaacc.pad.faqNew.callback.ResponseCallback;
import com.obdera.chinaacc.pad.faqNew.model.FaqAskInfo;
import com.obdera.chinaacc.pad.faqNew.model.ChapterSelection;
import com.obdera.chinaacc.pad.faqNew.request.FaqUploadBuilder;
import com.obdera.chinaacc.pad.faqNew.request.UploadType;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.provider.volley.JsonPostRequest;
import com.obdera.framework.provider.volley.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaqUploadTask implements ResponseListener {
	private FaqAskInfo faqConfig;
	private RequestType uploadType;
	private FaqUploadBuilder paramBuilder = new FaqUploadBuilder();
	private ResponseCallback<Map<String, String>> resultCallback;
	JsonPostRequest request;

	public FaqUploadTask(Context context, FaqAskInfo faqConfig) {
		this.faqConfig = faqConfig;
		// The UploadType constants are static and shared, so the question stored here replaces the
		// one set by any earlier task.
		for (UploadType type : UploadType.values()) {
			type.question = faqConfig;
		}
		// Sequence 0 or 1 posts a plain question; 2 and 3 use their own endpoints.
		if (1 == faqConfig.getAskType()
				|| faqConfig.getAskType() == 0) {
			uploadType = UploadType.UPLOAD_FAQ;
			// Parameters come from this override, so they are built when the request asks for them
			// rather than at construction.
			request = new JsonPostRequest(paramBuilder.buildUploadUrl(uploadType)) {
				@Override
				public Map<String, String> buildParams() {
					return paramBuilder.buildUploadParams(uploadType);
				}
			};
			request.setListener(this);
		} else if (2 == faqConfig.getAskType()) {
			uploadType = UploadType.UPLOAD_FAQ_VEDIO;
			request = new JsonPostRequest(paramBuilder.buildUploadUrl(uploadType)) {
				@Override
				public Map<String, String> buildParams() {
					return paramBuilder.buildUploadParams(uploadType);
				}
			};
			request.setListener(this);
		} else if (3 == faqConfig.getAskType()) {
			uploadType = UploadType.UPLOAD_FAQ_EXAM;
			request = new JsonPostRequest(paramBuilder.buildUploadUrl(uploadType)) {
				@Override
				public Map<String, String> buildParams() {
					return paramBuilder.buildUploadParams(uploadType);
				}
			};
			request.setListener(this);
		}
	}

	/**
	 * request is null when the ask type is not 0 to 3, because no constructor branch builds one.
	 */
	public void execute() {
		BaseVolleyApplication.getInstance().addToRequestQueue(request);
	}

	public void setResultCallback(ResponseCallback<Map<String, String>> callback) {
		this.resultCallback = callback;

	}

	@Override
	public void onSuccess(String response) {
		try {
			Map<String, String> result = new HashMap<String, String>();
			JSONObject object = new JSONObject(response);
			String code = object.optString("code");
			result.put("code", code);
			// Code "1" means success: the upload is recorded through PritarenAgent and msg carries
			// answerHours. Any other code passes the server's msg through along with that code.
			if ("1".equals(code)) {
				reportUpload(faqConfig.getChapterSelection());
				result.put("msg", object.optString("answerHours"));
				resultCallback.onLoaded(result);
			} else {
				result.put("msg", object.optString("msg"));
				resultCallback.onLoaded(result);
			}
		} catch (JSONException e) {
			// A response that is not valid JSON yields onEmpty instead of a map.
			resultCallback.onEmpty();
		}
	}

	@Override
	public void onFailure(String exception) {
		Map<String, String> result = new HashMap<String, String>();
		// Network failures are reported as code "-108" with the error text as msg, so callers
		// handle them like a server error code.
		result.put("code", "-108");
		result.put("msg", exception);
		resultCallback.onLoaded(result);
	}

	private void reportUpload(final ChapterSelection lesson) {
		// With a chapter selection, the chapter id and page number are recorded; without one,
		// those fields are empty strings. Both branches catch exceptions from the recorder, so
		// reporting cannot stop the result callback.
		if (lesson != null) {
			try {
				PritarenAgent.recordFaq(UserSession.getUid(), faqConfig.getAskType()
						+ "", lesson.getChapterId(), lesson.getPageNumber(), "", faqConfig.getBoardId(), faqConfig
						.getTitle());
			} catch (Exception e) {
			}
		} else {
			try {
				PritarenAgent.recordFaq(UserSession.getUid(), faqConfig.getAskType()
						+ "", "", "", "", faqConfig.getBoardId(), faqConfig
						.getTitle());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
