/*
 * Maps UploadRecord objects to rows of the data_manager table through the DataManagerDatabase
 * singleton. saveRecord upserts by guid, the load methods read rows for the user id held in
 * AnalysisPrefs, and deleteByGuid removes one row. Each read builds its records column by column
 * from the cursor. Errors are logged and leave an empty or partly filled list.
 */
package com.obdera.datamanager.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.datamanager.model.AnalysisPrefs;
import com.obdera.datamanager.model.UploadRecord;
import com.obdera.framework.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名：DataManagerDao.java
 * 
 * 数据统计数据库操作
 */

public class DataManagerDao {
	private static String logTag = "uploadDateBase";

	public DataManagerDao() {
	}

	/**
	 * 保存单条记录
	 * @param record 
	 */
	public static void saveRecord(UploadRecord record) {
		ContentValues values = new ContentValues();
		// A null record writes nothing.
		if (record != null) {		
			String[] params = { record.getGuid() };
			values.put("userID", record.getUserId());
			values.put("guid", record.getGuid());
			values.put("type", record.getType());
			values.put("data", record.getData());
			// Updates first and inserts only when no row changed, so a record saved twice with the
			// same guid keeps one row with the newer values. A failed update also returns 0, so it
			// too leads to an insert attempt.
			if (DataManagerDatabase.getInstance().update("data_manager", values,
					"guid = ?", params) <= 0) {
				// 新的记录插入数据库
				DataManagerDatabase.getInstance().insert("data_manager", null, values);
			}
		}
	}
	

	/**
	 * 加载当前用户的所有数据
	 * 
	 * @return
	 */
	public static List<UploadRecord> loadAllRecords() {
		// getUid falls back to an empty string when no uid was stored, so the query then matches
		// only rows saved with that userID.
		String userId = AnalysisPrefs.getInstance().getUid();
		List<UploadRecord> datas = new ArrayList<UploadRecord>();
		String sql = "select * from data_manager where userID = ?";
		try {
			Cursor cursor = DataManagerDatabase.getInstance().query(sql,
					new String[] { userId });
			// query returns an empty cursor rather than null on failure, so this branch normally
			// runs and the loop simply adds nothing.
			if (cursor != null) {
				while (cursor.moveToNext()) {
					UploadRecord record = new UploadRecord();
					record.setType(cursor.getString(cursor
							.getColumnIndex("type")));
					record.setData(cursor.getString(cursor
							.getColumnIndex("data")));
					record.setGuid(cursor.getString(cursor
							.getColumnIndex("guid")));
					record.setUserId(cursor.getString(cursor
							.getColumnIndex("userID")));
					datas.add(record);

				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.error(logTag, e.getMessage());
		}
		return datas;
	}

	/**
	 * 根据类型，取出所有数据
	 * 
	 * @param type
	 *            类型
	 * @return
	 */
	public static List<UploadRecord> loadRecordsByType(String type) {
		// Same row mapping as loadAllRecords, narrowed to one type for the current user.
		String userId = AnalysisPrefs.getInstance().getUid();
		List<UploadRecord> datas = new ArrayList<UploadRecord>();
		String sql = "select * from data_manager where type = ? and userID = ?";
		try {
			Cursor cursor = DataManagerDatabase.getInstance().query(sql,
					new String[] { type ,userId});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					UploadRecord record = new UploadRecord();
					record.setType(cursor.getString(cursor
							.getColumnIndex("type")));
					record.setData(cursor.getString(cursor
							.getColumnIndex("data")));
					record.setGuid(cursor.getString(cursor
							.getColumnIndex("guid")));
					record.setUserId(cursor.getString(cursor
							.getColumnIndex("userID")));
					datas.add(record);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.error(logTag, e.getMessage());
		}
		return datas;
	}

	/**
	 * 根据类型，分页取出数据
	 * 
	 * @param type
	 *            类型
	 * @param start
	 *            起始位置
	 * @param limit
	 *            获取数量
	 * @return
	 */
	public static List<UploadRecord> loadRecordsByTypePage(String type,
			String start, String limit) {
		String userId = AnalysisPrefs.getInstance().getUid();
		List<UploadRecord> datas = new ArrayList<UploadRecord>();
		// "limit ?,?" is SQLite's offset,count form: start "20" and limit "10" skip the first 20
		// matching rows in descending guid order and return the next 10.
		String sql = "select * from data_manager where type = ? and userID = ? order by guid desc limit ?,?";
		try {
			Cursor cursor = DataManagerDatabase.getInstance().query(sql,
					new String[] { type ,userId ,start, limit });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					UploadRecord record = new UploadRecord();
					record.setType(cursor.getString(cursor
							.getColumnIndex("type")));
					record.setData(cursor.getString(cursor
							.getColumnIndex("data")));
					record.setGuid(cursor.getString(cursor
							.getColumnIndex("guid")));
					record.setUserId(cursor.getString(cursor
							.getColumnIndex("userID")));
					datas.add(record);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.error(logTag, e.getMessage());
		}
		return datas;
	}

	/**
	 * 根据guid（唯一标识），删除上传成功的记录
	 * 
	 * @param guid
	 */
	public static void deleteByGuid(String guid) {
		String sql = "delete from data_manager where guid = ?";
		String[] params = { guid };
		// Runs through execute, which returns nothing, so a failed delete is only logged and the
		// row stays for the next load.
		DataManagerDatabase.getInstance().execute(sql, params);
	}
}
