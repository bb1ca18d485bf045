package com.obdera.chinaacc.pad.course.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.baseui.indicator.view.indicator.IndicatorPager;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.view.component.HeaderView;
import com.obdera.chinaacc.pad.course.adapter.CourseTabAdapter;

import java.util.Arrays;

import org.simple.eventbus.EventBus;

/**
 * 首页：上方用户头部，下方课程栏目（全部课程、直播课程、我的课程），EXTRA_INDEX 指定打开的栏目
 */
public class MajorActivity extends BaseFragmentActivity {

	public static final String EXTRA_INDEX = "EXTRA_INDEX";
	/** 购买课程后通知首页刷新 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.obdera.chinaacc.pad.major");
	/** 当前登录用户，与会话不同时刷新 */
	public static String currentUid = "";
	/** 需要重新检查登录时置为 "uid" */
	public static String refreshTag = "";

	private HeaderView headerView;
	private IndicatorPager indicatorPager;
	private ContentObserver courseObserver;

	@Override
	protected void initData() {
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_major);
		headerView = new HeaderView(this);
		((LinearLayout) findViewById(R.id.major_root)).addView(headerView.getRootView(), 0);
		indicatorPager = (IndicatorPager) findViewById(R.id.major_pager);
		indicatorPager.setAdapter(new CourseTabAdapter(getSupportFragmentManager(), this,
				Arrays.asList(getResources().getStringArray(R.array.course_tabs))));
	}

	@Override
	protected void initListeners() {
		// 购买课程后（OrderActivity）回到首页时刷新课程
		courseObserver = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				refreshTag = "uid";
			}
		};
		getContentResolver().registerContentObserver(CONTENT_URI, false, courseObserver);
	}

	@Override
	protected void initHandler() {
	}

	@Override
	protected void initTitle() {
	}

	@Override
	protected void initStatus() {
		showTab(getIntent().getIntExtra(EXTRA_INDEX, 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showTab(intent.getIntExtra(EXTRA_INDEX, 0));
	}

	/**
	 * 登录用户变化或要求刷新时，通知各栏目重新加载课程
	 */
	@Override
	public void onResume() {
		super.onResume();
		headerView.updateUserInfo();
		if ("uid".equals(refreshTag) || !currentUid.equals(UserSession.getUid())) {
			refreshTag = "";
			currentUid = UserSession.getUid();
			EventBus.getDefault().post(new Bundle(), "update_course");
		}
	}

	/**
	 * 切换到第index个栏目
	 */
	public void showTab(int index) {
		indicatorPager.setCurrentItem(index);
	}

	@Override
	protected void releaseResources() {
		headerView.unregisterBus();
		getContentResolver().unregisterContentObserver(courseObserver);
	}

}
