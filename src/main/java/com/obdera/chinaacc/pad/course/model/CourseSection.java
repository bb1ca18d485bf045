/*
 * Serializable bean for one catalog section, holding chapter and section names, ids, title, note,
 * order and the owning cware id; the accessors map straight onto fields.
 */
package com.obdera.chinaacc.pad.course.model;

import java.io.Serializable;

public class CourseSection implements Serializable {
	private String chapterName;
	private String sectionName;
	private String sectionId;
	private String sectionTitle;
	private String sectionNote;

	public void setSectionNote(String sectionNote) {
		this.sectionNote = sectionNote;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	private String chapterId;
	/**
	 * Order is held as text, so comparing it directly puts "10" before "2"; numeric ordering needs
	 * parsing.
	 */
	private String order;
	private String outChapterId;
	private String cwareId;

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getOutChapterId() {
		return outChapterId;
	}

	public void setOutChapterId(String outChapterId) {
		this.outChapterId = outChapterId;
	}

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}
}
