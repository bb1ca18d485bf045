package com.obdera.classroom.cdelplayer.paper;

/**
 * 用户在某课件讲义上的一次学习行为（表user_study_action的一行）
 */
public class PaperStudyAction {
	/** 课件ID */
	public String cwareId;
	/** 学习时间 */
	public String studyTime;
	/** 视频播放位置 */
	public String playPosition;
	/** 学习时长（秒） */
	public String duration;
	/** 视频ID */
	public String videoId;
	/** 讲义ID */
	public String jyId;
	/** 用户ID */
	public String userId;
}
