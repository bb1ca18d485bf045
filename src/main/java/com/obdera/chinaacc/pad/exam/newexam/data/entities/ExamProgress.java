package com.obdera.chinaacc.pad.exam.newexam.data.entities;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * 未交卷的做题进度：答案、当前题、用时（秒），暂停做题时存成文件，下次继续
 */
public class ExamProgress implements Serializable {
	private static final long serialVersionUID = 1L;
	private int mode;
	private int total;
	private HashMap<String, UserAnswer> answers;
	private int position;
	private int spendTime;
	private Date submitTime;
	private int answeredCount;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public HashMap<String, UserAnswer> getAnswers() {
		return answers;
	}

	public void setAnswers(HashMap<String, UserAnswer> answers) {
		this.answers = answers;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getSpendTime() {
		return spendTime;
	}

	public void setSpendTime(int spendTime) {
		this.spendTime = spendTime;
	}

	public Date getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(Date submitTime) {
		this.submitTime = submitTime;
	}

	public int getAnsweredCount() {
		return answeredCount;
	}

	public void setAnsweredCount(int answeredCount) {
		this.answeredCount = answeredCount;
	}
}
