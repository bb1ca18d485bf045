/*
 * Builds the network-error screen as a RelativeLayout with a retry button in the middle. Above the
 * button sits a message whose icon is drawn on top of its text. Callers can replace the message,
 * swap the icon, hide the retry button and supply the retry action.
 */
package com.obdera.chinaacc.pad.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.view.ErrorView;
import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.DensityUtil;

public class NetworkErrorView extends ErrorView {

	private TextView messageView;
	private Button retryButton;

	public NetworkErrorView(Context context) {
		super(context);
	}

	@Override
	public View createView() {
		RelativeLayout rootView = new RelativeLayout(context);
		initMessage();
		rootView.addView(messageView);
		initRetryButton();
		rootView.addView(retryButton);
		return rootView;
	}

	private void initMessage() {
		messageView = new TextView(context);
		messageView.setText("网络中断,请连接网络");
		messageView.setTextColor(Color.parseColor("#CCCCCC"));
		// Must follow the creation of messageView, since setIcon draws the icon on it.
		setIcon(R.drawable.load_err);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Anchors the message above the view with id 1189, the retry button, which only gets that
		// id later in initRetryButton. RelativeLayout resolves the rule when it lays out its
		// children, so the order does not matter.
		params.addRule(RelativeLayout.ABOVE, 1189);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		messageView.setCompoundDrawablePadding(dpToPx(15));
		messageView.setLayoutParams(params);
	}

	private void initRetryButton() {
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rparams.topMargin = dpToPx(15);
		retryButton = new Button(context);
		retryButton.setText("重试");
		retryButton.setLayoutParams(rparams);
		retryButton.setBackgroundResource(R.drawable.err_selector);
		retryButton.setId(1189);
		retryButton.setTextColor(Color.WHITE);
	}

	public void setIcon(int icon) {
		// The icon goes in the top slot, above the text, at its intrinsic size.
		messageView.setCompoundDrawablesWithIntrinsicBounds(null, DensityUtil.getDrawable(icon), null, null);
	}

	@Override
	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	@Override
	public void setOnRetryClickListener(View.OnClickListener listener) {
		retryButton.setOnClickListener(listener);
	}

	/**
	 * Hiding uses INVISIBLE rather than GONE, so the button keeps its layout space and the message
	 * anchored above it keeps its position.
	 */
	public void setRetryVisible(boolean isVisible) {
		if (isVisible) {
			retryButton.setVisibility(View.VISIBLE);
		} else {
			retryButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The cast truncates toward zero, e.g. 15 dp at density 2.0 gives 30 px and at density 1.5
	 * gives 22 px.
	 */
	private int dpToPx(int dp) {
		return (int) (dp * DensityUtil.density);
	}

}
