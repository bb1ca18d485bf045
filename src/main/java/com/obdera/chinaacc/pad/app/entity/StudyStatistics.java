package com.obdera.chinaacc.pad.app.entity;

/**
 * 学习统计：服务器返回的学习信息及本地的听课、做题统计
 */
public class StudyStatistics {
	public String leftDays = "";
	public String weekQuesCount = "";
	public String score = "";
	public String resultRemark = "";
	public String weekStudyMinutes = "";
	public String totalStudyMinutes = "";
	public String playedHours = "";
	public String doneQuestions = "";
}
