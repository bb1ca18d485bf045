/*
 * Keeps the local image paths attached to a draft question in the FAQ_DRAFT_IMAGE table, one row
 * per path, scoped by uid and faqID. FaqQuestionDao saves these paths when it stores an
 * unsubmitted question, reads them back for the user's list, and removes them when it deletes a
 * question with the isnull flag set.
 */
package com.obdera.chinaacc.pad.faqNew.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.framework.database.DatabaseUtil;

import java.util.ArrayList;
import java.util.List;

public class FaqDraftImageDao {
	
	/**
	 * 保存图片路径
	 * @param image
	 * @param uid
	 * @param faqID
	 */
	public static void saveDraftImage(String image, String uid, String faqID) {
		ContentValues draftImageLog = new ContentValues();
		draftImageLog.put("uid", uid);
		draftImageLog.put("faqID", faqID);
		draftImageLog.put("imagePath", image);
		// Plain insert with no duplicate check: saving the same path twice gives two rows, and
		// loadDraftImages then returns that path twice.
		DatabaseUtil.getInstance().insert("FAQ_DRAFT_IMAGE", null, draftImageLog);
	}
	
	/**
	 * 加载设定的用户uid的图片集
	 * @param uid
	 * @param faqID
	 * @return
	 */
	public static List<String> loadDraftImages(String uid, String faqID) {
		String[] where = new String[] { uid , faqID};
		List<String> images = new ArrayList<String>();
		Cursor cursor = DatabaseUtil.getInstance().query("select * from FAQ_DRAFT_IMAGE where uid = ? and faqID = ?",where);
		// The query has no ORDER BY, so paths come back in whatever order the database returns
		// them.
		while (cursor.moveToNext()) {
			images.add(cursor.getString(cursor.getColumnIndex("imagePath")));
		}
		cursor.close();
		return images;
	}
	
	/**
	 * 删除图片数据
	 * @param uid
	 * @param faqID
	 */
	public static void deleteDraftImages(String uid, String faqID) {
		String[] where = new String[] { uid , faqID};
		DatabaseUtil.getInstance().query("delete from FAQ_DRAFT_IMAGE where uid = ? and faqID = ?", where);
	}
}
