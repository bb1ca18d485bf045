package com.obdera.chinaacc.pad.exam.newexam.data.entities;

/**
 * 一道题的作答结果
 */
public class QuestionResult {

	private int paperScoreId;
	private String questionId;
	private int result;
	private String userAnswer;
	private String userScore;

	public int getPaperScoreId() {
		return paperScoreId;
	}

	public void setPaperScoreId(int paperScoreId) {
		this.paperScoreId = paperScoreId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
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

	private String updateTime;

	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * 作答状态，同 UserAnswer：3 答对，4 答错
	 */
	public int getStatus() {
		return result == 1 ? 3 : 4;
	}
}
