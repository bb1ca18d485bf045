/*
 * Binds each history row to a grid cell made of four text views. The message text is used as the
 * title and the date is shown through a time formatter. The read flag becomes a seen or unseen
 * label, and a bracketed type label is built from the push style. Cells are inflated from one
 * layout with no parent.
 */
package com.obdera.chinaacc.pad.jpush;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;

public class MsgCursorAdapter extends CursorAdapter {

	/**
	 * The fragment uses this constructor with autoRequery true, which asks the adapter to requery
	 * its cursor when the cursor's content changes.
	 */
	public MsgCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	/**
	 * The flags constructor exists only from API level 11, hence the annotation.
	 */
	@TargetApi(11)
	public MsgCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView tvTitle = (TextView) view.findViewById(R.id.faq_grid_title);
		TextView tvTime = (TextView) view.findViewById(R.id.faq_grid_time);
		TextView tvTeacher = (TextView) view
				.findViewById(R.id.faq_grid_teacher);
		TextView tvType = (TextView) view.findViewById(R.id.faq_grid_type);

		// Each getColumnIndex returns -1 if the cursor lacks that column, so the projection used
		// to query must include every column read here.
		tvTitle.setText(cursor.getString(cursor
				.getColumnIndex(JPushHistoryContentProvider.MESSAGE)));
		tvTime.setText(TimeUtils.getShiCha(cursor.getLong(cursor
				.getColumnIndex(JPushHistoryContentProvider.DATE))));
		// The provider stores false as the default for STATE, which is read back as 0 and shows
		// the unseen label.
		if (cursor.getInt(cursor
				.getColumnIndex(JPushHistoryContentProvider.STATE)) != 0)
			tvTeacher.setText("已看过");
		else
			tvTeacher.setText("未看过");

		final String typeStr = cursor.getString(cursor
				.getColumnIndex(JPushHistoryContentProvider.PUSHCATEGORY));
		String typeStyle = cursor.getString(cursor
				.getColumnIndex(JPushHistoryContentProvider.PUSHSTYLE));
		tvType.setText("");
		// The label depends on PUSHCATEGORY being non-empty, but its text comes from PUSHSTYLE;
		// a missing or non-numeric style counts as zero.
		if (!TextUtils.isEmpty(typeStr)) {
			String tspStr = "";
			int tss;
			try {
				// For example, a style of "3" gives "[移动班]", "9" gives "[]", and null or "x" fall
				// back to 0 and leave the label empty.
				tss = Integer.parseInt(typeStyle);
			} catch (NumberFormatException e) {
				tss = 0;
			}
			// Styles 1 to 5 have names; other positive values show empty brackets, and zero or
			// negative values leave the label empty.
			if (tss > 0) {
				switch (tss) {
				case 1:
					tspStr = "通知";
					break;
				case 2:
					tspStr = "电子书";
					break;
				case 3:
					tspStr = "移动班";
					break;
				case 4:
					tspStr = "书店";
					break;
				case 5:
					tspStr = "模考";
					break;
				}
				tvType.setText("[" + tspStr + "]");
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflating with a null parent lets the grid assign its own layout params when it adds the
		// cell.
		return View.inflate(context, R.layout.faq_main_grid_item, null);
	}
}
