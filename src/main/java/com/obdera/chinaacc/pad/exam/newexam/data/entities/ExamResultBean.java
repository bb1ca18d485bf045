package com.obdera.chinaacc.pad.exam.newexam.data.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交卷结果：题数、作答数、对错数、得分、正确率与用时（秒），交给答题卡的结果页
 */
public class ExamResultBean implements Parcelable {
	private String paperViewId;
	private String paperName;
	private int totalCount;
	private int answeredCount;
	private int rightCount;
	private int wrongCount;
	private double score;
	private double rightRate;
	private int usedTime;

	public ExamResultBean() {
	}

	private ExamResultBean(Parcel in) {
		paperViewId = in.readString();
		paperName = in.readString();
		totalCount = in.readInt();
		answeredCount = in.readInt();
		rightCount = in.readInt();
		wrongCount = in.readInt();
		score = in.readDouble();
		rightRate = in.readDouble();
		usedTime = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(paperViewId);
		dest.writeString(paperName);
		dest.writeInt(totalCount);
		dest.writeInt(answeredCount);
		dest.writeInt(rightCount);
		dest.writeInt(wrongCount);
		dest.writeDouble(score);
		dest.writeDouble(rightRate);
		dest.writeInt(usedTime);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ExamResultBean> CREATOR = new Creator<ExamResultBean>() {
		@Override
		public ExamResultBean createFromParcel(Parcel in) {
			return new ExamResultBean(in);
		}

		@Override
		public ExamResultBean[] newArray(int size) {
			return new ExamResultBean[size];
		}
	};

	public void setPaperViewId(String paperViewId) {
		this.paperViewId = paperViewId;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setAnsweredCount(int answeredCount) {
		this.answeredCount = answeredCount;
	}

	public int getRightCount() {
		return rightCount;
	}

	public void setRightCount(int rightCount) {
		this.rightCount = rightCount;
	}

	public int getWrongCount() {
		return wrongCount;
	}

	public void setWrongCount(int wrongCount) {
		this.wrongCount = wrongCount;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public double getRightRate() {
		return rightRate;
	}

	public void setRightRate(double rightRate) {
		this.rightRate = rightRate;
	}

	public int getUsedTime() {
		return usedTime;
	}

	public void setUsedTime(int usedTime) {
		this.usedTime = usedTime;
	}
}
