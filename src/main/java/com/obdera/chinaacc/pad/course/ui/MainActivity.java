/*
 * Hosts the main course screen: a NavigationBar at the top of the root layout and three fragments
 * for video control, courseware and study state, each recreated on every onCreate. It also acts as
 * the ResultCallback that routes results between them by runtime type. A CwareDetail loads into
 * the video fragment, a String shows the courseware fragment's root view, and a Boolean refreshes
 * the study state. On creation it offers a dialog leading to activation when ActivationChecker
 * finds packages to import.
 */
package com.obdera.chinaacc.pad.course.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.widget.ConfirmDialog;
import com.obdera.chinaacc.pad.app.view.component.NavigationBar;
import com.obdera.chinaacc.pad.course.activate.ActivationActivity;
import com.obdera.chinaacc.pad.course.download.ResultCallback;
import com.obdera.chinaacc.pad.course.fragment.CourseStateFragment;
import com.obdera.chinaacc.pad.course.fragment.CwareFragment;
import com.obdera.chinaacc.pad.course.fragment.VideoControlFragment;
import com.obdera.chinaacc.pad.course.model.CwareDetail;
import com.obdera.classroom.cwarepackage.activate.ActivationChecker;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastUtil;

/**
 * 视频学员主界面
 */
public class MainActivity extends BaseUIActivity implements ResultCallback {

	FragmentManager fragmentManager;

	CwareFragment cwareFragment;
	VideoControlFragment videoFragment;
	CourseStateFragment courseStateFragment;

	NavigationBar topBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_main_layout);

		topBar = new NavigationBar(MainActivity.this);
		LinearLayout course_root = (LinearLayout) findViewById(R.id.course_root);

		// Index 0 puts the bar above every child the layout already declares.
		course_root.addView(topBar.getRootView(), 0);
		// The video fragment is added first and attached synchronously; the other two fragment
		// commits are only queued.
		fragmentManager = getSupportFragmentManager();
		// 添加视频
		addVideoFragment();
		// 课件
		addCwareFragment();

		// 学习状态
		addCourseStateFragment();
		if (ActivationChecker.hasPackagesToImport(this, false)) {
			showActivationDialog();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.info(tag, "onDestroy");
	}

	private void addCwareFragment() {

		// A fragment left under this tag, as when the FragmentManager restores state on
		// recreation, is removed and replaced. cwareFragment then refers to the instance created
		// here, which onResult calls into.
		Fragment fragment = fragmentManager.findFragmentByTag("CwareFragment");
		if (fragment == null) {

			cwareFragment = new CwareFragment();
			fragmentManager.beginTransaction()
					.add(R.id.cware_container, cwareFragment, "CwareFragment")
					.commit();

		} else {

			// Removal and addition are separate commits, executed in the order they were
			// committed.
			fragmentManager.beginTransaction().remove(fragment).commit();

			cwareFragment = new CwareFragment();
			fragmentManager.beginTransaction()
					.add(R.id.cware_container, cwareFragment, "CwareFragment")
					.commit();
		}
	}

	private void addCourseStateFragment() {

		Fragment fragment = fragmentManager
				.findFragmentByTag("CourseStateFragment");
		if (fragment == null) {

			courseStateFragment = new CourseStateFragment();
			fragmentManager
					.beginTransaction()
					.add(R.id.course_study_state_container, courseStateFragment,
							"CourseStateFragment").commit();

		} else {

			fragmentManager.beginTransaction().remove(fragment).commit();

			courseStateFragment = new CourseStateFragment();
			fragmentManager
					.beginTransaction()
					.add(R.id.course_study_state_container, courseStateFragment,
							"CourseStateFragment").commit();
		}
	}

	private void addVideoFragment() {
		Fragment fragment = fragmentManager.findFragmentByTag("VideoFragment");

		if (fragment == null) {

			videoFragment = new VideoControlFragment();
			fragmentManager
					.beginTransaction()
					.add(R.id.video_container, videoFragment, "VideoFragment")
					.commit();
			// Runs the queued commit now instead of on a later main-loop pass, so the video
			// fragment is attached before the other fragments are added.
			fragmentManager.executePendingTransactions();

		} else {
			fragmentManager.beginTransaction().remove(fragment).commit();
			videoFragment = new VideoControlFragment();
			fragmentManager
					.beginTransaction()
					.add(R.id.video_container, videoFragment, "VideoFragment")
					.commit();
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is not handed to super, so the default tracking that ends in onBackPressed never
		// starts and the key leaves this screen open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);

	}

	void showActivationDialog() {
		// The exit-click listener is the only action set here. It closes the dialog, then opens
		// activation when online or shows the please_online_login toast otherwise.
		final ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.show();
		dialog.setExitClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (NetworkUtil.isConnected(MainActivity.this.context)) {
							Intent intent = new Intent(MainActivity.this.context,
									ActivationActivity.class);
							startActivity(intent);
						} else {
							ToastUtil.showToast(MainActivity.this.context,
									R.string.please_online_login);
						}
					}


				});
	}

	@Override
	public void onResult(Object result) {
		// Null and unrecognized types are ignored. An exception thrown by a fragment call is
		// logged rather than propagated.
		if (result != null) {
			try {
				if (result instanceof CwareDetail) {
					videoFragment.setCourse((CwareDetail) result);
				} else if (result instanceof String) {
					cwareFragment.showRootView();
				} else if (result instanceof Boolean) {
					courseStateFragment.refreshStudyState();
				}
			} catch (Exception e) {
				Logger.error(tag, e.toString());
			}
		}
	}

}
