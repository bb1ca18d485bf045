/*
 * Mutable bean for a course summary: subject, teacher, chapter counts, study time, cover and
 * dates, plus a second group of per-cware playback fields (ids, last position, history time,
 * names, URL, image, length). Every accessor reads or writes one field directly. The int fields
 * start at 0, and the String fields start at null except remark.
 */
package com.obdera.chinaacc.pad.course.model;

public class CourseBrief {
	private String subjectId;
	private String subjectName;
	private String teacherName;
	/**
	 * The chapter counts are independent ints; nothing keeps finishedChapters at or below
	 * totalChapters, so progress math done by callers must guard against a zero total.
	 */
	private int totalChapters;
	private int finishedChapters;
	/**
	 * totalTime and studyTime are stored as given, with no unit conversion or bound check.
	 */
	private int totalTime;
	private int studyTime;
	private String coverUrl;
	private String startDate;
	private String endDate;
	/**
	 * Starts as an empty string rather than null.
	 */
	private String remark = "";
	private String status;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public int getTotalChapters() {
		return totalChapters;
	}

	public void setTotalChapters(int totalChapters) {
		this.totalChapters = totalChapters;
	}

	public int getFinishedChapters() {
		return finishedChapters;
	}

	public void setFinishedChapters(int finishedChapters) {
		this.finishedChapters = finishedChapters;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public int getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(int studyTime) {
		this.studyTime = studyTime;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * This second group of fields is set and read independently of the subject fields above;
	 * cwareId and videoId are ints here, whereas HistoryRecord keeps ids as strings.
	 */
	private int id;
	private int videoId;
	private int cwareId;
	/**
	 * Stored as a plain int; no unit is enforced by this class.
	 */
	private int lastPlayPosition;
	private String historyTime;
	private String videoName;
	private String cwareName;
	private String cwId;
	private String cwareUrl;
	private String cwareImg;
	private String courseId;
	private int length;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getCwareId() {
		return cwareId;
	}

	public void setCwareId(int cwareId) {
		this.cwareId = cwareId;
	}

	public int getLastPlayPosition() {
		return lastPlayPosition;
	}

	public void setLastPlayPosition(int lastPlayPosition) {
		this.lastPlayPosition = lastPlayPosition;
	}

	public String getHistoryTime() {
		return historyTime;
	}

	public void setHistoryTime(String historyTime) {
		this.historyTime = historyTime;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getCwareName() {
		return cwareName;
	}

	public void setCwareName(String cwareName) {
		this.cwareName = cwareName;
	}

	public String getCwId() {
		return cwId;
	}

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public String getCwareUrl() {
		return cwareUrl;
	}

	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}

	public String getCwareImg() {
		return cwareImg;
	}

	public void setCwareImg(String cwareImg) {
		this.cwareImg = cwareImg;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
