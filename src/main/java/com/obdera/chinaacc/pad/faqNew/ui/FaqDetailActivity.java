/*
 * Shows answers to a question, optionally with the exam question as a list header, and lets the
 * user continue asking. The "from" extra picks the mode. FROM_SINGLE fetches the exam question
 * through examLoader and lists only the passed-in faq. FROM_LIST fetches answers through
 * faqListLoader and pages with pull-to-load. Both loaders report to onResult, which branches on
 * fromType and, in list mode, on the step's type and config identity. faqList accumulates results
 * across pages and is cleared only on pull-to-refresh.
 */
package com.obdera.chinaacc.pad.faqNew.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.baseui.widget.XListView;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.faqNew.adapter.FaqDetailAdapter;
import com.obdera.chinaacc.pad.faqNew.callback.FaqConstants;
import com.obdera.chinaacc.pad.faqNew.task.FaqCountTask;
import com.obdera.chinaacc.pad.faqNew.task.FaqExamTask;
import com.obdera.chinaacc.pad.faqNew.request.FaqRequestType;
import com.obdera.chinaacc.pad.faqNew.model.ExamInfo;
import com.obdera.chinaacc.pad.faqNew.model.Faq;
import com.obdera.chinaacc.pad.faqNew.model.FaqAskInfo;
import com.obdera.chinaacc.pad.faqNew.model.QuestionItem;
import com.obdera.chinaacc.pad.faqNew.service.FaqAskCloseReciver;
import com.obdera.chinaacc.pad.faqNew.view.QuestionView;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 答疑详情页面
 */
public class FaqDetailActivity<S> extends BaseFaqActivity implements
		BuilderCallback<S> {

	private XListView detailListView;
	/**
	 * Holds every answer loaded so far; each new page is appended and the adapter is rebuilt over
	 * the whole list.
	 */
	private List<Faq> faqList = new ArrayList<Faq>();
	private String fromType;

	private FaqCountTask<S> examLoader;
	private RequestType examParams; // 试题请求参数

	private QuestionView headerView;
	private QuestionItem headerFaq; // 顶部题干
	private FaqDetailAdapter faqAdapter;

	private FaqExamTask<S> faqListLoader;// 获取提问列表
	private RequestType listParams; // 获取提问列表参数
	private TextView nullHintView;// 空列表提示
	private FaqAskCloseReciver closeReceiver;
	private IntentFilter intentFilter;

	private Faq faq; // 传入的答疑

	private LinearLayout continueAskLayout; // 继续提问按钮
	private TextView sourceView; // 来源

	@Override
	protected void initLayout() {
		setContentLayout(R.layout.faq_detail_activity);
	}

	@Override
	protected void initData() {
		// 跳转过来的对象和标记
		faq = (Faq) getIntent().getExtras().getSerializable("faq");
		fromType = getIntent().getExtras().getString("from");

		examParams = FaqRequestType.FAQ_EXAM_QUESTION;

		// examLoader is built only for a faq that has a questionID and faqType "0"; otherwise it
		// stays null, and loadData and reload check for that.
		if (faq.getQuestionID() != null && "0".equals(faq.getFaqType())) {
			examParams.putParam("questionID", faq.getQuestionID());
			examParams.putParam("userID", UserSession.getUid());
			// 获取试题信息
			examLoader = new FaqCountTask<S>(examParams, this);
		}

		// listParams and faqListLoader exist only in list mode, and the non-single branches of
		// loadData, reload and the pull listener depend on them.
		if (FaqConstants.FROM_LIST.equals(fromType)) {
			// 访问接口 获取提问列表

			listParams = FaqRequestType.FAQ_GETFAQLIST;
			listParams.putParam("updateFaqID", "");
			// Each page asks for 30 answers.
			listParams.putParam("count", "30");
			listParams.putParam("siteCourseID", faq.getCourseID() + "");
			listParams.putParam("qNo", faq.getQuestionID());

			faqListLoader = new FaqExamTask<S>(listParams, this);

		}

		closeReceiver = new FaqAskCloseReciver(this);
		intentFilter = new IntentFilter("com.obdera.faq.submit");
		registerReceiver(closeReceiver, intentFilter);
	}

	@Override
	protected void initView() {
		detailListView = (XListView) findViewById(R.id.lv_detail_list);
		continueAskLayout = (LinearLayout) findViewById(R.id.faq_mian_into_continue_ask);
		nullHintView = (TextView) findViewById(R.id.faq_detail_null);

		sourceView = (TextView) findViewById(R.id.faq_source);
		sourceView.setVisibility(View.GONE); // 隐藏来源

		if (fromType.equals(FaqConstants.FROM_SINGLE)) {
			// 单条详情不需要上拉加载
			detailListView.setPullLoadEnable(false);
		} else {
			detailListView.setPullLoadEnable(true);
		}
	}

	@Override
	protected void initListener() {
		// 继续提问
		continueAskLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtil.isNetworkAvailable(FaqDetailActivity.this)) {
					// Single mode asks without exam info through openAsk; list mode attaches the
					// question id through openChapterAsk.
					if (fromType.equals(FaqConstants.FROM_SINGLE)) {
						openAsk(faq);

					} else {
						openChapterAsk(faq);
					}
				} else {
					ToastUtil.showToast(FaqDetailActivity.this, "请连接网络");
				}
			}
		});
		detailListView.setPullListener(new XListView.PullListener() {
			@Override
			public void onRefresh() {
				// Old answers are dropped and updateFaqID is reset so the refreshed list starts
				// from the beginning instead of being appended to the old one.
				faqList.clear();
				if (FaqConstants.FROM_LIST.equals(fromType)) {
					listParams.putParam("updateFaqID", "");
				}
				loadData();
			}

			@Override
			public void onLoadMore() {
				if (FaqConstants.FROM_LIST.equals(fromType)) {
					int index = faqList.size() - 1;
					if (NetworkUtil.isNetworkAvailable(FaqDetailActivity.this)) {
						// 从最后一条答疑之后继续加载
						listParams.putParam("updateFaqID", faqList.get(index).getFaqID()
								+ "");
						listParams.putParam("count", "30");
						listParams.putParam("siteCourseID", faq.getCourseID() + "");
						listParams.putParam("qNo", faq.getQuestionID());
						faqListLoader.start();

					} else {
						// 无网络时按位置加载
						requestPage(index + 1 + "");
					}
				}
			}

		});
	}

	/**
	 * 添加题干头部视图
	 */
	private void addHeaderView() {
		// headerFaq must already be set by onResult before this runs.
		headerView = new QuestionView(this, headerFaq);
		detailListView.addHeaderView(headerView);
	}

	@Override
	protected void loadData() {
		setTitleText("答疑详情");
		if (FaqConstants.FROM_SINGLE.equals(fromType)) {
			if (NetworkUtil.isNetworkAvailable(this)) {
				if (examLoader != null) {
					examLoader.start();
					detailListView.setVisibility(View.GONE);
					showLoading();
				}
			} else {

				if (examLoader != null) {
					// Offline, the loader is switched to order {1} before starting, and no loading
					// view is shown.
					examLoader.setOrder(new int[] { 1 });
					examLoader.start();
				}

			}
			// With no exam question to fetch, the passed-in faq is shown directly without waiting
			// for a result.
			if (examLoader == null) {
				// 没有试题时直接显示列表
				detailListView.stopRefresh();
				showFaqList();
			}

		} else {
			if (NetworkUtil.isNetworkAvailable(this)) {
				faqListLoader.start();
				detailListView.setVisibility(View.GONE);
				showLoading();
			} else {
				hideLoading();
				// Offline list mode requests positions starting from "0".
				requestPage("0");
			}
		}

	}

	@Override
	public void reload() {
		if (FaqConstants.FROM_SINGLE.equals(fromType)) {
			if (NetworkUtil.isNetworkAvailable(this)) {
				if (examLoader != null) {
					examLoader.start();
				}
				sourceView.setText(faq.getFaqTitle());
				detailListView.setVisibility(View.GONE);
				showLoading();
			} else {
				showErrorMessage("请检查网络重试");
			}
		} else {
			if (NetworkUtil.isNetworkAvailable(this)) {
				loadData();
			} else {
				// Offline reload in list mode shows loading and requests from the first position.
				showLoading();
				requestPage("0");
			}
		}

	}

	@Override
	public void closePage() {
		finish();
	}

	/**
	 * 显示答疑列表
	 */
	private void showFaqList() {

		if (fromType.equals(FaqConstants.FROM_SINGLE)) {
			// 加入传入的答疑
			faqList.add(faq);

			if (faqList.size() > 0) {
				faqAdapter = new FaqDetailAdapter(this, faqList, fromType);
				detailListView.setAdapter(faqAdapter);
			} else {
				detailListView.setVisibility(View.GONE);
				showErrorMessage("获取数据失败，请检查网络重试");
			}

		} else {
			// Fewer than 4 answers disables pull-to-load; for example, 3 answers disable it and 30
			// enable it.
			if (faqList.size() < 4) {
				detailListView.setPullLoadEnable(false);
			} else {
				detailListView.setPullLoadEnable(true);
			}
			// The adapter is recreated on every call over the full accumulated faqList.
			faqAdapter = new FaqDetailAdapter(this, faqList, fromType);
			detailListView.setAdapter(faqAdapter);
		}
	}

	/**
	 * 分页请求
	 * 
	 * @param page
	 */
	private void requestPage(String page) {

		// 设置加载参数 firstnumber是需要加载的位置
		listParams.putParam("firstNumber", page);
		// Positional requests use the firstNumber/countNumber keys, while id-based paging uses
		// updateFaqID/count.
		listParams.putParam("countNumber", "30");
		faqListLoader.setOrder(new int[] { 1 });
		faqListLoader.start();
	}

	@Override
	protected void onDestroy() {
		// This matches the registerReceiver call in initData; the adapter is released only if one
		// was ever created.
		unregisterReceiver(closeReceiver);

		if (faqAdapter != null) {
			faqAdapter.release();
		}

		super.onDestroy();

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(BuilderStep<S> step) {

		// Refresh is stopped, the list is shown and loading is hidden on every result, before any
		// branching.
		detailListView.stopRefresh();
		detailListView.setVisibility(View.VISIBLE);
		hideLoading();
		if (FaqConstants.FROM_SINGLE.equals(fromType)) {
			if (headerView != null) {
				// The previous header is removed first so that repeated results do not stack
				// headers.
				detailListView.removeHeaderView(headerView);
			}
			if (step.getData() != null && step.getData().size() > 0) {
				// Only the first item of the step's data is used, cast to QuestionItem.
				headerFaq = (QuestionItem) (step.getData()).get(0);

				addHeaderView();
				showFaqList();
			} else {
				showFaqList();
			}
		} else if (FaqConstants.FROM_LIST.equals(fromType)) {
			// Results are accepted only when their config is the same listParams object (reference
			// equality); any other step is ignored.
			if (step.getType().equals(0)
					&& step.getConfig() == listParams) {
				List<Faq> list = (List<Faq>) step.getData();
				if (list != null && list.size() > 0) {
					faqList.addAll(list);
					showFaqList();
				} else {
					// An empty type-0 result falls back to a positional request rather than
					// showing the empty hint.
					requestPage("100");
				}
			} else if (step.getType().equals(1)
					&& step.getConfig() == listParams) {
				List<Faq> list = (List<Faq>) step.getData();
				if (list != null && list.size() > 0) {
					faqList.addAll(list);
					showFaqList();
				} else {
					// Only an empty type-1 result shows the empty hint, and the list is hidden.
					nullHintView.setVisibility(View.VISIBLE);
					detailListView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 提问 不带试题信息
	 */
	private void openAsk(Faq faq) {
		FaqAskInfo askInfo = new FaqAskInfo();
		// Type 0 asks carry the category and topic ids but no exam info.
		askInfo.setAskType(0);
		askInfo.setSiteCourseId(faq.getCourseID() + "");
		askInfo.setCategoryId(faq.getCategoryID() + "");
		askInfo.setUserName(UserSession.getUserName());
		askInfo.setTitle(faq.getFaqTitle());
		askInfo.setBoardId(faq.getBoardID() + "");
		askInfo.setTopicId(faq.getTopicID() + "");
		Intent intent = new Intent(this, FaqAskActivity.class);
		intent.putExtra("askinfo", askInfo);
		startActivity(intent);
	}

	/**
	 * 带试题信息的提问
	 * 
	 */
	private void openChapterAsk(Faq faq) {
		FaqAskInfo askInfo = new FaqAskInfo();
		// Type 3 asks leave the category empty, carry an ExamInfo with the question id and empty
		// content, and set no topic id.
		askInfo.setAskType(3);
		askInfo.setSiteCourseId(faq.getCourseID() + "");
		askInfo.setCategoryId("");
		ExamInfo examInfo = new ExamInfo();
		examInfo.setQuestionId(faq.getQuestionID());
		examInfo.setSiteCourseId(faq.getCourseID() + "");
		examInfo.setContent("");
		askInfo.setExamInfo(examInfo);
		askInfo.setUserName(UserSession.getUserName());
		askInfo.setTitle(faq.getFaqTitle());
		askInfo.setBoardId(faq.getBoardID() + "");
		Intent intent = new Intent(this, FaqAskActivity.class);
		intent.putExtra("askinfo", askInfo);
		startActivity(intent);
	}
}
