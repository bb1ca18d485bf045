/*
 * Persists the questions users ask in FAQ_QUESTION_INFO and reads them back page by page, pulling
 * in related rows through FaqAnswerDao and FaqDraftImageDao. saveQuestion upserts a question on
 * uid and faqID and saves its answer when isAnswer is "1". For a draft (submitStatus 0) it also
 * fires a change notification and stores the draft image paths. The two load methods rebuild Faq
 * objects column by column and reattach answers and, in the user's list, draft image paths.
 * saveQuestion and deleteQuestion both call notifyDataChanged with "2", which notifies observers
 * of the insert Uri through the application ContentResolver.
 */
package com.obdera.chinaacc.pad.faqNew.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.faqNew.model.Answer;
import com.obdera.chinaacc.pad.faqNew.model.Faq;
import com.obdera.framework.database.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

public class FaqQuestionDao {

	/**
	 * Uri passed to notifyChange; observers registered on it are told when the stored questions
	 * change.
	 */
	public static Uri insert = Uri.parse("content://faq/insert");
	
	public static void saveQuestion(Faq question, String uid) {
		
		String mFaqID = String.valueOf(question.getFaqID());
		// The arguments follow the order of the update's where clause: uid first, then faqID.
		String[] where = new String[] { uid + "", mFaqID };
		if (question != null) {
			ContentValues values = new ContentValues();
			values.put("source", question.getSource());
			values.put("majorID", question.getMajorID());
			values.put("courseID", question.getCourseID());
			values.put("categoryID", question.getCategoryID());
			values.put("uid", uid);
			values.put("faqTitle", question.getFaqTitle());
			values.put("faqID", mFaqID);
			values.put("faqContent", question.getFaqContent());
			// updateStatus is reset to an empty string on every save.
			values.put("updateStatus", "");
			values.put("submitStatus", question.getSubmitStatus());
			values.put("createTime", question.getCreateTime());
			values.put("teacherName", question.getTeacherName());
			values.put("faqType", question.getFaqType());
			values.put("amrPath", question.getAmrPath());
			values.put("isAnswer", question.getIsAnswer());
			values.put("questionID", question.getQuestionID());
			values.put("TopicID", question.getTopicID());
			values.put("boardName", question.getBoardName());
			// Same upsert pattern as the other DAOs: update by uid and faqID, and insert when no
			// row was changed.
			if (DatabaseUtil.getInstance().update("FAQ_QUESTION_INFO", values, "uid = ? and faqID = ?", where) <= 0) {
				DatabaseUtil.getInstance().insert("FAQ_QUESTION_INFO", null, values);
			}

			// isAnswer is a text flag, and only the exact value "1" saves the answer;
			// FaqAnswerDao.saveAnswer replaces any earlier answer for the same faqID.
			if ("1".equals(question.getIsAnswer())) {
				FaqAnswerDao.saveAnswer(question.getAnswer());
			}
			// submitStatus 0 marks a draft, and loadUserQuestions uses the same value to decide
			// when to load draft images.
			if (question.getSubmitStatus() == 0) {
				notifyDataChanged("2");
				
				List<String> imagePath = question.getImagePaths();
				
				// Each save appends image rows and does not clear existing rows for this uid and
				// faqID.
				if (imagePath != null && imagePath.size() > 0) {
					for (String s : imagePath) {
						FaqDraftImageDao.saveDraftImage(s, uid + "", question.getFaqID() + "");
					}
				}
			}
		}
	}
	
	/**
	 * 加载所有的问题
	 * @param startIndex
	 * @param pageSize
	 * @return
	 */
	public static List<Faq> loadQuestions(String startIndex, String pageSize) {
		
		// Ascending submitStatus puts drafts (0) first, and within each status the newest
		// createTime comes first. Example: startIndex "20" and pageSize "10" give "limit 20,10",
		// which skips 20 rows and returns the next 10.
		String sqlStr = "select * from FAQ_QUESTION_INFO order by ";
		sqlStr += "submitStatus,createTime desc limit " + startIndex + ","+ pageSize;
		// There is no user filter, so rows of every uid are returned, and draft image paths are
		// not loaded here.
		Cursor cursor = DatabaseUtil.getInstance().query(sqlStr, null);
		List<Faq> questions = new ArrayList<Faq>();

		while (cursor.moveToNext()) {
			Faq question = new Faq();
			question.setSource(cursor.getString(cursor.getColumnIndex("source")));
			question.setMajorID(cursor.getInt(cursor.getColumnIndex("majorID")));
			question.setCourseID(cursor.getInt(cursor.getColumnIndex("courseID")));
			question.setCategoryID(cursor.getInt(cursor.getColumnIndex("categoryID")));
			question.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			question.setFaqTitle(cursor.getString(cursor.getColumnIndex("faqTitle")));
			question.setFaqID(cursor.getInt(cursor.getColumnIndex("faqID")));
			question.setFaqContent(cursor.getString(cursor.getColumnIndex("faqContent")));
			question.setSubmitStatus(cursor.getInt(cursor.getColumnIndex("submitStatus")));
			question.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
			question.setTeacherName(cursor.getString(cursor.getColumnIndex("teacherName")));
			question.setFaqType(cursor.getString(cursor.getColumnIndex("faqType")));
			question.setAmrPath(cursor.getString(cursor.getColumnIndex("amrPath")));
			question.setIsAnswer(cursor.getString(cursor.getColumnIndex("isAnswer")));
			question.setQuestionID(cursor.getString(cursor.getColumnIndex("questionID")));
			question.setTopicID(cursor.getString(cursor.getColumnIndex("TopicID")));
			question.setBoardName(cursor.getString(cursor.getColumnIndex("boardName")));
			// Each answered question costs one more query through FaqAnswerDao.loadAnswer.
			if ("1".equals(question.getIsAnswer())) {
				Answer answer = FaqAnswerDao.loadAnswer(question.getFaqID());
				question.setAnswer(answer);
			}
			questions.add(question);
		}
		cursor.close();
		return questions;
	}
	
	public static List<Faq> loadUserQuestions(String startIndex, String pageSize) {

		// Only the signed-in user's questions are returned, with the same ordering and paging as
		// loadQuestions.
		String uid = UserSession.getUid();
		String sqlStr = "select * from FAQ_QUESTION_INFO where uid = ? order by ";
		sqlStr += "submitStatus,createTime desc limit " + startIndex + ","
				+ pageSize;
		String[] params = new String[] { uid };
		Cursor cursor = DatabaseUtil.getInstance().query(sqlStr, params);
		List<Faq> questions = new ArrayList<Faq>();

		while (cursor.moveToNext()) {
			Faq question = new Faq();
			question.setSource(cursor.getString(cursor.getColumnIndex("source")));
			question.setMajorID(cursor.getInt(cursor.getColumnIndex("majorID")));
			question.setCourseID(cursor.getInt(cursor.getColumnIndex("courseID")));
			question.setCategoryID(cursor.getInt(cursor.getColumnIndex("categoryID")));
			question.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
			question.setFaqTitle(cursor.getString(cursor.getColumnIndex("faqTitle")));
			question.setFaqID(cursor.getInt(cursor.getColumnIndex("faqID")));
			question.setFaqContent(cursor.getString(cursor.getColumnIndex("faqContent")));
			question.setSubmitStatus(cursor.getInt(cursor.getColumnIndex("submitStatus")));
			question.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
			question.setTeacherName(cursor.getString(cursor.getColumnIndex("teacherName")));
			question.setFaqType(cursor.getString(cursor.getColumnIndex("faqType")));
			question.setAmrPath(cursor.getString(cursor.getColumnIndex("amrPath")));
			question.setIsAnswer(cursor.getString(cursor.getColumnIndex("isAnswer")));
			question.setQuestionID(cursor.getString(cursor.getColumnIndex("questionID")));
			question.setTopicID(cursor.getString(cursor.getColumnIndex("TopicID")));
			question.setBoardName(cursor.getString(cursor.getColumnIndex("boardName")));
			// Draft image paths are attached only when submitStatus is 0; other questions keep the
			// Faq default.
			if (question.getSubmitStatus() == 0) {
				List<String> images = FaqDraftImageDao.loadDraftImages(uid,
						question.getFaqID() + "");
				question.setImagePaths(images);
			}			
			if ("1".equals(question.getIsAnswer())) {
				Answer answer = FaqAnswerDao.loadAnswer(question.getFaqID());
				question.setAnswer(answer);
			}
			questions.add(question);
		}
		cursor.close();
		return questions;
	}	
	
	/**
	 * 删除问题
	 * @param faqID
	 * @param isnull
	 */
	public static void deleteQuestion(int faqID, boolean isnull) {
		// Deletes the question rows for this faqID under every uid, and leaves its FAQ_ANSWER_INFO
		// row in place. isnull decides whether the draft images stored under the current session
		// uid are removed too.
		String[] sqlStr = new String[] { String.valueOf(faqID) };
		DatabaseUtil.getInstance().execSqlWithArgs("delete from FAQ_QUESTION_INFO where faqID = ?", sqlStr);
		if (isnull) {
			FaqDraftImageDao.deleteDraftImages(UserSession.getUid(), String.valueOf(faqID));
		}
		// Notifies observers after every delete, whether or not any row matched.
		notifyDataChanged("2");
	}

	/**
	 * 通知有新的消息
	 * @param SubmitStatus
	 */
	public static void notifyDataChanged(String SubmitStatus) {
		// Only "2" and "3" trigger a notification; any other value, including null, does nothing.
		if ("2".equals(SubmitStatus)|| "3".equals(SubmitStatus)) {
			ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
			resolver.notifyChange(insert, null);
		}
	}
}
