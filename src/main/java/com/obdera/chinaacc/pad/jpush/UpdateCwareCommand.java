/*
 * Push command that reads a JSON payload into a CwareDetail in parseData. In doAction it creates a
 * VideoUpdateNotifier for that courseware's title and video id when a user is logged in.
 */
package com.obdera.chinaacc.pad.jpush;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.model.CwareDetail;
import com.obdera.chinaacc.pad.course.ui.VideoUpdateNotifier;
import com.obdera.framework.log.Logger;
import com.obdera.jpush.core.PushCommand;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCwareCommand extends PushCommand {

	/**
	 * Stays null when the payload is not valid JSON, which makes doAction log instead of
	 * notifying.
	 */
	private CwareDetail cware;

	private static final String TAG = "UpdateCwareCommand";

	@Override
	protected void parseData(String message) {
		try {
			JSONObject json = new JSONObject(message);
			cware = new CwareDetail();
			cware.setTeacher(json.optString("cwareId", "").trim());
			cware.setCwareTitle(json.optString("cwId", "").trim());
			cware.setVideoId(json.optString("cwareName", "").trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void doAction(Context context) {
		// optString defaults missing keys to an empty string, so an absent title or video id skips
		// the notifier.
		if (cware != null && UserSession.isLogin()
				&& !TextUtils.isEmpty(cware.getVideoId()) && !TextUtils.isEmpty(cware.getCwareTitle())) {
			new VideoUpdateNotifier(context, cware.getCwareTitle(), cware.getVideoId());
		} else {
			Logger.log(TAG, "CWARE IS NULL");
		}
	}
}
