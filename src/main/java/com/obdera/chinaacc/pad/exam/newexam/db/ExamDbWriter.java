/*
 * Writes downloaded exam catalog data (centers, papers, parts, questions and options) into local
 * tables through the DatabaseUtil singleton. Most save methods upsert: they update rows matching a
 * key and insert when the update reports zero rows changed. savePaper instead always inserts, and
 * pairs with deletePapers, which clears a center's papers. A paper's download flag is decided at
 * save time from ExamDbReader.hasPaperQuestions, so it depends on whether question rows were saved
 * before the paper.
 */
package com.obdera.chinaacc.pad.exam.newexam.db;

import android.content.ContentValues;

import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperPart;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperQuestion;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.Question;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionOption;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionOptionRecord;
import com.obdera.framework.database.DatabaseUtil;

public class ExamDbWriter {

	/**
	 * The key is the center, course and user together, so the same center id can exist once per
	 * course and user.
	 */
	public static void saveCenter(ExamCenter center) {
		String centerID = center.getCenterId();
		String courseId = center.getCourseId();
		String userId = center.getUserId();
		String[] whereArgs = { centerID, courseId, userId };
		ContentValues values = new ContentValues();
		values.put("siteCourseId", center.getSiteCourseId());
		values.put("openStatus", center.getOpenStatus());
		values.put("centerID", center.getCenterId());
		values.put("centerName", center.getCenterName());
		values.put("centerYear", center.getCenterYear());
		values.put("centerType", center.getCenterType());
		values.put("createTime", center.getCreateTime());
		values.put("courseId", center.getCourseId());
		values.put("userID", center.getUserId());
		values.put("provideUser", center.getProvideUser());
		values.put("sitecwid", center.getSiteCwId());

		if (DatabaseUtil.getInstance().update("qz_center", values,
				"centerID= ? and courseId = ? and userID = ?", whereArgs) <= 0) {
			DatabaseUtil.getInstance().insert("qz_center", null, values);
		}
	}

	/**
	 * Removes every center row of the course and user, open or not.
	 */
	public static void deleteCenters(String courseId, String userId) {
		String[] whereArgs = { courseId, userId };
		DatabaseUtil.getInstance().delete("qz_center", "courseId = ? and userID = ?", whereArgs);
	}

	/**
	 * Plain insert with no key check. Saving the same paper twice without deletePapers in between
	 * adds a second row unless the schema forbids it.
	 */
	public static void savePaper(ExamPaper paper, String centerId) {
		String paperViewId = paper.getPaperViewId() + "";
		String[] whereArgs = { paperViewId };
		ContentValues values = new ContentValues();
		values.put("paperid", paper.getPaperId());
		values.put("chapterID", paper.getChapterId());
		values.put("sequence", paper.getSequence());
		values.put("status", paper.getStatus());
		values.put("paperName", paper.getPaperName());
		values.put("paperYear", paper.getPaperYear());
		values.put("totalScore", paper.getTotalScore());
		values.put("createTime", paper.getCreateTime());
		values.put("centerID", centerId);
		values.put("paperViewID", paper.getPaperViewId());
		values.put("paperViewName", paper.getPaperViewName());
		values.put("paperOpenStatus", paper.getPaperOpenStatus());
		values.put("sequence", paper.getSequence());
		values.put("quesNum", paper.getQuesNum());
		values.put("contesttimes", paper.getContestTimes());
		// Question rows already stored give "1". If questions are saved only later, the flag stays
		// "0" until ExamDbReader.queryPapers flags the paper.
		if (ExamDbReader.hasPaperQuestions(paper.getPaperId() + "")) {
			values.put("isDownload", "1");
		} else {
			values.put("isDownload", "0");
		}
		DatabaseUtil.getInstance().insert("qz_paper", null, values);
	}

	/**
	 * Removes all papers of the center, whatever their download state.
	 */
	public static void deletePapers(String centerId) {
		String[] whereArgs = { centerId };
		DatabaseUtil.getInstance().delete("qz_paper", "centerID = ?", whereArgs);
	}

	public static void savePaperPart(PaperPart part) {
		// A null part is ignored. Otherwise the row is keyed by partID alone.
		if (part != null) {
			String partID = part.getPartId();
			String[] whereArgs = { partID };
			ContentValues values = new ContentValues();
			values.put("partID", part.getPartId());
			values.put("paperID", part.getPaperId());
			values.put("partName", part.getPartName());
			values.put("sequence", part.getSequence());
			values.put("createTime", part.getCreateTime());
			if (DatabaseUtil.getInstance().update("qz_paper_part", values, "partID= ?", whereArgs) <= 0) {
				DatabaseUtil.getInstance().insert("qz_paper_part", null, values);
			}
		}
	}

	public static void savePaperQuestion(PaperQuestion question) {
		String questionId = question.getQuestionId();
		String[] whereArgs = { questionId };
		ContentValues values = new ContentValues();
		values.put("questionID", question.getQuestionId());
		values.put("paperID", question.getPaperId());
		values.put("partID", question.getPartId());
		values.put("sequence", question.getSequence());
		values.put("score", question.getScore());
		values.put("createTime", question.getCreateTime());
		values.put("parentID", question.getParentId());
		// Keyed by questionID alone, so saving a question that already exists under another paper
		// overwrites that row's paper and part ids instead of adding a row.
		if (DatabaseUtil.getInstance().update("qz_paper_question", values,
				"questionID= ?", whereArgs) <= 0) {
			DatabaseUtil.getInstance().insert("qz_paper_question", null, values);
		}
	}

	public static void deletePaperQuestions(String paperViewId) {
		// Deletes rows whose paperid column equals the argument.
		String sql = "delete from qz_paper_question where paperid = ?";
		String[] whereArgs = { paperViewId };
		DatabaseUtil.getInstance().execSqlWithArgs(sql, whereArgs);
	}

	public static void saveQuestionOptionRecord(QuestionOptionRecord option) {
		String questionID = option.getQuestionId();
		String quesValue = option.getQuesValue();
		// An option is keyed by question id plus option value, so each question holds at most one
		// row per value written here.
		String[] whereArgs = { questionID, quesValue };
		ContentValues values = new ContentValues();
		values.put("questionID", option.getQuestionId());
		values.put("quesOption", option.getQuesOption());
		values.put("quesValue", option.getQuesValue());
		values.put("sequence", option.getSequence());
		// Unlike saveQuestionOption, this also writes updateTime.
		values.put("updateTime", option.getUpdateTime());
		if (DatabaseUtil.getInstance().update("qz_question_option", values,
				"questionID= ? and quesValue = ?", whereArgs) <= 0) {
			DatabaseUtil.getInstance().insert("qz_question_option", null, values);
		}
	}

	public static void saveQuestionOption(QuestionOption option) {
		// The id is turned into text for the where argument, while the stored value keeps its own
		// type.
		String questionID = option.getQuestionId() + "";
		String quesValue = option.getQuesValue();
		String[] whereArgs = { questionID, quesValue };
		ContentValues values = new ContentValues();
		values.put("questionID", option.getQuestionId());
		values.put("quesOption", option.getQuesOption());
		values.put("quesValue", option.getQuesValue());
		values.put("sequence", option.getSequence());
		// Shares table and key with saveQuestionOptionRecord but sends no updateTime. An update
		// therefore leaves any updateTime stored earlier unchanged.
		if (DatabaseUtil.getInstance().update("qz_question_option", values,
				"questionID= ? and quesValue = ?", whereArgs) <= 0) {
			DatabaseUtil.getInstance().insert("qz_question_option", null, values);
		}
	}

	public static void saveQuestion(Question question) {
		String questionId = question.getId() + "";
		String[] whereArgs = { questionId };
		ContentValues values = new ContentValues();
		values.put("_id", question.getId());
		values.put("status", question.getStatus());
		values.put("parentID", question.getParentId());
		values.put("quesTypeID", question.getQuesTypeId());
		values.put("quesViewType", question.getQuesViewType());
		values.put("content", question.getContent());
		values.put("answer", question.getAnswer());
		values.put("analysis", question.getAnalysis());
		values.put("score", question.getScore());
		values.put("createTime", question.getCreateTime());
		values.put("splitScore", question.getSplitScore());
		// Upsert keyed by _id, which is written from the question's own id rather than left to the
		// database.
		if (DatabaseUtil.getInstance().update("qz_question", values, "_id= ?", whereArgs) <= 0) {
			DatabaseUtil.getInstance().insert("qz_question", null, values);
		}
	}
}
