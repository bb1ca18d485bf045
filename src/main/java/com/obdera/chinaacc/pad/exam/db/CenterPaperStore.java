/*
 * Persists exam centers and their papers into the qz_center and qz_paper tables through
 * DatabaseUtil, with an update-then-insert pattern so that saving the same record again rewrites
 * its row instead of adding another. Centers are keyed by center id, course id and user id
 * together, while papers are keyed by paper view id alone. Center methods use the shared
 * DatabaseUtil instance, and paper methods write through whichever DatabaseUtil the caller passes
 * in.
 */
package com.obdera.chinaacc.pad.exam.db;

import android.content.ContentValues;

import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.framework.database.DatabaseUtil;

/**
 * 试卷中心数据库操作
 *
 */
public class CenterPaperStore {

	/**
	 * 保存试卷中心
	 */
	public static void saveCenter(ExamCenter center) {
		// Key order here must match the three placeholders in the update's where clause below:
		// centerID, then courseId, then userID.
		String[] args = new String[]{center.getCenterId(), center.getCourseId(), center.getUserId()};

		ContentValues cv = new ContentValues();
		cv.put("siteCourseId", center.getSiteCourseId());
		cv.put("openStatus", center.getOpenStatus());

		cv.put("centerID", center.getCenterId());
		cv.put("centerName", center.getCenterName());
		cv.put("centerYear", center.getCenterYear());
		cv.put("centerType", center.getCenterType());
		cv.put("createTime", center.getCreateTime());

		cv.put("courseId", center.getCourseId());
		cv.put("userID", center.getUserId());
		cv.put("provideUser", center.getProvideUser());
		cv.put("sequence", center.getSequence());

		int ret = DatabaseUtil.getInstance().update("qz_center", cv, "centerID= ? and courseId = ? and userID = ?",
				args);
		// update returns the number of rows changed, so zero means no row had this key; the same
		// values, which include the key columns, are then inserted as a new row.
		if (ret <= 0) {
			DatabaseUtil.getInstance().insert("qz_center", null, cv);
		}
	}

	/**
	 * 删除试卷中心
	 */
	public static void deleteCenter(String id, String userId) {
		// Removes every center of one course for one user, because the id parameter is matched
		// against courseId and not against centerID.
		String sql = "courseId = ? and userID = ?";

		String[] args = {id, userId};
		DatabaseUtil.getInstance().delete("qz_center", sql, args);
	}

	/**
	 * 保存试卷
	 */
	public static void savePaper(DatabaseUtil db, ExamPaper paper, String centerID) {
		// Papers are identified only by paper view id, so a paper saved under another center is
		// updated in place and gets the new centerID.
		String[] args = new String[]{paper.getPaperViewId() + ""};

		ContentValues cv2 = new ContentValues();
		cv2.put("paperid", paper.getPaperId());
		cv2.put("chapterID", paper.getChapterId());
		cv2.put("sequence", paper.getSequence());
		cv2.put("status", paper.getStatus());

		cv2.put("paperName", paper.getPaperName());
		cv2.put("paperYear", paper.getPaperYear());
		cv2.put("totalScore", paper.getTotalScore());
		cv2.put("createTime", paper.getCreateTime());
		cv2.put("centerID", centerID);
		cv2.put("paperViewID", paper.getPaperViewId());
		cv2.put("paperViewName", paper.getPaperViewName());
		cv2.put("paperOpenStatus", paper.getPaperOpenStatus());
		cv2.put("sequence", paper.getSequence());
		cv2.put("quesNum", paper.getQuesNum());
		int ret = db.update("qz_paper", cv2, "paperviewid= ?", args);
		if (ret <= 0) {
			// Runs only when no row had this paper view id, so the insert creates the first row
			// for that paper view.
			db.insert("qz_paper", null, cv2);
		}
	}

	/**
	 * Deletes every qz_paper row whose centerID matches and leaves the qz_center row itself
	 * untouched.
	 */
	public static void deletePapers(DatabaseUtil db, String centerId){
		db.delete("qz_paper", "centerID = ?", new String[]{centerId});
	}

	/**
	 * 更新试卷中心的课程ID
	 */
	public static void updateCenterCourse(String newCourseId, String courseId) {
		String[] args = {newCourseId, courseId};
		// Rewrites every center row that has the old course id, for all users; the cast passes the
		// String array as the varargs array itself rather than as a single element.
		DatabaseUtil.getInstance().execSqlWithArgs("update qz_center set courseid = ? where courseid = ?", (Object[]) args);
	}

}
