package com.obdera.chinaacc.pad.faqNew.model;

import java.io.Serializable;
import java.util.List;

/**
 * 原题（做题提问的试题）
 */
public class QuestionItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String questionID;
	private String biQuestionContent;
	private String content;
	private String quesTypeID;
	private String parentId;
	private String correctRate;
	private String quesViewType;
	private String score;
	private String viewTypeName;
	private String questionIDCnt;
	private String answer;
	private String analysis;
	private List<OptionItem> options;

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public String getBiQuestionContent() {
		return biQuestionContent;
	}

	public void setBiQuestionContent(String biQuestionContent) {
		this.biQuestionContent = biQuestionContent;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getQuesTypeID() {
		return quesTypeID;
	}

	public void setQuesTypeID(String quesTypeID) {
		this.quesTypeID = quesTypeID;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getCorrectRate() {
		return correctRate;
	}

	public void setCorrectRate(String correctRate) {
		this.correctRate = correctRate;
	}

	public String getQuesViewType() {
		return quesViewType;
	}

	public void setQuesViewType(String quesViewType) {
		this.quesViewType = quesViewType;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getViewTypeName() {
		return viewTypeName;
	}

	public void setViewTypeName(String viewTypeName) {
		this.viewTypeName = viewTypeName;
	}

	public String getQuestionIDCnt() {
		return questionIDCnt;
	}

	public void setQuestionIDCnt(String questionIDCnt) {
		this.questionIDCnt = questionIDCnt;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public void setAnalysis(String analysis) {
		this.analysis = analysis;
	}

	public List<OptionItem> getOptions() {
		return options;
	}

	public void setOptions(List<OptionItem> options) {
		this.options = options;
	}
}
