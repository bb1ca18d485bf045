/*
 * Serializable container for one catalog: a title, its sections and videos lists, and an update
 * time. Both lists stay null until set, and the getters return the stored list objects themselves,
 * so changes made through them affect the catalog.
 */
package com.obdera.chinaacc.pad.course.model;

import java.io.Serializable;
import java.util.List;

public class CourseCatalog implements Serializable {
	private String title;
	private List<CourseSection> sections;
	private List<CourseVideo> videos;

	public void setTitle(String title) {
		this.title = title;
	}

	public List<CourseSection> getSections() {
		return sections;
	}

	public void setSections(List<CourseSection> sections) {
		this.sections = sections;
	}

	public List<CourseVideo> getVideos() {
		return videos;
	}

	public void setVideos(List<CourseVideo> videos) {
		this.videos = videos;
	}

	private String updateTime;

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
