package com.obdera.chinaacc.pad.exam.newexam.data.local.dao;

import android.database.Cursor;

import com.obdera.chinaacc.pad.exam.newexam.data.entities.Question;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionError;
import com.obdera.chinaacc.pad.exam.newexam.db.QuestionDao;
import com.obdera.framework.database.DatabaseUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 从网络获取的错题、收藏题在本地的记录：cmd 5、6 为错题，7、8 为收藏题
 */
public class ErrorQuestionDao {

	/**
	 * 保存一道错题或收藏题，同一用户的同一道题只记一次
	 */
	public static void saveErrorQuestion(String userId, Question question, String pointId, int cmd,
			String eduSubjectId) {
		String table = cmd == 7 || cmd == 8 ? "qz_member_fav_ques" : "qz_member_question_error";
		String[] args = { question.getId(), userId };
		Cursor cursor = DatabaseUtil.getInstance().query(
				"select _id from " + table + " where questionID = ? and userID = ?", args);
		boolean exists = cursor.moveToNext();
		cursor.close();
		if (!exists) {
			String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			Object[] params = { question.getSiteCourseId(), pointId, question.getParentContent(), eduSubjectId,
					question.getId(), userId, createTime };
			if (cmd == 7 || cmd == 8) {
				DatabaseUtil.getInstance().execSqlWithArgs("insert into qz_member_fav_ques "
						+ "(sitecourseid,pointid,parentContent,subjectId,questionID,userid,createTime) values (?,?,?,?,?,?,?)", params);
			} else {
				DatabaseUtil.getInstance().execSqlWithArgs("insert into qz_member_question_error "
						+ "(sitecourseid,pointid,parentContent,subjectId,resolved,questionID,userid,createTime) "
						+ "values (?,?,?,?,0,?,?,?)", params);
			}
		}
	}

	/**
	 * 删除用户的一道错题
	 */
	public static void deleteErrorQuestion(String questionId, String userId) {
		Object[] params = { questionId, userId };
		DatabaseUtil.getInstance().execSqlWithArgs(
				"delete from qz_member_question_error where questionID = ? and userid = ?", params);
	}

	private static String table(boolean fav) {
		return fav ? "qz_member_fav_ques" : "qz_member_question_error";
	}

	/**
	 * 清掉某课程某知识点缓存的错题或收藏题（知识点为空时清该课程全部）
	 */
	private static void delete(boolean fav, String siteCourseId, String userId, String pointId) {
		if (pointId == null) {
			DatabaseUtil.getInstance().execSqlWithArgs("delete from " + table(fav) + " where siteCourseID = ? and userID = ?",
					new Object[] { siteCourseId, userId });
		} else {
			DatabaseUtil.getInstance().execSqlWithArgs("delete from " + table(fav)
					+ " where siteCourseID = ? and userID = ? and pointid = ?", new Object[] { siteCourseId, userId, pointId });
		}
	}

	public static void deleteErrorQuestions(String siteCourseId, String userId, String pointId) {
		delete(false, siteCourseId, userId, pointId);
	}

	public static void deleteCollectedQuestions(String siteCourseId, String userId, String pointId) {
		delete(true, siteCourseId, userId, pointId);
	}

	private static Question find(boolean fav, String questionId, String userId) {
		Cursor cursor = DatabaseUtil.getInstance().query("select parentContent from " + table(fav)
				+ " where questionID = ? and userID = ?", new String[] { questionId, userId });
		Question question = null;
		if (cursor.moveToNext()) {
			question = QuestionDao.getQuestionDetail(questionId);
			if (question != null) {
				question.setParentContent(cursor.getString(0));
			}
		}
		cursor.close();
		return question;
	}

	public static Question findErrorQuestion(String questionId, String userId) {
		return find(false, questionId, userId);
	}

	public static Question findCollectedQuestion(String questionId, String userId) {
		return find(true, questionId, userId);
	}

	private static ArrayList<QuestionError> list(boolean fav, String where, String[] args) {
		ArrayList<QuestionError> list = new ArrayList<QuestionError>();
		Cursor cursor = DatabaseUtil.getInstance().query("select questionID, siteCourseID from " + table(fav)
				+ " where " + where + " order by _id", args);
		while (cursor.moveToNext()) {
			QuestionError error = new QuestionError();
			error.setQuestionId(cursor.getString(0));
			error.setSiteCourseId(cursor.getString(1));
			list.add(error);
		}
		cursor.close();
		return list;
	}

	public static ArrayList<QuestionError> getAllErrorQuestions(String subjectId, String userId) {
		return list(false, "subjectId = ? and userID = ?", new String[] { subjectId, userId });
	}

	public static ArrayList<QuestionError> getAllCollectedQuestions(String subjectId, String userId) {
		return list(true, "subjectId = ? and userID = ?", new String[] { subjectId, userId });
	}

	public static ArrayList<QuestionError> getErrorQuestions(String siteCourseId, String userId, String pointId) {
		return list(false, "siteCourseID = ? and userID = ? and pointid = ?", new String[] { siteCourseId, userId, pointId });
	}

	public static ArrayList<QuestionError> getCollectedQuestions(String siteCourseId, String userId, String pointId) {
		return list(true, "siteCourseID = ? and userID = ? and pointid = ?", new String[] { siteCourseId, userId, pointId });
	}
}
