/*
 * Popup that lists chapters in a ListView through ChapterAdapter and sends item clicks straight to
 * the caller's listener. It is half as wide as the screen, wraps its height, and takes focus while
 * outside touches are turned off. Nothing in this class dismisses it when an item is picked.
 */
package com.obdera.chinaacc.pad.faqNew.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.faqNew.adapter.ChapterAdapter;
import com.obdera.chinaacc.pad.faqNew.model.Chapter;

import java.util.List;

public class ChapterListPopup extends PopupWindow {

	@SuppressLint("InflateParams")
	public ChapterListPopup(Activity context, List<Chapter> chapters, AdapterView.OnItemClickListener clickListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.select_chapter_list_layout, null);
		// 获取屏幕的宽高
		int height = context.getWindowManager().getDefaultDisplay().getHeight();
		// Read from the activity's default display, so on a screen 1280 px wide the popup is 640
		// px wide.
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		// 内容视图设置到popwindow中
		setContentView(view);
		ListView listView = (ListView) view.findViewById(R.id.chapter_list);
		listView.setAdapter(new ChapterAdapter(context, chapters));
		listView.setOnItemClickListener(clickListener);
		// 设置popwindow的宽为屏幕宽度的一半，高为包裹内容
		setWidth(width / 2);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置动画
		setAnimationStyle(R.style.AnimationPreview);

		// 更新popwindow
		update();
		// 设置背景
		setBackgroundDrawable(new ColorDrawable(0));
		// popwindow外部不可点击
		setOutsideTouchable(false);
		// popwindow获取焦点
		setFocusable(true);

	}

}
