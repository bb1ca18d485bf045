package com.obdera.chinaacc.pad.exam.newexam.data.model;

import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一套试卷的试题：按顺序的试题ID，以及每道题所在的大题和序号
 */
public class QuestionGroup<S> {

	private ArrayList<String> questionIds;
	private HashMap<String, QuestionData> questionMap;

	public ArrayList<String> getQuestionIds() {
		return questionIds;
	}

	public void setQuestionIds(ArrayList<String> questionIds) {
		this.questionIds = questionIds;
	}

	public HashMap<String, QuestionData> getQuestionMap() {
		return questionMap;
	}

	public void setQuestionMap(HashMap<String, QuestionData> questionMap) {
		this.questionMap = questionMap;
	}
}
