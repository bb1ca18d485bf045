/*
 * Reads a user's courses from course_user_course into CourseResource objects, reusing that type's
 * generic fields for course columns. queryCoursesByUser keeps rows with deleted below 3 that have
 * a subject name. queryDownloadableCourses joins SUBJECT, accepts deleted below 10 and keeps only
 * rows whose end date isNotExpired places in the future. Both return null, not an empty list, when
 * the query yields no rows.
 */
package com.obdera.chinaacc.pad.app.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.chinaacc.pad.course.model.CourseResource;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CourseStore {

	public static List<CourseResource> queryCoursesByUser(String uid) {

		// 查询用户的课程
		ExamDoneChecker.ensureDeletedColumn();
		Cursor cursor = null;
		List<CourseResource> listCourses = null;

		String sql = "select b.courseid,b.subjectname,b.boardid,b.courseeduid from course_user_course as b "
				+ " where (b.deleted<3 or b.deleted is null) and b.uid = ?";
		cursor = DatabaseUtil.getInstance().query(sql, new String[] { uid });

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				listCourses = new ArrayList<CourseResource>();
				do {

					CourseResource course = new CourseResource();
					String name = cursor.getString(1);
					course.setResourceId(cursor.getString(0));
					// Field mapping: resourceId is courseid, resourceSize holds subjectname,
					// resourceName boardid and resourceNote courseeduid.
					course.setResourceSize(name);
					course.setResourceName(cursor.getString(2));
					course.setResourceNote(cursor.getString(3));

					// A continue inside do-while still runs the moveToNext condition, so a row
					// with an empty or literal "null" subject name is just skipped.
					if (TextUtils.isEmpty(name) || "null".equals(name)) {
						continue;
					}
					listCourses.add(course);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return listCourses;
	}

	/**
	 * 查询可供下载的课程列表
	 */
	public static List<CourseResource> queryDownloadableCourses(String uid) {
		// 查询可供下载的课程
		Cursor cursor = null;
		List<CourseResource> listCourses = null;

		String sql = "select a.cid,a.name,b.downloadOpen,b.enddate,b.boardid,b.courseeduid from SUBJECT as a inner join course_user_course as b on a.cid = b.courseid "
				+ " where (b.deleted<10 or b.deleted is null) and b.uid = ?";
		cursor = DatabaseUtil.getInstance().query(sql, new String[] { uid });

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				listCourses = new ArrayList<CourseResource>();
				do {

					CourseResource course = new CourseResource();
					course.setResourceId(cursor.getString(0));
					course.setResourceSize(cursor.getString(1));
					// Here resourceType carries downloadOpen and resourceUrl carries the end date,
					// which is also what the expiry check below reads.
					course.setResourceType(cursor.getInt(2));
					course.setResourceUrl(cursor.getString(3));
					course.setResourceName(cursor.getString(4));
					course.setResourceNote(cursor.getString(5));

					if (!isNotExpired(cursor.getString(3))) {
						continue;
					}
					listCourses.add(course);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return listCourses;
	}

	/**
	 * 判断结束时间是否晚于当前时间，无法解析时视为已过期
	 */
	public static boolean isNotExpired(String endDate) {
		boolean isNotExpired = false;
		if (StringUtil.isNotEmpty(endDate)) {
			Date now = new Date();

			try {
				// The first pattern uses the default locale. If it fails, the Date.toString-style
				// pattern is tried with US locale so English day and month names parse. An empty
				// string, or a value matching neither pattern, leaves the result false.
				isNotExpired = now.before(new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").parse(endDate));
			} catch (ParseException e1) {
				try {
					isNotExpired = now.before(new SimpleDateFormat(
							"EEE MMM dd HH:mm:ss z yyyy", Locale.US).parse(endDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		}
		return isNotExpired;
	}

}
