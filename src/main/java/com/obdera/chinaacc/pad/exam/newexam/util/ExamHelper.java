package com.obdera.chinaacc.pad.exam.newexam.util;

import android.content.Context;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.db.PaperScoreSync;
import com.obdera.chinaacc.pad.exam.newexam.api.ExamApiType;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionResult;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.UserAnswer;
import com.obdera.chinaacc.pad.exam.newexam.db.ExamDbReader;
import com.obdera.chinaacc.pad.exam.newexam.db.QuestionDao;
import com.obdera.chinaacc.pad.exam.newexam.request.ExamRequest;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 考试的提交操作：交卷评分入库并上传、提交错题
 */
public class ExamHelper {

	private static ExamHelper instance;

	public static synchronized ExamHelper getInstance() {
		if (instance == null) {
			instance = new ExamHelper();
		}
		return instance;
	}

	/**
	 * 提交做题数据，type 为 "4" 时提交错题（SAVE_ERROR_QUESTIONS，参数 errorQuestions）
	 */
	public <S> void submit(String param, String type) {
		if (!"4".equals(type)) {
			return;
		}
		BaseBuilder<S> request = new ExamRequest<S>(ExamApiType.SAVE_ERROR_QUESTIONS, new BuilderCallback<S>() {
			@Override
			public void onResult(BuilderStep<S> step) {
				Logger.info("ExamHelper", "提交错题：" + step.getFlag());
			}
		}, 1);
		request.getConfig().putParam("errorQuestions", param);
		request.start();
	}

	/**
	 * 交卷：逐题评分，成绩、答案、做过的题和错题入库，做卷次数加一，再上传这次成绩
	 */
	public static void submitExam(ExamPaper paper, ExamCenter center, int command,
			HashMap<String, UserAnswer> answerMap, int spendTime, Context context) {
		String userId = UserSession.getUid();
		List<QuestionResult> results = new ArrayList<QuestionResult>();
		float totalScore = 0;
		for (UserAnswer answer : answerMap.values()) {
			QuestionResult result = QuestionDao.checkAnswer(answer.getQuestionId(), answer.getAnswer());
			result.setQuestionId(answer.getQuestionId());
			result.setUserAnswer(answer.getAnswer());
			if (result.getUserScore() != null) {
				totalScore += Float.parseFloat(result.getUserScore());
			}
			results.add(result);
		}
		int scoreId = QuestionDao.insertPaperScore(center.getSiteCourseId(),
				QuestionDao.getPaperTotalScore(paper.getPaperId()), paper.getPaperViewId(), userId, totalScore,
				spendTime, center.getCenterName(), paper.getPaperName(), paper.getPaperId(), UserSession.getSubjectId());
		for (QuestionResult result : results) {
			result.setPaperScoreId(scoreId);
			QuestionDao.saveQuestionResult(result);
			QuestionDao.saveDoneQuestion(paper.getPaperViewId(), userId, result.getQuestionId(), result.getResult());
			if (result.getResult() == 0) {
				QuestionDao.insertErrorQuestion(center.getSiteCourseId(), paper.getChapterId(), paper.getPaperViewId(),
						result.getQuestionId(), result.getUserAnswer(), userId);
			}
		}
		int centerId = Integer.parseInt(center.getCenterId());
		if (!ExamDbReader.hasDoneTimesRecord(paper.getPaperId(), centerId)) {
			ExamDbReader.insertDoneTimes(paper.getPaperId(), centerId);
		}
		ExamDbReader.updateDoneTimes(centerId, paper.getPaperId(),
				ExamDbReader.queryDoneTimes(centerId, paper.getPaperId()) + 1);
		new PaperScoreSync<Object>(context).uploadPaperScores(scoreId);
	}

	/**
	 * 试题类型：1 单选，2 多选，3 判断
	 */
	public static boolean isSingleChoice(int type) {
		return type == 1;
	}

	public static boolean isMultiChoice(int type) {
		return type == 2;
	}

	public static boolean isTrueOrFalse(int type) {
		return type == 3;
	}
}
