/*
 * Caches exercise questions and their answer options in the FAQ_INFO_NEW and FAQ_QUESTION_OPTION
 * tables. Both save methods upsert: they update the row matched by their key and insert only when
 * the update changes no row. loadQuestion reads one question for a user and then calls loadOptions
 * to attach its options. An option is marked correct when its quesOption text equals the
 * question's stored answer.
 */
package com.obdera.chinaacc.pad.faqNew.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.chinaacc.pad.faqNew.model.OptionItem;
import com.obdera.chinaacc.pad.faqNew.model.QuestionItem;
import com.obdera.framework.database.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

public class FaqInfoDao {

	/**
	 * The key is the pair questionID and uid, so the same question can be stored once for each
	 * user.
	 */
	public static void saveQuestion(QuestionItem question, String uid) {
		
		String[] where = new String[] {question.getQuestionID(), uid };
		ContentValues values = new ContentValues();
		values.put("userID ", uid);
		values.put("questionID", question.getQuestionID());
		values.put("biQuestionContent", question.getBiQuestionContent());
		values.put("content", question.getContent());
		values.put("quesTypeID ", question.getQuesTypeID());
		values.put("parentId", question.getParentId());
		values.put("correctRate", question.getCorrectRate());
		values.put("score", question.getScore());
		values.put("viewTypeName", question.getViewTypeName());
		values.put("questionIDCnt", question.getQuestionIDCnt());
		values.put("answer", question.getAnswer());
		values.put("analysis", question.getAnalysis());
		// update returns the number of rows it changed; zero or less means no row existed for this
		// key, so a new row is inserted.
		if (DatabaseUtil.getInstance().update("FAQ_INFO_NEW", values, "questionID = ? and userID = ?", where) <= 0) {
			DatabaseUtil.getInstance().insert("FAQ_INFO_NEW", null, values);
		}
	}
	
	/**
	 * Options are keyed by questionID plus quesValue, so each value within a question keeps a
	 * single row across repeated saves.
	 */
	public static void saveOption(OptionItem option) {
		String[] where = new String[] {option.getQuestionID(), option.getQuesValue() };
		ContentValues values = new ContentValues();
		values.put("questionID", option.getQuestionID());
		values.put("quesOption", option.getQuesOption());
		values.put("quesValue ", option.getQuesValue());
		values.put("sequence ", option.getSequence());
		if (DatabaseUtil.getInstance().update("FAQ_QUESTION_OPTION", values, "questionID = ? and quesValue = ?", where) <= 0) {
			DatabaseUtil.getInstance().insert("FAQ_QUESTION_OPTION", null, values);
		}
	}
	
	public static QuestionItem loadQuestion(String qId, String uid) {
		String sql = "select * from FAQ_INFO_NEW where questionID = ? and userID = ?";
		String[] params = new String[] {qId, uid };
		Cursor cursor = DatabaseUtil.getInstance().query(sql, params);
		QuestionItem qItem = null;
		// Only the first matching row is read, and null is returned when nothing matches.
		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			qItem = new QuestionItem();
			qItem.setQuestionID(cursor.getString(cursor.getColumnIndex("questionID")));
			qItem.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
			qItem.setAnalysis(cursor.getString(cursor.getColumnIndex("analysis")));
			qItem.setContent(cursor.getString(cursor.getColumnIndex("content")));
			qItem.setBiQuestionContent(cursor.getString(cursor.getColumnIndex("biQuestionContent")));
			qItem.setViewTypeName(cursor.getString(cursor.getColumnIndex("viewTypeName")));
			// Options are loaded with the stored answer, which may be null when the answer column
			// is empty.
			qItem.setOptions(loadOptions(qId, qItem.getAnswer()));
		}	
		return qItem;
	}

	/**
	 * Returns an empty list, never null, when the question has no options; rows are ordered by
	 * ascending sequence.
	 */
	public static List<OptionItem> loadOptions(String questionID, String answer) {
		List<OptionItem> options = new ArrayList<OptionItem>();
		String[] params = new String[] { questionID };
		Cursor cursor = DatabaseUtil.getInstance().query("select * from FAQ_QUESTION_OPTION where questionID = ? order by sequence Asc",params);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				OptionItem option = new OptionItem();
				option.setQuesOption(cursor.getString(cursor.getColumnIndex("quesOption")));
				option.setQuesValue(cursor.getString(cursor.getColumnIndex("quesValue")));
				option.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
				// 与正确答案相同的选项标记为正确
				if (answer != null && answer.equals(option.getQuesOption())) {
					// Example: with options whose quesOption is "A", "B" and "C" and a stored
					// answer of "B", only the "B" option is marked correct. The comparison is
					// exact and case-sensitive, so an answer of "b" marks none of them.
					option.setCorrect(true);
				} else {
					option.setCorrect(false);
				}
				options.add(option);
			}
		}
		return options;
	}
}
