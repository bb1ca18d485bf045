package com.obdera.chinaacc.pad.app.ui;

import android.view.View;
import android.widget.EditText;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.baseui.activity.view.LoadingView;
import com.obdera.baseui.activity.view.TitleBar;
import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.ToastUtil;
import com.obdera.startup.provider.FeedbackSubmitter;
import com.obdera.startup.watchdog.pair.StringPair;

/**
 * 意见反馈：内容和邮箱交给 FeedbackSubmitter，提交成功后关闭
 */
public class FeedbackActivity extends BaseActivity {

	private EditText contentInput;
	private EditText emailInput;

	@Override
	public ErrorView createErrorView() {
		return null;
	}

	@Override
	public TitleBar createTitleBar() {
		return null;
	}

	@Override
	public LoadingView createLoadingView() {
		return null;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.feedback_layout);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void findViews() {
		contentInput = (EditText) findViewById(R.id.feedback_content);
		emailInput = (EditText) findViewById(R.id.feedback_email);
	}

	@Override
	protected void setListeners() {
		findViewById(R.id.feedback_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentInput.getText().toString().trim();
				if (content.length() == 0) {
					ToastUtil.show(mContext, getString(R.string.feedback_empty));
					return;
				}
				new FeedbackSubmitter(FeedbackActivity.this).submit(new StringPair(content,
						emailInput.getText().toString().trim()));
			}
		});
	}

	@Override
	protected void handleMessage() {
	}

	@Override
	protected void release() {
	}
}
