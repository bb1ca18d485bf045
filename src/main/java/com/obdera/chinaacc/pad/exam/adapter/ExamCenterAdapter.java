/*
 * Feeds a list view with one flat sequence made of three lists placed end to end: exam centers
 * first, then course items, then plain tip strings. Each position is mapped into its list by
 * subtracting the sizes of the lists before it. setSelectedIndex stores the row to tint and asks
 * the list to redraw, and getView reads that index on every bind.
 */
package com.obdera.chinaacc.pad.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.course.model.CwareDetail;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.ExamCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷、课件与提示的混合列表
 */
public class ExamCenterAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private ArrayList<ExamCenter> paperSets;
	private List<CwareDetail> cwares;
	private List<String> tipList;
	/**
	 * Row drawn with the gray tint; it starts at the first row and is not range-checked, so an
	 * index past the end tints no row.
	 */
	private int selectedIndex = 0;

	public ExamCenterAdapter(Context context, ArrayList<ExamCenter> paperSets,
			List<CwareDetail> cwares, List<String> tipList) {
		this.paperSets = paperSets;
		this.cwares = cwares;
		this.tipList = tipList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Row count is the sum of the three list sizes, with a null center or course list counted
		// as zero.
		int size = 0;
		size += paperSets == null ? 0 : paperSets.size();
		size += cwares == null ? 0 : cwares.size();
		size += tipList.size();
		return size;
	}

	@Override
	public Object getItem(int position) {
		Object o = null;
		// Example: 2 centers, 3 course items and 1 tip make 6 rows; position 4 maps to course item
		// 2 and position 5 to tip 0.
		if (position < paperSets.size()) {
			o = paperSets.get(position);
		} else {
			if (position < paperSets.size() + cwares.size()) {
				o = cwares.get(position - paperSets.size());
			} else {
				o = tipList.get(position - paperSets.size() - cwares.size());
			}
		}
		return o;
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
		MixedViewHolder holder = (MixedViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new MixedViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleTextView);
		}

		// Center rows show the center name as their title.
		if (position < paperSets.size()) {
			holder.titleView.setText(paperSets.get(position).getCenterName());
		} else {
			// Course rows show the item's video id as their title; a null course list is treated
			// as empty here, so the position falls through to the tips.
			if (cwares != null && position < paperSets.size() + cwares.size()) {
				holder.titleView.setText(cwares
						.get(position - paperSets.size()).getVideoId());
			} else {
				holder.titleView.setText(tipList.get(position - paperSets.size()
						- (cwares == null ? 0 : cwares.size())));
			}
		}
		// Recycled rows keep their last background, so a color is set on every bind, not only for
		// the selected row.
		if (selectedIndex == position) {
			convertView.setBackgroundColor(0xFFF4F4F4);
		} else {
			convertView.setBackgroundColor(0xFFFFFFFF);
		}

		return convertView;
	}

	class MixedViewHolder {
		public TextView titleView;
	}

}
