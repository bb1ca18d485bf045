/*
 * Persists study progress in two tables and turns it into JSON. user_study_action holds one
 * accumulated row per user and jyID; saveStudyAction writes it (find, then update with summed
 * duration, else insert) and buildKcjyStudyJson reads it. user_study_action_new receives
 * StudyRecord rows from insertStudyRecord and is read by buildVideoStudyJson. The two deleteOld
 * methods remove rows by studyTime from the same ordering the builders use, 30 and 100 rows
 * respectively. Apart from the update call in updateStudyAction, database exceptions are caught
 * and printed rather than thrown.
 */
package com.obdera.chinaacc.pad.app.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.chinaacc.pad.app.entity.StudyRecord;
import com.obdera.classroom.cdelplayer.paper.PaperStudyAction;
import com.obdera.framework.database.DatabaseUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyActionDao {
	/**
	 * 组装统计学习记录
	 * 
	 * @param uid 用户id
	 * @param userid 用于生成设备号
	 * @return 学习记录json，无记录时为空串
	 */
	public static String buildVideoStudyJson(String uid, String userid) {
		// An empty uid returns "" without touching the database, as do no rows and any exception.
		if (StringUtil.isEmpty(uid)) {
			return "";
		}
		JSONObject videoStudyObj = new JSONObject();
		JSONArray videoArray = null;

		JSONObject videoObj = null;
		JSONArray timebase = null;
		JSONObject timeObj = null;
		String last_cwareid = "";
		String last_videoid = "";

		String deviceid = "7";
		if (StringUtil.isNotEmpty(userid)) {
			// The device id is "7" plus userid, padded with zeros and cut to 10 characters. For
			// example, userid "123" gives "7123000000", and an empty userid gives "7000000000".
			deviceid = (deviceid + userid + "000000000").substring(0, 10);
		} else {
			deviceid = deviceid + "000000000";
		}
		// 查询用户的课件学习记录，同一课件同一视频的记录归为一组
		try {
			// Ordering by cwareID then newest studyTime, capped at 100 rows, puts a course's rows
			// next to each other. Grouping below only merges consecutive rows, so rows of one
			// video split by another video of the same course form separate groups.
			String sql = "select *  from user_study_action_new where uid = ? order by cwareID, studyTime DESC limit 0,100";
			Cursor cursor = DatabaseUtil.getInstance().query(sql,
					new String[] { uid });

			if (cursor.getCount() > 0) {
				videoArray = new JSONArray();
				while (cursor.moveToNext()) {
					StudyRecord record = new StudyRecord(cursor);
					String cwareId = record.getCwareId();
					// studytime holds the record's video id; it is compared with last_videoid to
					// detect a new group.
					String studytime = record.getVideoId();

					// Rows without a cwareId are skipped and do not change the last-seen ids, so
					// rows on both sides of them can still join one group.
					if (StringUtil.isNotEmpty(cwareId)) {
						if (!cwareId.equals(last_cwareid)
								|| !studytime.equals(last_videoid)) {
							// A change of course or video closes the previous group by appending
							// it, then starts a new object whose timebase gets this row as its
							// first segment.
							if (videoObj != null) {
								videoArray.put(videoObj);
							}
							videoObj = new JSONObject();
							timebase = new JSONArray();
							timeObj = new JSONObject();
							videoObj.put("videoID", record.getVideoId());
							videoObj.put("cwareID", record.getCwareId());
							videoObj.put("deviceID", deviceid);
							videoObj.put("timebase", timebase);
							videoObj.put("rangeStart", "0");
							videoObj.put("rangeEnd", record.getRangeEnd());

							// timeObj is added before its fields are set; the array keeps the
							// reference, so the fields still appear in the output.
							timebase.put(timeObj);
							timeObj.put("p1", record.getP1());
							timeObj.put("p2", record.getP2());
							timeObj.put("sp", record.getSp());
							timeObj.put("timeStart", record.getTimeStart());
							timeObj.put("timeEnd", record.getTimeEnd());
							last_videoid = studytime;
						} else {
							// Same course and video: only another p1/p2/sp/time segment is
							// appended to the current group's timebase.
							if (timebase != null) {
								timeObj = new JSONObject();
								timebase.put(timeObj);
								timeObj.put("p1", record.getP1());
								timeObj.put("p2", record.getP2());
								timeObj.put("sp", record.getSp());
								timeObj.put("timeStart", record.getTimeStart());
								timeObj.put("timeEnd", record.getTimeEnd());
							}
						}
						last_cwareid = cwareId;
					}
				}
				// The last open group is only appended here, after the loop.
				if (videoObj != null) {
					videoArray.put(videoObj);
				}
				videoStudyObj.put("videoStr", videoArray);
				cursor.close();
				return videoStudyObj.toString();
			} else {
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 组装统计学习记录
	 * 
	 * @param uid 用户id
	 * @param userid 用于生成设备号
	 * @return 学习记录json，无记录时为空串
	 */
	public static String buildKcjyStudyJson(String uid, String userid) {
		if (StringUtil.isEmpty(uid)) {
			return "";
		}
		JSONObject videoStudyObj = new JSONObject();

		JSONObject videoObj = null;
		JSONArray timebase = null;
		JSONObject timeObj = null;
		String last_cwareid = "";

		String deviceid = "7";
		if (StringUtil.isNotEmpty(userid)) {
			deviceid = (deviceid + userid + "000000000").substring(0, 10);
		} else {
			deviceid = deviceid + "000000000";
		}
		// 查询用户的课件学习记录，同一课件的记录归为一组
		try {
			// Only the newest 30 rows, ordered by course then studyTime descending, are reported;
			// deleteOldStudyActions removes rows from the same ordering.
			String sql = "select cwareID,studyTime,videoPlayposition,duration,videoID,jyID,user_id from user_study_action where user_id = ? order by cwareID, studyTime DESC limit 0,30";
			Cursor cursor = DatabaseUtil.getInstance().query(sql,
					new String[] { uid });

			if (cursor.getCount() > 0) {
				JSONArray videoArrayNew = null;
				JSONArray videoArrayOld = new JSONArray();
				while (cursor.moveToNext()) {
					String cwareId = cursor.getString(0);

					if (StringUtil.isNotEmpty(cwareId)) {
						// duration is in seconds and becomes whole minutes plus one: 125 gives 3,
						// 0 gives 1. A null or non-numeric duration throws, which ends the whole
						// build with an empty string.
						int minute = Integer.parseInt(cursor.getString(3)) / 60 + 1;
						// Rows are grouped per course only; the group's last* fields come from its
						// first row, which is its newest by the ordering.
						if (!cwareId.equals(last_cwareid)) {
							if (videoObj != null) {
								videoArrayOld.put(videoObj);
							}
							videoObj = new JSONObject();
							timebase = new JSONArray();
							timeObj = new JSONObject();
							videoObj.put("deviceID", deviceid);
							videoObj.put("cwareID", cwareId);
							videoObj.put("lastVideoID", cursor.getString(4));
							videoObj.put("laststudyTime", cursor.getString(1));
							videoObj.put("lastPlayPosition", cursor.getString(2));
							videoObj.put("studyKcjyTime", timebase);
							timeObj.put("jyID", cursor.getString(5));
							timeObj.put("videoID", cursor.getString(4));
							timeObj.put("studyTime", cursor.getString(1));
							timeObj.put("videoPlayposition", cursor.getString(2));
							timeObj.put("thisStudyTime", "" + minute);// 持续分钟数
							timebase.put(timeObj);
							// videoArrayNew points at the current group's studyKcjyTime array, so
							// later rows of the same course append to it.
							videoArrayNew = timebase;
						} else {
							if (videoArrayNew != null) {
								timeObj = new JSONObject();
								timeObj.put("jyID", cursor.getString(5));
								timeObj.put("videoID", cursor.getString(4));
								timeObj.put("studyTime", cursor.getString(1));
								timeObj.put("videoPlayposition", cursor.getString(2));
								timeObj.put("thisStudyTime", "" + minute);// 持续分钟数
								videoArrayNew.put(timeObj);
							}
						}
						last_cwareid = cwareId;
					}
				}
				if (videoObj != null) {
					videoArrayOld.put(videoObj);
				}
				videoStudyObj.put("kcjyStr", videoArrayOld);
				cursor.close();
				return videoStudyObj.toString();
			} else {
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 插入1条用户在某课件上的学习记录
	 * 
	 * @param studyAction
	 */
	public static void insertStudyAction(PaperStudyAction studyAction) {
		if (studyAction == null) {
			return;
		}
		String sql = "insert into user_study_action (cwareID,studyTime,videoPlayposition,duration,videoID,jyID,user_id) values (?,?,?,?,?,?,?)";

		try {
			// duration is a String here; concatenation turns a null duration into the text "null".
			Object[] params = { studyAction.cwareId, studyAction.studyTime,
					studyAction.playPosition, studyAction.duration + "", studyAction.videoId,
					studyAction.jyId,
                    studyAction.userId};
			DatabaseUtil.getInstance().execSqlWithArgs(sql, params);// 加入本地数据库
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查找1条用户在某课件上的学习记录
	 * 
	 * @param studyAction
	 * @return
	 */
	public static PaperStudyAction findStudyAction(PaperStudyAction studyAction) {
		if (studyAction == null) {
			return null;
		}
        // 先查找在库里是不是有以前的学习行为
        String sql = "select duration from user_study_action where user_id = ? and jyID = ?";
        // Lookup is by user and jyID only, and just the first matching row is read.
        String[] params = { studyAction.userId, studyAction.jyId };
        try {
            Cursor cursor = DatabaseUtil.getInstance().query(sql, params);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                // The returned action copies every field from the argument except duration, which
                // is the stored value.
                PaperStudyAction recentStudyAction = new PaperStudyAction();
                recentStudyAction.cwareId = studyAction.cwareId;
                recentStudyAction.duration = cursor.getString(0);
                recentStudyAction.jyId = studyAction.jyId;
                recentStudyAction.studyTime = studyAction.studyTime;
                recentStudyAction.userId = studyAction.userId;
                recentStudyAction.videoId = studyAction.videoId;
                recentStudyAction.playPosition = studyAction.playPosition;
                cursor.close();
                return recentStudyAction;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}

	/**
	 * 更新1条用户在某课件上的学习记录
	 * 
	 * @param oldAction
	 * @param newAction
	 */
	public static void updateStudyAction(PaperStudyAction oldAction, PaperStudyAction newAction) {

		int value = 0;
		String selection = "user_id = ? and jyID = ?";
		String[] selectionArgs = { newAction.userId, newAction.jyId };

		ContentValues values = new ContentValues();

		values.put("cwareID", newAction.cwareId);
		try {
            // Durations are summed; for example, stored "120" plus new "30" is written as "150".
            // If either fails to parse, the logged error leaves the value at 0.
            value = (Integer.parseInt(newAction.duration) + Integer.parseInt(oldAction.duration));
		} catch (Exception e) {
			Logger.error("UserActionService", "NumberFormatException");
		}
		values.put("duration", value + "");
		values.put("jyID", newAction.jyId);
		values.put("studyTime", newAction.studyTime);
		values.put("user_id", newAction.userId);
		values.put("videoID", newAction.videoId);
		values.put("videoPlayposition", newAction.playPosition);

		// The update matches on user_id and jyID; if no row matched, newAction is inserted with
		// its own duration instead.
		int flag = DatabaseUtil.getInstance().update(
				"user_study_action", values, selection,
				selectionArgs);
		if (flag <= 0) {
			insertStudyAction(newAction);
		}
	}

	/**
	 * 存储课件的学习记录（内部先判断是否已有记录）
	 * 
	 * @param studyAction
	 */
	public static void saveStudyAction(PaperStudyAction studyAction) {
		if (studyAction == null) {
			return;
		}

		// Find-then-update means repeated saves for the same user and jyID add up into one row's
		// duration rather than creating new rows.
		PaperStudyAction recentStudyAction = findStudyAction(studyAction);
		if (recentStudyAction != null) {
			updateStudyAction(recentStudyAction, studyAction);
		} else {
			insertStudyAction(studyAction);
		}
	}

	/**
	 * 删除用户按课件、学习时间倒序排列的前30条学习记录
	 * 
	 */
	public static void deleteOldStudyActions(String uid) {
		if (StringUtil.isNotEmpty(uid)) {
			// The subquery ranks this user's rows, and rows are removed by studyTime value.
			// Any of this user's rows sharing a studyTime with one of those 30 are deleted.
			String deleteOldSql = "delete from user_study_action where user_id = ? and studyTime in (select studyTime from user_study_action where user_id = ? order by cwareID, studyTime DESC limit 30)";
			try {
				Object[] params = { uid, uid };
				DatabaseUtil.getInstance().execSqlWithArgs(deleteOldSql, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 删除用户按课件、学习时间倒序排列的前100条p1，p2记录
	 * @param uid 用户的uid
	 */
	public static void deleteOldStudyActionsNew(String uid) {
		if (StringUtil.isNotEmpty(uid)) {
			// Same rule as deleteOldStudyActions, for the 100 rows buildVideoStudyJson reads:
			// every row of this user sharing a studyTime with one of them is deleted.
			String deleteOldSql = "delete from user_study_action_new where uid = ? and studyTime in (select studyTime from user_study_action_new where uid = ? order by cwareID, studyTime DESC limit 100)";
			try {
				Object[] params = { uid, uid };
				DatabaseUtil.getInstance().execSqlWithArgs(deleteOldSql, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void insertStudyRecord(StudyRecord record) {
		if (record == null) {
			return;
		}
		try {
			// These rows feed buildVideoStudyJson and are trimmed by deleteOldStudyActionsNew.
			DatabaseUtil.getInstance().insert("user_study_action_new",
					null, record.toContentValues());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
