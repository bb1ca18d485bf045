/*
 * Reacts to a sync response by uploading stored error questions through a new PaperScoreSync; the
 * response data itself is ignored.
 */
package com.obdera.chinaacc.pad.app.sync;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.exam.db.PaperScoreSync;
import com.obdera.datamanager.SyncCallback;

/**
 * 做题缓存回调
 * 
 *
 */
public class ExamCacheCallback extends SyncCallback {

	@Override
	public void onResponse(String data) {
		PaperScoreSync examStore = new PaperScoreSync<>(BaseApplication.appContext);
		examStore.uploadErrors();
	}
}
