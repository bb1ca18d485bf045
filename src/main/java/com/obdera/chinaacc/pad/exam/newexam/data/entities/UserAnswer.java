package com.obdera.chinaacc.pad.exam.newexam.data.entities;

/**
 * 用户对一道题的答案
 */
public class UserAnswer {

	private String questionId;
	private String answer;
	private float score;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}
}
