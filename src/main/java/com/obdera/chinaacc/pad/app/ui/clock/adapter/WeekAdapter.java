/*
 * Lists seven fixed day labels, and each row shows a check mark when the WeekItem at the same
 * position is checked. The row count comes from the label array, not from the item list, so the
 * list must hold at least seven items.
 */
package com.obdera.chinaacc.pad.app.ui.clock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.clock.pages.WeekItem;

import java.util.List;

public class WeekAdapter extends BaseAdapter {

	final class WeekViewHolder {
		public TextView dayText;

		public ImageView checkImage;

	}

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Labels are indexed by position 0 to 6, and getView pairs each one with the item at the same
	 * index.
	 */
	String[] dayNames = new String[] { "每周日", "每周一", "每周二", "每周三", "每周四",
			"每周五", "每周六" };
	private List<WeekItem> items;

	public WeekAdapter(Context context, List<WeekItem> items) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;

	}

	/**
	 * Only replaces the reference; the adapter does not notify its list, so rows change only when
	 * they are next drawn.
	 */
	public void setItems(List<WeekItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return dayNames.length;
	}

	@Override
	public Object getItem(int position) {
		return dayNames.length;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WeekViewHolder weekViewHolder = null;
		if (null == convertView) {
			weekViewHolder = new WeekViewHolder();
			convertView = inflater.inflate(R.layout.personal_week_list_item,
					null);
			weekViewHolder.dayText = (TextView) convertView
					.findViewById(R.id.personal_clock_week);
			weekViewHolder.checkImage = (ImageView) convertView
					.findViewById(R.id.personal_week_choose);
			convertView.setTag(weekViewHolder);
		} else {
			weekViewHolder = (WeekViewHolder) convertView.getTag();
		}

		WeekItem weekItem = items.get(position);
		weekViewHolder.dayText.setText(dayNames[position]);
		// Both branches set visibility because a reused row may still carry the previous row's
		// check state.
		if (weekItem.isChecked()) {
			weekViewHolder.checkImage.setVisibility(View.VISIBLE);
		} else {
			weekViewHolder.checkImage.setVisibility(View.GONE);
		}

		return convertView;
	}

}
