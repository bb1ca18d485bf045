/*
 * Lists exam points, each row showing the point name and its question count. A null list gives an
 * empty list view, and each row view keeps its holder as a tag so the view lookups run once per
 * inflated view.
 */
package com.obdera.chinaacc.pad.exam.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.exam.newexam.data.entities.PointWithCount;

import java.util.List;

/**
 * 考点列表适配器
 */
@SuppressLint("InflateParams")
public class PointAdapter extends BaseAdapter
{

	private List<PointWithCount> points;
	private Context context;

	public PointAdapter(Context context, List<PointWithCount> points) {
		this.context = context;
		this.points = points;
	}

	@Override
	public int getCount() {
		return points == null ? 0 : points.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the PointWithCount stored there.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PointCountViewHolder holder = null;
		// Reused views carry the holder set when they were first inflated.
		if (convertView != null) {
			holder = (PointCountViewHolder) convertView.getTag();
		} else {
			holder = new PointCountViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.error_or_store_pager_item, null);
			holder.pointView = (TextView) convertView
					.findViewById(R.id.tv_point);
			holder.countView = (TextView) convertView
					.findViewById(R.id.tv_point_count);
			convertView.setTag(holder);
		}
		// Name and count come from the same list entry at this position.
		holder.pointView.setText(points.get(position).getPointName());
		// The count is turned into a string first, because setText with an int is read as a
		// resource id.
		holder.countView.setText("" + points.get(position).getQuesCount());
		return convertView;
	}

	class PointCountViewHolder {
		TextView pointView;
		TextView countView;
	}
}
