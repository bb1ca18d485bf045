package com.obdera.chinaacc.pad.exam.newexam.data.entities;

import java.io.Serializable;

/**
 * 试卷中心（考试中心）
 */
public class ExamCenter implements Serializable {

	private String centerId;
	private String centerName;
	private String centerType;
	private String centerYear;
	private String courseId;
	private String createTime;
	private String openStatus;
	private String provideUser;
	private String sequence;
	private String siteCourseId;
	private String siteCwId;
	private String userId;
	private String centerParam;
	private String creator;
	private String description;
	private String excSiteCourseId;
	private String isDownload;

	public String getCenterId() {
		return centerId;
	}

	public void setCenterId(String centerId) {
		this.centerId = centerId;
	}

	public String getCenterName() {
		return centerName;
	}

	public void setCenterName(String centerName) {
		this.centerName = centerName;
	}

	public String getCenterType() {
		return centerType;
	}

	public void setCenterType(String centerType) {
		this.centerType = centerType;
	}

	public String getCenterYear() {
		return centerYear;
	}

	public void setCenterYear(String centerYear) {
		this.centerYear = centerYear;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getOpenStatus() {
		return openStatus;
	}

	public void setOpenStatus(String openStatus) {
		this.openStatus = openStatus;
	}

	public String getProvideUser() {
		return provideUser;
	}

	public void setProvideUser(String provideUser) {
		this.provideUser = provideUser;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getSiteCourseId() {
		return siteCourseId;
	}

	public void setSiteCourseId(String siteCourseId) {
		this.siteCourseId = siteCourseId;
	}

	public String getSiteCwId() {
		return siteCwId;
	}

	public void setSiteCwId(String siteCwId) {
		this.siteCwId = siteCwId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCenterParam() {
		return centerParam;
	}

	public void setCenterParam(String centerParam) {
		this.centerParam = centerParam;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExcSiteCourseId() {
		return excSiteCourseId;
	}

	public void setExcSiteCourseId(String excSiteCourseId) {
		this.excSiteCourseId = excSiteCourseId;
	}

	public String getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}
}
