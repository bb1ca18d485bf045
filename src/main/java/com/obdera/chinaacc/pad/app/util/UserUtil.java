package com.obdera.chinaacc.pad.app.util;

import android.database.Cursor;

import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.StringUtil;

/**
 * 用户工具
 */
public class UserUtil {

	/**
	 * 是否已购课程的用户：本地有该用户未删除的课程
	 */
	public static boolean isCourseUser(String uid) {
		if (StringUtil.isEmpty(uid)) {
			return false;
		}
		Cursor cursor = DatabaseUtil.getInstance().query(
				"select courseid from course_user_course where uid = ? and (deleted is null or deleted <> 1)",
				new String[] { uid });
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}
}
