/*
 * Plain holder for one note row: courseware, video, node and user ids plus title and content, all
 * strings. NoteDao fills it from cursor columns and reads it back as SQL arguments, where the four
 * ids together form the key.
 */
package com.obdera.chinaacc.pad.course.player.entity;

public class NoteEntity {
	/** 课程ID */
	private String cwareId;
	/**视频ID*/
	private String videoId;
	/** 节点ID */
	private String nodeId;
	/** 标题 */
	private String title;
	/** 内容 */
	private String content;
	/**用户id*/
	private String userId;
	public NoteEntity() {
		super();
	}
	/**
	 * Argument order is cwareId, videoId, nodeId, title, content, userId, which differs from the
	 * column order NoteDao uses for inserts, so pass values by position with care.
	 */
	public NoteEntity(String cwareId, String videoId, String nodeId,
			String title, String content,String userId) {
		super();
		this.cwareId = cwareId;
		this.videoId = videoId;
		this.nodeId = nodeId;
		this.title = title;
		this.content = content;
		this.userId =userId;
	}
	public String getCwareId() {
		return cwareId;
	}
	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}
	public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	public String getNodeId() {
		return nodeId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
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
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * Prints every field, including the full note content, in a fixed bracketed form.
	 */
	@Override
	public String toString() {
		return "Note [CwareID=" + cwareId + ", VideoID=" + videoId + ", NodeID="
				+ nodeId + ", title=" + title + ", content=" + content
				+ ", userid=" + userId + "]";
	}
}
