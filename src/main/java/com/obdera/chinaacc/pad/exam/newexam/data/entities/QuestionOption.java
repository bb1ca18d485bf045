package com.obdera.chinaacc.pad.exam.newexam.data.entities;

/**
 * 试题选项
 */
public class QuestionOption {

	private int id;
	private int questionId;
	private String quesOption;
	private String quesValue;
	private int sequence;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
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

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
