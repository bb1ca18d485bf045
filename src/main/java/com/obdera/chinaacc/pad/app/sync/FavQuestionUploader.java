/*
 * Uploads the given favourite questions in one ExamRequest. The list is encoded to JSON and placed
 * in the question parameter; on a successful reply, the local favourite sync status is reset
 * through QuestionStore.
 */
package com.obdera.chinaacc.pad.app.sync;

import android.content.Context;

import com.obdera.chinaacc.pad.exam.db.QuestionStore;
import com.obdera.chinaacc.pad.exam.entity.FavQuestion;
import com.obdera.chinaacc.pad.exam.newexam.api.ExamApiType;
import com.obdera.chinaacc.pad.exam.newexam.request.ExamRequest;
import com.obdera.chinaacc.pad.exam.util.JsonEncoder;
import com.obdera.chinaacc.pad.exam.util.SessionHolder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;

import java.util.List;

/**
 * @Description: 收藏题数据上传
 * 
 *
 */
public class FavQuestionUploader<S> {
	private Context context;
	@SuppressWarnings("unused")
	private String tag = "UploadFav";
	private SessionHolder favStore;

	public FavQuestionUploader(Context context) {
		this.context = context;
		this.favStore = new SessionHolder(context);
	}

	/**
	 * 编码并提交本地收藏题，提交成功后重置同步状态
	 * 
	 * @param questions 收藏题列表
	 */
	public void uploadFavQuestions(List<FavQuestion> questions) {
		ExamRequest<S> request = new ExamRequest<S>(ExamApiType.SAVE_BATCH_FAVQUESTIONS, new BuilderCallback<S>() {
			@Override
			public void onResult(BuilderStep<S> secondStep) {
				// A failed reply leaves the sync status untouched.
				boolean success = secondStep.getFlag();
				if (success) {
					QuestionStore.resetFavSyncStatus();
				}
				
			}
		}, 1);
		// The replace calls strip the quotes around embedded arrays. For example, "ids":"[1,2]"
		// becomes "ids":[1,2] in the sent JSON.
		request.getConfig().getParams().put("question", JsonEncoder.buildQuestionJson(questions).replace("\"[", "[").replace("]\"", "]"));
		request.start();
	}
}
