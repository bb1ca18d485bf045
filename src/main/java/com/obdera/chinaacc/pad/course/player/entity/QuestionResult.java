/*
 * Carries one question's scoring result (id, score, user answer, right answer, analysis, remark)
 * between Android components as a Parcelable; writeToParcel flattens the six fields and CREATOR
 * rebuilds them in the same order.
 */
package com.obdera.chinaacc.pad.course.player.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionResult implements Parcelable {
    private int id;
    private int score;
    private String userAnswer;
    private String rightAnswer;
    private String analysis;
    private String remark;


    /**
     * Leaves both ints at 0 and all strings null.
     */
    public QuestionResult() {

    }

    public static final Parcelable.Creator<QuestionResult> CREATOR = new Parcelable.Creator<QuestionResult>() {
        @Override
        public QuestionResult createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public QuestionResult[] newArray(int size) {
            return newQuestionArray(size);
        }

        // Java evaluates arguments left to right, so the two ints and four strings are read in
        // exactly the order writeToParcel wrote them; reordering either side mismatches fields.
        public QuestionResult fromParcel(Parcel in){
            return new QuestionResult(in.readInt(), in.readInt(), in.readString(),
                                      in.readString(), in.readString(), in.readString());
        }

        public QuestionResult[] newQuestionArray(int size){
            return  new QuestionResult[size];
        }
    };

    public QuestionResult(int id, int score, String userAnswer, String rightAnswer, String analysis,
                          String remark) {
        super();
        this.id = id;
        this.score = score;
        this.userAnswer = userAnswer;
        this.rightAnswer = rightAnswer;
        this.analysis = analysis;
        this.remark = remark;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(score);
        dest.writeString(userAnswer);
        dest.writeString(rightAnswer);
        dest.writeString(analysis);
        dest.writeString(remark);

    }
}
