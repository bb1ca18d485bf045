/*
 * Shows an answer card for the current question set in one of two forms. In mode 256 it shows a
 * done/total counter while the user answers; any other mode shows a result view with score, used
 * time, right, wrong, rate and done counts. Question data comes from the host through the
 * DataProvider given to setCallback, and arguments supply "mode", "from", and for results the
 * right and error id lists plus an optional "paper" and "examResult". Views are built in
 * onCreateView and filled by bindData from onActivityCreated, so the callback must be set before
 * then. Taps on a card item go back to the host through onQuestionSelected.
 */
package com.obdera.chinaacc.pad.exam.newexam.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamRecord;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamResultBean;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PaperPart;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.QuestionData;
import com.obdera.chinaacc.pad.exam.newexam.util.QuestionTypes;
import com.obdera.chinaacc.pad.exam.newexam.view.AnswerCardView;
import com.obdera.chinaacc.pad.exam.widget.TimeFormatUtils;
import com.obdera.framework.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class AnswerCardFragment extends BaseExamFragment {

	// 传入的参数
	private int mode;
	/**
	 * Checked with QuestionTypes.isGroupTwo: group-two sources take paper parts from the provider,
	 * and other sources read "paper" from the arguments.
	 */
	private int from;

	private View rootView;
	private AnswerCardView answerCardView;

	// 作答过程中
	private TextView doCountView;
	private ArrayList<String> doneQuestionIds;

	// 作答后
	private TextView scoreView;
	private TextView usedTimeView;
	private TextView rightView;
	private TextView wrongView;
	private TextView rightRateView;
	private TextView doneNumsView;

	private ExamPaper paper;
	private ArrayList<String> allQuestionIds;
	/**
	 * Size of allQuestionIds when bindData ran; refreshData compares the current size against it
	 * to tell whether the question list grew or shrank.
	 */
	private int lastQuestionCount;
	private boolean questionCountChanged = false;

	private ExamRecord statistics;
	private ExamResultBean examResult;
	/**
	 * Comes from the provider's statistics when those exist, otherwise from the "examResult"
	 * argument.
	 */
	private int wrongCount = 0;

	DataProvider callback;

	public void setCallback(DataProvider callback) {
		this.callback = callback;
	}

	/**
	 * Implemented by the host. bindData and refreshData pull every list and map from it, and the
	 * card reports item taps back through it.
	 */
	public interface DataProvider {
		public HashMap<String, QuestionData> getQuestionMap();

		public ArrayList<PaperPart> getParts();

		public ArrayList<String> getAllQuestionIds();

		public ArrayList<String> getDoneQuestionIds();

		public ExamRecord getStatistics();

		public void onQuestionSelected(int questionIndex);

		public void onRefreshRequested();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mode = getArguments().getInt("mode");
		from = getArguments().getInt("from");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 256 为作答模式
		if (mode == 256) {
			rootView = inflater.inflate(R.layout.fragment_answercard, container,
					false);
			// Both layouts contain answercard_view, but only the result layout has the result text
			// views, and doCountView exists only in mode 256.
			initAnswerCard();
			initDoCount();
		} else {
			rootView = inflater.inflate(R.layout.fragment_exam_result, container,
					false);
			initAnswerCard();
			initResultViews();
		}
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initAnswerCard() {
		answerCardView = (AnswerCardView) rootView.findViewById(R.id.answercard_view);
		answerCardView.setShowMode(mode);
		answerCardView.setAnswerCardItemListener(answerCardListener);
	}

	private void initDoCount() {
		doCountView = (TextView) rootView.findViewById(R.id.tv_do_count);
	}

	private void initResultViews() {
		if (!QuestionTypes.isGroupTwo(from)) {
		}
		rootView.findViewById(R.id.bottomLayout).setVisibility(View.GONE);
		scoreView = (TextView) rootView.findViewById(R.id.scoreTextView);
		usedTimeView = (TextView) rootView.findViewById(R.id.usedTimeTextView);
		rightView = (TextView) rootView.findViewById(R.id.rightTextView);
		wrongView = (TextView) rootView.findViewById(R.id.wrongTextView);
		rightRateView = (TextView) rootView.findViewById(R.id.rightRateTextView);
		doneNumsView = (TextView) rootView.findViewById(R.id.doneNumsTextView);
	}

	private void bindData() {
		// If the card view or the callback is missing, nothing is bound and the state is only
		// logged.
		if (answerCardView != null && callback != null) {
			answerCardView.setQuestionArrays(callback.getQuestionMap());
			if (QuestionTypes.isGroupTwo(from)) {
				answerCardView.setPaperParts(callback.getParts());
				answerCardView.setShowPerPartScore(false);
			} else {
				// Group-two sources never set paper, so the card receives -1 as the paper id.
				paper = (ExamPaper) getArguments().getSerializable("paper");
			}

			allQuestionIds = callback.getAllQuestionIds();
			doneQuestionIds = callback.getDoneQuestionIds();
			lastQuestionCount = allQuestionIds.size();

			if (mode == 256) {
				// Right and error lists are passed as null while answering, so no correctness is
				// given to the card in this mode.
				answerCardView.bindQuestions(paper != null ? paper.getPaperId() : -1,
						allQuestionIds, doneQuestionIds, null, null);
				updateDoCount();
			} else {
				answerCardView.bindQuestions(paper != null ? paper.getPaperId() : -1,
						allQuestionIds, doneQuestionIds,
						getArguments().getStringArrayList("rightQuestionIds"),
						getArguments().getStringArrayList("errorQuestionIds"));
				statistics = callback.getStatistics();
				// Provider statistics take priority; in the fallback the "examResult" argument
				// must be present, because its wrong count is read straight away.
				if (statistics == null) {
					examResult = getArguments().getParcelable("examResult");
					wrongCount = examResult.getWrongCount();
					bindResult(examResult);
				} else {
					wrongCount = statistics.getWrongCount();
					bindStatistics(statistics);
				}
			}

		} else {
			Logger.log(AnswerCardFragment.class.getSimpleName(),
					"answercard_view = " + answerCardView + ", listener = "
							+ callback);
		}
	}

	public void refreshData() {
		doneQuestionIds = callback.getDoneQuestionIds();
		allQuestionIds = callback.getAllQuestionIds();
		int currentCount = allQuestionIds.size();
		// For example, if 10 questions were bound and the provider now returns 15, the map and id
		// list are pushed to the card again before the done marks are refreshed.
		questionCountChanged = lastQuestionCount != currentCount;

		if (questionCountChanged) {
			// if more questions required
			answerCardView.setQuestionArrays(callback.getQuestionMap());
			answerCardView.setAllExamQuestionIds(allQuestionIds);
		}

		answerCardView.refreshDoneQuestions(doneQuestionIds, questionCountChanged);

		if (mode == 256) {
			doCountView.setText(doneQuestionIds.size() + "/" + allQuestionIds.size());
		}
	}

	/**
	 * Valid only in mode 256 after bindData has run, because doCountView and both id lists are set
	 * only then; 3 done of 10 shows "3/10".
	 */
	public void updateDoCount() {
		doCountView.setText(doneQuestionIds.size() + "/" + allQuestionIds.size());
	}

	private void bindResult(ExamResultBean result) {
		usedTimeView.setText(TimeFormatUtils.formatTime(result.getUsedTime()));
		rightView.setText("" + result.getRightCount());
		wrongView.setText("" + result.getWrongCount());
		rightRateView.setText(result.getRightRate() + "%");
		// The score is cast to int, so 87.5 is shown as "87分".
		scoreView.setText((int) result.getScore() + "分");
		// The done count is right plus wrong, not the size of the done-id list.
		doneNumsView.setText("" + (result.getRightCount() + result.getWrongCount()));
	}

	private void bindStatistics(ExamRecord statistics) {
		usedTimeView.setText(TimeFormatUtils.formatTime(statistics.getTotalTime()));
		rightView.setText("" + statistics.getQuesRightNum());
		wrongView.setText("" + statistics.getWrongCount());
		// The rate is taken over the total question count, not over the answered count.
		double rate = calcPercent(statistics.getQuesTotalNum(), statistics.getQuesRightNum());
		rightRateView.setText(rate + "%");
		scoreView.setText(statistics.getTotalScore() + "分");
		doneNumsView.setText("" + (statistics.getQuesRightNum() + statistics.getWrongCount()));
	}

	/**
	 * Rounds the percentage to two decimals: 2 right out of 3 gives 66.666…, times 100 rounds to
	 * 6667, divided by 100 gives 66.67. A total of 0 gives 0.0 instead of dividing by zero.
	 */
	private double calcPercent(int totalQuestions, int rightQuestions) {
		return (int) Math.round((totalQuestions > 0 ? rightQuestions * 100.0 / totalQuestions : 0.0) * 100.0) / 100.0;
	}

	/**
	 * 答题卡监听回调
	 */
	AnswerCardView.AnswerCardListener answerCardListener = new AnswerCardView.AnswerCardListener() {

		@Override
		public void onItemClick(int index) {
			if (callback != null)
				callback.onQuestionSelected(index);
		}
	};
}
