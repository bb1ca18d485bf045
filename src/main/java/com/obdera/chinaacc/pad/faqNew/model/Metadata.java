package com.obdera.chinaacc.pad.faqNew.model;

import java.io.Serializable;

/**
 * 播放器提问的讲义信息
 */
public class Metadata implements Serializable {

	private static final long serialVersionUID = 1L;

	private String siteCourseId;
	private String questionNo;
	private String lectureFrom;
	private String lectureUrl;

	public String getSiteCourseId() {
		return siteCourseId;
	}

	public void setSiteCourseId(String siteCourseId) {
		this.siteCourseId = siteCourseId;
	}

	public String getQuestionNo() {
		return questionNo;
	}

	public void setQuestionNo(String questionNo) {
		this.questionNo = questionNo;
	}

	public String getLectureFrom() {
		return lectureFrom;
	}

	public void setLectureFrom(String lectureFrom) {
		this.lectureFrom = lectureFrom;
	}

	public String getLectureUrl() {
		return lectureUrl;
	}

	public void setLectureUrl(String lectureUrl) {
		this.lectureUrl = lectureUrl;
	}
}
