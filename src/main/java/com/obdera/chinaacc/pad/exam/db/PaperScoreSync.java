/*
 * Collects submitted exam scores and their answers from the local tables, converts them to JSON
 * and hands them on for upload. uploadPaperScores loads the unsynced rows for one score id and
 * builds a score object with its answer array for each row whose siteCourseId is a non-empty digit
 * string. It wraps these in a paperScores batch and saves the batch as an UploadRecord through
 * DataManager; when nothing is found, it posts the already submitted ids through submitScoreBatch
 * instead. uploadErrors gathers the wrong answers of all unsynced scores and submits them through
 * ExamHelper. A score counts as unsynced only if its synstatus is null and it was created less
 * than seven days ago; markSynced writes synstatus, which takes a score out of those loads.
 */
package com.obdera.chinaacc.pad.exam.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.exam.util.JsonEncoder;
import com.obdera.chinaacc.pad.exam.entity.PaperAnswer;
import com.obdera.chinaacc.pad.exam.entity.PaperScore;
import com.obdera.chinaacc.pad.exam.newexam.api.ExamApiType;
import com.obdera.chinaacc.pad.exam.newexam.request.ExamRequest;
import com.obdera.chinaacc.pad.exam.newexam.util.ApiUtil;
import com.obdera.chinaacc.pad.exam.newexam.util.ExamHelper;
import com.obdera.datamanager.DataManager;
import com.obdera.datamanager.model.UploadRecord;
import com.obdera.datamanager.security.GuidUtil;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从数据库中获取试卷得分并转为json字符串
 * 
 */
public class PaperScoreSync<T> {
	private Context context;
	private ApiUtil helper;

	public PaperScoreSync(Context context) {
		this.context = context;
		helper = new ApiUtil(context);
	}

	/**
	 * 上传试卷
	 */

	public void uploadPaperScores(int scoreId) {
		String userId = UserSession.getUid();
		ArrayList<JSONObject> scoreDatas = new ArrayList<JSONObject>();

		ArrayList<PaperScore> scores = loadUnsyncedScore(userId, scoreId);
		PaperScore score;
		if (scores.isEmpty()) {
			Logger.info("SYNC", "没有做题数据");
			// Reached when the requested score is missing, already synced or seven days old or
			// older; no record is saved, and the comma list of synced ids is posted instead.
			submitScoreBatch();
		} else {
			for (int i = 0; i < scores.size(); i++) {
				score = scores.get(i);
				ArrayList<PaperAnswer> answers = loadAnswers(score.getScoreId());
				// Rows whose siteCourseId is empty or contains a non-digit character are left out
				// of the batch, yet the record below is still saved even if every row was dropped.
				if (!TextUtils.isEmpty(score.getSiteCourseId()) && isNumeric(score.getSiteCourseId())) {
					scoreDatas.add(buildScoreJson(score, buildAnswersJson(answers)));
				}
			}
			UploadRecord uploadRecord = new UploadRecord();
			uploadRecord.setData(buildScoreBatchJson(scoreDatas));
			uploadRecord.setUserId(UserSession.getUid());
			uploadRecord.setOnline("");
			uploadRecord.setType("qz");
			uploadRecord.setGuid(new GuidUtil().create());
			DataManager.getInstance().saveRecord(uploadRecord);
		}

	}

	/**
	 * 上传错题
	 */
	public void uploadErrors() {
		// 先判断有没有网
		if (!NetworkUtil.isNetworkAvailable(context)) {
			// Without a network connection nothing is collected or sent.
			return;
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map;

		ArrayList<PaperScore> scores = loadUnsyncedScores(UserSession.getUid());
		// With no unsynced scores nothing is submitted; with scores but no wrong answers, an empty
		// errors array is still sent.
		if (!scores.isEmpty()) {
			for (PaperScore score : scores) {
				ArrayList<PaperAnswer> answers = loadAnswers(score.getScoreId());
				for (PaperAnswer answer : answers) {
					// Result "0" marks a wrong answer; recordID carries the paper view id taken
					// from the joined score row.
					if ("0".equals(answer.getResult())) {
						map = new HashMap<String, String>();
						map.put("questionID", answer.getQuestionId());
						map.put("siteCourseID", answer.getSiteCourseId());
						map.put("userAnswer", answer.getUserAnswer());
						map.put("recordID", answer.getPaperViewId());
						list.add(map);
					}
				}
			}
			String param;
			if (list.size() > 0) {
				// Wraps the encoded list as the value of errors, giving text of the form
				// {errors:[{...},...]}.
				param = "{errors:" + JsonEncoder.toJsonArray(list) + "}";
			} else {
				param = "{errors:" + "[]}";
			}

			ExamHelper.getInstance().submit(param, "4");
		}
	}

	/**
	 * 加载未同步的所有试卷
	 */
	public ArrayList<PaperScore> loadUnsyncedScores(String userId) {
		ArrayList<PaperScore> scores = new ArrayList<PaperScore>();
		// 只取7天内创建的未同步试卷
		String sql = "select a.paperViewid,a.sitecourseid," +
				"a.totalscore,a.paperscore,a.spendtime,a._id,b.centerid,a.createtime "
				+ "from qz_member_paper_score as a inner join qz_paper as b"
				+ " on a.paperviewid = b.paperviewid" +
				" where a.synstatus is null and julianday(datetime('now','localtime'))"
				+ "-julianday(a.CreateTime)< 7 and a.userid = ?";
		// julianday differences are in days, so a score created 6.5 days ago passes and one
		// created exactly 7 days ago does not; a CreateTime that SQLite cannot parse makes
		// julianday null, and the row is dropped.
		Cursor cursor = DatabaseUtil.getInstance().query(sql, new String[]{"" + userId});
		while (cursor.moveToNext()) {
			PaperScore score = new PaperScore();
			score.setPaperViewId(cursor.getString(0));
			score.setSiteCourseId(cursor.getString(1));
			score.setTotalScore(cursor.getString(2));
			score.setPaperScore(cursor.getString(3));
			score.setSpendTime(cursor.getString(4));
			// Column 5 is _id, and it becomes the scoreId that loadAnswers uses to find this
			// score's answers.
			score.setScoreId(cursor.getString(5));
			score.setCenterId(cursor.getString(6));
			score.setCreateTime(cursor.getString(7));
			score.setUserId(userId);
			scores.add(score);
		}

		cursor.close();
		return scores;
	}
	/**
	 * Same filter as loadUnsyncedScores, narrowed to one _id; _id is not selected here, so the
	 * scoreId argument is set on each row instead.
	 */
	public ArrayList<PaperScore> loadUnsyncedScore(String userId, int scoreId) {
		ArrayList<PaperScore> scores = new ArrayList<PaperScore>();
		// 只取7天内创建的未同步试卷
		String sql = "select a.paperViewid,a.sitecourseid," +
				"a.totalscore,a.paperscore,a.spendtime,b.centerid,a.createtime "
				+ "from qz_member_paper_score as a inner join qz_paper as b"
				+ " on a.paperviewid = b.paperviewid" +
				" where a.synstatus is null and julianday(datetime('now','localtime'))"
				+ "-julianday(a.CreateTime)< 7 and a.userid = ? and a._id = "+scoreId;
		Cursor cursor = DatabaseUtil.getInstance().query(sql, new String[]{"" + userId});
		while (cursor.moveToNext()) {
			PaperScore score = new PaperScore();
			score.setPaperViewId(cursor.getString(0));
			score.setSiteCourseId(cursor.getString(1));
			score.setTotalScore(cursor.getString(2));
			score.setPaperScore(cursor.getString(3));
			score.setSpendTime(cursor.getString(4));
			score.setCenterId(cursor.getString(5));
			score.setCreateTime(cursor.getString(6));
			score.setUserId(userId);
			score.setScoreId(scoreId + "");
			scores.add(score);
		}

		cursor.close();
		return scores;
	}
	/**
	 * 加载提交的试卷的每道题
	 */
	public ArrayList<PaperAnswer> loadAnswers(String scoreId) {
		ArrayList<PaperAnswer> answers = new ArrayList<PaperAnswer>();
		// Joins back to the score row to pick up paperviewid and sitecourseid for each answer.
		String sql = "select a.questionid,a.useranswer,a.userscore, a.result, b.paperviewid, b.sitecourseid"
				+ " from qz_member_paper_question as a inner join qz_member_paper_score as b"
				+ " on a.paperscoreid = b._id" + " where a.paperscoreid = " + scoreId;

		Cursor cursor = DatabaseUtil.getInstance().query(sql, null);
		while (cursor.moveToNext()) {
			PaperAnswer answer = new PaperAnswer();
			answer.setQuestionId(cursor.getString(0));
			answer.setUserAnswer(cursor.getString(1));
			answer.setUserScore(cursor.getString(2));
			answer.setResult(cursor.getString(3));
			answer.setPaperViewId(cursor.getString(4));
			answer.setSiteCourseId(cursor.getString(5));

			answers.add(answer);
		}
		cursor.close();
		return answers;
	}

	/**
	 * 同步完后，标记已同步
	 */
	public static void markSynced(String synStatus, String scoreId) {
		// Prefixing "" stores even a null synStatus as text, so the row always drops out of the
		// unsynced loads, which require synstatus is null.
		String sql = "update qz_member_paper_score set synstatus = ? where _id = ?";
		DatabaseUtil.getInstance().execSqlWithArgs(sql, new Object[]{"" + synStatus, "" + scoreId});
	}

	/**
	 * 根据从数据库查出来的数据组装json
	 */
	public static JSONObject buildScoreJson(PaperScore score, JSONArray answers) {

		JSONObject top = new JSONObject();
		try {
			top.put("paperScoreID", score.getScoreId());
			top.put("paperViewID", score.getPaperViewId());
			top.put("siteCourseID", score.getSiteCourseId());
			// autoScore and lastScore both carry the total score.
			top.put("autoScore", score.getTotalScore());
			top.put("lastScore", score.getTotalScore());
			top.put("paperScore", score.getPaperScore());
			top.put("spendTime", score.getSpendTime());
			top.put("centerID", score.getCenterId());
			top.put("createTime", score.getCreateTime());
			top.put("userID", score.getUserId());
			top.put("answers", answers);
		} catch (Exception e) {
			// A JSON error leaves top partly filled and is only logged.
			e.printStackTrace();
		}
		return top;
	}

	/**
	 * 组装多套所有的试卷得分
	 */
	public static String buildScoreBatchJson(ArrayList<JSONObject> arrayList) {
		JSONObject top = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			for (JSONObject item : arrayList) {
				array.put(item);
			}
			top.put("paperScores", array);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure an empty string is returned instead of partial JSON.
			return "";
		}
		return top.toString();
	}

	/**
	 * 组装每套试题得分里的所有答案
	 */
	public static JSONArray buildAnswersJson(ArrayList<PaperAnswer> answers) {
		JSONArray array = new JSONArray();
		try {
			for (PaperAnswer answer : answers) {
				JSONObject item = new JSONObject();
				item.put("questionID", answer.getQuestionId());
				item.put("userAnswer", answer.getUserAnswer());
				item.put("userScore", answer.getUserScore());
				array.put(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return array;
	}

	/**
	 * The empty string also matches [0-9]*, which is why uploadPaperScores checks
	 * TextUtils.isEmpty first; a null argument would throw from matcher.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}


	/**
	 * 连续提卷(课程维度)
	 */
	public void submitScoreBatch() {

		BaseBuilder<T> builder = new ExamRequest<T>(ExamApiType.SYNPAPERSCOREBATCH, new BuilderCallback<T>() {
			@Override
			public void onResult(BuilderStep<T> result) {

				if (result.getFlag()) {
				}
			}
		}, 0);
		builder.getConfig().putParam("courseID", "");
		ExamQueryDao centerDao = new ExamQueryDao(context);
		// paperScoreIDs carries the current user's comma-joined synstatus values from
		// loadSynStatuses, which may be empty.
		builder.getConfig().putParam("paperScoreIDs", centerDao.loadSynStatuses(UserSession.getUid()));

		// The request is started only after all of its parameters are set.
		builder.start();
	}

}
