/*
 * Binds each Chapter in the list to one row inflated from the select_chapter_item layout, showing
 * only its name; the base list adapter drives row inflation and holder reuse through these three
 * overrides.
 */
package com.obdera.chinaacc.pad.faqNew.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.baseui.adapter.BaseListAdapter;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.faqNew.model.Chapter;
import com.obdera.chinaacc.pad.faqNew.view.holder.TitleHolder;

import java.util.List;

public class ChapterAdapter extends BaseListAdapter<Chapter, TitleHolder> {

	public ChapterAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public int getLayoutId() {
		return R.layout.select_chapter_item;
	}

	@Override
	public TitleHolder createHolder(View convertView) {
		TitleHolder holder = new TitleHolder();
		// The holder keeps the looked-up chapter_name view, so fillItem sets text on a reused row
		// without searching the view tree again.
		holder.text = (TextView) convertView.findViewById(R.id.chapter_name);
		return holder;
	}

	@Override
	public void fillItem(Chapter entity, TitleHolder holder) {
		holder.text.setText(entity.getName());
	}
}
