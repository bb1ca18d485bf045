/*
 * Serializable page of videos: total is set independently of videos.size(), and videos starts
 * empty rather than null.
 */
package com.obdera.chinaacc.pad.course.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseVideoList implements Serializable {
	public int total;
	public List<CourseVideo> videos = new ArrayList<CourseVideo>();
}
