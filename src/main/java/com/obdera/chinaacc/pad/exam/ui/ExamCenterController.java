/*
 * Drives the exam-center list in a RecordActivity. It wires up the list and the back button, takes
 * the starting index from the intent extra "position" (default 0), and then sends message 21 to
 * the handler. When showExamList receives the centers, the one at that index is handed to
 * ExamPaperRecordController.selectPaper, which asks for that center's papers. Tapping a row moves
 * the highlight and does the same.
 */
package com.obdera.chinaacc.pad.exam.ui;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.adapter.ExamCenterListAdapter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;

import java.util.ArrayList;

public class ExamCenterController implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RecordActivity activity;
	private Button backButton;
	private ListView listView;
	private int position = 0;
	ExamPaperRecordController recordController;

	public ExamCenterController(RecordActivity activity, Handler handler,
			ExamPaperRecordController recordController) {
		this.activity = activity;
		this.recordController = recordController;
		initViews();
		position = activity.getIntent().getIntExtra("position", 0);
		// 通知考试中心视图已就绪
		handler.sendEmptyMessage(21);
	}

	public void initViews() {
		listView = (ListView) activity.findViewById(R.id.examCenterListView);
		listView.setOnItemClickListener(this);
		backButton = (Button) activity.findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
	}

	public void showExamList(ArrayList<ExamCenter> examCenterList) {
		if (!examCenterList.isEmpty()) {
			// position must be below the list size, or get throws IndexOutOfBoundsException; the
			// index taken from the intent is not checked against the list.
			ExamCenter exam = examCenterList.get(position);
			recordController.selectPaper(exam);
		} else {
			// With no centers nothing is selected, so the loading indicator is hidden here;
			// otherwise showPapers hides it once the papers arrive.
			activity.hideLoading();
		}
		ExamCenterListAdapter adapter = new ExamCenterListAdapter(activity,
				examCenterList);
		listView.setAdapter(adapter);
		adapter.setSelectedIndex(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		// Kept so that a later showExamList call reselects and highlights the tapped row.
		this.position = position;
		((ExamCenterListAdapter) parent.getAdapter()).setSelectedIndex(position);
		ExamCenter item = (ExamCenter) parent.getAdapter().getItem(position);
		recordController.selectPaper(item);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backButton:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
