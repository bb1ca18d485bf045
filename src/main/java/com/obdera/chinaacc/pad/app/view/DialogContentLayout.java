/*
 * Builds a white vertical dialog body in code: a centered header, a one-pixel divider, a body
 * text, a second divider and a footer holding two side-by-side texts. The constructor creates the
 * container and then calls buildViews, so the public TextView fields are filled before any caller
 * can read them. getView hands the finished container to a dialog such as MessageDialog. Sizes mix
 * raw pixels (the padding field, divider thickness) with values scaled through DensityUtil.
 */
package com.obdera.chinaacc.pad.app.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obdera.chinaacc.pad.R;
import com.obdera.framework.util.DensityUtil;

public class DialogContentLayout {
	/**
	 * Horizontal header padding in raw, unscaled pixels. It is read only while addHeader runs
	 * inside the constructor, so changing it afterwards does not affect the built header.
	 */
	public int padding = 10;

	private LinearLayout container;
	public TextView headerText;
	public TextView bodyText;
	public TextView leftText;
	public TextView rightText;

	public DialogContentLayout(Context context) {
		container = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundResource(R.color.white);
		container.setLayoutParams(params);
		// Must run after the container exists, because every add method appends its view to it.
		buildViews(context);
	}

	/**
	 * 构建现实视图
	 */
	public void buildViews(Context context) {
		// The call order here is the order of the children in the vertical container. Calling
		// buildViews again would append a second full set and point the public fields at the new
		// views.
		addHeader(context);
		addDivider(context);
		addBody(context);
		addDivider(context);
		addFooter(context);
	}

	private void addHeader(Context context) {
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setTextColor(Color.BLACK);
		headerText.setText("");
		headerText.setTextSize(16);
		// Vertical padding is 10dp scaled by DensityUtil, while horizontal padding uses the
		// unscaled padding field.
		headerText.setPadding(padding, DensityUtil.dpToPx(10), padding,
				DensityUtil.dpToPx(10));
		LayoutParams params = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		headerText.setLayoutParams(params);
		container.addView(headerText);

	}

	private void addBody(Context context) {
		bodyText = new TextView(context);
		bodyText.setGravity(Gravity.CENTER);
		bodyText.setTextColor(Color.BLACK);
		bodyText.setText("");
		int margin = DensityUtil.dpToPx(10);
		bodyText.setPadding(margin, margin, margin, margin);
		LayoutParams params = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bodyText.setLayoutParams(params);
		container.addView(bodyText);
	}

	/**
	 * 添加分隔条
	 */
	private void addDivider(Context context) {
		View divider = new View(context);
		divider.setBackgroundColor(Color.parseColor(""));
		// Full-width divider exactly one pixel high, whatever the density.
		LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		divider.setLayoutParams(params);
		container.addView(divider);
	}

	protected void addFooter(Context context) {
		LinearLayout footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.HORIZONTAL);

		// rightText is added to the horizontal footer before leftText, so rightText shows at the
		// left edge and leftText at the right, with the vertical separator between them.
		rightText = new TextView(context);
		rightText.setGravity(Gravity.CENTER);
		rightText.setTextColor(Color.parseColor(""));
		rightText.setText("");
		rightText.setPadding(0, toPx(12), 0, toPx(12));
		// Both texts get weight 1 with the same width spec, so they take equal shares of the
		// footer width.
		LayoutParams params1 = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		rightText.setLayoutParams(params1);

		leftText = new TextView(context);
		leftText.setGravity(Gravity.CENTER);
		leftText.setTextColor(Color.parseColor(""));
		leftText.setText("");
		leftText.setPadding(0, toPx(12), 0, toPx(12));
		LayoutParams params2 = new LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		leftText.setLayoutParams(params2);

		View dividerView = new View(context);
		dividerView.setBackgroundColor(Color.parseColor("#DEDEDE"));
		// The vertical separator is 1px wide and 50dp tall, converted with toPx.
		LayoutParams dividerParams = new LayoutParams(1,
				toPx(50));
		dividerView.setLayoutParams(dividerParams);
		footer.addView(rightText);
		footer.addView(dividerView);
		footer.addView(leftText);
		container.addView(footer);
	}

	public View getView() {
		return container;
	}

	/**
	 * Multiplies by DensityUtil.density and truncates. For example, 12dp at density 1.5 gives
	 * 18px, and at 1.33 gives 15 (15.96 cut down).
	 */
	public int toPx(int dipValue) {
		return (int) (dipValue * DensityUtil.density);
	}
}
