/*
 * Stores and reads one teacher answer per FAQ in the FAQ_ANSWER_INFO table through the shared
 * DatabaseUtil instance, keyed by faqID. saveAnswer first deletes any row for that faqID and then
 * tries an update before inserting, so after a save the faqID has one row, the one just written.
 * loadAnswer reads that row back into an Answer object.
 */
package com.obdera.chinaacc.pad.faqNew.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.chinaacc.pad.faqNew.model.Answer;
import com.obdera.framework.database.DatabaseUtil;

public class FaqAnswerDao {
	
	/**
	 * 保存答案
	 * @param answer
	 */
	public static void saveAnswer(Answer answer) {
		// Any exception, including one from a null answer, is printed and swallowed, so callers
		// get no signal that the save did not happen.
		try {
			deleteAnswer(String.valueOf(answer.getFaqID()));
			String[] where = new String[] { String.valueOf(answer.getFaqID()) };
			ContentValues values = new ContentValues();
			values.put("faqID", answer.getFaqID());
			values.put("answerContent", answer.getAnswerContent());
			// evaluationValue is always written as an empty string, and any earlier value is lost
			// because the old row is deleted first.
			values.put("evaluationValue", "");
			values.put("teacherID", answer.getTeacherID());
			values.put("createTIme", answer.getCreateTime());
			// Because deleteAnswer has just removed the row, this update normally changes zero
			// rows and the insert runs.
			if (DatabaseUtil.getInstance().update("FAQ_ANSWER_INFO", values, "faqID = ?", where) <= 0) {
				DatabaseUtil.getInstance().insert("FAQ_ANSWER_INFO", null, values);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除答案
	 * @param faqID
	 */
	private static void deleteAnswer(String faqID) {
		String[] sqlStr = new String[] { faqID };
		DatabaseUtil.getInstance().execSqlWithArgs("delete from FAQ_ANSWER_INFO where faqID = ? ", sqlStr);
	}
	
	/**
	 * 加载答案
	 * @param faqID
	 * @return
	 */
	public static Answer loadAnswer(int faqID){
		// When no row matches, an Answer with only default field values is returned, never null.
		Answer answer = new Answer();
		String[] params = new String[] { String.valueOf(faqID) };
		Cursor cursor = DatabaseUtil.getInstance().query("select * from FAQ_ANSWER_INFO where faqID = ?", params);
		// If several rows share the faqID, each one overwrites the fields set by the one before
		// it, so the last row read wins.
		while (cursor.moveToNext()) {
			answer.setAnswerContent(cursor.getString(cursor.getColumnIndex("answerContent")));
			answer.setFaqID(cursor.getString(cursor.getColumnIndex("faqID")));
			answer.setCreateTime(cursor.getString(cursor.getColumnIndex("createTIme")));
			answer.setTeacherID(cursor.getString(cursor.getColumnIndex("teacherID")));
		}
		cursor.close();
		return answer;
	}
}
