/*
 * Hosts a panel made of a title bar and a fragment container from base_layout. onCreate registers
 * the activity with the application's activity manager and wires the bar, and onDestroy removes it
 * again, so each instance is tracked while it lives. Subclasses set the title through setTitle,
 * put content in with replaceFragment and may narrow the panel with setContentWidth.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.DensityUtil;

/**
 * 基础窗口
 */
public class BaseModifyActivity extends BaseFragmentActivity {
	private TextView titleText, saveText;
	public TextView leftButton;
	private View backView;
	private LinearLayout contentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication baseApplication = (BaseApplication) getApplication();
		baseApplication.getActivityManager().addActivity(this);
		setContentView(R.layout.base_layout);
		// refresh must follow setContentView, since it looks up views in base_layout.
		refresh();
	}

	private void refresh() {
		titleText = (TextView) findViewById(R.id.titlebarTextView);
		saveText = (TextView) findViewById(R.id.tv_right_save);
		leftButton = (TextView) findViewById(R.id.leftButton);
		// The save and back buttons start hidden; leftButton is public so a subclass can show it
		// again.
		saveText.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		backView = findViewById(R.id.v_back);
		if (leftButton != null) {
			leftButton.setCompoundDrawablePadding(10);
			leftButton.setText("返回");
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isShown ignores taps while the button or any ancestor is hidden.
					if (v.isShown())
						finish();
				}
			});
			DensityUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
		}

		// Tapping the area outside the panel closes the activity.
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void setTitle(CharSequence title) {
		// Writes to the bar's text view instead of the window title; before refresh has run,
		// titleText is null and the call does nothing.
		if (titleText != null)
			titleText.setText(title);
	}

	protected void replaceFragment(Fragment fragment) {
		// A null fragment is ignored; otherwise whatever sits in R.id.container is swapped out,
		// and commit applies the change asynchronously.
		if (fragment != null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, fragment).commit();
		}

	}

	@Override
	protected void initHandler() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initTitle() {

	}

	@Override
	protected void initStatus() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication baseApplication = (BaseApplication) getApplication();
		baseApplication.getActivityManager().removeActivity(this);
	}

	protected void setContentWidth(int width) {
		// Requires ll_content's parent to be a RelativeLayout, or the cast throws.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout
				.getLayoutParams();
		layoutParams.width = width;
		contentLayout.setLayoutParams(layoutParams);
	}

}
