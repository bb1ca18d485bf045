/*
 * Sends single exam-question actions to the server through ExamRequest and mirrors each success
 * locally or in the UI. One shared instance keeps the Context from the first getInstance call.
 * Each public method builds a request whose callback checks the step flag. Depending on the
 * method, the callback then updates QuestionDao, ErrorQuestionDao or the error table directly,
 * shows a toast, or posts to a caller's Handler. Only the paper-info and bulk error-removal calls
 * check the network first; the others start their request directly.
 */
package com.obdera.chinaacc.pad.exam.newexam.data.question;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.exam.newexam.api.ExamApiType;
import com.obdera.chinaacc.pad.exam.newexam.data.local.dao.ErrorQuestionDao;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.db.QuestionDao;
import com.obdera.chinaacc.pad.exam.newexam.request.ExamRequest;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastUtil;
import com.obdera.startup.common.DialogHelper;

import java.util.ArrayList;

/**
 * 题目管理者
 * 
 */
public class QuestionManager<S> {
	private static QuestionManager instance;
	private Context context;

	private QuestionManager(Context context) {
		this.context = context;
	}

	/**
	 * The instance is created on the first call. Later calls return the same object and ignore
	 * their context argument.
	 */
	public static QuestionManager getInstance(Context context) {
		if (instance == null) {
			instance = new QuestionManager<>(context);
		}
		return instance;
	}

	/** 加载试卷的题目信息 */
	public void loadPaperQuestionInfos(final Handler handler,
			final ExamPaper paper, ExamCenter center, final int what) {
		// Without a network connection only a toast is shown, and the handler gets no message.
		if (NetworkUtil.isNetworkAvailable(context)) {
			BaseBuilder<S> request = new ExamRequest<S>(ExamApiType.GET_USER_PAPER_QUESTION_INFOS,
					new BuilderCallback<S>() {
						@Override
						public void onResult(BuilderStep<S> step) {
							if (step.getFlag()) {
								// Success posts the caller's what value, and failure posts 10000
								// instead.
								handler.sendEmptyMessage(what);
							}else {
								handler.sendEmptyMessage(10000);
							}
						}
					});
			request.getConfig().putParam("paperViewID", paper.getPaperViewId());
			request.getConfig().putParam("paperScoreID", paper.getPaperScoreId());
			request.getConfig().putParam("db_id", paper.getScoreId() + "");
			request.getConfig().putParam("siteCourseID", center.getSiteCourseId());
			request.start();
		} else {
			ToastUtil.showToast(context, "请连接网络");
		}
	}

	/**
	 * 添加收藏
	 * */
	public void addFavorite(final String questionId, final String siteCourseId,
			final ExamPaper paper) {
		BaseBuilder<S> request = new ExamRequest<S>(ExamApiType.SAVE_FAV_QUESTIONS,
				new BuilderCallback<S>() {
					@Override
					public void onResult(BuilderStep<S> step) {
						if (step.getFlag()) {
							// The local favourite row is written only after the server confirms,
							// using the current user id and a trailing "0".
							QuestionDao.insertFavQuestion(siteCourseId, paper.getChapterId(), paper.getPaperViewId(), questionId, UserSession.getUid(), "0");
							ToastUtil.showToast(ModelApplication.instance, "收藏成功");
						} else
							ToastUtil.showToast(ModelApplication.instance, "收藏失败");
					}
				}, 1);
		request.getConfig().putParam("questionID", questionId);
		request.getConfig().putParam("siteCourseID", siteCourseId);
		request.getConfig().putParam("paperID", paper.getPaperId()+"");
		request.start();
	}

	/**
	 * 取消收藏
	 * */
	public void removeFavorite(final String questionId,final String siteCourseId) {
		BaseBuilder<S> request = new ExamRequest<S>(ExamApiType.DELETE_FAV_QUESTIONS,
				new BuilderCallback<S>() {
					@Override
					public void onResult(BuilderStep<S> step) {
						if (step.getFlag()) {
							// The local favourite is removed only after the server succeeds, keyed
							// by question id and current user.
							QuestionDao.deleteFavQuestion(questionId,UserSession.getUid());
							ToastUtil.showToast(ModelApplication.instance,R.string.exam_faovrite_cancel);
						} else {
							ToastUtil.showToast(ModelApplication.instance.getApplicationContext(),"取消收藏失败");
						}
					}
				}, 0);
		request.getConfig().putParam("questionID", questionId);
		request.getConfig().putParam("siteCourseID", siteCourseId);
		request.start();
	}
	
	/**
	 * 移除错题
	 * */
	public void removeErrorQuestion(final String questionId) {
		// This sends status 1 for the question. On failure nothing is shown and nothing changes
		// locally.
		BaseBuilder<S> request = new ExamRequest<S>(ExamApiType.UPDATE_ERROR_QUESTION,
				new BuilderCallback<S>() {
					@Override
					public void onResult(BuilderStep<S> step) {
						if (step.getFlag()) {
							// The toast uses the Context stored by getInstance, not one passed in.
							ToastUtil.showToast(context, "移除错题成功");
							ErrorQuestionDao.deleteErrorQuestion(questionId,
									UserSession.getUid());
						}
					}
				}, 1);
		request.getConfig().putParam("questionID", questionId);
		request.getConfig().putParam("status", "1");
		request.start();
	}
	
	/**
	 * 移除错题
	 * 
	 * @param questionId
	 *            待删除题目的ID参数
	 * @param context
	 *            上下文
	 * @param removeIds
	 *            待删除错题的ID
	 * @param handler
	 *            删除成功后接收通知
	 */
	public void removeErrorQuestions(String questionId, Context context,
			ArrayList<String> removeIds, Handler handler) {
		if (NetworkUtil.isNetworkAvailable(context)) {
			BaseBuilder<S> request = new ExamRequest<S>(ExamApiType.REMOVE_ERROR_QUESTIONS,
					new BuilderCallback<S>() {

						@Override
						public void onResult(BuilderStep<S> step) {
							// Here context is the method parameter, not the stored field.
							// questionId goes to the server as questionIDS, while removeIds drives
							// the local delete, so both must name the same questions. On success
							// the handler gets what 1118 after the local rows are deleted.
							if (step.getFlag()) {
								// 删除对应的数据
								deleteLocalErrorQuestions(removeIds);
								handler.sendEmptyMessage(1118);
								Toast.makeText(context, "删除题目成功",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, "删除题目失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}, 0);
			request.getConfig().putParam("questionIDS", questionId);
			request.start();
		} else {
			// The DialogHelper dialog for this context is closed here because, on this path, no
			// request callback runs.
			DialogHelper.dismiss(context);
			ToastUtil.showToast(context, "请连接网络");
		}
	}
	
	/**
	 * 删除本地错题
	 * 
	 * @param removeIds
	 *            待删除错题ID
	 */
	private static void deleteLocalErrorQuestions(ArrayList<String> removeIds) {
		// Runs one parameterised delete per id. An empty list deletes nothing, and a duplicate id
		// simply matches no rows the second time.
		for (String id : removeIds) {
			Object[] param = { id };
			DatabaseUtil.getInstance().execSqlWithArgs("delete from QZ_MEMBER_QUESTION_ERROR where questionID = ?", param);
		}
	}
}
