/*
 * Reads and writes the exam tables through the shared DatabaseUtil instance, using static methods
 * that each run their own query and close their cursors. getPaperQuestionIds sets the paper's
 * canonical question order: parts by part sequence, then questions by sequence, with each
 * composite question (type 5) replaced by its children. The undone, favourite and error lookups
 * first pick matching ids and then re-sort them into that canonical order. Answer grading
 * (checkAnswer calling scoreAnswer) yields the QuestionResult that saveQuestionResult stores
 * against a paper-score row created by insertPaperScore or syncPaperScore.
 */
package com.obdera.chinaacc.pad.exam.newexam.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperRecord;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Question;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionData;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionError;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionOption;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionResult;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 试题dao
 *
 */
public class QuestionDao {
	/**
	 * 取得试卷试题ID
	 * 
	 * @param paperId
	 *            试卷ID
	 */
	public static ArrayList<String> getPaperQuestionIds(int paperId) {
		ArrayList<String> paperQuestion = new ArrayList<String>();
		String[] selectionArgs = new String[1];
		selectionArgs[0] = paperId + "";
		// Only top-level rows (parentid 0) are read here, so child questions appear only through
		// the composite expansion below, in their parent's position.
		String sql = "select a.questionid,c.questypeid from qz_paper_question "
				+ "as a inner join qz_paper_part as b on a.partid = b.partid "
				+ "inner join qz_question as c " + "on a.questionid = c._id "
				+ "where a.paperId = ? and c.parentid = 0 "
				+ "order by b.sequence,a.sequence ";
		Cursor c = DatabaseUtil.getInstance().query(sql, selectionArgs);
		while (c.moveToNext()) {
			String id = c.getString(0);
			int quesTypeId = c.getInt(1);
			// A composite parent's own id is never added; its children take its place. For
			// example, parent 10 with children 11 and 12 gives "11","12".
			if (quesTypeId == 5) { // 复合题
				// The outer cursor already holds its arguments, so reusing this array slot for the
				// parent id does not change the outer query.
				selectionArgs[0] = id;
				String childSql = "select a.questionid from qz_paper_question "
						+ "as a inner join qz_question as c "
						+ "on a.questionid = c._id "
						+ "where c.parentid = ? and a.paperId = ? order by a.sequence,a.questionid ";
				// Children are limited to this paper and ordered by sequence, with question id
				// breaking ties.
				Cursor childCur = DatabaseUtil.getInstance().query(childSql, new String[]{selectionArgs[0], "" + paperId});
				while (childCur.moveToNext()) {
					paperQuestion.add(childCur.getString(0));
				}
				childCur.close();
			} else {
				paperQuestion.add(c.getString(0));
			}
		}
		c.close();
		return paperQuestion;
	}

	/**
	 * 取得试卷试题信息
	 * 
	 * @param paperId
	 *            试卷ID
	 */
	@SuppressWarnings("resource")
	public static HashMap<String, QuestionData> getPaperQuestionMap(int paperId) {
		// Builds per-question display data keyed by question id. It walks the same rows, in the
		// same order, as getPaperQuestionIds, so every id in that list has an entry here.
		HashMap<String, QuestionData> paperQuestionMap = new HashMap<String, QuestionData>();
		QuestionData quesData;
		String[] selectionArgs = new String[1];
		selectionArgs[0] = paperId + "";
		String sql = "select a.questionid,b.partname,c.questypeid from qz_paper_question "
				+ "as a inner join qz_paper_part as b on a.partid = b.partid "
				+ "inner join qz_question as c "
				+ "on a.questionid = c._id "
				+ "where a.paperId = ? and c.parentid = 0 "
				+ "order by b.sequence,a.sequence ";
		Cursor c = DatabaseUtil.getInstance().query(sql, selectionArgs);
		String partName = null;
		String childPartName = null;
		// partCount is the 1-based index of the current part. It rises each time the part name
		// differs from the previous row's part name.
		int partCount = 0;
		// questionOrderId numbers top-level questions within a part. It is incremented for each
		// top-level row and reset to 1 when a new part starts. Example: part A holds q1 and q2
		// (orders 1 and 2); q3 in part B first becomes 3, then is reset to 1.
		int questionOrderId = 0;// 试题顺序(每个部分排序时用到)
		while (c.moveToNext()) {
			++questionOrderId;
			String id = c.getString(0);
			int quesTypeId = c.getInt(2);
			// Restarts at zero for each top-level row, so the children of one composite are
			// numbered 1, 2, 3… Non-composite questions get child order 0.
			int childOrderId = 0;
			if (quesTypeId == 5) { // 复合题
				selectionArgs[0] = id;
				String childSql = "select a.questionid,b.partname from qz_paper_question "
						+ "as a inner join qz_paper_part as b on a.partid = b.partid "
						+ "inner join qz_question as c "
						+ "on a.questionid = c._id "
						+ "where c.parentid = ? and a.paperId = ? order by a.sequence,a.questionid ";

				Cursor childCur = DatabaseUtil.getInstance().query(childSql, new String[]{selectionArgs[0], "" + paperId});
				while (childCur.moveToNext()) {
					String childQuesId = childCur.getString(0);
					childPartName = childCur.getString(1);
					// A child's part comes from its own paper-question row, so a part change can
					// be detected partway through a composite's children.
					if (partName == null || !partName.equals(childPartName)) {
						partName = childPartName;
						++partCount;
						questionOrderId = 1;
					}
					++childOrderId;
					quesData = new QuestionData();
					quesData.setQuestionId(childQuesId);
					quesData.setPartName(partName);
					quesData.setChildOrder(childOrderId);
					quesData.setPartIndex(partCount);
					// All children of one composite share the parent's question order and differ
					// only in child order. Type is not set for children.
					quesData.setQuestionOrder(questionOrderId);
					paperQuestionMap.put(childQuesId, quesData);
				}
				childCur.close();
			} else {
				// c.getString(1) is the part name; the same change test as for children decides
				// whether partCount advances.
				if (partName == null || !partName.equals(c.getString(1))) {
					partName = c.getString(1);
					++partCount;
					questionOrderId = 1;
				}
				quesData = new QuestionData();
				quesData.setQuestionId(id);
				quesData.setPartName(partName);
				quesData.setChildOrder(0);
				quesData.setPartIndex(partCount);
				quesData.setQuestionOrder(questionOrderId);
				quesData.setType(quesTypeId);
				paperQuestionMap.put(id, quesData);
			}
		}
		c.close();
		return paperQuestionMap;
	}

	/**
	 * 取得未做的试题ID
	 * 
	 * @param paperId
	 *            试卷ID
	 */
	public static ArrayList<String> getUndoneQuestionIds(String paperId,
			String userId) {
		// The query selects questions the user has not done, so this list holds undone ids despite
		// its name.
		ArrayList<String> doneQuestion = new ArrayList<String>();
		ArrayList<String> undoneQuestion = new ArrayList<String>();
		String[] selectionArgs = new String[2];
		selectionArgs[0] = paperId;
		selectionArgs[1] = userId;
		// Composite parents are excluded by type, but their children are kept. The done-question
		// subquery filters by user only, so a question done under any paper counts as done.
		String sql = "select a.questionid from qz_paper_question "
				+ "as a inner join qz_paper_part as b on a.partid = b.partid "
				+ "inner join qz_question as c "
				+ "on a.questionid = c._id "
				+ "where a.paperId = ? and c.questypeid <> 5 "
				+ "and a.questionid not in(select c.questionid from qz_member_done_question as c where c.userid = ?) "
				+ "order by b.sequence,a.sequence ";
		Cursor c = DatabaseUtil.getInstance().query(sql, selectionArgs);
		while (c.moveToNext()) {
			doneQuestion.add(c.getString(0));
		}
		c.close();
		// paperId is parsed only when there are matches, so a non-numeric paperId throws
		// NumberFormatException only in that case.
		if (!doneQuestion.isEmpty()) {
			int paperIds = Integer.valueOf(paperId);
			// Re-sorts into the canonical paper order. Ids missing from getPaperQuestionIds, such
			// as a composite's child whose paper row is outside this paper, are dropped.
			ArrayList<String> paper = getPaperQuestionIds(paperIds);
			for (String id : paper) {
				if (doneQuestion.contains(id)) {
					undoneQuestion.add(id);
				}
			}
		}
		return undoneQuestion;
	}

	/**
	 * 取得收藏的试题ID
	 * 
	 * @param paperId
	 *            试卷ID
	 */
	public static ArrayList<String> getFavQuestionIds(String paperId,
			String userId) {
		// The same select-then-re-sort pattern as getUndoneQuestionIds. distinct removes
		// duplicates when the user has favourited a question more than once.
		ArrayList<String> sortFavQuestion = new ArrayList<String>();
		String[] selectionArgs = new String[2];
		selectionArgs[0] = paperId;
		selectionArgs[1] = userId;
		ArrayList<String> favQuestion = new ArrayList<String>();
		String sql = "select distinct(a.questionid) from qz_member_fav_ques "
				+ "as a inner join qz_paper_question as b on a.questionid = b.questionid "
				+ "inner join qz_paper_part as c on b.partid = c.partid "
				+ "where b.paperid = ? and a.userid = ? "
				+ "order by c.sequence,b.sequence";
		Cursor c = DatabaseUtil.getInstance().query(sql, selectionArgs);
		while (c.moveToNext()) {
			favQuestion.add(c.getString(0));
		}
		c.close();
		if (!favQuestion.isEmpty()) {
			int paperIds = Integer.valueOf(paperId);
			ArrayList<String> paper = getPaperQuestionIds(paperIds);
			for (String id : paper) {
				if (favQuestion.contains(id)) {
					sortFavQuestion.add(id);
				}
			}
		}
		return sortFavQuestion;
	}

	/**
	 * 取得错题试题ID
	 * 
	 * @param paperId
	 *            试卷ID
	 */
	public static ArrayList<String> getErrorQuestionIds(String paperId,
			String userId) {
		ArrayList<String> errorQuestion = new ArrayList<String>();
		ArrayList<String> paper;
		ArrayList<String> sortErrorQuestion = new ArrayList<String>();
		String[] selectionArgs = new String[2];
		selectionArgs[0] = paperId;
		selectionArgs[1] = userId;
		// Only unresolved entries (resolved = 0) are counted. insertErrorQuestion always writes 0,
		// so new errors show up here.
		String sql = "select distinct(a.questionid) from qz_member_question_error "
				+ "as a inner join qz_paper_question as b on a.questionid = b.questionid "
				+ "inner join qz_paper_part as c on b.partid = c.partid "
				+ "where a.resolved=0 and b.paperid = ? and a.userid = ? "
				+ "order by c.sequence,b.sequence";
		Cursor c = DatabaseUtil.getInstance().query(sql, selectionArgs);
		while (c.moveToNext()) {
			errorQuestion.add(c.getString(0));
		}
		c.close();
		// Each contains call is a linear scan, so the cost grows with paper size times the number
		// of matches.
		if (!errorQuestion.isEmpty()) {
			int paperIds = Integer.valueOf(paperId);
			paper = getPaperQuestionIds(paperIds);
			for (String id : paper) {
				if (errorQuestion.contains(id)) {
					sortErrorQuestion.add(id);
				}
			}
		}
		return sortErrorQuestion;
	}

	/**
	 * 取得用户做题时的试题id
	 */
	public static ArrayList<String> getMemberQuestionIds(int paperScoreId) {
		String[] member = new String[1];
		member[0] = paperScoreId + "";
		ArrayList<String> memberQuestions = new ArrayList<String>();
		// No order by clause, so rows come back in whatever order the database returns them.
		String sql = "select questionid from QZ_MEMBER_PAPER_QUESTION where paperScoreID = ?";
		Cursor c = DatabaseUtil.getInstance().query(sql, member);
		while (c.moveToNext()) {
			String queid = c.getString(0);
			memberQuestions.add(queid);
		}
		c.close();
		return memberQuestions;
	}

	/**
	 * 取得用户提交的试题id以及用户答案和结果
	 */
	public static ArrayList<QuestionResult> getQuestionResults(int paperScoreId) {
		ArrayList<QuestionResult> questionResults = new ArrayList<QuestionResult>();
		String[] member = new String[1];
		member[0] = paperScoreId + "";
		String sql = "select result,userAnswer,userScore, questionID from qz_member_paper_question "
				+ "where paperScoreID = ? ";
		Cursor c = DatabaseUtil.getInstance().query(sql, member);
		while (c.moveToNext()) {
			QuestionResult questionResult = new QuestionResult();
			questionResult.setResult(c.getInt(0));
			questionResult.setUserAnswer(c.getString(1));
			questionResult.setUserScore(c.getString(2));
			// questionID is read as an int and turned back into a string, so a stored value such
			// as "007" comes back as "7".
			String questionId = c.getInt(3) + "";
			questionResult.setQuestionId(questionId);
			questionResults.add(questionResult);
		}
		c.close();
		return questionResults;
	}

	/**
	 * 判断是否收藏
	 * 
	 * @param questionID
	 *            试题ID
	 * @param userId
	 *            用户ID
	 */
	public static boolean isFavorite(String questionID, String userId) {
		boolean isFavorite = false;
		String[] member = new String[2];
		member[0] = questionID + "";
		member[1] = userId;
		String sql = "select _id from qz_member_fav_ques where questionID = ? and userid = ?";
		Cursor c = DatabaseUtil.getInstance().query(sql, member);
		// Only the row count is used; one or more favourite rows for this user and question mean
		// true.
		if (c.getCount() > 0) {
			isFavorite = true;
		}
		c.close();
		return isFavorite;
	}

	/**
	 * 保存做题信息
	 * 
	 * @param qr
	 *            做题信息
	 */
	public static void saveQuestionResult(QuestionResult qr) {
		try {
			// The timestamp has second precision and uses the device's default time zone.
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String createTime = format.format(new Date());
			String sql = "insert into qz_member_paper_question "
					+ "(paperScoreID,questionID,result,userAnswer,userScore,createTime) values (?,?,?,?,?,?) ";
			Object[] obj = { qr.getPaperScoreId(), qr.getQuestionId(), qr.getResult(), qr.getUserAnswer(), qr.getUserScore(),
					createTime };
			DatabaseUtil.getInstance().execSqlWithArgs(sql, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入数据，返回插入数据ID
	 */
	public static int insertPaperScore(String siteCourseId, int paperScore,
			String paperViewId, String userId, float totalScore,
			int spendTime, String centerName, String paperName, int paperId,
			String subjectID) {
		ContentValues cv = new ContentValues();
		// Unlike the other timestamps in this class, this one stores the date only.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String createTime = format.format(new Date());
		cv.put("paperviewID", paperViewId);
		cv.put("siteCourseID", siteCourseId);
		cv.put("paperScore", paperScore);
		cv.put("totalScore", totalScore);
		cv.put("spendTime", spendTime);
		cv.put("userid", userId);
		cv.put("createTime", createTime);
		cv.put("centerName", centerName);
		cv.put("papername", paperName);
		cv.put("paperid", paperId);
		// subjectId is written only when non-empty; otherwise the column keeps its default.
		if (StringUtil.isNotEmpty(subjectID)) {
			cv.put("subjectId", subjectID);
		}
		// Returns the new row id narrowed to int; callers use it as the paperScoreID for
		// saveQuestionResult.
		return (int) DatabaseUtil.getInstance().insert("qz_member_paper_score", null, cv);
	}

	/**
	 * 插入同步做题数据
	 */
	public static int syncPaperScore(PaperRecord psi, String userId,
			String subjectId) {
		// An upsert keyed on sync status plus user: if a row with this status already exists for
		// the user, it is overwritten; if not, a new row is inserted.
		ContentValues cv = new ContentValues();
		String[] selectionArgs = new String[2];
		selectionArgs[0] = psi.getSynStatus();
		selectionArgs[1] = userId;
		cv.put("paperviewID", psi.getPaperViewId());
		cv.put("siteCourseID", psi.getSiteCourseId());
		cv.put("paperScore", psi.getPaperScore());
		cv.put("totalScore", psi.getTotalScore());
		cv.put("spendTime", psi.getSpendTime());
		cv.put("userid", userId);
		cv.put("createTime", psi.getCreateTime());
		cv.put("centerName", psi.getCenterName());
		cv.put("synstatus", psi.getSynStatus());
		cv.put("papername", psi.getPaperName());
		cv.put("paperid", psi.getPaperId());
		if (StringUtil.isNotEmpty(subjectId)) {
			cv.put("subjectId", subjectId);
		}
		int row = DatabaseUtil.getInstance().update("qz_member_paper_score", cv,
				"synstatus = ? and userid = ?", selectionArgs);
		int id;
		if (row > 0) {
			// On the update path, the id is looked up by status alone, without the user filter
			// used in the update.
			id = getPaperScoreIdByStatus(psi.getSynStatus());
		} else {
			id = (int) DatabaseUtil.getInstance().insert("qz_member_paper_score", null, cv);
		}
		return id;
	}

	/**
	 * 根据试卷同步状态获取试卷做题ID
	 * 
	 * @param synstatus
	 *            试卷同步状态
	 */
	public static int getPaperScoreIdByStatus(String synstatus) {
		// Returns the _id of the first matching row, or 0 when no row matches or the query throws.
		int paperScoreID = 0;
		try {
			String sql2 = "select _id from qz_member_paper_score where synstatus = ?";
			String[] selectionArgs = new String[1];
			selectionArgs[0] = synstatus + "";
			Cursor c2 = DatabaseUtil.getInstance().query(sql2, selectionArgs);
			while (c2.moveToNext()) {
				paperScoreID = c2.getInt(0);
				break;
			}
			c2.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paperScoreID;
	}

	/**
	 * 插入错题
	 */
	public static void insertErrorQuestion(String siteCourseId, int chapterId,
			String paperViewId, String questionId, String userAnswer,
			String userId) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String createTime = format.format(new Date());
		// resolved is fixed at 0 in the SQL, so the row has seven placeholders; obj must keep the
		// same seven values in column order.
		String sql = "insert into qz_member_question_error "
				+ "(sitecourseid,chapterid,resolved,paperviewId,"
				+ "questionID,userAnswer,userid, createTime) "
				+ "values (?,?,0,?,?,?,?,?) ";
		Object[] obj = { siteCourseId, chapterId, paperViewId, questionId,
				userAnswer, userId, createTime };
		DatabaseUtil.getInstance().execSqlWithArgs(sql, obj);
	}

	/**
	 * 获取试卷总分数
	 */
	public static int getPaperTotalScore(int paperId) {
		// The int paperId is placed directly into the SQL text rather than bound as an argument.
		// Only the first row is read, and 0 is returned when the paper is missing.
		String sql = "select totalscore from qz_paper where paperId =" + paperId;
		Cursor c = DatabaseUtil.getInstance().query(sql, null);
		int score = 0;
		while (c.moveToNext()) {
			score = c.getInt(0);
			break;
		}
		c.close();
		return score;
	}

	/**
	 * 收藏试题
	 * 
	 * @param questionId
	 *            试题ID
	 */
	public static void insertFavQuestion(String siteCourseId, int chapterId,
			String paperViewId, String questionId, String userId,
			String synstatus) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String createTime = format.format(new Date());
			// Each call inserts a new row without checking isFavorite, so repeated calls create
			// duplicates. getFavQuestionIds uses distinct to absorb them.
			String sql = "insert into qz_member_fav_ques"
					+ "(sitecourseid,chapterid,paperviewid,questionID,userid,createTime,synstatus)"
					+ " values (?,?,?,?,?,?,?)";
			Object[] obj = { siteCourseId, chapterId, paperViewId, questionId,
					userId, createTime, synstatus };
			DatabaseUtil.getInstance().execSqlWithArgs(sql, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除收藏试题
	 * 
	 * @param questionID
	 *            试题ID
	 */
	public static void deleteFavQuestion(String questionID, String userId) {
		try {
			// Removes every favourite row for this question and user, duplicates included.
			String sql = "delete from qz_member_fav_ques where questionID  = ? and userid = ?";
			Object[] obj = { questionID, userId };
			DatabaseUtil.getInstance().execSqlWithArgs(sql, obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据用户答案，判断正确与否并评分
	 * 
	 * @param questionId
	 *            试题ID
	 * @param userAnswer
	 *            用户答案
	 */
	public static QuestionResult checkAnswer(String questionId, String userAnswer) {
		// If no question row matches, the result is returned with its fields at their defaults.
		QuestionResult gradeResult = new QuestionResult();
		// 1证明是正确的 0证明是错误的
		String sql = "select answer,score,questypeid,splitScore from qz_question where _id = ?";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = questionId + "";
		Cursor c = DatabaseUtil.getInstance().query(sql, selectionArgs);
		if (c.moveToNext()) {
			String answer = c.getString(0);
			// An exact string match gives result 1 and the stored full score, kept as the column's
			// string. Any other answer gives result 0 and lets scoreAnswer decide on partial
			// credit.
			if (answer.equals(userAnswer)) {
				gradeResult.setResult(1);
				gradeResult.setUserScore(c.getString(1));
				// 回答正确
			} else {
				gradeResult.setResult(0);
				// Passes the type, the correct answer, the full score and the per-option score
				// from the same row.
				float score = scoreAnswer(c.getInt(2), c.getString(0),
						userAnswer, c.getFloat(1), c.getFloat(3));
				gradeResult.setUserScore(score + "");
			}
		}
		c.close();
		return gradeResult;
	}

	/**
	 * 答案评分
	 * 
	 * @param questypeid
	 *            试题类型
	 * @param answer
	 *            正确答案
	 * @param userAnswer
	 *            用户答案
	 * @param score
	 *            试题分数
	 * @param splitScore
	 *            拆分分数
	 * 
	 * @return grade 实际得分
	 */
	public static float scoreAnswer(int questypeid, String answer,
			String userAnswer, float score, float splitScore) {
		// Types 1 and 2 can earn partial credit; type 3 is all or nothing. Any other type scores
		// 0.
		float grade = 0;
		// switch语句判断题目类型
		switch (questypeid) {
		case 1:
		case 2:
			if (userAnswer.equals(answer)) {
				grade = score; // 回答正确
			} else if (splitScore <= 0) {
				grade = splitScore;
			} else {
				// Counts, for each character of the user's answer, how many times it appears in
				// the correct answer.
				int correctNum = 0;
				int the = 0;
				for (int right = 0; right < userAnswer.length(); right++) {
					the = right + 1;
					String str = userAnswer.substring(right, the);
					for (int begIn = 0; begIn < answer.length(); begIn++) {
						int indexBor = begIn + 1;
						if (str.equals(answer.substring(begIn, indexBor))) {
							++correctNum;
						}
					}
				}
				// Credit is given only when every chosen option is in the answer: one wrong choice
				// scores 0. Example: answer "ABC", userAnswer "AB", splitScore 0.5, score 2 gives
				// 2 × 0.5 = 1.0; userAnswer "AD" gives 1 ≠ 2, so 0.
				if (correctNum == userAnswer.length()) {// 答案正确
					float getScore = correctNum * splitScore;
					// Capped at the full score, so many split points can never exceed the
					// question's value.
					grade = getScore > score ? score : getScore;
				}
			}
			break;
		case 3:
			if (userAnswer.equals(answer)) {
				grade = score; // 回答正确
			} else if (splitScore <= 0) {
				grade = splitScore;
			}
			break;
		}
		return grade;
	}

	/**
	 * 根据id得到试题的详细信息（包括答案，解释和选项）
	 * 
	 * @param id
	 *            试题ID
	 * @return Question 一道题目
	 */
	public static Question getQuestionDetail(String id) {
		// Two queries are run, each in its own try. If the first fails, the options are still
		// loaded; if the second fails, the base fields stay set. Failures are only logged.
		Cursor c = null;
		Question question;
		question = new Question();
		String[] selectionArgs = new String[1];
		selectionArgs[0] = id + "";
		// 取得试题基本信息
		String sqlTiMu = "select _id, content, answer, analysis, quesTypeID, parentID, quesViewType, splitScore, score from qz_question where _id = ?";
		try {
			c = DatabaseUtil.getInstance().query(sqlTiMu, selectionArgs);
			// When no row matches, a Question with default fields is returned rather than null.
			if (c.moveToNext()) {
				question.setId(c.getString(c.getColumnIndex("_id")));
				question.setContent(c.getString(c.getColumnIndex("content")));
				question.setAnswer(c.getString(c.getColumnIndex("answer")));
				question.setAnalysis(c.getString(c.getColumnIndex("analysis")));
				question.setQuesTypeId(c.getInt(c.getColumnIndex("quesTypeID")));
				question.setParentId(c.getString(c.getColumnIndex("parentID")));
				question.setQuesViewType(c.getString(c.getColumnIndex("quesViewType")));
				question.setSplitScore(c.getFloat(c.getColumnIndex("splitScore")));
				question.setScore(c.getFloat(c.getColumnIndex("score")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// 取得试题选项内容
		try {
			// Options are ordered by their sequence column and bound with the same id argument as
			// the base query.
			String sqlChoiceCopy = "select _id, quesOption, quesValue from qz_question_option where questionId = ?"
					+ " order by sequence Asc";
			c = DatabaseUtil.getInstance().query(sqlChoiceCopy, selectionArgs);
			QuestionOption choiceCopy;

			List<QuestionOption> choiceCopys = new ArrayList<QuestionOption>();
			while (c.moveToNext()) {
				choiceCopy = new QuestionOption();
				choiceCopy.setId(c.getInt(c.getColumnIndex("_id")));
				choiceCopy.setQuesOption(c.getString(c.getColumnIndex("quesOption")));
				choiceCopy.setQuesValue(c.getString(c.getColumnIndex("quesValue")));
				choiceCopys.add(choiceCopy);

			}
			question.setOptions(choiceCopys);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return question;
	}

	/**
	 * 保存已做题目
	 */
	public static void saveDoneQuestion(String paperViewId, String userId,
			String questionId, int result) {
		// An update-else-insert keyed on question and user. A later attempt overwrites result,
		// update time and paper view id, so each user has at most one row per question here.
		String[] selectionArgs = new String[2];
		selectionArgs[0] = questionId;
		selectionArgs[1] = userId;
		ContentValues values = new ContentValues();
		values.put("paperViewID", paperViewId);
		values.put("questionID", questionId);
		values.put("userid", userId);
		values.put("result", result);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String updateTime = format.format(new Date());
		values.put("updateTime", updateTime);
		int rows = DatabaseUtil.getInstance().update("qz_member_done_question", values,
				"questionID= ? and userid = ?", selectionArgs);
		// Inserts only when no existing row was updated.
		if (rows <= 0) {
			DatabaseUtil.getInstance().insert("qz_member_done_question", null, values);
		}
	}

	/**
	 * 判断是否错题
	 */
	public static QuestionError getErrorQuestion(String questionId) {

		QuestionError questionError = null;
		String[] array = new String[1];
		array[0] = questionId;
		// Matches on question id alone, with no user or resolved filter. Returns null when no row
		// exists; otherwise only the first row's site course id is kept.
		String sql = "select sitecourseid from qz_member_question_error where questionID = ?";
		Cursor c = DatabaseUtil.getInstance().query(sql, array);
		if (c.moveToNext()) {
			questionError = new QuestionError();
			questionError.setQuestionId(questionId);
			questionError.setSiteCourseId(c.getString(0));
		}
		c.close();
		return questionError;
	}
}
