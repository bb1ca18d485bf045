package com.obdera.chinaacc.pad.faqNew.model;

import java.io.Serializable;

/**
 * 提问类别
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private String boardId;
	private String baseBoardId;
	private String categoryId;
	private String name;

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public String getBaseBoardId() {
		return baseBoardId;
	}

	public void setBaseBoardId(String baseBoardId) {
		this.baseBoardId = baseBoardId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
