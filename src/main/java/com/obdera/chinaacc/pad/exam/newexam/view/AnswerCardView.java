package com.obdera.chinaacc.pad.exam.newexam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obdera.chinaacc.pad.exam.newexam.adapter.ExamQuestionAdapter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperPart;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 答题卡：每题一格，256 作答中标出已做，257 交卷后标出对错；点一格跳到该题
 */
public class AnswerCardView extends GridView {
	private int mode = 256;
	private HashMap<String, QuestionData> questionMap = new HashMap<String, QuestionData>();
	private ArrayList<PaperPart> parts;
	private boolean showPerPartScore = true;
	private ArrayList<String> allQuestionIds = new ArrayList<String>();
	private ExamQuestionAdapter adapter;
	private AnswerCardListener listener;

	public AnswerCardView(Context context) {
		this(context, null);
	}

	public AnswerCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(6);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
	}

	public void setShowMode(int mode) {
		this.mode = mode;
	}

	public void setAnswerCardItemListener(AnswerCardListener listener) {
		this.listener = listener;
	}

	public void setQuestionArrays(HashMap<String, QuestionData> questionMap) {
		this.questionMap = questionMap;
	}

	public void setPaperParts(ArrayList<PaperPart> parts) {
		this.parts = parts;
	}

	public void setShowPerPartScore(boolean showPerPartScore) {
		this.showPerPartScore = showPerPartScore;
	}

	public void setAllExamQuestionIds(ArrayList<String> allQuestionIds) {
		this.allQuestionIds = allQuestionIds;
	}

	/**
	 * 绑定题目；答题模式下对错列表为 null
	 */
	public void bindQuestions(int paperId, ArrayList<String> allQuestionIds, ArrayList<String> doneIds,
			ArrayList<String> rightIds, ArrayList<String> errorIds) {
		this.allQuestionIds = allQuestionIds;
		adapter = new ExamQuestionAdapter(allQuestionIds, getContext(), doneIds,
				rightIds != null ? rightIds : new ArrayList<String>(),
				errorIds != null ? errorIds : new ArrayList<String>(), questionMap, mode);
		setAdapter(adapter);
	}

	/**
	 * 刷新已做题目；题数变了时题目和状态一并更新
	 */
	public void refreshDoneQuestions(ArrayList<String> doneIds, boolean questionCountChanged) {
		if (adapter == null) {
			return;
		}
		if (questionCountChanged) {
			adapter.updateData(allQuestionIds, doneIds, questionMap);
		} else {
			adapter.setDoneIds(doneIds);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 答题卡点击回调
	 */
	public interface AnswerCardListener {
		void onItemClick(int index);
	}
}
