/*
 * Holds one point test entry (name, test id, open type, start time, courseware id and video id)
 * and passes it between Android components as a Parcelable. getPointType turns the open type
 * string into a numeric type. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package com.obdera.chinaacc.pad.course.player.pointtest;

import android.os.Parcel;
import android.os.Parcelable;

public class PointTest implements Parcelable {

	private String pointName;// 题目名称
	private String testId; // 题目ID
	private String openType; // 打开方式
	private int startTime; // 开始时间
	private String cwareId;
	private String videoId;

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getTestId() {
		return testId;
	}

	public void setTestId(String testId) {
		this.testId = testId;
	}

	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	/**
	 * 根据打开方式获得题目的类型（d为1，z为2，t为3，其他为1）
	 * 
	 * @return
	 */
	public int getPointType() {
		// The literal is compared first, so a null openType does not throw. Null and any value
		// other than "d", "z" or "t" fall through to 1; for example "x" gives 1.
		if ("d".equals(openType)) {
			return 1;
		} else if ("z".equals(openType)) {
			return 2;
		} else if ("t".equals(openType)) {
			return 3;
		}
		return 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pointName);
		dest.writeString(testId);
		dest.writeString(openType);
		dest.writeInt(startTime);
		dest.writeString(cwareId);
		dest.writeString(videoId);
	}

	public PointTest() {
	}

	/**
	 * Reads must keep the same order and types as writeToParcel, so a new field has to be added at
	 * the same position in both methods.
	 */
	protected PointTest(Parcel in) {
		this.pointName = in.readString();
		this.testId = in.readString();
		this.openType = in.readString();
		this.startTime = in.readInt();
		this.cwareId = in.readString();
		this.videoId = in.readString();
	}

	/**
	 * Android uses this to rebuild PointTest objects from a parcel, for example when one is read
	 * back from an Intent extra.
	 */
	public static final Parcelable.Creator<PointTest> CREATOR = new Creator<PointTest>() {

		@Override
		public PointTest createFromParcel(Parcel source) {
			return new PointTest(source);
		}

		@Override
		public PointTest[] newArray(int size) {
			return new PointTest[size];
		}
	};

}
