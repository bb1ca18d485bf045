/*
 * Serializable detail record for one cware and its playable video. It combines catalog data (ids,
 * titles, teacher, course, chapter, section), URLs (cware, file, cover, next, image), play state
 * (status, playStatus, lastPosition, playCount, videoProgress) and listing attributes (class,
 * year, open state, download flag, dates, ordering). Each accessor reads or writes one field.
 * Every field is a String, int or double, so default Java serialization covers the whole object,
 * including the fields CwareDetailExt adds.
 */
package com.obdera.chinaacc.pad.course.model;

import java.io.Serializable;

public class CwareDetail implements Serializable {
	private String uid;
	private String cwareUrl;
	/**
	 * The three time strings start empty rather than null, so calling String methods on them does
	 * not fail before they are set.
	 */
	private String beginTime = "";
	private String updateTime = "";
	private String endTime = "";
	/**
	 * status is a numeric code defaulting to 0, while playStatus is a separate text code
	 * defaulting to "0"; setting one does not change the other.
	 */
	private int status = 0;
	private String playStatus = "0";
	private String cwareId;
	private String cwareTitle;
	private String teacher;
	private String fileUrl;
	private String coverUrl;
	private String nextUrl;
	/**
	 * pageCount, sortOrder and playCount default to 0, and score defaults to 0.0.
	 */
	private int pageCount;
	private double score;
	private int sortOrder;
	private int playCount;
	/**
	 * lastPosition and duration are text, so callers must parse them before arithmetic; no unit is
	 * fixed here.
	 */
	private String lastPosition;
	private String courseId;
	private String chapterId;
	private String duration;
	private String videoId;
	private String videoName;
	private String remark;
	/**
	 * description defaults to "", but remark and sectionName start null.
	 */
	private String description = "";

	
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	private String sectionName;

	public String getLastPosition() {
		return lastPosition;
	}

	public void setLastPosition(String lastPosition) {
		this.lastPosition = lastPosition;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	
	public void setPlayStatus(String playStatus) {
		this.playStatus = playStatus;
	}

	public String getPlayStatus() {
		return playStatus;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareTitle(String cwareTitle) {
		this.cwareTitle = cwareTitle;
	}

	public String getCwareTitle() {
		return cwareTitle;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getTeacher() {
		return teacher;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getNextUrl() {
		return nextUrl;
	}

	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCwareUrl() {
		return cwareUrl;
	}

	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Listing and availability fields; cwId and cwareName are separate from cwareId and cwareTitle
	 * above and are set independently.
	 */
	private String cwId;
	private String cwareName;
	private String boardId;
	private String cwareImg;
	private String cwareClassName;
	private String cwareClassId;
	/**
	 * Held as strings with no parsing; whoever reads them interprets the text.
	 */
	private String mobileCourseOpen;
	private String yearName;
	private String courseOpenExplain;
	private String courseOpenState;
	private String prompt;
	private String openTime;
	private String mobileTitle;
	private String homeShowYear;
	private String teacherName;
	/**
	 * download, specialFlag, mobileClass and classOrder are ints defaulting to 0 until set.
	 */
	private int download;
	/**
	 * dateEnd is text and distinct from endTime above.
	 */
	private String dateEnd;
	private int specialFlag;
	private int mobileClass;
	private int classOrder;
	/**
	 * A double with no range check, unlike the 0-100 setter in CourseVideoProgress.
	 */
	private double videoProgress;

	public String getCwId() {
		return cwId;
	}

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public String getCwareName() {
		return cwareName;
	}

	public void setCwareName(String cwareName) {
		this.cwareName = cwareName;
	}

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public String getCwareImg() {
		return cwareImg;
	}

	public void setCwareImg(String cwareImg) {
		this.cwareImg = cwareImg;
	}

	public String getCwareClassName() {
		return cwareClassName;
	}

	public void setCwareClassName(String cwareClassName) {
		this.cwareClassName = cwareClassName;
	}

	public String getCwareClassId() {
		return cwareClassId;
	}

	public void setCwareClassId(String cwareClassId) {
		this.cwareClassId = cwareClassId;
	}

	public String getMobileCourseOpen() {
		return mobileCourseOpen;
	}

	public void setMobileCourseOpen(String mobileCourseOpen) {
		this.mobileCourseOpen = mobileCourseOpen;
	}

	public String getYearName() {
		return yearName;
	}

	public void setYearName(String yearName) {
		this.yearName = yearName;
	}

	public String getCourseOpenExplain() {
		return courseOpenExplain;
	}

	public void setCourseOpenExplain(String courseOpenExplain) {
		this.courseOpenExplain = courseOpenExplain;
	}

	public String getCourseOpenState() {
		return courseOpenState;
	}

	public void setCourseOpenState(String courseOpenState) {
		this.courseOpenState = courseOpenState;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getMobileTitle() {
		return mobileTitle;
	}

	public void setMobileTitle(String mobileTitle) {
		this.mobileTitle = mobileTitle;
	}

	public String getHomeShowYear() {
		return homeShowYear;
	}

	public void setHomeShowYear(String homeShowYear) {
		this.homeShowYear = homeShowYear;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public int getDownload() {
		return download;
	}

	public void setDownload(int download) {
		this.download = download;
	}

	public String getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}

	public int getSpecialFlag() {
		return specialFlag;
	}

	public void setSpecialFlag(int specialFlag) {
		this.specialFlag = specialFlag;
	}

	public int getMobileClass() {
		return mobileClass;
	}

	public void setMobileClass(int mobileClass) {
		this.mobileClass = mobileClass;
	}

	public int getClassOrder() {
		return classOrder;
	}

	public void setClassOrder(int classOrder) {
		this.classOrder = classOrder;
	}

	public double getVideoProgress() {
		return videoProgress;
	}

	public void setVideoProgress(double videoProgress) {
		this.videoProgress = videoProgress;
	}
}
