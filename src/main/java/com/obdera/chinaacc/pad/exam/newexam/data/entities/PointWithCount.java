package com.obdera.chinaacc.pad.exam.newexam.data.entities;

/**
 * 知识点及其题数
 */
public class PointWithCount {

	private String pointId;
	private String pointName;
	private String pointYear;
	private String quesCount;
	private String rowNum;
	private String siteCourseId;

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getPointYear() {
		return pointYear;
	}

	public void setPointYear(String pointYear) {
		this.pointYear = pointYear;
	}

	public String getQuesCount() {
		return quesCount;
	}

	public void setQuesCount(String quesCount) {
		this.quesCount = quesCount;
	}

	public String getRowNum() {
		return rowNum;
	}

	public void setRowNum(String rowNum) {
		this.rowNum = rowNum;
	}

	public String getSiteCourseId() {
		return siteCourseId;
	}

	public void setSiteCourseId(String siteCourseId) {
		this.siteCourseId = siteCourseId;
	}
}
