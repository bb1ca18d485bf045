package com.obdera.chinaacc.pad.faqNew.model;

import java.io.Serializable;

/**
 * 答疑版块
 */
public class Course implements Serializable {

	private static final long serialVersionUID = 1L;

	private String boardId;
	private String name;

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 科目名称（选课中心的科目） */
	private String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
