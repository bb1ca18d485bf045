package com.obdera.chinaacc.pad.exam.newexam.data.entities;

/**
 * 试卷中一道题的位置：所在大题、序号
 */
public class QuestionData {

	private String questionId;
	private String partName;
	private int partIndex;
	private int questionOrder;
	private int childOrder;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public int getPartIndex() {
		return partIndex;
	}

	public void setPartIndex(int partIndex) {
		this.partIndex = partIndex;
	}

	public int getQuestionOrder() {
		return questionOrder;
	}

	public void setQuestionOrder(int questionOrder) {
		this.questionOrder = questionOrder;
	}

	public int getChildOrder() {
		return childOrder;
	}

	public void setChildOrder(int childOrder) {
		this.childOrder = childOrder;
	}

	/** 试题类型，数据有误时的说明，1 为有共用题干 */
	private int type;
	private String note;
	private int status;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getStatus() {
		return status;
	}
}
