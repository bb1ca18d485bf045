/*
 * Plain bean for a cware listing entry: subject, chapter name, cware id and name, teacher and
 * publish date, all strings held as given; pubDate is kept as text, with no date parsing.
 */
package com.obdera.chinaacc.pad.course.model;

public class CwareBrief {
	private String subjectId;
	private String chapterName;
	private String cwareId;
	private String teacherName;
	private String pubDate;
	private String cwareName;
	
	
	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getCwareName() {
		return cwareName;
	}

	public void setCwareName(String cwareName) {
		this.cwareName = cwareName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
	
	

}
