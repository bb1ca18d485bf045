/*
 * Maintains TOPIC_SUBJECT links between topics and subjects: one method deletes every link of a
 * topic, the other inserts one link. Both swallow database exceptions.
 */
package com.obdera.chinaacc.pad.app.db;

import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.StringUtil;

public class SubjectInfoCache {
	/**
	 * 删除topic与科目的关联
	 * 
	 * @param topic_id
	 */
	public static void deleteTopicSubjects(String topic_id) {
		// An empty topic id deletes nothing.
		if (StringUtil.isNotEmpty(topic_id)) {
			try {
				String deleteSql = "delete from TOPIC_SUBJECT where tid = ?";
				Object[] params = { topic_id };
				DatabaseUtil.getInstance().execSqlWithArgs(deleteSql, params);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 插入topic与科目的关联
	 * 
	 * @param topic_id
	 * @param subject_id
	 */
	public static void insertTopicSubject(String topic_id, String subject_id) {
		try {
			// Unlike the delete, there is no emptiness check here; both values are bound as
			// parameters.
			String sql = "insert into TOPIC_SUBJECT(tid,subjectid) values (?,?)";
			Object[] params = { topic_id, subject_id };
			DatabaseUtil.getInstance().execSqlWithArgs(sql, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
