/*
 * Holds four string ids for one question; JsonEncoder.buildQuestionJson reads the question and
 * site-course ids through the two getters to group question ids by site course.
 */
package com.obdera.chinaacc.pad.exam.entity;

public class FavQuestion {
	private String questionId;
	private String siteCourseId;
	private String chapterId;
	private String userId;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getSiteCourseId() {
		return siteCourseId;
	}

	public void setSiteCourseId(String siteCourseId) {
		this.siteCourseId = siteCourseId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
