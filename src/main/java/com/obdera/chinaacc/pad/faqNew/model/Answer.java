package com.obdera.chinaacc.pad.faqNew.model;

import java.io.Serializable;

/**
 * 问题的回答
 */
public class Answer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String faqID;
	private String answerContent;
	private String teacherID;
	private String createTime;

	public String getFaqID() {
		return faqID;
	}

	public void setFaqID(String faqID) {
		this.faqID = faqID;
	}

	public String getAnswerContent() {
		return answerContent;
	}

	public void setAnswerContent(String answerContent) {
		this.answerContent = answerContent;
	}

	public String getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
