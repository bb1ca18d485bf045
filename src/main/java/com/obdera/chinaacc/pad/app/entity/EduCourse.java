package com.obdera.chinaacc.pad.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 辅导（专业）及其科目
 */
public class EduCourse implements Serializable {
	private String majorId;
	private String majorName;
	private int sequence;
	private List<CourseEntry> entries;

	public String getMajorId() {
		return majorId;
	}

	public void setMajorId(String majorId) {
		this.majorId = majorId;
	}

	public String getMajorName() {
		return majorName;
	}

	public void setMajorName(String majorName) {
		this.majorName = majorName;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public List<CourseEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<CourseEntry> entries) {
		this.entries = entries;
	}
}
