package com.obdera.chinaacc.pad.exam.newexam.data.entities;

/**
 * 错题
 */
public class QuestionError {

	private String questionId;
	private String siteCourseId;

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
}
