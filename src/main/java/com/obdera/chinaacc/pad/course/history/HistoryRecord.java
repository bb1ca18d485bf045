/*
 * Plain holder for one playback-history row, filled and read by HistoryDao, where several fields
 * carry data other than their names suggest.
 */
package com.obdera.chinaacc.pad.course.history;

public class HistoryRecord {
	private String subjectId;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	/**
	 * Written to and read from the Uid column.
	 */
	private String recordId;
	private String cwareId;
	/**
	 * Written to and read from the _id column.
	 */
	private String uid;
	/**
	 * Holds the play position in whole seconds, which HistoryDao stores multiplied by 1000.
	 */
	private String videoId;
	/**
	 * Holds the HistoryTime column value.
	 */
	private String lastPlayTime;
	/**
	 * Holds the joined cware URL when filled by a HistoryDao query.
	 */
	private String historyTime;
	private String cwareUrl;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getLastPlayTime() {
		return lastPlayTime;
	}

	public void setLastPlayTime(String lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}

	public String getHistoryTime() {
		return historyTime;
	}

	public void setHistoryTime(String historyTime) {
		this.historyTime = historyTime;
	}

	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}

	private String cwId;
	private String id;

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public void setId(String id) {
		this.id = id;
	}
}
