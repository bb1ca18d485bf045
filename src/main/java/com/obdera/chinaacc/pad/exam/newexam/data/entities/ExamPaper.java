package com.obdera.chinaacc.pad.exam.newexam.data.entities;

import java.io.Serializable;

/**
 * 试卷
 */
public class ExamPaper implements Serializable {

	private int paperId;
	private String paperName;
	private String paperViewId;
	private String paperViewName;
	private String paperOpenStatus;
	private int sequence;
	private int quesNum;
	private int contestTimes;
	private String isDownload;
	private String totalScore;
	private String createTime;
	private String status;
	private int chapterId;
	private String chapter;
	private int paperYear;
	private int courseId;
	private String paperCatId;
	private String suitNum;
	private String creator;
	private int undoneNum;
	private int errorNum;
	private int favNum;
	private int scoreId;
	private String paperScoreId;

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getPaperViewId() {
		return paperViewId;
	}

	public void setPaperViewId(String paperViewId) {
		this.paperViewId = paperViewId;
	}

	public String getPaperViewName() {
		return paperViewName;
	}

	public void setPaperViewName(String paperViewName) {
		this.paperViewName = paperViewName;
	}

	public String getPaperOpenStatus() {
		return paperOpenStatus;
	}

	public void setPaperOpenStatus(String paperOpenStatus) {
		this.paperOpenStatus = paperOpenStatus;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getQuesNum() {
		return quesNum;
	}

	public void setQuesNum(int quesNum) {
		this.quesNum = quesNum;
	}

	public int getContestTimes() {
		return contestTimes;
	}

	public void setContestTimes(int contestTimes) {
		this.contestTimes = contestTimes;
	}

	public String getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public int getPaperYear() {
		return paperYear;
	}

	public void setPaperYear(int paperYear) {
		this.paperYear = paperYear;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getPaperCatId() {
		return paperCatId;
	}

	public void setPaperCatId(String paperCatId) {
		this.paperCatId = paperCatId;
	}

	public String getSuitNum() {
		return suitNum;
	}

	public void setSuitNum(String suitNum) {
		this.suitNum = suitNum;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public int getUndoneNum() {
		return undoneNum;
	}

	public void setUndoneNum(int undoneNum) {
		this.undoneNum = undoneNum;
	}

	public int getErrorNum() {
		return errorNum;
	}

	public void setErrorNum(int errorNum) {
		this.errorNum = errorNum;
	}

	public int getFavNum() {
		return favNum;
	}

	public void setFavNum(int favNum) {
		this.favNum = favNum;
	}

	public int getScoreId() {
		return scoreId;
	}

	public void setScoreId(int scoreId) {
		this.scoreId = scoreId;
	}
	public String getPaperScoreId() {
		return paperScoreId;
	}

	public void setPaperScoreId(String paperScoreId) {
		this.paperScoreId = paperScoreId;
	}
}
