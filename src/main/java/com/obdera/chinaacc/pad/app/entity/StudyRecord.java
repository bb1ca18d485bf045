package com.obdera.chinaacc.pad.app.entity;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 一段听课记录（user_study_action_new 的一行）：课件、视频、播放区间及其时间
 */
public class StudyRecord {
	private String uid;
	private String cwareId;
	private String videoId;
	private String studyTime;
	private String p1;
	private String p2;
	private String sp;
	private String timeStart;
	private String timeEnd;
	private String rangeEnd;

	public StudyRecord(Cursor cursor) {
		uid = cursor.getString(cursor.getColumnIndex("uid"));
		cwareId = cursor.getString(cursor.getColumnIndex("cwareID"));
		videoId = cursor.getString(cursor.getColumnIndex("videoID"));
		studyTime = cursor.getString(cursor.getColumnIndex("studyTime"));
		p1 = cursor.getString(cursor.getColumnIndex("p1"));
		p2 = cursor.getString(cursor.getColumnIndex("p2"));
		sp = cursor.getString(cursor.getColumnIndex("sp"));
		timeStart = cursor.getString(cursor.getColumnIndex("timeStart"));
		timeEnd = cursor.getString(cursor.getColumnIndex("timeEnd"));
		rangeEnd = cursor.getString(cursor.getColumnIndex("rangeEnd"));
	}

	public StudyRecord(String uid, String cwareId, String videoId, String studyTime, String p1, String p2,
			String sp, String timeStart, String timeEnd, String rangeEnd) {
		this.uid = uid;
		this.cwareId = cwareId;
		this.videoId = videoId;
		this.studyTime = studyTime;
		this.p1 = p1;
		this.p2 = p2;
		this.sp = sp;
		this.timeStart = timeStart;
		this.timeEnd = timeEnd;
		this.rangeEnd = rangeEnd;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("cwareID", cwareId);
		values.put("videoID", videoId);
		values.put("studyTime", studyTime);
		values.put("p1", p1);
		values.put("p2", p2);
		values.put("sp", sp);
		values.put("timeStart", timeStart);
		values.put("timeEnd", timeEnd);
		values.put("rangeEnd", rangeEnd);
		return values;
	}

	public String getCwareId() {
		return cwareId;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getP1() {
		return p1;
	}

	public String getP2() {
		return p2;
	}

	public String getSp() {
		return sp;
	}

	public String getTimeStart() {
		return timeStart;
	}

	public String getTimeEnd() {
		return timeEnd;
	}

	public String getRangeEnd() {
		return rangeEnd;
	}
}
