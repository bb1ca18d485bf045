/*
 * Sets up base_layout with a navigation bar whose title, left and right views are looked up in
 * initTitleBar. The activity is tracked in the application's activity manager from onCreate until
 * onDestroy. The left view closes the screen while it is visible. Subclasses reach the right and
 * left views through getters, set the title through setTitle, and place content in R.id.container
 * by adding or replacing fragments.
 */
package com.obdera.chinaacc.pad.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.DensityUtil;

/**
 * 基础窗口
 */
public class BaseTitleActivity extends BaseFragmentActivity {
	private TextView titleText;
	private TextView rightText;
	public TextView leftButton;
	private View navigationBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication baseApplication = (BaseApplication) getApplication();
		baseApplication.getActivityManager().addActivity(this);
		setContentView(R.layout.base_layout);
		// Must run after setContentView, since it looks up views in base_layout.
		initTitleBar();
	}

	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.bar_title);
		rightText = (TextView) findViewById(R.id.bar_right);
		leftButton = (TextView) findViewById(R.id.bar_left);
		navigationBar = findViewById(R.id.navigation_bar);
		// Clears the bar background so whatever lies behind it shows through.
		navigationBar.setBackgroundDrawable(null);
		if (leftButton != null) {
			leftButton.setCompoundDrawablePadding(10);
			leftButton.setText("  ");
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishes only if the view and all its ancestors are visible.
					if (v.isShown())
						finish();
				}
			});
			DensityUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Does nothing until initTitleBar has found the title view.
		if (titleText != null)
			titleText.setText(title);
	}

	public TextView getRightText() {
		return rightText;
	}

	public TextView getLeftText() {
		return leftButton;
	}

	protected void addFragment(Fragment fragment) {
		// add keeps fragments already in the container and puts the new one on top, whereas
		// replaceFragment removes them first; both skip null and commit asynchronously.
		if (fragment != null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, fragment).commit();
		}
	}

	protected void replaceFragment(Fragment fragment) {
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

}
