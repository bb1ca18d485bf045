/*
 * Serializable bean describing one course resource: id, URL, format, numeric type, title, name,
 * size text, note, subject id and display order. Each accessor reads or writes its field directly,
 * with no validation.
 */
package com.obdera.chinaacc.pad.course.model;

import java.io.Serializable;

public class CourseResource implements Serializable {
	private String resourceId;
	private String resourceUrl;
	private String resourceFormat;
	/**
	 * The only numeric attribute, defaulting to 0 until set; size and display order are kept as
	 * text, so any numeric sorting or arithmetic must parse them first.
	 */
	private int resourceType;
	private String resourceTitle;
	private String resourceName;
	private String resourceSize;
	private String resourceNote;

	public String getResourceTitle() {
		return resourceTitle;
	}

	public void setResourceTitle(String resourceTitle) {
		this.resourceTitle = resourceTitle;
	}

	public void setResourceFormat(String resourceFormat) {
		this.resourceFormat = resourceFormat;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public void setResourceSize(String resourceSize) {
		this.resourceSize = resourceSize;
	}

	public String getResourceSize() {
		return resourceSize;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public int getResourceType() {
		return resourceType;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public String getResourceNote() {
		return resourceNote;
	}

	public void setResourceNote(String resourceNote) {
		this.resourceNote = resourceNote;
	}

	private String eduSubjectId;
	private String disporder;

	public String getEduSubjectId() {
		return eduSubjectId;
	}

	public void setEduSubjectId(String eduSubjectId) {
		this.eduSubjectId = eduSubjectId;
	}

	public String getDisporder() {
		return disporder;
	}

	public void setDisporder(String disporder) {
		this.disporder = disporder;
	}
}
