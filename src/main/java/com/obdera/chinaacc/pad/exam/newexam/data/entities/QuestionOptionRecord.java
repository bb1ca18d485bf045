package com.obdera.chinaacc.pad.exam.newexam.data.entities;

/**
 * 试题选项（接口下发的记录）
 */
public class QuestionOptionRecord {

	private String questionId;
	private String quesOption;
	private String quesValue;
	private String sequence;
	private String updateTime;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getQuesOption() {
		return quesOption;
	}

	public void setQuesOption(String quesOption) {
		this.quesOption = quesOption;
	}

	public String getQuesValue() {
		return quesValue;
	}

	public void setQuesValue(String quesValue) {
		this.quesValue = quesValue;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
