/*
 * Serializable news item whose getters substitute fallbacks for unset fields.
 */
package com.obdera.chinaacc.pad.model;

import java.io.Serializable;

/**
 * 新闻对象
 * 
 */
public class News implements Serializable {

	/** 新闻标题 */
	private String title;
	/** 新闻的url地址 */
	private String url;
	/** 新闻内容 */
	private String content;
	private int status = 0;

	public String getUrl() {
		return url;
	}

	public String getContent() {
		// Falls back to the URL when no content was set.
		return this.content == null ? this.url : this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUrl(String url) {
		// A null argument is replaced with a fixed default address, so getUrl returns null only if
		// setUrl was never called.
		this.url = url == null ? "http://www.news.example" : url;
	}

	public String getTitle() {
		// Returns "" instead of null.
		return (this.title == null ? "" : this.title);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String toString() {
		return "the News object====title-->" + getTitle() + ",url--->" + getUrl()
				+ ",content---->" + getContent();

	}
}
