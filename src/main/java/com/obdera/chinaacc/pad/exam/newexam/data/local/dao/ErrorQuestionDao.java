package com.obdera.chinaacc.pad.exam.newexam.data.local.dao;

import android.database.Cursor;

import com.obdera.chinaacc.pad.exam.newexam.data.entities.Question;
import com.obdera.framework.database.DatabaseUtil;

import java.text.SimpleDateFormat;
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
}
