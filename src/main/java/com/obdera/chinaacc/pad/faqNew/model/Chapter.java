package com.obdera.chinaacc.pad.faqNew.model;

import java.io.Serializable;

/**
 * 提问可选的章
 */
public class Chapter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String chapterListId;
	private String id;
	private String name;

	public String getChapterListId() {
		return chapterListId;
	}

	public void setChapterListId(String chapterListId) {
		this.chapterListId = chapterListId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
