package com.obdera.chinaacc.pad.exam.newexam.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.course.player.pointtest.PointTest;
import com.obdera.chinaacc.pad.exam.db.PaperScoreSync;
import com.obdera.chinaacc.pad.exam.newexam.api.ExamApiType;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamProgress;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperPart;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Question;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionData;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionError;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionResult;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.UserAnswer;
import com.obdera.chinaacc.pad.exam.newexam.db.ExamDbReader;
import com.obdera.chinaacc.pad.exam.newexam.data.question.QuestionManager;
import com.obdera.chinaacc.pad.exam.newexam.db.QuestionDao;
import com.obdera.chinaacc.pad.exam.newexam.request.ExamRequest;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
			answer.setStatus(result.getStatus());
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

	/**
	 * 试题类型名
	 */
	public static String getTypeLabel(int type) {
		switch (type) {
		case 1:
			return "单选题";
		case 2:
			return "多选题";
		case 3:
			return "判断题";
		default:
			return "主观题";
		}
	}

	/**
	 * 没填答案也没打分
	 */
	public static boolean isEmptyAnswer(UserAnswer answer) {
		return answer == null || (CommonUtils.isEmpty(answer.getAnswer()) && answer.getScore() == 0);
	}

	/**
	 * 题号信息：按顺序编号，带试题类型
	 */
	public static HashMap<String, QuestionData> toQuestionDataMap(ArrayList<Question> questions) {
		HashMap<String, QuestionData> map = new HashMap<String, QuestionData>();
		for (int i = 0; i < questions.size(); i++) {
			QuestionData data = new QuestionData();
			data.setQuestionId(questions.get(i).getId());
			data.setQuestionOrder(i + 1);
			data.setType(questions.get(i).getQuesTypeId());
			map.put(data.getQuestionId(), data);
		}
		return map;
	}

	public static PaperPart toPaperPart(QuestionData data) {
		PaperPart part = new PaperPart();
		if (data != null) {
			part.setPartName(data.getPartName());
		}
		return part;
	}

	public static HashMap<String, QuestionData> buildErrorQuestionMap(ArrayList<QuestionError> errors) {
		HashMap<String, QuestionData> map = new HashMap<String, QuestionData>();
		if (errors != null) {
			for (int i = 0; i < errors.size(); i++) {
				QuestionData data = new QuestionData();
				data.setQuestionId(errors.get(i).getQuestionId());
				data.setQuestionOrder(i + 1);
				map.put(data.getQuestionId(), data);
			}
		}
		return map;
	}

	public static ArrayList<String> extractErrorIds(ArrayList<QuestionError> errors) {
		ArrayList<String> ids = new ArrayList<String>();
		if (errors != null) {
			for (QuestionError error : errors) {
				ids.add(error.getQuestionId());
			}
		}
		return ids;
	}

	/**
	 * 收藏或取消收藏，服务器同意后本地记录随之改变
	 */
	public static void collectQuestion(Activity activity, boolean collected, String questionId, ExamCenter center,
			ExamPaper paper) {
		String siteCourseId = center != null ? center.getSiteCourseId() : null;
		if (collected) {
			QuestionManager.getInstance(activity).removeFavorite(questionId, siteCourseId);
		} else {
			QuestionManager.getInstance(activity).addFavorite(questionId, siteCourseId, paper);
		}
	}

	/**
	 * 收藏夹中取消收藏
	 */
	public static void cancelCollect(boolean collected, String questionId, String siteCourseId) {
		if (collected) {
			QuestionManager.getInstance(null).removeFavorite(questionId, siteCourseId);
		}
	}

	/**
	 * 题目纠错：提示到答疑提问
	 */
	public static void reportError(Activity activity, ExamCenter center, ExamPaper paper, Question question) {
		ToastUtil.showMessage(activity, "题目" + (question != null ? question.getId() : "") + "有误请到答疑提问");
	}

	/**
	 * 知识点测试交卷：逐题评分后上传得分
	 */
	public static <S> void submitPointTest(Context context, PointTest pointTest, LinkedHashMap<String, Question> questions,
			HashMap<String, UserAnswer> answers) {
		float total = 0;
		for (UserAnswer answer : answers.values()) {
			Question q = questions.get(answer.getQuestionId());
			if (q != null && answer.getAnswer() != null) {
				float score = answer.getAnswer().equals(q.getAnswer()) ? q.getScore()
						: QuestionDao.scoreAnswer(q.getQuesTypeId(), q.getAnswer(), answer.getAnswer(), q.getScore(), q.getSplitScore());
				answer.setScore(score);
				answer.setStatus(answer.getAnswer().equals(q.getAnswer()) ? 3 : 4);
				total += score;
			}
		}
		BaseBuilder<S> request = new ExamRequest<S>(ExamApiType.SAVE_POINTTEXT_QZ_RESULT, new BuilderCallback<S>() {
			@Override
			public void onResult(BuilderStep<S> step) {
				Logger.info("ExamHelper", "知识点测试交卷：" + step.getFlag());
			}
		});
		request.getConfig().putParam("testID", pointTest.getTestId());
		request.getConfig().putParam("score", String.valueOf(total));
		request.start();
	}

	/**
	 * 未交卷进度文件：下载目录/exam_temp/_用户/科目/试卷名_试卷显示名_试卷id_中心名_中心id_课程id
	 */
	private static File progressFile(ExamPaper paper, ExamCenter center) {
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ ConfigManager.getInstance().getProperties().getProperty("downloadpath") + "/exam_temp/_"
				+ UserSession.getUid() + "/" + UserSession.getSubjectId();
		return new File(dir, paper.getPaperName() + "_" + paper.getPaperViewName() + "_" + paper.getPaperId() + "_"
				+ center.getCenterName() + "_" + center.getCenterId() + "_" + center.getSiteCourseId());
	}

	public static void saveProgress(Activity activity, ExamCenter center, ExamPaper paper, ExamProgress progress) {
		try {
			File file = progressFile(paper, center);
			file.getParentFile().mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(progress);
			out.close();
		} catch (Exception e) {
			Logger.error("ExamHelper", "保存做题进度失败：" + e);
		}
	}

	public static ExamProgress loadProgress(Activity activity, ExamPaper paper, ExamCenter center) {
		File file = progressFile(paper, center);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			ExamProgress progress = (ExamProgress) in.readObject();
			in.close();
			return progress;
		} catch (Exception e) {
			Logger.error("ExamHelper", "读取做题进度失败：" + e);
			return null;
		}
	}

	public static void clearProgress(Activity activity, ExamPaper paper, ExamCenter center) {
		progressFile(paper, center).delete();
	}
}
