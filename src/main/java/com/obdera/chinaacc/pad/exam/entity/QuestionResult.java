/*
 * Carries one question's number, status, id, user answer, right answer and score, and can be
 * passed between Android components as a Parcelable.
 */
package com.obdera.chinaacc.pad.exam.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionResult implements Parcelable {
	private int questionNo;
	private int status;
	private String questionId;
	private String userAnswer;
	private String rightAnswer;
	private String score;

	public QuestionResult() {

	}

	public QuestionResult(int questionNo, int status, String questionId, String userAnswer, String rightAnswer, String score) {
		super();
		this.questionNo = questionNo;
		this.status = status;
		this.questionId = questionId;
		this.userAnswer = userAnswer;
		this.rightAnswer = rightAnswer;
		this.score = score;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in createFromParcel: two ints, then four strings
		// in constructor argument order.
		dest.writeInt(questionNo);
		dest.writeInt(status);
		dest.writeString(questionId);
		dest.writeString(userAnswer);
		dest.writeString(rightAnswer);
		dest.writeString(score);
	}

	/**
	 * Android looks up this public static CREATOR by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<QuestionResult> CREATOR = new Parcelable.Creator<QuestionResult>() {

		@Override
		public QuestionResult[] newArray(int size) {
			return new QuestionResult[size];
		}

		@Override
		public QuestionResult createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so these reads consume the parcel in the
			// order writeToParcel wrote it.
			return new QuestionResult(source.readInt(), source.readInt(),
					source.readString(), source.readString(),
					source.readString(), source.readString());
		}
	};
}
