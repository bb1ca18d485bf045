/*
 * Lists major categories in a grid and lets the user open the course center for one of them.
 * onCreate checks the network and starts a ProductLoaderFactory for ShopApiType.Major, which
 * reports back through onResult. A load failure or a missing network shows the error view, and its
 * retry button reruns the same check. The title bar's left button and the hardware back key both
 * finish with result code 4100, while the right button opens the selected-courses screen. Both
 * navigation click handlers check the network first and show a toast instead of navigating when it
 * is unavailable.
 */
package com.obdera.chinaacc.pad.shopping.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.ui.BaseModelActivity;
import com.obdera.chinaacc.pad.shopping.adapter.MajorAdapter;
import com.obdera.chinaacc.pad.shopping.model.MajorCategory;
import com.obdera.chinaacc.pad.shopping.api.ShopApiType;
import com.obdera.chinaacc.pad.shopping.factory.ProductLoaderFactory;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.util.ToastUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.DensityUtil;

import java.util.List;

/**
 * 选择学科界面
 *
 */
public class ChooseTutoringActivty extends BaseModelActivity implements
		BuilderCallback<MajorCategory> {

	protected static final String TAG = null;
	private GridView gridView;
	private MajorAdapter adapter;
	/**
	 * After finishing, the exit animation slides this screen down, with no enter animation for the
	 * screen beneath.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finishWithResult();
			overridePendingTransition(0, R.anim.activity_down_out);
		}
	};
	// 跳转到已选课程界面
	private View.OnClickListener myCoursesClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!NetworkUtil.isNetworkAvailable(ChooseTutoringActivty.this)) {
				ToastUtil.showToast(ChooseTutoringActivty.this, R.string.shopping_detect_available_false);
				return;
			}
			Intent intent = new Intent(ChooseTutoringActivty.this,
					HasSelectedActivity.class);
			// An empty selection string is passed, so the selected-courses screen receives no
			// newly chosen IDs from here.
			intent.putExtra("selectCourse", "");
			startActivity(intent);
		}
	};
	/**
	 * 跳转到课程包
	 */
	private MajorAdapter.OnMajorClickListener itemClickListener = new MajorAdapter.OnMajorClickListener() {
		// The FROM extra tells ElectiveCenterActivity.init to read the major from the coursesMsg
		// extra rather than from the user session. A null major is sent without coursesMsg, which
		// leaves that screen's subject ID unset.
		public void onMajorClick(int groupPosition, int itemPosition, MajorCategory major) {
			if (!NetworkUtil.isNetworkAvailable(ChooseTutoringActivty.this)) {
				ToastUtil.showToast(ChooseTutoringActivty.this, R.string.shopping_detect_available_false);
				return;
			}
			Intent i = new Intent(ChooseTutoringActivty.this,
					ElectiveCenterActivity.class);
			i.putExtra("FROM", "ChooseTutoringActivty");
			if (major != null) {
				i.putExtra("coursesMsg", major);
			}
			startActivity(i);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkLoginAndLoad();
	}

	/**
	 * Serves both the first load and every retry: with a connection it loads the majors, otherwise
	 * it asks the user to go online and shows the retry view.
	 */
	private void checkLoginAndLoad() {
		if (NetworkUtil.isNetworkAvailable(this)) {
			loadMajors();
		} else {
			ToastUtil.showToast(this, R.string.please_online_login);
			showLoginRetry();
		}
	}

	/**
	 * The retry listener is registered again each time the error view is shown. A tap goes back
	 * through checkLoginAndLoad, so the network check is repeated.
	 */
	private void showLoginRetry() {
		showErrorView();
		mErrorView.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkLoginAndLoad();
			}
		});
	}

	/**
	 * The factory receives this activity as its BuilderCallback, so the result arrives in
	 * onResult, which hides the loading view started here.
	 */
	private void loadMajors() {
		showLoadingView();
		ProductLoaderFactory factory = new ProductLoaderFactory(
				ShopApiType.Major, this);
		factory.start();
	}

	/**
	 * Both the back button and the back key go through here, so both exits report result code 4100
	 * with no data intent.
	 */
	private void finishWithResult() {
		setResult(4100, null);
		finish();
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first back-key event is consumed; repeated events from a held key and all other
		// keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithResult();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.shopping_tutoring);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void findViews() {
		// 标题
		mTitleBar.getTitleView().setText("购买课程");
		mTitleBar.getLeftButton().setText("返回");
		DensityUtil.expandTouchArea(mTitleBar.getLeftButton(), 0, 0, 0, 100);
		mTitleBar.getRightButton().setText("已选课程");
		gridView = (GridView) findViewById(R.id.majorGridView);
	}

	@Override
	protected void setListeners() {
		mTitleBar.getLeftButton().setOnClickListener(backClickListener);
		mTitleBar.getRightButton().setOnClickListener(myCoursesClickListener);
	}

	@Override
	protected void handleMessage() {
	}

	@Override
	protected void release() {
	}

	@Override
	public void onResult(BuilderStep<MajorCategory> step) {
		hideLoadingView();
		if (step.getFlag() == true) {
			hideErrorView();
			List<MajorCategory> list = step.getData();
			if (list != null && list.size() > 0) {
				// Each successful load builds a fresh adapter with itemClickListener attached,
				// replacing any earlier one.
				adapter = new MajorAdapter(list);
				adapter.setListener(itemClickListener);
				gridView.setAdapter(adapter);
			}
		} else {
			ToastUtil.showToast(this, R.string.shopping_get_courses_fail);
			showLoginRetry();
		}

	}
}
