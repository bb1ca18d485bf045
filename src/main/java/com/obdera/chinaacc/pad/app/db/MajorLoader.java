/*
 * Stores and reads the major catalogue: major rows, topic rows and the major_topic links between
 * them, all through the DatabaseUtil singleton. getMajors builds each EduCourse from a major row
 * and fills its entries through SubjectCacheReset.queryTopicsByMajor, so a major is returned only
 * once topics are found for it. The save methods insert without checking for existing rows. Every
 * method except getMajors prints and swallows its failures.
 */
package com.obdera.chinaacc.pad.app.db;

import android.database.Cursor;

import com.obdera.chinaacc.pad.app.entity.CourseEntry;
import com.obdera.chinaacc.pad.app.entity.EduCourse;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MajorLoader {
	/**
	 * Returns null, not an empty list, when the table is empty or no major has topics. Majors
	 * without topics are dropped, and the rest come in seqence order.
	 */
	public static List<EduCourse> getMajors() {
		String sql = "select * from major ORDER BY seqence ASC";

		Cursor cur = DatabaseUtil.getInstance().query(sql, (String[]) null);
		List<EduCourse> resultList = null;
		if (cur.getCount() > 0 && cur.moveToFirst()) {
			resultList = new ArrayList<EduCourse>();
			do {
				EduCourse m = new EduCourse();
				// Columns are looked up by name, so the column order of select * does not matter.
				String majorId = cur.getString(cur.getColumnIndex("majorid"));
				m.setMajorId(majorId);
				m.setMajorName(cur.getString(cur.getColumnIndex("majorname")));
				m.setSequence(cur.getInt(cur.getColumnIndex("seqence")));
				List<CourseEntry> courseList = SubjectCacheReset
						.queryTopicsByMajor(majorId);
				if (courseList != null) {
					if (!courseList.isEmpty()) {
						m.setEntries(courseList);
						resultList.add(m);
					}
				}
			} while (cur.moveToNext());
		}
		cur.close();
		return resultList;
	}

	/**
	 * Empties only the major table; major_topic and topic rows are left in place.
	 */
	public static void clearMajors() {
		try {
			String sql = "delete from major";
			DatabaseUtil.getInstance().execSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveMajorTopic(String topicid, String major) {
		try {
			String sql = "insert into major_topic(topicid,majorid) values (?,?)";
			Object[] objs = { topicid, major };
			DatabaseUtil.getInstance().execSqlWithArgs(sql, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteMajorTopics(String majorid) {
		// An empty id does nothing instead of running the delete.
		if (StringUtil.isNotEmpty(majorid)) {
			try {
				String sql = "delete from major_topic where majorid = ?";
				Object[] ss = { majorid };
				DatabaseUtil.getInstance().execSqlWithArgs(sql, ss);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void saveMajor(EduCourse major) {
		try {

			String sql = "insert into major(majorid,majorname,seqence) values (?,?,?)";
			Object[] objs = { major.getMajorId(), major.getMajorName(),
					major.getSequence() };
			DatabaseUtil.getInstance().execSqlWithArgs(sql, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void saveTopic(CourseEntry topic) {

		try {
			String sql = "insert into topic(tid,tname,seqence,boardID) values (?,?,?,?)";
			Object[] objs = { topic.getSubjectId(), topic.getSubjectName(),
					topic.getOrder(), topic.getBoardId() };
			DatabaseUtil.getInstance().execSqlWithArgs(sql, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
