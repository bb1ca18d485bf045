/*
 * Builds the loading screen as a RelativeLayout with centered loading text. Above the text sits a
 * box that stacks a rotating progress bar over a logo. createView creates the root and fills it,
 * and the setMessage overloads change the text afterward. The logoView, progressBar and
 * messageView it assigns are fields of the parent class, not declared here.
 */
package com.obdera.chinaacc.pad.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.DensityUtil;

public class LoadingView extends com.obdera.baseui.activity.view.LoadingView {

	private RelativeLayout rootLayout;

	public LoadingView(Context context) {
		super(context);
	}

	@Override
	public View createView() {
		rootLayout = new RelativeLayout(context);
		// rootLayout must exist before buildLayout runs, since buildLayout adds its children to
		// it.
		buildLayout(context);
		return rootLayout;
	}

	private void buildLayout(Context context) {
		// logo
		RelativeLayout logoLayout = new RelativeLayout(context);
		logoLayout.setId(869);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Places the logo box directly above the view with id 1999, which is messageView, so the
		// logo and spinner sit over the centered text.
		layoutParams.addRule(RelativeLayout.ABOVE, 1999);
		logoLayout.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				dpToPx(40), dpToPx(40));
		logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		logoParams.addRule(RelativeLayout.CENTER_VERTICAL);

		logoView = new ImageView(context);
		logoView.setImageResource(R.drawable.refresh_logo);
		logoView.setLayoutParams(logoParams);
		logoLayout.addView(logoView);

		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
				dpToPx(60), dpToPx(60));
		// Added after the logo inside the same box and centered the same way, so the 60 dp spinner
		// is drawn on top of and around the 40 dp logo.
		progressBar = new ProgressBar(context);
		loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
		progressBar.setLayoutParams(loadingParams);
		progressBar.setIndeterminateDrawable(DensityUtil.getDrawable(R.drawable.progress_rotate));
		progressBar.setId(899);
		logoLayout.addView(progressBar);

		messageView = new TextView(context);
		messageView.setId(1999);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The text is centered in the root, and the 15 dp top margin keeps a gap below the logo
		// box anchored above it.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.topMargin = dpToPx(15);
		params.leftMargin = dpToPx(15);
		messageView.setLayoutParams(params);
		messageView.setTextColor(Color.parseColor("#CCCCCC"));
		messageView.setText("加载中...");
		rootLayout.addView(logoLayout);
		rootLayout.addView(messageView);
	}

	@Override
	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	@Override
	public void setMessage(int messageId) {
		messageView.setText(DensityUtil.getString(messageId));
	}

	/**
	 * The cast truncates toward zero, e.g. 15 dp at density 1.5 gives 22.5, returned as 22 px.
	 */
	public int dpToPx(int dp) {
		return (int) (dp * DensityUtil.density);
	}
}
