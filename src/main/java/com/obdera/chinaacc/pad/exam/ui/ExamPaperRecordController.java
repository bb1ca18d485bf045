/*
 * Shows the papers of the selected exam center in a list with a fixed header. selectPaper stores
 * the center and posts message 32 carrying its center id. The loaded papers come back through
 * onPapersLoaded, which shows them only if that id still matches the current center, so a result
 * for an earlier pick is dropped.
 */
package com.obdera.chinaacc.pad.exam.ui;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.adapter.RecordListAdapter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;

import java.util.ArrayList;

public class ExamPaperRecordController {
	private RecordActivity activity;
	private RecordListAdapter adapter;
	private ExamCenter currentPaper;
	private ListView listView;
	private Handler handler;

	public ExamPaperRecordController(RecordActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		initViews();
	}

	public void initViews() {
		listView = (ListView) activity
				.findViewById(R.id.examPaperRecordListView);
		View headerView = LayoutInflater.from(activity).inflate(
				R.layout.exam_record_header, null);
		listView.addHeaderView(headerView);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * selectPaper must have run first; while currentPaper is still null this throws
	 * NullPointerException.
	 */
	public void onPapersLoaded(String eduSubjectID,
			ArrayList<ExamPaper> paperList) {
		// 只显示当前所选科目的试卷
		if (eduSubjectID.equals(currentPaper.getCenterId())) {
			showPapers(paperList);
		}
	}

	private void showPapers(ArrayList<ExamPaper> paperList) {
		activity.hideLoading();
		// A new adapter per load replaces the whole list, while the header added in initViews
		// stays.
		adapter = new RecordListAdapter(activity, paperList, currentPaper);
		listView.setAdapter(adapter);
	}

	public void selectPaper(ExamCenter exam) {
		currentPaper = exam;
		// 请求加载该科目的试卷列表
		handler.sendMessage(handler.obtainMessage(
				32, currentPaper.getCenterId()));
	}

}
