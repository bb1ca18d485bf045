package com.obdera.chinaacc.pad.faqNew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.shopping.model.MajorCategory;

import java.util.List;

/**
 * 没有课程时提问：科目为组，科目下的课程为子项
 */
public class FaqMajorAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<MajorCategory> majors;

	public FaqMajorAdapter(Context context, List<MajorCategory> majors) {
		this.context = context;
		this.majors = majors;
	}

	@Override
	public int getGroupCount() {
		return majors.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return majors.get(groupPosition).getCourseGroups() == null ? 0 : majors.get(groupPosition).getCourseGroups().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return majors.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return majors.get(groupPosition).getCourseGroups().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.faq_course_item, null);
		}
		((TextView) convertView.findViewById(R.id.faq_course_title)).setText(majors.get(groupPosition).getDescription());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.faq_category_item, null);
		}
		((TextView) convertView.findViewById(R.id.faq_course_title)).setText(
				majors.get(groupPosition).getCourseGroups().get(childPosition).getDescription());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
