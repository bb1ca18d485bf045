/*
 * Carries paperViewId and siteCourseId in the same way PaperScore does, alongside the question id,
 * the user's answer, its score and a result value, each with a getter and setter and no other
 * logic.
 */
package com.obdera.chinaacc.pad.exam.entity;

/**
 * 已提交试卷中一道题的答案，同步时从 qz_member_paper_question 读出。Plain string values; any
 * value never set stays null.
 */
public class PaperAnswer {

	private String questionId;
	private String userAnswer;
	private String userScore;
	/**
	 * result is kept as whatever text the source gave; this class gives no meaning to its values.
	 */
	private String result;
	private String paperViewId;
	private String siteCourseId;

	public String getPaperViewId() {
		return paperViewId;
	}

	public void setPaperViewId(String paperViewId) {
		this.paperViewId = paperViewId;
	}

	public String getSiteCourseId() {
		return siteCourseId;
	}

	public void setSiteCourseId(String siteCourseId) {
		this.siteCourseId = siteCourseId;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	
	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getUserScore() {
		return userScore;
	}

	public void setUserScore(String userScore) {
		this.userScore = userScore;
	}


}
