package com.obdera.chinaacc.pad.faqNew.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.ToastUtil;

/**
 * 答疑页面基类：标题栏（返回、标题、右侧按钮）下放内容布局，另有加载和错误提示。
 * 子类用 initLayout/initData/initView(s)/initListener(s)/loadData 两组方法之一，点击错误提示时 reloadData/reload 重新加载。
 */
public abstract class BaseFaqActivity extends Activity {

	protected Activity context;
	private TextView titleView;
	private TextView rightView;
	private View loadingView;
	private TextView errorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.faq_base_activity);
		titleView = (TextView) findViewById(R.id.faq_bar_title);
		rightView = (TextView) findViewById(R.id.faq_bar_right);
		loadingView = findViewById(R.id.faq_loading);
		errorView = (TextView) findViewById(R.id.faq_error);
		findViewById(R.id.faq_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePage();
			}
		});
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideErrorLayout();
				reloadData();
			}
		});
		initLayout();
		initData();
		initView();
		initViews();
		initListener();
		initListeners();
		loadData();
	}

	protected abstract void initLayout();

	protected void initData() {
	}

	protected void initView() {
	}

	protected void initViews() {
	}

	protected void initListener() {
	}

	protected void initListeners() {
	}

	protected void loadData() {
	}

	/** 重新加载 */
	public void reload() {
	}

	public void reloadData() {
		reload();
	}

	/** 关闭页面 */
	public void closePage() {
		closeActivity();
	}

	public void closeActivity() {
		finish();
	}

	protected void setContentLayout(int layoutId) {
		ViewGroup content = (ViewGroup) findViewById(R.id.faq_content);
		getLayoutInflater().inflate(layoutId, content, true);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public TextView getTitleTextView() {
		return titleView;
	}

	public TextView getRightView() {
		return rightView;
	}

	public TextView getConfirmView() {
		return rightView;
	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	public void showLoadingLayout() {
		showLoading();
	}

	public void hideLoadingLayout() {
		hideLoading();
	}

	public void showErrorLayout(String message) {
		errorView.setText(message);
		errorView.setVisibility(View.VISIBLE);
	}

	public void showEmptyLayout(String message) {
		showErrorLayout(message);
	}

	public void hideErrorLayout() {
		errorView.setVisibility(View.GONE);
	}

	/** 显示错误提示，点击重新加载 */
	public void showErrorMessage(String message) {
		showErrorLayout(message);
		ToastUtil.showToast(this, message);
	}
}
