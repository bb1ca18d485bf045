package com.obdera.chinaacc.pad.exam.newexam.data.entities;

import java.util.List;

/**
 * 错题或收藏的总数及各知识点
 */
public class ErrorStoreTotalInfo {

	private String totalQuesCount;
	private List<PointWithCount> points;

	public String getTotalQuesCount() {
		return totalQuesCount;
	}

	public void setTotalQuesCount(String totalQuesCount) {
		this.totalQuesCount = totalQuesCount;
	}

	public List<PointWithCount> getPoints() {
		return points;
	}

	public void setPoints(List<PointWithCount> points) {
		this.points = points;
	}
}
