/*
 * Caches subject id-to-name pairs in the SUBJECT table: saveSubject updates or inserts the row for
 * a cid, and deleteSubject removes it. Both print and swallow any database exception, so callers
 * never see a failure.
 */
package com.obdera.chinaacc.pad.app.db;

import android.content.ContentValues;

import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.StringUtil;

public class CourseIdCache {
	/**
	 * 科目id名称配对
	 * 
	 * @param cid 科目id
	 * @param name 科目名称
	 */
	public static void saveSubject(String cid, String name) {
		// 缓存subject
		try {
			String whereClause = "cid= ?";
			String[] whereArgs = { cid };
			// 组装数据
			ContentValues values = new ContentValues();
			values.put("cid", cid);
			values.put("name", name);

			int count = DatabaseUtil
					.getInstance().update("SUBJECT", values,
							whereClause, whereArgs);

			// Zero updated rows means no row with this cid exists yet, so the same values are
			// inserted instead.
			if (count <= 0) {
				DatabaseUtil.getInstance()
						.insert("SUBJECT", null, values);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据科目id删除科目
	 * 
	 * @param cid 科目id
	 */
	public static void deleteSubject(String cid) {
		// An empty cid does nothing.
		if (StringUtil.isNotEmpty(cid)) {
			try {
				String deleteLeacourse_z = "delete from SUBJECT where cid = ?";
				String[] params = { cid };
				DatabaseUtil.getInstance().execSqlWithArgs(deleteLeacourse_z, params);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
