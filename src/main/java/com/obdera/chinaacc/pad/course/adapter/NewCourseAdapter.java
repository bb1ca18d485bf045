/*
 * Binds a caller-supplied list of CwareBrief items into rows of a caller-chosen layout. Each row
 * shows cwareId as the title, teacherName as the content, a publish date, and a background chosen
 * by getCwareName().
 */
package com.obdera.chinaacc.pad.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.course.model.CwareBrief;
import com.obdera.framework.util.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * 信息适配器
 */
public class NewCourseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, so later changes to the caller's list appear after notifyDataSetChanged.
	 */
	private List<CwareBrief> messages;
	private int itemLayoutId;

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public NewCourseAdapter(Context context,int itemLayoutId,List<CwareBrief> messages) {
		this.inflater = LayoutInflater.from(context);
		this.itemLayoutId=itemLayoutId;
		this.messages = messages;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	public CwareBrief getMessage(int position) {
		// Positions past the end give null rather than an exception.
		return (position < messages.size()) ? messages.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Out-of-range positions share id 0.
		return (position < messages.size()) ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		CwareBrief info = messages.get(position);
		if (convertView == null) {
			// Inflated without a parent, so the layout params from the root of the item layout are
			// not applied.
			convertView = inflater.inflate(itemLayoutId, null);
		}
		if (convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new row, or one whose tag holds something else, gets a new holder that caches the five
		// views.
		if (holder == null) {
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.titleView = (TextView) convertView.findViewById(R.id.titleTextView);
			holder.contentView = (TextView) convertView.findViewById(R.id.contentTextView);
			holder.timeView = (TextView) convertView.findViewById(R.id.timeTextView);
			holder.msgLayout = (LinearLayout) convertView.findViewById(R.id.msg_item_layout);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
		}
		holder.contentView.setText(info.getTeacherName());
		holder.titleView.setText(info.getCwareId());
		holder.imageView.setVisibility(View.GONE);

		// 时间
		if (info.getPubDate() == null || "null".equals(info.getPubDate())) {
			// A missing date, or the literal string "null", shows the fixed label instead of being
			// parsed.
			holder.timeView.setText("最近更新");
		} else {
			Date date = DateUtil.parse(info.getPubDate());
			holder.timeView.setText(DateUtil.formatDate(date));
		}

		// 更换背景
		if ("1".equals(info.getCwareName())) {
			// A getCwareName() of exactly "1" selects msg_normal; any other value, including null,
			// selects msg_ok.
			holder.msgLayout.setBackgroundResource(R.drawable.msg_normal);
		} else {
			holder.msgLayout.setBackgroundResource(R.drawable.msg_ok);
		}
		return convertView;
	}

	final class ViewHolder {
		public TextView titleView;
		public TextView contentView;
		public LinearLayout msgLayout;
		public TextView timeView;
		public ImageView imageView;
	}
}
