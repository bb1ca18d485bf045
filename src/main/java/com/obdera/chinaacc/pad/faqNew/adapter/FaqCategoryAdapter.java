/*
 * Binds each Category in the list to one row of the faq_category_item layout, showing only its
 * name; the base list adapter handles inflation and holder reuse through these overrides.
 */
package com.obdera.chinaacc.pad.faqNew.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.baseui.adapter.BaseListAdapter;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.faqNew.model.Category;
import com.obdera.chinaacc.pad.faqNew.view.holder.TitleHolder;

import java.util.List;

public class FaqCategoryAdapter extends BaseListAdapter<Category, TitleHolder> {

	public FaqCategoryAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public int getLayoutId() {
		return R.layout.faq_category_item;
	}

	@Override
	public TitleHolder createHolder(View convertView) {
		TitleHolder holder = new TitleHolder();
		// The title view is found once per inflated row and kept in the holder, so fillItem only
		// sets the category name on reuse.
		holder.text = (TextView) convertView.findViewById(R.id.faq_course_title);
		return holder;
	}

	@Override
	public void fillItem(Category entity, TitleHolder holder) {
		holder.text.setText(entity.getName());
	}
}
