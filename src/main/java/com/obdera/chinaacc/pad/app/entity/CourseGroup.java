package com.obdera.chinaacc.pad.app.entity;

import com.obdera.chinaacc.pad.course.model.CwareDetail;

import java.io.Serializable;
import java.util.List;

/**
 * 课件分组：分组名（课件分类或年份）及其课件
 */
public class CourseGroup implements Serializable {
	private String name;
	private List<CwareDetail> courses;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CwareDetail> getCourses() {
		return courses;
	}

	public void setCourses(List<CwareDetail> courses) {
		this.courses = courses;
	}
}
