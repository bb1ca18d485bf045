package com.obdera.chinaacc.pad.exam.newexam.data.entities;

import java.io.Serializable;

/**
 * 用户对一道题的答案
 */
public class UserAnswer implements Serializable {
	private static final long serialVersionUID = 1L;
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

	/** 正确答案、是否主观题、状态（3 答对，4 答错） */
	private String rightAnswer;
	private boolean subjective;
	private int status;

	public UserAnswer() {
	}

	public UserAnswer(String questionId, String rightAnswer, String answer, boolean subjective) {
		this.questionId = questionId;
		this.rightAnswer = rightAnswer;
		this.answer = answer;
		this.subjective = subjective;
	}

	public String getRightAnswer() {
		return rightAnswer;
	}

	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}

	public boolean isSubjective() {
		return subjective;
	}

	public void setSubjective(boolean subjective) {
		this.subjective = subjective;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	private String updateTime;
	private boolean flagged;

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}
}
