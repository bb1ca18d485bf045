package com.obdera.chinaacc.pad.faqNew.model;

import java.io.Serializable;

/**
 * 原题的选项
 */
public class OptionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String questionID;
	private String quesOption;
	private String quesValue;
	private int sequence;
	private boolean correct;

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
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

	public boolean isCorrect() {
		return correct;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}
}
