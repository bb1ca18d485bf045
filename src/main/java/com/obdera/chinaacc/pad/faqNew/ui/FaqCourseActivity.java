/*
 * Shows a pull-to-refresh list of courses fetched by a FaqQuestionTask, and opens
 * FaqCategoryActivity for the course that is tapped. initData builds the request and registers a
 * receiver that closes the page on the submit broadcast. loadData, reload and pull-to-refresh all
 * start the same loader. onResult is the single place where the list is stored, the refresh
 * indicator is stopped and the adapter is rebuilt. boardList is shared between onResult and the
 * item click handler, so a click reads whatever list the last result delivered.
 */
package com.obdera.chinaacc.pad.faqNew.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.faqNew.adapter.FaqCourseAdapter;
import com.obdera.chinaacc.pad.faqNew.task.FaqQuestionTask;
import com.obdera.chinaacc.pad.faqNew.request.FaqRequestType;
import com.obdera.chinaacc.pad.faqNew.model.Course;
import com.obdera.chinaacc.pad.faqNew.service.FaqAskCloseReciver;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.util.NetworkUtil;

import java.util.List;

/**
 * 答疑学科列表
 */
public class FaqCourseActivity<S> extends BaseFaqActivity implements BuilderCallback<S> {

	private XListView listView;
	private FaqCourseAdapter courseAdapter;
	private FaqQuestionTask<S> courseLoader;
	private RequestType requestParams;
	private List<Course> boardList; // 学科列表
	private FaqAskCloseReciver closeReceiver;

	@Override
	protected void initData() {
		// 获取课程数据
		requestParams = FaqRequestType.FAQ_BORAD;
		requestParams.putParam("subjectID", "");
		// One loader is created here and restarted for every load, with this activity as the
		// callback that receives results in onResult.
		courseLoader = new FaqQuestionTask<S>(requestParams, this);
		closeReceiver = new FaqAskCloseReciver(this);
		// Closes this page when a "com.obdera.faq.submit" broadcast arrives, so the ask flow can
		// unwind after submitting.
		registerReceiver(closeReceiver, new IntentFilter(
				"com.obdera.faq.submit"));
	}

	@Override
	protected void initView() {
		listView = (XListView) findViewById(R.id.faq_course_grid);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
	}

	@Override
	protected void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				Course course;
				// The tapped position is reduced by one before indexing, so list row 1 maps to the
				// first course in boardList.
				course = boardList.get(position - 1);
				intent = new Intent(context, FaqCategoryActivity.class);
				intent.putExtra("board", course);
				startActivity(intent);
			}
		});
		// The key passed with the listener is built from the user id; for example, uid 42 gives
		// "20000042".
		listView.setPullListenerWithKeys(new XListView.PullListener() {
			@Override
			public void onLoadMore() {

			}

			@Override
			public void onRefresh() {
				// When offline, the spinner is stopped at once so the pulled-down header does not
				// stay open, and no request is made.
				if (NetworkUtil.isNetworkAvailable(context)) {
					courseLoader.start();
				} else {
					listView.stopRefresh();
					showErrorMessage("请连接网络重试！");
				}
			}
		}, new String[] { "200000" + UserSession.getUid() });

	}

	@Override
	protected void loadData() {
		setTitleText("提问");
		getRightView().setVisibility(View.GONE);
		// The list stays hidden behind the loading view until onResult makes it visible.
		listView.setVisibility(View.GONE);
		courseLoader.start();
		showLoading();
	}

	@Override
	public void reload() {
		listView.setVisibility(View.GONE);
		courseLoader.start();
		showLoading();
	}

	@Override
	public void closePage() {
		finish();
	}

	private void bindAdapter() {
		courseAdapter = new FaqCourseAdapter(this, boardList);
		listView.setAdapter(courseAdapter);
	}

	@Override
	protected void initLayout() {
		setContentLayout(R.layout.faq_course_activity);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(BuilderStep<S> step) {
		// The unchecked cast assumes the step's data holds Course items.
		boardList = (List<Course>) step.getData();
		// Refresh is stopped on every result, so the pull header closes whether or not data
		// arrived.
		listView.stopRefresh();
		// A null list and an empty list are both treated as a failed load.
		if (boardList != null && boardList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			hideLoading();
			bindAdapter();
		} else {
			hideLoading();
			listView.setVisibility(View.GONE);
			showErrorMessage("获取数据失败，请检查网络");
		}
	}
}
