/*
 * Reads and clears topic data. queryTopicsByMajor lists a major's topics in seqence order, each
 * paired with a subject found through topic_subject, and clearTopics empties the TOPIC table.
 */
package com.obdera.chinaacc.pad.app.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.app.entity.CourseEntry;
import com.obdera.framework.database.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

public class SubjectCacheReset {
	/**
	 * 查询专业下的topic及其对应的科目，没有科目名称的topic不返回
	 * 
	 * @param cid 专业id
	 */
	public static List<CourseEntry> queryTopicsByMajor(String cid) {
		Cursor cursor = null;
		List<CourseEntry> listKm = null;
		try {
			// The list is created before any query, so the result is an empty list when nothing
			// matches and the partial list if an exception occurs midway.
			listKm = new ArrayList<CourseEntry>();
			String sql = "select distinct a.tid,a.tname,a.seqence,a.boardid from TOPIC as a inner join major_topic as b on a.tid = b.topicid  where  b.majorid= ? order by a.seqence asc";
			cursor = DatabaseUtil.getInstance().query(sql, new String[] { cid });
            Cursor cursor_course = null;
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					CourseEntry course = new CourseEntry();
					course.setSubjectId(cursor.getString(cursor.getColumnIndex("tid")));
					course.setSubjectName(cursor.getString(cursor.getColumnIndex("tname")));
					course.setOrder(cursor.getInt(cursor.getColumnIndex("seqence")));
					course.setBoardId(cursor.getString(cursor.getColumnIndex("boardid")));
					// One extra query runs per topic, with the tid placed directly into the SQL
					// text.
					String sql_course = "select distinct a.name,a.cid from subject as a inner join topic_subject as b on b.subjectid = a.cid where b.tid = "
							+ cursor.getString(cursor.getColumnIndex("tid"));
					cursor_course = DatabaseUtil.getInstance().query(sql_course,
							null);
					// Only the first subject row is used, even if the topic links to several.
					if (cursor_course.moveToNext()) {
						course.setCourseId(cursor_course.getString(cursor_course
								.getColumnIndex("cid")));
						course.setCourseName(cursor_course.getString(cursor_course
								.getColumnIndex("name")));
					}
					// A topic with no subject row, or with a subject whose name is empty, is left
					// out.
					if (!TextUtils.isEmpty(course.getCourseName())) {
						listKm.add(course);
					}  
					cursor_course.close();
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listKm;
	}

	public static void clearTopics() {
		try {
			DatabaseUtil.getInstance().execSql("delete from TOPIC");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
