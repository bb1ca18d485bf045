/*
 * Stores per-user course playback history in the local history table through the DatabaseUtil
 * singleton and reads it back as HistoryRecord lists. saveRecord upserts one row. The two query
 * methods return, for each cware, the newest row from the last seven days whose synstatus is not
 * 1. toJson turns such a list into a {"history":[...]} string. The field-to-column mapping must
 * stay the same on write and read: uid goes to _id, recordId to Uid, lastPlayTime to HistoryTime,
 * and videoId carries a position in seconds.
 */
package com.obdera.chinaacc.pad.course.history;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryDao {

	/**
	 * Upserts: tries an update on the row matching the record's _id, CwareID and Uid, and inserts
	 * only when no row changed; null input does nothing.
	 */
	public static void saveRecord(HistoryRecord record) {

		if (record == null) {
			return;
		}

		String where = "_id = ? and CwareID = ? and Uid = ?";
		String[] whereArgs = new String[] { record.getUid(),
				record.getCwareId(), record.getRecordId() };

		ContentValues values = new ContentValues();
		values.put("_id", record.getUid());
		values.put("CwareID", record.getCwareId());
		values.put("Uid", record.getRecordId());

		values.put("HistoryTime", record.getLastPlayTime());

		// Written only when non-empty, so updating with a blank subject keeps the stored one.
		String subjectId = record.getSubjectId();
		if (StringUtil.isNotEmpty(subjectId)) {
			values.put("subjectid", subjectId);
		}
		// Seconds to milliseconds, e.g. videoId "125" stores 125000; null or non-numeric text
		// stores 0.
		try {
			values.put("LastPlayPosition",
					Integer.valueOf(record.getVideoId()) * 1000);
		} catch (NumberFormatException e) {
			values.put("LastPlayPosition", 0);
			e.printStackTrace();
		}

		// Saved rows get synstatus 1, which both query methods filter out.
		values.put("synstatus", 1);

		int updateCount = DatabaseUtil.getInstance().update(
				"history", values, where,
				whereArgs);
		if (updateCount < 1) {
			DatabaseUtil.getInstance().insert(
					"history", null, values);
		}
	}

	/**
	 * Marks rows whose HistoryTime is less than seven days before local now, e.g. a row 3 days old
	 * is updated and one 10 days old is not; a null HistoryTime never matches.
	 */
	public static void markAllSynced() {
		ContentValues values = new ContentValues();
		values.put("synstatus", 1);
		DatabaseUtil.getInstance()
				.update(
						"history",
						values,
						"julianday(datetime('now','localtime'))-julianday(HistoryTime) <7",
						null);
	}

	/**
	 * A null list gives "" and an empty list gives {"history":[]}; on a JSONException "history" is
	 * never added and "{}" is returned.
	 */
	public static String toJson(List<HistoryRecord> records) {

		if (records == null) {
			return "";
		}
		JSONObject object = new JSONObject();
		JSONObject jsonObject = null;

		JSONArray jsonArray = new JSONArray();
		try {
			int size = records.size();
			for (int i = 0; i < size; i++) {
				// Keys: uid from recordId, videoid from uid, nextBegineTime from videoId,
				// updateTime from lastPlayTime, cwareUrl from historyTime; a null value drops its
				// key.
				jsonObject = new JSONObject();
				jsonObject.put("uid", records.get(i).getRecordId());
				jsonObject.put("cwareid", records.get(i).getCwareId());
				jsonObject.put("videoid", records.get(i).getUid());
				jsonObject.put("nextBegineTime", records.get(i).getVideoId());
				jsonObject.put("updateTime", records.get(i).getLastPlayTime());
				jsonObject.put("cwareUrl", records.get(i).getHistoryTime());
				jsonArray.put(i, jsonObject);
			}
			object.put("history", jsonArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object.toString();

	}

	/**
	 * 按科目查找历史播放记录 同一课程多条历史记录仅取最新的一条
	 */
	public static ArrayList<HistoryRecord> queryBySubject(String uid,
			String subjectId) {
		// An empty subject id returns null, not an empty list; uid is not checked here.
		if (StringUtil.isEmpty(subjectId)) {
			return null;
		}
		// The inner join drops history rows with no cware row; ordering by CwareID then
		// HistoryTime desc groups each cware with its newest row first.
		String sql = "select a._id,a.CwareID,a.Uid,a.HistoryTime,a.LastPlayPosition,b.cwareurl from history as a inner join cware as b on a.cwareid = b._id where a.synstatus <>1 and  a.Uid = ? and a.subjectid = ? and julianday(datetime('now','localtime'))-julianday(a.HistoryTime) <7 order by a.CwareID,a.HistoryTime desc";
		Cursor cursor = DatabaseUtil.getInstance().query(sql,
				new String[] { uid, subjectId });
		ArrayList<HistoryRecord> records = new ArrayList<HistoryRecord>();
		HistoryRecord record;
		String tmpCwareId = "";
		// Keeps the first row of each CwareID run, e.g. (c1, day 3), (c1, day 1), (c2, day 2)
		// yields c1 at day 3 and c2 at day 2; results stay in cware id order, not time order.
		while (cursor.moveToNext()) {
			if (tmpCwareId.equals(cursor.getString(1))) {
				continue;
			} else {
				tmpCwareId = cursor.getString(1);
				record = new HistoryRecord();

				record.setUid(cursor.getString(0));
				record.setCwareId(tmpCwareId);
				record.setRecordId(cursor.getString(2));
				record.setLastPlayTime(cursor.getString(3));
				// Integer division back to seconds, e.g. 125999 gives "125".
				record.setVideoId("" + (cursor.getInt(4) / 1000));
				record.setHistoryTime(cursor.getString(5));
				records.add(record);
			}
		}
		cursor.close();
		return records;
	}

	/**
	 * 查找最近播放记录 同一课程多条历史记录仅取最新的一条
	 */
	public static List<HistoryRecord> queryRecent(String uid) {
		// Same query and per-cware dedup as queryBySubject, without the subject filter; an empty
		// uid returns null.
		if (StringUtil.isEmpty(uid)) {
			return null;
		}
		String sql = "select a._id,a.CwareID,a.Uid,a.HistoryTime,a.LastPlayPosition,b.cwareurl from history as a inner join cware as b on a.cwareid = b._id where a.synstatus <>1 and  a.Uid = ? and julianday(datetime('now','localtime'))-julianday(a.HistoryTime) <7 order by a.CwareID,a.HistoryTime desc";
		Cursor cursor = DatabaseUtil.getInstance().query(sql,
				new String[] { uid });
		ArrayList<HistoryRecord> records = new ArrayList<HistoryRecord>();
		HistoryRecord record;
		String tmpCwareId = "";
		while (cursor.moveToNext()) {
			if (tmpCwareId.equals(cursor.getString(1))) {
				continue;
			} else {
				tmpCwareId = cursor.getString(1);
				record = new HistoryRecord();

				record.setUid(cursor.getString(0));
				record.setCwareId(tmpCwareId);
				record.setRecordId(cursor.getString(2));
				record.setLastPlayTime(cursor.getString(3));
				record.setVideoId("" + (cursor.getInt(4) / 1000));
				record.setHistoryTime(cursor.getString(5));
				records.add(record);
			}
		}
		cursor.close();
		return records;
	}
}
