package com.obdera.chinaacc.pad.exam.newexam.data.entities;

import java.io.Serializable;

/**
 * 试卷的成绩摘要
 */
public class ExamRecord implements Serializable {

	private String paperScoreId;
	private String userId;
	private String totalScore;
	private int quesAnswerNum;
	private int quesRightNum;
	private int quesTotalNum;
	private int totalTime;

	public String getPaperScoreId() {
		return paperScoreId;
	}

	public void setPaperScoreId(String paperScoreId) {
		this.paperScoreId = paperScoreId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public int getQuesAnswerNum() {
		return quesAnswerNum;
	}

	public void setQuesAnswerNum(int quesAnswerNum) {
		this.quesAnswerNum = quesAnswerNum;
	}

	public int getQuesRightNum() {
		return quesRightNum;
	}

	public void setQuesRightNum(int quesRightNum) {
		this.quesRightNum = quesRightNum;
	}

	public int getQuesTotalNum() {
		return quesTotalNum;
	}

	public void setQuesTotalNum(int quesTotalNum) {
		this.quesTotalNum = quesTotalNum;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	private int wrongCount;

	public int getWrongCount() {
		return wrongCount;
	}

	public void setWrongCount(int wrongCount) {
		this.wrongCount = wrongCount;
	}
}
