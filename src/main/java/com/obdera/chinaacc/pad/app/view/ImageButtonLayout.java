/*
 * Builds a white, full-size RelativeLayout holding an image, a title and a styled button, stacked
 * as a centered group. The title sits at the parent's center; the image is placed above it and the
 * button below it by rules that point to the title's fixed id. Callers fill the image and title
 * text and attach behaviour through getButton. getRootView exposes the root to the BaseViewHolder
 * base, which receives null from the constructor.
 */
package com.obdera.chinaacc.pad.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.view.BaseViewHolder;

public class ImageButtonLayout extends BaseViewHolder<Object, Object> {

	RelativeLayout root;
	ImageView image;
	TextView title;
	TextView button;
	/**
	 * Fixed ids kept in static fields. The ABOVE and BELOW rules resolve against titleViewId, so
	 * the id set in initTitle must equal the one those rules use.
	 */
	private static int imageViewId = 199201;
	private static int titleViewId = 199202;

	public ImageButtonLayout(Context context) {
		// No inflated view is passed up; the root is built here in code and returned through
		// getRootView instead.
		super(null);
		// initRoot must come first because every other init adds its view to root. The image's
		// ABOVE rule may name the title id before the title exists, since rules are resolved at
		// layout time.
		initRoot(context);
		initImage(context);
		initTitle(context);
		initButton(context);
	}

	private void initRoot(Context context) {
		root = new RelativeLayout(context);
		LayoutParams rootParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		root.setLayoutParams(rootParams);
		root.setBackgroundColor(0xFFFFFFFF);
	}

	private void initImage(Context context) {
		image = new ImageView(context);
		LayoutParams imageParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageParams.addRule(RelativeLayout.ABOVE, titleViewId);
		image.setLayoutParams(imageParams);
		image.setId(imageViewId);
		root.addView(image);
	}

	private void initTitle(Context context) {
		title = new TextView(context);
		LayoutParams titleParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		title.setId(titleViewId);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setLayoutParams(titleParams);
		root.addView(title);
	}

	private void initButton(Context context) {
		button = new TextView(context);
		LayoutParams buttonParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(RelativeLayout.BELOW, titleViewId);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The top margin and the padding below are raw pixels, not density-scaled.
		buttonParams.setMargins(0, 10, 0, 0);
		button.setBackgroundResource(R.drawable.registe_btn_blue);
		button.setLayoutParams(buttonParams);
		button.setPadding(35, 35, 35, 35);
		button.setTextColor(0xFFFFFFFF);
		button.setTextSize(15);
		button.setGravity(Gravity.CENTER_HORIZONTAL);
		root.addView(button);
	}

	@Override
	public View getRootView() {
		return root;
	}

	public void setImageResource(int resid) {
		// Applies the drawable as the view's background rather than as its image source.
		image.setBackgroundResource(resid);
	}

	public void setTitle(String titleText) {
		title.setText(titleText);
	}

	public TextView getButton() {
		return button;
	}
}
