/*
 * Bean of nine String fields, each with a getter and setter and no other logic, so numbers such as
 * totalScore and spendTime stay as text and nothing is parsed or checked here. It has the same
 * paperViewId and siteCourseId fields that PaperAnswer has.
 */
package com.obdera.chinaacc.pad.exam.entity;

/**
 * 一次提交的试卷得分，同步时从 qz_member_paper_score 读出。Plain string values; any value never set
 * stays null.
 */
public class PaperScore {

	private String paperViewId;

	private String siteCourseId;

	/**
	 * totalScore and paperScore are separate fields; the class never derives one from the other.
	 */
	private String totalScore;

	private String paperScore;

	private String spendTime;

	private String scoreId;

	private String centerId;

	private String createTime;

	private String userId;

	public String getSiteCourseId() {
		return siteCourseId;
	}

	public void setSiteCourseId(String siteCourseId) {
		this.siteCourseId = siteCourseId;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getPaperScore() {
		return paperScore;
	}

	public void setPaperScore(String paperScore) {
		this.paperScore = paperScore;
	}

	public String getSpendTime() {
		return spendTime;
	}

	public void setSpendTime(String spendTime) {
		this.spendTime = spendTime;
	}

	public String getScoreId() {
		return scoreId;
	}

	public void setScoreId(String scoreId) {
		this.scoreId = scoreId;
	}

	public String getPaperViewId() {
		return paperViewId;
	}

	public void setPaperViewId(String paperViewId) {
		this.paperViewId = paperViewId;
	}

	public String getCenterId() {
		return centerId;
	}

	public void setCenterId(String centerId) {
		this.centerId = centerId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
