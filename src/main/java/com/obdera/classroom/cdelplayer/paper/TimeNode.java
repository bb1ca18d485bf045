package com.obdera.classroom.cdelplayer.paper;

/**
 * 讲义时间点：节点ID和起止时间（毫秒）
 */
public class TimeNode {
	private String id = "";
	private int timeStart;
	private int timeEnd;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getTimeStart() {
		return timeStart;
	}

	public void setTimeStart(int timeStart) {
		this.timeStart = timeStart;
	}

	public int getTimeEnd() {
		return timeEnd;
	}

	public void setTimeEnd(int timeEnd) {
		this.timeEnd = timeEnd;
	}
}
