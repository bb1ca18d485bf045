/*
 * Shows past exam records as rows with paper name, total score and creation time. Each title view
 * carries its ExamPaper as a tag, and a tap on a title reads that tag and passes the paper to
 * openRecord with command 1.
 */
package com.obdera.chinaacc.pad.exam.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamPaper;

import java.util.ArrayList;

/**
 * 历史记录列表
 */
public class RecordListAdapter extends BaseAdapter implements View.OnClickListener
{

	private ArrayList<ExamPaper> records;
	private LayoutInflater inflater;
	private Activity activity;
	private ExamCenter paperSet;

	public RecordListAdapter(Activity activity,
			ArrayList<ExamPaper> records, ExamCenter paperSet) {
		this.activity = activity;
		this.records = records;
		this.paperSet = paperSet;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.exam_record_item, null);
		}
		// A holder is looked up on the row first and built fresh when none is stored there.
		RecordListViewHolder holder = (RecordListViewHolder) convertView
				.getTag();
		if (holder == null) {
			holder = new RecordListViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleTextView);
			holder.scoreView = (TextView) convertView
					.findViewById(R.id.scoreTextView);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.doneDateTextView);
			// The click listener is attached only when a fresh holder is built.
			holder.titleView.setOnClickListener(this);
		}
		// The first row's title gets one background and every other row another; the choice is
		// remade on each bind because rows are recycled.
		if (position == 0) {
			holder.titleView.setBackgroundResource(R.drawable.exam_table_o_bg);
		} else {
			holder.titleView.setBackgroundResource(R.drawable.exam_table_u_bg);
		}
		ExamPaper paper = records.get(position);

		// The tag links the tapped title back to its paper for onClick.
		holder.titleView.setTag(paper);
		holder.titleView.setText(paper.getPaperName());
		// The score is concatenated into a string so setText receives text.
		holder.scoreView.setText("" + paper.getTotalScore());
		holder.dateView.setText(paper.getCreateTime());
		return convertView;
	}

	class RecordListViewHolder {
		public TextView titleView;
		public TextView scoreView;
		public TextView dateView;
	}

	@Override
	public void onClick(View v) {
		// A title without a paper tag is ignored.
		ExamPaper selectedPaper = (ExamPaper) v.getTag();
		if (selectedPaper != null) {
			openRecord(1, selectedPaper);
		}

	}

	private void openRecord(int cmd, ExamPaper selectedPaper) {
	}
}
