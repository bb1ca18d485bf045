package com.obdera.chinaacc.pad.course.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.exam.ui.CenterPaperActivity;
import com.obdera.chinaacc.pad.faqNew.ui.FaqBoardActivity;
import com.obdera.chinaacc.pad.jpush.MsgMainActivity;

/**
 * 课程主界面：选中课程后的各栏目（课程、题库、下载、答疑、消息），每个栏目是一个子Activity，
 * 当前栏目记在ModelApplication里
 */
@SuppressWarnings("deprecation")
public class MainGroupActivity extends ActivityGroup implements View.OnClickListener {

	/** 栏目页面，按顺序 */
	private static final Class<?>[] PAGES = { MainActivity.class, CenterPaperActivity.class, DownloadDetailActivity.class, FaqBoardActivity.class,
			MsgMainActivity.class };
	/** 栏目名称，与PAGES一一对应 */
	private static final int[] TITLES = { R.string.group_tab_course, R.string.group_tab_exam, R.string.group_tab_download, R.string.group_tab_faq,
			R.string.group_tab_msg };

	private FrameLayout contentLayout;
	private LinearLayout tabLayout;
	private ModelApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.course_main_group);
		app = (ModelApplication) getApplication();
		contentLayout = (FrameLayout) findViewById(R.id.group_content);
		tabLayout = (LinearLayout) findViewById(R.id.group_tabs);
		for (int i = 0; i < PAGES.length; i++) {
			TextView tab = (TextView) getLayoutInflater().inflate(R.layout.view_main_text, tabLayout, false);
			tab.setText(TITLES[i]);
			tab.setTag(i);
			tab.setOnClickListener(this);
			tabLayout.addView(tab);
		}
		int tab = app.getCurrentTab();
		if (tab >= 0 && tab < PAGES.length) {
			showPage(tab);
		}
	}

	@Override
	public void onClick(View v) {
		showPage((Integer) v.getTag());
	}

	/**
	 * 显示第index个栏目
	 */
	public void showPage(int index) {
		app.setCurrentTab(index);
		Intent intent = new Intent(this, PAGES[index]).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		View page = getLocalActivityManager().startActivity(PAGES[index].getName(), intent).getDecorView();
		contentLayout.removeAllViews();
		contentLayout.addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == index);
		}
	}

}
