/*
 * Reads and writes the user's course rows in course_user_course, and derives weekly study figures
 * from the history and quiz tables. Every method is static and goes through the shared
 * DatabaseUtil instance, so the class keeps no state of its own. saveCourse upserts course rows,
 * which are then looked up by course id, edu uid or user. Rows are soft-deleted by bumping a
 * deleted counter, and ensureDeletedColumn adds that column when the table lacks it. The weekly
 * statistics count from Monday of the current week, as computed by currentWeekStart.
 */
package com.obdera.chinaacc.pad.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.app.entity.StudyStatistics;
import com.obdera.chinaacc.pad.course.model.CourseResource;
import com.obdera.chinaacc.pad.exam.db.QuestionStore;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 用户课程表（course_user_course）及学习统计的数据库操作
 */
public class ExamDoneChecker {
	/**
	 * Log tag used when countDoneQuestions fails.
	 */
	private static String TAG = "CourseUserCourseService";

	/**
	 * 将用户的旧课程id替换为新课程id
	 */
	public static void changeCourseId(String newCourseId, String oldCourseId,
			String uid) {
		// Rewrites every row of this user that carries the old id; if none match, nothing changes.
		String sql = "update course_user_course set courseid = ? where courseid = ? and uid=?";
		String[] args = new String[3];
		args[0] = newCourseId;
		args[1] = oldCourseId;
		args[2] = uid;
		DatabaseUtil.getInstance().execSqlWithArgs(sql, (Object[]) args);
	}

	/**
	 * 判断课程的courseeduid是否为294
	 * 
	 */
	public static boolean isEduCourse(String courseId) {
		boolean isEduCourse = false;
		if (!TextUtils.isEmpty(courseId)) {
			int eduUid = -1;
			try {
				Cursor cursor = DatabaseUtil.getInstance().query(
						"select courseeduid from " + "course_user_course"
								+ " where courseId= ?",
						new String[] { courseId });
				// Only the first matching row is read; an empty, "null" or unparsable courseeduid
				// leaves eduUid at -1, so the method returns false.
				if (cursor.moveToNext()) {
					String eduUidStr = cursor.getString(0);
					if (!TextUtils.isEmpty(eduUidStr)
							&& !"null".equalsIgnoreCase(eduUidStr)) {
						eduUid = Integer.parseInt(eduUidStr);
					}
				}
				if (eduUid == 294) {
					isEduCourse = true;
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isEduCourse;
	}

	/**
	 * 标记课程为删除状态
	 * 
	 */
	public static void markCourseDeleted(String uid) {
		try {
			// The column is added first so the increment below cannot fail on a table created
			// without it.
			ensureDeletedColumn();
			// deleted is a counter: every row of the user is raised by one, e.g. 0 becomes 1, and
			// a second call makes it 2.
			String sqlStr = "update " + "course_user_course" + " set "
					+ "deleted" + " = " + "deleted" + "+1 where uid = ?";
			DatabaseUtil.getInstance().execSqlWithArgs(sqlStr, new Object[] { uid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void ensureDeletedColumn() {
		try {
			// 检查添加一个字段
			Cursor cursor = DatabaseUtil
					.getInstance()
					.query("SELECT  sql FROM sqlite_master where tbl_name='COURSE_USER_COURSE' or tbl_name='course_user_course'",
							null);
			if (cursor.moveToFirst()) {
				String sql = cursor.getString(0);
				// The check is a substring test on the table's CREATE statement, lower-cased so
				// either spelling of the name matches.
				if (!sql.toLowerCase().contains("deleted")) {
					DatabaseUtil
							.getInstance()
							.execSql(
									"alter table course_user_course add column deleted NUMERIC");
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存课程、班级等信息
	 * 
	 */
	public static void saveCourse(String uid, CourseResource courseResource) {
		// Both the update filter and the insert use uid plus the resource id as the row identity.
		String courseId = courseResource.getResourceId();
		String[] args = new String[2];
		args[0] = uid;
		args[1] = courseId;

		ContentValues cv = new ContentValues();
		cv.put("uid", uid);
		cv.put("courseid", courseId);
		cv.put("boardid", courseResource.getResourceName());
		// Saving always resets deleted to 0, so re-saving a course undoes markCourseDeleted for
		// that row.
		cv.put("deleted", 0);
		cv.put("courseeduid", courseResource.getResourceNote());
		cv.put("subjectname", courseResource.getResourceSize());
		cv.put("enddate", courseResource.getResourceUrl());
		cv.put("downloadopen", courseResource.getResourceType());
		int result = DatabaseUtil.getInstance().update("course_user_course", cv,
				"uid= ? and courseid =?", args);
		// Upsert: insert only when the update touched no row, so repeated saves keep one row per
		// uid and course.
		if (result <= 0) {
			DatabaseUtil.getInstance().insert("course_user_course", null, cv);
		}
	}// end saveCourse method

	/**
	 * 是否保存过课程
	 * 
	 */
	public static boolean isCourseSaved(String courseId, String uid)
			{
		boolean issave = true;
		String[] args = new String[2];
		args[0] = courseId;
		args[1] = uid;
		String sql = "select * from course_user_course where courseid=? and uid=?";
		Cursor cursor = DatabaseUtil.getInstance().query(sql, args);
		// A null cursor is treated the same as no matching row.
		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				issave = false;
			}
			cursor.close();
		} else {
			issave = false;
		}
		return issave;
	}// end isCourseSaved method

	/** 是否购买了该科目（courseid 为 eduSubjectID） */
	public static boolean isPaidUser(String subjectId, String uid) {
		// Paid status is just the presence of a course row whose courseid equals the subject id.
		return isCourseSaved(subjectId, uid);
	}

	/** 是否购买了该辅导（courseeduid）下的课程 */
	public static boolean check(String majorId, String uid) {
		Cursor cursor = DatabaseUtil.getInstance().query(
				"select * from course_user_course where courseeduid=? and uid=?",
				new String[] { majorId, uid });
		if (cursor == null) {
			return false;
		}
		// True when any course of this user has the given courseeduid.
		boolean bought = cursor.getCount() > 0;
		cursor.close();
		return bought;
	}

	/** 是否做过该课程的试卷（有做题统计） */
	public static boolean isExamDone(String courseId, String uid) {
		// Delegates to QuestionStore; any count above zero counts as done.
		return QuestionStore.countAnsweredQuestions(courseId, uid) > 0;
	}

	/** 本周星期一（保留当前时刻）的日期字符串 */
	public static String currentWeekStart() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (dow+5)%7 gives days since Monday:
		// Monday 2→0, Saturday 7→5, Sunday 1→6.
		int daysSinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// Only the date moves back; the time of day stays, so the start is Monday at the current
		// clock time.
		calendar.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
		return sdf.format(calendar.getTime());
	}

	/** 本周星期一到目前为止的在线学习（播放）进度（单位：小时） */
	public static double getWeekPlayedHours(String subjectId, String uid) {
		return getPlayedHours(subjectId, uid, currentWeekStart());
	}

	public static double getPlayedHours(String subjectId, String uid,
			String startTime) {
		double playedHours = 0;
		try {
			// historytime is compared as a string to the "yyyy-MM-dd HH:mm:ss" start, which orders
			// correctly for values stored in that format.
			String sql = "select sum(lastplayposition) from history where subjectid=? and uid=? and historytime > ?";
			String[] args = new String[3];
			args[0] = subjectId;
			args[1] = uid;
			args[2] = startTime;
			Cursor cursor = DatabaseUtil.getInstance().query(sql, args);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					int sum = cursor.getInt(0);
					// 公式：总毫秒--->秒-->小时
					double d = sum / 1000 * 100 / 3600.0 / 100;
					DecimalFormat df = new DecimalFormat("0.00");
					playedHours = Double.parseDouble(df.format(d));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playedHours;
	}

	/** 取出某一课程的学习统计情况，目前包括学习进度、练习进度 */
	public static StudyStatistics getCourseStat(String subjectId, String uid) {
		StudyStatistics info = new StudyStatistics();
		// Both figures cover the current week and are stored as strings.
		info.playedHours = "" + getWeekPlayedHours(subjectId, uid);
		info.doneQuestions = "" + countDoneQuestionsThisWeek(subjectId, uid);
		return info;
	}

	public static int countDoneQuestions(String subjectId, String uid,
			String startTime) {
		int doneQuestions = 0;
		try {
			// Joins center to paper to done-question rows, so only answers on papers under this
			// courseid are counted, for this user and after startTime.
			String sql = "select count(c.questionid) from qz_center as a inner join qz_paper as b on a.centerid = b.centerid inner join qz_member_done_question as c on b.paperviewid = c.paperviewid where a.courseid=? and c.userid=? and c.updatetime > ?";
			String[] args = new String[3];
			args[0] = subjectId;
			args[1] = uid;
			args[2] = startTime;
			Cursor cursor = DatabaseUtil.getInstance().query(sql, args);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					doneQuestions = cursor.getInt(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			// On error the count stays 0, so callers cannot tell a failure from no answers.
			Logger.error(TAG, String.valueOf(e.getMessage()));
		}
		return doneQuestions;
	}

	/** 本周星期一到目前为止的练习记录 */
	public static int countDoneQuestionsThisWeek(String subjectId, String uid) {
		return countDoneQuestions(subjectId, uid, currentWeekStart());
	}

	public static boolean hasCourseUser(String uid) {
		boolean hascourseuser = true;
		// An empty uid returns false without querying.
		if (!StringUtil.isEmpty(uid)) {
			String sql = "select * from course_user_course where uid=?";
			String[] args = new String[1];
			args[0] = uid;
			Cursor cursor = DatabaseUtil.getInstance().query(sql, args);
			if (cursor != null) {
				if (cursor.getCount() <= 0) {
					hascourseuser = false;
				}
				cursor.close();
			} else {
				hascourseuser = false;
			}
			return hascourseuser;
		}
		return false;
	}
}
