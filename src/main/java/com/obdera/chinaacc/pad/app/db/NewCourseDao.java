/*
 * Keeps per-course chapter messages in the msg_course table, storing CwareBrief fields in columns
 * with different names. saveMessage writes subjectId to cwareID, cwareId to cwareTitle,
 * teacherName to content, pubDate to createTime and cwareName to status. getMessages reads these
 * back into the same properties, with courseID landing in chapterName. The status column also
 * serves as the read flag: countUnread counts rows with 0, and markRead sets 1.
 */
package com.obdera.chinaacc.pad.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obdera.chinaacc.pad.course.model.CwareBrief;
import com.obdera.framework.database.DatabaseUtil;

import java.util.ArrayList;

public class NewCourseDao {
	
	/**
	 * The context is not used; every method goes through the DatabaseUtil singleton.
	 */
	public NewCourseDao(Context ctx) {

	}
	public boolean hasMessage(String courseid,String cwareid)
	{
		// Any matching row counts; all columns are fetched, but only the row count is used.
		String sql="select * from msg_course where  courseID =? and cwareID = ?";
		Cursor cur = DatabaseUtil.getInstance().query(sql, new String[] { courseid, cwareid });
		boolean is = false;
		if (cur.getCount() > 0 ) {
			is = true;
		}
		cur.close();
		return is;
	}
	public void saveMessage(String courseid, CwareBrief b) {

		
		// Duplicates are checked on the course and the brief's subjectId, which is the same value
		// stored as cwareID.
		if(!hasMessage(courseid,b.getSubjectId())) {
			ContentValues cv = new ContentValues();
			cv.put("courseID", courseid);
			cv.put("cwareID", b.getSubjectId());
			cv.put("cwareTitle", b.getCwareId());
			cv.put("content", b.getTeacherName());
			cv.put("createTime", b.getPubDate());
			// status takes the brief's cwareName, so a message counts as unread only if that value
			// is stored as 0.
			cv.put("status", b.getCwareName());
			DatabaseUtil.getInstance().insert("msg_course", null, cv);
		}
	}
	public ArrayList<CwareBrief> getMessages(String courseid) {

		// Returns at most the 20 rows with the highest createTime, and null when the course has no
		// messages.
		String sql = "select courseID,cwareID,cwareTitle,content,createTime,status from msg_course" +
				" where courseID=?" +
						" order by createTime desc limit 0,20";
		Cursor cur = DatabaseUtil.getInstance().query(sql, new String[] { String.valueOf(courseid) });
		ArrayList<CwareBrief> msgs = null;
		if(cur.getCount()>0)
		if (cur.moveToFirst()) {
			msgs = new ArrayList<CwareBrief>();
			do {
				CwareBrief m = new CwareBrief();
				m.setChapterName(cur.getString(0));
				m.setSubjectId(cur.getString(1));
				m.setCwareId(cur.getString(2));
				m.setTeacherName(cur.getString(3));
				m.setPubDate(cur.getString(4));
				m.setCwareName(cur.getString(5));
				msgs.add(m);

			} while (cur.moveToNext());
		}
		cur.close();
		return msgs;
	}

	public int countUnread(String courseid) {
		int result = 0;
		String sql = "select _id from msg_course where status=0 and courseID=?";
		Cursor cur = DatabaseUtil.getInstance().query(sql, new String[] { String.valueOf(courseid) });
		result = cur.getCount();
		cur.close();
		return result;
	}

	/**
	 * Marks every message for the pair as read; unlike the other writers, it lets database errors
	 * reach the caller.
	 */
	public void markRead(String courseid, String cwareId) throws Exception {
		String sql = "update msg_course set status = 1"
				+ " where courseID= ? and cwareID= ?";
		Object[] objs = { courseid, cwareId };
		DatabaseUtil.getInstance().execSqlWithArgs(sql, objs);
	}
	public void deleteMessages(String courseID) {
		try {
			String sql = "delete from msg_course where courseID =?";
			Object[] ss = { courseID };
			DatabaseUtil.getInstance().execSqlWithArgs(sql, ss);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
