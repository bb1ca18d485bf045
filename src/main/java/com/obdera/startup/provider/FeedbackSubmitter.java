/*
 * Sends user feedback to the server and closes the screen on success. submit checks connectivity,
 * shows a progress dialog, writes the pair's key and value into the feedback request type as
 * content and email, then builds and enqueues a GET through the inner FeedbackRequest. Both of its
 * callbacks dismiss the dialog, and only success shows a toast and finishes the activity.
 */
package com.obdera.startup.provider;

import android.app.Activity;

import com.obdera.framework.api.request.IRequestType;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastUtil;
import com.obdera.startup.R;
import com.obdera.startup.common.DialogHelper;
import com.obdera.startup.watchdog.pair.StringPair;
import com.obdera.startup.watchdog.request.AnalysisApi;
import com.obdera.startup.watchdog.request.RequestType;

public class FeedbackSubmitter {

	private Activity activity;

	private FeedbackRequest request;

	public FeedbackSubmitter(Activity act) {
		activity = act;
	}

	/**
	 * When offline nothing happens at all, not even the dialog.
	 */
	public void submit(StringPair pair) {
		if (NetworkUtil.isConnected(activity)) {
			DialogHelper.show(activity, "正在提交...");
			if (pair != null) {
				RequestType type = RequestType.REQUEST_FEEDBACK;
				type.putExtra("content", pair.key);
				type.putExtra("email", pair.value);
				request = new FeedbackRequest(type);
				request.execute();
			}
		}
	}

	class FeedbackRequest extends RequestProvider {

		public FeedbackRequest(IRequestType type) {
			// Mode 0 makes RequestProvider build a GET. request() only builds it, so submit must
			// still call execute().
			super(0);
			String url = AnalysisApi.getInstance().getRequestUrl(type);
			request(url,null);
		}

		@Override
		public void onSuccess(String result) {
			DialogHelper.dismiss(activity);
			ToastUtil.show(activity, activity.getString(R.string.feedback_success));
			if (activity instanceof Activity) {
				activity.finish();
			}
		}

		@Override
		public void onFailure(String result) {
			// On failure the activity stays open and no message is shown.
			DialogHelper.dismiss(activity);
		}

	}
}
