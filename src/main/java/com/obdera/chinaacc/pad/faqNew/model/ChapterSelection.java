package com.obdera.chinaacc.pad.faqNew.model;

import java.io.Serializable;

/**
 * 提问时选定的章、页码、题号、节
 */
public class ChapterSelection implements Serializable {

	private static final long serialVersionUID = 1L;

	private String chapterId;
	private String chapterName;
	private String pageNumber;
	private String questionNumber;
	private String measureNumber;

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getQuestionNumber() {
		return questionNumber;
	}

	public void setQuestionNumber(String questionNumber) {
		this.questionNumber = questionNumber;
	}

	public String getMeasureNumber() {
		return measureNumber;
	}

	public void setMeasureNumber(String measureNumber) {
		this.measureNumber = measureNumber;
	}
}
