package com.obdera.chinaacc.pad.faqNew.model;

import java.io.Serializable;

/**
 * 做题提问的试题信息
 */
public class ExamInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String questionId;
	private String siteCourseId;
	private String content;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
