package com.obdera.chinaacc.pad.faqNew.model;

import java.io.Serializable;
import java.util.List;

/**
 * 提问信息，经FaqSubmitService提交
 */
public class FaqAskInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int askType;
	private String boardId;
	private String categoryId;
	private String courseId;
	private String topicId;
	private String siteCourseId;
	private String title;
	private String content;
	private String userName;
	private String isVoice;
	private String voicePath;
	private List<String> imagePaths;
	private ChapterSelection chapterSelection;
	private ExamInfo examInfo;
	private Metadata detail;
	// 重发草稿时设置，提问请求中没有这些字段
	private String faqId;
	private String askerId;
	private String submitTag;
	private String answerId;

	public int getAskType() {
		return askType;
	}

	public void setAskType(int askType) {
		this.askType = askType;
	}

	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getSiteCourseId() {
		return siteCourseId;
	}

	public void setSiteCourseId(String siteCourseId) {
		this.siteCourseId = siteCourseId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIsVoice() {
		return isVoice;
	}

	public void setIsVoice(String isVoice) {
		this.isVoice = isVoice;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public List<String> getImagePaths() {
		return imagePaths;
	}

	public void setImagePaths(List<String> imagePaths) {
		this.imagePaths = imagePaths;
	}

	public ChapterSelection getChapterSelection() {
		return chapterSelection;
	}

	public void setChapterSelection(ChapterSelection chapterSelection) {
		this.chapterSelection = chapterSelection;
	}

	public ExamInfo getExamInfo() {
		return examInfo;
	}

	public void setExamInfo(ExamInfo examInfo) {
		this.examInfo = examInfo;
	}

	public Metadata getDetail() {
		return detail;
	}

	public void setDetail(Metadata detail) {
		this.detail = detail;
	}

	public void setFaqId(String faqId) {
		this.faqId = faqId;
	}

	public void setAskerId(String askerId) {
		this.askerId = askerId;
	}

	public String getSubmitTag() {
		return submitTag;
	}

	public void setSubmitTag(String submitTag) {
		this.submitTag = submitTag;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}
}
