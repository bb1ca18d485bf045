/*
 * Handles the server reply to a batch of exam scores. When the reply code is 1, it marks each
 * acknowledged pair of new and old score IDs as synced, then submits the next batch through
 * PaperScoreSync. A parse failure is printed, and no further batch is submitted from this reply.
 */
package com.obdera.chinaacc.pad.app.sync;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.exam.db.PaperScoreSync;
import com.obdera.datamanager.SyncCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 做题记录同步回调
 * 
 *
 */
public class ExamScoreSyncCallback extends SyncCallback {

	@Override
	public void onResponse(String data) {
		PaperScoreSync examStore = new PaperScoreSync<>(
				BaseApplication.appContext);
		try {
			JSONObject jsonObject = new JSONObject(data);
			int code = jsonObject.optInt("code");
			if (code == 1) {
				/*
				 * 从返回结果中标示本次同步的数据
				 */
				if (jsonObject.has("finalList")) {
					JSONArray finalList = jsonObject
							.optJSONArray("finalList");
					for (int i = 0; i < finalList.length(); i++) {
						JSONObject obj = finalList.optJSONObject(i);
						// Each finalList entry carries its own code, read into the reused code
						// variable; only entries with code 1 have their result items marked.
						code = obj.optInt("code");
						if (code == 1) {
							JSONArray result = obj.optJSONArray("result");
							/*
							 * 将成功回来的指定
							 */
							AppConfig2.getInstance().setPaperScoreIdStrings(data);
							for (int j = 0, cnt = result.length(); j < cnt; j++) {
								JSONObject item = result.optJSONObject(j);
								PaperScoreSync.markSynced(item.getString("paperNewScoreID"),item.getString("paperOldScoreID"));
							}
						}
					}
				}
				// The next batch is submitted whenever the top-level code is 1, even when
				// finalList is absent.
				examStore.submitScoreBatch();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
