/*
 * Lists exam centers by name and highlights one selected row. setSelectedIndex records the row and
 * triggers a redraw, and getView picks either the highlight color or the default background
 * drawable by comparing each position with it.
 */
package com.obdera.chinaacc.pad.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;

import java.util.ArrayList;

/**
 * 考试中心列表
 */
public class ExamCenterListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private ArrayList<ExamCenter> paperSets;
	/**
	 * Position of the highlighted row, initially the first one.
	 */
	private int selectedIndex = 0;

	public ExamCenterListAdapter(Context context, ArrayList<ExamCenter> paperSets) {
		this.paperSets = paperSets;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return paperSets.size();
	}

	@Override
	public Object getItem(int position) {
		return paperSets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.exam_center_item, null);
		}
		
		ExamCenterListViewHolder holder = (ExamCenterListViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ExamCenterListViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.titleTextView);
		}

		// The title comes from the center at the same position in paperSets.
		holder.titleView.setText(paperSets.get(position).getCenterName());
		 // Both branches set a background because convert views are reused and would otherwise
		 // carry the highlight to another row.
		 if (selectedIndex == position) {
			 convertView.setBackgroundColor(0xFFD9DCDF);
		 } else {
			 convertView.setBackgroundResource(R.drawable.exam_record_center_item_bg);
		 }

		return convertView;
	}

	class ExamCenterListViewHolder {
		public TextView titleView;
	}

}
