package com.obdera.chinaacc.pad.faqNew.model;

import java.io.Serializable;

/**
 * 答疑回复时间
 */
public class Caption implements Serializable {

	private static final long serialVersionUID = 1L;

	private String answerTime;
	private String classType;

	public String getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(String answerTime) {
		this.answerTime = answerTime;
	}

	public String getClassType() {
		return classType;
	}

	public void setClassType(String classType) {
		this.classType = classType;
	}
}
