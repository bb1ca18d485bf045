package com.obdera.chinaacc.pad.faqNew.model;

import java.io.Serializable;
import java.util.List;

/**
 * 类别的章节提问信息
 */
public class FaqChapterInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private List<SelectItem> selectItems;
	private List<Chapter> chapters;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<SelectItem> getSelectItems() {
		return selectItems;
	}

	public void setSelectItems(List<SelectItem> selectItems) {
		this.selectItems = selectItems;
	}

	public List<Chapter> getChapters() {
		return chapters;
	}

	public void setChapters(List<Chapter> chapters) {
		this.chapters = chapters;
	}
}
